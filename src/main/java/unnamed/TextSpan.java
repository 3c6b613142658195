/*
 * A start and length paired with a growable text buffer.
 */
package unnamed;

public final class TextSpan {
   public int start;
   public int length;
   public StringBuffer text = new StringBuffer();
}
