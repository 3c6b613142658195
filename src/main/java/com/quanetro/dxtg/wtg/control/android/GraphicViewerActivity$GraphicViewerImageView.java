/*
 * Shows a bitmap through a scrollable window and lets the user pan it by dragging, with the D-pad,
 * or with a fling. The viewport holds the zoomed image size, and scrollX/scrollY are offsets
 * within that zoomed space. panBy keeps these offsets clamped, and onDraw maps them back to bitmap
 * pixels. The owning activity must call attach before any touch or draw, because both paths use
 * the activity and the velocity tracker.
 */
package com.quanetro.dxtg.wtg.control.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.FlingAnimator;
import unnamed.SizedRect;
import unnamed.GraphicViewFlinger;
import com.sellazo.docstogo.R;

public class GraphicViewerActivity$GraphicViewerImageView extends ImageView {
    /**
     * Obtained in attach and stays null until then; it collects every event of the current gesture
     * and is cleared on up or cancel.
     */
    private VelocityTracker velocityTracker;
    /**
     * The running fling, if any; any new key or touch event cancels it.
     */
    private FlingAnimator flinger;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Only width and height are used, as the image's on-screen size at the current zoom; setImage
     * sets them.
     */
    private SizedRect viewport = new SizedRect(0, 0, 0, 0);
    /**
     * Pixels from the zoomed image's left edge to the view's left edge, kept in 0..viewport.width
     * - getWidth() by panBy.
     */
    private int scrollX = 0;
    private int scrollY = 0;

    Bitmap bitmap;
    public GraphicViewerActivity activity;
    
	public GraphicViewerActivity$GraphicViewerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The TextView only converts 24 dip to pixels for the paint. The text is centred horizontally
	 * by its measured width, and the text size stands in for its height.
	 */
	private void drawMessage(Canvas canvas, int width, int height) {
	    String message = GraphicViewerActivity.getViewerResources(this.activity).getString(R.string.ID_STM_NO_PREVIEW);
	    TextView textView = new TextView(this.activity);
	    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0F);
	    Paint paint = new Paint(1 | 128);
	    paint.setTextSize(textView.getTextSize());
	    int textWidth = (int) paint.measureText(message);
	    int textHeight = (int) paint.getTextSize();
	    canvas.drawText(message, width / 2 - textWidth / 2, height / 2 - textHeight / 2, paint);
	}

	/**
	 * Pans by half the view's extent per key press. DPAD_CENTER leaves both deltas at 0 but still
	 * redraws and reports the key as handled. A false result means the image fits and the key was
	 * not used.
	 */
	private boolean handleArrowKey(int keyCode) {
	    boolean processed = false;
	    if (isScrollable()) {
	        int width  = getHalfWidth();
	        int height = getHalfHeight();
	        int scrollX = 0;
	        int scrollY = 0;
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_DPAD_UP:
	                scrollY -= height;
	                break;
	            case KeyEvent.KEYCODE_DPAD_DOWN:
	                scrollY += height;
	                break;
	            case KeyEvent.KEYCODE_DPAD_LEFT:
	                scrollX -= width;
	                break;
	            case KeyEvent.KEYCODE_DPAD_RIGHT:
	                scrollX += width;
	                break;
	        }
	        panBy(scrollX, scrollY);
	        this.activity.invalidateView();
	        processed = true;
	    }
	    return processed;
	}

	public static boolean isViewScrollable(GraphicViewerActivity$GraphicViewerImageView view) {
	    return view.isScrollable();
	}

	/**
	 * True when the zoomed image is larger than the view on either axis; for example, a 480x800
	 * view with a 720x1200 viewport is scrollable.
	 */
	private boolean isScrollable() {
	    return getWidth() < viewport.width || getHeight() < viewport.height;
	}

	/**
	 * Velocity is measured in pixels per second; the speed is the vector length, so velocities of
	 * 300 and 400 give 500. Below the platform's minimum fling speed no new fling starts.
	 */
	private void startFling() {
	    velocityTracker.computeCurrentVelocity(1000);
	    float velX = velocityTracker.getXVelocity();
	    float velY = velocityTracker.getYVelocity();
	    float len = (float) Math.hypot(velX, velY);
	    if (Math.abs(len) >= ViewConfiguration.get(this.activity).getScaledMinimumFlingVelocity()) {
	    	this.flinger = new GraphicViewFlinger(this, Math.abs((int) len), (int) velX, (int) velY);
	    }
	}

	/**
	 * Half the laid-out width, truncated; 481 px gives 240.
	 */
	public int getHalfWidth() {
	    return (int) (0.5F * (getRight() - getLeft()));
	}

	// Moves the visible part of the image, clamped to the image bounds
	public void panBy(int scrollX, int scrollY) {
	    this.scrollX += scrollX;
	    this.scrollY += scrollY;
	    // The upper bound is applied before the lower one, so an image narrower than the view ends
	    // at 0. With viewport 720, view 480, scrollX 100 and a delta of 300, the sum 400 is
	    // clamped to 240.
	    if (this.scrollX + getWidth() > viewport.width) {
	        this.scrollX = viewport.width - getWidth();
	    }
	    if (this.scrollX < 0) {
	        this.scrollX = 0;
	    }
	    if (this.scrollY + getHeight() > viewport.height) {
	        this.scrollY = viewport.height - getHeight();
	    }
	    if (this.scrollY < 0) {
	        this.scrollY = 0;
	    }
	}

	/**
	 * width and height are the zoomed display size, not the bitmap's size. Scrolling returns to
	 * the top-left corner, and a null image makes the next onDraw render the page again.
	 */
	public void setImage(Bitmap image, int width, int height) {
	    this.bitmap = image;
	    viewport.width = width;
	    viewport.height = height;
	    scrollY  = 0;
	    scrollX = 0;
	    invalidate();
	}

	/**
	 * Must run before the view draws or takes touches.
	 */
	public void attach(GraphicViewerActivity activity) {
	    this.activity = activity;
	    velocityTracker = VelocityTracker.obtain();
	}

	public int getHalfHeight() {
	    return (int) (0.5F * (getBottom() - getTop()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    int offsetX = 0;
	    int offsetY = 0;
	    int width  = getWidth();
	    int height = getHeight();
	    int scrollX = this.scrollX;
	    int scrollY = this.scrollY;
	    Rect srcRect = new Rect();
	    Rect dstRect = new Rect();
	    canvas.drawColor(-3355444);
	    // Render the page on demand when a document is set but no bitmap exists yet
	    if (this.activity.document != null && this.bitmap == null) {
	    	// applyZoom passes the new bitmap back through setImage at the current zoom factor.
	    	GraphicViewerActivity.renderPage(this.activity, this.activity.size.width, this.activity.size.height);
	    	GraphicViewerActivity.applyZoom(this.activity, GraphicViewerActivity.getZoomLevels(this.activity)[GraphicViewerActivity.getZoomIndex(this.activity)]);
	    }
	    // Reached when there is no document or rendering left no bitmap.
	    if (this.bitmap == null) {
	        drawMessage(canvas, width, height);
	    } else {
	        // An image smaller than the view is centred and the drawing area shrinks to it; a view
	        // 480 wide with a viewport of 300 gives offsetX 90 and width 300.
	        if (viewport.width < width) {
	            offsetX = (getWidth() - viewport.width) / 2;
	            width = viewport.width;
	        }
	        if (viewport.height < height) {
	            offsetY = (getHeight() - viewport.height) / 2;
	            height = viewport.height;
	        }
	        // Converts zoomed coordinates to bitmap pixels. A 600 px bitmap at factor 1500 has a
	        // viewport of 900, so xscale is about 0.667, and scrollX 300 with width 480 selects
	        // source x 200 to 520.
	        float xscale = bitmap.getWidth() / (float) viewport.width;
	        float yscale = bitmap.getHeight() / (float) viewport.height;
	        srcRect.set((int) ((float) scrollX * xscale), (int) ((float) scrollY * yscale), (int) ((float) (scrollX
	                + width) * xscale), (int) ((float) (scrollY + height) * yscale));
	        dstRect.set(offsetX, offsetY, width + offsetX, height +
	        		offsetY);
	        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean processed = false;
	    if (this.flinger != null) {
	        this.flinger.cancel();
	    }
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_DPAD_UP:
	        case KeyEvent.KEYCODE_DPAD_DOWN:
	        case KeyEvent.KEYCODE_DPAD_LEFT:
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	            processed = handleArrowKey(keyCode);
	    }
	    return processed;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    boolean processed = false;
	    if (this.bitmap != null) {
		    if (!isScrollable()) {
		    	this.activity.resetHideTimer();
		    } else {
		        int x = (int) event.getX();
		        int y = (int) event.getY();
		        if (this.flinger != null) {
		            this.flinger.cancel();
		        }
		        velocityTracker.addMovement(event);
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_UP:
		            case MotionEvent.ACTION_CANCEL:
		                if (isScrollable()) {
		                    startFling();
		                }
		                velocityTracker.clear();
		                break;
		            case MotionEvent.ACTION_DOWN:
		                this.lastTouchX = x;
		                this.lastTouchY = y;
		                this.activity.resetHideTimer();
		                break;
		            case MotionEvent.ACTION_MOVE:
		                // The delta is previous minus current, so dragging right lowers scrollX
		                // and the content follows the finger.
		                int scrollX = this.lastTouchX - x;
		                int scrollY = this.lastTouchY - y;
		                this.lastTouchX = x;
		                this.lastTouchY = y;
		                panBy(scrollX, scrollY);
		                processed = true;
		                this.activity.invalidateView();
		                break;
		        }
		        // DOWN and UP fall through to ImageView so click handling still sees the gesture.
		        if (!processed) {
		            processed = super.onTouchEvent(event);
		        }
		    }
		}
	    return processed;
	}
	
}
