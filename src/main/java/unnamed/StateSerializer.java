/*
 * Saves and restores a presentation's state as a flat binary stream, and provides the lookup and
 * merge helpers used to build that state. writeState writes every table of a PresentationState in
 * a fixed order, and readState reads them back in the same order, so the two must change together.
 * saveState and loadState wrap them with a save path derived from the document path. The findOrAdd
 * methods deduplicate records, margins, strings and range tables into the state's arrays,
 * appending on a miss and returning the index. The merge methods layer timed records and flags
 * records over defaults chosen through slideArray, with bit masks deciding which fields each
 * source overrides.
 */
package unnamed;

import java.io.EOFException;
import java.util.Vector;

public class StateSerializer
{
    /**
     * Shared work table for applyEntryStyle. Each call clears it, fills it, then stores it through
     * builder.addRanges or findOrAddRange, so its contents last only until the next call.
     * findOrAddRange stores a new table filled by copyFrom, not scratchRanges itself.
     */
    private static PackedIntTables scratchRanges = new PackedIntTables();



    /**
     * Maps a mode ID to a fraction between 0.0 and 1.0, used as the weight in blendColor. IDs
     * without a case give 1.0, the same as ID 1, so blendColor returns its second colour unchanged
     * for them. For example, ID 8 gives 0.50 and ID 99 gives 1.0.
     */
    public static float toFraction(int modeId)
    {
        // This starting value is always overwritten, since the default case sets 1.0. The IDs that
        // really map to 0.20 are listed explicitly near the end of the switch.
        float result = 0.20f;

        switch(modeId)  // switch on mode ID
        {
            case 0: result = 0.0f; break;
            case 1: result = 1.0f; break;
            case 2: result = 0.05f; break;
            case 3: result = 0.10f; break;
            case 5: result = 0.25f; break;
            case 6: result = 0.30f; break;
            case 25: result = 0.30f; break;
            case 14: case 15: case 16: case 17: case 18: result = 0.35f; break;
            case 7: result = 0.40f; break;
            case 43: result = 0.35f; break;
            case 8: case 24: result = 0.50f; break;
            case 9: result = 0.60f; break;
            case 10: result = 0.70f; break;
            case 11: case 19: result = 0.75f; break;
            case 12: result = 0.80f; break;
            case 13: result = 0.90f; break;
            case 61: result = 0.975f; break;
            case 62: result = 0.97f; break;
            case 60: result = 0.95f; break;
            case 59: result = 0.925f; break;
            case 57: result = 0.85f; break;
            case 58: result = 0.875f; break;
            case 56: result = 0.825f; break;
            case 55: result = 0.775f; break;
            case 49: result = 0.55f; break;
            case 50: result = 0.575f; break;
            case 47: result = 0.475f; break;
            case 38: result = 0.15f; break;
            case 39: result = 0.175f; break;
            case 37: result = 0.125f; break;
            case 48: result = 0.525f; break;
            case 46: result = 0.45f; break;
            case 44: result = 0.375f; break;
            case 40: result = 0.225f; break;
            case 45: result = 0.425f; break;
            case 41: result = 0.275f; break;
            case 42: result = 0.325f; break;
            case 36: result = 0.075f; break;
            case 51: result = 0.625f; break;
            case 52: result = 0.65f; break;
            case 53: result = 0.675f; break;
            case 54: result = 0.725f; break;
            case 35: result = 0.025f; break;
            case 4: case 20: case 21: case 22: case 23: result = 0.20f; break;
            default: result = 1.0f; break;
        }

        return result;
    }



    /**
     * Mixes two 0xRRGGBB colours, weighting color2 by fraction and color1 by 1 - fraction. The
     * exact values 1.0 and 0.0 return color2 or color1 untouched, including its top byte. Any
     * other fraction builds a new value whose top byte is zero.
     */
    public static int blendColor(int color1, int color2, float fraction)
    {
        int result = color2;

        if(fraction != 1.0f)  // not fully opaque
        {
            if(fraction == 0.0f)  // fully transparent
            {
                result = color1;
            }
            else  // blend
            {
                // Each channel is interpolated separately and truncated by the int cast. For
                // color1 0x0000FF, color2 0xFF0000 and fraction 0.5, red is 255 * 0.5 = 127 and
                // blue is 255 * 0.5 = 127, giving 0x7F007F.
                float invFraction = 1.0f - fraction;
                int r1 = (color1 & 0x00FF0000) >> 16;
                int g1 = (color1 & 0x0000FF00) >> 8;
                int b1 = (color1 & 0x000000FF);
                int r2 = (color2 & 0x00FF0000) >> 16;
                int g2 = (color2 & 0x0000FF00) >> 8;
                int b2 = (color2 & 0x000000FF);
                int r = (int)(r1 * invFraction + r2 * fraction);
                int g = (int)(g1 * invFraction + g2 * fraction);
                int b = (int)(b1 * invFraction + b2 * fraction);
                result = (r << 16) | (g << 8) | b;
            }
        }

        return result;
    }



    /**
     * Returns the index of the entry in the sorted arr that starts the interval containing key. An
     * exact match gives its own index; otherwise the index of the largest element below key is
     * returned. A key below the first element or above the last one throws CodedException, so only
     * keys inside the covered range resolve.
     */
    public static int findSortedIndex(int key, IntVector arr)
    {
        int result = -1;

        int[] data = arr.getData();
        int end = arr.size();
        int pos = ArrayUtils.binarySearchRange(data, key, 0, end);
        // The not-found result is -(insertion point) - 1, the form putRange also decodes, so -pos
        // - 2 is the insertion point minus one. With data {0, 10, 20}: key 15 gives -3, then 1.
        // Key 25 gives -4, then 2, which is the last index and throws. Key -5 gives -1, then -1,
        // which throws.
        if(pos < 0)
        {
            pos = (pos * -1) - 2;

            if(pos < 0)
            {
                throw new CodedException(0xFFFFFBF7);
            }
            // The predecrement makes end the last valid index, so a key past the final element,
            // whose position lands there, is rejected. An exact match on the last element returned
            // a non-negative pos and never reaches this check.
            if(pos == --end)
            {
                throw new CodedException(0xFFFFFBF7);
            }
        }
        result = pos;

        return result;
    }



    /**
     * Finds an item equal to template in arrHolder.items, or appends one, and returns its index in
     * items. indices holds item indices ordered by hash; it is binary searched and kept in order
     * on insert. It must hold one entry per item, since the search bounds come from items.length.
     * The template's key comes from rehash and stored items' keys from computeHash, so matches are
     * found only when these agree.
     */
    private static int findOrAdd(ItemArrayHolder arrHolder, IntVector indices, Snapshot template)
    {
        int val = 0;
        int len = arrHolder.items.length;
        int key = template.rehash();
        int handle = 0;
        int mid = 0;
        int hi = len - 1;
        int lo = 0;
        int result;

        // binary search over the sorted index list
        while(lo <= hi)
        {
            mid = (lo + hi) >> 1;
            handle = indices.elementAt(mid);
            val = arrHolder.items[handle].computeHash();
            // An equal hash breaks out with mid and handle on the match. Otherwise the loop ends
            // with lo at the position in indices where key belongs.
            if(key < val)
            {
                hi = mid - 1;
                continue;
            }
            if(key <= val)
            {
                break;
            }
            lo = mid + 1;
        }

        if(val == key)
        {
            // Different items may share a hash, so an equal hash is only a candidate and isSameAs
            // decides. The binary search can land anywhere inside a run of equal hashes, which is
            // why both neighbours' sides are scanned until the hash changes.
            if(arrHolder.items[handle].isSameAs(template) == false)
            {
                handle = -1;
            }

            // look among the neighbours with the same key
            if(handle == -1)
            {
               for(int loopI = mid - 1; loopI >= 0; loopI--)
               {
                    int candidate = indices.elementAt(loopI);
                    if(arrHolder.items[candidate].computeHash() != key)
                    {
                        break;
                    }

                    // we found it, end the loop
                    if(arrHolder.items[candidate].isSameAs(template))
                    {
                        handle = candidate;
                        break;
                    }
                }
            }

            if(handle == -1)
            {
                for(int loopI = mid + 1; loopI < len; loopI++)
                {
                    int candidate = indices.elementAt(loopI);
                    if(arrHolder.items[candidate].computeHash() != key)
                    {
                        break;
                    }

                    // we found it, end the loop
                    if(arrHolder.items[candidate].isSameAs(template))
                    {
                        handle = candidate;
                        break;
                    }
                }
            }

            // On a miss the new entry is inserted at mid, inside the run of equal hashes, which
            // keeps indices sorted by hash. When a match was found, lo is not used.
            if(handle == -1)
            {
                lo = mid;
            }
            else
            {
                lo = -1;
            }
        }
        else
        {
            handle = -1;
        }

        result = handle;

        // if not found, create a new entry
        if(result == -1)
        {
            // The result of template.copy() is stored, not template. ArrayUtils.append yields the
            // array that replaces items, which is why callers pass a holder. Example: items 0, 1,
            // 2 with hashes 9, 12, 5 give indices [2, 0, 1]. A template with hash 10 ends the
            // search with lo = 2, so it becomes item 3 and indices becomes [2, 0, 3, 1].
            Snapshot elem = template.copy();
            arrHolder.items = (Snapshot[])ArrayUtils.append(arrHolder.items, elem, true);
            indices.insertAt(len, lo);
            result = len;
        }

        return result;
    }



    /**
     * Reads the flags of a slot in a 1-based layer: layer n uses listStates[n - 1], whose flag
     * picks the formatLists entry that supplies defaults. The override is used only when the layer
     * has an entries array and the slot is non-null and selected; otherwise the default slot's
     * flags come back. Slots run 0 to 8, as readState builds nine per list.
     */
    public static int getLayerSlotFlags(PresentationState state, int layer, int slot)
    {
        int result = 0;

        ListState ls = state.listStates[layer - 1];
        SubSlot[] entries = ls.entries;
        FormatState[] defaults = state.formatLists[ls.flag].items;
        if(entries != null && entries[slot] != null && entries[slot].selected)
        {
            result = entries[slot].flags;
        }
        else
        {
            result = defaults[slot].flags;
        }

        return result;
    }



    /**
     * Deduplicates a timed record into state.timedRecords through findOrAdd, with timedRecordOrder
     * as the hash-sorted index. The holder lets findOrAdd replace the array when it appends, and
     * the possibly new array is written back. timedRecordOrder must stay in step with timedRecords
     * for later searches to work.
     */
    public static int findOrAddCell(PresentationState state, TimedRecord template)
    {
        ItemArrayHolder holder = new ItemArrayHolder();
        holder.items = state.timedRecords;
        int result = findOrAdd(holder, state.timedRecordOrder, template);
        state.timedRecords = (TimedRecord[])holder.items;
        return result;
    }

    /**
     * Same pattern for index tables, with indexTableOrder as their sorted index.
     */
    public static int findOrAddRecord(PresentationState state, IndexTable template)
    {
        ItemArrayHolder holder = new ItemArrayHolder();
        holder.items = state.indexTables;
        int result = findOrAdd(holder, state.indexTableOrder, template);
        state.indexTables = (IndexTable[])holder.items;
        return result;
    }

    /**
     * Same pattern for flags records, with flagsRecordOrder as their sorted index.
     */
    public static int findOrAddEntry(PresentationState state, FlagsRecord template)
    {
        ItemArrayHolder holder = new ItemArrayHolder();
        holder.items = state.flagsRecords;
        int result = findOrAdd(holder, state.flagsRecordOrder, template);
        state.flagsRecords = (FlagsRecord[])holder.items;
        return result;
    }

    /**
     * Margins have no sorted index, so this scans linearly with isSameAs. On a miss it appends the
     * result of span.copy() and returns the new last index.
     */
    public static int findOrAddSpan(PresentationState state, PageMargins span)
    {
        int result = -1;
        for(int i = 0; i < state.margins.length; i++)
        {
            if(state.margins[i].isSameAs(span))
            {
                result = i;
                break;
            }
        }
        if(result == -1)
        {
            PageMargins newSpan = span.copy();
            state.margins = (PageMargins[])ArrayUtils.append(state.margins, newSpan, true);
            result = state.margins.length - 1;
        }
        return result;
    }



    /**
     * Looks a label up by name, then by description, returning -1 if neither matches; it never
     * adds. The name pass covers every label first, so a name match wins over an earlier
     * description match. With labels {name "A", description "B"} and {name "B"}, searching "B"
     * gives 1.
     */
    public static int indexOfName(PresentationState state, String name)
    {
        int result = -1;
        for(int i = 0; i < state.labels.length; i++)
        {
            if(name.equals(state.labels[i].name))
            {
                result = i;
                break;
            }
        }

        if(result == -1)
        {
            for(int i = 0; i < state.labels.length; i++)
            {
                if(name.equals(state.labels[i].description))
                {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }



    /**
     * Linear lookup in stringTable by equals. A miss appends value and returns the new last index.
     */
    public static int findOrAddString(PresentationState state, String value)
    {
        int result = -1;
        for(int i = 0; i < state.stringTable.length; i++)
        {
            if(state.stringTable[i].equals(value))
            {
                result = i;
                break;
            }
        }
        if(result == -1)
        {
            state.stringTable = (String[])ArrayUtils.append(state.stringTable, value, true);
            result = state.stringTable.length - 1;
        }
        return result;
    }



    /**
     * Deduplicates a range table by comparing content with contentEquals. A stored table gets the
     * index it had at the end of the array, which is len before the append.
     */
    public static int findOrAddRange(PresentationState state, PackedIntTables ranges)
    {
        int result = -1;
        int len = state.rangeTables.length;

        // An empty table is never stored and gives -1, which callers treat as no range table, as
        // the tabsIndex != -1 check in applyEntryStyle shows.
        if(ranges.firstValues.size() > 0)
        {
            for(int i = 0; i < len; i++)
            {
                if(ranges.contentEquals(state.rangeTables[i]))
                {
                    result = i;
                    break;
                }
            }

            if(result == -1)
            {
                // A new table filled by copyFrom is stored rather than ranges itself.
                // applyEntryStyle passes the shared scratchRanges, which its next call clears.
                PackedIntTables newRanges = new PackedIntTables();
                newRanges.copyFrom(ranges);
                state.rangeTables = (PackedIntTables[])ArrayUtils.append(state.rangeTables, newRanges, true);
                result = len;
            }
        }
        return result;
    }



    // inserts the key with its values, or overwrites them if the key is present
    private static void putRange(int key, int firstValue, int secondValue, PackedIntTables ranges)
    {
        // The four vectors are parallel and kept sorted by firstValues. The insertion point is
        // -pos - 1, so every vector gets its value at the same index. pendingState is written as
        // 0, which mergeEntry reads as a row to put rather than remove.
        int pos = ArrayUtils.binarySearchRange(ranges.firstValues.getData(), key, 0, ranges.firstValues.size());
        if(pos < 0)
        {
            int insertPos = -pos - 1;
            ranges.firstValues.insertAt(key, insertPos);
            ranges.secondValues.insertAt(firstValue, insertPos);
            ranges.thirdValues.insertAt(secondValue, insertPos);
            ranges.pendingState.insertAt(0, insertPos);
        }
        else
        {
            ranges.firstValues.setElementAt(key, pos);
            ranges.secondValues.setElementAt(firstValue, pos);
            ranges.thirdValues.setElementAt(secondValue, pos);
            ranges.pendingState.setElementAt(0, pos);
        }
    }



    /**
     * Removes the row whose first value equals key from all four parallel vectors. A missing key
     * leaves the table unchanged.
     */
    private static void removeRange(int key, PackedIntTables ranges)
    {
        int pos = ArrayUtils.binarySearchRange(ranges.firstValues.getData(), key, 0, ranges.firstValues.size());
        if(pos >= 0)
        {
            ranges.firstValues.removeElementAt(pos);
            ranges.secondValues.removeElementAt(pos);
            ranges.thirdValues.removeElementAt(pos);
            ranges.pendingState.removeElementAt(pos);
        }
    }



    public static void prepareState(PresentationState state)
    {

    }



    public static void reconcileState(PresentationState state, PresentationState other)
    {

    }



    /**
     * Keeps the part after the last '/', which is the whole string when there is none, appends it
     * directly to AppStorageDirs.getDefaultPath(0) and adds ".save". For "docs/talk.ppt" the
     * result is that path followed by "talk.ppt.save". Documents with the same file name in
     * different folders therefore share one save path.
     */
    private static String buildSavePath(String docPath)
    {
        int pos = docPath.lastIndexOf((int)'/');
        docPath = docPath.substring(pos + 1);
        docPath = AppStorageDirs.getDefaultPath(0) + docPath;
        String savePath = docPath + ".save";
        return savePath;
    }



    /**
     * Does nothing if no save file exists. Otherwise the saved state is read by readState, and its
     * CodedException on unreadable data reaches the caller. The restored state is then handed,
     * with the live state, to reconcileState.
     */
    public static void loadState(String path, PresentationState state)
    {
        path = buildSavePath(path);
        if(FileUtils.fileExists(path))
        {
            DataBuffer buf = FileUtils.readBytes(path, -1);
            PresentationState restored = readState(buf);
            // The current eastAsianLayout replaces the saved one before the two states are reconciled.
            restored.pageStyle.eastAsianLayout = state.pageStyle.eastAsianLayout;
            reconcileState(state, restored);
        }
    }



    /**
     * Serializes state with writeState and writes it to the path from buildSavePath, the same path
     * loadState reads.
     */
    public static void saveState(String path, PresentationState state)
    {
        path = buildSavePath(path);
        DataBuffer buf = writeState(state);
        FileUtils.writeBuffer(buf, path);
    }



    /**
     * Reads a count followed by that many ints, the layout writeIntList produces. A count of zero
     * gives an empty vector.
     */
    private static IntVector readIntList(DataBuffer buf)
    {
        IntVector vec = new IntVector();
        int count = buf.readInt();
        for(int i = 0; i < count; i++)
        {
            vec.add(buf.readInt());
        }
        return vec;
    }



    /**
     * Writes the size and then each element, so an empty list takes a single int.
     */
    private static void writeIntList(IntVector vec, DataBuffer buf)
    {
        buf.writeInt(vec.size());
        for(int i = 0; i < vec.size(); i++)
        {
            buf.writeInt(vec.elementAt(i));
        }
    }



    /**
     * Reads one slot in the layout writeSlot writes. hasId decides whether startRow is present,
     * and hasData whether the remaining fields are. Absent fields are set to zero, false or a null
     * fontName, so every field has a defined value afterwards. The font name is stored as a char
     * count followed by the chars.
     */
    private static void readSlot(FormatState slot, DataBuffer buf, boolean hasId, boolean hasData) throws EOFException
    {
        StringBuffer strBuf = new StringBuffer();
        int len;

        if(hasId)
        {
            slot.startRow = buf.readInt();
        }
        else
        {
            slot.startRow = 0;
        }

        if(hasData)
        {
            slot.startCol = buf.readInt();
            slot.endRow = buf.readInt();
            slot.endCol = buf.readInt();
            slot.merged = buf.readBoolean();
            slot.color = buf.readInt();
            len = buf.readInt();
            for(int i = 0; i < len; i++)
            {
                strBuf.append(buf.readChar());
            }
            slot.fontName = strBuf.toString();
            slot.size = buf.readInt();
            slot.flags = buf.readInt();
        }
        else
        {
            slot.startCol = 0;
            slot.endRow = 0;
            slot.endCol = 0;
            slot.merged = false;
            slot.color = 0;
            slot.fontName = null;
            slot.size = 0;
            slot.flags = 0;
        }
    }



    /**
     * Mirror of readSlot. With hasData set, the slot needs a non-null fontName, since its length
     * is written first. The flags passed must be the ones the reader will use, which is why
     * readState reads enabled and selected before the slot.
     */
    private static void writeSlot(FormatState slot, DataBuffer buf, boolean hasId, boolean hasData)
    {
        if(hasId)
        {
            buf.writeInt(slot.startRow);
        }
        if(hasData)
        {
            buf.writeInt(slot.startCol);
            buf.writeInt(slot.endRow);
            buf.writeInt(slot.endCol);
            buf.writeBoolean(slot.merged);
            buf.writeInt(slot.color);
            buf.writeInt(slot.fontName.length());
            buf.writeChars(slot.fontName);
            buf.writeInt(slot.size);
            buf.writeInt(slot.flags);
        }
    }



    /**
     * Reads a length-prefixed byte block written by copyStream into a new DataBuffer. skipBytes
     * then moves buf past those bytes, so the next field is read after the block.
     */
    private static DataBuffer readBlock(DataBuffer buf)
    {
        DataBuffer block = new DataBuffer();
        int savedSize = buf.readInt();
        block.appendFrom(buf, savedSize);
        int saved_pos = savedSize;
        buf.skipBytes(saved_pos);
        return block;
    }



    /**
     * Writes src as a length-prefixed block for readBlock. The length is taken from getLimit, then
     * truncate(0) is called, the same call readState makes on its input before the first read, and
     * then getLimit bytes are appended.
     */
    private static void copyStream(DataBuffer src, DataBuffer dst)
    {
        dst.writeInt(src.getLimit());
        src.truncate(0);
        dst.appendFrom(src, src.getLimit());
    }



    /**
     * Rebuilds a PresentationState from a stream written by writeState, reading every field in
     * exactly the order writeState writes it. Adding or moving a field means changing both methods
     * together. Any failure, including EOFException or a NegativeArraySizeException from a corrupt
     * count, is rethrown as CodedException, so callers see a single exception type.
     */
    public static PresentationState readState(DataBuffer buf)
    {
        PresentationState state = new PresentationState();
        StringBuffer strBuf = new StringBuffer();

        try
        {
            int len;

            buf.truncate(0);
            state.slideWidth = buf.readInt();
            state.pageStyle.footnoteStart = buf.readInt();
            state.pageStyle.footnoteFormat = buf.readInt();
            state.pageStyle.endnoteStart = buf.readInt();
            state.pageStyle.endnoteFormat = buf.readInt();
            state.pageStyle.toggleEnabled = buf.readBoolean();
            state.pageStyle.eastAsianLayout = buf.readBoolean();
            state.slideCount = buf.readInt();
            state.pageIndex = buf.readInt();
            state.zoomLevel = buf.readInt();
            state.viewMode = buf.readInt();
            state.flags = buf.readInt();

            state.shapeList = new Vector();
            len = buf.readInt();
            state.shapeList.setSize(len);

            for(int i = 0; i < state.shapeList.size(); i++)
            {
                StringBuffer sb = new StringBuffer();
                int slen = buf.readInt();
                for(int j = 0; j < slen; j++)
                {
                    sb.append(buf.readChar());
                }
                // The elements stored are StringBuffers. writeState casts each element back to
                // StringBuffer, so anything else put in shapeList makes saving fail.
                state.shapeList.setElementAt(sb, i);
            }

            len = buf.readInt();
            state.slideArray = new Bounds[len];
            for(int i = 0; i < state.slideArray.length; i++)
            {
                state.slideArray[i] = new Bounds();
                state.slideArray[i].startX = buf.readInt();
                state.slideArray[i].startY = buf.readInt();
                state.slideArray[i].endX = buf.readInt();
                state.slideArray[i].endY = buf.readInt();
            }

            // Each index list is followed by its data block; the pairs below follow the same order
            // in writeState.
            state.paraIndex = readIntList(buf);
            state.paraData = readBlock(buf);

            len = buf.readInt();
            state.flagsRecords = new FlagsRecord[len];
            for(int i = 0; i < state.flagsRecords.length; i++)
            {
                state.flagsRecords[i] = new FlagsRecord();
                state.flagsRecords[i].styleIndex = buf.readInt();
                state.flagsRecords[i].flagBits = buf.readInt();
                state.flagsRecords[i].leftIndent = buf.readInt();
                state.flagsRecords[i].rightIndent = buf.readInt();
                state.flagsRecords[i].firstLineIndent = buf.readInt();
                state.flagsRecords[i].spaceBefore = buf.readInt();
                state.flagsRecords[i].spaceAfter = buf.readInt();
                state.flagsRecords[i].lineSpacing = buf.readInt();
                state.flagsRecords[i].tabsIndex = buf.readInt();
                state.flagsRecords[i].listIndex = buf.readInt();
                state.flagsRecords[i].listLevel = buf.readInt();
                state.flagsRecords[i].row = buf.readInt();
                state.flagsRecords[i].column = buf.readInt();
                state.flagsRecords[i].sheetIndex = buf.readInt();
            }

            len = buf.readInt();
            state.indexTables = new IndexTable[len];
            for(int i = 0; i < state.indexTables.length; i++)
            {
                // An index table has size rows of start, kind and value, plus one final start, so
                // starts is one longer than the other arrays. With size 2 the stream holds
                // starts[0], kinds[0], values[0], starts[1], kinds[1], values[1], starts[2].
                state.indexTables[i] = new IndexTable();
                state.indexTables[i].header = buf.readInt();
                state.indexTables[i].size = buf.readInt();
                state.indexTables[i].starts = new int[state.indexTables[i].size + 1];
                state.indexTables[i].kinds = new int[state.indexTables[i].size];
                state.indexTables[i].values = new int[state.indexTables[i].size];
                int bi;
                for(bi = 0; bi < state.indexTables[i].size; bi++)
                {
                    state.indexTables[i].starts[bi] = buf.readInt();
                    state.indexTables[i].kinds[bi] = buf.readInt();
                    state.indexTables[i].values[bi] = buf.readInt();
                }
                // After the loop bi equals size, so this reads the trailing extra start.
                state.indexTables[i].starts[bi] = buf.readInt();
            }

            len = buf.readInt();
            state.rangeTables = new PackedIntTables[len];
            for(int i = 0; i < state.rangeTables.length; i++)
            {
                // The vectors are sized first so setElementAt can fill them by position. Each
                // row's four values are stored together in the stream.
                state.rangeTables[i] = new PackedIntTables();
                int count = buf.readInt();
                state.rangeTables[i].firstValues.setSize(count);
                state.rangeTables[i].secondValues.setSize(count);
                state.rangeTables[i].thirdValues.setSize(count);
                state.rangeTables[i].pendingState.setSize(count);
                for(int j = 0; j < count; j++)
                {
                    state.rangeTables[i].firstValues.setElementAt(buf.readInt(), j);
                    state.rangeTables[i].secondValues.setElementAt(buf.readInt(), j);
                    state.rangeTables[i].thirdValues.setElementAt(buf.readInt(), j);
                    state.rangeTables[i].pendingState.setElementAt(buf.readInt(), j);
                }
            }

            len = buf.readInt();
            state.formatLists = new NumberingLevelList[len];
            for(int i = 0; i < state.formatLists.length; i++)
            {
                state.formatLists[i] = new NumberingLevelList();
                // Every format list has exactly nine slots with no stored count, each always
                // carrying its id and data. writeState writes the same fixed nine.
                state.formatLists[i].items = new FormatState[9];
                for(int j = 0; j < 9; j++)
                {
                    state.formatLists[i].items[j] = new FormatState();
                    readSlot(state.formatLists[i].items[j], buf, true, true);
                }
            }

            len = buf.readInt();
            state.listStates = new ListState[len];
            for(int i = 0; i < state.listStates.length; i++)
            {
                state.listStates[i] = new ListState();
                state.listStates[i].flag = buf.readInt();
                // This boolean says whether the list state has slot overrides. If so, nine
                // presence flags follow. Each present slot then carries enabled and selected,
                // which decide which parts of the slot readSlot reads. hasOverrides is reused for
                // each slot's presence flag.
                boolean hasOverrides = buf.readBoolean();
                state.listStates[i].entries = null;
                if(hasOverrides)
                {
                    state.listStates[i].entries = new SubSlot[9];
                }
                if(state.listStates[i].entries != null)
                {
                    for(int j = 0; j < 9; j++)
                    {
                        hasOverrides = buf.readBoolean();
                        state.listStates[i].entries[j] = null;
                        if(hasOverrides)
                        {
                            state.listStates[i].entries[j] = new SubSlot();
                        }
                        if(state.listStates[i].entries[j] != null)
                        {
                            state.listStates[i].entries[j].enabled = buf.readBoolean();
                            state.listStates[i].entries[j].selected = buf.readBoolean();
                            readSlot(state.listStates[i].entries[j], buf, state.listStates[i].entries[j].enabled, state.listStates[i].entries[j].selected);
                        }
                    }
                }
            }

            state.charIndex = readIntList(buf);
            state.charData = readBlock(buf);

            len = buf.readInt();
            state.timedRecords = new TimedRecord[len];
            for(int i = 0; i < state.timedRecords.length; i++)
            {
                state.timedRecords[i] = new TimedRecord();
                state.timedRecords[i].styleIndex = buf.readInt();
                // flags and timestamp are longs, matching writeLong in writeState; the other
                // fields are ints.
                state.timedRecords[i].flags = buf.readLong();
                state.timedRecords[i].color = buf.readInt();
                state.timedRecords[i].shading = buf.readInt();
                state.timedRecords[i].highlight = buf.readInt();
                state.timedRecords[i].underline = buf.readInt();
                state.timedRecords[i].fontSize = buf.readInt();
                state.timedRecords[i].bidiFontSize = buf.readInt();
                state.timedRecords[i].font = buf.readInt();
                state.timedRecords[i].eastAsiaFont = buf.readInt();
                state.timedRecords[i].bidiFont = buf.readInt();
                state.timedRecords[i].otherFont = buf.readInt();
                state.timedRecords[i].symbolFont = buf.readInt();
                state.timedRecords[i].language = buf.readInt();
                state.timedRecords[i].eastAsiaLanguage = buf.readInt();
                state.timedRecords[i].bidiLanguage = buf.readInt();
                state.timedRecords[i].timestamp = buf.readLong();
                state.timedRecords[i].flags3 = buf.readInt();
            }

            state.formatterIndex = readIntList(buf);
            state.formatterData = readBlock(buf);

            len = buf.readInt();
            state.margins = new PageMargins[len];
            for(int i = 0; i < state.margins.length; i++)
            {
                state.margins[i] = new PageMargins();
                state.margins[i].flags = buf.readInt();
                state.margins[i].leftMargin = buf.readInt();
                state.margins[i].rightMargin = buf.readInt();
                state.margins[i].topMargin = buf.readInt();
                state.margins[i].bottomMargin = buf.readInt();
            }

            len = buf.readInt();
            state.labels = new LabelRecord[len];
            // The loop tests labels.length rather than len, because len is reused below for the
            // name and description lengths.
            for(int i = 0; i < state.labels.length; i++)
            {
                state.labels[i] = new LabelRecord();
                state.labels[i].id = buf.readInt();
                state.labels[i].version = buf.readInt();
                state.labels[i].extra[0] = buf.readInt();
                state.labels[i].extra[1] = buf.readInt();
                state.labels[i].extra[2] = buf.readInt();
                state.labels[i].extra[3] = buf.readInt();

                len = buf.readInt();
                strBuf.setLength(0);
                for(int j = 0; j < len; j++)
                {
                    strBuf.append(buf.readChar());
                }
                state.labels[i].name = strBuf.toString();

                len = buf.readInt();
                strBuf.setLength(0);
                for(int j = 0; j < len; j++)
                {
                    strBuf.append(buf.readChar());
                }
                state.labels[i].description = strBuf.toString();
            }

            len = buf.readInt();
            state.stringTable = new String[len];
            // The string table uses its own buffer, cleared with setLength(0) before each string.
            StringBuffer strBuf2 = new StringBuffer();
            for(int i = 0; i < len; i++)
            {
                int slen = buf.readInt();
                strBuf2.setLength(0);
                for(int j = 0; j < slen; j++)
                {
                    strBuf2.append(buf.readChar());
                }
                state.stringTable[i] = strBuf2.toString();
            }

            state.flagIndex = readIntList(buf);
            state.flagData = readBlock(buf);
            state.typeIndex = readIntList(buf);
            state.typeData = readBlock(buf);
            state.opcode2Positions = readIntList(buf);
            state.opcode3Positions = readIntList(buf);
            state.idIndex = readIntList(buf);
            state.idData = readBlock(buf);
            state.styleIndex = readIntList(buf);
            state.styleData = readBlock(buf);
            state.opcode4Positions = readIntList(buf);
            state.opcode5Positions = readIntList(buf);
            state.opcode6Positions = readIntList(buf);
            state.formatIndex = readIntList(buf);
            state.formatData = readBlock(buf);
            state.partIndex = readIntList(buf);
            state.partData = readBlock(buf);
            state.blockIndex = readIntList(buf);
            state.blockData = readBlock(buf);
            state.opcode46Positions = readIntList(buf);
            state.rowIndex = readIntList(buf);
            state.rowData = readBlock(buf);

            len = buf.readInt();
            for(int i = 0; i < len; i++)
            {
                int slen = buf.readInt();
                strBuf.setLength(0);
                for(int j = 0; j < slen; j++)
                {
                    strBuf.append(buf.readChar());
                }
                // These strings are added to the extraStrings vector of the new state rather than
                // to a freshly made list.
                state.extraStrings.addElement(strBuf.toString());
            }

            state.cellIndex = readIntList(buf);
            state.cellData = readBlock(buf);
            state.bookmarkIndex = readIntList(buf);
            state.bookmarkData = readBlock(buf);
            state.commentIndex = readIntList(buf);
            state.commentData = readBlock(buf);
            state.listIndex = readIntList(buf);
            state.listData = readBlock(buf);
        }
        catch(Throwable t)
        {
            throw new CodedException(t);
        }

        return state;
    }



    /**
     * Writes every part of state in the order readState reads it, and returns the new buffer that
     * saveState stores. Each variable-length part is preceded by its count or length. Data blocks
     * go through copyStream so readBlock can read them back by length.
     */
    public static DataBuffer writeState(PresentationState state)
    {
        DataBuffer buf = new DataBuffer();

        buf.writeInt(state.slideWidth);
        buf.writeInt(state.pageStyle.footnoteStart);
        buf.writeInt(state.pageStyle.footnoteFormat);
        buf.writeInt(state.pageStyle.endnoteStart);
        buf.writeInt(state.pageStyle.endnoteFormat);
        buf.writeBoolean(state.pageStyle.toggleEnabled);
        buf.writeBoolean(state.pageStyle.eastAsianLayout);
        buf.writeInt(state.slideCount);
        buf.writeInt(state.pageIndex);
        buf.writeInt(state.zoomLevel);
        buf.writeInt(state.viewMode);
        buf.writeInt(state.flags);

        buf.writeInt(state.shapeList.size());
        for(int i = 0; i < state.shapeList.size(); i++)
        {
            // The length written counts chars, matching writeChars here and the readChar loop in
            // readState. The cast requires every element to be a StringBuffer.
            buf.writeInt(((StringBuffer)state.shapeList.elementAt(i)).length());
            buf.writeChars(state.shapeList.elementAt(i).toString());
        }

        buf.writeInt(state.slideArray.length);
        for(int i = 0; i < state.slideArray.length; i++)
        {
            buf.writeInt(state.slideArray[i].startX);
            buf.writeInt(state.slideArray[i].startY);
            buf.writeInt(state.slideArray[i].endX);
            buf.writeInt(state.slideArray[i].endY);
        }

        writeIntList(state.paraIndex, buf);
        copyStream(state.paraData, buf);

        buf.writeInt(state.flagsRecords.length);
        for(int i = 0; i < state.flagsRecords.length; i++)
        {
            buf.writeInt(state.flagsRecords[i].styleIndex);
            buf.writeInt(state.flagsRecords[i].flagBits);
            buf.writeInt(state.flagsRecords[i].leftIndent);
            buf.writeInt(state.flagsRecords[i].rightIndent);
            buf.writeInt(state.flagsRecords[i].firstLineIndent);
            buf.writeInt(state.flagsRecords[i].spaceBefore);
            buf.writeInt(state.flagsRecords[i].spaceAfter);
            buf.writeInt(state.flagsRecords[i].lineSpacing);
            buf.writeInt(state.flagsRecords[i].tabsIndex);
            buf.writeInt(state.flagsRecords[i].listIndex);
            buf.writeInt(state.flagsRecords[i].listLevel);
            buf.writeInt(state.flagsRecords[i].row);
            buf.writeInt(state.flagsRecords[i].column);
            buf.writeInt(state.flagsRecords[i].sheetIndex);
        }

        buf.writeInt(state.indexTables.length);
        for(int i = 0; i < state.indexTables.length; i++)
        {
            buf.writeInt(state.indexTables[i].header);
            buf.writeInt(state.indexTables[i].size);
            int bi;
            for(bi = 0; bi < state.indexTables[i].size; bi++)
            {
                buf.writeInt(state.indexTables[i].starts[bi]);
                buf.writeInt(state.indexTables[i].kinds[bi]);
                buf.writeInt(state.indexTables[i].values[bi]);
            }
            // bi ends at size, so this writes the trailing start that readState reads after its
            // loop; starts must hold size + 1 entries.
            buf.writeInt(state.indexTables[i].starts[bi]);
        }

        buf.writeInt(state.rangeTables.length);
        for(int i = 0; i < state.rangeTables.length; i++)
        {
            buf.writeInt(state.rangeTables[i].firstValues.size());
            for(int j = 0; j < state.rangeTables[i].firstValues.size(); j++)
            {
                buf.writeInt(state.rangeTables[i].firstValues.elementAt(j));
                buf.writeInt(state.rangeTables[i].secondValues.elementAt(j));
                buf.writeInt(state.rangeTables[i].thirdValues.elementAt(j));
                buf.writeInt(state.rangeTables[i].pendingState.elementAt(j));
            }
        }

        buf.writeInt(state.formatLists.length);
        for(int i = 0; i < state.formatLists.length; i++)
        {
            // Exactly nine slots per list are written with id and data, so each items array needs
            // nine non-null slots with non-null font names.
            for(int j = 0; j < 9; j++)
            {
                writeSlot(state.formatLists[i].items[j], buf, true, true);
            }
        }

        buf.writeInt(state.listStates.length);
        for(int i = 0; i < state.listStates.length; i++)
        {
            buf.writeInt(state.listStates[i].flag);
            // A null entries array is saved as a single false, and each null slot as false, which
            // readState turns back into nulls.
            buf.writeBoolean(state.listStates[i].entries != null);
            if(state.listStates[i].entries != null)
            {
                for(int j = 0; j < 9; j++)
                {
                    buf.writeBoolean(state.listStates[i].entries[j] != null);
                    if(state.listStates[i].entries[j] != null)
                    {
                        buf.writeBoolean(state.listStates[i].entries[j].enabled);
                        buf.writeBoolean(state.listStates[i].entries[j].selected);
                        writeSlot(state.listStates[i].entries[j], buf, state.listStates[i].entries[j].enabled, state.listStates[i].entries[j].selected);
                    }
                }
            }
        }

        writeIntList(state.charIndex, buf);
        copyStream(state.charData, buf);

        buf.writeInt(state.timedRecords.length);
        for(int i = 0; i < state.timedRecords.length; i++)
        {
            buf.writeInt(state.timedRecords[i].styleIndex);
            buf.writeLong(state.timedRecords[i].flags);
            buf.writeInt(state.timedRecords[i].color);
            buf.writeInt(state.timedRecords[i].shading);
            buf.writeInt(state.timedRecords[i].highlight);
            buf.writeInt(state.timedRecords[i].underline);
            buf.writeInt(state.timedRecords[i].fontSize);
            buf.writeInt(state.timedRecords[i].bidiFontSize);
            buf.writeInt(state.timedRecords[i].font);
            buf.writeInt(state.timedRecords[i].eastAsiaFont);
            buf.writeInt(state.timedRecords[i].bidiFont);
            buf.writeInt(state.timedRecords[i].otherFont);
            buf.writeInt(state.timedRecords[i].symbolFont);
            buf.writeInt(state.timedRecords[i].language);
            buf.writeInt(state.timedRecords[i].eastAsiaLanguage);
            buf.writeInt(state.timedRecords[i].bidiLanguage);
            buf.writeLong(state.timedRecords[i].timestamp);
            buf.writeInt(state.timedRecords[i].flags3);
        }

        writeIntList(state.formatterIndex, buf);
        copyStream(state.formatterData, buf);

        buf.writeInt(state.margins.length);
        for(int i = 0; i < state.margins.length; i++)
        {
            buf.writeInt(state.margins[i].flags);
            buf.writeInt(state.margins[i].leftMargin);
            buf.writeInt(state.margins[i].rightMargin);
            buf.writeInt(state.margins[i].topMargin);
            buf.writeInt(state.margins[i].bottomMargin);
        }

        buf.writeInt(state.labels.length);
        for(int i = 0; i < state.labels.length; i++)
        {
            buf.writeInt(state.labels[i].id);
            buf.writeInt(state.labels[i].version);
            buf.writeInt(state.labels[i].extra[0]);
            buf.writeInt(state.labels[i].extra[1]);
            buf.writeInt(state.labels[i].extra[2]);
            buf.writeInt(state.labels[i].extra[3]);
            buf.writeInt(state.labels[i].name.length());
            buf.writeChars(state.labels[i].name);
            buf.writeInt(state.labels[i].description.length());
            buf.writeChars(state.labels[i].description);
        }

        buf.writeInt(state.stringTable.length);
        for(int i = 0; i < state.stringTable.length; i++)
        {
            buf.writeInt(state.stringTable[i].length());
            buf.writeChars(state.stringTable[i]);
        }

        writeIntList(state.flagIndex, buf);
        copyStream(state.flagData, buf);
        writeIntList(state.typeIndex, buf);
        copyStream(state.typeData, buf);
        writeIntList(state.opcode2Positions, buf);
        writeIntList(state.opcode3Positions, buf);
        writeIntList(state.idIndex, buf);
        copyStream(state.idData, buf);
        writeIntList(state.styleIndex, buf);
        copyStream(state.styleData, buf);
        writeIntList(state.opcode4Positions, buf);
        writeIntList(state.opcode5Positions, buf);
        writeIntList(state.opcode6Positions, buf);
        writeIntList(state.formatIndex, buf);
        copyStream(state.formatData, buf);
        writeIntList(state.partIndex, buf);
        copyStream(state.partData, buf);
        writeIntList(state.blockIndex, buf);
        copyStream(state.blockData, buf);
        writeIntList(state.opcode46Positions, buf);
        writeIntList(state.rowIndex, buf);
        copyStream(state.rowData, buf);

        buf.writeInt(state.extraStrings.size());
        for(int i = 0; i < state.extraStrings.size(); i++)
        {
            buf.writeInt(((String)state.extraStrings.elementAt(i)).length());
            buf.writeChars((String)state.extraStrings.elementAt(i));
        }

        writeIntList(state.cellIndex, buf);
        copyStream(state.cellData, buf);
        writeIntList(state.bookmarkIndex, buf);
        copyStream(state.bookmarkData, buf);
        writeIntList(state.commentIndex, buf);
        copyStream(state.commentData, buf);
        writeIntList(state.listIndex, buf);
        copyStream(state.listData, buf);

        return buf;
    }



    /**
     * Fills dst with the effective timed record for a cell. It starts from the stored record at
     * cellIdx, or for -1 from the record whose index is the endY of the slideArray entry at
     * Bounds.instanceCount, then layers cellData over it. timestamp and flags3 are assigned from
     * cellData at the end, so dst ends with cellData's values for those two fields whatever the
     * merges did.
     */
    public static void applyCell(TimedRecord dst, int cellIdx, TimedRecord cellData, PresentationState state)
    {
        if(cellIdx != -1)
        {
            dst.copyFrom(state.timedRecords[cellIdx]);
        }
        else
        {
            dst.copyFrom(state.timedRecords[state.slideArray[Bounds.instanceCount].endY]);
        }

        // With bit 1 of flags3 set, cellData.styleIndex is read as a slideArray index. That
        // entry's timed record is merged before cellData, so cellData's own fields win.
        if((cellData.flags3 & 1) != 0)
        {
            // The referenced entry's record is found through endY, the same field used for the
            // default above.
            int idx = state.slideArray[cellData.styleIndex].endY;
            mergeCellFlags(dst, state.timedRecords[idx]);
        }

        // cellData is merged last, so the fields it selects override both the base record and the
        // referenced one.
        mergeCellFlags(dst, cellData);
        dst.timestamp = cellData.timestamp;
        dst.flags3 = cellData.flags3;
    }



    /**
     * mergeBits copies the fields and flag bits src selects. dst's flags3 and timestamp then take
     * on src's selections, so dst records what has been overridden. The two masks are disjoint and
     * together cover all 64 bits. COLOR_MASK >> 44 is 0x7B1FF, so each upper bit of timestamp
     * lines up with a low bit 44 places down; the steps below rely on that shift.
     */
    public static void mergeCellFlags(TimedRecord dst, TimedRecord src)
    {
        final long FLAG_MASK = 0x84E00FFFFFFFFFFFL;
        final long COLOR_MASK = 0x7B1FF00000000000L;

        long mergeFlags = src.timestamp & FLAG_MASK;
        long preserveFlags = src.timestamp & COLOR_MASK;

        mergeBits(dst, src);

        dst.flags3 |= src.flags3;
        // Bits that src sets explicitly are added to dst's low part. Their matching upper bits are
        // then cleared in dst, so an explicit value replaces an earlier toggle of the same bit.
        dst.timestamp |= mergeFlags;
        dst.timestamp = dst.timestamp & ~((mergeFlags << 44) & COLOR_MASK);
        // src's upper bits are XORed into dst, except where dst's low part already has the
        // matching bit. So toggles apply only to bits that no merged source has set explicitly.
        dst.timestamp = dst.timestamp ^ ((preserveFlags) & ~((dst.timestamp & 0x07B1FFL) << 44));
    }



    /**
     * Layers src over dst for a flags record, and applies src's range changes to dstRanges. Each
     * set bit of src.column copies one field, from 1 for leftIndent up to 256 for styleIndex;
     * fields with clear bits keep dst's values. tabsIndex and sheetIndex are not touched here.
     */
    public static void mergeEntry(FlagsRecord dst, FlagsRecord src, PackedIntTables dstRanges, PackedIntTables srcRanges)
    {
        // src.row is a mask, and only those bits of flagBits come from src. With dst 0b1100, row
        // 0b0110 and src 0b0010, the result is 0b1000 | 0b0010 = 0b1010.
        dst.flagBits &= ~src.row;
        dst.flagBits |= src.flagBits & src.row;

        // With src.column 0b101, leftIndent and firstLineIndent come from src and every other
        // field keeps dst's value.
        if((src.column & 1) != 0) dst.leftIndent = src.leftIndent;
        if((src.column & 2) != 0) dst.rightIndent = src.rightIndent;
        if((src.column & 4) != 0) dst.firstLineIndent = src.firstLineIndent;
        if((src.column & 8) != 0) dst.spaceBefore = src.spaceBefore;
        if((src.column & 16) != 0) dst.spaceAfter = src.spaceAfter;
        if((src.column & 32) != 0) dst.lineSpacing = src.lineSpacing;
        if((src.column & 64) != 0) dst.listIndex = src.listIndex;
        if((src.column & 128) != 0) dst.listLevel = src.listLevel;
        if((src.column & 256) != 0) dst.styleIndex = src.styleIndex;

        // srcRanges rows are replayed onto dstRanges in order. A nonzero pendingState removes that
        // key; zero puts the key with its two values, replacing an existing row. With no
        // srcRanges, dstRanges is left unchanged.
        if(srcRanges != null)
        {
            int count = srcRanges.firstValues.size();
            for(int i = 0; i < count; i++)
            {
                if(srcRanges.pendingState.elementAt(i) != 0)
                {
                    removeRange(srcRanges.firstValues.elementAt(i), dstRanges);
                }
                else
                {
                    putRange(srcRanges.firstValues.elementAt(i), srcRanges.secondValues.elementAt(i), srcRanges.thirdValues.elementAt(i), dstRanges);
                }
            }
        }

        // After the merge, dst.row and dst.column hold the union of the masks of every source
        // merged so far. applyEntryStyle replaces them with src's afterwards.
        dst.row |= src.row;
        dst.column |= src.column;
    }



    /**
     * Computes the full flags record for src into dst in three layers: a base entry, then the
     * entry of the list level it names, then src itself, so later layers win. The range table is
     * built in scratchRanges and stored through builder when one is given, otherwise in state. The
     * stored table's index becomes dst.tabsIndex.
     */
    public static void applyEntryStyle(FlagsRecord dst, FlagsRecord src, PresentationState state, ScriptEditor builder)
    {
        int currentEntry;

        scratchRanges.clearAll();

        int srcEntryIdx = -1;
        // Bit 256 of src.column makes src.styleIndex pick a slideArray entry whose endX is the
        // base flags record. Without that bit, or when that endX is negative, the entry at
        // Bounds.instanceCount supplies the default.
        if((src.column & 256) != 0)
        {
            srcEntryIdx = state.slideArray[src.styleIndex].endX;
        }
        if(srcEntryIdx < 0)
        {
            srcEntryIdx = state.slideArray[Bounds.instanceCount].endX;
        }

        FlagsRecord baseEntry = state.flagsRecords[srcEntryIdx];

        // The base entry's list index and level count only where its column bits 64 and 128 set
        // them, and src's own bits replace them below. A list index of 0 means no list-level entry
        // is merged.
        int overrideEntryId = 0;
        if((baseEntry.column & 64) != 0)
        {
            overrideEntryId = baseEntry.listIndex;
        }
        int overrideEntryField = 0;
        if((baseEntry.column & 128) != 0)
        {
            overrideEntryField = baseEntry.listLevel;
        }

        dst.copyFrom(baseEntry);
        // The range table starts as a copy of the base entry's table. A tabsIndex of -1 leaves
        // scratchRanges empty, as cleared above.
        if(baseEntry.tabsIndex != -1)
        {
            scratchRanges.copyFrom(state.rangeTables[baseEntry.tabsIndex]);
        }

        if((src.column & 64) != 0)
        {
            overrideEntryId = src.listIndex;
        }
        if((src.column & 128) != 0)
        {
            overrideEntryField = src.listLevel;
        }

        if(overrideEntryId != 0)
        {
            // A list index n selects listStates[n - 1] in getLayerSlotSize. The size of the chosen
            // level slot is then used as an index into flagsRecords.
            currentEntry = getLayerSlotSize(state, overrideEntryId, overrideEntryField);
            FlagsRecord overrideEntry = state.flagsRecords[currentEntry];
            PackedIntTables overrideRanges = null;
            // An entry's range changes come from the table at sheetIndex, while its starting
            // ranges come from tabsIndex.
            if(overrideEntry.sheetIndex != -1)
            {
                overrideRanges = state.rangeTables[overrideEntry.sheetIndex];
            }
            mergeEntry(dst, overrideEntry, scratchRanges, overrideRanges);
        }

        PackedIntTables srcRanges = null;
        if(src.sheetIndex != -1)
        {
            srcRanges = state.rangeTables[src.sheetIndex];
        }
        // src is merged last, with its own sheetIndex table, so its fields and range changes win
        // over both the base and the list-level entry.
        mergeEntry(dst, src, scratchRanges, srcRanges);

        // builder, when present, receives the ranges and its return value becomes tabsIndex.
        // Otherwise findOrAddRange deduplicates them into state, giving -1 for an empty table.
        if(builder != null)
        {
            dst.tabsIndex = builder.addRanges(scratchRanges);
        }
        else
        {
            dst.tabsIndex = findOrAddRange(state, scratchRanges);
        }

        // The union of masks built by mergeEntry is discarded: dst keeps exactly src's row, column
        // and sheetIndex.
        dst.row = src.row;
        dst.column = src.column;
        dst.sheetIndex = src.sheetIndex;
    }



    /**
     * Copies each of the four fields only when its bit in src.flags3 is set. The lower bits of
     * flags3 are not examined here.
     */
    public static void mergeTemplate(TextAttributes dst, TextAttributes src)
    {
        // The top four bits of flags3 select the four fields. 0x80000000 is the sign bit,
        // so the test must be != 0, not > 0.
        if((src.flags3 & 0x80000000) != 0) dst.special = src.special;
        if((src.flags3 & 0x40000000) != 0) dst.pictureOffset = src.pictureOffset;
        if((src.flags3 & 0x20000000) != 0) dst.objectOffset = src.objectOffset;
        if((src.flags3 & 0x10000000) != 0) dst.symbolChar = src.symbolChar;
    }



    /**
     * Applies src's selections to dst. The low part of src.timestamp marks which bits of dst.flags
     * take src.flags's value, and the upper part, shifted down 44 places, toggles bits afterwards.
     * With dst.flags 0b0110, src.flags 0b0001 and timestamp low bits 0b0011, dst.flags becomes
     * 0b0101. If timestamp bit 44 is also set, bit 0 then flips, giving 0b0100.
     */
    public static void mergeBits(BaseState dst, TimedRecord src)
    {
        final long FLAG_MASK = 0x84E00FFFFFFFFFFFL;
        final long COLOR_MASK = 0x7B1FF00000000000L;

        long setMask = src.timestamp & FLAG_MASK;
        long clearMask = (src.timestamp & COLOR_MASK) >> 44;

        dst.flags &= ~setMask;
        dst.flags |= setMask & src.flags;
        dst.flags = dst.flags ^ clearMask;

        // Each set bit of src.flags3 copies one field; fields with clear bits keep dst's values.
        // For example, flags3 0x22 copies color and fontSize.
        if((src.flags3 & 1) != 0) dst.styleIndex = src.styleIndex;
        if((src.flags3 & 2) != 0) dst.color = src.color;
        if((src.flags3 & 4) != 0) dst.shading = src.shading;
        if((src.flags3 & 8) != 0) dst.highlight = src.highlight;
        if((src.flags3 & 16) != 0) dst.underline = src.underline;
        if((src.flags3 & 32) != 0) dst.fontSize = src.fontSize;
        if((src.flags3 & 64) != 0) dst.font = src.font;
        if((src.flags3 & 0x800) != 0) dst.eastAsiaFont = src.eastAsiaFont;
        if((src.flags3 & 0x1000) != 0) dst.bidiFont = src.bidiFont;
        if((src.flags3 & 0x2000) != 0) dst.otherFont = src.otherFont;
        if((src.flags3 & 128) != 0) dst.symbolFont = src.symbolFont;
        if((src.flags3 & 256) != 0) dst.language = src.language;
        if((src.flags3 & 512) != 0) dst.eastAsiaLanguage = src.eastAsiaLanguage;
        if((src.flags3 & 1024) != 0) dst.bidiLanguage = src.bidiLanguage;
        if((src.flags3 & 0x4000) != 0) dst.bidiFontSize = src.bidiFontSize;
    }



    /**
     * Same lookup as getLayerSlotFlags, but returns the slot's size, which applyEntryStyle uses as
     * an index into flagsRecords.
     */
    private static int getLayerSlotSize(PresentationState state, int layer, int slot)
    {
        int result = 0;

        ListState ls = state.listStates[layer - 1];
        SubSlot[] entries = ls.entries;
        FormatState[] defaults = state.formatLists[ls.flag].items;
        if(entries != null && entries[slot] != null && entries[slot].selected)
        {
            result = entries[slot].size;
        }
        else
        {
            result = defaults[slot].size;
        }

        return result;
    }

}
