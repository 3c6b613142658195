package unnamed;

/** A storage device DeviceInfoWriter lists: its type, size, free space and mount path. */
final class StorageDevice {
    public int type;
    public long size;
    public long freeSpace;
    public String path;
}
