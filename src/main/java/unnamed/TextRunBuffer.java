/*
 * Collects one run of typed text: inserted chars go to buffer, and removals take them back off the
 * end, then count in removedCount once buffer is empty. The first edit after a reset, seen as page
 * equal to -1, records page, parent and next. Start and end positions are derived from parent, the
 * buffered length and removedCount.
 */
package unnamed;

class TextRunBuffer extends BaseRecord
{
  int removedCount;
  boolean frozen;
  StringBuffer buffer;
  
  TextRunBuffer()
  {
    super();
    buffer = new StringBuffer();
    reset();
  }
  
  int writeTo(DataBuffer buf)
  {
    int count = super.writeTo(buf);
    // When not frozen, this writes page minus the current start position.
    buf.writeInt(frozen ? removedCount : page - (parent - removedCount));
    String text = buffer.toString();
    buf.writeChars(text);
    // Returns the base byte count plus 4 for the int and 2 bytes per char.
    return count + 4 + text.length() * 2;
  }
  
  void reset()
  {
    super.reset();
    type = 0;
    removedCount = 0;
    if (null != buffer)
      buffer.setLength(0);
  }
  
  void removeRange(int value, int start, int end)
  {
    int n = end - start;
    if (-1 == page)
    {
      next = value;
      page = start;
      parent = end; 
    }
    // Example: with buffer "ab", removing 3 chars empties it and leaves removedCount at 1.
    for (int i = 0; i < n; i++)
    {
      if (buffer.length() > 0)
        buffer.deleteCharAt(buffer.length() - 1);
      else
        removedCount++;
    }
  }
  
  void insertChars(int value, int pos, char[] chars)
  {
    if (-1 == page)
    {
      page = pos;
      parent = pos;
      next = value;
    }
    buffer.append(chars);
  }
  
  void setFrozen(boolean flag)
  {
    frozen = flag;
  }
  
  int size()
  {
    return super.size() + buffer.length() * 2;
  }
  
  boolean isNotChained()
  {
    boolean empty = super.isNotChained();
    if (empty)
    {
      if (buffer.length() > 0 || removedCount > 0)
        return false;
    }
    return empty;
  }
  
  int getBufferLength()
  {
    return buffer.length();
  }
  
  int getRemovedCount()
  {
    return removedCount;
  }
  
  /**
   * With parent 10, buffer "abc" and removedCount 2, start is 8 and end is 11.
   */
  int getEndPosition()
  {
    return parent + buffer.length() - removedCount;
  }
  
  /**
   * The journal header's first position is where the run starts now: the characters removed by
   * backspacing before the first one are counted in.
   */
  @Override
  int getPage()
  {
    return getStartPosition();
  }

  int getStartPosition()
  {
    return parent - removedCount;
  }
}
