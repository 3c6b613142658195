/*
 * ElementGroup with a NumericFlags target.
 */
package unnamed;

public class LinkedItem extends ElementGroup {
	public NumericFlags target;
}
