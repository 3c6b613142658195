package unnamed;

/**
 * Holds a counter and a flag that can be reset together.
 *
 */
class ScanState2 {
    /**
     * Both start at 0 and false, the same values reset() restores.
     */
    int count;
    boolean flag;

    /** Resets this state to the initial variable values. */
    public void reset() {
        count = 0;
        flag = false;
    }
}
