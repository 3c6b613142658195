package unnamed;

/**
 * One entry of an ElementTable: an edited range of a kind of content (kind 4 entries are rows,
 * keyed by rowKey; kind -2 marks a deleted one). start and end are where it began, minKey and
 * maxKey where it lies after later edits moved it, index and level the first and last line it
 * touched, heightAdjust the height it gained and flagBits what must be redone (8: the blocks in
 * items and extraItems).
 */
public class RangeEntry {
    public int kind;
    public int rowKey;
    public int start;
    public int end;
    public int minKey;
    public int maxKey;
    public int index;
    public int level;
    public int heightAdjust;
    public int flagBits;
    public IntVector items = new IntVector();
    public IntVector extraItems;
}
