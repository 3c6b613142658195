/*
 * Click listener that only dismisses the dialog it was given; the clicked view is not used.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class ChoiceListCloseListener implements View.OnClickListener {
    final Dialog dialog;
    
    ChoiceListCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
