/*
 * Reads Windows Metafile headers from a stream through one CountingDataInput. open must run first
 * and consumes the file header; fillRecordInfo and skipRemaining are then called per record, the
 * second moving to the next record however much of the current one was read.
 */
package unnamed;

import java.io.InputStream;

class WmfHeaderReader {
	CountingDataInput reader;
	int dataLength;

	public void fillRecordInfo(MetafileRecord state) {
	  state.start = reader.getPosition();
	  // Record sizes are counted in 16-bit words, so doubling gives the length in bytes.
	  state.end = reader.readInt() * 2;
		state.flags = reader.readShort();
		state.info = reader;
	}

	public void open(InputStream stream) {
		reader = new CountingDataInput(stream);

		// check whether this is a placeable WMF header
		int int1 = reader.readShort() & 0xFFFF;
		int int1a = reader.readShort() & 0xFFFF;
		// The placeable key 0x9AC6CDD7 arrives as two 16-bit halves, low half first; after its 22
		// bytes the standard header's first two words are read again.
		if (int1 == 0xCDD7 && int1a == 0x9AC6) {
			// skip fields we don't care about
			reader.skipBytes(18);
			reader.readShort();
			int1a = reader.readShort();
		}

		if (int1a != 9) {
			throw new DocsToGoException(-20);
		}

		reader.readShort();
		// The file size is also in words; doubled, it is kept as dataLength in bytes.
		int1 = reader.readInt() * 2;
		reader.readShort();
		reader.readInt();
		reader.skipBytes(2);
		dataLength = int1;
	}

	public void skipRemaining(MetafileRecord state) {
		// For a record starting at 100 with end 10, read up to 108, 2 bytes are skipped; nothing
		// is skipped once the reader is at or past the end.
		int skipCount = state.start + state.end - reader.getPosition();
		if (skipCount > 0)
			reader.skipBytes(skipCount);
	}
}
