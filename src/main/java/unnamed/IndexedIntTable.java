package unnamed;

public class IndexedIntTable
  extends SparseIndexedTable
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
      data.seek(off);
      fl = data.readInt();
    }
    catch (Throwable ignored) {
    }
    return fl;
  }

  void insertAt(int insertPoint, int index, int value)
  {
    int storeIndex = findIndex(insertPoint);

    EndianByteBuffer tmpbuf = new EndianByteBuffer();
    tmpbuf.writeInt(value);
    keyIndex.insert(insertPoint, storeIndex);
    
    insertRecord(storeIndex, tmpbuf.getBuffer());
    adjustKeys(storeIndex + 1, index, false);
  }

  /**
   * Compares the leading int of each record, skipping the rest of the record. Returns the record
   * index, or -1 when there is no match.
   */
  int indexOfValue(int value) {
    int lim = getRecordCount() - 1;

    data.seek(0);
    try
    {
      for (int i = 0; i < lim; i++) {
        int attempt = data.readInt();
        if (attempt == value) {
          return i;
        }

        data.skipBytes(this.recordSize - 4);
      }

    }
    catch (Throwable t)
    {
    }

    return -1;
  }
}
