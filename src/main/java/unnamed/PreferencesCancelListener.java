/*
 * Closes the preferences dialog on click without calling saveSettings, unlike the apply listener.
 */
package unnamed;

import android.view.View;

class PreferencesCancelListener implements View.OnClickListener {
    final PreferencesDialog owner;

    PreferencesCancelListener(PreferencesDialog owner2) {
        owner = owner2;
    }

    public void onClick(View view) {
        owner.dismiss();
    }
}
