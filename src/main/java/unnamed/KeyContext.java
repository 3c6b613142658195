package unnamed;

/**
 * Paragraph properties as the word engine keeps them. The bits of FlagsRecord.column (and of a
 * paragraph format's value mask) say which values are given: 1 leftIndent, 2 rightIndent,
 * 4 firstLineIndent (negative for a hanging indent), 8 spaceBefore, 0x10 spaceAfter,
 * 0x20 lineSpacing, 0x40 listIndex, 0x80 listLevel, 0x100 styleIndex. flagBits holds the
 * justification (0x7), the line spacing rule (0x60) and switches such as 0x200 (right to left).
 * Distances are in twips. tabsIndex is the state's tab table for the paragraph, or -1.
 */
public class KeyContext {
    public int styleIndex;
    public int flagBits;
    public int leftIndent;
    public int rightIndent;
    public int firstLineIndent;
    public int spaceBefore;
    public int spaceAfter;
    public int lineSpacing;
    public int tabsIndex;
    public int listIndex;
    public int listLevel;

    public void reset() {
        this.styleIndex = 0;
        this.flagBits = 0;
        this.leftIndent = 0;
        this.rightIndent = 0;
        this.firstLineIndent = 0;
        this.spaceBefore = 0;
        this.spaceAfter = 0;
        this.lineSpacing = 0;
        this.tabsIndex = -1;
        this.listIndex = 0;
        this.listLevel = 0;
    }

    public void copyFrom(KeyContext other) {
        this.styleIndex = other.styleIndex;
        this.flagBits = other.flagBits;
        this.leftIndent = other.leftIndent;
        this.rightIndent = other.rightIndent;
        this.firstLineIndent = other.firstLineIndent;
        this.spaceBefore = other.spaceBefore;
        this.spaceAfter = other.spaceAfter;
        this.lineSpacing = other.lineSpacing;
        this.tabsIndex = other.tabsIndex;
        this.listIndex = other.listIndex;
        this.listLevel = other.listLevel;
    }
}
