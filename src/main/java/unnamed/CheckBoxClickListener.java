/*
 * Closes a ConfirmDialog when clicked. If the dialog has an owner, it first reports whether the
 * stg_confirm_again checkbox is checked through onSwitchChanged(1, ...); the dialog is dismissed
 * either way.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import com.sellazo.docstogo.R;

class CheckBoxClickListener implements View.OnClickListener
{
    final ConfirmDialog dialog;
    
    CheckBoxClickListener(final ConfirmDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View v) {
        final CheckBox checkBox = (CheckBox)this.dialog.findViewById(R.id.stg_confirm_again);
        if (this.dialog.owner != null) {
            this.dialog.owner.onSwitchChanged(1, checkBox.isChecked());
        }
        this.dialog.dismiss();
    }
}
