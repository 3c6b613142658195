/*
 * BitTable record that adds a start row, column and sheet plus a flags word. copyFrom copies these
 * after the superclass state, and duplicate builds a fresh instance through copyFrom.
 */
package unnamed;

public class SlideShapeRecord extends BitTable {
    public int startRow;
    public int startCol;
    public int startSheet;
    public int flags = 2147385342;

    public void copyFrom(SlideShapeRecord other) {
        super.copyFrom(other);
        startSheet = other.startSheet;
        startCol = other.startCol;
        flags = other.flags;
        startRow = other.startRow;
    }

    public boolean hasBorder() {
        return flags == 16 || flags == 4;
    }

    @Override
    public BitTable duplicate() {
        SlideShapeRecord copy = new SlideShapeRecord();
        copy.copyFrom(this);
        return copy;
    }
}
