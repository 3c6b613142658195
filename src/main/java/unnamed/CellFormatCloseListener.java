/*
 * Dismisses the cell format dialog it was built with each time the view it listens to is clicked.
 */
package unnamed;

import android.view.View;

class CellFormatCloseListener implements View.OnClickListener {
    final CellFormatDialog dialog6;

    CellFormatCloseListener(CellFormatDialog dialog) {
        super();
        this.dialog6 = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog6.dismiss();
    }
}
