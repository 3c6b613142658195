package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class AutoFitListener implements SwitchListener {

    final SheetToGoActivity activity;

    public AutoFitListener(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(int id, boolean enabled) {
        switch (id) {
        case 1:
            // The set switch only records the prompt as dismissed; columns are inserted either way.
            if (enabled) {
                DocsToGoApp.getSettings().setInsColWarn(true);
            }
            activity.controller.insertColumns();
            break;
        default:
            break;
        }
    }

}
