package unnamed;

/**
 * mutable parse state; arrays start empty rather than null, except ranges, which starts null
 */
class ParseState6
{

    boolean flagged;
    int count;
    IntVector buffer;
    int depth;
    int lastIndex;
    int offset;
    String names[];
    int width;
    String texts[];
    String keys[];
    int state;
    String tags[];
    int marker;
    int total;
    int sizes[];
    int pending;
    int flags;
    int mode;
    IntVector starts;
    IntVector ends;
    int ranges[];
    IntVector indices;
    IntPair2 pairs[];
    PendingRange pendingRanges[];
    IntVector values;
    Rect3 rects[];
    IntVector extras;

    /**
     * lastIndex starts at -1 and every other counter at zero; each vector is a new instance
     */
    ParseState6()
    {
        flagged = false;
        count = 0;
        buffer = new IntVector();
        depth = 0;
        lastIndex = -1;
        offset = 0;
        names = new String[0];
        width = 0;
        texts = new String[0];
        keys = new String[0];
        state = 0;
        tags = new String[0];
        marker = 0;
        total = 0;
        sizes = new int[0];
        pending = 0;
        flags = 0;
        mode = 0;
        starts = new IntVector();
        ends = new IntVector();
        ranges = null;
        indices = new IntVector();
        pairs = new IntPair2[0];
        pendingRanges = new PendingRange[0];
        values = new IntVector();
        rects = new Rect3[0];
        extras = new IntVector();
    }
}
