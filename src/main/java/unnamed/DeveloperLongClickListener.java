/*
 * Long-press handler on the About screen that shows an options dialog with a fixed prompt and
 * passes a StargateLauncher, built around this listener, as its answer handler.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.common.android.AboutScreenActivity;

public class DeveloperLongClickListener implements View.OnLongClickListener {
    final AboutScreenActivity activity;

    public DeveloperLongClickListener(AboutScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        DialogHelper.showOptionsDialog(this.activity, "Developer Backdoor - Launch RoadSync?", new StargateLauncher(this));
        // Returning false leaves the long press unconsumed, so the view may still go on to its
        // normal click handling.
        return false;
    }
}
