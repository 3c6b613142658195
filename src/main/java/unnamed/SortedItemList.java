/*
 * Copies a Vector into an ItemVector with auto-sort off and, when a RowComparator is given, sorts
 * it once after every item has been added. Callers then read items by position as LabelSource.
 * setFilter sorts again only when a comparator is already set and the new one does not report the
 * same order.
 */
package unnamed;

import java.util.Vector;

public class SortedItemList {
    private FilterState source;
    private RowComparator filter;
    private ItemVector list;

    public SortedItemList(Vector unfiltered, FilterState source,
            RowComparator filter) {
        this.source = source;
        this.filter = filter;

        // If adding or sorting throws IllegalStateException, construction still completes, and the
        // list keeps whatever was added before the failure.
        try {
            int c;

            list = new ItemVector();
            // Auto-sort stays off while the items are added, so only the single sort after the
            // loop sets the order.
            list.setAutoSort(false);

            if (this.filter != null)
                list.setComparator(filter);

            c = unfiltered.size();

            list.ensureCapacity(c);

            for (int i = 0; i < c; i++)
                list.addElement(unfiltered.elementAt(i));

            if (this.filter != null)
                list.sort();
        } catch (IllegalStateException ise) {
            // The list keeps whatever was added before the failure.
        }
    }

    public int getCount() {
        return list.size();
    }

    /**
     * The element is cast to LabelSource, so a source Vector holding other types raises
     * ClassCastException here.
     */
    public LabelSource getItem(int pos) {
        return (LabelSource) list.elementAt(pos);
    }

    public void setFilter(RowComparator filter) {
        // Nothing changes when the current filter is null or when sameOrder reports that the new
        // filter matches; only past this check is the field replaced and the list sorted again.
        if ((this.filter != null) && (!this.filter.sameOrder(filter))) {
            this.filter = filter;

            // The filter has changed, so sort again.

            try {
                // If we have an active filter, resort.
                if (this.filter != null) {
                    list.setComparator(filter);
                    list.sort();
                }
            } catch (IllegalStateException ise) {
                // The previous order is kept.
            }
        }
    }

    public FilterState getSource() {
        return source;
    }

    public RowComparator getFilter() {
        return filter;
    }
}
