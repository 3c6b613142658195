package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class ModeSelectListener extends SelectionListener2 {

    final SheetToGoActivity activity;

    public ModeSelectListener(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int which) {
        switch (which) {
        case 0:
            // Option 0 opens a dialog instead of inserting. Rows and columns are inserted at the
            // current selection at once.
            SheetToGoActivity.showInsertCellsDialog(activity);
            break;
        case 1:
            activity.workbook.insertRows(activity.selection);
            activity.refreshDisplay();
            break;
        case 2:
            activity.workbook.insertColumns(activity.selection);
            activity.refreshDisplay();
            break;
        default:
            break;
        }
    }

}
