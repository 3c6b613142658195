/*
 * Mutable set of paragraph and run formatting values on top of BitTable. The constructor starts
 * alignment, fontSize and the six byte fields at -1 and creates fresh shading and border objects,
 * and copyFrom moves values between instances.
 */
package unnamed;

public class TextStyle extends BitTable {
    public boolean enabled;
    public byte alignment;
    public ChartManualLayout fontRef;
    public String fontName;
    public int fontSize;
    public boolean underline;
    public String separator;
    public Object tag;
    public RunStyle shading;
    public MarkedParagraphProps borders;
    public byte indentLevel;
    public byte spaceBefore;
    public byte spaceAfter;
    public byte keepNext;
    public byte outlineLevel;
    public byte pageBreakBefore;

    public TextStyle() {
        enabled = false;
        alignment = -1;
        fontRef = null;
        fontName = null;
        fontSize = -1;
        underline = false;
        separator = ", ";
        tag = null;
        shading = new RunStyle();
        borders = new MarkedParagraphProps();

        indentLevel = (byte)-1;
        spaceBefore = (byte)-1;
        spaceAfter = (byte)-1;
        keepNext = (byte)-1;
        outlineLevel = (byte)-1;
        pageBreakBefore = (byte)-1;
    }

    /**
     * Copies by plain assignment, so fontRef and tag end up shared with other; fontSize, shading,
     * borders and the BitTable state keep their current values.
     */
    public void copyFrom(TextStyle other) {
        this.enabled = other.enabled;
        this.alignment = other.alignment;
        this.fontRef = other.fontRef;
        this.fontName = other.fontName;
        this.underline = other.underline;
        this.separator = other.separator;
        this.indentLevel = other.indentLevel;
        this.spaceBefore = other.spaceBefore;
        this.spaceAfter = other.spaceAfter;
        this.keepNext = other.keepNext;
        this.outlineLevel = other.outlineLevel;
        this.pageBreakBefore = other.pageBreakBefore;
        this.tag = other.tag;
    }
}
