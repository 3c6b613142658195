package unnamed;

import android.view.View;

class DismissListener3 implements View.OnClickListener {
    final PreferencesDialog owner;

    DismissListener3(PreferencesDialog owner2) {
        owner = owner2;
    }

    public void onClick(View view) {
        // Closes without calling saveSettings, so edits are discarded.
        owner.dismiss();
    }
}
