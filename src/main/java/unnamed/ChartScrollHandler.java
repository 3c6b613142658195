/*
 * Applies each fling step to a chart view, scrolling only if checkContentLarger holds, then calls
 * the activity's onStartDocument on every step.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.stg.control.android.ChartViewerImageView;

public class ChartScrollHandler extends FlingAnimator
{
    public ChartScrollHandler(ChartViewerImageView view, int u, int t, int interval, View v)
    {
        super(u, t, interval, view.activity, v);
        
        this.view = view;
    }
    
    @Override
    public void updatePosition(int dx, int dy)
    {
        // Deltas are negated before the content is scrolled.
        if( ChartViewerImageView.checkContentLarger(view) )
            view.scrollContentBy(-dx, -dy);
        
        view.activity.onStartDocument();
    }
    
    final ChartViewerImageView view;
}
