/*
 * Maps positions to runs through an ascending list of offsets, in which each slot owns a record of
 * recordSize bytes in a shared buffer. findSlot binary-searches the list; findIndex, lowerBound
 * and upperBound build on it. Edits combine these lookups with writeBlock, removeAt and the
 * inherited shiftOffsets, and can log through the EditRecorder base for undo and redo.
 */
package unnamed;

public class IndexedRecordStore extends EditRecorder
{
  /**
   * Inserts offset at slot index and stores data as that slot's record. With record set, it also
   * logs the insertion; undoRecord reverses it by removing slot record.id.
   */
  protected void writeBlock(int index, int offset, byte[] data, boolean record)
  {
    this.offsets.insertAt(offset, index);
    this.saveRecordData(index, data);
    if (record) {
      this.addDataRecord(index, offset, data);
    }

  }

  /**
   * With record set, the old record and offset are captured into oldValues and logged before the
   * removal, while index still names that slot.
   */
  protected void removeAt(int index, boolean record)
  {
    if (record) {
      this.readRecordData(index, this.oldValues);
      int offset = this.getOffset(index);
      this.addInsertRecord(index, offset, this.oldValues);
    }

    this.offsets.removeElementAt(index);
    this.clearRecordData(index);
  }

  /**
   * The slot of the run holding offset: the last slot whose offset is not above it, or 0 when
   * offset lies before every slot.
   */
  protected int findIndex(int offset)
  {
    int idx = this.findSlot(offset, false);
    // e.g. offsets 0, 10, 20: 15 gets insertion point 2, which is no match, so 1; 20 matches slot
    // 2; 25 gets 3, past the size, so 2; -5 gets -1, which is clamped to 0.
    if (idx >= this.offsets.size() || this.getOffset(idx) != offset) {
      --idx;
    }
    return idx < 0 ? 0 : idx;
  }

  /**
   * Splits the run holding offset: a new slot starts at offset, right after that run, with data
   * as its record (zeros when data is null). When record is true the insertion is logged for
   * undo. length is the extent the caller is about to add there; the caller shifts the following
   * slots itself.
   */
  protected void insertAt(int offset, byte[] data, boolean record, int length)
  {
    int index = this.findIndex(offset) + 1;
    this.writeBlock(index, offset, data != null ? data : new byte[this.recordSize], record);
  }

  /**
   * The span of the run holding offset: from its slot's offset to the next slot's.
   */
  public void getRange(int offset, Interval range)
  {
    int index = this.findIndex(offset);
    range.from = this.getOffset(index);
    range.to = this.getOffset(index + 1);
  }

  public void copyFrom(IndexedRecordStore source)
  {
    super.copyTo(source);
  }

  @Override
  protected void applyRecord(Packet record)
  {
    this.redoRecord(record);
  }

  @Override
  protected void undoRecord(RecordEntry entry, Packet record)
  {
    this.removeAt(record.id, false);
  }

  /**
   * Keeps only the slots inside the offset ranges given as start, end pairs in mapping. Each kept
   * offset becomes offset - start plus the lengths of the earlier ranges, kept records move in
   * order to the front of the buffer, and the final offset is appended unchanged. e.g. offsets 0,
   * 5, 12, 20 with mapping {10, 20} leave 2, 20.
   */
  public void remapIndices(int[] mapping)
  {
    byte offsetDelta = 0;
    int[] oldIndices = this.offsets.getData();
    IntVector newOffsets = new IntVector(this.offsets.getCapacity());
    newOffsets.setSize(this.offsets.size());
    int[] newData = newOffsets.getData();
    EndianByteBuffer scratch = new EndianByteBuffer(this.buffer.getLimit(), true);
    int accumulated = 0;
    int writeIdx = 0;

    int r;
    for (r = 0; r < mapping.length; r += 2) {
      int outerOffset = mapping[r];
      int outerEnd = mapping[r + 1];
      int startSlot = this.lowerBound(outerOffset);
      int endSlot = this.upperBound(outerEnd);
      // A range with no slot at or after its start, or none below its end, copies nothing, but its
      // length still counts in accumulated.
      if (startSlot != -1 && endSlot != -1) {
        int count = endSlot - startSlot + 1;

        int slot;
        for (slot = startSlot; slot <= endSlot; ++slot) {
          newData[writeIdx++] = oldIndices[slot] - mapping[r] + accumulated;
        }

        if (count > 0) {
          slot = this.recordSize * startSlot;
          int dataLen = this.recordSize * count;
          this.buffer.setPosition(slot);
          scratch.writeFromBuffer(this.buffer, dataLen);
        }
      }

      accumulated += mapping[r + 1] - mapping[r];
    }

    newData[writeIdx] = this.offsets.lastElement();
    this.buffer.setPosition(0);
    scratch.setPosition(0);
    this.buffer.writeFromBuffer(scratch, scratch.getLimit());

    // Writes the packed offsets back into the IntVector's own array, then trims it to the kept
    // slots plus the final entry.
    for (r = offsetDelta; r < newData.length; ++r) {
      oldIndices[r] = newData[r];
    }
    this.offsets.setSize(writeIdx + 1);

  }

  /**
   * The index parameter is compared as an offset. A match returns its slot. A miss returns -1 when
   * strict, or otherwise the insertion point; e.g. 15 among 0, 10, 20 gives 2.
   */
  int findSlot(int index, boolean strict)
  {
    int[] offsets = this.offsets.getData();
    int start = 0;
    int end = this.offsets.size() - 1;
    int idx = ArrayUtils.binarySearchRange(offsets, index, start, end);
    if (strict && idx < 0) {
      idx = -1;
    }
    else if (idx < 0) {
      // decode the insertion point from the negative search result
      idx = idx * -1 - 1;
    }

    return idx;
  }

  @Override
  protected void redoRecord(Packet record)
  {
    this.writeBlock(record.id, record.offset, record.data, false);
  }

  @Override
  protected void replayRecord(RecordEntry entry, Packet record)
  {
    this.undoRecord(entry, record);
  }

  /**
   * First slot whose offset is at least offset, or -1 when the list is empty. e.g. offsets 0, 10,
   * 10, 20: 5 gives 1, 10 gives 1, and 15 gives 3. On an exact match it steps back over equal
   * offsets, because the search may land on any duplicate.
   */
  public int lowerBound(int offset)
  {
    int where = -1;
    byte result = 0;
    if (this.offsets.size() > 0) {
      int idx = this.findSlot(offset, true);
      int val;
      if (-1 == idx) {
        idx = this.findSlot(offset, false);
        val = this.getOffset(idx);
        if (val < offset && idx < this.offsets.size()) {
          ++idx;
          val = this.getOffset(idx);
        }

        if (val >= offset) {
          result = 1;
        }
      }
      else {
        val = offset;

        while (val == offset && idx > 0) {
          val = this.getOffset(idx - 1);
          if (val == offset) {
            --idx;
          }
        }

        result = 1;
      }

      if (result != 0) {
        where = idx;
      }
    }

    return where;
  }

  /**
   * Last slot whose offset is strictly below offset, or -1 when there is none. e.g. offsets 0, 10,
   * 10, 20: 10 gives 0, 15 gives 2, and 0 gives -1, because a match at slot 0 never sets result.
   */
  public int upperBound(int offset)
  {
    int where = -1;
    byte result = 0;
    if (this.offsets.size() > 0) {
      int idx = this.findSlot(offset, true);
      int val;
      if (-1 == idx) {
        idx = this.findSlot(offset, false);
        val = this.getOffset(idx);
        if (val >= offset && idx > 0) {
          --idx;
          val = this.getOffset(idx);
        }

        if (val < offset) {
          result = 1;
        }
      }
      else {
        val = offset;

        while (val >= offset && idx > 0) {
          --idx;
          val = this.getOffset(idx);
          if (val < offset) {
            result = 1;
          }
        }
      }

      if (result != 0) {
        where = idx;
      }
    }

    return where;
  }

  /**
   * Hands the first slot at or after fromOffset to shiftOffsets with delta, unlogged; if no slot
   * qualifies, nothing changes.
   */
  @Override
  protected void shiftRecords(int fromOffset, int delta)
  {
    if (this.offsets.size() > 0) {
      int idx = this.lowerBound(fromOffset);
      if (idx >= 0) {
        this.shiftOffsets(idx, delta, false);
      }
    }

  }

  public void shiftFrom(int fromIndex, int delta)
  {
    int idx = this.lowerBound(fromIndex);
    if (-1 != idx) {
      this.shiftOffsets(idx, delta, true);
    }

  }

  /**
   * Reinserts a copy of each slot in [sourceStart, sourceEnd), with its offset and record,
   * starting at the first slot at or after fromEnd (or at the last entry when there is none). It
   * then shifts from destStart by fromEnd - fromStart. When sourceEnd is -1, nothing is copied or
   * shifted.
   */
  public void moveRange(int fromStart, int fromEnd)
  {
    int sourceStart = this.lowerBound(fromStart);
    int sourceEnd = this.lowerBound(fromEnd);
    int destStart = this.lowerBound(fromEnd);
    if (destStart == -1) {
      destStart = this.offsets.size() - 1;
    }

    if (sourceStart != -1) {
      int i = destStart;

      for (int k = sourceStart; k < sourceEnd; ++k) {
        EndianByteBuffer block = new EndianByteBuffer();
        block.write(this.buffer.getBuffer(), this.recordSize * k, this.recordSize);
        this.writeBlock(i, this.getOffset(k), block.getBuffer(), false);
        ++i;
      }
    }

    if (sourceEnd != -1) {
      this.shiftOffsets(destStart, fromEnd - fromStart, false);
    }

  }

  /**
   * Removes, unlogged, each slot from the last one below offset+delta down to the first one at or
   * above offset; going downward keeps the unvisited indices stable. It then shifts from there by
   * -delta. e.g. offsets 0, 10, 20, 30 with (5, 20): upperBound(25) = 2, so slots 2 and 1 go, and
   * shiftOffsets(1, -20) applies where 30 now sits.
   */
  public void deleteRange(int offset, int delta)
  {
    int x = offset + delta;
    if (this.offsets.size() > 0) {
      int i;
      for (i = this.upperBound(x); i >= 0 && this.getOffset(i) >= offset; --i) {
        this.removeAt(i, false);
      }

      ++i;
      this.shiftOffsets(i, (x - offset) * -1, false);
    }

  }

  /**
   * The same removal and shift as deleteRange, over fromOffset to toOffset, but both steps are
   * logged for undo.
   */
  public void insertRange(int fromOffset, int toOffset)
  {
    if (this.offsets.size() > 0) {
      int i;
      for (i = this.upperBound(toOffset); i >= 0 && this.getOffset(i) >= fromOffset; --i) {
        this.removeAt(i, true);
      }

      ++i;
      this.shiftOffsets(i, (toOffset - fromOffset) * -1, true);
    }

  }
}
