/*
 * Click handler that calls the order-slides activity's finishEditing with true; the cancel
 * listener passes false instead.
 */
package unnamed;

import android.view.View;

import com.quanetro.dxtg.sstg.control.android.OrderSlidesActivity;

public class OrderSlidesSaveListener implements View.OnClickListener
{
    public OrderSlidesSaveListener(OrderSlidesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finishEditing(true);
    }

    final OrderSlidesActivity activity;
}
