package unnamed;

/** A color palette that handles rgb to palette mapping */
public class ColorPalette {

    /**
     * nearestPaletteIndex returns positions in this 40-entry array, so reordering changes its
     * results.
     */
    private static int[] palette = new int[] {
            0x000000, // Black
            0x993300, // Brown
            0x333300, // Olive Green
            0x003300, // Dark Green
            0x003366, // Cobalt
            0x000080, // Navy
            0x333399, // Indigo
            0x333333, // 80% Gray

            0x800000, // Dark Red
            0xFF6600, // Orange
            0x808000, // Dark Yellow
            0x008000, // Green
            0x008080, // Teal
            0x0000FF, // Blue
            0x666699, // Blue-Gray
            0x808080, // 50% Gray

            0xFF0000, // Red
            0xFF9900, // Amber
            0x99CC00, // Yellow-green
            0x339966, // Sea Green
            0x33CCCC, // Aqua
            0x3366FF, // Light Blue
            0x660066, // Dark Purple
            0x999999, // 40% Gray

            0xFF00FF, // Pink
            0xFFCC00, // Gold
            0xFFFF00, // Yellow
            0x00FF00, // Brt Green
            0x00FFFF, // Turquoise
            0x00CCFF, // Sky Blue
            0x993366, // Plum
            0xC0C0C0, // 25% Gray

            0xFF99CC, // Rose
            0xFFCC99, // Tan
            0xFFFF99, // Light Yellow
            0xCCFFCC, // Light Green
            0xCCFFFF, // Light Turquoise
            0x99CCFF, // Pale Blue
            0xCC99FF, // Lavender
            0xFFFFFF  // White
    };

    /**
     * Sum of absolute channel differences, range 0..765; e.g. 0x102030 against black gives
     * 16+32+48 = 96.
     */
    private static int colorDistance(int c1, int c2) {
        // don't count alpha channel:
        int rD = ((c1 & 0x00FF0000) >> 16) - ((c2 & 0x00FF0000) >> 16);
        int gD = ((c1 & 0x0000FF00) >> 8) - ((c2 & 0x0000FF00) >> 8);
        int bD = (c1 & 0x000000FF) - (c2 & 0x000000FF);

        int total = Math.abs(rD) + Math.abs(gD) + Math.abs(bD);

        // 0xE0E0E0 differs by 31 per channel from white, so no penalty (93); 0xD0D0D0 gives
        // 141+256 = 397 and loses to 25% Gray at 48.
        if ((c2 == 0x00FFFFFF) && (Math.abs(rD) > 32 || Math.abs(gD) > 32 || Math.abs(bD) > 32)) {
            // penalize white unless the original pixel was very light (almost white)
            total += 256;
        }
        return total;
    }

    /** @return the index of the palette entry that most closely matches c1 */
    public static int nearestPaletteIndex(int c1, int[] palette) {
        // Strict < keeps the lower index on ties; an empty palette returns 0.
        int distance = Integer.MAX_VALUE;
        int index = 0;
        for (int i = 0; i < palette.length; i++) {
            int d = colorDistance(c1, palette[i]);
            if (d < distance) {
                distance = d;
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns the shared array itself, so changes made by a caller affect every user.
     */
    public static int[] getPalette() {
        return palette;
    }
}
