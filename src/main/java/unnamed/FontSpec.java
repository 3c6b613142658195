/*
 * Bundles a typeface with a size and a weight, both left at -1 when built from a typeface alone;
 * the copying constructor takes only the typeface from spec.
 */
package unnamed;

import android.graphics.Typeface;

public class FontSpec {
    protected Typeface typeface = null;
    protected int size = -1;
    protected int weight = -1;

    public FontSpec(FontSpec spec, int size, int flags) {
        this.typeface = spec.typeface;
        this.size = size;
        this.weight = flags;
    }

    public FontSpec(Typeface typeface) {
        this.typeface = typeface;
    }
}
