package unnamed;

public final class TextEditor3 implements ValueListener {
	private int viewWidth;
	private int height;
	private RenderThread canvas2;
	RangeShiftMap cache = new RangeShiftMap();
	private IntRange4 cursor = new IntRange4();
	private int depth = -1;
	private Rect3[] boxes = { new Rect3(), new Rect3(), new Rect3() };
	private boolean dirty2 = false;
	TypedObjectFactory pool = null;
	private IntVector historyE = new IntVector();
	private IntVector historyG = new IntVector();
	private IntVector extents = new IntVector();
	private int cacheOffset = 0;
	private int cacheLine = 0;
	private int cacheIndex = 0;
	private int cellHeight = 5;
	private CounterState2 metrics = new CounterState2();
	private IntRange4 scratchRange = new IntRange4();
	private Rect3 caretRect = new Rect3();
	private int overflow = 0;
	private DrawingAnchor activeLine = null;
	private int scrollOffset = 0;
	private int scrollX = 0;
	private int anchorIndex = -1;
	private int minCross = 0;
	private int colCount = 0;
	Document2 document;
	private ListenerRegistry dispatcher;
	private DrawingContext canvas;
	DrawingContext buffer;
	private TextLayout layouter;

	private void layoutSegment(Anchor anchor, int level, IntRange4 start, IntRange4 end, Point2 origin, Rect3[] rects) {
		// The int passed to obtain selects the pooled type, and it must match the cast. Every
		// obtained object goes back through recycle before return.
		IntRange4 segment = (IntRange4) pool.obtain(0);
		IntRange4 run = (IntRange4) pool.obtain(0);
		IntRange4 token = (IntRange4) pool.obtain(0);
		IndexTable styles = (IndexTable) pool.obtain(8);
		boolean done = start.start == start.end;
		int originX = origin.x;
		rects[0].set(0, 0, 0, 0);
		rects[1].set(0, 0, 0, 0);
		// x and y of -1 mark the union box as empty. The grow step below replaces them with the
		// first overlapping token's origin.
		rects[2].set(-1, -1, 0, 0);
		// When the start range is empty, end.end is an inclusive bound so a caret sitting exactly
		// at the end is still laid out. Otherwise end.end is exclusive. Each pass moves the anchor
		// to the end of the segment just handled.
		for (; !done && anchor.position < end.end || done && anchor.position <= end.end; anchor.position = segment.end) {
			segment.start = anchor.position;
			segment.end = -1;
			int deepest = document.locateRun(segment.start, level, segment);
			if (deepest != 0) {
				token.start = segment.start;
				do {
					document.loadRun(token.start, level + 1, token, styles);
					layoutToken(anchor, level + 1, token, styles, start, end, origin, rects);
					token.start = token.end;
				} while (token.start < segment.end && (!done && token.start < end.end || done && token.start <= end.end));
			} else {
				run.start = segment.start;
				while (run.start < segment.end && (!done && run.start < end.end || done && run.start <= end.end)) {
					document.seekRun(run.start, run);
					anchor.end = run.end;
					layoutRun(anchor, level, run, start, end, origin, rects);
					run.start = run.end;
				}
			}
			// Each segment starts again at the same left edge, while the vertical advance made by
			// its tokens is kept.
			origin.x = originX;
		}
		pool.recycle(token);
		pool.recycle(run);
		pool.recycle(segment);
		pool.recycle(styles);
	}

	private void layoutToken(Anchor anchor, int level, IntRange4 tokenRange, IndexTable styles, IntRange4 start, IntRange4 end, Point2 origin,
			Rect3[] rects) {
		CounterState2 state = (CounterState2) pool.obtain(3);
		boolean done = end.start == start.start;
		document.readState(tokenRange.end - 1, state, (BaseState)null);
		adjustPositions(this.layouter, anchor.width, level, styles);
		int left = this.layouter.toLayoutUnits(styles.positions[0]) + origin.x;
		int right = this.layouter.toLayoutUnits(styles.positions[styles.count]) + origin.x;
		if (end.overlaps(tokenRange)) {
			boolean grow = true;
			if (end.start != tokenRange.start || end.end < tokenRange.end) {
				if (done && end.start < tokenRange.start && end.end == tokenRange.end) {
					rects[1].x = left;
					rects[1].y = origin.y;
					rects[1].width = right - left;
					rects[1].height = state.count2;
					if (rects.length >= 5 && rects[3] != null && rects[4] != null) {
						if ((styles.flags & 2) != 0)
							rects[4].set(left, origin.y, 0, state.count2);
						else
							rects[4].set(right, origin.y, 0, state.count2);
					}
				} else if (!done && end.start == tokenRange.start && end.end >= tokenRange.end) {
					rects[0].x = left;
					rects[0].y = origin.y;
					rects[0].width = right - left;
					rects[0].height = state.count2;
					rects[1].copyFrom(rects[0]);
				} else if (end.start >= tokenRange.start && end.end <= tokenRange.end) {
					int start2 = tokenRange.start;
					IntRange4 other = (IntRange4) pool.obtain(0);
					// Flag bit 2 reverses column order. The walk then starts at the last cell and
					// counts down, matching the mirrored positions.
					int i = (styles.flags & 2) != 0 ? styles.count - 1 : 0;
					while (true) {
						other.start = start2;
						other.end = tokenRange.end;
						document.subRunAt(start2, level, other);
						if (end.start == other.start && end.end >= other.end || other.start < end.start && other.end - 1 >= end.start && other.end - 1 < end.end) {
							rects[0].x = this.layouter.toLayoutUnits(styles.positions[i]) + origin.x;
							rects[0].y = origin.y;
							rects[0].width = this.layouter.toLayoutUnits(styles.positions[i + 1]) + origin.x - rects[0].x;
							rects[0].height = state.count2;
							rects[1].copyFrom(rects[0]);
							rects[2].copyFrom(rects[0]);
							if (rects.length >= 5 && rects[3] != null && rects[4] != null) {
								if ((styles.flags & 2) != 0)
									rects[3].set(rects[0].x + rects[0].width, origin.y, 0, state.count2);
								else
									rects[3].set(rects[0].x, origin.y, 0, state.count2);
								if ((styles.flags & 2) != 0)
									rects[4].set(rects[0].x, origin.y, 0, state.count2);
								else
									rects[4].set(rects[0].x + rects[0].width, origin.y, 0, state.count2);
							}
						} else if (end.start < other.start && end.end >= other.end) {
							if ((styles.flags & 2) != 0) {
								int delta = rects[0].x - (this.layouter.toLayoutUnits(styles.positions[i]) + origin.x);
								rects[0].width = rects[0].width + delta;
								rects[0].x = rects[0].x - delta;
							} else
								rects[0].width = this.layouter.toLayoutUnits(styles.positions[i + 1]) + origin.x - rects[0].x;
							rects[1].copyFrom(rects[0]);
							rects[2].copyFrom(rects[0]);
							if (rects.length >= 5 && rects[3] != null && rects[4] != null) {
								if ((styles.flags & 2) != 0)
									rects[3].set(rects[0].x + rects[0].width, origin.y, 0, state.count2);
								else
									rects[3].set(rects[0].x, origin.y, 0, state.count2);
								if ((styles.flags & 2) != 0)
									rects[4].set(rects[0].x, origin.y, 0, state.count2);
								else
									rects[4].set(rects[0].x + rects[0].width, origin.y, 0, state.count2);
							}
						} else if (end.start >= other.start && (end.start != end.end && end.end <= other.end || end.start == end.end && end.end < other.end)) {
							// Descends into a nested cell. The origin moves 2 units in and the
							// width shrinks by 3 to leave a border, and anchor.width and origin.x
							// are restored afterwards.
							int width = anchor.width;
							int tx = origin.x;
							origin.x += this.layouter.toLayoutUnits(styles.positions[i]) + 2;
							origin.y += 2;
							anchor.width = this.layouter.toLayoutUnits(styles.positions[i + 1]) - this.layouter.toLayoutUnits(styles.positions[i]) - 3;
							anchor.position = other.start;
							this.layoutSegment(anchor, level, start, end, origin, rects);
							anchor.width = width;
							origin.x = tx;
						}
						start2 = other.end;
						if ((styles.flags & 2) != 0) {
							--i;
							if (i < 0)
								break;
						} else {
							++i;
							if (i >= styles.count)
								break;
						}
					}

					pool.recycle(other);
					grow = false;
				}
			} else {
				rects[0].x = left;
				rects[0].y = origin.y;
				rects[0].width = right - left;
				rects[0].height = state.count2;
				rects[1].copyFrom(rects[0]);
				rects[2].copyFrom(rects[0]);
				if (rects.length >= 5 && rects[3] != null && rects[4] != null) {
					if ((styles.flags & 2) != 0)
						rects[3].set(right, origin.y, 0, state.count2);
					else
						rects[3].set(left, origin.y, 0, state.count2);
					if ((styles.flags & 2) != 0)
						rects[4].set(left, origin.y, 0, state.count2);
					else
						rects[4].set(right, origin.y, 0, state.count2);
				}

				grow = false;
			}

			if (grow) {
				if (rects[2].x < 0)
					rects[2].x = origin.x;
				if (rects[2].y < 0)
					rects[2].y = origin.y;
				rects[2].height = rects[2].height + state.count2;
				int offset = Math.min(left, rects[2].x);
				// rects[2] is the union of every token that partly overlaps the selection. For
				// example, with rects[2] at x=10, width=20 and a token from left=5 to right=15,
				// offset becomes 5 and width becomes max(20, max(10, 30-5)) = 25, so the box then
				// spans 5..30. Heights are summed because tokens stack vertically.
				rects[2].width = Math.max(rects[2].width, Math.max(right - left, rects[2].x + rects[2].width - offset));
				rects[2].x = offset;
			}

		}
		// Advances by the token's height whether or not it overlapped the selection, so later
		// tokens are placed below it.
		origin.y += state.count2;
		anchor.position = tokenRange.end;
		pool.recycle(state);
	}

	private boolean selectCut(int offset, int x, int row, IntRange4 range) {
		boolean found = true;
		int refX = row > 1 ? this.computeSpan(offset, row - 1, (IntRange4) null) : this.viewWidth;
		IndexTable styles = (IndexTable) pool.obtain(8);
		document.loadRun(offset, row, range, styles);
		adjustPositions(layouter, refX, row, styles);
		int col = 1;

		do {
			if (col > styles.count) {
				col = -1;
				break;
			}

			// This finds the last cell whose left edge is at or before x. For example, with edges
			// 0,40,80,120 and x=50 the scan stops at 80 and picks cell 1. If x lies past every
			// edge, col becomes -1 and then maps to the last cell.
			if (layouter.toLayoutUnits(styles.positions[col]) > x) {
				--col;
				break;
			}

			++col;
		} while (true);

		if (col < 0)
			col = styles.count - 1;

		if ((styles.flags & 2) != 0)
			col = styles.count - 1 - col;

		// Cells with bit 1 set and bit 2 clear cannot be chosen. The caller gets false, and range
		// keeps what loadRun wrote into it.
		if ((styles.cellFlags[col] & 1) != 0 && (styles.cellFlags[col] & 2) == 0) {
			pool.recycle(styles);
			found = false;
		} else {
			document.selectCell(range.start, row, col, range);
			pool.recycle(styles);
		}

		return found;
	}

	private boolean advanceRange(int offset, int level, IntRange4 range, IndexTable styles) {
		boolean ok = false;
		IntRange4 probe = (IntRange4) pool.obtain(0);
		IntRange4 state = (IntRange4) pool.obtain(0);
		probe.start = 0;
		probe.end = -1;
		document.locateRun(offset, level, probe);
		document.loadRun(offset, level + 1, state, styles);
		if (state.start != probe.start) {
			// Steps back one token at a time until a token ends on a boundary or the segment start
			// is reached. range is written only on success.
			document.loadRun(state.start - 1, level + 1, state, styles);
			for (ok = this.document.isBoundaryAt(state.end - 1, (IntRange4) null); !ok && state.start > probe.start; ok = this.document.isBoundaryAt(
					state.end - 1, (IntRange4) null)) {
				--state.start;
				document.loadRun(state.start, level + 1, state, styles);
			}

			if (ok && range != null)
				range.copyFrom(state);
		}

		pool.recycle(probe);
		pool.recycle(state);
		return ok;
	}

	private boolean placeBreak(int flags, IntRange4 limit, int depth, IntRange4 target) {
		boolean drag = (flags & 1) != 0;
		boolean replace = true;
		IntRange4 range = this.cursor;
		IntRange4 neighbor = (IntRange4) pool.obtain(0);
		int sb = range.start;
		int sc = range.end;
		IntTriple7 info = (IntTriple7) pool.obtain(11);
		document.loadRun(locateAnchor(range), this.depth + 1, neighbor, (IndexTable)null);
		if (neighbor.start > target.start) {
			IntRange4 temp = (IntRange4) pool.obtain(0);
			if (this.advanceRange(neighbor.start, this.depth, temp, (IndexTable)null)) {
				replace = false;
				if (!drag) {
					// Keeps stepping back a token at a time until a selectable cell is found. If
					// the segment start is reached first, the code falls through to the replace
					// path.
					while (!this.selectCut(temp.start, this.anchorIndex, this.depth + 1, range)) {
						if (!this.advanceRange(temp.start, this.depth, temp, (IndexTable)null)) {
							replace = true;
							break;
						}
					}

					if (!replace) {
						if (this.depth == 0) {
							this.locateLine(temp.start, info);
							int from = info.top;
							this.locateLine(temp.end, info);
							int to = info.top;
							int minPrev = this.scrollOffset;
							// The step is undone if the new block's bottom would sit within the
							// margin below the scroll offset. The margin is half the block height,
							// capped at 30. For example, tops 100 and 160 give a margin of 30, so
							// a scroll offset of 140 reverts the cursor because 160 < 170.
							int margin = Math.min(30, to - from >> 1);
							if (to < minPrev + margin) {
								range.start = sb;
								range.end = sc;
							}
						}

						this.dirty2 = true;
					}
				} else if (range.end == neighbor.end) {
					range.end = neighbor.start;
					if (range.end == range.start) {
						range.copyFrom(temp);
						range.swapBounds();
					}
				} else {
					range.start = Math.max(range.start, neighbor.end);
					range.end = temp.start;
				}
			}

			pool.recycle(temp);
		} else if (limit != null && target.start == limit.start) {
			this.stepBack();
			replace = false;
		} else if (target.start == activeLine.startOffset) {
			replace = false;
			if (!drag) {
				this.selectCut(neighbor.start, this.anchorIndex, this.depth + 1, range);
				this.dirty2 = true;
				replace = false;
			}
		} else if (drag && range.start < target.start && this.document.isBoundaryAt(neighbor.end - 1, (IntRange4)null)) {
			replace = false;
			range.end = neighbor.start;
		}

		if (replace && !drag && this.depth == 0) {
			this.locateLine(neighbor.start, info);
			if (info.top < this.scrollOffset) {
				replace = false;
				this.dirty2 = true;
			}
		}

		boolean result;
		if (replace) {
			if (drag && neighbor.contains(range.start, false))
				range.start = Math.max(range.start, neighbor.end);

			IntRange4 tempx = (IntRange4) pool.obtain(0);
			// The cursor is cut to end just before the target, and the left bound is then adjusted
			// with flag 4 added.
			range.end = target.start - 1;
			this.queryRange(target.start - 1, this.depth, limit, tempx);
			result = adjustLeftBound(flags | 4, limit, depth, tempx);
			this.resetAt();
			pool.recycle(neighbor);
			pool.recycle(tempx);
			pool.recycle(info);
		} else {
			pool.recycle(neighbor);
			pool.recycle(info);
			// Reports whether the cursor actually moved.
			result = sb != range.start || sc != range.end;
		}

		return result;
	}

	private boolean crossesBoundary(IntRange4 range, IntRange4 bound) {
		boolean stateCrossing = false;
		IntRange4 neighbor = (IntRange4) pool.obtain(0);
		CopyableTriple snapshot = (CopyableTriple) pool.obtain(9);
		// Only a collapsed range can count as crossing.
		if (range.start == range.end) {
			int offset = range.end;
			if (!document.isBoundaryAt(offset, neighbor) && neighbor.start < bound.end && neighbor.end >= bound.end) {
				cache.lookup(bound.end - 1, snapshot);
				if (neighbor.start <= snapshot.start && this.hasCharsBetween(snapshot.start, snapshot.end) && offset >= snapshot.start && offset < snapshot.end)
					stateCrossing = true;
			}
		}

		pool.recycle(neighbor);
		pool.recycle(snapshot);
		return stateCrossing;
	}

	private void selectRange(int kind, int pos, IntRange4 range) {
		switch (kind) {
		case 3:
			range.start = document.paraStartAt(pos);
			break;
		case 2:
			range.start = document.lineStartAt(pos);
			break;
		case 1:
			range.start = document.wordStartAt(pos);
		}

		// The result is always one character wide. A kind other than 1 to 3 leaves range.start as
		// it was.
		range.end = range.start + 1;
	}

	private void locateLine(int row, IntTriple7 info) {
		// historyE holds the first line of each cached entry in ascending order, and historyG
		// holds each entry's pixel extent. The cache fields keep the last position reached so that
		// nearby lookups walk only a few entries.
		int[] extentsA = this.historyG.getData();
		int[] starts = this.historyE.getData();
		int count = this.historyE.size();
		info.reset();
		if (count > 0) {
			// Walk the cached index from its last position toward the requested row.
			int idx = this.cacheIndex;
			int pos = this.cacheOffset;
			int line = this.cacheLine;
			if (line > row) {
				while (idx > 0 && line > row) {
					--idx;
					pos -= extentsA[idx];
					line = starts[idx];
				}
			} else if (idx + 1 < count && line < row && starts[idx + 1] <= row) {
				while (idx + 1 < count && line < row && starts[idx + 1] <= row) {
					pos += extentsA[idx];
					++idx;
					line = starts[idx];
				}
			}

			this.cacheIndex = idx;
			this.cacheOffset = pos;
			this.cacheLine = line;
			info.line = this.cacheLine;
			info.top = this.cacheOffset - this.activeLine.topOffset;
			info.extent = this.extents.elementAt(idx);
		} else
			document.fetchLineBounds(row, this.activeLine.startOffset, 0, info);
	}

	private void adjustSpacing(TextLayout layout, IndexTable styles, int spacing) {
		int left = layout.toLayoutUnits(styles.positions[0]);
		int right = layout.toLayoutUnits(styles.positions[styles.count]);
		boolean rtl = (styles.flags & 2) != 0;
		int maxOffset;
		// Spread the overflow, or the free space, over the cells so the row fits the given width.
		if ((right > spacing - 1 && !rtl || left < 1 && rtl)) {
			if (right > spacing - 1 && !rtl)
				maxOffset = right - (spacing - 1);
			else
				maxOffset = 1 - left;

			// The excess is split evenly over the cells, and the remainder is spread by letting a
			// fractional accumulator cross whole numbers. For example, maxOffset=5 and count=2
			// give base=2 and accum=0.5, so the cumulative steps are 2 and then 5, and the total
			// shift equals the excess. styles.count must be positive here.
			int base = maxOffset / styles.count;
			double accum = (((double) (maxOffset % styles.count) / (double) styles.count));
			double mid = (double) 0;
			int step = 0;
			if (!rtl) {
				for (int i = 1; i < styles.count + 1; ++i) {
					step += base;
					if ((int) mid != (int) (mid + accum))
						++step;

					styles.positions[i] -= layout.toPixels(step);
					mid += accum;
				}

				// The last edge is pinned to spacing-2 after the shifts, so the row ends exactly
				// at the width.
				styles.positions[styles.count] = layout.toPixels(spacing - 2);
			} else {
				for (int i = styles.count - 1; i >= 0; --i) {
					step += base;
					if ((int) mid != (int) (mid + accum))
						++step;

					styles.positions[i] += layout.toPixels(step);
					mid += accum;
				}

				styles.positions[0] = layout.toPixels(1);
			}
		} else if (right < spacing - 1 && !rtl || left > 1 && rtl) {
			if (right < (spacing - 1) && !rtl)
				maxOffset = spacing - 1 - right;
			else
				maxOffset = left - 1;

			int base = maxOffset / styles.count;
			double incr = maxOffset % styles.count / styles.count;
			double mid = (double) 0;
			int step = 0;
			if (!rtl) {
				for (int i = 1; i < styles.count + 1; ++i) {
					step += base;
					if ((int) mid != (int) (mid + incr))
						++step;

					styles.positions[i] += layout.toPixels(step);
					mid += incr;
				}

				styles.positions[styles.count] = layout.toPixels(spacing - 2);
			} else {
				for (int i = styles.count - 1; i >= 0; --i) {
					step += base;
					if ((int) mid != (int) (mid + incr))
						++step;

					styles.positions[i] -= layout.toPixels(step);
					mid += incr;
				}

				styles.positions[0] = layout.toPixels(1);
			}
		}
	}

	private void layoutTail(TextLayout layout, Anchor anchor, IntRange4 scratch) {
		anchor.document.seekRun(anchor.position, this.scratchRange);
		anchor.document.readState(this.scratchRange.end - 1, this.metrics, (BaseState)null);
		// A count2 of -1 means the run is drawn up to its end. Otherwise the anchor only jumps
		// past the run.
		if (this.metrics.count2 == -1) {
			anchor.end = this.scratchRange.end;
			this.fillLine(layout, anchor, 0, this.caretRect, (Rect3)null);
		} else
			anchor.position = this.scratchRange.end;
	}

	private void paintRow(Rect3 bound, int adjust) {
		Rect3 stateBound = (Rect3) pool.obtain(12);
		Anchor tempAnchor = (Anchor) pool.obtain(10);
		IntTriple7 info = (IntTriple7) pool.obtain(11);
		IntRange4 scratch = (IntRange4) pool.obtain(0);
		int end = this.activeLine.endOffset;
		this.fetchLineInfo(this.scrollOffset, info);
		int height = info.extent;
		int top = adjust - info.top;
		this.initCursor(tempAnchor, info.line);
		this.colCount = this.viewWidth;
		this.minCross = 0;
		stateBound.set(-this.scrollX, bound.y - top, this.viewWidth + this.scrollX, top + bound.height);
		this.canvas.setColor(this.activeLine.enabled ? -1 : -2236963);
		this.canvas.fillRect(bound.x, bound.y, bound.width, bound.height);
		this.canvas.fillTriangle(bound.x + this.activeLine.lineSet.x, bound.y + this.activeLine.lineSet.y, bound.width, bound.height);

		while (tempAnchor.position < end) {
			scratch.start = tempAnchor.position;
			scratch.end = -1;
			int runKind = document.locateRun(tempAnchor.position, 0, scratch);
			this.initCursor(tempAnchor, tempAnchor.position);
			if (runKind == 1)
				this.fillSegment(this.layouter, tempAnchor, stateBound, bound, 1);
			else {
				tempAnchor.end = scratch.end;
				this.fillLine(this.layouter, tempAnchor, 0, stateBound, bound);
				tempAnchor.position = Math.min(scratch.end, tempAnchor.position);
			}

			// Drawing stops early once the remaining clip height is used up.
			if (stateBound.height <= 0)
				break;
		}

		this.canvas.flush();
		this.canvas.setColor(-1);
		pool.recycle(tempAnchor);
		pool.recycle(scratch);
		pool.recycle(info);
		pool.recycle(stateBound);
	}

	private void layoutItem(LayoutMark mark, int root) {
		Rect3 first = this.boxes[0];
		Rect3 second = this.boxes[1];
		this.layouter.invalidate();
		this.layoutLine(mark, this.boxes[0]);
		if (mark.subItems != null && mark.subItems.size() > 0) {
			LayoutMark child = new LayoutMark();
			int count = mark.subItems.size();
			for (int i = 0; i < count; ++i) {
				this.layouter.invalidate();
				child.heightDelta = 0;
				child.startIndex = mark.subItems.elementAt(i);
				child.endIndex = child.startIndex + 1;
				child.rangeStart = child.startIndex;
				child.rangeEnd = child.endIndex;
				this.layoutLine(child, first);
			}

			// After laying out sub-items, each as a one-element range, the whole viewport is
			// repainted, so no partial overflow applies.
			first.set(0, this.scrollOffset, this.viewWidth, this.height);
			this.overflow = 0;
		}

		int offset = first.y;
		first.y -= this.scrollOffset;
		if (root >= 0 && document.isLineVisible(mark.lineStart)) {
			activeLine.endOffset += mark.heightDelta;
			activeLine.contentHeight = document.lineHeightOf(activeLine.handle);
			// A panel whose end no longer exceeds its start is merged away, and the previous panel
			// becomes current.
			if (activeLine.endOffset <= activeLine.startOffset) {
				this.mergePanel(root);
				this.setCurrentPanel(root - 1);
			} else if (activeLine.contentHeight < this.scrollOffset + this.height && this.scrollOffset > 0) {
				this.scrollOffset = Math.max(0, activeLine.contentHeight - this.height);
				this.paintSpan(root);
			} else if ((mark.flags & 8) == 0 && (mark.flags & 2) == 0 && (mark.flags & 1) == 0 && (mark.flags & 4) == 0) {
				second.y = first.bottom() - this.overflow;
				second.x = 0;
				second.height = height - second.y;
				second.width = viewWidth;
				if (second.height > 0 && this.overflow != 0)
					this.paintRect(second, 0, this.overflow);

				if (first.bottom() > height)
					first.height = this.height - first.y;

				if (first.y < 0) {
					offset -= first.y;
					first.height = Math.max(0, first.height + first.y);
					first.y = 0;
				}

				this.paintBox(first, offset);
				// A negative overflow means the strip at the bottom of the view needs painting.
				// Its size is the absolute value.
				if (this.overflow < 0) {
					Rect3 third = (Rect3) pool.obtain(12);
					this.overflow = -overflow;
					third.set(0, this.height - this.overflow, this.viewWidth, this.overflow);
					this.paintBox(third, third.y + this.scrollOffset);
					pool.recycle(third);
				}
			} else {
				this.setCurrentPanel(root);
				if (first.y < 0) {
					first.height += first.y;
					first.y = 0;
				}

				if (first.height > 0)
					this.paintSpan(root);
			}
		}

		// Overflow is always cleared so the next item starts from zero.
		this.overflow = 0;
	}
}
