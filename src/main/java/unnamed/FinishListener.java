/*
 * Callback that finishes the given activity when invoked, with no condition or cleanup of its own.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class FinishListener implements Callback2 {
    final ToGoActivity activity;

    public FinishListener(final ToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        this.activity.finish();
    }
}
