/*
 * Carries out one prompt-dialog action, chosen by its code, when run. Code 0 clears the dialog's
 * ready flag. Codes 3 and 4 show a find-wrap notice through the dialog's error display. Code 5
 * shows a simple message box. Any other code does nothing.
 */
package unnamed;

import android.content.Context;
import com.sellazo.docstogo.R;

class MessageRunnable implements Runnable {
    final int action;
    final ToGoPromptDialog owner;

    MessageRunnable(ToGoPromptDialog dialog, int action) {
        this.owner = dialog;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                owner.ready = false;
                break;
            case 3:
            case 4:
                // Action 3 takes the document-end wrap text and action 4 the selection wrap text.
                int textId = (action == 3) ? R.string.STR_FIND_WRAP_DOCUMENT_END : R.string.STR_FIND_WRAP_SELECTION;
                owner.showError(owner.resources.getString(textId));
                break;
            case 5:
                String message;
                // The ready flag selects the message, and only action 0 clears it here.
                if (owner.ready) {
                    message = owner.resources.getString(R.string.ptg_find_no_matches);
                } else {
                    message = owner.resources.getString(R.string.STR_FIND_FINISHED);
                }
                // No callback is passed, so nothing runs when the message is dismissed.
                DialogHelper.showSimpleMessage((Context) owner.activity, message, (Callback2) null);
                break;
        }
    }
}
