package unnamed;

/**
 * A container record of a drawing stream as a tree node: its record type, where it starts and its
 * size (header included), the size it will have after an edit (newSize), and its child records.
 * id ties a shape wrapper to its entry; childIndex is the next child a second walk will visit.
 */
public class ChunkNode {
    public ChunkNode parent;
    public ChunkNode[] children = new ChunkNode[0];
    public int type;
    public int offset;
    public int size;
    public int newSize;
    public int id;
    public int childIndex;

    public ChunkNode(ChunkNode parent, int type, int offset, int size) {
        this.parent = parent;
        this.type = type;
        this.offset = offset;
        this.size = size;
    }
}
