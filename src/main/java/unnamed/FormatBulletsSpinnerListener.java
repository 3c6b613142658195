package unnamed;

import android.view.View;
import android.widget.AdapterView;
import com.sellazo.docstogo.R;

class FormatBulletsSpinnerListener implements AdapterView.OnItemSelectedListener {
    final FormatBulletsView owner;

    FormatBulletsSpinnerListener(FormatBulletsView formatBulletsView) {
        owner = formatBulletsView;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int id,
            long l) {
        switch (adapterView.getId()) {
            case R.id.format_bullets_alignment_spinner:
                owner.options.setAlignment(id);
                // Each branch marks its own holder as changed.
                owner.firstSpinnerHolder.changed = true;
                break;
            case R.id.format_bullets_weight_spinner:
                // Position 0 sets the flag and any other position clears it. The same
                // position also sets the swatch visibility.
                boolean firstSelected = id == 0;
                owner.options.setBold(firstSelected);
                owner.secondSpinnerHolder.changed = true;
                owner.setSwatchVisibility(owner.backgroundColorHolder, id);
                break;
            case R.id.format_bullets_indent_spinner:
                // Only the indent position goes through toStoredIndex; the alignment position is
                // stored as it is.
                owner.options.setIndent(owner.toStoredIndex(id));
                owner.thirdSpinnerHolder.changed = true;
                break;
            case R.id.format_bullets_shrink_spinner:
                firstSelected = id == 0;
                owner.options.setShrinkToFit(firstSelected);
                owner.fourthSpinnerHolder.changed = true;
                owner.setSwatchVisibility(owner.textColorHolder, id);
                break;
            case R.id.format_bullets_slant_spinner:
                firstSelected = id == 0;
                owner.options.setItalic(firstSelected);
                owner.fifthSpinnerHolder.changed = true;
                owner.setSwatchVisibility(owner.borderColorHolder, id);
                // Selections from any other spinner are ignored.
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
