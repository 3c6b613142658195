package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One level of a list as NumberingTable builds and edits it: the number it starts at, its number
 * format (-1 none, 0 decimal, 1/2 upper/lower Roman, 3/4 upper/lower letters, 5 ordinal, 23
 * bullet), alignment (0 left, 1 centre, 2 right), what follows the number (0 tab, 1 space, 2
 * nothing), the level it restarts after (restartGiven when the file said so), its text (characters
 * 0 to 8 stand for the numbers of those levels) and its paragraph and character formats.
 * setItem and fillState move it from and to the state's FormatState record of the level, where
 * paraIndex and charIndex index flagsRecords and timedRecords; both are -1 until then.
 */
class CellRecord
{
    protected PresentationState document;
    protected int start;
    protected int numberFormat;
    protected int alignment;
    protected int suffix;
    protected boolean restartGiven;
    protected int index;
    protected int restartLevel;
    protected int paraIndex = -1;
    protected int charIndex = -1;
    protected String text;
    ParagraphFormat paragraphFormat = new ParagraphFormat();
    FormatSettings settings = new FormatSettings();

    int getStart()
    {
        return start;
    }

    /**
     * Sets the level's numbers and clears the indexes, the text and both formats. text stays null until set, so
     * write, fillText and getLength need setText first.
     */
    void configure(int start, int numberFormat, int alignment, int suffix, boolean restartGiven, int restartLevel, int index)
    {
        this.start = start;
        this.numberFormat = numberFormat;
        this.alignment = alignment;
        this.restartGiven = restartGiven;
        this.suffix = suffix;
        this.index = index;
        this.restartLevel = restartLevel;
        paraIndex = -1;
        charIndex = -1;
        text = null;
        paragraphFormat.reset();
        settings.reset();
    }

    void setStyle(ParagraphFormat dest)
    {
        dest.copyFrom(paragraphFormat);
    }

    void setParagraph(FormatSettings dest)
    {
        dest.copyFrom(settings);
    }

    /**
     * The field order must match write exactly. The document and both indexes are left
     * unchanged.
     */
    void readFrom(DataInput in)
        throws IOException
    {
        start = in.readInt();
        numberFormat = in.readInt();
        alignment = in.readInt();
        suffix = in.readInt();
        restartGiven = in.readBoolean();
        index = in.readInt();
        restartLevel = in.readInt();
        paragraphFormat.read(in);
        settings.readFrom(in);
        // The length counts chars, not bytes. Zero reads as empty text.
        int length = in.readInt();
        if (length >= 0)
        {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < length; ++i)
                buf.append(in.readChar());
            text = buf.toString();
        }
    }

    void write(DataOutput o)
        throws IOException
    {
        o.writeInt(start);
        o.writeInt(numberFormat);
        o.writeInt(alignment);
        o.writeInt(suffix);
        o.writeBoolean(restartGiven);
        o.writeInt(index);
        o.writeInt(restartLevel);
        paragraphFormat.write(o);
        settings.writeTo(o);
        // Writes the char count; writeChars then stores two bytes per char.
        o.writeInt(text.length());
        if (text.length() > 0)
            o.writeChars(text);
    }

    void fillText(StringBuffer dest)
    {
        dest.setLength(0);
        dest.insert(0, text.toString());
    }

    void setContext(PresentationState document)
    {
        this.document = document;
    }

    int getKind()
    {
        return numberFormat;
    }

    void setIndex(int value)
    {
        numberFormat = value;
    }

    void setNumberKind(int value)
    {
        this.alignment = value;
    }

    void setFormat(ParagraphFormat source)
    {
        paragraphFormat.copyFrom(source);
    }

    void setSettings(FormatSettings source)
    {
        settings.copyFrom(source);
    }

    void setText(StringBuffer source)
    {
        text = source.toString();
    }

    int getLength()
    {
        return text.length();
    }

    /**
     * Needs a document and a valid charIndex. The level's stored character properties are merged over
     * the reset settings.
     */
    void resetTextState()
    {
        settings.reset();
        StateSerializer.mergeCellFlags(settings.getStore(), document.timedRecords[charIndex]);
    }

    /**
     * Needs a document and a valid paraIndex. The style indexes are copied separately after the
     * merge.
     */
    void resetFlags()
    {
        paragraphFormat.reset();
        StateSerializer.mergeEntry(paragraphFormat.getProperties(), document.flagsRecords[paraIndex], null, null);
        paragraphFormat.getProperties().styleIndex = document.flagsRecords[paraIndex].styleIndex;
        paragraphFormat.getProperties().sheetIndex = document.flagsRecords[paraIndex].sheetIndex;
    }

    /**
     * builder.flags carries the character properties index and builder.size the paragraph one, the same mapping
     * fillState writes.
     */
    void setItem(FormatState builder)
    {
        start = builder.startRow;
        numberFormat = builder.startCol;
        alignment = builder.endRow;
        restartGiven = builder.merged;
        restartLevel = builder.color;
        suffix = builder.endCol;
        charIndex = builder.flags;
        paraIndex = builder.size;
        text = builder.fontName;
        index = builder.index;
    }

    void fillState(FormatState entry, TaggedPayloadList sourceEntries, TaggedPayloadList sourceBlocks)
    {
        entry.startRow = start;
        entry.startCol = numberFormat;
        entry.endRow = alignment;
        entry.merged = restartGiven;
        entry.color = restartLevel;
        entry.endCol = suffix;
        // Without a document, the previously held indexes are written back unchanged.
        if (document != null)
        {

            TimedRecord cellRef;
            cellRef = settings.getStore();

            String s;
            int idx;
            s = settings.getKey();
            // A name adds its flag and index only when the document knows it; an unknown name
            // leaves the store as it was.
            if (s != null)
            {
                idx = StateSerializer.indexOfName(document, s);
                if (idx != -1)
                {
                    cellRef.flags3 |= 0x40;
                    cellRef.font = idx;
                }
            }

            s = settings.getValue();
            if (s != null)
            {
                idx = StateSerializer.indexOfName(document, s);
                if (idx != -1)
                {
                    cellRef.flags3 |= 0x800;
                    cellRef.eastAsiaFont = idx;
                }
            }

            s = settings.getAlias();
            if (s != null)
            {
                idx = StateSerializer.indexOfName(document, s);
                if (idx != -1)
                {
                    cellRef.flags3 |= 0x1000;
                    cellRef.bidiFont = idx;
                }
            }

            s = settings.getLabel();
            if (s != null)
            {
                idx = StateSerializer.indexOfName(document, s);
                if (idx != -1)
                {
                    cellRef.flags3 |= 0x2000;
                    cellRef.otherFont = idx;
                }
            }

            int oldCellCount = document.timedRecords.length;
            charIndex = StateSerializer.findOrAddCell(document, cellRef);
            if (sourceBlocks != null)
            {
                // An index equal to the old length means the cell was just appended, so a copy is
                // recorded for the source list. The settings keep the live store.
                if (charIndex == oldCellCount)
                {
                    TimedRecord copy = (TimedRecord) cellRef.copy();
                    sourceBlocks.addRecord(charIndex, copy);
                }
            }
        }
        FlagsRecord entryData;
        entryData = paragraphFormat.getProperties();
        if (document != null)
        {
            int oldEntryCount = document.flagsRecords.length;
            paraIndex = StateSerializer.findOrAddEntry(document, entryData);
            if (sourceEntries != null)
            {
                // Same rule as for cells: only a newly appended entry is copied into
                // sourceEntries.
                if (paraIndex == oldEntryCount)
                {
                    FlagsRecord copy = (FlagsRecord) entryData.copy();
                    sourceEntries.addRecord(paraIndex, copy);
                }
            }
        }
        entry.flags = charIndex;
        entry.size = paraIndex;
        entry.fontName = text;
        entry.index = index;
    }
}
