/*
 * Holds a count, two Vectors created empty, and a ValueTriple source that starts null.
 */
package unnamed;

import java.util.Vector;

/*package*/ final class ChunkList {

  public int count;
  public Vector items;
  public Vector extras;
  public ValueTriple source;

  public ChunkList() {
    this.count = 0;
    this.items = new Vector();
    this.extras = new Vector();
    this.source = null;
  }
}
