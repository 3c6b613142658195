package unnamed;

import android.view.View;

class OkClickListener2 implements View.OnClickListener {

    final SelectionDialog dialog;

    OkClickListener2(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The selection is applied and passed on before result 1 is reported and the dialog
        // closes.
        this.dialog.applySelection();
        this.dialog.selectionSource.computeHeaderSummary(this.dialog.model);
        this.dialog.okListener.onResult(1, false);
        this.dialog.dismiss();
    }
}
