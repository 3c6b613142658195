package unnamed;

import android.view.View;
import android.widget.AdapterView;
import com.sellazo.docstogo.R;

class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener {
    final FormatBulletsView owner;

    SpinnerSelectionListener2(FormatBulletsView formatBulletsView) {
        owner = formatBulletsView;
    }

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int id,
            long l) {
        switch (adapterView.getId()) {
            case R.id.widthcode_spinner:
                owner.options.setWidthCode(id);
                // Each branch marks its own holder as changed.
                owner.firstSpinnerHolder.changed = true;
                break;
            case R.id.background_spinner:
                // Position 0 enables the background and any other position disables it. The same
                // position also sets the swatch visibility.
                boolean firstSelected = id == 0;
                owner.options.setBackgroundEnabled(firstSelected);
                owner.secondSpinnerHolder.changed = true;
                owner.setSwatchVisibility(owner.backgroundColorHolder, id);
                break;
            case R.id.spacingcode_spinner:
                // Only the spacing position goes through toStoredIndex; the width position is
                // stored as it is.
                owner.options.setSpacingCode(owner.toStoredIndex(id));
                owner.thirdSpinnerHolder.changed = true;
                break;
            case R.id.text_spinner:
                firstSelected = id == 0;
                owner.options.setTextEnabled(firstSelected);
                owner.fourthSpinnerHolder.changed = true;
                owner.setSwatchVisibility(owner.textColorHolder, id);
                break;
            case R.id.border_spinner:
                firstSelected = id == 0;
                owner.options.setBorderEnabled(firstSelected);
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
