package unnamed;

public final class TextEditor3 implements EditorComponent {
    private int mViewWidth;
    private int mViewHeight;
    private EditorHost mHost;
    LineTable mLines = new LineTable();
    private TextRange2 mSelection = new TextRange2();
    private TextRange2 mOrderedSelection = new TextRange2();
    private int mLastPaintedLine = -1;
    /**
     * Only three boxes: start line, end line and union. The caret slots that computeBoxes checks
     * by length are never filled from this array.
     */
    private Rect3[] mBoxes = {new Rect3(), new Rect3(), new Rect3()};
    private boolean mFastScroll = false;
    TypedObjectFactory mFactory = null;
    private boolean mTabKeyAsIndent = true;
    private int mMouseMotion = 1;
    private Runnable[] mKeyActions = null;
    private ControlState mLayoutHint = new ControlState();
    private ControlState mLayoutHint2 = new ControlState();
    /**
     * Damage is kept as four parallel vectors sorted by start offset; see addDamage.
     */
    private IntVector mDamageStarts = new IntVector();
    private IntVector mDamageFrom = new IntVector();
    private IntVector mDamageTo = new IntVector();
    private IntVector mDamageKinds = new IntVector();
    private int mVerticalMargin = 5;
    private int mHorizontalMargin = 5;
    private boolean mDirty = false;
    private StyleRun mStyleRun = new StyleRun();
    private TextRange2 mTempRange = new TextRange2();
    private TextRange2 mTempRange2 = new TextRange2();
    private PositionList mTempPositions = new PositionList();
    private Rect3 mTempRect = new Rect3();
    private int mLinesChanged = 0;
    private boolean mPartialLayout = false;
    private int[] mScratch = new int[10];
    private LineInfo mLineInfo = new LineInfo();
    private TextRange2 mSnapRange = new TextRange2();
    private TextRange2 mSnapRange2 = new TextRange2();
    /**
     * -1 means no caret is selected. prepareRequest reads mCaret, so a caret must be selected
     * before it runs.
     */
    private int mActiveCaret = -1;
    private Caret mCaret = null;
    private Caret[] mCarets = new Caret[2];
    private int mScrollY = 0;
    TextDocument mDocument;
    private EditorOptions mOptions;
    private EditorView mView;
    EditorView mOverlayView;
    private TextLayout mLayouter;

    // Positions the selection handles above the caret's decorations
    private void placeHandles(Caret caret) {
        // For a caret 40 pixels high, x is 32. Both views get the same offset, 8 pixels up and
        // left of the computed point.
        int x = caret.bounds.height * 8 / 10;
        int y = mView.getHeight() - caret.bounds.height / 2 - caret.handle.height - caret.label.height - caret.handle.height - (mView.getBottomInset() + 4);
        mView.setHandleOffset(x - 8, y - 8);
        mOverlayView.setHandleOffset(x - 8, y - 8);
    }

    // Records a damaged range; starts stay sorted and ranges covered by the new one are dropped
    private void addDamage(TextRange2 range, int from, int to, int kind) {
        int[] starts = mDamageStarts.data();
        int size = mDamageStarts.size();
        // Insertion point comes back as -(index) - 1. The four damage vectors are parallel and
        // must be inserted into, set and removed at the same index.
        int index = ArrayUtil.binarySearch(starts, range.start, 0, size);
        if (index < 0) {
            index = -index - 1;
            mDamageStarts.insert(range.start, index);
            mDamageKinds.insert(kind, index);
            mDamageFrom.insert(from, index);
            mDamageTo.insert(to, index);
            size++;
            // Re-read the array, since the insert may have grown it.
            starts = mDamageStarts.data();
        } else {
            mDamageStarts.set(range.start, index);
            mDamageKinds.set(kind, index);
            mDamageFrom.set(from, index);
            mDamageTo.set(to, index);
        }
        // Drops every following entry that starts inside the new range, even one that reaches past
        // its end. For starts [2, 10, 20], adding 5..15 leaves [2, 5, 20].
        for (; index + 1 < size && starts[index + 1] < range.end; size--) {
            mDamageStarts.removeAt(index + 1);
            mDamageKinds.removeAt(index + 1);
            mDamageFrom.removeAt(index + 1);
            mDamageTo.removeAt(index + 1);
        }
    }

    private void alignPositions(TextLayout layout, int count, int mode, PositionList positions) {
        int index = 0;
        if (mView.isRightToLeft()) {
            if ((positions.flags & 2) != 0) {
                // mirror the positions and reverse their order
                int edge = layout.getStop(count);
                for (int k = 0; k <= positions.last; k++) {
                    positions.positions[k] = edge - positions.positions[k];
                }
                int back = positions.last;
                for (; index < back; index++, back--) {
                    int tmp = positions.positions[index];
                    positions.positions[index] = positions.positions[back];
                    positions.positions[back] = tmp;
                }
            }
        } else {
            int origin;
            int indent;
            // Mode 1 indents to the first tab stop. Mode 1 then fits overflow, higher modes always
            // fit, and mode 0 only shifts.
            if (mode == 1) {
                origin = layout.getStop(1);
                indent = origin;
            } else {
                origin = 0;
                indent = 0;
            }
            if ((positions.flags & 2) != 0) {
                int right = layout.getStop(count - 1);
                // Scratch grows to hold last + 1 entries and is never shrunk.
                if (mScratch.length <= positions.last) {
                    mScratch = new int[positions.last + 1];
                }
                mScratch[0] = positions.positions[0];
                for (int k = positions.last - 1; k >= 0; k--) {
                    // Builds the mirrored layout: scratch keeps the first position and then adds
                    // the gaps in reverse order. For positions [0, 10, 30] the gaps 10 and 20 come
                    // back as [0, 20, 30].
                    mScratch[positions.last - k] = mScratch[positions.last - k - 1] + positions.positions[k + 1] - positions.positions[k];
                }
                int first = positions.positions[0];
                // Shifts the mirrored run so its last position lands on the right stop. Continuing
                // the example with right 100 and origin 0, the shift is 70, giving [70, 90, 100].
                int shift = first <= 0 ? right - origin - positions.positions[positions.last] : right - origin - first - positions.positions[positions.last];
                for (; index <= positions.last; index++) {
                    positions.positions[index] = mScratch[index] + shift;
                }
            } else {
                int first = positions.positions[0];
                // Only a run starting at or left of zero is moved. For first -5 and indent 20 the
                // shift is 25.
                int shift = first <= 0 ? -first + indent : 0;
                for (; index <= positions.last; index++) {
                    positions.positions[index] += shift;
                }
            }
            if (mode == 1) {
                fitOverflow(layout, positions, count);
            } else if (mode > 1) {
                fitPositions(layout, positions, count);
            }
        }
    }

    // Squeezes positions that run past the edge by up to 15%, halving gaps first when allowed
    private void fitOverflow(TextLayout layout, PositionList positions, int count) {
        if ((positions.flags & 2) == 0) {
            int right = layout.getStop(count - 1);
            if (positions.positions[positions.last] > right) {
                // Overflow of less than 15% is fitted directly. For right = 200 that means a last
                // position under 230. Larger overflow is halved first, and only when fast scroll
                // is on. Otherwise the positions are left as they are.
                if (positions.positions[positions.last] < right * (1.0 + 0.15)) {
                    fitPositions(layout, positions, count);
                } else if (mFastScroll) {
                    // Chosen so the first halved position ends at max(first / 2, stop(1)), keeping
                    // it off the left margin.
                    int indent = Math.max(0, layout.getStop(1) - (positions.positions[0] >> 1));
                    int previous = 0;
                    int k = 0;
                    while (k <= positions.last) {
                        int current = positions.positions[k];
                        int[] values = positions.positions;
                        int base = k - 1 < 0 ? 0 : positions.positions[k - 1] - indent;
                        // The shift binds looser than the minus, so each gap is halved as (current
                        // - previous) >> 1. Here previous still holds the unmodified value, while
                        // base comes from the already rewritten entry before it. For [40, 100,
                        // 160] with stop(1) = 30, indent is 10 and the result is [30, 60, 90].
                        values[k] = (positions.positions[k] - previous >> 1) + base + indent;
                        k++;
                        previous = current;
                    }
                    // After halving, fitting only happens if the run now lies within the 15%
                    // margin. Otherwise the halved positions stay.
                    if (positions.positions[positions.last] < right * (1.0 + 0.15)) {
                        fitPositions(layout, positions, count);
                    }
                }
            }
        } else {
            int left = layout.getStop(1);
            int right = layout.getStop(count - 1);
            if (positions.positions[0] < left) {
                if (positions.positions[0] > -0.15 * right) {
                    fitPositions(layout, positions, count);
                } else if (mFastScroll) {
                    int indent = Math.max(0, layout.getStop(1) - (right - positions.positions[positions.last] >> 1));
                    int k = positions.last;
                    int previous = right;
                    while (k >= 0) {
                        int current = positions.positions[k];
                        // Mirror image of the halving above: it walks from the right edge
                        // leftwards, so each entry is placed against its already rewritten right
                        // neighbour.
                        positions.positions[k] = (k + 1 > positions.last ? right : positions.positions[k + 1] + indent) - (previous - positions.positions[k] >> 1) - indent;
                        k--;
                        previous = current;
                    }
                    if (positions.positions[0] > right * -0.15) {
                        fitPositions(layout, positions, count);
                    }
                }
            }
        }
    }

    private void layoutSegment(TextLayout layout, LayoutRequest request, TextRange2 range) {
        request.document.getLineTabs(request.offset, 1, mTempRange2, mTempPositions);
        request.document.findStyleRun(mTempRange2.end - 1, mStyleRun, (StyleFilter) null);
        // Only a tab range whose last character is unstyled is laid out. Any other range is
        // skipped by moving the request past it.
        if (mStyleRun.style == -1) {
            layoutParagraph(layout, request, mTempRect, null, 1, mTempRange2.end == range.end, mTempRange2.start == range.start);
        } else {
            request.offset = mTempRange2.end;
        }
    }

    private synchronized void repaintRanges(RangeSet ranges) {
        Rect3 box = (Rect3) mFactory.obtain(12);
        LinePosition position = (LinePosition) mFactory.obtain(11);
        TextRange2 range = (TextRange2) mFactory.obtain(0);
        TextRange2 ordered = (TextRange2) mFactory.obtain(0);
        LayoutRequest request = (LayoutRequest) mFactory.obtain(10);
        PointOffset offset = (PointOffset) mFactory.obtain(13);
        Rect3[] boxes = this.mBoxes;
        int savedCaret = this.mActiveCaret;
        int lastY = -1;
        int lastWidth = -1;
        int lastHeight = -1;
        box.set(0, 0, mViewWidth, 0);
        // Kind 1 keeps the last painted line. Every other kind forces it to be recomputed.
        if (ranges.kind != 1) {
            this.mLastPaintedLine = -1;
        }
        mDocument.getSelection(mSelection);
        mOrderedSelection.set(mSelection);
        mOrderedSelection.normalize();
        int index = 0;
        // Stops at once when no lines are laid out. Ranges whose block has no caret repaint
        // nothing and keep the previous y.
        while (mLines.count() > 0 && index < ranges.count) {
            ranges.getRange(index, range);
            ordered.set(range);
            ordered.normalize();
            int caretIndex = findCaret(mDocument.getBlockAt(ordered.start), range.start);
            int y;
            if (caretIndex >= 0) {
                selectCaret(caretIndex);
                locateLine(ordered.start, position);
                offset.x = 0;
                offset.y = position.y;
                prepareRequest(request, position.offset);
                computeLineBoxes(request, 0, range, ordered, offset, boxes);
                box.set(boxes[2]);
                y = boxes[2].y;
                // Converts from document to view coordinates and clips the box at the bottom of
                // the view.
                box.y -= mScrollY;
                box.x = 0;
                box.height = Math.min(box.height, mViewHeight - box.y);
                box.width = mViewWidth;
                // skip a box identical to the one just repainted
                if (box.width > 0 && box.height > 0 && (y != lastY || box.width != lastWidth || box.height != lastHeight)) {
                    lastWidth = box.width;
                    lastHeight = box.height;
                    repaintBox(box, y);
                } else {
                    y = lastY;
                }
            } else {
                y = lastY;
            }
            index++;
            lastY = y;
        }
        // selectCaret changes mCaret, which prepareRequest reads, so the caller's caret is
        // restored. Every object obtained above must be recycled.
        selectCaret(savedCaret);
        mFactory.recycle(request);
        mFactory.recycle(offset);
        mFactory.recycle(box);
        mFactory.recycle(range);
        mFactory.recycle(ordered);
        mFactory.recycle(position);
    }

    private synchronized void applyEdits(EditBatch batch) {
        LinePosition position = (LinePosition) mFactory.obtain(11);
        TextRange2 range = (TextRange2) mFactory.obtain(0);
        StyleRun run = (StyleRun) mFactory.obtain(3);
        int savedCaret = this.mActiveCaret;
        int shift = 0;
        this.mLastPaintedLine = -1;
        mDocument.getSelection(mSelection);
        mOrderedSelection.set(mSelection);
        mOrderedSelection.normalize();
        int editCount = batch.getEditCount();
        // Clearing lineTop marks every caret as unplaced. Carets not located while the edits are
        // applied get their line top recomputed after the loop.
        for (int k = 0; k < mCarets.length; k++) {
            if (mCarets[k] != null) {
                mCarets[k].lineTop = -1;
            }
        }
        int kind;
        boolean fullRefresh;
        int editIndex;
        // An edit of kind -2 forces a full relayout. Setting kind to 5 makes the per-kind loop
        // below run zero times. The refresh at the end is then skipped and only the saved caret is
        // restored.
        if (batch.findEdit(-2, 0, false) != null) {
            Edit edit = batch.findEdit(-2, 0, false);
            mLines.invalidateFrom(mLines.findLine(edit.start, null));
            shiftDamage(edit.start - 1, edit.delta);
            this.mLayouter.reset();
            for (int k = 0; k < mCarets.length; k++) {
                if (mCarets[k] != null) {
                    if (mCarets[k].start >= edit.end) {
                        mCarets[k].start += edit.delta;
                    }
                    if (mCarets[k].end >= edit.end) {
                        mCarets[k].end += edit.delta;
                    }
                }
            }
            kind = 5;
            fullRefresh = true;
            editIndex = 0;
        } else {
            kind = 0;
            fullRefresh = false;
            editIndex = 0;
        }
        // kinds 0..3 hold one edit each, kind 4 holds the list of edits
        while (kind <= 4) {
            Edit edit;
            if (kind != 4) {
                edit = batch.findEdit(kind, 0, false);
            } else if (editIndex < editCount) {
                edit = batch.getEdit(editIndex);
            } else {
                edit = null;
            }
            if (edit != null) {
                // Edits are applied in order, and each one's offsets are moved by the summed delta
                // of the edits before it. After a first edit with delta +3, a second edit starting
                // at 10 is handled at 13.
                edit.end += shift;
                edit.start += shift;
                edit.shiftStart += shift;
                edit.limit += shift;
                shift += edit.delta;
                int caretIndex = findCaret(kind, edit.start);
                updateScrollRange();
                updateCarets();
                if (caretIndex >= 0 && mDocument.hasBlock(kind)) {
                    selectCaret(caretIndex);
                    mDocument.locate(mCaret.start, 0, 0, position);
                    mCaret.lineTop = position.y;
                }
                if ((edit.flags & 0x40) != 0) {
                    edit.shiftStart--;
                }
                if (edit.kind == 4 && (edit.flags & 0x20) != 0) {
                    mLines.shift(edit.start, edit.delta);
                    shiftDamage(edit.shiftStart, edit.delta);
                    mDocument.setLineState(edit.affectedStart, 0);
                    mLines.markDirty(edit.affectedStart, edit.affectedStart + 1, 0);
                    run.start = edit.affectedStart;
                    run.end = run.start + 1;
                    addDamage(run, 0, 0, 0);
                } else {
                    if ((edit.flags & 0x10) != 0) {
                        applyBlockEdit(edit, caretIndex);
                    } else {
                        applyTextEdit(edit, caretIndex);
                    }
                    if (edit.kind == 4) {
                        mDocument.getRunAt(edit.affectedStart, run);
                        mDocument.findStyleRun(run.end, run, (StyleFilter) null);
                        if (run.style < 0) {
                            mDocument.setLineState(run.start, 0);
                            addDamage(run, 0, 0, 0);
                            mLines.markDirty(run.start, run.end, 0);
                        }
                    }
                }
                for (int k = 0; k < mCarets.length; k++) {
                    // Carets strictly after the edit move by its delta. A caret at exactly the
                    // edit start moves only if its kind ranks above the edit's kind.
                    if (mCarets[k] != null && (edit.start < mCarets[k].start || edit.start == mCarets[k].start && mCarets[k].kind > edit.kind)) {
                        mCarets[k].start += edit.delta;
                        mCarets[k].end += edit.delta;
                    }
                }
                if (edit.kind > 0 && mDocument.getBlockAt(edit.affectedEnd) == -2) {
                    range.start = edit.affectedEnd;
                    range.end = range.start + 1;
                    addDamage(range, 0, 0, 0);
                    mDocument.setLineState(edit.affectedEnd, 0);
                    mLines.markDirty(edit.affectedEnd, edit.affectedEnd + 1, 0);
                }
            }
            // Kinds 0 to 3 are visited once. Kind 4 stays in the loop until every edit in the
            // batch is consumed, and then kind becomes 5 and the loop ends.
            if (kind == 4 && editIndex + 1 < editCount) {
                editIndex++;
                continue;
            }
            kind++;
        }
        for (int k = 0; k < mCarets.length; k++) {
            if (mCarets[k] != null && mCarets[k].lineTop < 0 && mDocument.hasBlock(mCarets[k].kind)) {
                mDocument.locate(mCarets[k].start, 0, 0, position);
                mCarets[k].lineTop = position.y;
            }
        }
        mFactory.recycle(run);
        mFactory.recycle(range);
        mFactory.recycle(position);
        // Reasons 2, 5 and 6 refresh with mode 1 and all others with mode 2. Batch flag 1
        // suppresses the refresh.
        if (!fullRefresh && (batch.flags & 1) == 0) {
            int mode;
            switch (batch.reason) {
                case 2:
                case 5:
                case 6:
                    mode = 1;
                    break;
                default:
                    mode = 2;
                    break;
            }
            refresh(mode);
        } else {
            selectCaret(savedCaret);
        }
    }

    private void repaintBox(Rect3 box, int y) {
        lockCanvas();
        drawBox(box, y);
        unlockCanvas();
        postRepaint();
    }

    /**
     * Unlike repaintBox, no repaint is posted after the copy.
     */
    private void scrollBox(Rect3 box, int dx, int dy) {
        lockCanvas();
        mView.copyArea(box.x, box.y, box.width, box.height, dx, dy);
        unlockCanvas();
    }

    private void applyBlockEdit(Edit edit, int caretIndex) {
        TextRange2 line = (TextRange2) mFactory.obtain(0);
        TextRange2 block = (TextRange2) mFactory.obtain(0);
        TextRange2 previous = (TextRange2) mFactory.obtain(0);
        mDocument.getBlockRange(edit.kind, block);
        mLines.shift(edit.shiftStart, edit.delta);
        shiftDamage(edit.shiftStart, edit.delta);
        invalidateLayout();
        mDocument.getParagraph(edit.affectedStart, line);
        int firstLine = line.start;
        // When the line before the edit is of class 1 and ends exactly at the edit, it is reset
        // and the relayout starts one offset earlier.
        if (edit.affectedStart > block.start && classifyLine(edit.affectedStart - 1, 0, null, previous) == 1 && previous.end == edit.affectedStart) {
            mDocument.setLineState(edit.affectedStart - 1, -1);
            firstLine--;
        }
        // An insertion-only edit leaves the end side untouched. Otherwise the paragraph after the
        // edit is reset if it is of class 0, and the block end falls back to the paragraph before
        // it.
        if (edit.affectedStart != edit.affectedEnd) {
            if (edit.affectedEnd < block.end) {
                if (classifyLine(edit.affectedEnd, 0, null, line) == 0) {
                    mDocument.getParagraph(edit.affectedEnd, line);
                    mDocument.setLineState(line.end - 1, -1);
                }
            } else {
                mDocument.getParagraph(edit.affectedEnd - 1, line);
            }
        }
        invalidateLines(firstLine, line.end);
        // Each recorded position is measured as its own zero-delta edit, one character long. For
        // kind 2 it runs to the end of its paragraph less one. Afterwards the whole view is marked
        // for repaint.
        if (edit.positions != null && edit.positions.size() > 0) {
            Edit lineEdit = new Edit();
            int count = edit.positions.size();
            for (int k = 0; k < count; k++) {
                mLayouter.reset();
                lineEdit.delta = 0;
                lineEdit.start = edit.positions.get(k);
                lineEdit.end = lineEdit.start + 1;
                if (edit.kind == 2) {
                    mDocument.getParagraph(lineEdit.start, line);
                    lineEdit.end = line.end - 1;
                }
                lineEdit.affectedStart = lineEdit.start;
                lineEdit.affectedEnd = lineEdit.end;
                measureEdit(lineEdit, mBoxes[0]);
            }
            mBoxes[0].set(0, mScrollY, mViewWidth, mViewHeight);
            mLinesChanged = 0;
        }
        if (caretIndex >= 0 && mDocument.hasBlock(edit.kind)) {
            mCaret.end += edit.delta;
            mCaret.caretY = mCaret.kind != 4 ? mDocument.getBlockY(mCaret.kind) : getOffsetY(mCaret.start);
            // A caret whose range collapsed to empty is removed and the previous one selected.
            if (mCaret.end <= mCaret.start) {
                removeCaret(caretIndex);
                selectCaret(caretIndex - 1);
            } else {
                if (mCaret.caretY > mViewHeight && mCaret.caretY < mScrollY + mViewHeight) {
                    mScrollY = mCaret.caretY - mViewHeight;
                } else if (mCaret.caretY <= mViewHeight && mScrollY > 0) {
                    mScrollY = 0;
                }
                if (caretIndex >= 0) {
                    scrollToCaret(caretIndex);
                }
            }
        }
        mFactory.recycle(previous);
        mFactory.recycle(line);
        mFactory.recycle(block);
    }

    // Lays out the paragraphs touched by an edit and stores the area to repaint in the box
    private void measureEdit(Edit edit, Rect3 box) {
        LinePosition position = (LinePosition) mFactory.obtain(11);
        TextRange2 range = (TextRange2) mFactory.obtain(0);
        TextRange2 block = (TextRange2) mFactory.obtain(0);
        StyleRun run = (StyleRun) mFactory.obtain(3);
        int layoutEnd = -1;
        shiftDamage(edit.start, edit.delta);
        mDocument.getBlockRange(mDocument.getBlockAt(edit.affectedStart), block);
        int lineKind = classifyLine(edit.affectedStart, 0, null, range);
        mLinesChanged = mLines.adjust(edit.start, edit.delta);
        // Layout runs through the paragraph after the edit only when it ends in an unstyled run
        // inside the same block. Otherwise it stops at the paragraph holding the last edited
        // offset.
        if (edit.affectedEnd < block.end) {
            mDocument.getParagraph(edit.affectedEnd, mTempRange);
            mDocument.findStyleRun(mTempRange.end - 1, run, (StyleFilter) null);
            if (run.style < 0) {
                layoutEnd = mTempRange.end;
            }
        }
        if (layoutEnd == -1) {
            // The max keeps an empty edit, where affectedEnd equals affectedStart, from looking
            // one offset before its start.
            mDocument.getParagraph(Math.max(edit.affectedStart, edit.affectedEnd - 1), mTempRange);
            layoutEnd = mTempRange.end;
        }
        box.set(0, 0, mViewWidth, 0);
        mDocument.getParagraph(edit.affectedStart, mTempRange);
        // The paragraph top is found relative to the line before it, and the two offsets and
        // heights are summed.
        if (mTempRange.start > 0) {
            locateLine(mTempRange.start - 1, position);
            int y = position.y;
            int offset = position.offset;
            mDocument.locate(mTempRange.start, position.offset, 0, position);
            position.y = y + position.y;
            position.offset += offset;
        } else {
            mDocument.locate(mTempRange.start, 0, 0, position);
        }
        if (lineKind == 0) {
            mTempRange.start = edit.affectedStart;
            mPartialLayout = false;
            while (mTempRange.start < layoutEnd) {
                mDocument.getParagraph(mTempRange.start, mTempRange);
                layoutRange(mTempRange, edit.affectedStart, edit.affectedEnd, mViewWidth, 0, box);
                mTempRange.start = mTempRange.end;
            }
        } else {
            mDocument.getParagraph(edit.affectedStart, mTempRange);
            mTempRange.end = layoutEnd;
            mDocument.getLineTabs(edit.affectedStart, 1, mTempRange2, mTempPositions);
            layoutTabbedRange(mTempRange2, mTempPositions, 1, mTempRange2.end == range.end, mViewWidth, mTempRange, edit.affectedStart, edit.affectedEnd, box);
            // A change in line count moves everything below, so the box is stretched to the bottom
            // of the view.
            if (mLinesChanged != 0) {
                mLinesChanged = 0;
                box.height = mViewHeight - (box.y - mScrollY);
            }
        }
        // Moves the box from paragraph-relative to document coordinates.
        box.y += position.y;
        mFactory.recycle(range);
        mFactory.recycle(block);
        mFactory.recycle(run);
        mFactory.recycle(position);
    }

    private void prepareRequest(LayoutRequest request, int offset) {
        request.document = mDocument;
        request.offset = offset;
        request.width = mViewWidth;
        request.caretStyle = mCaret.style;
        request.plainTabs = !mTabKeyAsIndent;
    }

    // Fills boxes[0] with the start line, boxes[1] with the end line and boxes[2] with the union;
    // boxes[3] and boxes[4] get the edge carets and boxes[5] the caret of a collapsed range
    private void computeBoxes(LayoutRequest request, int mode, TextRange2 limit, TextRange2 anchor, TextRange2 range, PointOffset origin, Rect3[] boxes) {
        LineInfo line = this.mLineInfo;
        boolean collapsed;
        if (range.start == range.end) {
            collapsed = true;
        } else {
            collapsed = false;
        }
        boolean anchoredAtStart;
        if (anchor.start == range.start) {
            anchoredAtStart = true;
        } else {
            anchoredAtStart = false;
        }
        int lineLeft = 0;
        int lineRight = 0;
        int rangeLeft = 0;
        int rangeRight = 0;
        boolean done = false;
        int lineIndex = mLines.findLine(limit.start, line);
        // Lines are clipped to the limit so nothing past limit.end is measured. The loop condition
        // stops at the first line that would end beyond it.
        if (line.start < limit.end && line.end > limit.end) {
            line.end = limit.end;
        }
        // A collapsed range also visits the line that starts exactly at its offset, so a caret at
        // a line start still gets a box.
        while (line.end <= limit.end && (!collapsed && line.start < range.end || collapsed && line.start <= range.end)) {
            request.offset = line.start;
            if (range.start >= line.start && range.start <= line.end || range.end >= line.start && range.end <= line.end) {
                if (collapsed) {
                    TextRange2 snapped = this.mSnapRange;
                    snapped.set(anchor);
                    request.mode = mode;
                    // For a caret, the anchor is snapped by the layouter. If it moved, the range
                    // is replaced by a normalized copy held in a member scratch range, so this
                    // method is not reentrant.
                    mLayouter.snapRange(request, snapped);
                    if (snapped.start != anchor.start) {
                        range = mSnapRange2;
                        range.set(snapped);
                        range.normalize();
                        anchor = snapped;
                    }
                }
                int x = origin.x;
                lineLeft = mLayouter.lineLeft(request) + x;
                lineRight = origin.x + mLayouter.lineRight(request);
            }
            if (range.start == range.end && range.start >= line.start && range.start < line.end) {
                int x = origin.x;
                rangeLeft = mLayouter.rangeLeft(request, range) + x;
                rangeRight = origin.x + mLayouter.rangeRight(request, range);
            } else {
                if (range.start >= line.start && range.start < line.end) {
                    rangeLeft = origin.x + mLayouter.rangeLeft(request, range);
                }
                if (range.end - 1 >= line.start && range.end - 1 < line.end) {
                    rangeRight = origin.x + mLayouter.rangeRight(request, range);
                }
            }
            // When the whole range sits on one line, all three boxes are that line's box and the
            // walk stops.
            if (range.start >= line.start && range.start < line.end && range.end >= line.start && range.end <= line.end) {
                // range lies within a single line
                boxes[0].x = rangeLeft;
                boxes[0].y = origin.y;
                boxes[0].width = rangeRight - boxes[0].x;
                boxes[0].height = line.height;
                boxes[1].set(boxes[0]);
                boxes[2].set(boxes[0]);
                if (boxes.length >= 6 && boxes[5] != null && range.start == range.end) {
                    mLayouter.caretBounds(request, range, boxes[5]);
                    boxes[5].x += origin.x;
                    boxes[5].y += origin.y;
                }
                done = true;
            } else if (range.start >= line.start && range.start < line.end) {
                boxes[0].x = rangeLeft;
                boxes[0].y = origin.y;
                boxes[0].width = lineRight - boxes[0].x;
                boxes[0].height = line.height;
                // A negative x or y in the union box is taken as not yet set.
                if (boxes[2].x < 0) {
                    boxes[2].x = boxes[0].x;
                }
                if (boxes[2].y < 0) {
                    boxes[2].y = boxes[0].y;
                }
                // The start line goes into boxes[1] only when the anchor is not at the range
                // start. Otherwise boxes[1] is taken from the end line below.
                if (!anchoredAtStart) {
                    boxes[1].set(boxes[0]);
                }
                if (boxes[2].right() < boxes[0].right()) {
                    boxes[2].width = boxes[2].right() - boxes[2].x;
                }
                boxes[2].height += line.height;
            } else if (range.end - 1 >= line.start && range.end - 1 < line.end) {
                if (anchoredAtStart) {
                    boxes[1].x = lineLeft;
                    boxes[1].y = origin.y;
                    boxes[1].width = rangeRight - boxes[1].x;
                    boxes[1].height = line.height;
                }
                boxes[2].x = Math.min(lineLeft, boxes[2].x);
                if (boxes[2].right() < rangeRight) {
                    boxes[2].width = rangeRight - boxes[2].x;
                }
                boxes[2].height += line.height;
            } else if (range.start < line.start && range.end >= line.end) {
                boxes[2].x = Math.min(boxes[2].x, origin.x);
                boxes[2].width = Math.max(boxes[2].width, lineRight - boxes[2].x);
                boxes[2].height += line.height;
            }
            // Caret edge boxes are filled only when the array holds them. The three-box mBoxes
            // array skips this part.
            if (boxes.length >= 5 && boxes[3] != null && boxes[4] != null) {
                // The last covered offset is end - 1 for a non-empty range and end itself for a
                // caret.
                int lastChar = range.end - (range.start == range.end ? 0 : 1);
                if (range.start >= line.start && range.start < line.end) {
                    boxes[3].x = mLayouter.xForOffset(request, range.start, true, false) + origin.x;
                    boxes[3].width = 0;
                    boxes[3].y = origin.y;
                    boxes[3].height = line.height;
                }
                if (lastChar >= line.start && lastChar < line.end) {
                    if (range.start != range.end) {
                        boxes[4].x = mLayouter.xForOffset(request, range.end - 1, true, true) + origin.x;
                    } else {
                        boxes[4].x = mLayouter.xForOffset(request, range.end, true, true) + origin.x;
                    }
                    boxes[4].width = 0;
                    boxes[4].y = origin.y;
                    boxes[4].height = line.height;
                }
            }
            if (done) {
                break;
            }
            origin.y += line.height;
            lineIndex++;
            if (lineIndex >= mLines.count()) {
                break;
            }
            mLines.getLine(lineIndex, line);
            if (line.start < limit.end && line.end > limit.end) {
                line.end = limit.end;
            }
        }
        // Widens the union so it spans both the start line box and the end line box.
        boxes[2].width = Math.max(boxes[2].width, Math.max(boxes[0].right(), boxes[1].right()) - Math.min(boxes[2].x, Math.min(boxes[0].x, boxes[1].x)));
        // The request is left pointing at the limit end when the method returns.
        request.offset = limit.end;
    }
}
