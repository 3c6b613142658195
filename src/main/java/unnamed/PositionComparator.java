/*
 * Lets code written against ValueComparator order PairComparator objects; compare casts both
 * arguments, so any other type throws ClassCastException.
 */
package unnamed;

/**
 * Compares pairs by their rightIndex value.
 */
class PositionComparator implements ValueComparator {
    PositionComparator() {
    }

    /**
     * Orders pairs by ascending rightIndex.
     */
    @Override
    public int compare(Object left, Object right) {
        PairComparator leftPair = (PairComparator) left;
        PairComparator rightPair = (PairComparator) right;

        int result;
        // Explicit comparisons avoid the int overflow that subtracting two distant indexes could
        // cause.
        if (leftPair.rightIndex < rightPair.rightIndex) {
            result = -1;
        } else if (leftPair.rightIndex > rightPair.rightIndex) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }
}
