package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Vector;

public class TextLayoutEngine implements Listener, Sink {

	public static String UTF16_CHARSET = "UTF-16BE";

	private int tempRange;
	private StreamContext source;

	private Document4 document;

	private AnimationRange[] selections = new AnimationRange[5];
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

	private TokenQueue lineHeights = new TokenQueue();

	private Layer[] fontCaches = new Layer[5];

	private SearchCursor fontMetrics = new SearchCursor();
	private int currentIndex = -1;

	private String label = null;
	private int focusIndex = -1;
	private int matchCount = 0;
	
	private RecordStream outBuffer = new RecordStream();
	private int currentStyle = 0;

	private int fontSize = 0;
	private int fontWidth = 0;

	private ElementTable attributes = new ElementTable();
	private RecordBuffer opcodeA = new RecordBuffer(1);
	
	private RecordBuffer boldPool = new RecordBuffer(41); 
	private RecordBuffer italicPool = new RecordBuffer(53);

	private char[] charBuffer2 = new char[10240];
	private char[] charBuf = new char[200];
	private DevanagariBreaker wordScanner = new DevanagariBreaker();

	private ListenerRegistry listener;
	private Session pool;
	private ErrorHandler errorHandler;


	private void writeText(TempFile file,int index) {
		ScanResult scan = (ScanResult) pool.acquire(11);
		try {

			String name = file.getPath();
			OutputStreamWriter writer = new OutputStreamWriter(new SyncingFileOutputStream(name), UTF16_CHARSET);
			int start, end;
			int totalWritten = 0;
			// The selection may run backwards; writing always goes from the lower bound to the
			// higher.
			if (selections[index].start < selections[index].end) {
				start = selections[index].start;
				end = selections[index].end;
			}
			else {
				start = selections[index].end;
				end = selections[index].start;
			}
			// a negative limit means no size limit
			while (start < end
				&& (file.limit >= 0 && totalWritten < file.limit || file.limit < 0)) {

				boolean accepted = accepts(start, scan,index);
				int pieceEnd = Math.min(scan.end, end);
				if (accepted) {
					
					int len = pieceEnd - start;
					// A non-negative limit is in bytes, so one piece takes at most limit / 2
					// chars. For example, a limit of 1000 allows 500 chars.
					if (file.limit >= 0)
						len = Math.min(len, file.limit / 2);

					int count = Math.min(len, charBuffer2.length);
					while (count > 0) {	
						readChars(start, count, charBuffer2, 0,index);
						int written = normalizeChars(charBuffer2, count);
						writer.write(charBuffer2, 0, written);
						// UTF-16BE writes two bytes per char, so totalWritten counts bytes,
						// matching file.limit.
						totalWritten += written * 2;
						start += count;
						len -= count;
						count = Math.min(len, charBuffer2.length);
					}
				}
				// Always resumes at the end of the scanned piece, so pieces that accepts rejects
				// are skipped, not written.
				start = scan.end;
			}
			writer.flush();
			writer.close();
		}
		catch (IOException e) {
		}
		// The scan result goes back to the pool even when writing failed and the IOException was
		// dropped.
		pool.release(scan);
	}

	private void sanitizeControlChars(StringBuffer buffer) {
		int length = buffer.length();
		for (int i = 0; i < length; i++) {
			char c= buffer.charAt(i);
			// Tab and CR are kept. Bell, LF, VT, FF, SO and the paragraph separator become CR, and
			// any other char below 0x20 becomes '_'. The length never changes.
			if (c < 0x20 || c == 0x2029 ) {// PARAGRAPH_SEPARATOR
				switch (c) {

				case 0x0009 : // horizontal tab
				case  	0x000D : // CR
					break;
				// these become CR
				case  	0x0007 : // bell
				case 	0x000A : // line feed
				case  0x000B : // vertical tab
				case  0x000C : // form feed
				case  0x000E : // shift out
				case  0x2029 :                     
					buffer.setCharAt(i,(char) 0x000D);
					break;
				default : buffer.setCharAt(i,'_');
				}
			}
		}
	}

	private void applyDecoration(RecordEntry entry,int index) {
		int addCount = entry.getAddCount();
		int trimCount = entry.getTrimCount();
		// The trimmed span ends at the entry's start. Text is removed before the add buffer is
		// inserted at the same position.
		int start = entry.getStart() - trimCount;
		int end = start + trimCount;

		int mode = entry.getMode();

		// Only indexes 0, 3 and 4 map to an add buffer.
		RecordBuffer table = null;
		if (index == 0)
			table = opcodeA;
		else if (index == 3)
			table = boldPool;
		else if (index == 4)
			table = italicPool;

		if (entry.hasStart() && mode != 2) {
			if (trimCount > 0)
				removeText(start, end, index);
			if (addCount > 0)
				insertText(start, table.buffer.toString(), index);
		}

	}

	private void setBitFlag(boolean enable, RecordEntry entry, ElementTable table) {
		if (entry != null)
			entry.setFlagD(enable);
		// Bit 4 of the table flags mirrors the entry's flag D. Either argument may be null.
		if (table != null)
			if (enable)
				table.flags |= 4;
			else
				table.flags &= ~4;
	}

	private int[] resolveOffsets(TextStyleInfo pi) {
		// Follows the base chain while flag 2 is set and the base id is nonzero. It recurses once
		// per link, so the chain must end.
		if ((pi.flags & 2) != 0 && pi.baseId != 0)
			return resolveOffsets(getRowAt(pi.baseId));
		return pi.offsets;
	}

	/**
	 * Compares the text at the selection start, taken at the word's length, with word. An empty
	 * selection never matches, and the forward search runs whether or not a replacement happened.
	 */
	private int replaceFirst(String word, String replacement, int flags, SearchOptions options, int index) {
		AnimationRange pi = new AnimationRange();
		boolean match = false;
		StringBuffer buffer = null;
		setRange(pi,index);
		if (pi.start != pi.end) {
			Vector pieces = new Vector();
			buffer = new StringBuffer();
			pi.normalize();
			fillLineText(pi.start, word.length(), buffer, pieces,index);
			String current = buffer.toString();
			// without flag 2 the comparison ignores case
			if ((flags & 2) == 0) {
				current = current.toLowerCase();
				word = word.toLowerCase();
			}
			match = word.compareTo(current) == 0;
		}
		if (match) {
			clearPendingState();
			// Without flag 4 the replacement ends up selected. With it, the bounds are cleared to
			// -1 and attributes bit 1 is set.
			if ((flags & 4) == 0) {
				openBlock(1, 0, true, false,index);
				buffer.setLength(0);
				layoutRange(pi, buffer.append(replacement), 0, attributes, false,index);
				setRangeBounds(pi.start, pi.start + replacement.length(), false,index);
				flushPending2();
			}
			else {
				queueSearchResult(3, 0, false, false,index);
				buffer.setLength(0);
				layoutRange(pi, buffer.append(replacement), 0, attributes, false,index);
				setRangeBounds(-1, -1, false,index);
				attributes.flags |= 1;
			}
			shiftMarksBy(stubStep(pi.start, false,index), 0, false,index);
			matchCount ++;
			// Clamped so the focus never passes the last valid position.
			focusIndex = Math.min(pi.start + replacement.length(), getFlags(index) - 1);
		}
		return searchForward(word, flags, options,index);
	}

	private String columnName(int n, boolean upperCase) {
		if (n > 0)
			n--;

		// The same letter is repeated, not counted in base 26. Inputs 0 and 1 both give "a", 26
		// gives "z", 27 gives "aa" and 28 gives "bb".
		int length = n / 26 + 1;
		int c = n % 26;

		StringBuffer buffer = new StringBuffer();
		int i = 0;
		while (i < length) {
			buffer.append((char) ('a' + c));
			i++;
		}
		return upperCase ? LocaleUtil.toUpper(buffer.toString()) : buffer.toString();
	}

	private void copyStyleRange(int spos, int epos, int index) {
		// Duplicates the style runs of [spos, epos) directly after epos, clipping each run to the
		// range. Inserting at or after epos leaves the source positions still to be read
		// unshifted. For example, runs over 10..20 are copied to 20..30.
		AnimationRange info = new AnimationRange();
		int dpos = epos;
		while (spos < epos) {
			int ei = breakers[index].indexAt(spos);
			short style = breakers[index].styleAt(ei);
			breakers[index].runAt(spos, info);
			if (info.start < spos)
				info.start = spos;
			if (info.end > epos)
				info.end = epos;
			int sl = info.end - info.start;
			breakers[index].insertRun(dpos, sl, style);
			spos += sl;
			dpos += sl;
		}
	}

	private void applyStyleAt(int spos, boolean custom,int index) {

		// The three apply methods share these lookups. The line spans from its break start to the
		// next break's start, and only the table laid out differs.
		int li = lineIndex.indexAt(spos);
		TextStyleInfo pi = (TextStyleInfo) document.pendingItems.elementAt(li);
		
		int breakID = lineTables[index].indexAt(spos);
		int start = lineTables[index].startOf(breakID);
		int end = lineTables[index].startOf(breakID + 1);
		short cli = lineTables[index].styleAt(breakID);
		GlyphInfo cl = document.columnLayouts[cli];
		
		int ai = attrIndex.indexAt(spos);
		int xoffset = attrIndex.offsetAt(ai);
		int xPos = attrIndex.positionAt(ai);
		int wid = attrIndex.widthAt(ai);

		attrTables[index].layout(start, end, wid, xoffset, xPos, cl.format, pi, custom);
	}

	private void copyRunRange(int spos, int epos,int index) {
		AnimationRange info = new AnimationRange();
		int dpos = epos;
		while (spos < epos) {
			lineTables[index].runAt(spos, info);
			if (info.start < spos)
				info.start = spos;
			if (info.end > epos)
				info.end = epos;
			int sl = info.end - info.start;
			loadStyleSnapshot(info.start, info.start,index);
			lineTables[index].insertRun(dpos, sl, currentStyle);
			spos += sl;
			dpos += sl;
		}
	}
	
	private void loadCharWidth(int spos, AnimationRange cur,int index) {
		int ei = breakers[index].indexAt(spos);
		int ai = attrTables[index].indexAt(spos);
		fontSize = breakers[index].styleAt(ei);
		fontWidth = attrTables[index].widthAt(ai);
	}

	private void applyLineStyle(int spos, boolean custom,int index) {
		int li = lineIndex.indexAt(spos);
		TextStyleInfo pi = (TextStyleInfo) document.pendingItems.elementAt(li);
		
		int breakID = lineTables[index].indexAt(spos);
		int start = lineTables[index].startOf(breakID);
		int end = lineTables[index].startOf(breakID + 1);
		short cli = lineTables[index].styleAt(breakID);
		GlyphInfo cl = document.columnLayouts[cli];
		
		int ai = attrIndex.indexAt(spos);
		int xoffset = attrIndex.offsetAt(ai);
		int xPos = attrIndex.positionAt(ai);
		int wid = attrIndex.widthAt(ai);
	
	    breakers[index].layout(start, end, wid, xoffset, xPos, cl.format, pi, custom);
	}
	private void markSelection(int spos, int epos,int index) {

		attributes.type = 1;
		
		int breakID0 = lineTables[index].indexAt(spos);
		int lineStart = lineTables[index].startOf(breakID0);
		// epos - 1 keeps a range that ends exactly at a break from pulling in the following line.
		// An empty range uses epos itself.
		int breakID1 = lineTables[index].indexAt(epos == spos ? epos : epos - 1);
		int lineEnd = lineTables[index].startOf(breakID1 + 1);
		
		attributes.setRange(0, 0, spos, epos, lineStart, lineEnd);
		attributes.setMark(0, 0, 8);
		attributes.setMark(0, 0, 16);

	}
	
	private void applyStyleRun(int spos, boolean custom,int index) {
		int li = lineIndex.indexAt(spos);
		TextStyleInfo pi = (TextStyleInfo) document.pendingItems.elementAt(li);
		
		int breakID = lineTables[index].indexAt(spos);
		int start = lineTables[index].startOf(breakID);
		int end = lineTables[index].startOf(breakID + 1);
		short cli = lineTables[index].styleAt(breakID);
		GlyphInfo cl = document.columnLayouts[cli];
		
		int ai = attrIndex.indexAt(spos);
		int xoffset = attrIndex.offsetAt(ai);
		int xPos = attrIndex.positionAt(ai);
		int wid = attrIndex.widthAt(ai);
	   
	    lineTables[index].layout(start, end, wid, xoffset, xPos, cl.format, pi, custom);
	}

	private int computeOffset(int token, int refVal, int index) {
		int result = 0;
		// -1 asks for the start computed from the token. Only token 0 yields an offset; any other
		// token gives 0.
		if (-1 == refVal)
			refVal = computeStart(token,index);
		switch (token) {
			case 0 :
				result = getFlags(index) + refVal;
				break;
			
		}
		return result;
	}

	private StringBuffer extractText(AnimationRange info,int index) {
		StringBuffer sb = new StringBuffer();
		ScanResult scan = new ScanResult();
		int pos = info.start; 
		boolean accepted;
		int count, len;
		// Reads in chunks of at most charBuffer2's length, using the count readChars returns.
		// Rejected pieces are skipped.
		while (pos < info.end) {
			accepted = accepts(pos, scan, index);
			if (accepted) {
				len = Math.min(scan.end, info.end) - pos;
				while (len > 0) {
					count = Math.min(len, charBuffer2.length);
					count = readChars(pos, count, charBuffer2, 0, index);
					sb.append(charBuffer2, 0, count);
					pos += count;
					len -= count;
				}
			}
			pos = scan.end;
		}
		return sb;
	}

	private void adjustLength(int spos, int amount, int index) {
		int ch = stubStep(spos, false,index);
		// Only a step result of 0 changes a counter, and index 2 has none.
		switch (ch) {
			case 0 :
				if (index == 0)
					document.revision += amount;
				else if (index == 1)
					document.pageCount += amount;
				else if (index == 3)
					document.zoomLevel += amount;
				else if (index == 4)
					document.selectionEnd += amount;
				break;
		}
	}

	private void expandSearchRange(AnimationRange info, int index) {
		AnimationRange prg = (AnimationRange) pool.acquire(0);
		int ch = stubStep(info.start, false,index);
		int min = computeStart(ch,index);
		int max = computeOffset(ch, min, index);
		// The window reaches 100 chars each side of info.end, clamped to the bounds from
		// computeStart and computeOffset, so it never holds more than the 200 chars of charBuf.
		// For example, info.end 500 with bounds 0..1000 reads chars 400..599.
		int searchMin = Math.max(info.end - 100, min);// word may start
													// outside selection
		int searchMax = Math.min(info.end + 100, max);// word may end
													// outside
													// selection

		readChars(searchMin, searchMax - searchMin, charBuf, 0,index);
		// search the buffer for word boundaries
		int breakPos = info.end;// may be at break already
		// Walks back from info.end to the start of the word holding it. It stops at once if
		// info.end is not inside an item.
		while (breakPos > searchMin) {
			if (!hasItemAt(breakPos, prg,index)) {
				breakPos = prg.end;
				break;
			}
			else {
				breakPos = breakPos - searchMin;
				breakPos = DevanagariBreaker.skipTrailingBreaks(charBuf,
										Math.max(0, prg.start - searchMin),
										Math.max(0, breakPos));
				breakPos += searchMin;
				if (breakPos < 0)
					breakPos = 0;
				if (breakPos >= prg.start) {
					break;
				}
				
			}
		}
		// Scans forward until wordScanner reports a boundary at or past the old end. Leaving the
		// window sets breakPos to -1, and the Math.max below then keeps info.end unchanged.
		if (breakPos < info.end) {// expansion is needed
			wordScanner.resetState();
			scan:
			while (true) {
				if (breakPos < searchMax) {
					if (hasItemAt(breakPos, prg,index)) {
						// continue while in word
						while (true) {
							if (breakPos >= prg.end || breakPos >= searchMax)
								continue scan;
							// Indexing is relative to searchMin. The searchMax checks above keep
							// it inside the chars that were read.
							if (wordScanner.consume(charBuf[breakPos - searchMin])
									&& breakPos >= info.end)
								break;
							breakPos++;
						}
					}
				}
				else {
					breakPos = -1;
				}
				info.end = Math.max(info.end, breakPos);
				break;
			}
		}
		pool.release(prg);
	}
	private void updateAnchor(int spos, int epos,int index) {
		RangeEntry entry = attributes.findEntry(spos, epos, false);
		if (entry != null) {
			// the entry offset is relative to the computed start
			int start = computeStart(spos,index), end;
			int breakID = lineTables[index].indexAt(start + entry.offset);
			end = lineTables[index].startOf(breakID);
			// An anchor that lands exactly on a line start is moved back to the start of the
			// previous line.
			if (end > start && end == start + entry.offset) { 
				end --;
				end = findLineStart(end,index);
				entry.offset = end - start;
			}
		}
	}

	private void trimRange(AnimationRange info, int index) {

		AnimationRange line = findLineBreak(info.start,index);
		// Keeps info.end inside the line holding info.start. For example, line.end 50 and info.end
		// 52 give excess 3 and an end of 49.
		int excess = (info.end >= line.end) ? info.end - line.end + 1 : 0;
		info.end -= excess;
	}

	/**
	 * Widens the range to whole lines, from the start of spos's line to the end of the line
	 * holding epos - 1. Every break in that span then gets the value from stubStep.
	 */
	private void clearStyleRange(int spos, int epos,int index) {
		int ch = stubStep(spos, false,index);
		int start, end;
		start = findLineStart(spos,index);
		end = findLineEnd(spos, index);
		if (epos > end)
			end = findLineEnd(epos-1,index);
		
		int breakID0 = lineTables[index].indexAt(start);
		int breakID1 = lineTables[index].indexAt(end-1);
		while (breakID0 <= breakID1) {
			start = lineTables[index].startOf(breakID0);
			lineTables[index].assign(ch, start, -1);
			breakID0++;
		}
	}

	/**
	 * Returns true only when the range spans past the first line without covering whole lines
	 * exactly. An empty range, or one ending inside its first line, returns false and leaves
	 * fontMetrics reset.
	 */
	private boolean prepareMatch(AnimationRange info, int index) {
		fontMetrics.reset();
		int start, end, lineEnd, breakID;
		boolean partialSelection=true;
		
		breakID = lineTables[index].indexAt(info.start);		
		start = lineTables[index].startOf(breakID);
		end = lineTables[index].startOf(breakID + 1);

		if (info.start == info.end) {
			partialSelection = false;
			lineEnd = 0;
		}
		else {
			breakID = lineTables[index].indexAt(info.end-1);
			lineEnd = lineTables[index].startOf(breakID + 1);
			if (info.start == start && info.end == lineEnd)
				partialSelection = false;
			else if (info.end < end)
				partialSelection = false;
		}
		if (partialSelection) {
			breakID = lineTables[index].indexAt(end-1);
			fontMetrics.lineStyle = lineTables[index].styleAt(breakID);
			fontMetrics.offset = 0;
			fontMetrics.endPos = lineEnd;
			int ch = stubStep(info.start, false,index);
			int min = computeStart(ch,index);
			int max = computeOffset(ch, min,index);
			fontMetrics.length = max - min;
			breakID = breakers[index].indexAt(end-1);
			fontMetrics.charStyle = breakers[index].styleAt(breakID);
		}
		return partialSelection;
	}

	private void loadStyleSnapshot(int spos, int epos, int typeFlag) {

		int breakID = lineTables[typeFlag].indexAt(spos);
		byte[] styles = null;

		if (typeFlag == 0)
			styles = document.authorStream.toByteArray();
		else if (typeFlag == 1)
			styles = document.colorStream.toByteArray();
		else if (typeFlag == 3)
			styles = document.orientationStream.toByteArray();
		else if (typeFlag == 4)
			styles = document.imageStream.toByteArray();

		currentStyle = lineTables[typeFlag].styleAt(breakID);
		outBuffer.seek(0);
		// The style stream holds two bytes per break, so break n's entry starts at byte 2n.
		outBuffer.write(styles, breakID * 2, 2);
	}

	
	private int clampIndex(int pos, int break0, int index) {
		// A position equal to break0 steps back one char unless it is already a line start or 0.
		if (pos == break0) {
			int breakID =  lineTables[index].indexAt(pos);
			if (pos != lineTables[index].startOf(breakID) && pos != 0)
				pos--;
		}
		return pos;
	}

	private void copyRuns(int spos, int epos) {
		AnimationRange info = new AnimationRange();
		int dpos = epos;
		while (spos < epos) {
			int ei = bufferN.indexAt(spos);
			int style = bufferN.valueAt(ei);
			bufferN.runAt(spos, info);
			if (info.start < spos)
				info.start = spos;
			if (info.end > epos)
				info.end = epos;
			int sl = info.end - info.start;
			bufferN.insertRun(dpos, sl, style);
			spos += sl;
			dpos += sl;
		}

	}

	private void copyFlags(int spos, int epos) {
		AnimationRange info = new AnimationRange();
		int dpos = epos;
		while (spos < epos) {
			int ei = bufferO.indexAt(spos);
			int style = bufferO.valueAt(ei);
			bufferO.runAt(spos, info);
			if (info.start < spos)
				info.start = spos;
			if (info.end > epos)
				info.end = epos;
			int sl = info.end - info.start;
			bufferO.insertRun(dpos, sl, style);
			spos += sl;
			dpos += sl;
		}
	}

	/**
	 * Deletes across consecutive segments of the text list. After each segment the cursor moves
	 * past what remains of it, so the next pass starts at local position 0 of the following
	 * segment.
	 */
	private void removeText(int pos0, int epos,int index) {
		int count, available, localPos, deleted;
		count = epos - pos0;
		locateCursor(pos0, cursor,index);
		while (count > 0) {
			StringBuffer buffer = (StringBuffer) getListForType(index).elementAt(
					cursor.index);
			available = buffer.length();
			localPos = pos0 - cursor.position;
			if (available < localPos + count)
				deleted = available - localPos;
			else
				deleted = count;
			buffer.delete(localPos, localPos + deleted);
			// This must use the shortened length so that pos0 lines up with the next segment's
			// start.
			cursor.position += buffer.length();
			cursor.index++;
			pos0 = cursor.position;
			count -= deleted;
		}
	}

	/**
	 * The new item goes directly after afterId and copies the header and footer layers of the
	 * active sheet. Missing ones get default layers.
	 */
	private synchronized TextStyleInfo insertPage(int afterId, int group) {
		TextStyleInfo pi = new TextStyleInfo(document.activeSheet, group);
		document.pendingItems.insertElementAt(pi, afterId + 1);

		pi.layers = new Vector();
		pi.count = 0;
		pi.baseId = document.activeSheet.id;
		pi.flags |= 5;

		boolean headerLayer = false, footerLayer = false;
		TextStyleInfo src = document.activeSheet;
		int count = src.layers.size();
		
		CellBounds3 rd;
		int layerId = 0;
		for (int i = 0; i < count; i++) {
			rd = (CellBounds3) src.layers.elementAt(i);
			rd = (CellBounds3) rd.copy();
			switch (rd.group) {
				case 1 : {
					headerLayer = true;
					rd.flags |= 0x20;
					rd.group = 0;
					pi.layers.addElement(rd); 
					layerId = Math.max(layerId,rd.layerId);
				  }break;
				case 2 : {
					footerLayer = true; 
					rd.flags |= 0x20;
					rd.group = 1;
					pi.layers.addElement(rd); 
					layerId = Math.max(layerId,rd.layerId);
				}break;
				default : break;
			} 
		}
		// New layer ids start 5000 above the largest copied id, so they stay apart from the copied
		// ones.
		layerId += 5000;
		if (!headerLayer) {
			// add default
			rd = new CellBounds3();
			rd.group = 1;
			rd.top = 893;
			rd.left = 288;
			rd.width = 5472;
			rd.height = 173; 
			rd.spacing = 2560;  
			rd.layerId = layerId++;  
			rd.flags = 163;
		 	rd.layerType = 1;
		 	rd.column=0;
		 	rd.row=0;
		 	rd.order=0;
			pi.layers.addElement(rd); 
		}
		if (!footerLayer) {
			// add default
			rd = new CellBounds3();
			rd.group = 2;
			rd.top = 3859;
			rd.left = 288;
			rd.width = 5472;
			rd.height = 1008; 
			rd.spacing = 2560;  
			rd.layerId = layerId++;  
			rd.flags = 163;
		 	rd.layerType = 1;
		 	rd.column=0;
		 	rd.row=0;
		 	rd.order=0;
			pi.layers.addElement(rd); 
		}
		return pi; 
	}

	private synchronized void duplicatePage(int index, int group) {
		TextStyleInfo src = (TextStyleInfo) document.pendingItems.elementAt(index);
		TextStyleInfo pi = new TextStyleInfo(src, group);
		document.pendingItems.insertElementAt(pi, index + 1);
	}

	private void deletePage(int id, int group) {

		int pos0 = lineIndex.startOf(id);
		int epos = lineIndex.startOf(id + 1);
		// Every per-position table of store 0 shrinks by the same count so their positions stay
		// aligned.
		int count = epos - pos0;
		breakers[0].delete(epos,count);
		lineTables[0].delete(epos,count);
		attrTables[0].delete(epos,count);
		lineIndex.delete(epos,count);
		attrIndex.delete(epos,count);
		fontCaches[0].delete(epos,count);
		removeText(epos, epos + count, 0);
		adjustLength(epos, -1 * count, 0);

		// Store 3 and store 4 text for the same group is removed along with the item. A group with
		// no entry is skipped.
		int footnoteId = lineEnds.indexOfGroup(group);
		if (footnoteId != -1) {
			int start = lineEnds.startOf(footnoteId);
			int end = lineEnds.startOf(footnoteId+1);
			int length = end - start;
			breakers[3].delete(start,length);
			lineTables[3].delete(start,length);
			attrTables[3].delete(start,length);
			fontCaches[3].delete(start,length);
			bufferN.delete(start,length);
			lineEnds.delete(start,length);
			removeText(start, end, 3);
			adjustLength(start, -1 * length, 3);
		} 

		int commentId = annotationIndex.indexOfGroup(group);
		if (commentId != -1) {
			int start = annotationIndex.startOf(commentId);
			int end = annotationIndex.startOf(commentId+1);
			int length = end - start;
			breakers[4].delete(start,length);
			lineTables[4].delete(start,length);
			attrTables[4].delete(start,length);
			fontCaches[4].delete(start,length);
			bufferO.delete(start,length);
			annotationIndex.delete(start,length);
			removeText(start, end, 4);
			adjustLength(start, -1 * length, 4);
		} 
		document.pendingItems.removeElementAt(id+1);
		document.maxLength--;
		attributes.setRange(0, 0, pos0, epos, pos0, epos);
		attributes.shift(0, 0, -1 * count);
	}

	private void deleteSection(int id, int group) {
		// The section removed is the entry after id.
		int pos0 = lineIndex.startOf(id + 1);
		int epos = lineIndex.startOf(id + 2);

		int count = epos - pos0;

		breakers[0].delete(pos0,count);
		lineTables[0].delete(pos0,count);
		attrTables[0].delete(pos0,count);
		lineIndex.delete(pos0,count);
		attrIndex.delete(pos0,count);
		fontCaches[0].delete(pos0,count);
		removeText(pos0, pos0 + count, 0);
		adjustLength(pos0, -1 * count, 0);

		int footnoteId = lineEnds.indexOfGroup(group);
		if (footnoteId != -1) {
			int start = lineEnds.startOf(footnoteId);
			int end = lineEnds.startOf(footnoteId+1);
			int length = end - start;
			breakers[3].delete(start,length);
			lineTables[3].delete(start,length);
			attrTables[3].delete(start,length);
			fontCaches[3].delete(start,length);
			bufferN.delete(start,length);
			lineEnds.delete(start,length);
			removeText(start, end, 3);
			adjustLength(start, -1 * length, 3);
		} 

		document.pendingItems.removeElementAt(id+1);

		document.maxLength--;

		attributes.setRange(0, 0, pos0, pos0 + count, pos0, epos);
		attributes.shift(0, 0, -1 * count);
	}
 
}
