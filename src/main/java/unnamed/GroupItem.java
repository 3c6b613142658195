/*
 * Launcher list item that keeps child items in insertion order.
 */
package unnamed;

import com.quanetro.dxtg.common.android.launcher.ILauncherListViewItem;

import java.util.ArrayList;

public abstract class GroupItem extends LauncherItem
  implements ILauncherListViewItem {
  private ArrayList children = new ArrayList();

  public GroupItem(int iconId, int titleId) {
    super(iconId, titleId);
  }

  public void addChild(ILauncherListViewItem item) {
    this.children.add(item);
  }

  public int getChildCount() {
    return this.children.size();
  }

  /**
   * Returns the live list itself, so changes made through it alter this group.
   */
  public ArrayList getChildren() {
    return this.children;
  }
}
