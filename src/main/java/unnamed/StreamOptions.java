/*
 * Extends DocumentView with public option fields that start at -1 or false until callers assign
 * them.
 */
package unnamed;

public class StreamOptions extends DocumentView {

  public boolean flagged = false;
  public int startOffset = -1;
  public byte mode2 = -1;
  public boolean closed = false;
  public int position = -1;
  public int size2 = -1;
}
