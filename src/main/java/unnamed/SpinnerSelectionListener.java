/*
 * Reacts to spinner selections in a dialog whose controls are held by ScreenHost, dispatching on
 * the spinner's view id. Some spinners only record, through setFlagFromIndex, whether the choice
 * differs from the initial one. Others go through handleOptionChange, which can open an input
 * dialog. The scale and quality spinners also enable, disable and preset dependent pickers. All
 * selections are ignored until the host's copiesPicker is set.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import com.sellazo.docstogo.R;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final ScreenHost host;

    SpinnerSelectionListener(ScreenHost dto) {
        this.host = dto;
    }

    /**
     * Fit-both selects the fit group's first item and custom scale selects its last, and both lock
     * the fit picker. Any other scale re-enables a locked picker and resets it to the first item,
     * leaving an already enabled picker alone.
     */
    private void updateDependentControls() {
        int sel = host.scaleSpinner.spinner.getSelectedItemPosition();
        if (sel == host.fitBothIndex || sel == host.customScaleIndex) {
            if (sel == host.fitBothIndex) {
                host.fitGroup.selectIndex(0);
            } else {
                host.fitGroup.selectLast();
            }
            host.fitGroup.setPickerEnabled(false);
        } else if (!host.fitGroup.spinner.isEnabled()) {
            host.fitGroup.setPickerEnabled(true);
            host.fitGroup.selectIndex(0);
        }
    }

    /**
     * Every entry except the one whose items2 value equals topIndex only records the index, and
     * marks the holder changed when it differs from selectedIndex. The topIndex entry instead opens an
     * input dialog titled with prompt, whose result goes through SelectionListener.
     */
    private void handleOptionChange(FilteredListAdapter holder, int index, int prompt) {
        if (holder.items2[index] != host.topIndex) {
            holder.lastIndex = index;
            holder.suppressChange = index != holder.selectedIndex;
            return;
        }
        String title = host.resources.getString(prompt);
        InputDialog dialog = new InputDialog(host.context, title, "", 6, 7, new SelectionListener(this, holder));
        dialog.show();
    }

    /**
     * Equivalent to setting suppressChange to index != selectedIndex.
     */
    private void setFlagFromIndex(ParagraphSpinnerHolder holder, int index) {
        if (index == holder.selectedIndex) {
            holder.suppressChange = false;
        } else {
            holder.suppressChange = true;
        }
    }

    /**
     * The default, half and double choices set units 2, select 240, 360 or 480 and lock the
     * picker. Low and high set units 1 and normal sets units 2, and all three enable the picker,
     * but they apply their default value (toTwips(12.0, 0) or 720) only while userChanged is
     * clear. Any other choice sets units 3, selects the last item and locks the picker.
     */
    private void updateSizeControls() {
        int sel = host.qualitySpinner.spinner.getSelectedItemPosition();
        if (sel == host.defaultQuality) {
            host.copiesPicker.setUnits(2);
            host.copiesPicker.selectIndex(240);
            host.copiesPicker.setPickerEnabled(false);
        } else if (sel == host.halfQuality) {
            host.copiesPicker.setUnits(2);
            host.copiesPicker.selectIndex(360);
            host.copiesPicker.setPickerEnabled(false);
        } else if (sel == host.doubleQuality) {
            host.copiesPicker.setUnits(2);
            host.copiesPicker.selectIndex(480);
            host.copiesPicker.setPickerEnabled(false);
        } else if (sel == host.lowQualityIndex) {
            host.copiesPicker.setPickerEnabled(true);
            host.copiesPicker.setUnits(1);
            if (!host.copiesPicker.userChanged) {
                host.copiesPicker.selectIndex(host.printSettings.toTwips(12.0d, 0));
            }
        } else if (sel == host.highQualityIndex) {
            host.copiesPicker.setPickerEnabled(true);
            host.copiesPicker.setUnits(1);
            if (!host.copiesPicker.userChanged) {
                host.copiesPicker.selectIndex(host.printSettings.toTwips(12.0d, 0));
            }
        } else if (sel == host.normalQualityIndex) {
            host.copiesPicker.setUnits(2);
            if (!host.copiesPicker.userChanged) {
                host.copiesPicker.selectIndex(720);
            }
            host.copiesPicker.setPickerEnabled(true);
        } else {
            host.copiesPicker.setUnits(3);
            host.copiesPicker.selectLast();
            host.copiesPicker.setPickerEnabled(false);
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Until the dialog's last picker is built, a selection is a picker's own first one.
        if (host.copiesPicker == null) return;
        switch (parent.getId()) {
            case R.id.screen_host_orientation_spinner:
                setFlagFromIndex(host.orientationSpinner, position);
                return;
            // The prompt is used only when the chosen item is the holder's topIndex entry; any
            // other choice just records the index.
            case R.id.mrg_top_spinner /* R.id.mrg_top_spinner */:
                handleOptionChange(host.topMarginGroup, position, R.string.IDS_MARGINS_TOP_TIP_NEW);
                return;
            case R.id.mrg_bottom_spinner /* R.id.mrg_bottom_spinner */:
                handleOptionChange(host.leftMarginGroup, position, R.string.IDS_MARGINS_BOTTOM_TIP_NEW);
                return;
            case R.id.mrg_right_spinner /* R.id.mrg_right_spinner */:
                // Scale changes also lock, unlock or preset the fit group through
                // updateDependentControls.
                setFlagFromIndex(host.scaleSpinner, position);
                updateDependentControls();
                return;
            case R.id.mrg_left_spinner /* R.id.mrg_left_spinner */:
                handleOptionChange(host.fitGroup, position, R.string.IDS_MARGINS_RIGHT_TIP_NEW);
                return;
            case R.id.paper_source /* R.id.paper_source */:
                handleOptionChange(host.rightMarginGroup, position, R.string.IDS_MARGINS_LEFT_TIP_NEW);
                return;
            case R.id.num_copies /* R.id.num_copies */:
                handleOptionChange(host.bottomMarginGroup, position, R.string.IDS_PAPER_SOURCE_TIP);
                return;
            case R.id.note_printing /* R.id.note_printing */:
                setFlagFromIndex(host.qualitySpinner, position);
                updateSizeControls();
                // The dialog's first quality selection kept the paragraph's own value; later ones
                // give their default.
                host.copiesPicker.userChanged = false;
                return;
            case R.id.quality /* R.id.quality */:
                handleOptionChange(host.copiesPicker, position, R.string.IDS_NUMBER_OF_COPIES_TIP_NEW);
                // Clearing userChanged lets the next quality change in updateSizeControls
                // overwrite the value again; the picker's own first selection, which may come
                // before the quality's, keeps it.
                if (host.copiesPicker.userChanged && position != host.copiesPicker.selectedIndex) {
                    host.copiesPicker.userChanged = false;
                    return;
                }
                return;
            case R.id.scale_spinner /* R.id.scale_spinner */:
                setFlagFromIndex(host.modeSpinner, position);
                return;
            default:
                return;
        }
    }

    /**
     * Clearing the selection leaves every control as it is.
     */
    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView parent) {
    }
}
