package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

/**
 * {@link DataInput} and {@link DataOutput} over an {@link EndianByteBuffer}.
 * Reading past the end of the data is reported with an {@link EOFException}.
 */
public class DataBuffer implements DataInput, DataOutput {
  /**
   * Reads that run past the data end as EOFException. readByte, readChar, readInt, readShort and
   * the unsigned reads throw it without declaring it.
   */
  private EndianByteBuffer buffer;

  /**
   * Creates an empty buffer object.
   */
  public DataBuffer() {
    buffer = new EndianByteBuffer();
  }

  /**
   * Creates a buffer with {@code nSize} bytes of the kind {@code nKind}.
   *
   * @param nSize storage size
   * @param nKind buffer kind
   */
  public DataBuffer(int nSize, boolean nKind) {
    buffer = new EndianByteBuffer(nSize, nKind);
  }

  /**
   * Creates a buffer of the kind {@code nKind}.
   *
   * @param nKind buffer kind
   */
  public DataBuffer(boolean nKind) {
    buffer = new EndianByteBuffer(nKind);
  }

  /**
   * Wraps the given range of data instead of starting empty.
   */
  public DataBuffer(byte[] data, int offset, int length, boolean kind) {
    this.buffer = new EndianByteBuffer(kind);
    buffer.setBufferRange(data, offset, length);
  }

  /**
   * Reads into the given array from the buffer's current position.
   *
   * @param arr array
   * @return the value returned by the underlying buffer
   */
  public int readInto(byte[] arr) {
    return buffer.readBytes(arr);
  }

  /**
   * Moves the position of the underlying buffer to {@code pos},
   * capped at the buffer's limit.
   */
  public void truncate(int pos) {
    // The position is clamped to the limit: with limit 10, truncate(15) moves to 10.
    buffer.setPosition((pos > buffer.getLimit()) ? buffer.getLimit() : pos);
  }

  /**
   * Appends {@code pos} bytes from the given buffer onto this buffer.
   */
  public void appendFrom(DataBuffer buf, int pos) {
    buffer.writeFromBuffer(buf.buffer, pos);
  }

  /**
   * Sets the given bytes (from the given array with start index {@code start}
   * and length {@code length}) on this buffer.
   *
   * @param arr the input bytes
   */
  public void appendBytes(byte[] arr, int start, int length) {
    buffer.setBufferRange(arr, start, length);
  }

  /**
   * Reports the kind of this buffer.
   *
   * @return kind of this buffer
   */
  public boolean isLimited() {
    return buffer.isBigEndian();
  }

  /**
   * Returns the current position of this buffer.
   *
   * @return position in buffer
   */
  public int getPosition() {
    return buffer.getPosition();
  }

  /**
   * Reads bytes into the given array.
   *
   * @param arr    byte array
   * @param offset offset passed to the underlying buffer
   * @param length length to read
   * @return the value returned by the underlying buffer
   */
  public int readBytes(byte[] arr, int offset, int length) {
    return buffer.readInto(arr, offset, length);
  }

  /**
   * Passes {@code n} to {@link EndianByteBuffer#setLimit(int)}.
   *
   * @param n new value
   */
  public void setPosition(int n) {
    buffer.setLimit(n);
  }

  /**
   * Writes the array with a length prefix.
   *
   * @param a the array
   */
  public void writeArray(byte[] a) {
    buffer.writeLengthPrefixed(a);
  }

  /**
   * Makes room in this buffer for data of the length {@code nVal}.
   *
   * @param nVal new buffer size
   */
  public void setLength(int nVal) {
    buffer.ensureRoom(nVal);
  }

  /**
   * Returns the byte array used to internally store the data in the buffer.
   *
   * @return buffer for this buffer
   */
  public byte[] getBuffer() {
    return buffer.getBuffer();
  }

  /**
   * Returns the offset of the underlying buffer.
   *
   * @return the offset
   */
  public int getMark() {
    return buffer.getOffset();
  }

  /**
   * Returns the size of the array that is used internally.
   *
   * @return size of the buffer.
   */
  public int size() {
    // This is the backing array's length, which can exceed the limit.
    return buffer.getBuffer().length;
  }

  /**
   * Converts this buffer to a byte array.
   *
   * @return result of the conversion
   */
  public byte[] toByteArray() {
    return buffer.toByteArray();
  }

  /**
   * Trims the underlying buffer to its position.
   */
  public void reset() {
    buffer.trimToPosition();
  }

  /**
   * Returns the limit of this buffer.
   *
   * @return limit of this buffer
   */
  public int getLimit() {
    return buffer.getLimit();
  }

  /**
   * Returns the end-of-data state of the underlying buffer.
   *
   * @return the value of {@link EndianByteBuffer#isAtEnd()}
   */
  public boolean hasData() {
    return buffer.isAtEnd();
  }

  /**
   * Returns the remaining bytes to be read.
   *
   * @return remaining number of bytes that can be read
   */
  public int remaining() {
    int n = buffer.getLimit() - buffer.getPosition();
    // A negative count means the position has passed the limit. That raises BufferException -37
    // instead of returning it.
    if (n < 0) throw new BufferException(-37);
    return n;
  }

  /**
   * Moves this buffer to position 0.
   */
  public void rewind() {
    buffer.setPosition(0);
  }

  /**
   * Discards all bytes from this buffer, keeping its kind.
   */
  public void trim() {
    // All data is dropped; only the byte-order kind carries over to the new buffer.
    buffer = new EndianByteBuffer(buffer.isBigEndian());
  }

  public int tell() {
    return buffer.getPosition();
  }

  /**
   * Fills the bytes up to the limit with zeros.
   */
  public void clearContents() {
    int nLimit = buffer.getLimit();
    byte[] pBuffer = buffer.getBuffer();
    // Zeroes the bytes from 0 up to the limit, whatever the current position.
    ArrayUtils.fillBytesRange(pBuffer, (byte) 0, 0, nLimit);
  }

  /**
   * Reads a length-prefixed array of bytes.
   *
   * @return byte array
   */
  public byte[] readAllBytes() throws EOFException {
    try {
      return buffer.readLengthPrefixed();
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new EOFException();
    }
  }

  /**
   * Gets the underlying EndianByteBuffer.
   */
  public EndianByteBuffer getDelegate() {
    return buffer;
  }

  @Override
  public boolean readBoolean() throws EOFException {
    try {
      return buffer.readBoolean();
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new EOFException();
    }
  }

  @Override
  public byte readByte() {
    try {
      return buffer.readByte();
    } catch (ArrayIndexOutOfBoundsException e) {
      // The compiler does not see this checked exception. A caller can only catch it through a
      // catch of Exception or Throwable.
      throw sneakyThrow(new EOFException());
    }
  }

  @Override
  public char readChar() {
    try {
      return buffer.readChar();
    } catch (ArrayIndexOutOfBoundsException e) {
      throw sneakyThrow(new EOFException());
    }
  }

  @Override
  public double readDouble() throws EOFException {
    try {
      return buffer.readDouble();
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new EOFException();
    }
  }

  @Override
  public float readFloat() throws EOFException {
    try {
      return buffer.readFloat();
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new EOFException();
    }
  }

  @Override
  public void readFully(byte[] buffer) throws EOFException {
    try {
      this.buffer.readFully(buffer);
    } catch (IOException e) {
      throw new EOFException();
    }
  }

  @Override
  public void readFully(byte[] buffer, int offset, int length) throws EOFException {
    try {
      this.buffer.readFully(buffer, offset, length);
    } catch (IOException e) {
      throw new EOFException();
    }
  }

  @Override
  public int readInt() {
    try {
      return buffer.readInt();
    } catch (ArrayIndexOutOfBoundsException e) {
      throw sneakyThrow(new EOFException());
    }
  }

  @Override
  public String readLine() {
    // No index-error translation is done here.
    return buffer.readLine();
  }

  @Override
  public long readLong() throws EOFException {
    try {
      return buffer.readLong();
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new EOFException();
    }
  }

  @Override
  public short readShort() {
    try {
      return buffer.readShort();
    } catch (ArrayIndexOutOfBoundsException e) {
      throw sneakyThrow(new EOFException());
    }
  }

  @Override
  public String readUTF() throws UnsupportedEncodingException {
    // No index-error translation is done here.
    return buffer.readUTF();
  }

  @Override
  public int readUnsignedByte() {
    try {
      return buffer.readUnsignedByte();
    } catch (ArrayIndexOutOfBoundsException e) {
      throw sneakyThrow(new EOFException());
    }
  }

  @Override
  public int readUnsignedShort() {
    try {
      return buffer.readUnsignedShort();
    } catch (ArrayIndexOutOfBoundsException e) {
      throw sneakyThrow(new EOFException());
    }
  }

  @Override
  public int skipBytes(int n) {
    int offset = buffer.getPosition();
    int end = buffer.getLimit();
    // The skip is clamped to the remaining bytes: at position 8 with limit 10, skipBytes(5) skips
    // 2.
    if (offset + n > end) n = end - offset;
    return buffer.skipBytes(n);
  }

  @Override
  public void write(int oneByte) {
    try {
      buffer.write(oneByte);
    } catch (Exception e) {
      // The underlying buffer may report an I/O error without declaring it.
      if (e instanceof IOException) {
        // An IOException becomes a BufferException; any other exception passes through unchanged.
        throw new BufferException((IOException) e);
      }
      throw sneakyThrow(e);
    }
  }

  @Override
  public void write(byte[] buffer) {
    this.buffer.write(buffer);
  }

  @Override
  public void write(byte[] buffer, int offset, int count) {
    this.buffer.write(buffer, offset, count);
  }

  @Override
  public void writeBoolean(boolean val) {
    buffer.writeBoolean(val);
  }

  @Override
  public void writeByte(int val) {
    buffer.writeByte(val);
  }

  @Override
  public void writeBytes(String str) {
    buffer.writeBytes(str);
  }

  @Override
  public void writeChar(int val) {
    buffer.writeChar(val);
  }

  @Override
  public void writeChars(String str) {
    buffer.writeChars(str);
  }

  @Override
  public void writeDouble(double val) {
    buffer.writeDouble(val);
  }

  @Override
  public void writeFloat(float val) {
    buffer.writeFloat(val);
  }

  @Override
  public void writeInt(int val) {
    buffer.writeInt(val);
  }

  @Override
  public void writeLong(long val) {
    buffer.writeLong(val);
  }

  @Override
  public void writeShort(int val) {
    buffer.writeShort(val);
  }

  @Override
  public void writeUTF(String str) throws UTFDataFormatException, UnsupportedEncodingException {
    buffer.writeUTF(str);
  }

  /** Throws {@code thrown} without declaring its checked type. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as an unchecked type at each call site, so no throws clause is needed. The
    // declared return type lets callers write "throw sneakyThrow(...)"; the method itself never
    // returns.
    throw (T) thrown;
  }

  // Other names the callers use for the methods above.

  /** Moves the read/write position to pos, as truncate does. */
  public void seek(int pos) {
    truncate(pos);
  }

  public int position() {
    return getPosition();
  }

  public int getLength() {
    return getLimit();
  }

  public int getOffset() {
    return getMark();
  }

  public void clear() {
    trim();
  }
}
