package unnamed;

import java.util.Hashtable;

/**
 * The sheet as the screen shows it: the column and row headings, gridlines, each cell's value in
 * its number format, font and fill, and the selection. It draws into the RenderSink it is given
 * (the activity's AndroidCanvas, in 16.16 fixed point) and turns PlaybackController's pointer, key,
 * zoom and row or column sizing requests into scrolling and selection changes on the
 * SpreadsheetController, which keeps each sheet's selection: the active cell and the signed extent
 * to the opposite corner.
 * <p>
 * Positions inside the sheet are kept in twips, the unit the controller measures rows and columns
 * in; they become pixels at the zoom level (1000 is 100%) and the screen's pixels per point.
 * Pointer modifiers: 1 marks a touch that only scrolls, 2 a second press or a drag that extends a
 * row or column selection. Hit areas: 0 the cells, 1 the corner, 2 the column headings, 3 the row
 * headings, -1 outside the view.
 */
public class SheetView {
    private static final int GRID = 0xFFD0D7E5;
    private static final int HEADING = 0xFFEEEEEE;
    private static final int HEADING_SELECTED = 0xFFC8D3E6;
    private static final int SELECTION = 0xFF3A6FD8;
    private static final int PAD = 3;

    private final SpreadsheetController controller;
    private final RenderSink sink;
    private final ListenerRegistry listeners;
    private final float pixelsPerPoint;
    private final boolean headings;
    private int zoom;
    private int width;
    private int height;
    /** The sheet position at the top-left corner of the cell area, in twips. */
    private int scrollX;
    private int scrollY;
    private int headerWidth;
    private int headerHeight;
    /** The last press: where it was, its area and modifiers, and whether the pointer moved since. */
    private int pressX = -1;
    private int pressY = -1;
    private int lastX;
    private int lastY;
    private int pressArea = -1;
    private boolean moved;
    /** The row (mode 100) or column (101) being sized, its divider in pixels (-1 when none). */
    private int dividerIndex;
    private int dividerPos = -1;
    private boolean dividerColumn;
    private int sizeStep;
    private final CellRange range = new CellRange();
    private final CellRange merge = new CellRange();
    private final CellRef cell = new CellRef();
    private final CellFormatState format = new CellFormatState();
    private final CellBounds font = new CellBounds();
    private final StringBuffer text = new StringBuffer();
    private final Hashtable fonts = new Hashtable();

    public SheetView(SpreadsheetController controller, RenderSink sink, ListenerRegistry listeners, int zoom,
            float pixelsPerPoint, boolean headings, boolean unused) {
        this.controller = controller;
        this.sink = sink;
        this.listeners = listeners;
        this.zoom = zoom > 0 ? zoom : 1000;
        this.pixelsPerPoint = pixelsPerPoint > 0 ? pixelsPerPoint : 1.0F;
        this.headings = headings;
        this.width = sink.getWidth();
        this.height = sink.getLimit();
    }

    // ── Geometry ────────────────────────────────────────────────────────────

    private boolean ready() {
        return controller.getDocument() != null && controller.getDefault() < controller.getSheetCount();
    }

    private int sheet() {
        return controller.getDefault();
    }

    /** Pixels per twip at the zoom. */
    private float scale() {
        return pixelsPerPoint * zoom / 1000.0F / 20.0F;
    }

    private int px(int twips) {
        return Math.round(twips * scale());
    }

    private int twips(int pixels) {
        return Math.round(pixels / scale());
    }

    private int colX(int col) {
        return headerWidth + px(controller.getStart(sheet(), col) - scrollX);
    }

    private int rowY(int row) {
        return headerHeight + px(controller.getEnd(sheet(), row) - scrollY);
    }

    private int colAt(int x) {
        return controller.getPosition(sheet(), Math.max(0, scrollX + twips(x - headerWidth)));
    }

    private int rowAt(int y) {
        return controller.getOffset(sheet(), Math.max(0, scrollY + twips(y - headerHeight)));
    }

    private void cellRect(int row, int col, SizedRect out) {
        int x = colX(col);
        int y = rowY(row);
        out.set(x, y, colX(col + 1) - x, rowY(row + 1) - y);
    }

    private void measureHeadings() {
        if (!headings || controller.getSetting(sheet(), 4) == 0) {
            headerWidth = 0;
            headerHeight = 0;
            return;
        }
        useFont(10, 0);
        int lastRow = Math.max(rowAt(height), 99);
        headerWidth = fromFixed(sink.appendString(Integer.toString(lastRow + 1))) + 4 * PAD;
        headerHeight = fromFixed(sink.getCursor() + sink.getMark()) + 2 * PAD;
    }

    private static int fixed(int v) {
        return v << 16;
    }

    private static int fromFixed(int v) {
        return (v + 0xFFFF) >> 16;
    }

    private int maxRow() {
        return WorkbookModel.saveState - 1;
    }

    private int maxCol() {
        return WorkbookModel.loadState - 1;
    }

    private void selection() {
        controller.applyStyle(sheet(), range);
    }

    /** Selects from (row, col), the active cell, to (endRow, endCol). */
    private void select(int row, int col, int endRow, int endCol) {
        row = clamp(row, 0, maxRow());
        col = clamp(col, 0, maxCol());
        controller.setRange(sheet(), row, col, clamp(endRow, 0, maxRow()), clamp(endCol, 0, maxCol()));
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /** Scrolls so that the cell lies within the cell area. */
    private void showCell(int row, int col) {
        int left = controller.getStart(sheet(), col);
        int right = left + controller.getWidth(sheet(), col);
        int top = controller.getEnd(sheet(), row);
        int bottom = top + controller.getLimit(sheet(), row);
        int w = twips(width - headerWidth);
        int h = twips(height - headerHeight);
        if (left < scrollX || right - left > w) {
            scrollX = left;
        } else if (right > scrollX + w) {
            scrollX = right - w;
        }
        if (top < scrollY || bottom - top > h) {
            scrollY = top;
        } else if (bottom > scrollY + h) {
            scrollY = bottom - h;
        }
    }

    private void scrollBy(int dx, int dy) {
        scrollX = Math.max(0, scrollX + twips(dx));
        scrollY = Math.max(0, scrollY + twips(dy));
    }

    // ── Drawing ─────────────────────────────────────────────────────────────

    private void useFont(int points, int style) {
        int size = Math.max(6, Math.round(points * pixelsPerPoint * zoom / 1000.0F));
        Integer key = new Integer(size * 8 + (style & 3));
        Object f = fonts.get(key);
        if (f == null) {
            f = sink.takeObjectAt(sink.takeString("Arial", 0, 0), fixed(size), style & 3);
            fonts.put(key, f);
        }
        sink.setObject(f);
    }

    private void fill(int x, int y, int w, int h, int color, int alpha) {
        sink.moveCursor(color);
        sink.setDepth(alpha);
        sink.setLimit(0);
        sink.resetQuad(fixed(x), fixed(y), fixed(w), fixed(h));
    }

    private void line(int x0, int y0, int x1, int y1, int color) {
        sink.setMark(color);
        sink.setLimit(255);
        sink.skipQuad(fixed(x0), fixed(y0), fixed(x1), fixed(y1));
    }

    private void frame(int x, int y, int w, int h, int color, int thickness) {
        fill(x, y, w, thickness, color, 255);
        fill(x, y + h - thickness, w, thickness, color, 255);
        fill(x, y, thickness, h, color, 255);
        fill(x + w - thickness, y, thickness, h, color, 255);
    }

    private void clip(int x, int y, int w, int h) {
        sink.moveQuad(fixed(x), fixed(y), fixed(Math.max(0, w)), fixed(Math.max(0, h)));
    }

    /** Draws text in the box: align 1 left, 2 centre, 3 right. */
    private void label(String s, int x, int y, int w, int h, int align, int color) {
        int textWidth = fromFixed(sink.appendString(s));
        int lineHeight = fromFixed(sink.getCursor() + sink.getMark());
        int tx = align == 3 ? x + w - PAD - textWidth : align == 2 ? x + (w - textWidth) / 2 : x + PAD;
        sink.setY(1);
        sink.setMark(color);
        sink.setLimit(255);
        sink.appendRange(s, 0, s.length(), fixed(tx), fixed(y + (h - lineHeight) / 2));
    }

    /** Draws the sheet into the sink. */
    public void repaint() {
        clip(0, 0, width, height);
        fill(0, 0, width, height, 0xFFFFFFFF, 255);
        if (!ready()) {
            return;
        }
        int sheet = sheet();
        measureHeadings();
        selection();
        int firstRow = rowAt(headerHeight);
        int firstCol = colAt(headerWidth);
        int lastRow = rowAt(height - 1);
        int lastCol = colAt(width - 1);
        clip(headerWidth, headerHeight, width - headerWidth, height - headerHeight);
        SizedRect r = new SizedRect();
        boolean grid = controller.getSetting(sheet, 2) != 0;
        for (int row = firstRow; row <= lastRow; row++) {
            if (controller.getLimit(sheet, row) == 0) {
                continue;
            }
            for (int col = firstCol; col <= lastCol; col++) {
                if (controller.getWidth(sheet, col) == 0) {
                    continue;
                }
                if (!controller.tryApplyStyleAt(sheet, row, col, merge)) {
                    cellRect(row, col, r);
                    drawCell(sheet, row, col, r, grid);
                } else if (row == Math.max(firstRow, merge.getMinX()) && col == Math.max(firstCol, merge.getMinY())) {
                    // A merged area is drawn once, as its first cell, from its first visible cell.
                    int x = colX(merge.getMinY());
                    int y = rowY(merge.getMinX());
                    r.set(x, y, colX(merge.getMaxY() + 1) - x, rowY(merge.getMaxX() + 1) - y);
                    drawCell(sheet, merge.getMinX(), merge.getMinY(), r, grid);
                }
            }
        }
        clip(headerWidth, headerHeight, width - headerWidth, height - headerHeight);
        drawSelection(r);
        drawHeadings(firstRow, lastRow, firstCol, lastCol, r);
        clip(0, 0, width, height);
        drawScrollBars();
    }

    private void drawCell(int sheet, int row, int col, SizedRect r, boolean grid) {
        controller.loadCell((short) sheet, row, (short) col, cell);
        controller.applyFormat(cell.styleIndex, format);
        controller.applyFont(format.top, font);
        int fillColor = format.borderBottom & 0xFFFFFF;
        if (fillColor != 0xFFFFFF) {
            fill(r.x, r.y, r.width, r.height, 0xFF000000 | fillColor, 255);
        }
        if (grid) {
            line(r.x + r.width - 1, r.y, r.x + r.width - 1, r.y + r.height, GRID);
            line(r.x, r.y + r.height - 1, r.x + r.width, r.y + r.height - 1, GRID);
        }
        String s = controller.getCellDisplay(sheet, row, col);
        if (s.length() == 0) {
            return;
        }
        int align = format.borderLeft;
        if (align < 1 || align > 3) {
            // General alignment: numbers to the right, logical and error values centred.
            align = cell.valueType == 3 ? 3 : cell.valueType == 4 || cell.valueType == 5 ? 2 : 1;

        }
        useFont(font.column > 0 ? font.column / 20 : 10, font.rowEnd);
        int color = font.columnEnd & 0xFFFFFF;
        clip(r.x, r.y, r.width, r.height);
        label(s, r.x, r.y, r.width, r.height, align, 0xFF000000 | color);
        clip(headerWidth, headerHeight, width - headerWidth, height - headerHeight);
    }

    private void drawSelection(SizedRect r) {
        int top = rowY(range.getMinX());
        int left = colX(range.getMinY());
        int bottom = rowY(range.getMaxX() + 1);
        int right = colX(range.getMaxY() + 1);
        if (range.width != 0 || range.height != 0) {
            fill(left, top, right - left, bottom - top, SELECTION, 40);
        }
        frame(left - 1, top - 1, right - left + 2, bottom - top + 2, SELECTION, 2);
        cellRect(range.x, range.y, r);
        frame(r.x, r.y, r.width, r.height, SELECTION, 1);
    }

    private void drawHeadings(int firstRow, int lastRow, int firstCol, int lastCol, SizedRect r) {
        if (headerWidth == 0) {
            return;
        }
        useFont(10, 0);
        clip(headerWidth, 0, width - headerWidth, headerHeight);
        fill(0, 0, width, headerHeight, HEADING, 255);
        for (int col = firstCol; col <= lastCol; col++) {
            int x = colX(col);
            int w = colX(col + 1) - x;
            if (w == 0) {
                continue;
            }
            if (col >= range.getMinY() && col <= range.getMaxY()) {
                fill(x, 0, w, headerHeight, HEADING_SELECTED, 255);
            }
            text.setLength(0);
            FormulaDecompiler.appendColumnName(col, text);
            label(text.toString(), x, 0, w, headerHeight, 2, 0xFF000000);
            line(x + w - 1, 0, x + w - 1, headerHeight, GRID);
        }
        clip(0, headerHeight, headerWidth, height - headerHeight);
        fill(0, headerHeight, headerWidth, height - headerHeight, HEADING, 255);
        for (int row = firstRow; row <= lastRow; row++) {
            int y = rowY(row);
            int h = rowY(row + 1) - y;
            if (h == 0) {
                continue;
            }
            if (row >= range.getMinX() && row <= range.getMaxX()) {
                fill(0, y, headerWidth, h, HEADING_SELECTED, 255);
            }
            label(Integer.toString(row + 1), 0, y, headerWidth, h, 2, 0xFF000000);
            line(0, y + h - 1, headerWidth, y + h - 1, GRID);
        }
        clip(0, 0, width, height);
        line(headerWidth - 1, 0, headerWidth - 1, height, GRID);
        line(0, headerHeight - 1, width, headerHeight - 1, GRID);
    }

    /** Thin bars along the right and bottom edges showing where the view lies in the used range. */
    private void drawScrollBars() {
        int bar = getCursorPosition();
        FormatOptions s = controller.model.sheets[sheet()];
        int usedWidth = Math.max(controller.getStart(sheet(), Math.max(0, s.lastCol) + 1), scrollX + twips(width));
        int usedHeight = Math.max(controller.getEnd(sheet(), Math.max(0, s.lastRow) + 1), scrollY + twips(height));
        int trackW = width - headerWidth;
        int trackH = height - headerHeight;
        int x = headerWidth + (int) ((long) trackW * scrollX / usedWidth);
        int w = Math.max(bar, (int) ((long) trackW * twips(trackW) / usedWidth));
        int y = headerHeight + (int) ((long) trackH * scrollY / usedHeight);
        int h = Math.max(bar, (int) ((long) trackH * twips(trackH) / usedHeight));
        fill(x, height - bar, w, bar, 0xFF808080, 128);
        fill(width - bar, y, bar, h, 0xFF808080, 128);
    }

    // ── Size and zoom ───────────────────────────────────────────────────────

    public void setViewSize(int w, int h) {
        width = Math.min(w, sink.getWidth());
        height = Math.min(h, sink.getLimit());
    }

    public void resize(int w, int h) {
        setViewSize(w, h);
        if (ready()) {
            selection();
            showCell(range.x, range.y);
        }
    }

    public void setZoom(int zoom) {
        if (zoom > 0) {
            this.zoom = zoom;
            fonts.clear();
        }
    }

    public int getZoom() {
        return zoom;
    }

    /** The width of the row headings in pixels. */
    public int getScrollX() {
        return headerWidth;
    }

    /** The height of the column headings in pixels. */
    public int getScrollY() {
        return headerHeight;
    }

    /** The thickness of the scroll bars in pixels. */
    public int getCursorPosition() {
        return Math.max(3, Math.round(3 * pixelsPerPoint));
    }

    public boolean hasFrozenPanes() {
        SheetWindowSettings window = new SheetWindowSettings();
        controller.applyAlignment(sheet(), window);
        return window.top > 0 || window.left > 0;
    }

    // ── Cells and ranges in pixels ──────────────────────────────────────────

    public int hitTest(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return -1;
        }
        if (y < headerHeight) {
            return x < headerWidth ? 1 : 2;
        }
        return x < headerWidth ? 3 : 0;
    }

    /** The active cell. */
    public void getCursorRect(SizedRect out) {
        selection();
        cellRect(range.x, range.y, out);
    }

    /** The cell at the selection's other corner. */
    public void getSelectionRect(SizedRect out) {
        selection();
        cellRect(range.x + range.width, range.y + range.height, out);
    }

    /** The top-left cell in view. */
    public void getBoundsAt(SizedRect out) {
        cellRect(rowAt(headerHeight), colAt(headerWidth), out);
    }

    /**
     * start gets the selection's top-left cell and end a line of no width at its right edge, the
     * height of its bottom row. The result flags corners out of view: bits 4 and 5 for the top-left
     * one (1 before, 2 past the cell area, shifted left by 4), bits 2 and 3 for the bottom-right.
     */
    public int findVisibleRect(SizedRect start, SizedRect end) {
        selection();
        SizedRect r = new SizedRect();
        cellRect(range.getMinX(), range.getMinY(), start);
        cellRect(range.getMaxX(), range.getMaxY(), r);
        end.set(r.x + r.width, r.y, 0, r.height);
        int startFlags = corner(start.x, start.y);
        int endFlags = corner(end.x, end.y + end.height);
        return startFlags << 4 | endFlags << 2;
    }

    private int corner(int x, int y) {
        if (x < headerWidth || y < headerHeight) {
            return 1;
        }
        return x > width || y > height ? 2 : 0;
    }

    public boolean isSelectionActive() {
        selection();
        return range.width != 0 || range.height != 0;
    }

    public String getCellReference() {
        selection();
        text.setLength(0);
        FormulaDecompiler.appendColumnName(range.y, text);
        return text.append(range.x + 1).toString();
    }

    public String getCellContent() {
        selection();
        controller.cellContent(sheet(), range.x, range.y, text);
        return text.toString();
    }

    // ── Pointer ─────────────────────────────────────────────────────────────

    /** A press: remembered until it is released or dragged. True inside the view. */
    public boolean isCellVisible(int x, int y, int modifiers) {
        pressX = lastX = x;
        pressY = lastY = y;
        pressArea = hitTest(x, y);
        moved = false;
        if ((modifiers & 2) != 0 && pressArea > 0) {
            selectAt(x, y, pressArea, true);
        }
        return pressArea >= 0;
    }

    /**
     * A release: a tap selects what it hit, a cell, a row, a column or, on the corner, the sheet.
     */
    public boolean clearSelectionFlags(int x, int y, int modifiers) {
        int area = hitTest(x, y);
        if (!moved && area >= 0) {
            selectAt(x, y, area, false);
        }
        pressX = -1;
        pressY = -1;
        return area >= 0;
    }

    private void selectAt(int x, int y, int area, boolean extend) {
        selection();
        int row = rowAt(y);
        int col = colAt(x);
        switch (area) {
            case 1:
                select(0, 0, maxRow(), maxCol());
                break;
            case 2:
                select(0, col, maxRow(), extend ? range.y + range.height : col);
                break;
            case 3:
                select(row, 0, extend ? range.x + range.width : row, maxCol());
                break;
            default:
                select(row, col, row, col);
                break;
        }
    }

    /** A drag: modifier 2 extends a row or column selection to the pointer, otherwise it pans. */
    public boolean moveSelection(int x, int y, int modifiers) {
        if ((modifiers & 2) != 0) {
            selection();
            if (pressArea == 2) {
                select(0, range.y, maxRow(), colAt(x));
            } else if (pressArea == 3) {
                select(range.x, 0, rowAt(y), maxCol());
            }
        } else {
            scrollBy(lastX - x, lastY - y);
        }
        lastX = x;
        lastY = y;
        moved = true;
        return true;
    }

    /**
     * Scrolls the content by (dx, dy) pixels, and unless (x, y) is where the last press was, moves
     * the active end of the selection to the cell there, keeping the other corner.
     */
    public void setCursorPixels(int x, int y, int dx, int dy) {
        scrollBy(-dx, -dy);
        if (x != pressX || y != pressY) {
            selection();
            select(rowAt(y), colAt(x), range.x + range.width, range.y + range.height);
        }
    }

    /** Makes the selection's other corner the active cell. */
    public void shiftSelection() {
        selection();
        select(range.x + range.width, range.y + range.height, range.x, range.y);
    }

    public void clearSelection() {
        selection();
        select(range.x, range.y, range.x, range.y);
    }

    // ── Keys ────────────────────────────────────────────────────────────────

    /**
     * Moves the active cell count cells up (0), down (1), left (2) or right (3), over hidden rows
     * and columns. With extend set, the selection's other corner moves instead.
     */
    public void moveCursor(int direction, int count, int extend) {
        selection();
        int row = extend != 0 ? range.x + range.width : range.x;
        int col = extend != 0 ? range.y + range.height : range.y;
        for (int i = 0; i < count; i++) {
            int r = row;
            int c = col;
            do {
                r += direction == 0 ? -1 : direction == 1 ? 1 : 0;
                c += direction == 2 ? -1 : direction == 3 ? 1 : 0;
            } while (r >= 0 && c >= 0 && r <= maxRow() && c <= maxCol()
                    && (controller.getLimit(sheet(), r) == 0 || controller.getWidth(sheet(), c) == 0));
            if (r < 0 || c < 0 || r > maxRow() || c > maxCol()) {
                break;
            }
            row = r;
            col = c;
        }
        if (extend != 0) {
            select(range.x, range.y, row, col);
        } else {
            select(row, col, row, col);
        }
        showCell(row, col);
    }

    /** Moves the active cell a screen up (0) or down (1). */
    public void moveCursorBy(int direction) {
        int rows = Math.max(1, rowAt(height - 1) - rowAt(headerHeight));
        moveCursor(direction == 0 ? 0 : 1, rows, 0);
    }

    /** Scrolls pixels in a direction as moveCursor numbers them, leaving the selection. */
    public void moveSelectionByPixels(int direction, int pixels) {
        scrollBy(direction == 2 ? -pixels : direction == 3 ? pixels : 0,
                direction == 0 ? -pixels : direction == 1 ? pixels : 0);
    }

    /** The pixels count steps in a direction scroll by: rows or columns of the default size. */
    public int pageFraction(int direction, int count) {
        int step = direction >= 2 ? controller.getWidth(sheet(), colAt(headerWidth))
                : controller.getLimit(sheet(), rowAt(headerHeight));
        return Math.max(1, px(step) * Math.max(1, count));
    }

    /** The pixels a page up (0) or down (1) scrolls by. */
    public int pageStep(int direction) {
        return Math.max(1, height - headerHeight);
    }

    public void scrollPageDown() {
        scrollBy(0, pageStep(1));
    }

    public void scrollPageUp() {
        scrollBy(0, -pageStep(0));
    }

    /** End: the last used column of the active row. */
    public void moveSelectionNext(boolean extend) {
        selection();
        int col = Math.max(0, controller.model.sheets[sheet()].lastCol);
        goTo(range.x, col, extend);
    }

    /** Home: the first column of the active row. */
    public void moveSelectionPrev(boolean extend) {
        selection();
        goTo(range.x, 0, extend);
    }

    private void goTo(int row, int col, boolean extend) {
        if (extend) {
            select(range.x, range.y, row, col);
        } else {
            select(row, col, row, col);
        }
        showCell(row, col);
    }

    /** Go to cell: selects it, or with extend the range from the active cell to it. */
    public void setCellFlag(int row, int col, boolean extend) {
        selection();
        goTo(clamp(row, 0, maxRow()), clamp(col, 0, maxCol()), extend);
    }

    /** Selects the whole rows of the selection. */
    public void ensureCellVisible() {
        selection();
        select(range.x, 0, range.x + range.width, maxCol());
    }

    /** Selects the whole columns of the selection. */
    public void refreshIfSelected() {
        selection();
        select(0, range.y, maxRow(), range.y + range.height);
    }

    // ── Row height and column width ─────────────────────────────────────────

    /** Starts sizing the active row: its divider at the row's bottom edge, moved step twips a key. */
    public boolean seekPosition(int step) {
        return startSizing(false, step);
    }

    /** Starts sizing the active column: its divider at the column's right edge. */
    public boolean scrollToRowIfNeeded(int step) {
        return startSizing(true, step);
    }

    private boolean startSizing(boolean column, int step) {
        selection();
        dividerColumn = column;
        dividerIndex = column ? range.y : range.x;
        sizeStep = Math.max(1, step);
        showCell(range.x, range.y);
        dividerPos = column ? colX(dividerIndex + 1) : rowY(dividerIndex + 1);
        boolean visible = column ? dividerPos > headerWidth && dividerPos < width
                : dividerPos > headerHeight && dividerPos < height;
        if (!visible) {
            dividerPos = -1;
        }
        return visible;
    }

    /** The divider being dragged, as a band nine pixels across. */
    public SizedRect getViewRect() {
        if (dividerPos < 0) {
            return null;
        }
        return dividerColumn ? new SizedRect(dividerPos - 4, 0, 9, height) : new SizedRect(0, dividerPos - 4, width, 9);
    }

    public void scrollByUnits(int units, boolean keys) {
        moveDivider(dividerPos + px(units * sizeStep));
    }

    public void scrollColumnsByUnits(int units, boolean keys) {
        moveDivider(dividerPos + px(units * sizeStep));
    }

    public void scrollToRowPixel(int x, int y) {
        moveDivider(y);
    }

    public void scrollToPixel(int x, int y) {
        moveDivider(x);
    }

    private void moveDivider(int pos) {
        int start = dividerColumn ? colX(dividerIndex) : rowY(dividerIndex);
        dividerPos = clamp(pos, start, dividerColumn ? width : height);
    }

    /** Ends row sizing: the new height in twips (0 hides the row). */
    public int getRowScrollAmount(boolean apply) {
        return endSizing();
    }

    /** Ends column sizing: the new width in twips (0 hides the column). */
    public int getRowScrollAmountAt(boolean apply) {
        return endSizing();
    }

    private int endSizing() {
        int start = dividerColumn ? colX(dividerIndex) : rowY(dividerIndex);
        int size = twips(Math.max(0, dividerPos - start));
        dividerPos = -1;
        return size;
    }

    /** A press in the cells keeps column sizing going. */
    public boolean containsPoint(int x, int y) {
        return hitTest(x, y) == 0;
    }

    /** A press in the cells keeps row sizing going. */
    public boolean containsPointGrid(int x, int y) {
        return hitTest(x, y) == 0;
    }

    /**
     * The width in twips that fits the longest value of the selected columns, for auto-fit.
     */
    public int computeRowHeights() {
        selection();
        int sheet = sheet();
        int lastRow = Math.min(controller.model.sheets[sheet].lastRow, 4096);
        int widest = 0;
        for (int col = range.getMinY(); col <= range.getMaxY(); col++) {
            for (int row = 0; row <= lastRow; row++) {
                String s = controller.getCellDisplay(sheet, row, col);
                if (s.length() > 0) {
                    controller.loadCell((short) sheet, row, (short) col, cell);
                    controller.applyFormat(cell.styleIndex, format);
                    controller.applyFont(format.top, font);
                    useFont(font.column > 0 ? font.column / 20 : 10, font.rowEnd);
                    widest = Math.max(widest, fromFixed(sink.appendString(s)));
                }
            }
        }
        return widest == 0 ? controller.getWidth(sheet, range.y) : twips(widest + 2 * PAD + 1);
    }
}
