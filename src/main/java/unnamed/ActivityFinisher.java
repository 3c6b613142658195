/*
 * Callback2 that, when invoked, finishes the static callback held by SimpleDialogActivity if one
 * is set, then finishes the given activity.
 */
package unnamed;

import com.quanetro.dxtg.common.android.SimpleDialogActivity;

public class ActivityFinisher implements Callback2 {

    final SimpleDialogActivity activity;

    public ActivityFinisher(SimpleDialogActivity dialogActivity) {
        activity = dialogActivity;
    }

    @Override
    public void invoke() {
        if (SimpleDialogActivity.getCallback() != null) {
            SimpleDialogActivity.getCallback().finish();
        }
        activity.finish();
    }
}
