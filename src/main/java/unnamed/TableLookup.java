/*
 * findPair reads one int per gap between offsets from the start of the buffer. The first value
 * equal to value fills db_out with offsets i and i+1; with no match, db_out is untouched and false
 * is returned.
 */
package unnamed;

class TableLookup extends IndexedRecordStore {

    public boolean findPair(Interval db_out, int value) {

        int count = getOffsetCount() - 1;
        buffer.setPosition(0);
        boolean found = false;
        int i;
        for (i = 0; i < count; i++) {
            int v = buffer.readInt();
            if (v == value) {
                found = true;
                break;
            }
        }
        if (found) {
            db_out.from = offsets.elementAt(i);
            db_out.to = offsets.elementAt(i + 1);
        }

        return found;
    }
}
