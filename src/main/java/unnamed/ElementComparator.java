package unnamed;

class ElementComparator implements ValueComparator
{
    /**
     * Both arguments must be IndexSpan, or the casts throw ClassCastException.
     */
    @Override
    public int compare(final Object o, final Object o2) {
        // -1 is kept for every case where elem1 sorts first. Only the greater and equal cases
        // overwrite it.
        int int1 = -1;
        final IndexSpan elem1 = (IndexSpan)o;
        final IndexSpan elem2 = (IndexSpan)o2;
        if (elem1.start >= elem2.start) {
            if (elem1.start > elem2.start) {
                int1 = 1;
            }
            // entries with start 4 are ordered by value, all others by end
            else if (elem1.start == 4) {
                if (elem1.value >= elem2.value) {
                    int1 = ((elem1.value > elem2.value) ? 1 : 0);
                }
            }
            else if (elem1.end >= elem2.end) {
                int1 = ((elem1.end > elem2.end) ? 1 : 0);
            }
        }
        return int1;
    }
}
