/*
 * OutputStream wrapper that passes each of its three write forms to the nested stream. It then
 * folds the same bytes into a running CRC through CrcRegistry and adds them to a byte count.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

class ChecksumOutputStream extends OutputStream
{
	private OutputStream out; // nested stream
	private int checksum = -1;
	private int byteCount;

	ChecksumOutputStream(OutputStream o)
	{
		out = o;
	}

	int getChecksum()
	{
		return checksum;
	}

	int getByteCount()
	{
		return byteCount;
	}

	@Override
	public void write(int c) throws IOException
	{
		// The checksum and count change only after the nested write returns, so a write that
		// throws leaves both as they were.
		out.write(c);
		checksum = CrcRegistry.updateCrc(checksum, c);
		byteCount = byteCount + 1;
	}

	@Override
	public void write(byte[] data) throws IOException
	{
		out.write(data);
		checksum = CrcRegistry.updateCrc(checksum, data);
		byteCount += data.length;
	}

	@Override
	public void write(byte[] data, int start, int len) throws IOException
	{
		out.write(data, start, len);
		checksum = CrcRegistry.updateCrc(checksum, data, start, len);
		byteCount += len;
	}
}
