package unnamed;

final class Anchor
{
    int startOffset;
    int endOffset;
    CellRange props;
    
    /**
     * Both offsets start at -1 until they are assigned. props starts non-null.
     */
    Anchor()
    {
        startOffset = -1;
        endOffset = -1;
        props = new CellRange();
    }

    /**
     * Back to the state a new anchor has: no offsets and an empty range.
     */
    void reset()
    {
        startOffset = -1;
        endOffset = -1;
        props.x = 0;
        props.y = 0;
        props.width = 0;
        props.height = 0;
    }
}
