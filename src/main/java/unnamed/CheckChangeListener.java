/*
 * Marks which option holders on the SettingsDialog the user has touched by setting their checked
 * flag. It also keeps three pairs of boxes exclusive: superscript with subscript, strike with
 * double strike, and small caps with caps.
 */
package unnamed;

import android.widget.CompoundButton;
import com.sellazo.docstogo.R;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsDialog owner;

    CheckChangeListener(SettingsDialog owner2) {
        this.owner = owner2;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The mapping from box id to holder is fixed by this switch and does not follow the holder
        // names. For example, the bold box marks pageNumbersOption.
        switch (button.getId()) {
            case R.id.word_font_bold:
                this.owner.pageNumbersOption.checked = true;
                return;
            case R.id.word_font_italic:
                this.owner.headersOption.checked = true;
                return;
            case R.id.word_font_cs_bold:
                this.owner.hideTablesOption.checked = true;
                return;
            case R.id.word_font_cs_italic:
                this.owner.hideImagesOption.checked = true;
                return;
            // In this pair lineBreakOption is the superscript box's own holder and wordWrapOption
            // the subscript one.
            case R.id.word_font_superscript:
                // Checking one box of a pair unchecks its partner and marks the partner's holder
                // too, so both states count as touched. Unchecking leaves the partner alone. The
                // box's own holder is marked in both cases.
                if (isChecked) {
                    this.owner.wordWrapOption.checkBox.setChecked(false);
                    this.owner.wordWrapOption.checked = true;
                }
                this.owner.lineBreakOption.checked = true;
                return;
            case R.id.word_font_subscript:
                if (isChecked) {
                    this.owner.lineBreakOption.checkBox.setChecked(false);
                    this.owner.lineBreakOption.checked = true;
                }
                this.owner.wordWrapOption.checked = true;
                return;
            case R.id.word_font_strike:
                if (isChecked) {
                    this.owner.italicOption.checkBox.setChecked(false);
                    this.owner.italicOption.checked = true;
                }
                this.owner.boldOption.checked = true;
                return;
            case R.id.word_font_double_strike:
                if (isChecked) {
                    this.owner.boldOption.checkBox.setChecked(false);
                    this.owner.boldOption.checked = true;
                }
                this.owner.italicOption.checked = true;
                return;
            case R.id.word_font_small_caps:
                if (isChecked) {
                    this.owner.strikeOption.checkBox.setChecked(false);
                    this.owner.strikeOption.checked = true;
                }
                this.owner.underlineOption.checked = true;
                return;
            case R.id.word_font_caps:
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
