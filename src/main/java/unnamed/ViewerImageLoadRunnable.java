/*
 * Loads the pending image into the viewer. A BitmapLoader fills state from the pending stream, and
 * the result becomes the activity's bitmap. The stream is then closed and the render thread shut
 * down and cleared before GraphicViewerUpdater is posted to the UI thread. Any failure, including
 * a null bitmap, is passed to showError.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity;

import java.io.InputStream;

public class ViewerImageLoadRunnable implements Runnable {
    final GraphicViewerActivity activity;
    final StreamState state;

    public ViewerImageLoadRunnable(GraphicViewerActivity activity, StreamState state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            state.mark = -1;
            state.stream = (InputStream) GraphicViewerActivity.pendingDocument;
            BitmapLoader loader = new BitmapLoader();
            loader.configure(state, activity);
            // The loader leaves either a ready bitmap in pendingBitmap or raw pixels. Pixels are
            // wrapped as ARGB_8888 rows of stride width, so the height is pixels.length / stride:
            // 120000 pixels with stride 400 give 300 rows.
            if (state.bitmapPending) {
                GraphicViewerActivity.setBitmap(activity, (Bitmap) state.pendingBitmap);
            } else {
                GraphicViewerActivity.setBitmap(activity, Bitmap.createBitmap(state.pixels, 0, state.stride, state.stride, state.pixels.length / state.stride, Bitmap.Config.ARGB_8888));
            }
            state.stream.close();
            GraphicViewerActivity.getRenderThread(activity).shutdown();
            GraphicViewerActivity.setRenderThread(activity, null);
            // A null bitmap is turned into OutOfMemoryError so it reaches the catch as an
            // out-of-memory failure.
            if (GraphicViewerActivity.getBitmap(activity) == null) {
                throw new OutOfMemoryError();
            }
            activity.runOnUiThread(new GraphicViewerUpdater(this));
        } catch (Throwable t) {
            // The render thread may already be shut down and set to null when the failure comes
            // late, hence the null check.
            if (GraphicViewerActivity.getRenderThread(activity) != null) {
                GraphicViewerActivity.getRenderThread(activity).shutdown();
            }
            GraphicViewerActivity.showError(activity, t);
        }
    }
}
