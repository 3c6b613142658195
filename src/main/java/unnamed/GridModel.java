/*
 * Declares what a grid data model offers beyond DataSource and EditTarget: filling and inserting
 * ranges, applying and clearing a style over part of a row, and adding, moving, replacing and
 * removing items located by an Interval. It also declares lookups by index or by row and column.
 * lastIndexOf redeclares a method inherited from one of the two parent interfaces. The behaviour
 * of every method comes from the implementing class.
 */
package unnamed;

public interface GridModel extends DataSource, EditTarget
{
  public int fillRowRange(int row, int column, Interval range, int flags);

  public int insertRange(TextStyleInfo style, BitTable table, int start, int end);

  public void setBounds(int start, int end, int limit);

  public void applyStyle(int row, int start, int end, SlideLineLocation style, int flags);

  public void insertItem(int index, BitTable table, Interval range);

  public void removeItem(Interval range);

  public boolean containsItem(int index, Interval range);

  public void clearStyle(int row, int start, int end, SlideLineLocation style, int flags);

  public void moveItem(int index, Interval range, int target);

  public void replaceItem(Interval range, int index);

  @Override
  public int lastIndexOf(int value, int from);

  public void addItem(Interval range, int index);

  public boolean hasItemAt(int index, Interval range, int flags);

  public int computeValue(int row, int column);

  public int resolve(int row, int column);

  public int mapIndex(int row, int column);

  public int getSize();

  public int getItemAt(int index);

  public boolean isLocked(int index);

  public int getTotal();

  public int getOffset3(int index);

  public int getDepth();

  public boolean isHidden(int index);

  public TextStyleInfo getCellAt(int index);

  public TextStyleInfo getRowAt(int index);

  public void selectIndex(int index);

  public int getFlags(int index);

  public int getVersion();
}
