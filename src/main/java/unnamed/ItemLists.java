/*
 * Three Vectors, each created empty by the constructor, so none is null afterwards.
 */
package unnamed;

import java.util.Vector;

class ItemLists
{
  public Vector first = null;
  public Vector second = null;
  public Vector third = null;

  ItemLists() {
    this.first = new Vector();
    this.second = new Vector();
    this.third = new Vector();
  }
}
