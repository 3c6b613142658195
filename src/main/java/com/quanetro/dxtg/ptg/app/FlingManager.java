package com.quanetro.dxtg.ptg.app;

import android.widget.Scroller;

/**
 * Moves a RenderView's scroll over time, a step each frame through RenderView.scrollDelta: an
 * animated move or a decelerating fling. Deltas and velocities are in the sense of the finger:
 * a positive one moves the scroll back.
 */
public class FlingManager implements Runnable
{
	private static final int FRAME_MS = 16;

	private final RenderView renderView;
	private final Scroller scroller;
	private boolean flinging;
	private boolean first;
	private int lastX;
	private int lastY;

	public FlingManager(RenderView renderView)
	{
		this.renderView = renderView;
		scroller = new Scroller(renderView.getContext());
	}

	/**
	 * Moves the scroll by (-dx, -dy) over ms milliseconds.
	 */
	public void start(int dx, int dy, int ms)
	{
		stop();
		scroller.startScroll(0, 0, dx, dy, ms);
		begin();
	}

	/**
	 * Flings at a velocity in pixels a second.
	 */
	public void start(int xVel, int yVel)
	{
		start(xVel, yVel, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * Flings at a velocity, the whole move staying within the given bounds.
	 */
	public void start(int xVel, int yVel, int minDx, int maxDx, int minDy, int maxDy)
	{
		stop();
		scroller.fling(0, 0, xVel, yVel, minDx, maxDx, minDy, maxDy);
		begin();
	}

	private void begin()
	{
		lastX = 0;
		lastY = 0;
		first = true;
		flinging = true;
		renderView.post(this);
	}

	public void stop()
	{
		if (flinging) {
			flinging = false;
			scroller.forceFinished(true);
			renderView.removeCallbacks(this);
		}
	}

	public boolean isFlinging()
	{
		return flinging;
	}

	@Override
	public void run()
	{
		if (!flinging)
			return;
		boolean more = scroller.computeScrollOffset();
		int dx = scroller.getCurrX() - lastX;
		int dy = scroller.getCurrY() - lastY;
		lastX = scroller.getCurrX();
		lastY = scroller.getCurrY();
		if (more) {
			if (dx != 0 || dy != 0) {
				renderView.scrollDelta(-dx, -dy, first ? RenderView.SH_FLING_INITIAL : RenderView.SH_FLING_SUBSEQUENT);
				first = false;
			}
			renderView.postDelayed(this, FRAME_MS);
		}
		else {
			// the last step that does not move lets the view settle on its page
			flinging = false;
			if (dx != 0 || dy != 0)
				renderView.scrollDelta(-dx, -dy, RenderView.SH_FLING_SUBSEQUENT);
			renderView.scrollDelta(0, 0, RenderView.SH_FLING_FINAL);
		}
	}
}
