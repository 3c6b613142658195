package unnamed;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class DeferredSelectTask implements Runnable {

    final SheetToGoActivity activity;

    final int position;

    public DeferredSelectTask(SheetToGoActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // setActiveSheet is called only for non-chart sheets. Both paths then notify, refresh the
        // tabs and reset the sheet view.
        if (activity.workbook.isChartSheet(position)) {
            activity.openChart(position, -1);
        } else {
            activity.workbook.setActiveSheet(position);
            activity.showSheet(position, -1);
        }
        activity.onActiveSheetChanged();
        SheetToGoActivity.getSheetTabs(activity).refresh();
        SheetToGoActivity.SheetToGoField.getSheetView(activity.sheetField).reset();
    }

}
