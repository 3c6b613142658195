/*
 * Turns image data from a StreamState's stream into ARGB pixels, either as a pending Bitmap or as
 * an int array with a row stride. configure picks a path by state.position: raster decoding
 * through decodeBitmap, raw DIB data given a file header by buildBmpHeader first, metafile
 * rendering onto a canvas, or a crossed placeholder, which is also the fallback when anything
 * throws. Each path sets imageWidth and imageHeight and fits its output into 1024x768, and the
 * decode and render paths may also crop through cropToRegion. Flips and color keying need the int
 * array, so extractPix converts a pending bitmap before them. decode is a separate Codec path that
 * returns pixels straight from a BmpInputStream.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader implements Codec {

    /**
     * Scratch buffer of 50 bytes created once per loader and handed to every BmpInputStream that
     * decode builds, so all calls on one instance share it.
     */
    private DataBuffer tempBuffer = new DataBuffer(new byte[50], 0, 50, false);

    @Override
    public int getType() {
        return 3145728;
    }

    // Decodes from the stream when one is given, else from the bytes; large images are downsampled.
    public static Bitmap decodeBitmap(InputStream strm, byte[] bs) throws IOException {
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // bl picks the source for every later step: true reads strm, which must then support reset
        // after the bounds pass; false reads bs, which must be non-null.
        boolean bl = strm != null;

        int n2;
        // A stream of type InflatingInputStream gets n2 = -1, which skips the bounds pass and the
        // reset and always ends in the plain full-size decodeStream at the end.
        if (bl && strm instanceof InflatingInputStream)
            n2 = -1;
        else {
            options.inJustDecodeBounds = true;
            if (bl)
                BitmapFactory.decodeStream(strm, null, options);
            else
                BitmapFactory.decodeByteArray(bs, 0, bs.length, options);

            // Estimated memory in bytes at 4 per pixel; e.g. 1000x800 gives 3,200,000, just above
            // the limit of 3145728, so that image is downsampled with inSampleSize 2.
            n2 = options.outWidth * options.outHeight * 4;
            // The bounds pass has consumed the stream, so it is rewound before the real decode.
            if (bl)
                strm.reset();
        }

        // Each sample step divides the pixel count by 4, 16 or 64, and the smallest step that
        // brings the estimate under the limit is used. Example: 2000x2000 gives 16,000,000; /4 is
        // 4,000,000, still over, /16 is 1,000,000, so inSampleSize is 4. Anything still over after
        // /16 gets 8.
        if(n2 > 3145728) {
            // New options clear inJustDecodeBounds, so this decode returns real pixels.
            options = new BitmapFactory.Options();
            if (n2 / 4 <= 3145728)
                options.inSampleSize = 2;
            else if (n2 / 16 <= 3145728)
                options.inSampleSize = 4;
            else
                options.inSampleSize = 8;

            if (!bl) {
                bmp = SafeBitmapFactory.decodeByteArray(bs, 0, bs.length, options);
            } else {
                bmp = SafeBitmapFactory.decodeStreamRegion(strm, null, options);
            }
        } else if (!bl) {
            bmp = SafeBitmapFactory.decodeByteArray(bs, 0, bs.length, null);
        } else {
            // Images under the limit decode at full size with no options, from the stream or from
            // the byte array.
            bmp = SafeBitmapFactory.decodeStream(strm);
            return bmp;
        }

        return bmp;
    }

    // Prepends a BMP file header to raw DIB data and sets the offset of the pixel data.
    private static DataBuffer buildBmpHeader(InputStream strm) throws IOException {
        // Writes the 14-byte file header fields in order: signature, total size (remaining stream
        // bytes plus 14), two reserved shorts, and the pixel-data offset as 0, which is patched at
        // the end.
        DataBuffer hdr = new DataBuffer(false);
        hdr.writeShort(19778);
        hdr.writeInt(strm.available() + 14);
	    hdr.writeShort(0);
        hdr.writeShort(0);
        hdr.writeInt(0);
        hdr.setLength(strm.available() + 14);

        // strm.available() must still report every remaining byte at this point, since it sizes
        // both the size field and the read that follows.
        byte[] av = hdr.getBuffer();
        strm.read(av, hdr.getPosition(), strm.available());
        hdr.appendBytes(av, 0, av.length);
        // File offset 46 is the info header's colors-used count; 0 there means the palette size is
        // taken from the bit depth instead.
        hdr.seek(46);
        int n = hdr.readInt();

        // Bit depth at file offset 28 gives the palette size: 1 gives 2 entries, 4 gives 16, 8
        // gives 256; any other depth keeps 0, so the offset gets no palette bytes.
        if(n==0){
            hdr.seek(28);
            int n2 = hdr.readShort();
            switch(n2) {
                case 1:
                    n=2;
                    break;
                case 4:
                    n=16;
                    break;
                case 8:
                    n=256;
                    break;
                default:
                    break;
            }
        }
        // Offset 30 is the compression field. Value 3 adds 12 bytes for the three masks to the offset.
        hdr.seek(30);
        int compressionType = hdr.readInt();
        // Offset is 54 (a 14-byte file header plus a 40-byte info header) plus 4 bytes per palette
        // entry; e.g. an 8-bit image with no count gives 256 * 4 + 54 = 1078, or 1090 with
        // compression 3.
        if(compressionType == 3){
            hdr.seek(10);
            hdr.writeInt(n * 4 + 54 + 12);
        }else{
            hdr.seek(10);
            hdr.writeInt(n * 4 + 54);
        }
        return hdr;
    }

    @Override
    public void configure(StreamState strmState, FloatPredicate strmCallback) {
        try {
            // position selects the handler: 3, 5 and 7 decode a raster image, 1 and 2 render a
            // metafile, 6 decodes raw DIB data after adding a file header, and any other value
            // draws the normal placeholder.
            switch (strmState.position) {
                default:
                    drawPlaceholder(strmState, false);
                    break;
                case 7:
                case 3:
                    loadBitmap(strmState);
                    break;
                case 1:
                case 2:
                    renderBitmap(strmState, strmCallback);
                    break;
                case 5:
                    loadBitmap(strmState);
                    break;
                case 6:
                    loadWithHeader(strmState);
                    break;
            }
            // Flips work on the int array, so a bitmap still pending from the loader is turned
            // into pixels first.
            if (strmState.flipVertical || strmState.flipHorizontal) {
                extractPix(strmState);
            }
            // Flipping both ways is a 180-degree turn, which is just reversing the whole row-major
            // array; e.g. with 6 pixels, index 0 swaps with 5, 1 with 4 and 2 with 3.
            if (strmState.flipVertical && strmState.flipHorizontal) {
                int n = strmState.pixels.length;
                int n2 = n / 2;
                for (int i = 0; i < n2; ++i) {
                    int n3 = strmState.pixels[i];
                    strmState.pixels[i] = strmState.pixels[n - 1 - i];
                    strmState.pixels[n - 1 - i] = n3;
                }
            } else if (strmState.flipVertical) {
                // Row count is length / stride; row l swaps element by element with row n-1-l, and
                // the middle row of an odd count stays in place.
                int n = strmState.pixels.length / strmState.stride;
                int k = n / 2;
                for (int l = 0; l < k; l++) {
                    int i1 = l * strmState.stride;
                    int j1 = (n - 1 - l) * strmState.stride;
                    for (int k1 = 0; k1 < strmState.stride; k1++) {
                        int l1 = strmState.pixels[i1];
                        strmState.pixels[i1] = strmState.pixels[j1];
                        strmState.pixels[j1] = l1;
                        i1++;
                        j1++;
                    }

                }

            } else if (strmState.flipHorizontal) {
                // Each row is reversed in place by swapping from both ends toward the middle; with
                // stride 5, columns 0 and 4 swap, 1 and 3 swap, and column 2 stays.
                int i2 = strmState.pixels.length / strmState.stride;
                int j2 = strmState.stride / 2;
                for (int k2 = 0; k2 < i2; k2++) {
                    int l2 = k2 * strmState.stride;
                    int i3 = (l2 + strmState.stride) - 1;
                    for (int j3 = 0; j3 < j2; j3++) {
                        int k3 = strmState.pixels[l2];
                        strmState.pixels[l2] = strmState.pixels[i3];
                        strmState.pixels[i3] = k3;
                        l2++;
                        i3--;
                    }

                }

            }
            // Unless keepBitmap is set, a still-pending bitmap is converted here, so the caller
            // gets pixels and the Bitmap is recycled.
            if (strmState.bitmapPending)
                if (!strmState.keepBitmap)
                    extractPix(strmState);
        } catch (Throwable throwable) {
            // Catching Throwable also covers Errors such as running out of memory; the fallback is
            // the error-colored placeholder, and if even that throws, pixels end up null with
            // stride 0.
            try {
                drawPlaceholder(strmState, true);
            } catch (Throwable throwable1) {
                strmState.pixels = null;
                strmState.stride = 0;
            }
        }
    }

    /**
     * Copies a pending bitmap into a new row-major int array of width*height, recycles the bitmap
     * and clears the pending fields; with nothing pending it does nothing, so calling it again is
     * harmless.
     */
    private void extractPix(StreamState strmState) {
        if (strmState.bitmapPending) {
            Bitmap bmp = (Bitmap) strmState.pendingBitmap;
            int[] pixData = new int[bmp.getWidth() * bmp.getHeight()];
            bmp.getPixels(pixData, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            BitmapRecycler.recycle(bmp);

            strmState.bitmapPending = false;
            strmState.pendingBitmap = null;
            strmState.pixels = pixData;
        }
    }

    private void drawPlaceholder(StreamState strmState, boolean drawPlaceHolder) {
        int n = strmState.requestedHeight;
        int n2 = strmState.requestedWidth;
        // The stroke color differs between the error case (drawPlaceHolder true) and the normal
        // placeholder.
        int strkClr = drawPlaceHolder ? -65536 : -16777216;

        // Non-positive requested sizes default to 1024 wide and 768 high; imageWidth and
        // imageHeight keep this size before any constraint or fitting.
        if (n2 <= 0) {
            n2 = 1024;
        }
        if (n <= 0) {
            n = 768;
        }
        strmState.imageHeight = n;
        strmState.imageWidth = n2;
        // When constrained and either side is over its maximum, both sides are replaced by the
        // maximums, which need not keep the aspect ratio.
        if (strmState.constrained
                && (strmState.maxWidth < n2 || strmState.maxHeight < n)) {
            n2 = strmState.maxWidth;
            n = strmState.maxHeight;
        }

        // Shrinks to fit 1024x768 using the smaller of the two ratios for both sides, keeping the
        // aspect; e.g. 2048x1024 gives ratios 0.5 and 0.75, so 0.5 is used and the result is
        // 1024x512.
        if (n2 > 1024 || n > 768) {
            double d = 1024.0 / n2;
            double d2 = 768.0 / n;
            if (d < d2) {
                d2 = d;
            } else {
                d = d2;
            }
            n = (int) (n * d);
            n2 = (int) (n2 * d2);
        }
        Bitmap bitmap = null;
        // Draws a filled background, a one-pixel border and both diagonals, then copies the result
        // into pixels with stride equal to the width.
        bitmap = SafeBitmapFactory.createBitmap(n2, n, Bitmap.Config.RGB_565);
        Canvas g = new Canvas(bitmap);
        g.drawColor(-7829368);
        Paint p = new Paint(1);

        p.setStyle(Paint.Style.STROKE);
        p.setColor(strkClr);

        g.drawRect(0, 0, n2 - 1, n - 1, p);
        g.drawLine(0, 0, n2, n, p);
        g.drawLine(n2, 0, 0, n, p);

        strmState.pixels = new int[n*n2];
        strmState.stride = n2;

        bitmap.getPixels(strmState.pixels, 0, n2, 0, 0, n2, n);
        BitmapRecycler.recycle(bitmap);
    }

    // Makes transparent every pixel whose channels all lie within 16 of the key color.
    public void clearSimilarColor(int[] data, int pixel) {
        // Alpha uses an unsigned shift, so a key with the top bit set gives 0 to 255 rather than a
        // negative number.
        int a = (pixel & 0xFF000000) >>> 24;
        int r = (pixel & 0xFF0000) >> 16;
        int g = (pixel & 0xFF00) >> 8;
        int b = pixel & 255;

        int componentLen = 16;

        // Both ends of the range count as a match: e.g. key 0xFF808080 and pixel 0xFF8F7A80 differ
        // by 0, 15, -6 and 0, so the pixel becomes 0 (fully transparent); a channel that is off by
        // 17 keeps the pixel.
        for (int i = 0; i < data.length; i++) {
            int px = data[i];
            int a1 = (px & 0xFF000000) >>> 24;
            int r1 = (px & 0xFF0000) >> 16;
            int g1 = (px & 0xFF00) >> 8;
            int b1 = px & 255;

            int diffLen = a1 - a;
            if (diffLen > componentLen || diffLen < -componentLen) continue;

            diffLen = r1 - r;
            if (diffLen > componentLen || diffLen < -componentLen) continue;

            diffLen = g1 - g;
            if (diffLen > componentLen || diffLen < -componentLen) continue;

            diffLen = b1 - b;
            if (diffLen > componentLen || diffLen < -componentLen) continue;

            data[i] = 0;
        }
    }

    private void cropToRegion(Bitmap bmp, StreamState strmState) {
        // Bitmap sizes are converted with FixedPoint so the crop insets can be multiplied in the
        // same form; x and y are the left and top insets scaled to pixels.
        int n3 = FixedPoint.fromInt(bmp.getWidth());
        int n2 = FixedPoint.fromInt(bmp.getHeight());
        int x = FixedPoint.toInt(FixedPoint
                .multiply(strmState.cropLeft, n3));
        int y = FixedPoint.toInt(FixedPoint
                .multiply(strmState.cropTop, n2));
        // Visible width is the full width minus the scaled left and right insets, and height
        // likewise; the subtraction stays in FixedPoint and converts only once at the end.
        int n4 = n3 - (FixedPoint.multiply(strmState.cropLeft, n3) + FixedPoint
                .multiply(strmState.cropRight, n3));
        int n5 = n2 - (FixedPoint.multiply(strmState.cropTop, n2) + FixedPoint
                .multiply(strmState.cropBottom, n2));
        int n6 = FixedPoint.toInt(n4);
        int n7 = FixedPoint.toInt(n5);
        // A crop that leaves no width or height gives the 2x2 all-zero result from setEmptyPixels.
        if (n6 <= 0 || n7 <= 0) {
            setEmptyPixels(strmState);
        } else {
            strmState.pixels = new int[n6 * n7];
            strmState.stride = n6;
            int n8 = strmState.stride;
            // The array is pre-filled with fillColor, so any area the bitmap does not cover keeps
            // that color.
            ArrayUtils.fillInts(strmState.pixels, strmState.fillColor);
            int n9 = 0;
            // A negative left offset starts the copy that many columns into each destination row
            // and narrows the copy; e.g. x = -10 gives a start offset of 10 and 10 fewer columns.
            if (x < 0) {
                n9 += 0 - x;
                n6 += x;
                x = 0;
            }
            // The copied width is capped by what is left of the bitmap to the right of x.
            int n10 = Math.min(bmp.getWidth() - x, n6);
            // A negative top offset skips that many destination rows by moving the start offset by
            // rows times stride.
            if (y < 0) {
                n7 += y;
                n9 += -(y * n8);
                y = 0;
            }
            int n11 = Math.min(bmp.getHeight() - y, n7);
            // Copies one source row per pass into the next destination row, advancing by the full
            // crop stride n8 rather than by the copied width.
            for (int j = 0; j < n11; j++) {
                bmp.getPixels(strmState.pixels, n9, n10, x, y + j, n10, 1);
                n9 += n8;
            }
            BitmapRecycler.recycle(bmp);
        }

    }

    private void loadBitmap(StreamState strmState) throws IOException {
        int width = 0;
        int height = 0;
        width = strmState.requestedWidth;
        height = strmState.requestedHeight;
        // Decodes from strmState.stream, so that stream must be set and must support reset.
        Bitmap bitmap = decodeBitmap(strmState.stream, null);

        // A negative requested width or height means the decoded size is used for both.
        if (width < 0 || height < 0) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        strmState.imageHeight = bitmap.getHeight();
        strmState.imageWidth = bitmap.getWidth();
        // Constraint clamping applies only when no crop inset is set; with a crop, the requested
        // size is kept.
        if (strmState.constrained
                && (strmState.maxWidth < width || strmState.maxHeight < height)
                && strmState.cropLeft == 0 && strmState.cropTop == 0
                && strmState.cropRight == 0 && strmState.cropBottom == 0) {
            width = strmState.maxWidth;
            height = strmState.maxHeight;
        }
        // Same 1024x768 fit as the placeholder: e.g. 1600x900 gives ratios 0.64 and about 0.853,
        // so 0.64 is used and the target is 1024x576.
        if (width > 1024 || height > 768) {
            double d = 1024.0 / width;
            double d2 = 768.0 / height;
            if (d < d2)
                d2 = d;
            else
                d = d2;
            height = (int) (height * d);
            width = (int) (width * d2);
        }

        // Scaling happens only when the target differs from the decoded size, and the unscaled
        // bitmap is recycled once it is replaced.
        if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
            Bitmap scaled = SafeBitmapFactory.scaleBitmap(bitmap, width, height, false);
            BitmapRecycler.recycle(bitmap);
            bitmap = scaled;
        }

        // With any crop inset the pixels are produced now; otherwise the Bitmap is left pending
        // with stride = width and is converted later by configure through extractPix.
        if (strmState.cropLeft != 0 || strmState.cropTop != 0
                || strmState.cropRight != 0 || strmState.cropBottom != 0) {
            cropToRegion(bitmap, strmState);
        } else {
            strmState.stride = width;
            strmState.bitmapPending = true;
            strmState.pendingBitmap = bitmap;
        }

        // Color keying needs the int array, so the pending bitmap is extracted first.
        if (strmState.clearSimilar) {
            extractPix(strmState);
            if (strmState.pixels != null)
                clearSimilarColor(strmState.pixels, strmState.keyColor);
        }
    }

    private void renderBitmap(StreamState strmState, FloatPredicate strmCallback) {
        int n3 = strmState.requestedWidth;
        int n4 = strmState.requestedHeight;
        // Metafiles get a 1024x768 canvas when either requested side is negative, since there is
        // no decoded size to fall back on.
        if (n3 < 0 || n4 < 0) {
            n3 = 1024;
            n4 = 768;
        }
        if (strmState.constrained
                && (strmState.maxWidth < n3 || strmState.maxHeight < n4)) {
            n3 = strmState.maxWidth;
            n4 = strmState.maxHeight;
        }
        // These keep the clamped size before fitting, while the raster path stores the decoded
        // size instead.
        strmState.imageHeight = n4;
        strmState.imageWidth = n3;

        if (n3 > 1024 || n4 > 768) {
            double d = 1024.0 / n3;
            double d2 = 768.0 / n4;
            if (d < d2)
                d2 = d;
            else
                d = d2;
            n4 = (int) (n4 * d);
            n3 = (int) (n3 * d2);
        }

        // Renders onto an ARGB_8888 canvas of the fitted size; the drawing bounds are passed
        // shifted left by 16 bits.
        AndroidCanvas gg = new AndroidCanvas(n3, n4, false, Bitmap.Config.ARGB_8888);
        gg.setRenderMode(2);

        // configure sends only positions 1 and 2 here: 1 goes through WmfRenderer, anything else
        // through EmfPlayer.
        if (strmState.position == 1) {
            new WmfRenderer(this).render(0, 0, n3 << 16, n4 << 16, gg, strmState.stream, strmCallback);
        } else {
            new EmfPlayer(this).playEmf(0, 0, n3 << 16, n4 << 16, gg, strmState.stream, strmCallback);
        }

        Bitmap bmp = gg.getBitmap();

        if (strmState.cropLeft != 0 || strmState.cropTop != 0
                || strmState.cropRight != 0 || strmState.cropBottom != 0) {
            cropToRegion(bmp, strmState);
        } else {
            strmState.stride = n3;
            strmState.bitmapPending = true;
            strmState.pendingBitmap = bmp;
        }
        if (strmState.clearSimilar) {
            extractPix(strmState);
            if (strmState.pixels != null)
                clearSimilarColor(strmState.pixels, strmState.keyColor);
        }
    }

    private void loadWithHeader(StreamState strmState) throws IOException {
        DataBuffer hdr = buildBmpHeader(strmState.stream);
        ByteArrayInputStream strmPrep = new ByteArrayInputStream(hdr.getBuffer());
        InputStream strm = strmState.stream;
        // strmState.stream points at the header-prefixed bytes only for the loadBitmap call, then
        // the caller's stream is put back.
        strmState.stream = strmPrep;
        loadBitmap(strmState);
        strmState.stream = strm;
    }

    /**
     * Leaves a 2x2 all-zero image with stride 2 and clears the pending-bitmap flag.
     */
    private void setEmptyPixels(StreamState strmState) {
        strmState.bitmapPending = false;
        strmState.pixels = new int[4];
        strmState.stride = 2;
        ArrayUtils.fillInts(strmState.pixels, 0);
    }

    @Override
    public int[] decode(InputStream strm, IntSize size) {
        // Reads through BmpInputStream with the shared scratch buffer and returns row-major
        // pixels; when size is non-null it receives the width, which is also the stride of the
        // returned array.
        BmpInputStream instream = new BmpInputStream(strm, tempBuffer);
        Bitmap bmp = BitmapFactory.decodeStream(instream);

        if (size != null) {
            size.width = bmp.getWidth();
            size.height = bmp.getHeight();
        }
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        BitmapRecycler.recycle(bmp);
        return pixels;
    }

}
