/*
 * A 256-slot short lookup array with low and high short fields.
 */
package unnamed;

public class GlyphTable {
    short low;
    short high;
    public short[] lookup;

    public GlyphTable() {
        lookup = new short[256];
    }
}
