/*
 * Mutable holder of a start, end, kind, size and offset; reset zeroes all six fields so an
 * instance can be reused.
 */
package unnamed;

public final class TextRange {
    public int start;
    public int end;
    public short kind;
    public int width;
    public int height;
    public int offset;

    public void reset() {
        start = 0;
        end = 0;
        kind = 0;
        width = 0;
        height = 0;
        offset = 0;
    }
}
