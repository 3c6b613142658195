package unnamed;

/**
 * The attributes of a text style. flagsExtra holds the on/off attributes as bits (bold 1, italic
 * 2, ...; 0x10000 marks a colour taken from the theme, then held in alternateColor). The others
 * are plain values; reset clears them all.
 */
public class CharFormat {
    public int flagsExtra;
    public int rowIndex;
    public int color;
    public int fillColor;
    public int borderWidth;
    public int fontStyleIndex;
    public int size;
    public int themeColor;
    public int padding;
    public int rotation;
    public int hangingIndent;
    public int highlight;
    public int leftIndent;
    public int rightIndent;
    public StyledColor alternateColor;

    public void reset() {
        flagsExtra = 0;
        rowIndex = 0;
        color = 0;
        fillColor = 0;
        borderWidth = 0;
        fontStyleIndex = 0;
        size = 0;
        themeColor = 0;
        padding = 0;
        rotation = 0;
        hangingIndent = 0;
        highlight = 0;
        leftIndent = 0;
        rightIndent = 0;
        alternateColor = null;
    }

    /** The theme colour is copied, not shared. */
    public void copyFrom(CharFormat other) {
        flagsExtra = other.flagsExtra;
        rowIndex = other.rowIndex;
        color = other.color;
        fillColor = other.fillColor;
        borderWidth = other.borderWidth;
        fontStyleIndex = other.fontStyleIndex;
        size = other.size;
        themeColor = other.themeColor;
        padding = other.padding;
        rotation = other.rotation;
        hangingIndent = other.hangingIndent;
        highlight = other.highlight;
        leftIndent = other.leftIndent;
        rightIndent = other.rightIndent;
        if (other.alternateColor == null) {
            alternateColor = null;
        } else {
            alternateColor = new StyledColor();
            alternateColor.copyFrom(other.alternateColor);
        }
    }
}
