/*
 * Requests the finish action on either answer; when accepted is true, it also asks lastWord to
 * share the app for the current document type.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ToGoFinishListener implements BooleanCallback {
    final ToGoActivity activity;
    
    public ToGoFinishListener(ToGoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(boolean accepted) {
        activity.performAction(PostActionType.eFinish, null);
        if (accepted) {
            activity.lastWord.shareApp(activity.getDocumentType());
        }
    }
}
