/*
 * Switch listener for a column-delete prompt: switch id 1 deletes columns and refreshes the
 * document. Other ids are ignored.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class ShowGridListener implements SwitchListener {

    final SheetToGoActivity activity;

    public ShowGridListener(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(int id, boolean enabled) {
        switch (id) {
        case 1:
            // The delete-column warning setting is written only when the switch is set, but
            // columns are deleted either way.
            if (enabled) {
                DocsToGoApp.getSettings().setDelColWarn(true);
            }
            activity.controller.deleteColumns();
            activity.onStartDocument();
            break;
        default:
            break;
        }
    }

}
