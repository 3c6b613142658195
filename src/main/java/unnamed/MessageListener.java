/*
 * Receives a reader's records by index, with sheet and string records arriving as DataBuffers
 * whose reads may hit the end of data.
 */
package unnamed;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;

interface MessageListener {
	void begin();

	void handleRecord(int index, CellRange range);

	void readRecord(int currentSheet, DataBuffer data) throws EOFException;

	void readString(int index, DataBuffer data) throws EOFException,
			UnsupportedEncodingException;
}
