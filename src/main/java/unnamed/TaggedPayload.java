/*
 * Holds one tagged record: a type, a tag byte, an int value and a payload object. writeTo
 * serializes the tag and value into a reusable DataBuffer, lets the payload append to it, and
 * hands the buffer to the RecordReader. readFrom reads the same five-byte header back and picks
 * the payload class from type.
 */
package unnamed;

public class TaggedPayload
{
	public int type;
	public Payload payload;
	public int value;
	public int tag = 0;

	private DataBuffer buffer = new DataBuffer();

	public TaggedPayload()
	{
	}

	public void reset()
	{
		tag = 0;
		value = 0;
		payload = null;
		type = 0;
	}

	public void writeTo(RecordReader out)
	{
		// Rewinds so the same buffer is reused on every call.
		buffer.setPosition(0);
		buffer.writeByte(tag);
		buffer.writeInt(value);
		payload.handleEvent(buffer);
		out.writeFrom(buffer);
	}

	public void readFrom(RecordReader in)
	{
		// Five bytes: one for the tag and four for the int value.
		in.decodeAt(buffer, 5, true);
		this.tag = buffer.readByte();
		this.value = buffer.readInt();

		// type is not read from the stream, so callers set it before calling. A type with no case
		// keeps the previous payload object.
		switch (this.type)
		{
			case 17:
				payload = new FlagsRecord();
				break;
			case 18:
			case 29:
				payload = new TimedRecord();
				break;
			case 22:
				payload = new NumberingLevelList();
				break;
			case 23:
				payload = new ListState();
				break;
			case 30:
				payload = new IndexTable();
				break;
			case 32:
				payload = new PackedIntTables();
				break;
			case 33:
				payload = new LabelRecord();
				break;
		}

		payload.handleEvent(in);
	}
}
