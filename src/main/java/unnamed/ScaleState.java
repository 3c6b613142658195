/*
 * Adds one int value to a FunctionSpec, with no behavior.
 */
package unnamed;

public class ScaleState extends FunctionSpec {

    public int value;

}
