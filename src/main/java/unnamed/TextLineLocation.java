/*
 * Three public int fields that reset sets back to zero.
 */
package unnamed;

public final class TextLineLocation {
    public int first;
    public int second;
    public int third;
    public void reset () {
        first = 0;
        second = 0;
        third = 0;
    }
}
