package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * entryIndex and cellIndex are -1 until a save or load assigns them.
 */
class CellRecord
{
    protected Document5 document;
    protected int startRow;
    protected int startCol;
    protected int endRow;
    protected int endCol;
    protected boolean merged;
    protected int index;
    protected int color;
    protected int entryIndex = -1;
    protected int cellIndex = -1;
    protected String fontName;
    ParagraphFormat paragraphFormat = new ParagraphFormat();
    FormatSettings settings = new FormatSettings();

    int getStartRow()
    {
        return startRow;
    }

    /**
     * Clears the indexes, the font name and both formats. fontName stays null until set, so
     * writeTo, copyFontName and getFontNameLength need setFontName first.
     */
    void setFields(int startRow, int startCol, int endRow, int endCol, boolean merged, int color, int index)
    {
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.merged = merged;
        this.endCol = endCol;
        this.index = index;
        this.color = color;
        entryIndex = -1;
        cellIndex = -1;
        fontName = null;
        paragraphFormat.reset();
        settings.reset();
    }

    void copyParagraphTo(ParagraphFormat dest)
    {
        dest.copyFrom(paragraphFormat);
    }

    void copySettingsTo(FormatSettings dest)
    {
        dest.copyFrom(settings);
    }

    /**
     * The field order must match writeTo exactly. The document and both indexes are left
     * unchanged.
     */
    void readFrom(DataInput in)
        throws IOException
    {
        startRow = in.readInt();
        startCol = in.readInt();
        endRow = in.readInt();
        endCol = in.readInt();
        merged = in.readBoolean();
        index = in.readInt();
        color = in.readInt();
        paragraphFormat.read(in);
        settings.readFrom(in);
        // The length counts chars, not bytes. Zero leaves any earlier fontName in place.
        int length = in.readInt();
        if (length > 0)
        {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < length; ++i)
                buf.append(in.readChar());
            fontName = buf.toString();
        }
    }

    void writeTo(DataOutput o)
        throws IOException
    {
        o.writeInt(startRow);
        o.writeInt(startCol);
        o.writeInt(endRow);
        o.writeInt(endCol);
        o.writeBoolean(merged);
        o.writeInt(index);
        o.writeInt(color);
        paragraphFormat.write(o);
        settings.writeTo(o);
        // Writes the char count; writeChars then stores two bytes per char.
        o.writeInt(fontName.length());
        if (fontName.length() > 0)
            o.writeChars(fontName);
    }

    void copyFontName(StringBuffer dest)
    {
        dest.setLength(0);
        dest.insert(0, fontName.toString());
    }

    void setDocument(Document5 document)
    {
        this.document = document;
    }

    int getStartCol()
    {
        return startCol;
    }

    void setStartCol(int value)
    {
        startCol = value;
    }

    void setEndRow(int value)
    {
        this.endRow = value;
    }

    void copyParagraphFrom(ParagraphFormat source)
    {
        paragraphFormat.copyFrom(source);
    }

    void copySettingsFrom(FormatSettings source)
    {
        settings.copyFrom(source);
    }

    void setFontName(StringBuffer source)
    {
        fontName = source.toString();
    }

    int getFontNameLength()
    {
        return fontName.length();
    }

    /**
     * Needs a document and a valid cellIndex. The stored cell flags are merged over the reset
     * settings.
     */
    void resetCellSettings()
    {
        settings.reset();
        StateSerializer.mergeCellFlags(settings.getStore(), document.cellData[cellIndex]);
    }

    /**
     * Needs a document and a valid entryIndex. The style indexes are copied separately after the
     * merge.
     */
    void resetEntry()
    {
        paragraphFormat.reset();
        StateSerializer.mergeEntry(paragraphFormat.getProperties(), document.entries[entryIndex], null, null);
        paragraphFormat.getProperties().styleIndex = document.entries[entryIndex].styleIndex;
        paragraphFormat.getProperties().baseStyleIndex = document.entries[entryIndex].baseStyleIndex;
    }

    /**
     * builder.flags carries the cell index and builder.size the entry index, the same mapping
     * saveTo writes.
     */
    void loadFrom(BlockBuilder builder)
    {
        startRow = builder.startRow;
        startCol = builder.startCol;
        endRow = builder.endRow;
        merged = builder.merged;
        color = builder.color;
        endCol = builder.endCol;
        cellIndex = builder.flags;
        entryIndex = builder.size;
        fontName = builder.fontName;
        index = builder.index;
    }

    void saveTo(BlockBuilder entry, RecordList7 sourceEntries, RecordList7 sourceBlocks)
    {
        entry.startRow = startRow;
        entry.startCol = startCol;
        entry.endRow = endRow;
        entry.merged = merged;
        entry.color = color;
        entry.endCol = endCol;
        // Without a document, the previously held indexes are written back unchanged.
        if (document != null)
        {

            CellData cellRef;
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
                    cellRef.keyIndex = idx;
                }
            }

            s = settings.getValue();
            if (s != null)
            {
                idx = StateSerializer.indexOfName(document, s);
                if (idx != -1)
                {
                    cellRef.flags3 |= 0x800;
                    cellRef.valueIndex = idx;
                }
            }

            s = settings.getAlias();
            if (s != null)
            {
                idx = StateSerializer.indexOfName(document, s);
                if (idx != -1)
                {
                    cellRef.flags3 |= 0x1000;
                    cellRef.aliasIndex = idx;
                }
            }

            s = settings.getLabel();
            if (s != null)
            {
                idx = StateSerializer.indexOfName(document, s);
                if (idx != -1)
                {
                    cellRef.flags3 |= 0x2000;
                    cellRef.labelIndex = idx;
                }
            }

            int oldCellCount = document.cellData.length;
            cellIndex = StateSerializer.findOrAddCell(document, cellRef);
            if (sourceBlocks != null)
            {
                // An index equal to the old length means the cell was just appended, so a copy is
                // recorded for the source list. The settings keep the live store.
                if (cellIndex == oldCellCount)
                {
                    CellData copy = (CellData) cellRef.copy();
                    sourceBlocks.addRecord(cellIndex, copy);
                }
            }
        }
        EntryData entryData;
        entryData = paragraphFormat.getProperties();
        if (document != null)
        {
            int oldEntryCount = document.entries.length;
            entryIndex = StateSerializer.findOrAddEntry(document, entryData);
            if (sourceEntries != null)
            {
                // Same rule as for cells: only a newly appended entry is copied into
                // sourceEntries.
                if (entryIndex == oldEntryCount)
                {
                    EntryData copy = (EntryData) entryData.copy();
                    sourceEntries.addRecord(entryIndex, copy);
                }
            }
        }
        entry.flags = cellIndex;
        entry.size = entryIndex;
        entry.fontName = fontName;
        entry.index = index;
    }
}
