/*
 * Decodes a fixed-layout formatting record from an EndianByteBuffer into fields, then unpacks the
 * style word into individual booleans and a small level number. The constructor presets every
 * field readHeader reads to one marker constant and every derived field to false or zero, sets
 * styleIndex and listIndex to -1, and leaves the indent, spacing and size fields at Java defaults.
 */
package unnamed;

class FileHeader {

    /**
     * Reads in this order: two unsigned bytes, an unsigned short, five ints, three unsigned shorts
     * and one signed short, so the order must match the stored record.
     */
    public void readHeader(EndianByteBuffer buffer) {

        typeCode = buffer.readUnsignedByte();
        subtypeCode = buffer.readUnsignedByte();
        languageId = buffer.readUnsignedShort();
        colorValue = buffer.readInt();
        // Swaps the low and third bytes and drops the top byte; for example 0x44112233 becomes
        // 0x00332211.
        colorValue = (colorValue & 0xff) << 16 | colorValue & 0xff00 | (colorValue & 0xff0000) >> 16;
        fontSize = buffer.readInt();
        fontFlags = buffer.readInt();
        spacingBefore = buffer.readInt();
        spacingAfter = buffer.readInt();

        styleFlags = buffer.readUnsignedShort();
        alignFlags = buffer.readUnsignedShort();
        extraFlags = buffer.readUnsignedShort();
        shiftValue = buffer.readShort();
        boldFlag = (styleFlags & 1) != 0;
        italicFlag = (styleFlags & 2) != 0;
        underlineFlag = (styleFlags & 4) != 0;
        strikeFlag = (styleFlags & 8) != 0;
        smallCapsFlag = (styleFlags & 0x10) != 0;
        allCapsFlag = (styleFlags & 0x20) != 0;
        hiddenFlag = (styleFlags & 0x40) != 0;
        outlineFlag = (styleFlags & 0x80) != 0;
        // Bits 8 to 10 give a level from 0 to 7; for example styleFlags 0x0500 yields 5.
        levelValue = (styleFlags & 0x700) >> 8;
        keepNextFlag = (styleFlags & 0x800) != 0;
        keepLinesFlag = (styleFlags & 0x1000) != 0;
        pageBreakFlag = (styleFlags & 0x2000) != 0;
        widowFlag = (styleFlags & 0x4000) != 0;
        // Only the low four bits of extraFlags are kept, so tabCount ranges from 0 to 15.
        tabCount = (extraFlags & 0xf);
    }

    int alignFlags;
    boolean allCapsFlag;
    boolean boldFlag;
    boolean hiddenFlag;
    boolean italicFlag;
    boolean keepLinesFlag;
    boolean keepNextFlag;
    boolean linkedFlag;
    int listIndex;
    int shiftValue;
    int styleIndex;
    boolean outlineFlag;
    boolean pageBreakFlag;
    int languageId;
    int spacingAfter;
    int spacingBefore;
    int fontFlags;
    int fontSize;
    int colorValue;
    int styleFlags;
    boolean restartFlag;
    RichTextBlock shadingInfo;
    boolean smallCapsFlag;
    boolean strikeFlag;
    int subtypeCode;
    int tabCount;
    int typeCode;
    boolean underlineFlag;
    int extraFlags;
    int leftIndent;
    int rightIndent;
    int lineSpacing;
    String fontName;
    boolean visibleFlag;
    
    boolean widowFlag;
    int levelValue;
    int widthUnits;
    int heightUnits;

    public FileHeader() {
        
        typeCode = 0xba5eba11;
        subtypeCode = 0xba5eba11;
        languageId = 0xba5eba11;
        colorValue = 0xba5eba11;
        fontSize = 0xba5eba11;
        fontFlags = 0xba5eba11;
        spacingBefore = 0xba5eba11;
        spacingAfter = 0xba5eba11;
        styleFlags = 0xba5eba11;
        alignFlags = 0xba5eba11;
        extraFlags = 0xba5eba11;
        shiftValue = 0xba5eba11;
        boldFlag = false;
        italicFlag = false;
        underlineFlag = false;
        strikeFlag = false;
        smallCapsFlag = false;
        allCapsFlag = false;
        hiddenFlag = false;
        outlineFlag = false;
        levelValue = 0;
        keepNextFlag = false;
        keepLinesFlag = false;
        pageBreakFlag = false;
        widowFlag = false;
        tabCount = 0;
        fontName = null;
        styleIndex = 0xffffffff;
        linkedFlag = false;
        listIndex = 0xffffffff;
        restartFlag = false;
        visibleFlag = false;
        shadingInfo = null;
    }
}
