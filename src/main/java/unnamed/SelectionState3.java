/*
 * Holds four indexes and an active flag; both construction and reset set each index to -1 and
 * active to false.
 */
package unnamed;

public class SelectionState3 {

  public int startIndex;
  public int endIndex;
  public int anchorIndex;
  public int focusIndex;
  public boolean active;

  public SelectionState3() {
    this.reset();
  }

  public void reset() {
    this.startIndex = -1;
    this.endIndex = -1;
    this.anchorIndex = -1;
    this.focusIndex = -1;
    this.active = false;
  }
}
