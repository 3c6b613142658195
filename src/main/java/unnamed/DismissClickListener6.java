package unnamed;

import android.view.View;

/**
 * Its only action on click is dismissing the given dialog.
 */
class DismissClickListener6 implements View.OnClickListener {
    final CellFormatDialog dialog6;

    DismissClickListener6(CellFormatDialog dialog) {
        super();
        this.dialog6 = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog6.dismiss();
    }
}
