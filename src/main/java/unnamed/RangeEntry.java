package unnamed;

/**
 * One entry of an ElementTable: an edited range of a kind of content (kind 4 entries are rows,
 * keyed by rowKey; kind -2 marks a deleted one). start and end are where it began, minKey and
 * maxKey where it lies after later edits moved it, index and level the first and last line it
 * touched, heightAdjust the height it gained and flagBits what must be redone (8: the blocks in
 * items and extraItems). The six positions start at -1, unset; pendingCount is the text a run of
 * undo steps still holds back.
 */
public class RangeEntry {
    public int kind;
    public int rowKey;
    public int start = -1;
    public int end = -1;
    public int minKey = -1;
    public int maxKey = -1;
    public int index = -1;
    public int level = -1;
    public int heightAdjust;
    public int flagBits;
    public int pendingCount;
    public IntVector items = new IntVector();
    public IntVector extraItems;
}
