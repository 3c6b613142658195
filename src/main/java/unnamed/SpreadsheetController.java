package unnamed;

import java.util.Vector;

/**
 * The spreadsheet engine's hub: holds the open workbook (model), opens and saves it on a
 * DelegatingSession worker (calcThread) through DocumentHandler and the format engines, keeps the
 * formula engine current, and carries out the edits PlaybackController asks for: cell text
 * and formulas, rows and columns, sheets, formats, the clipboard and undo. It is also the
 * FormulaContext the formula functions, the value parser and the number formatter read the
 * workbook through.
 * <p>
 * A sheet's selection lives in its FormatOptions.container: x and y are the active cell's row
 * and column, width and height the signed extent of the selected range from there.
 */
public class SpreadsheetController implements FormulaContext {
    /** The open workbook, or null. */
    WorkbookModel model;
    /** The worker that opens and saves the workbook. */
    DelegatingSession calcThread;
    /** Recalculates the workbook's formulas on worker threads. */
    private final AsyncWorker calc;

    private final ListenerRegistry listeners;
    private final ErrorCallback callback;
    private final ProgressCallback progress;
    private final TextOutput output;
    private SymbolTableAdapter symbols;
    private FormulaRefUpdater refUpdater;
    private String path;
    private String title;
    private String changeLogPath;
    private boolean encrypted;
    private boolean readOnly;
    private boolean working;
    private boolean showFormulas;
    /** Between beginDrag and finishDrag: cells are being picked for a reference. */
    private boolean picking;

    private int activeSheet;
    private final Vector circularCells = new Vector();
    private final Vector undoSteps = new Vector();
    private final Vector redoSteps = new Vector();
    /**
     * The sheet, row and column inserts and removals since the last save, as the change log's
     * records: the engine maps what it keeps of the file (comments, drawings, sheet parts) through
     * them.
     */
    private Vector structure = new Vector();
    private int structureWritten;
    private int saves;
    /** The marked range copied or cut, as {sheet, range, cut}. */
    private CellRange markRange;
    private int markSheet = -1;
    private boolean markCut;
    private final CellRef scratch = new CellRef();
    private final StringBuffer text = new StringBuffer();

    /** One undo step: the sheets as they were before an edit, and the model's pool counts then. */
    private static final class Step {
        LayoutSnapshot counts;
        FormatOptions[] sheets;
        FileEntry[] objects;
        int activeSheet;
        CellRange selection = new CellRange();
        Vector structure;
        int saves;
    }

    public SpreadsheetController(ListenerRegistry listeners, ErrorCallback callback, ProgressCallback progress, TextOutput output) {
        this.listeners = listeners;
        this.callback = callback;
        this.progress = progress;
        this.output = output;
        calc = new AsyncWorker(this, progress);
        refUpdater = new FormulaRefUpdater(this);
        calcThread = new DelegatingSession(this);
        calcThread.setDaemon(true);
        calcThread.start();
    }

    // ── Opening, saving and closing ─────────────────────────────────────────

    /** Creates a new workbook of the given format code at path, on the worker. */
    public void openFile(String path, int mode, boolean flag) {
        this.path = path;
        encrypted = false;
        working = true;
        calcThread.queueIndex(path, mode);
    }

    /** Opens the workbook at path, with the password when it is encrypted, on the worker. */
    public void openFromPath(String path, boolean flag, String password, boolean sizeLocked) {
        this.path = path;
        encrypted = password != null;
        working = true;
        calcThread.queueKey(path, password);
    }

    /** The worker's report of an open: the new workbook or the failure. */
    static void access$5500(SpreadsheetController c, WorkbookModel result, Throwable error) {
        c.working = false;
        if (error == null && result != null) {
            c.attach(result);
            c.calc.start();
        }
        c.callback.onError(error == null && result == null ? new FlagException() : error);
    }

    /** The worker's report of a save. */
    static void access$5700(SpreadsheetController c, Throwable error) {
        c.working = false;
        if (error == null) {
            c.structure = new Vector(c.structure.subList(c.structureWritten, c.structure.size()));
            c.saves++;
        }
        c.callback.onWarning(error);
    }

    private void attach(WorkbookModel workbook) {
        model = workbook;
        symbols = new SymbolTableAdapter(workbook, path);
        // The workbook keeps its active sheet in its mode, and each sheet whether it shows formulas
        // in visible.
        activeSheet = workbook.getMode() >= 0 && workbook.getMode() < workbook.sheets.length ? workbook.getMode() : 0;
        if (workbook.sheets.length > 0 && workbook.sheets[activeSheet].visible) {
            showFormulas = true;
        }
        undoSteps.removeAllElements();
        redoSteps.removeAllElements();
        circularCells.removeAllElements();
        structure = new Vector();
        markSheet = -1;
        showActiveCell();
    }

    /** Saves into the current file. */
    public void saveCurrent() {
        flushCalc();
        working = true;
        calcThread.queueText(changeLog());
    }

    /** Saves under a new path, which the workbook then goes by. */
    public void saveToFile(String newPath) {
        flushCalc();
        working = true;
        path = newPath;
        calcThread.queueCommand(newPath, changeLog());
    }

    /**
     * The change log the save replays: edits are held in the model itself, so after its two-byte
     * header the log carries only the structure changes.
     */
    private String changeLog() {
        if (changeLogPath == null) {
            try {
                java.io.File f = java.io.File.createTempFile("STGChangeLog", ".dvz");
                f.deleteOnExit();
                changeLogPath = f.getPath();
            } catch (java.io.IOException e) {
                throw new PlaybackException(e);
            }
        }
        try {
            java.io.FileOutputStream out = new java.io.FileOutputStream(changeLogPath);
            out.write(new byte[2]);
            for (int i = 0; i < structure.size(); i++) {
                out.write((byte[]) structure.elementAt(i));
            }
            structureWritten = structure.size();
            out.close();
        } catch (java.io.IOException e) {
            throw new PlaybackException(e);
        }
        return changeLogPath;
    }

    /** Stores the view state the next open starts from: the active sheet's selection stays in the model. */
    public void persist() {
        if (model != null) {
            model.setMode(activeSheet);
            for (int i = 0; i < model.sheets.length; i++) {
                model.sheets[i].visible = showFormulas;
            }
        }
    }

    /** Closes the workbook and lets the engine release its files. */
    public void closeSheet() {
        stopCalculation();
        calcThread.finishQuietly();
        model = null;
        symbols = null;
        undoSteps.removeAllElements();
        redoSteps.removeAllElements();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public WorkbookModel getDocument() {
        return model;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isReadOnly() {
        return readOnly || path != null && !new java.io.File(path).canWrite() && new java.io.File(path).exists();
    }

    /** True while a report is being prepared; reports here are made at once, so never. */
    public boolean isLoaded() {
        return false;
    }

    /** True while the worker opens or saves. */
    public boolean isWorking() {
        return working;
    }

    /** True while formulas are being recalculated. */
    public boolean isPaused() {
        return calc.isRunning() || calc.isPaused();
    }

    public void stopCalculation() {
        calc.stopAndWait();
    }

    /** Lets the last recalculation finish before the workbook is read. */
    public void flushCalc() {
        calc.finish();
    }

    /** Builds the formula list again and recalculates every formula. */
    public void refreshAll() {
        if (model != null) {
            calc.start();
        }
    }

    /** The worker's progress, passed on to the listeners as event 4. */
    public void notifyChanged() {
        listeners.notifyListeners(4, new FloatValue(calcThread.getPercent() / 100f));
    }

    public void showSheetReport() {
        listeners.notifyListeners(5, new FloatValue(0));
    }

    /** The percentage of the open or save under way, 0 when none is. */
    public int getPageCount() {
        return working ? calcThread.getPercent() : 0;
    }

    // ── Sheets ──────────────────────────────────────────────────────────────

    public int getSheetCount() {
        return model == null ? 0 : model.sheets.length;
    }

    /** The active sheet. */
    public int getDefault() {
        return activeSheet;
    }

    public void afterSheetChange(int index) {
        if (model != null && index >= 0 && index < model.sheets.length) {
            activeSheet = index;
            showActiveCell();
        }
    }

    public void replaceRange(int index) {
        afterSheetChange(index);
    }

    public String getNameAt(int index) {
        return model.sheets[index].label;
    }

    public boolean isSheetVisible(int index) {
        return (model.sheets[index].kind & 3) == 0;
    }

    /** A chart sheet, which shows its chart in place of cells. */
    public boolean isDialogSheet(int index) {
        return model.sheets[index].level == 32;
    }


    /** The sheet's name, its size in rows and columns and its cell count, one per line. */
    public String getSheetInfo(int index) {
        FormatOptions s = model.sheets[index];
        return s.label + "\n" + (s.lastRow + 1) + "\n" + (s.lastCol + 1) + "\n" + s.filledCount;
    }

    public void setSheetProperties(Bookmark props) {
        setSheetPropertiesAt(activeSheet, props);
    }

    public void setSheetPropertiesAt(int index, Bookmark props) {
        pushUndo();
        FormatOptions s = model.sheets[index];
        s.label = props.getName();
        s.kind = props.isHidden() ? s.kind | 1 : s.kind & ~3;
        s.depth = props.getFlags();
    }

    /** 0 when name may name sheet index, 1 for an empty or too long name, 2 for bad characters, 3 when another sheet has it. */
    public int validateSheetName(String name, int index) {
        if (name == null || name.length() == 0 || name.length() > 31) {
            return 1;
        }
        for (int i = 0; i < name.length(); i++) {
            if ("[]:*?/\\".indexOf(name.charAt(i)) >= 0) {
                return 2;
            }
        }
        for (int i = 0; i < model.sheets.length; i++) {
            if (i != index && model.sheets[i].label.equalsIgnoreCase(name)) {
                return 3;
            }
        }
        return 0;
    }

    /** Records a sheet insert (15) or removal (17) for the change log. */
    private void logSheet(int opcode, int index) {
        byte[] r = new byte[7];
        r[0] = (byte) opcode;
        ByteUtils.writeIntBE(2, r, 1);
        ByteUtils.writeShortBE(index, r, 5);
        structure.addElement(r);
    }

    /** Inserts an empty sheet with the given name before index. */
    public void insertNamedSheet(String name, int index) {
        pushUndo();
        logSheet(15, index);
        FormatOptions sheet = newSheet(name);
        FormatOptions[] sheets = new FormatOptions[model.sheets.length + 1];
        System.arraycopy(model.sheets, 0, sheets, 0, index);
        sheets[index] = sheet;
        System.arraycopy(model.sheets, index, sheets, index + 1, model.sheets.length - index);
        model.sheets = sheets;
        shiftSheetLinks(index, 1);
        if (activeSheet >= index) {
            activeSheet++;
        }
        refreshAll();
    }

    public void removeSheet(int index) {
        if (model.sheets.length <= 1) {
            return;
        }
        pushUndo();
        logSheet(17, index);
        FormatOptions[] sheets = new FormatOptions[model.sheets.length - 1];
        System.arraycopy(model.sheets, 0, sheets, 0, index);
        System.arraycopy(model.sheets, index + 1, sheets, index, sheets.length - index);
        model.sheets = sheets;
        shiftSheetLinks(index, -1);
        activeSheet = Math.min(activeSheet > index ? activeSheet - 1 : activeSheet, sheets.length - 1);
        refreshAll();
    }

    /** Moves the sheet numbers of the 3D references at or after index by delta; a removed sheet's become -1. */
    private void shiftSheetLinks(int index, int delta) {
        for (int i = 0; i < model.minCol; i++) {
            SheetRefEntry link = model.links[i];
            if (delta < 0 && link.y == index && link.z == index) {
                link.y = link.z = -1;
                continue;
            }
            if (link.y >= index) {
                link.y = Math.max(index, link.y + delta);
            }
            if (link.z >= index) {
                link.z = delta < 0 ? Math.max(index - 1, link.z + delta) : link.z + delta;
            }
        }
    }

    /** A new empty sheet with the workbook's default row and column layout. */
    public static FormatOptions newSheet(String name) {
        FormatOptions s = new FormatOptions();
        s.label = name;
        s.heightAttr.add(0);
        s.heightAttr.add(WorkbookModel.saveState);
        s.heightStream.writeShort(s.minHeight);
        s.heightStream.writeShort(WorkbookModel.activeSheet);
        s.heightStream.writeShort(s.defaultHeight);
        s.widthAttr.add(0);
        s.widthAttr.add(WorkbookModel.loadState);
        s.widthStream.writeShort(s.minWidth);
        s.widthStream.writeShort(WorkbookModel.changeCount);
        s.widthStream.writeShort(WorkbookModel.lastError);
        return s;
    }

    // ── Cells as the formula engine reads them ──────────────────────────────

    public CellIterator createCellIterator(int sheet, int row, int col) {
        CellIterator it = new CellIterator();
        it.setCellPosition(model, sheet, row, col);
        return it;
    }

    public boolean advanceIterator(CellIterator it) {
        return model.seekCell(it);
    }

    public void loadCell(short sheet, int row, short col, CellRef out) {
        model.loadCell(sheet, row, col, out);
    }

    /** Reads a cell; with create, its storage is made when it has none yet. */
    public boolean tryApplyEdit(int sheet, int row, int col, boolean create, CellRef out) {
        boolean filled = model.loadCell(sheet, row, col, out);
        if (create && !hasSlot(sheet, row, col)) {
            model.applyCell(out);
            model.loadCell(sheet, row, col, out);
        }
        return filled;
    }

    private boolean hasSlot(int sheet, int row, int col) {
        FormatOptions s = model.sheets[sheet];
        int chunk = row / 8192;
        return col < s.columns.length && s.columns[col] != null && chunk < s.columns[col].chunks.length
                && row - chunk * 8192 < s.columns[col].chunks[chunk].size();
    }

    /** Stores a cell, keeping the sheet's used range: a slot may exist beyond it already. */
    public void storeCell(CellRef cell) {
        model.applyCell(cell);
    }

    /** Stores a cell, making its storage when it has none. */
    public void setCellValue(CellRef cell) {
        model.applyCell(cell);
    }

    /** Stores a formula's computed value. */
    public void setCellState(CellRef cell) {
        storeCell(cell);
    }

    public byte[] getBytesAt(int index) {
        return symbols.getBytesAt(index);
    }

    /** The definition of a defined name, or null when it has none. */
    public byte[] getCellData(int nameIndex) {
        return nameIndex < model.maxColHint ? model.objects[nameIndex].data : null;
    }

    public int getFirstSheet(int link) {
        return model.links[link].y;
    }

    public int getLastSheet(int link) {
        return model.links[link].z;
    }

    public int getDepth(int link) {
        return getFirstSheet(link);
    }

    public int getSheetOf(int link) {
        return getLastSheet(link);
    }

    /** The reference entry for the sheets first to last, made when missing. */
    public int findOrCreateCell(int first, int last) {
        return symbols.computeOffset(first, last, -1);
    }

    /** The index of formula bytes, stored once. */
    public int parseNameBytes(byte[] bytes) {
        return model.internName(bytes);
    }

    /** Stores a formula's string result, in the slot prev when it had one, and returns its index. */
    public int lookupSheetIndex(int prev, String value) {
        return calcThread.lookup(prev, value);
    }

    /** The text of string index. */
    public String getName(int index) {
        return calcThread.readString(index, 1);
    }

    /** Marks a cell whose formula refers back to it: it shows the error value. */
    public void addComment(short sheet, int row, short col) {
        CellRef c = new CellRef();
        model.loadCell(sheet, row, col, c);
        c.valueType = 4;
        c.numericValue = LevelCode.LEVEL_2.getCode();
        storeCell(c);
        circularCells.addElement(new int[] {sheet, row, col});
    }

    /**
     * Called as the formula engine rebuilds: the circular cells are found again, and every cell's
     * link, where the engine counts the references to a cell and then chains the formulas in
     * their order, starts again from 0.
     */
    public void clearStoredErrors() {
        circularCells.removeAllElements();
        for (int s = 0; s < model.sheets.length; s++) {
            CellColumn[] columns = model.sheets[s].columns;
            for (int c = 0; c < columns.length; c++) {
                if (columns[c] != null) {
                    for (int k = 0; k < columns[c].chunks.length; k++) {
                        java.util.Arrays.fill(columns[c].chunks[k].intValues, 0);
                    }
                }
            }
        }
    }

    /** True when a cell of the workbook is on a circular reference. */
    public boolean hasCircularReference() {
        return circularCells.size() > 0;
    }

    /** The last row of the sheet that holds a cell. */
    public int getWeight(int sheet) {
        return model.sheets[sheet].lastRow;
    }

    /** The last column of the sheet that holds a cell. */
    public int getHeight(int sheet) {
        return model.sheets[sheet].lastCol;
    }

    // ── DocumentSource ──────────────────────────────────────────────────────

    public String getStringAt(int index) {
        return symbols.getStringAt(index);
    }

    public String getFormatAt(int index) {
        return symbols.getFormatAt(index);
    }

    public boolean isFlagSet(int index) {
        return symbols.isFlagSet(index);
    }

    /**
     * False: formulas are written for the screen, with sheet names quoted only where they need it
     * and other workbooks by name; the engines' own sources write them as the file keeps them.
     */
    public boolean isReady() {
        return false;
    }

    public String getCurrentSheetName() {
        return model.sheets[activeSheet].label;
    }

    public int insertText(String content, int at, int count) {
        return symbols.insertText(content, at, count);
    }

    public void fillRange(int at, SheetRefEntry buffer, ExternalBookRef config) {
        symbols.fillRange(at, buffer, config);
    }

    public int lookupIndex(String str, int startAt) {
        return symbols.lookupIndex(str, startAt);
    }

    public int lookupCount(String str, int startAt) {
        return symbols.lookupCount(str, startAt);
    }

    public int computeOffset(int start, int count, int flags) {
        return symbols.computeOffset(start, count, flags);
    }

    public int getSizeAt(int index) {
        return symbols.getSizeAt(index);
    }

    // ── FormulaContext: records, layout and settings ────────────────────────

    /** A sheet flag (FormatOptions.depth bit key): 1 when set. */
    public int getSetting(int sheet, int key) {
        return (model.sheets[sheet].depth & key) != 0 ? 1 : 0;
    }

    public void setSetting(int sheet, int key, int value) {
        if (value != 0) {
            model.sheets[sheet].depth |= key;
        } else {
            model.sheets[sheet].depth &= ~key;
        }
    }

    public int getScaledValue(int value, int min, int max, float factor) {
        return getScaledValueWithMode(value, min, max, factor, 0);
    }

    /** value times factor within min and max: mode 0 rounds, 1 rounds down, 2 rounds up. */
    public int getScaledValueWithMode(int value, int min, int max, float factor, int mode) {
        double v = value * (double) factor;
        int r = mode == 1 ? (int) Math.floor(v) : mode == 2 ? (int) Math.ceil(v) : (int) Math.round(v);
        return Math.max(min, Math.min(max, r));
    }

    /** Selects startRow, startCol to endRow, endCol on sheet, with the cell at the start active. */
    public void setRange(int sheet, int startRow, int startCol, int endRow, int endCol) {
        CellRange r = model.sheets[sheet].container;
        r.x = startRow;
        r.y = startCol;
        r.width = endRow - startRow;
        r.height = endCol - startCol;
        if (sheet == activeSheet) {
            showActiveCell();
        }
    }

    /** The sheet's selection, copied into out. */
    public void applyStyle(int sheet, CellRange out) {
        out.copyFrom(model.sheets[sheet].container);
    }

    /** Selects range on sheet; bit 1 of parts sets the active cell, bit 2 the extent. */
    public void applyStyleAt(int sheet, CellRange range, int parts) {
        CellRange r = model.sheets[sheet].container;
        if ((parts & 1) != 0) {
            r.x = range.x;
            r.y = range.y;
        }
        if ((parts & 2) != 0) {
            r.width = range.width;
            r.height = range.height;
        }
        if (sheet == activeSheet) {
            showActiveCell();
        }
    }

    /**
     * The style a changed style is made from: the cell's own, or the first for a cell without one.
     * The .xlsx writer copies a new style's entry from it.
     */
    private int baseStyle(int style) {
        return style >= 0 && style < model.styleCount ? style : 0;
    }

    /** The cell style index, copied into out; -1 gives the workbook's default style. */
    public void applyFormat(int style, CellFormatState out) {
        if (style >= 0 && style < model.styleCount) {
            out.copyFrom(model.styles[style]);
        } else if (model.styleCount > 0) {
            out.copyFrom(model.styles[0]);
        } else {
            out.copyFrom(new CellFormatState());
            out.right = 0;
        }
    }

    /** The font face index, copied into out. */
    public void applyBorder(int face, RangeInfo out) {
        out.copyFrom(model.ranges[face]);
    }

    /** The border index, copied into out. */
    public void applyFill(int border, FormatFlags out) {
        out.copyFrom(model.keys[border]);
    }

    /** The font index, copied into out. */
    public void applyFont(int font, CellBounds out) {
        out.copyFrom(model.borders[Math.max(0, Math.min(font, model.borderCount - 1))]);
    }

    /** The sheet's window settings, copied into out. */
    public void applyAlignment(int sheet, SheetWindowSettings out) {
        out.copyFrom(model.sheets[sheet].options);
    }

    /** Finds a merged area overlapping the range; out gets its corner and extent. */
    public boolean tryApplyStyle(int sheet, int startRow, int startCol, int endRow, int endCol, CellRange out) {
        FormatOptions s = model.sheets[sheet];
        for (int i = 0; i < s.spacing; i++) {
            CellRange m = s.children[i];
            if (m.getMinX() <= endRow && m.getMaxX() >= startRow && m.getMinY() <= endCol && m.getMaxY() >= startCol) {
                out.copyFrom(m);
                return true;
            }
        }
        return false;
    }

    public boolean tryApplyStyleAt(int sheet, int row, int col, CellRange out) {
        return tryApplyStyle(sheet, row, col, row, col, out);
    }

    /** Row flags: 0x20 hidden, the low bits the outline level. */
    public int getCount(int sheet, int row) {
        FormatOptions s = model.sheets[sheet];
        return RowFormatPlexUtil.getOutlineLevel(s.heightAttr, s.heightStream, row);
    }

    /** False for a locked cell of a protected sheet. */
    public boolean isEnabledAt(int sheet, int row, int col) {
        if ((model.sheets[sheet].depth & 1) == 0) {
            return true;
        }
        model.loadCell(sheet, row, col, scratch);
        CellFormatState f = new CellFormatState();
        applyFormat(scratch.styleIndex, f);
        return (f.shade & 1) == 0;
    }

    /** True when the range lies within the sheet's limits. */
    public boolean isInRange(int sheet, int row, int col, int endRow, int endCol) {
        return row >= 0 && col >= 0 && endRow < WorkbookModel.saveState && endCol < WorkbookModel.loadState
                && sheet >= 0 && sheet < model.sheets.length;
    }

    /** The row at height y (in twips) from the top of the sheet. */
    public int getOffset(int sheet, int y) {
        FormatOptions s = model.sheets[sheet];
        int row = 0;
        int top = 0;
        while (row < WorkbookModel.saveState - 1) {
            int h = getLimit(sheet, row);
            if (top + h > y) {
                break;
            }
            top += h;
            row++;
        }
        return row;
    }

    /** The height of the row in twips, 0 when hidden. */
    public int getLimit(int sheet, int row) {
        FormatOptions s = model.sheets[sheet];
        return RowFormatPlexUtil.isRowHidden(s.heightAttr, s.heightStream, row) ? 0
                : RowFormatPlexUtil.getXfIndex(s.heightAttr, s.heightStream, row);
    }

    public boolean isFlagSet2(int mask) {
        // A protected sheet allows only reading and moving around.
        return model == null || (model.sheets[activeSheet].depth & 1) == 0 || (mask & ~(0x80000000 | 6 | 0x20000000 | 2048)) == 0;
    }

    /** Workbook structure permissions: 1 insert, 2 remove, 4 rename sheets. */
    public boolean isFlagSet2Ex(int mask) {
        return !readOnly;
    }

    /** The left edge of the column, in twips. */
    public int getStart(int sheet, int col) {
        FormatOptions s = model.sheets[sheet];
        return PlexUtils.sumScaledWidths(s.widthAttr, s.widthStream, 0, col, 1.0F, Integer.MAX_VALUE);
    }

    /** The top edge of the row, in twips. */
    public int getEnd(int sheet, int row) {
        FormatOptions s = model.sheets[sheet];
        return RowFormatPlexUtil.sumVisibleHeights(s.heightAttr, s.heightStream, 0, row, 1.0F);
    }

    /** Column flags: bit 1 hidden. */
    public int getStep(int sheet, int col) {
        FormatOptions s = model.sheets[sheet];
        return PlexUtils.getRunType(s.widthAttr, s.widthStream, col);
    }

    /** The column at distance x (in twips) from the sheet's left edge. */
    public int getPosition(int sheet, int x) {
        int col = 0;
        int left = 0;
        while (col < WorkbookModel.loadState - 1) {
            int w = getWidth(sheet, col);
            if (left + w > x) {
                break;
            }
            left += w;
            col++;
        }
        return col;
    }

    /** The width of the column in twips, 0 when hidden. */
    public int getWidth(int sheet, int col) {
        FormatOptions s = model.sheets[sheet];
        return getStep(sheet, col) != 0 ? 0 : PlexUtils.readEntryValue(s.widthAttr, s.widthStream, col);
    }

    /** Workbook options: 1 recalculates automatically. */
    public boolean hasOption(int option) {
        return option == 1;
    }

    /** The palette index of named colour n ([Black] 0 to [Yellow] 7). */
    public int getCode(int n) {
        int[] named = {8, 12, 15, 11, 14, 10, 9, 13};
        return n >= 0 && n < named.length ? named[n] : 8;
    }

    /** The RGB of palette index i. */
    public int getIndex(int i) {
        return i >= 0 && i < model.maxRowHint ? model.rowHeights[i] : 0;
    }

    /** The outline level of the row. */
    public int getLevel(int row) {
        FormatOptions s = model.sheets[activeSheet];
        return RowFormatPlexUtil.getOutlineLevel(s.heightAttr, s.heightStream, row) & 7;
    }

    public int getLevelAt(int sheet, int row) {
        FormatOptions s = model.sheets[sheet];
        return RowFormatPlexUtil.getOutlineLevel(s.heightAttr, s.heightStream, row) & 7;
    }

    /** The style index the column's cells take by default. */
    public int getIndexAt(int sheet, int col) {
        FormatOptions s = model.sheets[sheet];
        return PlexUtils.readSecondValue(s.widthAttr, s.widthStream, col);
    }

    /** 0 while formulas are shown in place of their values, 1 while values are. */
    public int getMode() {
        return showFormulas ? 0 : 1;
    }


    /** The number format with the given index. */
    public char[] getChars(int format) {
        return format >= 0 && format < model.stringCount ? model.strings[format] : FormatUtil.UTF16_CHARSET;
    }

    /** True for the 1904 date system. */
    public boolean isReady2() {
        return model != null && model.changed;
    }

    // ── Editing cells ───────────────────────────────────────────────────────

    /** The active cell of the active sheet. */
    private CellRange selection() {
        return model.sheets[activeSheet].container;
    }

    /** Writes the active cell's content, as it is typed, to the formula bar, and its address beside it. */
    private void showActiveCell() {
        // While cells are picked for a reference, the formula bar keeps the formula being typed.
        if (output == null || model == null || picking) {
            return;
        }
        CellRange r = selection();
        StringBuffer sb = new StringBuffer();
        cellContent(activeSheet, r.x, r.y, sb);
        output.appendItem(sb);
        // The cell's address goes to the coordinate field beside it.
        StringBuffer address = new StringBuffer();
        FormulaDecompiler.appendColumnName(r.y, address);
        output.appendHeader(address.append(r.x + 1));
    }

    /** The content of a cell as it is typed: a formula, or the value in its format. */
    public void cellContent(int sheet, int row, int col, StringBuffer out) {
        CellRef c = new CellRef();
        model.loadCell(sheet, row, col, c);
        out.setLength(0);
        if (c.formulaIndex >= 0) {
            CellAddress base = new CellAddress();
            base.start = sheet;
            base.end = row;
            base.line = col;
            FormulaDecompiler.decompile(this, getBytesAt(c.formulaIndex), base, out);
        } else {
            NumberFormatter.formatRecord(this, c, out);
        }
    }

    /** The text a cell shows: its value in its number format, or its formula while formulas are shown. */
    public String getCellDisplay(int sheet, int row, int col) {
        StringBuffer sb = new StringBuffer();
        CellRef c = new CellRef();
        model.loadCell(sheet, row, col, c);
        if (showFormulas && c.formulaIndex >= 0) {
            cellContent(sheet, row, col, sb);
        } else if (c.valueType != 1) {
            NumberFormatter.formatRecordWithLimit(this, c, sb, -1, null, true, null);
        }
        return sb.toString();
    }

    /**
     * Enters text into the cell named by cell (A1 style), or into the active cell when cell is
     * null. Text starting with '=' is a formula; other text is read as a number, date, boolean,
     * error or text. Returns false, leaving the cell, when a formula cannot be read.
     */
    public boolean setCellText(String cell, String value) {
        CellRange r = selection();
        int row = r.x;
        int col = r.y;
        if (cell != null) {
            CellAddress at = new CellAddress();
            if (!FormulaParser.parseReference(cell.toCharArray(), 0, cell.length(), new CellAddress(), at)) {
                return false;
            }
            row = at.end;
            col = at.line;
        }
        return enter(activeSheet, row, col, value);
    }

    private boolean enter(int sheet, int row, int col, String value) {
        CellRef c = new CellRef();
        model.loadCell(sheet, row, col, c);
        MatchState state = new MatchState();
        StringBuffer sb = new StringBuffer(value);
        if (!ValueParser.parseInput(this, sb, c, state) || !state.succeeded) {
            return false;
        }
        pushUndo();
        int oldFormula = c.formulaIndex;
        if (oldFormula >= 0) {
            calc.addListener(c);
        }
        c.formulaIndex = -1;
        switch (state.kind) {
            case 6:
                c.formulaIndex = model.internName(state.result);
                c.valueType = 3;
                c.numericValue = 0;
                break;
            case 2:
                c.valueType = 2;
                c.numericValue = calcThread.indexOf(sb.toString());
                break;
            case 1:
                c.valueType = 1;
                c.numericValue = 0;
                break;
            default:
                c.valueType = state.kind;
                c.numericValue = state.value;
                break;
        }
        if (state.format != null) {
            applyNumberFormatTo(c, state.format);
        }
        if (c.formulaIndex >= 0) {
            int check = calc.indexOfListener(c);
            if (check == 1) {
                // The formula refers to itself: it is kept and shows the error value.
                c.valueType = 4;
                c.numericValue = LevelCode.LEVEL_2.getCode();
                storeCell(c);
                circularCells.addElement(new int[] {sheet, row, col});
                return true;
            }
            storeCell(c);
            calc.removeFromSource(c);
            calc.startAt(sheet, row, col);
        } else {
            storeCell(c);
            calc.removeListener(c);
            calc.startAt(sheet, row, col);
        }
        if (sheet == activeSheet) {
            showActiveCell();
        }
        return true;
    }

    /** Gives the cell a style with the number format, keeping its General cells' other formatting. */
    private void applyNumberFormatTo(CellRef c, char[] format) {
        CellFormatState f = new CellFormatState();
        applyFormat(c.styleIndex, f);
        char[] current = getChars(f.right);
        if (!NumberFormatter.isKeyword(current)) {
            return;
        }
        f.right = model.internString(format);
        c.styleIndex = model.internStyle(f, baseStyle(c.styleIndex));
    }

    /** Recalculates the whole workbook and waits for it. */
    public int setCellFormula(String text, int index, FloatPredicate fn) {
        return replaceText(text, null, index, fn, false);
    }

    /**
     * Finds text in the active sheet's cells from the cell after the active one, row by row, and
     * selects the first match. options bit 1 matches case, bit 2 the whole cell. Returns 0 when
     * found, 1 when not; replacing all returns the number of cells replaced.
     */
    private int replaceText(String find, String replacement, int options, FloatPredicate fn, boolean all) {
        if (model == null || find == null || find.length() == 0) {
            return all ? 0 : 1;
        }
        boolean matchCase = (options & 1) != 0;
        boolean whole = (options & 2) != 0;
        String needle = matchCase ? find : find.toLowerCase();
        CellRange r = selection();
        FormatOptions s = model.sheets[activeSheet];
        int found = 0;
        boolean undone = false;
        int lastRow = Math.max(0, s.lastRow);
        int lastCol = Math.max(0, s.lastCol);
        int total = (lastRow + 1) * (lastCol + 1);
        int start = all ? 0 : r.x * (lastCol + 1) + r.y + 1;
        StringBuffer sb = new StringBuffer();
        for (int k = 0; k < total; k++) {
            int p = (start + k) % total;
            int row = p / (lastCol + 1);
            int col = p % (lastCol + 1);
            model.loadCell(activeSheet, row, col, scratch);
            if (scratch.valueType == 1 && scratch.formulaIndex < 0) {
                continue;
            }
            cellContent(activeSheet, row, col, sb);
            String hay = matchCase ? sb.toString() : sb.toString().toLowerCase();
            boolean hit = whole ? hay.equals(needle) : hay.indexOf(needle) >= 0;
            if (!hit) {
                continue;
            }
            found++;
            if (replacement != null) {
                if (!undone) {
                    pushUndo();
                    undone = true;
                }
                String content = sb.toString();
                String replaced = whole ? replacement : replaceAll(content, find, replacement, matchCase);
                Vector saved = (Vector) undoSteps.clone();
                enter(activeSheet, row, col, replaced);
                undoSteps.removeAllElements();
                for (int i = 0; i < saved.size(); i++) {
                    undoSteps.addElement(saved.elementAt(i));
                }
            }
            if (!all) {
                setRange(activeSheet, row, col, row, col);
                return 0;
            }
            if (fn != null && fn.accept((float) k / total)) {
                break;
            }
        }
        return all ? found : found > 0 ? 0 : 1;
    }

    private static String replaceAll(String content, String find, String replacement, boolean matchCase) {
        StringBuffer out = new StringBuffer();
        String hay = matchCase ? content : content.toLowerCase();
        String needle = matchCase ? find : find.toLowerCase();
        int from = 0;
        int at;
        while ((at = hay.indexOf(needle, from)) >= 0) {
            out.append(content, from, at).append(replacement);
            from = at + needle.length();
        }
        return out.append(content.substring(from)).toString();
    }

    public int replaceAllText(String text, String replacement, int options, FloatPredicate fn) {
        return replaceText(text, replacement, options, fn, true);
    }

    public int replaceFirstText(String text, String replacement, int options, FloatPredicate fn) {
        return replaceText(text, replacement, options, fn, false);
    }

    /** The text of function id applied to the selection, as in SUM(B2:B5), or null when nothing fits. */
    public String getCellText(int function) {
        char[] name = LocaleFormatTables.formatCache[function];
        if (name == null) {
            return null;
        }
        CellRange r = selection();
        int row1 = r.getMinX();
        int row2 = r.getMaxX();
        int col1 = r.getMinY();
        int col2 = r.getMaxY();
        if (row1 == row2 && col1 == col2) {
            // A single cell sums the numbers above it, or else those to its left.
            int top = row1;
            while (top > 0 && isNumber(activeSheet, top - 1, col1)) {
                top--;
            }
            if (top < row1) {
                row1 = top;
                row2 = r.x - 1;
            } else {
                int left = col1;
                while (left > 0 && isNumber(activeSheet, row1, left - 1)) {
                    left--;
                }
                if (left == col1) {
                    return new String(name) + "()";
                }
                col1 = left;
                col2 = r.y - 1;
            }
        }
        StringBuffer sb = new StringBuffer(new String(name)).append('(');
        FormulaDecompiler.appendColumnName(col1, sb);
        sb.append(row1 + 1).append(':');
        FormulaDecompiler.appendColumnName(col2, sb);
        return sb.append(row2 + 1).append(')').toString();
    }

    private boolean isNumber(int sheet, int row, int col) {
        model.loadCell(sheet, row, col, scratch);
        return scratch.valueType == 3;
    }

    public boolean isSelectionEmpty() {
        CellRange r = selection();
        for (int row = r.getMinX(); row <= r.getMaxX(); row++) {
            for (int col = r.getMinY(); col <= r.getMaxY(); col++) {
                model.loadCell(activeSheet, row, col, scratch);
                if (scratch.valueType != 1 || scratch.formulaIndex >= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    // ── Links and comments ──────────────────────────────────────────────────

    private int frameAt(int sheet, int row, int col, int kind) {
        IntPair[] frames = model.sheets[sheet].frames;
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].major == row && frames[i].minor == col && (frames[i].leftIndex & 0x40000000) == (kind & 0x40000000)) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasCellLink() {
        CellRange r = selection();
        return frameAt(activeSheet, r.x, r.y, 0) >= 0;
    }

    public boolean hasCellComment() {
        CellRange r = selection();
        return frameAt(activeSheet, r.x, r.y, 0x40000000) >= 0;
    }

    /** The address of the active cell's link. */
    public String getCellLink() {
        CellRange r = selection();
        int i = frameAt(activeSheet, r.x, r.y, 0);
        return i < 0 ? null : getName(model.sheets[activeSheet].frames[i].leftIndex);
    }

    /** Gives the active cell the comment text; null or empty text removes its comment. */
    public void setCellComment(String text) {
        pushUndo();
        CellRange r = selection();
        FormatOptions s = model.sheets[activeSheet];
        int i = frameAt(activeSheet, r.x, r.y, 0x40000000);
        if (text == null || text.length() == 0) {
            if (i >= 0) {
                IntPair[] kept = new IntPair[s.frames.length - 1];
                System.arraycopy(s.frames, 0, kept, 0, i);
                System.arraycopy(s.frames, i + 1, kept, i, kept.length - i);
                s.frames = kept;
            }
            return;
        }
        if (i < 0) {
            IntPair comment = new IntPair();
            comment.major = r.x;
            comment.minor = r.y;
            s.frames = (IntPair[]) ArrayUtils.append(s.frames, comment, true);
            i = s.frames.length - 1;
        }
        s.frames[i].leftIndex = 0x40000000 | calcThread.indexOf(text);
    }

    /** The comments of the sheet as {row, column, text} arrays. */
    public Vector getComments(int sheet) {
        Vector v = new Vector();
        IntPair[] frames = model.sheets[sheet].frames;
        for (int i = 0; i < frames.length; i++) {
            if ((frames[i].leftIndex & 0x40000000) != 0) {
                v.addElement(new Object[] {new Integer(frames[i].major), new Integer(frames[i].minor),
                        getName(frames[i].leftIndex & ~0x40000000)});
            }
        }
        return v;
    }

    /** The charts and pictures of the sheet. */
    public Vector getDrawingObjects(int sheet) {
        return model.sheets[sheet].items;
    }

    /**
     * Reads the cells a chart's series refer to again, so the chart shows the workbook's values as
     * they are now: each series' values, its categories (numbers, or the text the cells show) and
     * its name. The references are the chart's compiled formulas (rawData), which the series name
     * by index.
     */
    public void loadSheetData(ViewSettings chart) {
        if (chart.rawData == null || chart.filterInfo == null || chart.filterInfo.entries == null) {
            return;
        }
        for (int i = 0; i < chart.filterInfo.entries.size(); i++) {
            ElementGroup series = (ElementGroup) chart.filterInfo.entries.elementAt(i);
            Vector values = seriesCells(chart, series.right);
            if (values != null && series.tagB instanceof FunctionSpec) {
                ((FunctionSpec) series.tagB).defaults = numbers(values);
            }
            Vector categories = seriesCells(chart, series.left);
            if (categories != null) {
                if (series.tagA instanceof ItemList) {
                    ((ItemList) series.tagA).items = texts(categories);
                } else if (series.tagA instanceof FunctionSpec) {
                    ((FunctionSpec) series.tagA).defaults = numbers(categories);
                }
            }
            Vector name = seriesCells(chart, series.center);
            if (name != null && name.size() > 0 && series.data instanceof ItemList) {
                ((ItemList) series.data).items = texts(name);
            }
        }
        chart.dirty = false;
    }

    /** The cells (as {sheet, row, col}) of the chart formula the link names, or null. */
    private Vector seriesCells(ViewSettings chart, EmbeddedFile link) {
        if (link == null || link.offset < 0 || link.offset >= chart.rawData.length || chart.rawData[link.offset] == null) {
            return null;
        }
        StringBuffer text = new StringBuffer();
        FormulaDecompiler.decompile(this, chart.rawData[link.offset], new CellAddress(), text);
        String refs = text.length() > 0 && text.charAt(0) == '=' ? text.substring(1) : text.toString();
        Vector cells = new Vector();
        // Areas joined by the list separator, each "Sheet!A1:B2" with the sheet name perhaps quoted.
        int from = 0;
        while (from < refs.length()) {
            int end = from;
            boolean quoted = false;
            while (end < refs.length() && (quoted || refs.charAt(end) != LocaleFormatTables.listSeparator)) {
                if (refs.charAt(end) == '\'') {
                    quoted = !quoted;
                }
                end++;
            }
            addArea(refs.substring(from, end), cells);
            from = end + 1;
        }
        return cells;
    }

    private void addArea(String area, Vector cells) {
        int bang = area.lastIndexOf('!');
        int sheet = activeSheet;
        if (bang >= 0) {
            String name = area.substring(0, bang);
            if (name.length() > 1 && name.charAt(0) == '\'' && name.charAt(name.length() - 1) == '\'') {
                name = name.substring(1, name.length() - 1).replace("''", "'");
            }
            sheet = lookupIndex(name, -1);
            if (sheet < 0) {
                return;
            }
        }
        String range = area.substring(bang + 1);
        int colon = range.indexOf(':');
        CellAddress first = new CellAddress();
        CellAddress last = new CellAddress();
        char[] chars = range.toCharArray();
        if (colon < 0) {
            if (!FormulaParser.parseReference(chars, 0, chars.length, new CellAddress(), first)) {
                return;
            }
            last = first;
        } else if (!FormulaParser.parseReference(chars, 0, colon, new CellAddress(), first)
                || !FormulaParser.parseReference(chars, colon + 1, chars.length - colon - 1, new CellAddress(), last)) {
            return;
        }
        for (int row = Math.min(first.end, last.end); row <= Math.max(first.end, last.end); row++) {
            for (int col = Math.min(first.line, last.line); col <= Math.max(first.line, last.line); col++) {
                cells.addElement(new int[] {sheet, row, col});
            }
        }
    }

    /** The cells' numbers; cells without one give NaN, which the chart leaves out. */
    private double[] numbers(Vector cells) {
        double[] values = new double[cells.size()];
        CellRef c = new CellRef();
        for (int i = 0; i < values.length; i++) {
            int[] at = (int[]) cells.elementAt(i);
            model.loadCell(at[0], at[1], at[2], c);
            values[i] = c.valueType == 3 ? c.numericValue : Double.NaN;
        }
        return values;
    }

    /** The text the cells show. */
    private Vector texts(Vector cells) {
        Vector texts = new Vector();
        for (int i = 0; i < cells.size(); i++) {
            int[] at = (int[]) cells.elementAt(i);
            texts.addElement(getCellDisplay(at[0], at[1], at[2]));
        }
        return texts;
    }

    // ── Rows and columns ────────────────────────────────────────────────────

    public void insertRowsAtSelection() {
        CellRange r = selection();
        insertLines(false, r.getMinX(), r.getMaxX() - r.getMinX() + 1);
    }

    public void insertColumnsAtSelection() {
        CellRange r = selection();
        insertLines(true, r.getMinY(), r.getMaxY() - r.getMinY() + 1);
    }

    public void deleteRowsAtSelection() {
        CellRange r = selection();
        insertLines(false, r.getMinX(), -(r.getMaxX() - r.getMinX() + 1));
    }

    public void deleteColumnsAtSelection() {
        CellRange r = selection();
        insertLines(true, r.getMinY(), -(r.getMaxY() - r.getMinY() + 1));
    }

    /** Hides the selected rows; false when they are whole columns, which would hide every row. */
    public boolean deleteRowsInSelection() {
        return hideLines(false, true);
    }

    /** Shows the hidden rows among the selected ones. */
    public boolean deleteColumnsInSelection() {
        return hideLines(false, false);
    }

    /** Hides the selected columns; false when they are whole rows. */
    public boolean deleteCellsShiftLeft() {
        return hideLines(true, true);
    }

    /** Shows the hidden columns among the selected ones. */
    public boolean deleteCellsShiftUp() {
        return hideLines(true, false);
    }

    private boolean hideLines(boolean columns, boolean hide) {
        CellRange r = selection();
        int first = columns ? r.getMinY() : r.getMinX();
        int last = columns ? r.getMaxY() : r.getMaxX();
        if (hide && first == 0 && last >= (columns ? WorkbookModel.loadState : WorkbookModel.saveState) - 1) {
            return false;
        }
        pushUndo();
        FormatOptions s = model.sheets[activeSheet];
        if (columns) {
            PlexUtils.applyRunFlags(s, first, last - first + 1, hide, false);
        } else {
            RowFormatPlexUtil.setGroupHidden(s, first, last - first + 1, hide);
        }
        return true;
    }

    /** Inserts (count > 0) or deletes (count < 0) rows or columns at start on the active sheet. */
    private void insertLines(boolean columns, int start, int count) {
        pushUndo();
        int sheet = activeSheet;
        byte[] r = new byte[18];
        r[0] = 31;
        r[1] = (byte) (columns ? 0 : 1);
        ByteUtils.writeIntBE(sheet, r, 2);
        ByteUtils.writeIntBE(start, r, 6);
        ByteUtils.writeIntBE(count, r, 10);
        structure.addElement(r);
        FormatOptions s = model.sheets[sheet];
        // Formulas everywhere follow the change first, while the cells still stand where they were.
        for (int sh = 0; sh < model.sheets.length; sh++) {
            CellIterator it = createCellIterator(sh, 0, 0);
            Vector cells = new Vector();
            while (model.seekCell(it)) {
                if (it.cell.formulaIndex >= 0) {
                    CellRef c = new CellRef();
                    c.copyFrom(it.cell);
                    cells.addElement(c);
                }
            }
            for (int i = 0; i < cells.size(); i++) {
                CellRef c = (CellRef) cells.elementAt(i);
                int idx = refUpdater.updateRefsForRemove(columns, sh, c.row, c.col, c.formulaIndex, sheet, start, count, false);
                if (idx != c.formulaIndex && idx >= 0) {
                    c.formulaIndex = idx;
                    model.storeCell(c);
                }
            }
        }
        for (int i = 0; i < model.maxColHint; i++) {
            if (model.objects[i].data != null) {
                refUpdater.updateNameRefs(columns, sheet, model.objects[i].data, start, count);
            }
        }
        if (columns) {
            shiftColumns(s, start, count);
        } else {
            for (int c = 0; c < s.columns.length; c++) {
                if (s.columns[c] == null) {
                    continue;
                }
                if (count > 0) {
                    s.columns[c].insertRows(start, count);
                } else {
                    s.columns[c].removeRows(start, -count);
                }
            }
            if (count > 0) {
                // The rows below take their heights and hidden flags down with them.
                RowFormatPlexUtil.insertSpan(s.heightAttr, s.heightStream, start, count, WorkbookModel.saveState);
                RowFormatPlexUtil.setGroupHidden(s, start, count, false);
                s.lastRow = s.lastRow >= start ? Math.min(WorkbookModel.saveState - 1, s.lastRow + count) : s.lastRow;
                // The writers walk the rows up to startRow, the last row that holds a cell or a format.
                s.startRow = s.startRow >= start ? Math.min(WorkbookModel.saveState - 1, s.startRow + count) : s.startRow;
            } else {
                // The deleted rows' heights and hidden flags go with them.
                RowFormatPlexUtil.setRowsHidden(s, start, start - count - 1, true);
                s.lastRow = s.lastRow >= start ? Math.max(start - 1, s.lastRow + count) : s.lastRow;
            }
        }
        moveFrames(s, columns, start, count);
        moveMerges(s, columns, start, count);
        refreshAll();
        showActiveCell();
    }

    private void shiftColumns(FormatOptions s, int start, int count) {
        int n = Math.max(s.columns.length, start) + Math.max(count, 0);
        CellColumn[] cols = new CellColumn[Math.min(n, WorkbookModel.loadState)];
        for (int c = 0; c < s.columns.length; c++) {
            int to = c < start ? c : count < 0 && c < start - count ? -1 : c + count;
            if (to >= 0 && to < cols.length) {
                cols[to] = s.columns[c];
            }
        }
        s.columns = cols;
        if (count > 0) {
            PlexUtils.insertSpan(s.widthAttr, s.widthStream, start, count, WorkbookModel.loadState);
            PlexUtils.applyRunFlags(s, start, count, false, false);
            s.lastCol = s.lastCol >= start ? Math.min(WorkbookModel.loadState - 1, s.lastCol + count) : s.lastCol;
        } else {
            PlexUtils.deleteRun(s, start, start - count - 1, true);
            s.lastCol = s.lastCol >= start ? Math.max(start - 1, s.lastCol + count) : s.lastCol;
        }
    }

    /** Moves the links and comments with the rows or columns; those on deleted lines go. */
    private static void moveFrames(FormatOptions s, boolean columns, int start, int count) {
        Vector kept = new Vector();
        for (int i = 0; i < s.frames.length; i++) {
            IntPair p = s.frames[i];
            int pos = columns ? p.minor : p.major;
            if (pos >= start) {
                if (count < 0 && pos < start - count) {
                    continue;
                }
                pos += count;
            }
            if (columns) {
                p.minor = pos;
            } else {
                p.major = pos;
            }
            kept.addElement(p);
        }
        s.frames = new IntPair[kept.size()];
        kept.copyInto(s.frames);
        ArrayUtils.sort(s.frames, new IntPair());
    }

    /**
     * Moves the merged areas with the rows or columns: one that spans the change grows or shrinks
     * with it, and one whose lines are all deleted goes.
     */
    private static void moveMerges(FormatOptions s, boolean columns, int start, int count) {
        Vector kept = new Vector();
        for (int i = 0; i < s.spacing; i++) {
            CellRange m = s.children[i];
            int min = columns ? m.getMinY() : m.getMinX();
            int max = columns ? m.getMaxY() : m.getMaxX();
            min = min < start ? min : count < 0 && min < start - count ? start : min + count;
            max = max < start ? max : count < 0 && max < start - count ? start - 1 : max + count;
            if (max < min) {
                continue;
            }
            if (columns) {
                m.y = min;
                m.height = max - min;
            } else {
                m.x = min;
                m.width = max - min;
            }
            kept.addElement(m);
        }
        s.children = new CellRange[kept.size()];
        kept.copyInto(s.children);
        s.spacing = s.children.length;
    }

    /** Sets the height of the selected rows (rowMode) in twips. */
    public void setCellWrapped(int height) {
        pushUndo();
        CellRange r = selection();
        FormatOptions s = model.sheets[activeSheet];
        for (int row = r.getMinX(); row <= r.getMaxX(); row++) {
            RowFormatPlexUtil.setRowHeight(s, row, height, height == 0 ? 0x20 : 0);
        }
    }

    /** Sets the width of the selected columns in twips; 0 hides them. */
    public void setCellBorderStyle(int width) {
        pushUndo();
        CellRange r = selection();
        FormatOptions s = model.sheets[activeSheet];
        for (int col = r.getMinY(); col <= r.getMaxY(); col++) {
            if (width == 0) {
                PlexUtils.applyRunFlags(s, col, 1, true, true);
            } else {
                PlexUtils.applyRunFlags(s, col, 1, false, false);
                PlexUtils.setRunCode(s, col, width, 0);
            }
        }
    }

    /** Shows values (1, as the screen starts) or formulas (0) in the cells. */
    public void setDisplayMode(int mode) {
        showFormulas = mode == 0;
        persist();
    }

    public void unmergeSelection() {
        pushUndo();
        CellRange r = selection();
        FormatOptions s = model.sheets[activeSheet];
        Vector kept = new Vector();
        for (int i = 0; i < s.spacing; i++) {
            CellRange m = s.children[i];
            if (!(m.getMinX() <= r.getMaxX() && m.getMaxX() >= r.getMinX() && m.getMinY() <= r.getMaxY() && m.getMaxY() >= r.getMinY())) {
                kept.addElement(m);
            }
        }
        s.children = new CellRange[kept.size()];
        kept.copyInto(s.children);
        s.spacing = s.children.length;
    }

    // ── Styles ──────────────────────────────────────────────────────────────

    /** The style of the active cell, for the format dialogs. */
    public void fillFormat(CellFormatState format, CellBounds font) {
        CellRange r = selection();
        model.loadCell(activeSheet, r.x, r.y, scratch);
        applyFormat(scratch.styleIndex, format);
        applyFont(format.top, font);
    }

    /** Gives every selected cell the settings the tracker holds. */
    public void applyNumberFormat(PropertyTracker tracker) {
        pushUndo();
        applyTrackerToSelection(tracker);
    }

    /**
     * Reads the selection's formatting into the tracker, for the format dialog to start from: the
     * workbook's font faces as its labels, the first cell's format, and every property another
     * selected cell differs in marked as changed.
     */
    public void applyNumberFormatToSelection(PropertyTracker tracker) {
        tracker.setLabels(model.ranges, model.ranges.length);
        CellRange r = selection();
        CellFormatState f = new CellFormatState();
        CellBounds font = new CellBounds();
        CellRef c = new CellRef();
        for (int row = r.getMinX(); row <= r.getMaxX(); row++) {
            for (int col = r.getMinY(); col <= r.getMaxY(); col++) {
                model.loadCell(activeSheet, row, col, c);
                applyFormat(c.styleIndex, f);
                applyFont(f.top, font);
                tracker.track(f, font);
            }
        }
    }

    private void applyTrackerToSelection(PropertyTracker tracker) {
        CellRange r = selection();
        CellFormatState f = new CellFormatState();
        CellBounds font = new CellBounds();
        CellRef c = new CellRef();
        for (int row = r.getMinX(); row <= r.getMaxX(); row++) {
            for (int col = r.getMinY(); col <= r.getMaxY(); col++) {
                model.loadCell(activeSheet, row, col, c);
                applyFormat(c.styleIndex, f);
                int from = Math.max(0, Math.min(f.top, model.borderCount - 1));
                applyFont(from, font);
                tracker.apply(f, font);
                // A changed font keeps the index of the font it was made from, whose entry the
                // .xlsx writer copies it from.
                f.top = model.internBorder(font, from);
                c.styleIndex = model.internStyle(f, baseStyle(c.styleIndex));
                model.applyCell(c);
            }
        }
    }

    /** Gives the selected cells the number format the formatter holds. */
    public void applyTextStyle(CellFormatter formatter) {
        pushUndo();
        applyPatternToSelection(formatter);
    }

    /** Reads the active cell's number format into the formatter, for the number format dialog. */
    public void applyTextToSelection(CellFormatter formatter) {
        CellRange r = selection();
        CellFormatState f = new CellFormatState();
        CellRef c = new CellRef();
        model.loadCell(activeSheet, r.getMinX(), r.getMinY(), c);
        applyFormat(c.styleIndex, f);
        formatter.setContext(this);
        formatter.setPattern(getChars(f.right));
    }

    private void applyPatternToSelection(CellFormatter formatter) {
        char[] format = formatter.getPattern();
        CellRange r = selection();
        CellFormatState f = new CellFormatState();
        CellRef c = new CellRef();
        int index = model.internString(format);
        for (int row = r.getMinX(); row <= r.getMaxX(); row++) {
            for (int col = r.getMinY(); col <= r.getMaxY(); col++) {
                model.loadCell(activeSheet, row, col, c);
                applyFormat(c.styleIndex, f);
                f.right = index;
                c.styleIndex = model.internStyle(f, baseStyle(c.styleIndex));
                model.applyCell(c);
            }
        }
    }

    /**
     * Fills the sort dialog's options with the selection's columns: hints are the column letters,
     * labels their first row's text.
     */
    public void computeSelectionStats(SortOptions options) {
        CellRange r = selection();
        int n = r.getMaxY() - r.getMinY() + 1;
        String[] hints = new String[n];
        String[] labels = new String[n];
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < n; i++) {
            sb.setLength(0);
            FormulaDecompiler.appendColumnName(r.getMinY() + i, sb);
            hints[i] = sb.toString();
            labels[i] = getCellDisplay(activeSheet, r.getMinX(), r.getMinY() + i);
        }
        options.setHints(hints);
        options.setLabels(labels);
    }

    /**
     * Sorts the selected rows by up to three keys: rgb holds the key columns (offsets in the
     * selection, -1 for none), rgbAlt 1 for descending; checked leaves the first row in place.
     */
    public void computeHeaderSummary(SortOptions options) {
        pushUndo();
        CellRange r = selection();
        final int first = r.getMinX() + (options.checked ? 1 : 0);
        final int last = r.getMaxX();
        final int c1 = r.getMinY();
        final int c2 = r.getMaxY();
        if (last <= first) {
            return;
        }
        final int sheet = activeSheet;
        final int[] keys = options.rgb;
        final int[] desc = options.rgbAlt;
        Integer[] order = new Integer[last - first + 1];
        for (int i = 0; i < order.length; i++) {
            order[i] = new Integer(first + i);
        }
        java.util.Arrays.sort(order, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                int ra = ((Integer) a).intValue();
                int rb = ((Integer) b).intValue();
                for (int k = 0; k < keys.length; k++) {
                    if (keys[k] < 0) {
                        continue;
                    }
                    int cmp = compareCells(sheet, ra, rb, c1 + keys[k]);
                    if (cmp != 0) {
                        return desc[k] != 0 ? -cmp : cmp;
                    }
                }
                return ra - rb;
            }
        });
        CellRef[][] rows = new CellRef[order.length][c2 - c1 + 1];
        for (int i = 0; i < order.length; i++) {
            for (int col = c1; col <= c2; col++) {
                CellRef c = new CellRef();
                model.loadCell(sheet, order[i].intValue(), col, c);
                if (c.formulaIndex >= 0) {
                    c.formulaIndex = refUpdater.adjustFormulaRefs(c.formulaIndex, sheet, sheet, first + i, col);
                }
                rows[i][col - c1] = c;
            }
        }
        for (int i = 0; i < rows.length; i++) {
            for (int col = c1; col <= c2; col++) {
                CellRef c = rows[i][col - c1];
                c.row = first + i;
                c.link = 0;
                model.applyCell(c);
            }
        }
        refreshAll();
    }

    private int compareCells(int sheet, int ra, int rb, int col) {
        CellRef a = new CellRef();
        CellRef b = new CellRef();
        model.loadCell(sheet, ra, col, a);
        model.loadCell(sheet, rb, col, b);
        // Numbers come before text, and blanks go last.
        int ka = a.valueType == 1 ? 3 : a.valueType == 2 ? 1 : 0;
        int kb = b.valueType == 1 ? 3 : b.valueType == 2 ? 1 : 0;
        if (ka != kb) {
            return ka - kb;
        }
        if (ka == 1) {
            return getName((int) a.numericValue).compareToIgnoreCase(getName((int) b.numericValue));
        }
        return Double.compare(a.numericValue, b.numericValue);
    }

    // ── Clipboard ───────────────────────────────────────────────────────────

    /** Marks the selection as the range to paste. */
    public void saveMarkStart() {
        markRange = new CellRange();
        markRange.copyFrom(selection());
        markSheet = activeSheet;
        markCut = false;
    }

    /** Drops the marked range. */
    public void saveMarkEnd() {
        markSheet = -1;
        markRange = null;
    }

    /** Marks the selection to be moved by the next paste. */
    public void moveCells() {
        saveMarkStart();
        markCut = true;
    }

    /** Pastes the marked range at the active cell; false when nothing is marked. */
    public boolean pasteFromClipboard() {
        if (markSheet < 0 || markRange == null || markSheet >= model.sheets.length) {
            return false;
        }
        pasteToSelection();
        return true;
    }

    public void pasteToSelection() {
        if (markSheet < 0 || markRange == null) {
            return;
        }
        pushUndo();
        CellRange dst = selection();
        int r0 = markRange.getMinX();
        int c0 = markRange.getMinY();
        int rows = markRange.getMaxX() - r0 + 1;
        int cols = markRange.getMaxY() - c0 + 1;
        CellRef[] cells = new CellRef[rows * cols];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                CellRef c = new CellRef();
                model.loadCell(markSheet, r0 + i, c0 + j, c);
                cells[i * cols + j] = c;
            }
        }
        if (markCut) {
            CellRef blank = new CellRef();
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    model.loadCell(markSheet, r0 + i, c0 + j, blank);
                    blank.valueType = 1;
                    blank.formulaIndex = -1;
                    blank.styleIndex = -1;
                    blank.numericValue = 0;
                    blank.link = 0;
                    model.applyCell(blank);
                }
            }
        }
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                CellRef c = cells[i * cols + j];
                c.sheet = activeSheet;
                c.row = dst.x + i;
                c.col = dst.y + j;
                c.link = 0;
                if (c.formulaIndex >= 0 && !markCut) {
                    c.formulaIndex = refUpdater.adjustFormulaRefs(c.formulaIndex, markSheet, activeSheet, c.row, c.col);
                }
                model.applyCell(c);
            }
        }
        if (markCut) {
            markSheet = -1;
        }
        refreshAll();
        showActiveCell();
    }

    /** Starts extending the selection from the active cell. */
    public void beginDrag() {
        CellRange r = selection();
        r.width = 0;
        r.height = 0;
        picking = true;
    }

    /** Ends extending; without keep the selection shrinks back to the active cell. */
    public void finishDrag(boolean keep) {
        if (!keep) {
            beginDrag();
        }
        picking = false;
    }

    // ── Undo ────────────────────────────────────────────────────────────────

    /** Records the workbook as it is, before an edit. */
    private void pushUndo() {
        undoSteps.addElement(capture());
        redoSteps.removeAllElements();
        while (undoSteps.size() > 20) {
            undoSteps.removeElementAt(0);
        }
    }

    private Step capture() {
        // An edit, undo or redo starts only once the running recalculation has stored its values,
        // so the two never write the cells at once.
        calc.finish();
        Step step = new Step();
        step.counts = new LayoutSnapshot(this);
        step.counts.capture();
        step.sheets = new FormatOptions[model.sheets.length];
        for (int i = 0; i < model.sheets.length; i++) {
            step.sheets[i] = copySheet(model.sheets[i]);
        }
        step.objects = new FileEntry[model.maxColHint];
        for (int i = 0; i < model.maxColHint; i++) {
            FileEntry e = new FileEntry();
            e.name = model.objects[i].name;
            e.data = model.objects[i].data == null ? null : ArrayUtils.copyBytes(model.objects[i].data);
            e.offset = model.objects[i].offset;
            e.enabled = model.objects[i].enabled;
            step.objects[i] = e;
        }
        step.activeSheet = activeSheet;
        step.selection.copyFrom(selection());
        step.structure = (Vector) structure.clone();
        step.saves = saves;
        return step;
    }

    private static FormatOptions copySheet(FormatOptions s) {
        FormatOptions c = new FormatOptions();
        c.label = s.label;
        c.kind = s.kind;
        c.level = s.level;
        c.depth = s.depth;
        c.visible = s.visible;
        c.filledCount = s.filledCount;
        c.lastRow = s.lastRow;
        c.lastCol = s.lastCol;
        c.startRow = s.startRow;
        c.endRow = s.endRow;
        c.minWidth = s.minWidth;
        c.minHeight = s.minHeight;
        c.defaultHeight = s.defaultHeight;
        c.options.copyFrom(s.options);
        c.container.copyFrom(s.container);
        c.columns = new CellColumn[s.columns.length];
        for (int i = 0; i < s.columns.length; i++) {
            c.columns[i] = s.columns[i] == null ? null : s.columns[i].copy();
        }
        for (int i = 0; i < s.heightAttr.size(); i++) {
            c.heightAttr.add(s.heightAttr.elementAt(i));
        }
        c.heightStream.write(s.heightStream.getBuffer(), 0, s.heightStream.getLimit());
        for (int i = 0; i < s.widthAttr.size(); i++) {
            c.widthAttr.add(s.widthAttr.elementAt(i));
        }
        c.widthStream.write(s.widthStream.getBuffer(), 0, s.widthStream.getLimit());
        c.children = new CellRange[s.spacing];
        for (int i = 0; i < s.spacing; i++) {
            c.children[i] = new CellRange();
            c.children[i].copyFrom(s.children[i]);
        }
        c.spacing = s.spacing;
        c.frames = new IntPair[s.frames.length];
        for (int i = 0; i < s.frames.length; i++) {
            IntPair p = new IntPair();
            p.major = s.frames[i].major;
            p.minor = s.frames[i].minor;
            p.leftIndex = s.frames[i].leftIndex;
            c.frames[i] = p;
        }
        c.items = s.items;
        c.extras = s.extras;
        return c;
    }

    private void restore(Step step) {
        // The pools filled by counting up go back to their sizes then, so the entries added since
        // are dropped. Formula bytes, references and names are looked up through indexes of their
        // own, so they keep theirs.
        LayoutSnapshot c = step.counts;
        model.styleCount = c.snapshotLeft;
        model.borderCount = c.snapshotTop;
        model.stringCount = c.snapshotBottom;
        for (int i = 0; i < c.savedValues.length; i++) {
            calcThread.setRange(i, c.savedValues[i]);
        }
        model.sheets = step.sheets;
        for (int i = 0; i < step.objects.length && i < model.maxColHint; i++) {
            model.objects[i] = step.objects[i];
        }
        activeSheet = Math.min(step.activeSheet, model.sheets.length - 1);
        selection().copyFrom(step.selection);
        if (step.saves == saves) {
            structure = step.structure;
        }
        refreshAll();
        showActiveCell();
    }

    public boolean canUndo() {
        return undoSteps.size() > 0;
    }

    public boolean canRedo() {
        return redoSteps.size() > 0;
    }

    public void undo() {
        if (undoSteps.size() == 0) {
            return;
        }
        redoSteps.addElement(capture());
        Step step = (Step) undoSteps.lastElement();
        undoSteps.removeElementAt(undoSteps.size() - 1);
        restore(step);
    }

    public void redo() {
        if (redoSteps.size() == 0) {
            return;
        }
        undoSteps.addElement(capture());
        Step step = (Step) redoSteps.lastElement();
        redoSteps.removeElementAt(redoSteps.size() - 1);
        restore(step);
    }
}
