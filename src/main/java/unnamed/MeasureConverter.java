/*
 * Converts between integer units and text through the host's print settings, rounding to two
 * decimals and clamping values to the range -31680..31680.
 */
package unnamed;

class MeasureConverter implements UnitConverter {
    final ScreenHost host;

    MeasureConverter(ScreenHost screen) {
        this.host = screen;
    }

    @Override // unnamed.UnitConverter
    public int toDisplay(int units) {
        return Math.max(Math.min(units, 31680), -31680);
    }

    @Override // unnamed.UnitConverter
    public int parseDisplay(String value) {
        // For example, "1.234" rounds to 1.23 before conversion. Text that is not a number throws
        // NumberFormatException.
        return toDisplay(this.host.printSettings.toTwips(Math.floor((Double.valueOf(value).doubleValue() * 100.0d) + 0.5d) / 100.0d, 1));
    }

    @Override // unnamed.UnitConverter
    public String formatDisplay(int units) {
        // For example, 1.006 becomes 1.01 followed by a double-quote character.
        return String.valueOf(Math.floor((this.host.printSettings.fromTwips(units, 1) * 100.0d) + 0.5d) / 100.0d) + "\"";
    }
}
