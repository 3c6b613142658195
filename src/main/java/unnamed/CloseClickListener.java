package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

public class CloseClickListener implements View.OnClickListener {
    final ScreenHost host;

    final AboutScreenActivity activity;

    CloseClickListener(ScreenHost host) {
        this.host = host;
        this.activity = null;
    }

    public CloseClickListener(AboutScreenActivity activity) {
        this.host = null;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.host != null) {
            // Closes the host without applying anything, unlike ApplyClickListener.
            this.host.dismiss();
            return;
        }
        // Result code 11 is set before finish() so the caller receives it.
        this.activity.setResult(11);
        this.activity.finish();
    }
}
