package unnamed;

import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

/**
 * Runs when a press becomes a long press. It shows the field's own context-menu listener if one is
 * set, otherwise the default context menu, and then marks the field as long-pressed. pressX and
 * pressY start at -1.
 */
public class LongPressTask
  implements Runnable
{
  final WordToGoActivity.MainField owner;
  public int pressX;
  public int pressY;

  public LongPressTask(WordToGoActivity.MainField field)
  {
    this.owner = field;
    
    this.pressX = -1;
    this.pressY = -1;
  }

  @Override
  public void run()
  {
    if (WordToGoActivity.MainField.getContextMenuListener(this.owner) != null)
    {
      WordToGoActivity.MainField.getContextMenuListener(this.owner).onLongClick(this.owner);
    }
    else
    {
      this.owner.showContextMenu();
    }

    WordToGoActivity.MainField.setLongPressed(this.owner, true);
  }
}
