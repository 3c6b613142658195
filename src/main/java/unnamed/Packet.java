/*
 * Writes and reads a typed record through a static EndianByteBuffer that every instance shares as
 * scratch space. The fields that follow the type byte and id depend on the type: count for 5,
 * offset for 1, 2, 5 and 6, extra bytes for 3 and 4, and data bytes for 1 to 4. The byte fields
 * appear only when length is positive. length itself is never written to or read from the stream,
 * so the reader must set it before calling read.
 */
package unnamed;

public class Packet
{
  static EndianByteBuffer stream;
  int type;
  int length;
  int id = -1;
  int offset = -1;
  int count = -1;
  byte[] data = null;
  byte[] extra = null;

  /**
   * Restores the field initial values (-1 for id, offset and count, no arrays), so the next
   * setData or read allocates new arrays.
   */
  public void reset()
  {
    this.type = 0;
    this.length = 0;
    this.id = -1;
    this.offset = -1;
    this.count = -1;
    this.data = null;
    this.extra = null;
  }

  void write(ByteStreamCursor cursor)
  {
    // Empties the shared scratch buffer so no bytes from an earlier packet go out. Example: type 3
    // with length 10 writes 1 + 4 + 10 + 10 = 25 bytes, and type 5 writes 1 + 4 + 4 + 4 = 13.
    stream.setLimit(0);
    stream.writeByte(this.type);
    stream.writeInt(this.id);
    if (5 == this.type)
    {
      stream.writeInt(this.count);
    }
    if ((1 == this.type) || (2 == this.type) || (5 == this.type) || (6 == this.type))
    {
      stream.writeInt(this.offset);
    }
    if (this.length > 0)
    {
      if ((3 == this.type) || (4 == this.type)) {
        stream.write(this.extra, 0, this.length);
      }
      if ((1 == this.type) || (2 == this.type) || (3 == this.type) || (4 == this.type))
      {
        stream.write(this.data, 0, this.length);
      }
    }
    cursor.writeBytes(stream);
  }

  void setData(byte[] bytes)
  {
    // An existing array is kept, so it must already hold at least length bytes, and bytes must
    // supply that many.
    if (this.length <= 0) return;
    if (this.data == null)
    {
      this.data = new byte[this.length];
    }
    System.arraycopy(bytes, 0, this.data, 0, this.length);
  }

  void read(ByteStreamCursor cursor)
  {
    // Reads five bytes, the type byte and the int id; each later field is pulled into the scratch
    // buffer just before it is decoded.
    cursor.readBytes(stream, 5, true);
    this.type = stream.readByte();
    this.id = stream.readInt();
    if (5 == this.type)
    {
      cursor.readBytes(stream, 4, true);
      this.count = stream.readInt();
    }
    if ((1 == this.type) || (2 == this.type) || (5 == this.type) || (6 == this.type))
    {
      cursor.readBytes(stream, 4, true);
      this.offset = stream.readInt();
    }
    if (this.length > 0)
    {
      if ((3 == this.type) || (4 == this.type))
      {
        // Arrays are allocated only when null, so a packet reused without reset keeps the arrays
        // sized by its earlier length.
        if (this.extra == null) {
          this.extra = new byte[this.length];
        }
        cursor.readBytes(stream, this.length, true);
        stream.readInto(this.extra, 0, this.length);
      }

      if ((1 == this.type) || (2 == this.type) || (3 == this.type) || (4 == this.type))
      {
        if (this.data == null) {
          this.data = new byte[this.length];
        }
        cursor.readBytes(stream, this.length, true);
        stream.readInto(this.data, 0, this.length);
      }
    }
  }

  void setExtra(byte[] bytes)
  {
    if (this.length <= 0) return;
    if (this.extra == null)
    {
      this.extra = new byte[this.length];
    }
    System.arraycopy(bytes, 0, this.extra, 0, this.length);
  }

  static
  {
    stream = new EndianByteBuffer();
  }
}
