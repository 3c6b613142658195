package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class ShowHeadersListener implements SwitchListener {

    final SheetToGoActivity activity;

    public ShowHeadersListener(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(int id, boolean enabled) {
        switch (id) {
        case 1:
            // The set switch only records the prompt as dismissed; rows are inserted either way.
            if (enabled) {
                DocsToGoApp.getSettings().setInsRowWarn(true);
            }
            activity.controller.insertRows();
            break;
        default:
            break;
        }
    }

}
