/*
 * Holds a source record and three arrays of nine slots each. All slots start null.
 */
package unnamed;

class ClipboardSlots
{
    SlideShapeRecord source;
    MarkedParagraphProps[] pictures;
    RunStyle[] cells;
    DataRecord[] styles;

    ClipboardSlots() {
        this.source = null;
        this.pictures = new MarkedParagraphProps[9];
        this.cells = new RunStyle[9];
        this.styles = new DataRecord[9];
    }
}
