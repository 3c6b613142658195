/*
 * A sorted int map that checks each entry before removing it. If the tracker gives format 1 for
 * the range the owner finds for the entry's key, the map releases a reference to the stored value
 * and queues the filled info in the shared vector it was given. Storage type 40 selects mode 0 and
 * type 41 selects mode 2; any other type leaves mode at 0.
 */
package unnamed;

import java.util.Vector;

class ValueRecorder extends SortedIntMap {

    private LayoutTracker sink;
    private int mode;
    private Vector outbox;

    ValueRecorder(PlayerControl p, int storageType,
        Vector toBeRemoved, LayoutTracker sink) {
        super(p, storageType, 26);
        outbox = toBeRemoved;
        this.sink = sink;
        switch (storageType) {
        case 40:
            mode = 0;
            break;
        case 41:
            mode = 2;
            break;
        }
    }

    private int readValue(int index) {
        // Entries are fixed-size records with the value at their start; for example, index 3 with
        // an entry size of 8 reads from offset 24.
        buffer.seek(entrySize * index);
        return buffer.readInt();
    }

    @Override
    public void removeAt(int index) {
        // The key and the value are read before super.removeAt drops the entry.
        int key = keyAt(index, null);
        if (sink.lookupFormat(owner.lookupRange(mode, key)) == 1) {
            TaggedRange info = new TaggedRange();
            info.count = (opcode == 40) ? 5
                : 6;
            sink.releaseRef(info.count, readValue(index), info);
            outbox.addElement(info);
        }
        super.removeAt(index);
    }

    // Other names the callers use for SortedIntMap's methods.

    int read(int key, Object item) { return putKey(key, item); }

    void setValue(int key, int adjustment) { setValueForKey(key, adjustment); }

    int getCounter() { return lastKey(); }

    void setCounter(int value) { setLastKey(value); }
}
