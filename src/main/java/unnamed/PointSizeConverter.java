/*
 * Converts between stored twip values and point text using the owner's printSettings. Every stored
 * value is clamped to 0..31680, so 40000 becomes 31680 and -5 becomes 0.
 */
package unnamed;

class PointSizeConverter implements UnitConverter
{
    final ScreenHost owner;

    PointSizeConverter(final ScreenHost owner) {
        this.owner = owner;
    }

    @Override
    public int toDisplay(final int value) {
        return Math.max(Math.min(value, 31680), 0);
    }

    @Override
    public int parseDisplay(final String s) {
        // A non-numeric string makes Double.valueOf throw NumberFormatException.
        return this.toDisplay(this.owner.printSettings.toTwips(Double.valueOf(s), 0));
    }

    @Override
    public String formatDisplay(final int value) {
        return String.valueOf(this.owner.printSettings.fromTwips(value, 0)) + " pt";
    }
}
