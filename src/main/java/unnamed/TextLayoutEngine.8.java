package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Editing model for one document. The per-slot tables (lineTables, breakers, attrTables,
 * fontCaches, selections) are indexed by slot. selectIndex loads slots 0, 1, 3 and 4. Slot 3
 * receives the layoutB records during reflowRanges.
 */
public class TextLayoutEngine implements GridModel, RectCallback {
	public static String charsetName = "UTF-16BE";
	private int cachedValue;
	private int cachedStart;
	private int cachedEnd;
	private int cachedExtra;
	private boolean cachedValid;
	private int markerLevel;
	private StreamContext source;
	private DocumentSettings document;
	private Interval[] selections = new Interval[5];
	private OffsetRange cursor = new OffsetRange();
	private ListStateTracker[] lineTables = new ListStateTracker[5];
	private PageBreakTable[] breakers = new PageBreakTable[5];
	private SpanTableEditor[] attrTables = new SpanTableEditor[5];
	private IndexedIntTable lineIndex = new IndexedIntTable();
	private IndexedIntTable lineEnds = new IndexedIntTable();
	private IndexedIntTable annotationIndex = new IndexedIntTable();
	private LineMap attrIndex = new LineMap();
	private IndexedStreamReader lineEndReader = new IndexedStreamReader();
	private IndexedStreamReader annotationReader = new IndexedStreamReader();
	private TableLookup lineHeights = new TableLookup();
	private ByteFieldReader[] fontCaches = new ByteFieldReader[5];
	private SearchCursor fontMetrics = new SearchCursor();
	private boolean dirty = false;
	private boolean dirty2 = false;
	private int currentIndex = -1;
	private String label = null;
	private int activeSlot = 0;
	private int anchorOffset = -1;
	private int focusOffset = -1;
	private Interval hitRange = new Interval();
	private int caretStart = -1;
	private ElementTable attributes = new ElementTable();
	private ItemVector dirtyLines = new ItemVector();
	private Vector actions = new Vector();
	private ChangeLog3 changeLog = new ChangeLog3();
	private UndoLog chunkTable = new UndoLog();
	private RecordEntry annotations = new RecordEntry();
	private RecordEntry layoutB = new RecordEntry();
	private StreamedRecord alignMarker = new StreamedRecord(19);
	private CursorMarker insertPoint = new CursorMarker(38);
	private ValueBlock valueBlock = new ValueBlock(39);
	private CellRecord2 lineCache = new CellRecord2(40);
	private int baseStyle = 0;
	private Vector closedDocs = new Vector();
	private ListenerRegistry listener;
	private ObjectTypeCodec pool;
	private ErrorCallback errorCallback;

	/**
	 * `i` is an action code and `j` a slot. Actions 10 and 11 answer only for slot 0, and the
	 * others only for slots 0 and 1. Unknown codes and other slots give false.
	 */
	public synchronized boolean isActionEnabled(int i, int j) {
		boolean flag = false;

		switch (i) {
			case 10:
				if (j == 0)
					flag = isEditable(1, j);
				break;

			case 11:
				if (j == 0)
					flag = isEditable(-1, j);
				break;

			case 9:
				if (j == 0 || j == 1) {
					int k = attrIndex.findIndex(selections[j].from);

					flag = attrIndex.valueAt(k) != -268435456;
				}
				break;

			case 5:
			case 6:
				if (j == 0 || j == 1)
					flag = selections[j].from != selections[j].to;
				break;

			case 0:
				if (j == 0 || j == 1)
					flag = chunkTable.hasUnsavedChanges() || annotations.isPending();
				break;

			case 1:
				if (j == 0 || j == 1)
					flag = chunkTable.canRedo() && !annotations.isPending();
				break;
		}

		return flag;
	}

	@Override
	public int getTotal() {
		return document.columnCount;
	}

	@Override
	public synchronized int getOffset3(int i) {
		Interval span = new Interval();
		getLineSpan(span, i);
		int j = attrIndex.findIndex(i);
		if (i == attrIndex.positionAt(j) && attrIndex.findIndex(span.to) - attrIndex.findIndex(span.from) > 2)
			return j - attrIndex.findIndex(span.from);
		else
			return 0;
	}

	@Override
	public int getDepth() {
		return document.rowHeight;
	}

	/**
	 * Maps i to the start of its lineIndex entry, then to the attrIndex entry holding that start.
	 * The test is half-open: i equal to the next entry's position is outside.
	 */
	public synchronized boolean containsPosition(int i) {
		boolean flag = false;
		int j = lineIndex.findIndex(i);
		int k = lineIndex.positionAt(j);
		j = attrIndex.findIndex(k);
		k = attrIndex.positionAt(j);
		int l = attrIndex.positionAt(j + 1);
		if (i >= k && i < l)
			flag = true;
		return flag;
	}

	/**
	 * Must run before the scan loop in selectIndex, which resumes from cachedEnd.
	 */
	void flushPending() {
		caretStart = -1;
		cachedStart = 0;
		cachedEnd = 0;
		cachedExtra = 0;
		cachedValid = false;
		markerLevel = -1;
	}

	@Override
	public synchronized boolean isHidden(int i) {
		Interval range = (Interval) pool.obtain(0);
		int row = lastIndexOf(i, 0);
		TextStyleInfo cell = getCellAt(row);
		boolean flag = false;
		// True only for a nonzero rangeKey whose range spans more than one unit.
		if (cell.rangeKey != 0 && lineHeights.findRange(range, cell.rangeKey) && range.to - range.from > 1)
			flag = true;
		pool.release(range);
		return flag;
	}

	public synchronized String describeElement(int i) {
		TextStyleInfo cell = getCellAt(i);
		return readElementText(cell);
	}

	public void pauseWorker() {
		if (source != null)
			source.pauseWork();
	}

	@Override
	public synchronized TextStyleInfo getCellAt(int i) {
		// Indexed by position, not id. An index out of range throws from Vector.elementAt.
		return (TextStyleInfo) document.pendingItems.elementAt(i);
	}

	public void resumeWorker() {
		if (source != null)
			source.resumeWork();
	}

	@Override
	public synchronized TextStyleInfo getRowAt(int i) {
		int j = document.cachedItems.size();
		for (int k = 0; k < j; k++) {
			TextStyleInfo cell = (TextStyleInfo) document.cachedItems.elementAt(k);
			if (cell.id == i)
				return cell;
		}

		return null;
	}

	void clearPending() {
		// Actions are emptied even when resetting the change log fails.
		actions.setSize(0);
		try {
			changeLog.reset();
			changeLog.truncate();
		} catch (IOException ioexception) {
		}
	}

	public int getWorkerProgress() {
		return source.getProgress();
	}

	@Override
	public synchronized void selectIndex(int i) {
		if (i < 0) {
			lineTables[0].load(document, document.authorAttr, document.authorStream);
			breakers[0].load(document, document.keywordAttr, document.keywordStream);
			attrTables[0].load(document, document.commentAttr, document.commentStream);
			fontCaches[0].load(document, document.categoryAttr, document.categoryStream);
			lineTables[1].load(document, document.colorAttr, document.colorStream);
			breakers[1].load(document, document.sizeAttr, document.sizeStream);
			attrTables[1].load(document, document.styleAttr, document.styleStream);
			fontCaches[1].load(document, document.weightAttr, document.weightStream);
			lineTables[3].load(document, document.orientationAttr, document.orientationStream);
			breakers[3].load(document, document.headerAttr, document.headerStream);
			attrTables[3].load(document, document.footerAttr, document.footerStream);
			fontCaches[3].load(document, document.gridAttr, document.gridStream);
			lineTables[4].load(document, document.imageAttr, document.imageStream);
			breakers[4].load(document, document.chartAttr, document.chartStream);
			attrTables[4].load(document, document.tableAttr, document.tableStream);
			fontCaches[4].load(document, document.shapeAttr, document.shapeStream);
		} else if (i == 0) {
			lineTables[0].load(document, document.authorAttr, document.authorStream);
			breakers[0].load(document, document.keywordAttr, document.keywordStream);
			attrTables[0].load(document, document.commentAttr, document.commentStream);
			fontCaches[0].load(document, document.categoryAttr, document.categoryStream);
		} else if (i == 1) {
			lineTables[1].load(document, document.colorAttr, document.colorStream);
			breakers[1].load(document, document.sizeAttr, document.sizeStream);
			attrTables[1].load(document, document.styleAttr, document.styleStream);
			fontCaches[1].load(document, document.weightAttr, document.weightStream);
		}
		// Order matters: lineIndex, lineEnds and annotationIndex are passed into the attrIndex and
		// reader loads, so each must be loaded before the load that receives it.
		lineEnds.load(document, document.ruleAttr, document.ruleStream);
		annotationIndex.load(document, document.linkAttr, document.linkStream);
		lineIndex.load(document, document.titleAttr, document.titleStream);
		attrIndex.load(document, document.subtitleAttr, document.subtitleStream, 12, lineIndex, dirtyLines);
		lineEndReader.load(document, document.marginAttr, document.marginStream, 4, lineEnds, null);
		annotationReader.load(document, document.noteAttr, document.noteStream, 4, annotationIndex, dirtyLines);
		lineHeights.load(document, document.fontAttr, document.fontStream);
		flushPending();
		attributes.clear();
		// Repeat from the last scanned end until the pass reports completion
		boolean flag = accepts(0, null, 0);
		while (!flag)
			flag = accepts(cachedEnd, null, 0);
		// Both selections collapse to the scan's start.
		selections[0].from = cachedStart;
		selections[0].to = selections[0].from;
		selections[1].from = cachedStart;
		selections[1].to = selections[1].from;
		updateCapacity();
	}

	@Override
	public synchronized int getFlags(int i) {
		int j = 0;
		if (i == 0)
			j = document.revision;
		else if (i == 1)
			j = document.pageCount;
		else if (i == 3)
			j = document.zoomLevel;
		else if (i == 4)
			j = document.selectionEnd;
		return j;
	}

	public CaretState getPrimaryStyle() {
		return lineTables[0].currentState();
	}

	public void shutdown() {
		// A reloadState failure only drops the queued actions, and shutdown continues. Failures
		// while resetting are held until the worker has stopped, then rethrown wrapped.
		Exception exception = null;
		try {
			reloadState();
		} catch (Exception exception1) {
			actions.removeAllElements();
		}
		closedDocs.removeAllElements();
		try {
			resetAll();
			changeLog.reset();
			chunkTable.reset();
		} catch (Exception exception2) {
			exception = exception2;
		}
		if (source != null) {
			source.requestStop();
			// Interrupt and join repeat until the worker is no longer alive; exceptions from join
			// just cause another try.
			while (source.isAlive())
				try {
					source.interrupt();
					source.join();
				} catch (Exception exception3) {
				}
			// With source cleared, pauseWorker and resumeWorker do nothing.
			source = null;
		}
		if (exception != null)
			throw new LocalizedException(exception);
	}

	/**
	 * Walks change records backwards until a group-start record ends the step, applying each with
	 * applyBackward. It runs only when chunkTable.hasUnsavedChanges(), the same test that enables
	 * action 0. Length deltas here are trim minus add, the reverse of reflowRanges.
	 */
	public void reflowFrom(int slot) {
		Interval range = (Interval) pool.obtain(0);
		Interval anchorRange = (Interval) pool.obtain(0);
		Interval markRange = (Interval) pool.obtain(0);
		try {
			boolean hasInsert = false;
			boolean isInsert = false;
			reloadState();
			if (chunkTable.hasUnsavedChanges()) {
				chunkTable.flush();
				readNext();
				finishRecord();
				if (3 == annotations.getMode())
					anchorRange.copyFrom(selections[slot]);
				markRange.to = -1;
				markRange.from = -1;
				applyAt(slot);
				do {
					if (annotations.hasStart())
						hasInsert = true;
					int editMode = annotations.getMode();
					int fromRow = annotations.getIndex();
					int fromCol = annotations.getPosition();
					if (annotations.hasStart() && 3 == editMode)
						shiftRange(anchorRange, annotations.getEnd(), annotations.getTrimCount()
								- annotations.getAddCount());
					boolean atGroupStart = annotations.isGroupStart();
					if (editMode == 3) {
						// Mode 3 records set bit 0 of minRow and are always treated as a group
						// start for the selection update.
						attributes.minRow |= 0x1;
						atGroupStart = true;
					}
					updateSelection(fromRow, fromCol, editMode, markRange, true, atGroupStart, slot);
					if (annotations.isGroupStart())
						applyRangeMetrics(fromRow, fromCol, editMode, anchorRange, range, slot);
					applyRules(annotations, 0);
					lineTables[0].applyBackward(annotations);
					breakers[0].applyBackward(annotations);
					attrTables[0].applyBackward(annotations);
					attrIndex.applyBackward(annotations);
					lineIndex.applyBackward(annotations);
					fontCaches[0].applyBackward(annotations);
					if (insertPoint.isValid()) {
						// Reinserts the cell whose id matches insertPoint.row at
						// insertPoint.column. reflowRanges moves that same cell into closedDocs,
						// so the two passes must stay paired.
						for (int i2 = 0; i2 < closedDocs.size(); i2++) {
							TextStyleInfo cell = (TextStyleInfo) closedDocs
									.elementAt(i2);
							if (cell.id == insertPoint.row) {
								document.pendingItems.insertElementAt(cell, insertPoint.column);
								closedDocs.removeElementAt(i2);
								break;
							}
						}
					}
					if (valueBlock.hasValues())
						getSize(valueBlock.values);
					if (lineCache.isSet()) {
						if (!lineCache.locked) {
							deletePage(lineCache.row, lineCache.col);
							clearPendingFlags();
						} else
							deleteSection(lineCache.row, lineCache.col);
						hasInsert = true;
						isInsert = true;
						mergeFlags();
						attributes.removeAll();
						shiftMarksBy(0, 0, false, slot);
					}
					// Keeps selection 0 inside one attrIndex entry. If `to` lands in another
					// entry, it is pulled back one position. If it is still outside, the selection
					// collapses to `from`.
					if (selections[0].from != -1 && selections[0].to != -1) {
						int char1 = attrIndex.findIndex(selections[0].from);
						int k2 = attrIndex.findIndex(selections[0].to);
						if (k2 != char1) {
							k2 = attrIndex.findIndex(--selections[0].to);
							if (k2 != char1)
								selections[0].to = selections[0].from;
						}
					}
					dirtyLines.removeAllElements();
					markLineBreaks(fromRow, fromCol, null);
					if (annotations.hasStart() && editMode != 2) {
						int start = computeStart(fromRow, slot);
						adjustLength(start, annotations.getTrimCount() - annotations.getAddCount(), slot);
						// layoutB always adjusts slot 3, whichever slot is being reflowed.
						adjustLength(start, layoutB.getTrimCount() - layoutB.getAddCount(), 3);
					}
					if (editMode == 3) {
						RangeEntry stylerange2 = attributes.findRun(fromRow,
								fromCol, false);
						int l2 = computeStart(stylerange2.row, slot);
						clearStyleRange(stylerange2.startOffset + l2, stylerange2.endOffset + l2, slot);
						clearPendingFlags();
						shiftMarksBy(fromRow, fromCol, false, slot);
					}
					// A group-start record is the only exit from this loop. Without an earlier
					// hasStart record, the only effects are the edit notice and event 3 with value
					// 2.
					if (annotations.isGroupStart()) {
						flushPending();
						changeLog.commitUndo();
						if (!hasInsert) {
							notifyEdit(slot);
							// pool kind 4 holds the event counters
							IntCounter contentevent = (IntCounter) pool.obtain(4);
							contentevent.value = 2;
							listener.dispatch(3, contentevent);
							pool.release(contentevent);
						} else if (editMode != 3 && !isInsert) {
							// A row of -1 carries no location, so the row is derived from the
							// selection start and column 0 is used.
							if (fromRow == -1) {
								fromRow = stubStep(selections[slot].from,
										false, slot);
								fromCol = 0;
							}
							RangeEntry styleRange = attributes.findRun(fromRow, fromCol,
									false);
							// Falls back to the first run when none covers the row and column.
							if (styleRange == null)
								styleRange = attributes.getRun(0);
							int fromStart = computeStart(styleRange.row, slot);
							clearStyleRange(styleRange.startOffset + fromStart, styleRange.endOffset + fromStart,
									slot);
							mergeFlags();
							clearPendingFlags();
							updateAnchor(fromRow, fromCol, slot);
							attributes.removeAll();
							shiftMarksBy(fromRow, fromCol, false, slot);
						}
						attributes.clear();
						resetAll();
						break;
					}
					resetAll();
					readNext();
				} while (true);
			}
			HashSearch.clearCache(document);
			// Pooled intervals are released on both the normal and the error path, and every
			// failure is rethrown wrapped in LocalizedException.
			pool.release(range);
			pool.release(anchorRange);
			pool.release(markRange);
		} catch (Throwable throwable) {
			pool.release(range);
			pool.release(anchorRange);
			pool.release(markRange);
			throw new LocalizedException(throwable);
		}
	}

	@Override
	public int getVersion() {
		return document.selectedIndex;
	}

	/**
	 * Forward counterpart of reflowFrom. It runs only when chunkTable.canRedo() and applies
	 * records until a group-end record. While `dirty` is set, applyAt, edit notices, the event
	 * dispatch and shiftMarksBy are all skipped.
	 */
	public void reflowRanges(int slot) {
		Interval range = (Interval) pool.obtain(0);
		Interval calcAnchorRange = (Interval) pool.obtain(0);
		Interval markRange = (Interval) pool.obtain(0);
		Interval alignRange = null;
		Interval anchorRange = (Interval) pool.obtain(0);
		int queryX = -1;
		try {
			boolean hasInsert = false;
			reloadState();
			if (chunkTable.canRedo()) {
				chunkTable.flush();
				prepareNextStep();
				finishRecord();
				range.from = -1;
				range.to = -1;
				if (3 == annotations.getMode())
					anchorRange.copyFrom(selections[slot]);
				markRange.to = -1;
				markRange.from = -1;
				if (!dirty)
					applyAt(slot);
				int initialRevision = -1;
				int firstMode = -1;
				do {
					if (annotations.hasStart())
						hasInsert = true;
					int editMode = annotations.getMode();
					int fromRow = annotations.getIndex();
					int fromCol = annotations.getPosition();
					// The first record's mode, row and column are captured once through the -1
					// sentinels. The group-end handling uses them, not the values of the last
					// record.
					if (firstMode == -1)
						firstMode = editMode;
					if (initialRevision == -1)
						initialRevision = fromRow;
					if (queryX == -1)
						queryX = fromCol;
					if (annotations.hasStart() && 3 == editMode)
						shiftRange(anchorRange, annotations.getEnd(), annotations.getAddCount()
								- annotations.getTrimCount());
					boolean atGroupStart = annotations.isGroupStart();
					if (editMode == 3) {
						attributes.minRow |= 0x1;
						atGroupStart = true;
					}
					updateSelection(fromRow, fromCol, editMode, markRange, false, atGroupStart, slot);
					markLineBreaks(fromRow, fromCol, null);
					if (annotations.isGroupStart() && alignMarker.isValid()
							&& alignMarker.dirty) {
						// Obtained only when an aligned marker is pending, so every release of
						// alignRange is guarded by a null check.
						alignRange = (Interval) pool.obtain(0);
						alignRange.from = alignMarker.row;
						alignRange.to = alignMarker.col;
						alignRange.ensureOrdered();
					}
					if (annotations.isGroupEnd()) {
						if (firstMode == 2)
							restoreSelection(initialRevision, queryX, markRange.from,
									markRange.to, markRange.from, markRange.to, slot);
						resolveAnchorRange(initialRevision, queryX, firstMode, anchorRange, calcAnchorRange,
								slot);
					}
					applyDecoration(annotations, slot);
					lineTables[0].applyForward(annotations);
					breakers[0].applyForward(annotations);
					attrTables[0].applyForward(annotations);
					attrIndex.applyForward(annotations);
					lineIndex.applyForward(annotations);
					fontCaches[0].applyForward(annotations);
					// Each record is applied to the active slot and, through layoutB, to the slot
					// 3 tables in the same step.
					applyDecoration(layoutB, 3);
					lineTables[3].applyForward(layoutB);
					breakers[3].applyForward(layoutB);
					attrTables[3].applyForward(layoutB);
					lineEndReader.applyForward(layoutB);
					lineEnds.applyForward(layoutB);
					fontCaches[3].applyForward(layoutB);
					if (lineCache.isSet())
						if (lineCache.locked)
							applyLockedEdit(lineCache.row, false, true);
						else
							applyEdit(lineCache.row, false);
					// Moves the cell out of pendingItems into closedDocs so that reflowFrom can
					// put it back.
					if (insertPoint.isValid()) {
						TextStyleInfo cell = (TextStyleInfo) document.pendingItems
								.elementAt(insertPoint.column);
						document.pendingItems.removeElementAt(insertPoint.column);
						closedDocs.addElement(cell);
					}
					if (valueBlock.hasValues())
						applyEdit(valueBlock.values, false);
					dirtyLines.removeAllElements();
					if (annotations.hasStart() && editMode != 2)
						adjustLength(computeStart(fromRow, slot), annotations.getAddCount()
								- annotations.getTrimCount(), slot);
					// An end equal to getFlags(0) - 1 steps back by one. For example, with
					// getFlags(0) = 100, an end of 99 becomes 98.
					if (selections[0].to + 1 == getFlags(0))
						selections[0].to--;
					if (selections[0].from + 1 == getFlags(0))
						selections[0].from--;
					if (annotations.isGroupEnd() && selections[0].from != -1
							&& selections[0].to != -1) {
						int char1 = attrIndex.findIndex(selections[0].from);
						int i2 = attrIndex.findIndex(selections[0].to);
						if (i2 != char1) {
							i2 = attrIndex.findIndex(--selections[0].to);
							if (i2 != char1)
								selections[0].to = selections[0].from;
						}
					}
					if (annotations.hasStart() && annotations.breaksLine()) {
						RangeEntry drange = attributes.findRun(fromRow, fromCol, false);
						int fromStart = computeStart(fromRow, slot);
						int fromEnd = computeOffset(fromRow, fromStart, slot);
						int leftPos = drange.endOffset + fromStart;
						// When the first line end found lies before fromEnd, findLineEnd is
						// applied once more from that point.
						int to = findLineEnd(leftPos - 1, slot);
						if (to < fromEnd)
							to = findLineEnd(to, slot);
						clearStyleRange(leftPos, to, slot);
					}
					if (editMode == 3) {
						RangeEntry stylerange1 = attributes.findRun(fromRow,
								fromCol, false);
						int l1 = computeStart(stylerange1.row, slot);
						clearStyleRange(stylerange1.startOffset + l1, stylerange1.endOffset + l1, slot);
						clearPendingFlags();
						if (!dirty)
							shiftMarksBy(fromRow, fromCol, false, slot);
					}
					// Only records on the first record's row move `range`, and it is collapsed to
					// a single point.
					if (fromRow == initialRevision && editMode != 2) {
						if (annotations.hasStart())
							range.from = annotations.getEnd();
						range.to = range.from;
					}
					if (annotations.isGroupEnd()) {
						flushPending();
						if (alignRange != null) {
							alignLineSegment(initialRevision, queryX, alignRange.from,
									alignRange.to, false, slot);
						}
						changeLog.commitRedo();
						if (!hasInsert) {
							if (!dirty)
								notifyEdit(slot);
							// pool kind 4 holds the event counters
							IntCounter contentevent = (IntCounter) pool.obtain(4);
							contentevent.value = 2;
							if (!dirty)
								listener.dispatch(3, contentevent);
							pool.release(contentevent);
						} else if (editMode != 3) {
							RangeEntry stylerange = attributes.findRun(initialRevision,
									queryX, false);
							if (stylerange == null)
								stylerange = attributes.getRun(0);
							int fromStart = computeStart(stylerange.row, slot);
							clearStyleRange(stylerange.startOffset + fromStart, stylerange.endOffset + fromStart,
									slot);
							mergeFlags();
							clearPendingFlags();
							attributes.removeAll();
							if (!dirty)
								shiftMarksBy(initialRevision, queryX, false, slot);
						}
						attributes.clear();
						resetAll();
						break;
					}
					resetAll();
					prepareNextStep();
				} while (true);
			}
			HashSearch.clearCache(document);
			pool.release(range);
			pool.release(calcAnchorRange);
			if (alignRange != null)
				pool.release(alignRange);
			pool.release(anchorRange);
			pool.release(markRange);
		} catch (Throwable throwable) {
			pool.release(range);
			pool.release(calcAnchorRange);
			if (alignRange != null)
				pool.release(alignRange);
			pool.release(anchorRange);
			pool.release(markRange);
			throw new LocalizedException(throwable);
		}
	}

	public synchronized void setDisplayWidth(int width) {
		// State is reloaded before the new width is stored.
		reloadState();
		baseStyle = width;
	}

}
