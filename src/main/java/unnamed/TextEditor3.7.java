package unnamed;

/**
 * Editor view that keeps a cache of laid-out lines and moves the cursor across it. Temporary
 * ranges and helpers come from pool by kind number and must go back with release on every path.
 */
public final class TextEditor3 implements Renderable {
		private boolean hasTarget;
		private int viewWidth;
		private int height;
		private TextFormat format;
		LineCache cache = new LineCache();
		private TextRange2 cursor = new TextRange2();
		private TextRange2 markRange = new TextRange2();
		/**
		 * -1 outside wrapLines; a value above 0 makes the move methods narrow the search range to
		 * the enclosing block at that depth.
		 */
		private int depth = -1;
		private DrawArea[] areas = {new DrawArea(), new DrawArea(), new DrawArea()};
		/**
		 * Set by wrapLines when it places the cursor inside a block. The next extendRange or
		 * moveCaretUp call then normalizes the cursor orientation even when extending, and clears
		 * it.
		 */
		private boolean dirty = false;
		private int blinkInterval = 1000;
		private boolean readOnly = false;
		ObjectPool pool = null;
		private boolean caretVisible = true;
		private boolean overwrite = false;
		private int zoom = 1;
		private StyleTable styles = new StyleTable();
		// document position at which each cached line starts
		private IntVector lineStarts = new IntVector();
		/**
		 * lineStarts, lineWidths, lineHeights and extents are parallel: the same index refers to
		 * the same cached line, so entries are removed from all four together.
		 */
		private IntVector lineWidths = new IntVector();
		private IntVector lineHeights = new IntVector();
		private IntVector extents = new IntVector();
		/**
		 * Lookup cache for findLineAt: the y-top (cacheOffset), start position (cacheLine) and
		 * index (cacheIndex) of the last line found. shiftOffsets resets all three to 0.
		 */
		private int cacheOffset = 0;
		private int cacheLine = 0;
		private int cacheIndex = 0;
		private int margin = 5;
		private boolean changed = false;
		private DrawArea caretRect = new DrawArea();
		private Anchor caretPos = new Anchor();
		private DragState dragState = new DragState();
		private DrawArea anchorRect = new DrawArea();
		private int currentPanel = -1;
		private Pane activeLine = null;
		private Pane[] layouts = new Pane[2];
		private int scrollOffset = 0;
		private int scrollX = 0;
		private int minCross = 0;
		private int colCount = 0;

		Engine2 document;

		private RangeListener highlighter;

		private ListenerRegistry dispatcher;

		private Canvas3 canvas;

		Canvas3 buffer;

		private TextLayout layouter;

		/**
		 * Places the cursor at a view point. The point is shifted by both scroll offsets, then
		 * lines are walked until a position is found or activeLine.rangeEnd is reached. If nothing
		 * is found the cursor is unchanged, but the highlighter is still notified.
		 */
		private synchronized void wrapLines(int relX, int relY) {
			int scrolledY = relY + scrollOffset;
			int scrolledX = relX + scrollX;
			LineLocation lineData = (LineLocation) pool.acquire(11);
			CopyableTriple wrapInfo = (CopyableTriple) pool.acquire(9);
			boolean found = false;
			boolean hScrollReset = false;
			TextRange2 lineRng = (TextRange2) pool.acquire(0);
			Anchor drawPos = (Anchor) pool.acquire(10);
			int origLine = activeLine.rangeEnd;
			locateLine(scrolledY, lineData);
			int wrapIdx = lineData.second;
			int pendingLineIdx = lineData.first;
			// depth is 0 only while this walk runs and is restored to -1 before returning.
			depth = 0;
			int lineInBlock = 0;
			while (!found && pendingLineIdx < origLine) {
				int queryVal = queryRange(pendingLineIdx, 0, null, lineRng);
				if (queryVal == 0) {
					int u = cache.find(pendingLineIdx, wrapInfo);
					// Adds up wrapped-row heights until reaching the row that contains scrolledY,
					// without leaving the cache or the current line range.
					while ((wrapInfo.col + wrapIdx <= scrolledY) && ((u + 1) < cache.size()) && (wrapInfo.row < lineRng.end)) {
						wrapIdx += wrapInfo.col;
						u++;
						cache.get(u, wrapInfo);
					}
					initCursor(drawPos, wrapInfo.sheet);
					drawPos.end = wrapInfo.row;
					drawPos.line = lineInBlock;
					int g = layouter.hitTest(drawPos, false, scrolledX);
					int futureCursor = adjustPosition(g, 0, true);
					if (futureCursor <= lineRng.end) {
						cursor.end = cursor.start = futureCursor;
						found = true;
					} else {
						futureCursor = adjustPosition(g, 0, true);
						if (futureCursor < lineRng.start) {
							// The hit lies before this line, so the walk continues at the next
							// line range.
							pendingLineIdx = lineRng.end;
							found = false;
						} else {
							cursor.end = cursor.start = futureCursor;
							found = true;
						}
					}
					// Latches once a position is found on the cached-line path. The horizontal
					// scroll is reset only in that case, and only if it is nonzero.
					hScrollReset = ((found) ? true : hScrollReset);
				} else {
					// These three are acquired anew on each pass and released at its end, not
					// after the loop.
					ParagraphState counter = (ParagraphState) pool.acquire(3);
					TextRange2 replaceRng = (TextRange2) pool.acquire(0);
					LineSet asiSet = (LineSet) pool.acquire(8);
					lineInBlock++;
					document.readBlock(pendingLineIdx, 1, replaceRng, asiSet);
					document.getStyle(replaceRng.end - 1, counter, null);
					// Advances block by block until a paragraph end whose accumulated count
					// reaches scrolledY, never past the line range end. Negative counts add
					// nothing.
					while (!document.isParagraphEnd(replaceRng.end - 1, null) || (wrapIdx + counter.count2 < scrolledY)) {
						if (replaceRng.end >= lineRng.end) {
							break;
						}
						wrapIdx += (counter.count2 > 0) ? counter.count2 : 0;
						document.readBlock(replaceRng.end, 1, replaceRng, asiSet);
						document.getStyle(replaceRng.end - 1, counter, null);
					}
					if (document.isParagraphEnd(replaceRng.end - 1, null) && (wrapIdx + counter.count2 >= scrolledY)) {
						found = true;
						dirty = true;
						int d = asiSet.count - 1;
						// If selectCut fails, the cursor goes to a break index searched from the
						// last entry of asiSet.
						if (!selectCut(replaceRng.start, scrolledX, 1, cursor)) {
							d = findBreakIndex(asiSet, d, true, true);
							document.placeInBlock(replaceRng.start, 1, d, cursor);
						}
					} else {
						pendingLineIdx = lineRng.end;
					}
					pool.release(replaceRng);
					pool.release(asiSet);
					pool.release(counter);
				}
			}
			depth = -1;
			pool.release(drawPos);
			pool.release(lineRng);
			pool.release(wrapInfo);
			pool.release(lineData);
			highlighter.rangeChanged(cursor.start, cursor.end, 1);
			if (hScrollReset && scrollX > 0) {
				scrollX = 0;
				clearAllSlots();
			}
		}

		/**
		 * Normalizes the cursor so start <= end when not extending (flag bit 1 clear) or after
		 * wrapLines. changed records whether a swap happened.
		 */
		private boolean extendRange(int flags) {
			TextRange2 sourceRange = (TextRange2) pool.acquire(0);
			TextRange2 commentRange = (TextRange2) pool.acquire(0);
			TextRange2 focusRange2 = cursor;
			sourceRange.start = activeLine.rangeStart;
			sourceRange.end = activeLine.rangeEnd;
			changed = false;
			if ((dirty && focusRange2.start > focusRange2.end) || (((flags & 1) == 0) && focusRange2.start > focusRange2.end)) {
				changed = true;
				focusRange2.swap();
			}
			if (depth > 0) {
				int blockEnd = endIndexOf(focusRange2);
				document.getBlockBounds(blockEnd, depth, sourceRange);
			}
			int filterState = queryRange(endIndexOf(focusRange2), depth, sourceRange, commentRange);
			dirty = false;
			boolean moved;
			if (filterState == 0) {
				if ((flags & 8) == 0) {
					KeyContext ks = (KeyContext) pool.acquire(2);
					TextRange2 filterRange = (TextRange2) pool.acquire(0);
					int baseBlock = document.getBlockType(cursor.start);
					document.getBlockRange(baseBlock, filterRange);
					// Style is read at the last selected character. For 4..9 that is 8; a
					// collapsed caret at 9 uses 9; an end of 0 is clamped to 0.
					int trailing = (cursor.start == cursor.end) ? cursor.end : Math.max(cursor.end - 1, 0);
					document.getStyle(trailing, null, ks);
					// Style bit 0x200 picks between updateSelection and adjustRightBound.
					// moveCaretUp uses the opposite pairing.
					boolean rightExtended = (ks.flags & 0x200) != 0;
					if (rightExtended) {
						TextRange2 rngFlt = (depth > 0) ? sourceRange : null;
						moved = updateSelection(flags, rngFlt, commentRange);
					} else {
						moved = adjustRightBound(flags, (depth > 0) ? sourceRange : null, commentRange);
					}
					pool.release(ks);
					pool.release(filterRange);
				} else {
					TextRange2 rngFlt1 = (depth > 0) ? sourceRange : null;
					moved = adjustRightBound(flags, rngFlt1, commentRange);
				}
			} else {
				TextRange2 rngFlt = (depth > 0) ? sourceRange : null;
				moved = checkBounds(flags, rngFlt, commentRange);
			}
			if (moved) {
				resetCaretX();
				revealCaret();
			}
			pool.release(commentRange);
			pool.release(sourceRange);
			return moved;
		}

		/**
		 * First layouts slot of the given type. Type 4 must also contain docIndex in [rangeStart,
		 * rangeEnd).
		 */
		private int findSpanIndex(int type, int docIndex) {
			int i = 0;
			while (i < layouts.length) {
				if (layouts[i] != null &&
					layouts[i].type == type &&
					((
						type == 4 && docIndex >= layouts[i].rangeStart && docIndex < layouts[i].rangeEnd
					) || type != 4)) {return i;}
				i++;
			}
			return -1; // not found
		}

		/**
		 * Mirror of extendRange: it normalizes to start >= end and swaps which helper handles bit
		 * 0x200.
		 */
		private boolean moveCaretUp(int flags) {
			TextRange2 sourceRange = (TextRange2) pool.acquire(0);
			TextRange2 commentRange = (TextRange2) pool.acquire(0);
			TextRange2 focusRange = cursor;
			sourceRange.start = activeLine.rangeStart;
			sourceRange.end = activeLine.rangeEnd;
			changed = false;
			if ((dirty && focusRange.start < focusRange.end) || (((flags & 1) == 0) && focusRange.start < focusRange.end)) {
				changed = true;
				focusRange.swap();
			}
			if (depth > 0) {
				int blockStart = endIndexOf(focusRange);
				document.getBlockBounds(blockStart, depth, sourceRange);
			}
			int rangeState = queryRange(endIndexOf(focusRange), depth, sourceRange, commentRange);
			dirty = false;
			boolean moved;
			if (rangeState == 0) {
				if ((flags & 8) == 0) {
					KeyContext ks = (KeyContext) pool.acquire(2);
					TextRange2 filterRange = (TextRange2) pool.acquire(0);
					int baseBlock = document.getBlockType(cursor.start);
					document.getBlockRange(baseBlock, filterRange);
					int filterPos = (cursor.start == cursor.end) ? cursor.end : Math.max(cursor.end - 1, 0);
					document.getStyle(filterPos, null, ks);
					boolean dragLeftExtended = (ks.flags & 0x200) != 0;
					if (dragLeftExtended) {
						TextRange2 topRng = (depth > 0) ? sourceRange : null;
						moved = adjustRightBound(flags, topRng, commentRange);
					} else {
						TextRange2 topRng = (depth > 0) ? sourceRange : null;
						moved = updateSelection(flags, topRng, commentRange);
					}
					pool.release(ks);
					pool.release(filterRange);
				} else {
					TextRange2 topRng = (depth > 0) ? sourceRange : null;
					moved = updateSelection(flags, topRng, commentRange);
				}
			} else {
				TextRange2 topRng = (depth > 0) ? sourceRange : null;
				moved = moveCursor(flags, topRng, commentRange);
			}
			if (moved) {
				resetCaretX();
				revealCaret();
			}
			pool.release(commentRange);
			pool.release(sourceRange);
			return moved;
		}

		/**
		 * Width defaults to viewWidth and comes from computeSpan inside a block. Unlike
		 * extendRange, it does not reset the caret X.
		 */
		private boolean shiftSelection(int flags) {
			TextRange2 lineRg = (TextRange2) pool.acquire(0);
			TextRange2 sourceRange = (TextRange2) pool.acquire(0);
			int w = viewWidth;
			int cursorStart = cursor.start;
			int cursorEnd = cursor.end;
			sourceRange.start = activeLine.rangeStart;
			sourceRange.end = activeLine.rangeEnd;
			if (((flags & 1) == 0) && cursor.start < cursor.end) {
				cursor.swap();
			}
			if (depth > 0) {
				int blockStart = endIndexOf(cursor);
				w = computeSpan(blockStart, depth, sourceRange);
			}
			lineRg.start = sourceRange.start;
			lineRg.end = sourceRange.end;
			int rangeState = document.findBlock(endIndexOf(cursor), depth, lineRg);
			dirty = false;
			boolean moved;
			if (rangeState == 0) {
				TextRange2 rngCpy = (depth > 0) ? sourceRange : null;
				moved = adjustRightEdge(flags, rngCpy, w, lineRg);
			} else {
				TextRange2 rngCpy = (depth > 0) ? sourceRange : null;
				moved = placeBreak(flags, rngCpy, w, lineRg);
			}
			pool.release(lineRg);
			pool.release(sourceRange);
			// A result equal to the old range, even reversed, counts as no move and restores the
			// old orientation.
			if ((cursorStart == cursor.start && cursorEnd == cursor.end) || (cursorStart == cursor.end && cursorEnd == cursor.start)) {
				cursor.start = cursorStart;
				cursor.end = cursorEnd;
				moved = false;
			}
			if (moved) {
				revealCaret();
			}
			return moved;
		}

		/**
			* Walks the characters from the lower to the higher of both positions; returns false if both
			* positions are equal or the document reports a stop on the way, true otherwise.
			*/
		private boolean hasCharsBetween(int start, int end) {
			boolean charsVisible = true;
			CursorState cursorState = (CursorState) pool.acquire(14);
			int idx = start;
			int stopAt = end;
			if (start > end) {
				// invert in order to walk forward
				idx = end;
				stopAt = start;
			}
			boolean stopped;
			if (idx == stopAt) {
				stopped = true;
			} else {
				stopped = false;
				while (!stopped && idx < stopAt) {
					// advance must report a stop or move cursorState.end past idx for this loop to
					// end.
					stopped = document.advance(idx, cursorState);
					idx = cursorState.end;
				}
			}
			pool.release(cursorState);
			return stopped ? false : charsVisible;
		}

		private void replaceSpan(int type, int docIndex) {
			int blockType = document.getBlockType(docIndex);
			TextRange2 blockRange = (TextRange2) pool.acquire(0);
			if (blockType == 0) {
				adjustRange(type, docIndex, blockRange);
				highlighter.rangeChanged(blockRange.start, blockRange.start, 1);
				sendSpanEvent(4);
			} else {
				selectRange(type, docIndex, blockRange);
				applyRange(5, blockRange, blockRange);
			}
			pool.release(blockRange);
		}

		private boolean extendSelectionBackward(int flags) {
			TextRange2 sourceRange = (TextRange2) pool.acquire(0);
			TextRange2 commentRange = (TextRange2) pool.acquire(0);
			int w = viewWidth;
			sourceRange.start = activeLine.rangeStart;
			sourceRange.end = activeLine.rangeEnd;
			// Without extension the cursor is normalized to start <= end, the opposite of
			// shiftSelection.
			if (((flags & 1) == 0) && cursor.start > cursor.end) {
				cursor.swap();
			}
			if (depth > 0) {
				int blockEnd = endIndexOf(cursor);
				w = computeSpan(blockEnd, depth, sourceRange);
			}
			commentRange.start = sourceRange.start;
			commentRange.end = sourceRange.end;
			int filterState = document.findBlock(endIndexOf(cursor), depth, commentRange);
			dirty = false;
			boolean moved;
			if (filterState == 0) {
				TextRange2 tr = (depth > 0) ? sourceRange : null;
				moved = adjustSelectionBackward(flags, tr, w, commentRange);
			} else {
				TextRange2 tr = (depth > 0) ? sourceRange : null;
				moved = extendSelection(flags, tr, w, commentRange);
			}
			pool.release(commentRange);
			pool.release(sourceRange);
			// A cursor at 0..0 after the move reports no move.
			if ((0 == cursor.start && 0 == cursor.end) || (0 == cursor.end && 0 == cursor.start)) {
				cursor.start = 0;
				cursor.end = 0;
				moved = false;
			}
			if (moved) {
				revealCaret();
			}
			return moved;
		}

		/**
		 * Scans the cached lines overlapping y from offsetY+amountX up to offsetY+amountY. A
		 * negative width is stored relative to viewWidth. Example with viewWidth 300: widths -350
		 * and 350 give minCross -50 and colCount 350. minCross never exceeds 0 and colCount is
		 * never below viewWidth.
		 */
		private void updateCursorWidths(int amountX, int amountY) {
			int[] heights = lineHeights.getData();
			int[] padds = lineWidths.getData();
			int size = lineStarts.size();
			int startY = activeLine.offsetY + amountX;
			int endY = amountY + activeLine.offsetY;
			minCross = 0;
			colCount = viewWidth;
			if (size > 0) {
				int crossIndx = findLineAt(startY);
				// offset starts at cacheOffset, which findLineAt just set to the top of line
				// crossIndx.
				for (int offset = cacheOffset; crossIndx < size && offset < endY; offset += heights[crossIndx], crossIndx++) {
					if (padds[crossIndx] < 0) {
						minCross = Math.min(padds[crossIndx] + viewWidth, minCross);
					} else {
						colCount = Math.max(padds[crossIndx], colCount);
					}
				}
			}
		}

		/**
		 * Moves only when queryRange returns 0. With bit 1 set the anchor stays, and moved is true
		 * only if the range actually changed.
		 */
		private boolean moveWordForward(int flags) {
			boolean moved = false;
			boolean extend = (flags & 1) != 0;
			TextRange2 midBounds = (TextRange2) pool.acquire(0);
			TextRange2 sourceRange = (TextRange2) pool.acquire(0);
			int startB = cursor.start;
			int endB = cursor.end;
			sourceRange.start = activeLine.rangeStart;
			sourceRange.end = activeLine.rangeEnd;
			if (depth > 0) {
				int blockEnd = endIndexOf(cursor);
				document.getBlockBounds(blockEnd, depth, sourceRange);
			}
			int midState = queryRange(endIndexOf(cursor), depth, sourceRange, midBounds);
			if (midState == 0) {
				CopyableTriple wrapInfo = (CopyableTriple) pool.acquire(9);
				cache.find(endIndexOf(cursor), wrapInfo);
				int v = adjustPosition(wrapInfo.sheet, depth, false);
				cursor.end = v;
				if (!extend) {
					cursor.start = v;
				}
				pool.release(wrapInfo);
			}
			pool.release(midBounds);
			pool.release(sourceRange);
			if (cursor.start != startB || cursor.end != endB) {
				moved = true;
			}
			if (moved) {
				resetCaretX();
			}
			return moved;
		}

		/**
		 * Shifts cached line starts after position amount by heightDelta, dropping lines whose
		 * shifted start would fall at or before amount.
		 */
		private void shiftOffsets(int amount, int heightDelta) {
			int[] heights = lineStarts.getData();
			int size = lineStarts.size();
			int idx = 0;
			// The search covers only the side of the last looked-up line (cacheLine) that holds
			// amount.
			if (amount < cacheLine) {
				idx = ArrayUtil.binarySearchRange(heights, amount, 0, cacheIndex);
			} else if (amount > cacheLine) {
				idx = ArrayUtil.binarySearchRange(heights, amount, cacheIndex, size);
			} else {
				idx = cacheIndex;
			}
			if (idx < 0) {
				// -insertionPoint minus 1 to get the last element less than offset (or 0)
				idx = Math.max(-idx - 2, 0);
			}
			idx++; // start at first height to inspect
			while (idx < size) {
				if (heights[idx] + heightDelta > amount) {break;}
				lineStarts.removeElementAt(idx);
				lineHeights.removeElementAt(idx);
				lineWidths.removeElementAt(idx);
				extents.removeElementAt(idx);
				size--;
			}
			int i = 0;
			// Example: 250 remaining entries take 2 unrolled passes plus 50 in the tail loop.
			int slots = (size - idx) / 100;
			// Unroll: update 100 elements per iteration
			while (i < slots) {
				heights[idx] += heightDelta; // element 1
				heights[idx + 1] += heightDelta; // element 2
				heights[idx + 2] += heightDelta; // element 3
				heights[idx + 3] += heightDelta; // element 4
				heights[idx + 4] += heightDelta; // element 5
				heights[idx + 5] += heightDelta; // element 6
				heights[idx + 6] += heightDelta; // element 7
				heights[idx + 7] += heightDelta; // element 8
				heights[idx + 8] += heightDelta; // element 9
				heights[idx + 9] += heightDelta; // element 10
				heights[idx + 10] += heightDelta; // element 11
				heights[idx + 11] += heightDelta; // element 12
				heights[idx + 12] += heightDelta; // element 13
				heights[idx + 13] += heightDelta; // element 14
				heights[idx + 14] += heightDelta; // element 15
				heights[idx + 15] += heightDelta; // element 16
				heights[idx + 16] += heightDelta; // element 17
				heights[idx + 17] += heightDelta; // element 18
				heights[idx + 18] += heightDelta; // element 19
				heights[idx + 19] += heightDelta; // element 20
				heights[idx + 20] += heightDelta; // element 21
				heights[idx + 21] += heightDelta; // element 22
				heights[idx + 22] += heightDelta; // element 23
				heights[idx + 23] += heightDelta; // element 24
				heights[idx + 24] += heightDelta; // element 25
				heights[idx + 25] += heightDelta; // element 26
				heights[idx + 26] += heightDelta; // element 27
				heights[idx + 27] += heightDelta; // element 28
				heights[idx + 28] += heightDelta; // element 29
				heights[idx + 29] += heightDelta; // element 30
				heights[idx + 30] += heightDelta; // element 31
				heights[idx + 31] += heightDelta; // element 32
				heights[idx + 32] += heightDelta; // element 33
				heights[idx + 33] += heightDelta; // element 34
				heights[idx + 34] += heightDelta; // element 35
				heights[idx + 35] += heightDelta; // element 36
				heights[idx + 36] += heightDelta; // element 37
				heights[idx + 37] += heightDelta; // element 38
				heights[idx + 38] += heightDelta; // element 39
				heights[idx + 39] += heightDelta; // element 40
				heights[idx + 40] += heightDelta; // element 41
				heights[idx + 41] += heightDelta; // element 42
				heights[idx + 42] += heightDelta; // element 43
				heights[idx + 43] += heightDelta; // element 44
				heights[idx + 44] += heightDelta; // element 45
				heights[idx + 45] += heightDelta; // element 46
				heights[idx + 46] += heightDelta; // element 47
				heights[idx + 47] += heightDelta; // element 48
				heights[idx + 48] += heightDelta; // element 49
				heights[idx + 49] += heightDelta; // element 50
				heights[idx + 50] += heightDelta; // element 51
				heights[idx + 51] += heightDelta; // element 52
				heights[idx + 52] += heightDelta; // element 53
				heights[idx + 53] += heightDelta; // element 54
				heights[idx + 54] += heightDelta; // element 55
				heights[idx + 55] += heightDelta; // element 56
				heights[idx + 56] += heightDelta; // element 57
				heights[idx + 57] += heightDelta; // element 58
				heights[idx + 58] += heightDelta; // element 59
				heights[idx + 59] += heightDelta; // element 60
				heights[idx + 60] += heightDelta; // element 61
				heights[idx + 61] += heightDelta; // element 62
				heights[idx + 62] += heightDelta; // element 63
				heights[idx + 63] += heightDelta; // element 64
				heights[idx + 64] += heightDelta; // element 65
				heights[idx + 65] += heightDelta; // element 66
				heights[idx + 66] += heightDelta; // element 67
				heights[idx + 67] += heightDelta; // element 68
				heights[idx + 68] += heightDelta; // element 69
				heights[idx + 69] += heightDelta; // element 70
				heights[idx + 70] += heightDelta; // element 71
				heights[idx + 71] += heightDelta; // element 72
				heights[idx + 72] += heightDelta; // element 73
				heights[idx + 73] += heightDelta; // element 74
				heights[idx + 74] += heightDelta; // element 75
				heights[idx + 75] += heightDelta; // element 76
				heights[idx + 76] += heightDelta; // element 77
				heights[idx + 77] += heightDelta; // element 78
				heights[idx + 78] += heightDelta; // element 79
				heights[idx + 79] += heightDelta; // element 80
				heights[idx + 80] += heightDelta; // element 81
				heights[idx + 81] += heightDelta; // element 82
				heights[idx + 82] += heightDelta; // element 83
				heights[idx + 83] += heightDelta; // element 84
				heights[idx + 84] += heightDelta; // element 85
				heights[idx + 85] += heightDelta; // element 86
				heights[idx + 86] += heightDelta; // element 87
				heights[idx + 87] += heightDelta; // element 88
				heights[idx + 88] += heightDelta; // element 89
				heights[idx + 89] += heightDelta; // element 90
				heights[idx + 90] += heightDelta; // element 91
				heights[idx + 91] += heightDelta; // element 92
				heights[idx + 92] += heightDelta; // element 93
				heights[idx + 93] += heightDelta; // element 94
				heights[idx + 94] += heightDelta; // element 95
				heights[idx + 95] += heightDelta; // element 96
				heights[idx + 96] += heightDelta; // element 97
				heights[idx + 97] += heightDelta; // element 98
				heights[idx + 98] += heightDelta; // element 99
				heights[idx + 99] += heightDelta; // element 100
				idx += 100;
				i++;
			}
			// Handle remaining elements
			while (idx < size) {
				heights[idx++] += heightDelta;
			}
			// Cached lookup positions no longer match the shifted starts, so findLineAt restarts
			// from the first line.
			cacheIndex = cacheOffset = cacheLine = 0;
		}

		private boolean moveWordBackward(int flags) {
			boolean moved = false;
			boolean extend = (flags & 1) != 0;
			TextRange2 r = (TextRange2) pool.acquire(0);
			TextRange2 s = (TextRange2) pool.acquire(0);
			int a = cursor.start;
			int b2 = cursor.end;
			s.start = activeLine.rangeStart;
			s.end = activeLine.rangeEnd;
			if (depth > 0) {
				int blockStart = endIndexOf(cursor);
				document.getBlockBounds(blockStart, depth, s);
			}
			int queryResult = queryRange(endIndexOf(cursor), depth, s, r);
			if (queryResult == 0) {
				CopyableTriple wrapInfo = (CopyableTriple) pool.acquire(9);
				cache.find(endIndexOf(cursor), wrapInfo);
				// Extending targets the row start itself; otherwise it targets one position before
				// it.
				int target = extend ? wrapInfo.row : wrapInfo.row - 1;
				int newPos = adjustPosition(target, depth, true);
				cursor.end = newPos;
				if (!extend) {
					cursor.start = newPos;
				}
				pool.release(wrapInfo);
			}
			pool.release(r);
			pool.release(s);
			if (cursor.start != a || cursor.end != b2) {
				moved = true;
			}
			if (moved) {
				resetCaretX();
			}
			return moved;
		}

		/**
		 * Switches to panel type only for the repaint and restores the previous panel. The clip is
		 * copied only when it is offset.
		 */
		private void paintSpan(int type) {
			if (layouts[type] != null) {
				DrawArea fullF = (DrawArea) pool.acquire(12);
				int ps = currentPanel;
				setCurrentPanel(type);
				if (activeLine.clip.x > 0 || activeLine.clip.y > 0) {
					canvas.copyArea(activeLine.surface, activeLine.clip.x, activeLine.clip.y, activeLine.clip.width, activeLine.clip.height);
				}
				fullF.set(0, 0, viewWidth, height);
				paintBox(fullF, scrollOffset);
				setCurrentPanel(ps);
				pool.release(fullF);
			}
		}

		private void layoutRange(int bytePosDesired, int bytePosActual) {
			TextRange2 bounds = (TextRange2) pool.acquire(0);
			initCursor(caretPos, bytePosDesired);
			caretRect.set(0, 0, viewWidth, height);
			// Relies on layoutTail and advanceCursor moving caretPos.start forward.
			while (caretPos.start < bytePosActual) {
				bounds.start = caretPos.start;
				bounds.end = -1;
				int blockState = document.findBlock(caretPos.start, 0, bounds);
				caretPos.start = bounds.start;
				caretPos.end = bounds.end;
				if (blockState == 0) {
					layoutTail(layouter, caretPos, bounds);
				} else {
					advanceCursor(layouter, caretPos, bounds);
				}
			}
			pool.release(bounds);
		}

		// Finds the cached line containing the given y, starting from the last looked-up line
		private int findLineAt(int docIndex) {
			int[] heights = lineHeights.getData();
			int lineCount = lineHeights.size();
			int idx = cacheIndex;
			int total = cacheOffset;
			if (total > docIndex) {
				//search backward
				while (idx > 0 && total > docIndex) {
					idx--;
					total -= heights[idx];
				}
			} else if (idx < lineCount && heights[idx] + total <= docIndex) {
				// forward inspection
				while (idx < lineCount && heights[idx] + total <= docIndex) {
					total += heights[idx];
					idx++;
				}
				if (idx == lineCount) {
					// Clamp to last valid line
					idx--;
					total -= heights[idx];
				}
			}

			cacheIndex = idx;
			cacheOffset = total;
			cacheLine = lineStarts.elementAt(idx);

			return idx;
		}

		private int lineHeightAt(int relativeY) {
			int actualY = activeLine.offsetY + relativeY;
			return extents.elementAt(findLineAt(actualY));
		}

		private void sendSpanEvent(int type) {
			ResettableCounter evt = (ResettableCounter) pool.acquire(5);
			evt.type = type;
			dispatcher.dispatch(3, evt);
			pool.release(evt);
		}

		private void updateSelectionFlag() {
			if (layouter.isActive()) {
				TextRange2 selection = (TextRange2) pool.acquire(0);
				document.getSelection(selection);
				boolean valid = selection.start != -1 && selection.end != -1;
				if (valid && selection.start == selection.end) {
					// Get actual character at the cursor position
					char[] peek = new char[1];
					document.getChars(selection.start, 1, peek, 0);
					// A collapsed caret on a carriage return has no target.
					if (peek[0] == '\r') {
						valid = false;
					}
				}
				if (valid) {
					hasTarget = document.findTarget(dragState);
					if (!hasTarget) {
						// Falls back to the lower end of the selection.
						int q2 = Math.min(selection.start, selection.end);
						hasTarget = document.findTargetAt(dragState, q2);
					}
					if (hasTarget) {
						getCaretRect(anchorRect);
					}
				} else {
					hasTarget = false;
				}
				pool.release(selection);
			} else {
				hasTarget = false;
			}
		}

		public int offsetAt(int lineIdx, int col) {
			return layouter.offsetAt(lineIdx, col);
		}

		/**
		 * Returns the offset change measured before and after shiftView, not the requested amount.
		 */
		public synchronized int scroll(boolean vertical, int amount) {
			int s = 0, e = 0;
			if (vertical) {
				s = scrollOffset;
				shiftView(true, amount);
				e = scrollOffset;
			} else {
				s = scrollX;
				shiftView(false, amount);
				e = scrollX;
			}
			updateSelectionFlag();
			return e - s;
		}

		public void attach() {
			dispatcher.dispatch(5, this);
			dispatcher.dispatch(2, this);
			dispatcher.dispatch(1, this);
			dispatcher.dispatch(3, this);
		}

}
