/*
 * Sorted int map with 22-byte entries; each removal is first recorded into a shared vector and its
 * slot reset in a slot table.
 */
package unnamed;

import java.util.Vector;

class IndexedVectorList extends SortedIntMap {

    private Vector items;
    private SlotTable sink;
    
    IndexedVectorList(PlayerControl player, int opcode, Vector items, SlotTable sink) {
        super(player, opcode, 22);
        this.items = items;
        this.sink = sink;
    }

    /* 
     * Records the removed entry and resets its slot in the sink before
     * removing it.
     */
    @Override
    public void removeAt(int index) {
        TaggedRange helpRec = new TaggedRange();
        TextRange helpRange = new TextRange();
        helpRec.count = 5;
        // Reads the entry's data before super.removeAt deletes it; helpRange.height picks the sink
        // slot to record and reset.
        keyAt(index, helpRange);
        sink.removeEntry(helpRange.height, helpRec);
        items.addElement(helpRec);
        sink.resetEntry(helpRange.height);
        super.removeAt(index);
    }

}
