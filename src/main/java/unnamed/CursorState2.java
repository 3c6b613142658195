package unnamed;

class CursorState2 {
    int limit;
    int count;
    int lastIndex;
    int previousIndex;

    CursorState2() {
        // Delegating to reset makes construction and reuse start from the same values.
        this.reset();
    }

    void reset() {
        this.previousIndex = -1;
        this.limit = 15;
        this.count = 0;
        this.lastIndex = -1;
    }
}
