/*
 * Draws a chart model into an offscreen AndroidCanvas bitmap and shows a scrolled window of it,
 * with panning by drag, fling and D-pad and pinch zooming. initialize must run before the view is
 * drawn or touched, because it supplies the activity, the page list, the model holder, the
 * velocity tracker and the zoom overlay. onDraw calls renderPage lazily whenever renderRequest is
 * null, so setZoomMode, invalidateRender and apply force a fresh render by clearing it. During a
 * pinch, matches only scales the canvas, and apply folds the pinch into the overlay and switches
 * to zoom mode 6.
 */
package com.quanetro.dxtg.stg.control.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Vector;

import unnamed.AndroidCanvas;
import unnamed.BitmapOverlay;
import unnamed.CellFilter;
import unnamed.ChartPainter;
import unnamed.ChartScrollHandler;
import unnamed.CharSequenceModel;
import unnamed.ChartPaintRequest;
import unnamed.FlingAnimator;
import unnamed.ModuleParser;
import unnamed.InclusiveRect;
import unnamed.SlideTextMetrics;
import unnamed.DrawingTextLayout;
import unnamed.TouchTracker;
import unnamed.TwoFingerGestureDetector;
import com.sellazo.docstogo.R;

public class ChartViewerImageView extends ImageView implements CellFilter,
		GestureDetector.OnGestureListener {

	/**
	 * Offscreen bitmap holding the rendered chart; its pixel size sets the scroll limits and the
	 * centring offsets in onDraw.
	 */
	private AndroidCanvas pageRenderer = null;
	/**
	 * Null means the bitmap is stale; onDraw re-renders before drawing. It is set to an empty
	 * request after a render failure, so a failing render is not retried on every frame.
	 */
	private ChartPaintRequest renderRequest = null;
	/**
	 * Page bounds in logical units: always 2880 wide, with the height derived from the aspect
	 * ratio.
	 */
	InclusiveRect pageRect = new InclusiveRect();
	private Vector pages = null;
	private ModuleParser documentHolder = null;
	public SheetToGoActivity activity;
	private int viewMode = 5;
	private int zoomMode = -1;
	public static final int indexOrder[] = { 2, 1, 0 };

	/**
	 * getScale holds the live pinch factor applied to the canvas, while getOpacity holds the
	 * committed zoom factor that mode 6 multiplies into zoomScale.
	 */
	private BitmapOverlay zoom;
	// zoom scale in 16.16 fixed point
	private int zoomScale;
	private float minZoom;
	private float maxZoom;
	private FlingAnimator flingAnimator;
	private VelocityTracker velocityTracker;
	/**
	 * Top-left corner of the visible window, in bitmap pixels; scrollContentBy keeps it inside the
	 * bitmap.
	 */
	private int scrollX = 0;
	private int scrollY = 0;
	private GestureDetector gestureDetector = null;
	private TwoFingerGestureDetector scaleDetector = null;
	/**
	 * True from the first pinch update in matches until apply commits it; onDraw uses it to scale
	 * the canvas, and onFling ignores flings while it is set.
	 */
	private boolean scaling = false;

	public ChartViewerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setZoomMode(0);
		gestureDetector = new GestureDetector(context, this);
		try {
			scaleDetector = new TwoFingerGestureDetector(context, this);
		} catch (Throwable t) {
		}
	}

	public int getZoomMode() {
		return zoomMode;
	}

	/**
	 * The base scale fits 2880 logical units to the view width (modes 3 and 5) or fits the page
	 * height to the view height (mode 4). For example, a 1440 px wide view gives 1440/2880 = 0.5,
	 * which is 0x8000 (32768) in 16.16; zoom mode 1 then makes it 49152.
	 */
	private void computeZoomScale(float paperAspect) {
		if (viewMode == 3 || viewMode == 5) {
			zoomScale = (int) ((getWidth() / 2880.0F) * 0x10000);
		} else if (viewMode == 4) {
			zoomScale = (int) ((getHeight() / (paperAspect * 2880.0F)) * 0x10000);
		}
		if (zoomMode == 1) {
			zoomScale *= 1.5F;
		} else if (zoomMode == 2) {
			zoomScale *= 2;
		} else if (zoomMode == 6) {
			zoomScale *= zoom.getOpacity();
		}
	}

	public static boolean checkContentLarger(ChartViewerImageView view) {
		return view.isContentLargerThanView();
	}

	public void setZoomMode(int mode) {
		// Clearing renderRequest and the scroll offsets makes the next onDraw render at the new
		// scale from the top-left corner.
		renderRequest = null;
		scrollX = 0;
		scrollY = 0;
		if (mode == 0) {
			this.zoomMode = 0;
		} else if (mode == 1) {
			this.zoomMode = 1;
		} else if (mode == 2) {
			this.zoomMode = 2;
		} else if (mode == 3) {
			viewMode = 3;
			this.zoomMode = 0;
			zoom.setOpacity(1.0f);
		} else if (mode == 4) {
			viewMode = 4;
			this.zoomMode = 0;
			zoom.setOpacity(1.0f);
		} else if (mode == 5) {
			viewMode = 5;
			this.zoomMode = 0;
			zoom.setOpacity(1.0f);
		} else if (mode == 6) {
			this.zoomMode = 6;
		}
		invalidate();
	}

	/**
	 * Each axis is clamped to the far edge first and then to zero, so zero wins when the bitmap is
	 * smaller than the view. For example, an 800 px bitmap in a 1000 px view gives -200, which
	 * then becomes 0.
	 */
	public void scrollContentBy(int dx, int dy) {
		scrollX += dx;
		scrollY += dy;
		if (scrollX + getWidth() > pageRenderer.getPixelWidth()) {
			scrollX = pageRenderer.getPixelWidth() - getWidth();
		}
		if (scrollX < 0) {
			scrollX = 0;
		}
		if (scrollY + getHeight() > pageRenderer.getPixelHeight()) {
			scrollY = pageRenderer.getPixelHeight() - getHeight();
		}
		if (scrollY < 0) {
			scrollY = 0;
		}
	}

	private boolean handleNavigationKey(int keyCode) {
		boolean reply = false;
		if (isContentLargerThanView()) {
			int dx = 0;
			int dy = 0;
			int halfWidth = getHalfWidth();
			int halfHeight = getHalfHeight();

			// A press pans by half the view size in its direction. DPAD_CENTER leaves dx and dy at
			// 0 but is still reported as handled.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				dy = -halfHeight;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				dy = halfHeight;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				dx = -halfWidth;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				dx = halfWidth;
				break;
			}
			scrollContentBy(dx, dy);
			activity.onStartDocument();
			reply = true;
		}
		return reply;
	}

	private boolean isContentLargerThanView() {
		int pageHeight = pageRenderer.getPixelHeight();
		int pageWidth = pageRenderer.getPixelWidth();
		int width = getWidth();
		int height = getHeight();
		return width < pageWidth || height < pageHeight;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean reply = false;
		// Any key press stops a running fling before the key is handled.
		if (flingAnimator != null) {
			flingAnimator.cancel();
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			reply = handleNavigationKey(keyCode);
			break;
		}
		return reply;
	}

	private float computeAspectRatio() {
		float aspectRatio = 1;
		// Mode 5 takes the shape of the view itself; the other modes take the shape of the model
		// bounds.
		if (viewMode == 5) {
			aspectRatio = getHeight() / (float) getWidth();
		} else {
			InclusiveRect pageSize = documentHolder.getModel().getBounds();
			aspectRatio = pageSize.height() / (float) pageSize.width();
		}
		return aspectRatio;
	}

	private void renderPage() {
		float aspectRatio = computeAspectRatio();
		// For example, a 1440x1080 view in mode 5 gives an aspect of 0.75, a page height of 2160
		// units, r = 0.5 and a 1440x1080 bitmap.
		int pageHeight = (int) (aspectRatio * 2880.0F);
		computeZoomScale(aspectRatio);
		float r = zoomScale / ((float) 0x10000);
		int videoWidth = (int) (r * 2880);
		int videoHeight = (int) (r * pageHeight);
		if (pageRenderer == null) {
			pageRenderer = new AndroidCanvas(videoWidth, videoHeight);
		} else {
			pageRenderer.setSize(videoWidth, videoHeight);
		}
		pageRect.set(0, 0, 2880, pageHeight);
		pageRenderer.setRenderMode(2);
		renderRequest = new ChartPaintRequest();
		renderRequest.filter = null;
		renderRequest.dirty = true;
		renderRequest.document = pageRenderer;
		renderRequest.mode = zoomScale;
		renderRequest.bounds = pageRect;
		renderRequest.page = null;
		renderRequest.cursor = null;
		renderRequest.view = new DrawingTextLayout(new SlideTextMetrics(
				pageRenderer,
				SlideTextMetrics.DEFAULT_FLAGS));
		renderRequest.view.setModel(new CharSequenceModel(pages));
		pageRenderer.beginFrame();
		// Clip and clear coordinates are in 16.16 fixed point, so the logical page size is shifted
		// left by 16.
		pageRenderer.setClip(0, 0, pageRect.width() << 16, pageRect.height() << 16);
		pageRenderer.setBackgroundColor(0xFFFFFFFF);
		pageRenderer.setColor(0xFFFFFFFF);
		pageRenderer.clearRect(0, 0, pageRect.width() << 16, pageRect.height() << 16);
		documentHolder.getModel().nameItems(
				activity.getResources().getString(R.string.STR_SERIES));
		ChartPainter.paint(renderRequest, documentHolder.getModel());
		pageRenderer.endFrame();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (scaling) {
			canvas.save();
			canvas.scale(zoom.getScale(), zoom.getScale());
		}
		// The render runs on the UI thread during drawing. Any failure is shown as a toast instead
		// of being propagated out of onDraw.
		if (renderRequest == null) {
			try {
				renderPage();
			} catch (Throwable t) {
				t.printStackTrace();
				renderRequest = new ChartPaintRequest();
				Toast.makeText(activity,
						getResources().getString(R.string.STR_INTERNAL_ERROR),
						Toast.LENGTH_SHORT).show();
			}
		}
		canvas.drawColor(Color.LTGRAY);
		if (pageRenderer == null) {
			if (scaling) {
				canvas.restore();
			}
			return;
		}
		if (pageRenderer.getPixelWidth() < width) {
			width = pageRenderer.getPixelWidth();
		}
		if (pageRenderer.getPixelHeight() < height) {
			height = pageRenderer.getPixelHeight();
		}
		int ofsX = 0;
		int ofsY = 0;
		// A bitmap smaller than the view is centred. For example, (1000 - 800 - 1) / 2 = 99 px.
		if (getWidth() > pageRenderer.getPixelWidth()) {
			ofsX = (getWidth() - pageRenderer.getPixelWidth() - 1) / 2;
		}
		if (getHeight() > pageRenderer.getPixelHeight()) {
			ofsY = (getHeight() - pageRenderer.getPixelHeight() - 1) / 2;
		}
		pageRenderer.drawBitmapRegion(canvas, scrollX, scrollY,
				width, height, ofsX, ofsY, width, height);

		if (scaling) {
			canvas.restore();
		}
	}

	public void initialize(SheetToGoActivity activity, ModuleParser holder,
			Vector pages) {
		this.activity = activity;
		this.pages = pages;
		this.documentHolder = holder;
		velocityTracker = VelocityTracker.obtain();
		flingAnimator = new ChartScrollHandler(this, 0, 0, 0, this);
		zoom = new BitmapOverlay();
		zoom.setOpacity(1.0f);
		minZoom = 1f;
		maxZoom = 2f;
		viewMode = 5;
		zoomMode = 0;
	}

	@Override
	public boolean matches(TwoFingerGestureDetector det) {
		scaling = true;
		// The pinch factor is clamped so that scale times opacity stays within minZoom..maxZoom.
		// With an opacity of 1.5, the scale may range from about 0.667 to 1.333.
		float scale = zoom.getScale() * det.getSpanRatio();
		float lims = Math.max(minZoom / zoom.getOpacity(), Math.min(scale,
				maxZoom / zoom.getOpacity()));
		zoom.setScale(lims);
		activity.onStartDocument();
		return det.isInProgress();
	}

	public void invalidateRender() {
		renderRequest = null;
		invalidate();
	}

	@Override
	public boolean canEdit(TwoFingerGestureDetector det) {
		return true;
	}

	public int getHalfWidth() {
		return (int) (0.5f * (getRight() - getLeft()));
	}

	@Override
	public void apply(TwoFingerGestureDetector det) {
		// Commits the pinch: the overlay folds its scale into the committed factor, mode 6
		// re-renders at that factor, and the live scale returns to 1.
		renderRequest = null;
		zoom.applyScale();
		setZoomMode(6);
		zoom.setScale(1.0f);
		scaling = false;
		activity.onStartDocument();
	}

	public int getHalfHeight() {
		return (int) (0.5f * (getBottom() - getTop()));
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (!scaling) {
			startFling();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		scrollContentBy((int) distanceX, (int) distanceY);
		activity.onStartDocument();
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		boolean reply = false;
		// Touch input is ignored entirely when the activity disables it. Otherwise the running
		// fling is stopped and every event is fed to the velocity tracker that startFling reads.
		if (activity.isTouchEnabled()) {
			flingAnimator.cancel();
			velocityTracker.addMovement(me);
			if (scaleDetector != null) {
				// Action 2 is ACTION_MOVE. Move events reach the scale detector only when
				// TouchTracker.getTouchId returns more than 1, and the gesture detector is skipped
				// while a pinch is in progress.
				if (me.getAction() != 2
						|| TouchTracker.getTouchId(me) > 1) {
					reply = scaleDetector.onTouchEvent(me);
				}
				if (!scaleDetector.isInProgress()) {
					reply = gestureDetector.onTouchEvent(me);
				}
			} else {
				reply = gestureDetector.onTouchEvent(me);
			}
		}
		if (!reply) {
			reply = super.onTouchEvent(me);
		}
		return reply;
	}

	private void startFling() {
		// The velocity comes from the tracker in pixels per second, not from onFling's arguments.
		// A fling starts only when the magnitude reaches the platform's minimum fling velocity.
		velocityTracker.computeCurrentVelocity(1000);
		float vX = velocityTracker.getXVelocity();
		float vY = velocityTracker.getYVelocity();
		float vl = (float) Math.hypot(vX, vY);
		final ViewConfiguration configuration = ViewConfiguration.get(activity);
		int minVel = configuration.getScaledMinimumFlingVelocity();
		if (!(Math.abs(vl) < minVel)) {
			flingAnimator = new ChartScrollHandler(this, Math.abs((int) vl),
					(int) vX, (int) vY, this);
		}
	}

}
