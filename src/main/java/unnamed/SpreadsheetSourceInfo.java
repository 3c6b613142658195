package unnamed;

import java.util.Vector;

/**
 * What the .xlsx engine keeps of the package it opened, for writing it back: the shared strings
 * and those added since, formula string results and comment text pairs, the positions of links,
 * comments and drawings in the source parts with their counts per sheet, the theme and fill
 * colours, and the counts of the styles, fonts, fills, borders and number formats the file
 * brought.
 */
class SpreadsheetSourceInfo
{

    boolean hasLockedCells;
    /** Workbook views in the workbook part. */
    int count;
    /** Byte offsets of the shared string items in the shared strings part. */
    IntVector buffer;
    /** The shared string items the file brought; indexes from here on are added strings. */
    int baseIndex;
    /** Where the shared string items end in the part. */
    int endOffset;
    String[] strings;
    int stringCount;
    /** Formula string results. */
    String[] texts;
    int textCount;
    /** Comment texts and their authors. */
    String[] keys1;
    String[] keys2;
    int pairCount;
    /** Source positions (sheet, offset) of links and comments. */
    CommentLocation[] pairs;
    /** Source positions of drawing shapes. */
    PendingRange[] pendingRanges;
    /** Running count of drawing shapes per sheet. */
    IntVector values;
    SizedRect[] rects;
    /** Running count of anchors per sheet. */
    IntVector extras;
    int[] themeColors;
    int[] fillColors;
    int fillCount;
    int fontCount;
    int borderCount;
    int styleCount;
    int formatCount;
    /** Number format ids of the file, by the model's format index, and their flags. */
    IntVector formatIds;
    IntVector charValues;
    IntVector definedNameIds;
    IntVector rowBuffer;
    IntVector columnBuffer;
    int activeEntry;

    /**
     * A list of running counts per sheet, holding the 0 the first sheet starts from: each sheet
     * adds a slot that starts at the last one and counts up while the sheet is read or written.
     */
    static IntVector runningCounts()
    {
        IntVector counts = new IntVector();
        counts.add(0);
        return counts;
    }

    SpreadsheetSourceInfo()
    {
        count = 0;
        buffer = new IntVector();
        baseIndex = 0;
        endOffset = 0;
        strings = new String[0];
        texts = new String[0];
        keys1 = new String[0];
        keys2 = new String[0];
        pairs = new CommentLocation[0];
        pendingRanges = new PendingRange[0];
        values = runningCounts();
        rects = new SizedRect[0];
        extras = runningCounts();
        fillColors = new int[0];
        formatIds = new IntVector();
        charValues = new IntVector();
        definedNameIds = new IntVector();
        rowBuffer = new IntVector();
        columnBuffer = new IntVector();
    }
}
