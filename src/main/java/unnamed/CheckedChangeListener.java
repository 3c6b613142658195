package unnamed;

import android.widget.CompoundButton;

/**
 * Ticking the box enables the dialog's options; unticking disables them.
 */
class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
   final ProtectSheetDialog dialog;

   CheckedChangeListener(ProtectSheetDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean checked) {
      this.dialog.setOptionsEnabled(checked);
   }
}
