package unnamed;

import java.io.EOFException;

/**
 * Records are five bytes each: an int at 5 * pos, then one flag byte at 5 * pos + 4. Record 3
 * starts at byte 15.
 */
class RecordStore extends SectionedListModel
{
	int readIntRecord(int pos)
	{
		int result;
		int offset = pos * 5;
		try
		{
			records.seek(offset);
			result = records.readInt();
		}
		catch (EOFException e)
		{
			// Reading past the last record surfaces as CodedException.
			throw new CodedException(e);
		}
		return result;
	}

	@Override
	public void onRowsMoved(int fromPos, int toPos)
	{
		if (sections.count() > 0 && fromPos != toPos)
		{
			int recordIndex = sections.endRow();
			if (fromPos >= sections.startRow() && fromPos < recordIndex)
			{
				int sectionIndex = findSectionIndex(fromPos);
				if (-1 != sectionIndex)
				{
					int mark1 = sectionStart(sectionIndex);
					int mark2 = sectionStart(sectionIndex + 1) - 1;
					// When the move runs exactly from a section's first row to its last, its
					// record is zeroed between the two onRowsInserted calls, then reinserted.
					if (mark1 == fromPos && mark2 == toPos)
					{
						onRowsInserted(sectionIndex, oldSize);

						records.seek(sectionIndex * 5);
						records.writeInt(0);
						records.writeByte(0);

						onRowsInserted(sectionIndex, newSize);

						insertRecord(sectionIndex, oldSize, newSize, false);
					}
				}
			}
			// The base class handles the move whenever sections exist and the positions differ.
			super.onRowsMoved(fromPos, toPos);
		}
	}

	int readFlagRecord(int pos)
	{
		int result;
		try
		{
			records.seek(5 * pos + 4);
			result = records.readByte();
		}
		catch (EOFException e)
		{
			throw new CodedException(e);
		}
		return result;
	}

	/**
	 * Linear scan by int value. Returns the first matching index or -1.
	 */
	int findRecordIndex(int value)
	{
		int result;
		int count = records.getLength() / 5;
		try
		{
			records.seek(0);
			for (int i = 0; i < count; i++)
			{
				int v = records.readInt();
				records.skipBytes(1);
				if (v == value)
				{
					result = i;
					return result;
				}
			}
			result = -1;
		}
		catch (EOFException e)
		{
			throw new CodedException(e);
		}
		return result;
	}
}
