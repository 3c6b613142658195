/*
 * Holds values guarded by bit flags and copies into a ParagraphProps only those whose bits are
 * set, choosing the per-slot values by the target's x field.
 */
package unnamed;

public class CursorState {
    public int flags;
    public int index;
    public int count;
    public int[] hValues = new int[5];
    public int[] vValues = new int[5];
    public IntVector bufferA = new IntVector();
    public IntVector bufferB = new IntVector();

    public void applyTo(ParagraphProps state) {
        int slot = state.x;
        if ((flags & 1) != 0) {
            state.rotation = index;
        }
        // Slot 2 tests bit 32 here and bit 1024 below; x must stay below 5, the length of both
        // arrays.
        if ((flags & 8 << slot) != 0) {
            state.startY = hValues[slot];
        }
        if ((flags & 256 << slot) != 0) {
            state.endX = vValues[slot];
        }
        if ((flags & 4) != 0) {
            state.pageIndex = count;
            state.pathA = bufferA;
            state.pathB = bufferB;
        }
    }
}
