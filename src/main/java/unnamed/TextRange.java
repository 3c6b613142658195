package unnamed;

/**
 * A plain holder with no checks, so nothing keeps start at or before end.
 */
public final class TextRange {
    public int start;
    public int end;
    public short kind;
    public int width;
    public int height;
    public int offset;
}
