package unnamed;

/**
 * Two public int fields, low then high.
 */

public class WordSpan {
    /**
     * Nothing here keeps low at or below high.
     */
    public int low;
    public int high;
}
