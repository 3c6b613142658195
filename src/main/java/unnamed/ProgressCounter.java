package unnamed;

/**
 * Holds a count and an index that start at zero, and a limit.
 */
public class ProgressCounter {
    public int count;
    public int index;
    public int limit;

    public ProgressCounter() {
        count = 0;
        index = 0;
        limit = 2147450879;
    }
}
