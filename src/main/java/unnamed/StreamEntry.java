package unnamed;

public class StreamEntry {
    /**
     * One relationship of a package part: its id and type as bytes, its target, and whether the
     * target lies outside the package.
     */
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
