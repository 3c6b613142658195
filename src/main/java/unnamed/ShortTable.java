package unnamed;

import java.io.EOFException;

class ShortTable extends DeferredEdits {
    /**
     * Before and after snapshots bracket the write for reportChange.
     */
    void setEntry (int index, int value, boolean skipUpdateFlags) {
        snapshot(index, beforeSnapshot);
        writer.setPosition (index * 2);
        writer.writeShort (value);
        snapshot(index, afterSnapshot);
        this.reportChange (index, beforeSnapshot, afterSnapshot, skipUpdateFlags);
    }
    /**
     * Unlike SpanTableEditor.readShortAt, reading past the end throws StateException instead of
     * returning -1.
     */
    int readStoredShort (int index) {
        index *= 2;
        try {
            writer.setPosition (index);
            return writer.readShort ();
        } catch (EOFException ex) {
            throw new StateException (ex);
        }
    }
}
