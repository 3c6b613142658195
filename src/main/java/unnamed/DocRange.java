package unnamed;

/**
 * Wrapper class for two ints.
 *
 */
public class DocRange {

    /**
     * Plain holder with public fields and no checks. Both fields start at 0.
     */
    public int first;
    public int second;
    
}
