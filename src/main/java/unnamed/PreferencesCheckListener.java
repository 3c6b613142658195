package unnamed;

import android.widget.CompoundButton;

class PreferencesCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PreferencesDialog owner;

    PreferencesCheckListener(PreferencesDialog owner2) {
        owner = owner2;
    }

    /**
     * Flags are only ever set to true. Toggling a box back does not clear checked.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case 2131427628:
                // The isChecked value is ignored; only the fact that a change happened is
                // recorded.
                owner.firstToggle.checked = true;
                return;
            case 2131427629:
                owner.secondToggle.checked = true;
                return;
            case 2131427630:
                owner.thirdToggle.checked = true;
                return;
            case 2131427647:
                owner.fourthToggle.checked = true;
                return;
            default:
                return;
        }
    }
}
