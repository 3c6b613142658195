/*
 * Opens the edit-comment input dialog for the current cell. The dialog is prefilled with the
 * existing comment, or with the user's name and a colon for a new one. A ReplaceTextListener
 * receives the result.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.sellazo.docstogo.R;

public class ShowMessageTask implements Runnable {

    final SheetToGoActivity activity;

    public ShowMessageTask(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String txt;
        int inputType;
        if (activity.controller.hasCellComment()) {
            txt = activity.controller.getCellComment();
            // Existing comments use input type 32 and new ones 0. Bit 0x40 is added below when the
            // document type does not allow editing.
            inputType = 32;
        } else {
            txt = DocsToGoApp.getSettings().username
                    + ":\n"; //$NON-NLS-1$
            inputType = 0;
        }
        if (!FeatureGate.isAllowed(activity.getDocumentType(), FeatureGate.EDITING)) {
            inputType |= 0x40;
        }
        InputDialog dlg = new InputDialog(activity,
                SheetToGoActivity.getLocalResources(activity)
                        .getString(R.string.STR_EDIT_COMMENT), txt,
                29000, inputType, new ReplaceTextListener(this));
        dlg.show();
    }
}
