package unnamed;

/**
 * HSL (Hue, Saturation, Lightness) color representation.
 * <ul>
 *   <li>Hue: The color angle on the color wheel (0-360 degrees)</li>
 *   <li>Saturation: Color intensity (0.0 = grayscale, 1.0 = fully saturated)</li>
 *   <li>Lightness: Color brightness (0.0 = black, 1.0 = white)</li>
 * </ul>
 * The class provides utilities for converting between RGB and HSL color spaces.
 */
public class HslColor
{
    /**
     * Converts an HSL color to RGB format.
     * <ul>
     *   <li>Achromatic colors (saturation = 0) are converted to grayscale</li>
     *   <li>Hue values are normalized to the 0-360 range</li>
     * </ul>
     *
     * @param color Source HSL color
     * @return RGB color as an integer in 0x00RRGGBB format
     */
    public static int toRgb(HslColor color)
    {
        float k = color.hue;
        int j,l,bits;

        if (color.saturation == 0.0F)
        { // Achromatic case
            // Grey: all three channels get lightness times 255, truncated; 0.5 gives 127, i.e.
            // 0x7F7F7F.
            l = (int) (color.lightness * 255.0F);
            j = l | ((l << 16) | (l << 8));
        }
        else
        {
            float m=0.0F,n=0.0F,o=0.0F, q,p;

            // Normalize hue to 0-360 range
            while (k > 360.0F)
                k -= 360.0F;
            while (k < 0.0F)
                k += 360.0F;

            // Compute intermediate chrominance values
            q = color.lightness < 0.5 ?
                color.lightness * (1.0F+color.saturation) :
                color.lightness + (color.saturation - color.lightness * color.saturation);

            // Example: lightness 0.25 and saturation 0.5 give q = 0.375 and p = 0.125.
            p = 2.0F * color.lightness - q;

            // A hue of exactly 360 is kept and becomes 1.0 here, which gives the same channels as
            // 0.
            k /= 360.0F;

            // Red samples the hue one third ahead, green at the hue, blue one third behind; one
            // wrap step suffices since each lies within -1/3 to 4/3.
            m = k + 1.0F/HSLFUDGE;
            n = k;
            o = k - 1.0F/HSLFUDGE;

            // Wrap hue values
            if (m < 0.0F)
                m += 1.0F;
            else if (m > 1.0F)
                m -= 1.0F;

            if (n < 0.0F)
                n += 1.0F;
            else if (n > 1.0F)
                n -= 1.0F;

            if (o < 0.0F)
                o += 1.0F;
            else if (o > 1.0F)
                o -= 1.0F;

            // Compute final RGB components
            for (l = 0; l < 3; l++)
            {
                float chroma;

                if (0==l)
                    chroma = m;
                else if (1==l)
                    chroma = n;
                else
                    chroma = o;

                // Select interpolation method based on chroma range
                if (chroma < 1/6.0F)
                {
                    chroma = p + ((q - p) * 6.0F * chroma);
                }
                else if (chroma < 1/2.0F)
                {
                    chroma = q;
                }
                else if (chroma < 2/3.0F)
                {
                    chroma = p + ((q - p) * 6.0F * (2/3.0F - chroma));
                }
                else
                {
                    chroma = p;
                }

                // Assign to appropriate RGB channel
                if (0==l)
                    m = chroma;
                else if (1==l)
                    n = chroma;
                else
                    o = chroma;

            }

            // Pack RGB components into final integer
            bits = (int) (n*255.0) & 0xFF;
            // m goes to bits 16-23, n to 8-15, o to 0-7; casting truncates, so 1.0 gives 255.
            j = (int) (m*255.0) & 0xFF;
            j = (j << 16) | (int) (o*255.0) & 0xFF;
            j |= (bits << 8);
        }
        return j;
    }

    /**
     * Converts an RGB color to HSL format.
     * <ul>
     *   <li>Lightness = (max + min) / 2</li>
     *   <li>Saturation = depends on lightness and chromatic range</li>
     *   <li>Hue = angle on color wheel, from the dominant channel</li>
     * </ul>
     * Achromatic colors (r=g=b) get saturation=0 and hue=0.
     *
     * @param rgb Source RGB color in 0x00RRGGBB format
     * @param color Output parameter to receive the HSL values
     */
    public static void fromRgb(int rgb, HslColor color)
    {
        // The top byte of rgb is ignored.
        float r = (float) ((rgb >> 16) & 0xFF) / 255.0F;
        float g = (float) ((rgb >> 8) & 0xFF) / 255.0F;
        float b = (float) (rgb & 0xff) / 255.0F;
        float h, k, p, l,s;

        k = Math.max(r, Math.max(g, b));
        p = Math.min(r, Math.min(g, b));

        // Compute lightness
        l = (k + p) / 2.0F;

        // Compute saturation
        if (k == p)
            s = 0.0F;
        else if (l <= 0.5F)
            s = (k - p) / (k + p);
        else
            s = (k - p) / (2.0F - (k + p));

        // Compute hue based on dominant channel
        if (k == p)
            h = 0.0F;
        else if (k == r)
            h = 60.0F * ((g - b) / (k - p)) % 360.0F;
        else if (k == g)
            h = 60.0F * ((b - r) / (k - p)) + 120.0F;
        else
            h = 60.0F * ((r - g) / (k - p)) + 240.0F;

        // Red-dominant colours can get a negative hue, since % keeps the sign: r = 1, g = 0, b =
        // 0.5 gives -30; toRgb brings such hues back into range. When channels tie for the
        // maximum, red is checked before green.
        color.hue = h;
        color.saturation = s;
        color.lightness = l;
    }

    /**
     * Resets all HSL values to zero (black).
     * This sets hue, lightness, and saturation to 0.0.
     */
    public void reset()
    {
        lightness = 0.0F;
        hue = 0.0F;
        saturation = 0.0F;
    }

    /** Hue component of the HSL color (0-360 degrees) */
    float hue;

    /** Lightness component of the HSL color (0-1) */
    float lightness;

    /** Saturation component of the HSL color (0-1) */
    float saturation;

    /** Divisor giving the one-third hue offset between the channels */
    private static final float HSLFUDGE = 3.0F;
}
