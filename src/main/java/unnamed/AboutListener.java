/*
 * Adapts progress callbacks to the about screen: each progress value or progress message posts a
 * fresh runnable to the activity's UI thread, AboutScreenRunnable for values and AboutRefreshTask
 * for messages, without passing on the number or text.
 */
package unnamed;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

public class AboutListener
    implements ProgressListener
{

    private AboutListener(AboutScreenActivity aboutscreenactivity)
    {
        activity = aboutscreenactivity;
    }

    public AboutListener(AboutScreenActivity aboutscreenactivity, AboutCloseListener closeclicklistener)
    {
        this(aboutscreenactivity);
    }

    @Override
    public void onProgress(int i)
    {
        activity.runOnUiThread(new AboutScreenRunnable(this));
    }

    @Override
    public void onProgressMessage(int i, String s)
    {
        activity.runOnUiThread(new AboutRefreshTask(this));
    }

    final AboutScreenActivity activity;
}
