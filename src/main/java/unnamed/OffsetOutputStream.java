/*
 * Adapts a ByteStorage to OutputStream: every write goes to writeBytes at a running position that
 * starts at 0 and grows by each length, so successive writes lie end to end.
 */
package unnamed;

import java.io.OutputStream;

public class OffsetOutputStream extends OutputStream
{

	private int position = 0;
	private ByteStorage sink;
	private byte[] singleByte = new byte[1];

	public OffsetOutputStream(ByteStorage bytestorage)
	{
		sink = bytestorage;
	}

	@Override
	public void write(int n)
	{
		singleByte[0] = (byte) n;
		write(singleByte, 0, 1);
	}

	@Override
	public void write(byte abyte0[])
	{
		write(abyte0, 0, abyte0.length);
	}


	@Override
	public void write(byte abyte0[], int off, int len)
	{
		sink.writeBytes(position, abyte0, off, len);
		position += len;
	}
}
