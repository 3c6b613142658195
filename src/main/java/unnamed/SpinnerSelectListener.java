/*
 * Keeps the changed flags of four SettingsDialog spinners in step with the selection: a spinner is
 * changed only when it is off its defaultIndex. The two size spinners also remember the last
 * ordinary position. Choosing the entry whose value equals defaultFontSize instead opens an
 * InputDialog for a point size, handing its callback that position first so it can be restored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import com.sellazo.docstogo.R;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * Last ordinary positions of fontSizeSpinner and sizeSpinner. Both stay 0 until such a
     * selection is made.
     */
    private int lastPtSelection;
    private int lastSizeSelection;
    final SettingsDialog owner;

    SpinnerSelectListener(SettingsDialog owner2) {
        this.owner = owner2;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.word_font_name:
                if (position == this.owner.sortSpinner.defaultIndex) {
                    this.owner.sortSpinner.changed = false;
                    return;
                }
                this.owner.sortSpinner.changed = true;
                return;
            case R.id.word_font_size:
                if (position == this.owner.sizeSpinner.defaultIndex) {
                    this.owner.sizeSpinner.changed = false;
                    this.lastSizeSelection = position;
                    return;
                } else if (this.owner.sizeValues[position] != this.owner.defaultFontSize) {
                    this.owner.sizeSpinner.changed = true;
                    this.lastSizeSelection = position;
                    return;
                } else {
                    // The custom entry asks for a size and restores the last selection if cancelled.
                    String message2 = this.owner.context.getResources().getString(R.string.enter_pt_size);
                    // accept runs before show, so the callback already holds the fallback position
                    // when the dialog answers.
                    this.owner.colorChangeListener.accept(this.lastSizeSelection);
                    new InputDialog(this.owner.context, message2, "", 7, 5, this.owner.colorChangeListener).show();
                    return;
                }
            case R.id.word_font_cs_size:
                if (position == this.owner.fontSizeSpinner.defaultIndex) {
                    this.owner.fontSizeSpinner.changed = false;
                    this.lastPtSelection = position;
                    return;
                } else if (this.owner.fontSizes[position] != this.owner.defaultFontSize) {
                    this.owner.fontSizeSpinner.changed = true;
                    this.lastPtSelection = position;
                    return;
                } else {
                    String message = this.owner.context.getResources().getString(R.string.enter_pt_size);
                    // Same flow as the size spinner, through backgroundChangeListener and
                    // lastPtSelection.
                    this.owner.backgroundChangeListener.accept(this.lastPtSelection);
                    new InputDialog(this.owner.context, message, "", 7, 5, this.owner.backgroundChangeListener).show();
                    return;
                }
            case R.id.word_font_language:
                if (position == this.owner.languageSpinner.defaultIndex) {
                    this.owner.languageSpinner.changed = false;
                    return;
                }
                this.owner.languageSpinner.changed = true;
                return;
            default:
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
