package unnamed;

/**
 * One relationship of a package part: its id, its type, its target and whether the target lies
 * outside the package.
 */
public class StreamEntry {
    public byte[] id;
    public byte[] type;
    public String target;
    public boolean external;

    /**
     * Protected: only this package or subclasses can create instances.
     */
    protected StreamEntry() {
    }
}
