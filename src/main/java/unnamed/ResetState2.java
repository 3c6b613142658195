/*
 * Holds cursor, scan-buffer and stroke-history state that three separate resets clear, so each
 * group can be cleared without touching the others.
 */
package unnamed;

final class ResetState2 {
    boolean dirty = false;

    int position;

    IntVector cache = new IntVector();

    ScanState tokens = new ScanState();

    IntVector tempA = new IntVector();

    IntVector tempB = new IntVector();

    IntVector tempC = new IntVector();

    StrokeState history = new StrokeState();

    
    void resetCursor() {
        position = 0;
        cache.setSize(0);
        dirty = false;
    }

    /**
     * count and marker are cleared here, not in resetCursor.
     */
    void resetBuffers() {
        count = 0;
        tokens.reset();
        tempA.setSize(0);
        tempB.setSize(0);
        tempC.setSize(0);
        marker = 0;
    }

    void resetHistory() {
        this.history.reset();
    }

    int count;

    int marker;
}
