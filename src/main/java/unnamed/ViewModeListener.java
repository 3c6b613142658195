/*
 * Maps a selected option index to a view mode: 0 always sets mode 0, 1 sets mode 1, and 2 switches
 * to the third mode through the activity; if mode 1 or 2 is disabled, a cannot-access message is
 * shown instead.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;
import com.sellazo.docstogo.R;

public class ViewModeListener extends OptionSelectListener {
    final WordToGoActivity activity;

    public ViewModeListener(final WordToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(final int selection) {
        switch (selection) {
            case 0: {
                WordToGoActivity.getController(this.activity).setViewMode(0);
                break;
            }
            case 1: {
                // The break inside the if skips the message, so reaching the message line means
                // the mode is disabled.
                if (!WordToGoActivity.isSecondViewModeDisabled(this.activity)) {
                    WordToGoActivity.getController(this.activity).setViewMode(1);
                    break;
                }
                DialogHelper.showSimpleMessage(this.activity, WordToGoActivity.getActivityResources(this.activity).getString(R.string.STR_CANNOT_ACCESS_FEATURE), null);
                break;
            }
            case 2: {
                if (!WordToGoActivity.isThirdViewModeDisabled(this.activity)) {
                    WordToGoActivity.switchToThirdViewMode(this.activity);
                    break;
                }
                DialogHelper.showSimpleMessage(this.activity, WordToGoActivity.getActivityResources(this.activity).getString(R.string.STR_CANNOT_ACCESS_FEATURE), null);
                break;
            }
            // Indexes outside 0 to 2 are ignored.
            default: {
                break;
            }
        }
    }
}
