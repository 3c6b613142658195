/*
 * Holder of three one-slot arrays whose slots start null, plus an owner reference that starts null
 * and an empty vector.
 */
package unnamed;

import java.util.Vector;

class SheetArrays {
    MarkedParagraphProps[] firstItems;
    RunStyle[] secondItems;
    DataRecord[] dataRecords;
    SlideShapeRecord owner;
    Vector entries;

    SheetArrays() {
        firstItems = new MarkedParagraphProps[1];
        secondItems = new RunStyle[1];
        dataRecords = new DataRecord[1];
        owner = null;
        entries = new Vector();
    }
}
