/*
 * Mutable box for a double that prints whole values with no decimal point, so 3.0 prints as 3.
 */
package unnamed;

public class DoubleHolder {
    public double value;

    public DoubleHolder() {
        value = 0.0;
    }

    public DoubleHolder(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return (long)value == value ? Long.toString((long)value) : Double.toString(value);
    }
}
