package unnamed;

import android.view.View;
import com.sellazo.docstogo.R;

class ButtonClickListener implements View.OnClickListener {

    final FormatBulletsView owner;

    ButtonClickListener(FormatBulletsView formatBulletsView) {
        owner = formatBulletsView;
    }

    @Override
    public void onClick(View view) {
        // Each button opens the colour picker of one swatch holder; clicks from other views are
        // ignored.
        switch (view.getId()) {
            case R.id.push_next:
                owner.backgroundColorHolder.showPicker();
                break;
            case R.id.push_next1:
                owner.textColorHolder.showPicker();
                break;
            case R.id.push_next2:
                owner.borderColorHolder.showPicker();
                break;
        }
    }
}
