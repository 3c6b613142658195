package unnamed;

/**
 * Combines two int values into one.
 */
public interface IntBinaryOp {

	/**
	 * Argument order is part of the contract; implementations need not be commutative.
	 */
	public int combine(int first, int second);
}
