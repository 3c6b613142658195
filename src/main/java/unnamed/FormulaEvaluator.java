/*
 * Applies formula operators to operands that have already been evaluated. evalUnary and evalBinary
 * first turn reference operands into cell values through CellEvaluator.cellValue: a Bounds3D range
 * or a CellAddress. They then pass any LevelCode error straight through and dispatch on the
 * operator code to arithmeticOp, concat or compareOp. callFunction finds a handler in
 * OpTable.signatures by index. Results are built with CellEvaluator.newNumber or newBoolean, and
 * LevelCode.LEVEL_1 and LEVEL_2 stand for failed results.
 */
package unnamed;

import java.util.Vector;

// Evaluates spreadsheet formulas — binary ops, unary ops, function calls, comparisons
public class FormulaEvaluator implements FormatStrings {

    // Static utility class — no instances
    private FormulaEvaluator() {
    }

    // Evaluate a binary comparison op and return a boolean value
    private static Object compareOp(int op, Object left, Object right) {
        // result starts true and each case clears it when the comparison fails, so an unknown op
        // code yields false rather than an error value.
        boolean result = true;
        switch (op) {
            case 9: // <
                if (compareValues(left, right) >= 0) {
                    result = false;
                }
                break;
            case 10: // <=
                if (compareValues(left, right) > 0) {
                    result = false;
                }
                break;
            case 11: // =
                if (compareValues(left, right) != 0) {
                    result = false;
                }
                break;
            case 12: // >=
                if (compareValues(left, right) < 0) {
                    result = false;
                }
                break;
            case 13: // >
                if (compareValues(left, right) <= 0) {
                    result = false;
                }
                break;
            case 14: // <>
                if (compareValues(left, right) == 0) {
                    result = false;
                }
                break;
            default:
                result = false;
                break;
        }
        return CellEvaluator.newBoolean(result);
    }

    // Dispatch a spreadsheet function call by index
    public static Object callFunction(SpreadsheetController controller, int funcIndex, EvalScope scope, Vector args) {
        // funcIndex is used without a check, so it must be a valid index into OpTable.signatures
        // or the array access throws.
        return OpTable.signatures[funcIndex].handler.evaluate(controller, scope, funcIndex, args);
    }

    // Evaluate a unary arithmetic op (negation, percent, etc.)
    public static Object evalUnary(SpreadsheetController controller, EvalScope scope, int op, Object operand) {
        Object result;
        // A single-cell range is read directly. A larger range is used only when it has one X and
        // one Z and its Y span covers scope.row; then the cell at scope.row is read. For example,
        // X 2 to 2, Y 5 to 9, Z 0 to 0 with scope.row 7 reads cell (2, 7, 0), while scope.row 10
        // gives LEVEL_2.
        if (!(operand instanceof Bounds3D)) {
            if (operand instanceof CellAddress) {
                result = CellEvaluator.cellValue(controller, ((CellAddress) operand).start, ((CellAddress) operand).end, ((CellAddress) operand).line);
            } else {
                result = operand;
            }
        } else if (((Bounds3D) operand).isSingleCell()) {
            Bounds3D ref = (Bounds3D) operand;
            result = CellEvaluator.cellValue(controller, ref.minX, ref.minY, ref.minZ);
        } else if (scope.row < ((Bounds3D) operand).minY || scope.row > ((Bounds3D) operand).maxY || ((Bounds3D) operand).minZ != ((Bounds3D) operand).maxZ || ((Bounds3D) operand).minX != ((Bounds3D) operand).maxX) {
            return LevelCode.LEVEL_2;
        } else {
            result = CellEvaluator.cellValue(controller, ((Bounds3D) operand).minX, scope.row, ((Bounds3D) operand).minZ);
        }
        // An error value read from a cell is returned unchanged, before any numeric conversion.
        if (result instanceof LevelCode) {
            return result;
        }
        DoubleHolder num = CellEvaluator.toValue(result);
        // toValue returns null for operands it cannot read as numbers, and that becomes LEVEL_2.
        if (num == null) {
            return LevelCode.LEVEL_2;
        }
        switch (op) {
            case 18: // unary plus
                result = CellEvaluator.newNumber(num.value);
                break;
            case 19: // unary minus
                result = CellEvaluator.newNumber(-num.value);
                break;
            case 20: // percent
                // For example, 50 becomes 0.5.
                result = CellEvaluator.newNumber(num.value / 100.0d);
                break;
            // An unknown unary op code acts like unary plus.
            default:
                result = CellEvaluator.newNumber(num.value);
                break;
        }
        return result;
    }

    // Evaluate a binary arithmetic op (+, -, *, /, ^, &, comparison)
    public static Object evalBinary(SpreadsheetController controller, EvalScope scope, int op, Object left, Object right) {
        // Each side is reduced independently, with the same single-cell and range rules as
        // evalUnary; a range that fails those rules returns LEVEL_2 at once.
        if (left instanceof Bounds3D) {
            if (((Bounds3D) left).isSingleCell()) {
                Bounds3D ref = (Bounds3D) left;
                left = CellEvaluator.cellValue(controller, ref.minX, ref.minY, ref.minZ);
            } else if (scope.row < ((Bounds3D) left).minY || scope.row > ((Bounds3D) left).maxY || ((Bounds3D) left).minZ != ((Bounds3D) left).maxZ || ((Bounds3D) left).minX != ((Bounds3D) left).maxX) {
                return LevelCode.LEVEL_2;
            } else {
                left = CellEvaluator.cellValue(controller, ((Bounds3D) left).minX, scope.row, ((Bounds3D) left).minZ);
            }
        } else if (left instanceof CellAddress) {
            left = CellEvaluator.cellValue(controller, ((CellAddress) left).start, ((CellAddress) left).end, ((CellAddress) left).line);
        }
        if (right instanceof Bounds3D) {
            if (((Bounds3D) right).isSingleCell()) {
                Bounds3D ref2 = (Bounds3D) right;
                right = CellEvaluator.cellValue(controller, ref2.minX, ref2.minY, ref2.minZ);
            } else if (scope.row < ((Bounds3D) right).minY || scope.row > ((Bounds3D) right).maxY || ((Bounds3D) right).minZ != ((Bounds3D) right).maxZ || ((Bounds3D) right).minX != ((Bounds3D) right).maxX) {
                return LevelCode.LEVEL_2;
            } else {
                right = CellEvaluator.cellValue(controller, ((Bounds3D) right).minX, scope.row, ((Bounds3D) right).minZ);
            }
        } else if (right instanceof CellAddress) {
            right = CellEvaluator.cellValue(controller, ((CellAddress) right).start, ((CellAddress) right).end, ((CellAddress) right).line);
        }
        // Left is checked first, so when both sides are errors the left one is returned.
        if (left instanceof LevelCode) {
            return left;
        }
        if (right instanceof LevelCode) {
            return right;
        }
        switch (op) {
            case 3: // +
            case 4: // -
            case 5: // *
            case 6: // /
            case 7: // ^
                left = arithmeticOp(op, left, right);
                break;
            case 8: // &
                left = concat(left, right);
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14: // comparisons
                left = compareOp(op, left, right);
                break;
            // An op code outside 3 to 14 yields LEVEL_2.
            default:
                left = LevelCode.LEVEL_2;
                break;
        }
        return left;
    }

    // Concatenate two values as strings (& operator)
    private static Object concat(Object left, Object right) {
        // A null operand becomes the empty string, so "a" & null gives "a".
        String lStr = left == null ? "" : left.toString();
        String rStr = right == null ? "" : right.toString();
        return (lStr == null || rStr == null) ? LevelCode.LEVEL_2 : lStr.concat(rStr);
    }

    // Compare two values; returns negative, zero, or positive like compareTo
    private static int compareValues(Object left, Object right) {
        int cmp;
        // Numbers use MathFunctions.nearlyEqual, so values that differ only slightly compare as
        // equal (0).
        if ((left instanceof DoubleHolder) && (right instanceof DoubleHolder)) {
            double lv = ((DoubleHolder) left).value;
            double rv = ((DoubleHolder) right).value;
            cmp = !MathFunctions.nearlyEqual(lv, rv) ? (lv < rv ? -1 : 1) : 0;
        } else if ((left instanceof String) && (right instanceof String)) {
            // Strings are compared without regard to case.
            cmp = CellLayout.compareIgnoreCase((String) left, (String) right);
        } else if ((left instanceof BoolValue) && (right instanceof BoolValue)) {
            BoolValue lb = (BoolValue) left;
            BoolValue rb = (BoolValue) right;
            // true ranks above false: true against false gives 1, false against true gives -1.
            if (lb.value != rb.value) {
                cmp = lb.value || !rb.value ? 1 : -1;
            } else {
                cmp = 0;
            }
        } else if (((left instanceof String) && (right instanceof NumericPlaceholder)) || ((left instanceof NumericPlaceholder) && (right instanceof String))) {
            cmp = left.toString().equals(right.toString()) ? 0 : (left instanceof String ? 1 : -1);
        } else {
            // Other mixed pairs follow a fixed type order: numbers rank below strings and strings
            // below booleans. Every remaining pair returns 1, including pairs with a null operand
            // and a string against a number.
            cmp = ((left instanceof String) && (right instanceof BoolValue)) || ((left instanceof DoubleHolder) && (right instanceof String)) || ((left instanceof DoubleHolder) && (right instanceof BoolValue)) ? -1 : 1;
        }
        return cmp;
    }

    // Arithmetic binary operation (+, -, *, /, ^)
    private static Object arithmeticOp(int op, Object left, Object right) {
        DoubleHolder lv = CellEvaluator.toValue(left);
        DoubleHolder rv = CellEvaluator.toValue(right);
        // Both sides must convert through toValue; for example, a string that does not convert
        // gives LEVEL_2.
        if (lv == null || rv == null) {
            return LevelCode.LEVEL_2;
        }
        double lVal = lv.value;
        double rVal = rv.value;
        switch (op) {
            case 3:
                left = CellEvaluator.newNumber(rVal + lVal);
                break;
            case 4:
                left = CellEvaluator.newNumber(lVal - rVal);
                break;
            case 5:
                left = CellEvaluator.newNumber(rVal * lVal);
                break;
            case 6:
                // Only a divisor of exactly zero gives LEVEL_1; a very small non-zero divisor
                // still divides.
                if (rVal == 0.0d) {
                    left = LevelCode.LEVEL_1;
                    break;
                } else {
                    left = CellEvaluator.newNumber(lVal / rVal);
                    break;
                }
            case 7:
                if (left instanceof LevelCode) {
                    break;
                } else if (right instanceof LevelCode) {
                    left = right;
                    break;
                } else if ((lVal > 0.0d) || (lVal == 0.0d && rVal > 0.0d) || (lVal < 0.0d && rVal == Math.floor(rVal))) {
                    left = CellEvaluator.newNumber(MathFunctions.pow(lVal, rVal));
                    break;
                } else {
                    if (lVal != 0.0d || rVal == 0.0d) {
                        left = LevelCode.LEVEL_2;
                        break;
                    }
                    left = LevelCode.LEVEL_1;
                    break;
                }
            default:
                left = LevelCode.LEVEL_2;
                break;
        }
        return left;
    }
}
