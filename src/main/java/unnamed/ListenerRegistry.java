/*
 * Maps integer event types to lists of ValueListener objects, kept in an ItemVector ordered by
 * SortedEntry's comparator so that each type has one entry found by search. Every public call
 * first goes through findOrCreateEntry, which creates a missing entry while holding the lookupKey
 * lock. Each entry's listener list is then changed or copied while holding that entry's own lock.
 */
package unnamed;

import java.util.Vector;

public class ListenerRegistry {
    private ItemVector entries = new ItemVector();
    private SortedEntry lookupKey = new SortedEntry();

    public ListenerRegistry() {
        this.entries.setComparator(new SortedEntry());
    }

    /**
     * The shared lookupKey is reused for each search, and the lock keeps concurrent callers from
     * overwriting its priority mid-search. On a miss, find gives a negative value from which -idx
     * - 1 is the insertion point that keeps the order; for example, -3 inserts at index 2.
     */
    private SortedEntry findOrCreateEntry(int id) {
        synchronized (this.lookupKey) {
            this.lookupKey.priority = id;
            int idx = this.entries.find(this.lookupKey);
            if (idx >= 0) {
                return (SortedEntry) this.entries.elementAt(idx);
            }
            SortedEntry entry = new SortedEntry();
            entry.priority = id;
            this.entries.insertElementAt(entry, (-idx) - 1);
            return entry;
        }
    }

    /**
     * A type with no listeners still gets an empty entry created. The loop walks a copy of the
     * vector taken under the entry lock.
     */
    public void notifyListeners(int type, Sized evt) {
        SortedEntry entry = findOrCreateEntry(type);
        Vector snapshot;
        synchronized (entry) {
            // Copying lets a listener add or remove listeners during dispatch without changing the
            // list this loop walks.
            snapshot = (Vector) entry.items.clone();
        }
        int i = 0;
        while (i < snapshot.size()) {
            ((ValueListener) snapshot.elementAt(i)).onValue(type, evt);
            i++;
        }
    }

    public void addListener(int type, ValueListener listener) {
        SortedEntry entry = findOrCreateEntry(type);
        synchronized (entry) {
            // Adding a listener that is already present for this type does nothing, so each
            // listener appears at most once per type.
            if (entry.items.indexOf(listener) < 0) {
                entry.items.addElement(listener);
            }
        }
    }

    public void removeListener(int type, ValueListener listener) {
        SortedEntry entry = findOrCreateEntry(type);
        synchronized (entry) {
            int pos = entry.items.indexOf(listener);
            if (pos >= 0) {
                entry.items.removeElementAt(pos);
            }
        }
    }
}
