/*
 * Registration callback that has the ToGoActivity load its document once registration finishes.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ToGoFinishCallback implements RegistrationListener {
    final ToGoActivity activity;
    
    public ToGoFinishCallback(ToGoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onRegistrationFinished() {
        activity.loadDocument();
    }
}
