/*
 * Pairs a kind code with its own copy of a CellRange; through Sized it always reports a size of 2.
 */
package unnamed;

public final class ElementWrapper implements Sized {
    public CellRange buffer;
    public int kind;

    ElementWrapper(int kind, CellRange buffer) {
        this.buffer = new CellRange();
        this.kind = kind;
        this.buffer.copyFrom(buffer);
    }

    @Override // unnamed.Sized
    public int size() {
        return 2;
    }
}
