/*
 * Applies a typed entry to a FilteredListAdapter's spinner. Outcome 1 parses the text into a value
 * and selects it, inserting the value into the list if it is absent. Any other outcome restores
 * the last selection.
 */
package unnamed;

class SelectionListener implements IndexedStringListener {
    final SpinnerSelectionListener host;
    final FilteredListAdapter owner;

    SelectionListener(SpinnerSelectionListener host2, FilteredListAdapter adapter) {
        this.host = host2;
        this.owner = adapter;
    }

    @Override // unnamed.IndexedStringListener
    public void onEntry(int outcome, String text) {
        if (outcome == 1) {
            int value = this.owner.source.parseDisplay(text);
            int newIndex = this.owner.findIndex(value);
            if (newIndex < 0) {
                newIndex = this.owner.insertAndSelect(value);
                // An insert at or before the selected item pushes that item down one place. For
                // example, selectedIndex 3 with an insert at 2 becomes 4.
                if (newIndex <= this.owner.selectedIndex) {
                    this.owner.selectedIndex++;
                }
            }
            this.owner.spinner.setSelection(newIndex);
            this.owner.suppressChange = newIndex != this.owner.selectedIndex;
            return;
        }
        this.owner.spinner.setSelection(this.owner.lastIndex);
    }
}
