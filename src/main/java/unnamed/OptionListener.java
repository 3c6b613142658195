/*
 * When the checkbox is answered, stores its inverse as the warn-before-emailing setting, then
 * starts sharing.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.ToGoActivity;

public class OptionListener implements CheckBoxCallback {
    final ToGoActivity activity;

    public OptionListener(final ToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChecked(final boolean b) {
        // A checked box (true) turns the warning off for later shares.
        DocsToGoApp.getApp().setWarnBeforeEmailing(!b);
        ToGoActivity.shareStatic(this.activity);
    }
}
