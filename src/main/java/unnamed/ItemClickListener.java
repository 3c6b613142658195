/*
 * Option listener for a sheet list. It maps the chosen row to a sheet index. Dialog sheets open as
 * charts when the document type allows it, and other sheets become the current one.
 */
package unnamed;

import android.content.Context;

import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class ItemClickListener extends OptionSelectListener {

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
        int id = items[which].index;
        // Dialog sheets need the feature gate; when it refuses, a dialog from the activity's
        // navigator is shown instead of the chart.
        if (activity.controller.isDialogSheet(id)) {
            if (FeatureGate.isAllowed(activity.getDocumentType(), FeatureGate.FEATURE_505_ALT)) {
                activity.showChart(id, -1);
                activity.refreshTabs();
            } else {
                DialogLauncher.showDialog(context, SheetToGoActivity.getNavigator(activity));
            }
        } else if (id != activity.controller.getCurrentSheet()) {
            activity.controller.afterSheetChange(id);
            activity.clearSelection();
            activity.selectSheet(id, -1);
            activity.refreshTabs();
            activity.onStartDocument();
        }
    }

}
