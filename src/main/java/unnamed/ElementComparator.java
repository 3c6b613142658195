/*
 * Orders IndexSpan elements by rel_start, breaking ties by row when both start at 4 and by rel_end
 * otherwise.
 */
package unnamed;

class ElementComparator implements ValueComparator
{
    @Override
    public int compare(final Object o, final Object o2) {
        // Stays -1 on every path that doesn't set it, so rel_start 2 against 3 gives -1, and two
        // starts of 4 with rows 5 and 5 give 0.
        int int1 = -1;
        final IndexSpan elem1 = (IndexSpan)o;
        final IndexSpan elem2 = (IndexSpan)o2;
        if (elem1.rel_start >= elem2.rel_start) {
            if (elem1.rel_start > elem2.rel_start) {
                int1 = 1;
            }
            // entries with start 4 are ordered by value, all others by end
            else if (elem1.rel_start == 4) {
                if (elem1.row >= elem2.row) {
                    int1 = ((elem1.row > elem2.row) ? 1 : 0);
                }
            }
            else if (elem1.rel_end >= elem2.rel_end) {
                int1 = ((elem1.rel_end > elem2.rel_end) ? 1 : 0);
            }
        }
        return int1;
    }
}
