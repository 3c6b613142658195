/*
 * Runnable that passes a menu request for its MainField to the field's menu listener when one is
 * set, and otherwise shows the field's context menu. In both cases it then marks a menu as
 * pending. row and column start at -1.
 */
package unnamed;

import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

public class ContextMenuTask implements Runnable
{
    final SlideShowToGoActivity.MainField owner;
    public int row;
    public int column;

    public ContextMenuTask(SlideShowToGoActivity.MainField owner)
    {
        this.owner = owner;
        this.row = -1;
        this.column = -1;
    }

    @Override
    public void run()
    {
        if (SlideShowToGoActivity.MainField.getMenuListener(owner) != null) {
            SlideShowToGoActivity.MainField.getMenuListener(owner).onMenuRequested(owner);
        } else {
            owner.showContextMenu();
        }
        SlideShowToGoActivity.MainField.setMenuPending(owner, true);
    }
}
