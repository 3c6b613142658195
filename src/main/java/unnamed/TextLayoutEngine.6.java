package unnamed;

import java.io.IOException;
import java.util.Vector;

public class TextLayoutEngine implements Listener, RectCallback {

	// state
	private StreamContext source;
	private Document4 document;

	/**
	 * These 5-entry arrays are indexed by the cacheId or index arguments, from 0 to 4.
	 */
	private Interval[] selections = new Interval[5];
	private TextCursor cursor = new TextCursor();
	private LineIndex2[] lineTables = new LineIndex2[5];
	private StyleStack[] breakers = new StyleStack[5];
	private LayoutBox[] attrTables = new LayoutBox[5];

	private PageTable lineIndex = new PageTable();
	private PageTable lineEnds = new PageTable();
	private PageTable annotationIndex = new PageTable();
	private LineMap attrIndex = new LineMap();

	private IndexedStreamReader bufferN = new IndexedStreamReader();
	private IndexedStreamReader bufferO = new IndexedStreamReader();

	// For measuring fonts and strings
	private Layer[] fontCaches = new Layer[5];
	private FontMetrics fontMetrics = new FontMetrics();

	// last break range looked up by accepts()
	private int cachedStart;
	private int cachedEnd;
	private int cachedExtra;
	private boolean cachedValid;
	private int cachedSlot;
	private boolean dirty = false;
	private boolean dirty2 = false;

	private int currentIndex = -1;
	private int nestLevel = 0;
	private int focusOffset = -1;
	private int focusIndex = -1;
	private Interval hitRange = new Interval();
	private StyleTable attributes = new StyleTable();
	private ItemVector dirtyLines = new ItemVector();

	private Vector actions = new Vector();
	private EventLog changeLog = new EventLog();
	private Scanner annotations = new Scanner();

	// cache stuff
	private Lookahead lookahead = new Lookahead(19);
	private ValueBlock valueBlock = new ValueBlock(39);
	private CellRecord2 lineCache = new CellRecord2(40);

	// utility objects to save allocation overhead
	private Interval fullRange = new Interval();
	/**
	 * setFlag reads up to 200 chars into this buffer.
	 */
	private char[] charBuf = new char[200];

	private Dispatcher listener;
	private ObjectTypeCodec pool;
	private ErrorHandler errorHandler;

	public static String charsetName = "UTF-16BE";

	// sets a range
	@Override
	public void onBoundsChanged(int bounds1stStartX, int bounds1stEndX, int bounds1stStartY, int index, boolean flag) {
		// get a PairStore object for messaging
		PairStore pairs = (PairStore)pool.obtain(3);

		synchronized(this) {
			pairs.originY = bounds1stStartY;

			// If the old or new range is empty, or the start moved, both ranges are sent as two
			// pairs. Otherwise only the growth from the old end is sent. For example, 10..20
			// becoming 10..25 sends the single pair 20..25.
			if (selections[index].from == selections[index].to
				|| bounds1stStartX == bounds1stEndX
				|| bounds1stStartX != selections[index].from) {

				pairs.setPair(0, selections[index].from, selections[index].to);
				pairs.setPair(1, bounds1stStartX, bounds1stEndX);
				pairs.originX = 2;
			}
			else {

				pairs.setPair(0, selections[index].to, bounds1stEndX);
				pairs.originX = 1;
			}

			// The selection is updated inside the lock, after the old values were read into the
			// message.
			setSelection(bounds1stStartX, bounds1stEndX, true, index);
		}

		pairs.setMode(index);

		if (flag)
			listener.notifyListeners(1, pairs);

		// give our borrowed object back to the pool for reuse.
		pool.release(pairs);
	}

	@Override
	public synchronized void applyStyle(int i, int j, int k, IntTriple4 bd, int index) {
		int k2 = 0;
		int l2 = lineTables[index].size() - 1;

		int[] ai = lineTables[index].getWidths();
		// The loop stops before the last entry so that offsetAt(i4 + 1) stays inside the table.
		bd.reset();

		int i4;
		// Sums the widths of whole lines from the line holding j up to the line whose next offset
		// lies past i. A width of -1 aborts with a CorruptDocumentException.
		for(i4 = lineTables[index].indexOf(j); i4 < l2; i4++) {
			int j3 = lineTables[index].offsetAt(i4 + 1);
			int k3 = ai[i4];
			if (i < j3) {
				break;
			}
			if (k3 == -1)
				throw new CorruptDocumentException(-3004);

			else
				k2 += k3;
		}

		bd.extra = 0;
		// The offset is the range start of the line where the sum stopped, measured relative to j.
		bd.offset = rangeStart(lineTables[index].offsetAt(i4), index) - j;
		bd.width = k2;
	}

	@Override
	public synchronized void setAttribute(int i, Interval ba, int index) {
		// Bit 1 of flags keeps the caller's from and bit 2 keeps its to. The same rule holds in
		// the other range setters.
		if ((ba.flags & 1) == 0) {
			ba.from = rangeStart(i, index);
		}

		if ((ba.flags & 2) == 0) {
			ba.to = rangeEnd(i, index);
		}
	}

	@Override
	public synchronized void setAttributeWith(int pos, Interval interval, LocaleInfo locale, int cacheId) {
		int index = attrTables[cacheId].indexOf(pos);

		if (interval != null) {
			if ((interval.flags & 1) == 0) {
				interval.from = attrTables[cacheId].offsetAt(index);
			}

			if ((interval.flags & 2) == 0) {
				interval.to = attrTables[cacheId].offsetAt(index + 1);
			}
		}

		if (locale != null) {
			short st2 = attrTables[cacheId].styleAt(index);

			if ( -1 != st2) {
				locale.copyFrom(document.rowLayouts[st2]);
			} else {
				locale.reset();
			}
		}
	}

	@Override
	public synchronized void setBorder(int pos, Interval interval, TextStyleState format, int cacheId) {
		int index = breakers[cacheId].indexOf(pos);

		if (interval != null) {
			if ((interval.flags & 1) == 0) {
				interval.from = breakers[cacheId].offsetAt(index);
			}

			if ((interval.flags & 2) == 0) {
				interval.to = breakers[cacheId].offsetAt(index + 1);
			}
		}

		if (format != null) {
			short st2 = breakers[cacheId].styleAt(index);
			if ( -1 != st2) {
				format.copyFrom(document.columnLayouts[st2]);
			} else {
				format.flags = 0;
				format.color = 0;
				format.backColor = 0xffffff;
				format.lineColor = -1;
				format.offset = 0;
				format.size = 20;
				format.spacing = 0;
				format.baseColor = 0;
			}

			// These two colours are overwritten for every style, stored or default.
			format.backColor = 0xffffff;
			format.lineColor = -1;
			if (cacheId == 0)
			{
				format.size = 20;
				format.spacing = 0;
	
				// Of the stored flags, only bits 0x4002 survive for slot 0.
				format.flags &= 0x4002;
				format.color = 0;
				format.baseColor = 0;

				if (containsPosition(pos))
					format.flags |= 1;
			}
			else if (cacheId == 1)
			{
				format.size = 20;
				format.spacing = 0;
	
				format.flags = 0;
				format.offset = 0;
				format.color = 0;
				format.baseColor = 0;
			}
			else {
				if ((format.flags & 0x8000) != 0) {
					ShapeContext run = null;
	
					if (cacheId == 2) {
						int key = lineIndex.indexOf(pos);
						// Only slots 2 and 3 have a shape run to resolve against. For any other
						// slot, run stays null.
						run = shapeAt(lineIndex.valueAt(key));
					}
					else if (cacheId == 3) {
						int key = lineEnds.indexOf(pos);
	
						run = shapeAt(lineEnds.valueAt(key));
					}
	
					format.color = resolveStyle(run, format.color);
					format.baseColor = format.color;
				}
	
				// Shifting by 3 scales the size by 8, so the default 20 becomes 160.
				format.size <<= 3;
			}
		}
	}

	@Override
	public synchronized void setFill(int i, TextStyleState bf, int index) {
		int j = lineTables[index].indexOf(i);

		setBorder(lineTables[index].offsetAt(j), null, bf, index);
		// These are cleared after setBorder, so they override whatever it copied.
		bf.offset = 0;
		bf.flags &= ~0x40;
	}

	@Override
	public synchronized void insertItem(int i, BitTable ot, Interval ba) {
		// The kind bits are tested in order, so 0x20 wins over 0x40 and 0x400. With none of them
		// set, the range is -1..-1.
		if ((ot.kind & 0x20) != 0)
			attrIndex.findRange(i, ot.id, ba);
		else if ((ot.kind & 0x40) != 0)
			bufferN.findRange(i, ot.id, ba);
		else if ((ot.kind & 0x400) != 0)
			bufferO.findRange(i, ot.id, ba);
		else {
			ba.to = -1;
			ba.from = -1;
		}
	}

	@Override
	public synchronized void setFormat(int i, NamedRange2 av) {
		NamedRange2 av2 = (NamedRange2)(document.namedRanges.elementAt(i));

		av.id = av2.id;
		av.start = av2.start;
		av.end = av2.end;
	}

	@Override
	public synchronized void setCellStyle(int pos, IndexedState iFont, RenderState2 border, int cacheId) {
		int lk = lineTables[cacheId].indexOf(pos);

		if (iFont != null) {
			if ((iFont.flags & 1) == 0) {
				iFont.from = lineTables[cacheId].offsetAt(lk);
			}

			if ((iFont.flags & 2) == 0) {
				iFont.to = lineTables[cacheId].offsetAt(lk + 1);
			}

			iFont.level = lineTables[cacheId].levelAt(lk);
		}

		if (border != null) {
			short st2 = lineTables[cacheId].styleAt(lk);
			if ( -1 != st2) {
				border.copyFrom(document.paragraphStyles[st2]);

				if (border.templateIndex >= 0) {
					document.drawObjects[border.templateIndex].applyTo(border);
				}
				
				// For document kind 9, the spacing is taken out of the margin.
				if(document.kind==9){
					border.margin -= border.spacing;
				}

				// extFlags with all four top bits set are reduced to the low 12 bits.
				if ((border.extFlags & 0xf000) == 0xf000) {
					border.extFlags &= 0xfff;
				}

				if ((border.flags & 0x100000) != 0) {
					border.flags &= ~0x10000;
				}

				if (cacheId != 0 && cacheId != 1) {
					if ((border.flags & 0x200000) != 0) {
						ShapeContext run = null;
	
						if (cacheId == 2) {
							int key = lineIndex.indexOf(pos);
							run = shapeAt(lineIndex.valueAt(key));
						}
						else if (cacheId == 3) {
							int key = lineEnds.indexOf(pos);
	
							run = shapeAt(lineEnds.valueAt(key));
						}
	
						border.color = resolveStyle(run, border.color);
					}
				}
				else {
					// turn off alignment
					border.flags &= -8;
					if(CharUtil.hasSymbols(CharUtil.getSymbolCount())){
						border.flags |= 0x200;
					}
					else{
						border.flags &= ~0x200;
					}
					border.spacing = 0;
					border.margin = 0;
					border.leftIndent = 0;
					border.rightIndent = 0;
					border.lineHeight = 100;
					border.color = 0;
				}
			} else {
				// no style: fall back to the defaults
				border.flags &= -8;
				border.spacing = 0;
				border.margin = 0;
				border.leftIndent = 0;
				border.rightIndent = 0;
				// Unstyled paragraphs get line height 240, while styled ones in slots 0 and 1 get
				// 100.
				border.lineHeight = 240;
			}
		}
	}

	// Copies the text, runs and attributes of the item at the given index
	// and inserts the copy directly after it; with flag1 the change is recorded.
	public void applyEdit(int start, boolean flag1)
	{
		Interval modifiedRange = (Interval)pool.obtain(0);
		Interval interval = new Interval();
		modifiedRange.from = lineIndex.offsetAt(start);
		modifiedRange.to = lineIndex.offsetAt(start + 1);

		int refIndex = lineIndex.valueAt(start);
		// The copy is inserted at the item's end offset, directly behind the original. The tables
		// for slots 3 and 4 follow the same scheme with their own ranges.
		int newEnd3 = modifiedRange.to;
		int newStart3 = modifiedRange.from;
		int itemCount4 = lineEnds.findEntry(refIndex);

		int itemLength4 = 0;
		int newEnd4 = 0;
		int newStart4 = 0;

		if (itemCount4 != -1) {
			newStart4 = lineEnds.offsetAt(itemCount4);
			newEnd4 = lineEnds.offsetAt(itemCount4 + 1);
			itemLength4 = newEnd4 - newStart4;
		}

		int itemCount5 = annotationIndex.findEntry(refIndex);

		int itemLength5 = 0;
		int newEnd5 = 0;
		int newStart5 = 0;

		if (itemCount5 != -1) {
			newStart5 = annotationIndex.offsetAt(itemCount5);
			newEnd5 = annotationIndex.offsetAt(itemCount5 + 1);
			itemLength5 = newEnd5 - newStart5;
		}

		if (flag1) {
			commitPending();
			queueSearchResult(1, 5, false, false, 0);
			
			Interval ba3 = new Interval();

			ba3.to = ba3.from = modifiedRange.from;
			lookahead.add(ba3);
		}
		
		// Text is inserted and lengths adjusted before any style or run tables are copied.
		int newLength3 = newEnd3 - newStart3;
		char[] chars3 = new char[newLength3];

		readChars(newStart3, newLength3, chars3, 0, 0);
		locate(newEnd3, cursor, 0);
		
		// insert the copied characters into the chunk holding the end offset
		((StringBuffer)getListForType(0).elementAt(cursor.start)).insert(newEnd3 - cursor.end, chars3);
		adjustLength(newEnd3, newLength3, 0);

		if (itemCount4 != -1) {
			char[] chars4 = new char[itemLength4];

			readChars(newStart4, itemLength4, chars4, 0, 3);
			locate(newEnd4 - 1, cursor, 3);
			((StringBuffer) (getListForType(3).elementAt( cursor.start))).insert(newEnd4 - cursor.end, chars4);
			adjustLength(newEnd4, itemLength4, 3);
		}

		if (itemCount5 != -1) {
			char[] chars5 = new char[itemLength5];

			readChars(newStart5, itemLength5, chars5, 0, 4);
			locate(newEnd5 - 1, cursor, 4);
			((StringBuffer)getListForType(4).elementAt(cursor.start)).insert(newEnd5 - cursor.end, chars5);
			adjustLength(newEnd5, itemLength5, 4);
		}

		attributes.reset();

		int j3 = lineTables[0].indexOf(modifiedRange.to);
		int modifier = lineTables[0].offsetAt(j3 + 1);
		int runBoundary = lineTables[0].offsetAt(j3);

		attributes.markRange(0, 0, modifiedRange.to, modifiedRange.to, runBoundary - 1, modifier);
		copyStyleRange(modifiedRange.from, modifiedRange.to, 0);
		copyRunRange(modifiedRange.from, modifiedRange.to, 0);
		fillRunMarks(modifiedRange.from, modifiedRange.to, 0);

		if (itemCount4 != -1) {
			copyStyleRange(newStart4, newEnd4, 3);
			copyRunRange(newStart4, newEnd4, 3);
			fillRunMarks(newStart4, newEnd4, 3);
			copyRuns(newStart4, newEnd4);
		}

		if (itemCount5 != -1) {

			copyStyleRange(newStart5, newEnd5, 4);
			copyRunRange(newStart5, newEnd5, 4);
			fillRunMarks(newStart5, newEnd5, 4);
			copyFlags(newStart5, newEnd5);
		}

		int k3 = modifiedRange.to;
		int i = modifiedRange.from;

		fontCaches[0].invalidate(i, k3);

		if (itemCount4 != -1)
			fontCaches[3].invalidate(newStart4, newEnd4);

		if (itemCount5 != -1)
			fontCaches[4].invalidate(newStart5, newEnd5);

		int i4 = modifiedRange.to;
		i = modifiedRange.from;

		// copy the attribute runs of the item behind it
		while (i < modifiedRange.to) {
			int j4 = attrIndex.indexOf(i);
			int k4 = attrIndex.depthAt(j4);
			int l4 = attrIndex.styleAt(j4);
			int i5 = attrIndex.valueAt(j4);

			attrIndex.getRange(i, interval);

			if (interval.from < i)
				interval.from = i;

			if (interval.to > modifiedRange.to)
				interval.to = modifiedRange.to;

			int lengthToErase = interval.to - interval.from;
			attrIndex.insert(i4, lengthToErase, l4, k4, i5);
			i4 += lengthToErase;
			i = i + lengthToErase;
		}

		i4 = modifiedRange.to;
		i = modifiedRange.from;

		lineIndex.indexOf(i);
		lineIndex.getRange(i, interval);

		int j5 = interval.to - interval.from;

		// The inserted index entries carry the current revision. It is incremented only
		// afterwards.
		lineIndex.insert(i4, j5, document.revision);

		if (itemCount4 != -1)
			lineEnds.insert(newEnd4, newEnd4 - newStart4, document.revision);

		if (itemCount5 != -1)
			annotationIndex.insert(newEnd5, newEnd5 - newStart5, document.revision);

		k3 = lastIndexOf(modifiedRange.from, 0);
		duplicatePage(k3, document.revision);

		if (flag1) {
			lineCache.update(lastIndexOf(modifiedRange.from, 0), document.revision, true, 0);
			lineCache.locked = false;
			((PointRecord)actions.lastElement()).record(refIndex, document.revision);
			commitPending();
		}

		// The revision is bumped once per copy, after all tables were updated.
		document.revision++;
		flushPending();

		attributes.markInserted(0, 0, j5);
		attributes.markShifted(0, 0, j5);
		attributes.markFlags(0, 0, 16);
		shiftMarksBy(0, 0, false, 0);
		pool.release(modifiedRange);
	}

	void setMark(int startX, boolean sp, int range) {
		if (sp) {
			annotations.enable();
		}
		else {
			annotations.disable();
		}

		annotations.moveTo(startX);
	}

	// finds the word boundaries around pos
	@Override
	public synchronized void setFlag(int pos, boolean wrap, Interval interval, int cacheId) {
		ScanResult scanRes = (ScanResult)pool.obtain(11);
		// thai becomes true only when complex scripts are enabled and the char at pos, or one met
		// while scanning, is complex.
		boolean thai = ComplexScript.isEnabled();
		boolean linebreak = accepts(pos, scanRes, cacheId);

		if (thai) {
			readChars(pos, 1, charBuf, 0, cacheId);
			thai = CharUtil.isComplex(charBuf[0]);
		}

		int recType = computeOffset2(pos, false, cacheId);
		int minimumOffset = computeStart(recType, cacheId);
		int maximumOffset = computeOffset(recType, minimumOffset, cacheId);
		int chunkLength = 100;
		// The window reaches at most 100 chars on either side, clamped to the record. That keeps
		// it within the 200-char charBuf.
		int startingAt = Math.max(pos - chunkLength, minimumOffset);
		int endingAt = Math.min(pos + chunkLength, maximumOffset);
		int startbx = pos;
		
		readChars(startingAt, endingAt - startingAt, charBuf, 0, cacheId);

		if ((interval.flags & 1) == 0) {
			interval.from = pos;

			boolean flag = false;

			// Spaces right before pos are skipped until the first non-space. Only after that can a
			// break end the scan.
			while (interval.from > startingAt) {
				char w = charBuf[interval.from - startingAt];

				if (!flag && w != ' ') {
					flag = true;
					// A complex-script character stops the backward scan. Its position is handed
					// to wrapLineRange.
					if (ComplexScript.isEnabled() && CharUtil.isComplex(w)) {
						thai = true;
						startbx = interval.from;
						break;
					}
				}

				if ((CharTypes.isBreak(w) || CharUtil.isComplex(w)) && flag
					&& accepts(interval.from, scanRes, cacheId)) {
					// The break character itself is left out when the scan moved left of pos.
					if (interval.from < pos) {
						interval.from++;
					}

					break;
				}

				interval.from--;
			}
		}

		if ((interval.flags & 2) == 0) {
			interval.to = pos;

			while (interval.to < endingAt) {
				char w = charBuf[interval.to - startingAt];

				if ((CharTypes.isBreak(w) || CharUtil.isComplex(w))
					&& accepts(interval.to, scanRes, cacheId)) {
					break;
				}

				interval.to++;
			}

			// The range is never empty; at minimum it covers the character at pos.
			if (interval.to == pos) {
				interval.to++;
			}

			// skip trailing spaces
			if (wrap) {
				while (interval.to < endingAt
					&& charBuf[interval.to - startingAt] == ' ') {
					interval.to++;
				}
			}
		}

		pool.release(scanRes);

		// Complex-script wrapping runs only when the breaker accepted pos.
		if (thai && linebreak) {
			wrapLineRange(startbx, wrap, interval, cacheId);
		}
	}

	@Override
	public synchronized void removeItem(Interval interval) {
		interval.from = fullRange.from;
		interval.to = fullRange.to;
	}

	@Override
	public synchronized void setRange(Interval interval, int cacheId) {
		interval.from = selections[cacheId].from;
		interval.to = selections[cacheId].to;
	}

	public void setRenderInfo(CaretState cursInfo) {
		lineTables[0].setCaret(cursInfo);
	}

	// Opens the file if it is not empty.
	public void insertFile(TempFile file, int tableId) {
		try {
			String name = file.getPath();

			// Only non-empty files of type 0 are opened. An IOException is ignored.
			if (FileStore.sizeOf(name) > 0 && file.type == 0)
				open(name, tableId);
		}
		catch (IOException iox) {}
	}

	public void sendRequest(String fileName) {
		// Pending changes are committed before the log position is synced and saved.
		commitPending();
		changeLog.syncPosition();
		source.save(fileName, changeLog.getFileName());
	}

	public void open(String name, int size, boolean render_now) {
		dirty = render_now;
		// The stream context is created and started once, then reused for later loads.
		if(source == null) {
			source = new StreamContext(this);
			source.start();
		}

		source.load(name, size);
		dirtyLines.setAutoSort(true);
		dirtyLines.setComparator(new CellComparator());

		// Only open sets dirty2; openWithName leaves it as it is.
		dirty2 = true;
	}

	// open with a different file name
	public void openWithName(String name, boolean render_now, String newName) {
		dirty = render_now;

		if(source == null) {
			source = new StreamContext(this);
			source.start();
		}

		source.load(name, newName);
		dirtyLines.setAutoSort(true);
		dirtyLines.setComparator(new CellComparator());
	}

	public synchronized void insertSegments(Vector segments, int index) {
		// Nothing happens while the selection in this slot is empty.
		if(selections[index].from != selections[index].to) {
			applyChanges(segments, index);
			insertText(new StringBuffer(0), 2, index, true);
		}
	}
	
	// sets insert mode on or off
	void setInsertMode(boolean insertMode) {
		if (insertMode) {
			annotations.startInsert();
		}
		else {
			annotations.stopInsert();
		}
		attachAll();
		resetAll();
	}

	// converts carriage returns, vertical tabs and form feeds to '\n'.
	void normalizeNewlines(char[] chars) {
		int max3 = chars.length;

		for (int q = 0; q < max3; q++) {
			if (chars[q] == 13 || chars[q] == 0x0b || chars[q] == 0x0c) {
				chars[q] = '\n';
			}
		}
	}

	// Puts the lines into the order given by lines, then rebuilds the text chunks.
	public void removeLines(int[] lines, boolean render_now) {
		// lines must hold size() item indexes. Each one becomes a start/end pair in lineStarts.
		int listSize4 = size();
		// start and end offset of every line, plus the trailing entry
		int[] lineStarts   = new int[(listSize4*2)+2];

		commitPending();
		Vector newList4 = new Vector(listSize4);
		for (int k5 = 0; k5 < listSize4; k5++) {
			ShapeContext r5 = (ShapeContext)(document.shapes.elementAt(lines[k5]));

			newList4.addElement(r5);
		}

		document.shapes = newList4;

		new Vector(listSize4);
		for(int k5 = 0; k5 < listSize4; k5++) {
			lineStarts[k5 * 2] = lineIndex.offsetAt(lines[k5]);
			lineStarts[k5 * 2 + 1] = lineIndex.offsetAt(lines[k5] + 1);
		}
		// The trailing entry keeps its place after the reordered lines.
		lineStarts[listSize4 * 2] = lineIndex.offsetAt(listSize4);
		lineStarts[listSize4 * 2 + 1] = lineIndex.offsetAt(listSize4 + 1);
		lineTables[0].reorder(lineStarts);
		breakers[0].reorder(lineStarts);
		attrTables[0].reorder(lineStarts);

		fontCaches[0].reorder(lineStarts);
		attrIndex.reorder(lineStarts);
		lineIndex.reorder(lineStarts);

		Vector newList6 = new Vector(1);
		StringBuffer strBuf2 = new StringBuffer(32768);
		int z1 = 32768;
		// copy the text of every line, in the new order, into 32768-char chunks
		for(int k5 = 0; k5+1 < listSize4 * 2 + 2; k5 += 2) {
			int offset2 = lineStarts[k5];
			int j7 = lineStarts[k5 + 1] - offset2;
			char[] buf4 = new char[j7];
			readChars(offset2, j7, buf4, 0, 0);
			int c1 = 0;
			while (j7 > c1) {
				if (j7 > z1) {
					if (z1 > 0) {
						strBuf2.append(buf4, c1, z1);
						c1 += z1;
					}
					newList6.addElement(strBuf2);
					strBuf2 = new StringBuffer(32768);
					z1 = 32768;
				} else
				{
					strBuf2.append(buf4, c1, j7-c1);
					z1 -= j7;
					c1 += j7;
				}
			}
		}
		newList6.addElement(strBuf2);
		// The new chunk list replaces the old one only after all text has been read.
		document.chunks = newList6;

		if(render_now)
		{
			insertRange(5, 3, true, false, 0);
			AboutRefreshTask aih1 = (AboutRefreshTask)(actions.lastElement());
			aih1.setRange(0, 1);
			aih1.setDocument(document);
			valueBlock.setOrder(lines);
			annotations.setPosition(caretPosition(0, 0));
			lookahead.add(selections[0]);
			commitPending();
		}

		attributes.mode = 1;
		int r   = getFlags(0);
		int j5  = lineTables[0].indexOf(0);
		int i5  = lineTables[0].offsetAt(j5);
		int j3  = lineTables[0].indexOf(r - 1);
		int l5  = lineTables[0].offsetAt(j3 + 1);

		attributes.markRange(0, 0, 0, r, i5, l5);
		attributes.markFlags(0, 0, 16);
		flushPending();
		// The listener notify and resetFrom are skipped while dirty is set.
		if(!dirty) {
			listener.notifyListeners(2, attributes);
		}
		attributes.reset();
		if(!dirty) {
			resetFrom(0);
		}
	}

	@Override
	public boolean matchesChar(char ch, int pos, int cacheId) {
		// The character must be at or above U+1100 and have width 2. The language at pos must not
		// be 1042, and the alternative language must not be 1042 unless the primary language has
		// width 2.
		LocaleInfo ls = document.rowLayouts[attrTables[cacheId].styleAt(attrTables[cacheId].indexOf(pos))];

		return ls.language != 1042 &&
		       (ls.altLanguage != 1042 || CharUtil.languageWidth(ls.language) == 2) && ch >= '\u1100' && CharUtil.charWidth(ch) == 2;
	}

	@Override
	public boolean matchesCharStyle(char ch, int pos, RenderState2 border, int cacheId) {
		boolean flag = true;

		// Flag 0x100 rejects every character.
		if ((border.flags & 0x100) != 0)
			return false;
		else {
			LocaleInfo ls = document.rowLayouts[attrTables[cacheId].styleAt(attrTables[cacheId].indexOf(pos))];
			int lang = ls.language;

			// check the primary language first, then the alternative one
			for(int m = 0; m <= 1; m++) {
				if (m == 1) {
					lang = ls.altLanguage;
				}
				if (lang == 0x412)
				{
					if (ArrayUtil.indexOf(document.charTables[3][1], ch) < 0)
						flag = false;
					return flag;
				}
				if (lang == 0x411)
				{
					if (ArrayUtil.indexOf(document.charTables[2][1], ch) < 0)
						flag = false;
					return flag;
				}
				if (lang == 0x804 || lang == 0x1004)
				{
					if (ArrayUtil.indexOf(document.charTables[0][1], ch) < 0)
						flag = false;
					return flag;
				}
				if (lang == 0x404 || lang == 0x1404 || lang == 0xc04)
				{
					if (ArrayUtil.indexOf(document.charTables[1][1], ch) < 0)
						flag = false;
					return flag;
				}
			}

			return false;
		}
	}

	@Override
	public synchronized boolean containsItem(int i, Interval interval) {
		return false;
	}

	@Override
	public synchronized boolean accepts(int pos, ScanResult wi, int cacheId) {
		boolean flag = true;
		int start = 0;
		int end;
		int extra;

		// The break range is refetched only when pos leaves [cachedStart, cachedEnd) or a
		// different cache slot is asked for. Otherwise the stored range is reused.
		if (pos < cachedStart || pos >= cachedEnd || cachedSlot != cacheId) {
			int j = breakers[cacheId].indexOf(pos);

			cachedStart = start = breakers[cacheId].offsetAt(j);
			cachedEnd = end = breakers[cacheId].offsetAt(j + 1);
			extra = cachedExtra = 0;
			cachedValid = flag;
			cachedSlot = cacheId;
		} else {
			start = cachedStart;
			end = cachedEnd;
			extra = cachedExtra;
			flag = cachedValid;
		}

		if (wi != null) {
			wi.start = start;
			wi.end = end;
			wi.extra = extra;
		}

		return flag;
	}

}
