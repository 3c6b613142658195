/*
 * An ExpressionRecord that carries an optional BitTable target, null at first, and reports a count
 * of zero unless a subclass overrides getCount.
 */
package unnamed;

public class BaseElement extends ExpressionRecord {

	public BitTable target = null;

	public BaseElement() {
	}

	@Override
	public int getCount() {
		return 0;
	}

}
