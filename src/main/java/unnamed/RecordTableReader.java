/*
 * Reads and inserts fixed 12-byte records in the inherited buffer. Field 0 sits at byte 0, field 1
 * at byte 4 and field 2 at byte 8. Read failures return -1, or 0 for field 1.
 */
package unnamed;

public class RecordTableReader extends IndexedStreamReader {
	/**
	 * The offset argument is a record index, so index 3 reads field 2 from byte 44.
	 */
	int readField2(int offset) {
		int position = offset * 12;
		int result = -1;

		try {
			buffer.setPosition(position);
			buffer.skipBytes(8);
			result = buffer.readInt();
		} catch (Throwable ignored) {
		}

		return result;
	}

	/**
	 * The record's field 0 holds capacity. Its offset goes into offsets at the slot findSlot
	 * picks, before the later entries are adjusted from index + 1.
	 */
	void insertRecord(int offset, int limit, int capacity, int field1, int field2) {
		int index = findSlot(offset, false);
		EndianByteBuffer record = new EndianByteBuffer();

		record.writeInt(capacity);     // field 0
		record.writeInt(field1);   // field 1
		record.writeInt(field2);   // field 2

		offsets.insert(offset, index);
		saveRecordData(index, record.getBuffer());
		shiftOffsets(index + 1, limit, false);
	}

	int readField2Value(int offset) {
		int position = offset * 12;
		int result = -1;

		try {
			buffer.setPosition(position);
			buffer.skipBytes(8);
			result = buffer.readInt();
		} catch (Throwable ignored) {
		}

		return result;
	}

	/**
	 * Field 0 is read at index * 12. Any failure, such as reading past the end, gives -1.
	 */
	int readField0(int offset) {
		int position = offset * 12;
		int result = -1;

		try {
			buffer.setPosition(position);
			result = buffer.readInt();
		} catch (Throwable ignored) {
		}

		return result;
	}

	/**
	 * Unlike the other readers, failure returns 0.
	 */
	public int readField1(int offset) {
		int position = offset * 12;
		int result = 0;

		try {
			buffer.setPosition(position);
			buffer.skipBytes(4);
			result = buffer.readInt();
		} catch (Throwable ignored) {
		}

		return result;
	}
}
