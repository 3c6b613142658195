/*
 * When a dialog is cancelled, runs the activity's do-nothing post-action, then either returns to
 * the launcher or restarts the activity with the stored intent, depending on finishApp.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class CancelHandler implements DialogInterface.OnCancelListener {
    final ToGoActivity activity;
    final boolean finishApp;
    final Intent intent;

    public CancelHandler(final ToGoActivity activity, final boolean finishApp, final Intent intent) {
        this.activity = activity;
        this.finishApp = finishApp;
        this.intent = intent;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        // Any exception from the post-action is swallowed so that the launcher or restart step
        // still runs.
        try {
            this.activity.performAction(PostActionType.eDoNothing, null);
        }
        catch (Exception ex) {}
        if (this.finishApp) {
            ToGoActivity.showLauncher(this.activity, false);
        }
        else {
            ToGoActivity.restartWithIntent(this.activity, this.intent);
        }
    }
}
