/*
 * Option listener with three actions. Position 0 opens the input dialog, and positions 1 and 2
 * move the selection back or forward, passing the overlay state.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class ModeSelectListener extends OptionSelectListener {

    final SheetToGoActivity activity;

    public ModeSelectListener(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int which) {
        switch (which) {
        case 0:
            SheetToGoActivity.callShowInputDialog(activity);
            break;
        case 1:
            // Only the two move cases refresh the document afterwards.
            activity.controller.moveSelectionPrev(activity.overlayActive);
            activity.onStartDocument();
            break;
        case 2:
            activity.controller.moveSelectionNext(activity.overlayActive);
            activity.onStartDocument();
            break;
        default:
            break;
        }
    }

}
