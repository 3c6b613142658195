/*
 * Holds one fixed-size directory record: a name of up to 32 UTF-16 characters with its byte
 * length, a type, a node color, left, right and child links, a 16-byte class id, two time stamps,
 * a start sector, a size split into low and high words, and 4 state bytes. initRootEntry and
 * initNamed both call setName, which resets every field except type, and then each sets its own
 * type. compareNames orders records by name length first and by characters only when lengths are
 * equal.
 */
package unnamed;

public final class DirectoryEntry
{
    public char[] name = new char[32];
    /**
     * Byte length of the name including its terminator, (characters + 1) * 2, so "Root Entry"
     * gives 22.
     */
    public short nameLength;
    public byte type;
    public byte nodeColor;
    public int leftSiblingId;
    public int rightSiblingId;
    public int childId;
    public byte[] classId = new byte[16];
    public OleFileTime createTime = new OleFileTime();
    public OleFileTime modifyTime = new OleFileTime();
    public int startSector;
    public int sizeLow;
    public int sizeHigh;
    public byte[] stateBits = new byte[4];

    /**
     * Returns -1 when first has the smaller nameLength and 1 when it has the larger; only equal
     * lengths reach the character loop.
     */
    public static int compareNames( DirectoryEntry first, DirectoryEntry second )
    {
        int result = -1;

        if ( first.nameLength >= second.nameLength )
        {
            if ( first.nameLength <= second.nameLength )
            {
                // Character count without the terminator: a nameLength of 22 gives (22 - 2) >> 1 =
                // 10 characters compared, and 0 results when all of them match.
                result = first.nameLength - 2 >> 1;

                for ( int i = 0; i < result; ++i )
                {
                    if ( first.name[i] < second.name[i] )
                    {
                        return -1;
                    }

                    if ( first.name[i] > second.name[i] )
                    {
                        return 1;
                    }
                }

                result = 0;
            }
            else
            {
                result = 1;
            }
        }

        return result;
    }

    /**
     * value must have at most 32 characters, and a 32-character name fills the array with no zero
     * after it. Links become -1 for none, while type is left for the caller to set.
     */
    private void setName( String value )
    {
        for ( int i = 0; i < value.length(); ++i )
        {
            this.name[i] = value.charAt( i );
        }

        if ( value.length() < this.name.length )
        {
            this.name[value.length()] = 0;
        }

        this.nameLength = ( short ) ( value.length() + 1 << 1 );
        this.nodeColor = 0;
        this.leftSiblingId = -1;
        this.rightSiblingId = -1;
        this.childId = -1;
        ArrayUtils.zeroBytes( this.classId );
        this.startSector = 0;
        this.createTime.end = 0;
        this.createTime.start = 0;
        this.modifyTime.end = 0;
        this.modifyTime.start = 0;
        this.sizeLow = 0;
        this.sizeHigh = 0;
        ArrayUtils.zeroBytes( this.stateBits );
    }

    public void initRootEntry()
    {
        this.setName( "Root Entry" );
        this.type = 5;
        ArrayUtils.zeroBytes( this.classId );
        this.classId[0] = 6;
        this.classId[1] = 9;
        this.classId[2] = 2;
        this.classId[8] = ( byte ) 192;
        this.classId[15] = 70;
    }

    /**
     * Copies element by element into this entry's own arrays and time objects, so the two entries
     * share none of them; other's arrays must hold at least 32, 16 and 4 elements.
     */
    public void copyFrom( DirectoryEntry other )
    {
        int i;

        for ( i = 0; i < 32; ++i )
        {
            this.name[i] = other.name[i];
        }

        this.nameLength = other.nameLength;
        this.type = other.type;
        this.nodeColor = other.nodeColor;
        this.leftSiblingId = other.leftSiblingId;
        this.rightSiblingId = other.rightSiblingId;
        this.childId = other.childId;

        for ( i = 0; i < 16; ++i )
        {
            this.classId[i] = other.classId[i];
        }

        this.startSector = other.startSector;
        this.createTime.start = other.createTime.start;
        this.createTime.end = other.createTime.end;
        this.modifyTime.start = other.modifyTime.start;
        this.modifyTime.end = other.modifyTime.end;
        this.sizeLow = other.sizeLow;
        this.sizeHigh = other.sizeHigh;

        for ( i = 0; i < 4; ++i )
        {
            this.stateBits[i] = other.stateBits[i];
        }
    }

    public void initNamed( String value )
    {
        this.setName( value );
        this.type = 2;
    }
}
