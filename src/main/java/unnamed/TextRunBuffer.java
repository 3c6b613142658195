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
    sizeHint = 0;
  }
  
  int writeTo(DataBuffer buf)
  {
    int count = super.writeTo(buf);
    // When not frozen, this writes anchorStart minus the current start position.
    buf.writeInt(frozen ? removedCount : anchorStart - (baseOffset - removedCount));
    String text = buffer.toString();
    buf.writeChars(text);
    // The size is 4 bytes for the int plus 2 per char.
    return count + 4 + text.length() * 2;
  }
  
  void reset()
  {
    super.reset();
    removedCount = 0;
    // Guards a reset that runs before the constructor assigns buffer.
    if (null != buffer)
      buffer.setLength(0);
  }
  
  void removeRange(int value, int start, int end)
  {
    int n = end - start;
    if (-1 == anchorStart)
    {
      anchorValue = value;
      anchorStart = start;
      baseOffset = end; 
    }
    // A removal first deletes pending inserted chars from the end, and only the rest counts toward
    // removedCount.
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
    if (-1 == anchorStart)
    {
      anchorStart = pos;
      baseOffset = pos;
      anchorValue = value;
    }
    buffer.append(chars);
  }
  
  void setFrozen(boolean flag)
  {
    frozen = flag;
  }
  
  int getByteSize()
  {
    return super.getByteSize() + buffer.length() * 2;
  }
  
  boolean isEmpty()
  {
    boolean empty = super.isEmpty();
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
  
  int getEndPosition()
  {
    return baseOffset + buffer.length() - removedCount;
  }
  
  int getStartPosition()
  {
    return baseOffset - removedCount;
  }
}
