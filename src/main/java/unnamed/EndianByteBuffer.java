/*
 * Growable byte array that implements DataInput and DataOutput with a selectable byte order. It
 * keeps a position for reads and writes and a limit marking the end of valid data. Writes grow the
 * array on demand and push the limit forward when they pass it. Reads advance the position, but
 * only the bulk reads stop at the limit; single-value reads index the array directly. The default
 * constructor is big-endian, and the boolean constructors take bigEndian and store its inverse.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

public class EndianByteBuffer implements DataInput, DataOutput {

	private byte[] buffer;
	
	private boolean littleEndian;
	
	/**
	 * capacity mirrors the array length; limit ends the written data and position is the next
	 * index read or written.
	 */
	private int capacity;
	private int position;
	private int limit;
	
	public EndianByteBuffer() {

		littleEndian = false;
		buffer = new byte[8];
		capacity = 8;
		position = limit = 0;
	}
	
	public EndianByteBuffer(final int capacity, final boolean bigEndian) {
	
		this.littleEndian = !bigEndian;
		buffer = new byte[capacity];
		this.capacity = capacity;
		position = limit = 0;
	}
	
	public EndianByteBuffer(final boolean bigEndian) {
		
		this.littleEndian = !bigEndian;
		buffer = new byte[8];
		capacity = 8;
		position = limit = 0;
	}

	/**
	 * Calls grow until capacity reaches size; e.g. capacity 8 and size 30 grows to 16, then 32.
	 */
	private void ensureCapacity(final int size) {
		
		while (size > capacity)
			grow();
	}

	/**
	 * Doubles the storage array once it holds at least 8 bytes,
	 * otherwise adds 8 bytes to it.
	 */
	private void grow() {
		
		byte[] temp;
		
		if (capacity >= 8) {
			temp = new byte[capacity * 2];
			// Only bytes below limit are carried into the new array.
			System.arraycopy(buffer, 0, temp, 0, limit);
			buffer = temp;
			capacity *= 2;
		} else {
			temp = new byte[capacity + 8];
			System.arraycopy(buffer, 0, temp, 0, limit);
			buffer = temp;
			capacity += 8;
		}
	}
	
	/**
	 * Copies up to len bytes, clamped to what lies between position and limit, and returns the
	 * count; e.g. position 6, limit 10 and len 8 copy 4.
	 */
	public int readInto(final byte[] dest, final int off, int len) {
		
		// read no further than the limit
		if ((position + len) > limit) {
			len = limit - position;
		}
		
		System.arraycopy(buffer, position, dest, off, len);
		position += len;
		
		return len;
	}

	/**
	 * Unlike grow, sizes the array to exactly position plus size, copying the whole old array;
	 * nothing happens if it already fits.
	 */
	public void ensureRoom(int size) {
		
		size += position;
		
		if (capacity < size) {
			byte[] temp = new byte[size];
			System.arraycopy(buffer, 0, temp, 0, capacity);
			buffer = temp;
			capacity = buffer.length;
		}
	}

	/**
	 * The length is a 4-byte int in this buffer's byte order, matching readLengthPrefixed.
	 */
	public void writeLengthPrefixed(final byte[] data) {
		
		writeInt(data.length);
		write(data);
	}

	/**
	 * Raising the limit past capacity reallocates to exactly value; lowering it below position
	 * pulls the position back, so setLimit(0) empties the buffer for reuse.
	 */
	public void setLimit(int value) {
		
		if (value > capacity) {
			final byte[] temp = new byte[value];
			System.arraycopy(buffer, 0, temp, 0, capacity);
			buffer = temp;
			capacity = value;
		}
		limit = value;
		if (position > limit)
			position = limit;
	}
	
	public byte[] getBuffer() {
		
		return buffer;
	}
	
	/**
	 * Always 0: data starts at index 0 of getBuffer, since setBufferRange copies any offset range
	 * into a new array.
	 */
	public int getOffset() {
		
		return 0;
	}

	/**
	 * Returns a new array of exactly limit bytes; the backing array may be longer.
	 */
	public byte[] toByteArray() {
		
		byte[] bigData = new byte[limit];
		System.arraycopy(buffer, 0, bigData, 0, limit);
		return bigData;
	}

	/** Shrinks this buffer to the current position. */
	public void trimToPosition() {

		final byte[] temp = new byte[position];
		System.arraycopy(buffer, 0, temp, 0, position);
		buffer = temp;
		capacity = buffer.length;
		limit = position;
	}

	public boolean isAtEnd() {
		
		return position >= limit;
	}
	
	/**
	 * Reads a 4-byte length, then that many bytes; if fewer remain before the limit, the tail of
	 * the result stays zero.
	 */
	public byte[] readLengthPrefixed() {
		
		int length = readInt();
		byte[] data = new byte[length];
		readBytes(data);
		return data;
	}
	
	@Override
	public boolean readBoolean() {

		return buffer[position++] != 0;
	}

	@Override
	public byte readByte() {

		return buffer[position++];
	}

	@Override
	public char readChar() {
		
		return (char) readShort();
	}

	@Override
	public double readDouble() {
		
		return Double.longBitsToDouble(readLong());
	}

	@Override
	public float readFloat() {
		
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public void readFully(byte[] dst) throws EOFException {
		
		readFully(dst, 0, dst.length);
	}

	@Override
	public void readFully(byte[] dst, int dstOffset, int byteCount) throws EOFException {

		if (dst == null) {
			throw new NullPointerException();
		}

		// An empty destination returns at once, even at the end of data; otherwise a short read
		// raises EOFException.
		if (dst.length == 0) {
			return;
		}

		if (readInto(dst, dstOffset, byteCount) != byteCount) {
			throw new EOFException();
		}
	}

	@Override
	public int readInt() {
		
		int retval;
		
		if (littleEndian) {
			// Little-endian: the first byte is the least significant; masks keep the lower bytes
			// from sign-extending.
			retval = (buffer[position++] & 0x000000FF) |
				(buffer[position++] << 8 & 0x0000FF00) |
				(buffer[position++] << 16 & 0x00FF0000) |
				(buffer[position++] << 24);
		}
		else {
			// The top byte keeps its sign; e.g. bytes FF 00 00 01 give 0xFF000001, which is
			// -16777215.
			retval = (buffer[position++] << 24) |
				(buffer[position++] << 16 & 0x00FF0000) |
				(buffer[position++] << 8 & 0x0000FF00) |
				(buffer[position++] & 0x000000FF);
		}
		
		return retval;
	}

	@Override
	public String readLine() {
		throw new DocsToGoException(-34);
	}

	@Override
	public long readLong() {
		
		long retval;
		
		// Each byte is widened to long before shifting, so shifts of 32 or more are not taken
		// modulo 32 as int shifts would be.
		if (littleEndian) {
			retval = (buffer[position++] & 0x00000000000000FFL) |
				((long) buffer[position++] << 8 & 0x000000000000FF00L) |
				((long) buffer[position++] << 16 & 0x0000000000FF0000L) |
				((long) buffer[position++] << 24 & 0x00000000FF000000L) |
				((long) buffer[position++] << 32 & 0x000000FF00000000L) |
				((long) buffer[position++] << 40 & 0x0000FF0000000000L) |
				((long) buffer[position++] << 48 & 0x00FF000000000000L) |
				((long) buffer[position++] << 56);
		}
		else {
			retval = ((long) buffer[position++] << 56) |
				((long) buffer[position++] << 48 & 0x00FF000000000000L) |
				((long) buffer[position++] << 40 & 0x0000FF0000000000L) |
				((long) buffer[position++] << 32 & 0x000000FF00000000L) |
				((long) buffer[position++] << 24 & 0x00000000FF000000L) |
				((long) buffer[position++] << 16 & 0x0000000000FF0000L) |
				((long) buffer[position++] << 8 & 0x000000000000FF00L) |
				(buffer[position++] & 0x00000000000000FFL);
		}
		
		return retval;
	}

	@Override
	public short readShort() {
		
		short retval;
		
		// e.g. bytes 12 34 read as 0x3412 little-endian and 0x1234 big-endian.
		if (littleEndian) {
			retval = (short) (buffer[position++] & 0x00FF |
				(buffer[position++] << 8));
		}
		else {
			retval = (short) ((buffer[position++] << 8) |
				(buffer[position++] & 0x00FF));
		}
		
		return retval;
	}

	@Override
	public String readUTF() throws UnsupportedEncodingException {

		// The length is an unsigned 16-bit value in this buffer's byte order, followed by that
		// many UTF-8 bytes.
		final int length = readUnsignedShort();
		final String str = new String(buffer, position, length, "UTF-8");
		position += length;
		return str;
	}

	@Override
	public int readUnsignedByte() {
		
		return buffer[position++] & 0xFF;
	}

	@Override
	public int readUnsignedShort() {
		
		short shortval = this.readShort();
		// Masking undoes sign extension: bytes FF FF read as short -1 and return 65535.
		int src = (shortval & 0x00FFFF);
		return src;
	}

	@Override
	public int skipBytes(final int amount) {
		
		// Moves the position without checking the limit and reports the full amount as skipped.
		position += amount;
		return amount;
	}

	@Override
	public void write(final int oneByte) {
		
		writeByte(oneByte & 0x00FF);
	}

	@Override
	public void write(final byte[] buffer) {
		
		this.write(buffer, 0, buffer.length);
	}

	@Override
	public void write(final byte[] buffer, final int offset, final int count) {
		
		// Uses ensureCapacity rather than one grow, since count may exceed a single growth step.
		if (position + count > capacity)
			ensureCapacity(position + count);
		
		System.arraycopy(buffer, offset, this.buffer, position, count);
		position += count;
		if (position > limit) {
			limit = position;
		}
	}

	@Override
	public void writeBoolean(final boolean value) {

		if (position + 1 > capacity)
			grow();
		
		if (value == false) {
			buffer[position++] = 0;
		} else {
			buffer[position++] = 1;
		}
		if (position > limit) {
			limit = position;
		}
	}

	@Override
	public void writeByte(final int oneByte) {
		
		if (position + 1 > capacity)
			grow();
		
		// Only the low 8 bits of the int are stored.
		buffer[position++] = (byte) oneByte;
		if (position > limit) {
			limit = position;
		}		
	}

	@Override
	public void writeBytes(String string) {
		throw new DocsToGoException(-34);
	}

	@Override
	public void writeChar(final int value) {
		
		writeShort(value);
	}

	@Override
	public void writeChars(String string) {
		
		// Each char is written as 2 bytes in this buffer's byte order.
		int length = string.length();
		
		for (int i = 0; i < length; i++) {
			writeChar(string.charAt(i));
		}
	}

	@Override
	public void writeDouble(double value) {
		
		writeLong(Double.doubleToLongBits(value));
	}

	@Override
	public void writeFloat(float value) {
		
		writeInt(Float.floatToIntBits(value));
	}

	@Override
	public void writeInt(final int value) {

		// One grow adds at least 8 bytes, enough for these 4 while position is within capacity.
		if (position + 4 > capacity)
			grow();
		
		if (littleEndian) {
			buffer[position++] = (byte) value;
			buffer[position++] = (byte) (value >> 8);
			buffer[position++] = (byte) (value >> 16);
			buffer[position++] = (byte) (value >> 24);
		}
		else {
			buffer[position++] = (byte) (value >> 24);
			buffer[position++] = (byte) (value >> 16);
			buffer[position++] = (byte) (value >> 8);
			buffer[position++] = (byte) value;
		}
		if (position > limit) {
			limit = position;
		}
	}

	@Override
	public void writeLong(final long value) {
		
		// One grow adds at least 8 bytes, so these 8 fit while position is within capacity.
		if (position + 8 > capacity)
			grow();
		
		if (littleEndian) {
			buffer[position++] = (byte) value;
			buffer[position++] = (byte) (value >> 8);
			buffer[position++] = (byte) (value >> 16);
			buffer[position++] = (byte) (value >> 24);
			buffer[position++] = (byte) (value >> 32);
			buffer[position++] = (byte) (value >> 40);
			buffer[position++] = (byte) (value >> 48);
			buffer[position++] = (byte) (value >> 56);
		}
		else {
			buffer[position++] = (byte) (value >> 56);
			buffer[position++] = (byte) (value >> 48);
			buffer[position++] = (byte) (value >> 40);
			buffer[position++] = (byte) (value >> 32);
			buffer[position++] = (byte) (value >> 24);
			buffer[position++] = (byte) (value >> 16);
			buffer[position++] = (byte) (value >> 8);
			buffer[position++] = (byte) value;
		}
		if (position > limit) {
			limit = position;
		}
	}

	@Override
	public void writeShort(final int value) {
		
		if (position + 2 > capacity)
			this.grow();

		if (littleEndian) {
			buffer[position++] = (byte) value;
			buffer[position++] = (byte) (value >> 8);
		}
		else {
			buffer[position++] = (byte) (value >> 8);
			buffer[position++] = (byte) value;
		}

		if (position > limit) {
			limit = position;
		}
	}

	@Override
	public void writeUTF(String string) throws UTFDataFormatException, UnsupportedEncodingException {

		if (string == null) {
			throw new NullPointerException();
		} else {
			byte[] bytes = string.getBytes("UTF-8");
			int length = bytes.length;
			// Lengths above 65535 can't fit the 2-byte prefix and raise UTFDataFormatException
			// before anything is written.
			if (length > 0xFFFF) {
				throw new UTFDataFormatException();
			}
			// The prefix follows this buffer's byte order, so little-endian buffers differ from
			// the big-endian DataOutput form.
			writeShort(length);
			write(bytes);
		}
	}

	public void setPosition(int value) {
		
		position = value;
	}

	public int getPosition() {
		
		return position;
	}

	public int getLimit() {
		
		return limit;
	}

	public void setBufferRange(byte[] data, int offset, int size) {
		
		// A non-zero offset copies the range into a new array; with offset 0 the caller's array is
		// adopted as is, so later writes go into it.
		if (offset != 0) {
			byte[] smallData = new byte[size];
			System.arraycopy(data, offset, smallData, 0, size);
			data = smallData;
		}
		setBuffer(data, size);
	}

	/**
	 * Capacity becomes the array length, the position rewinds to 0 and the limit is size.
	 */
	public void setBuffer(byte[] value, int size) {
		
		buffer = value;
		capacity = value.length;
		position = 0;
		limit = size;
	}

	public boolean isBigEndian() {
		
		return !littleEndian;
	}

	/**
	 * Copies size bytes from other's current position without moving that position, so callers set
	 * it first.
	 */
	public void writeFromBuffer(final EndianByteBuffer other, final int size) {
	
		write(other.getBuffer(), other.getPosition(), size);
	}

	public void writeRepeatedByte(final int oneByte, final int repeat) {
	
		for (int i = 0; i < repeat; i++)
			writeByte(oneByte);
	}

	public int readBytes(byte[] data) {
		// May read fewer than data.length bytes when the limit is near; the count is returned.
		return readInto(data, 0, data.length);
	}

	/** Moves the position to value, as setPosition does. */
	public void truncate(int value) {
		setPosition(value);
	}
}
