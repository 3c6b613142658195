/*
 * Acts on a dialog result. Result 1 opens the activity's document path through its document
 * controller, passing whether a document is loaded and the message; any other result finishes the
 * activity.
 */
package unnamed;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class ToGoDialogResultListener implements MessageCallback {
    final ToGoActivity activity;
    
    public ToGoDialogResultListener(ToGoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onResult(int result, String message) {
        if (result == 1) {
            activity.getDocumentController()
                .open(activity.documentPath, ToGoActivity.isDocumentLoaded(activity), message);
        } else {
            activity.performAction(PostActionType.eFinish, null);
        }
    }
}
