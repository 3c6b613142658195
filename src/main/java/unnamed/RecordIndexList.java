/*
 * Sorted int map whose removals are first read through an edit callback and recorded in a shared
 * vector; entries hold 2 data bytes, except opcodes 166 and 168, which keep keys only.
 */
package unnamed;

import java.util.Vector;

public class RecordIndexList extends SortedIntMap {

    private Vector items;
    private EditCallback sink;
    
    public RecordIndexList(PlayerControl player, int opcode, Vector items, EditCallback sink) {
        super(player, opcode, ((opcode==166 || opcode==168) ? 0 : 2));
        this.items = items;
        this.sink = sink;
    }

    /* 
     * Records the removed entry in the item list before removing it.
     */
    @Override
    public void removeAt(int index) {
        TaggedRange helpRec = new TaggedRange();
        // Opcodes 2 and 166 record count 1, opcodes 46 and 168 count 4, and any other opcode
        // leaves count at its default.
        switch (opcode) {
            case 2:
            case 166:
                helpRec.count = 1;
                break;
            case 46:
            case 168:
                helpRec.count = 4;
                break;
            default:
                break;
        }
        // Must run before super.removeAt, while the entry at index still exists.
        sink.readRange(index, helpRec, null);
        items.addElement(helpRec);
        
        super.removeAt(index);
    }
    
    /*
     * Sets the key of the last entry to the owner's size plus one.
     */
    public void updateEndKey() {
        int count = getStackSize();
        if (count > 0) {
            // For example, an owner size of 10 gives key 11 at index getStackSize(); setEntry is
            // skipped when the key already matches.
            int index = owner.size() + 1;
            if (keyAt(count, null) != index) {
                setEntry(count, index, null);
            }
        }
    }
    
}
