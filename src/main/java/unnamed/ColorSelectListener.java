package unnamed;

import android.view.View;

/**
 * A click on a colour cell of the colour dialog: the dialog's listener is told the cell's index and
 * the dialog closes.
 */
class ColorSelectListener implements View.OnClickListener {
    final ColorDialog dialog;

    ColorSelectListener(ColorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int index = ((CellView) view).position;
        dialog.selected = index;
        if (dialog.callback != null) {
            dialog.callback.onColorChanged(index);
        }
        dialog.dismiss();
    }
}
