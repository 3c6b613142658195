/*
 * Holds one text style as plain int fields plus an optional StyledColor. applyStyle fills it from
 * a CharFormat, copyFrom copies it from another instance, and reset partly clears it.
 */
package unnamed;

public class TextStyleState {
    public int rowIndex;
    public int fontSize;
    public int fontColor;
    public int fillColor;
    public int borderWidth;
    public int alignment;
    public int indent;
    public int wrap;
    public int underline;
    public int marginTop;
    public int marginBottom;
    public int lineSpacing;
    public int padding;
    public int rotation;
    public StyledColor numberFormat;

    /**
     * Zeroes only the eleven font and layout fields. rowIndex, fillColor, borderWidth and
     * numberFormat keep their values.
     */
    public void reset() {
        this.fontSize = 0;
        this.fontColor = 0;
        this.alignment = 0;
        this.indent = 0;
        this.wrap = 0;
        this.underline = 0;
        this.padding = 0;
        this.rotation = 0;
        this.marginTop = 0;
        this.marginBottom = 0;
        this.lineSpacing = 0;
    }

    /**
     * Copies the same eleven fields that reset clears, plus numberFormat. rowIndex, fillColor and
     * borderWidth stay as they were.
     */
    public void copyFrom(TextStyleState other) {
        this.fontSize = other.fontSize;
        this.fontColor = other.fontColor;
        this.alignment = other.alignment;
        this.indent = other.indent;
        this.wrap = other.wrap;
        this.underline = other.underline;
        this.padding = other.padding;
        this.rotation = other.rotation;
        this.marginTop = other.marginTop;
        this.marginBottom = other.marginBottom;
        this.lineSpacing = other.lineSpacing;
        // numberFormat becomes a new StyledColor filled by copyFrom rather than the source's own
        // object, so the two instances never share one. A null source colour clears it.
        if (other.numberFormat != null) {
            this.numberFormat = new StyledColor();
            this.numberFormat.copyFrom(other.numberFormat);
        } else {
            this.numberFormat = null;
        }
    }

    /**
     * Takes a text style's values, each into the field that holds the same attribute here: its
     * attribute bits into fontSize, its size into indent, its theme colour into numberFormat.
     */
    public void applyStyle(CharFormat style) {
        this.rowIndex = style.rowIndex;
        this.fontSize = style.flagsExtra;
        this.fontColor = style.color;
        this.fillColor = style.fillColor;
        this.borderWidth = style.borderWidth;
        this.alignment = style.fontStyleIndex;
        this.indent = style.size;
        this.wrap = style.themeColor;
        this.underline = style.hangingIndent;
        this.marginTop = style.highlight;
        this.marginBottom = style.leftIndent;
        this.lineSpacing = style.rightIndent;
        this.padding = style.padding;
        this.rotation = style.rotation;
        // Unlike copyFrom, this method writes every field, so no value from an earlier style
        // survives.
        if (style.alternateColor != null) {
            this.numberFormat = new StyledColor();
            this.numberFormat.copyFrom(style.alternateColor);
        } else {
            this.numberFormat = null;
        }
    }
}
