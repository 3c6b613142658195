/*
 * Callback whose invoke only asks the ToGoActivity to show its permission prompt.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ToGoRefreshCallback implements Callback2 {
    final ToGoActivity activity;
    
    public ToGoRefreshCallback(ToGoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void invoke() {
        activity.showPermissionPrompt();
    }
}
