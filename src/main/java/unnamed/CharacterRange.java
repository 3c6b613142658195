/*
 * Mutable holder for one character span: start, end, offset, flags, style id, value.
 */
package unnamed;

public class CharacterRange {
    public int startPos;
    public int endPos;
    public int offset;
    public int flags;
    public short styleId;
    public int value = 0;

    protected CharacterRange() {
    }
}
