/*
 * Copies an input stream to its end into a DataBuffer or a ByteStorage. Any failure is wrapped in
 * a DocsToGoException.
 */
package unnamed;

import java.io.InputStream;

public class StreamUtils {
	private static byte[] buffer = new byte[65536];

	/**
	 * synchronized because all callers share one static 64 KiB array.
	 */
	public static synchronized void copyToBuffer(DataBuffer buffer, InputStream stream) {
		try {
			int bytesRead = stream.read(StreamUtils.buffer);
			while (bytesRead != -1) {
				buffer.write(StreamUtils.buffer, 0, bytesRead);
				bytesRead = stream.read(StreamUtils.buffer);
			}
		}
		catch (Throwable eek) {
			throw new DocsToGoException(eek);
		}
	}

	/**
	 * Each read is written at the running offset. Two reads of 65536 and 34464 bytes land at
	 * offset and at offset + 65536.
	 */
	public static void copyToSink(InputStream stream, ByteStorage sink, int offset) {
		try {
			byte[] buffer = ByteArrayPool.acquire(65536);

			while (true) {
				int bytesRead = stream.read(buffer);

				if (bytesRead == -1) {
					ByteArrayPool.release(buffer);
					break;
				}

				sink.writeBytes(offset, buffer, 0, bytesRead);
				offset += bytesRead;
			}
		}
		catch (Throwable eek) {
			throw new DocsToGoException(eek);
		}
	}
}
