/*
 * Click handler that calls the order-slides activity's finishEditing with false; the save listener
 * passes true instead.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.sstg.control.android.OrderSlidesActivity;

public class OrderSlidesCancelListener implements View.OnClickListener
{
    public OrderSlidesCancelListener(OrderSlidesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finishEditing(false);
    }

    final OrderSlidesActivity activity;
}
