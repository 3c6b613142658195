package unnamed;

/**
 * A paragraph's range (start to end) with the height the layout stored for it (-1 while it has
 * to be laid out again). Pooled by TypedObjectFactory (slot 3).
 */
public final class RowHeightRange extends CharRange {

    public int height;

    @Override
    public void reset() {
        super.reset();
        this.height = 0;
    }
}
