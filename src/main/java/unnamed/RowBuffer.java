/*
 * Plain field holder for a row and column span, with style, font and height.
 */
package unnamed;

class RowBuffer {
    int startRow;
    int endRow;
    int startCol;
    int endCol;
    int spanCount;
    WmfRecordEditor style;
    AnimationRunSet font;
    int height;
}
