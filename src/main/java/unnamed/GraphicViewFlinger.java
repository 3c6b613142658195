package unnamed;

import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity;
import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity$GraphicViewerImageView;

public class GraphicViewFlinger extends FlingAnimator  {

    final GraphicViewerActivity$GraphicViewerImageView view;

    public GraphicViewFlinger(GraphicViewerActivity$GraphicViewerImageView activity,
                           int dx,
                           int dy,
                           int scale)
    {
        // The animator is driven against the view's activity and that activity's graphic view.
        super(dx, dy, scale, activity.activity,
                        GraphicViewerActivity.getGraphicView(activity.activity));
        view = activity;
    }

    @Override
    public void updatePosition(int dx, int dy)
    {
        GraphicViewerActivity$GraphicViewerImageView view = this.view;
        if (GraphicViewerActivity$GraphicViewerImageView.isViewScrollable(view)) {
            // Panning is skipped when the view cannot scroll, but the view is still invalidated on
            // every step.
            view.panBy(-dx, -dy);
        }
        view.activity.invalidateView();
    }

}
