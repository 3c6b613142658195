package unnamed;

public class HashSearch {

    /**
     * hashCodes lists indices into box.values ordered by each value's hash code, and must hold one
     * entry per value. value must be a MarkedParagraphProps or RunStyle, because a miss clones it as one
     * of those.
     */
    private static int findIndex(ObjectArrayBox box,
                                IntVector hashCodes, Object value)
    {
        int index = -1;
        int result = 0;
        int minIndex = 0;
        int fieldCode = 0;
        final int length = box.values.length;
        final int wantedCode = value.hashCode();

        // binary search over the indices ordered by hash code

        int pivot = length - 1;
        int keyIndex = 0;

        // With an empty array the loop never runs and minIndex stays 0.
        while (minIndex <= pivot)
        {
            keyIndex = (minIndex + pivot) >> 1;
            result = hashCodes.elementAt(keyIndex);

            fieldCode = box.values[result].hashCode();
            if (wantedCode < fieldCode)
                pivot = keyIndex - 1;
            else if (wantedCode > fieldCode)
                minIndex = keyIndex + 1;
            else
                break;
        }

        // find the closest hit or return -1

        int hitIndex;
        // Equal hashes sit next to each other in the order, so the scans below stop at the first
        // different hash.
        if (fieldCode == wantedCode)
        {
            if (box.values[result].equals(value))
                index = result;

            // if the closest hit is not a valid index,
            // walk down the index range a single index at a time
            // to find the exact match

            if (index == -1)
            {
                hitIndex = keyIndex - 1;
                while (hitIndex >= 0)
                {
                    result = hashCodes.elementAt(hitIndex);
                    fieldCode = box.values[result].hashCode();
                    if (fieldCode == wantedCode)
                    {
                        if (box.values[result].equals(value))
                        {
                            index = result;
                            break; // match found
                        }
                    }
                    else break;
                    hitIndex--;
                }

                if (index == -1)
                {
                    hitIndex = keyIndex + 1;
                    while (hitIndex < length)
                    {
                        result = hashCodes.elementAt(hitIndex);
                        fieldCode = box.values[result].hashCode();
                        if (fieldCode == wantedCode)
                        {
                            if (box.values[result].equals(value))
                            {
                                index = result;
                                break; // match found
                            }
                        }
                        else break;
                        hitIndex++;
                    }
                }
            }

            // no equal element: insert at the probed position
            if (index == -1)
                minIndex = keyIndex;
        }

        // index will be -1 or valid at this point

        if (index == -1)
        {
            // A clone is appended, not the caller's object, so later changes to the argument do
            // not reach the table.
            box.values = (Object[])ArrayUtils.append(box.values,
                (value instanceof MarkedParagraphProps ? 
                	((MarkedParagraphProps)value).clone() : ((RunStyle)value).clone()), true);
            hashCodes.insertAt(length, minIndex); // keep the hash order
            // The new value's index is the old length, e.g. 5 when 5 values were present.
            index = length;
        }

        return index; // the return code can now be 'length'
    }
    
    // find or add a cell range

    public static int findOrAddCellRange(DocumentSettings settings, MarkedParagraphProps hCell) {
    	ObjectArrayBox values = new ObjectArrayBox();
    	values.values = settings.columnLayouts;
        // columnLayouts is searched through columnWidthAttr. The array may be replaced, so it is
        // written back.
        int index = findIndex(values, settings.columnWidthAttr, hCell);
        settings.columnLayouts = 
        	(MarkedParagraphProps[])values.values;
        return index;
    }
    
    // find or add a record

    public static int findOrAddRecord(DocumentSettings settings, DataRecord record) {
        // A linear scan with isSameAs, with no hash index. A miss appends a clone and returns the
        // last index.
        int index = 0;
        for (; index < settings.styleRuns.length; index++)
            if (settings.styleRuns[index].isSameAs(record))
                return index;
        
        settings.styleRuns = (DataRecord[])
            ArrayUtils.append(settings.styleRuns, record.clone(), true);
        return settings.styleRuns.length - 1;
    }

    // find or add a style record

    public static int findOrAddStyle(DocumentSettings settings, RunStyle style) {
    	ObjectArrayBox values = new ObjectArrayBox();
    	values.values = settings.rowLayouts;
        // rowLayouts is searched through rowStyleAttr, and the possibly replaced array is written
        // back.
        int index = findIndex(values, settings.rowStyleAttr, style);
        settings.rowLayouts = 
        	(RunStyle[])values.values;
        return index;
    }

    /**
     * Does nothing.
     */
    public static void clearCache(DocumentSettings metadata)
    {
    }
}
