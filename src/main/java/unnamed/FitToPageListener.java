/*
 * Switch listener for a row-delete prompt: switch id 1 deletes rows and refreshes the document.
 * Other ids are ignored.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class FitToPageListener implements SwitchListener {

    final SheetToGoActivity activity;

    public FitToPageListener(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(int id, boolean enabled) {
        switch (id) {
        case 1:
            // The delete-row warning setting is written only when the switch is set, but rows are
            // deleted either way.
            if (enabled) {
                DocsToGoApp.getSettings().setDelRowWarn(true);
            }
            activity.controller.deleteRows();
            activity.onStartDocument();
            break;
        default:
            break;
        }
    }

}
