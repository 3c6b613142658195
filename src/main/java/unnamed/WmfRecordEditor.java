/*
 * Keeps an editable copy of one block of tagged records and keeps their byte layout consistent as
 * text is edited. load copies the bytes, scans the records, builds entry tables for the index,
 * rule, tag and extent records, adds a text or index record when either is missing, and splits
 * index entries at carriage returns. Edits go through replaceData, insertBytes, applyPatch or
 * applyTableEdit; each one changes bytes, patches record length fields and shifts the stored
 * offsets of records lying after the changed one. writeTo then splices the result into the output
 * buffer in place of the original bytes.
 */
package unnamed;

class WmfRecordEditor
{
	private EndianByteBuffer data = null;
	/**
	 * Record kinds in the order they were found: 1 text, 3 index, 2 rule, 4 tag, 5 extent.
	 * replaceData walks this list, so the growth of earlier records can shift the later ones.
	 */
	private IntVector editLog = new IntVector(5);
	/**
	 * Entries from the first run of the index body, each parsed by parseTableHeader; rightTable
	 * holds the entries after them, each parsed by parseHeaderFlags.
	 */
	private GlyphOffsetTable leftTable = null;
	private GlyphOffsetTable rightTable = null;
	private GlyphOffsetTable ruleTable = null;
	private PieceTableEditor tagTable = null;
	private LinkRangeTracker extTable = null;
	private ObjectTypeCodec sharedContext = null;
	private boolean dirty;
	/**
	 * Reused by buildIndexTables for every parsed entry, so its values hold only until the next
	 * parse.
	 */
	private CursorPosition scratch = new CursorPosition();

	/**
	 * Current byte length of data; its difference from originalSize, the block's length in the
	 * caller's buffer, is what writeTo inserts or removes.
	 */
	private int size;
	public int originalSize;
	/**
	 * textOffset, tagOffset and extOffset point at a record's 8-byte header, while ruleOffset and
	 * indexOffset point just past it at the body; -1 means the record is absent.
	 */
	private int textOffset = -1;
	private int ruleOffset = -1;
	private int indexOffset = -1;
	private int tagOffset = -1;
	private int extOffset = -1;
	/**
	 * Number of 2-byte characters in the text record; the tables cover charCount + 1 positions.
	 */
	private int charCount = 0;

	WmfRecordEditor()
	{}

	/**
	 * Applies a text edit to both index tables and returns the total byte change of the index
	 * body, which it also adds to the record's length field. edit0 and edit1 may come in either
	 * order. Growth of the left table is passed to rightTable.shiftOffsets because the right
	 * entries sit after the left ones in the body.
	 */
	private int applyIndexEdit(int p1, int edit0, int edit1, int newLen, byte[] edits, int sO)
	{
		int retVal = 0;
		int s1 = 0;
		int start = 0;
		int end = 0;

		if (edit1 > edit0) {
			start = edit0;
			end = edit1;
		} else {
			start = edit1;
			end = edit0;
		}

			if (indexOffset > -1) {
				rightTable.setParent(leftTable);
				if (rightTable != null) retVal += rightTable.applyHinting(1, data, indexOffset, p1, start, end, edits, sO);
				if (leftTable != null) s1 += leftTable.applyHinting(0, data, indexOffset, p1, start, end, edits, sO);
				if (s1 != 0) {
					rightTable.shiftOffsets(s1, 0);
					retVal += s1;
				}
				if (rightTable != null) retVal += rightTable.sumChildSizes(data, indexOffset);
				if (retVal != 0) adjustRecordSize(indexOffset - 8, retVal);
			}

		return retVal;
	}

	/**
	 * Walks the rule body from ruleOffset, taking each entry's byte length (row) and character
	 * count (column) from readRecord, and records the entry's byte offset, length, first character
	 * and count. It stops once the counts reach charCount + 1, on a non-positive length, or past
	 * the buffer limit.
	 */
	private void rebuildRuleTable(int recSize)
	{
		int p2 = 0;
		int cC = 0;
		int roff = ruleOffset;
		boolean goOn = true;
		if (sharedContext == null) sharedContext = new ObjectTypeCodec();
		ruleTable = new GlyphOffsetTable();
		ruleTable.init(sharedContext);
		while (goOn) {
			if (cC < charCount + 1) {
					CursorPosition cp; 

					cp = readRecord(p2 + roff);
					ruleTable.writeEntry(p2, cp.row, cC, cp.column);
					cC += cp.column;
					p2 += cp.row;
					if ((cp.row <= 0) || (p2 + roff > data.getLimit())) goOn = false;
			} else goOn = false;
		}
		ruleTable.clearOffsetsFrom(charCount + 1);
		if ((cC > charCount + 1) || (p2 > recSize));
	}

	/**
	 * Adds delta to the 4-byte length field at os + 4 of the record whose header starts at os;
	 * callers that hold a body offset pass it minus 8, so an index body at 108 has its length at
	 * 104.
	 */
	private void adjustRecordSize(int os, int delta)
	{
		if (delta != 0) {
			int k;
			data.setPosition(os + 4);
			k = data.readInt();
			k += delta;
			data.setPosition(os + 4);
			data.writeInt(k);
		}
	}

	// reads the record size into cp.column and the header length into cp.row
	private void parseHeaderFlags(int offset, CursorPosition cp)
	{
		// Base length 8 covers the count and flag ints; each set flag group adds a 2-byte field,
		// or 4 bytes for 0x00040000, so flags 0x00010001 give 8 + 2 + 2 = 12.
		int idx = 8;

		try {

			data.setPosition(offset);
			cp.column = data.readInt();
			int k = data.readInt();
			// Any bit in the low 16 adds just one 2-byte field, however many of them are set.
			if ((k & 0x0000ffff) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00010000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00200000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00400000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00800000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00020000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00040000) > 0) {
				data.skipBytes(4);
				idx += 4;
			}
			if ((k & 0x00080000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}

		} catch (Throwable t) {
			// A length of 0 on any read failure makes buildIndexTables end its walk.
			idx = 0;
		}
		cp.row = idx;

	}

	/**
	 * Rule-table counterpart of applyIndexEdit: returns the byte change of the rule body after
	 * adding it to the length field, or 0 when there is no rule record.
	 */
	private int applyRuleEdit(int p1, int edit0, int edit1, int newLen, byte[] edits, int sO)
	{
		int retVal = 0;
		int start = 0;
		int end = 0;

		if (edit1 > edit0) {
			start = edit0;
			end = edit1;
		} else {
			start = edit1;
			end = edit0;
		}

		if (ruleOffset > -1) {
			if (ruleTable != null) retVal += ruleTable.applyHinting(2, data, ruleOffset, p1, start, end, edits, sO);
			adjustRecordSize(ruleOffset - 8, retVal);
		}
		return retVal;
	}

	/**
	 * Returns a new position whose column is the entry's character count and whose row is its byte
	 * length: 8 for the two ints, 10 when bit 0x01 is set, plus 2 each for bits 0x02 and 0x04. On
	 * a read failure cp comes back as newly constructed.
	 */
	private CursorPosition readRecord(int offset)
	{
		int k;
		int recSize;
		CursorPosition cp = new CursorPosition();

		try {
			data.setPosition(offset);
			recSize = data.readInt();
			k = data.readInt();
			int idx = 8;
			if (k != 0) {
				if ((k & 0x01) != 0) {
					data.skipBytes(2);
					idx = 10;
				}
				// Only the length total matters here, because the caller repositions by offset
				// before every read.
				if ((k & 0x02) != 0) idx += 2;
				if ((k & 0x04) != 0) idx += 2;
			}

			cp.row = idx;
			cp.column = recSize;
		} catch (Throwable t){}

		return cp;
	}

	// reads the record size into cp.column and the header length into cp.row
	private void parseTableHeader(int offset, CursorPosition cp)
	{
		// Base 10 covers the count int, a short and the flags int; each set bit adds a 2-byte
		// field, or 4 bytes for 0x20.
		int idx = 10;

		try {
			data.setPosition(offset);
			cp.column = data.readInt();
			data.readShort();
			int k = data.readInt();

			if ((k & 0x0000000F) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00000080) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00000010) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00000040) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00000020) > 0) {
				data.skipBytes(4);
				idx += 4;
			}
			if ((k & 0x00000800) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00001000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00002000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00004000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00000100) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00000400) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00008000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
			if ((k & 0x00100000) > 0) {
				// A variable list: a count short followed by that many 4-byte items, so a count of
				// 3 adds 2 + 12 bytes.
				int num = (int)data.readShort();
				idx += 2;
				data.skipBytes(num * 4);
				idx += (num * 4);
			}
			if ((k & 0x00010000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}

			// Any of the bits 0x20000, 0x40000 and 0x80000 adds one shared 2-byte field.
			if ((k & 0x000e0000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}

			if ((k & 0x00200000) > 0) {
				data.skipBytes(2);
				idx += 2;
			}
		} catch (Throwable t) {
			idx = 0;
		}
		cp.row = idx;
	}

	/**
	 * Splits the index body into two runs of entries: leftTable entries are parsed until their
	 * counts total charCount + 1, then rightTable entries until their counts equal that total.
	 * Each entry records its byte offset in the body, its byte length, its first character and its
	 * count. The default body written by ensureRequiredRecords yields one 10-byte left entry and
	 * one 8-byte right entry, each covering every position.
	 */
	private void buildIndexTables(int recSize)
	{
		boolean goOn=true;
		int offset=0;

		int lTcP=0;
		int rTcP=0;
		int iOf = indexOffset;

		if (indexOffset > 0) {
			if (sharedContext == null) sharedContext = new ObjectTypeCodec();
			leftTable = new GlyphOffsetTable();
			leftTable.init(sharedContext);
			rightTable = new GlyphOffsetTable();
			rightTable.init(sharedContext);

			while (goOn) {
				// read table entries first, then the records that follow them
				if (rTcP != charCount + 1) {
					scratch.reset();
					parseTableHeader(offset + iOf, scratch);
					leftTable.writeEntry(offset, scratch.row, rTcP, scratch.column);
					rTcP += scratch.column;
					offset += scratch.row;
				} else if (lTcP != rTcP) {
					scratch.reset();

					parseHeaderFlags(offset + iOf, scratch);
					rightTable.writeEntry(offset, scratch.row, lTcP, scratch.column);
					lTcP += scratch.column;
					offset += scratch.row;

				} else {
					leftTable.clearOffsetsFrom(charCount + 1);
					rightTable.clearOffsetsFrom(charCount + 1);
					goOn = false;
				}
				// Stops when a total overshoots, when a parse failed or gave a non-positive length
				// so that offset would not advance, or when the next entry would start past the
				// buffer.
				if ((rTcP > charCount + 1) || (lTcP > rTcP))  goOn = false;
				if ((scratch.row <= 0) || (offset + iOf > data.getLimit())) goOn = false;
			}

		data.setPosition(iOf);
		}

	}

	// removes the text record when its size field is zero
	private void removeEmptyTextRecord()
	{
		if (textOffset >= 0) {
			data.setPosition(textOffset);
			data.skipBytes(4);
			if (data.readInt() == 0) {
				data.setPosition(textOffset);
				ArrayMover.removeRange(data, textOffset, 8);
				size -= 8;
				textOffset = -1;
			}
		}
	}

	/**
	 * Scans the whole buffer record by record; each header is 8 bytes, two shorts with the record
	 * type second and then an int body length. The scan notes offsets, fills editLog in file order
	 * and builds each kind's table. Afterwards a text record and an index record always exist: a
	 * missing empty text record is inserted at the front, and a missing index record is appended
	 * at the end.
	 */
	private void ensureRequiredRecords()
	{
		int fLen = data.getLimit();
		int nR;
		int start = 0;
		int offset = 0;
		int sT = 0;
		int end = 0;
		int stPos = 0;

		while (start < fLen) {
			data.setPosition(start);
			data.skipBytes(2);
			nR = data.readShort()&0x0000ffff;
			sT =  data.readInt();
			// A negative length ends the scan before any table is built for that record.
			if (sT < 0) break;

			offset = start + 8;
			switch (nR) {
				case 4000:
					textOffset = offset - 8;
					// The body holds 2-byte characters, so a 20-byte body gives 10.
					charCount = sT/2;
					editLog.add(1);
				break;

				case 4001:
					indexOffset = offset;
					buildIndexTables(sT);
					editLog.add(3);
				break;

				case 4010:
					ruleOffset = offset;
					rebuildRuleTable(sT);
					editLog.add(2);
				break;

				case 4056:
				case 4087:
				case 4088:
				case 4089:
				case 4090:
					if (tagTable == null) {
						tagTable = new PieceTableEditor();
						tagTable.setOwner(data);
					}
					// The first body int is stored with the header offset as a tag piece; only the
					// first tag record sets tagOffset.
					int T = data.readInt();
					tagTable.writePiece(T, offset - 8);
					if (tagOffset == -1) {
						tagOffset = offset - 8;
						editLog.add(4);
					}
				break;

				case 4082:
					if (extTable == null) {
						extTable = new LinkRangeTracker();
						extTable.setStream(data);
					}
					int extentN = offset - 8;
					// end starts as this record's full length; when a 4063 record follows, end
					// also spans it, so setting sT to end - 8 makes the scan skip both records.
					end = sT + 8;
					stPos = offset + sT;
					if (stPos < fLen) {
						data.setPosition(stPos);
						data.skipBytes(2);
						nR = 0x0000ffff & (int)data.readShort();
						int rSize = data.readInt();
						int nI = 0;
						int nS = 0;
						// a following 4063 record is folded into this one
						if (nR == 4063) {
							nI = data.readInt();
							nS = data.readInt();
							end += rSize + 8;
							extTable.addRecord(nI, nS, stPos, extentN, end);
							if (extOffset == -1) {
								extOffset = offset - 8;
								editLog.add(5);
							}
						}
					}
					sT = (end) - 8;
				break;
			}
			// sT is never negative past this point, so start grows by at least 8 each pass and
			// stays within the buffer.
			if ((sT < 0) || (sT > fLen - offset)) break;
			start = sT + offset;
		}

		if (tagTable != null) tagTable.writePiece(charCount, -1);

		// Inserting at 0 moves every existing record down by 8, so every stored offset and the tag
		// and extent tables shift as well, and the text kind goes first in editLog.
		if (textOffset == -1) {
			data.setPosition(0);
			ArrayMover.insertSpace(data, 0, 8);
			data.setPosition(0);
			data.writeShort(0);
			data.writeShort(4000);
			data.writeInt(0);
			textOffset = 0;
			charCount = 0;
			size += 8;
			if (indexOffset != -1) indexOffset += 8;
			if (ruleOffset != -1) ruleOffset += 8;
			if (tagOffset != -1) {
				tagOffset += 8;
				tagTable.shiftCounts(0, 8);
			}
			if (extOffset != -1) {
				extOffset += 8;
				extTable.shiftAll(8);
			}
			fLen = data.getLimit();
			editLog.insertAt(1, 0);
		}

		// Default 18-byte index body: one table-header entry (count charCount + 1, a short, zero
		// flags), then one header-flags entry (count charCount + 1, zero flags).
		if (indexOffset == -1) {
			data.setPosition(fLen);
			ArrayMover.insertSpace(data, fLen, 26);
			data.setPosition(fLen);
			data.writeShort(0);
			data.writeShort(4001);
			data.writeInt(18);
			data.writeInt(charCount + 1);
			data.writeShort(0);
			data.writeInt(0);
			data.writeInt(charCount + 1);
			data.writeInt(0);
			size += 26;
			// indexOffset points at the body, 8 bytes past the new header.
			data.setPosition(fLen+8);
			fLen += 8;
			indexOffset = fLen;
			buildIndexTables(18);
			editLog.add(3);
		}
	}

	/**
	 * For each carriage return in the text, makes sure both index tables have an entry ending
	 * exactly at that character, splitting the entry when they do not, and returns the bytes
	 * added. For a left entry covering 0..9 with a CR at 4, the next entry starts at 10 and 10 - 1
	 * is not 4, so the entry is split after 4.
	 */
	private int computeLineBreakDelta()
	{
		// split index entries so that each CR ends its entry
		int delta = 0;
		if (indexOffset > 0) {
			for (int ch = 0; ch < charCount; ch++) {
				// Characters are 2 bytes each, after the 8-byte text header.
				data.setPosition((ch * 2) + textOffset + 8);
				if (data.readChar() == '\r') {
					int ix = leftTable.entryIndexOf(ch);
					int split = 0;
					if (leftTable.entryStart(ix + 1) - 1  !=  ch) split = leftTable.splitAfter(data, indexOffset, ch);
					delta += split;
					// Left entries come before right entries in the body, so growth on the left
					// moves every right entry.
					if (split != 0) rightTable.shiftOffsets(split, 0);
					ix = rightTable.entryIndexOf(ch);
					if (rightTable.entryStart(ix + 1) - 1  !=  ch) delta += rightTable.splitAfter(data, indexOffset, ch);
				}
			}
		}
		return delta;
	}

	/**
	 * Drops an empty text record first, so the delta matches what writeTo will write.
	 */
	public int getSizeDelta()
	{
		removeEmptyTextRecord();
		return size - originalSize;
	}

	/**
	 * Replaces the block's originalSize bytes at offset in out with the current size bytes and
	 * returns the difference. With originalSize 100 and size 120, 20 bytes are inserted at offset
	 * and then 120 bytes are copied from the start of data.
	 */
	public int writeTo(int offset, EndianByteBuffer out)
	{
		removeEmptyTextRecord();
		int sizeDelta = size - originalSize;
		if (sizeDelta > 0) ArrayMover.insertSpace(out, offset, sizeDelta);
		else if (sizeDelta < 0) ArrayMover.removeRange(out, offset, -sizeDelta);

		data.setPosition(0);
		out.setPosition(offset);
		out.writeFromBuffer(data, size);

		return sizeDelta;
	}

	/**
	 * Applies start and end to every rule entry covering characters p0 through p1 - 1, first
	 * splitting entries so that p0 and p1 fall on entry boundaries; a rule record is added when
	 * none exists. The byte change updates size and the rule length field, and it shifts the
	 * records lying after the rule record, which are chosen before any bytes move.
	 */
	public void insertBytes(int p0, int p1, int start, int end)
	{
		int delta = 0;

		if (ruleOffset == -1) addRuleRecord();

		boolean sT = textOffset > ruleOffset;
		boolean sI = indexOffset > ruleOffset;
		boolean sG = tagOffset > ruleOffset;
		boolean sE = extOffset > ruleOffset;

		int rtX = ruleTable.entryIndexOf(p0);
		// When p0 shares an entry with p0 - 1, the entry is split at p0 and the loop starts from
		// the entry after it.
		if (p0 != 0) {if (rtX == ruleTable.entryIndexOf(p0 - 1)) {
			delta += ruleTable.splitBefore(data, ruleOffset, p0);
			rtX++;
		}}


		int rtY = ruleTable.entryIndexOf(p1 - 1);
		// The same split is made at p1, so the last entry touched ends at p1 - 1.
		if (rtY == ruleTable.entryIndexOf(p1)) delta += ruleTable.splitBefore(data, ruleOffset, p1);
		while (rtX <= rtY) {
			delta += ruleTable.applyToEntry(data, ruleOffset, rtX, start, end);
			rtX++;
		}
		size += delta;
		if (delta != 0) adjustRecordSize(ruleOffset - 8, delta);
		if (sT) textOffset += delta;
		if (sI) indexOffset += delta;
		if (sG) {
			tagOffset += delta;
			tagTable.shiftCounts(0, delta);
		}
		if (sE) {
			extOffset += delta;
			extTable.shiftAll(delta);
		}
	}

	/**
	 * Replaces characters start to end - 1 with pc bytes of text taken from p2c, then updates each
	 * record kind in editLog order. sDel is the text's byte change: putting 10 bytes in place of 2
	 * characters gives 10 - 4 = 6, and charCount grows by 3. Each non-text kind moves its offset
	 * by sDel plus iDe, the growth of the kinds handled before it, then adds its own growth to
	 * iDe; sT is passed on to the table edits.
	 */
	public void replaceData(int start, int end, byte[] text, int p2c, int pc, int sT)
	{
			int delta = 0;
			int sDel = pc - ((end - start)*2);
			int iDe = 0;

		if (ruleOffset > -1) ruleTable.setParent(leftTable);
		for (int a = 0; a < editLog.size(); a++) {
			int k = editLog.elementAt(a);

			if (k == 1) {
				charCount += (sDel/2);
				int ec = (textOffset + 8) + (start * 2);
				delta = pc - ((end - start)*2);
				// textOffset already points at the header, so it is passed without subtracting 8.
				adjustRecordSize(textOffset, delta);
				if (sDel > 0) ArrayMover.insertSpace(data, ec, sDel);
				else if (sDel < 0) ArrayMover.removeRange(data, ec, -sDel);
				if (pc > 0) {
					data.setPosition(ec);
					data.write(text, p2c, pc);
				}

			} else if (k == 3) {
				indexOffset += sDel;
				indexOffset += iDe;
				iDe += applyIndexEdit(sDel, start, end, pc, text, sT);


			} else if (k == 2) {
				ruleOffset	+= sDel;
				ruleOffset  += iDe;
				iDe += applyRuleEdit(sDel, start, end, pc, text, sT);

			} else if (k == 4) {
				tagOffset += sDel;
				tagOffset += iDe;
				tagTable.shiftCounts(0, sDel+iDe);
				if (start != end)
					iDe += tagTable.collectCursor(start, end);
				if (pc > 0)
					tagTable.insertRange(start, pc/2);

			} else if (k == 5) {
				extOffset += sDel;
				extOffset += iDe;
				extTable.shiftAll(sDel + iDe);
				if (start != end) iDe += extTable.removeRange(start, end);
				if (pc > 0) extTable.adjustRange(start, pc/2);
			}
		}
		size += (sDel + iDe);
	}

	/**
	 * Glyph edit confined to the index record: the left table shifts glyph offsets, and when
	 * fromOff or toOff is not -1 the right table substitutes glyphs from swapSpace. The combined
	 * change updates size, the index length field and a rule record lying after the index.
	 */
	public void applyPatch(int p1, RecordTable swapSpace, int fromOff, int toOff, int oldIdx, int newIdx, int selID, int glyphIdx, int pL)
	{
		int bS = indexOffset;
		int sI = 0;
		if (indexOffset > 0) {
			leftTable.setParent(rightTable);
			int delta = leftTable.shiftGlyphOffsets(p1, oldIdx, newIdx, selID,  data, bS);
			sI += delta;
			if ((fromOff != -1) || (toOff != -1))
				sI += rightTable.substituteGlyphs(fromOff, toOff, swapSpace, oldIdx, newIdx, bS, data, glyphIdx, pL);
			size += sI;
			if (sI != 0) adjustRecordSize(indexOffset - 8, sI);
			if (ruleOffset > indexOffset) ruleOffset += sI;
		}
	}

	/**
	 * Must run before any edit: copies rS bytes from fL, keeps oS as the length writeTo will
	 * replace, scans and completes the records, and then splits index entries at carriage returns.
	 * Only records lying after the index record shift by that growth.
	 */
	public void load(EndianByteBuffer fL, int rS, int oS)
	{
		originalSize = oS;
		size = rS;
		data = new EndianByteBuffer(this.size, false);
		// copy the entire data buffer over
		data.writeFromBuffer(fL, size);

		ensureRequiredRecords();
		int delta = computeLineBreakDelta();
		if (delta > 0) {
			if (indexOffset > 0 )  adjustRecordSize(indexOffset - 8, delta);

			size += delta;
			if (ruleOffset != -1) {
				if (ruleOffset > indexOffset) ruleOffset += delta;
			}
			if (tagOffset != -1) {
				if (tagOffset > indexOffset) {
					tagOffset += delta;
					tagTable.shiftCounts(0, delta);
				}
			}
			if (extOffset != -1) {
				if (extOffset > indexOffset) {
					extOffset += delta;
					extTable.shiftAll(delta);
				}
			}
		}
	}

	/**
	 * Fills tC with copies of editLog, the bytes and every table, rebinding the tag and extent
	 * tables to tC's own buffer.
	 */
	public void copyTo(WmfRecordEditor tC)
	{
		tC.editLog = new IntVector(5);
		for (int a = 0; a < editLog.size(); a++)
			tC.editLog.add(editLog.elementAt(a));

		if (data != null) {
			tC.data = new EndianByteBuffer(data.getLimit(), false);
			// The source is read from position 0, so the whole buffer up to its limit is copied.
			data.setPosition(0);
			tC.data.writeFromBuffer(data, data.getLimit());
		}

		tC.textOffset = textOffset;
		tC.ruleOffset = ruleOffset;
		tC.indexOffset = indexOffset;
		tC.extOffset = extOffset;
		tC.tagOffset = tagOffset;
		tC.dirty = tC.dirty;

		tC.originalSize = originalSize;
		tC.size = size;

		if (leftTable != null) {
			tC.leftTable = new GlyphOffsetTable();
			if (sharedContext == null) sharedContext = new ObjectTypeCodec();
			tC.leftTable.init(sharedContext);
			tC.leftTable = leftTable.copy();
		}

		if (rightTable != null) {
			tC.rightTable = new GlyphOffsetTable();
			if (sharedContext == null) sharedContext = new ObjectTypeCodec();
			tC.rightTable.init(sharedContext);
			tC.rightTable = rightTable.copy();
		}

		if (ruleTable != null) {
			tC.ruleTable = new GlyphOffsetTable();
			if (sharedContext == null) sharedContext = new ObjectTypeCodec();
			tC.ruleTable.init(sharedContext);
			tC.ruleTable = ruleTable.copy();
		}

		if (tagTable != null) {
			tC.tagTable = new PieceTableEditor();
			if (sharedContext == null) sharedContext = new ObjectTypeCodec();
			tC.tagTable = tagTable.copy();
			tC.tagTable.setOwner(tC.data);
		}

		if (extTable != null) {
			tC.extTable = extTable.copy();
			tC.extTable.setStream(tC.data);
		}
		tC.charCount = charCount;
	}

	/**
	 * Rewrites a glyph range in the left index table, then moves the right-table entries and every
	 * record after the index by the byte change; which records lie after the index is decided
	 * before any bytes move.
	 */
	public void applyTableEdit(MarkedParagraphProps gr, int uncrossedIdx, int crossedIdx)
	{
		int span = 0;


		boolean sT = textOffset > indexOffset;
		boolean sI = ruleOffset > indexOffset;
		boolean sG = tagOffset > indexOffset;
		boolean sE = extOffset > indexOffset;

		span = leftTable.rewriteGlyphRange(data, indexOffset,  gr, uncrossedIdx, crossedIdx);

		size += span;
		if (span != 0) {
			adjustRecordSize(indexOffset - 8, span);
			rightTable.shiftOffsets(span, 0);
		}
		if (sT) textOffset += span;
		if (sI) ruleOffset += span;
		if (sG) {
			tagOffset += span;
			tagTable.shiftCounts(0, span);
		}
		if (sE) {
			extOffset += span;
			extTable.shiftAll(span);
		}
	}

	public int getCharCount()
	{
		return charCount;
	}

	/**
	 * Inserts a 16-byte rule record directly after the index record: an 8-byte header with type
	 * 4010 and length 8, then one entry counting charCount + 1 positions with zero flags. Kind 2
	 * goes into editLog right after kind 3 to keep file order, records after the index shift by
	 * 16, and the rule table is rebuilt. It needs an index record, which load always provides.
	 */
	public void addRuleRecord()
	{
		boolean stT = textOffset > indexOffset;
		boolean stG = tagOffset > indexOffset;
		boolean stE = extOffset > indexOffset;

		// the new record goes right after the index record
		data.setPosition(indexOffset - 4);
		// The int just before the index body is its length, so skipping that many bytes lands at
		// the end of the index record.
		int skLen = data.readInt();
		data.skipBytes(skLen);
		ruleOffset = data.getPosition() + 8;
		ArrayMover.insertSpace(data, data.getPosition(), 16);
		data.setPosition(ruleOffset - 8);
		data.writeShort(0);
		data.writeShort(4010);
		data.writeInt(8);
		data.writeInt(charCount + 1);
		data.writeInt(0);
		size += 16;
		int idx = editLog.indexOf(3);
			editLog.insertAt(2, idx+1);
		if (stT) textOffset += 16;
		if (stG) {
			tagOffset += 16;
			tagTable.shiftCounts(0, 16);
		}
		if (stE) {
			extOffset += 16;
			extTable.shiftAll(16);
		}
		rebuildRuleTable(8);
	}
}
