/*
 * On OK, applies the selection, recomputes the header summary from the model, reports result 1 to
 * okListener and dismisses the dialog; the summary is built before the listener is told.
 */
package unnamed;

import android.view.View;

class SelectionOkClickListener implements View.OnClickListener {

    final SelectionDialog dialog;

    SelectionOkClickListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.applySelection();
        this.dialog.selectionSource.computeHeaderSummary(this.dialog.model);
        this.dialog.okListener.onResult(1, false);
        this.dialog.dismiss();
    }
}
