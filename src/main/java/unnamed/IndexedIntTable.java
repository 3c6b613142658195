package unnamed;

public class IndexedIntTable
  extends IndexedRecordStore
{
  /**
   * Reads the int at byte offset index * 4; for example, index 3 reads bytes 12 to 15. Any failure
   * returns -1.
   */
  int readIntAt(int index)
  {
    int fl = -1;
    int off = index * 4;

    try {
      buffer.setPosition(off);
      fl = buffer.readInt();
    }
    catch (Throwable ignored) {
    }
    return fl;
  }

  void insertAt(int insertPoint, int index, int value)
  {
    int storeIndex = findSlot(insertPoint, false);

    EndianByteBuffer tmpbuf = new EndianByteBuffer();
    tmpbuf.writeInt(value);
    offsets.insert(insertPoint, storeIndex);
    
    saveRecordData(storeIndex, tmpbuf.getBuffer());
    shiftOffsets(storeIndex + 1, index, false);
  }

  /**
   * Compares the leading int of each record, skipping the rest of the record. Returns the record
   * index, or -1 when there is no match.
   */
  int indexOfValue(int value) {
    int lim = getOffsetCount() - 1;

    buffer.setPosition(0);
    try
    {
      for (int i = 0; i < lim; i++) {
        int attempt = buffer.readInt();
        if (attempt == value) {
          return i;
        }

        buffer.skipBytes(this.recordSize - 4);
      }

    }
    catch (Throwable t)
    {
    }

    return -1;
  }
}
