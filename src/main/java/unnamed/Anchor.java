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
}
