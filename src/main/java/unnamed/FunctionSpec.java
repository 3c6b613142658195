/*
 * Plain holder for a function's label, its parameter names and their default values.
 */
package unnamed;

public class FunctionSpec {
	public String label;
	public String[] paramNames;
	public double[] defaults;
}
