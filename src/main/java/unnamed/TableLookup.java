package unnamed;

class TableLookup extends SparseIndexedTable {

    /**
     * Scans only the first size()-1 ints. A match at i sets db_out to parser entries i and i+1, so
     * the last entry can only end a range. With no match, db_out is left untouched.
     */
    public boolean findPair(Interval db_out, int value) {

        int count = size() - 1;
        docData.seek(0);
        boolean found = false;
        int i;
        for (i = 0; i < count; i++) {
            int v = docData.readInt();
            if (v == value) {
                found = true;
                break;
            }
        }
        if (found) {
            db_out.from = parser.elementAt(i);
            db_out.to = parser.elementAt(i + 1);
        }

        return found;
    }
}
