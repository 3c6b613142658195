package unnamed;

import java.util.Vector;

class SheetArrays {
    CellRange2[] firstItems;
    StyleRecord4[] secondItems;
    DataRecord[] dataRecords;
    CellBounds3 owner;
    Vector entries;

    /**
     * Each array starts with one null slot; owner starts unset.
     */
    SheetArrays() {
        firstItems = new CellRange2[1];
        secondItems = new StyleRecord4[1];
        dataRecords = new DataRecord[1];
        owner = null;
        entries = new Vector();
    }
}
