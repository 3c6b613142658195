/*
 * Holds a record header and writes it to a DataBuffer; the constructor runs reset, which sets
 * type, page, parent and next to -1.
 */
package unnamed;

class BaseRecord {
	boolean dirty;
	int page;
	int parent;
	int next;
	short flags;
	byte type;

	BaseRecord() {
		reset();
	}

	/**
	 * Writes size() - 4, then type, flags, page and parent, and returns 15, their byte count (4 +
	 * 1 + 2 + 4 + 4), whatever the type.
	 */
	int writeTo(DataBuffer buffer) {
		int headerSize = size();
		int index = getPage();

		buffer.clearContents();
		buffer.truncate(0);

		buffer.writeInt(headerSize - 4);
		buffer.writeByte(type);
		buffer.writeShort(flags);
		buffer.writeInt(index);
		buffer.writeInt(parent);

		return 15;
	}

	void reset() {
		type = -1;
		flags = 0;
		page = -1;
		parent = -1;
		next = -1;

		dirty = false;
	}

	int size() {
		int headerSize;

		switch (type) {
			case 0:
				headerSize = 19;
				break;
			case 1:
			case 2:
				headerSize = 16;
				break;
			default:
				headerSize = 15;
		}

		return headerSize;
	}
	
	boolean isNotChained() {
		return !hasPage() || page == parent;
	}

	int getPage() {
		return page;
	}

	boolean hasPage() {
		return page >= 0;
	}
}
