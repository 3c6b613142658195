/*
 * Keeps formula cells in a dependency-ordered singly linked list and evaluates their compiled
 * bytecode on an operand stack. rebuild runs four phases in order: buildGraph records each formula
 * cell's coordinates as an entry, recalculate counts references to every cell, orderCells takes
 * cells whose count reaches zero and prepends them to the list, and verifyCells points referenced
 * constants at their first reading formula. The list lives in each cell record's link field:
 * Integer.MIN_VALUE ends it, -(i+1) names entry i, and non-negative values are reference counts or
 * mark a cell no entry has been linked to. recalcAll and recalcCell run formulas in list order,
 * while evaluateCell, updateCell, removeCell and markDirty test or patch the list without a
 * rebuild.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Evaluation engine for formulas.
 * Handles dependency tracking, circular reference detection, and recalculation.
 */
public class FormulaEngine implements FormatStrings {

    private static boolean traceEnabled = false;

    // ── State ──────────────────────────────────────────────────────────────
    private int entryCount = 0;
    /**
     * Parallel arrays hold one entry per formula cell, with its sheet, row and column at the same
     * index; that index is what encoded links name. Only the first entryCount slots count, and
     * addEntry narrows sheet and column to short.
     */
    private short[] sheetIds = new short[0];
    private int[] rowIds = new int[0];
    private short[] colIds = new short[0];
    /**
     * Set only when every rebuild phase finished; until then recalcAll and recalcCell return at
     * once, evaluateCell answers 2 after its self-reference test, and isCellValid answers false.
     */
    private boolean ready = false;
    /**
     * One IntSet per sheet of the rows or columns covered by ranges too large to track cell by
     * cell (rangeKind not 0); a change inside them makes recalcCell fall back to recalcAll.
     */
    private IntSet[] cellFlags = null;

    // ── Compute stack ──────────────────────────────────────────────────────
    private Object[] stack = new Object[50];
    /**
     * Operand stack for runProgram: live values occupy stack[0..stackSize-1], push doubles the
     * array when full, and a top-level run resets stackSize to 0.
     */
    private int stackSize = 0;

    // ── Working objects ────────────────────────────────────────────────────
    private SpreadsheetController model = null;
    /**
     * Shared scratch record: the phases load cell after cell into it, and parseRanges overwrites
     * its sheet, row and col with the formula origin, so its contents hold only until the next
     * load or parse.
     */
    private CellRef cellState = new CellRef();
    /**
     * Scratch for one decoded single-cell reference inside parseRanges before it is copied into a
     * Bounds3D.
     */
    private CellAddress rangeState = new CellAddress();
    private StringBuffer textBuffer = new StringBuffer();
    /**
     * Carries the position of the cell being evaluated to FormulaEvaluator and CellEvaluator;
     * runProgram sets it again on every call, sub-expression runs included.
     */
    private EvalScope evalContext = new EvalScope();
    /**
     * Reused output of collectRanges; each call empties it first, so a caller must be done with it
     * before the next collect.
     */
    private Vector scratchRanges = new Vector(10, 10);
    /**
     * Head of the ordered list. Outside orderCells it is a plain entry index, or Integer.MIN_VALUE
     * when the list is empty; inside orderCells it temporarily holds the encoded form -(index+1).
     */
    private int firstDirty = Integer.MIN_VALUE;
    /**
     * Number of listed formulas, used as the denominator of progress fractions; recalculate sets
     * it, updateCell raises it, removeCell lowers it and a failed rebuild zeroes it.
     */
    private int dirtyCount = 0;
    /**
     * Receives onUpdate(phase, fraction), with phase 0 during rebuild and 1 during recalculation;
     * a true return stops the current work. Failures that are not thrown on go to onError2.
     */
    private ProgressCallback progress = null;
    /**
     * Argument list reused by invokeFunction for every call.
     */
    private Vector argStack = new Vector();

    public FormulaEngine(SpreadsheetController model, ProgressCallback progress) {
        this.model = model;
        this.progress = progress;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Static helpers
    // ──────────────────────────────────────────────────────────────────────

    public static int operandSize(int opcode, byte[] code, int offset) {
        // Returns how many operand bytes follow a normalized opcode so parseRanges can step over
        // ops it does not inspect; the counts match what runProgram reads for the same op. Ops 3
        // to 22 carry none. For 23 the first operand byte is a length in UTF-16 units, so a length
        // byte of 3 gives 1 + 3*2 = 7 bytes. Unknown ops, and op 25 with none of bits 0x01, 0x10
        // or 0x40, throw CalcException.
        switch (opcode) {
            case 3: case 4: case 5: case 6: case 7: case 8:
            case 9: case 10: case 11: case 12: case 13:
            case 14: case 15: case 16: case 17: case 18:
            case 19: case 20: case 21: case 22:
                return 0;
            case 23:
                return 1 + ((code[offset] & 0xFF) << 1);
            case 25:
                if ((code[offset] & 1) != 0) return 3;
                if ((code[offset] & 0x10) != 0) return 3;
                if ((code[offset] & 0x40) != 0) return 3;
                throw new CalcException(-2020);
            case 28: case 29:
                return 1;
            case 30:
                return 2;
            case 31:
                return 8;
            case 33: case 34:
                return 3;
            case 35:
                return 2;
            // References are a flags byte plus two 4-byte coordinates (9 bytes) and ranges two
            // such corners (18); 58 to 61 put a 2-byte sheet word in front, giving 11 and 20, and
            // 57 is two skipped bytes plus a 2-byte id.
            case 36: case 42: case 44:
                return 9;
            case 37: case 43: case 45:
                return 18;
            case 57:
                return 4;
            case 58: case 60:
                return 11;
            case 59: case 61:
                return 20;
            default:
                throw new CalcException(-2020);
        }
    }

    /**
     * Chooses how a referenced range is tracked: 0 cell by cell, 1 by flagging its rows in
     * cellFlags, 2 by flagging its columns. A range is kind 0 unless its depth equals
     * WorkbookModel.loadState, the modulus that wraps column offsets in applyOffset, or height
     * times depth reaches 1000. Example: height 10 by depth 50 gives 500, kind 0; height 100 by
     * depth 20 gives 2000, and since 20 < 100 it is kind 2. The long casts keep the product from
     * overflowing int.
     */
    private int rangeKind(Bounds3D range) {
        int height = range.getHeight();
        int depth = range.getDepth();
        if (depth != WorkbookModel.loadState && ((long) height) * ((long) depth) < 1000L) {
            return 0;
        } else {
            return depth < height ? 2 : 1;
        }
    }

    /**
     * Pops argCount values and inserts each at the front, so the list ends in push order: for
     * pushed a, b, c the pops give c, b, a and the list reads [a, b, c]. The shared Vector is
     * cleared first so no argument of the previous call remains.
     */
    private Object invokeFunction(int funcId, int argCount) {
        argStack.removeAllElements();
        for (int i = 0; i < argCount; i++) {
            argStack.insertElementAt(pop(), 0);
        }
        return FormulaEvaluator.callFunction(model, funcId, evalContext, argStack);
    }

    /**
     * Parses the formula bytes stored at dataIdx relative to the given origin into result,
     * replacing what it held.
     */
    private void collectRanges(int dataIdx, int sheet, int row, int col, Vector result) {
        parseRanges(model.getBytesAt(dataIdx), sheet, row, col, false, result);
    }

    /**
     * Loads the stored record of entry idx into out, using the coordinate arrays.
     */
    private void loadCell(int idx, CellRef out) {
        model.loadCell(sheetIds[idx], rowIds[idx], colIds[idx], out);
    }

    // ──────────────────────────────────────────────────────────────────────
    // Address manipulation (relative reference resolution)
    // ──────────────────────────────────────────────────────────────────────

    private void applyOffset(CellRef origin, CellAddress span) {
        // Turns a relative single-cell reference into an absolute one around origin. When
        // isVisible holds, the column offset in line is added to origin.col and wrapped by
        // WorkbookModel.loadState; when isWritable holds, the row offset in end is added to
        // origin.row and wrapped by WorkbookModel.saveState. Java's % keeps the sign of the
        // dividend, hence the correction: origin column 2 with offset -5 gives -3, and adding the
        // modulus wraps it to the last columns.
        if (span.isVisible()) {
            span.line = (origin.col + span.line) % WorkbookModel.loadState;
            if (span.line < 0) span.line += WorkbookModel.loadState;
        }
        if (span.isWritable()) {
            span.end = (origin.row + span.end) % WorkbookModel.saveState;
            if (span.end < 0) span.end += WorkbookModel.saveState;
        }
        // The low two access bits are set once the offsets are applied; ranges built from this
        // reference copy the resulting bits.
        span.access |= 0x03;
    }

    /**
     * Same resolution for both corners of a range: minZ and maxZ are columns wrapped by loadState,
     * minY and maxY rows wrapped by saveState, each gated by its own flag test. After wrapping the
     * corners may cross, so they are swapped back into min <= max order, which every loop from min
     * to max over the range relies on.
     */
    private void applyOffsetRange(CellRef origin, Bounds3D range) {
        if (range.isFlagAClear()) {
            range.minZ = (origin.col + range.minZ) % WorkbookModel.loadState;
            if (range.minZ < 0) range.minZ += WorkbookModel.loadState;
        }
        if (range.isFlagBClear()) {
            range.minY = (origin.row + range.minY) % WorkbookModel.saveState;
            if (range.minY < 0) range.minY += WorkbookModel.saveState;
        }
        if (range.isFlagCClear()) {
            range.maxZ = (origin.col + range.maxZ) % WorkbookModel.loadState;
            if (range.maxZ < 0) range.maxZ += WorkbookModel.loadState;
        }
        if (range.isFlagDClear()) {
            range.maxY = (origin.row + range.maxY) % WorkbookModel.saveState;
            if (range.maxY < 0) range.maxY += WorkbookModel.saveState;
        }
        // Both corners get their low two flag bits set after resolution, as applyOffset does for a
        // single reference.
        range.flagsA |= 0x03;
        range.flagsB |= 0x03;
        if (range.maxZ < range.minZ) {
            int tmp = range.minZ;
            range.minZ = range.maxZ;
            range.maxZ = tmp;
        }
        if (range.maxY < range.minY) {
            int tmp = range.minY;
            range.minY = range.maxY;
            range.maxY = tmp;
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Stack
    // ──────────────────────────────────────────────────────────────────────

    private void push(Object value) {
        // Grows by doubling, copying only the live part of the stack.
        if (stackSize == stack.length) {
            Object[] expanded = new Object[stack.length * 2];
            System.arraycopy(stack, 0, expanded, 0, stackSize);
            stack = expanded;
        }
        stack[stackSize++] = value;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Dependency analysis: parseRanges (collect references from bytecode)
    // ──────────────────────────────────────────────────────────────────────

    private void parseRanges(byte[] code, int sheet, int row, int col, boolean append, Vector output) {
        // Walks formula bytecode without evaluating it and lists every reference or range as a
        // Bounds3D whose X axis is the sheet, Y the row and Z the column, resolved against the
        // origin sheet, row and col. Sub-expressions are parsed recursively into the same list,
        // and each intersection or union op folds the last two listed ranges. References whose
        // lower sheet resolves to -1 are dropped, and every other op is stepped over with
        // operandSize.
        int pos = 0;
        cellState.sheet = sheet;
        cellState.row = row;
        cellState.col = col;

        // append is true only for recursive sub-expression parses, which must add to the caller's
        // list instead of emptying it.
        if (!append) {
            output.removeAllElements();
        }

        while (pos < code.length) {
            int opcode = code[pos++] & 0xFF;
            // Normalizes the opcode: a byte with bit 0x40 also gets bit 0x20, then only the low
            // six bits are kept, so 0x44 becomes 0x64 and then 0x24, and 0x5A becomes 0x3A.
            // runProgram applies the same rule.
            if ((opcode & 0x40) > 0) opcode |= 0x20;
            int op = opcode & 0x3F;

            if (op == 0x24 || op == 0x2C || op == 0x3A) {
                // Reference operand
                int sheetLo, sheetHi;
                if (op == 0x3A) {
                    // Read sheet index pair
                    int sheetWord = ((code[pos++] << 8) & 0xFF00) | (code[pos++] & 0xFF);
                    sheetLo = model.getDepth(sheetWord);
                    sheetHi = model.getSheetOf(sheetWord);
                } else {
                    sheetLo = sheetHi = sheet;
                }
                // Operand layout: one flags byte, a 4-byte big-endian row and a 4-byte big-endian
                // column.
                rangeState.access = code[pos++] & 0xFF;
                rangeState.end = ((code[pos++] << 24) & 0xFF000000)
                               | ((code[pos++] << 16) & 0x00FF0000)
                               | ((code[pos++] << 8) & 0x0000FF00)
                               | (code[pos++] & 0x000000FF);
                rangeState.line = ((code[pos++] << 24) & 0xFF000000)
                               | ((code[pos++] << 16) & 0x00FF0000)
                               | ((code[pos++] << 8) & 0x0000FF00)
                               | (code[pos++] & 0x000000FF);
                applyOffset(cellState, rangeState);
                // A single reference becomes a range with equal corners, so the later
                // intersection, union and containment tests handle both kinds alike.
                Bounds3D range = CellEvaluator.newRange();
                range.minX = sheetLo;
                range.maxX = sheetHi;
                range.maxZ = range.minZ = rangeState.line;
                range.maxY = range.minY = rangeState.end;
                range.flagsB = range.flagsA = rangeState.access;
                if (sheetLo != -1) {
                    output.addElement(range);
                }
            } else if (op == 0x25 || op == 0x2D || op == 0x3B) {
                // 3D range operand
                Bounds3D range = CellEvaluator.newRange();
                range.minX = range.maxX = sheet;
                // Range layout: flags, row and column of the first corner, then flags, row and
                // column of the second, each coordinate 4 bytes big-endian.
                if (op == 0x3B) {
                    int sheetWord = ((code[pos++] << 8) & 0xFF00) | (code[pos++] & 0xFF);
                    range.minX = model.getDepth(sheetWord);
                    range.maxX = model.getSheetOf(sheetWord);
                }
                range.flagsA = code[pos++] & 0xFF;
                range.minY = ((code[pos++] << 24) & 0xFF000000)
                           | ((code[pos++] << 16) & 0x00FF0000)
                           | ((code[pos++] << 8) & 0x0000FF00)
                           | (code[pos++] & 0x000000FF);
                range.minZ = ((code[pos++] << 24) & 0xFF000000)
                           | ((code[pos++] << 16) & 0x00FF0000)
                           | ((code[pos++] << 8) & 0x0000FF00)
                           | (code[pos++] & 0x000000FF);
                range.flagsB = code[pos++] & 0xFF;
                range.maxY = ((code[pos++] << 24) & 0xFF000000)
                           | ((code[pos++] << 16) & 0x00FF0000)
                           | ((code[pos++] << 8) & 0x0000FF00)
                           | (code[pos++] & 0x000000FF);
                range.maxZ = ((code[pos++] << 24) & 0xFF000000)
                           | ((code[pos++] << 16) & 0x00FF0000)
                           | ((code[pos++] << 8) & 0x0000FF00)
                           | (code[pos++] & 0x000000FF);
                applyOffsetRange(cellState, range);
                if (range.minX != -1) {
                    output.addElement(range);
                }
            } else if (op == 0x23 || op == 0x39) {
                // Sub-expression reference
                if (op == 0x39) pos += 2;
                int refId = ((code[pos++] << 8) & 0xFF00) | (code[pos++] & 0xFF);
                byte[] subExpr = model.getCellData(refId);
                if (subExpr != null) {
                    parseRanges(subExpr, sheet, row, col, true, output);
                }
            } else if (op == 0x11 || op == 0x0F) {
                // Combine the last two ranges: intersection (0x0F) or union (0x11)
                if (output.size() < 2) continue;
                int last = output.size();
                Bounds3D rangeA = (Bounds3D) output.elementAt(last - 2);
                Bounds3D rangeB = (Bounds3D) output.elementAt(last - 1);
                output.removeElementAt(last - 1);
                output.removeElementAt(last - 2);
                // When intersectWith reports false both ranges go back into the list; otherwise
                // only rangeA is put back, as union does after rangeA.union(rangeB). Op 0x10 is
                // not folded here: it goes through the skip branch with zero operand bytes,
                // leaving both ranges listed.
                if (op == 0x0F) {
                    if (!rangeA.intersectWith(rangeB)) {
                        output.addElement(rangeA);
                        output.addElement(rangeB);
                    } else {
                        output.addElement(rangeA);
                    }
                } else {
                    rangeA.union(rangeB);
                    output.addElement(rangeA);
                }
            } else {
                // Skip over non-reference operand
                pos += operandSize(op, code, pos);
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Bytecode interpreter: runProgram
    // ──────────────────────────────────────────────────────────────────────

    private void runProgram(byte[] code, CellRef cell, boolean subCall) {
        // Interprets formula bytecode for cell on the operand stack and, for a top-level run,
        // stores the final value in cell's valueType and numericValue. subCall is true for
        // sub-expressions: the stack is then kept, so the sub-program's value stays as an operand
        // for the caller, and the final pop and store are skipped. Any Throwable while decoding or
        // evaluating ends the loop with LevelCode.LEVEL_2 pushed.
        int pos = 0;
        if (!subCall) stackSize = 0;
        evalContext.setPosition(cell.sheet, cell.row, cell.col);
        evalContext.cached = null;

        try {
            while (pos < code.length) {
                int opcode = code[pos++] & 0xFF;
                if ((opcode & 0x40) > 0) opcode |= 0x20;
                int op = opcode & 0x3F;

                switch (op) {
                    // ── Binary operators ────────────────────────────
                    case 0x03: case 0x04: case 0x05: case 0x06:
                    case 0x07: case 0x08: case 0x09: case 0x0A:
                    case 0x0B: case 0x0C: case 0x0D: case 0x0E: {
                        // The right operand was pushed last, so it is popped first; evalBinary
                        // still gets lhs and rhs in source order.
                        Object rhs = pop();
                        Object lhs = pop();
                        push(FormulaEvaluator.evalBinary(model, evalContext, op, lhs, rhs));
                        break;
                    }

                    // ── Range operators 0x0F-0x11 ──
                    case 0x0F: case 0x10: case 0x11: {
                        Object rhs = pop();
                        Object lhs = pop();
                        // Error propagation
                        if (lhs instanceof LevelCode) { push(lhs); break; }
                        if (rhs instanceof LevelCode) { push(rhs); break; }
                        Bounds3D rangeA, rangeB;
                        if (lhs instanceof Bounds3D) {
                            rangeA = (Bounds3D) lhs;
                        } else if (lhs instanceof CellAddress) {
                            rangeA = CellEvaluator.newRange();
                            rangeA.maxY = rangeA.minY = ((CellAddress) lhs).end;
                            rangeA.maxZ = rangeA.minZ = ((CellAddress) lhs).line;
                            rangeA.maxX = rangeA.minX = ((CellAddress) lhs).start;
                            rangeA.flagsB = rangeA.flagsA = ((CellAddress) lhs).access;
                        } else {
                            push(LevelCode.LEVEL_3);
                            break;
                        }
                        if (rhs instanceof Bounds3D) {
                            rangeB = (Bounds3D) rhs;
                        } else if (rhs instanceof CellAddress) {
                            rangeB = CellEvaluator.newRange();
                            rangeB.maxY = rangeB.minY = ((CellAddress) rhs).end;
                            rangeB.maxZ = rangeB.minZ = ((CellAddress) rhs).line;
                            rangeB.maxX = rangeB.minX = ((CellAddress) rhs).start;
                            rangeB.flagsB = rangeB.flagsA = ((CellAddress) rhs).access;
                        } else {
                            push(LevelCode.LEVEL_3);
                            break;
                        }
                        // Intersection (0x0F) and union (0x11) need both operands on one and the
                        // same sheet, so a range spanning sheets or two different sheets yields
                        // LEVEL_2. Op 0x10 skips this test and joins ranges across sheets.
                        if ((op == 0x11 || op == 0x0F)
                                && (rangeA.minX != rangeA.maxX
                                    || rangeB.minX != rangeB.maxX
                                    || rangeA.minX != rangeB.minX)) {
                            push(LevelCode.LEVEL_2);
                            break;
                        }
                        // 0x0F intersects the two ranges, 0x10 and 0x11 join them
                        if (op == 0x0F) {
                            // An intersection that intersectWith reports as empty yields LEVEL_0
                            // in place of a range.
                            if (!rangeA.intersectWith(rangeB)) {
                                push(LevelCode.LEVEL_0);
                                break;
                            }
                        } else {
                            rangeA.union(rangeB);
                        }
                        push(rangeA);
                        break;
                    }

                    // ── Unary operators ────────────────────────────
                    case 0x12: case 0x13: case 0x14: {
                        // Unary ops replace the top value with evalUnary's result.
                        Object operand = pop();
                        push(FormulaEvaluator.evalUnary(model, evalContext, op, operand));
                        break;
                    }

                    // ── 0x15: No-op ────────────────────────────────
                    case 0x15:
                        break;

                    // ── 0x16: Blank value ──────────────────────────
                    case 0x16: {
                        push(CellEvaluator.blankValue());
                        break;
                    }

                    // ── 0x17: String literal ──────────────────────
                    case 0x17: {
                        try {
                            // The length byte counts UTF-16 code units, so a byte of 3 reads 6
                            // bytes as UTF-16BE text; pos then moves past them.
                            int len = ((code[pos++] & 0xFF) << 1);
                            String str = new String(code, pos, len, "UTF-16BE");
                            pos += len;
                            push(str);
                        } catch (UnsupportedEncodingException uee) {
                            push(LevelCode.LEVEL_2);
                        }
                        break;
                    }

                    // ── 0x19: Flags byte plus two operand bytes ──
                    case 0x19: {
                        // Only the flag bits decide the outcome; the two bytes after them are
                        // skipped. Bits are tested as 0x01, then 0x10, then 0x40: 0x01 or 0x40
                        // leaves the stack as it is, 0x10 calls function 4 on the top value, and
                        // none of them pushes LEVEL_2.
                        int flags = code[pos++] & 0xFF;
                        pos += 2;
                        if ((flags & 1) != 0) {
                            // nothing pushed
                        } else if ((flags & 0x10) != 0) {
                            push(invokeFunction(4, 1));
                        } else if ((flags & 0x40) != 0) {
                            // nothing pushed
                        } else {
                            push(LevelCode.LEVEL_2);
                        }
                        break;
                    }

                    // ── 0x1C: LevelCode literal ────────────────
                    case 0x1C: {
                        // pos is advanced first, so code[pos - 1] is the single operand byte,
                        // passed unsigned to LevelCode.fromCode.
                        pos++;
                        push(LevelCode.fromCode(code[pos - 1] & 0xFF));
                        break;
                    }

                    // ── 0x1D: Boolean literal ─────────────────────
                    case 0x1D: {
                        pos++;
                        push(CellEvaluator.newBoolean((code[pos - 1] & 0xFF) != 0));
                        break;
                    }

                    // ── 0x1E: Short integer (16-bit unsigned) ───
                    case 0x1E: {
                        // Unsigned big-endian 16-bit value: bytes 0x01 0x2C give 256 + 44 = 300;
                        // the range is 0 to 65535.
                        int val = (((code[pos++] << 8) & 0xFF00)
                                | (code[pos++] & 0xFF));
                        push(CellEvaluator.newNumber(val));
                        break;
                    }

                    // ── 0x1F: IEEE double literal ──────────────
                    case 0x1F: {
                        // Eight bytes, most significant first, form the raw bits of a double; each
                        // byte is widened to long, shifted and masked so sign extension cannot
                        // spill into the higher bytes.
                        long bits = ((long) code[pos++] << 56) & 0xFF00000000000000L;
                        bits |= ((long) code[pos++] << 48) & 0x00FF000000000000L;
                        bits |= ((long) code[pos++] << 40) & 0x0000FF0000000000L;
                        bits |= ((long) code[pos++] << 32) & 0x000000FF00000000L;
                        bits |= ((long) code[pos++] << 24) & 0x00000000FF000000L;
                        bits |= ((long) code[pos++] << 16) & 0x0000000000FF0000L;
                        bits |= ((long) code[pos++] << 8) & 0x000000000000FF00L;
                        bits |= code[pos++] & 0x00000000000000FFL;
                        push(CellEvaluator.newNumber(Double.longBitsToDouble(bits)));
                        break;
                    }

                    // ── 0x21 | 0x22: Function call with argument count ──
                    case 0x21: case 0x22: {
                        // Two-byte function id, then a one-byte argument count that tells
                        // invokeFunction how many operands to pop.
                        int funcRef = ((code[pos++] << 8) & 0xFF00) | (code[pos++] & 0xFF);
                        int argCount = code[pos++] & 0xFF;
                        push(invokeFunction(funcRef, argCount));
                        break;
                    }

                    // ── 0x23 | 0x39: Sub-expression reference ──
                    case 0x23: case 0x39: {
                        // The sub-program runs on the same stack with subCall true, so its value
                        // stays on the stack as an operand of this formula, and it is evaluated at
                        // the calling cell's position, so its relative references resolve around
                        // that cell. Missing stored bytecode pushes LEVEL_4.
                        if (op == 0x39) pos += 2;
                        int refId = ((code[pos++] << 8) & 0xFF00) | (code[pos++] & 0xFF);
                        byte[] subCode = model.getCellData(refId);
                        if (subCode != null) {
                            runProgram(subCode, cell, true);
                        } else {
                            push(LevelCode.LEVEL_4);
                        }
                        break;
                    }

                    // ── 0x24 | 0x2C: Reference operand ──────────
                    case 0x24: case 0x2C: {
                        // A plain reference lies on the evaluated cell's sheet; it is resolved
                        // against cell and pushed as a CellAddress, which a top-level run
                        // dereferences only if it is still the final result.
                        CellAddress ref = CellEvaluator.newReference();
                        ref.start = cell.sheet;
                        ref.access = code[pos++] & 0xFF;
                        ref.end = ((code[pos++] << 24) & 0xFF000000)
                                | ((code[pos++] << 16) & 0x00FF0000)
                                | ((code[pos++] << 8) & 0x0000FF00)
                                | (code[pos++] & 0x000000FF);
                        ref.line = ((code[pos++] << 24) & 0xFF000000)
                                | ((code[pos++] << 16) & 0x00FF0000)
                                | ((code[pos++] << 8) & 0x0000FF00)
                                | (code[pos++] & 0x000000FF);
                        applyOffset(cell, ref);
                        push(ref);
                        break;
                    }

                    // ── 0x25 | 0x2D: 3D range operand ──
                    case 0x25: case 0x2D: {
                        Bounds3D range = CellEvaluator.newRange();
                        range.minX = range.maxX = cell.sheet;
                        range.flagsA = code[pos++] & 0xFF;
                        range.minY = ((code[pos++] << 24) & 0xFF000000)
                                   | ((code[pos++] << 16) & 0x00FF0000)
                                   | ((code[pos++] << 8) & 0x0000FF00)
                                   | (code[pos++] & 0x000000FF);
                        range.minZ = ((code[pos++] << 24) & 0xFF000000)
                                   | ((code[pos++] << 16) & 0x00FF0000)
                                   | ((code[pos++] << 8) & 0x0000FF00)
                                   | (code[pos++] & 0x000000FF);
                        range.flagsB = code[pos++] & 0xFF;
                        range.maxY = ((code[pos++] << 24) & 0xFF000000)
                                   | ((code[pos++] << 16) & 0x00FF0000)
                                   | ((code[pos++] << 8) & 0x0000FF00)
                                   | (code[pos++] & 0x000000FF);
                        range.maxZ = ((code[pos++] << 24) & 0xFF000000)
                                   | ((code[pos++] << 16) & 0x00FF0000)
                                   | ((code[pos++] << 8) & 0x0000FF00)
                                   | (code[pos++] & 0x000000FF);
                        applyOffsetRange(cell, range);
                        push(range);
                        break;
                    }

                    // ── 0x2A: skipped (9 operand bytes) ──
                    case 0x2A: {
                        // These ops are only stepped over: LEVEL_3 is pushed and pos skips the
                        // operand bytes, 9 and 18 here and 11 and 20 for 0x3C and 0x3D, the same
                        // counts as operandSize, so the following ops stay aligned.
                        push(LevelCode.LEVEL_3);
                        pos += 9;
                        break;
                    }
                    // ── 0x2B: skipped (18 operand bytes) ──
                    case 0x2B: {
                        push(LevelCode.LEVEL_3);
                        pos += 18;
                        break;
                    }

                    // ── 0x3A: Extended 3D reference ───────────────
                    case 0x3A: {
                        int sheetWord = ((code[pos++] << 8) & 0xFF00) | (code[pos++] & 0xFF);
                        // When the sheet word names one sheet the result is a single CellAddress
                        // on it; otherwise a one-cell Bounds3D across the named sheets. Either way
                        // a lower sheet of -1 pushes LEVEL_3.
                        if (model.getDepth(sheetWord) == model.getSheetOf(sheetWord)) {
                            CellAddress ref = CellEvaluator.newReference();
                            ref.start = model.getDepth(sheetWord);
                            ref.access = code[pos++] & 0xFF;
                            ref.end = ((code[pos++] << 24) & 0xFF000000)
                                    | ((code[pos++] << 16) & 0x00FF0000)
                                    | ((code[pos++] << 8) & 0x0000FF00)
                                    | (code[pos++] & 0x000000FF);
                            ref.line = ((code[pos++] << 24) & 0xFF000000)
                                    | ((code[pos++] << 16) & 0x00FF0000)
                                    | ((code[pos++] << 8) & 0x0000FF00)
                                    | (code[pos++] & 0x000000FF);
                            applyOffset(cell, ref);
                            if (ref.start != -1) push(ref);
                            else push(LevelCode.LEVEL_3);
                        } else {
                            Bounds3D range = CellEvaluator.newRange();
                            range.minX = model.getDepth(sheetWord);
                            range.maxX = model.getSheetOf(sheetWord);
                            range.flagsB = range.flagsA = code[pos++] & 0xFF;
                            range.maxY = range.minY = ((code[pos++] << 24) & 0xFF000000)
                                       | ((code[pos++] << 16) & 0x00FF0000)
                                       | ((code[pos++] << 8) & 0x0000FF00)
                                       | (code[pos++] & 0x000000FF);
                            range.maxZ = range.minZ = ((code[pos++] << 24) & 0xFF000000)
                                       | ((code[pos++] << 16) & 0x00FF0000)
                                       | ((code[pos++] << 8) & 0x0000FF00)
                                       | (code[pos++] & 0x000000FF);
                            applyOffsetRange(cell, range);
                            if (range.minX != -1) push(range);
                            else push(LevelCode.LEVEL_3);
                        }
                        break;
                    }

                    // ── 0x3B: Extended 3D range ────────────────────
                    case 0x3B: {
                        // Range over the sheets named by the word, with both corners read and
                        // resolved as for 0x25.
                        Bounds3D range = CellEvaluator.newRange();
                        int sheetWord = ((code[pos++] << 8) & 0xFF00) | (code[pos++] & 0xFF);
                        range.minX = model.getDepth(sheetWord);
                        range.maxX = model.getSheetOf(sheetWord);
                        range.flagsA = code[pos++] & 0xFF;
                        range.minY = ((code[pos++] << 24) & 0xFF000000)
                                   | ((code[pos++] << 16) & 0x00FF0000)
                                   | ((code[pos++] << 8) & 0x0000FF00)
                                   | (code[pos++] & 0x000000FF);
                        range.minZ = ((code[pos++] << 24) & 0xFF000000)
                                   | ((code[pos++] << 16) & 0x00FF0000)
                                   | ((code[pos++] << 8) & 0x0000FF00)
                                   | (code[pos++] & 0x000000FF);
                        range.flagsB = code[pos++] & 0xFF;
                        range.maxY = ((code[pos++] << 24) & 0xFF000000)
                                   | ((code[pos++] << 16) & 0x00FF0000)
                                   | ((code[pos++] << 8) & 0x0000FF00)
                                   | (code[pos++] & 0x000000FF);
                        range.maxZ = ((code[pos++] << 24) & 0xFF000000)
                                   | ((code[pos++] << 16) & 0x00FF0000)
                                   | ((code[pos++] << 8) & 0x0000FF00)
                                   | (code[pos++] & 0x000000FF);
                        applyOffsetRange(cell, range);
                        if (range.minX != -1) push(range);
                        else push(LevelCode.LEVEL_3);
                        break;
                    }

                    // ── 0x3C: skipped (11 operand bytes) ──
                    case 0x3C: {
                        push(LevelCode.LEVEL_3);
                        pos += 11;
                        break;
                    }
                    // ── 0x3D: skipped (20 operand bytes) ──
                    case 0x3D: {
                        push(LevelCode.LEVEL_3);
                        pos += 20;
                        break;
                    }

                    // Ops without a case push LEVEL_2 and consume no operand bytes.
                    default:
                        push(LevelCode.LEVEL_2);
                        break;
                }
            }
        } catch (Throwable th) {
            push(LevelCode.LEVEL_2);
        }

        if (!subCall) {
            // The final value is taken from the top of the stack; a reference or range left there
            // is first turned into a value through CellEvaluator.
            Object result = pop();
            if (result instanceof CellAddress) {
                result = CellEvaluator.cellValue(model, ((CellAddress) result).start, ((CellAddress) result).end, ((CellAddress) result).line);
            } else if (result instanceof Bounds3D) {
                result = CellEvaluator.resolveRange(model, evalContext, (Bounds3D) result);
            }
            if (result instanceof DoubleHolder) {
                cell.valueType = 3;
                cell.numericValue = ((DoubleHolder) result).value;
                // NaN and infinite results are stored as the error code of LevelCode.LEVEL_5 with
                // valueType 4 instead of as a number.
                if (Double.isNaN(cell.numericValue) || Double.isInfinite(cell.numericValue)) {
                    cell.valueType = 4;
                    cell.numericValue = LevelCode.LEVEL_5.getCode();
                }
            } else if (result instanceof String) {
                // valueType 2 stores the index returned by model.lookupSheetIndex rather than the
                // text; the previous index is passed when the cell already held type 2, otherwise
                // -1.
                int prev = (cell.valueType == 2) ? (int) cell.numericValue : -1;
                cell.valueType = 2;
                cell.numericValue = model.lookupSheetIndex(prev, (String) result);
            } else if (result instanceof LevelCode) {
                cell.valueType = 4;
                cell.numericValue = (double)((LevelCode) result).getCode();
            } else if (result instanceof BoolValue) {
                cell.valueType = 5;
                // Booleans become 1 or 0 with valueType 5; a result of any other type falls
                // through to valueType 4 with code 15.
                cell.numericValue = ((BoolValue) result).value ? 1f : 0;
            } else {
                cell.valueType = 4;
                cell.numericValue = 15f;
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Circular reference detection
    // ──────────────────────────────────────────────────────────────────────

    private boolean isReachable(int startIdx, int targetIdx, CellRef target) {
        // Tells whether target's formula would close a cycle through entry startIdx, which
        // evaluateCell passes as an entry whose formula reads target. Walking the list after
        // startIdx, visited collects start and every later listed cell whose formula reads a
        // visited cell, so each visited cell depends on start through a chain. As soon as one such
        // cell is read by target's formula the answer is true. The walk stops after targetIdx,
        // which evaluateCell passes as the last listed cell target's formula reads.
        Vector visited = new Vector();
        Vector query = new Vector();
        CellRef start = new CellRef();
        loadCell(startIdx, start);
        visited.addElement(start);
        // Links decode as -link - 1, with Integer.MIN_VALUE left as the end marker.
        int nextIdx = (start.link != Integer.MIN_VALUE) ? -start.link - 1 : start.link;
        CellRef rec = new CellRef();
        while (nextIdx != Integer.MIN_VALUE) {
            loadCell(nextIdx, rec);
            int savedIdx = nextIdx;
            nextIdx = (rec.link != Integer.MIN_VALUE) ? -rec.link - 1 : rec.link;
            if (intersects(rec, model.getBytesAt(rec.formulaIndex), visited)) {
                query.removeAllElements();
                query.addElement(rec);
                if (intersects(target, model.getBytesAt(target.formulaIndex), query)) {
                    return true;
                }
                visited.addElement(rec);
                // rec now sits in visited, so a fresh record is needed before the next loadCell
                // overwrites it.
                rec = new CellRef();
            }
            if (savedIdx == targetIdx) {
                break;
            }
        }
        return false;
    }

    /**
     * Parses formula relative to cell's position and reports whether any referenced range contains
     * any target; an empty target list or a formula without references gives false. Through
     * parseRanges each call also overwrites cellState's position.
     */
    private boolean intersects(CellRef cell, byte[] formula, Vector targets) {
        boolean result = false;
        Vector refs = new Vector();
        int targetCount = targets.size();
        parseRanges(formula, cell.sheet, cell.row, cell.col, false, refs);
        int refCount = refs.size();
        for (int r = 0; r < refCount; r++) {
            Bounds3D range = (Bounds3D) refs.elementAt(r);
            for (int t = 0; t < targetCount; t++) {
                CellRef target = (CellRef) targets.elementAt(t);
                if (range.contains(target.sheet, target.row, target.col)) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Re-points cell's link at the first entry, walking from entryIdx, whose formula reads cell,
     * encoded as -(index+1), and stores the record; if no entry reads it the link stays 0. cell is
     * the only probe, so only direct readers are found.
     */
    private void markDependents(int entryIdx, CellRef cell) {
        CellRef cursor = new CellRef();
        Vector probeList = new Vector();
        probeList.addElement(cell);
        cell.link = 0;
        // After each entry that does not read cell, the header decodes cursor's link to reach the
        // next one, stopping at the end marker.
        for (; entryIdx != Integer.MIN_VALUE; entryIdx = (cursor.link != Integer.MIN_VALUE) ? -cursor.link - 1 : cursor.link) {
            loadCell(entryIdx, cursor);
            if (intersects(cursor, model.getBytesAt(cursor.formulaIndex), probeList)) {
                cell.link = -(entryIdx + 1);
                break;
            }
        }
        model.storeCell(cell);
    }

    // ──────────────────────────────────────────────────────────────────────
    // Phase 1: Build graph
    // ──────────────────────────────────────────────────────────────────────

    private boolean buildGraph() {
        // Phase 1: allocates an empty flag set per sheet and rebuilds the entry arrays from
        // scratch with every cell whose formulaIndex is non-negative, in the order the sheet
        // iterators return them. Returns true to go on, false when the progress callback asks to
        // stop at 10%. The arrays are not shrunk; slots beyond entryCount are ignored.
        boolean result = false;
        cellFlags = new IntSet[model.getSheetCount()];
        for (int i = 0; i < cellFlags.length; i++) {
            cellFlags[i] = new IntSet();
        }
        entryCount = 0;

        int sheetCount = model.getSheetCount();
        for (int s = 0; s < sheetCount; s++) {
            CellIterator st = model.createCellIterator(s, 0, 0);
            while (model.advanceIterator(st)) {
                if (st.cell.formulaIndex >= 0) {
                    addEntry(st.cell);
                }
            }
        }

        if (!progress.onUpdate(0, 0.1f)) {
            result = true;
        }
        return result;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Phase 2: Recalculate dependencies
    // ──────────────────────────────────────────────────────────────────────

    private boolean recalculate() {
        // Phase 2: for every entry, adds one to the link of each cell its formula references, once
        // per referring range, and stores the record. A formula whose own cell lies in one of its
        // ranges is marked with addComment and aborts the rebuild with CircularRefException. Large
        // ranges (kind 1 or 2) also flag their rows or columns in cellFlags, and their cell loops
        // are clamped to model.getWeight(s) for rows and model.getHeight(s) for columns. Returns
        // false when progress asks to stop.
        boolean result = false;
        dirtyCount = 0;

        for (int i = 0; i < entryCount; i++) {
            model.loadCell(sheetIds[i], rowIds[i], colIds[i], cellState);
            // dirtyCount ends equal to entryCount unless the phase stops early.
            dirtyCount++;
            collectRanges(cellState.formulaIndex, cellState.sheet, cellState.row, cellState.col, scratchRanges);
            for (int j = 0; j < scratchRanges.size(); j++) {
                Bounds3D range = (Bounds3D) scratchRanges.elementAt(j);
                if (range.contains(sheetIds[i], rowIds[i], colIds[i])) {
                    model.addComment(sheetIds[i], rowIds[i], colIds[i]);
                    throw new CircularRefException();
                }
                int kind = rangeKind(range);
                for (int s = range.minX; s <= range.maxX; s++) {
                    int maxRow, maxCol;
                    if (kind == 0) {
                        maxRow = range.maxY;
                        maxCol = range.maxZ;
                    } else {
                        maxRow = Math.min(range.maxY, model.getWeight(s));
                        maxCol = Math.min(range.maxZ, model.getHeight(s));
                    }
                    for (int rr = range.minY; rr <= maxRow; rr++) {
                        for (int cc = range.minZ; cc <= maxCol; cc++) {
                            // tryApplyEdit loads each referenced cell into cellState; the ranges
                            // were collected before, so reusing cellState here does not disturb
                            // the loop.
                            model.tryApplyEdit(s, rr, cc, false, cellState);
                            cellState.link++;
                            // Cells with a formula or a valueType other than 1 are stored with the
                            // raised count; a formula-less valueType 1 cell is written with
                            // setCellValue, and only when the range is kind 0.
                            if (cellState.valueType != 1 || cellState.formulaIndex >= 0) {
                                model.storeCell(cellState);
                            } else if (kind == 0) {
                                model.setCellValue(cellState);
                            }
                        }
                    }
                }
                if (kind == 1) {
                    for (int s = range.minX; s <= range.maxX; s++) {
                        for (int rr = range.minY; rr <= range.maxY; rr++) {
                            cellFlags[s].addPrimary(rr);
                        }
                    }
                } else if (kind == 2) {
                    for (int s = range.minX; s <= range.maxX; s++) {
                        for (int cc = range.minZ; cc <= range.maxZ; cc++) {
                            cellFlags[s].addSecondary((short) cc);
                        }
                    }
                }
            }
            // Progress moves from 10% to 40%: with 200 entries at i = 100, 100*30/200 + 10 = 25
            // gives 0.25, the integer division happening before /100.0f. A true return stops the
            // phase with false.
            if (progress.onUpdate(0, (i * 30 / entryCount + 10) / 100.0f)) {
                return result;
            }
        }

        result = true;
        return result;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Entry management
    // ──────────────────────────────────────────────────────────────────────

    private void addEntry(CellRef cell) {
        // Appends the cell's coordinates as a new entry, growing all three arrays together when
        // full; colIds.length serves as the capacity of all three. It does not check for
        // duplicates; updateCell calls indexOf before it.
        if (entryCount == colIds.length) {
            colIds = ArrayResizer.growShorts(colIds);
            sheetIds = ArrayResizer.growShorts(sheetIds);
            rowIds = ArrayResizer.growInts(rowIds);
        }
        sheetIds[entryCount] = (short) cell.sheet;
        rowIds[entryCount] = cell.row;
        colIds[entryCount] = (short) cell.col;
        entryCount++;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Phase 3: Topological ordering
    // ──────────────────────────────────────────────────────────────────────

    private boolean orderCells() {
        // Phase 3, a Kahn-style ordering. Each pass takes every entry whose link count is 0,
        // prepends it to the list held in firstDirty and lowers the count of every formula cell it
        // reads; passes alternate direction and repeat while one of them ordered something. A cell
        // whose count drops to 0 is taken later in the same pass or in the next. Since cells
        // nobody reads are taken first and each taken cell is prepended, the finished list runs
        // from read cells to the cells that read them.
        int dir = 0;
        int ordered = 0;
        boolean changed = false;
        boolean hasCycle = false;
        // Per-sheet limits are read once; range loops below are clamped to them.
        int[] weights = new int[model.getSheetCount()];
        int[] heights = new int[model.getSheetCount()];
        for (int s = 0; s < model.getSheetCount(); s++) {
            weights[s] = model.getWeight(s);
            heights[s] = model.getHeight(s);
        }

        firstDirty = Integer.MIN_VALUE;
        do {
            // dir alternates between forward (1) and backward (0) scans; the first pass runs
            // forward.
            dir = (dir == 0) ? 1 : 0;
            changed = false;
            hasCycle = false;
            for (int idx = (dir != 0) ? 0 : entryCount - 1;
                    (dir != 0) ? idx < entryCount : idx >= 0;
                    idx += (dir != 0) ? 1 : -1) {
                model.loadCell(sheetIds[idx], rowIds[idx], colIds[idx], cellState);
                if (cellState.link == 0) {
                    // No pending references left: link the cell into the ordered list
                    cellState.link = firstDirty;
                    firstDirty = -(idx + 1);
                    ordered++;
                    model.storeCell(cellState);
                    collectRanges(cellState.formulaIndex, cellState.sheet, cellState.row, cellState.col, scratchRanges);
                    for (int j = 0; j < scratchRanges.size(); j++) {
                        Bounds3D range = (Bounds3D) scratchRanges.elementAt(j);
                        for (int s = range.minX; s <= range.maxX; s++) {
                            int maxRow = Math.min(range.maxY, weights[s]);
                            int maxCol = Math.min(range.maxZ, heights[s]);
                            for (int rr = range.minY; rr <= maxRow; rr++) {
                                for (int cc = range.minZ; cc <= maxCol; cc++) {
                                    model.tryApplyEdit(s, rr, cc, false, cellState);
                                    // Only formula cells with a positive count are lowered;
                                    // constants keep their counts, and ordered cells, whose links
                                    // are negative, are left alone.
                                    if (cellState.formulaIndex >= 0 && cellState.link > 0) {
                                        cellState.link--;
                                        model.storeCell(cellState);
                                    }
                                }
                            }
                        }
                    }
                    // Progress runs from 40% to 70%; dirtyCount is non-zero here because at least
                    // one entry has been ordered.
                    if (progress.onUpdate(0, (ordered * 30 / dirtyCount + 40) / 100.0f)) {
                        return false;
                    }
                    changed = true;
                } else if (cellState.link >= 0) {
                    // A cell still holding a positive count cannot be taken now; if a pass orders
                    // nothing while such cells remain, they belong to or are read from a cycle.
                    hasCycle = true;
                }
            }
        } while (changed);

        // Every cell left with a positive count is marked with addComment before
        // CircularRefException is thrown.
        if (hasCycle) {
            for (int idx = 0; idx < entryCount; idx++) {
                model.loadCell(sheetIds[idx], rowIds[idx], colIds[idx], cellState);
                if (cellState.link > 0) {
                    model.addComment(sheetIds[idx], rowIds[idx], colIds[idx]);
                }
            }
            throw new CircularRefException();
        }
        // Decodes the head back to a plain index, e.g. -4 becomes 3.
        if (firstDirty != Integer.MIN_VALUE) {
            firstDirty = -firstDirty - 1;
        }
        return true;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Entry lookup
    // ──────────────────────────────────────────────────────────────────────

    private int indexOf(CellRef cell) {
        // Linear search over the entry arrays by coordinates; returns -1 when the cell is not an
        // entry.
        int idx = -1;
        for (int i = 0; i < entryCount; i++) {
            if (sheetIds[i] == cell.sheet && rowIds[i] == cell.row && colIds[i] == cell.col) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Phase 4: Verify cells
    // ──────────────────────────────────────────────────────────────────────

    private boolean verifyCells() {
        // Phase 4: walks the ordered list and, for each kind 0 range a formula reads, points every
        // cell there that has no list link (link >= 0) and is not flagged in cellFlags at that
        // formula's entry, as -(idx+1). Because the walk follows list order, each such cell ends
        // at the first listed formula that reads it, which is where recalcCell starts after that
        // cell changes. Listed formula cells already carry negative links and are not touched;
        // cells in large ranges are left to cellFlags.
        int idx = firstDirty;
        int nextIdx = firstDirty;
        int cellCount = 0;

        while (nextIdx != Integer.MIN_VALUE) {
            model.loadCell(sheetIds[idx], rowIds[idx], colIds[idx], cellState);
            // The next index is decoded before collectRanges and tryApplyEdit reuse cellState.
            if (cellState.link != Integer.MIN_VALUE) {
                nextIdx = -cellState.link - 1;
            } else {
                nextIdx = cellState.link;
            }
            collectRanges(cellState.formulaIndex, cellState.sheet, cellState.row, cellState.col, scratchRanges);
            for (int j = 0; j < scratchRanges.size(); j++) {
                Bounds3D range = (Bounds3D) scratchRanges.elementAt(j);
                if (rangeKind(range) != 0) continue; // large ranges are tracked in cellFlags
                for (int s = range.minX; s <= range.maxX; s++) {
                    for (int rr = range.minY; rr <= range.maxY; rr++) {
                        for (int cc = range.minZ; cc <= range.maxZ; cc++) {
                            model.tryApplyEdit(s, rr, cc, false, cellState);
                            if (cellState.link >= 0 && !cellFlags[s].containsAny(rr, cc)) {
                                cellState.link = -(idx + 1);
                                model.storeCell(cellState);
                            }
                        }
                    }
                }
            }
            cellCount++;
            // Progress runs from 70% to 100%; a true return stops with false.
            if (progress.onUpdate(0, (cellCount * 30 / dirtyCount + 70) / 100.0f)) {
                return false;
            }
            idx = nextIdx;
        }
        return true;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Pop
    // ──────────────────────────────────────────────────────────────────────

    private Object pop() {
        return stack[--stackSize];
    }

    // ──────────────────────────────────────────────────────────────────────
    // Public API: evaluateCell
    // ──────────────────────────────────────────────────────────────────────

    /**
     * Checks the formula at 'cell' against the ordered list.
     * Returns 1 when the formula refers to its own cell or would close a cycle,
     * 2 when the engine is not ready or a listed cell refers to 'cell',
     * otherwise 0.
     */
    public int evaluateCell(CellRef cell) {
        // The formula is first tested against its own cell. Otherwise the list is walked to find
        // lastMatch, the last listed cell the formula reads; with none the formula can sit
        // anywhere and the answer is 0. With one, the list is walked again up to lastMatch for
        // cells that read 'cell': lastMatch itself reading it is a two-cell cycle, and isReachable
        // checks longer chains.
        Vector probeList = new Vector();
        CellRef cursor = new CellRef();
        int mustBeAfter = firstDirty;
        int lastMatch = -1;
        int result;
        byte[] formulaBytes = model.getBytesAt(cell.formulaIndex);
        probeList.addElement(cell);

        // Check if formula directly refs itself
        if (intersects(cell, formulaBytes, probeList)) {
            result = 1;
        } else if (!ready) {
            result = 2; // engine not ready
        } else {
            // probeList holds the cursor object itself, so each loadCell into cursor changes what
            // intersects tests against.
            probeList.setElementAt(cursor, 0);

            // Find the last listed cell that the formula refers to
            while (mustBeAfter >= 0) {
                loadCell(mustBeAfter, cursor);
                // On a miss mustBeAfter takes lastMatch's value just before it is saved, so
                // lastMatch keeps its value; on a hit it becomes the current index. Example: list
                // 5, 2, 7 with the formula reading 5 and 7 ends with lastMatch 7.
                if (!intersects(cell, formulaBytes, probeList)) {
                    mustBeAfter = lastMatch;
                }
                int savedIdx = mustBeAfter;
                mustBeAfter = (cursor.link != Integer.MIN_VALUE)
                            ? -cursor.link - 1
                            : cursor.link;
                lastMatch = savedIdx;
            }

            if (lastMatch >= 0) {
                // Walk the list up to lastMatch and look for cells whose formulas refer to 'cell'
                int idx = firstDirty;
                result = 0;
                // From here the probe is the edited cell, so intersects asks whether each listed
                // formula reads it.
                probeList.setElementAt(cell, 0);
                while (idx >= 0) {
                    loadCell(idx, cursor);
                    if (intersects(cursor, model.getBytesAt(cursor.formulaIndex), probeList)) {
                        if (idx == lastMatch) {
                            return 1;
                        }
                        if (isReachable(idx, lastMatch, cell)) {
                            return 1;
                        }
                        // A cell up to lastMatch reads 'cell' without a cycle found; the answer is
                        // 2 unless a later entry closes one.
                        result = 2;
                    }
                    if (idx == lastMatch) {
                        return result;
                    }
                    idx = (cursor.link != Integer.MIN_VALUE)
                        ? -cursor.link - 1
                        : cursor.link;
                }
            } else {
                result = 0; // Valid
            }
        }

        return result;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Public API: recalcAll
    // ──────────────────────────────────────────────────────────────────────

    synchronized void recalcAll() {
        // Re-evaluates every listed formula in list order, so each runs after the cells it reads,
        // and writes the value back with setCellState. Phase 1 progress reports step / dirtyCount;
        // a stop request returns at once without the final 1.0 report. Any Throwable goes to
        // onError2, after which 1.0 is reported.
        if (!ready) return;

        int idx = firstDirty;
        int step = 0;
        try {
            DateFunctions.refreshCalendar();
            while (idx >= 0) {
                model.loadCell(sheetIds[idx], rowIds[idx], colIds[idx], cellState);
                runProgram(model.getBytesAt(cellState.formulaIndex), cellState, false);
                model.setCellState(cellState);
                // Decodes the link of the record just loaded to reach the next entry.
                idx = (cellState.link != Integer.MIN_VALUE)
                    ? -cellState.link - 1
                    : cellState.link;
                step++;
                if (dirtyCount > 0) {
                    if (progress.onUpdate(1, step * 1.0f / dirtyCount)) {
                        return;
                    }
                }
            }
        } catch (Throwable th) {
            progress.onError2(th);
        }
        progress.onUpdate(1, 1.0f);
    }

    // ──────────────────────────────────────────────────────────────────────
    // Public API: recalcCell
    // ──────────────────────────────────────────────────────────────────────

    public synchronized void recalcCell(int sheet, int row, int col) {
        // Recalculates after one cell changed. A cell in a flagged row or column may be read by a
        // large range that has no per-cell links, so the whole list is run. Otherwise a negative
        // link tells where to start: for a constant, the first formula reading it; for a formula,
        // its own entry. The rest of the list is run from there, which covers its dependents since
        // the list puts readers after what they read. A non-negative link returns without any
        // progress report.
        if (!ready) return;
        if (cellFlags[sheet].containsAny(row, col)) {
            recalcAll();
            return;
        }
        int idx;
        int step;
        try {
            DateFunctions.refreshCalendar();
            model.tryApplyEdit(sheet, row, col, false, cellState);
            // link < 0 also holds for the end marker: a constant whose link is Integer.MIN_VALUE
            // leaves idx at the marker, so nothing runs but 1.0 is still reported.
            if (cellState.link < 0) {
                if (cellState.formulaIndex < 0) {
                    // Constant: recalculate dependents of this cell
                    idx = (cellState.link != Integer.MIN_VALUE)
                        ? -cellState.link - 1
                        : cellState.link;
                    step = 0;
                } else {
                    // Formula: recalculate the formula and dependents
                    idx = indexOf(cellState);
                    step = 0;
                }
                while (idx != Integer.MIN_VALUE) {
                    model.loadCell(sheetIds[idx], rowIds[idx], colIds[idx], cellState);
                    runProgram(model.getBytesAt(cellState.formulaIndex), cellState, false);
                    model.setCellState(cellState);
                    idx = (cellState.link != Integer.MIN_VALUE)
                        ? -cellState.link - 1
                        : cellState.link;
                    step++;
                    if (dirtyCount > 0) {
                        if (progress.onUpdate(1, step * 1.0f / dirtyCount)) {
                            return;
                        }
                    }
                }
            } else {
                return;
            }
        } catch (Throwable e) {
            progress.onError2(e);
        }
        progress.onUpdate(1, 1.0f);
    }

    // ──────────────────────────────────────────────────────────────────────
    // Public API: rebuild
    // ──────────────────────────────────────────────────────────────────────

    /**
     * Rebuild the formula engine from scratch.
     * Clears stored errors, builds the dependency graph,
     * counts formula references, orders cells,
     * and links the ordered cells.
     */
    synchronized void rebuild(boolean propagate) {
        // ready becomes true only when every phase returns true; the && chain stops at the first
        // false, which comes only from a progress stop request, leaving ready false but firstDirty
        // as it was. On an exception the list is emptied and dirtyCount zeroed; propagate decides
        // whether it is thrown on, circular references as they are and others wrapped in
        // CalcException, or handed to onError2.
        ready = false;
        try {
            model.clearStoredErrors();
            if (!progress.onUpdate(0, 0.0f) && buildGraph() && recalculate() && orderCells() && verifyCells()) {
                ready = true;
            }
        } catch (CircularRefException ex) {
            firstDirty = Integer.MIN_VALUE;
            dirtyCount = 0;
            if (propagate) {
                throw ex;
            } else {
                progress.onError2(ex);
            }
        } catch (Throwable th) {
            firstDirty = Integer.MIN_VALUE;
            dirtyCount = 0;
            if (propagate) {
                throw new CalcException(th);
            } else {
                progress.onError2(th);
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Public API: entry queries
    // ──────────────────────────────────────────────────────────────────────

    public synchronized int getEntryCount() {
        return entryCount;
    }

    /** Links the cell to the first listed formula that refers to it */
    public void markDirty(CellRef cell) {
        // Searches from the head, so the whole list is considered; the record is stored whether or
        // not a reader was found.
        markDependents(firstDirty, cell);
    }

    /** Whether the cell's row or column is flagged by a large referenced range */
    public synchronized boolean isCellValid(int sheet, int row, int col) {
        // && binds tighter than ?:, so the set is consulted only when the engine is ready and
        // cellFlags exists; otherwise the answer is false.
        return ready && cellFlags != null ? cellFlags[sheet].containsAny(row, col) : false;
    }

    // ──────────────────────────────────────────────────────────────────────
    // Public API: removeCell
    // ──────────────────────────────────────────────────────────────────────

    public synchronized void removeCell(CellRef cell) {
        // Unlinks the entry at cell's position from the ordered list. The walk tracks the
        // predecessor so its link can be redirected to the removed entry's successor; removing the
        // head moves firstDirty instead. The entry's record, and each formula-less cell of a kind
        // 0 range it read whose link named this entry, are re-pointed with markDependents at their
        // first reader from the successor on, or 0. The entry keeps its slot in the coordinate
        // arrays, and a cell not found in the list changes nothing.
        int idx = firstDirty;
        int prevIdx = -1;
        CellRef check = new CellRef();
        while (idx >= 0) {
            if (sheetIds[idx] == cell.sheet && rowIds[idx] == cell.row && colIds[idx] == cell.col) {
                break;
            }
            model.loadCell(sheetIds[idx], rowIds[idx], colIds[idx], check);
            int nextIdx = (check.link != Integer.MIN_VALUE) ? -check.link - 1 : check.link;
            prevIdx = idx;
            idx = nextIdx;
        }
        if (idx >= 0) {
            model.loadCell(sheetIds[idx], rowIds[idx], colIds[idx], check);
            // The successor is decoded from the caller's cell record, not from the stored one in
            // check.
            int nextIdx = (cell.link != Integer.MIN_VALUE) ? -cell.link - 1 : Integer.MIN_VALUE;
            markDependents(nextIdx, check);
            if (prevIdx < 0) {
                firstDirty = nextIdx;
            } else {
                loadCell(prevIdx, check);
                // Re-encodes the successor into the predecessor's link, or ends the list there
                // when there is none.
                check.link = (nextIdx >= 0) ? -(nextIdx + 1) : Integer.MIN_VALUE;
                model.storeCell(check);
            }
            int idxRef = -(idx + 1);
            check = new CellRef();
            collectRanges(cell.formulaIndex, cell.sheet, cell.row, cell.col, scratchRanges);
            int rangeCount = scratchRanges.size();
            for (int j = 0; j < rangeCount; j++) {
                Bounds3D range = (Bounds3D) scratchRanges.elementAt(j);
                if (rangeKind(range) != 0) continue;
                for (int s = range.minX; s <= range.maxX; s++) {
                    for (int rr = range.minY; rr <= range.maxY; rr++) {
                        for (int cc = range.minZ; cc <= range.maxZ; cc++) {
                            model.tryApplyEdit(s, rr, cc, false, check);
                            // Only constants that pointed at this entry and are tracked per cell
                            // need a new first reader.
                            if (check.formulaIndex < 0 && check.link == idxRef && !cellFlags[s].containsAny(rr, cc)) {
                                markDependents(nextIdx, check);
                            }
                        }
                    }
                }
            }
            // dirtyCount never goes below 0.
            dirtyCount--;
            if (dirtyCount < 0) dirtyCount = 0;
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Public API: updateCell
    // ──────────────────────────────────────────────────────────────────────

    public synchronized void updateCell(CellRef cell) {
        // Links a formula cell into the list after its formula was set, without a rebuild, adding
        // an entry when the cell has none. It goes right after the last listed cell any of its
        // ranges contain, so it follows everything it reads; if it reads no listed cell it becomes
        // the new head. Large ranges flag rows or columns in cellFlags, and each formula-less cell
        // of a small range is re-pointed at its first reader, which can now be this cell.
        // dirtyCount grows by one on every call.
        int idx = firstDirty;
        int entryIdx = indexOf(cell);
        Vector refList = new Vector();
        CellRef check = new CellRef();
        if (entryIdx < 0) {
            entryIdx = entryCount;
            addEntry(cell);
        }
        collectRanges(cell.formulaIndex, cell.sheet, cell.row, cell.col, refList);
        int refCount;
        int existingIdx;
        if (refList.size() > 0) {
            refCount = refList.size();
            existingIdx = -1;
            // The inner break only leaves the range loop and the walk goes on, so existingIdx ends
            // as the last match in list order. Example: list 4, 9, 1 with the ranges containing 4
            // and 1 gives existingIdx 1.
            while (idx != Integer.MIN_VALUE) {
                loadCell(idx, check);
                for (int j = 0; j < refCount; j++) {
                    Bounds3D range = (Bounds3D) refList.elementAt(j);
                    if (range.contains(check.sheet, check.row, check.col)) {
                        existingIdx = idx;
                        break;
                    }
                }
                idx = (check.link != Integer.MIN_VALUE) ? -check.link - 1 : check.link;
            }
        } else {
            refCount = 0;
            existingIdx = -1;
        }
        if (existingIdx < 0) {
            // Prepend: the old head is encoded into cell.link and the new entry index becomes the
            // plain head.
            cell.link = (firstDirty != Integer.MIN_VALUE) ? -(firstDirty + 1) : firstDirty;
            firstDirty = entryIdx;
        } else {
            loadCell(existingIdx, check);
            // Insert after existingIdx: cell takes over its successor link and existingIdx now
            // names cell.
            cell.link = check.link;
            check.link = -(entryIdx + 1);
            model.storeCell(check);
        }
        model.storeCell(cell);
        for (int j = 0; j < refCount; j++) {
            Bounds3D range = (Bounds3D) refList.elementAt(j);
            int kind = rangeKind(range);
            if (kind == 1) {
                for (int s = range.minX; s <= range.maxX; s++) {
                    for (int rr = range.minY; rr <= range.maxY; rr++) {
                        cellFlags[s].addPrimary(rr);
                    }
                }
            } else if (kind == 2) {
                for (int s = range.minX; s <= range.maxX; s++) {
                    for (int cc = range.minZ; cc <= range.maxZ; cc++) {
                        cellFlags[s].addSecondary((short) cc);
                    }
                }
            } else {
                for (int s = range.minX; s <= range.maxX; s++) {
                    for (int rr = range.minY; rr <= range.maxY; rr++) {
                        for (int cc = range.minZ; cc <= range.maxZ; cc++) {
                            model.tryApplyEdit(s, rr, cc, false, check);
                            if (check.formulaIndex < 0) {
                                // A formula-less valueType 1 cell is first written with
                                // setCellValue, then linked like any other constant.
                                if (check.valueType == 1) {
                                    model.setCellValue(check);
                                }
                                markDependents(firstDirty, check);
                            }
                        }
                    }
                }
            }
        }
        dirtyCount++;
    }
}
