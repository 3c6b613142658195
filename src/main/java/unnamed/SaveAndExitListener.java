/*
 * Takes a yes/no answer, shares the app for the current document type on yes, and finishes the
 * activity either way.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class SaveAndExitListener implements BooleanCallback {
    final ToGoActivity activity;

    public SaveAndExitListener(final ToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final boolean b) {
        if (b) {
            this.activity.lastWord.shareApp(this.activity.getDocumentType());
        }
        this.activity.finish();
    }
}
