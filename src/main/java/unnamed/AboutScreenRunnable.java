/*
 * Runnable that, when run, looks up the about-screen controller for the AboutListener's activity
 * and tells it to refresh.
 */
package unnamed;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

class AboutScreenRunnable implements Runnable {
    final AboutListener owner;

    AboutScreenRunnable(AboutListener aboutListener) {
        owner = aboutListener;
    }

    @Override
    public void run() {
        AboutScreenActivity.getController(owner.activity).refresh();
    }
}
