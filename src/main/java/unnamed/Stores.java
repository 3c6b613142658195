package unnamed;

/**
 * A path: x (bufferA) and y (bufferB) coordinates, one command per segment (pathOps) with the
 * number of points it takes (scroller), and the bounds the path was built for.
 */
public class Stores {
    public IntVector bufferA;
    public IntVector bufferB;
    public IntVector pathOps;
    public IntVector scroller;
    public InclusiveRect bounds;

    public Stores() {
        bufferA = new IntVector();
        bufferB = new IntVector();
        pathOps = new IntVector();
        scroller = new IntVector();
        bounds = new InclusiveRect();
    }

    /**
     * Clears the vectors and zeroes the rectangle in place, so references handed out earlier stay
     * valid.
     */
    public void reset() {
        bufferA.clear();
        bufferB.clear();
        pathOps.clear();
        scroller.clear();
        bounds.set(0, 0, 0, 0);
    }
}
