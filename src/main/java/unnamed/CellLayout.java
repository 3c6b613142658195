/*
 * Maps cell and sheet coordinates through a list of StructureChange records, converts between a
 * rectangle and anchor cells with offsets in steps of 15, and builds a table of format strings
 * keyed by integer codes. A change of kind 0 or 1 inserts or removes first-coordinate (sheet)
 * positions. Kinds 2 and 3 insert or remove along the axis that fitCells walks as rows, and kinds
 * 4 and 5 along the column axis, each only on the sheet the change names. WorkbookModel.saveState
 * and loadState bound those two axes. The mapping helpers share one static scratch point, so each
 * call overwrites the previous one. initCharTable must fill the string table before setCharEntry,
 * findOrCreateIndex or remapIndices add to it, because a string's index is its position in the
 * codes vector.
 */
package unnamed;

import java.util.Vector;

public class CellLayout implements FormatStrings {

    /**
     * Shared by mapYGivenX, mapXOnly and mapYOnly, each of which overwrites all three fields
     * before passing it to transformPoint.
     */
    private static CellAddress scratch = new CellAddress();

    /**
     * Maps a row on sheet x through the changes and returns the new row, or -1 if the sheet or the
     * row was removed or the row ends at or past saveState.
     */
    public static int mapYGivenX(int x, int y, Vector changes) {
        scratch.start = x;
        scratch.end = y;
        // Line is -1, so kind 4 and 5 changes with a non-negative start never move it, and it
        // passes the loadState test at the end of transformPoint.
        scratch.line = -1;
        return transformPoint(scratch, changes) ? scratch.end : -1;
    }

    /**
     * Only the sheet index is mapped, since end and line are -1; the result is the shifted sheet,
     * or -1 if a kind 1 change removed it.
     */
    public static int mapXOnly(int x, Vector changes) {
        scratch.start = x;
        scratch.end = -1;
        scratch.line = -1;
        return transformPoint(scratch, changes) ? scratch.start : -1;
    }

    /**
     * Returns the index of the range labelled name, appending a new RangeInfo at index sheetCount
     * when no label matches; an existing entry is returned as it is, without its fields being
     * updated.
     */
    public static int findOrAddEntry(WorkbookModel model, int start, int rowSpan, int colSpan, String name) {
        int typeCode;
        // Start values 1, 2 and 3 give type codes 0, 1 and 2, and any other value, including 0 or
        // a negative number, gives 3.
        switch (start) {
            case 1:  typeCode = 0; break;
            case 2:  typeCode = 1; break;
            case 3:  typeCode = 2; break;
            default: typeCode = 3; break;
        }

        int idx = 0;
        // Only the first sheetCount entries are searched, using an exact, case-sensitive match on
        // label.
        while (idx < model.sheetCount && !model.ranges[idx].label.equals(name)) {
            ++idx;
        }

        // When the search ran off the end, idx equals sheetCount, which is the slot the new entry
        // is filled in at before the count grows by one.
        if (idx == model.sheetCount) {
            model.ranges = (RangeInfo[]) ArrayUtils.append(model.ranges, new RangeInfo(), true);
            model.ranges[idx].firstRow = start;
            model.ranges[idx].firstCol = rowSpan;
            model.ranges[idx].lastRow = colSpan;
            model.ranges[idx].lastCol = typeCode;
            model.ranges[idx].label = name;
            ++model.sheetCount;
        }

        return idx;
    }

    /**
     * Turns a format code into its index in codes, appending the standard string for that code
     * when it is not yet present; a negative code stays -1.
     */
    private static int findOrCreateIndex(WorkbookModel model, int code, IntVector codes, IntVector flags) {
        if (code < 0) return -1;

        for (int i = 0; i < codes.size(); ++i) {
            if (codes.elementAt(i) == code) return i;
        }

        // If addStandardChars finds no text for the code, it adds nothing and returns 0, so an
        // unknown code maps to index 0.
        return addStandardChars(model, code, codes, flags);
    }

    /**
     * Allocates colorCount + 58 ints and writes the same 58 constants twice, starting at 0 and at
     * colorCount. For colorCount 64 the blocks fill 0..57 and 64..121, and 58..63 stay 0. For
     * colorCount 8 the second block rewrites 8..65 over the tail of the first.
     */
    public static void initPalette(WorkbookModel model, int colorCount) {
        model.maxRowHint = colorCount + 58;
        model.rowHeights = new int[model.maxRowHint];

        // The first block starts at 0, the second one at colorCount
        for (int block = 0; block < 2; ++block) {
            // A colorCount of 0 makes both passes write the same slots.
            int base = colorCount * block;
            model.rowHeights[base + 0]  = 0;
            model.rowHeights[base + 1]  = 16777215;
            model.rowHeights[base + 2]  = 16711680;
            model.rowHeights[base + 3]  = 65280;
            model.rowHeights[base + 4]  = 255;
            model.rowHeights[base + 5]  = 16776960;
            model.rowHeights[base + 6]  = 16711935;
            model.rowHeights[base + 7]  = 65535;
            model.rowHeights[base + 8]  = 8388608;
            model.rowHeights[base + 9]  = 32768;
            model.rowHeights[base + 10] = 128;
            model.rowHeights[base + 11] = 8421376;
            model.rowHeights[base + 12] = 8388736;
            model.rowHeights[base + 13] = 32896;
            model.rowHeights[base + 14] = 12632256;
            model.rowHeights[base + 15] = 8421504;
            model.rowHeights[base + 16] = 10066431;
            model.rowHeights[base + 17] = 10040166;
            model.rowHeights[base + 18] = 16777164;
            model.rowHeights[base + 19] = 13434879;
            model.rowHeights[base + 20] = 6684774;
            model.rowHeights[base + 21] = 16744576;
            model.rowHeights[base + 22] = 26316;
            model.rowHeights[base + 23] = 13421823;
            model.rowHeights[base + 24] = 128;
            model.rowHeights[base + 25] = 16711935;
            model.rowHeights[base + 26] = 16776960;
            model.rowHeights[base + 27] = 65535;
            model.rowHeights[base + 28] = 8388736;
            model.rowHeights[base + 29] = 8388608;
            model.rowHeights[base + 30] = 32896;
            model.rowHeights[base + 31] = 255;
            model.rowHeights[base + 32] = 52479;
            model.rowHeights[base + 33] = 13434879;
            model.rowHeights[base + 34] = 13434828;
            model.rowHeights[base + 35] = 16777113;
            model.rowHeights[base + 36] = 10079487;
            model.rowHeights[base + 37] = 16751052;
            model.rowHeights[base + 38] = 13408767;
            model.rowHeights[base + 39] = 16764057;
            model.rowHeights[base + 40] = 3368703;
            model.rowHeights[base + 41] = 3394764;
            model.rowHeights[base + 42] = 10079232;
            model.rowHeights[base + 43] = 16763904;
            model.rowHeights[base + 44] = 16750848;
            model.rowHeights[base + 45] = 16737792;
            model.rowHeights[base + 46] = 6710937;
            model.rowHeights[base + 47] = 9868950;
            model.rowHeights[base + 48] = 13158;
            model.rowHeights[base + 49] = 3381606;
            model.rowHeights[base + 50] = 13056;
            model.rowHeights[base + 51] = 3355392;
            model.rowHeights[base + 52] = 10040064;
            model.rowHeights[base + 53] = 10040166;
            model.rowHeights[base + 54] = 3355545;
            model.rowHeights[base + 55] = 3355443;
            model.rowHeights[base + 56] = 0;
            model.rowHeights[base + 57] = 16777215;
        }
    }

    /**
     * Stores text for a code and marks its flag 1. A code from 0 to 48 that is already in codes
     * reuses its slot, and any other code, including 49 and negatives, always gets a new slot,
     * even if it is already present.
     */
    public static void setCharEntry(WorkbookModel model, int code, String text, IntVector codes, IntVector flags) {
        int idx = -1;

        if (code >= 0 && code < 49) {
            int n = codes.size();
            for (int i = 0; i < n; ++i) {
                if (codes.elementAt(i) == code) {
                    // Flag 1 marks a string set here, while addStandardChars adds with flag 0;
                    // fillCharNames replaces only slots whose flag is 0.
                    flags.setElementAt(1, i);
                    idx = i;
                    break;
                }
            }
        }

        if (idx == -1) {
            ++model.stringCount;
            // The count is raised before the capacity check, so for example a 36-row array holding
            // 36 strings grows when the 37th is added.
            if (model.stringCount > model.strings.length) {
                model.strings = ArrayResizer.growCharRows(model.strings);
            }
            codes.add(code);
            flags.add(1);
            // The new slot is the last one, matching the positions just appended to codes and
            // flags.
            idx = model.stringCount - 1;
        }

        model.strings[idx] = text.toCharArray();
    }

    /**
     * Fills the model with 36 built-in format strings in a fixed order, so the string at index i
     * belongs to codes.elementAt(i). It expects stringCount to be 0 on entry; otherwise the 36
     * writes run past the 36-row array.
     */
    public static void initCharTable(WorkbookModel model, IntVector codes, IntVector flags) {
        char[][] f = BuiltinFormatTable.digitSets;

        // The 36 entries below fill this array exactly; later additions go through
        // ArrayResizer.growCharRows.
        model.strings = new char[36][];

        // Codes 23 to 36 are left out here and only arrive later through findOrCreateIndex.
        codes.add(0);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[0]);

        codes.add(1);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[1]);

        codes.add(2);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[2]);

        codes.add(3);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[3]);

        codes.add(4);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[4]);

        // Codes 37 to 40 take their text from patterns 11 to 14, codes 5 to 8 from 0 to 3, 14 to
        // 17 from 4 to 7, 20 to 22 from 8 to 10, and 41 to 44 from 15 to 18. The rest come from
        // FormatStrings.formatCodes.
        codes.add(37);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[11]);

        codes.add(38);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[12]);

        codes.add(39);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[13]);

        codes.add(40);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[14]);

        codes.add(5);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[0]);

        codes.add(6);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[1]);

        codes.add(7);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[2]);

        codes.add(8);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[3]);

        codes.add(9);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[9]);

        codes.add(10);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[10]);

        codes.add(11);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[11]);

        codes.add(48);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[48]);

        codes.add(12);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[12]);

        codes.add(13);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[13]);

        codes.add(14);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[4]);

        codes.add(15);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[5]);

        codes.add(16);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[6]);

        codes.add(17);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[7]);

        codes.add(18);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[18]);

        codes.add(19);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[19]);

        codes.add(20);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[8]);

        codes.add(21);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[9]);

        codes.add(22);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[10]);

        codes.add(45);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[45]);

        codes.add(47);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[47]);

        codes.add(49);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[49]);

        codes.add(46);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(FormatStrings.formatCodes[46]);

        codes.add(42);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[16]);

        codes.add(41);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[15]);

        codes.add(44);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[18]);

        codes.add(43);
        model.strings[model.stringCount++] = ArrayUtils.copyChars(f[17]);

        // Makes flags as long as codes, so each initial string has a flag entry at the same index.
        flags.setSize(codes.size());
    }

    /**
     * Moves the rectangle by as many cells as the anchor row and column shifted under the changes,
     * then recomputes its cells. Nothing happens if either mapping returns -1.
     */
    public static void layoutCell(FrameInfo frame, SizedRect rect, int sheet, int row, int column, FormatOptions options,
            boolean applyChanges, boolean fromCells, Vector changes) {
        // The row travels in the end field, which kind 2 and 3 changes move, and the column
        // travels in the line field, which kind 4 and 5 changes move.
        int mapY = mapYGivenX(sheet, row, changes);
        int mapX = mapYOnly(sheet, column, changes);

        if (mapY != -1 && mapX != -1) {
            adjustCellRange(frame, rect, sheet, options, applyChanges, fromCells, changes);
            // The shift is counted in whole cells at the minimum size. For example, column 4
            // mapped to 6 with minWidth 100 adds 200, and the result is never below 30.
            rect.x = Math.max(30, rect.x + (mapX - column) * options.minWidth);
            rect.y = Math.max(30, rect.y + (mapY - row) * options.minHeight);
            fitCells(options, rect, frame);
        }
    }

    /**
     * Places a fixed 1920 by 1110 rectangle just past column and above row: widths are summed
     * through column + 1, heights through row, and each coordinate is floored at 30.
     */
    public static void computeBounds(FormatOptions options, int row, int column, SizedRect rect) {
        int w = PlexUtils.sumScaledWidths(options.widthAttr, options.widthStream, 0, column + 1, 1.0F, Integer.MAX_VALUE);
        int h = RowFormatPlexUtil.sumVisibleHeights(options.heightAttr, options.heightStream, 0, row, 1.0F);
        rect.x = Math.max(30, w + 225);
        rect.y = Math.max(30, h - 150);
        rect.width = 1920;
        rect.height = 1110;
    }

    /**
     * Converts the frame's anchor cells and offsets back into a rectangle. Each edge is the summed
     * size of the cells before it plus the offset times 15, capped at that cell's own size. For
     * example, an offset of 4 in a 45-unit row adds min(60, 45) = 45.
     */
    public static void computeGridSizes(FormatOptions options, FrameInfo frame, SizedRect rect) {
        // A hidden row counts as 0, so its offset adds nothing; otherwise the getXfIndex value
        // serves as the row's size, as it does in fitCells.
        int topHeight   = RowFormatPlexUtil.isRowHidden(options.heightAttr, options.heightStream, frame.firstRow) ? 0
                : RowFormatPlexUtil.getXfIndex(options.heightAttr, options.heightStream, frame.firstRow);
        int bottomHeight = RowFormatPlexUtil.isRowHidden(options.heightAttr, options.heightStream, frame.lastRow) ? 0
                : RowFormatPlexUtil.getXfIndex(options.heightAttr, options.heightStream, frame.lastRow);
        // A column whose run type is not 0 counts as 0 wide, so its offset adds nothing.
        int leftWidth   = PlexUtils.getRunType(options.widthAttr, options.widthStream, frame.firstCol) != 0 ? 0
                : PlexUtils.readEntryValue(options.widthAttr, options.widthStream, frame.firstCol);
        int rightWidth  = PlexUtils.getRunType(options.widthAttr, options.widthStream, frame.lastCol) != 0 ? 0
                : PlexUtils.readEntryValue(options.widthAttr, options.widthStream, frame.lastCol);

        rect.y = RowFormatPlexUtil.sumVisibleHeights(options.heightAttr, options.heightStream, 0, frame.firstRow, 1.0F);
        rect.y += Math.min(frame.firstRowOffset * 15, topHeight);

        // Height is the distance from the top edge to the bottom edge, both measured from row 0,
        // so it does not depend on the rows in between being visible.
        rect.height = RowFormatPlexUtil.sumVisibleHeights(options.heightAttr, options.heightStream, 0, frame.lastRow, 1.0F)
                + Math.min(frame.lastRowOffset * 15, bottomHeight) - rect.y;

        rect.x = PlexUtils.sumScaledWidths(options.widthAttr, options.widthStream, 0, frame.firstCol, 1.0F, Integer.MAX_VALUE);
        rect.x += Math.min(frame.firstColOffset * 15, leftWidth);

        rect.width = PlexUtils.sumScaledWidths(options.widthAttr, options.widthStream, 0, frame.lastCol, 1.0F, Integer.MAX_VALUE)
                + Math.min(frame.lastColOffset * 15, rightWidth) - rect.x;
    }

    /**
     * Pulls the rectangle back inside limits set 200 units short of the total width of loadState
     * columns and the total height of saveState rows.
     */
    private static void clampToScreen(FormatOptions options, SizedRect rect) {
        int entryYStartAbs = PlexUtils.sumScaledWidths(options.widthAttr, options.widthStream, 0, WorkbookModel.loadState, 1.0F, Integer.MAX_VALUE) - 200;
        int footerYStartAbs = RowFormatPlexUtil.sumVisibleHeights(options.heightAttr, options.heightStream, 0, WorkbookModel.saveState, 1.0F) - 200;

        // A rectangle that overhangs the limit is moved, not shrunk. For example, with a limit of
        // 1000, x 900 and width 300 become x 700.
        if (rect.x + rect.width > entryYStartAbs) rect.x = entryYStartAbs - rect.width;
        if (rect.x < 0) {
            rect.x = 0;
            // Only when moving it pushed the start below 0 is it pinned at 0 and the size capped
            // at the limit. A width of 1200 under a 1000 limit becomes x 0 and width 1000.
            if (rect.x + rect.width > entryYStartAbs) rect.width = Math.max(0, entryYStartAbs);
        }

        if (rect.y + rect.height > footerYStartAbs) rect.y = footerYStartAbs - rect.height;
        if (rect.y < 0) {
            rect.y = 0;
            if (rect.y + rect.height > footerYStartAbs) rect.height = Math.max(0, footerYStartAbs);
        }
    }

    /**
     * Finds the first and last cells the rectangle covers and stores them, with offsets in steps
     * of 15, in frame. It then moves rect.x and rect.y to the rounded anchor positions, leaving
     * the width and height as they were.
     */
    public static void fitCells(FormatOptions options, SizedRect rect, FrameInfo frame) {
        int startRow = 0; int top = 0; int left = 0;

        // A negative origin is clamped first, because the walks below measure distance from row 0
        // and column 0.
        if (rect.x < 0 || rect.y < 0) clampToScreen(options, rect);

        int run = 0; int dy = 0; int dx = 0;

        // Rows: find the first and last row covered by the rectangle, retrying once after clamping
        int edge;
        for (int attempt = 0; attempt < 2; ++attempt) {
            for (edge = 0; edge < 2; ++edge) {
                // The top edge starts a fresh walk from row 0. The bottom edge continues from
                // where the top edge stopped, with dy already set to the rounded offset.
                if (edge == 0) { run = 0; startRow = 0; dy = rect.y; }
                else           { dy += rect.height; }

                while (startRow < WorkbookModel.saveState) {
                    int outlineLevel   = RowFormatPlexUtil.getOutlineLevel(options.heightAttr, options.heightStream, startRow);
                    int heightMinusFx  = RowFormatPlexUtil.getXfIndex(options.heightAttr, options.heightStream, startRow);
                    // The runs in heightAttr hold rows of equal size. A run whose outline value
                    // has bit 0x20 set, or whose size is 0, is jumped over whole, using the next
                    // run's start row.
                    if ((outlineLevel & 0x20) != 0 || heightMinusFx == 0) {
                        startRow = options.heightAttr.elementAt(++run);
                        continue;
                    }
                    // The remaining distance ends inside this row, so startRow is the covering row
                    // and dy the distance into it.
                    if (heightMinusFx > dy) break;

                    // Steps over as many whole rows as fit, capped at the rows left in this run.
                    // For example, dy 700 in a run of 300-unit rows 0..9 moves 2 rows and leaves
                    // dy 100.
                    int count = dy / heightMinusFx;
                    int heightMinusFx2 = options.heightAttr.elementAt(run + 1);
                    if (count >= heightMinusFx2 - startRow) {
                        count = heightMinusFx2 - startRow;
                        ++run;
                    }
                    dy -= heightMinusFx * count;
                    startRow += count;
                }

                if (edge == 0) {
                    frame.firstRow = startRow;
                    // Rounds the distance into the row to the nearest step of 15, so 100 becomes
                    // 7.
                    frame.firstRowOffset = (int) ((float) dy / 15.0F + 0.5F);
                    // Adds the rounding difference to the origin. With dy 100 and offset 7, top
                    // becomes rect.y + 5, because the edge moved to 105.
                    top = rect.y - dy + frame.firstRowOffset * 15;
                    // The bottom walk starts from the rounded offset, so the rectangle height is
                    // measured from the snapped top edge.
                    dy = frame.firstRowOffset * 15;
                } else {
                    frame.lastRow = startRow;
                    frame.lastRowOffset = (int) ((float) dy / 15.0F + 0.5F);
                }
            }
            // Reaching saveState means the bottom edge fell past the last row. The first time this
            // happens the rectangle is clamped and measured again; the second time both row
            // anchors become 0.
            if (startRow != WorkbookModel.saveState) break;
            if (attempt == 0) {
                clampToScreen(options, rect);
            } else {
                frame.firstRow = 0;
                frame.lastRow = 0;
            }
        }

        // Columns: same search along the horizontal axis
        startRow = 0;
        int attempt;
        for (attempt = 0; attempt < 2; ++attempt) {
            for (edge = 0; edge < 2; ++edge) {
                if (edge == 0) { run = 0; startRow = 0; dx = rect.x; }
                else           { dx += rect.width; }

                while (startRow < WorkbookModel.loadState) {
                    int funcOrFlags   = PlexUtils.readFlagValue(options.widthAttr, options.widthStream, startRow);
                    int trackOfDx   = PlexUtils.readEntryValue(options.widthAttr, options.widthStream, startRow);
                    // Bit 1 of the flag value, or a width of 0, marks a column run that is jumped
                    // over whole.
                    if ((funcOrFlags & 1) != 0 || trackOfDx == 0) {
                        startRow = options.widthAttr.elementAt(++run);
                        continue;
                    }
                    if (trackOfDx > dx) break;

                    int count = dx / trackOfDx;
                    int nextStart = options.widthAttr.elementAt(run + 1);
                    if (count >= nextStart - startRow) {
                        count = nextStart - startRow;
                        ++run;
                    }
                    dx -= trackOfDx * count;
                    startRow += count;
                }

                if (edge == 0) {
                    frame.firstCol = startRow;
                    frame.firstColOffset = (int) ((float) dx / 15.0F + 0.5F);
                    // Same snapping as for the top edge: left is the origin moved by the
                    // difference between the rounded offset and the exact one.
                    left = rect.x - dx + frame.firstColOffset * 15;
                    dx = frame.firstColOffset * 15;
                } else {
                    frame.lastCol = startRow;
                    frame.lastColOffset = (int) ((float) dx / 15.0F + 0.5F);
                }
            }
            // Reaching loadState means the right edge fell past the last column, with the same
            // clamp-then-reset handling as for rows.
            if (startRow != WorkbookModel.loadState) break;
            if (attempt == 0) {
                clampToScreen(options, rect);
            } else {
                frame.firstCol = 0;
                frame.lastCol = 0;
            }
        }

        // Writes the snapped origin back; when clamping ran, this also replaces the clamped
        // position.
        rect.x = left;
        rect.y = top;
    }

    /**
     * Replaces the text of built-in codes with the matching digitSets entry, for each table code
     * present in pageCodes.
     */
    public static void fillCharNames(char[][] target, IntVector pageCodes, IntVector bSepCodes) {
        // BuiltinFormatTable.calendarIdTable has 59 entries. A negative code has no table slot and is skipped.
        for (int i = 0; i < 59; ++i) {
            int code = BuiltinFormatTable.calendarIdTable[i];
            if (code < 0) continue;

            // indexOf finds the first slot holding the code, so any later duplicate is left
            // unchanged.
            int idx = pageCodes.indexOf(code);
            // A flag of 0 marks a string that setCharEntry never set, so text from setCharEntry is
            // kept, and a flag vector shorter than the slot index skips it.
            if (idx >= 0 && idx < bSepCodes.size() && bSepCodes.elementAt(idx) == 0) {
                target[idx] = ArrayUtils.copyChars(BuiltinFormatTable.digitSets[i]);
            }
        }
    }

    /**
     * Moves a cell range on sheet seg through the rules. It returns false and leaves rect
     * untouched if the sheet or the whole range was deleted. Otherwise it writes the moved range
     * back and reports whether it starts inside the limits.
     */
    public static boolean clipRectangle(int seg, CellRange rect, Vector rules) {
        boolean isValid = false;
        int count   = rules.size();
        int startX  = rect.getMinX();
        // Ends are made exclusive by adding 1, so an insertion at the last cell moves the end as
        // well.
        int endX    = rect.getMaxX() + 1;
        int startY  = rect.getMinY();
        int endY    = rect.getMaxY() + 1;

        for (int i = 0; i < count; ++i) {
            StructureChange rule = (StructureChange) rules.elementAt(i);

            switch (rule.kind) {
                case 0:
                    // Inserting sheets at or before seg moves it up by the count.
                    if (seg >= rule.start) seg += rule.count;
                    break;

                case 1:
                    // The early returns hand back isValid, still false.
                    if (seg >= rule.start && seg < rule.start + rule.count) return isValid;
                    if (seg >= rule.start + rule.count) seg -= rule.count;
                    break;

                case 2:
                    if (seg == rule.sheet) {
                        if (startX >= rule.start) startX += rule.count;
                        if (endX  >= rule.start)  endX  += rule.count;
                    }
                    break;

                case 3:
                    if (seg == rule.sheet) {
                        // The range is dropped only if the deleted band covers it completely.
                        if (startX >= rule.start && endX <= rule.start + rule.count) return isValid;
                        // A start inside the deleted band snaps to the band's start. With X from 5
                        // to 10 and a deletion of 4 from 3, the start becomes 3 and the end 6.
                        if (startX > rule.start) startX -= Math.min(startX - rule.start, rule.count);
                        if (endX  > rule.start)  endX  -= Math.min(endX  - rule.start, rule.count);
                    }
                    break;

                case 4:
                    if (seg == rule.sheet) {
                        if (startY >= rule.start) startY += rule.count;
                        if (endY  >= rule.start)  endY  += rule.count;
                    }
                    break;

                case 5:
                    if (seg == rule.sheet) {
                        if (startY >= rule.start && endY <= rule.start + rule.count) return isValid;
                        if (startY > rule.start) startY -= Math.min(startY - rule.start, rule.count);
                        if (endY  > rule.start)  endY  -= Math.min(endY  - rule.start, rule.count);
                    }
                    break;
            }
        }

        // The X axis, moved by kinds 2 and 3, is capped at saveState and the Y axis at loadState.
        int clampedEndX = endX > WorkbookModel.saveState ? WorkbookModel.saveState : endX;
        int clampedEndY = endY > WorkbookModel.loadState  ? WorkbookModel.loadState  : endY;

        rect.x = startX;
        // Size is stored as last minus first, so an unchanged range from 2 to 5 keeps x 2 and
        // width 3.
        rect.width = clampedEndX - startX - 1;
        rect.y = startY;
        rect.height = clampedEndY - startY - 1;
        // A range with a start at or past its limit is written back but reported as false.
        isValid = startX < WorkbookModel.saveState && startY < WorkbookModel.loadState;

        return isValid;
    }

    // Applies the recorded insertions and deletions to the point; false if the point was deleted or is out of range
    public static boolean transformPoint(CellAddress coords, Vector changes) {
        boolean valid = false;
        int outlineLevel   = changes.size();

        for (int h = 0; h < outlineLevel; ++h) {
            StructureChange info = (StructureChange) changes.elementAt(h);
            switch (info.kind) {
                case 0:
                    // A kind 0 insertion at or before the sheet moves it by count. For example,
                    // start 2 with an insertion of 3 at 1 becomes 5.
                    if (coords.start >= info.start) coords.start += info.count;
                    break;
                case 1:
                    // A deleted sheet makes the point invalid; a sheet after the deleted band
                    // moves down by count.
                    if (coords.start >= info.start && coords.start < info.start + info.count) return valid;
                    if (coords.start >= info.start + info.count) coords.start -= info.count;
                    break;
                case 2:
                    if (coords.start == info.sheet && coords.end >= info.start) coords.end += info.count;
                    break;
                case 3:
                    if (coords.start == info.sheet) {
                        // For example, end 4 under a deletion of 2 at 3 on its sheet is removed,
                        // while end 5 becomes 3.
                        if (coords.end >= info.start && coords.end < info.start + info.count) return valid;
                        if (coords.end >= info.start + info.count) coords.end -= info.count;
                    }
                    break;
                case 4:
                    if (coords.start == info.sheet && coords.line >= info.start) coords.line += info.count;
                    break;
                case 5:
                    if (coords.start == info.sheet) {
                        if (coords.line >= info.start && coords.line < info.start + info.count) return valid;
                        if (coords.line >= info.start + info.count) coords.line -= info.count;
                    }
                    break;
            }
        }

        // A field left at -1 passes these tests, so mapXOnly only fails through a sheet deletion.
        return coords.end < WorkbookModel.saveState && coords.line < WorkbookModel.loadState;
    }

    /**
     * Moves the frame's anchor cells through the changes and recomputes the rectangle from them.
     * It returns true if a kind 1 change removed the sheet, or if the resulting rectangle has no
     * width or height.
     */
    public static boolean adjustCellRange(FrameInfo frame, SizedRect rect, int sheet, FormatOptions options,
            boolean applyChanges, boolean fromCells, Vector changes) {
        boolean rangeOutside = true;
        int count = changes.size();
        // Recomputing from the cells only makes sense after the cells are moved, so fromCells
        // forces the changes to be applied.
        if (fromCells) applyChanges = true;

        if (applyChanges) {
            for (int i = 0; i < count; ++i) {
                StructureChange change = (StructureChange) changes.elementAt(i);
                switch (change.kind) {
                    case 0:
                        if (sheet >= change.start) sheet += change.count;
                        break;

                    case 1:
                        // Exits before the rectangle is touched, reporting it as outside.
                        if (sheet >= change.start && sheet < change.start + change.count) return rangeOutside;
                        if (sheet >= change.start + change.count) sheet -= change.count;
                        break;

                    case 2:
                        if (sheet == change.sheet) {
                            if (frame.firstRow >= change.start) frame.firstRow += change.count;
                            if (frame.lastRow >= change.start) frame.lastRow += change.count;
                        }
                        break;

                    case 3:
                        if (sheet == change.sheet) {
                            if (frame.firstRow >= change.start) {
                                // An anchor inside a deleted band moves to the band's start with
                                // offset 0, so the frame stays on an existing cell rather than
                                // being dropped.
                                if (frame.firstRow < change.start + change.count) { frame.firstRow = change.start; frame.firstRowOffset = 0; }
                                else frame.firstRow -= change.count;
                            }
                            if (frame.lastRow >= change.start) {
                                if (frame.lastRow < change.start + change.count) { frame.lastRow = change.start; frame.lastRowOffset = 0; }
                                else frame.lastRow -= change.count;
                            }
                        }
                        break;

                    case 4:
                        if (sheet == change.sheet) {
                            if (frame.firstCol >= change.start) frame.firstCol += change.count;
                            if (frame.lastCol >= change.start) frame.lastCol += change.count;
                        }
                        break;

                    case 5:
                        if (sheet == change.sheet) {
                            if (frame.firstCol >= change.start) {
                                if (frame.firstCol < change.start + change.count) { frame.firstCol = change.start; frame.firstColOffset = 0; }
                                else frame.firstCol -= change.count;
                            }
                            if (frame.lastCol >= change.start) {
                                if (frame.lastCol < change.start + change.count) { frame.lastCol = change.start; frame.lastColOffset = 0; }
                                else frame.lastCol -= change.count;
                            }
                        }
                        break;
                }
            }
        }

        // With fromCells, both corners are moved and the rectangle follows them, so its size can
        // change.
        if (applyChanges && fromCells) {
            computeGridSizes(options, frame, rect);
        } else if (applyChanges) {
            // Move to the shifted anchor but keep the current size and anchor cells
            int savedWidth = rect.width; int savedHeight = rect.height;
            int savedFirstRow = frame.firstRow; int savedFirstRowOffset = frame.firstRowOffset;
            int savedFirstCol = frame.firstCol; int savedFirstColOffset = frame.firstColOffset;
            // computeGridSizes places the rectangle at the moved first cell; the saved size is
            // then put back so fitCells finds a new last cell for the old size.
            computeGridSizes(options, frame, rect);
            rect.width = savedWidth; rect.height = savedHeight;
            fitCells(options, rect, frame);
            // fitCells overwrites the first anchor with a re-snapped one, so the moved first
            // anchor is restored to keep it exact.
            frame.firstRow = savedFirstRow; frame.firstRowOffset = savedFirstRowOffset;
            frame.firstCol = savedFirstCol; frame.firstColOffset = savedFirstColOffset;
        } else {
            // Without changes the rectangle is taken as it is, and only the cells it covers are
            // recomputed.
            fitCells(options, rect, frame);
        }

        return rangeOutside = rect.width <= 0 || rect.height <= 0;
    }

    /**
     * Strings are equal only if they match after both upper- and lower-casing, so any pair that
     * case mapping joins in one direction only is not equal.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a.toUpperCase().equals(b.toUpperCase())
                && a.toLowerCase().equals(b.toLowerCase());
    }

    /**
     * Returns false, rather than throwing, for a negative offset or a region that runs past either
     * string. A length of 0 with in-range offsets compares two empty strings and returns true.
     */
    public static boolean regionMatches(String s1, int offset1, String s2, int offset2, int length) {
        return offset1 >= 0 && offset2 >= 0 && offset1 + length <= s1.length() && offset2 + length <= s2.length()
                ? equalsIgnoreCase(s1.substring(offset1, offset1 + length), s2.substring(offset2, offset2 + length))
                : false;
    }

    /**
     * Maps a column on sheet x through the changes and returns the new column, or -1 if the sheet
     * or the column was removed or the column ends at or past loadState.
     */
    public static int mapYOnly(int x, int y, Vector changes) {
        scratch.start = x;
        scratch.end   = -1;
        scratch.line  = y;
        return transformPoint(scratch, changes) ? scratch.line : -1;
    }

    /**
     * Appends the standard string for a code with flag 0 and returns its new index. Codes 0 to 49
     * are first looked up in formatCodes, which includes 49 unlike setCharEntry. A null slot or
     * any other code falls back to getDigits.
     */
    private static int addStandardChars(WorkbookModel model, int code, IntVector codes, IntVector flags) {
        char[] str = null;
        int result = 0;

        if (code >= 0 && code <= 49) {
            str = FormatStrings.formatCodes[code];
        }
        if (str == null) {
            str = BuiltinFormatTable.getDigits(code);
        }

        // When neither source has text, nothing is appended and result stays 0.
        if (str != null) {
            ++model.stringCount;
            if (model.stringCount > model.strings.length) {
                model.strings = ArrayResizer.growCharRows(model.strings);
            }
            codes.add(code);
            flags.add(0);
            model.strings[model.stringCount - 1] = ArrayUtils.copyChars(str);
            result = model.stringCount - 1;
        }

        return result;
    }

    /**
     * Orders by the upper-cased strings, and only when those are equal uses the lower-cased
     * strings to break the tie, so the result is 0 only when equalsIgnoreCase would be true.
     */
    public static int compareIgnoreCase(String a, String b) {
        int diff = a.toUpperCase().compareTo(b.toUpperCase());
        return diff == 0 ? a.toLowerCase().compareTo(b.toLowerCase()) : diff;
    }

    /**
     * Rewrites every stored format code in the styles and in each sheet item's view settings into
     * its index in pageCodes, appending missing codes on the way. Afterwards the fields hold
     * indices, not codes, and negative codes become -1.
     */
    public static void remapIndices(WorkbookModel model, IntVector pageCodes, IntVector bSepCodes) {
        int index;
        for (index = 0; index < model.styleCount; ++index) {
            // Only the first styleCount styles are visited.
            model.styles[index].right = findOrCreateIndex(model, model.styles[index].right, pageCodes, bSepCodes);
        }

        for (index = 0; index < model.sheets.length; ++index) {
            for (int j = 0; j < model.sheets[index].items.size(); ++j) {
                // Each item is cast to ModuleParser, and the remapping edits the ViewSettings
                // object that getModel returns.
                ViewSettings data = ((ModuleParser) model.sheets[index].items.elementAt(j)).getModel();
                if (data.axis != null) {
                    data.axis.fontSize = findOrCreateIndex(model, data.axis.fontSize, pageCodes, bSepCodes);
                    if (data.axis.children != null) {
                        for (int i = 0; i < data.axis.children.size(); ++i) {
                            ((TextStyle) data.axis.children.elementAt(i)).fontSize = findOrCreateIndex(model,
                                    ((TextStyle) data.axis.children.elementAt(i)).fontSize, pageCodes, bSepCodes);
                        }
                    }
                }

                if (data.filterInfo != null) {
                    if (data.filterInfo.attributes != null) {
                        data.filterInfo.attributes.fontSize = findOrCreateIndex(model, data.filterInfo.attributes.fontSize, pageCodes, bSepCodes);
                        if (data.filterInfo.attributes.children != null) {
                            for (int i = 0; i < data.filterInfo.attributes.children.size(); ++i) {
                                ((TextStyle) data.filterInfo.attributes.children.elementAt(i)).fontSize = findOrCreateIndex(model,
                                        ((TextStyle) data.filterInfo.attributes.children.elementAt(i)).fontSize, pageCodes, bSepCodes);
                            }
                        }
                    }

                    if (data.filterInfo.entries != null) {
                        for (int i = 0; i < data.filterInfo.entries.size(); ++i) {
                            ElementGroup group = (ElementGroup) data.filterInfo.entries.elementAt(i);
                            if (group.layout != null) {
                                group.layout.fontSize = findOrCreateIndex(model, group.layout.fontSize, pageCodes, bSepCodes);
                                if (group.layout.children != null) {
                                    for (int k = 0; k < group.layout.children.size(); ++k) {
                                        TextStyle style = (TextStyle) group.layout.children.elementAt(k);
                                        style.fontSize = findOrCreateIndex(model, style.fontSize, pageCodes, bSepCodes);
                                    }
                                }
                            }
                        }
                    }

                    if (data.dataRanges != null) {
                        for (int i = 0; i < data.dataRanges.length; ++i) {
                            // The lastPage field of each data range goes through the same
                            // code-to-index mapping as the fontSize fields.
                            data.dataRanges[i].lastPage = findOrCreateIndex(model, data.dataRanges[i].lastPage, pageCodes, bSepCodes);
                        }
                    }
                }
            }
        }
    }
}
