package unnamed;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsDialog owner;

    CheckChangeListener(SettingsDialog owner2) {
        this.owner = owner2;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case 2131427748:
                this.owner.pageNumbersOption.checked = true;
                return;
            case 2131427749:
                this.owner.headersOption.checked = true;
                return;
            case 2131427753:
                this.owner.hideTablesOption.checked = true;
                return;
            case 2131427754:
                this.owner.hideImagesOption.checked = true;
                return;
            case 2131427759:
                if (isChecked) {
                    this.owner.wordWrapOption.checkBox.setChecked(false);
                    this.owner.wordWrapOption.checked = true;
                }
                this.owner.lineBreakOption.checked = true;
                return;
            case 2131427760:
                if (isChecked) {
                    this.owner.lineBreakOption.checkBox.setChecked(false);
                    this.owner.lineBreakOption.checked = true;
                }
                this.owner.wordWrapOption.checked = true;
                return;
            case 2131427761:
                if (isChecked) {
                    this.owner.italicOption.checkBox.setChecked(false);
                    this.owner.italicOption.checked = true;
                }
                this.owner.boldOption.checked = true;
                return;
            case 2131427762:
                if (isChecked) {
                    this.owner.boldOption.checkBox.setChecked(false);
                    this.owner.boldOption.checked = true;
                }
                this.owner.italicOption.checked = true;
                return;
            case 2131427763:
                if (isChecked) {
                    this.owner.strikeOption.checkBox.setChecked(false);
                    this.owner.strikeOption.checked = true;
                }
                this.owner.underlineOption.checked = true;
                return;
            case 2131427764:
                if (isChecked) {
                    this.owner.underlineOption.checkBox.setChecked(false);
                    this.owner.underlineOption.checked = true;
                }
                this.owner.strikeOption.checked = true;
                return;
            default:
                return;
        }
    }
}
