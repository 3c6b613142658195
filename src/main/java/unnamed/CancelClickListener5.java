package unnamed;

import android.view.View;

class CancelClickListener5 implements View.OnClickListener {

    final SelectionDialog dialog;

    CancelClickListener5(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Result 2 is reported before the dialog is dismissed.
        this.dialog.okListener.onResult(2, false);
        this.dialog.dismiss();
    }
}
