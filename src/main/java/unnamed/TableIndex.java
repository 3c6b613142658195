/*
 * Keeps a table of entries in two byte streams and keeps FibTable slot 73 in step with their size.
 * The header is a 2-byte count followed by one 28-byte record per entry: an int id, an int, nine
 * shorts and two bytes, where bit 0 of byte 26 marks a one-record entry. The data stream holds
 * each entry's level records in order. load then readEntries decode a stored table, appendSections
 * and duplicateEntry add entries, and flushTable and writeTo store it back.
 */
package unnamed;

class TableIndex
{

	private DataBuffer headerStream;
	private DataBuffer dataStream;
	private int entryCount;
	/**
	 * Entry ids in header order; a new id is the last id plus one.
	 */
	private IntVector listIndex;
	/**
	 * Length last recorded for slot 73: 2 from ensureBuffers, entry 74 minus entry 73 after
	 * readHeader, and header plus data after flushTable.
	 */
	private int pendingSize;
	private FibTable fatTable;

	TableIndex(FibTable fattable)
	{
		this.fatTable = fattable;
	}


	/**
	 * Reserves (9 - i) * 50 bytes with insertSpace, writes default records for levels i to 8 and
	 * returns the reserved count, or 0 when i is 9 or more. Each record takes 50 bytes in
	 * readEntry's layout: 28 fixed bytes with 0 and 16 as the two block lengths, 16 bytes of eight
	 * shorts, and a 2-char name made of the level number and char 46.
	 */
	private int writeSectionDescriptors(DataBuffer buffer, int i)
	{
		byte marker[] = {1, 0, 0, 0, 0, 0, 0, 0, 0};
		int j = 0;
		if (i < 9)
		{
			j = (9 - i) * 50;
			ArrayMover.insertSpace(buffer, buffer.tell(), j);
		}
		int k = 0;
		int l = 0;
		int i1 = 0;
		for (int j1 = i; j1<9; j1++)
		{
			switch (j1)
			{
			default:
				break;

			case 0:
			case 3:
			case 6:
				k = -360;
				l = 0;
				i1 = 0;
				break;

			case 1:
			case 4:
			case 7:
				k = -360;
				l = 0;
				i1 = 4;
				break;

			case 2:
			case 5:
			case 8:
				k = -180;
				l = 2;
				i1 = 2;
				break;
			}
			int k1 = (j1+1) * 720;
			buffer.writeInt(1);
			buffer.writeByte(i1);
			buffer.writeByte(l);
			buffer.write(marker);
			buffer.writeByte(0);
			buffer.writeInt(0);
			buffer.writeInt(0);
			buffer.writeByte(0);
			buffer.writeByte(16);
			buffer.writeShort(0);
			buffer.writeShort(33807);
			buffer.writeShort(k1);
			buffer.writeShort(33809);
			buffer.writeShort(k);
			buffer.writeShort(33886);
			buffer.writeShort(k1);
			buffer.writeShort(33888);
			buffer.writeShort(k);
			buffer.writeShort(2);
			buffer.writeShort(j1);
			buffer.writeShort(46);
		}
		return j;
	}

	/**
	 * Decodes one level record field by field. The layout is an int startRow, a byte startCol, a
	 * flag byte, nine skipped bytes, a byte endCol and eight skipped bytes. Then come the lengths
	 * of the second and first ops blocks and a short whose low 4 bits become color, followed by
	 * the two ops blocks and a char-counted name. Each ops block is copied into opsBuffer and
	 * parsed, and the results go to StateSerializer, whose returned ints are stored.
	 */
	static void readEntry(PresentationState presentationstate, FormatState formatstate, DataBuffer databuffer, DataBuffer opsBuffer, SettingsState settingsstate, TextAttributes textattributes, StringBuffer stringbuffer)
	{
		formatstate.startRow = databuffer.readInt();
		formatstate.startCol = databuffer.readByte();
		// The low two bits give endRow and bit 3 gives merged; appendSections also sets bit 4,
		// which is ignored here.
		int i = databuffer.readUnsignedByte();
		formatstate.endRow = i & 3;

		formatstate.merged = (i & 8) != 0;
		databuffer.skipBytes(9);
		formatstate.endCol = databuffer.readUnsignedByte();
		databuffer.skipBytes(8);
		int j = databuffer.readUnsignedByte();
		int k = databuffer.readUnsignedByte();
		formatstate.color = databuffer.readUnsignedShort() & 0xf;
		opsBuffer.setPosition(0);
		opsBuffer.appendFrom(databuffer, k);
		databuffer.skipBytes(k);
		InstructionRewriter.parseOps(opsBuffer, false, settingsstate, null, null, null, null);
		settingsstate.tabsIndex = settingsstate.sheetIndex = StateSerializer.findOrAddRange(presentationstate, settingsstate.flags);
		formatstate.size = StateSerializer.findOrAddEntry(presentationstate, settingsstate);
		opsBuffer.setPosition(0);
		opsBuffer.appendFrom(databuffer, j);
		databuffer.skipBytes(j);
		InstructionRewriter.parseOps(opsBuffer, false, null, textattributes, null, null, null);
		formatstate.flags = StateSerializer.findOrAddCell(presentationstate, textattributes);
		stringbuffer.setLength(0);
		int l = databuffer.readUnsignedShort();
		for (int i1 = 0; i1<l; i1++)
			stringbuffer.append(databuffer.readChar());

		formatstate.fontName = stringbuffer.toString();
	}

	/**
	 * Starts an empty table. The streams and listIndex are created if missing, the header becomes
	 * a single zero count, and slot 73 is released and reassigned with length 2.
	 */
	private void ensureBuffers()
	{
		if (headerStream == null) {
			headerStream = new DataBuffer(false);
		}
		if (dataStream == null) {
			dataStream = new DataBuffer(false);
		}
		if (listIndex == null) {
			listIndex = new IntVector();
		}
		headerStream.setPosition(2);
		headerStream.truncate(0);
		headerStream.writeShort(0);
		fatTable.release(73);
		fatTable.assign(73, 2);
		pendingSize = 2;
	}

	/**
	 * Reads the count at offset 0 and derives the header length; for example, 3 entries give 3 *
	 * 28 + 2 = 86 bytes. If hashOf(73) disagrees, the slot length is corrected. The header bytes
	 * are copied into a new headerStream, and the source ends at that offset, from which copyFrom
	 * takes the data part.
	 */
	private void readHeader(DataBuffer databuffer)
	{
		int i = fatTable.hashOf(73);
		databuffer.truncate(0);
		entryCount = databuffer.readUnsignedShort();
		int j = entryCount * 28 + 2;
		if (i != j)
		{
			fatTable.setEntryLength(73, j);
		}
		pendingSize = fatTable.getEntry(74)-fatTable.getEntry(73);
		headerStream = new DataBuffer(false);
		databuffer.truncate(0);
		headerStream.appendFrom(databuffer, j);
		databuffer.truncate(j);
	}

	/**
	 * Brings every entry to the nine-record form that readEntries and duplicateEntry walk. The
	 * first pass finds where each entry starts, reading one record when the flag bit is set and
	 * nine otherwise. If that throws, the data is cut at the failing entry, and each remaining
	 * entry gets nine default records and a cleared flag. The second pass adds levels 1 to 8 after
	 * each one-record entry, with j counting the bytes inserted so far, 400 per entry.
	 */
	private void processRecords()
	{
		byte header[] = headerStream.getBuffer();
		int i = headerStream.getMark();
		boolean single[] = new boolean[entryCount];
		int offsets[] = new int[entryCount + 1];
		DataBuffer databuffer = new DataBuffer();
		int k = 0;
		try
		{
			dataStream.truncate(0);
			k = 0;
			while (k < entryCount)
			{
				offsets[k] = dataStream.getOffset();
				single[k] = (header[i + 2 + k * 28 + 26] & 1) != 0;
				int i1 = single[k] ? 1 : 9;
				for (int j1 = 0; j1<i1; j1++)
				{
					dataStream.skipBytes(24);
					int k1 = dataStream.readUnsignedByte();
					int l1 = dataStream.readUnsignedByte();
					dataStream.skipBytes(k1 + (l1+2));
					int nameLength = dataStream.readUnsignedShort();
					dataStream.skipBytes(nameLength << 1);
				}

				k++;
			}
		}
		catch (Exception exception)
		{
			// damaged records: replace the rest with default descriptors
			dataStream.setPosition(offsets[k]);
			dataStream.truncate(offsets[k]);
			while (k < entryCount)
			{
				offsets[k] = dataStream.getOffset();
				writeSectionDescriptors(dataStream, 0);
				header[i + 2 + k * 28 + 26] = (byte)((header[i + 2 + k * 28 + 26] & 0xfe) << 24 >> 24);
				single[k] = false;
				k++;
			}
		}
		// The extra slot holds the data end, so offsets[k + 1] is where entry k ends.
		offsets[entryCount] = dataStream.getLimit();
		int j = 0;
		for (k = 0; k < entryCount; k++)
		{
			if (single[k])
			{
				dataStream.truncate(offsets[k + 1]+j);
				j += writeSectionDescriptors(dataStream, 1);
				header[i + 2 + k * 28 + 26] = (byte)((header[i + 2 + k * 28 + 26] & 0xfe) << 24 >> 24);
				int j1 = i + 2 + k * 28 + 8;
				databuffer.appendBytes(header, j1, 2);
				for (int k1 = 0; k1<8; k1++)
				{
					j1 += 2;
					databuffer.truncate(0);
					databuffer.readBytes(header, j1, 2);
				}

			}
		}

	}

	private void copyFrom(DataBuffer databuffer)
	{
		dataStream = new DataBuffer(false);
		dataStream.setPosition(databuffer.remaining());
		dataStream.write(databuffer.getBuffer(), databuffer.tell(), databuffer.remaining());
	}

	/**
	 * Returns the position of id i among the first entryCount ids, or 0 when it is absent, the
	 * same as for the first entry.
	 */
	int findEntry(int i)
	{
		int j = 0;
		int k = 0;
		int ids[] = listIndex.getData();
		for (; k<entryCount; k++) {
			if (ids[k] == i) {
				j = k;
				break;
			}
		}
		if (j == -1)
			return 0;
		return j;
	}

	/**
	 * Appends an entry built from the renderer's nine runs and returns its id: the last id plus
	 * one, for example 6 after ids 1, 2 and 5, or 1 for an empty table. The header record holds
	 * the id, a zero int, each run's index (4095 for -1) and two zero bytes, so the flag bit is
	 * clear. The data part gets nine records in readEntry's layout, and the count at offset 0 is
	 * rewritten.
	 */
	int appendSections(Renderer renderer)
	{
		ParagraphFormat paragraphformat = new ParagraphFormat();
		FormatSettings formatsettings = new FormatSettings();
		DataBuffer flagOps = new DataBuffer(false);
		DataBuffer styleOps = new DataBuffer(false);
		byte controlPositions[] = new byte[9];
		if (headerStream == null) {
			ensureBuffers();
		}
		headerStream.truncate(headerStream.getLimit());
		int i;
		if (entryCount > 0) {
			i = listIndex.lastElement()+1;
		} else {
			i = 1;
		}
		listIndex.add(i);
		headerStream.writeInt(i);
		headerStream.writeInt(0);
		int j;
		for (j = 0; j<9; j++)
		{
			FormatState formatstate = renderer.getRun(j);
			int k = formatstate.index;
			if (k == -1) {
				headerStream.writeShort(4095);
			} else {
				headerStream.writeShort(k);
			}
		}

		headerStream.writeByte(0);
		headerStream.writeByte(0);
		dataStream.truncate(dataStream.getLimit());
		for (j = 0; j<9; j++)
		{
			FormatState run = renderer.getRun(j);
			int l = run.endRow | 16;
			if (run.merged) {
				l |= 8;
			}
			dataStream.writeInt(run.startRow);
			dataStream.writeByte(run.startCol);
			dataStream.writeByte(l);
			int i1 = 0;
			// Stores the 1-based positions of name chars below '\t' and pads with zeros to nine
			// bytes; for example, such chars at indexes 0 and 4 give 1, 5, then zeros.
			for (int l2 = 0; l2<run.fontName.length(); l2++)
			{
				if (run.fontName.charAt(l2) < '\t')
				{
					controlPositions[i1] = (byte)(l2+1);
					i1++;
				}
			}

			for (; i1<controlPositions.length; i1++) {
				controlPositions[i1] = 0;
			}
			dataStream.write(controlPositions);
			dataStream.writeByte(run.endCol);
			dataStream.writeInt(360);
			dataStream.writeInt(0);
			flagOps.setPosition(0);
			renderer.setParagraph(j, formatsettings);
			InstructionRewriter.writeFlagOps(formatsettings, flagOps);
			// The flag block length goes into byte 24 and the style block length into byte 25, but
			// the style bytes are written first, matching readEntry's order.
			dataStream.writeByte(flagOps.getLimit());
			styleOps.setPosition(0);
			renderer.setStyle(j, paragraphformat);
			InstructionRewriter.writeStyleOps(paragraphformat, styleOps);
			dataStream.writeByte(styleOps.getLimit());
			dataStream.writeShort(run.color);
			dataStream.write(styleOps.getBuffer(), styleOps.getMark(), styleOps.getLimit());
			dataStream.write(flagOps.getBuffer(), flagOps.getMark(), flagOps.getLimit());
			dataStream.writeShort(run.fontName.length());
			for (int l1 = 0; l1<run.fontName.length(); l1++)
				dataStream.writeChar(run.fontName.charAt(l1));

		}

		headerStream.truncate(0);
		headerStream.writeShort(++entryCount);
		return i;
	}

	/**
	 * Acts only once a table exists. It sets slot 73's length to the previously recorded size,
	 * reassigns the slot with the header plus data size, records that total, and then sets the
	 * length to the header size alone.
	 */
	void flushTable()
	{
		if (headerStream != null)
		{
			fatTable.setEntryLength(73, pendingSize);
			fatTable.assign(73, headerStream.getLimit() + dataStream.getLimit());
			pendingSize = headerStream.getLimit() + dataStream.getLimit();
			fatTable.setEntryLength(73, headerStream.getLimit());
		}
	}

	/**
	 * The order matters: readHeader creates the header and leaves the source at the data part for
	 * copyFrom, and processRecords needs both. listIndex is replaced here and filled only by
	 * readEntries, which must run before ids are added or looked up.
	 */
	void load(DataBuffer databuffer)
	{
		readHeader(databuffer);
		copyFrom(databuffer);
		processRecords();
		listIndex = new IntVector(entryCount);
	}

	/**
	 * Decodes all entries into presentationstate.formatLists, reading each header record alongside
	 * that entry's nine level records; a 4095 index keeps the level's default. Returns true as
	 * soon as advanceTo reports a cancel, leaving later lists null, and returns false for an empty
	 * table.
	 */
	boolean readEntries(PresentationState presentationstate, ProgressSmoother progresssmoother)
	{
		boolean cancelled = false;
		DataBuffer databuffer = new DataBuffer(false);
		SettingsState settingsstate = new SettingsState();
		TextAttributes textattributes = new TextAttributes();
		StringBuffer stringbuffer = new StringBuffer();
		if (entryCount != 0)
		{
			presentationstate.formatLists = new NumberingLevelList[entryCount];
			headerStream.truncate(2);
			dataStream.truncate(0);
		  	if (progresssmoother != null)
				progresssmoother.setRange(entryCount, 20);
			for (int i = 0; i<entryCount; i++)
			{
				presentationstate.formatLists[i] = new NumberingLevelList();
				presentationstate.formatLists[i].items = new FormatState[9];
				listIndex.add(headerStream.readInt());
				headerStream.skipBytes(4);
				for (int j = 0; j<9; j++)
				{
					presentationstate.formatLists[i].items[j] = new FormatState();
					int k = headerStream.readUnsignedShort();
					if (k != 4095) {
						presentationstate.formatLists[i].items[j].index = k;
					}
					readEntry(presentationstate, presentationstate.formatLists[i].items[j], dataStream, databuffer, settingsstate, textattributes, stringbuffer);
				}

				headerStream.skipBytes(2);
				if (progresssmoother != null)
				{
					cancelled = progresssmoother.advanceTo(i);
					if (cancelled) {
						return cancelled;
					}
				}
			}

		}
		return cancelled;
	}

	int getEntryCount()
	{
		return entryCount;
	}

	/**
	 * Appends a copy of the entry at position i, not id i, and returns its new id. The header
	 * record is copied with its id replaced. The data walk restarts databuffer for each entry and
	 * stops after entry i, so only that entry's nine records are appended; it relies on the
	 * nine-record form set up by processRecords.
	 */
	int duplicateEntry(int i)
	{
		DataBuffer databuffer = new DataBuffer(false);
		int j = listIndex.lastElement()+1;
		listIndex.add(j);
		databuffer.setPosition(28);
		headerStream.truncate(i * 28 + 2);
		headerStream.readBytes(databuffer.getBuffer(), databuffer.getMark(), 28);
		databuffer.truncate(0);
		databuffer.writeInt(j);
		headerStream.truncate(headerStream.getLimit());
		headerStream.write(databuffer.getBuffer(), databuffer.getMark(), databuffer.getLimit());
		dataStream.truncate(0);
		for (int k = 0; k<entryCount; k++)
		{
			databuffer.setPosition(0);
			for (int l = 0; l<9; l++)
			{
				databuffer.writeInt(dataStream.readInt());
				databuffer.writeByte(dataStream.readByte());
				databuffer.writeByte(dataStream.readByte());
				for (int k1 = 0; k1<9; k1++)
					databuffer.writeByte(dataStream.readByte());

				databuffer.writeByte(dataStream.readByte());
				databuffer.writeInt(dataStream.readInt());
				databuffer.writeInt(dataStream.readInt());
				byte flagOpsLength = dataStream.readByte();
				byte styleOpsLength = dataStream.readByte();
				databuffer.writeByte(flagOpsLength);
				databuffer.writeByte(styleOpsLength);
				databuffer.writeShort(dataStream.readShort());
				databuffer.setPosition(databuffer.getLimit()+styleOpsLength);
				dataStream.readBytes(databuffer.getBuffer(), databuffer.getMark()+(databuffer.getLimit()-styleOpsLength), styleOpsLength);
				databuffer.truncate(styleOpsLength+databuffer.getLimit());
				databuffer.setPosition(databuffer.getLimit()+flagOpsLength);
				dataStream.readBytes(databuffer.getBuffer(), databuffer.getMark()+(databuffer.getLimit()-flagOpsLength), flagOpsLength);
				databuffer.truncate(flagOpsLength+databuffer.getLimit());
				short nameLength = dataStream.readShort();
				databuffer.writeShort(nameLength);
				for (int i1 = 0; i1<nameLength; i1++)
					databuffer.writeChar(dataStream.readChar());

			}

			if (k == i)
				break;
		}

		dataStream.truncate(dataStream.getLimit());
		dataStream.write(databuffer.getBuffer(), databuffer.getMark(), databuffer.getLimit());
		headerStream.truncate(0);
		headerStream.writeShort(++entryCount);
		return j;
	}

	void writeTo(DataBuffer databuffer)
	{
		databuffer.write(headerStream.getBuffer(), headerStream.getMark(), headerStream.getLimit());
		databuffer.write(dataStream.getBuffer(), dataStream.getMark(), dataStream.getLimit());
	}
}
