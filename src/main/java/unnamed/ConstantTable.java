/*
 * Keeps a string pool in a DataBuffer, each entry being a short length followed by that many
 * chars. findOrAddString returns an entry's ordinal, appending a new entry on a miss. readFrom
 * loads the pool and writeTo writes it out. updateTableOffset records the pool's byte limit with
 * the owner under 36, and resolveNames maps every entry to an index through StateSerializer.
 */
package unnamed;

class ConstantTable {
	protected DataBuffer buffer = new DataBuffer(false);
	protected PlayerControl owner;

	ConstantTable(PlayerControl owner) {
		this.owner = owner;
	}

	private void initTable() {
		owner.release(36);
	}

	/**
	 * Linear scan by entry ordinal: an entry whose length differs is skipped by length*2 bytes
	 * without decoding. A miss returns the entry count, which is the new entry's ordinal. With
	 * entries "ab" and "c", looking up "x" skips "ab", compares "c", and appends "x" as 2.
	 */
	int findOrAddString(String target) {
		StringBuffer sb = new StringBuffer(0);
		if (buffer.getLimit() == 0) {
			initTable();
		}
		buffer.truncate(0);
		int index = 0;
		while (buffer.getPosition() != buffer.getLimit()) {
			short length = buffer.readShort();
			if (length != target.length()) {
				buffer.skipBytes(length * 2);
			} else {
				sb.setLength(0);
				for (int k = 0; k < length; k++) {
					char ch = buffer.readChar();
					sb.append(ch);
				}
				if (sb.toString().equals(target)) {
					return index;
				}
			}
			index++;
		}
		buffer.writeShort((short) target.length());
		buffer.writeChars(target);
		return index;
	}

	void updateTableOffset() {
		PlayerControl playerControl = owner;
		PlayerControl playerControl2 = owner;
		playerControl.assign(36, buffer.getLimit());
	}

	void readFrom(DataBuffer in) {
		in.truncate(0);
		buffer.appendFrom(in, in.getLimit());
	}

	int[] resolveNames(PresentationState doc) {
		int[] matches = new int[0];
		StringBuffer sb = new StringBuffer();
		if (buffer != null) {
			buffer.truncate(0);
			while (buffer.getPosition() != buffer.getLimit()) {
				sb.setLength(0);
				// Reads the length unsigned, whereas findOrAddString reads it as a short, so here
				// lengths above 32767 stay positive.
				int len = buffer.readUnsignedShort();
				for (int k = 0; k < len; k++) {
					char ch = buffer.readChar();
					sb.append(ch);
				}
				matches = ArrayUtils.appendInt(matches, StateSerializer.indexOfName(doc, sb.toString()), true);
			}
		}
		return matches;
	}

	void writeTo(DataBuffer out) {
		if (buffer != null) {
			out.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
		}
	}
}
