/*
 * Handles the end of an operation that reports only a throwable: a non-null one is reported as an
 * error, and null counts as success and triggers at most one follow-up step.
 */
package unnamed;

import android.content.Intent;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class LoadErrorHandler implements ErrorHandler {
    final ToGoActivity activity;
    final boolean finishApp;
    final Intent intent;
    final boolean saveOnLoad;

    public LoadErrorHandler(final ToGoActivity activity, final boolean finishApp, final Intent intent, final boolean saveOnLoad) {
        this.activity = activity;
        this.finishApp = finishApp;
        this.intent = intent;
        this.saveOnLoad = saveOnLoad;
    }

    @Override
    public void handle(final Throwable t) {
        if (t != null) {
            ToGoActivity.reportError(this.activity, t);
        }
        else if (this.finishApp) {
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
