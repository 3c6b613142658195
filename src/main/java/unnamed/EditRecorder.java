/*
 * Records edits to a table of fixed-size byte records as a list of pooled packets, so they can be
 * undone, redone and serialized. Subclasses log changes through the add methods, each packet typed
 * 1 to 6. undoOne and redoOne dispatch on that type and call the abstract hooks for types 1 and 2.
 * The offsets vector and record buffer are shared with the owner through attach. init must run
 * before any add method, because packets come from the pool it sets.
 */
package unnamed;

import java.util.Vector;

public abstract class EditRecorder {
	
	/**
	 * Packets logged since the last attach, in recording order; each comes from pool and goes back
	 * to it in releasePending.
	 */
	protected Vector pending;
	
	/**
	 * Shared through attach; offset shifts and type 5 and 6 packets change it in place.
	 */
	protected IntVector offsets;
	/**
	 * Record bytes, with record id at byte id times recordSize; may be null, and then
	 * saveRecordData and clearRecordData do nothing.
	 */
	protected EndianByteBuffer buffer;
	protected int recordSize;
	protected DocumentSettings context;
	protected Vector sources;
	protected int kind;
	protected ObjectTypeCodec pool;
	protected byte[] oldValues;
	protected byte[] newValues;
	/**
	 * Reused to build and parse the kind-and-count header in writeRecords and readRecords.
	 */
	protected EndianByteBuffer scratch;
	
	public EditRecorder() {
		
		pending = new Vector();
		scratch = new EndianByteBuffer();
	}
	
	void releasePending() {
		
		for (int i = 0, count = pending.size(); i < count; i++)
			pool.release((Packet) pending.elementAt(i));
		pending.removeAllElements();
	}

	/**
	 * Adds delta to every offset from index id to the end; e.g. offsets 4, 9, 12 with id 1 and
	 * delta 3 become 4, 12, 15.
	 */
	protected void shiftOffsets(int id, final int delta, final boolean save) {

		final int size = offsets.size();
		final int[] data = offsets.getData();

		while (id < size) {
			data[id] += delta;
			++id;
		}
	}

	protected void addDataRecord(final int id, final int offset, final byte[] data) {
		
		final Packet packet = (Packet) pool.acquire(12);
		packet.type = 1;
		packet.id = id;
		packet.offset = offset;
		packet.length = recordSize;
		
		if (recordSize > 0) {
			packet.setData(data);
		}
		pending.addElement(packet);
	}

	/**
	 * Reads a 5-byte header through scratch, skips its first byte and takes the next int as the
	 * packet count, then reads that many packets, each given recordSize before its body is read.
	 */
	void readRecords(final int size, final ByteStreamCursor chunk) {
		
		chunk.readBytes(scratch, 5, true);
		scratch.readByte();
		
		final int recordCount = scratch.readInt();

		for (int i = 0; i < recordCount; ++i) {
			final Packet packet = (Packet) pool.acquire(12);
			packet.length = recordSize;
			packet.read(chunk);
		
			pending.addElement(packet);
		}
	}

	protected void readRecordData(final int id, final byte[] data) {
		
		if (recordSize > 0) {
			// readBytes stops at the buffer's limit, so a short read leaves the tail of data
			// unchanged.
			final int where =  id * recordSize;
			buffer.setPosition(where);
			buffer.readBytes(data);
		}
	}

	protected void addDiffRecord(final int id, final byte[] before,
			final byte[] after, final boolean pushStack) {

		// Identical before and after bytes log nothing.
		if (ArrayUtils.equalsBytes(before, after)) {
			return;
		}

		final Packet packet = (Packet) pool.acquire(12);
		// Type 4 differs from 3 only in ordering: undoRecords and redoRecords treat 4, like 1, as
		// falling on the far side of the offset shift.
		packet.type = pushStack ? 4 : 3;
		packet.id = id;
		packet.length = recordSize;
		if (recordSize > 0) {
			packet.setExtra(before);
			packet.setData(after);
		}
		pending.addElement(packet);
	}
	
	/**
	 * Copies offsets element by element, the record bytes up to the buffer's limit, and recordSize
	 * into copy; pending packets, pool and context are not copied. This buffer's position is
	 * rewound to 0 so writeFromBuffer reads from the start.
	 */
	public void copyTo(EditRecorder copy) {
		
		int size;
		
		copy.offsets = new IntVector();
		for (int i = 0; i < offsets.size(); i++) {
			copy.offsets.add(offsets.elementAt(i));
		}
		if (buffer != null) {
			size = buffer.getLimit();
			copy.buffer = new EndianByteBuffer(size, true);
			buffer.setPosition(0);
			copy.buffer.writeFromBuffer(buffer, size);
		}
		copy.recordSize = recordSize;
	}
	
	public void init(final ObjectTypeCodec pool, final int packetSize, final Vector sources, final int opCode) {
		
		this.pool = pool;
		recordSize = packetSize;
		this.sources = sources;
		kind = opCode;
		// Scratch arrays exist only for positive record sizes; otherwise they stay null.
		if (packetSize > 0) {
			oldValues = new byte[packetSize];
			newValues = new byte[packetSize];
		}
	}
	
	protected abstract void applyRecord(Packet p);
	
	protected void writeRecordBytes(final Packet packet, final boolean previous) {
		
		if (recordSize > 0) {
			final int position = packet.id * recordSize;
			buffer.setPosition(position);
			// previous picks the before bytes (extra) for undo and the after bytes (data) for
			// redo.
			final byte[] data = previous ? packet.extra : packet.data;
			buffer.write(data, 0, recordSize);
		}
	}

	/**
	 * Rebinds the shared state and returns every pending packet to the pool, discarding anything
	 * recorded so far.
	 */
	public void attach(final DocumentSettings context, final IntVector offsets,
			final EndianByteBuffer buffer) {
	
		this.context = context;
		this.offsets = offsets;
		this.buffer = buffer;
		releasePending();
	}

	void undoRecords(final RecordEntry record) {
		
		final boolean records = !pending.isEmpty();
		final int oldStart = record.getStart();
		// Mode 2 keeps the start unchanged, giving a zero delta so no shift runs.
		final int newStart = record.getMode() == 2 ?
				oldStart : record.getEnd();
				
		int count = 0;
		Packet packet;
		int delta;
		int type;
		
		// undo the trailing records of type 1 and 4 first
		if (records) {
			// When the loop breaks, count still points at the first packet not of type 1 or 4,
			// which the second loop then undoes; if no break happens, count ends at -1 and the
			// second loop is skipped.
			for (count = pending.size() - 1; count >= 0; count--) {
				packet = (Packet) pending.elementAt(count);
				type = packet.type;
				if (type == 1 ||
						type == 4) {
					undoOne(record, packet);
				} else {
					break;
				}
			}
		}

		// then shift the offsets back
		if (record.hasStart()) {
			// e.g. start 5 and end 8 give shiftRecords(8, -3), moving offsets back.
			delta = oldStart - newStart;
			if (delta != 0) {
				shiftRecords(newStart, delta);
			}
		}

		// undo the remaining records
		if (records) {
			for (; count >= 0; count--) {
				packet = (Packet) pending.elementAt(count);
				undoOne(record, packet);
			}
		}
	}
	
	protected abstract void undoRecord(final RecordEntry record, final Packet packet);

	/**
	 * An empty list writes nothing, not even a header; otherwise the kind byte and packet count
	 * precede the packets.
	 */
	void writeRecords(final ByteStreamCursor chunk) {
		
		final int size = pending.size();
		
		if (size > 0) {
			// setLimit(0) also rewinds the position, so the header starts at byte 0 of scratch.
			scratch.setLimit(0);
			scratch.writeByte(kind);
			scratch.writeInt(pending.size());
			chunk.writeBytes(scratch);

			for (int i = 0; i < size; ++i) {
				((Packet) pending.elementAt(i)).write(chunk);
			}
		}
	}
	
	protected void addInsertRecord(final int id, final int offset, final byte[] data) {
		
		final Packet packet = (Packet) pool.acquire(12);
		packet.type = 2;
		packet.id = id;
		packet.offset = offset;
		packet.length = recordSize;
		
		if (recordSize > 0) {
			packet.setData(data);
		}
		pending.addElement(packet);
	}
	
	/**
	 * Opens recordSize bytes at the record's place, moving later records up, then fills them from
	 * buffer when one is given.
	 */
	protected void saveRecordData(final int id, final byte[] buffer) {
		
		if (this.buffer != null) {
			final int position = recordSize * id;
			ArrayMover.insertSpace(this.buffer, position, recordSize);
			if (buffer != null) {
				this.buffer.setPosition(position);
				this.buffer.write(buffer, 0, recordSize);
			}
		}
	}
	
	protected abstract void redoRecord(Packet packet);

	protected void setOffsets(final Packet record, final boolean undoing) {
		
		// For type 5 packets count holds the value before and offset the value after, so undoing
		// restores count.
		final int value = undoing ? record.count : record.offset;
		offsets.setElementAt(value, record.id);
	}
	
	void redoRecords(final RecordEntry record) {
		
		final boolean recordsExist = !pending.isEmpty();
		final int oldStart = record.getStart();
		final int newStart = record.getMode() == 2 ?
				oldStart : record.getEnd();
		
		int size;
		int i = 0;
		
		// redo the leading records up to the first of type 1 or 4
		if (recordsExist) {
			size = pending.size();
			// Mirrors undoRecords: leading packets are redone up to the first of type 1 or 4,
			// which is left for after the shift.
			for (i = 0; i < size; i++) {
				final Packet packet = (Packet) pending.elementAt(i);
				final int type = packet.type;
				if (type == 1) {
					break;
				}else if (type == 4) {
					break;
				}
				redoOne(record, packet);
			}
		} else {
			size = 0;
		}

		// then shift the offsets
		if (record.hasStart()) {
			// e.g. start 5 and end 8 give shiftRecords(5, 3).
			final int delta = newStart - oldStart;
			if (delta != 0) {
				shiftRecords(oldStart, delta);
			}
		}

		// redo the remaining records
		if (recordsExist) {
			for (; i < size; ++i) {
				final Packet packet = (Packet) pending.elementAt(i);
				redoOne(record, packet);
			}
		}
	}

	protected abstract void replayRecord(RecordEntry record, Packet packet);
	
	protected void shiftRecordOffsets(final Packet packet, final boolean isUndo) {
		
		// Undo negates the stored delta; a type 6 packet with offset 3 subtracts 3 from every
		// offset from its id on.
		final int delta = isUndo ? packet.offset * -1 : packet.offset;
		shiftOffsets(packet.id, delta, false);
	}
	
	protected void addShiftRecord(final int id, final int length, final int delta) {
		
		final Packet packet = (Packet) pool.acquire(12);
		packet.type = 5;
		packet.id = id;
		packet.length = recordSize;
		packet.count = length;
		packet.offset = delta;
		pending.addElement(packet);
	}
	
	protected void undoOne(final RecordEntry record, final Packet packet) {
		
		// Undoing type 2 calls the redoRecord hook, and any type outside 1 to 6 is ignored.
		switch (packet.type) {
			
		case 1:
			undoRecord(record, packet);
			break;

		case 2:
			redoRecord(packet);
			break;

		case 3:
		case 4:
			writeRecordBytes(packet, true);
			break;

		case 5:
			setOffsets(packet, true);
			break;

		case 6:
			shiftRecordOffsets(packet, true);
			break;
		}
	}
	
	public int getOffsetCount() {
		return offsets.size();
	}

	protected abstract void shiftRecords(int start, int delta);

	protected void redoOne(final RecordEntry record, final Packet packet) {
		
		switch (packet.type) {

		case 1:
			applyRecord(packet);
			break;

		case 2:
			replayRecord(record, packet);
			break;

		case 3:
		case 4:
			writeRecordBytes(packet, false);
			break;

		case 5:
			setOffsets(packet, false);
			break;

		case 6:
			shiftRecordOffsets(packet, false);
			break;
		}
	}
	
	public int getOffset(final int index) {
		return offsets.getData()[index];
	}
	
	/** Records a shift of the offsets from the given row, merging with the last record where possible. */
	protected void addRowRecord(int row, final int delta) {
		
		Packet packet = null;

		if (pending.size() > 0) {
			packet = (Packet) pending.lastElement();
		}

		/*
		 * a trailing type 5 record for the previous row whose offset minus
		 * count equals the delta is dropped, and the row moves up by one
		 */
		if (packet != null && packet.type == 5 &&
			packet.id == (row - 1) && (packet.offset - packet.count) == delta) {
			// e.g. last packet type 5 with id 6, offset 7 and count 3, and a call with row 7 and
			// delta 4: 7 minus 3 is 4, so it is dropped and row becomes 6.
			row--;
			pending.removeElementAt(pending.size() - 1);
			pool.release(packet);
			packet = (pending.size() > 0) ? (Packet)pending.lastElement() : null;
		}

		/*
		 * a trailing type 6 record for the same row takes the delta
		 */
		boolean pushPending;
		if (packet != null && packet.type == 6 &&
			packet.id == row) {
			// pushPending stays false even when the merged packet is dropped, so a delta that
			// cancels out leaves no packet, e.g. offset 3 plus delta -3.
			pushPending = false;
			packet.offset += delta;
			/* the record cancels itself out -- drop it */
			if (packet.offset == 0) {
				pending.removeElementAt(pending.size() - 1);
				pool.release(packet);
			}
		}
		else {
			pushPending = true;
		}

		/* otherwise add a new record */
		if (pushPending) {
			packet = (Packet) pool.acquire(12);
			packet.type = 6;
			packet.id = row;
			packet.length = recordSize;
			packet.offset = delta;
			pending.addElement(packet);
		}
	}

	protected void clearRecordData(final int id) {

		// Removes the record's recordSize bytes, closing the gap; skipped when no buffer is
		// attached.
		if (buffer != null) {
			final int position = recordSize * id;
			ArrayMover.removeRange(buffer, position, recordSize);
		}
	}
}
