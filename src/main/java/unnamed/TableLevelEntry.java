package unnamed;

/**
 * Plain record; values stored in short or byte fields must fit those types.
 */
public final class TableLevelEntry {

    public short width;
    public byte fontSize;
    public short height;
    public byte borderCode;
    public short styleIndex;
    public int colorValue;
    
}
