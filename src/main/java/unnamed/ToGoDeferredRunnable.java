/*
 * Runnable whose only action is to call onStartDocument on the ToGoActivity it was given.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ToGoDeferredRunnable implements Runnable {
    final ToGoActivity activity;
    
    public ToGoDeferredRunnable(ToGoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.onStartDocument();
    }
}
