/*
 * On cancel, reports result 2 with false to okListener and dismisses the dialog without applying
 * the selection.
 */
package unnamed;

import android.view.View;

class SortCancelClickListener implements View.OnClickListener {

    final SelectionDialog dialog;

    SortCancelClickListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.okListener.onResult(2, false);
        this.dialog.dismiss();
    }
}
