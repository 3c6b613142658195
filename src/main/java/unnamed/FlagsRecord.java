/*
 * Stores formatting values from KeyContext plus a row, column and sheet, and moves them to and
 * from a DataBuffer as fourteen ints in a fixed order. The reader takes one 56-byte block and
 * reads the ints back in the order the writer used, so both lists must change together. isSameAs
 * compares all fourteen values, and computeHash caches a weighted sum in hashCache. Fields are
 * public and writing them does not clear the cache, so rehash is needed after changes. copy and
 * copyFrom carry the cached hash along with the values.
 */
package unnamed;

/**
 * KeyContext fields plus row, column and sheet tabsIndex, with a cached hash.
 */
public class FlagsRecord extends KeyContext implements Snapshot, Payload {
	public int row;
	public int column;
	public int sheetIndex;
	private int hashCache;

	public FlagsRecord() {
		// sheetIndex starts at -1 rather than 0, the same value reset and clearFlags give it.
		sheetIndex = -1;
	}
	
	@Override
	public void reset() {
		// The inherited values are cleared first, then the local ones and the cached hash, so an
		// old hash cannot outlive the values it came from.
		super.reset();
		this.row = 0;
		this.column = 0;
		this.sheetIndex = -1;
		this.hashCache = 0;
	}
	
	@Override
	public void handleEvent(DataBuffer writeBuffer) {
		// This is 14 ints, 56 bytes, and the order must match the reader below exactly.
		writeBuffer.writeInt(this.row);
		writeBuffer.writeInt(this.column);
		writeBuffer.writeInt(this.flagBits);
		writeBuffer.writeInt(this.sheetIndex);
		writeBuffer.writeInt(this.tabsIndex);
		writeBuffer.writeInt(this.styleIndex);
		writeBuffer.writeInt(this.leftIndent);
		writeBuffer.writeInt(this.rightIndent);
		writeBuffer.writeInt(this.firstLineIndent);
		writeBuffer.writeInt(this.spaceBefore);
		writeBuffer.writeInt(this.spaceAfter);
		writeBuffer.writeInt(this.lineSpacing);
		writeBuffer.writeInt(this.listIndex);
		writeBuffer.writeInt(this.listLevel);
	}

	@Override
	public void handleEvent(RecordReader r) {
		DataBuffer readBuffer = new DataBuffer();
		try {
			// Resetting also clears the cached hash, so the loaded values are hashed afresh on the
			// next computeHash.
			this.reset();
			// 14 ints of 4 bytes each
			r.decodeAt(readBuffer, 56, true);
			this.row = readBuffer.readInt();
			this.column = readBuffer.readInt();
			this.flagBits = readBuffer.readInt();
			this.sheetIndex = readBuffer.readInt();
			this.tabsIndex = readBuffer.readInt();
			this.styleIndex = readBuffer.readInt();
			this.leftIndent = readBuffer.readInt();
			this.rightIndent = readBuffer.readInt();
			this.firstLineIndent = readBuffer.readInt();
			this.spaceBefore = readBuffer.readInt();
			this.spaceAfter = readBuffer.readInt();
			this.lineSpacing = readBuffer.readInt();
			this.listIndex = readBuffer.readInt();
			this.listLevel = readBuffer.readInt();
		}
		catch (Throwable e) {
			// Any Throwable from decoding or reading is wrapped in CodedException, so callers see
			// a single exception type.
			throw new CodedException(e);
		}
	}
	
	public void copyFrom(FlagsRecord record) {
		super.copyFrom(record);
		this.row = record.row;
		this.column = record.column;
		this.sheetIndex = record.sheetIndex;
		// The cached hash is copied too, so the copy does not recompute it.
		this.hashCache = record.hashCache;
	}

	@Override
	public boolean isSameAs(Snapshot other) {
		boolean same = false;
		// The cast throws ClassCastException when other is not a FlagsRecord, and a null other
		// throws NullPointerException on the first field read.
		FlagsRecord flags = (FlagsRecord) other;
		if (styleIndex == flags.styleIndex && flagBits == flags.flagBits && leftIndent == flags.leftIndent && rightIndent == flags.rightIndent && firstLineIndent == flags.firstLineIndent && spaceBefore == flags.spaceBefore && spaceAfter == flags.spaceAfter && lineSpacing == flags.lineSpacing && tabsIndex == flags.tabsIndex && listIndex == flags.listIndex && listLevel == flags.listLevel && row == flags.row && column == flags.column && sheetIndex == flags.sheetIndex) {
			same = true;
		}
		return same;
	}

	/**
	 * Unlike the constructor, tabsIndex is set to -1 here.
	 */
	public void clearFlags() {
		this.styleIndex = 0;
		this.flagBits = 0;
		this.leftIndent = 0;
		this.rightIndent = 0;
		this.firstLineIndent = 0;
		this.spaceBefore = 0;
		this.spaceAfter = 0;
		this.lineSpacing = 0;
		this.tabsIndex = -1;
		this.listIndex = 0;
		this.listLevel = 0;
		this.row = 0;
		this.column = 0;
		this.sheetIndex = -1;
		this.hashCache = 0;
	}

	@Override
	public int rehash() {
		// Clearing first makes computeHash rebuild the value from the current fields.
		this.hashCache = 0;
		return computeHash();
	}

	/**
	 * Combines the fields into a cached hash value that is never zero.
	 */
	@Override
	public int computeHash() {
		// Zero means not yet computed. listIndex and listLevel are left out, so records equal under
		// isSameAs still hash alike. Example: flagBits 1 and leftIndent 1, all else 0, gives 1 + 2 = 3.
		// Shifts may overflow and wrap.
		if (this.hashCache == 0) {
			this.hashCache = (((((((((((flagBits 
			+ (leftIndent << 1)) 
			+ (rightIndent << 2)) 
			+ (spaceBefore << 3)) 
			+ (spaceAfter << 4)) 
			+ (lineSpacing << 5)) 
			+ (tabsIndex << 6)) 
			+ (row << 7)) 
			+ column) 
			+ (firstLineIndent << 8)) 
			+ (styleIndex << 9)) 
			+ (sheetIndex << 10));
			// A sum of zero, as when every hashed field is 0, would read as not computed, so it is
			// stored as 1.
			if (this.hashCache == 0) {
				this.hashCache = 1;
			}
		}
		return hashCache;
	}

	@Override
	public Snapshot copy() {
		FlagsRecord record = new FlagsRecord();
		record.copyFrom(this);
		return record;
	}
}
