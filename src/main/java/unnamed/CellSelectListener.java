/*
 * Option listener that shows the chosen chart index for the sheet currently open in the
 * spreadsheet activity.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class CellSelectListener extends OptionSelectListener {

    final SheetToGoActivity activity;

    public CellSelectListener(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int which) {
        // The current sheet is read when the option is chosen, not when the listener is built.
        int fromSheet = activity.controller.getCurrentSheet();
        activity.showChart(fromSheet, which);
    }

}
