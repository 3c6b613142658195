/*
 * Keeps four ints and two flags. copyFrom fills all but italic from a FormatState's fields.
 */
package unnamed;

final class ViewStateSnapshot {
    int left;
    int top;
    int right;
    int bottom;
    boolean bold;
    boolean italic;

    void copyFrom(FormatState from) {
        this.left = from.startRow;
        this.top = from.startCol;
        this.right = from.endRow;
        this.bottom = from.color;
        this.bold = from.merged;
    }
}
