package unnamed;

/**
 * A text value paired with a code.
 */
class TaggedValue2 {
    
    /**
     * Constructor.
     */
    TaggedValue2() {}
    
    /**
     * Defaults to null text and code 0 until assigned.
     */
    String text;
    
    int code;
    
}
