/*
 * Holds a workbook's shared pools and its cell grid. Style, border and string records are interned
 * by linear search, while keys and names are interned through an id list kept sorted by a packed
 * value or a hash, so repeated records share one index. Cells live per sheet in columns split into
 * 8192-row chunks of parallel arrays, one byte per cell packing the value type in the low six bits
 * with border (0x80) and hidden (0x40) flags. setCell grows storage and widens sheet bounds, while
 * storeCell, readCell and setCellExtra need the storage to exist already. The cursor methods
 * seekCell, seekRow, seekColumn and nextMatch start at the cursor's own cell when it is pending,
 * otherwise after it, and clear the pending flag.
 */
package unnamed;

/**
 * Document model state: style, border, key, name and string pools and the
 * per-sheet cell storage with its cursors.
 */
public class WorkbookModel {
    /**
     * internBorder searches only from this index, so an equal border stored below it is never
     * reused and gets a new slot instead.
     */
    public int borderScanStart;
    public int nameCount;

    public FileEntry[] objects;
    /**
     * pendingOps, undoLog and redoLog together decide hasPending.
     */
    public int pendingOps;
    public RangeInfo[] ranges;

    /**
     * Border pool filled by internBorder; only the first borderCount slots are in use, and the
     * array is grown through ArrayResizer when full.
     */
    public CellBounds[] borders;
    public int styleCount;
    public boolean changed;
    public int stringCount;

    public static int activeSheet;
    public static int lastError;
    public static int zoomLevel;
    public static int loadState;
    public static int saveState;
    public static int printFlags;
    public static boolean readOnly;
    public static int changeCount;
    public static int selectionMode;

    public int maxRowHint;
    public int minRow;
    public int minCol;
    public CellFormatState[] styles;
    public int sheetStart;
    public int keyCount;
    public int sheetCount;
    /**
     * internStyle searches only from this index, so equal styles stored below it are never
     * matched.
     */
    public int styleScanStart;
    public CellAddress[] filters;
    /**
     * Key pool indexed by key id in insertion order; keyOrder holds the same ids sorted by packed
     * value for binary search.
     */
    public FormatFlags[] keys;
    public ExternalBookRef[] notes;

    public int[] rowHeights;
    /**
     * Per-sheet cell grids; each sheet's columns array is indexed by column and holds null for
     * columns never written.
     */
    public FormatOptions[] sheets;
    public IntVector keyOrder;
    public IntVector undoLog;
    public IntVector redoLog;
    public char[][] strings;
    public int borderCount;

    /**
     * names and nameHashes are indexed by name id in insertion order, while nameOrder lists the
     * same ids sorted by hash.
     */
    public byte[][] names;
    public IntVector nameHashes;
    public IntVector nameOrder;
    public SheetRefEntry[] links;
    public int maxColHint;
    /** The active sheet. */
    private int mode;
    /** Workbook flags: 4 for a template (.xltx), 8 when iterative calculation is on. */
    public int cursorRow;
    public FormatOptions[] spareSheets;

    /**
     * Every count starts at 0 and sheets is empty, so setCell ignores writes until sheets is
     * filled; styles, borders, strings and keys start with capacities 15, 4, 8 and 4.
     */
    public WorkbookModel() {
        sheetCount = 0;
        stringCount = 0;
        keyCount = 0;
        nameCount = 0;
        changed = false;
        sheets = new FormatOptions[0];
        styleCount = 0;
        styles = new CellFormatState[15];
        borderCount = 0;
        borders = new CellBounds[4];
        ranges = new RangeInfo[0];
        strings = new char[8][];
        keys = new FormatFlags[4];
        keyOrder = new IntVector();
        names = new byte[0][];
        nameHashes = new IntVector();
        nameOrder = new IntVector();
        links = new SheetRefEntry[0];
        notes = new ExternalBookRef[0];
        objects = new FileEntry[0];
        sheetStart = 0;
        spareSheets = new FormatOptions[0];
        pendingOps = 0;
        filters = new CellAddress[0];
        undoLog = new IntVector();
        redoLog = new IntVector();
    }

    /**
     * Returns the first row after the given one whose cell in the column has a type, or -1.
     */
    private int findNextFilledRow(CellColumn column, int row) {
        // Splits the start row into a chunk index and an offset inside it; e.g. row 8191 gives
        // target 8192, chunk 1, offset 0.
        int target = row + 1;
        int chunkIndex = target / 8192;
        int offset = target - chunkIndex * 8192;
        int rowIndex = 0;
        while (chunkIndex < column.chunks.length) {
            rowIndex = offset;
            while (rowIndex < column.chunks[chunkIndex].size()) {
                // The masks keep only the low six type bits, so a cell that carries just the
                // border or hidden flag does not count as filled.
                int flags = column.chunks[chunkIndex].byteValues[rowIndex] & ~0xC0 & 0xFF;
                if (flags != 0) {
                    break;
                }
                rowIndex++;
            }
            // A chunk shorter than the offset, or with no typed cell left, sends the scan on to
            // the next chunk from its first row.
            if (rowIndex < column.chunks[chunkIndex].size()) {
                break;
            }
            chunkIndex++;
            offset = 0;
        }
        // The hit is turned back into an absolute row; running past the last chunk means no typed
        // cell follows.
        return chunkIndex >= column.chunks.length ? -1 : rowIndex + chunkIndex * 8192;
    }

    /**
     * Returns, for every column of the sheet, the next filled row at or after the given row
     * (columns from startColumn on) or after it (columns before startColumn).
     */
    private int[] columnRowIndices(int sheetIndex, int rowIndex, int startColumn) {
        // One slot per column up to lastCol; columns never allocated get -1.
        int[] indices = new int[sheets[sheetIndex].lastCol + 1];
        for (int col = 0; col <= sheets[sheetIndex].lastCol; col++) {
            if (col < sheets[sheetIndex].columns.length && sheets[sheetIndex].columns[col] != null) {
                // Columns at or right of startColumn may still hit on rowIndex itself, since the
                // cursor has not passed them in that row; columns to the left were already passed,
                // so they look from rowIndex + 1. E.g. rowIndex 5, startColumn 3: column 1 gets
                // its first typed row from 6, column 4 from 5.
                if (col >= startColumn) {
                    indices[col] = findNextFilledRow(sheets[sheetIndex].columns[col], rowIndex - 1);
                } else {
                    indices[col] = findNextFilledRow(sheets[sheetIndex].columns[col], rowIndex);
                }
            } else {
                indices[col] = -1;
            }
        }
        return indices;
    }

    /**
     * Hashes a byte array with a djb2-style sum, scanning from the last byte.
     *
     * @param payload the bytes to hash
     * @return the computed hash
     */
    private int hashBytes(byte[] payload) {
        // Computes hash * 33 + byte for each byte from last to first, in wrapping int arithmetic
        // with signed bytes; an empty array gives 5381 and {1} gives 177574.
        int hash = 5381;
        int idx = payload.length;
        while (idx > 0) {
            hash += (hash << 5) + payload[--idx];
        }
        return hash;
    }

    /**
     * Advances a cursor to the next cell on the sheet.
     *
     * @param cursor the cursor state whose current position (or pending flag)
     *               defines the starting point for the scan
     * @return true if a new cell was loaded into the cursor, false when no
     *         further cells remain on the sheet
     */
    private boolean advanceCursor(CellIterator cursor) {
        // Keeps in cursor.indices the next typed row of each column and picks the smallest (row,
        // column) pair at or after the current position, so sparse sheets are walked without
        // visiting empty cells.
        CellRef cell = cursor.cell;
        // When the cursor is not pending, the pre-increment also moves cell.col, so the scan
        // resumes just right of the last hit.
        int col = cursor.pending ? cell.col : ++cell.col;
        int row = cell.row;
        if (cursor.pending) {
            // A pending cursor builds the indices from its own cell, so that cell itself can be
            // returned.
            cursor.indices = columnRowIndices(cell.sheet, row, col);
            cursor.pending = false;
        }
        int limit = cursor.indices.length;
        int bestRow = -1;
        int bestCol = -1;
        // First pass: columns from col on, starting at the current row;
        // second pass: the columns before col, starting at the next row
        for (int pass = 0; pass < 2; pass++) {
            int idx = col;
            int r;
            while (true) {
                if (idx >= limit) {
                    idx = bestCol;
                    r = bestRow;
                    break;
                }
                r = cursor.indices[idx];
                // A candidate must lie at or below the pass's row and beat the best so far by row,
                // then by column; ties go to the lower column, which keeps row-major order.
                if (r != -1 && r >= row && (r < bestRow || (r == bestRow && idx < bestCol) || bestRow == -1)) {
                    // A hit on the pass's own row cannot be beaten, so the scan stops at once with
                    // idx and r pointing at it.
                    if (r == row) {
                        break;
                    }
                    bestCol = idx;
                    bestRow = r;
                }
                idx++;
            }
            // What pass 0 found is carried into pass 1 as bestRow and bestCol; pass 1 only
            // replaces it with a left column on a smaller row, or on the same row since its
            // indices are lower. Example: indices [3, -1, 5, 3] after a hit at row 2 column 2:
            // pass 0 takes (3, 3), then pass 1 meets column 0 at row 3, which ties on row with a
            // lower column and equals the pass row, so (3, 0) is returned.
            limit = col;
            row++;
            bestRow = r;
            bestCol = idx;
            col = 0;
        }
        // Neither pass found a column with a further typed row, so the sheet holds no more cells
        // to visit.
        if (bestRow == -1) {
            return false;
        }
        cell.row = bestRow;
        cell.col = bestCol;
        readCell(cell.sheet, bestRow, bestCol, cell);
        // Only the returned column's index is moved past the hit; the next call compares it with
        // the other entries again.
        cursor.indices[bestCol] = findNextFilledRow(sheets[cell.sheet].columns[bestCol], bestRow);
        return true;
    }

    /**
     * Caches a style record so duplicates share the same index.
     */
    public int internStyle(CellFormatState style, int leftSpan) {
        // leftSpan is written onto the caller's record before the search, so a newly stored entry
        // is copied with it.
        style.left = leftSpan;
        int index = this.styleScanStart;
        int found = -1;
        // Linear search over styles from styleScanStart up to styleCount - 1, costing one
        // equalsAttributes call per held entry on a miss.
        while (index < this.styleCount && found == -1) {
            if (style.equalsAttributes(this.styles[index])) {
                found = index;
            } else {
                index++;
            }
        }
        if (found == -1) {
            // A miss appends at styleCount, growing the array once the new count passes its
            // length, and stores a fresh CellFormatState filled by copyFrom, so the caller may
            // reuse its record.
            found = this.styleCount++;
            if (this.styleCount > this.styles.length) {
                this.styles = ArrayResizer.growStyles(this.styles);
            }
            this.styles[found] = new CellFormatState();
            this.styles[found].copyFrom(style);
        }
        return found;
    }

    /**
     * Adds a key (sorted by its packed value) or reuses an existing entry.
     */
    public int internKey(FormatFlags candidate) {
        // Binary search over keyOrder, which lists key ids by ascending packed value; the loop
        // stops at the first id whose packed value equals the candidate's.
        int searchLow = 0;
        int searchHigh = this.keyCount - 1;
        int resultIdx = -1;
        int insertionPoint = 0;
        int lastKeyId = 0;
        long candidatePacked = candidate.getPacked();
        long probePacked = -1L;
        while (searchLow <= searchHigh) {
            int mid = (searchLow + searchHigh) >> 1;
            int midKeyId = this.keyOrder.elementAt(mid);
            probePacked = this.keys[midKeyId].getPacked();
            if (candidatePacked < probePacked) {
                searchHigh = mid - 1;
            } else if (candidatePacked > probePacked) {
                searchLow = mid + 1;
            } else {
                insertionPoint = mid;
                lastKeyId = midKeyId;
                break;
            }
        }
        // Equal packed values do not prove equal keys, so the probed key is checked with equals
        // and, failing that, its neighbours on the left and then the right are scanned while their
        // packed value still matches.
        if (probePacked == candidatePacked) {
            resultIdx = lastKeyId;
            if (!this.keys[lastKeyId].equals(candidate)) {
                resultIdx = -1;
            }
            if (resultIdx == -1) {
                int i = insertionPoint - 1;
                while (i >= 0) {
                    int currId = this.keyOrder.elementAt(i);
                    if (this.keys[currId].getPacked() != candidatePacked) {
                        break;
                    }
                    if (this.keys[currId].equals(candidate)) {
                        resultIdx = currId;
                        break;
                    }
                    i--;
                }
            }
            if (resultIdx == -1) {
                int j = insertionPoint + 1;
                while (j < this.keyCount) {
                    int currId = this.keyOrder.elementAt(j);
                    if (this.keys[currId].getPacked() != candidatePacked) {
                        break;
                    }
                    if (this.keys[currId].equals(candidate)) {
                        resultIdx = currId;
                        break;
                    }
                    j++;
                }
            }
            // A found key needs no insertion point.
            if (resultIdx != -1) {
                insertionPoint = -1;
            }
        } else {
            // No equal packed value: searchLow is where the new id keeps keyOrder sorted. E.g.
            // packed values 10, 20, 20, 30 and a candidate of 25: probes at 1, 2 and 3 leave
            // searchLow = 3.
            insertionPoint = searchLow;
        }
        // A new key gets the next id at the end of keys, while its id goes into keyOrder at
        // insertionPoint; for an equal packed value that point lies inside the run of equals,
        // which keeps the order sorted.
        if (resultIdx == -1) {
            resultIdx = this.keyCount++;
            if (this.keyCount > this.keys.length) {
                this.keys = ArrayResizer.growKeys(this.keys);
            }
            this.keys[resultIdx] = new FormatFlags();
            this.keys[resultIdx].copyFrom(candidate);
            this.keyOrder.insertAt(resultIdx, insertionPoint);
        }
        return resultIdx;
    }

    /**
     * Interns a border record, reusing an equal entry when one exists.
     *
     * @param candidate the border record to cache
     * @param id        the id stored on the candidate
     * @return id of the shared border entry
     */
    public int internBorder(CellBounds candidate, int id) {
        // The id is set on the caller's record before comparing, so the stored copy carries it;
        // the value returned is the slot in borders, not this id.
        candidate.id = id;
        int found = this.borderScanStart;
        // Linear search from borderScanStart; running past borderCount becomes -1 and then a new
        // slot appended at the end.
        while (found < this.borderCount) {
            if (candidate.isSameAs(this.borders[found])) {
                break;
            }
            found++;
        }
        if (found >= this.borderCount) {
            found = -1;
        }
        if (found == -1) {
            found = this.borderCount++;
            if (this.borderCount > this.borders.length) {
                this.borders = ArrayResizer.growBorders(this.borders);
            }
            this.borders[found] = new CellBounds();
            this.borders[found].copyFrom(candidate);
        }
        return found;
    }

    /**
     * Interns a name (kept sorted by its hash) and returns its id.
     *
     * @param propName the name bytes to intern
     * @return index of the interned name entry
     */
    public int internName(byte[] propName) {
        int searchLow = 0;
        int searchHigh = this.nameCount - 1;
        int resultIdx = -1;
        int insertionPoint = 0;
        int lastNameId = 0;
        int lastKeyValue = 0;
        // Names are located by hashBytes of their bytes; nameHashes keeps each id's hash so stored
        // names are never rehashed during the search.
        int probeHash = hashBytes(propName);
        // nameOrder lists ids by ascending hash compared as signed ints; the search stops on the
        // first equal hash.
        while (searchLow <= searchHigh) {
            int mid = (searchLow + searchHigh) >> 1;
            lastNameId = this.nameOrder.elementAt(mid);
            lastKeyValue = this.nameHashes.elementAt(lastNameId);
            if (probeHash < lastKeyValue) {
                searchHigh = mid - 1;
                continue;
            }
            if (probeHash > lastKeyValue) {
                searchLow = mid + 1;
                continue;
            }
            insertionPoint = mid;
            resultIdx = lastNameId;
            break;
        }
        // Different names can share a hash, so the bytes are compared with equalsBytes at the
        // probe and then among its neighbours with the same hash, leftwards first.
        if (probeHash == lastKeyValue) {
            resultIdx = lastNameId;
            if (!ArrayUtils.equalsBytes(this.names[lastNameId], propName)) {
                resultIdx = -1;
            }
            if (resultIdx == -1) {
                int i = insertionPoint - 1;
                while (i >= 0) {
                    int currId = this.nameOrder.elementAt(i);
                    if (this.nameHashes.elementAt(currId) != probeHash) {
                        break;
                    }
                    if (ArrayUtils.equalsBytes(this.names[currId], propName)) {
                        resultIdx = currId;
                        break;
                    }
                    i--;
                }
            }
            if (resultIdx == -1) {
                int j = insertionPoint + 1;
                while (j < this.nameCount) {
                    int currId = this.nameOrder.elementAt(j);
                    if (this.nameHashes.elementAt(currId) != probeHash) {
                        break;
                    }
                    if (ArrayUtils.equalsBytes(this.names[currId], propName)) {
                        resultIdx = currId;
                        break;
                    }
                    j++;
                }
            }
            if (resultIdx != -1) {
                insertionPoint = -1;
            }
        } else {
            // No equal hash: searchLow is where the new id keeps nameOrder sorted.
            insertionPoint = searchLow;
        }
        if (resultIdx == -1) {
            resultIdx = this.nameCount++;
            if (this.nameCount > this.names.length) {
                this.names = ArrayResizer.growByteRows(this.names);
            }
            // The stored name is a copy made by ArrayUtils.copyBytes; nameHashes.add appends,
            // which lines up with the new id because ids are handed out in order.
            this.names[resultIdx] = ArrayUtils.copyBytes(propName);
            this.nameHashes.add(probeHash);
            this.nameOrder.insertAt(resultIdx, insertionPoint);
        }
        return resultIdx;
    }

    /**
     * Returns the index for the specified string, interning it if needed (no sort order is kept).
     *
     * @param value the string to intern
     * @return index of the interned string
     */
    public int internString(char[] value) {
        // Linear scan of every interned string with equalsChars, so each call costs one comparison
        // per string already held; a miss appends a copy.
        int idx = -1;
        for (int i = 0; i < this.stringCount; i++) {
            if (ArrayUtils.equalsChars(value, this.strings[i])) {
                idx = i;
                break;
            }
        }
        if (idx == -1) {
            idx = this.stringCount++;
            if (this.stringCount > this.strings.length) {
                this.strings = ArrayResizer.growCharRows(this.strings);
            }
            this.strings[idx] = ArrayUtils.copyChars(value);
        }
        return idx;
    }

    /**
     * Sets the document mode.
     */
    public void setMode(int newMode) {
        this.mode = newMode;
    }

    /**
     * Stores a cell at the given sheet/row/column.
     */
    public void setCell(int sheetIndex, int row, int col, int flags,
                        int styleIndex, int formatId, int extraLink,
                        double value, boolean bordered, boolean hidden) {
        // Writes to a sheet index at or past sheets.length are ignored without error.
        if (sheetIndex < sheets.length) {
            // Type 1 with no style and no format is stored as 0, the empty marker, matching what
            // loadCell and readCell report for empty cells.
            if (flags == 1 && styleIndex == -1 && formatId == -1) {
                flags = 0;
            }
            FormatOptions sheet = sheets[sheetIndex];
            // Columns, chunks and the chunk's rows are grown on demand, so any row and column can
            // be written; each chunk covers 8192 rows, e.g. row 20000 is chunk 2, row 3616 within
            // it.
            while (col >= sheet.columns.length) {
                sheet.columns = (CellColumn[]) ArrayResizer.growArray(sheet.columns);
            }
            if (sheet.columns[col] == null) {
                sheet.columns[col] = new CellColumn();
            }
            CellColumn colStorage = sheet.columns[col];
            int chunkIdx = row / 8192;
            while (chunkIdx >= colStorage.chunks.length) {
                colStorage.chunks = (PackedCellData[]) ArrayUtils.append(colStorage.chunks, new PackedCellData(), true);
            }
            PackedCellData chunk = colStorage.chunks[chunkIdx];
            int relRow = row - chunkIdx * 8192;
            // chunk.trimToSize() is called repeatedly until the chunk's size exceeds relRow.
            while (relRow >= chunk.size()) {
                chunk.trimToSize();
            }
            // filledCount rises only when the old byte was fully zero and the new type is not, so
            // rewriting a filled cell does not count twice.
            if (chunk.byteValues[relRow] == 0 && flags != 0) {
                sheet.filledCount++;
            }
            // Bounds move only for a typed or bordered cell; lastRow and lastCol, and with them
            // startRow and endRow, only ever grow here.
            if (flags != 0 || bordered) {
                if (row > sheet.lastRow) {
                    sheet.lastRow = row;
                    if (row > sheet.startRow) {
                        sheet.startRow = row;
                    }
                }
                if (col > sheet.lastCol) {
                    sheet.lastCol = col;
                    if (col > sheet.endRow) {
                        sheet.endRow = col;
                    }
                }
            }

            // The value type must fit in the low six bits, since 0x80 marks bordered and 0x40
            // hidden in the same byte.
            int stored = flags;
            if (bordered) {
                stored = flags | 0x80;
            }
            if (hidden) {
                stored |= 0x40;
            }

            chunk.byteValues[relRow] = (byte) stored;
            // styleIndex and formatId are narrowed to short, so values above 32767 wrap (40000
            // becomes -25536), while -1 survives.
            chunk.firstShorts[relRow] = (short) styleIndex;
            chunk.secondShorts[relRow] = (short) formatId;
            chunk.doubleValues[relRow] = value;
            chunk.intValues[relRow] = extraLink;
        }
    }

    /**
     * Writes a {@link CellRef} snapshot into the cell grid.
     */
    public void applyCell(CellRef data) {
        // formulaIndex lands in the formatId slot (secondShorts) and link in the extra int slot.
        setCell(data.sheet, data.row, data.col, data.valueType, data.styleIndex, data.formulaIndex,
                data.link, data.numericValue, data.bordered, data.hidden);
    }

    /**
     * Returns true when pending edits exist for the workbook.
     */
    public boolean hasPending() {
        return this.pendingOps > 0
                || this.undoLog.size() > 0
                || this.redoLog.size() > 0;
    }

    /**
     * Loads a cell into the supplied snapshot, filling properties from storage or defaults.
     * Returns true when the stored cell has a type.
     */
    public boolean loadCell(int sheetIndex, int row, int col, CellRef out) {
        boolean filled = false;
        out.sheet = sheetIndex;
        out.row = row;
        out.col = col;
        out.bordered = false;
        out.hidden = false;
        int chunkIdx = row / 8192;
        int relRow = row - chunkIdx * 8192;
        // Any missing level (sheet, column, chunk, or a row past the chunk's size) yields the
        // empty-cell defaults with link 0 and returns false without touching storage.
        boolean hasChunk = sheetIndex < sheets.length && col < sheets[sheetIndex].columns.length && sheets[sheetIndex].columns[col] != null
                && chunkIdx < sheets[sheetIndex].columns[col].chunks.length;
        if (!hasChunk || relRow >= sheets[sheetIndex].columns[col].chunks[chunkIdx].size()) {
            out.valueType = 1;
            out.styleIndex = -1;
            out.formulaIndex = -1;
            out.numericValue = 0.0;
            out.link = 0;
        } else {
            PackedCellData chunk = sheets[sheetIndex].columns[col].chunks[chunkIdx];
            out.valueType = chunk.byteValues[relRow];
            out.styleIndex = chunk.firstShorts[relRow];
            out.formulaIndex = chunk.secondShorts[relRow];
            out.numericValue = chunk.doubleValues[relRow];
            out.link = chunk.intValues[relRow];
            // The byte is widened with & 0xFF so the flag tests see bits 7 and 6 rather than a
            // sign-extended value; both flags are stripped, leaving the type.
            out.valueType &= 0xFF;
            if ((out.valueType & 0x80) != 0) {
                out.valueType &= ~0x80;
                out.bordered = true;
            }
            if ((out.valueType & 0x40) != 0) {
                out.valueType &= ~0x40;
                out.hidden = true;
            }
            // A stored type of 0 is reported as type 1 with no style, format or value, but keeps
            // the stored link and flags, and the call returns false.
            if (out.valueType == 0) {
                out.valueType = 1;
                out.styleIndex = -1;
                out.formulaIndex = -1;
                out.numericValue = 0.0;
            } else {
                filled = true;
            }
        }
        return filled;
    }

    /**
     * Moves the cursor to the next cell with a type in its range, row by row, and loads it.
     */
    public boolean seekCell(CellIterator cursor) {
        boolean result = false;
        // A non-sparse cursor is scanned cell by cell inside its column range up to endRow; a
        // sparse one goes to advanceCursor, which walks the whole sheet through per-column indices
        // instead.
        if (!cursor.sparse) {
            CellRef data = cursor.cell;
            int column = data.col;
            int row = data.row;
            FormatOptions sheet = sheets[data.sheet];
            int startCol = cursor.startCol;
            int maxCol = cursor.endCol;
            int maxRow = cursor.endRow;
            CellColumn[] columns = sheet.columns;
            int columnCount = columns.length;
            // Stepping back one column lets the first increment land on the cursor's own cell, so
            // a pending cursor can return it.
            if (cursor.pending) {
                column--;
                data.col--;
                cursor.pending = false;
            }
            boolean found = false;
            while (!found) {
                column++;
                // Past endCol the scan wraps to startCol on the next row; past endRow it stops and
                // returns false without writing the scanned position into the cell.
                if (column > maxCol) {
                    row++;
                    column = startCol;
                    if (row > maxRow) {
                        break;
                    }
                }
                // Absent columns, chunks and rows past a chunk's size hold no cell and are skipped
                // one cell at a time.
                if (column >= columnCount || columns[column] == null) {
                    continue;
                }
                CellColumn storage = columns[column];
                int chunkIdx = row / 8192;
                if (chunkIdx >= storage.chunks.length) {
                    continue;
                }
                PackedCellData block = storage.chunks[chunkIdx];
                int relRow = row - chunkIdx * 8192;
                if (relRow >= block.size()) {
                    continue;
                }
                // Only the low six type bits decide a hit; flag-only cells are passed over.
                int flags = block.byteValues[relRow] & ~0xC0;
                flags &= 0xFF;
                if (flags == 0) {
                    continue;
                }
                data.valueType = block.byteValues[relRow];
                data.styleIndex = block.firstShorts[relRow];
                data.formulaIndex = block.secondShorts[relRow];
                data.numericValue = block.doubleValues[relRow];
                data.link = block.intValues[relRow];
                data.valueType &= 0xFF;
                // Both flags are set or cleared explicitly here because the CellRef may still
                // carry them from the previous hit.
                if ((data.valueType & 0x80) != 0) {
                    data.valueType &= ~0x80;
                    data.bordered = true;
                } else {
                    data.bordered = false;
                }
                if ((data.valueType & 0x40) != 0) {
                    data.valueType &= ~0x40;
                    data.hidden = true;
                } else {
                    data.hidden = false;
                }
                data.col = column;
                data.row = row;
                result = true;
                found = true;
            }
        } else {
            result = this.advanceCursor(cursor);
        }
        return result;
    }

    /**
     * Returns the document mode.
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * Hydrates a {@link CellRef} snapshot without bounds checks.
     */
    public void readCell(int sheetIndex, int row, int col, CellRef target) {
        target.sheet = sheetIndex;
        target.row = row;
        target.col = col;
        target.bordered = false;
        target.hidden = false;
        int chunkIdx = row / 8192;
        int relRow = row - chunkIdx * 8192;
        // No level is checked, so a missing column or chunk, or a row beyond the arrays, throws;
        // advanceCursor and seekColumn pass only rows found by findNextFilledRow.
        PackedCellData chunk = sheets[sheetIndex].columns[col].chunks[chunkIdx];
        target.valueType = chunk.byteValues[relRow];
        target.styleIndex = chunk.firstShorts[relRow];
        target.formulaIndex = chunk.secondShorts[relRow];
        target.numericValue = chunk.doubleValues[relRow];
        target.link = chunk.intValues[relRow];
        target.valueType &= 0xFF;
        if ((target.valueType & 0x80) != 0) {
            target.valueType &= ~0x80;
            target.bordered = true;
        }
        if ((target.valueType & 0x40) != 0) {
            target.valueType &= ~0x40;
            target.hidden = true;
        }
        // Empty cells read back as type 1 with style -1, format -1 and value 0, as in loadCell,
        // keeping the stored link.
        if (target.valueType == 0) {
            target.valueType = 1;
            target.styleIndex = -1;
            target.formulaIndex = -1;
            target.numericValue = 0.0;
        }
    }

    /**
     * Stores a {@link CellRef} directly into the backing storage.
     */
    public void storeCell(CellRef source) {
        int chunkIdx = source.row / 8192;
        int relRow = source.row - chunkIdx * 8192;
        // The empty normalisation writes 0 back into the caller's CellRef as well.
        if (source.valueType == 1 && source.styleIndex == -1 && source.formulaIndex == -1) {
            source.valueType = 0;
        }
        // Storage must already exist, unlike setCell; lastRow, lastCol and filledCount are left
        // alone.
        PackedCellData chunk = sheets[source.sheet].columns[source.col].chunks[chunkIdx];
        chunk.byteValues[relRow] = (byte) source.valueType;
        chunk.firstShorts[relRow] = (short) source.styleIndex;
        chunk.secondShorts[relRow] = (short) source.formulaIndex;
        chunk.doubleValues[relRow] = source.numericValue;
        chunk.intValues[relRow] = source.link;
        // The type byte is written first and the flags ORed in afterwards; a bordered cell still
        // raises startRow and endRow to its row and column.
        if (source.bordered) {
            chunk.byteValues[relRow] = (byte) (chunk.byteValues[relRow] | 0x80);
            if (source.row > sheets[source.sheet].startRow) {
                sheets[source.sheet].startRow = source.row;
            }
            if (source.col > sheets[source.sheet].endRow) {
                sheets[source.sheet].endRow = source.col;
            }
        }
        if (source.hidden) {
            chunk.byteValues[relRow] = (byte) (chunk.byteValues[relRow] | 0x40);
        }
    }

    /**
     * Helps per-row iteration by stepping to the next populated cell in the sheet.
     */
    public boolean seekRow(CellIterator cursor) {
        boolean advanced = false;
        IntPair probe = new IntPair();
        int sheetIndex = cursor.cell.sheet;
        // Searches the sheet's frames over indices 0 to spanCount for the pair (row, col + 1),
        // i.e. the position just right of the current cell.
        int spanCount = sheets[sheetIndex].frames.length;
        // For a pending cursor the column is stepped back, so the probe becomes the current cell
        // itself.
        if (cursor.pending) {
            cursor.cell.col--;
            cursor.pending = false;
        }
        probe.major = cursor.cell.row;
        probe.minor = cursor.cell.col + 1;
        int pos = ArrayUtils.binarySearchWithComparator(
                sheets[sheetIndex].frames,
                probe,
                probe,
                0,
                spanCount);
        // A negative result is decoded as -pos - 1, giving the index of the first frame after the
        // probe.
        if (pos < 0) {
            pos = -pos - 1;
        }
        // Only row and column move, no cell values are loaded; a probe past the last frame returns
        // false with the cursor otherwise unchanged.
        if (pos < spanCount) {
            advanced = true;
            cursor.cell.row = this.sheets[sheetIndex].frames[pos].major;
            cursor.cell.col = this.sheets[sheetIndex].frames[pos].minor;
        }
        return advanced;
    }

    /**
     * Clears the extra values of every cell block.
     */
    public void flushBlocks() {
        int sheetCount = sheets.length;
        for (int s = 0; s < sheetCount; s++) {
            int colCount = sheets[s].columns.length;
            for (int c = 0; c < colCount; c++) {
                if (this.sheets[s].columns[c] != null) {
                    int chunkCount = this.sheets[s].columns[c].chunks.length;
                    for (int ck = 0; ck < chunkCount; ck++) {
                        ArrayUtils.zeroInts(this.sheets[s].columns[c].chunks[ck].intValues);
                    }
                }
            }
        }
    }

    /**
     * Writes the extra value slot for a cell.
     */
    public void setCellExtra(CellRef data) {
        int chunkIdx = data.row / 8192;
        int relRow = data.row - chunkIdx * 8192;
        sheets[data.sheet].columns[data.col]
                .chunks[chunkIdx].intValues[relRow] = data.link;
    }

    /**
     * Moves the cursor down the columns of its range to the next cell that has a type
     * and a second attribute other than -1.
     */
    public boolean nextMatch(CellIterator cursor) {
        // Walks column by column, down each column from startRow to endRow and then on to the next
        // column up to endCol, stopping at a typed cell whose secondShorts (formula index) is not
        // -1; only row and column are updated, values are not loaded.
        CellRef data = cursor.cell;
        int column = data.col;
        // A pending cursor steps back a row so the first increment lands on its own cell.
        int row = cursor.pending ? --data.row : data.row;
        FormatOptions sheet = this.sheets[data.sheet];
        int startRow = cursor.startRow;
        int endRow = cursor.endRow;
        int endColumn = cursor.endCol;
        CellColumn[] columns = sheet.columns;
        int columnCount = columns.length;
        if (cursor.pending) cursor.pending = false;
        boolean found = false;
        scan:
        while (!found) {
            row++;

            if (row > endRow) {
                column++;
                row = startRow;

                if (column > endColumn) {
                    break scan;
                }
            }

            // Setting row to endRow makes the next increment wrap to the next column's startRow; a
            // missing chunk skips the column too, since setCell only appends chunks in sequence
            // from chunk 0.
            if (column >= columnCount || columns[column] == null) { // skip to next column
                row = endRow;
                continue;
            }

            CellColumn storage = columns[column];

            int chunkIndex = row / 8192;

            if (chunkIndex >= storage.chunks.length) { // skip to next column
                row = endRow;
                continue;
            }

            PackedCellData block = storage.chunks[chunkIndex];
            int inside = row - chunkIndex * 8192;

            int bound = block.size();
            if (inside >= bound) {  // skip to end of chunk
                // Jumping to the chunk's last row makes the next increment start the following
                // chunk; e.g. in chunk 0 the row becomes 8191 and the next one 8192.
                row = (chunkIndex + 1) * 8192 - 1;
                continue;
            }

            // Steps through the chunk while cells are untyped or have no formula index; leaving
            // the chunk or passing endRow jumps to the chunk end, whose increment then either
            // opens the next chunk or wraps to the next column.
            while (((block.byteValues[inside] & 0xFF & ~0xC0) == 0)
                    || (block.secondShorts[inside] == -1)) {
                row++;
                inside++;

                if (inside >= bound || row > endRow) {
                    // skip to end of chunk
                    row = (chunkIndex + 1) * 8192 - 1;
                    continue scan;
                }
            }

            data.col = column;
            data.row = row;
            found = true;
        }
        return found;
    }

    /**
     * Moves the cursor to the next cell with a type in row order, up to the cursor's
     * end row, and loads it.
     */
    public boolean seekColumn(CellIterator cursor) {
        // Returns at most one cell per row: each hit lies on a row after the previous hit (or at
        // the cursor's row when pending), the lowest such row across all columns and, within it,
        // the leftmost column, except that the previous hit's column wins when its next typed row
        // is exactly the next row.
        boolean hasHit = false;
        boolean ready = false;
        int targetRow = -1;
        int bestColumn = -1;
        int searchRow = cursor.pending ? cursor.cell.row : cursor.cell.row + 1;
        if (cursor.pending) {
            // A pending cursor rebuilds the indices from column 0, so every column reports its
            // first typed row at or after the cursor's row.
            cursor.indices = columnRowIndices(cursor.cell.sheet, cursor.cell.row, 0);
        }
        // Fast path: the previous hit's column already holds the very next row, so no other column
        // is examined.
        if (!cursor.pending && cursor.indices[cursor.cell.col] == searchRow) {
            ready = true;
            bestColumn = cursor.cell.col;
            targetRow = searchRow;
        }
        if (cursor.pending) cursor.pending = false;
        int limit = cursor.indices.length;
        if (!ready) {
            for (int idx = 0; idx < limit; idx++) {
                int entry = cursor.indices[idx];
                if (entry != -1) {
                    // Entries can lag behind the search row, since the fast path and single-column
                    // refreshes leave them, so they are caught up lazily from searchRow - 1, i.e.
                    // to the first typed row at or after searchRow.
                    if (entry < searchRow) {
                        cursor.indices[idx] = findNextFilledRow(
                                sheets[cursor.cell.sheet].columns[idx],
                                searchRow - 1);
                        entry = cursor.indices[idx];
                        if (entry == -1) {
                            continue;
                        }
                    }
                    if (entry == searchRow) {
                        ready = true;
                        bestColumn = idx;
                        targetRow = searchRow;
                        break;
                    }
                    if (entry < targetRow || targetRow == -1) {
                        bestColumn = idx;
                        targetRow = entry;
                    }
                }
            }
        }
        // No column has a further typed row, or the nearest lies beyond endRow: false is returned
        // and the cell is not moved, though refreshed indices are kept.
        if (targetRow == -1) {
            hasHit = false;
        } else if (targetRow > cursor.endRow) {
            hasHit = false;
        } else {
            cursor.cell.row = targetRow;
            cursor.cell.col = bestColumn;
            readCell(cursor.cell.sheet, targetRow, bestColumn, cursor.cell);
            // The hit column's index moves past the hit; the other entries are caught up on the
            // next call.
            cursor.indices[bestColumn] = findNextFilledRow(
                    sheets[cursor.cell.sheet].columns[bestColumn], targetRow);
            hasHit = true;
        }
        return hasHit;
    }
}
