/*
 * Takes the result of a load: a throwable is reported; otherwise the returned path becomes the
 * document path and a recent item, and at most one follow-up runs.
 */
package unnamed;

import android.content.Intent;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class LoadCallback implements UploadResultHandler {
    final ToGoActivity activity;
    final boolean finishApp;
    final Intent intent;
    final boolean saveOnLoad;

    public LoadCallback(final ToGoActivity activity, final boolean finishApp, final Intent intent, final boolean saveOnLoad) {
        this.activity = activity;
        this.finishApp = finishApp;
        this.intent = intent;
        this.saveOnLoad = saveOnLoad;
    }

    @Override
    public void onError(final Throwable t, final String s) {
        if (t != null) {
            ToGoActivity.reportError(this.activity, t);
        }
        else {
            this.activity.getDocumentController().setPath(s);
            this.activity.documentPath = s;
            this.activity.lastWord.addRecentItem(this.activity.documentPath);
            // Follow-ups are tried in a fixed order, finishing first, then handling the intent,
            // then confirming a save, and only the first that applies runs; if none is set,
            // nothing further happens.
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
}
