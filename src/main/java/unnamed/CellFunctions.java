/*
 * Evaluates spreadsheet functions chosen by a numeric index. evaluate switches on the index, hands
 * the argument vector to one private static helper, and returns that helper's value. Seven helpers
 * share one error-first shape: CellEvaluator.evaluateRow flattens the arguments into a Vector and
 * returns an error object, and only when that is null does a Statistics routine reduce the Vector.
 * countIfMatches and countNonBlank walk Bounds3D ranges cell by cell through
 * CellEvaluator.cellValue, turning a single CellAddress into a one-cell range by copying start,
 * end and line into the X, Y and Z bounds. The class holds no fields, so calls share no state.
 */
package unnamed;

import java.util.Vector;

public class CellFunctions implements FunctionHandler {
    /**
     * Counts the cells in the first argument's range whose value satisfies a criterion built from
     * the second argument, so args must hold at least two elements. Any first argument other than
     * a CellAddress or Bounds3D gives the error value.
     */
    private static Object countIfMatches(SpreadsheetController controller, EvalScope scope, Vector args) {
        Object first = args.elementAt(0);
        Bounds3D range;
        if (first instanceof CellAddress) {
            CellAddress span = (CellAddress) first;
            // For a single address, min and max coincide on each axis, so the triple loop below
            // visits exactly that one cell.
            range = CellEvaluator.newRange();
            range.minX = range.maxX = span.start;
            range.minY = range.maxY = span.end;
            range.minZ = range.maxZ = span.line;
        } else if (first instanceof Bounds3D) {
            range = (Bounds3D) first;
        } else {
            return LevelCode.LEVEL_2;
        }
        // A criterion given as a reference is replaced by the value it points at (a cell value or
        // a resolved range) before ComparisonCriterion reads it; literal criteria pass through
        // unchanged.
        Object criteria = args.elementAt(1);
        if (criteria instanceof CellAddress) {
            CellAddress span = (CellAddress) criteria;
            criteria = CellEvaluator.cellValue(controller, span.start, span.end, span.line);
        } else if (criteria instanceof Bounds3D) {
            criteria = CellEvaluator.resolveRange(controller, scope, (Bounds3D) criteria);
        }
        ComparisonCriterion matcher;
        // A criterion that ComparisonCriterion rejects by throwing AbortException becomes the
        // error value instead of propagating.
        try {
            matcher = new ComparisonCriterion(controller, scope, criteria);
        } catch (AbortException e) {
            return LevelCode.LEVEL_2;
        }
        int count = 0;
        // Bounds are inclusive on all three axes: minX=2, maxX=4, minY=maxY=1 and minZ=maxZ=0
        // visit three cells. A range with min above max on any axis gives a count of 0.
        for (int row = range.minX; row <= range.maxX; row++) {
            for (int col = range.minY; col <= range.maxY; col++) {
                for (int sheet = range.minZ; sheet <= range.maxZ; sheet++) {
                    Object value = CellEvaluator.cellValue(controller, row, col, sheet);
                    // Cells holding a NumericPlaceholder are skipped before the matcher is asked,
                    // so they never add to the count.
                    if (!(value instanceof NumericPlaceholder) && matcher.matches(value)) {
                        count++;
                    }
                }
            }
        }
        Object result = CellEvaluator.newNumber(count);
        return result;
    }

    /**
     * Counts the cells whose value is a NumericPlaceholder or a zero-length String. A Bounds3D
     * gives that count, a CellAddress gives 1.0 or 0.0 for its one cell, and anything else gives
     * the error value.
     */
    private static Object countNonBlank(SpreadsheetController controller, Object arg) {
        Object result;
        if (arg instanceof Bounds3D) {
            Bounds3D range = (Bounds3D) arg;
            int count = 0;
            // This is the same inclusive three-axis walk as in countIfMatches. For example, a
            // 2-by-3 range on one sheet with a single empty-string cell gives 1.
            for (int row = range.minX; row <= range.maxX; row++) {
                for (int col = range.minY; col <= range.maxY; col++) {
                    for (int sheet = range.minZ; sheet <= range.maxZ; sheet++) {
                        Object value = CellEvaluator.cellValue(controller, row, col, sheet);
                        if (value instanceof NumericPlaceholder || (value instanceof String && ((String) value).length() == 0)) {
                            count++;
                        }
                    }
                }
            }
            result = CellEvaluator.newNumber(count);
        } else if (arg instanceof CellAddress) {
            CellAddress span = (CellAddress) arg;
            Object value = CellEvaluator.cellValue(controller, span.start, span.end, span.line);
            if (value instanceof NumericPlaceholder || (value instanceof String && ((String) value).length() == 0)) {
                result = CellEvaluator.newNumber(1.0);
            } else {
                result = CellEvaluator.newNumber(0.0);
            }
        } else {
            result = LevelCode.LEVEL_2;
        }
        return result;
    }

    /**
     * evaluateRow fills values from the arguments and returns a non-null object when it meets a
     * problem, and that object is returned unchanged. Otherwise Statistics.mean reduces the
     * collected values and its result is returned.
     */
    private static Object applyStatistic(SpreadsheetController controller, Vector args) {
        Vector values = new Vector();
        Object error = CellEvaluator.evaluateRow(controller, args, values);
        if (error == null) error = Statistics.mean(values);
        return error;
    }

    /**
     * Returns how many values were gathered, not their total. Strings, booleans, LevelCode values
     * and placeholders given directly are skipped. References are expanded through collectCells
     * with 585, and other literals pass through applyFormat with 256.
     */
    private static Object sumValues(SpreadsheetController controller, Vector args) {
        int size = args.size();
        // One scratch range is reused for every CellAddress argument. Each overwrite happens only
        // after the previous collectCells call has returned.
        Bounds3D range = CellEvaluator.newRange();
        Vector values = new Vector();
        for (int i = 0; i < size; i++) {
            Object arg = args.elementAt(i);
            if (arg instanceof String || arg instanceof BoolValue || arg instanceof LevelCode
                    || arg instanceof NumericPlaceholder) continue;
            if (arg instanceof Bounds3D || arg instanceof CellAddress) {
                if (arg instanceof CellAddress) {
                    range.minX = range.maxX = ((CellAddress) arg).start;
                    range.minZ = range.maxZ = ((CellAddress) arg).line;
                    range.minY = range.maxY = ((CellAddress) arg).end;
                    arg = range;
                }
                // The first error that collectCells reports ends the whole call, and any values
                // already collected are dropped.
                Object error = CellEvaluator.collectCells(controller, (Bounds3D) arg, values, 585);
                if (error != null) return error;
            } else {
                // A literal that applyFormat turns into a LevelCode is returned at once as the
                // result.
                Object value = CellEvaluator.applyFormat(arg, 256);
                if (value instanceof LevelCode) return (LevelCode) value;
                values.addElement(value);
            }
        }
        // Example: for the arguments "a", TRUE and 3, the string and the boolean are skipped and 3
        // goes through applyFormat, so unless that yields a LevelCode the result is 1.
        Object result = CellEvaluator.newNumber(values.size());
        return result;
    }

    /**
     * Counts values as sumValues does, but only direct NumericPlaceholder arguments are skipped.
     * Strings, booleans and LevelCode values reach applyFormat with 130, and references go to
     * collectCells with 642, so which arguments count depends on those two calls.
     */
    private static Object aggregateValues(SpreadsheetController controller, Vector args) {
        int size = args.size();
        Bounds3D range = CellEvaluator.newRange();
        Vector values = new Vector();
        for (int i = 0; i < size; i++) {
            Object arg = args.elementAt(i);
            if (arg instanceof NumericPlaceholder) continue;
            if (arg instanceof Bounds3D || arg instanceof CellAddress) {
                if (arg instanceof CellAddress) {
                    range.minX = range.maxX = ((CellAddress) arg).start;
                    range.minZ = range.maxZ = ((CellAddress) arg).line;
                    range.minY = range.maxY = ((CellAddress) arg).end;
                    arg = range;
                }
                Object error = CellEvaluator.collectCells(controller, (Bounds3D) arg, values, 642);
                if (error != null) return error;
            } else {
                // Any argument that applyFormat maps to a LevelCode ends the call with that value.
                Object value = CellEvaluator.applyFormat(arg, 130);
                if (value instanceof LevelCode) return (LevelCode) value;
                values.addElement(value);
            }
        }
        Object result = CellEvaluator.newNumber(values.size());
        return result;
    }

    /**
     * computeMin through computeSampleVariance follow applyStatistic's error-first shape and
     * differ only in the Statistics routine they call.
     */
    private static Object computeMin(SpreadsheetController controller, Vector args) {
        Vector values = new Vector();
        Object error = CellEvaluator.evaluateRow(controller, args, values);
        if (error == null) error = Statistics.min(values);
        return error;
    }

    private static Object computeMax(SpreadsheetController controller, Vector args) {
        Vector values = new Vector();
        Object error = CellEvaluator.evaluateRow(controller, args, values);
        if (error == null) error = Statistics.max(values);
        return error;
    }

    private static Object computeSampleStdDev(SpreadsheetController controller, Vector args) {
        Vector values = new Vector();
        Object error = CellEvaluator.evaluateRow(controller, args, values);
        if (error == null) error = Statistics.sampleStdDev(values);
        return error;
    }

    private static Object computePopulationStdDev(SpreadsheetController controller, Vector args) {
        Vector values = new Vector();
        Object error = CellEvaluator.evaluateRow(controller, args, values);
        if (error == null) error = Statistics.populationStdDev(values);
        return error;
    }

    /**
     * Same error-first pattern; returns the population variance.
     */
    private static Object computePopulationVariance(SpreadsheetController controller, Vector args) {
        Vector values = new Vector();
        Object error = CellEvaluator.evaluateRow(controller, args, values);
        if (error == null) error = Statistics.populationVariance(values);
        return error;
    }

    private static Object computeSampleVariance(SpreadsheetController controller, Vector args) {
        Vector values = new Vector();
        Object error = CellEvaluator.evaluateRow(controller, args, values);
        if (error == null) error = Statistics.sampleVariance(values);
        return error;
    }

    // Dispatches by function index; unknown indices yield the error value
    @Override
    public Object evaluate(SpreadsheetController controller, EvalScope scope, int function, Vector args) {
        Object result;
        // Only countIfMatches receives scope. Index 347 passes just the first argument, so for it
        // args must hold at least one element.
        switch (function) {
            case 0:
                result = sumValues(controller, args);
                break;
            case 5:
                result = applyStatistic(controller, args);
                break;
            case 6:
                result = computeMin(controller, args);
                break;
            case 7:
                result = computeMax(controller, args);
                break;
            case 12:
                result = computeSampleStdDev(controller, args);
                break;
            case 46:
                result = computeSampleVariance(controller, args);
                break;
            case 169:
                result = aggregateValues(controller, args);
                break;
            case 193:
                result = computePopulationStdDev(controller, args);
                break;
            case 194:
                result = computePopulationVariance(controller, args);
                break;
            case 346:
                result = countIfMatches(controller, scope, args);
                break;
            case 347:
                result = countNonBlank(controller, args.elementAt(0));
                break;
            default:
                result = LevelCode.LEVEL_2;
        }
        return result;
    }
}
