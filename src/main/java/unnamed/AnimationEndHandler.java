/*
 * Reacts to the end of an animation by posting a FlipAnimationRunnable, built from the stored
 * activity and show flag, to the container that GraphicViewerActivity.getContainer returns for
 * that activity; start and repeat events do nothing.
 */
package unnamed;

import android.view.animation.Animation;

import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity;

/**
 * When an animation ends, posts an AnimationTask for the activity to its container.
 */
public final class AnimationEndHandler implements Animation.AnimationListener {
    /**
     * Handed unchanged to each runnable this listener posts.
     */
    private final boolean showOnEnd;
    final GraphicViewerActivity activity;

    public AnimationEndHandler(GraphicViewerActivity activity, boolean showOnEnd) {
        this.activity = activity;
        this.showOnEnd = showOnEnd;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        GraphicViewerActivity.getContainer(activity).post(new FlipAnimationRunnable(activity, showOnEnd));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
