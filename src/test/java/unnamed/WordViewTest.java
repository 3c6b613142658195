package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.io.File;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The word screen's document view as the word screen sets it up: a Session opens a .docx, its
 * view lays the text out in the background and draws it into the screen's canvas, a left aligned
 * paragraph at the left and a centred one around the middle.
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

    /** The leftmost and rightmost columns with dark pixels between rows top and bottom. */
    private static int[] inkColumns(Bitmap bitmap, int top, int bottom) {
        int[] columns = {-1, -1};
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                if ((pixel >>> 24) > 0 && ((pixel >> 16) & 0xFF) < 128 && ((pixel >> 8) & 0xFF) < 128 && (pixel & 0xFF) < 128) {
                    columns[0] = columns[0] < 0 ? x : Math.min(columns[0], x);
                    columns[1] = Math.max(columns[1], x);
                }
            }
        }
        return columns;
    }

    @Test
    public void openedDocumentIsLaidOutAndDrawn() throws Exception {
        Method docx = WordDocumentTest.class.getDeclaredMethod("docx", String.class);
        docx.setAccessible(true);
        File file = (File) docx.invoke(null, "<w:p><w:r><w:t>Hello </w:t></w:r><w:r><w:rPr><w:b/></w:rPr><w:t>bold world</w:t></w:r></w:p>"
                + "<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:t>Centered line</w:t></w:r></w:p>");
        ListenerRegistry listeners = new ListenerRegistry();
        Screen screen = new Screen();
        Session session = new Session(listeners, new TypedObjectFactory(), screen, true);
        CellStyle review = new CellStyle(0xFF0000, 0x0000FF, 0x00FF00, 0xFF00FF, 0);
        session.applyCellStyle(review);
        AndroidCanvas canvas = new AndroidCanvas(480, 640);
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
        TextEditor model = session.getSender();
        int line = model.getRowHeight(0);
        assertTrue(line > 0);
        assertEquals(2 * line, model.getStoryHeight(0));
        session.syncBuffer();
        Bitmap bitmap = canvas.getBitmap();
        int[] first = inkColumns(bitmap, 0, line);
        int[] second = inkColumns(bitmap, line, 2 * line);
        assertTrue(first[0] >= 0 && first[0] < 10);
        assertTrue(second[0] > 100);
        // Centred: as much room on either side of the line
        assertTrue(Math.abs((second[0] + second[1]) / 2 - 240) < 20);
        session.cancel();
    }
}
