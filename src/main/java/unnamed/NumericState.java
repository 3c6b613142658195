/*
 * Mutable holder of a double value with negative and done flags, all of which start cleared.
 */
package unnamed;

class NumericState {
    double value = 0.0d;
    boolean negative = false;
    boolean done = false;
}
