/*
 * Opens a color picker for the settings dialog: a click on the text color spinner builds one from
 * that spinner's colors and index, and a click on any other view builds one from the background
 * spinner.
 */
package unnamed;

import android.view.View;
import com.sellazo.docstogo.R;

class DialogClickListener implements View.OnClickListener {
    final SettingsDialog host;

    DialogClickListener(SettingsDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ColorDialog dialog = v.getId() == R.id.text_color_spinner ? new ColorDialog(host.context, host.colorSpinner.colors, host.colorSpinner.currentIndex, new SlideSelectionListener(this)) :
                new ColorDialog(host.context, host.backgroundSpinner.colors, host.backgroundSpinner.currentIndex, new IndexChangeListener(this));
        dialog.show();
    }
}
