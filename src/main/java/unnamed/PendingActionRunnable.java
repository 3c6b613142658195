/*
 * Wraps the post-load follow-up as a Runnable: finish when finishApp is set, else handle the
 * intent if one was given, else confirm a save when saveOnLoad is set.
 */
package unnamed;

import android.content.Intent;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class PendingActionRunnable implements Runnable {
    final ToGoActivity activity;
    final boolean finishApp;
    final Intent intent;
    final boolean saveOnLoad;

    public PendingActionRunnable(final ToGoActivity activity, final boolean finishApp, final Intent intent, final boolean saveOnLoad) {
        this.activity = activity;
        this.finishApp = finishApp;
        this.intent = intent;
        this.saveOnLoad = saveOnLoad;
    }

    @Override
    public void run() {
        // Only the first matching step runs; with both flags off and no intent, run does nothing.
        if (this.finishApp) {
            this.activity.performAction(PostActionType.eFinish, null);
        }
        else if (this.intent != null) {
            this.activity.handleIntent(this.intent);
        }
        else if (this.saveOnLoad) {
            ToGoActivity.confirmSaveStatic(this.activity);
        }
    }
}
