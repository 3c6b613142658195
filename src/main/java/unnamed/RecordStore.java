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
			if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
			output.seek(offset);
			result = output.readInt();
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
		if (positions.size() > 0 && fromPos != toPos)
		{
			int recordIndex = positions.lastElement();
			if (fromPos >= positions.firstElement() && fromPos < recordIndex)
			{
				int sectionIndex = findSectionIndex(fromPos);
				if (-1 != sectionIndex)
				{
					int mark1 = getPositionAt(sectionIndex);
					int mark2 = getPositionAt(sectionIndex + 1) - 1;
					// When the move runs exactly from a section's first row to its last, its
					// record is zeroed between reading the old and the new bytes, then reinserted.
					if (mark1 == fromPos && mark2 == toPos)
					{
						writeDataAtIndex(sectionIndex, oldBuffer);

						output.seek(sectionIndex * 5);
						output.writeInt(0);
						output.writeByte(0);

						writeDataAtIndex(sectionIndex, newBuffer);

						addReplaceRecord(sectionIndex, oldBuffer, newBuffer, false);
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
			if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
			output.seek(5 * pos + 4);
			result = output.readByte();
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
		int count = output.getLength() / 5;
		try
		{
			if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
			output.seek(0);
			for (int i = 0; i < count; i++)
			{
				int v = output.readInt();
				output.skipBytes(1);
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
