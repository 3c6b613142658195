/*
 * Maps a chosen option position through the chart viewer's index table to a zoom mode, applies
 * that mode to the viewer, then refreshes the document.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.ChartViewerImageView;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

public class ChartTypeListener extends OptionSelectListener {

    final SheetToGoActivity activity;

    public ChartTypeListener(SheetToGoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int which) {
        // The list position is not the mode itself; indexOrder translates it, so which must stay
        // within that table's length.
        int type = ChartViewerImageView.indexOrder[which];
        SheetToGoActivity.getChartViewer(activity).setZoomMode(type);
        activity.onStartDocument();
    }

}
