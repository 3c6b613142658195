package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFName;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * The .xls engine: reads a BIFF8 workbook into a WorkbookModel and writes the model back as one,
 * through Apache POI's HSSF. Formulas travel as text: the file's formulas are compiled with
 * FormulaParser, and the model's are printed with FormulaDecompiler for POI to compile again.
 * The cell strings live here, as DocumentHandler's engines keep them, and are reached through
 * the indexes lookupIndex and lookupId hand out.
 */
public class BinaryEngine implements ParserCallbacks {
    /** Characters are 105 twips wide at the default font, in the units column widths use. */
    private static final double CHAR_TWIPS = 105.0;
    private static boolean enabled;

    private String path;
    private String password;
    private final Vector strings = new Vector();
    private final Hashtable stringIndex = new Hashtable();
    private final Vector texts = new Vector();
    private final Vector pairKeys = new Vector();
    private final Vector pairValues = new Vector();
    private int stringCount;
    private int pairCount;
    /** Sheet inserts and removals since the last save, as {kind, index}. */
    private final Vector pendingChanges = new Vector();

    /**
     * With enabled, a save rewrites the sheets into a copy of the opened file, keeping the parts
     * of it outside the sheets (macros, document properties); the sheets are rebuilt from the
     * model, so their pictures and printer settings are not kept. Otherwise a save writes a new
     * file from the model alone.
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    // ── Strings ─────────────────────────────────────────────────────────────

    public int lookupIndex(String s) {
        Integer known = (Integer) stringIndex.get(s);
        if (known != null && known.intValue() < stringCount) {
            return known.intValue();
        }
        if (stringCount < strings.size()) {
            strings.setSize(stringCount);
        }
        strings.addElement(s);
        stringIndex.put(s, new Integer(stringCount));
        return stringCount++;
    }

    /** Stores s in id's slot when id is a formula result slot (top bit set), else in a new one. */
    public int lookupId(int id, String s) {
        if (id == -1 || (id & 0x80000000) == 0) {
            texts.addElement(s);
            return (texts.size() - 1) | 0x80000000;
        }
        texts.setElementAt(s, id & 0x7FFFFFFF);
        return id;
    }

    public int lookupIdByName(String s, String s1) {
        for (int i = 0; i < pairCount; i++) {
            if (s.equals(pairKeys.elementAt(i)) && s1.equals(pairValues.elementAt(i))) {
                return i | 0x20000000;
            }
        }
        pairKeys.setSize(pairCount);
        pairValues.setSize(pairCount);
        pairKeys.addElement(s);
        pairValues.addElement(s1);
        return pairCount++ | 0x20000000;
    }

    public String getString(int id) {
        if ((id & 0x80000000) != 0) {
            return (String) texts.elementAt(id & 0x7FFFFFFF);
        }
        if ((id & 0x20000000) != 0) {
            return (String) pairKeys.elementAt(id & ~0x20000000);
        }
        return (String) strings.elementAt(id);
    }

    /** Sets a counter back: 0 the strings, 1 the string pairs. */
    public void setSelection(int code, int value) {
        if (code == 0) {
            stringCount = value;
        } else if (code == 1) {
            pairCount = value;
        }
    }

    public void setLineOffsets(int[] counts) {
        for (int i = 0; i < counts.length && i < 2; i++) {
            counts[i] = i == 0 ? stringCount : pairCount;
        }
    }

    public int count() {
        return 2;
    }

    /** The line breaks cells hold in .xls files: LF. */
    public int getEncodingFlag() {
        return 1;
    }

    /** Fills the two rows of tables with the characters that may start and end a cell's words: none. */
    public void setCharGrid(char[][] tables) {
        for (int i = 0; i < tables.length; i++) {
            tables[i] = new char[0];
        }
    }

    // ── Structure changes ───────────────────────────────────────────────────

    public void setRowCount(int index) {
        pendingChanges.addElement(new int[] {0, index});
    }

    public void setColumnCount(int index) {
        pendingChanges.addElement(new int[] {1, index});
    }

    public void insertRows(int index, int at, int count) {
        pendingChanges.addElement(new int[] {2, index, at, count});
    }

    public void deleteRows(int index, int at, int count) {
        pendingChanges.addElement(new int[] {3, index, at, count});
    }

    public void insertColumns(int index, int at, int count) {
        pendingChanges.addElement(new int[] {4, index, at, count});
    }

    public void deleteColumns(int index, int at, int count) {
        pendingChanges.addElement(new int[] {5, index, at, count});
    }

    // ── Files ───────────────────────────────────────────────────────────────

    public String getName() {
        return path;
    }

    public void setOutputPath(String newPath) {
        path = newPath;
    }

    /** Releases the open file. The model and the strings stay. */
    public void begin() {
        Biff8EncryptionKey.setCurrentUserPassword(null);
    }

    public void reset() {
        path = null;
        password = null;
        strings.removeAllElements();
        stringIndex.clear();
        texts.removeAllElements();
        pairKeys.removeAllElements();
        pairValues.removeAllElements();
        stringCount = 0;
        pairCount = 0;
        pendingChanges.removeAllElements();
    }

    /** Makes a new workbook with one empty sheet at path and opens it. */
    public WorkbookModel addEntry(String newPath, ProgressSmoother progress) {
        try {
            HSSFWorkbook book = new HSSFWorkbook();
            book.createSheet(LocaleFormatTables.pairLabels[0] != null ? LocaleFormatTables.pairLabels[0] : "Sheet1");
            OutputStream out = new FileOutputStream(newPath);
            try {
                book.write(out);
            } finally {
                out.close();
                book.close();
            }
            return parseWithPassword(newPath, null, progress);
        } catch (IOException e) {
            throw new DocsToGoException(e);
        }
    }

    public WorkbookModel parseWithPassword(String file, String key, ProgressSmoother progress) {
        path = file;
        password = key;
        setLimits();
        HSSFWorkbook book;
        try {
            Biff8EncryptionKey.setCurrentUserPassword(key);
            InputStream in = new FileInputStream(file);
            try {
                book = new HSSFWorkbook(in);
            } finally {
                in.close();
            }
        } catch (org.apache.poi.EncryptedDocumentException e) {
            throw new FlagException();
        } catch (IOException e) {
            throw new SpreadsheetException(2001);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        try {
            return read(book, progress);
        } finally {
            try {
                book.close();
            } catch (IOException e) {
            }
        }
    }

    /** The .xls limits and defaults the model and the formula engine work with. */
    private static void setLimits() {
        WorkbookModel.loadState = 256;
        WorkbookModel.saveState = 65536;
        WorkbookModel.readOnly = false;
        WorkbookModel.selectionMode = 255;
        WorkbookModel.zoomLevel = 960;
        WorkbookModel.activeSheet = -1;
        WorkbookModel.changeCount = 0;
        WorkbookModel.lastError = 0;
        WorkbookModel.printFlags = 0;
    }

    private WorkbookModel read(HSSFWorkbook book, ProgressSmoother progress) {
        WorkbookModel model = new WorkbookModel();
        model.changed = book.getInternalWorkbook().isUsing1904DateWindowing();
        model.setMode(book.getActiveSheetIndex());
        CellLayout.initPalette(model, 8);
        org.apache.poi.hssf.util.HSSFColor[] colors = new org.apache.poi.hssf.util.HSSFColor[64];
        for (int i = 8; i < 64; i++) {
            org.apache.poi.hssf.util.HSSFColor c = book.getCustomPalette().getColor(i);
            if (c != null) {
                short[] t = c.getTriplet();
                model.rowHeights[i] = (t[0] << 16) | (t[1] << 8) | t[2];
            }
        }
        model.internString(FormatUtil.UTF16_CHARSET);
        int[] styleMap = readStyles(book, model);

        int sheetCount = book.getNumberOfSheets();
        FormatOptions[] sheets = new FormatOptions[sheetCount];
        for (int s = 0; s < sheetCount; s++) {
            HSSFSheet sheet = book.getSheetAt(s);
            FormatOptions options = SpreadsheetController.newSheet(book.getSheetName(s));
            options.kind = book.isSheetVeryHidden(s) ? 2 : book.isSheetHidden(s) ? 1 : 0;
            options.visible = sheet.isDisplayFormulas();
            if (!sheet.isDisplayGridlines()) {
                options.depth &= ~2;
            }
            if (!sheet.isDisplayRowColHeadings()) {
                options.depth &= ~4;
            }
            if (sheet.getProtect()) {
                options.depth |= 1;
            }
            int defaultWidth = (int) (sheet.getDefaultColumnWidth() * CHAR_TWIPS + 0.5);
            for (int col = 0; col < 256; col++) {
                int width = sheet.getColumnWidth(col);
                boolean hidden = sheet.isColumnHidden(col);
                int twips = (int) (width / 256.0 * CHAR_TWIPS + 0.5);
                if (hidden) {
                    PlexUtils.applyRunFlags(options, col, 1, true, true);
                } else if (twips != defaultWidth && width != 2048) {
                    PlexUtils.setRunCode(options, col, twips, 0);
                }
            }
            for (int m = 0; m < sheet.getNumMergedRegions(); m++) {
                CellRangeAddress a = sheet.getMergedRegion(m);
                CellRange r = new CellRange();
                r.x = a.getFirstRow();
                r.y = a.getFirstColumn();
                r.width = a.getLastRow() - a.getFirstRow();
                r.height = a.getLastColumn() - a.getFirstColumn();
                options.children = (CellRange[]) ArrayUtils.append(options.children, r, true);
                options.spacing++;
            }
            sheets[s] = options;
        }
        model.sheets = sheets;
        // Book 0 of the references is the workbook itself, with its sheets.
        ExternalBookRef self = new ExternalBookRef();
        self.kind = sheetCount;
        self.enabled = true;
        model.notes = (ExternalBookRef[]) ArrayUtils.append(model.notes, self, true);
        model.minRow++;
        SymbolTableAdapter symbols = new SymbolTableAdapter(model, path);
        readNames(book, model, symbols);

        CellRef cell = new CellRef();
        MatchState state = new MatchState();
        for (int s = 0; s < sheetCount; s++) {
            HSSFSheet sheet = book.getSheetAt(s);
            FormatOptions options = sheets[s];
            for (java.util.Iterator rows = sheet.rowIterator(); rows.hasNext();) {
                HSSFRow row = (HSSFRow) rows.next();
                int r = row.getRowNum();
                if (row.getZeroHeight()) {
                    RowFormatPlexUtil.setRowHeight(options, r, row.getHeight(), 0x20);
                } else if (row.isFormatted() || row.getHeight() != sheet.getDefaultRowHeight()) {
                    RowFormatPlexUtil.setRowHeight(options, r, row.getHeight(), 0);
                }
                for (java.util.Iterator cells = row.cellIterator(); cells.hasNext();) {
                    HSSFCell c = (HSSFCell) cells.next();
                    readCell(model, symbols, s, c, styleMap, cell, state);
                }
            }
            if (progress != null) {
                progress.accept((s + 1) / (float) sheetCount);
            }
        }
        return model;
    }

    private int[] readStyles(HSSFWorkbook book, WorkbookModel model) {
        // BIFF numbers fonts without an index 4: the fifth FONT record is font 5.
        int fonts = book.getNumberOfFontsAsInt() + (book.getNumberOfFontsAsInt() > 4 ? 1 : 0);
        int[] fontMap = new int[fonts + 1];
        for (int i = 0; i < fonts; i++) {
            if (i == 4) {
                continue;
            }
            HSSFFont f = book.getFontAt(i);
            CellBounds font = new CellBounds();
            font.column = f.getFontHeight();
            int flags = 0;
            if (f.getBold()) {
                flags |= 1;
            }
            if (f.getItalic()) {
                flags |= 2;
            }
            if (f.getStrikeout()) {
                flags |= 4;
            }
            switch (f.getUnderline()) {
                case HSSFFont.U_SINGLE: flags |= 128; break;
                case HSSFFont.U_DOUBLE: flags |= 256; break;
                case HSSFFont.U_SINGLE_ACCOUNTING: flags |= 512; break;
                case HSSFFont.U_DOUBLE_ACCOUNTING: flags |= 1024; break;
                default: break;
            }
            if (f.getTypeOffset() == HSSFFont.SS_SUPER) {
                flags |= 64;
            } else if (f.getTypeOffset() == HSSFFont.SS_SUB) {
                flags |= 32;
            }
            font.rowEnd = flags;
            font.columnEnd = f.getColor() == HSSFFont.COLOR_NORMAL ? 0 : paletteColor(model, f.getColor());
            font.row = CellLayout.findOrAddEntry(model, 0, f.getCharSet(), 0, f.getFontName());
            fontMap[i] = model.internBorder(font, i);
        }
        int count = book.getNumCellStyles();
        int[] styleMap = new int[count];
        for (int i = 0; i < count; i++) {
            HSSFCellStyle st = book.getCellStyleAt(i);
            CellFormatState f = new CellFormatState();
            f.top = fontMap[Math.min(st.getFontIndexAsInt(), fonts)];
            f.right = model.internString(st.getDataFormatString().toCharArray());
            f.borderLeft = st.getAlignment().getCode();
            f.borderTop = st.getVerticalAlignment().getCode();
            f.borderBottom = st.getFillPattern() == FillPatternType.NO_FILL ? 0xFFFFFF
                    : paletteColor(model, st.getFillForegroundColor());
            f.bottom = readBorder(model, st);
            int shade = 0;
            if (st.getLocked()) {
                shade |= 1;
            }
            if (st.getHidden()) {
                shade |= 2;
            }
            if (st.getShrinkToFit()) {
                shade |= 4;
            }
            if (st.getWrapText()) {
                shade |= 0x10;
            }
            if (st.getQuotePrefixed()) {
                shade |= 0x20;
            }
            f.shade = shade;
            styleMap[i] = model.internStyle(f, -1);
        }
        return styleMap;
    }

    private static int paletteColor(WorkbookModel model, int index) {
        return index >= 0 && index < model.maxRowHint ? model.rowHeights[index] : 0;
    }

    /** The index of the style's border record, or -1 when it has no border. */
    private static int readBorder(WorkbookModel model, HSSFCellStyle st) {
        BorderStyle[] sides = {st.getBorderLeft(), st.getBorderRight(), st.getBorderTop(), st.getBorderBottom()};
        if (sides[0] == BorderStyle.NONE && sides[1] == BorderStyle.NONE && sides[2] == BorderStyle.NONE && sides[3] == BorderStyle.NONE) {
            return -1;
        }
        FormatFlags b = new FormatFlags();
        b.setSlot(sides[0].getCode());
        b.setGroup(sides[1].getCode());
        b.setLevel(sides[2].getCode());
        b.setTier(sides[3].getCode());
        b.width = paletteColor(model, st.getLeftBorderColor());
        b.height = paletteColor(model, st.getRightBorderColor());
        b.depth = paletteColor(model, st.getTopBorderColor());
        b.spacing = paletteColor(model, st.getBottomBorderColor());
        return model.internKey(b);
    }

    /** The defined names, as FileEntry objects with their compiled definitions. */
    private void readNames(HSSFWorkbook book, WorkbookModel model, SymbolTableAdapter symbols) {
        java.util.List names = book.getAllNames();
        int count = names.size();
        for (int i = 0; i < count; i++) {
            HSSFName n = (HSSFName) names.get(i);
            int sheet = n.getSheetIndex();
            int link = sheet < 0 ? -1 : symbols.computeOffset(sheet, sheet, -1);
            FileEntry e = new FileEntry();
            e.name = n.getNameName();
            e.offset = link;
            model.objects = (FileEntry[]) ArrayUtils.append(model.objects, e, true);
            model.maxColHint++;
        }
        MatchState state = new MatchState();
        for (int i = 0; i < count; i++) {
            HSSFName n = (HSSFName) names.get(i);
            String refersTo = n.getRefersToFormula();
            if (refersTo == null) {
                model.objects[i].enabled = false;
                continue;
            }
            CellAddress at = new CellAddress();
            at.line = Math.max(0, n.getSheetIndex());
            state.reset();
            if (FormulaParser.parseFormula(symbols, new StringBuffer("=").append(refersTo), at, state)) {
                model.objects[i].data = state.result;
            } else {
                model.objects[i].enabled = false;
            }
        }
    }

    private void readCell(WorkbookModel model, SymbolTableAdapter symbols, int sheet, HSSFCell c, int[] styleMap,
            CellRef cell, MatchState state) {
        cell.sheet = sheet;
        cell.row = c.getRowIndex();
        cell.col = c.getColumnIndex();
        cell.styleIndex = c.getCellStyle() == null ? -1 : styleMap[c.getCellStyle().getIndex()];
        cell.formulaIndex = -1;
        cell.link = 0;
        cell.bordered = false;
        cell.hidden = false;
        CellType type = c.getCellType();
        if (type == CellType.FORMULA) {
            CellAddress at = new CellAddress();
            at.start = cell.row;
            at.end = cell.col;
            at.line = sheet;
            state.reset();
            if (FormulaParser.parseFormula(symbols, new StringBuffer("=").append(c.getCellFormula()), at, state)) {
                cell.formulaIndex = model.internName(state.result);
            }
            type = c.getCachedFormulaResultType();
        }
        switch (type) {
            case NUMERIC:
                cell.valueType = 3;
                cell.numericValue = c.getNumericCellValue();
                break;
            case STRING:
                cell.valueType = 2;
                cell.numericValue = cell.formulaIndex >= 0 ? lookupId(-1, c.getStringCellValue())
                        : lookupIndex(c.getStringCellValue());
                break;
            case BOOLEAN:
                cell.valueType = 5;
                cell.numericValue = c.getBooleanCellValue() ? 1 : 0;
                break;
            case ERROR:
                cell.valueType = 4;
                cell.numericValue = c.getErrorCellValue();
                break;
            default:
                cell.valueType = 1;
                cell.numericValue = 0;
                break;
        }
        model.applyCell(cell);
    }

    // ── Writing ─────────────────────────────────────────────────────────────

    public void writeDocument(WorkbookModel model, ProgressSmoother progress) {
        writeAll(path, model, progress);
    }

    public void writeAll(String target, WorkbookModel model, ProgressSmoother progress) {
        try {
            HSSFWorkbook book = null;
            if (enabled && path != null && new File(path).exists()) {
                Biff8EncryptionKey.setCurrentUserPassword(password);
                InputStream in = new FileInputStream(path);
                try {
                    book = new HSSFWorkbook(in);
                } finally {
                    in.close();
                }
                while (book.getNumberOfSheets() > 0) {
                    book.removeSheetAt(0);
                }
            } else {
                book = new HSSFWorkbook();
            }
            write(book, model, progress);
            File out = new File(target + ".tmp");
            Biff8EncryptionKey.setCurrentUserPassword(password);
            OutputStream stream = new FileOutputStream(out);
            try {
                book.write(stream);
            } finally {
                stream.close();
                book.close();
            }
            File dest = new File(target);
            if (dest.exists() && !dest.delete() || !out.renameTo(dest)) {
                throw new DocsToGoException(-2021);
            }
            path = target;
            pendingChanges.removeAllElements();
        } catch (IOException e) {
            throw new DocsToGoException(e);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
    }

    private void write(HSSFWorkbook book, WorkbookModel model, ProgressSmoother progress) {
        org.apache.poi.hssf.record.DateWindow1904Record window = (org.apache.poi.hssf.record.DateWindow1904Record)
                book.getInternalWorkbook().findFirstRecordBySid(org.apache.poi.hssf.record.DateWindow1904Record.sid);
        if (window != null) {
            window.setWindowing((short) (model.changed ? 1 : 0));
        }
        SymbolTableAdapter symbols = new SymbolTableAdapter(model, path);
        Hashtable styles = new Hashtable();
        Hashtable fonts = new Hashtable();
        for (int s = 0; s < model.sheets.length; s++) {
            book.createSheet(model.sheets[s].label);
        }
        for (int i = 0; i < model.maxColHint; i++) {
            FileEntry e = model.objects[i];
            if (!e.enabled || e.data == null) {
                continue;
            }
            HSSFName n = book.createName();
            n.setNameName(e.name);
            if (e.offset != -1 && model.links[e.offset].y >= 0) {
                n.setSheetIndex(model.links[e.offset].y);
            }
            n.setRefersToFormula(formulaText(symbols, e.data, 0, 0, 0));
        }
        CellFormatState format = new CellFormatState();
        for (int s = 0; s < model.sheets.length; s++) {
            FormatOptions options = model.sheets[s];
            HSSFSheet sheet = book.getSheetAt(s);
            if ((options.kind & 2) != 0) {
                book.setSheetVisibility(s, org.apache.poi.ss.usermodel.SheetVisibility.VERY_HIDDEN);
            } else if ((options.kind & 1) != 0) {
                book.setSheetVisibility(s, org.apache.poi.ss.usermodel.SheetVisibility.HIDDEN);
            }
            if (s == model.getMode()) {
                book.setActiveSheet(s);
                book.setSelectedTab(s);
            }
            sheet.setDisplayFormulas(options.visible);
            sheet.setDisplayGridlines((options.depth & 2) != 0);
            sheet.setDisplayRowColHeadings((options.depth & 4) != 0);
            for (int col = 0; col < 256; col++) {
                if (PlexUtils.getRunType(options.widthAttr, options.widthStream, col) != 0) {
                    sheet.setColumnHidden(col, true);
                } else {
                    int twips = PlexUtils.readEntryValue(options.widthAttr, options.widthStream, col);
                    if (twips != options.minWidth) {
                        sheet.setColumnWidth(col, Math.min(255 * 256, (int) (twips / CHAR_TWIPS * 256 + 0.5)));
                    }
                }
            }
            for (int m = 0; m < options.spacing; m++) {
                CellRange r = options.children[m];
                if (r.getMaxX() > r.getMinX() || r.getMaxY() > r.getMinY()) {
                    sheet.addMergedRegion(new CellRangeAddress(r.getMinX(), r.getMaxX(), r.getMinY(), r.getMaxY()));
                }
            }
            for (int row = 0; row <= Math.max(options.lastRow, options.startRow) && row < 65536; row++) {
                boolean hidden = RowFormatPlexUtil.isRowHidden(options.heightAttr, options.heightStream, row);
                int height = RowFormatPlexUtil.getXfIndex(options.heightAttr, options.heightStream, row);
                if (hidden || height != options.minHeight) {
                    HSSFRow r = sheet.getRow(row) != null ? sheet.getRow(row) : sheet.createRow(row);
                    r.setHeight((short) height);
                    r.setZeroHeight(hidden);
                }
            }
            CellIterator it = new CellIterator();
            it.setCellPosition(model, s, 0, 0);
            while (model.seekCell(it)) {
                CellRef c = it.cell;
                HSSFRow row = sheet.getRow(c.row) != null ? sheet.getRow(c.row) : sheet.createRow(c.row);
                HSSFCell cell = row.createCell(c.col);
                if (c.styleIndex >= 0) {
                    cell.setCellStyle(style(book, model, c.styleIndex, styles, fonts, format));
                }
                if (c.formulaIndex >= 0) {
                    try {
                        cell.setCellFormula(formulaText(symbols, model.names[c.formulaIndex], s, c.row, c.col));
                    } catch (RuntimeException e) {
                        // A formula POI cannot read again is kept as its value.
                    }
                }
                switch (c.valueType) {
                    case 2:
                        cell.setCellValue(getString((int) c.numericValue));
                        break;
                    case 3:
                        cell.setCellValue(c.numericValue);
                        break;
                    case 4:
                        cell.setCellErrorValue((byte) c.numericValue);
                        break;
                    case 5:
                        cell.setCellValue(c.numericValue != 0);
                        break;
                    default:
                        break;
                }
            }
            if (progress != null) {
                progress.accept((s + 1) / (float) model.sheets.length);
            }
        }
    }

    private static String formulaText(DocumentSource symbols, byte[] bytes, int sheet, int row, int col) {
        CellAddress base = new CellAddress();
        base.start = sheet;
        base.end = row;
        base.line = col;
        StringBuffer sb = new StringBuffer();
        FormulaDecompiler.decompile(symbols, bytes, base, sb);
        return sb.length() > 0 && sb.charAt(0) == '=' ? sb.substring(1) : sb.toString();
    }

    private static HSSFCellStyle style(HSSFWorkbook book, WorkbookModel model, int index, Hashtable styles, Hashtable fonts,
            CellFormatState f) {
        HSSFCellStyle st = (HSSFCellStyle) styles.get(new Integer(index));
        if (st != null) {
            return st;
        }
        f.copyFrom(model.styles[index]);
        st = book.createCellStyle();
        char[] code = f.right >= 0 && f.right < model.stringCount ? model.strings[f.right] : FormatUtil.UTF16_CHARSET;
        HSSFDataFormat df = book.createDataFormat();
        st.setDataFormat(df.getFormat(new String(code)));
        if (f.top >= 0 && f.top < model.borderCount) {
            st.setFont(font(book, model, f.top, fonts));
        }
        st.setAlignment(HorizontalAlignment.forInt(Math.max(0, Math.min(f.borderLeft, 6))));
        st.setVerticalAlignment(VerticalAlignment.forInt(Math.max(0, Math.min(f.borderTop, 4))));
        if (f.borderBottom != 0xFFFFFF) {
            st.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            st.setFillForegroundColor(nearestColor(model, f.borderBottom));
        }
        if (f.bottom >= 0) {
            FormatFlags b = model.keys[f.bottom];
            st.setBorderLeft(BorderStyle.valueOf((short) b.getSlot()));
            st.setBorderRight(BorderStyle.valueOf((short) b.getGroup()));
            st.setBorderTop(BorderStyle.valueOf((short) b.getLevel()));
            st.setBorderBottom(BorderStyle.valueOf((short) b.getTier()));
            st.setLeftBorderColor(nearestColor(model, b.width));
            st.setRightBorderColor(nearestColor(model, b.height));
            st.setTopBorderColor(nearestColor(model, b.depth));
            st.setBottomBorderColor(nearestColor(model, b.spacing));
        }
        st.setLocked((f.shade & 1) != 0);
        st.setHidden((f.shade & 2) != 0);
        st.setShrinkToFit((f.shade & 4) != 0);
        st.setWrapText((f.shade & 0x10) != 0);
        st.setQuotePrefixed((f.shade & 0x20) != 0);
        styles.put(new Integer(index), st);
        return st;
    }

    private static HSSFFont font(HSSFWorkbook book, WorkbookModel model, int index, Hashtable fonts) {
        HSSFFont font = (HSSFFont) fonts.get(new Integer(index));
        if (font != null) {
            return font;
        }
        CellBounds f = model.borders[index];
        font = book.createFont();
        font.setFontHeight((short) f.column);
        font.setBold((f.rowEnd & 1) != 0);
        font.setItalic((f.rowEnd & 2) != 0);
        font.setStrikeout((f.rowEnd & 4) != 0);
        font.setUnderline((f.rowEnd & 128) != 0 ? HSSFFont.U_SINGLE : (f.rowEnd & 256) != 0 ? HSSFFont.U_DOUBLE
                : (f.rowEnd & 512) != 0 ? HSSFFont.U_SINGLE_ACCOUNTING : (f.rowEnd & 1024) != 0 ? HSSFFont.U_DOUBLE_ACCOUNTING
                : HSSFFont.U_NONE);
        font.setTypeOffset((f.rowEnd & 64) != 0 ? HSSFFont.SS_SUPER : (f.rowEnd & 32) != 0 ? HSSFFont.SS_SUB : HSSFFont.SS_NONE);
        font.setColor((f.columnEnd & 0xFFFFFF) == 0 ? HSSFFont.COLOR_NORMAL : nearestColor(model, f.columnEnd));
        if (f.row >= 0 && f.row < model.sheetCount) {
            font.setFontName(model.ranges[f.row].label);
        }
        fonts.put(new Integer(index), font);
        return font;
    }

    /** The palette index whose colour is closest to rgb. */
    private static short nearestColor(WorkbookModel model, int rgb) {
        int best = 8;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 8; i < Math.min(64, model.maxRowHint); i++) {
            int c = model.rowHeights[i];
            long dr = ((c >> 16) & 0xFF) - ((rgb >> 16) & 0xFF);
            long dg = ((c >> 8) & 0xFF) - ((rgb >> 8) & 0xFF);
            long db = (c & 0xFF) - (rgb & 0xFF);
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return (short) best;
    }
}
