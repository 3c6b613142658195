/*
 * Wraps a final boolean, shared as the TRUE and FALSE instances, and converts it to a numeric
 * expression of 1.0 or 0.0 or to text taken from LocaleFormatTables.
 */
package unnamed;

/**
 * Boxed boolean values
 */
public class BoolValue {

    public static final BoolValue TRUE = new BoolValue(true);
    public static final BoolValue FALSE = new BoolValue(false);
    public final boolean value;

    protected BoolValue(boolean value) {
        this.value = value;
    }

    public DoubleHolder toExpression() {
        return value ? CellEvaluator.newNumber(1.0) : CellEvaluator.newNumber(0.0);
    }

    @Override
    public String toString() {
        return value ? LocaleFormatTables.monthName : LocaleFormatTables.eraName;
    }
}
