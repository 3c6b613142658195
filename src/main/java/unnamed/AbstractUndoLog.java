/*
 * Records edits to a byte buffer of fixed-size elements and to a shared position table as pooled
 * StreamBlocks, so the edits can be undone, redone and stored. The add methods and mergeLast
 * append blocks to pending. writeRecords and readRecords move pending through a RecordReader. undo
 * walks pending backwards through applyRecord and redo walks it forwards through replayRecord,
 * each splitting the walk around a range shift taken from a FormatRecord. Subclasses supply
 * insert, delete and shift handling.
 */
package unnamed;

import java.util.Vector;

public abstract class AbstractUndoLog {
	
	protected Vector items;
	protected PresentationState owner;
	protected int kind;
	protected byte[] newBuffer;
	protected DataBuffer tempStream;
	protected int elementSize;
	protected ObjectPool pool;
	/**
	 * Blocks in the order they were added; undo and redo walk this list in opposite directions.
	 */
	protected Vector pending;
	protected IntVector positions;
	protected DataBuffer output;
	protected byte[] oldBuffer;

	public AbstractUndoLog() {
		this.pending = new Vector();
		this.tempStream = new DataBuffer();
	}
	
	/**
	 * Adds offsetDiff in place to each entry from offset to the end; [10, 20, 30] with offset 1
	 * and diff 5 becomes [10, 25, 35].
	 */
	protected void addOffsetFrom(int offset, int offsetDiff, boolean flush) {
		int positionsSize = this.positions.size();
		int[] positionsData = this.positions.getData();
		for (int i = offset; i < positionsSize; i++) {
			positionsData[i] += offsetDiff;
		}
	}
	
	/**
	 * Logs an insertion as type 1, with index2 kept in count and newData attached only when
	 * elementSize is positive; undo hands it to undoInsert and redo to applyDelete.
	 */
	protected void addInsertRecord(int index, int index2, byte[] newData) {
		StreamBlock streamBlock = (StreamBlock)this.pool.acquire(17);

		streamBlock.type = 1;
		streamBlock.index = index;
		streamBlock.count = index2;
		streamBlock.size = this.elementSize;

		if (this.elementSize > 0) {
			streamBlock.setDataA(newData);
		}

		this.pending.addElement(streamBlock);
	}
	
	/**
	 * Reads the layout writeRecords produces: the header goes into tempStream, its kind byte is
	 * skipped, and the count says how many blocks follow. The blocks are appended after any
	 * already pending.
	 */
	void readRecords(int kind, RecordReader reader) {
		StreamBlock streamBlock;

		reader.decodeAt(this.tempStream, 5, true);

		this.tempStream.readByte();

		int readInt = this.tempStream.readInt();

		for (int i = 0; i < readInt; i++) {
			streamBlock = (StreamBlock)this.pool.acquire(17);

			streamBlock.size = this.elementSize;

			streamBlock.read(reader);

			this.pending.addElement(streamBlock);
		}
	}
	
	/**
	 * With output attached, works at byte offset index * elementSize (index 3 with 8-byte elements
	 * gives 24), opens elementSize bytes there and, if newData is given, writes its first
	 * elementSize bytes.
	 */
	protected void writeDataAt(int index, byte[] newData) {
		if (this.output != null) {
			int offset = index * this.elementSize; 	
			ArrayMover.insertSpace(this.output, offset, this.elementSize);
			
			// write new record data
			if (newData != null) {
				this.output.truncate(offset);  
				this.output.write(newData, 0, this.elementSize);			
			}
		}
	}
	
	protected void addReplaceRecord(int index, byte[] oldData, byte[] newData, boolean oldOrNew) {
		// Equal arrays log nothing. Types 3 and 4 both put dataB back on undo and dataA on redo,
		// but type 4 also counts with type 1 when undo and redo split their walk around the range
		// shift.
		if (!ArrayUtils.equalsBytes(oldData, newData)) {
			StreamBlock streamBlock = (StreamBlock)this.pool.acquire(17);

			streamBlock.type = (oldOrNew ? 4 : 3);
			streamBlock.index = index;
			streamBlock.size = this.elementSize;

			if (this.elementSize > 0) {
				streamBlock.setDataB(oldData);
				streamBlock.setDataA(newData);
			}

			this.pending.addElement(streamBlock);
		}
	}
	
	/**
	 * Must run before any record is added, because every block comes from pool and elementSize
	 * turns each index into a byte offset.
	 */
	public void init(ObjectPool pool, int elementSize, Vector items, int kind) {
		this.pool = pool;
		this.elementSize = elementSize;
		this.items = items;
		this.kind = kind;
		if (this.elementSize > 0) {
			this.oldBuffer = new byte[this.elementSize];
			this.newBuffer = new byte[this.elementSize];
		}
	}
	
	// Applies pending records backwards: trailing type 1/4 records first, then the range shift, then the rest.
	void undo(FormatRecord argFormatRecord) {
		int i;
		StreamBlock block;

		boolean hasPending = !this.pending.isEmpty();
		i = 0;

		int rangeStart = argFormatRecord.getStart();
		int shift2 = rangeStart;
		int shift1;

		// Range types 2 and 6 take the shift origin from start, so the shift below comes out as
		// zero and is skipped.
		if (argFormatRecord.getType() != 2 && argFormatRecord.getType() != 6)
			shift1 = argFormatRecord.getEnd();
		else
			shift1 = shift2;
		
		
		if (hasPending) {
			// Stops at the first block that is neither type 1 nor type 4, leaving i on it, or
			// leaves i at -1 when every block matched.
			for (i = this.pending.size() - 1; i >= 0; i--) {
				block = (StreamBlock)this.pending.elementAt(i);

				int type = block.type;

				if ((type != 1) && (type != 4)) break;
				this.applyRecord(argFormatRecord, block);
			}
		}

		if (argFormatRecord.isActive()) {
			// Moves positions back by the range length: start 10 and end 14 give
			// shiftPositions(14, -4).
			int shift3 = shift2 - shift1;

			if (shift3 != 0) this.shiftPositions(shift1, shift3);

		}

		// This guard is needed because i stays 0 when pending is empty.
		if (hasPending) {
			int j = i;

			while (j >= 0) {
				this.applyRecord(argFormatRecord, (StreamBlock)this.pending.elementAt(j));
				j--;
			}
		}
	}

	protected abstract void undoInsert(FormatRecord argFormatRecord, StreamBlock block);
	
	protected abstract void applyInsert(StreamBlock block);
	
	/**
	 * Writes nothing when pending is empty; otherwise writes the kind byte and the block count,
	 * then each block in order.
	 */
	void writeRecords(RecordReader reader) {
		int streamBlocksCount = this.pending.size();

		if (streamBlocksCount > 0) {
			this.tempStream.setPosition(0);

			this.tempStream.writeByte(this.kind);
			this.tempStream.writeInt(streamBlocksCount);

			reader.writeFrom(this.tempStream);

			for (int i = 0; i < streamBlocksCount; i++) {
				((StreamBlock)this.pending.elementAt(i)).write(reader);
			}
		}
	}
	
	/**
	 * Needs output attached whenever elementSize is positive; true writes dataB, the old bytes
	 * used by undo, and false writes dataA, used by redo.
	 */
	protected void writeRecordData(StreamBlock argStreamBlock, boolean offsetBased) {
		if (this.elementSize > 0) {
			int offset = argStreamBlock.index * this.elementSize;
			this.output.truncate(offset);
			this.output.write(offsetBased ? argStreamBlock.dataB : argStreamBlock.dataA, 0, this.elementSize);
		}
	}
	
	/**
	 * Also releases any pending blocks to the pool, so each attach starts with an empty log.
	 */
	public void attach(PresentationState owner, IntVector positions, DataBuffer output) {
		this.owner = owner;
		this.positions = positions;
		this.output = output;
		this.clear();
	}
	
	/**
	 * Reads rather than writes: it copies the element at index from output into buffer, using the
	 * same offset rule.
	 */
	protected void writeDataAtIndex(int index, byte[] buffer) {
		if (this.elementSize > 0) {
			int offset = index * this.elementSize;
			this.output.truncate(offset);
			this.output.readInto(buffer);
		}		
	}
	
	/**
	 * Logs a deletion as type 2 with the removed bytes in dataA; undo sends it to applyInsert and
	 * redo to replayForward.
	 */
	protected void addDeleteRecord(int index, int index2, byte[] oldData) {
		StreamBlock streamBlock = (StreamBlock)this.pool.acquire(17);

		streamBlock.type = 2;
		streamBlock.index = index;
		streamBlock.count = index2;
		streamBlock.size = this.elementSize;

		if (this.elementSize > 0) {
			streamBlock.setDataA(oldData);
		}

		this.pending.addElement(streamBlock);
	}

	/**
	 * Blocks go back to the pool before the list is emptied, so no other reference to them may be
	 * kept.
	 */
	void clear() {
		int streamBlocksCount = this.pending.size();

		for (int i = 0; i < streamBlocksCount; i++) {
			StreamBlock streamBlock = (StreamBlock)this.pending.elementAt(i);
			this.pool.release(streamBlock);
		}

		this.pending.removeAllElements();
	}

	/**
	 * Logs one position change as type 5: extra is the value undo writes into positions[index],
	 * and count is the value redo writes; no element bytes are kept.
	 */
	protected void addMoveRecord(int index, int index2, int index3) {
		StreamBlock streamBlock = (StreamBlock)this.pool.acquire(17);

		streamBlock.type = 5;
		streamBlock.index = index;
		streamBlock.size = this.elementSize;
		streamBlock.extra = index2;
		streamBlock.count = index3;

		this.pending.addElement(streamBlock);
	}
	
	protected void applyRecord(FormatRecord argFormatRecord, StreamBlock argStreamBlock) {
		switch (argStreamBlock.type) {
			case 1:
				this.undoInsert(argFormatRecord, argStreamBlock);
				break;
			case 2:
				this.applyInsert(argStreamBlock);
				break;
			case 3:
			case 4:
				this.writeRecordData(argStreamBlock, true);
				break;
			case 5:
				this.restoreRecord(argStreamBlock, true);
				break;
			case 6:
				this.applyMove(argStreamBlock, true);
		}
	}
	
	/**
	 * Undo subtracts count and redo adds it, so count 3 at index 5 shifts entries 5 onward by -3
	 * or by +3.
	 */
	protected void applyMove(StreamBlock argStreamBlock, boolean argBoolean) {
		int i = argStreamBlock.count;

		int offsetDiff = argBoolean ? i * -1 : i;
		this.addOffsetFrom(argStreamBlock.index, offsetDiff, false);
	}
	
	/**
	 * Mirrors applyRecord, but uses dataA for types 3 and 4 and count for type 5; types outside 1
	 * to 6 are ignored here and there.
	 */
	protected void replayRecord(FormatRecord argFormatRecord, StreamBlock argStreamBlock) {
		switch (argStreamBlock.type) {
			case 1:
				this.applyDelete(argStreamBlock);
				break;
			case 2:
				this.replayForward(argFormatRecord, argStreamBlock);
				break;
			case 3:
			case 4:
				this.writeRecordData(argStreamBlock, false);
				break;
			case 5:
				this.restoreRecord(argStreamBlock, false);
				break;
			case 6:
				this.applyMove(argStreamBlock, false);
		}
	}
	
	// Replays pending records forwards up to the first type 1/4 record, then the range shift, then the rest.
	void redo(FormatRecord argFormatRecord) {
		int rangeStart, shift2;
		boolean hasPending = !this.pending.isEmpty();
		int pendingSize = 0;
		int iterator = 0;

		int startRange = argFormatRecord.getStart();

		if (argFormatRecord.getType() != 2 && argFormatRecord.getType() != 6)
			rangeStart = argFormatRecord.getEnd();
		else
			rangeStart = startRange;

		if (hasPending) {
			pendingSize = this.pending.size();

			// With block types [2, 3, 1, 4], blocks 2 and 3 replay before the shift and blocks 1
			// and 4 after it; undo on the same list applies 4 and 1, then the shift, then 3 and 2.
			for (iterator = 0; iterator < pendingSize; ++iterator) {
				StreamBlock localStreamBlock = (StreamBlock)this.pending.elementAt(iterator);
				int type = localStreamBlock.type;

				if ((type == 1) || (type == 4)) break;

				this.replayRecord(argFormatRecord, localStreamBlock);
			}
		}

		if (argFormatRecord.isActive()) {
			// Mirrors the shift in undo: start 10 and end 14 give shiftPositions(10, 4).
			shift2 = rangeStart - startRange;
			if (shift2 != 0) this.shiftPositions(startRange, shift2);
		}

		if (hasPending) {
			int i = iterator;
			while (i < pendingSize) {
				StreamBlock localStreamBlock2 = (StreamBlock)this.pending.elementAt(i);

				int type = localStreamBlock2.type;
				this.replayRecord(argFormatRecord, localStreamBlock2);

				i++;
			}
		}
	}
	
	protected abstract void replayForward(FormatRecord argFormatRecord, StreamBlock argStreamBlock);
	protected abstract void applyDelete(StreamBlock block);
	
	protected void restoreRecord(StreamBlock argStreamBlock, boolean argBoolean) {
		this.positions.setElementAt(argBoolean ? argStreamBlock.extra : argStreamBlock.count, 
				                    argStreamBlock.index);
	}
	
	// Folds an offset change into the last type 6 record, first dropping a matching type 5 record before it.
	protected void mergeLast(int index, int index2) {
		boolean bl = true;
		StreamBlock streamBlock = null;
		if (this.pending.size() > 0) {
			streamBlock = (StreamBlock)this.pending.lastElement();
		}

		// A type 5 block for the previous index whose count - extra equals index2 is absorbed: a
		// block with index 4, extra 10 and count 13, followed by a call of (5, 3), is dropped and
		// the merge continues at index 4.
		if ((streamBlock != null) && (streamBlock.type == 5) && 
			(streamBlock.index == index + -1) && 
			(streamBlock.count - streamBlock.extra == index2)) {
			index += -1;
			this.pending.removeElementAt(pending.size() - 1);
			this.pool.release(streamBlock);
			streamBlock = null;
			if (this.pending.size() > 0) {
				streamBlock = (StreamBlock)this.pending.lastElement();
			}

		}

		// Folds into a type 6 block at the same index; a sum of 0, such as 3 plus -3, removes that
		// block and nothing is appended.
		if ((streamBlock != null) && (streamBlock.type == 6) && (streamBlock.index == index)) {
			bl = false;
			streamBlock.count += index2;

			if (streamBlock.count == 0) {
				this.pending.removeElementAt(this.pending.size() - 1);
				this.pool.release(streamBlock);
			}

		}

		if (bl) {
			StreamBlock streamBlock2 = (StreamBlock)this.pool.acquire(17);

			streamBlock2.type = 6;
			streamBlock2.index = index;
			streamBlock2.size = this.elementSize;
			streamBlock2.count = index2;

			this.pending.addElement(streamBlock2);
		}
	}
	
	public int getPositionAt(int index) {
		return this.positions.getData()[index];
	}
	
	public int getPosition() {
		return this.positions.size();
	}
	
	protected abstract void shiftPositions(int start, int offset);
	
	/**
	 * Rewinds output only when it holds bytes, and empties positions; pending blocks are left as
	 * they are.
	 */
	public void resetLog() {
		if (this.output != null && this.output.getLimit() > 0) {
			this.output.setPosition(0);
		}
		this.positions.setSize(0);
	}
	
	/**
	 * Calls removeRange for elementSize bytes at the element's byte offset, the reverse of the
	 * space that writeDataAt opens.
	 */
	protected void clearRange(int index) {
		if (this.output != null) {
			ArrayMover.removeRange(this.output, index * this.elementSize, this.elementSize);
		}
	}
}
