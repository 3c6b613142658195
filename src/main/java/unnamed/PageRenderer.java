/*
 * Draws the callback's page into a new bitmap, scaled by mode, and shows a progress dialog while
 * the callback stays busy. render releases the callback, becomes busy only if the callback is
 * enabled, draws, resets the callback, and then either finishes at once or shows progress. finish
 * recycles the page bitmap, sets the callback's enabled state and dismisses the dialog. pageInfo,
 * a TileSlot handed to the callback through setListener, is the shared state that holds target
 * size, source size, scale and source bitmap.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import com.sellazo.docstogo.R;

public class PageRenderer {

    private boolean busy = false;
    private Context context;
    private ProgressDialog progressDialog = null;
    private ActionHandler callback;
    private Bitmap pageBitmap = null;
    private Resources resources;
    private Canvas canvas = new Canvas();
    private Matrix matrix = new Matrix();
    /**
     * Flag 2 is Paint.FILTER_BITMAP_FLAG, so scaled drawing is filtered.
     */
    private Paint paint = new Paint(2);
    private RectF clipRect = new RectF();
    private TileSlot pageInfo = new TileSlot(this);
    private CancelDialogListener cancelListener;

    public PageRenderer(Context context, ActionHandler callback) {
        this.context = context;
        this.callback = callback;
        this.resources = this.context.getResources();
        this.cancelListener = new CancelDialogListener(this);
    }

    private void renderPage(int mode) {
        this.callback.setListener(this.pageInfo);
        // Zero in left or top, used here as the target width and height, falls back to the screen
        // size.
        if (this.pageInfo.left == 0) {
            this.pageInfo.left = this.resources.getDisplayMetrics().widthPixels;
        }

        if (this.pageInfo.top == 0) {
            this.pageInfo.top = this.resources.getDisplayMetrics().heightPixels;
        }

        Bitmap bitmap = Bitmap.createBitmap(this.pageInfo.left, this.pageInfo.top, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(bitmap);
        this.matrix.reset();
        if (mode == 2) {
            // In mode 2 the source, right by bottom, is stretched to left by top; an 800 by 480
            // target from a 480 by 800 source gives factors of about 1.667 and 0.6.
            this.matrix.postScale((float) this.pageInfo.left / this.pageInfo.right, (float) this.pageInfo.top / this.pageInfo.bottom);
        }

        // In mode 1 a uniform scale is applied unless it is -1.
        if (mode == 1 && this.pageInfo.scale != -1.0F) {
            this.matrix.postScale(this.pageInfo.scale, this.pageInfo.scale);
        }

        this.clipRect.set(0.0F, 0.0F, (float) this.pageInfo.left, (float) this.pageInfo.top);
        // -1 is opaque white, drawn under the page.
        this.canvas.drawColor(-1);
        this.canvas.clipRect(this.clipRect, Region.Op.REPLACE);
        // The first render takes pageInfo.bitmap as its source and then points the canvas at it;
        // later renders take the previous pageBitmap as their source.
        if (this.pageBitmap == null) {
            this.canvas.drawBitmap(this.pageInfo.bitmap, this.matrix, this.paint);
            this.canvas.setBitmap(this.pageInfo.bitmap);
        } else {
            this.canvas.drawBitmap(this.pageBitmap, this.matrix, this.paint);
        }

        // The new bitmap is the source for the next render and is what getPageBitmap returns.
        this.pageBitmap = bitmap;
    }

    private void showProgress(int mode, String title) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        this.progressDialog = new ProgressDialog(this.context);
        // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar out of 100.
        this.progressDialog.setProgressStyle(1);
        this.progressDialog.setMax(100);
        this.progressDialog.setOnCancelListener(this.cancelListener);
        // Mode 1 shows the zooming message and mode 2 the orientation message; any other mode gets
        // the default string.
        switch (mode) {
            case 1:
                this.progressDialog.setMessage(this.resources.getString(R.string.STR_ZOOMING));
                break;
            case 2:
                this.progressDialog.setMessage(this.resources.getString(R.string.STR_SWITCH_ORIENTATION));
                break;
            default:
                this.progressDialog.setMessage(this.resources.getString(R.string.STR_AUTO_UPDATE_REGISTER));
        }

        this.progressDialog.show();
    }

    public void setProgress(int progress) {
        if (this.progressDialog != null) {
            // Values above 100 are clamped to 100; lower values pass unchanged.
            this.progressDialog.setProgress(progress > 100 ? 100 : progress);
        }

    }

    public void render(int mode, String title) {
        this.callback.release();
        // busy is set only when the callback is enabled, and a render that is already busy stays
        // busy.
        if (!this.busy && this.callback.isEnabled()) {
            this.busy = true;
        }

        if (this.busy) {
            this.renderPage(mode);
        }

        this.callback.reset();
        if (this.busy) {
            // If the callback is no longer busy after reset, the render finishes at once with the
            // callback disabled; otherwise progress is shown until finish is called.
            if (!this.callback.isBusy()) {
                this.finish(false);
            } else {
                this.showProgress(mode, title);
            }
        }

    }

    public void finish(boolean enabled) {
        if (this.busy) {
            this.busy = false;
            if (this.pageBitmap != null) {
                this.pageBitmap.recycle();
            }

            this.pageBitmap = null;
            // The heap is asked to reclaim the recycled bitmap right away.
            System.gc();
            this.callback.setEnabled(enabled);
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }

            this.progressDialog = null;
        }

    }

    public boolean isBusy() {
        return this.busy;
    }

    public Bitmap getPageBitmap() {
        return this.pageBitmap;
    }
}
