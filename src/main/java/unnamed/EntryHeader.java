package unnamed;

/**
 * This class holds the header information for an entry.
 */
class EntryHeader {
  /**
   * Twenty bytes is also the buffer size that writeLocalHeader fills.
   */
  private int headerSize = 20;
  boolean compressed = false;
  int offset = -1;
  int version;
  int method = 1;
  boolean encrypted = false;
  int crc = -1;
  byte[] extra = null;
  int dataStart = 0;
  int size = 0;
  int compressedSize = 0;
  boolean hasDataDescriptor = false;

  /**
   * Set by {@link #reset()} and copied by {@link #copyFrom(EntryHeader)}.
   */
  boolean reset = true;

  /**
   * Resets the header to its initialized state.
   */
  public void reset() {
    // crc and headerSize keep their values across a reset.
    version = 0;
    size = 0;
    compressedSize = 0;
    method = 1;
    compressed = false;
    offset = -1;
    encrypted = false;
    extra = null;
    dataStart = 0;
    hasDataDescriptor = false;
    reset = true;
  }

  /**
   * Copies the information from the given entry header to this entry header.
   *
   * @param source the entry header from which the information should be copied
   */
  public void copyFrom(EntryHeader source) {
    // extra and hasDataDescriptor are not copied.
    compressed = source.compressed;
    offset = source.offset;
    version = source.version;
    method = source.method;
    crc = source.crc;
    encrypted = source.encrypted;
    size = source.size;
    compressedSize = source.compressedSize;
    dataStart = source.dataStart;
    reset = source.reset;
  }

  /**
   * Creates the 20-byte {@link #extra} array and encodes the header values
   * into a temporary buffer.
   */
  public void writeLocalHeader() {
    byte[] header;
    EndianByteBuffer buffer;

    int date = 0;
    int time = 0;
    EntryHeader thisEntry = this;

    // The version goes in the upper 16 bits and 1 in the lower: version 2 gives 0x20001, which is
    // 131073.
    int folder = (version << 16) + 1;
    // compressedSize takes the header size, 20.
    thisEntry.compressedSize = thisEntry.headerSize;

    header = thisEntry.extra = new byte[thisEntry.headerSize];

    // The encoded values go into a separate buffer, not into the array above.
    buffer = new EndianByteBuffer(20, false);
    // The writes below total 4 + 2 + 4 + 2 + 4 + 4 = 20 bytes, exactly overwriting these 20 zero
    // bytes from position 0.
    buffer.write(header, 0, 20);

    // Start writing the header at byte position 0
    buffer.setPosition(0);

    buffer.writeInt(58720256);
    buffer.writeShort(-1);
    buffer.writeInt(folder);
    buffer.writeShort(method);
    buffer.writeInt(date);
    buffer.writeInt(time);
  }
}
