/*
 * Receives an event from either a DataBuffer or a RecordReader source.
 */
package unnamed;

public interface Payload {
	void handleEvent(DataBuffer buffer);

	void handleEvent(RecordReader reader);
}
