/*
 * Grows arrays of several element types by allocating a larger array and copying the old contents
 * to its start. One static mode picks the growth rule for every grow method: mode 1, the only
 * value growthMode is given here, doubles a non-empty array and turns an empty one into length 2,
 * while any other mode adds 5 slots. Added slots hold the type's default (0, 0.0 or null), and
 * object and row arrays copy only references, so the old and new arrays share elements. Two prefix
 * methods instead cut an array to a given length.
 */
package unnamed;

public class ArrayResizer
{
    /**
     * Read by every grow method: 1 selects doubling and any other value selects adding 5. It is
     * private and set only here.
     */
    private static int growthMode = 1;

    /**
     * The argument must be non-null. A length above 1073741823 doubles past int range to a
     * negative size, so array creation throws NegativeArraySizeException.
     */
    public static byte[] growBytes(byte[] bytes)
    {
        byte[] newBytes;
        if(growthMode == 1)
        {
            // Empty input is special-cased because 0 * 2 is still 0 and would leave no room:
            // length 4 becomes 8, length 0 becomes 2.
            if(bytes.length != 0)
                newBytes = new byte[bytes.length * 2];
            else
                newBytes = new byte[2];
        } else
        {
            // Linear growth: length 3 becomes 8.
            newBytes = new byte[bytes.length + 5];
        }
        // Old elements land at indices 0 to length-1, and the added tail stays 0.
        System.arraycopy(bytes, 0, newBytes, 0, bytes.length);

        return newBytes;
    }

    /**
     * Same rule as growBytes, with the added slots set to 0.0.
     */
    public static double[] growDoubles(double[] oldDoubles)
    {
        double[] newDoubles;
        if(growthMode == 1)
        {
            if(oldDoubles.length != 0)
                newDoubles = new double[oldDoubles.length * 2];
            else
                newDoubles = new double[2];
        } else
        {
            newDoubles = new double[oldDoubles.length + 5];
        }
        System.arraycopy(oldDoubles, 0, newDoubles, 0, oldDoubles.length);

        return newDoubles;
    }

    /**
     * Same rule: a 16-element array comes back with 32 slots, the last 16 zero.
     */
    public static int[] growInts(int[] oldInts)
    {
        int[] newInts;
        if(growthMode == 1)
        {
            if(oldInts.length != 0)
                newInts = new int[oldInts.length * 2];
            else
                newInts = new int[2];
        } else
        {
            newInts = new int[oldInts.length + 5];
        }
        System.arraycopy(oldInts, 0, newInts, 0, oldInts.length);

        return newInts;
    }

    /**
     * Only references are copied, so the result points at the same CellFormatState objects, and
     * the added slots are null.
     */
    public static CellFormatState[] growStyles(CellFormatState[] oldElements)
    {
        CellFormatState[] newElements;
        if(growthMode == 1)
        {
            if(oldElements.length != 0)
                newElements = new CellFormatState[oldElements.length * 2];
            else
                newElements = new CellFormatState[2];
        } else
        {
            newElements = new CellFormatState[oldElements.length + 5];
        }
        System.arraycopy(oldElements, 0, newElements, 0, oldElements.length);

        return newElements;
    }

    /**
     * Same rule and sharing as growStyles; the added slots are null.
     */
    public static FormatFlags[] growKeys(FormatFlags[] entries)
    {
        FormatFlags[] newEntries;
        if(growthMode == 1)
        {
            if(entries.length != 0)
                newEntries = new FormatFlags[entries.length * 2];
            else
                newEntries = new FormatFlags[2];
        } else
        {
            newEntries = new FormatFlags[entries.length + 5];
        }
        System.arraycopy(entries, 0, newEntries, 0, entries.length);

        return newEntries;
    }

    /**
     * Returns an array of exactly length holding the first length entries, so an 8-slot array with
     * length 5 gives its first 5. A length above oldEntries.length makes arraycopy throw
     * IndexOutOfBoundsException, and a negative one fails at array creation.
     */
    public static FormatFlags[] copyEntryPrefix(FormatFlags[] oldEntries, int length)
    {
        FormatFlags[] newEntries = new FormatFlags[length];
        System.arraycopy(oldEntries, 0, newEntries, 0, length);

        return newEntries;
    }

    public static CellBounds[] growBorders(CellBounds[] oldRecords)
    {
        CellBounds[] newRecords;
        if(growthMode == 1)
        {
            if(oldRecords.length != 0)
                newRecords = new CellBounds[oldRecords.length * 2];
            else
                newRecords = new CellBounds[2];
        } else
        {
            newRecords = new CellBounds[oldRecords.length + 5];
        }
        System.arraycopy(oldRecords, 0, newRecords, 0, oldRecords.length);

        return newRecords;
    }

    /**
     * Overload of grow; the compiler picks it from the argument's declared type.
     */
    public static CellRange[] grow(CellRange[] nodes)
    {
        CellRange[] newNodes;
        if(growthMode == 1)
        {
            if(nodes.length != 0)
                newNodes = new CellRange[nodes.length * 2];
            else
                newNodes = new CellRange[2];
        } else
        {
            newNodes = new CellRange[nodes.length + 5];
        }
        System.arraycopy(nodes, 0, newNodes, 0, nodes.length);

        return newNodes;
    }

    public static CellAddress[] grow(CellAddress[] cells)
    {
        CellAddress[] newCells;
        if(growthMode == 1)
        {
            if(cells.length != 0)
                newCells = new CellAddress[cells.length * 2];
            else
                newCells = new CellAddress[2];
        } else
        {
            newCells = new CellAddress[cells.length + 5];
        }
        System.arraycopy(cells, 0, newCells, 0, cells.length);

        return newCells;
    }

    public static CellColumn[] growArray(CellColumn[] oldItems)
    {
        CellColumn[] newItems;
        if(growthMode == 1)
        {
            if(oldItems.length != 0)
                newItems = new CellColumn[oldItems.length * 2];
            else
                newItems = new CellColumn[2];
        } else
        {
            newItems = new CellColumn[oldItems.length + 5];
        }
        System.arraycopy(oldItems, 0, newItems, 0, oldItems.length);

        return newItems;
    }

    /**
     * Prefix copy with the same bounds on length as copyEntryPrefix.
     */
    public static CellColumn[] copyItemPrefix(CellColumn[] oldItems, int length)
    {
        CellColumn[] newItems = new CellColumn[length];
        System.arraycopy(oldItems, 0, newItems, 0, length);

        return newItems;
    }

    public static String[] growStrings(String[] oldStrings)
    {
        String[] newStrings;
        if(growthMode == 1)
        {
            if(oldStrings.length != 0)
                newStrings = new String[oldStrings.length * 2];
            else
                newStrings = new String[2];
        } else
        {
            newStrings = new String[oldStrings.length + 5];
        }
        System.arraycopy(oldStrings, 0, newStrings, 0, oldStrings.length);

        return newStrings;
    }

    public static Slot[] growSlots(Slot[] oldSlots)
    {
        Slot[] newSlots;
        if(growthMode == 1)
        {
            if(oldSlots.length != 0)
                newSlots = new Slot[oldSlots.length * 2];
            else
                newSlots = new Slot[2];
        } else
        {
            newSlots = new Slot[oldSlots.length + 5];
        }
        System.arraycopy(oldSlots, 0, newSlots, 0, oldSlots.length);

        return newSlots;
    }

    public static short[] growShorts(short[] shorts)
    {
        short[] newShorts;
        if(growthMode == 1)
        {
            if(shorts.length != 0)
                newShorts = new short[shorts.length * 2];
            else
                newShorts = new short[2];
        } else
        {
            newShorts = new short[shorts.length + 5];
        }
        System.arraycopy(shorts, 0, newShorts, 0, shorts.length);

        return newShorts;
    }

    /**
     * Grows only the outer array. Rows are not copied, so each old row is the same object in both
     * arrays, and the added rows are null rather than empty arrays.
     */
    public static byte[][] growByteRows(byte[][] bytes)
    {
        byte[][] newBytes;
        if(growthMode == 1)
        {
            if(bytes.length != 0)
                newBytes = new byte[bytes.length * 2][];
            else
                newBytes = new byte[2][];
        } else
        {
            newBytes = new byte[bytes.length + 5][];
        }
        System.arraycopy(bytes, 0, newBytes, 0, bytes.length);

        return newBytes;
    }

    /**
     * Same as growByteRows: rows are shared and the added rows are null.
     */
    public static char[][] growCharRows(char[][] chars)
    {
        char[][] newChars;
        if(growthMode == 1)
        {
            if(chars.length != 0)
                newChars = new char[chars.length * 2][];
            else
                newChars = new char[2][];
        } else
        {
            newChars = new char[chars.length + 5][];
        }
        System.arraycopy(chars, 0, newChars, 0, chars.length);

        return newChars;
    }
}
