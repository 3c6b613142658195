/*
 * A BitTable carrying public group state: an index range and a selection that start at -1, item
 * and child vectors, and several untyped tags. isSpecialAt looks up an item by its start.
 */
package unnamed;

import java.util.Vector;

public abstract class ElementGroup extends BitTable
{
  public int lowIndex = -1;
  public int highIndex = -1;
  public Vector items = null;
  public DisplaySettings owner = null;
  public Vector children = null;
  public ChildCollection layout = null;
  public Object tagA = null;
  public Object tagB = null;
  public StyleAttribute style = null;
  public Object data = null;
  public EmbeddedFile left = null;
  public EmbeddedFile right = null;
  public EmbeddedFile center = null;
  public int selectedIndex = -1;

  /**
   * Returns the first item whose start equals index. Returns null when items is null or nothing
   * matches.
   */
  public DocumentOptions isSpecialAt(int index)
  {
    int i;
    if (this.items != null) {
      for (i = 0; i < this.items.size(); ++i) {
        // Every element of items must be a DocumentOptions, or this cast throws; the scan is
        // linear, so with duplicate starts the earliest item wins.
        DocumentOptions item = (DocumentOptions)this.items.elementAt(i);
        if (item.start == index) {
          return item;
        }
      }
    }

    return null;
  }
}
