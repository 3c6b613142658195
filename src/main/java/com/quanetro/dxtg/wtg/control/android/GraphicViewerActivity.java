/*
 * Hosts the image view, a pair of zoom controls and a container that rotates in 3D on entry and on
 * exit. Callers pass input through the static fields pendingDocument, displayMode and pageSize,
 * which finish clears again. initViews maps displayMode to a StreamState position. Mode 8 uses the
 * pending document directly, and the view renders it on demand in onDraw; every other mode loads
 * the page on a background thread. Zoom is an index into zoomLevels, and applyZoom hands the view
 * the bitmap with its scaled size. The static accessors give the collaborating classes reach into
 * private state.
 */
package com.quanetro.dxtg.wtg.control.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import unnamed.ActivityReceiver;
import unnamed.AnimationEndHandler;
import unnamed.BitmapRenderer;
import unnamed.FloatPredicate;
import unnamed.GraphicViewerThread;
import unnamed.HideControlsTask;
import unnamed.IntSize;
import unnamed.Rotate3dAnimation;
import unnamed.StreamState;
import unnamed.ViewSettings;
import unnamed.ViewerErrorRunnable;
import unnamed.ViewerImageLoadRunnable;
import unnamed.ViewerRestartClickListener;
import unnamed.ViewerToggleClickListener;
import com.sellazo.docstogo.R;

public class GraphicViewerActivity extends Activity implements FloatPredicate {
    /**
     * Read once, when the class loads.
     */
    private static final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
    // Zoom factors in thousandths of the rendered bitmap size
    private int[] zoomLevels = { 2000, 1500, 1000, 750, 500, 250 };

    /**
     * Must equal zoomLevels.length, since zoomOut bounds the index with it.
     */
    private int zoomLevelCount = 6;
    /**
     * Index 2 is factor 1000, the bitmap's own size; lower indexes zoom in.
     */
    private int zoomIndex = 2; 
    private GraphicViewerThread renderThread;
    private Resources resources;

    public static Object  pendingDocument;
    public static int     displayMode;
    private Bitmap bitmap;
    /**
     * Set only in display mode 8; when it is non-null, the view renders the page itself whenever
     * no bitmap exists.
     */
    ViewSettings document = null;
    /**
     * Copied from pageSize in initViews; the view passes it to renderPage.
     */
    IntSize size = null;
    public static IntSize pageSize;

    private GraphicViewerActivity$GraphicViewerImageView graphicView;
    private ImageView backgroundView;
    private ZoomControls zoomControls;
    private ViewGroup container;

    private Handler handler;
    private Runnable hideZoomTask;
    private boolean exiting = false;
    private ActivityReceiver receiver;

	/**
	 * Returns its argument so callers can assign and use the value in one expression.
	 */
	public static Bitmap setBitmap(GraphicViewerActivity activity, Bitmap bitmap) {
		activity.bitmap = bitmap;
		return bitmap;
	}

	public static ZoomControls getZoomControls(GraphicViewerActivity activity) {
		return activity.zoomControls;
	}

	public static GraphicViewerThread setRenderThread(GraphicViewerActivity activity,
			GraphicViewerThread renderThread) {
		activity.renderThread = renderThread;
		return renderThread;
	}

	/**
	 * Scales in integer thousandths, multiplying before dividing: an 800x600 bitmap at level 750
	 * gives 600x450. Errors from the view go through showError rather than propagating.
	 */
	private void applyZoom(int level) {
		int width = bitmap.getWidth() * level / 1000;
		int height = bitmap.getHeight() * level / 1000;
		try {
			graphicView.setImage(bitmap, width, height);
		} catch (Throwable throwable) {
			this.showError(throwable);
		}
		this.container.requestLayout();
	}

	/**
	 * Keeps the view's measured height and scales its measured width by the page's aspect ratio. A
	 * 1000x2000 page in a 480x800 view renders at 240x800, and the result replaces the bitmap
	 * field.
	 */
	private void renderPage(int width, int height) {
		int viewHeight = graphicView.getMeasuredHeight();
		int viewWidth = (int) (width / (float) height * graphicView.getMeasuredWidth());
		GraphicViewerActivity.setBitmap(this, BitmapRenderer.renderPage(document,
				viewWidth, viewHeight, resources));
	}

	private void startRender(StreamState state) {
		GraphicViewerActivity.setRenderThread(this, new GraphicViewerThread(this));
		renderThread.start();

		// Busy-wait until the render thread is running
		while (!renderThread.isAlive())
			;

		// The load runnable runs on the render thread's looper, not on the UI thread.
		new Handler(renderThread.getLooper())
				.post(new ViewerImageLoadRunnable(this, state));
	}

	public static void applyZoom(GraphicViewerActivity activity, int level) {
		activity.applyZoom(level);
	}

	static void renderPage(GraphicViewerActivity activity, int width, int height) {
		activity.renderPage(width, height);
	}

	public static void showError(GraphicViewerActivity activity, Throwable error) {
		activity.showError(error);
	}

	/**
	 * Posts to the UI thread, so both the render thread and the UI thread can report errors.
	 */
	private void showError(Throwable throwable) {
		this.runOnUiThread(new ViewerErrorRunnable(this, throwable));
	}

	/**
	 * Rotates about the container's centre. setFillAfter holds the final angle once the animation
	 * ends. The handler gets the log flag: the entry animation passes false and the exit animation
	 * passes true.
	 */
	private void animateRotate(boolean log, float from, float to, long duration) {
		float centerX = this.container.getWidth() / 2.0F;
		float centerY = this.container.getHeight() / 2.0F;
		Rotate3dAnimation animation = new Rotate3dAnimation(from, to, centerX, centerY,
				4 * 77.5F, true);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new AnimationEndHandler(this, log));
		container.startAnimation(animation);
	}

	public static long getZoomControlsTimeout() {
		return zoomControlsTimeout;
	}

	public static Runnable getHideZoomTask(GraphicViewerActivity activity) {
		return activity.hideZoomTask;
	}

	public static Handler getHandler(GraphicViewerActivity activity) {
		return activity.handler;
	}

	/**
	 * setContentView must precede the findViewById calls, and attach must precede rendering,
	 * because the view's onDraw and touch handling use the activity.
	 */
	private void initViews() {
		this.resources = getResources();
		this.setContentView(R.layout.graphic_viewer);
		this.handler = new Handler();
		this.hideZoomTask = new HideControlsTask(this);
		this.backgroundView = findViewById(R.id.graphic_viewer_background);
		this.graphicView = findViewById(R.id.graphic_viewer_image);
		this.container = findViewById(R.id.graphic_viewer_container);
		this.graphicView.setClickable(true);
		this.graphicView.setFocusable(true);
		this.zoomControls = new ZoomControls(this);
		this.zoomControls.setIsZoomInEnabled(true);
		this.zoomControls.setIsZoomOutEnabled(true);
		this.zoomControls.setOnZoomInClickListener(new ViewerRestartClickListener(this));
		this.zoomControls.setOnZoomOutClickListener(new ViewerToggleClickListener(this));
		this.zoomControls.hide();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
		layoutParams.addRule(12);
		layoutParams.addRule(14);
		this.container.addView(this.zoomControls, layoutParams);
		this.graphicView.attach(this);
		this.container.setPersistentDrawingCache(1);

		try {
			StreamState streamState = new StreamState();
			streamState.reset();
			streamState.position = displayMode;
			size = pageSize;
			// Requested size stays -1 except in modes 2 and 6, which pass the page size.
			streamState.requestedHeight = -1;
			streamState.requestedWidth = -1;
			switch (streamState.position) {
			case 1:
				streamState.position = 4;
				break;
			case 2:
				streamState.requestedHeight = size.height;
				streamState.requestedWidth = size.width;
				streamState.position = 1;
				break;
			case 3:
				streamState.position = 3;
				break;
			case 4:
				streamState.position = 6;
				break;
			case 5:
				streamState.position = 5;
				break;
			case 6:
				streamState.requestedHeight = size.height;
				streamState.requestedWidth = size.width;
				streamState.position = 2;
				break;
			case 9:
				streamState.position = 7;
				break;
			}
			// Only displayMode 8 reaches this branch, because no case maps any other mode to
			// position 8.
			if (streamState.position == 8) {
				document = (ViewSettings) GraphicViewerActivity.pendingDocument;
			} else {
				this.startRender(streamState);
			}
		} catch (Throwable throwable) {
			// On failure the entry animation is skipped.
			this.showError(throwable);
			return;
		}
		this.animateRotate(false, 0.0F, 90.0F, 500L);
	}

	/**
	 * Shows the controls if they are hidden and restarts the hide countdown either way. When they
	 * are already visible, the pending hide is removed first so only the newest one fires.
	 */
	final void resetHideTimer() {
		if (!this.zoomControls.isShown()) {
			this.zoomControls.show();
			this.handler.postDelayed(this.hideZoomTask, zoomControlsTimeout);
		} else {
			this.handler.removeCallbacks(this.hideZoomTask);
			this.handler.postDelayed(this.hideZoomTask, zoomControlsTimeout);
		}
	}

	public static void zoomIn(GraphicViewerActivity activity) {
		activity.zoomIn();
	}

	/**
	 * A lower index means a larger factor; going from index 2 to 1 changes 1000 to 1500. Zoom-in
	 * is disabled at index 0, and zoom-out is re-enabled on every step.
	 */
	private void zoomIn() {
		if (this.zoomIndex > 0) {
			this.zoomIndex -= 1;
			applyZoom(this.zoomLevels[this.zoomIndex]);
			this.zoomControls.setIsZoomOutEnabled(true);
			if (this.zoomIndex == 0) {
				this.zoomControls.setIsZoomInEnabled(false);
			}
		}
	}

	public static void zoomOut(GraphicViewerActivity activity) {
		activity.zoomOut();
	}

	public static GraphicViewerThread getRenderThread(GraphicViewerActivity activity) {
		return activity.renderThread;
	}

	/**
	 * The mirror of zoomIn; at the last index, factor 250, zoom-out is disabled.
	 */
	private void zoomOut() {
		if (this.zoomIndex < this.zoomLevelCount - 1) {
			this.zoomIndex += 1;
			applyZoom(this.zoomLevels[this.zoomIndex]);
			this.zoomControls.setIsZoomInEnabled(true);
			if (this.zoomIndex == this.zoomLevelCount - 1) {
				this.zoomControls.setIsZoomOutEnabled(false);
			}
		}
	}

	public static Bitmap getBitmap(GraphicViewerActivity activity) {
		return activity.bitmap;
	}

	public static int[] getZoomLevels(GraphicViewerActivity activity) {
		return activity.zoomLevels;
	}

	public static int getZoomIndex(GraphicViewerActivity activity) {
		return activity.zoomIndex;
	}

	public static Resources getViewerResources(GraphicViewerActivity activity) {
		return activity.resources;
	}

	public static GraphicViewerActivity$GraphicViewerImageView getGraphicView(GraphicViewerActivity activity) {
		return activity.graphicView;
	}

	public static ViewGroup getContainer(GraphicViewerActivity activity) {
		return activity.container;
	}

	public static ImageView getBackgroundView(GraphicViewerActivity activity) {
		return activity.backgroundView;
	}

	/**
	 * Does nothing until graphicView has been assigned.
	 */
	public void invalidateView() {
		if (this.graphicView != null) {
			this.graphicView.invalidate();
		}
	}

	/**
	 * Ignores the value and returns true once the render thread has been asked to quit.
	 */
	@Override
	public boolean accept(float value) {
		return this.renderThread != null && this.renderThread.isQuitRequested();
	}

	@Override
	public void finish() {
		if (this.renderThread != null) {
			this.renderThread.shutdown();
		}
		GraphicViewerActivity.displayMode = 0;
		GraphicViewerActivity.pageSize = null;
		GraphicViewerActivity.pendingDocument = null;
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (this.document != null) {
			this.graphicView.setImage(null, 0, 0);
		}
		this.container.requestLayout();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		try {
			super.onCreate(bundle);
			initViews();
			this.receiver = new ActivityReceiver(this, this);
			this.registerReceiver(this.receiver, this.receiver.getFilter());
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (this.receiver != null) {
				this.unregisterReceiver(this.receiver);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		super.onDestroy();
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
		}

		this.handler.removeCallbacksAndMessages(null);
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!this.exiting) {
				this.exiting = true;
				if (this.zoomControls.isShown()) {
					this.zoomControls.setVisibility(View.GONE);
				}
				this.animateRotate(true, 360.0F, 270.0F, 500L);
			}
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

}
