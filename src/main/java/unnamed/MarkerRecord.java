/*
 * A Sized record with a fixed size of 13, independent of any content.
 */
package unnamed;

public final class MarkerRecord implements Sized {
    @Override // unnamed.Sized
    public int size() {
        return 13;
    }
}
