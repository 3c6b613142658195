/*
 * Maintains a run table in which indexBuffer holds ascending boundaries and slot i covers
 * positions from boundary i up to boundary i+1. When dataBuf is not null, it holds one
 * fixed-length record per slot at byte offset i times the record length. findSlot maps a position
 * to its slot. writeSlot splits runs so a range gets one slot of its own, stores its record and
 * removes the slots it swallowed. insertSpan shifts boundaries. removeSlot and writeBlock keep
 * boundaries and records aligned by index.
 */
package unnamed;

class OffsetTableOps {
  
    /**
     * Shared by every table passed to findSlot rather than kept per table. Only the binary-search
     * path moves it, and it is reset to 0 when it lies past the table's size.
     */
    protected static int cursor = 0;
  
    /**
     * value.length is used as the record length. Example: boundaries [0,10,20] and range 5 to 15
     * give [0,5,10,20], then [0,5,10,15,20]; the value goes to record 1, and boundary 10 is
     * removed, leaving [0,5,15,20].
     */
    static void writeSlot(IntVector indexBuffer, EndianByteBuffer dataBuf, int startSlot, int endSlotIndex, byte[] value) {
      int startIndex = findSlot(indexBuffer, dataBuf, startSlot);
      int endIndex = findSlot(indexBuffer, dataBuf, endSlotIndex);
      int lengthT = value.length;
      if (indexBuffer.elementAt(startIndex) != startSlot){
        indexBuffer.insertAt(startSlot, ++startIndex);
        // The boundary inserted above pushed every later index up by one, so the end slot moves
        // too.
        ++endIndex;
        writeBlock(indexBuffer, dataBuf, lengthT, startIndex - 1, null);
      }
      if (indexBuffer.elementAt(endIndex) != endSlotIndex){
        indexBuffer.insertAt(endSlotIndex, ++endIndex);
        writeBlock(indexBuffer, dataBuf, lengthT, endIndex - 1, null);
      }
      dataBuf.setPosition(startIndex * lengthT);
      dataBuf.write(value);
      // Going downward keeps the lower indexes valid while the slots inside the range are removed.
      for (int y = endIndex - 1; y > startIndex; y--) {
        removeSlot(indexBuffer, dataBuf, lengthT, y);
      }
    }

    /**
     * Opens count positions at pos: every boundary from pos on moves up by count, so the run above
     * pos takes the new positions, and runs pushed past limit drop off the end. Records are 6 bytes.
     */
    static void insertSpan(IntVector indexBuffer, EndianByteBuffer dataBuf, int pos, int count, int limit) {
      // Example: [0,4,8,10] with pos 5, count 3 and limit 10 becomes [0,4,10,10]. The loop stops
      // at 4 and never moves boundary 0.
      for (int i = indexBuffer.size() - 1; i > 0 && indexBuffer.elementAt(i) >= pos; i--) {
        indexBuffer.setElementAt(Math.min(limit, indexBuffer.elementAt(i) + count), i);
      }
      // Here index 2 is removed, leaving [0,4,10]. Two boundaries always remain.
      while (indexBuffer.size() > 2 && indexBuffer.elementAt(indexBuffer.size() - 2) >= limit) {
        removeSlot(indexBuffer, dataBuf, 6, indexBuffer.size() - 2);
      }
    }

    protected static void removeSlot(IntVector indexBuffer, EndianByteBuffer dataBuf, int elementLength, int index) {
      indexBuffer.removeElementAt(index);
      clearBlock(indexBuffer, dataBuf, elementLength, index);
    }

    /**
     * offset is length times index. A null dataBuf skips record storage, so the table then keeps
     * boundaries only.
     */
    protected static void writeBlock(IntVector indexBuffer, EndianByteBuffer dataBuf, int length, int index, byte[] blockBytes) {
      if (dataBuf != null){
        int offset = length * index;
        ArrayMover.insertSpace(dataBuf, offset, length);
        if (blockBytes != null){
          dataBuf.setPosition(offset);
          dataBuf.write(blockBytes, 0, length);
        }
      }
    }

    protected static void clearBlock(IntVector indexBuffer, EndianByteBuffer dataBuf, int length, int delSlot) {
      if (dataBuf != null){
        ArrayMover.removeRange(dataBuf, delSlot * length, length);
      }
    }

    static int findSlot(IntVector indexBuffer, EndianByteBuffer dataBuf, int pos) {
      int[] array = indexBuffer.getData();
      int len = indexBuffer.size();
      if (cursor >= len) {
        cursor = 0;
      }
      int index;
      if ((cursor + 1) < len && pos >= array[cursor] && pos < array[cursor + 1]) {
        index = cursor;
      } else if ((cursor + 2) < len && pos >= array[cursor + 1] && pos < array[cursor + 2]) {
        index = cursor + 1;
      } else if (cursor > 0 && pos >= array[cursor - 1] && pos < array[cursor]) {
        index = cursor - 1;
      } else {
        // A negative result r becomes -r-2, the slot starting below pos. A position before the
        // first boundary or past the last one throws DataException.
        index = ArrayUtils.binarySearchRange(array, pos, 0, indexBuffer.size());
        if (index < 0) {
          index = (index * -1) - 2;
          if (index < 0 || index == indexBuffer.size() - 1) {
            throw new DataException(-2012);
          }
        }
        cursor = index;
      }
      return index;
    }

    /**
     * Returns the boundary that ends the run containing pos, which is the exclusive end of that
     * slot.
     */
    static int nextOffset(IntVector indexBuffer, EndianByteBuffer dataBuf, int pos) {
      return indexBuffer.elementAt(findSlot(indexBuffer, dataBuf, pos) + 1);
    }
}
