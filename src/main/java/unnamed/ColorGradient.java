/*
 * Maps a position index out of totalColors onto a color from an IntVector of packed ints with
 * alpha in the top byte. Mode 0 cycles through the list, mode 1 spreads it evenly from first to
 * last, and mode 2 runs it forward and then back. Modes 1 and 2 blend neighbouring colors through
 * interpolateColor.
 */
package unnamed;

public class ColorGradient {
    private IntVector colors;
    private int mode;

    public ColorGradient(IntVector colors, int mode) {
        this.colors = colors;
        this.mode = mode;
    }

    /**
     * Hue, saturation and lightness are blended linearly, with no wrap-around for hue. Alpha is
     * blended separately from the top byte; for example, alpha 0 to 255 at percent 0.5 gives 127.
     */
    private int interpolateColor(int startColor, int endColor, float percent) {
        HslColor startHSL = new HslColor();
        HslColor.fromRgb(startColor, startHSL);
        float h1 = startHSL.hue;
        float s1 = startHSL.saturation;
        float l1 = startHSL.lightness;
        int alpha1 = startColor>>>24;

        startHSL.reset();
        HslColor.fromRgb(endColor, startHSL);
        float h2 = startHSL.hue;
        float s2 = startHSL.saturation;
        float l2 = startHSL.lightness;
        startHSL.hue = h1+(h2-h1)*percent;
        startHSL.saturation = s1+(s2-s1)*percent;
        startHSL.lightness = l1+(l2-l1)*percent;

        return (HslColor.toRgb(startHSL)&0xFFFFFF)|(((int)(((endColor>>>24)-alpha1)*percent)+alpha1)<<24);
    }


    public int getColor(int index,  int totalColors) {
        int rgb = 0;

        // Indexes past the end are clamped to the last position. A single-color list returns that
        // color in every mode, and an unknown mode returns 0.
        if(index >= totalColors)
        	index = totalColors-1;

        if(this.colors.size() == 1) {
            return this.colors.elementAt(0);
        } else if(this.mode == 0) {
            return this.colors.elementAt(index % this.colors.size());
        } else if(this.mode == 2) {
            // colors run forward and then back again
            int p = 1;
            // The list is treated as 2n-2 equal segments, going 0, 1, up to n-1 and back to 1.
            // Example: 3 colors, totalColors 8 and index 6 give range 0.75. The loop stops at p 3
            // with bounds 0.5 to 0.75, so colors[2] blends into colors[1] at fraction 1, giving
            // colors[1].
            int nColors = this.colors.size();
            float color_range = (float)index/totalColors;
            int f_colors = nColors*2-2;
            float c_low = 0.0f;
            float c_high = (float)1/f_colors;
            while(color_range > c_high) {
                ++p;
                c_low = c_high;
                c_high = (float)p/f_colors;
            }
            // Segment ends past the last color are mirrored back as f_colors minus the position.
            int upper = p<nColors ? this.colors.elementAt(p) :
            		this.colors.elementAt(f_colors-p);
            int lower = p-1<nColors ? this.colors.elementAt(p-1) :
            		this.colors.elementAt(f_colors-(p-1));
            
            return this.interpolateColor(lower, upper, (color_range - c_low)/(c_high-c_low));
        } else if(this.mode == 1) {
            // Positions map to 0..1 through totalColors-1, and the list forms n-1 equal segments.
            // Example: 3 colors, totalColors 5 and index 3 give 0.75, which lies in the segment
            // 0.5 to 1.0, so colors[1] and colors[2] are blended at 0.5.
            int p = 1;
            int nColors = this.colors.size();
            float color_range = (float)index/(totalColors-1);
            float f_colors = (float)(nColors-1);
            float c_low = 0.f;
            float c_high = 1/f_colors;
            while(color_range > c_high) {
                c_low = c_high;
                c_high = (float)(1+p)/f_colors;
                ++p;
            }
            return this.interpolateColor(this.colors.elementAt(p-1), this.colors.elementAt(p),
            		(color_range - c_low)/(c_high-c_low));
        }
        return rgb;
    }
}
