package unnamed;

public class IndexedIntList extends AbstractUndoLog {

  /**
   * Returns the index of the first entry whose position is at or after offset. An exact match
   * gives the first of a run of equal positions. Returns -1 when there is no such entry, including
   * when the list is empty.
   */
  int indexAt(int offset) {
    int searchIdx;
    boolean idxFound = false;
    if (this.positions.size() > 0) {
      // Search index
      searchIdx = searchIndex(offset, true);
      if (-1 == searchIdx) {
        // exact offset not found, bigger one returned
        searchIdx = searchIndex(offset, false);
        // check if returned index is matched
        int curOffset = this.getPositionAt(searchIdx);
        if (curOffset < offset && searchIdx < this.positions.size()) {
          // search offset bigger, adjust index
          curOffset = this.getPositionAt(++searchIdx);
        }
        if (curOffset >= offset) {
          // found the correct one
          idxFound = true;
        }
      } else {
        // find first matched index
        int curOffset = offset;
        // Steps back over equal neighbours, so positions [2,5,5,5] with offset 5 give index 1, not
        // whichever 5 the search hit.
        while (curOffset == offset && searchIdx > 0) {
          curOffset = this.getPositionAt(searchIdx - 1);
          if (curOffset == offset)
            searchIdx--;
        }
        // the correct index is found
        idxFound = true;
      }
    } else {
      // There is no element yet
      searchIdx = 0;
    }
    return !idxFound ? -1 : searchIdx;
  }

  int searchIndex(int offset, boolean exactOnly) {
    int idx = ArrayUtils.binarySearchRange(this.positions.getData(), offset, 0, this.positions.size() - 1);
    if (exactOnly && idx < 0)
      return -1;
    else if (idx < 0)
      return (idx * -1) - 1;
    return idx;
  }

  /**
   * Applies count through addOffsetFrom, starting at the first entry at or after offset. Does
   * nothing when no entry lies there.
   */
  public void deleteAt(int offset, int count) {
    int indexAt = indexAt(offset);
    if (-1 != indexAt) {
      addOffsetFrom(indexAt, count, true);
    }
  }

  protected void insertBytes(int bytesAt, int bytesIndex, byte[] b, boolean undoable) {
    // The position goes into the index before the bytes are written.
    this.positions.insertAt(bytesIndex, bytesAt);
    this.writeDataAt(bytesAt, b);
    if (undoable)
      this.addInsertRecord(bytesAt, bytesIndex, b);
  }

  // ************************ //
  // Undo Redo Structure      //
  // ************************ //
  @Override
  protected void undoInsert(FormatRecord fcr,  StreamBlock xcr) {
    // Reverting an insert removes the entry without logging, so undo does not create a new undo
    // record.
    this.removeEntry(xcr.index, false);
  }

  @Override
  protected void applyInsert(StreamBlock xcr) {
    // Passes false so replaying does not record itself again.
    this.insertBytes(xcr.index, xcr.count, xcr.dataA, false);
  }

  @Override
  protected void applyDelete(StreamBlock xcr) {
    applyInsert(xcr);
  }

  @Override
  protected void replayForward(FormatRecord fcr,  StreamBlock xcr) {
    undoInsert(fcr, xcr);
  }

  void setEntry(int position, int index) {
    positions.setElementAt(index, position);
  }

  // Returns the last index whose position lies before the offset, or -1
  int indexAfter(int offset) {
    int searchIdx = 0;
    boolean idxFound = false;
    if (this.positions.size() > 0) {
      // Search index
      searchIdx = searchIndex(offset, true);
      if (-1 == searchIdx) {
        // exact offset not found, bigger one returned
        searchIdx = searchIndex(offset, false);
        // check if returned index is matched
        int curOffset = this.getPositionAt(searchIdx);
        if (curOffset >= offset && searchIdx > 0) {
          // search offset bigger, adjust index
          curOffset = this.getPositionAt(--searchIdx);
        }
        if (curOffset < offset) {
          // found the correct one
          idxFound = true;
        }
      } else {
        // step back until a position before the offset is reached
        int curOffset = offset;
        while (curOffset >= offset && searchIdx > 0) {
          curOffset = this.getPositionAt(--searchIdx);
          if (curOffset < offset)
            idxFound = true;
        }
      }
    } else {
      // There is no element yet
      searchIdx = 0;
    }
    return !idxFound ? -1 : searchIdx;
  }

  public void trimFrom(int start, int end) {
    if (this.positions.size() > 0) {
      // Walks back from the last entry before end and removes entries until one lies before start.
      int indexAfter = indexAfter(end);
      // remove range
      while (indexAfter >= 0 && this.getPositionAt(indexAfter) >= start) {
        // delete this element
        this.removeEntry(indexAfter, true);
        indexAfter--;
      }
      // Now the first entry after the removed run, or 0 when nothing earlier remains.
      indexAfter++;
      // calculate delta
      int adjustValue = (end - start) * -1;
      // update element offsets
      addOffsetFrom(indexAfter, adjustValue, true);
    }
  }

  protected void removeEntry(int index, boolean undoable) {
    if (undoable) {
      // cache element
      this.writeDataAtIndex(index, this.oldBuffer);
      this.addDeleteRecord(index, this.getPositionAt(index), this.oldBuffer);
    }
    // Remove position
    this.positions.removeElementAt(index);
    // adjust buffer
    clearRange(index);
  }

  public boolean containsRange(int offset, int count) {
    final int searchIdx = indexAt(offset);
    boolean exist = false;
    if (searchIdx >= 0) {
      int firstOffset = this.getPositionAt(searchIdx);
      // True only when the first entry at or after offset falls in [offset, offset+count).
      if (firstOffset >= offset && firstOffset < offset + count) {
        exist = true;
      }
    }
    return exist;
  }

  @Override
  protected void shiftPositions(int offset, int delta) {
    if (this.positions.size() > 0) {
      int indexAt = indexAt(offset);
      // Passes false, so the shift is not recorded for undo.
      if (indexAt >= 0)
        addOffsetFrom(indexAt, delta, false);
    }
  }

}
