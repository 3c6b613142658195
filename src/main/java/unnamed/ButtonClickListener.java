/*
 * Click listener for the bullets dialog's three color swatches. The clicked view's id picks the
 * background, text or border holder on the FormatBulletsView, and that holder opens its color
 * dialog.
 */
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
        // Clicks from views with any other id match no case and are ignored.
        switch (view.getId()) {
            case R.id.format_bullets_background_swatch:
                owner.backgroundColorHolder.showColorDialog();
                break;
            case R.id.format_bullets_text_swatch:
                owner.textColorHolder.showColorDialog();
                break;
            case R.id.format_bullets_border_swatch:
                owner.borderColorHolder.showColorDialog();
                break;
        }
    }
}
