package unnamed;

/**
 * A stretch of text given by its first character and its length.
 */
public class StoryRange {
    private int start;
    private int count;

    public void set(int start, int count) {
        this.start = start;
        this.count = count;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return count <= 0;
    }
}
