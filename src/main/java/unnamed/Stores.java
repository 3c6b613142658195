package unnamed;

public class Stores {
    public IntVector bufferA;
    public IntVector bufferB;
    public IntVector bufferC;
    public IntVector bufferD;
    public Rect2 scroller;

    public Stores() {
        bufferA = new IntVector();
        bufferB = new IntVector();
        bufferC = new IntVector();
        bufferD = new IntVector();
        scroller = new Rect2();
    }

    /**
     * Clears the vectors and zeroes the rectangle in place, so references handed out earlier stay
     * valid.
     */
    public void reset() {
        bufferA.clear();
        bufferB.clear();
        bufferC.clear();
        bufferD.clear();
        scroller.set(0, 0, 0, 0);
    }
}
