package unnamed;

class OffsetTableData {
    int first;
    int second;
    int third;
    int fourth;
    int[] firstValues;
    int[] secondValues;

    /**
     * The ints start at 0 and both arrays stay null until assigned.
     */
    OffsetTableData() {
    }
}
