/*
 * Static helpers over a run table held in two parallel structures: an IntVector of ascending
 * boundaries, where entry n covers positions from element n up to but not including element n+1,
 * and a buffer of 6-byte records, one per entry, as three shorts (a width or code, a format index,
 * and a flags word whose bit 0 the helpers test). Lookups map a position to its entry with
 * findSlot and read at entry * 6; writes build a record and pass it to writeSlot with a position
 * range. WorkbookModel.loadState serves as the position past the last one.
 */
package unnamed;

public class PlexUtils extends OffsetTableOps
{

    public static int readEntryValue(IntVector intvector, EndianByteBuffer buffer, int i)
    {
        buffer.setPosition(findSlot(intvector, buffer, i) * 6);
        int j = buffer.readShort();
        return j;
    }

    /**
     * Scans forward from i's entry while computeRunType equals j and returns the start of the
     * first entry that differs; returns i if i's own entry differs, and loadState if none does.
     * Boundaries [0,5,9,20] with types j, j, other and i=3 return 9.
     */
    public static int findRunEnd(IntVector intvector, EndianByteBuffer buffer, int i, int j)
    {
        int k = WorkbookModel.loadState;
        int l = intvector.size() - 1;
        int i1 = findSlot(intvector, buffer, i);
        int j1;
        for(j1 = i1; j1 < l; j1++)
        {
            k = intvector.elementAt(j1);
            if(computeRunType(intvector, buffer, j1) != j)
                break;
        }

        if(j1 == i1)
            k = i;
        else
        if(j1 == l)
            k = WorkbookModel.loadState;
        return k;
    }

    /**
     * Sums, over j positions from i, each covered entry's first short times f (plus 0.5,
     * truncated, capped at k) times the positions falling in it, skipping entries with flag bit 0
     * set. Boundaries [0,4,10], widths 100 and 50, i=2, j=5, f=0.5, k=1000 give 2*50 + 3*25 = 175.
     */
    public static int sumScaledWidths(IntVector intvector, EndianByteBuffer buffer, int i, int j, float f, int k)
    {
        int l = 0;
        int offsets[] = intvector.getData();
        int i1 = findSlot(intvector, buffer, i);
        int j1 = Math.min(offsets[i1 + 1] - i, j);
        if(j != 0)
        {
            do
            {
                buffer.setPosition(i1 * 6);
                short width = buffer.readShort();
                buffer.skipBytes(2);
                int k1 = buffer.readShort();
                if((k1 & 1) == 0)
                    l += j1 * Math.min(k, (int)((float)width * f + 0.5D));
                j -= j1;
                if(j > 0)
                    j1 = Math.min(offsets[++i1 + 1] - offsets[i1], j);
            } while(j > 0);
        }
        return l;
    }

    /**
     * Like findRunEnd, but the run continues while the format named by the second short has shade
     * bit 0 set; the end-of-table test comes first, so it wins when both cases hold.
     */
    public static int findRunEndWithFlag(IntVector intvector, EndianByteBuffer buffer, int i, CellFormatState formats[])
    {
        int j = WorkbookModel.loadState;
        int k = intvector.size() - 1;
        int i1 = findSlot(intvector, buffer, i);
        int l;
        for(l = i1; l < k; l++)
        {
            j = intvector.elementAt(l);
            buffer.setPosition(l * 6 + 2);
            int j1 = buffer.readShort();
            if((formats[j1].shade & 1) == 0)
                break;
        }

        if(l == k)
            j = WorkbookModel.loadState;
        else
        if(l == i1)
            j = i;
        return j;
    }

    /**
     * Merges neighbouring entries with identical record bytes: the boundary between them goes,
     * later records shift down one slot, and j steps back to compare the merged entry again.
     * Boundaries [0,3,7,9] with records A, A, B become [0,7,9] with A, B, and the limit shrinks to
     * match.
     */
    public static void compactPlex(IntVector intvector, EndianByteBuffer buffer)
    {
        byte bytes[] = buffer.getBuffer();
        int i = buffer.getOffset();
        for(int j = 0; j < intvector.size() - 2; j++)
        {
            int k = i + j * 6;
            int i1 = k + 6;
            int j1;
            for(j1 = k; j1 < i1 && bytes[j1] == bytes[j1 + 6]; j1++);
            if(j1 == i1)
            {
                intvector.removeElementAt(j + 1);
                System.arraycopy(bytes, i1, bytes, k, (intvector.size() - 1 - j) * 6);
                j--;
            }
        }

        buffer.setLimit((intvector.size() - 1) * 6);
    }

    /**
     * Packs k, l and i1 big-endian into one record and writes it for the range i to j through
     * writeSlot.
     */
    public static void writeEntry(IntVector intvector, EndianByteBuffer buffer, int i, int j, int k, int l, int i1)
    {
        byte entry[] = new byte[6];
        ByteUtils.writeShortBE(k, entry, 0);
        ByteUtils.writeShortBE(l, entry, 2);
        ByteUtils.writeShortBE(i1, entry, 4);
        writeSlot(intvector, buffer, i, j, entry);
    }

    /**
     * Rewrites only the second short of i's record for the single position i, keeping its other
     * shorts; endRow grows to at least i.
     */
    public static void setRunAttributes(FormatOptions sheetdata, int i, int j)
    {
        IntVector intvector = sheetdata.widthAttr;
        EndianByteBuffer buffer = sheetdata.widthStream;
        int k = findSlot(intvector, buffer, i);
        byte entry[] = new byte[6];
        buffer.setPosition(k * 6);
        buffer.readBytes(entry);
        ByteUtils.writeShortBE(j, entry, 2);
        sheetdata.endRow = Math.max(sheetdata.endRow, i);
        writeSlot(intvector, buffer, i, i + 1, entry);
    }

    public static void setRunCode(FormatOptions sheetdata, int i, int j, int k)
    {
        IntVector intvector = sheetdata.widthAttr;
        EndianByteBuffer buffer = sheetdata.widthStream;
        int i1 = findSlot(intvector, buffer, i);
        byte entry[] = new byte[6];
        // Only an upper cap applies: 30000 is stored as 26850, while negative values pass
        // unchanged.
        int l = j <= 26850 ? j : 26850;
        buffer.setPosition(i1 * 6);
        buffer.readBytes(entry);
        ByteUtils.writeShortBE(l, entry, 0);
        ByteUtils.writeShortBE(k, entry, 4);
        writeSlot(intvector, buffer, i, i + 1, entry);
        sheetdata.endRow = Math.max(sheetdata.endRow, i);
    }

    /**
     * Removes positions i through j and shifts later boundaries down by j - i + 1. flag1 marks i's
     * entry as wholly inside the deletion, flag2 a deletion ending exactly at an entry's or the
     * table's end; boundaries are dropped from the highest index down so the indices still needed
     * stay valid. Boundaries [0,10,20,30] with i=5, j=12 become [0,5,12,22].
     */
    public static void deleteRun(FormatOptions sheetdata, int i, int j, boolean flag)
    {
        boolean flag1 = false;
        boolean flag2 = false;
        IntVector intvector = sheetdata.widthAttr;
        EndianByteBuffer buffer = sheetdata.widthStream;
        int l = findSlot(intvector, buffer, i);
        int l1 = findSlot(intvector, buffer, j);
        if(i == intvector.elementAt(l) && intvector.elementAt(l + 1) - intvector.elementAt(l) <= j - i + 1)
            flag1 = true;
        if(intvector.size() > l1 + 1 && j == intvector.elementAt(l1 + 1) - 1 && l != l1)
            flag2 = true;
        if(j == WorkbookModel.loadState - 1 && l != l1)
            flag2 = true;
        if(flag2)
            insertRun(intvector, buffer, 6, l1 + 1);
        if(l1 - l > 1)
            for(int i2 = l1; i2 > l + 1; i2--)
                insertRun(intvector, buffer, 6, i2);

        if(flag1)
            insertRun(intvector, buffer, 6, l + 1);
        for(int j2 = l + 1; j2 <= intvector.size() - 1; j2++)
            if(!flag1 && j2 == l + 1)
            {
                int k1 = Math.min(intvector.elementAt(j2) - 1, j);
                intvector.setElementAt(intvector.elementAt(j2) - (k1 - i + 1), j2);
            } else
            {
                intvector.setElementAt(intvector.elementAt(j2) - (j - i + 1), j2);
            }

        // Appends a trailing entry holding minWidth, changeCount and lastError. If the last
        // entry already holds those values, only the final boundary moves to loadState.
        if(flag)
        {
            short formatValue = (short)sheetdata.minWidth;
            short changeValue = (short)WorkbookModel.changeCount;
            short errorValue = (short)WorkbookModel.lastError;
            // A zero minWidth also sets flag bit 0, as applyRunFlags does when it restores
            // minWidth.
            if(formatValue == 0)
                errorValue |= 1;
            if(buffer.getLimit() >= 6)
            {
                buffer.setPosition(buffer.getLimit() - 6);
                short lastFormat = buffer.readShort();
                short lastChange = buffer.readShort();
                short lastErrorValue = buffer.readShort();
                if(lastFormat == formatValue && lastChange == changeValue && lastErrorValue == errorValue)
                {
                    intvector.setElementAt(WorkbookModel.loadState, intvector.size() - 1);
                } else
                {
                    intvector.add(WorkbookModel.loadState);
                    buffer.setPosition(buffer.getLimit());
                    buffer.writeShort(formatValue);
                    buffer.writeShort(changeValue);
                    buffer.writeShort(errorValue);
                }
            } else
            {
                DebugLog.logWithFlag(false, "No data found in the column format plex.");
            }
        }
    }

    /**
     * Sets or clears flag bit 0 over the j positions from i, visiting entries from last to first
     * and clipping each write to the range. Setting with flag1 also zeroes the first short;
     * clearing refills a zero first short with minWidth and, if that is zero too, restores bit 0.
     */
    public static void applyRunFlags(FormatOptions sheetdata, int i, int j, boolean flag, boolean flag1)
    {
        IntVector intvector = sheetdata.widthAttr;
        EndianByteBuffer buffer = sheetdata.widthStream;
        int i1 = findSlot(intvector, buffer, i);
        int l = findSlot(intvector, buffer, (i + j) - 1);
        byte entry[] = new byte[6];
        for(; l >= i1; l--)
        {
            int k1 = Math.max(intvector.elementAt(l), i);
            int l1 = Math.min(intvector.elementAt(l + 1), i + j);
            buffer.setPosition(l * 6);
            buffer.readBytes(entry);
            int k = ByteUtils.readShortBE(entry, 4);
            if(flag)
                k |= 1;
            else
                k = k & -2;
            ByteUtils.writeShortBE(k, entry, 4);
            if(flag)
            {
                if(flag1)
                    ByteUtils.writeShortBE(0, entry, 0);
            } else
            if(ByteUtils.readShortBE(entry, 0) == 0)
            {
                ByteUtils.writeShortBE(sheetdata.minWidth, entry, 0);
                if(sheetdata.minWidth == 0)
                    ByteUtils.writeShortBE(k | 1, entry, 4);
            }
            // endRow never passes loadState - 1.
            sheetdata.endRow = Math.max(sheetdata.endRow, Math.min(WorkbookModel.loadState - 1, l1));
            writeSlot(intvector, buffer, k1, l1, entry);
        }

    }

    /**
     * Same forward scan as findRunEnd, but the run continues while bit 0 of the third short is
     * set.
     */
    public static int findRunEndByFlag(IntVector intvector, EndianByteBuffer buffer, int i)
    {
        int j = WorkbookModel.loadState;
        int k = intvector.size() - 1;
        int l = findSlot(intvector, buffer, i);
        int i1;
        for(i1 = l; i1 < k; i1++)
        {
            j = intvector.elementAt(i1);
            buffer.setPosition(i1 * 6 + 4);
            int j1 = buffer.readShort();
            if((j1 & 1) == 0)
                break;
        }

        if(i1 == l)
            j = i;
        else
        if(i1 == k)
            j = WorkbookModel.loadState;
        return j;
    }

    /**
     * Backward mirror of findRunEndWithFlag: returns the last position of the nearest earlier
     * entry whose format has shade bit 0 clear, i if i's own entry has it clear, and -1 if none
     * does or i is -1.
     */
    public static int findRunStartWithFlag(IntVector intvector, EndianByteBuffer buffer, int i, CellFormatState formats[])
    {
        if(i == -1)
            return -1;
        int j = -1;
        int l = findSlot(intvector, buffer, i);
        int i1;
        for(i1 = l; i1 >= 0; i1--)
        {
            j = intvector.elementAt(i1 + 1) - 1;
            buffer.setPosition(i1 * 6 + 2);
            short format = buffer.readShort();
            if((formats[format].shade & 1) == 0)
                break;
        }

        if(i1 == l)
            j = i;
        else
        if(i1 == -1)
            j = -1;
        return j;
    }

    /**
     * Same backward scan, testing bit 0 of the third short instead of the format's shade.
     */
    public static int findRunStartByFlag(IntVector intvector, EndianByteBuffer buffer, int i)
    {
        if(i == -1)
            return -1;
        int j = -1;
        int l = findSlot(intvector, buffer, i);
        int i1;
        for(i1 = l; i1 >= 0; i1--)
        {
            j = intvector.elementAt(i1 + 1) - 1;
            buffer.setPosition(i1 * 6 + 4);
            int j1 = buffer.readShort();
            if((j1 & 1) == 0)
                break;
        }

        if(i1 == l)
            j = i;
        else
        if(i1 == -1)
            j = -1;
        return j;
    }

    public static int readFlagValue(IntVector intvector, EndianByteBuffer buffer, int i)
    {
        buffer.setPosition(findSlot(intvector, buffer, i) * 6 + 4);
        int j = buffer.readShort();
        return j;
    }

    private static void insertRun(IntVector intvector, EndianByteBuffer buffer, int i, int j)
    {
        // Drops boundary j and passes i and the entry index j - 1 on to clearBlock.
        intvector.removeElementAt(j);
        clearBlock(intvector, buffer, i, j - 1);
    }

    public static int readSecondValue(IntVector intvector, EndianByteBuffer buffer, int i)
    {
        buffer.setPosition(findSlot(intvector, buffer, i) * 6 + 2);
        int j = buffer.readShort();
        return j;
    }

    public static int getRunType(IntVector intvector, EndianByteBuffer buffer, int i)
    {
        int j = findSlot(intvector, buffer, i);
        return computeRunType(intvector, buffer, j);
    }

    /**
     * Returns 0 when flag bit 0 is clear; otherwise 2 if the first short is zero, else 1.
     */
    private static int computeRunType(IntVector intvector, EndianByteBuffer buffer, int i)
    {
        int j = 0;
        buffer.setPosition(i * 6 + 4);
        int l = buffer.readShort();
        if((l & 1) != 0)
        {
            buffer.setPosition(i * 6);
            int k = buffer.readShort();
            if(k == 0)
                j = 2;
            else
                j = 1;
        }
        return j;
    }

    public PlexUtils()
    {
    }
}
