/*
 * Holds four bounds and a scale, and starts with valid set to false.
 */
package unnamed;

class LinkRangeRecord {
    int left;
    int top;
    int right;
    int bottom;
    int scale;
    boolean valid;

    LinkRangeRecord() {
        this.valid =
                false;
    }
}
