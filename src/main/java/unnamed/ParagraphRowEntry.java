/*
 * Four int fields that reset sets back to zero.
 */
package unnamed;

final class ParagraphRowEntry {
    int first;
    int second;
    int third;
    int fourth;
    void reset () {
        first = 0;
        second = 0;
        third = 0;
        fourth = 0;
    }
}
