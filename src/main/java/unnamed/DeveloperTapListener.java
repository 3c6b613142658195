/*
 * Counts quick taps on a view of the About screen and, on the fourth, shows an options dialog
 * whose answer goes to a LicenseResetListener.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

public class DeveloperTapListener implements View.OnClickListener {
    final AboutScreenActivity activity;
    private int clickCount;
    private long lastClickTime;

    public DeveloperTapListener(AboutScreenActivity activity) {
        this.activity = activity;
        this.clickCount = 0;
        this.lastClickTime = 0;
    }

    @Override
    public void onClick(View v) {
        long nowMs = System.currentTimeMillis();
        long delta = nowMs - this.lastClickTime;
        // The window starts at the first tap of a run and later taps do not move it, so four taps
        // must land within 1000 ms of the first; a backwards clock step (negative delta) also
        // restarts the count.
        if (delta < 0 || delta > 1000) {
            this.lastClickTime = nowMs;
            this.clickCount = 1;
        } else {
            this.clickCount++;
            if (this.clickCount == 4) {
                DialogHelper.showOptionsDialog(this.activity, "Developer Backdoor - Delete Preferences?", new LicenseResetListener(this));
                // Zeroing the time makes the next tap's delta large, so it starts a fresh run.
                this.lastClickTime = 0;
                this.clickCount = 0;
            }
        }
    }
}
