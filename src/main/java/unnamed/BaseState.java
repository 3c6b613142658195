/*
 * Holds one snapshot of character formatting as public fields: a long of flag bits plus int codes
 * for style, color, shading, highlight, underline, font sizes, fonts and languages. copyFrom makes
 * this snapshot equal to another, diffMask reports which compared items differ as bits of an int,
 * and reset zeroes everything. Comparing a new snapshot with a kept one and then copying it over
 * leaves the next diffMask at 0 until something changes again. Neither copyFrom nor diffMask
 * checks its argument, so passing null throws NullPointerException.
 */
package unnamed;

public class BaseState {
    public int styleIndex;
    /**
     * Copied and cleared as a whole, but read by diffMask one bit or one bit pair at a time.
     */
    public long flags;
    public int color;
    public int shading;
    public int highlight;
    public int underline;
    public int fontSize;
    public int font;
    public int eastAsiaFont;
    public int bidiFont;
    public int otherFont;
    public int symbolFont;
    public int language;
    public int eastAsiaLanguage;
    public int bidiLanguage;
    public int bidiFontSize;

    /**
     * Every field is copied, symbolFont included, so diffMask returns 0 afterwards.
     */
    public void copyFrom(BaseState other) {
        this.styleIndex = other.styleIndex;
        this.flags = other.flags;
        this.color = other.color;
        this.shading = other.shading;
        this.highlight = other.highlight;
        this.underline = other.underline;
        this.fontSize = other.fontSize;
        this.font = other.font;
        this.eastAsiaFont = other.eastAsiaFont;
        this.bidiFont = other.bidiFont;
        this.otherFont = other.otherFont;
        this.symbolFont = other.symbolFont;
        this.language = other.language;
        this.eastAsiaLanguage = other.eastAsiaLanguage;
        this.bidiLanguage = other.bidiLanguage;
        this.bidiFontSize = other.bidiFontSize;
    }

    /**
     * Returns one bit per differing item. Flag bits 0 to 9 map to the same result bits, and flag
     * bits 10 and 11 share result bit 10. Flag bits 12, 13 and 15 to 18 map to result bits 11 to
     * 16. Flag bit 14, flag bits above 18 and symbolFont are never compared. Result bits 17 to 30
     * mark the int fields, and bit 31 is never set.
     */
    public int diffMask(BaseState other) {
        int mask = 0;
        // Each test masks both flag words with one bit value; with this.flags 5 and other.flags 4,
        // value 1 differs and value 4 agrees, so these first tests give a mask of 1.
        if ((this.flags & 1L) != (other.flags & 1L)) {
            // Plain assignment is enough here because mask is still 0.
            mask = 1;
        }
        if ((this.flags & 2L) != (other.flags & 2L)) {
            mask |= 2;
        }
        if ((this.flags & 4L) != (other.flags & 4L)) {
            mask |= 4;
        }
        if ((this.flags & 8L) != (other.flags & 8L)) {
            mask |= 8;
        }
        if ((this.flags & 16L) != (other.flags & 16L)) {
            mask |= 16;
        }
        if ((this.flags & 32L) != (other.flags & 32L)) {
            mask |= 32;
        }
        if ((this.flags & 64L) != (other.flags & 64L)) {
            mask |= 64;
        }
        if ((this.flags & 128L) != (other.flags & 128L)) {
            mask |= 128;
        }
        if ((this.flags & 256L) != (other.flags & 256L)) {
            mask |= 256;
        }
        if ((this.flags & 512L) != (other.flags & 512L)) {
            mask |= 512;
        }

        // Values 1024 and 2048 are tested as one pair: this.flags 1024 against other.flags 2048
        // differ in both bits yet set only result value 1024, while 3072 against 3072 sets
        // nothing.
        if ((this.flags & 3072L) != (other.flags & 3072L)) {
            mask |= 1024;
        }
        if ((this.flags & 4096L) != (other.flags & 4096L)) {
            mask |= 2048;
        }
        if ((this.flags & 8192L) != (other.flags & 8192L)) {
            mask |= 4096;
        }
        // For example, flags 32768 against 0 sets result value 8192, one bit lower than the flag.
        if ((this.flags & 32768L) != (other.flags & 32768L)) {
            mask |= 8192;
        }
        if ((this.flags & 65536L) != (other.flags & 65536L)) {
            mask |= 16384;
        }
        if ((this.flags & 131072L) != (other.flags & 131072L)) {
            mask |= 32768;
        }
        if ((this.flags & 262144L) != (other.flags & 262144L)) {
            mask |= 65536;
        }
        // The int fields are tested in this fixed order, not in declaration order: underline takes
        // result value 131072 and styleIndex 262144, for example.
        if (this.underline != other.underline) {
            mask |= 131072;
        }
        if (this.styleIndex != other.styleIndex) {
            mask |= 262144;
        }
        if (this.color != other.color) {
            mask |= 524288;
        }
        if (this.shading != other.shading) {
            mask |= 1048576;
        }
        if (this.highlight != other.highlight) {
            mask |= 2097152;
        }
        if (this.fontSize != other.fontSize) {
            mask |= 4194304;
        }
        if (this.font != other.font) {
            mask |= 8388608;
        }
        if (this.language != other.language) {
            mask |= 16777216;
        }
        if (this.eastAsiaLanguage != other.eastAsiaLanguage) {
            mask |= 33554432;
        }
        if (this.bidiLanguage != other.bidiLanguage) {
            mask |= 67108864;
        }
        if (this.eastAsiaFont != other.eastAsiaFont) {
            mask |= 134217728;
        }
        if (this.bidiFont != other.bidiFont) {
            mask |= 268435456;
        }
        if (this.otherFont != other.otherFont) {
            mask |= 536870912;
        }
        if (this.bidiFontSize != other.bidiFontSize) {
            mask |= 1073741824;
        }
        return mask;
    }

    /**
     * Zeroes every field, symbolFont included, so two states reset this way compare equal in
     * diffMask.
     */
    public void reset() {
        this.styleIndex = 0;
        this.flags = 0L;
        this.color = 0;
        this.shading = 0;
        this.highlight = 0;
        this.underline = 0;
        this.fontSize = 0;
        this.font = 0;
        this.eastAsiaFont = 0;
        this.bidiFont = 0;
        this.otherFont = 0;
        this.symbolFont = 0;
        this.language = 0;
        this.eastAsiaLanguage = 0;
        this.bidiLanguage = 0;
        this.bidiFontSize = 0;
    }
}
