/*
 * Routes option selections to the activity: the first id given calls moveUp, the second calls
 * moveDown, and any other id is ignored.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.OrderSlidesActivity;

public class OrderSlidesTabListener extends OptionSelectListener
{
    public OrderSlidesTabListener(OrderSlidesActivity activity, int id1,
        int id2)
    {
       this.activity = activity;
       this.firstTab = id1;
       this.secondTab = id2;
    }

    @Override
    public void onSelected(int id)
    {
        // If both ids are equal, only moveUp ever runs.
        if (id == firstTab)
        {
            activity.moveUp();
        }
        else if (id == secondTab)
        {
            activity.moveDown();
        }        
    }

    final OrderSlidesActivity activity;
    final int firstTab;
    final int secondTab;
}
