/*
 * Gives half of size as a start amount and an end amount when fontSize has bit 0x400 or bit 0x800
 * set.
 */
package unnamed;

public class HalfSizeMetrics extends TextStyleState {
    public int size;
    public int offset;
    public float scale;

    protected HalfSizeMetrics() {
        super();
        scale = 1.0f;
    }

    public int getHalfStart() {
        // A size of 9 gives 4, because the shift rounds down.
        return (fontSize & 0x400) != 0 ? size >> 1 : 0;
    }

    public int getHalfEnd() {
        return (fontSize & 0x800) != 0 ? size >> 1 : 0;
    }
}
