/*
 * Click handler that dismisses its dialog; the task passed in is only stored.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener2 implements View.OnClickListener {
    final RegistrationMessageTask task;
    final Dialog dialog;
    
    DialogDismissClickListener2(RegistrationMessageTask task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Any OnDismissListener set on the dialog runs as a result of this dismiss.
        dialog.dismiss();
    }
}
