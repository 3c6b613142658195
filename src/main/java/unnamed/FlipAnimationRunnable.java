/*
 * Flips between the GraphicViewerActivity's graphic view and background view. It swaps their
 * visibility and focus, then rotates their shared container in 3D. Going forward shows the graphic
 * view and rotates from 270 to 360 degrees. Going in reverse shows the background view, rotates
 * from 90 back to 0, and attaches a FinishOnAnimationEnd listener to that animation only.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity;

/**
 * Runs the flip animation between the graphic view and the background view.
 * 
 */
public final class FlipAnimationRunnable implements Runnable {
	final GraphicViewerActivity activity;
	private final boolean reverse;

	/**
	 * Creates a new FlipAnimationRunnable.
	 * 
	 * @param r
	 *            true to flip back from the graphic view to the background
	 *            view
	 */
	public FlipAnimationRunnable(GraphicViewerActivity activity, boolean r) {
		this.activity = activity;
		reverse = r;
	}

	@Override
	public void run() {
		// The pivot is the container's centre; for example, a 400 by 300 container gives X = 200
		// and Y = 150.
		final float X = (float) GraphicViewerActivity.getContainer(activity)
				.getWidth() / 2.0f;
		final float Y = (float) GraphicViewerActivity.getContainer(activity)
				.getHeight() / 2.0f;

		Rotate3dAnimation anim;

		// The visibility swap happens before the animation starts, so the view being revealed is
		// the one that turns into place.
		if (reverse == false) {
			GraphicViewerActivity.getBackgroundView(activity).setVisibility(
					View.GONE);
			GraphicViewerActivity.getGraphicView(activity).setVisibility(
					View.VISIBLE);
			GraphicViewerActivity.getGraphicView(activity).requestFocus();

			anim = new Rotate3dAnimation(270.0f, 360.0f, X, Y, 310.0f, false);
		} else {
			GraphicViewerActivity.getGraphicView(activity).setVisibility(
					View.GONE);
			GraphicViewerActivity.getBackgroundView(activity).setVisibility(
					View.VISIBLE);
			GraphicViewerActivity.getBackgroundView(activity).requestFocus();

			anim = new Rotate3dAnimation(90.0f, 0.0f, X, Y, 310.0f, false);
			anim.setAnimationListener(new FinishOnAnimationEnd(this));
		}

		anim.setDuration(500);
		// Fill-after keeps the final rotation applied once the 500 ms run ends, and the decelerate
		// interpolator slows the turn as it finishes.
		anim.setFillAfter(true);
		anim.setInterpolator(new DecelerateInterpolator());

		GraphicViewerActivity.getContainer(activity).startAnimation(anim);
	}

}
