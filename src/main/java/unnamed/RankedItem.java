/*
 * An item with a rank, an index and a selected flag. copyFrom copies all three fields, and compare
 * orders items by ascending rank, so rank 3 against rank 5 gives -2.
 */
package unnamed;

class RankedItem implements ValueComparator
{
    int rank;
    int index;
    boolean selected;
    
    public void copyFrom(final RankedItem rhs) {
        this.rank = rhs.rank;
        this.index = rhs.index;
        this.selected = rhs.selected;
    }
    
    @Override
    public int compare(final Object a, final Object b) {
        return ((RankedItem)a).rank - ((RankedItem)b).rank;
    }
}
