package unnamed;

import android.view.View;

class DismissClickListener9 implements View.OnClickListener {
    final MessageDialog dialog;

    DismissClickListener9(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only closes the dialog; no result is reported.
        this.dialog.dismiss();
    }
}
