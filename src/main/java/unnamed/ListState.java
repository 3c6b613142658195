/*
 * A flag plus an array of optional SubSlot entries that can be written to a DataBuffer, read back
 * from a RecordReader, and deep-copied. The wire form is the flag and the entry count as ints.
 * Each entry then has a presence boolean, followed by its enabled and selected booleans when
 * present.
 */
package unnamed;

public class ListState implements Payload {
	public int flag = 0;
	public SubSlot[] entries = null;

	public ListState() {
	}

	public void reset() {
		flag = 0;
		entries = null;
	}

	@Override
	public void handleEvent(DataBuffer data) {
		// A null array is written with count 0, so it reads back as null rather than as an empty
		// array.
		int i = 0;
		if (this.entries != null) {
			i = this.entries.length;
		}
		data.writeInt(this.flag);
		data.writeInt(i);
		for (int j = 0; j < i; j++) {
			// For example, entries {slot(enabled true, selected false), null} writes true, true,
			// false, then false.
			data.writeBoolean(this.entries[j] != null);
			if (this.entries[j] != null) {
				data.writeBoolean(this.entries[j].enabled);
				data.writeBoolean(this.entries[j].selected);
			}
		}
	}


	@Override
	public void handleEvent(RecordReader recordreader) {
		DataBuffer sionbuffer = new DataBuffer();
		try {
			// Cleared first so entries from an earlier read never survive into this one.
			this.reset();
			// 8 bytes: the flag int and the count int.
			recordreader.decodeAt(sionbuffer, 8, true);
			this.flag = sionbuffer.readInt();
			int i = sionbuffer.readInt();
			// A count of 0 or less leaves entries null, and the loop reads nothing.
			if (i > 0) {
				this.entries = new SubSlot[i];
			}
			for (int j = 0; j < i; j++) {
				// One byte for the presence flag; the two booleans after it are decoded only when
				// the slot is present.
				recordreader.decodeAt(sionbuffer, 1, true);
				if (sionbuffer.readBoolean()) {
					recordreader.decodeAt(sionbuffer, 2, true);
					this.entries[j] = new SubSlot();
					this.entries[j].enabled = sionbuffer.readBoolean();
					this.entries[j].selected = sionbuffer.readBoolean();
				}
			}

		} catch (Throwable throwable) {
			// Any failure, including a decode error or an oversized count, is rethrown wrapped in
			// a CodedException.
			throw new CodedException(throwable);
		}
	}
	
	/**
	 * deep copy: each non-null entry gets its own SubSlot, null slots stay null
	 */
	public ListState copy() {
		ListState copy = new ListState();
		copy.flag = this.flag;
		if (this.entries != null) {
			int len = this.entries.length;
			copy.entries = new SubSlot[len];
			for (int i=0; i<len; i++) {
				if (this.entries[i] != null) {
					copy.entries[i] = new SubSlot();
					copy.entries[i].copyFrom(this.entries[i]);
				}	
			}
		}
		return copy;
	}
}
