package unnamed;

import java.io.EOFException;

public class SpanEditor extends SectionedListModel {

	@Override
	protected void addOffsetFrom(int id, int delta, boolean shifted) {

		if (shifted)
			mergeLast(id, delta);
		super.addOffsetFrom(id, delta, shifted);
	}

	/**
	 * Each section has a one-byte marker at its index: 1 when marked, 0 otherwise.
	 */
	void writeSectionMarker(final int index, final boolean section, final boolean undo) {

		writeDataAtIndex(index, oldBuffer);
		output.setPosition(index * 1);
		final byte sectionMarker = (byte) (section ? 1 : 0);
		output.writeByte(sectionMarker);
		writeDataAtIndex(index, newBuffer);
		addReplaceRecord(index, oldBuffer, newBuffer, undo);
	}

	@Override
	void undo(final FormatRecord record) {
		
		// Blocks are applied last to first; redo goes first to last.
		final boolean rows = !pending.isEmpty();
		
		if (rows) {
			for (int i = pending.size() - 1; i >= 0; i--) {
				final StreamBlock block = (StreamBlock) pending.elementAt(i);
				applyRecord(record, block);
			}
		}
	}
	
	boolean isMarked(final int row) {
		
		final int where = row * 1;
		try {
			// readByte declares no EOFException; this keeps the handler legal
			if (false) {
				throw (EOFException) null;
			}
			output.setPosition(where);
			final byte marker = output.readByte();
			// Any marker value other than 1 reads as unmarked.
			return marker == 1;
		} catch (final EOFException e) {
			throw new CodedException(e);
		}
	}
	
	@Override
	public void onRowsMoved(final int start, final int offset) {

		final int index = findSectionIndex(start);
		final int section = getPositionAt(index);

		final int space = getPositionAt(index + 1);

		// the range reaches the next section: move that section's start to
		// the given row
		if (offset >= space && start > section) {
			final int[] data = positions.getData();
			addMoveRecord(index + 1, data[index + 1], start);
			data[index + 1] = start;
		}

		super.onRowsMoved(start, offset);
	}
	
	@Override
	public void onRowsInserted(int row, final int length) {
		
		final int index = findSectionIndex(row);
		final int section = getPositionAt(index);

    // fall back to the section of the previous row when it is marked
    boolean marked = isMarked(index);
    if (!marked && row > 0) {
      marked = isMarked(findSectionIndex(row - 1));
      if (marked)
        row--;
    }
      
		super.onRowsInserted(row, length);

		// inserted at an unmarked section start: add a section after the
		// inserted rows and mark the one before it
		if (!marked && section == row) {
		  final int where = row + length;
			insertRecord(where, null, true, 0);
      final int mark2 = findSectionIndex(where);
			writeSectionMarker(mark2 - 1, true, true);
			writeSectionMarker(mark2, false, true);
		}
	}

	@Override
	void redo(final FormatRecord record) {
		
		final boolean rows = !pending.isEmpty();
		
		if (rows) {
			for (int i = 0, end = pending.size(); i < end; i++) {
				final StreamBlock block = (StreamBlock) pending.elementAt(i);
				replayRecord(record, block);
			}
		}
	}
}
