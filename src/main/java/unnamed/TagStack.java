/*
 * Tracks nested tag ranges as a stack of reusable TagEntry objects. When an entry is popped, it
 * appends boundary positions to stream and the matching pair of ints to writer. push records a
 * start position and pair at the current depth, and popTo closes the top entry at end.
 */
package unnamed;

import java.util.Vector;

class TagStack {
    private int depth;
    private Vector entries = new Vector();
    private IntVector stream;
    private DataBuffer writer;

    TagStack(IntVector stream, DataBuffer writer) {
        this.stream = stream;
        this.writer = writer;
    }

    /**
     * Writes nothing for an empty range. If the stream's last boundary lies before the entry's
     * start, the gap is closed first with the parent's pair, or with -1 and 0 at the outermost
     * level, and then end is added with this entry's own pair.
     */
    void popTo(int end) {
        this.depth--;
        TagEntry entry = (TagEntry) this.entries.elementAt(this.depth);
        if (entry.position < end) {
            if (this.stream.lastElement() < entry.position) {
                this.stream.add(entry.position);
                if (this.depth == 0) {
                    this.writer.writeInt(-1);
                    this.writer.writeInt(0);
                } else {
                    TagEntry pair = (TagEntry) this.entries.elementAt(this.depth - 1);
                    this.writer.writeInt(pair.first);
                    this.writer.writeInt(pair.second);
                }
            }
            this.stream.add(end);
            this.writer.writeInt(entry.first);
            this.writer.writeInt(entry.second);
        }
    }

    void push(int position, int first, int second) {
        TagEntry entry;
        // Entries above depth are kept after pops and overwritten here, so the vector only grows
        // to the deepest nesting seen.
        if (this.entries.size() <= this.depth) {
            entry = new TagEntry();
            this.entries.addElement(entry);
        } else {
            entry = (TagEntry) this.entries.elementAt(this.depth);
        }
        entry.position = position;
        entry.first = first;
        entry.second = second;
        this.depth++;
    }
}
