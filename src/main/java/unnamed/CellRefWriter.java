/*
 * Writes one reference and one slot byte per entry into a PresentationState's textboxData.
 * writeEntries relocates the inherited stack, then walks the inherited buffer and asks ChunkParser
 * for the slot of each nonzero reference. updateOffset sets the stack's last element to one past
 * the owner's size before the base update runs. The remaining methods forward to these or to
 * EditCallback's methods under other names.
 */
package unnamed;

class CellRefWriter extends EditCallback
{
    CellRefWriter(final PlayerControl playerControl, final int n) {
        super(playerControl, n, 22);
    }

    public void writeEntries(final PresentationState presentationState, final ChunkParser chunkParser) {
        if (stack == null) {
            return;
        }
        super.relocateStack(presentationState);
        // The last stack element is not an entry, so a stack of 4 writes 3 entries.
        final int count = stack.size() - 1;
        buffer.truncate(0);
        for (int i = 0; i < count; ++i) {
            // Each entry is 22 bytes, the count given to the super constructor: 14 skipped, the
            // 4-byte reference, then 4 more skipped.
            buffer.skipBytes(14);
            final int value = buffer.readInt();
            presentationState.textboxData.writeInt(value);
            if (value != 0) {
                presentationState.textboxData.writeByte(chunkParser.getSlot(value));
            }
            else {
                presentationState.textboxData.writeByte(0);
            }
            buffer.skipBytes(4);
        }
    }

    @Override
    public void updateOffset() {
        if (buffer == null) {
            return;
        }
        final int next = 1 + owner.size();
        if (!stack.isEmpty()) {
            stack.setElementAt(next, stack.size() - 1);
        }
        super.updateOffset();
    }

    // Other names the callers use for the methods above and EditCallback's.

    public void apply(final PresentationState presentationState, final ChunkParser chunkParser) { writeEntries(presentationState, chunkParser); }

    public int count() { return getStackSize(); }

    public int runIndexAt(final int offset) { return getOffset(offset); }

    public int nextRunIndexAt(final int offset) { return getEndOffset(offset); }

    public int positionOf(final int offset) { return findIndex(offset); }

    public void getRun(final int index, final DocRange range, final Object o) { readRange(index, range, o); }

    public void writeRun(final int index, final int startValue, final int endValue, final Object o) { setRange(index, startValue, endValue, o); }
}
