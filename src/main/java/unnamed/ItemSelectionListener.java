/*
 * Keeps each preferences spinner's changed flag in step with whether its selection differs from
 * that spinner's default index. The size spinner also opens a text entry dialog when the chosen
 * value equals the owner's minPoints. It remembers the last ordinary size choice so that the entry
 * listener can fall back to it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import com.sellazo.docstogo.R;

class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Last size-spinner position that was not the minPoints entry. It is passed to the entry
     * listener before the prompt opens.
     */
    private int lastSelected;
    final PreferencesDialog owner;

    ItemSelectionListener(PreferencesDialog owner2) {
        owner = owner2;
    }

    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            // The stg_cell_underline view id drives fontSizeSpinner, so the id and the spinner it
            // updates differ in name.
            case R.id.stg_cell_underline:
                if (position != owner.fontSizeSpinner.defaultIndex) {
                    owner.fontSizeSpinner.changed = true;
                    return;
                } else {
                    owner.fontSizeSpinner.changed = false;
                    return;
                }
            case R.id.stg_cell_font:
                if (position != owner.fontSpinner.defaultIndex) {
                    owner.fontSpinner.changed = true;
                    return;
                } else {
                    owner.fontSpinner.changed = false;
                    return;
                }
            case R.id.stg_cell_size:
                if (position == owner.ptSizeSpinner.defaultIndex) {
                    owner.ptSizeSpinner.changed = false;
                    lastSelected = position;
                    return;
                } else if (owner.sizeValues[position] == owner.minPoints) {
                    String title = owner.context.getResources().getString(R.string.STR_FONT_SIZE);
                    // The fallback position is stored on the listener before the dialog is shown,
                    // so it is already in place when an entry arrives.
                    owner.colorChangeListener.onAction(lastSelected);
                    InputDialog inputDialogText = new InputDialog(owner.context, title, "", 7, 5, owner.colorChangeListener);
                    inputDialogText.show();
                    return;
                } else {
                    owner.ptSizeSpinner.changed = true;
                    lastSelected = position;
                    return;
                }
            case R.id.stg_cell_horizontal:
                if (position != owner.tabSpinner.defaultIndex) {
                    owner.tabSpinner.changed = true;
                    return;
                } else {
                    owner.tabSpinner.changed = false;
                    return;
                }
            case R.id.stg_cell_vertical:
                if (position != owner.lineSpinner.defaultIndex) {
                    owner.lineSpinner.changed = true;
                    return;
                } else {
                    owner.lineSpinner.changed = false;
                    return;
                }
            case R.id.stg_cell_orientation:
                if (position != owner.alignSpinner.defaultIndex) {
                    owner.alignSpinner.changed = true;
                    return;
                } else {
                    owner.alignSpinner.changed = false;
                    return;
                }
            default:
                return;
        }
    }

    public void onNothingSelected(AdapterView adapterView) {
    }
}
