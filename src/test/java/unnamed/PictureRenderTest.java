package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Slide pictures go through BitmapLoader, the codec the shape renderer hands each picture to:
 * WMF and EMF pictures are played by WmfRenderer and EmfPlayer into an AndroidCanvas, and other
 * pictures are decoded, cropped and flipped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureRenderTest {

    private static final int RED = 0x000000FF; // a COLORREF is 0x00BBGGRR

    /** Little-endian record writer. */
    private static final class Le {
        final ByteBuffer buf = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        Le s(int v) { buf.putShort((short) v); return this; }
        Le i(int v) { buf.putInt(v); return this; }
        byte[] bytes() { byte[] out = new byte[buf.position()]; buf.flip(); buf.get(out); return out; }
    }

    /** A 100 x 100 WMF whose left half is a red rectangle with no outline. */
    private static byte[] wmf() {
        return wmf(7, 0x041B, 100, 50, 0, 0);                           // RECTANGLE b,r,t,l
    }

    /** A 100 x 100 WMF that draws one shape record, red with no outline. */
    private static byte[] wmf(int size, int function, int... params) {
        Le w = new Le();
        w.i(0x9AC6CDD7).s(0).s(0).s(0).s(100).s(100).s(1440).i(0).s(0); // placeable header
        w.s(1).s(9).s(0x300).i(0).s(2).i(Math.max(8, size)).s(0);      // standard header
        w.i(5).s(0x020B).s(0).s(0);                                     // SETWINDOWORG
        w.i(5).s(0x020C).s(100).s(100);                                 // SETWINDOWEXT
        w.i(7).s(0x02FC).s(0).i(RED).s(0);                              // CREATEBRUSHINDIRECT
        w.i(4).s(0x012D).s(0);                                          // SELECTOBJECT brush
        w.i(8).s(0x02FA).s(5).s(0).s(0).i(0);                           // CREATEPENINDIRECT null
        w.i(4).s(0x012D).s(1);                                          // SELECTOBJECT pen
        w.i(size).s(function);
        for (int param : params) {
            w.s(param);
        }
        w.i(3).s(0);                                                    // EOF
        return w.bytes();
    }

    /** The same picture as an EMF: 100 x 100 device pixels over 10 x 10 cm. */
    private static byte[] emf() {
        Le e = new Le();
        e.i(1).i(88).i(0).i(0).i(99).i(99).i(0).i(0).i(10000).i(10000);
        e.i(0x464D4520).i(0x10000).i(0).i(6).s(2).s(0).i(0).i(0).i(0);
        e.i(100).i(100).i(100).i(100);
        e.i(39).i(24).i(1).i(0).i(RED).i(0);          // CREATEBRUSHINDIRECT
        e.i(37).i(12).i(1);                           // SELECTOBJECT brush
        e.i(37).i(12).i(0x80000008);                  // SELECTOBJECT NULL_PEN
        e.i(43).i(24).i(0).i(0).i(50).i(100);         // RECTANGLE
        e.i(14).i(20).i(0).i(16).i(20);               // EOF
        return e.bytes();
    }

    private static StreamState request(int format, byte[] data, int width, int height) {
        StreamState state = new StreamState();
        state.position = format;
        state.stream = new ByteArrayInputStream(data);
        state.requestedWidth = width;
        state.requestedHeight = height;
        new BitmapLoader().configure(state, null);
        assertNotNull(state.pixels);
        return state;
    }

    private static int at(StreamState state, int x, int y) {
        return state.pixels[y * state.stride + x];
    }

    private static boolean isRed(int argb) {
        return Color.red(argb) > 200 && Color.green(argb) < 60 && Color.blue(argb) < 60 && Color.alpha(argb) > 200;
    }

    @Test
    public void metafilesArePlayedAtTheRequestedSize() {
        for (int format = 1; format <= 2; format++) {
            StreamState state = request(format, format == 1 ? wmf() : emf(), 200, 100);
            assertEquals(200, state.stride);
            assertEquals(200 * 100, state.pixels.length);
            assertTrue("format " + format, isRed(at(state, 50, 50)));
            assertTrue("format " + format, !isRed(at(state, 150, 50)));
        }
    }

    /** A created brush and pen selected again after stock objects keep their red. */
    @Test
    public void aBrushAndPenSelectedAgainAfterStockObjectsKeepTheirColour() {
        Le e = new Le();
        e.i(1).i(88).i(0).i(0).i(99).i(99).i(0).i(0).i(10000).i(10000);
        e.i(0x464D4520).i(0x10000).i(0).i(14).s(3).s(0).i(0).i(0).i(0);
        e.i(100).i(100).i(100).i(100);
        e.i(39).i(24).i(1).i(0).i(RED).i(0);          // CREATEBRUSHINDIRECT
        e.i(37).i(12).i(1);                           // SELECTOBJECT brush
        e.i(37).i(12).i(0x80000000);                  // SELECTOBJECT WHITE_BRUSH
        e.i(37).i(12).i(1);                           // SELECTOBJECT brush
        e.i(37).i(12).i(0x80000008);                  // SELECTOBJECT NULL_PEN
        e.i(43).i(24).i(0).i(0).i(40).i(100);         // RECTANGLE
        e.i(38).i(28).i(2).i(0).i(8).i(8).i(RED);     // CREATEPEN, 8 wide
        e.i(37).i(12).i(2);                           // SELECTOBJECT pen
        e.i(37).i(12).i(0x80000007);                  // SELECTOBJECT BLACK_PEN
        e.i(37).i(12).i(2);                           // SELECTOBJECT pen
        e.i(37).i(12).i(0x80000005);                  // SELECTOBJECT NULL_BRUSH
        e.i(43).i(24).i(60).i(10).i(96).i(90);        // RECTANGLE
        e.i(14).i(20).i(0).i(16).i(20);               // EOF
        StreamState state = request(2, e.bytes(), 100, 100);
        assertTrue(isRed(at(state, 20, 50)));
        assertTrue(isRed(at(state, 60, 50)));
    }

    @Test
    public void bitmapsAreDecodedCroppedAndFlipped() throws Exception {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 10, 20);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);

        StreamState plain = request(3, png.toByteArray(), -1, -1);
        assertEquals(40, plain.stride);
        assertEquals(40, plain.imageWidth);
        assertTrue(isRed(at(plain, 2, 10)));

        StreamState state = new StreamState();
        state.position = 3;
        state.stream = new ByteArrayInputStream(png.toByteArray());
        state.requestedWidth = -1;
        state.requestedHeight = -1;
        state.cropLeft = 0x4000; // a quarter off the left: the red band goes
        state.flipHorizontal = true;
        new BitmapLoader().configure(state, null);
        assertEquals(30, state.stride);
        assertEquals(Color.BLUE, at(state, 0, 10));
        assertEquals(Color.BLUE, at(state, 29, 10));

        StreamState flipped = new StreamState();
        flipped.position = 3;
        flipped.stream = new ByteArrayInputStream(png.toByteArray());
        flipped.requestedWidth = -1;
        flipped.requestedHeight = -1;
        flipped.flipHorizontal = true;
        new BitmapLoader().configure(flipped, null);
        assertTrue(isRed(at(flipped, 37, 10)));
        assertEquals(Color.BLUE, at(flipped, 2, 10));
    }

    /** A picture's bare DIB with colour masks (BI_BITFIELDS): its pixels follow the three masks. */
    @Test
    public void aDibWithColourMasksKeepsItsColours() {
        Le dib = new Le();
        dib.i(40).i(2).i(1).s(1).s(32).i(3).i(8).i(2835).i(2835).i(0).i(0); // info header
        dib.i(0x00FF0000).i(0x0000FF00).i(0x000000FF);                       // red, green, blue masks
        dib.i(0x00FF0000).i(0x000000FF);                                     // a red and a blue pixel
        StreamState state = request(6, dib.bytes(), -1, -1);
        assertTrue(isRed(at(state, 0, 0)));
        assertEquals(Color.BLUE, at(state, 1, 0));
    }

    /** A WMF pie from the ray through (100, 50) round to the ray through (50, 0): the top right quarter. */
    @Test
    public void aPieIsDrawnBetweenItsTwoRays() {
        // PIE: end, start, b,r,t,l
        StreamState state = request(1, wmf(11, 0x081A, 0, 50, 50, 100, 100, 100, 0, 0), 100, 100);
        assertTrue(isRed(at(state, 75, 25)));
        assertFalse(isRed(at(state, 25, 25)));
        assertFalse(isRed(at(state, 25, 75)));
        assertFalse(isRed(at(state, 75, 75)));
    }

    /**
     * A picture set as the fill stays the caller's: each shape drawn with it, stretched or tiled, is
     * painted. A tile of pixels drawn at its own size paints too.
     */
    @Test
    public void aPictureFillPaintsEveryShapeDrawnWithIt() {
        int[] reds = new int[16];
        Arrays.fill(reds, Color.RED);
        Bitmap picture = Bitmap.createBitmap(reds, 4, 4, Bitmap.Config.ARGB_8888);
        AndroidCanvas canvas = new AndroidCanvas(100, 100, false, Bitmap.Config.ARGB_8888);
        canvas.setStrokeAlpha(0);
        canvas.drawImage(null, picture, 4);
        canvas.drawOval(0, 0, 40 << 16, 40 << 16);
        canvas.drawOval(50 << 16, 0, 40 << 16, 40 << 16);
        canvas.drawImageRect(null, picture, 4, 0, 0, 8 << 16, 8 << 16);
        canvas.drawOval(0, 50 << 16, 40 << 16, 40 << 16);
        canvas.drawOval(50 << 16, 50 << 16, 40 << 16, 40 << 16);
        assertFalse(picture.isRecycled());
        assertTrue(isRed(canvas.getBitmap().getPixel(70, 20)));
        assertTrue(isRed(canvas.getBitmap().getPixel(20, 70)));
        assertTrue(isRed(canvas.getBitmap().getPixel(70, 70)));
        canvas.getBitmap().eraseColor(Color.WHITE);
        canvas.drawImageRect(reds, null, 4, 0, 0, 4 << 16, 4 << 16);
        canvas.drawOval(0, 0, 40 << 16, 40 << 16);
        assertTrue(isRed(canvas.getBitmap().getPixel(20, 20)));
    }

    /** An area moved down and right over itself lands whole at its new place. */
    @Test
    public void anAreaShiftedDownAndRightKeepsItsPixels() {
        AndroidCanvas canvas = new AndroidCanvas(100, 100, false, Bitmap.Config.ARGB_8888);
        canvas.getBitmap().eraseColor(Color.WHITE);
        new Canvas(canvas.getBitmap()).drawRect(10, 10, 30, 30, new android.graphics.Paint());
        canvas.moveSix(10 << 16, 10 << 16, 40 << 16, 40 << 16, 5 << 16, 5 << 16);
        assertEquals(Color.BLACK, canvas.getBitmap().getPixel(32, 32));
        assertEquals(Color.WHITE, canvas.getBitmap().getPixel(37, 37));
        assertEquals(Color.WHITE, canvas.getBitmap().getPixel(50, 50));
    }

    /** Characters drawn from inside an array are counted from their start, and measured alike. */
    @Test
    public void charactersFromInsideAnArrayAreDrawnAndMeasuredByCount() {
        AndroidCanvas canvas = new AndroidCanvas(100, 100, false, Bitmap.Config.ARGB_8888);
        canvas.readRange("Arial", 0, 0, 12 << 16, 0);
        char[] chars = "abcdef".toCharArray();
        int width = canvas.measureString("abcdef", 3, 3);
        assertEquals(width, canvas.measureChars(chars, 3, 3));
        assertEquals(width, canvas.drawCharsAt(chars, 3, 3, 0, 20 << 16));
    }
}
