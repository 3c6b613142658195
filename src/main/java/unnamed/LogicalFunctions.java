/*
 * Evaluates the spreadsheet logical functions IF, TRUE, FALSE, AND, OR and NOT for a
 * SpreadsheetController, picked by the numeric id given to evaluate(). Arguments arrive as a
 * Vector that may hold scalars, Bounds3D ranges or CellAddress references. NOT and IF reduce a
 * range to one scalar through CellEvaluator.resolveRange, while AND and OR read every cell of a
 * range. A LevelCode met while reading is returned as the result. LEVEL_2 is returned when input
 * cannot be read as logical or the id is unknown.
 */
package unnamed;

import java.util.Vector;

public class LogicalFunctions implements FunctionHandler
{
    /* Evaluate NOT() on value. */
    private static Object toLogicalValue(SpreadsheetController controller, EvalScope scope, Object value)
    {
        /* Convert value to a scalar if it is not. */
        Object result;
        // A range is first reduced to one scalar, and a CellAddress is read as the single cell at start,
        // end, line.
        if (value instanceof Bounds3D) {
            result = CellEvaluator.resolveRange(controller, scope, (Bounds3D) value);
        } else if (value instanceof CellAddress) {
            CellAddress range = (CellAddress) value;
            result = CellEvaluator.cellValue(controller, range.start, range.end, range.line);
        } else {
            result = value;
        }

        // LevelCode values pass through unchanged, so NOT of an error code gives that same code.
        if (result instanceof LevelCode) {
            /* Do nothing. */
        } else {
            if (result instanceof String) {
                /* See if it is a String value representing a logical value. */
                String str = ((String) result).toUpperCase();
                // The text is uppercased first. Text matching LocaleFormatTables.monthName negates
                // to FALSE and text matching eraName negates to TRUE. Any other text is not
                // logical and yields LEVEL_2.
                if (str.equals(LocaleFormatTables.monthName)) {
                    result = BoolValue.FALSE;
                } else if (str.equals(LocaleFormatTables.eraName)) {
                    result = BoolValue.TRUE;
                } else {
                    result = LevelCode.LEVEL_2;
                }
            } else {
                // Numbers are negated by a zero test: 5 gives FALSE and 0 gives TRUE.
                if (result instanceof DoubleHolder) {
                    if (((DoubleHolder) result).value != 0) {
                        result = BoolValue.FALSE;
                    } else {
                        result = BoolValue.TRUE;
                    }
                } else {
                    // Only a true BoolValue gives FALSE; a false BoolValue, and any other type not
                    // handled above, gives TRUE.
                    if ((result instanceof BoolValue) && ((BoolValue) result).value) {
                        result = BoolValue.FALSE;
                    } else {
                        result = BoolValue.TRUE;
                    }
                }
            }
        }

        return result;
    }

    /* Evaluate AND() on values in vector. */
    private static Object evalAnd(SpreadsheetController controller, EvalScope scope, Vector values)
    {
        /* Evaluate AND(). */
        int haveValue = 0;
        // andr starts true and can only be cleared. haveValue counts the values that took part,
        // since text and placeholders are skipped.
        boolean andr = true;
        Object result;

        for (int i = 0, limit = values.size(); i < limit; i++) {
            result = values.elementAt(i);

            if (result instanceof Bounds3D) {
                Bounds3D bounds = (Bounds3D) result;

                // Every cell in the inclusive box minX..maxX by minY..maxY by minZ..maxZ is read
                // one at a time, so a 2 by 3 by 1 range reads six cells.
                for (int k = bounds.minX; k <= bounds.maxX; k++) {
                    for (int m = bounds.minY; m <= bounds.maxY; m++) {
                        for (int n = bounds.minZ; n <= bounds.maxZ; n++) {
                            result = CellEvaluator.cellValue(controller, k, m, n);

                            // Text and NumericPlaceholder cells are ignored and not counted, so
                            // they never make AND false.
                            if ((result instanceof NumericPlaceholder) || (result instanceof String)) {
                                continue;
                            } else if (result instanceof LevelCode) {
                                // The first LevelCode found, in argument and then cell order, is
                                // returned at once, and no later values are read.
                                return result;
                            } else {
                                // Any other value is counted, but only a false BoolValue or a
                                // DoubleHolder equal to 0 clears the result; a true BoolValue or a
                                // nonzero number leaves it as it is.
                                if ((result instanceof BoolValue) && (!((BoolValue) result).value)) {
                                    andr = false;
                                } else if ((result instanceof DoubleHolder) && (((DoubleHolder) result).value == 0)) {
                                    andr = false;
                                }

                                haveValue++;
                            }
                        }
                    }
                }
            } else {
                Object value;

                // A CellAddress is read as its single cell. Any other argument is used as given
                // and then checked by the same rules as range cells.
                if (result instanceof CellAddress) {
                    CellAddress range = (CellAddress) result;
                    value = CellEvaluator.cellValue(controller, range.start, range.end, range.line);
                } else {
                    value = result;
                }

                if ((value instanceof NumericPlaceholder) || (value instanceof String)) {
                    continue;
                } else if (value instanceof LevelCode) {
                    return value;
                } else {
                    if ((value instanceof BoolValue) && (!((BoolValue) value).value)) {
                        andr = false;
                    } else if ((value instanceof DoubleHolder) && (((DoubleHolder) value).value == 0)) {
                        andr = false;
                    }

                    haveValue++;
                }
            }
        }

        // With nothing counted the result is LEVEL_2, so AND("x") gives LEVEL_2. AND(TRUE, "x", 0)
        // counts two values, and the 0 makes the result FALSE.
        if (haveValue > 0) {
            if (andr) {
                result = BoolValue.TRUE;
            } else {
                result = BoolValue.FALSE;
            }
        } else {
            result = LevelCode.LEVEL_2;
        }

        return result;
    }

    /* Evaluate IF() on values in vector. */
    private static Object evalIf(SpreadsheetController controller, EvalScope scope, Vector values)
    {
        /* Convert argument to scalar if it hasn't been already. */
        Object value = values.elementAt(0);

        // The condition is reduced to one scalar as in NOT: a range through resolveRange, and a
        // CellAddress as its single cell.
        if (value instanceof Bounds3D) {
            value = CellEvaluator.resolveRange(controller, scope, (Bounds3D) value);
        } else if (value instanceof CellAddress) {
            CellAddress range = (CellAddress) value;
            value = CellEvaluator.cellValue(controller, range.start, range.end, range.line);
        }

        /* Determine value of conditional expression. */
        boolean cond;
        // An error code as the condition is returned, and neither branch is chosen.
        if (value instanceof LevelCode) {
            return value;
        } else {
            if (value instanceof String) {
                /* See if it is a String value representing a logical value. */
                String str = ((String) value).toUpperCase();
                // Uppercased text matching monthName makes the condition true and text matching
                // eraName makes it false, the same pairing NOT negates; other text gives LEVEL_2.
                if (str.equals(LocaleFormatTables.monthName)) {
                    cond = true;
                } else if (str.equals(LocaleFormatTables.eraName)) {
                    cond = false;
                } else {
                    return LevelCode.LEVEL_2;
                }
            } else {
                if (value instanceof DoubleHolder) {
                    // A number is true when nonzero, so IF(0.5, a, b) returns a.
                    cond = (((DoubleHolder) value).value != 0);
                } else {
                    // Any other value is true only when it is a true BoolValue.
                    cond = (value instanceof BoolValue) && ((BoolValue) value).value;
                }
            }
        }

        /* Return one of the optional parameters, depending on the result of the test. */
        if (cond) {
            // Branches are returned as given, so a Bounds3D or CellAddress branch is not resolved here.
            value = values.elementAt(1);
        } else {
            // With exactly two arguments, a false condition yields FALSE; otherwise the third
            // argument is returned.
            if (values.size() != 2) {
                value = values.elementAt(2);
            } else {
                value = BoolValue.FALSE;
            }
        }

        return value;
    }

    /**
     * OR mirrors AND, with the same skipping and error rules, but its result starts false and is
     * set by any true BoolValue or nonzero number.
     */
    private static Object evalOr(SpreadsheetController controller, EvalScope scope, Vector values)
    {
        /* Evaluate OR(). */
        int haveValue = 0;
        boolean andr = false;
        Object result;

        for (int i = 0, limit = values.size(); i < limit; i++) {
            result = values.elementAt(i);

            if (result instanceof Bounds3D) {
                Bounds3D bounds = (Bounds3D) result;

                for (int k = bounds.minX; k <= bounds.maxX; k++) {
                    for (int m = bounds.minY; m <= bounds.maxY; m++) {
                        for (int n = bounds.minZ; n <= bounds.maxZ; n++) {
                            result = CellEvaluator.cellValue(controller, k, m, n);

                            if ((result instanceof NumericPlaceholder) || (result instanceof String)) {
                                continue;
                            } else if (result instanceof LevelCode) {
                                return result;
                            } else {
                                if ((result instanceof BoolValue) && (((BoolValue) result).value)) {
                                    andr = true;
                                } else if ((result instanceof DoubleHolder) && (((DoubleHolder) result).value != 0)) {
                                    andr = true;
                                }

                                haveValue++;
                            }
                        }
                    }
                }
            } else {
                Object value;

                if (result instanceof CellAddress) {
                    CellAddress range = (CellAddress) result;
                    value = CellEvaluator.cellValue(controller, range.start, range.end, range.line);
                } else {
                    value = result;
                }

                if ((value instanceof NumericPlaceholder) || (value instanceof String)) {
                    continue;
                } else if (value instanceof LevelCode) {
                    return value;
                } else {
                    if ((value instanceof BoolValue) && (((BoolValue) value).value)) {
                        andr = true;
                    } else if ((value instanceof DoubleHolder) && (((DoubleHolder) value).value != 0)) {
                        andr = true;
                    }

                    haveValue++;
                }
            }
        }

        // With nothing counted the result is LEVEL_2. OR(0, "y") counts only the 0 and gives
        // FALSE.
        if (haveValue > 0) {
            if (andr) {
                result = BoolValue.TRUE;
            } else {
                result = BoolValue.FALSE;
            }
        } else {
            result = LevelCode.LEVEL_2;
        }

        return result;
    }

    @Override
    public Object evaluate(SpreadsheetController controller, EvalScope scope, int nameId, Vector values)
    {
        Object result;

        // nameId 1 is IF, 34 and 35 return constant TRUE and FALSE without reading values, 36 is
        // AND, 37 is OR and 38 is NOT; any other id yields LEVEL_2.
        switch (nameId) {
            case 1 :
                result = evalIf(controller, scope, values);
                break;
            case 34:
                result = BoolValue.TRUE;
                break;
            case 35:
                result = BoolValue.FALSE;
                break;
            case 36:
                result = evalAnd(controller, scope, values);
                break;
            case 37:
                result = evalOr(controller, scope, values);
                break;
            case 38:
                // NOT reads only the first value, and any further values are ignored.
                result = toLogicalValue(controller, scope, values.elementAt(0));
                break;
            default:
                result = LevelCode.LEVEL_2;
                break;
        }

        return result;
    }
}
