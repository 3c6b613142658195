package unnamed;

/**
 * A text value paired with a code.
 */
class TextChunkCursor {
    
    /**
     * Constructor.
     */
    TextChunkCursor() {}
    
    /**
     * Defaults to null text and code 0 until assigned.
     */
    String text;
    
    int code;
    
}
