/*
 * Keeps a table of font records in the buffer inherited from BranchFixer, tied to slot 15 of the
 * player control, and reads or extends that table. readHeader starts an empty table, appends Times
 * New Roman, Arial and Courier, and reassigns slot 15 with the buffer's new limit. getFontIndex
 * looks a name up among the records and appends a new record when the name is missing.
 * readFontTable decodes every record into the presentation state's labels. Records begin at offset
 * 6 in long form and at offset 4 otherwise, and each starts with a size field of two bytes or one.
 */
package unnamed;

class FontTableLoader extends BranchFixer {

	/**
	 * Scratch space for the name being decoded; readFontEntry clears it on each call, so entries
	 * never share text.
	 */
	private StringBuffer textBuffer = new StringBuffer();

	FontTableLoader(PlayerControl control) {
		super(control, 15);
	}

	/**
	 * Scans the records in stored order with a case-sensitive name comparison, reusing one
	 * LabelRecord, and returns the first match's position or -1; the scan moves the buffer's read
	 * position.
	 */
	private int findFontIndex(String name) {
		LabelRecord entry = new LabelRecord();
		int index;

		if (longForm) {
			buffer.seek(6);
		} else {
			buffer.seek(4);
		}

		for (index = 0; index < count; index++) {
			readFontEntry(entry);
			if (entry.name.equals(name)) {
				return index;
			}
		}

		index = -1;
		return index;
	}

	/**
	 * Reads one record from the current position and leaves the position at the next record. After
	 * the size field come the byte holding the family bits, 2 skipped bytes, the byte that
	 * createFont stores as charset (kept here as version), 11 skipped bytes, four ints and 8 more
	 * skipped bytes, 39 bytes in all. Subtracting 41 covers those 39 bytes and the 2 trailing
	 * bytes, and half of what remains is read as chars.
	 */
	private void readFontEntry(LabelRecord entry) {
		textBuffer.setLength(0);

		int recordSize;

		if (longForm) {
			recordSize = buffer.readUnsignedShort();
		} else {
			recordSize = buffer.readUnsignedByte();
		}

		// Bits 4 to 6 of the first byte select the family: 0x26 gives (0x20 >> 4) = 2, which
		// decodeFamily turns into family 1.
		entry.id = decodeFamily((buffer.readUnsignedByte() & 0x70) >> 4);

		buffer.skipBytes(2);

		entry.version = buffer.readUnsignedByte();

		buffer.skipBytes(11);
		entry.extra[0] = buffer.readInt();
		entry.extra[1] = buffer.readInt();
		entry.extra[2] = buffer.readInt();
		entry.extra[3] = buffer.readInt();

		buffer.skipBytes(8);

		recordSize -= 41;

		int charCount = recordSize >> 1;

		for (int index = 0; index < charCount; index++) {
			textBuffer.append(buffer.readChar());
		}

		entry.name = textBuffer.toString();

		// A size of 51 yields (51 - 41) >> 1 = 5 chars with no NUL. When the chars run past a NUL,
		// as they do when a terminator and an alternate name follow the name, the text is cut at
		// the NUL.
		if (entry.name.indexOf(0) != -1) {
			entry.name = entry.name.substring(0, entry.name.indexOf(0));
		}

		buffer.skipBytes(2);
	}

	/**
	 * Builds one record and appends it at slot getCount(). The listed names get preset pitch and
	 * family, charset, alternate-name index, panose and signature bytes, and some also get an
	 * alternate name, whatever fontFamily says. Any other name gets only a pitch and family byte
	 * chosen by fontFamily 0 to 3, and decodeFamily maps that byte back to the same number.
	 */
	private int createFont(String name, int fontFamily) {
		FontTableRecord record = new FontTableRecord();
		int length;

		record.weight = 400;
		record.altNameIndex = 0;

		if (name.equals("Symbol")) {
			record.pitchAndFamily = 22;
			record.charset = 2;

			record.panose[0] = 5;
			record.panose[1] = 5;
			record.panose[2] = 1;
			record.panose[3] = 2;
			record.panose[4] = 1;
			record.panose[5] = 7;
			record.panose[6] = 6;
			record.panose[7] = 2;
			record.panose[8] = 5;
			record.panose[9] = 7;

			record.signature[7] = 16;
			record.signature[19] = (byte) 128;

		} else if (name.equals("Wingdings")) {
			record.pitchAndFamily = 6;
			record.charset = 2;

			record.panose[0] = 5;

			record.signature[7] = 16;
			record.signature[19] = (byte) 128;
		} else if (name.equals("Courier New")) {
			record.pitchAndFamily = 53;
			record.charset = 0;

			record.panose[0] = (byte) 2;
			record.panose[1] = (byte) 7;
			record.panose[2] = (byte) 3;
			record.panose[3] = (byte) 9;
			record.panose[4] = (byte) 2;
			record.panose[5] = (byte) 2;
			record.panose[6] = (byte) 5;
			record.panose[7] = (byte) 2;
			record.panose[8] = (byte) 4;
			record.panose[9] = (byte) 4;

			record.signature[0] = (byte) 135;
			record.signature[1] = (byte) 42;
			record.signature[3] = (byte) 32;
			record.signature[7] = (byte) 128;
			record.signature[8] = (byte) 8;
			record.signature[16] = (byte) 255;
			record.signature[17] = (byte) 1;
		} else if (name.equals("Courier")) {
			record.pitchAndFamily = 49;
			record.charset = 0;

			record.panose[0] = (byte) 2;
			record.panose[1] = (byte) 7;
			record.panose[2] = (byte) 4;
			record.panose[3] = (byte) 9;
			record.panose[4] = (byte) 2;
			record.panose[5] = (byte) 2;
			record.panose[6] = (byte) 5;
			record.panose[7] = (byte) 2;
			record.panose[8] = (byte) 4;
			record.panose[9] = (byte) 4;

			record.signature[0] = (byte) 3;
			record.signature[16] = (byte) 1;
		} else if (name.equals("Arial")) {
			record.pitchAndFamily = 38;
			record.charset = 0;

			record.panose[0] = (byte) 2;
			record.panose[1] = (byte) 11;
			record.panose[2] = (byte) 6;
			record.panose[3] = (byte) 4;
			record.panose[4] = (byte) 2;
			record.panose[5] = (byte) 2;
			record.panose[6] = (byte) 2;
			record.panose[7] = (byte) 2;
			record.panose[8] = (byte) 2;
			record.panose[9] = (byte) 4;

			record.signature[0] = (byte) 135;
			record.signature[1] = (byte) 42;
			record.signature[3] = (byte) 32;
			record.signature[7] = (byte) 128;
			record.signature[8] = (byte) 8;
			record.signature[16] = (byte) 255;
			record.signature[17] = (byte) 1;
		} else if (name.equals("Times New Roman")) {
			record.pitchAndFamily = 22;
			record.charset = 0;

			record.panose[0] = (byte) 2;
			record.panose[1] = (byte) 2;
			record.panose[2] = (byte) 6;
			record.panose[3] = (byte) 3;
			record.panose[4] = (byte) 5;
			record.panose[5] = (byte) 4;
			record.panose[6] = (byte) 5;
			record.panose[7] = (byte) 2;
			record.panose[8] = (byte) 3;
			record.panose[9] = (byte) 4;

			record.signature[0] = (byte) 135;
			record.signature[1] = (byte) 42;
			record.signature[3] = (byte) 32;
			record.signature[7] = (byte) 128;
			record.signature[8] = (byte) 8;
			record.signature[16] = (byte) 255;
			record.signature[17] = (byte) 1;
		} else if (name.equals("MS Mincho")) {
			record.pitchAndFamily = 53;
			record.charset = -128;
			record.altNameIndex = 10;

			record.panose[0] = (byte) 2;
			record.panose[1] = (byte) 2;
			record.panose[2] = (byte) 6;
			record.panose[3] = (byte) 9;
			record.panose[4] = (byte) 4;
			record.panose[5] = (byte) 2;
			record.panose[6] = (byte) 5;
			record.panose[7] = (byte) 8;
			record.panose[8] = (byte) 3;
			record.panose[9] = (byte) 4;

			record.signature = new byte[] { (byte) 191, (byte) 2, (byte) 0,
					(byte) 160, (byte) 251, (byte) 252, (byte) 199, (byte) 104,
					(byte) 16, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0, (byte) 159, (byte) 0, (byte) 2,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0 };

			record.altName = new byte[] { (byte) 45, (byte) 255, (byte) 51,
					(byte) 255, (byte) 32, (byte) 0, (byte) 14, (byte) 102,
					(byte) 29, (byte) 103, (byte) 0, (byte) 0 };
		} else if (name.equals("PMingLiU")) {
			record.pitchAndFamily = 22;
			record.charset = -120;
			record.altNameIndex = 9;

			record.panose[0] = (byte) 2;
			record.panose[1] = (byte) 2;
			record.panose[2] = (byte) 3;
			record.panose[3] = (byte) 0;
			record.panose[4] = (byte) 0;
			record.panose[5] = (byte) 0;
			record.panose[6] = (byte) 0;
			record.panose[7] = (byte) 0;
			record.panose[8] = (byte) 0;
			record.panose[9] = (byte) 0;

			record.signature = new byte[] { (byte) 3, (byte) 0, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0, (byte) 14, (byte) 8, (byte) 22,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 16,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0 };

			record.altName = new byte[] { (byte) 176, (byte) 101, (byte) 48,
					(byte) 125, (byte) 14, (byte) 102, (byte) 212,
					(byte) 154, (byte) 0, (byte) 0 };
		} else if (name.equals("SimSun")) {
			record.pitchAndFamily = 14;
			record.charset = -122;
			record.altNameIndex = 7;

			record.panose[0] = (byte) 2;
			record.panose[1] = (byte) 1;
			record.panose[2] = (byte) 6;
			record.panose[3] = (byte) 0;
			record.panose[4] = (byte) 3;
			record.panose[5] = (byte) 1;
			record.panose[6] = (byte) 1;
			record.panose[7] = (byte) 1;
			record.panose[8] = (byte) 1;
			record.panose[9] = (byte) 1;

			record.signature = new byte[] { (byte) 3, (byte) 0, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0, (byte) 14, (byte) 8, (byte) 16,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0, (byte) 1, (byte) 0, (byte) 4,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0 };

			record.altName = new byte[] { (byte) 139, (byte) 91, (byte) 83,
					(byte) 79, (byte) 0, (byte) 0 };
		} else if (name.equals("Batang")) {
			record.pitchAndFamily = 22;
			record.charset = -127;
			record.altNameIndex = 7;

			record.panose[0] = (byte) 2;
			record.panose[1] = (byte) 3;
			record.panose[2] = (byte) 6;
			record.panose[3] = (byte) 0;
			record.panose[4] = (byte) 0;
			record.panose[5] = (byte) 1;
			record.panose[6] = (byte) 1;
			record.panose[7] = (byte) 1;
			record.panose[8] = (byte) 1;
			record.panose[9] = (byte) 1;

			record.signature = new byte[] { (byte) 175, (byte) 2, (byte) 0,
					(byte) 176, (byte) 251, (byte) 124, (byte) 215,
					(byte) 105, (byte) 48, (byte) 0, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 159,
					(byte) 0, (byte) 8, (byte) 0, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0 };

			record.altName = new byte[] { (byte) 20, (byte) 188, (byte) 213,
					(byte) 208, (byte) 0, (byte) 0 };
		} else if (name.equals("Arial Unicode MS")) {
			record.pitchAndFamily = 46;
			record.charset = -128;
			record.altNameIndex = 0;

			record.panose[0] = (byte) 2;
			record.panose[1] = (byte) 11;
			record.panose[2] = (byte) 6;
			record.panose[3] = (byte) 4;
			record.panose[4] = (byte) 2;
			record.panose[5] = (byte) 2;
			record.panose[6] = (byte) 2;
			record.panose[7] = (byte) 2;
			record.panose[8] = (byte) 2;
			record.panose[9] = (byte) 4;

			record.signature = new byte[] { (byte) 255, (byte) 175, (byte) 255,
					(byte) 247, (byte) 255, (byte) 255, (byte) 223,
					(byte) 233, (byte) 63, (byte) 0, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 255,
					(byte) 1, (byte) 63, (byte) 0, (byte) 0, (byte) 0,
					(byte) 0, (byte) 0 };
		} else if (fontFamily == 0) {

			record.pitchAndFamily = (byte) 0x16;

		} else if (fontFamily == 1) {

			record.pitchAndFamily = (byte) 0x26;

		} else if (fontFamily == 2) {

			record.pitchAndFamily = (byte) 0x35;

		} else if (fontFamily == 3) {

			record.pitchAndFamily = (byte) 0x06;

		}

		length = name.length();

		// Counts the fixed bytes, two bytes per name char plus a two-byte terminator, and the
		// alternate name: Arial gives (5 + 1) * 2 + 39 + 0 = 51.
		record.size = (byte) ((((length + 1) << 1) + 39) + record.altName.length);

		DataBuffer out = new DataBuffer(record.size, false);

		// Fields go out in the order readFontEntry reads them back, so the two must change
		// together.
		out.writeByte(record.pitchAndFamily);
		out.writeShort(record.weight);
		out.writeByte(record.charset);
		out.writeByte(record.altNameIndex);
		out.write(record.panose);
		out.write(record.signature);

		for (int index = 0; index < length; index++) {
			out.writeChar(name.charAt(index));
		}

		// This terminator is where readFontEntry cuts the name, which keeps the alternate name out
		// of the decoded text.
		out.writeChar(0);

		if (record.altName.length > 0) {
			out.write(record.altName);
		}

		// The record goes in at the current count, and the returned index is the count after the
		// write less one, which names the new record when the write adds exactly one.
		writeTarget(getCount(), out);

		return getCount() - 1;
	}

	/**
	 * Codes 1, 2 and 3 become families 0, 1 and 2; code 0 and codes 4 to 7 become 3.
	 */
	private int decodeFamily(int code) {
		int family;

		switch (code) {
		case 1:
			family = 0;
			break;
		case 2:
			family = 1;
			break;
		case 3:
			family = 2;
			break;
		default:
			family = 3;
			break;
		}

		return family;
	}

	/**
	 * Because the lookup runs before any create, repeated calls with one name share one record;
	 * family matters only when the record is created, and only for names without presets.
	 */
	int getFontIndex(String name, int family) {
		int index = findFontIndex(name);

		if (index == -1) {
			index = createFont(name, family);
		}
		return index;
	}

	/**
	 * The empty header of two zero shorts must be loaded before the three fonts are appended to
	 * it. Slot 15 is then released and reassigned with the limit of the grown buffer.
	 */
	void readHeader() {
		DataBuffer out = new DataBuffer(false);

		out.writeShort(0);
		out.writeShort(0);

		load(out);

		createFont("Times New Roman", 0);
		createFont("Arial", 1);
		createFont("Courier", 2);

		owner.release(15);
		owner.assign(15, buffer.getLimit());
	}

	/**
	 * Each record gets its own LabelRecord because all of them are kept. When FontTable knows the
	 * name, its instance is stored in place of the decoded one.
	 */
	void readFontTable(PresentationState state) {
		state.labels = new LabelRecord[count];

		if (longForm) {
			buffer.seek(6);
		} else {
			buffer.seek(4);
		}

		for (int index = 0; index < count; index++) {
			LabelRecord entry = new LabelRecord();

			readFontEntry(entry);

			LabelRecord found = FontTable.findFontByName(entry.name);

			if (found == null) {
				state.labels[index] = entry;
			} else {
				state.labels[index] = found;
			}

		}

	}

}
