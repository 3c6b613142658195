/*
 * Reads a block of entries and resolves each entry's text and rich properties along its parent
 * chain. The block is a header with a count, a version and header words used as default fonts,
 * followed by length-prefixed entries; each entry holds a kind, a parent index, a base index, a
 * name and property blobs. parse reads the header, reads and repairs the entries, resolves them
 * and keeps a copy in output; build feeds it built-in defaults after reporting their size to the
 * sink. When no entry name matches a marker, a template entry is appended to the data. After
 * parsing, writeFontHeader patches output, fillTable copies the entries into a PresentationState,
 * and writeTo and reportSize pass output on.
 */
package unnamed;

import java.util.Vector;

class TableReader
{   
    /**
     * Copy of the data after the entries are read and repaired; it stays null until a parse
     * succeeds, and writeFontHeader and writeTo dereference it.
     */
    private DataBuffer output;
    /**
     * Read from the header. Each entry skips version - 6 bytes after its first six, a name-length
     * word above length - version switches to one-byte names, and the value 10 makes appendEntry
     * use a shorter template.
     */
    private int version;
    private int marginLeft;
    private int marginTop;
    private int marginBottom;
    private int marginRight; 
    /**
     * Grows by one each time appendEntry adds the template entry, so loops bounded by it reach
     * appended entries too.
     */
    private int entryCount;
    /**
     * Offset that writeFontHeader adds to reach the fields it patches; it is set only by build, to
     * 54, or 58 when build inserts four bytes.
     */
    private int headerSize;
    private IntVector typeMap;
    private Vector textEntries;
    private Vector richEntries;
    /**
     * Parent index per entry, taken from the upper 12 bits of the type word; 4095 for empty
     * entries, and 4095 ends the parent walk.
     */
    private IntVector indexMap;
    /**
     * Upper 12 bits of each entry's second word, or the entry's own index when it is empty;
     * fillTable uses it as startY.
     */
    private IntVector indexBase;    
    private FibTable sink;
    
    /**
     * Compared with each entry's name, markerA for one-byte names and markerB for two-byte names;
     * a match marks that entry as found.
     */
    private final byte[] markerA = {67, 111, 109, 109, 101, 110, 116, 32, 84, 101, 120, 116};
    private final byte[] markerB = {67, 0, 111, 0, 109, 0, 109, 0, 101, 0, 110, 0, 116, 0, 32, 0, 84, 0, 101, 0, 120, 0, 116, 0};
    /**
     * Entry bytes appended by readEntries when the data ends without any entry matching a marker.
     */
    private final byte[] headerTemplate = {30, 64, 1, 0, 2, 1, 66, 0, 12, 9, 0, 0, -13, 56, -29, 0, 48, 6, 12, 0, 67, 0, 111, 0, 109, 0, 109, 0, 101, 0, 110, 0, 116, 0, 32, 0, 84, 0, 101, 0, 120, 0, 116, 0, 0, 0, 8, 0, 16, 0, 18, 100, -16, 0, 1, 0, 8, 0, 67, 74, 20, 0, 97, 74, 20, 0};
    /**
     * Reused for every property blob, so each blob is parsed before the next read overwrites it.
     */
    private DataBuffer scratch;
    private SettingsState mainText;
    private TextAttributes mainRich;
    /**
     * Set once any entry name matches a marker; after that, no template entry is appended.
     */
    private boolean commentFound;
    
    TableReader(FibTable root)
    {
        commentFound = false;
        scratch = new DataBuffer(false);
        mainText = new SettingsState();
        mainRich = new TextAttributes();
        sink = root;
    }
    
    // Applies the parent chain first, then this entry's own settings
    private void writeTextEntry(SettingsState target, int index, boolean[] done)
    {
        int parent = indexMap.elementAt(index);
        SettingsState entry = (SettingsState)textEntries.elementAt(index);
        // The walk follows the parent only while this entry is not yet done. writeEntries handles
        // entries in index order and stores each resolved result back into the entry, so a parent
        // with a lower index already holds its whole chain and the walk stops after merging it.
        // For example, entry 5 with parent 2 merges entry 2's resolved settings and then its own.
        if (parent != 4095 && !done[index])
		{
            writeTextEntry(target, parent, done);
        }
        if (entry != null)
		{
            StateSerializer.mergeEntry(target, entry, target.flags, entry.flags);
        }
    }
    
    /**
     * Same parent walk as writeTextEntry, applied to rich attributes and merged as cell flags.
     */
    private void writeRichEntry(TextAttributes target, int index, boolean[] done)
    {
        int parent = indexMap.elementAt(index);
        if (parent != 4095 && !done[index])
		{
            writeRichEntry(target, parent, done);
        }
        TextAttributes entry = (TextAttributes)richEntries.elementAt(index);
        if (entry != null)
		{
            StateSerializer.mergeCellFlags((TimedRecord) target, (TimedRecord)entry);
        }
    }
    
    /**
     * Base values each resolved text entry starts from before its chain is merged; mainText keeps
     * these values.
     */
    private void resetText(SettingsState state)
    {
        state.reset();
        state.styleIndex = 0;
        state.flagBits = 256;
        state.lineSpacing = 240;
    }
    
    /**
     * Base rich attributes; the four font slots come from the header words, so readHeader must run
     * first.
     */
    private void resetRich(TextAttributes attributes)
    {
        attributes.reset();
        attributes.styleIndex = 10;
        attributes.fontSize = 20;
        attributes.bidiFontSize = 20;
        attributes.font = marginLeft;
        attributes.eastAsiaFont = marginTop;
        attributes.bidiFont = marginRight;
        attributes.otherFont = marginBottom;
        attributes.shading = 16777215;
        attributes.highlight = -1;
    }
    
    /**
     * The first word is the header length, not counting that word. Count and version follow, then
     * 8 skipped bytes and three or four words. Twenty bytes are read before the optional fourth
     * word, so a length of 18 leaves marginRight unread and the entries start at byte 20.
     */
    private void readHeader(DataBuffer in)
    {
        in.truncate(0);
        int headerLength = in.readUnsignedShort();
        entryCount = in.readUnsignedShort();
        version = in.readUnsignedShort();
        in.skipBytes(8);
        marginLeft = in.readUnsignedShort();
        marginTop = in.readUnsignedShort();
        marginBottom = in.readUnsignedShort();
        if (headerLength > 18)
		{
            marginRight = in.readUnsignedShort();
        }
        headerLength = headerLength + 2;
        in.truncate(headerLength);
    }
    
    /**
     * Resolves every entry in index order: each text and rich entry is rebuilt from the base
     * values plus its parent chain and stored back. Only then is the entry marked done, which lets
     * later children merge it directly.
     */
    private void writeEntries()
    {
        SettingsState text = new SettingsState();
        TextAttributes rich = new TextAttributes();
        boolean[] done = new boolean[entryCount];
        for (int i = 0; i < entryCount; ++i)
		{
            SettingsState textEntry = (SettingsState)textEntries.elementAt(i);
            if (textEntry != null) 
			{
                resetText(text);
                writeTextEntry(text, i, done);
                textEntry.copyFrom(text);
            }
            TextAttributes richEntry = (TextAttributes)richEntries.elementAt(i);
            if (richEntry != null)
			{
                resetRich(rich);
                writeRichEntry(rich, i, done);
                richEntry.copyFrom(rich);
            }
            done[i] = true;
        }
    }
    
    private void readEntries(DataBuffer in)
    {
        // Offset of the matching entry's data, just after its length word, or -1 when no name
        // matched.
        int commentOffset = -1;
        typeMap = new IntVector(entryCount);
        typeMap.setSize(entryCount);
        textEntries = new Vector(entryCount);
        textEntries.setSize(entryCount);
        richEntries = new Vector(entryCount);
        richEntries.setSize(entryCount);
        indexMap = new IntVector(entryCount);
        indexBase = new IntVector(entryCount);
        // 1 for each zero-length entry; used after the loop to test the matching entry's link.
        IntVector emptyFlags = new IntVector(entryCount);
        for (int i = 0; i < entryCount; ++i)
		{
            int length = in.readUnsignedShort();
            int start = in.getPosition();
            // Entries running past the end of the data are cut to zero length
            if (start + length > in.getLimit())
			{
                length = 0;
                // The length word two bytes back is overwritten with 0 in the data itself, so
                // output carries the cut too.
                in.truncate(start - 2);
                in.writeShort(0);
                in.setPosition(start);
            }
            if (length == 0)
			{
                indexMap.add(4095);
                indexBase.add(i);
                emptyFlags.add(1);
                // After the last entry, if no name has matched, the template is appended;
                // appendEntry raises entryCount, so the loop goes on to read the new entry.
                if (in.getPosition() == in.getLimit() && !commentFound)
				{
                    appendEntry(in, headerTemplate);
                }
            }
			else
			{
                // After 2 skipped bytes comes the type word (kind in the low 4 bits, parent in the
                // upper 12), then a word with the blob count in the low 4 bits and the base index
                // in the upper 12, then version - 6 bytes before the name.
                in.skipBytes(2);
                int typeWord = in.readUnsignedShort();
                int kind = typeWord & 0xf;
                int baseWord = in.readUnsignedShort();
                int itemCount = baseWord & 0xf;
                in.skipBytes(version - 6);
                indexMap.add((typeWord & 65520) >> 4);
                indexBase.add((baseWord & 65520) >> 4);
                emptyFlags.add(0);
                int nameStart = in.getPosition();
                int nameLength = in.readUnsignedShort();
                // A name-length word larger than what is left after the fixed part means a
                // one-byte count with single-byte characters: the position goes back to the name
                // start, the name is read that way, and one byte is skipped. Otherwise the count
                // is in two-byte characters and two bytes are skipped.
                if (nameLength > length - version)
				{
                    in.truncate(nameStart);
                    byte[] name = new byte[in.readUnsignedByte()];
                    in.readInto(name);
                    if (ArrayUtils.equalsBytes(name, markerA))
					{
                        commentFound = true;
                        // Bounds.activeId is shared static state, set to the index of the matching
                        // entry.
                        Bounds.activeId = i;
                        commentOffset = start;
                    }
                    in.skipBytes(1);
                }
				else
				{
                    byte[] name = new byte[nameLength * 2];
                    in.readInto(name);
                    if (ArrayUtils.equalsBytes(name, markerB))
					{
                        commentFound = true;
                        Bounds.activeId = i;
                        commentOffset = start;
                    }
                    in.skipBytes(2);
                }
                typeMap.setElementAt(kind, i);
                // Counts the blobs that the kind's case consumes, so the remaining itemCount -
                // itemsRead are skipped; kind 1 with a count of 3 skips one. Kind 3 skips its
                // first blob, and kinds outside 1 to 4 read none.
                byte itemsRead = 0;
                switch (kind)
				{
                    case 1: {
                        textEntries.setElementAt(readTextEntry(in), i);
                        richEntries.setElementAt(readRichEntry(in), i);
                        itemsRead = 2;
						break;
                    }
                    case 2: {
                        richEntries.setElementAt(readRichEntry(in), i);
                        itemsRead = 1;
						break;
                    }
                    case 3: {
                        skipEntry(in);
                        textEntries.setElementAt(readTextEntry(in), i);
                        richEntries.setElementAt(readRichEntry(in), i);
                        itemsRead = 3;
						break;
                    }
                    case 4: {
                        textEntries.setElementAt(readTextEntry(in), i);
                        itemsRead = 1;
						break;
                    }
                }
                for (int skipped = 0; skipped < itemCount - itemsRead; ++skipped) 
				{
                    skipEntry(in);
                }
                // Jumps to the entry's declared end, however many bytes the blobs used, so the
                // next length word is read from the right place.
                in.truncate(start + length);
                if (in.getPosition() == in.getLimit() && !commentFound)
				{
                    appendEntry(in, headerTemplate);
                }
            }
        }
        // Clears an invalid link index on the comment entry
        if (commentOffset != -1 && version > 10)
		{
            // The link word sits 10 bytes into the matching entry, and its low 12 bits are an
            // entry index. If that index is past the count, or names a nonzero index whose entry
            // was empty, only the upper 4 bits are written back; for example, 0x2005 with entry 5
            // empty becomes 0x2000.
            in.truncate(commentOffset + 10);
            int link = in.readUnsignedShort();
            int highBits = 61440 & link;
            int linkedIndex = link & 4095;
            if (linkedIndex >= entryCount || linkedIndex > 0 && linkedIndex < emptyFlags.size() && emptyFlags.elementAt(linkedIndex) != 0)
			{
                in.truncate(commentOffset + 10);
                in.writeShort(highBits);
            }
        }
    }
    
    /**
     * Reads a length-prefixed blob at an even offset, copies it into scratch and parses it as text
     * operations into a new state; the input position ends past the blob.
     */
    private SettingsState readTextEntry(DataBuffer in)
    {
        SettingsState state = new SettingsState();
        alignStream(in);
        int length = in.readUnsignedShort();
        scratch.setPosition(0);
        scratch.appendFrom(in, length);
        in.skipBytes(length);
        InstructionRewriter.parseOps(scratch, true, state, null, null, null, null);
        return state;
    }
    
    /**
     * Same blob framing as readTextEntry, parsed into rich attributes instead.
     */
    private TextAttributes readRichEntry(DataBuffer in)
    {
        TextAttributes attributes = new TextAttributes();
        alignStream(in);
        int length = in.readUnsignedShort();
        scratch.setPosition(0);
        scratch.appendFrom(in, length);
        in.skipBytes(length);
        InstructionRewriter.parseOps(scratch, false, null, attributes, null, null, null);
        return attributes;
    }
    
    private void skipEntry(DataBuffer in)
    {
        alignStream(in);
        int length = in.readUnsignedShort();
        in.skipBytes(length);
    }
    
    /**
     * Blobs start at even offsets, so an odd position skips one pad byte.
     */
    private void alignStream(DataBuffer in)
    {
        if (in.getPosition() % 2 != 0) 
		{
            in.skipBytes(1);
        }
    }
    
    int getType(int index)
    {
        return typeMap.elementAt(index);
    }   
    
    /**
     * Uses built-in default data instead of read input. Under the special calendar type it patches
     * three bytes, inserts four zero bytes at byte 52, writes a word and a byte over them and adds
     * 4 to headerSize. It then releases and reassigns sink slot 1 with the data's size and parses
     * the result.
     */
    void build()
    {
        byte[] defaults = {18, 0, 15, 0, 10, 0, 1, 0, 91, 0, 15, 0, 2, 0, 0, 0, 0, 0, 0, 0, 52, 0, 0, 96, -15, -1, 2, 0, 52,
                0, 0, 0, 6, 0, 78, 0, 111, 0, 114, 0, 109, 0, 97, 0, 108, 0, 0, 0, 2, 0, 0, 0, 20, 0, 109, 72, 9, 4,
                110, 72, 9, 4, 115, 72, 9, 4, 116, 72, 9, 4, 95, 72, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 60, 0, 65, 64, -14, -1, -95, 0, 60, 0, 0, 0, 22, 0, 68, 0, 101, 0, 102, 0, 97, 0, 117, 0, 108,
                0, 116, 0, 32, 0, 80, 0, 97, 0, 114, 0, 97, 0, 103, 0, 114, 0, 97, 0, 112, 0, 104, 0, 32, 0, 70, 0, 111,
                0, 110, 0, 116, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        DataBuffer buffer = new DataBuffer(defaults, 0, defaults.length, false);
        headerSize = 54;
        boolean special = BuiltinFormatTable.isSpecialType(BuiltinFormatTable.getCalendarType());
        if (special)
		{
            buffer.truncate(20);
            buffer.writeByte(56);
            buffer.truncate(28);
            buffer.writeByte(56);
            buffer.truncate(48);
            buffer.writeByte(5);
            buffer.skipBytes(3);
            ArrayMover.insertSpace(buffer, buffer.getPosition(), 4);
            buffer.writeInt(0);
            buffer.truncate(buffer.getPosition() - 4);
            buffer.writeShort(9281);
            buffer.writeByte(1);
            headerSize += 4;
        }
        sink.release(1);
        sink.assign(1, buffer.getLimit());
        sink.copyFirstEntry();
        parse(buffer);
    }
    
    /**
     * Patches output in place, so parse must have run, and its offsets rely on headerSize from
     * build. For a locale other than 1033 it writes a font index at byte 16 and the locale at
     * headerSize + 6 and + 14. A calendar type of width 1 goes to + 2 and + 10; width 2 goes to +
     * 6 and + 14, replacing the locale there.
     */
    void writeFontHeader(FontTableLoader fonts)
    {
		int localeId = BuiltinFormatTable.getUserLocaleId();
        int calendarType = BuiltinFormatTable.getCalendarType();
        if (localeId != 1033)
		{
            output.truncate(16);
            output.writeShort(fonts.getFontIndex("MS Mincho", 2));
            fonts.fixup();
            output.truncate(headerSize + 6);
            output.writeShort(localeId);
            output.truncate(headerSize + 14);
            output.writeShort(localeId);
        }
        if (BuiltinFormatTable.getTypeWidth(calendarType) == 1)
		{
            output.truncate(headerSize + 2);
            output.writeShort(calendarType);
            output.truncate(headerSize + 10);
            output.writeShort(calendarType);
        }
		else if (BuiltinFormatTable.getTypeWidth(calendarType) == 2)
		{
            output.truncate(headerSize + 6);
            output.writeShort(calendarType);
            output.truncate(headerSize + 14);
            output.writeShort(calendarType);
        }
    }
    
    /**
     * The order matters: header words feed resetRich, entries must be read before they are
     * resolved, and output copies the data only after readEntries has cut lengths, cleared links
     * and appended entries. Any failure becomes CodedException -1028 and leaves output unchanged.
     */
    void parse(DataBuffer in)
    {
        try
		{
            readHeader(in);
            resetText(mainText);
            resetRich(mainRich);
            readEntries(in);
            writeEntries();
            output = new DataBuffer(false);
            output.write(in.getBuffer(), in.getMark(), in.getLimit());
        }
		catch (Throwable e)
		{
            throw new CodedException(-1028);
        }
    }
    
    /**
     * Appends entry as the new last entry. It bumps the count word at byte 2, writes 7 at byte 12,
     * writes a length word and the bytes at the end, and puts the new index into the base field of
     * the second word and into the word at offset 48. For version 10 it removes 8 bytes at offset
     * 10 and shrinks the length to match. It ends positioned on the new length word, with the
     * vectors grown so readEntries can fill the new slot.
     */
    void appendEntry(DataBuffer in, byte[] entry)
    {
        in.truncate(2);
        in.writeShort(++entryCount);
        in.truncate(12);
        in.writeShort(7);
        in.truncate(in.getLimit());
        in.writeShort(entry.length);
        int start = in.getPosition();
        ArrayMover.insertSpace(in, in.getPosition(), entry.length);
        in.write(entry);
        in.truncate(start + 4);
        int typeWord = in.readShort();
        int newTypeWord = (entryCount - 1 << 4 | typeWord & 0xf);
        in.truncate(start + 4);
        in.writeShort(newTypeWord);
        in.truncate(start + 48);
        in.writeShort(entryCount - 1);
        in.truncate(start);
        if (version == 10)
		{
            ArrayMover.removeRange(in, start + 10, 8);
            in.truncate(start - 2);
            in.writeShort(entry.length - 8);
        }
        sink.assign(1, in.getLimit());
        start -= 2;
        in.truncate(start);
        typeMap.setSize(entryCount);
        textEntries.setSize(entryCount);
        richEntries.setSize(entryCount);
    }
    
    void copyTextTo(SettingsState target)
    {
        target.copyFrom(mainText);
    }
    
    void copyRichTo(TextAttributes target)
    {
        target.copyFrom(mainRich);
    }
    
    /**
     * Builds one Bounds per entry. startX maps kinds 1 to 4 onto 0 to 3 and any other kind to 4.
     * startY is the base index, or 0 when out of range. endX and endY are the slots found or added
     * for the text and rich entries, or -1 when an entry has none.
     */
    void fillTable(PresentationState presentation)
    {
        presentation.slideArray = new Bounds[entryCount];
        for (int i = 0; i < entryCount; ++i)
		{
            presentation.slideArray[i] = new Bounds();
            switch (typeMap.elementAt(i))
			{
                case 1: {
                    presentation.slideArray[i].startX = 0;
                    break;
                }
                case 2: {
                    presentation.slideArray[i].startX = 1;
                    break;
                }
                case 3: {
                    presentation.slideArray[i].startX = 2;
                    break;
                }
                case 4: {
                    presentation.slideArray[i].startX = 3;
                    break;
                }
                default: {
                    presentation.slideArray[i].startX = 4;
                }
            }
            presentation.slideArray[i].startY = indexBase.elementAt(i);
            if (presentation.slideArray[i].startY >= entryCount)
			{
                presentation.slideArray[i].startY = 0;
            }
            SettingsState text = (SettingsState)textEntries.elementAt(i);
            if (text == null)
			{
                presentation.slideArray[i].endX = -1;
            }
			else
			{
                // sheetIndex and tabsIndex both get the range slot for the entry's flags before
                // the entry itself is looked up.
                text.tabsIndex = (text.sheetIndex = StateSerializer.findOrAddRange(presentation, text.flags));
                presentation.slideArray[i].endX = StateSerializer.findOrAddEntry(presentation, text);
            }
            TextAttributes rich = (TextAttributes)richEntries.elementAt(i);
            if (rich == null)
			{
                presentation.slideArray[i].endY = -1;
            }
			else
			{
                presentation.slideArray[i].endY = StateSerializer.findOrAddCell(presentation, rich);
            }
        }
        Bounds.instanceCount = 0;
    }
    
    SettingsState getText(int index)
    {
        // An index at or past the count returns null rather than reading the vector.
        return index < entryCount ? (SettingsState)textEntries.elementAt(index) : null;
    }
    
    void reportSize()
    {
        // Does nothing until a parse has succeeded.
        if (output != null) 
		{
            sink.assign(1, output.getLimit());
        }
    }
    
    void writeTo(DataBuffer out)
    {
        out.write(output.getBuffer(), output.getMark(), output.getLimit());
    }
    
    int getCount()
    {
        return entryCount;
    }
}
