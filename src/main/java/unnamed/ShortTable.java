package unnamed;

import java.io.EOFException;

class ShortTable extends DeferredEdits {
    /**
     * Before and after snapshots bracket the write for addReplaceRecord.
     */
    void setEntry (int index, int value, boolean skipUpdateFlags) {
        writeDataAtIndex(index, oldBuffer);
        output.setPosition (index * 2);
        output.writeShort (value);
        writeDataAtIndex(index, newBuffer);
        this.addReplaceRecord (index, oldBuffer, newBuffer, skipUpdateFlags);
    }
    /**
     * Unlike SpanTableEditor.readShortAt, reading past the end throws StateException instead of
     * returning -1.
     */
    int readStoredShort (int index) {
        index *= 2;
        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            output.setPosition (index);
            return output.readShort ();
        } catch (EOFException ex) {
            throw new StateException (ex);
        }
    }
}
