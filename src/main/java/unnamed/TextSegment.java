/*
 * A text range record; reset clears the indices, text and flags but leaves kind and count as they
 * are.
 */
package unnamed;

final class TextSegment {
    int startIndex;
    int endIndex;
    String text;
    int kind;
    int count;
    int flags;

    void reset() {
        this.startIndex = this.endIndex = 0;
        this.text = null;
        this.flags = 0;
    }
}
