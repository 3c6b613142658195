/*
 * Holds an array of FormatState entries and writes it to or reads it from a record stream, while
 * copy makes a new list with copied entries. The layout is a count, then for each entry fixed
 * fields followed by a length-prefixed font name. Reading replaces items completely.
 */
package unnamed;

public class NumberingLevelList implements Payload {

	public FormatState items[];

	public void clear() {
		this.items = null;
	}

	@Override
	public void handleEvent(DataBuffer out) {
		out.writeInt(this.items.length);

		for (int i = 0; i < this.items.length; ++i) {
			out.writeInt(this.items[i].startRow);
			out.writeInt(this.items[i].startCol);
			out.writeInt(this.items[i].endRow);
			out.writeInt(this.items[i].endCol);
			out.writeBoolean(this.items[i].merged);
			out.writeInt(this.items[i].color);
			out.writeInt(this.items[i].size);
			out.writeInt(this.items[i].flags);
			out.writeInt(this.items[i].index);
			out.writeInt(this.items[i].fontName.length());
			if (this.items[i].fontName.length() > 0) {
				out.writeChars(this.items[i].fontName);
			}
		}

	}

	@Override
	public void handleEvent(RecordReader reader) {
		DataBuffer data = new DataBuffer();
		StringBuffer text = new StringBuffer();

		try {
			this.clear();
			// clear runs first, so items stays null if the count cannot be read; any failure is
			// rethrown as StateException.
			reader.decodeAt(data, 4, true);
			int count = data.readInt();
			this.items = new FormatState[count];

			for (int i = 0; i < count; ++i) {
				// Four ints, a boolean, four ints and the name length: 16 + 1 + 16 + 4 = 37 bytes
				// per entry before its name.
				reader.decodeAt(data, 37, true);
				this.items[i] = new FormatState();
				this.items[i].startRow = data.readInt();
				this.items[i].startCol = data.readInt();
				this.items[i].endRow = data.readInt();
				this.items[i].endCol = data.readInt();
				this.items[i].merged = data.readBoolean();
				this.items[i].color = data.readInt();
				this.items[i].size = data.readInt();
				this.items[i].flags = data.readInt();
				this.items[i].index = data.readInt();
				int nameLength = data.readInt();
				// text is reused across entries; setLength sizes it to the name so setCharAt fills
				// every slot, and a zero length gives an empty name.
				text.setLength(nameLength);
				if (nameLength > 0) {
					reader.decodeAt(data, nameLength * 2, true);

					for (int j = 0; j < nameLength; ++j) {
						text.setCharAt(j, data.readChar());
					}
				}

				this.items[i].fontName = new String(text);
			}

		} catch (Throwable error) {
			throw new StateException(error);
		}
	}

	/**
	 * Each entry is a new FormatState filled by copyFrom, so the copy shares no entry objects;
	 * items must be non-null.
	 */
	public NumberingLevelList copy() {
		NumberingLevelList result = new NumberingLevelList();
		int count = this.items.length;
		result.items = new FormatState[count];

		for (int i = 0; i < count; ++i) {
			result.items[i] = new FormatState();
			result.items[i].copyFrom(this.items[i]);
		}

		return result;
	}
}
