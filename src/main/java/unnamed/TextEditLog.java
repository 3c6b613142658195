/*
 * Logs text edits as pooled TextRecord objects: insertions are type 1 with the text in textTwo,
 * deletions type 2 with textOne, and replacements type 3 with both. setPool must be called before
 * any add, read or releaseAll. write emits a header byte 16 and the record count, then each
 * record. read consumes the same 5-byte header and then that many records.
 */
package unnamed;

import java.util.Vector;

class TextEditLog
{
	private ObjectPool pool;
	Vector entries;
	private DataBuffer buffer;

	TextEditLog()
	{
		entries = new Vector();
		buffer = new DataBuffer();
	}

	void releaseAll()
	{
		int n = entries.size();
		for (int i = 0; i < n; i++)
		{
			TextRecord record = (TextRecord) entries.elementAt(i);
			pool.release(record);
		}
		// Clearing the list after the release keeps released records from being written or
		// released again.
		entries.removeAllElements();
	}

	void addInsertion(int type, String text)
	{
		TextRecord record = (TextRecord) pool.acquire(18);
		record.type = 1;
		record.value = type;
		record.textTwo.append(text);
		entries.addElement(record);
	}

	void addReplacement(int type, String text1, String text2)
	{
		TextRecord record = (TextRecord) pool.acquire(18);
		record.type = 3;
		record.value = type;
		record.textOne.append(text1);
		record.textTwo.append(text2);
		entries.addElement(record);
	}

	void setPool(ObjectPool pool)
	{
		this.pool = pool;
	}

	void write(RecordReader reader)
	{
		int n = entries.size();
		if (n > 0)
		{
			buffer.setPosition(0);
			buffer.writeByte(16);
			buffer.writeInt(n);
			reader.writeFrom(buffer);
			for (int i = 0; i < n; i++)
				((TextRecord) entries.elementAt(i)).writeTo(reader);
		}
	}

	void addDeletion(int type, String text)
	{
		TextRecord record = (TextRecord) pool.acquire(18);
		record.type = 2;
		record.value = type;
		record.textOne.append(text);
		entries.addElement(record);
	}

	void read(RecordReader reader)
	{
		reader.decodeAt(buffer, 5, true);
		buffer.readByte();

		int n = buffer.readInt();
		for (int i = 0; i < n; i++)
		{
			TextRecord record = (TextRecord) pool.acquire(18);
			record.readFrom(reader);
			entries.addElement(record);
		}
	}
}
