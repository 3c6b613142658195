package unnamed;

/**
 * A {@link SpanListBase} that splits and rebuilds its blocks around inserted
 * and deleted ranges.
 */
class ChangeLogBuffer extends SpanListBase {
  @Override
  protected void addOffsetFrom(int start, int end, boolean runChanged) {
    // The range is invalidated before the base class handles the change, and only when runChanged
    // is set.
    if (runChanged) {
      mergeLast(start, end);
    }
    super.addOffsetFrom(start, end, runChanged);
  }

  @Override
  public void onRowsInserted(int index, int length) {
    int blkPos = findSectionIndex(index);
    int blkLen = getPositionAt(blkPos);
    // Split the block at the insert position when the insert lies inside
    // the block and the range reaches the start of the next block.
    if ((index + length >= getPositionAt(blkPos + 1)) && (index > blkLen)) {
      int[] textIds = positions.getData();
      addMoveRecord(blkPos + 1, textIds[blkPos + 1], index);
      textIds[blkPos + 1] = index;
    }
    super.onRowsInserted(index, length);
  }

  @Override
  public void onRowsMoved(int startPos, int endPos) {
    // Decide before calling the base method whether the blocks
    // around the deleted range have to be rebuilt.
    int blkPos = findSectionIndex(startPos);
    boolean changed = false;

    if (dirty) {
      if (!isValueAt(blkPos, lastIndex)) {
        // At the start of a block whose predecessor is in the layer,
        // start the delete one position earlier instead.
        if ((startPos == getPositionAt(blkPos)) && (blkPos > 0) &&
            (isValueAt(blkPos - 1, lastIndex))) {
          // Shifting the start back one position joins the delete to the preceding block, and no
          // rebuild follows.
          --startPos;
        } else {
          changed = true;
        }
      }
    } else if (isMatchAt(blkPos)) {
      // At the start of a block whose predecessor is not a text block,
      // start the delete one position earlier instead.
      if ((startPos == getPositionAt(blkPos)) && (blkPos > 0) &&
          (!isMatchAt(blkPos - 1))) {
        --startPos;
      } else {
        changed = true;
      }
    }

    super.onRowsMoved(startPos, endPos);

    // Rebuild the blocks around the deleted range.
    if (changed) {
      writeDataAtIndex(blkPos, oldBuffer);
      insertRecord(startPos + endPos, oldBuffer, true, 0);
      // Add a block at the start position unless one already starts there.
      if (getPositionAt(blkPos) != startPos) {
        insertRecord(startPos, null, true, 0);
        ++blkPos;
      }
      writeDataAtIndex(blkPos, oldBuffer);

      // Write the current layer values into the block's record.
      output.truncate(elementSize * blkPos);
      output.writeInt(lastIndex);
      output.writeInt(length);

      // Finally, replace the block with the rebuilt one.
      writeDataAtIndex(blkPos, newBuffer);
      addReplaceRecord(blkPos, oldBuffer, newBuffer, true);
    }
  }

  /**
   * Draws all items, in order, for the given source.
   *
   * @param source the input to draw
   */
  @Override
  void redo(FormatRecord source) {
    if (!pending.isEmpty()) {
      int cnt = pending.size();
      for (int i = 0; i < cnt; i++) {
        // Items are drawn first to last.
        replayRecord(source, (StreamBlock) pending.elementAt(i));
      }
    }
  }

  @Override
  void undo(FormatRecord source) {
    if (!pending.isEmpty()) {
      // Items are processed last to first.
      for (int i = pending.size() - 1; i >= 0; i--) {
        applyRecord(source, (StreamBlock) pending.elementAt(i));
      }
    }
  }
}
