package unnamed;

class CellRefWriter extends EditCallback
{
    CellRefWriter(final PlayerControl playerControl, final int n) {
        super(playerControl, n, 22);
    }

    /**
     * Each table entry but the last is a 22-byte record, matching the size passed to the
     * superclass: 14 bytes skipped, a 4-byte value, 4 bytes skipped. Each value is written with
     * its slot byte, or 0 when the value is 0.
     */
    public void writeEntries(final PresentationState presentationState, final ChunkParser chunkParser) {
        if (table == null) {
            return;
        }
        super.begin(presentationState);
        final int count = table.size() - 1;
        buffer.truncate(0);
        for (int i = 0; i < count; ++i) {
            buffer.skipBytes(14);
            final int value = buffer.readInt();
            presentationState.output.writeInt(value);
            if (value != 0) {
                presentationState.output.writeByte(chunkParser.getSlot(value));
            }
            else {
                presentationState.output.writeByte(0);
            }
            buffer.skipBytes(4);
        }
    }

    @Override
    public void end() {
        if (buffer == null) {
            return;
        }
        // The table range is rebased to begin one past the control's current size.
        final int next = 1 + control.size();
        if (!table.isEmpty()) {
            table.setRange(next, table.size() - 1);
        }
        super.end();
    }
}
