/*
 * A Sized message holding one int, whose size is always 16.
 */
package unnamed;

public final class ValueMessage implements Sized {

    // Properties
    public int value = 0;

    @Override
    public int size() {
        return 16;
    }
}
