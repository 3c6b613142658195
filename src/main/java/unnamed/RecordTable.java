package unnamed;

import java.util.Vector;

/**
 * cells, rowIndex, colIndex and sheetIndex line up by position only for entries added through
 * addRecord. duplicateCells and addCopy append to cells alone.
 */
class RecordTable {
	private TripleIndex tempRecord = new TripleIndex();
	private IntVector rowIndex = new IntVector();
	private IntVector colIndex = new IntVector();
	private IntVector sheetIndex = new IntVector();
	public Vector cells = new Vector();
	public Vector entries = new Vector();

	/**
	 * Reads one 8-byte header: two unsigned 16-bit fields, then a 32-bit body length.
	 */
	private void readRecord(EndianByteBuffer buffer, TripleIndex target) {
		target.first = buffer.readShort() & '\uffff';
		target.second = buffer.readShort() & '\uffff';
		target.third = buffer.readInt();
	}

	// steps header by header from the start, so nested records are visited too
	private int findEndRecord(EndianByteBuffer source, int offset) {
		int position = 0;
		int total = source.getLimit();
		source.setPosition(0);

		// Stops once fewer than 8 bytes remain for a header.
		while(position <= total - 8) {
			source.setPosition(position);
			this.readRecord(source, this.tempRecord);
			position += 8;
			int type = '\uffff' & this.tempRecord.second;
			int length = this.tempRecord.third;
			if(type == 4012) {
				// Position just past the 4012 body: a header at 16 with length 10 gives 34.
				return length + position;
			}
		}

		return -1;
	}

	// returns the header position of the 4015 record whose instance equals target
	private int findMatchingRecord(EndianByteBuffer buffer, int target) {
		int position = 0;
		int total = buffer.getLimit();
		buffer.setPosition(0);

		while(position <= total - 8) {
			buffer.setPosition(position);
			this.readRecord(buffer, this.tempRecord);
			position += 8;
			// Instance is the upper 12 bits of the first field: 0x1235 gives 0x123.
			int instance = this.tempRecord.first >> 4 & 4095;
			int type = this.tempRecord.second & '\uffff';
			int length = this.tempRecord.third;
			if(type == 4015 && instance == target) {
				return position - 8;
			}

			// Bodies are skipped, so only headers at the top level are checked.
			position += length;
		}

		return -1;
	}

	/**
	 * Returns the position of the first visible entry with this index, or -1; hidden entries never
	 * match.
	 */
	public int indexOfEntry(int offset) {
		int i = 0;

		while(true) {
			if(i < this.entries.size()) {
				Slot entry = (Slot)this.entries.elementAt(i);
				if(entry.index != offset || !entry.visible) {
					++i;
					continue;
				}

				return i;
			}

			i = -1;
			return i;
		}
	}

	/**
	 * Copies the index2-th (zero-based) reset cell with crc id1 and returns its position among the
	 * cells sharing that crc. Returns -1 when no such cell is found, when the cell is not
	 * compressed, or when 15 already exist.
	 */
	public int addCopy(int id1, int index2, int data2, int data1, int count) {
		int matchCount = 0;
		EntryHeader cell = null;
		boolean found = false;

		for(int i = 0; i < this.cells.size() && !found; ++i) {
			cell = (EntryHeader)this.cells.elementAt(i);
			if(cell.crc == id1 && cell.reset) {
				if(matchCount == index2) {
					found = true;
				} else {
					++matchCount;
				}
			}
		}

		int result;
		if(!cell.compressed) {
			result = -1;
		} else if(found) {
			EntryHeader cell2 = new EntryHeader();
			cell2.copyFrom(cell);
			cell2.method = data1;
			cell2.version = data2;
			cell2.encrypted = true;
			cell2.dataStart = count;
			result = 0;
			EntryHeader last = null;

			for(int i = 0; i < this.cells.size(); ++i) {
				if(((EntryHeader)this.cells.elementAt(i)).crc == id1) {
					last = (EntryHeader)this.cells.elementAt(i);
					// An identical existing cell is reused and its position returned instead of
					// adding a duplicate.
					if(last.compressed == cell2.compressed && last.offset == cell2.offset && last.method == cell2.method && last.version == cell2.version && last.reset) {
						return result;
					}

					++result;
				}
			}

			if(result >= 15) {
				result = -1;
			} else {
				// The copy starts where the last same-crc cell ends: size 100 plus compressedSize
				// 40 gives 140.
				cell2.size = last.size + last.compressedSize;
				cell2.writeLocalHeader();
				this.cells.addElement(cell2);
			}
		} else {
			result = -1;
		}

		return result;
	}

	/**
	 * For each encrypted cell with this crc, grows its 4015 record's length by compressedSize and
	 * inserts cell.extra at the end of the first 4012 record. Returns the number of bytes
	 * inserted.
	 */
	public int updateCellData(EndianByteBuffer buffer, int id) {
		buffer.setPosition(20);
		int total = 0;

		for(int i = 0; i < this.cells.size(); ++i) {
			EntryHeader cell = (EntryHeader)this.cells.elementAt(i);
			if(cell.crc == id && cell.encrypted) {
				int recordStart = this.findMatchingRecord(buffer, cell.dataStart);
				if(recordStart != -1) {
					cell.writeLocalHeader();
					// The length field sits 4 bytes into the 8-byte header.
					buffer.setPosition(recordStart + 4);
					int newLength = buffer.readInt() + cell.compressedSize;
					buffer.setPosition(recordStart + 4);
					buffer.writeInt(newLength);
					int insertAt = this.findEndRecord(buffer, recordStart);
					if(insertAt != -1) {
						ArrayMover.insertSpace(buffer, insertAt, cell.compressedSize);
						buffer.setPosition(insertAt);
						buffer.write(cell.extra);
						total += cell.compressedSize;
					}
				}
			}
		}

		return total;
	}

	/**
	 * Returns the cell that sits previous positions after the first match, but only when that
	 * later position carries the same row, column and sheet; otherwise null.
	 */
	public EntryHeader findCell(int spreadsheet_index, int vertical_index, int horizontal_index, int previous) {
		for(int i = 0; i < this.cells.size(); ++i) {
			if(spreadsheet_index == this.rowIndex.elementAt(i) && vertical_index == this.colIndex.elementAt(i) && horizontal_index == this.sheetIndex.elementAt(i) && i + previous < this.cells.size() && spreadsheet_index == this.rowIndex.elementAt(i + previous) && vertical_index == this.colIndex.elementAt(i + previous) && horizontal_index == this.sheetIndex.elementAt(i + previous)) {
				return (EntryHeader)this.cells.elementAt(i + previous);
			}
		}

		return null;
	}

	public void duplicateCells(int id, int new_id) {
		int size = this.cells.size();

		// size is read once, so the copies appended here are not copied again.
		for(int i = 0; i < size; ++i) {
			EntryHeader e = (EntryHeader)this.cells.elementAt(i);
			if(e.crc == id) {
				EntryHeader n = new EntryHeader();
				n.copyFrom(e);
				n.hasDataDescriptor = true;
				n.crc = new_id;
				this.cells.addElement(n);
			}
		}

	}

	public void addRecord(int row, int col, int sheet, EntryHeader source, boolean linked) {
		EntryHeader cp = new EntryHeader();
		cp.copyFrom(source);
		this.rowIndex.add(row);
		this.colIndex.add(col);
		this.sheetIndex.add(sheet);
		cp.reset = linked;
		// The sheet value is also kept in dataStart.
		cp.dataStart = sheet;
		this.cells.addElement(cp);
	}

	public void addEntry(int index, int offset, int length, boolean visible) {
		Slot s = new Slot();
		s.index = index;
		s.end = length;
		// Skips the 8-byte header: offset 100 gives start 108. end holds the length, not an end
		// position.
		s.start = offset + 8;
		s.visible = visible;
		this.entries.addElement(s);
	}

	public boolean linkCell(int row, int sheet, int index) {
		boolean result = false;

		for(int i = 0; i < this.cells.size(); ++i) {
			// Fills in only entries whose column is still -1; returns true if any changed.
			if(row == this.rowIndex.elementAt(i) && -1 == this.colIndex.elementAt(i) && sheet == this.sheetIndex.elementAt(i)) {
				this.colIndex.setElementAt(index, i);
				result = true;
			}
		}

		return result;
	}

	public int getEntryStart(int entry_index) {
		int index = this.indexOfEntry(entry_index);
		// 0 when no visible entry has this index.
		return index > -1?((Slot)this.entries.elementAt(index)).start:0;
	}

	public void adjustEntryValue(int entry_index, int adjust_by) {
		int index = this.indexOfEntry(entry_index);
		if(index > -1) {
			((Slot)this.entries.elementAt(index)).end += adjust_by;
		}

	}

	public void writeRecordValue(EndianByteBuffer buffer, int count) {
		int offset = 0;
		int total = buffer.getLimit();
		buffer.setPosition(0);

		while(offset <= total - 8) {
			buffer.setPosition(offset);
			this.readRecord(buffer, this.tempRecord);
			offset += 8;
			int type = this.tempRecord.second & '\uffff';
			int length = this.tempRecord.third;
			if(type == 4015) {
				// readRecord leaves the position at the body start, so count overwrites the first
				// 4 body bytes.
				buffer.writeInt(count);
			}

			offset += length;
		}

	}

	public int getEntryLength(int entry_index) {
		int index = this.indexOfEntry(entry_index);
		return index > -1?((Slot)this.entries.elementAt(index)).end:0;
	}


}
