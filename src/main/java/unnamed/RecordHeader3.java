package unnamed;

/**
 * Holds record fields; the buffers are fixed at 10 and 24 bytes, and data starts empty.
 */
final class RecordHeader3
{
    byte type;
    byte flags;
    short length;
    byte version;
    byte checksum;
    byte[] buffer10 = new byte[10];
    byte[] buffer24 = new byte[24];
    byte[] data = new byte[0];
}
