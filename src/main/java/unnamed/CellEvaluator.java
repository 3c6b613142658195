package unnamed;

import java.util.Vector;

/**
 * Cell evaluator for formula engine.
 * Handles cell reference resolution and formatted evaluation.
 *
 */
public class CellEvaluator {

	/** Blank cell value singleton. */
	private static final NumericPlaceholder blank = new NumericPlaceholder();

	/** Reusable cell reference for evaluation. */
	private static CellRef cellRef = new CellRef();

    /**
     * Returns the singleton that stands for an empty cell or an omitted argument: a NumericPlaceholder, 0 in arithmetic and "" as text.
     * @return NumericPlaceholder singleton
     */
    public static NumericPlaceholder blankValue() {
		// Reset on every call so a value left on the shared instance is not carried into the next
		// result.
		blank.value = 0;
        return blank;
    }

    /**
     * Creates a new DoubleHolder with the specified value.
     * @param n the value
     * @return new DoubleHolder
     */
    public static DoubleHolder newNumber(double n) {
        return new DoubleHolder(n);
    }

    /**
     * Converts an object to a DoubleHolder value.
     * Handles DoubleHolder, BoolValue, and numeric String.
     * @param obj object to convert
     * @return DoubleHolder result or null
     */
    public static synchronized DoubleHolder toValue(Object obj) {
        // DoubleHolder comes back as the same instance and BoolValue becomes 1 or 0. Numeric text
        // is parsed; anything else, including null, gives null.
        if(obj instanceof DoubleHolder) {
            return (DoubleHolder)obj;
        }
        if(obj instanceof BoolValue) {
            return ((BoolValue)obj).value ? newNumber(1) : newNumber(0);
        }
        if(obj instanceof String) {
            String s = (String)obj;
            if(isNumeric(s)) {
                return newNumber(Double.parseDouble(s));
            }
        }
        return null;
    }

    /**
     * Evaluates a row of argument expressions and collects values.
     * Resolves cell references and applies formatting modes.
     * @param controller used to get basic state like ranges and specific cell values.
     * @param src the source expressions/values
     * @param dest the destination vector for evaluated values
     * @return error code if evaluation failed, null on success
     */
    public static synchronized LevelCode evaluateRow(SpreadsheetController controller, Vector src, Vector dest) {
        Object o = null;
        // dest is cleared first. The first error stops the loop and is returned, leaving dest with
        // the values gathered so far. String arguments are skipped.
        int numArgs = src.size();
        Object curobj = null;

        // One Bounds3D is reused for every CellAddress argument and overwritten each time.
        Bounds3D range = newRange();

        dest.removeAllElements();
        for(int index = 0; index < numArgs; index++) {
            curobj = src.elementAt(index);

            if(curobj instanceof String) {
                // strings are ignored
            }
            else if(curobj instanceof BoolValue) {
                curobj = ((BoolValue)curobj).value ? newNumber(1) : newNumber(0);
                dest.addElement(curobj);
            }
            else if(curobj instanceof Bounds3D || curobj instanceof CellAddress) {
                if(curobj instanceof CellAddress) {
                    // A single reference widens to a one-cell range: start maps to X, end to Y,
                    // line to Z, matching the argument order of cellValue.
                    range.minX = range.maxX = ((CellAddress)curobj).start;
                    range.minZ = range.maxZ = ((CellAddress)curobj).line;
                    range.minY = range.maxY = ((CellAddress)curobj).end;
                    curobj = range;
                }

                // 0x309 = 0x100|0x200|0x8|0x1. The first error returns at once, ends are clipped
                // and blanks skipped, and booleans and text inside ranges are dropped.
                o = collectCells(controller, (Bounds3D)curobj, dest, 0x309);
                if(o != null) {
                    return (LevelCode)o;
                }
            }
            else {
                // 0x100 keeps errors as LevelCode so they can be returned instead of counted as
                // numbers.
                o = applyFormat(curobj, 0x100);
                if(o instanceof LevelCode) {
                    return (LevelCode)o;
                }
                dest.addElement(o);
            }
        }
        return null;
    }

    /**
     * Collects values from a range of cells.
     * Evaluates each cell and converts it to text.
     * @param controller used to get basic state like ranges and specific cell values.
     * @param range the range to collect
     * @param dest destination vector
     * @param flags evaluation flags
     * @return error code if evaluation failed, null on success
     */
    public static synchronized LevelCode collectRange(SpreadsheetController controller, Bounds3D range, Vector dest, int flags) {
        // Walks X outermost, then Y, then Z. With 0x200, the Y and Z ends are re-clipped per X to
        // getWeight/getHeight, always from the range maxima.
        int c = range.minX;
        int endY = range.maxY;
        int startY = range.minY;
        int endZ = range.maxZ;
        int d = range.minZ;
        int maxX = range.maxX;

        while(c <= maxX) {
            if((flags & 0x200) != 0) {
                endY = Math.min(range.maxY, controller.getWeight(c));
                endZ = Math.min(range.maxZ, controller.getHeight(c));
            }

            for(int i = startY; i <= endY; i++) {
                for(int j = d; j <= endZ; j++) {
                    Object k = cellValue(controller, c, i, j);

                    // An error with neither 0x40 nor 0x100 falls through and is converted like any
                    // other value.
                    if(k instanceof LevelCode) {
                        if((flags & 0x40) != 0) {
                            continue;
                        }
                        if((flags & 0x100) != 0) {
                            return (LevelCode)k;
                        }
                    }
                    else if(k instanceof String && (flags & 1) != 0
                           || k instanceof BoolValue && (flags & 8) != 0
                           || k instanceof NumericPlaceholder && (flags & 0x200) != 0) {
                        continue;
                    }

                    k = toText(k, flags);
                    dest.addElement(k);
                }
            }
            c++;
        }
        return null;
    }

    /**
     * Collects cells from a range with full value conversion.
     * Similar to collectRange but converts values instead of text.
     * @param controller used to get basic state like ranges and specific cell values.
     * @param range the range to collect
     * @param dest destination vector
     * @param flags evaluation flags
     * @return error code if evaluation failed, null on success
     */
    public static synchronized LevelCode collectCells(SpreadsheetController controller, Bounds3D range, Vector dest, int flags) {
        // Same traversal and filters as collectRange, but values go through applyFormat. An error
        // made by applyFormat, such as a blank under 0x400, is added to dest, not returned.
        int i = range.minX;
        int endY = range.maxY;
        int startY = range.minY;
        int endZ = range.maxZ;
        int j = range.minZ;
        int maxX = range.maxX;

        while(i <= maxX) {
            if((flags & 0x200) != 0) {
                endY = Math.min(range.maxY, controller.getWeight(i));
                endZ = Math.min(range.maxZ, controller.getHeight(i));
            }

            for(int k = startY; k <= endY; k++) {
                for(int l = j; l <= endZ; l++) {
                    Object value = cellValue(controller, i, k, l);

                    if(value instanceof LevelCode) {
                        if((flags & 0x40) != 0) {
                            continue;
                        }
                        if((flags & 0x100) != 0) {
                            return (LevelCode)value;
                        }
                    }
                    else if(value instanceof String && (flags & 1) != 0
                           || value instanceof BoolValue && (flags & 8) != 0
                           || value instanceof NumericPlaceholder && (flags & 0x200) != 0) {
                        continue;
                    }

                    value = applyFormat(value, flags);
                    dest.addElement(value);
                }
            }
            i++;
        }
        return null;
    }

    /**
     * Creates a new BoolValue wrapper.
     * @param b boolean value
     * @return BoolValue wrapper
     */
    public static BoolValue newBoolean(boolean b) {
        // Shared constants; no allocation.
        return b ? BoolValue.TRUE : BoolValue.FALSE;
    }

    /**
     * Gets the value of a cell by coordinates.
     * @param controller used to get basic state like ranges and specific cell values.
     * @param c column
     * @param i row
     * @param j sheet index
     * @return cell value as Object
     */
    public static synchronized Object cellValue(SpreadsheetController controller, int c, int i, int j) {
        // tryApplyEdit fills the static cellRef in place. The class-wide lock of these
        // synchronized methods keeps concurrent calls from overwriting it mid-read.
        controller.tryApplyEdit(c, i, j, false, cellRef);
        Object obj;
        // Kind 2 looks up a name by index, 3 is a number, 4 an error code, 5 a boolean (non-zero
        // is true). Any other kind reads as blank.
        switch(cellRef.valueType) {
        case 2:
            obj = (Object)controller.getName((int)cellRef.numericValue);
            break;

        case 3:
            obj = (Object)newNumber(cellRef.numericValue);
            break;

        case 4:
            obj = (Object)LevelCode.fromCode((int)cellRef.numericValue);
            break;

        case 5:
            obj = (Object)newBoolean(cellRef.numericValue != 0);
            break;

        default:
            obj = (Object)blankValue();
            break;
        }
        return obj;
    }

    /**
     * Resolves an object to its value with optional formatting.
     * Handles Bounds3D and CellAddress referencing.
     * @param controller used to get basic state like ranges and specific cell values.
     * @param scope evaluation context
     * @param o object to resolve
     * @param flags formatting flags
     * @return resolved value
     */
    public static synchronized Object resolveValue(SpreadsheetController controller, EvalScope scope, Object o, int flags) {
        // With 0x4000 any range is rejected outright; a single reference is always read directly.
        if(o instanceof Bounds3D) {
            if((flags & 0x4000) != 0) {
                return LevelCode.LEVEL_2;
            }
            o = resolveRange(controller, scope, (Bounds3D)o);
        } else if(o instanceof CellAddress) {
            o = cellValue(controller, ((CellAddress)o).start, ((CellAddress)o).end, ((CellAddress)o).line);
        }
        return applyFormat(o, flags);
    }

    /**
     * Resolves a range to its implicit cell value.
     * Returns the cell at the evaluation context position if within range.
     * @param controller used to get basic state like ranges and specific cell values.
     * @param scope evaluation context
     * @param range the range to resolve
     * @return cell value or error code
     */
    public static synchronized Object resolveRange(SpreadsheetController controller, EvalScope scope, Bounds3D range) {
        // Picks one cell from a range. If it spans both Y and Z, the result is an error. If it
        // spans only Z, it uses scope.col; only Y uses scope.row; X is always minX. Example: Z
        // 2..5 with scope.col 4 reads Z 4, while scope.col 6 gives LEVEL_2.
        if(range.minZ != range.maxZ && range.minY != range.maxY) {
            return LevelCode.LEVEL_2;
        }
        if(range.minZ != range.maxZ) {
            if(range.minZ <= scope.col && range.maxZ >= scope.col) {
                return cellValue(controller, range.minX, range.minY, scope.col);
            } else {
                return LevelCode.LEVEL_2;
            }
        }
        if(range.minY != range.maxY) {
            if(range.minY <= scope.row && range.maxY >= scope.row) {
                return cellValue(controller, range.minX, scope.row, range.minZ);
            }
            return LevelCode.LEVEL_2;
        }
        return cellValue(controller, range.minX, range.minY, range.minZ);
    }

    /**
     * Applies formatting to convert a value to the specified type.
     * Handles DoubleHolder, String, and BoolValue conversions.
     * @param obj the object to format
     * @param flags formatting flags
     * @return formatted value
     */
    public static synchronized Object applyFormat(Object obj, int flags) {
        Object result;

        // Unless 0x100 is set, errors become numbers: 0 under 0x80, otherwise their index.
        if(obj instanceof LevelCode) {
            if((flags & 0x100) == 0) {
                if((flags & 0x80) != 0) { // errors to zero
                    obj = newNumber(0.0);
                } else { // errors to their index
                    obj = newNumber(((LevelCode)obj).getIndex());
                }
            }
            result = obj;
        } else if(obj instanceof NumericPlaceholder) {
            if((flags & 0x400) != 0) { // error on blanks
                result = LevelCode.LEVEL_2;
            } else {
                result = obj;
            }
        } else if(obj instanceof BoolValue) {
            if((flags & 0x10) != 0) {
                result = LevelCode.LEVEL_2;
            } else {
                result = ((BoolValue)obj).toExpression();
            }
        } else if(obj instanceof DoubleHolder) {
            result = obj;
        } else if(obj instanceof String) {
            // Checked in order, so 0x2 wins over 0x4: flags 0x6 turn text into 0.
            if((flags & 0x2) != 0) { // text to zero
                result = newNumber(0);
            } else if((flags & 0x4) != 0) { // Return error on text
                result = LevelCode.LEVEL_2;
            } else if(!isNumeric((String)obj)) { // error on non-numeric text
                result = LevelCode.LEVEL_2;
            } else {
                result = newNumber(Double.parseDouble((String)obj)); 
            }
        } else {
            // Any other type, including null, is an error.
            result = LevelCode.LEVEL_2;
        }
        return result;
    }

    /**
     * Accepts whatever Double.parseDouble does, such as surrounding whitespace or "NaN". A null
     * argument throws NullPointerException, which is not caught here.
     */
    public static boolean isNumeric(String num) {
        try {
            Double.parseDouble(num);
        } catch(NumberFormatException ex) {
            return false;
        }
        return true;
    }

    public static CellAddress newReference() {
        return new CellAddress();
    }

    /**
     * Resolves an object with formatting applied and text conversion.
     * Similar to resolveValue but also converts to text.
     * @param controller used to get basic state like ranges and specific cell values.
     * @param scope evaluation context
     * @param o object to resolve
     * @param flags formatting flags
     * @return formatted text value
     */
    public static synchronized Object resolveFormatted(SpreadsheetController controller, EvalScope scope, Object o, int flags) {
        // Same resolution as resolveValue, but the result goes through toText.
        if(o instanceof Bounds3D) {
            if((flags & 0x4000) != 0) {
                return LevelCode.LEVEL_2;
            }
            o = resolveRange(controller, scope, (Bounds3D)o);
        } else if(o instanceof CellAddress) {
            o = cellValue(controller, ((CellAddress)o).start, ((CellAddress)o).end, ((CellAddress)o).line);
        }
        return toText(o, flags);
    }

    /**
     * Converts an object to text representation with formatting.
     * @param obj the object to convert
     * @param flags formatting flags
     * @return text representation
     */
    public static synchronized Object toText(Object obj, int flags) {
        Object result;

        // Errors become their string unless 0x100 is set. Booleans become "" under 0x20 and
        // numbers "" under 0x8000; unknown types give an error.
        if(obj instanceof LevelCode) {
            if((flags & 0x100) == 0) {
                obj = obj.toString();
            }
            result = obj;
        } else if(obj instanceof NumericPlaceholder || obj instanceof String) {
            result = obj.toString();
        } else if(obj instanceof BoolValue) {
            if((flags & 0x20) != 0) {
                result = "";
            } else {
                result = obj.toString();
            }
        } else if(obj instanceof DoubleHolder) {
            if((flags & 0x8000) != 0) {
                result = "";
            } else {
                result = obj.toString();
            }
        } else {
            result = LevelCode.LEVEL_2;
        }
        return result;
    }

    public static Bounds3D newRange() {
        return new Bounds3D();
    }

}
