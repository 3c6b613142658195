/*
 * Contract for a text source that writes into a StringBuffer whole, by range, or piece by piece as
 * header, items and footer, with a count and reset.
 */
package unnamed;

public interface TextOutput {
  public int getLength();
  public void setRange(int start, int length);
  public void appendTo(StringBuffer buffer);
  public void appendRange(StringBuffer buffer, int start, int length);
  public int getCount();
  public void appendHeader(StringBuffer buffer);
  public void reset();
  public void appendFooter(StringBuffer buffer);
  public void appendItem(StringBuffer buffer);
}
