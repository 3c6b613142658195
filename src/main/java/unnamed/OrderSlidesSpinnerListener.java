/*
 * Passes the spinner's selected position to the order-slides activity as its selected index, and
 * passes -1 when nothing is selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quanetro.dxtg.sstg.control.android.OrderSlidesActivity;

public class OrderSlidesSpinnerListener
    implements android.widget.AdapterView.OnItemSelectedListener
{
    public OrderSlidesSpinnerListener(OrderSlidesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        OrderSlidesActivity.setSelectedIndex(activity, i);
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
        // -1 lies outside the spinner's positions, which start at 0.
        OrderSlidesActivity.setSelectedIndex(activity, -1);
    }

    final OrderSlidesActivity activity;
}
