/*
 * Declares the drawing and resource operations a rendering target supplies: moving, rectangles,
 * arcs, bitmaps, polylines and text, plus named resources, paint, title and font sizes, entry
 * streams, and flush and finish.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface RenderingSurface {
    int getFeatureLevel(int index);

    DocumentSettings createResource(String name, ProgressSmoother smoother);

    DocumentSettings createNamedResource(String name, String ext, ProgressSmoother smoother);

    void reset();

    /**
     * moveTo, drawRectangle, drawBitmap, drawPolyline and drawText may throw IOException, so
     * callers must handle it. drawArc declares no exception.
     */
    void moveTo(int x, int y, int mode) throws IOException;

    void drawRectangle(int left, int top, int right, int bottom, int color, int width, int style) throws IOException;

    void drawArc(int left, int top, int right, int bottom, int startX, int startY, int endX, int endY);

    void drawBitmap(int x, int y, int width, int height, byte[] data, int offset, int length, int format) throws IOException;

    /**
     * The polyline's values are taken from points starting at offset, with count giving how many
     * to use.
     */
    void drawPolyline(int color, int width, int[] points, int offset, int count) throws IOException;

    void setPaint(ProgressSmoother smoother);

    void drawText(EndianByteBuffer text, int length) throws IOException;

    void setTitle(String title);

    int getFontSize(int index);

    String getName();

    void putResource(String name, ProgressSmoother smoother);

    InputStream openEntry(int index);

    void flush();

    void finish();
}
