package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideCacheTest {

    private static AndroidCanvas slide(int width, int height, int color) {
        AndroidCanvas canvas = new AndroidCanvas(width, height);
        int[] row = new int[width];
        Arrays.fill(row, color);
        for (int y = 0; y < height; y++) {
            canvas.skipIntArray(0, y, width, row, 0);
        }
        return canvas;
    }

    private static int pixel(AndroidCanvas canvas, int x, int y) {
        int[] row = new int[1];
        canvas.writeIntArray(x, y, 1, row, 0);
        return row[0];
    }

    /** The host's PNG codec may move a channel by a few steps; the cache adds no change of its own. */
    private static void assertSameColour(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            int e = (expected >>> shift) & 0xFF;
            int a = (actual >>> shift) & 0xFF;
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), Math.abs(e - a) <= 4);
        }
    }

    @Test
    public void aRenderedSlideIsKeptAsAPngAndDrawnBackAtTheSameSizeOnly() {
        SlideCache cache = new SlideCache();
        AndroidCanvas rendered = slide(40, 30, 0xFF336699);
        cache.onUpdate(7, rendered, 0, 0, 40, 30);

        assertTrue(cache.isEditable(7, 40, 30));
        assertFalse(cache.isEditable(7, 80, 60));
        assertTrue(new File(AppStorageDirs.getDefaultPath(0) + "sstg_cache/slide7_40x30.png").isFile());

        AndroidCanvas screen = new AndroidCanvas(40, 30);
        assertTrue(cache.onInsert(7, screen, 0, 0, 40, 30));
        assertSameColour(pixel(rendered, 20, 15), pixel(screen, 20, 15));
        assertFalse(cache.onInsert(8, screen, 0, 0, 40, 30));
    }

    @Test
    public void theFiftiethSlideEvictsTheLeastRecentlyUsedOneAndClearEmptiesTheFolder() {
        SlideCache cache = new SlideCache();
        for (int id = 0; id < 50; id++) {
            cache.onUpdate(id, slide(4, 4, 0xFF000000 | id), 0, 0, 4, 4);
        }
        // Reading slide 0 makes it the most recently used, so slide 1 is the oldest now.
        cache.onInsert(0, new AndroidCanvas(4, 4), 0, 0, 4, 4);
        cache.onUpdate(50, slide(4, 4, 0xFFFFFFFF), 0, 0, 4, 4);

        assertTrue(cache.isEditable(0, 4, 4));
        assertFalse(cache.isEditable(1, 4, 4));
        assertTrue(cache.isEditable(50, 4, 4));

        cache.clear();
        assertFalse(cache.isEditable(50, 4, 4));
        assertEquals(0, new File(AppStorageDirs.getDefaultPath(0) + "sstg_cache").list().length);
    }
}
