package unnamed;

import android.content.Context;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class ItemClickListener extends SelectionListener2 {

    final SheetToGoActivity activity;

    final SheetInfo[] items;

    final Context context;

    public ItemClickListener(SheetToGoActivity activity,
            SheetInfo[] items, Context context) {
        this.activity = activity;
        this.items = items;
        this.context = context;
    }

    @Override
    public void onSelected(int which) {
        // The index field, not the list position, is the workbook sheet id.
        int id = items[which].index;
        // Chart sheets open whenever the feature level allows it, even if already active.
        // Otherwise the locked message is shown.
        if (activity.workbook.isChartSheet(id)) {
            if (FeatureGate.isAllowed(activity.getFeatureLevel(), FeatureGate.VIEW_CHARTS)) {
                activity.openChart(id, -1);
                SheetToGoActivity.getSheetTabs(activity).refresh();
            } else {
                DialogLauncher.showDialog(context, SheetToGoActivity.getChartLockedMessage(activity));
            }
        } else if (id != activity.workbook.getActiveSheet()) {
            activity.workbook.setActiveSheet(id);
            activity.onActiveSheetChanged();
            activity.showSheet(id, -1);
            SheetToGoActivity.getSheetTabs(activity).refresh();
            activity.refreshDisplay();
        }
    }

}
