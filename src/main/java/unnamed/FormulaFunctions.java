/*
 * Evaluates a group of spreadsheet lookup and reference functions, chosen by a numeric identifier
 * in evaluate. Each handler takes the raw operand Vector, resolves only the operands it needs
 * through CellEvaluator, and reports failed checks by returning a LevelCode. Ranges are Bounds3D
 * boxes addressed as sheet (X), row (Y) and column (Z), and single CellAddress operands are turned
 * into one-cell boxes. The search handlers share findFirstMatch, which walks the first row or
 * column of a box and ranks each cell against the key with compareOperands.
 */
package unnamed;

import java.util.Vector;

public class FormulaFunctions implements FunctionHandler {

    // Formula value comparison
    // Formulas can hold numbers, boolean values, and strings.
    // These can all be compared to one another, though with
    // different semantics.  Here, numbers are less than
    // string objects which are less than boolean objects.
    // Returns 0 if the values are equal, 1 if x is greater,
    // 2 if x is less, and 3 if the values could not be compared.
    private static int compareOperands(Object x, Object y) {
        // Starts at 3, which stays when x is a NumericPlaceholder or when the pair fits none of
        // the typed cases below, for example a LevelCode on either side or a NumericPlaceholder as
        // y.
        int res = 3;
        if (!(x instanceof NumericPlaceholder)) {
            if (y instanceof String) {
                if (x instanceof DoubleHolder)
                    // Numbers are less than strings
                    res = 2;
                else if (x instanceof BoolValue)
                    // booleans greater than strings
                    res = 1;
                else if (x instanceof String) {
                    // compareIgnoreCase is called with y first, so a positive result means y sorts
                    // after x and x is reported as less (2).
                    int compVal =
                            CellLayout.compareIgnoreCase((String) y, (String) x);
                    if (compVal == 0)
                        res = 0;
                    else if (compVal > 0)
                        res = 2;
                    else if (compVal < 0)
                        res = 1;
                }
            }
            else if (x instanceof String) {
                // Numbers are less than strings
                if (y instanceof DoubleHolder)
                    res = 1;
                // Strings are less than booleans
                else if (y instanceof BoolValue)
                    res = 2;
            }
            else if (y instanceof BoolValue && x instanceof DoubleHolder) {
                // Numbers are less than booleans
                res = 2;
            }
            else if (x instanceof BoolValue) {
                // Numbers are less than booleans
                if (y instanceof DoubleHolder)
                    res = 1;
                else if (y instanceof BoolValue) {
                    // The locals are crossed: yBool holds x's value and xBool holds y's, so with x
                    // false and y true the result is 2, meaning x is less.
                    boolean yBool =
                            ((BoolValue) x).value;
                    boolean xBool = ((BoolValue) y).value;
                    res = (xBool == yBool ? 0 : (xBool ? 2 : 1));
                }
            }
            else if (x instanceof DoubleHolder) {
                if (y instanceof DoubleHolder) {
                    // Crossed again: xNum is y's value and yNum is x's; for x = 3 and y = 5, xNum
                    // > yNum gives 2, meaning x is less.
                    double xNum = ((DoubleHolder) y).value;
                    double yNum =
                            ((DoubleHolder) x).value;
                    res =
                            (yNum == xNum ? 0 : ((xNum > yNum) ? 2 : 1));
                }
            }
        }
        return res;
    }

    // Utility function for MATCH and the lookup functions.
    // Returns the zero-based position of the match within the range, or -1.
    // Orientation 0 walks along the first row, 1 along the first column;
    // with -1 the range is walked along its rows when it spans several rows,
    // else along its columns.
    // A positive sort mode remembers the last element smaller than the key,
    // a negative one the last element greater than the key, and zero
    // looks for an exact match.
    private static int findFirstMatch(Object key,
                                      Bounds3D rangeBox,
                                      int sortMode,
                                      int recursionLevel,
                                      SpreadsheetController ctx,
                                      int orientation) {

        int len;
        Object searchKey = key;
        // A NumericPlaceholder key is searched for as the number 0.
        if (searchKey instanceof NumericPlaceholder)
            searchKey = CellEvaluator.newNumber(0.0);
        // Determine the data area direction
        int direction;
        // An explicit orientation fixes both the walk and its length: 0 counts the box's columns,
        // 1 its rows. With -1 a box spanning several rows walks its rows, one spanning only
        // columns walks its columns, and a single cell gives length 1 and is read at its own row
        // and column.
        if (orientation != -1) {
            if (orientation == 0)
                len = rangeBox.maxZ - rangeBox.minZ + 1;
            else
                len = rangeBox.maxY - rangeBox.minY + 1;
            direction = orientation;
        } else if (rangeBox.minY != rangeBox.maxY) {
            direction = 1;
            len = rangeBox.maxY - rangeBox.minY + 1;
        } else if (rangeBox.minZ != rangeBox.maxZ) {
            direction = 0;
            len = rangeBox.maxZ - rangeBox.minZ + 1;
        } else {
            // Single cell
            direction = orientation;
            len = 1;
        }

        int startIndex = -1;
        boolean useCached = false;
        Object startValue = null;
        // Every caller passes recursionLevel 1, so the loop reads the len cells in order, cell i
        // sitting at offset i from the box's first row or column on sheet minX.
        for (int i = 0; i < len * recursionLevel; i++) {

            // Get the position of the current data element
            int rowIndex;
            int colIndex;
            if (direction == 0) {
                // Along the first row
                colIndex = i * recursionLevel + rangeBox.minZ;
                rowIndex = rangeBox.minY;
            }
            else {
                // Along the first column
                rowIndex = rangeBox.minY + i * recursionLevel;
                colIndex = rangeBox.minZ;
            }
            int cmp;
            // Until a candidate is remembered each cell is compared with the key directly;
            // afterwards the comparison uses startValue, which on the iteration right after a
            // candidate is the current cell. If that cell is neither a new candidate nor equal to
            // the key, startValue stops moving and every later iteration repeats the same
            // comparison, so the walk in effect ends at the first cell past the leading run.
            if (startIndex < 0) {
                cmp = compareOperands(CellEvaluator.cellValue(ctx, rangeBox.minX, rowIndex, colIndex), searchKey);
            }
            else {
                cmp = compareOperands(startValue, searchKey);
                useCached = true;
            }

            // Ascending order
            if (sortMode >= 1 &&
                    cmp == 2) {

                // Ascending mode, cell below the key: it becomes the new candidate and startValue
                // moves to the following cell. Example over 10, 20, 30, 40 with key 25: i = 0 and
                // i = 1 become candidates, 30 then compares greater, nothing changes after that,
                // and 1 is returned.
                if (!useCached) {
                    cmp = 3;
                }
                if (startIndex >= 0 &&
                        !useCached) {
                    cmp = compareOperands(
                            startValue, CellEvaluator.cellValue(ctx, rangeBox.minX, rowIndex, colIndex));
                }
                if (startIndex < 0 ||
                        (startIndex >= 0 && cmp == 2)) {
                    // Clamped to the last cell, so a candidate at the final position caches that
                    // same cell.
                    int nextIndex =
                            (int) Math.min(i + 1.0, len - 1.0);
                    if (direction == 0)
                        startValue = CellEvaluator.cellValue(ctx,
                                rangeBox.minX, rangeBox.minY, nextIndex + rangeBox.minZ);
                    else
                        startValue = CellEvaluator.cellValue(ctx,
                                rangeBox.minX, nextIndex + rangeBox.minY, rangeBox.minZ);
                    useCached = false;
                    // Remember the largest yet smaller element
                    startIndex = i;
                }

                // Descending order
            }
            else if (sortMode <= -1 &&
                    cmp == 1) {

                // Descending mode mirrors the ascending one with cells above the key: over 40, 30,
                // 20, 10 with key 25, i = 0 and i = 1 become candidates, 20 compares less, and 1,
                // the position of 30, is returned.
                if (!useCached) {
                    cmp = 3;
                }
                if (startIndex >= 0 &&
                        (!useCached)) {
                    cmp = compareOperands(
                            startValue, CellEvaluator.cellValue(ctx, rangeBox.minX, rowIndex, colIndex));
                }
                if (startIndex < 0 ||
                        (startIndex >= 0 && cmp == 1)) {
                    int nextIndex =
                            (int) Math.min(i + 1.0, len - 1.0);
                    if (direction == 0)
                        startValue = CellEvaluator.cellValue(ctx,
                                rangeBox.minX, rangeBox.minY, nextIndex + rangeBox.minZ);
                    else
                        startValue = CellEvaluator.cellValue(ctx,
                                rangeBox.minX, nextIndex + rangeBox.minY, rangeBox.minZ);
                    useCached = false;
                    startIndex = i;
                }
            }
            // Exact match
            else {
                // Also reached in the sorted modes whenever the comparison is not the one they
                // look for, so an equal cell ends the walk with its own index in every mode.
                if (cmp == 0) {
                    startIndex = i;
                    break;
                }
            }
        }

        // -1 means no candidate and no equal cell was met; every caller turns it into LEVEL_6 and
        // otherwise adds 1 to get a one-based position.
        return startIndex;
    }

    // Utility function for COLUMNS
    private static Object countColumns(
            SpreadsheetController ctx,
            EvalScope evalScope,
            Object operand) {

        // A box counts its column span, so minZ 2 to maxZ 5 gives 4, and Math.abs makes reversed
        // bounds count the same; text and booleans give LEVEL_2, and any other operand, a number
        // or a CellAddress included, counts as one column. The operand is used as given, not
        // resolved first.
        double res;
        if (operand instanceof Bounds3D) {
            Bounds3D rangeBox = (Bounds3D) operand;
            res =
                    Math.abs(rangeBox.maxZ - rangeBox.minZ) + 1;
        } else if (operand instanceof String || operand instanceof BoolValue)
            return LevelCode.LEVEL_2;
        else
            res = 1.0;
        return CellEvaluator.newNumber(res);
    }

    private static Object choose(
            SpreadsheetController ctx,
            EvalScope evalScope,
            Vector operands) {

        // Only the index operand is resolved; the chosen operand is returned as it stands. A
        // resolved value that is not an error must be a DoubleHolder, or the cast throws.
        Object value = CellEvaluator.resolveValue(ctx, evalScope, operands.elementAt(0), 256);
        if (!(value instanceof LevelCode)) {
            // The index is truncated and counts operands after the index operand itself: with four
            // operands, 2.7 picks operand 2, while 0 or 4 give LEVEL_2.
            int wantedIndex = (int) ((DoubleHolder) value).value;
            if (wantedIndex < 1 || wantedIndex > operands.size() - 1) {
                value = LevelCode.LEVEL_2;
            }
                    else {
                value = operands.elementAt(wantedIndex);
            }
        }
        return value;
    }

    private static Object countRows(
            SpreadsheetController ctx,
            EvalScope evalScope,
            Object operand) {

        // Mirrors countColumns on the row span: minY 0 to maxY 9 gives 10, text or a boolean gives
        // LEVEL_2, and anything else counts as 1.
        double res;
        if (operand instanceof Bounds3D) {
            Bounds3D rangeBox = (Bounds3D) operand;
            res = Math.abs(rangeBox.maxY - rangeBox.minY) + 1;
        } else if (operand instanceof String || operand instanceof BoolValue)
            return LevelCode.LEVEL_2;
        else
            res = 1.0;
        return CellEvaluator.newNumber(res);
    }

    /**
     * Searches the first row of the box for the key (orientation 0), then returns the cell in the
     * matched column from the row given by the third operand, counted from 1 at the box's top row;
     * the fourth operand chooses between ascending approximate search, the default, and exact
     * search.
     */
    private static Object verticalLookup(
            SpreadsheetController ctx,
            EvalScope evalScope,
            Vector operands) {

        Object value;

        // Fewer than three operands gives LEVEL_3 before anything is resolved.
        if (operands.size() < 3) {
            value = LevelCode.LEVEL_3;
        }
                else {
            // Get the search key
            value = operands.elementAt(0);
            // The key is reduced to one value: a box through resolveRange, a CellAddress by
            // reading that cell; a NumericPlaceholder key then becomes LEVEL_6, and a LevelCode
            // key is returned unchanged.
            if (value instanceof Bounds3D) {
                value = CellEvaluator.resolveRange(ctx, evalScope, (Bounds3D) value);
            }
                    else if (value instanceof CellAddress) {
                // If searching for a cell reference result
                CellAddress cellRef = (CellAddress) value;
                value = CellEvaluator.cellValue(ctx, cellRef.start, cellRef.end, cellRef.line);
            }
            if (value instanceof NumericPlaceholder) {
                value = LevelCode.LEVEL_6;
            }
                    else if (value instanceof LevelCode) {
            }
                    else {
                Bounds3D rangeBox = null;

                // Get the search area
                Object refs = operands.elementAt(1);
                // The search area must be a box or a single cell; any other operand is passed back
                // if it is a LevelCode and gives LEVEL_6 otherwise.
                if (refs instanceof Bounds3D) {
                    rangeBox = (Bounds3D) refs;
                }
                        else if (refs instanceof CellAddress) {
                    CellAddress cellRef =
                            (CellAddress) operands.elementAt(1);
                    // The referenced cell is read only so that a LevelCode in it is passed on; its
                    // value is not used in the search.
                    Object cellValue = CellEvaluator.cellValue(ctx, cellRef.start, cellRef.end, cellRef.line);
                    if (cellValue instanceof LevelCode) {
                        return cellValue;
                    }

                    // Transform the cell to a range
                    rangeBox = new Bounds3D();
                    // The CellAddress start, end and line become the sheet, row and column of a
                    // one-by-one box.
                    rangeBox.minX =
                            rangeBox.maxX = cellRef.start;
                    rangeBox.minY = rangeBox.maxY = cellRef.end;
                    rangeBox.minZ = rangeBox.maxZ = cellRef.line;
                } else {
                    if (refs instanceof LevelCode)
                        return refs;
                    else
                        return LevelCode.LEVEL_6;
                }

                // Check range validity
                if (rangeBox == null) {
                    value = LevelCode.LEVEL_6;
                }
                        else {
                    // Get the search offset argument
                    int rows =
                            rangeBox.maxY - rangeBox.minY + 1;
                    Object offsetVal = CellEvaluator.resolveValue(ctx, evalScope, operands.elementAt(2), 256);
                    if (offsetVal instanceof LevelCode) {
                        value = offsetVal;
                    }
                            else {
                        int offset = (int) ((DoubleHolder) offsetVal).value;
                        if (offset > rows) {
                            value = LevelCode.LEVEL_3;
                        }
                                else if (offset <= 0) {
                            value = LevelCode.LEVEL_2;
                                }

                        // Get the match type parameter
                        else {
                            boolean sortedRowAsc;
                            // The fourth operand is used without resolving it: a BoolValue gives
                            // its own value, a zero DoubleHolder gives exact search, and any other
                            // value, or no fourth operand at all, gives ascending approximate
                            // search.
                            if (operands.size() >= 4) {
                                Object typeVal = operands.elementAt(3);
                                if (typeVal instanceof BoolValue)
                                    sortedRowAsc = ((BoolValue) typeVal).value;
                                else
                                    sortedRowAsc = (!(typeVal instanceof DoubleHolder) ||
                                            ((DoubleHolder) typeVal).value != 0.0);
                            } else
                                sortedRowAsc = true;

                            // Find the best match position
                            int findStart = findFirstMatch(
                                    value, rangeBox,
                                    sortedRowAsc ? 1 : 0, 1, ctx, 0);
                            if (findStart + 1 <= 0)
                                value = LevelCode.LEVEL_6;
                            else {
                                // Example: a box over rows 3 to 5 and columns 2 to 6, offset 2 and
                                // a match at index 1 read row 3 + 2 - 1 = 4 and column 1 + 1 + 2 -
                                // 1 = 3.
                                int findPosx = findStart + 1;
                                value = CellEvaluator.cellValue(ctx,
                                        rangeBox.minX,
                                        rangeBox.minY + offset - 1,
                                        findPosx + rangeBox.minZ - 1);
                            }
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Reads one cell inside a reference: the second operand is a one-based row offset, the
     * optional third a column offset and the optional fourth a height, the last two defaulting to
     * 1. All three are resolved and truncated first, and any LevelCode among them is returned
     * before the reference operand is examined.
     */
    private static Object offsetReference(
            SpreadsheetController ctx,
            EvalScope evalScope,
            Vector operands) {

        Object val;

        // Check for reference and row/column arguments
        if (operands.size() < 2)
            return LevelCode.LEVEL_3;

                // Get the y offset
        else {
            val = CellEvaluator.resolveValue(ctx, evalScope, operands.elementAt(1), 256);
            DoubleHolder nrow;
            if (!(val instanceof LevelCode)) {
                nrow = (DoubleHolder) val;
            } else
                return val;
            // Truncated toward zero. A resolved value that is not an error must be a DoubleHolder.
            int y = (int) nrow.value;

            // Get the x offset
            int x = 0;
            int dim = 0;
            if (operands.size() > 2) {
                val = CellEvaluator.resolveValue(ctx, evalScope, operands.elementAt(2), 256);
                if (!(val instanceof LevelCode)) {
                    x = (int) ((DoubleHolder) val).value;
                } else
                    return val;
            } else
                x = 1;

            // Get the area height
            if (operands.size() > 3) {
                val = CellEvaluator.resolveValue(ctx, evalScope, operands.elementAt(3), 256);
                if (!(val instanceof LevelCode)) {
                    dim = (int) ((DoubleHolder) val).value;
                } else
                    return val;
            } else
                dim = 1;

            // The reference argument type is unknown and must
            // be checked dynamically.
            val = operands.elementAt(0);
            // Numbers, single cells and other non-box operands accept only the default offsets of
            // 1; then a single cell yields its value and a number yields itself, and any other
            // type gives LEVEL_3.
            if (val instanceof DoubleHolder) {
                // A plain number only allows offsets of 1
                if (y != 1 || x != 1 || dim != 1)
                    val = LevelCode.LEVEL_3;
            } else if (val instanceof String) {
                val = LevelCode.LEVEL_2;
            } else if (val instanceof BoolValue) {
                val = LevelCode.LEVEL_2;
            } else if (val instanceof CellAddress) {
                CellAddress cellRef = (CellAddress) val;
                if (y == 1 && x == 1 && dim == 1)
                    val = CellEvaluator.cellValue(ctx, cellRef.start, cellRef.end, cellRef.line);
                else
                    val = LevelCode.LEVEL_3;
            } else if (val instanceof Bounds3D) {
                // dim is never consulted for a box. The checks run in order, so an offset larger
                // than getHeight() or getDepth() gives LEVEL_3 even when the box spans sheets or
                // the other offset is not positive; only then do a multi-sheet box and a
                // non-positive offset give LEVEL_2.
                Bounds3D rangeBox = (Bounds3D) val;

                // The reference width and height
                int width = rangeBox.getHeight();
                int height = rangeBox.getDepth();

                // Check start offsets are within the range area
                if (y > width || x > height) {
                    val = LevelCode.LEVEL_3;
                }
                        else if (rangeBox.minX != rangeBox.maxX) {
                    // Range not on one sheet
                    val = LevelCode.LEVEL_2;
                } else if (y <= 0 || x <= 0) {
                    // Offsets must be positive
                    val = LevelCode.LEVEL_2;
                } else {
                    // Example: a box starting at row 4, column 2 with y 3 and x 2 reads row 4 + 3
                    // - 1 = 6 and column 2 + 2 - 1 = 3 on sheet minX.
                    int rowIndex = rangeBox.minY + y - 1;
                    int colIndex = x + rangeBox.minZ - 1;
                    val = CellEvaluator.cellValue(ctx, rangeBox.minX, rowIndex, colIndex);
                }
            } else
                val = LevelCode.LEVEL_3;
        }
        return val;
    }

    /**
     * Returns the one-based position of the key in a one-row or one-column area as a number, or
     * LEVEL_6 when findFirstMatch finds nothing; fewer than two operands gives LEVEL_3.
     */
    private static Object matchPosition(
            SpreadsheetController ctx,
            EvalScope evalScope,
            Vector operands) {

        Object value;

        if (operands.size() < 2) {
            value = LevelCode.LEVEL_3;
        }
                else {
            // Get the search key
            if (operands.elementAt(0) instanceof LevelCode) {
                value = (LevelCode) operands.elementAt(0);
            }
            else {
                // A key box spanning both rows and columns gives LEVEL_2, a narrower box is
                // reduced with resolveRange, a CellAddress is read, and anything else is used as
                // given; a LevelCode key, given or produced here, is returned unchanged.
                if (operands.elementAt(0) instanceof Bounds3D) {
                    Bounds3D rangeBox = (Bounds3D)
                            operands.elementAt(0);
                    if (rangeBox.minZ != rangeBox.maxZ &&
                            rangeBox.minY != rangeBox.maxY) {
                        return LevelCode.LEVEL_2;
                    }
                            else {
                        value = CellEvaluator.resolveRange(ctx, evalScope, rangeBox);
                    }
                }
                        else if (operands.elementAt(0) instanceof CellAddress) {
                    // If searching for a cell reference result
                    CellAddress cellRef =
                            (CellAddress) operands.elementAt(0);
                    value = CellEvaluator.cellValue(ctx, cellRef.start, cellRef.end, cellRef.line);
                }
                        else {
                    value = operands.elementAt(0);
                }
                if (value instanceof LevelCode) {
                }
                        else {
                    // Get the match type parameter
                    int sortMode;
                    // The match type is resolved and truncated, so -0.5 and 0.9 both mean exact
                    // search; values of 1 or more mean ascending, -1 or less descending, and a
                    // non-numeric value or a missing operand means ascending.
                    if (operands.size() > 2) {
                        Object mtype = CellEvaluator.resolveValue(ctx, evalScope, operands.elementAt(2), 256);
                        if (!(mtype instanceof LevelCode)) {
                            if (mtype instanceof DoubleHolder) {
                                int match = (int) ((DoubleHolder) mtype).value;
                                if (match <= -1)
                                    sortMode = -1;
                                else if (match >= 1)
                                    sortMode = 1;
                                else
                                    sortMode = 0;
                            } else {
                                sortMode = 1;
                            }
                        }
                                else {
                            return mtype;
                        }
                    }
                            else {
                        sortMode = 1;
                    }

                    // Find the best match position
                    int findPos = -1;
                    // The area is walked with orientation -1, so its own shape decides rows or
                    // columns; a two-dimensional area gives LEVEL_6 here, unlike the LEVEL_2 for a
                    // two-dimensional key.
                    if (operands.elementAt(1) instanceof Bounds3D) {
                        Bounds3D rangeBox = (Bounds3D)
                                operands.elementAt(1);
                        if (rangeBox.minZ != rangeBox.maxZ &&
                                rangeBox.minY != rangeBox.maxY)
                            return LevelCode.LEVEL_6;
                        else
                            findPos = findFirstMatch(
                                    value,
                                    rangeBox,
                                    sortMode,
                                    1, ctx, -1);
                    } else if (operands.elementAt(1) instanceof CellAddress) {
                        // A single cell is searched as a one-cell box, after any LevelCode it
                        // holds has been returned; any other area type gives LEVEL_2.
                        CellAddress cellRef =
                                (CellAddress) operands.elementAt(1);
                        Object cellValue = CellEvaluator.cellValue(ctx, cellRef.start, cellRef.end, cellRef.line);
                        if (cellValue instanceof LevelCode) {
                            return cellValue;
                        } else {
                            // Transform the cell to a range
                            Bounds3D rangeBox= new Bounds3D();
                            rangeBox.minX =
                                    rangeBox.maxX = cellRef.start;
                            rangeBox.minY = rangeBox.maxY = cellRef.end;
                            rangeBox.minZ = rangeBox.maxZ = cellRef.line;

                            findPos = findFirstMatch(
                                    value,
                                    rangeBox,
                                    sortMode,
                                    1, ctx, -1);
                        }
                    } else
                        return LevelCode.LEVEL_2;
                    // Example: a match at index 2 is reported as 3.0.
                    if (findPos < 0)
                        value = LevelCode.LEVEL_6;
                    else
                        value = CellEvaluator.newNumber(findPos + 1.0);
                }
            }
        }
        return value;
    }

    /**
     * Searches the first column of the box for the key (orientation 1) and returns the cell in the
     * matched row from the column given by the third operand, counted from 1 at the box's left
     * column; key, area and match-type operands are handled as in verticalLookup.
     */
    private static Object horizontalLookup(
            SpreadsheetController ctx,
            EvalScope evalScope,
            Vector operands) {

        Object value = null;

        if (operands.size() < 3) {
            value = LevelCode.LEVEL_3;
        }
                // Clean up the search key
        else {
            value = operands.elementAt(0);
            if (value instanceof Bounds3D) {
                value = CellEvaluator.resolveRange(ctx, evalScope, (Bounds3D) value);
            }
                    else if (value instanceof CellAddress) {
                CellAddress cellRef = (CellAddress) value;
                value = CellEvaluator.cellValue(ctx, cellRef.start, cellRef.end, cellRef.line);
            }
            if (value instanceof NumericPlaceholder) {
                value = LevelCode.LEVEL_6;
            }
                    else if (value instanceof LevelCode) {
            }
            // Get the search area
            else {
                Bounds3D rangeBox;
                Object range = operands.elementAt(1);
                if (range instanceof Bounds3D)
                    rangeBox = (Bounds3D) range;
                else if (range instanceof CellAddress) {
                    CellAddress cellRef =
                            (CellAddress) operands.elementAt(1);
                    Object cellValue = CellEvaluator.cellValue(ctx, cellRef.start, cellRef.end, cellRef.line);
                    if (cellValue instanceof LevelCode) {
                        return cellValue;
                    }
                    else {
                        // Transform the cell to a range
                        rangeBox = new Bounds3D();
                        rangeBox.minX = rangeBox.maxX = cellRef.start;
                        rangeBox.minY = rangeBox.maxY = cellRef.end;
                        rangeBox.minZ = rangeBox.maxZ = cellRef.line;
                    }
                } else {
                    if (range instanceof LevelCode)
                        return range;
                    else
                        return LevelCode.LEVEL_6;
                }
                if (rangeBox == null)
                    value = LevelCode.LEVEL_6;
                        else {
                    // Determine the range width
                    int height = rangeBox.maxZ - rangeBox.minZ + 1;

                    // Get the search offset argument
                    Object offsetVal = CellEvaluator.resolveValue(ctx, evalScope, operands.elementAt(2), 256);
                    // A LevelCode from the offset operand becomes the result; otherwise the offset
                    // is truncated and checked against height, the column span minZ..maxZ.
                    int offset = 0;
                    if (offsetVal instanceof LevelCode)
                        value = (LevelCode) offsetVal;
                    else {
                        offset = (int) ((DoubleHolder) offsetVal).value;
                        // With columns 2 to 6 height is 5, so offset 6 gives LEVEL_3 and an offset
                        // of 0 or less gives LEVEL_2.
                        if (offset > height)
                            value = LevelCode.LEVEL_3;
                        else if (offset <= 0)
                            value = LevelCode.LEVEL_2;
                        // Get the match type parameter
                        else {
                            boolean sortedRowAsc;
                            if (operands.size() >= 4) {
                                Object typeVal = operands.elementAt(3);
                                // check type
                                if (typeVal instanceof BoolValue)
                                    sortedRowAsc = ((BoolValue) typeVal).value;
                                else {
                                    boolean defaultMatch =
                                            (!(typeVal instanceof DoubleHolder) ||
                                                    ((DoubleHolder) typeVal).value != 0.0);
                                    sortedRowAsc = defaultMatch;
                                }
                            } else
                                sortedRowAsc = true;

                            // Find the best match position
                            int findPos = findFirstMatch(
                                    value,
                                    rangeBox,
                                    sortedRowAsc ? 1 : 0,
                                    1, ctx, 1);
                            if (findPos + 1 <= 0)
                                value =
                                        LevelCode.LEVEL_6;
                            else {
                                // Example: a box over rows 10 to 20 starting at column 2, a match
                                // at index 4 and offset 3 read row 4 + 1 + 10 - 1 = 14 and column
                                // 2 + 3 - 1 = 4.
                                int findPosVal = findPos + 1;
                                value = CellEvaluator.cellValue(ctx, rangeBox.minX,
                                        findPosVal + rangeBox.minY - 1, rangeBox.minZ + offset - 1);
                            }
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Dispatches on the function identifier; any identifier not listed gives LEVEL_2.
     */
    @Override
    public Object evaluate(
            SpreadsheetController ctx,
            EvalScope evalScope,
            int identifier,
            Vector operands) {
        Object value;

        switch (identifier) {
            case 29:
                value = offsetReference(ctx, evalScope, operands);
                break;
            case 64:
                value = matchPosition(ctx, evalScope, operands);
                break;
            // The row and column counts take operand 0 as given, so an empty operand Vector makes
            // elementAt throw ArrayIndexOutOfBoundsException.
            case 76:
                value = countRows(ctx, evalScope, operands.elementAt(0));
                break;
            case 77:
                value = countColumns(ctx, evalScope, operands.elementAt(0));
                break;
            case 100:
                value = choose(ctx, evalScope, operands);
                break;
            case 101:
                value = verticalLookup(ctx, evalScope, operands);
                break;
            case 102:
                value = horizontalLookup(ctx, evalScope, operands);
                break;
            default:
                value = LevelCode.LEVEL_2;
        }
        return value;
    }
}
