/*
 * List entry for reordering slides, shown as its 1-based position, a separator and the slide
 * label. setIndex renumbers it after a move, and it supplies no icon.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.OrderSlidesActivity;

public class SlideOrderItem implements ListDialogItem {

    final OrderSlidesActivity activity;

    private String separator;

    private String label;

    private int index;

    public SlideOrderItem(OrderSlidesActivity activity, String label, int index) {
        this.activity = activity;
        separator = ".  ";
        this.label = label;
        this.index = index;
    }

    @Override
    public String getLabel() {
        // Index 0 with label Intro reads "1.  Intro".
        return Integer.toString(index + 1) + separator + label;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIconResId() {
        return 0;
    }

    @Override
    public String toString() {
        return getLabel();
    }

}
