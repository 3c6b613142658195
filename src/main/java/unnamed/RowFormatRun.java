/*
 * Four int counters; construction and reset set both indices to -1, count to 0, limit to 15.
 */
package unnamed;

class RowFormatRun {
    int limit;
    int count;
    int lastIndex;
    int previousIndex;

    RowFormatRun() {
        this.reset();
    }

    void reset() {
        this.previousIndex = -1;
        this.limit = 15;
        this.count = 0;
        this.lastIndex = -1;
    }
}
