package unnamed;

/**
 * A {@link SpanListBase} that splits and rebuilds its blocks around inserted
 * and deleted ranges.
 */
class ChangeLogBuffer extends SpanListBase {
  @Override
  protected void onRangeChanged(int start, int end, boolean runChanged) {
    // The range is invalidated before the base class handles the change, and only when runChanged
    // is set.
    if (runChanged) {
      invalidateRange(start, end);
    }
    super.onRangeChanged(start, end, runChanged);
  }

  @Override
  public void insertRange(int index, int length) {
    int blkPos = blockIndexAt(index);
    int blkLen = blockStart(blkPos);
    // Split the block at the insert position when the insert lies inside
    // the block and the range reaches the start of the next block.
    if ((length >= blockStart(blkPos + 1)) && (index > blkLen)) {
      int[] textIds = blockStarts.toArray();
      splitBlock(blkPos + 1, textIds[blkPos + 1], index);
      textIds[blkPos + 1] = index;
    }
    super.insertRange(index, length);
  }

  @Override
  public void deleteRange(int startPos, int endPos) {
    // Decide before calling the base method whether the blocks
    // around the deleted range have to be rebuilt.
    int blkPos = blockIndexAt(startPos);
    boolean changed = false;

    if (layerMode) {
      if (!isInLayer(blkPos, currentLayer)) {
        // At the start of a block whose predecessor is in the layer,
        // start the delete one position earlier instead.
        if ((startPos == blockStart(blkPos)) && (blkPos > 0) &&
            (isInLayer(blkPos - 1, currentLayer))) {
          // Shifting the start back one position joins the delete to the preceding block, and no
          // rebuild follows.
          --startPos;
        } else {
          changed = true;
        }
      }
    } else if (isTextBlock(blkPos)) {
      // At the start of a block whose predecessor is not a text block,
      // start the delete one position earlier instead.
      if ((startPos == blockStart(blkPos)) && (blkPos > 0) &&
          (!isTextBlock(blkPos - 1))) {
        --startPos;
      } else {
        changed = true;
      }
    }

    super.deleteRange(startPos, endPos);

    // Rebuild the blocks around the deleted range.
    if (changed) {
      readBlock(blkPos, tempBlock);
      addBlock(startPos + endPos, tempBlock, true, 0);
      // Add a block at the start position unless one already starts there.
      if (blockStart(blkPos) != startPos) {
        addBlock(startPos, null, true, 0);
        ++blkPos;
      }
      readBlock(blkPos, tempBlock);

      // Write the current layer values into the block's record.
      recordBuffer.truncate(recordSize * blkPos);
      recordBuffer.writeInt(currentLayer);
      recordBuffer.writeInt(currentValue);

      // Finally, replace the block with the rebuilt one.
      readBlock(blkPos, backupBlock);
      replaceBlock(blkPos, tempBlock, backupBlock, true);
    }
  }

  /**
   * Draws all items, in order, for the given source.
   *
   * @param source the input to draw
   */
  @Override
  void drawAllItems(FormatRecord source) {
    if (!frames.isEmpty()) {
      int cnt = frames.size();
      for (int i = 0; i < cnt; i++) {
        // Items are drawn first to last.
        drawItem(source, (StreamBlock) frames.elementAt(i));
      }
    }
  }

  @Override
  void drawItems(FormatRecord source) {
    if (!frames.isEmpty()) {
      // Items are processed last to first.
      for (int i = frames.size() - 1; i >= 0; i--) {
        processItem(source, (StreamBlock) frames.elementAt(i));
      }
    }
  }
}
