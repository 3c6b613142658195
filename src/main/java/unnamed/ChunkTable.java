/*
 * Keeps one optional byte chunk per entry of a table loaded by the EditCallback superclass. Chunks
 * come from the "WordDocument" stream when a file is given. updateRange merges new data into them
 * for entries whose boundary falls in a range. relocateStack turns each chunk into margins and
 * writes one span index per entry.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

class ChunkTable extends EditCallback {
	/**
	 * Receives the indexes that removeEntry records before an entry is removed.
	 */
	private IntVector offsets;

	/**
	 * Runs parallel to the entries: element i is entry i's chunk, or null when it has none.
	 */
	private Vector blocks;

	private RecordIndex recordIndex;

	ChunkTable(PlayerControl control, IntVector offsets,
			RecordIndex recordIndex) {
		super(control, 6, 12);
		this.offsets = offsets;
		this.recordIndex = recordIndex;
	}

	/**
	 * Builds a 20-byte table with two ints and one 12-byte entry whose address is -1, so it has no
	 * chunk. Slot 6 is re-sized to that length before loading.
	 */
	void writeEmptyTable() {
		DataBuffer buffer = new DataBuffer(false);
		buffer.writeInt(0);
		buffer.writeInt(owner.lookupCode(0));
		buffer.writeShort(0);
		buffer.writeInt(-1);
		buffer.writeShort(0);
		buffer.writeInt(-1);
		owner.release(6);
		owner.assign(6, buffer.getLimit());
		loadTable(buffer, null);
	}

	/**
	 * The index is recorded only when recordIndex.hasMore reports true for the previous index.
	 */
	@Override
	protected void removeEntry(int index) {
		if (recordIndex.hasMore(index - 1)) {
			offsets.add(index);
		}

		super.removeEntry(index);
	}

	public void updateRange(int start, int end, DataBuffer data) {
		DataBuffer merged;

		for (int i = 1, all = stack.size(); i < all; i++) {
			// Entry i-1 is matched by the position just before stack boundary i. With stack
			// {0,10,25} and range [5,12), only block 0 is updated, through offset 9.
			int offset = stack.get(i) - 1;

			if (offset >= start && offset < end) {
				DataBuffer existing = (DataBuffer) blocks.elementAt(i - 1);

				if (existing != null) {
					// An existing chunk is merged with the data into a new buffer. An empty slot
					// gets a plain copy of the data.
					merged = new DataBuffer(false);
					InstructionRewriter.mergeTertiary(existing, data, merged);
					blocks.setElementAt(merged, i - 1);
				} else {
					merged = new DataBuffer(data.getLimit(), false);
					merged.write(data.getBuffer(), 0, data.getLimit());
					blocks.setElementAt(merged, i - 1);
				}
			}
		}
	}

	/**
	 * The blocks vector is sized and filled with nulls before the early return. Callers without a
	 * file still get one slot per entry.
	 */
	void loadTable(DataBuffer buffer, OleFile file) {
		super.load(buffer);

		int count = stack.size() - 1;
		int stream;

		blocks = new Vector(count);

		for (int i = 0; i < count; i++) {
			blocks.addElement(null);
		}

		if (file != null) {
			stream = file.findEntry("WordDocument");
		} else {
			return;
		}

		DataBuffer wordBuffer = new DataBuffer(2, false);
		wordBuffer.setPosition(2);

		this.buffer.truncate(0);

		// Each entry takes 12 bytes of the table: 2 skipped, a 4-byte address, then 6 skipped.
		for (int i = 0; i < count; i++) {
			this.buffer.skipBytes(2);

			int address = this.buffer.readInt();
			this.buffer.skipBytes(6);

			// At an address such as 0x100, the first 2 bytes give the chunk length n. The n bytes
			// at 0x102 become the chunk.
			if (address != -1 && file != null) {
				file.read(stream, address, wordBuffer.getBuffer(), 0, 2);
				wordBuffer.truncate(0);

				int chunkLength = wordBuffer.readUnsignedShort();

				DataBuffer chunk = new DataBuffer(chunkLength, false);
				chunk.setPosition(chunkLength);

				file.read(stream, address + 2, chunk.getBuffer(), 0,
						chunkLength);
				blocks.setElementAt(chunk, i);
			}
		}
	}

	/**
	 * Without a loaded stack nothing is written to formatterData.
	 */
	@Override
	public void relocateStack(PresentationState state) {
		if (stack == null) {
			return;
		}

		super.relocateStack(state);
		// formatterData is reset before the loop, which then writes exactly one short per block,
		// in block order.
		state.formatterData.truncate(0);

		PageMargins margins = new PageMargins();

		for (int i = 0; i < blocks.size(); i++) {
			// Margins are cleared for every block. A null chunk, or one whose parse stops on an
			// IOException, still yields a span from default or partly filled margins.
			margins.reset();

			DataBuffer chunk = (DataBuffer) blocks.elementAt(i);

			if (chunk != null) {
				try {
					if (false) throw new IOException(); // DataBuffer reports reading past its end as EOFException
					InstructionRewriter.parseOps(chunk, false, null, null, null,
							margins, null);
				} catch (IOException ignored) {
				}
			}

			int spanIndex = StateSerializer.findOrAddSpan(state, margins);
			state.formatterData.writeShort(spanIndex);
		}
	}
}
