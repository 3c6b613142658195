/*
 * Animation listener that finishes the owner's activity when the animation ends; start and repeat
 * events are ignored.
 */
package unnamed;

import android.view.animation.Animation;

class FinishOnAnimationEnd implements Animation.AnimationListener {

	FinishOnAnimationEnd(FlipAnimationRunnable z) {
		this.owner = z;
	}

	public void onAnimationEnd(Animation a) {
		owner.activity.finish();
	}

	public void onAnimationRepeat(Animation a) {
	}

	public void onAnimationStart(Animation a) {
	}
	
	final FlipAnimationRunnable owner;
}
