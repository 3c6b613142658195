package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The word screen's document view as the word screen sets it up: a Session opens a .docx, its
 * view lays the text out in the background and draws it into the screen's canvas, a left aligned
 * paragraph at the left and a centred one around the middle, a table's cells side by side inside
 * their borders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordViewTest {
    private static class Screen implements ErrorCallback {
        volatile boolean loaded;
        volatile Throwable error;

        public void onError(Throwable e) {
            error = e;
            loaded = true;
        }

        public void onWarning(Throwable e) {
        }

        public void onDone() {
        }
    }

    private static boolean dark(int pixel) {
        return (pixel >>> 24) > 0 && ((pixel >> 16) & 0xFF) < 128 && ((pixel >> 8) & 0xFF) < 128 && (pixel & 0xFF) < 128;
    }

    /** The leftmost and rightmost columns with dark pixels between rows top and bottom. */
    private static int[] inkColumns(Bitmap bitmap, int top, int bottom) {
        return inkColumnsBetween(bitmap, top, bottom, 0, bitmap.getWidth());
    }

    /** The same, only among columns left (included) to right (excluded). */
    private static int[] inkColumnsBetween(Bitmap bitmap, int top, int bottom, int left, int right) {
        int[] columns = {-1, -1};
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (dark(bitmap.getPixel(x, y))) {
                    columns[0] = columns[0] < 0 ? x : Math.min(columns[0], x);
                    columns[1] = Math.max(columns[1], x);
                }
            }
        }
        return columns;
    }

    /** A Session over a .docx of body, laid out and drawn into a 480x640 canvas. */
    private static Session show(String body, String numbering, AndroidCanvas canvas) throws Exception {
        File file = WordDocumentTest.docx(body, numbering);
        ListenerRegistry listeners = new ListenerRegistry();
        Screen screen = new Screen();
        Session session = new Session(listeners, new TypedObjectFactory(), screen, true);
        CellStyle review = new CellStyle(0xFF0000, 0x0000FF, 0x00FF00, 0xFF00FF, 0);
        session.applyCellStyle(review);
        ScreenCanvas drawing = new ScreenCanvas(canvas, listeners, RuntimeEnvironment.getApplication().getResources(), 1000);
        session.attachEditor(drawing, drawing, 1000, false, review);
        session.open(file.getPath(), false, null);
        for (int i = 0; i < 400 && !screen.loaded; i++) {
            Thread.sleep(25);
        }
        assertNull(screen.error);
        // The background layout ends with progress 100, which makes the document ready to view.
        for (int i = 0; i < 400 && session.getState() < 3; i++) {
            Thread.sleep(25);
        }
        assertEquals(3, session.getState());
        session.syncBuffer();
        return session;
    }

    @Test
    public void openedDocumentIsLaidOutAndDrawn() throws Exception {
        AndroidCanvas canvas = new AndroidCanvas(480, 640);
        Session session = show("<w:p><w:r><w:t>Hello </w:t></w:r><w:r><w:rPr><w:b/></w:rPr><w:t>bold world</w:t></w:r></w:p>"
                + "<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:t>Centered line</w:t></w:r></w:p>", null, canvas);
        TextEditor model = session.getSender();
        int line = model.getRowHeight(0);
        assertTrue(line > 0);
        assertEquals(2 * line, model.getStoryHeight(0));
        Bitmap bitmap = canvas.getBitmap();
        int[] first = inkColumns(bitmap, 0, line);
        int[] second = inkColumns(bitmap, line, 2 * line);
        assertTrue(first[0] >= 0 && first[0] < 10);
        assertTrue(second[0] > 100);
        // Centred: as much room on either side of the line
        assertTrue(Math.abs((second[0] + second[1]) / 2 - 240) < 20);
        session.cancel();
    }

    @Test
    public void textIsDrawnFilledNotInOutline() throws Exception {
        AndroidCanvas canvas = new AndroidCanvas(480, 640);
        Session session = show("<w:p><w:r><w:rPr><w:sz w:val=\"144\"/></w:rPr><w:t>IIII</w:t></w:r></w:p>", null, canvas);
        Bitmap bitmap = canvas.getBitmap();
        int line = session.getSender().getRowHeight(0);
        // Across the middle of the line each stem is one run of dark pixels, not two outlines
        int widest = 0;
        int run = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            run = dark(bitmap.getPixel(x, line / 2)) ? run + 1 : 0;
            widest = Math.max(widest, run);
        }
        assertTrue(widest >= 4);
        session.cancel();
    }

    @Test
    public void tableCellsAreDrawnSideBySideInsideTheirBorders() throws Exception {
        AndroidCanvas canvas = new AndroidCanvas(480, 640);
        Session session = show("<w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"3000\"/></w:tblGrid>"
                + "<w:tr><w:tc><w:p><w:r><w:t>A1</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>B1</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
                + "<w:p><w:r><w:t>End</w:t></w:r></w:p>", null, canvas);
        TextEditor model = session.getSender();
        Bitmap bitmap = canvas.getBitmap();
        // The row's height is kept at its end mark: "A1\u0007B1\u0007\u0007End\r"
        int row = model.getRowHeight(6);
        assertTrue(row > 0);
        // Three vertical borders run down the row, the first at its left edge
        int[] borders = new int[3];
        int found = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            boolean line = true;
            for (int y = 1; y < row - 1 && line; y++) {
                line = dark(bitmap.getPixel(x, y));
            }
            if (line && found < 3) {
                borders[found] = x;
            }
            found += line ? 1 : 0;
        }
        assertEquals(3, found);
        assertTrue(borders[0] <= 2);
        // and horizontal ones along its top and bottom
        assertTrue(Math.abs(borders[2] - inkColumns(bitmap, 0, 1)[1]) <= 1);
        assertTrue(Math.abs(borders[2] - inkColumns(bitmap, row - 1, row + 2)[1]) <= 1);
        // Each cell's text lies inside its own borders
        int[] a1 = inkColumnsBetween(bitmap, 1, row - 1, borders[0] + 1, borders[1]);
        int[] b1 = inkColumnsBetween(bitmap, 1, row - 1, borders[1] + 1, borders[2]);
        assertTrue(a1[0] > borders[0] && a1[1] < borders[1]);
        assertTrue(b1[0] > borders[1] && b1[1] < borders[2]);
        // The second column is half as wide again as the first (3000 and 2000 twips)
        assertTrue(Math.abs((borders[2] - borders[1]) * 2 - (borders[1] - borders[0]) * 3) <= 6);
        session.cancel();
    }

    @Test
    public void listLabelsAreNumberedAndBulletsDrawnBeforeTheirText() throws Exception {
        AndroidCanvas canvas = new AndroidCanvas(480, 640);
        String level = "<w:start w:val=\"1\"/><w:pPr><w:ind w:left=\"720\" w:hanging=\"360\"/></w:pPr></w:lvl></w:abstractNum>";
        String item = "<w:p><w:pPr><w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"%d\"/></w:numPr></w:pPr><w:r><w:t>%s</w:t></w:r></w:p>";
        Session session = show(String.format(item, 1, "One") + String.format(item, 1, "Two") + String.format(item, 2, "Dot"),
                "<w:abstractNum w:abstractNumId=\"0\"><w:lvl w:ilvl=\"0\"><w:numFmt w:val=\"decimal\"/><w:lvlText w:val=\"%1.\"/>" + level
                + "<w:abstractNum w:abstractNumId=\"1\"><w:lvl w:ilvl=\"0\"><w:numFmt w:val=\"bullet\"/><w:lvlText w:val=\"\uF0B7\"/>" + level
                + "<w:num w:numId=\"1\"><w:abstractNumId w:val=\"0\"/></w:num><w:num w:numId=\"2\"><w:abstractNumId w:val=\"1\"/></w:num>", canvas);
        TextEditor model = session.getSender();
        assertEquals("One\rTwo\rDot\r", WordDocumentTest.text(model));
        assertEquals("1.", model.getLabelText(0));
        assertEquals("2.", model.getLabelText(4));
        assertEquals("\u00B7", model.getLabelText(8));
        // Each row: an indented label, a gap (the widest in the row), then the text
        Bitmap bitmap = canvas.getBitmap();
        int line = model.getRowHeight(0);
        for (int row = 0; row < 3; row++) {
            int[] ink = inkColumns(bitmap, row * line, (row + 1) * line);
            int widestGap = 0;
            int last = ink[0];
            for (int x = ink[0] + 1; x <= ink[1]; x++) {
                if (inkColumnsBetween(bitmap, row * line, (row + 1) * line, x, x + 1)[0] >= 0) {
                    widestGap = Math.max(widestGap, x - last - 1);
                    last = x;
                }
            }
            assertTrue(ink[0] > 5);
            assertTrue(widestGap >= 5);
        }
        session.cancel();
    }

    @Test
    public void typedTextAndAnInsertedTableAreDrawnWithTheTextAfterThem() throws Exception {
        AndroidCanvas canvas = new AndroidCanvas(480, 640);
        Session session = show("<w:p><w:r><w:t>Hello</w:t></w:r></w:p><w:p><w:r><w:t>End</w:t></w:r></w:p>", null, canvas);
        TextEditor model = session.getSender();
        int line = model.getRowHeight(0);
        session.setEditing(true);
        // Typed past the story's first positions, the view's story end moves on with the text.
        session.moveSelection(5, 5);
        session.feedInput(new StringBuffer(" world, and more"));
        session.moveSelection(22, 22);
        session.setGridSize(1, 2);
        Thread.sleep(500);
        assertEquals("Hello world, and more\r\u0007\u0007\u0007End\r", WordDocumentTest.text(model));
        Bitmap bitmap = canvas.getBitmap();
        int row = model.getRowHeight(24);
        assertTrue(row > 0);
        // The new table's cells are blank, not shaded black, and "End" is drawn below them.
        int[] inside = inkColumnsBetween(bitmap, line + 3, line + row - 3, 5, 150);
        assertEquals(-1, inside[0]);
        assertTrue(inkColumns(bitmap, line + row + 1, 2 * line + row)[0] >= 0);
        session.cancel();
    }
}
