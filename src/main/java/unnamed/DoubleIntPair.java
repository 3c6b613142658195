/*
 * Mutable pair of a double value and an int precision.
 */
package unnamed;

class DoubleIntPair {
	double value;
	int precision;
	public void setValue(double d, int i) {
		value = d;
		precision = i;
	}
}
