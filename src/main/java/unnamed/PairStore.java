package unnamed;

/**
 * Holds two (from, to) pairs in fixed fields, along with count, kind and mode. size always reports
 * 2, and getPair copies a pair into an Interval the caller passes in.
 */
public final class PairStore implements Sized {
    public int count;
    public int kind;
    public int mode;
    private int firstX;
    private int firstY;
    private int secondX;
    private int secondY;

    @Override
    public int size() {
        return 2;
    }

    void setMode(int value) {
        mode = value;
    }

    public void setPair(int index, int from, int to) {
        // Index 0 selects the first pair; any other index, including a negative one, uses the
        // second.
        if (index == 0) {
            firstX = from;
            firstY = to;
        } else {
            secondX = from;
            secondY = to;
        }
    }

    public void getPair(int index, Interval output) {
        if (index == 0) {
            output.from = firstX;
            output.to = firstY;
        } else {
            output.from = secondX;
            output.to = secondY;
        }
    }

    public void reset() {
        // Clears both pairs, the count and the kind; mode keeps its value.
        firstX = firstY = secondX = secondY = count = kind = 0;
    }

    public int getMode() {
        return mode;
    }
}
