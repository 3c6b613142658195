package unnamed;

public final class TextEditor3 implements ValueListener {
	private int viewWidth;
	private int height;
	private RenderThread canvas2;

	RangeShiftMap cache = new RangeShiftMap();

	private TaggedValue lineBuffer = new TaggedValue();
	private IntRange4 cursor = new IntRange4();

	private int depth = -1;

	private Rect3[] boxes = { new Rect3(), new Rect3(), new Rect3() };

	private boolean dirty2 = false;

	ObjectPool pool = null;
	private int editMode = 1;

	private int lastX = -1;
	private int lastY = -1;

	private Runnable[] callbacks = null;
	private RunProperties baseline = new RunProperties();
	private RunProperties boundsD = new RunProperties();

	private IntVector extents = new IntVector();
	private boolean changed = false;

	private int currentPanel = -1;
	private int bottomIndex = -1;

	private DrawingAnchor activeLine = null;
	private DrawingAnchor[] layouts = new DrawingAnchor[2];

	private Rect3 activeStart = null;
	private Rect3 activeEnd = null;

	private int scrollOffset = 0;
	private int scrollX = 0;
	private int anchorIndex = -1;
	private int firstPos = -1;
	private int minCross = 0;
	private int colCount = 0;

	Document2 document;
	private RangeListener highlighter;
	private ListenerRegistry dispatcher;
	private DrawingContext canvas;
	DrawingContext buffer;
	private TextLayout layouter;

	private boolean adjustSelection(int flags, IntRange4 from, IntRange4 to) {
		// bit 1: keep the selection anchor fixed
		boolean fixedEnd = (flags & 1) != 0;

		IntRange4 cursor = this.cursor;
		IntRange4 rowRange = (IntRange4) pool.acquire(0);
		IndexTable table = (IndexTable) pool.acquire(8);
		int saveStart = cursor.start;
		int saveEnd = cursor.end;

		document.fillRuns(endIndexOf(cursor), depth + 1, rowRange, table);

		int breakIdx;
		if (cursor.end == rowRange.end) {
			breakIdx = table.count - 1;
		} else {
			breakIdx = document.findLineEnd(endIndexOf(cursor), depth + 1);
		}

		if (cursor.start < cursor.end) {
			if (cursor.end == rowRange.end - 1) {
				if (!fixedEnd) {
					dirty2 = true;
					document.readRange(cursor.end - 1, depth + 1, cursor);
				}
			} else if (cursor.end == rowRange.end) {
				if (!fixedEnd) {
					boolean needsMove = true;
					if (!document.hasBreakAt(rowRange.end - 1, null)) {
						// Without a break at the row end and without a boundary, the cursor jumps
						// to to.end. The move continues in the next range, with bit 4 so that step
						// starts from the current end.
						if (!collectBoundary(rowRange.start, depth, rowRange, table)) {
							IntRange4 tempRange = (IntRange4) pool.acquire(0);
							cursor.start = cursor.end = to.end;
							queryRange(cursor.start, depth, from, tempRange);
							adjustRightBound(flags | 4, from, tempRange);
							pool.release(tempRange);
							needsMove = false;
						}
					}
					if (needsMove) {
						int found = findBreakIndex(table, breakIdx, true, true);
						dirty2 = true;
						document.setRange(rowRange.start, depth + 1, found, cursor);
					}
				}
			} else {
				IntRange4 tempRange = (IntRange4) pool.acquire(0);
				int found = findBreakIndex(table, breakIdx, false, false);
				if (found >= 0) {
					document.setRange(rowRange.start, depth + 1, found, tempRange);
					cursor.end = tempRange.end;
					if (!fixedEnd) {
						dirty2 = true;
						cursor.start = tempRange.start;
						if (depth == 0) {
							adjustPositions(layouter, viewWidth, 1, table);
							if ((table.flags & 2) != 0) {
								// With bit 2 of table.flags set, offsets are read from the
								// mirrored slot. For example, count=5 and found=1 read offsets[3]
								// and offsets[4].
								int idx = table.count - 1 - found;
								int startX = layouter.toLayoutUnits(table.offsets[idx]);
								int endX = layouter.toLayoutUnits(table.offsets[idx + 1]);
								// `endX - startX >> 1` is `(endX - startX) >> 1`, because
								// subtraction binds tighter than a shift. If the cell's right edge
								// sits left of scrollX by less than min(30, half its width), the
								// move is undone. For example, a 40-wide cell gives a margin of
								// 20.
								if (endX < scrollX + Math.min(30, endX - startX >> 1)) {
									cursor.start = saveStart;
									cursor.end = saveEnd;
								}
							} else {
								int startX = layouter.toLayoutUnits(table.offsets[found]);
								int endX = layouter.toLayoutUnits(table.offsets[found + 1]);
								// Undo the move when the cell starts inside the last min(30,
								// half-width) units of the view. For example, startX=100 and
								// endX=140 give a margin of 20. With scrollX=0 and viewWidth=110,
								// 100 > 90, so the old cursor is restored.
								if (startX > scrollX + viewWidth - Math.min(30, endX - startX >> 1)) {
									cursor.start = saveStart;
									cursor.end = saveEnd;
								}
							}
						}
					}
				} else if (!fixedEnd) {
					dirty2 = true;
					document.readRange(cursor.end - 1, depth + 1, cursor);
				}
				pool.release(tempRange);
			}
		} else if (fixedEnd) {
			if (cursor.start < rowRange.end) {
				IntRange4 tempRange = (IntRange4) pool.acquire(0);
				document.readRange(cursor.end, depth + 1, tempRange);
				cursor.end = tempRange.end;
				if (cursor.start == cursor.end) {
					if (cursor.start == rowRange.end - 1) {
						dirty2 = true;
						document.readRange(rowRange.end - 2, depth + 1, cursor);
					} else {
						int found = findBreakIndex(table, breakIdx, false, false);
						dirty2 = true;
						if (found >= 0) {
							document.setRange(rowRange.start, depth + 1, found, cursor);
						} else {
							document.setRange(rowRange.start, depth + 1, breakIdx, cursor);
						}
					}
				}
				pool.release(tempRange);
			} else if (!fixedEnd) {
				int found = findBreakIndex(table, 0, true, false);
				dirty2 = true;
				document.setRange(rowRange.start, depth + 1, found, cursor);
			}
		}

		pool.release(rowRange);
		pool.release(table);
		// Reports true only when either cursor end actually changed.
		return saveStart != cursor.start || saveEnd != cursor.end;
	}

	/**
	 * Returns the lowest panel index containing the point, or -1 if none does.
	 */
	private int findPanelAt(int col, int row) {
		int idx;
		for (idx = 0; idx < layouts.length; idx++) {
			if (layouts[idx] != null && layouts[idx].intersects(col, row)) {
				return idx;
			}
		}
		idx = -1;
		return idx;
	}

	private boolean updateSelection(int flags, IntRange4 from, IntRange4 to) {
		// bit 1: keep the anchor fixed, bit 2: keep the position, bit 4: start from the current end
		boolean fixedEnd = (flags & 1) != 0;
		boolean extendFlag = (flags & 2) != 0;
		boolean noMark = (flags & 4) != 0;

		boolean moved = false;
		boolean result = false;
		boolean handled = false;
		IntRange4 cursor = this.cursor;
		int oldEnd = cursor.end;
		int oldStart = cursor.start;
		int oldEnd2 = cursor.end;
		int pos = 0;
		boolean inRange;

		// Repeats while the step leaves characters between the old end and the new position. This
		// way a single move never stops inside such a gap.
		do {
			if (noMark) {
				noMark = false;
				pos = cursor.end;
			} else if (!extendFlag) {
				if (fixedEnd) {
					pos = cursor.end - 1;
				} else if (cursor.start < cursor.end) {
					pos = cursor.start;
				} else if (cursor.end < cursor.start) {
					pos = cursor.end;
				} else {
					pos = cursor.end - 1;
				}
			}
			if (pos >= to.start) {
				inRange = true;
			} else {
				inRange = false;
			}

			if (inRange) {
				pos = adjustPosition(pos, depth, true);
				if (pos >= to.start) {
					inRange = true;
				} else {
					inRange = false;
				}
			}

			if (inRange) {
				if (!fixedEnd) {
					cursor.start = pos;
				}
				cursor.end = pos;
			}

			if (inRange && (flags & 4) == 0) {
				result = hasCharsBetween(oldEnd, pos);
			}
		} while (result && inRange);

		// A collapsed cursor moved with no flags keeps its old start when measureRun reports a
		// non-zero run.
		if (inRange && oldStart == oldEnd2 && flags == 0) {
			if (measureRun(oldStart, cursor.start, null) != 0) {
				cursor.start = oldStart;
			}
			moved = false;
		} else if (!inRange) {
			IntRange4 rangeA = (IntRange4) pool.acquire(0);
			IntRange4 rangeB = (IntRange4) pool.acquire(0);
			if (from == null || pos >= from.start) {
				if (to.start > activeLine.startOffset) {
					if (cursor.end > cursor.start) {
						queryRange(to.start - 1, depth, from, rangeA);
						cursor.end = rangeA.end;
						handled = true;
						moved = adjustSelectionBackward(flags, from, rangeA);
					} else {
						queryRange(to.start - 1, depth, from, rangeA);
						document.fillRuns(to.start - 1, depth + 1, rangeB, null);
						if (!document.hasBreakAt(rangeB.end - 1, null)) {
							if (!advanceRange(rangeB.start, depth, rangeB, null)) {
								if (from != null && rangeA.start == from.start) {
									stepBack();
								} else if (rangeA.start > activeLine.startOffset) {
									cursor.end = rangeA.start - 1;
									if (!fixedEnd) {
										cursor.start = cursor.end;
									}
									handled = true;
									queryRange(cursor.end, depth, from, to);
									// Recursion with bit 4 set makes the next pass begin at
									// cursor.end, the end of the previous range.
									moved = updateSelection(flags | 4, from, to);
								} else {
									cursor.start = oldStart;
									cursor.end = oldEnd2;
									handled = true;
									moved = false;
								}
							} else if (fixedEnd) {
								cursor.end = rangeB.start;
							} else {
								dirty2 = true;
								document.readRange(rangeB.end - 2, depth + 1, cursor);
								cursor.swap();
							}
						} else if (fixedEnd) {
							cursor.end = rangeB.start;
						} else {
							dirty2 = true;
							document.readRange(rangeB.end - 2, depth + 1, cursor);
							cursor.swap();
						}
					}
				} else if (document.hasBreakAt(activeLine.startOffset, null)) {
					cursor.end = activeLine.startOffset;
					if (!fixedEnd) {
						cursor.start = cursor.end;
					}
				} else {
					handled = true;
					moved = false;
				}
			}

			// rangeA and rangeB are taken only in the out-of-range branch, so they are released
			// here, not at method exit.
			pool.release(rangeA);
			pool.release(rangeB);
		}

		// When no branch set `handled`, the result is whether the cursor changed. With bit 4 set
		// it is true even if nothing changed.
		return handled == false
				? oldStart != cursor.start || oldEnd2 != cursor.end
						|| (oldStart == cursor.start && oldEnd2 == cursor.end && (flags & 4) != 0)
				: moved;
	}

	/**
	 * layouts[panelIndex] must be non-null. The previous bottom panel is hidden and repainted
	 * before the new one is painted. depth is reset to -1.
	 */
	private void setActivePanel(int panelIndex) {
		if (panelIndex != bottomIndex) {
			layouts[panelIndex].visible = true;
			if (bottomIndex >= 0 && layouts[bottomIndex] != null) {
				layouts[bottomIndex].visible = false;
				paintSpan(bottomIndex);
			}
			bottomIndex = panelIndex;
			paintSpan(bottomIndex);
			depth = -1;
		}
	}

	/**
	 * The right and bottom edges count as inside.
	 */
	private boolean isOutOfBounds(int col, int row) {
		return col < activeLine.lineSet.left || col > activeLine.lineSet.getRight() || row < activeLine.lineSet.top
				|| row > activeLine.lineSet.getBottom();
	}

	private boolean moveCursor(int flags, IntRange4 from, IntRange4 to) {
		IndexTable table = (IndexTable) pool.acquire(8);
		document.fillRuns(endIndexOf(cursor), depth + 1, null, table);

		// The backward path is taken when bit 2 of the run table's flags is clear, or when the
		// caller passes bit 8.
		boolean flagNo = (table.flags & 2) == 0 || (flags & 8) != 0;
		pool.release(table);

		boolean moved;
		if (flagNo) {
			moved = adjustSelectionBackward(flags, from, to);
		} else {
			if (changed) {
				cursor.swap();
			}
			// Before the forward adjustment, a reversed cursor is swapped so start <= end. A fixed
			// anchor keeps a reversed cursor reversed unless dirty2 is already set.
			if (dirty2 && cursor.start > cursor.end || (flags & 1) == 0 && cursor.start > cursor.end) {
				cursor.swap();
			}
			moved = adjustSelection(flags, from, to);
		}
		return moved;
	}

	private void setCurrentPanel(int panelIndex) {
		// The outgoing panel's view state is saved before activeLine is replaced. Reordering these
		// steps would write one panel's scroll values into another. A negative currentPanel (first
		// call) has nothing to save.
		if (panelIndex != currentPanel) {
			if (currentPanel >= 0) {
				activeLine.lineSet.width = viewWidth;
				activeLine.lineSet.height = height;
				activeLine.rowSpan = scrollOffset;
				activeLine.colSpan = scrollX;
				activeLine.anchorRow = anchorIndex;
				activeLine.anchorCol = firstPos;
				activeLine.endRow = minCross;
				activeLine.endCol = colCount;
			}

			currentPanel = panelIndex;
			activeLine = layouts[panelIndex];
			viewWidth = activeLine.lineSet.width;
			height = activeLine.lineSet.height;
			activeStart = activeLine.textSet;
			activeEnd = activeLine.markSet;
			scrollOffset = activeLine.rowSpan;
			scrollX = activeLine.colSpan;
			anchorIndex = activeLine.anchorRow;
			firstPos = activeLine.anchorCol;
			minCross = activeLine.endRow;
			colCount = activeLine.endCol;
		}
	}

	private void scrollIntoView(int col, int row) {
		int dx;
		// dx and dy are signed overshoot past the box edges. For example, left=10 and col=4 give
		// dx=-6. A point inside the box gives 0.
		if (col < activeLine.lineSet.left) {
			dx = col - activeLine.lineSet.left;
		} else if (col > activeLine.lineSet.getRight()) {
			dx = col - activeLine.lineSet.getRight();
		} else {
			dx = 0;
		}

		int dy;
		if (row < activeLine.lineSet.top) {
			dy = row - activeLine.lineSet.top;
		} else if (row > activeLine.lineSet.getBottom()) {
			dy = row - activeLine.lineSet.getBottom();
		} else {
			dy = 0;
		}

		if (dx != 0) {
			shiftView(false, dx);
		}

		if (dy != 0) {
			CopyableTriple triple = (CopyableTriple) pool.acquire(9);
			IntTriple7 lineInfo = (IntTriple7) pool.acquire(11);
			shiftView(true, dy);
			// The probe row is the top edge when scrolling up and the bottom edge when scrolling
			// down. It is clamped to offsetY-1.
			int min = Math.min(dy < 0 ? scrollOffset : scrollOffset + activeLine.lineSet.height,
					activeLine.offsetY - 1);

			fetchLineInfo(min, lineInfo);

			if (lineInfo.third != 1) {
				int start = lineInfo.second;
				int first = lineInfo.first;
				int idx = cache.lookup(first, triple);
				// Walks the cache entries, accumulating their heights, until the entry covering
				// `min` is reached.
				while (triple.row + start < min) {
					idx++;
					start += triple.row;
					cache.getEntry(idx, triple);
				}

				// Snaps to the entry containing `min`. For example, start=40, row=12 and min=45
				// give a shift of -5 when dy<0 and 17 otherwise.
				if (start <= min && triple.row + start > min) {
					if (dy < 0) {
						shiftView(true, start - min);
					} else {
						shiftView(true, min - start + triple.row);
					}
				}
			}

			pool.release(triple);
			pool.release(lineInfo);
		}
	}

	private boolean adjustSelectionBackward(int flags, IntRange4 from, IntRange4 to) {
		boolean fixedEnd = (flags & 1) != 0;

		IntRange4 cursor = this.cursor;
		IntRange4 rowRange = (IntRange4) pool.acquire(0);
		IndexTable table = (IndexTable) pool.acquire(8);
		int saveStart = cursor.start;
		int saveEnd = cursor.end;

		document.fillRuns(endIndexOf(cursor), depth + 1, rowRange, table);

		int breakIdx;
		if (cursor.end == rowRange.end) {
			breakIdx = table.count - 1;
		} else {
			breakIdx = document.findLineEnd(endIndexOf(cursor), depth + 1);
		}

		if (cursor.start > cursor.end) {
			if (cursor.end == rowRange.start) {
				if (!fixedEnd) {
					int found = findBreakIndex(table, 0, true, false);
					dirty2 = true;
					document.setRange(rowRange.start, depth + 1, found, cursor);
					cursor.swap();
				}
			} else {
				IntRange4 tempRange = (IntRange4) pool.acquire(0);
				int found = findBreakIndex(table, breakIdx, false, true);
				if (found >= 0) {
					document.setRange(rowRange.start, depth + 1, found, tempRange);
					cursor.end = tempRange.start;
					if (!fixedEnd) {
						dirty2 = true;
						cursor.start = tempRange.end;
						if (depth == 0) {
							adjustPositions(layouter, viewWidth, 1, table);
							if ((table.flags & 2) != 0) {
								int idx = table.count - 1 - found;
								int startX = layouter.toLayoutUnits(table.offsets[idx]);
								int endX = layouter.toLayoutUnits(table.offsets[idx + 1]);
								// Mirror of the forward check: undo when the cell starts in the
								// last min(30, half-width) units of the view.
								if (startX > scrollX + viewWidth - Math.min(30, endX - startX >> 1)) {
									cursor.start = saveStart;
									cursor.end = saveEnd;
								}
							} else {
								int startX = layouter.toLayoutUnits(table.offsets[found]);
								int endX = layouter.toLayoutUnits(table.offsets[found + 1]);
								// Undo when the cell's right edge lies left of scrollX by less
								// than min(30, half-width).
								if (endX < scrollX + Math.min(30, endX - startX >> 1)) {
									cursor.start = saveStart;
									cursor.end = saveEnd;
								}
							}
						}
					}
				} else if (!fixedEnd) {
					dirty2 = true;
				}
				pool.release(tempRange);
			}
		} else if (fixedEnd && cursor.start >= rowRange.start && cursor.end < rowRange.end) {
			IntRange4 tempRange = (IntRange4) pool.acquire(0);
			int found = findBreakIndex(table, breakIdx, false, true);
			if (found >= 0) {
				document.setRange(rowRange.start, depth + 1, found, tempRange);
				cursor.end = tempRange.end;
				if (cursor.start == cursor.end) {
					dirty2 = true;
					cursor.end = tempRange.start;
					cursor.start = tempRange.end;
				}
			}
			pool.release(tempRange);
		}

		pool.release(rowRange);
		pool.release(table);
		return saveStart != cursor.start || saveEnd != cursor.end;
	}

	private int measureText(int index) {
		IntRange4 range1 = (IntRange4) pool.acquire(0);
		IntRange4 range2 = (IntRange4) pool.acquire(0);
		IntRange4 range3 = (IntRange4) pool.acquire(0);
		CounterState2 counter = (CounterState2) pool.acquire(3);
		document.fetchRange(index, range1);
		range2.start = range1.start;

		int total = 0;
		// Both loops advance by setting start to the returned end. Each document call must return
		// end > start, or the loop never finishes.
		while (range2.start < range1.end) {
			range2.end = range1.end;
			int kind = document.spanKindAt(range2.start, 0, range2);
			range3.start = range2.start;
			while (range3.start < range2.end) {
				// Kind 0 spans are walked line by line, other spans by level-1 runs.
				// counter.count2 is summed for each piece.
				if (kind == 0) {
					document.readLineAt(range3.start, range3);
				} else {
					document.fillRuns(range3.start, 1, range3, null);
				}
				document.accumulateCounter(range3.end - 1, counter, null);
				total += counter.count2;
				range3.start = range3.end;
			}
			range2.start = range2.end;
		}

		pool.release(range1);
		pool.release(range2);
		pool.release(range3);
		pool.release(counter);
		return total;
	}

	private void setScrollPosition(int col, int row) {
		IntRange4 range1 = (IntRange4) pool.acquire(0);
		IntRange4 range2 = (IntRange4) pool.acquire(0);
		if (isOutOfBounds(col, row)) {
			scrollIntoView(col, row);
		}
		locateLine(col - activeLine.lineSet.left, row - activeLine.lineSet.top, true, boundsD);
		int i;
		// i=1 when the new point lies before the baseline.
		if (boundsD.start < baseline.start) {
			i = 1;
		} else {
			i = 0;
		}
		if (boundsD.end == baseline.end) {
			if (boundsD.end == 0) {
				setRangeSpan(boundsD.start, boundsD.height, editMode, baseline, range2);
				setRangeSpan(baseline.start, baseline.height, editMode, baseline, range1);
			} else {
				queryRange(baseline.start, baseline.end - 1, null, range1);
				queryRange(boundsD.start, boundsD.end - 1, null, range2);
				if (range1.start != range2.start || range1.end != range2.end) {
					int c;
					// Counts down from baseline.end to the first level whose range still contains
					// boundsD.start. The lowest value tried is 1.
					for (c = baseline.end; c > 1; c--) {
						queryRange(baseline.start, c - 1, null, range1);
						if (range1.contains(boundsD.start, false)) {
							break;
						}
					}
					document.fillRuns(baseline.start, c, range1, null);
					document.fillRuns(boundsD.start, c, range2, null);
				} else {
					document.fillRuns(baseline.start, baseline.end, range1, null);
					range1.normalize();
					if (range1.intersects(boundsD.start, boundsD.height)) {
						document.readRange(baseline.start, baseline.end, range1);
						if (range1.intersects(boundsD.start, boundsD.height)) {
							setRangeSpan(baseline.start, baseline.height, editMode, baseline, range1);
							setRangeSpan(boundsD.start, boundsD.height, editMode, baseline, range2);
						} else {
							document.readRange(boundsD.start, boundsD.end, range2);
						}
					} else {
						document.fillRuns(boundsD.start, boundsD.end, range2, null);
					}
				}
			}
		} else {
			RunProperties first;
			RunProperties second;
			if (boundsD.end < baseline.end) {
				first = boundsD;
				second = baseline;
			} else {
				first = baseline;
				second = boundsD;
			}

			if (first.end == 0) {
				setRangeSpan(first.start, first.height, editMode, baseline, range1);
				document.fillRuns(second.start, 1, range2, null);
			} else {
				document.readRange(first.start, first.end, range1);
				if (range1.contains(second.start, false)) {
					setRangeSpan(first.start, first.height, editMode, baseline, range1);
					document.fillRuns(second.start, first.end + 1, range2, null);
				} else {
					document.fillRuns(first.start, first.end, range1, null);
					document.fillRuns(second.start, first.end, range2, null);
				}
			}
		}
		range2.normalize();
		range1.normalize();
		int min = Math.min(range2.start, range1.start);
		int max = Math.max(range2.end, range1.end);
		// With i=0 the bounds go out as (min, max). With i=1 and min < max they go out reversed as
		// (max, min).
		if ((i == 0 || min >= max) && (i != 0 || min <= max)) {
			highlighter.onChange(min, max, 3);
		} else {
			highlighter.onChange(max, min, 3);
		}
		lastX = col;
		lastY = row;
		pool.release(range1);
		pool.release(range2);
	}

	/**
	 * Always returns 1, the index of the new second panel. Any existing second panel is merged
	 * back before panel 0 is split.
	 */
	private synchronized int splitPanel(int col, int row) {
		int ascent = canvas.getAscent();
		DrawingAnchor panel1 = layouts[0];
		setCurrentPanel(0);
		if (layouts[1] != null) {
			mergePanel(1);
		}

		canvas.fillRect(panel1.textSet.left, panel1.textSet.top, panel1.textSet.width, panel1.textSet.height);
		// Integer halving: a height of 25 becomes 12.
		panel1.lineSet.height /= 2;
		height = panel1.lineSet.height;
		activeStart.height = height;
		activeEnd.top = panel1.lineSet.top + height;
		int markBottom = panel1.markSet.getBottom();
		int bottom = canvas.getTextHeight() - panel1.lineSet.height - panel1.markSet.height - panel1.fillSet.height;
		layouts[1] = createLayoutItem(col, row, 0, markBottom, ascent, bottom);
		return 1;
	}

	/**
	 * panelIndex must be at least 1. The removed panel's line, fill and mark heights are all added
	 * to the panel above it.
	 */
	private void mergePanel(int panelIndex) {
		int extra = layouts[panelIndex].lineSet.height + layouts[panelIndex].fillSet.height
				+ layouts[panelIndex].markSet.height;
		layouts[panelIndex - 1].lineSet.height += extra;
		layouts[panelIndex - 1].textSet.height += extra;
		layouts[panelIndex - 1].markSet.top += extra;
		layouts[panelIndex] = null;
		if (panelIndex == currentPanel) {
			setCurrentPanel(panelIndex - 1);
		} else {
			height = extra + height;
		}
		if (panelIndex == bottomIndex) {
			setActivePanel(panelIndex - 1);
		} else {
			paintSpan(panelIndex - 1);
		}
	}

	/**
	 * Kind 2 seeks only when canvas2 is alive and at progress 100. Kind 1 forwards its string to
	 * listeners. Any other kind returns false.
	 */
	private boolean processPacket(int packet) {
		document.fetchValue(packet, lineBuffer);
		if (lineBuffer.getKind() == 2) {
			if (canvas2.isAlive() && canvas2.getProgress() == 100) {
				seekTo(lineBuffer.getIntValue());
			}
		} else {
			if (lineBuffer.getKind() != 1) {
				return false;
			}
			TextItem item = (TextItem) pool.acquire(16);
			item.value = lineBuffer.getStringValue();
			dispatcher.notifyListeners(4, item);
			pool.release(item);
		}

		return true;
	}

	private boolean handleCommand(int command, int arg) {
		boolean result = false;
		boolean handled = true;
		int busy;
		// A null canvas2 counts as not busy.
		if (canvas2 != null && canvas2.getProgress() < 100) {
			busy = 1;
		} else {
			busy = 0;
		}

		// Callbacks are indexed by command-1, so command 0 never reaches a callback. A registered
		// callback overrides the built-in handling and the command reports handled.
		if (command != 0 && callbacks != null && callbacks[command - 1] != null) {
			callbacks[command - 1].run();
		} else {
			switch (command) {
			case 1:
			case 2:
			case 3:
			case 4:
				// Commands 1–4 report handled even while busy, but then nothing is replaced.
				if (busy == 0) {
					replaceSpan(command, arg);
					result = true;
				} else {
					result = true;
				}
				break;
			case 5:
				ResourceManager.getInstance().putStyleStrings(0);
				result = true;
				break;
			case 6:
				result = processPacket(arg);
				break;
			case 7: {
				ResettableIndex index = (ResettableIndex) pool.acquire(20);
				index.value = arg;
				dispatcher.notifyListeners(7, index);
				pool.release(index);
				result = true;
				break;
			}
			case 8:
				ResourceManager.getInstance().putStyleStrings(1);
				result = true;
				break;
			case 9:
				if (busy == 0) {
					TypeCodedMarker marker = new TypeCodedMarker();
					marker.lastIndex = arg;
					dispatcher.notifyListeners(9, marker);
					result = true;
				} else {
					ResourceManager.getInstance().putStyleStrings(5);
					result = true;
				}
			}
			// Unknown commands leave result false, so they report unhandled.
			handled = result;
		}

		return handled;
	}
}
