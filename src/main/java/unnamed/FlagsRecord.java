package unnamed;

/**
 * KeyContext fields plus row, column and sheet index, with a cached hash.
 */
public class FlagsRecord extends KeyContext implements Snapshot, Payload {
	public int row;
	public int column;
	public int sheetIndex;
	private int hashCache;

	public FlagsRecord() {
		// Matches the value set by reset and clearFlags.
		sheetIndex = -1;
	}
	
	@Override
	public void reset() {
		super.reset();
		this.row = 0;
		this.column = 0;
		this.sheetIndex = -1;
		this.hashCache = 0;
	}
	
	@Override
	public void handleEvent(DataBuffer writeBuffer) {
		writeBuffer.writeInt(this.row);
		writeBuffer.writeInt(this.column);
		writeBuffer.writeInt(this.kind);
		writeBuffer.writeInt(this.sheetIndex);
		writeBuffer.writeInt(this.index);
		writeBuffer.writeInt(this.mode);
		writeBuffer.writeInt(this.style);
		writeBuffer.writeInt(this.level);
		writeBuffer.writeInt(this.variant);
		writeBuffer.writeInt(this.category);
		writeBuffer.writeInt(this.group);
		writeBuffer.writeInt(this.subtype);
		writeBuffer.writeInt(this.extent);
		writeBuffer.writeInt(this.limit);
	}

	@Override
	public void handleEvent(RecordReader r) {
		DataBuffer readBuffer = new DataBuffer();
		try {
			// Reset first so no earlier values survive a partial read. Any failure is rethrown as
			// a CodedException.
			this.reset();
			// 14 ints of 4 bytes each
			r.decodeAt(readBuffer, 56, true);
			this.row = readBuffer.readInt();
			this.column = readBuffer.readInt();
			this.kind = readBuffer.readInt();
			this.sheetIndex = readBuffer.readInt();
			this.index = readBuffer.readInt();
			this.mode = readBuffer.readInt();
			this.style = readBuffer.readInt();
			this.level = readBuffer.readInt();
			this.variant = readBuffer.readInt();
			this.category = readBuffer.readInt();
			this.group = readBuffer.readInt();
			this.subtype = readBuffer.readInt();
			this.extent = readBuffer.readInt();
			this.limit = readBuffer.readInt();
		}
		catch (Throwable e) {
			throw new CodedException(e);
		}
	}
	
	public void copyFrom(FlagsRecord record) {
		// The cached hash can be copied because every hashed field is copied too.
		super.copyFrom(record);
		this.row = record.row;
		this.column = record.column;
		this.sheetIndex = record.sheetIndex;
		this.hashCache = record.hashCache;
	}

	@Override
	public boolean isSameAs(Snapshot other) {
		boolean same = false;
		FlagsRecord flags = (FlagsRecord) other;
		if (mode == flags.mode && kind == flags.kind && style == flags.style && level == flags.level && variant == flags.variant && category == flags.category && group == flags.group && subtype == flags.subtype && index == flags.index && extent == flags.extent && limit == flags.limit && row == flags.row && column == flags.column && sheetIndex == flags.sheetIndex) {
			same = true;
		}
		return same;
	}

	/**
	 * Unlike the constructor, index is set to -1 here.
	 */
	public void clearFlags() {
		this.mode = 0;
		this.kind = 0;
		this.style = 0;
		this.level = 0;
		this.variant = 0;
		this.category = 0;
		this.group = 0;
		this.subtype = 0;
		this.index = -1;
		this.extent = 0;
		this.limit = 0;
		this.row = 0;
		this.column = 0;
		this.sheetIndex = -1;
		this.hashCache = 0;
	}

	@Override
	public int rehash() {
		// Call after changing fields; otherwise computeHash keeps returning the old value.
		this.hashCache = 0;
		return computeHash();
	}

	/**
	 * Combines the fields into a cached hash value that is never zero.
	 */
	@Override
	public int computeHash() {
		// Zero means not yet computed. extent and limit are left out, so records equal under
		// isSameAs still hash alike. Example: kind 1 and style 1, all else 0, gives 1 + 2 = 3.
		// Shifts may overflow and wrap.
		if (this.hashCache == 0) {
			this.hashCache = (((((((((((kind 
			+ (style << 1)) 
			+ (level << 2)) 
			+ (category << 3)) 
			+ (group << 4)) 
			+ (subtype << 5)) 
			+ (index << 6)) 
			+ (row << 7)) 
			+ column) 
			+ (variant << 8)) 
			+ (mode << 9)) 
			+ (sheetIndex << 10));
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
