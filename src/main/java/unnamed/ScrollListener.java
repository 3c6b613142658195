/*
 * Turns each step of a fling animation into a scroll on the main field's controller, then
 * refreshes the activity's view.
 */
package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

public class ScrollListener extends FlingAnimator {
    final WordToGoActivity.MainField target;

    public ScrollListener(WordToGoActivity.MainField wordToGoMainField, int columns,
            int x1, int x2) {
        super(columns, x1, x2, wordToGoMainField.activity, wordToGoMainField.activity.mainField);
        this.target = wordToGoMainField;
    }

    /**
     * A nonzero deltaY is sent negated with true; otherwise deltaX is sent negated with false.
     */
    @Override
    public void updatePosition(int deltaX, int deltaY) {
        boolean animatedY = deltaY != 0;
        this.target.controller.scrollBy(animatedY, animatedY ? -deltaY : -deltaX);
        this.target.activity.refreshView();
    }

}
