/*
 * Records a list of color operations as parallel arrays of op codes and integer values, then
 * applies them in order to an ARGB color. apply converts the color to HSL once and edits hue,
 * saturation and lightness in place. It switches to RGB only for the gamma and brightness steps,
 * and converts back lazily when a later HSL step needs the value. The result's alpha comes only
 * from the alpha operations, starting at full opacity, while add, clear and copyFrom build, reset
 * or replace the recorded list.
 */
package unnamed;

public class ColorOperations {
    /**
     * Number of recorded operations; array slots at or past it are stale and ignored by apply.
     */
    private int count = 0;
    /**
     * Parallel to ops: alpha ops use 100000 for 1.0, saturation and lightness ops use 100 for 1.0,
     * and hue ops are in degrees.
     */
    private int[] values = new int[1];
    private int[] ops = new int[1];

    /** Tints a color toward white; 100 keeps it unchanged and 0 gives white. */
    private int adjustBrightness(int color, int percent) {
        int r;
        if (percent == 100) {
            r = color;
        } else {
            if (percent == 0) {
                // -1 has every bit set, which is white in the low 24 bits that apply keeps.
                r = -1;
            } else {
                int r1 = color >> 16 & 0xff;
                int g1 = color >> 8 & 0xff;
                int b1 = color & 0xff;

                // Each channel c becomes 255 * log10(p + (10 - p) * (100 - percent) / 100) with p
                // = 10^(c/255), which gives c back at 100 and 255 at 0; for example c = 0 at 50
                // percent gives 255 * log10(5.5) = 188, while c = 255 stays 255.
                for (int i = 0; i < 3; i++) {
                    int c = i == 0 ? r1 : (i == 1 ? g1 : b1);
                    double p = MathFunctions.pow(10.0, c / 255.0);
                    double newC = 255.0 * MathUtils.log(p + (10.0 - p) * ((100 - percent) / 100.0))
                            / MathUtils.log(10.0);

                    if (i == 0) {
                        r1 = (int) newC;
                    } else if (i == 1) {
                        g1 = (int) newC;
                    } else {
                        b1 = (int) newC;
                    }
                }

                // Repacked with no alpha byte; apply supplies alpha afterward.
                r = (r1 << 16 & 0xff0000) | (g1 << 8 & 0xff00) | (b1 & 0xff);
            }
        }

        return r;
    }

    /** Shades a color by scaling each of its RGB channels with a gamma-corrected factor. */
    private int adjustGamma(int color, int percent) {
        if (percent != 100) {
            if (percent == 0) {
                color = 0;
            } else {
                // At 50 percent the factor is 0.5^0.4545, about 0.73, so a channel of 200 becomes
                // 146; 100 and 0 are handled above without calling pow.
                double gamma = MathFunctions.pow(percent / 100.0, 0.454545);
                int r = (int) (255.0 * gamma * ((color >> 16 & 0xff) / 255.0));
                int g = (int) (255.0 * gamma * ((color >> 8 & 0xff) / 255.0));
                int b = (int) (255.0 * gamma * ((color & 0xff) / 255.0));
                r = r << 16 & 0xff0000;
                g = g << 8 & 0xff00;
                b &= 0xff;
                color = r | g | b;
            }
        }

        return color;
    }

    public int apply(int color) {
        HslColor hsl = new HslColor();
        HslColor.fromRgb(color, hsl);
        // Tells which representation is current: false means hsl holds the latest value, true
        // means color does.
        boolean rgbChanged = false;
        float alpha = 1.0F;

        for (int i = 0; i < count; i++) {
            switch (ops[i]) {
                case 1:
                    alpha = values[i] / 100000.0F;
                    break;
                case 2:
                    alpha *= values[i] / 100000.0F;
                    break;
                case 3:
                    alpha += values[i] / 100000.0F;
                    break;
                case 15:
                    // Each HSL step first reconverts from color if an RGB step has run since the
                    // last conversion, so edits in both spaces stack in order.
                    if (rgbChanged) {
                        HslColor.fromRgb(color, hsl);
                        rgbChanged = false;
                    }

                    // The value is added in degrees and then clamped, not wrapped, to 0..360.
                    hsl.hue += values[i];
                    hsl.hue = Math.max(0.0F, Math.min(360.0F, hsl.hue));
                    break;
                case 18:
                    if (rgbChanged) {
                        HslColor.fromRgb(color, hsl);
                        rgbChanged = false;
                    }

                    hsl.lightness = values[i] / 100.0F;
                    break;
                case 19:
                    if (rgbChanged) {
                        HslColor.fromRgb(color, hsl);
                        rgbChanged = false;
                    }

                    hsl.lightness *= values[i] / 100.0F;
                    break;
                case 20:
                    if (rgbChanged) {
                        HslColor.fromRgb(color, hsl);
                        rgbChanged = false;
                    }

                    hsl.lightness += values[i] / 100.0F;
                    break;
                case 24:
                    if (rgbChanged) {
                        HslColor.fromRgb(color, hsl);
                        rgbChanged = false;
                    }

                    hsl.saturation = values[i] / 100.0F;
                    break;
                case 25:
                    if (rgbChanged) {
                        HslColor.fromRgb(color, hsl);
                        rgbChanged = false;
                    }

                    hsl.saturation *= values[i] / 100.0F;
                    break;
                case 26:
                    if (rgbChanged) {
                        HslColor.fromRgb(color, hsl);
                        rgbChanged = false;
                    }

                    hsl.saturation += values[i] / 100.0F;
                    break;
                case 27:
                    // Each RGB step first turns any pending HSL edits into color.
                    if (!rgbChanged) {
                        color = HslColor.toRgb(hsl);
                        rgbChanged = true;
                    }

                    color = adjustGamma(color, values[i]);
                    break;
                case 28:
                    if (!rgbChanged) {
                        color = HslColor.toRgb(hsl);
                        rgbChanged = true;
                    }

                    color = adjustBrightness(color, values[i]);
                    break;
                default:
                    break;
            }

            // Clamped after every step, so an add that overshoots is cut back to 0..1 before the
            // next operation sees it.
            hsl.lightness = Math.max(0.0F, Math.min(1.0F, hsl.lightness));
            hsl.saturation = Math.max(0.0F, Math.min(1.0F, hsl.saturation));
        }

        // For a single op 1 with value 50000 alpha is 0.5, which gives an alpha byte of 127; with
        // no alpha ops it stays 1.0 and gives 255.
        int a = (int) (255.0F * alpha);
        // Takes the RGB bits from whichever representation is current and replaces the top byte
        // with the computed alpha.
        return rgbChanged ? a << 24 & -16777216 | 16777215 & color
                : a << 24 & -16777216 | 16777215 & HslColor.toRgb(hsl);
    }

    public void clear() {
        // Only the count is reset; the arrays keep their capacity for reuse.
        count = 0;
    }

    public void add(int operation, int value) {
        // When full, capacity doubles (1, 2, 4, ...), and both arrays grow together so they stay
        // the same length.
        if (values.length == count) {
            int[] newValues = new int[values.length << 1];
            int[] newOps = new int[newValues.length];

            System.arraycopy(values, 0, newValues, 0, values.length);
            System.arraycopy(ops, 0, newOps, 0, ops.length);
            values = newValues;
            ops = newOps;
        }

        ops[count] = operation;
        values[count] = value;
        count++;
    }

    public void copyFrom(ColorOperations other) {
        // The whole backing arrays are copied into new ones, so a later add on either object
        // leaves the other unchanged.
        count = other.count;
        values = new int[other.values.length];
        ops = new int[values.length];
        System.arraycopy(other.values, 0, values, 0, values.length);
        System.arraycopy(other.ops, 0, ops, 0, ops.length);
    }

    public int size() {
        return count;
    }
}
