/*
 * Converts between twips and display text at 240 twips per unit, while toDisplay returns values
 * unchanged.
 */
package unnamed;

class TwipsConverter implements UnitConverter {

    final ScreenHost owner;

    TwipsConverter(ScreenHost sh) {
        owner = sh;
    }

    @Override
    public int toDisplay(int value) {
        return value;
    }

    @Override
    public int parseDisplay(String text) {
        final int TWIPS_PER_UNIT = 240;
        // Text is parsed as a double, scaled and truncated toward zero. For example, "1.5" gives
        // 360 and "0.001" gives 0.
        return toDisplay((int) (TWIPS_PER_UNIT * Double.valueOf(text)
                .doubleValue()));
    }

    @Override
    public String formatDisplay(int value) {
        final int TWIPS_PER_UNIT = 240;
        // The reverse divides as doubles, so 360 formats as "1.5".
        return String.valueOf((double) value / (double) TWIPS_PER_UNIT);
    }

}
