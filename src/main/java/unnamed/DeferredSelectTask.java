/*
 * Runnable that switches the spreadsheet view to a given sheet position. Dialog sheets open in the
 * chart view, and other sheets go through the controller's sheet-change step and become the
 * selected sheet. After either path, the selection, tabs and zoom are reset.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity$SheetToGoField;

public class DeferredSelectTask implements Runnable {

    final SheetToGoActivity activity;

    final int position;

    public DeferredSelectTask(SheetToGoActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        if (activity.controller.isDialogSheet(position)) {
            activity.showChart(position, -1);
        } else {
            activity.controller.afterSheetChange(position);
            activity.selectSheet(position, -1);
        }
        activity.clearSelection();
        activity.refreshTabs();
        // Zoom is reset last, after the new sheet is already in place.
        SheetToGoActivity$SheetToGoField.getZoom(activity.sheetField).reset();
    }

}
