package unnamed;

public class StreamEntry {
    public String name;
    public byte[] nameBytes;
    public byte[] dataBytes;
    public boolean compressed;

    /**
     * Protected: only this package or subclasses can create instances.
     */
    protected StreamEntry() {
    }
}
