package unnamed;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
    final ScreenHost host;

    ApplyClickListener(ScreenHost host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Applies the settings first, then dismisses the host.
        this.host.applySettings();
        this.host.dismiss();
    }
}
