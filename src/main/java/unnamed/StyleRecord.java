/*
 * Holds one style's values as package-private fields, with no checks and no logic beyond copy.
 * copy creates a new StyleRecord and assigns each field declared here, so a field added to the
 * class keeps its default in copies unless copy assigns it too. State declared in ElementGroup is
 * not assigned by copy; the copy keeps whatever a new StyleRecord starts with.
 */
package unnamed;

/**
 * Style record extending ElementGroup: a level and an enabled flag, and the flat style values
 * (spacing, indents, fonts, colors, borders, frame, columns, numbering, revision data and tab
 * stops).
 */
public class StyleRecord extends ElementGroup {
    /**
     * -1 and false are the values a new record has until something sets them; copy carries both
     * over.
     */
    public byte level = (byte) -1;
    public boolean enabled = false;

  short firstLineIndent;
  short spaceBefore;
  short spaceAfter;
  short lineSpacing;
  short tabCount;
  short listId;
  short listLevel;
  short languageId;
  short kerning;
  short characterSpacing;
  short baselineOffset;
  short underlineStyle;
  short styleId;
  short baseStyleId;
  short nextStyleId;
  short fontId;
  short fontSize;
  short foreColor;
  short backColor;
  int charFlags;
  byte alignment;
  byte outlineLevel;
  short leftIndent;
  short rightIndent;
  int paraFlags;
  int borderFlags;
  short borderTop;
  short borderBottom;
  short borderLeft;
  short borderRight;
  int shadingColor;
  int shadingPattern;
  int borderColor;
  int borderWidth;
  int frameX;
  int frameY;
  int frameWidth;
  int frameHeight;
  int frameFlags;
  int columnCount;
  int columnSpacing;
  int pageBreakFlags;
  int widowControl;
  int keepFlags;
  int numberFormat;
  int numberStart;
  int numberIndent;
  int textEffects;
  int emphasisMark;
  int revisionId;
  int revisionDate;
  int revisionAuthor;
  short defaultTabWidth;
  int[] tabPositions;
  int[] tabTypes;

  /**
   * Every field declared in this class is assigned exactly once; the order of the assignments
   * carries no meaning.
   */
  StyleRecord copy()
  {
    StyleRecord record = new StyleRecord();
    record.level = this.level;
    record.enabled = this.enabled;
    record.styleId = this.styleId;
    record.baseStyleId = this.baseStyleId;
    record.nextStyleId = this.nextStyleId;
    record.fontId = this.fontId;
    record.fontSize = this.fontSize;
    record.foreColor = this.foreColor;
    record.backColor = this.backColor;
    record.charFlags = this.charFlags;
    record.alignment = this.alignment;
    record.outlineLevel = this.outlineLevel;
    record.leftIndent = this.leftIndent;
    record.rightIndent = this.rightIndent;
    record.paraFlags = this.paraFlags;
    record.borderFlags = this.borderFlags;
    record.firstLineIndent = this.firstLineIndent;
    record.spaceBefore = this.spaceBefore;
    record.spaceAfter = this.spaceAfter;
    record.lineSpacing = this.lineSpacing;
    record.tabCount = this.tabCount;
    record.listId = this.listId;
    record.listLevel = this.listLevel;
    record.languageId = this.languageId;
    record.kerning = this.kerning;
    record.characterSpacing = this.characterSpacing;
    record.baselineOffset = this.baselineOffset;
    record.underlineStyle = this.underlineStyle;
    record.borderTop = this.borderTop;
    record.borderBottom = this.borderBottom;
    record.borderLeft = this.borderLeft;
    record.borderRight = this.borderRight;
    record.shadingColor = this.shadingColor;
    record.shadingPattern = this.shadingPattern;
    record.borderColor = this.borderColor;
    record.borderWidth = this.borderWidth;
    record.frameX = this.frameX;
    record.frameY = this.frameY;
    record.frameWidth = this.frameWidth;
    record.frameHeight = this.frameHeight;
    record.frameFlags = this.frameFlags;
    record.columnCount = this.columnCount;
    record.columnSpacing = this.columnSpacing;
    record.pageBreakFlags = this.pageBreakFlags;
    record.widowControl = this.widowControl;
    record.keepFlags = this.keepFlags;
    record.numberFormat = this.numberFormat;
    record.numberStart = this.numberStart;
    record.numberIndent = this.numberIndent;
    record.textEffects = this.textEffects;
    record.emphasisMark = this.emphasisMark;
    record.revisionId = this.revisionId;
    record.revisionDate = this.revisionDate;
    record.revisionAuthor = this.revisionAuthor;
    record.defaultTabWidth = this.defaultTabWidth;
    // The tab arrays are the only reference fields and go through ArrayUtils.copyInts; every other
    // field is a primitive assigned directly.
    record.tabPositions = ArrayUtils.copyInts(this.tabPositions);
    record.tabTypes = ArrayUtils.copyInts(this.tabTypes);
    return record;
  }
}
