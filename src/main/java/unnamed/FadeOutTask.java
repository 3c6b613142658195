package unnamed;

import android.widget.LinearLayout;

import com.quanetro.dxtg.common.android.ToGoActivity;

import java.util.TimerTask;

/**
 * A {@link TimerTask} that lowers an alpha value by 30 on each run and
 * posts an {@link InvalidateRunnable} to the UI thread.  When the alpha
 * reaches zero the task cancels itself.
 */
public final class FadeOutTask extends TimerTask {

    /**
     * The activity used to post to the UI thread.
     */
    final ToGoActivity activity;

    /**
     * Current alpha (opacity) value.
     * Decremented by 30 each tick until it reaches 0.
     */
    private int alpha = 255;

    /**
     * Layout container handed over with this task.
     */
    LinearLayout overlay = null;

    /**
     * Constructs a new fade-out task.
     *
     * @param context       The Android activity context
     * @param scrollOverlay The overlay container
     */
    public FadeOutTask(ToGoActivity context, LinearLayout scrollOverlay) {
        super();
        activity = context;
        overlay = scrollOverlay;
    }

    /**
     * Returns the current alpha (opacity) value.
     *
     * @return The alpha value in the range 0 to 255
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * Returns whether the alpha value is still above zero.
     *
     * @return {@code true} if the alpha value is greater than zero
     */
    public boolean isVisible() {
        return alpha > 0;
    }

    @Override
    public void run() {
        final int DELTA = 30;
        // Clamped at zero: from 255 the values go 225, 195, down to 15, and then 0 on the ninth
        // run.
        alpha = Math.max(0, alpha - DELTA);
        if (alpha == 0) {
            // Cancels further runs, but this run still posts one last InvalidateRunnable.
            this.cancel();
        }
        // A TimerTask runs on the timer's thread, so the redraw is posted to the UI thread.
        activity.runOnUiThread(new InvalidateRunnable(this));
    }

}
