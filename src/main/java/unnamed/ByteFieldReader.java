/*
 * Reads one unsigned byte from a fixed-size record located by findSlot. Each method returns -1
 * when no slot is found or when the read throws.
 */
package unnamed;

class ByteFieldReader extends IndexedRecordStore {
	int readFirstByte(int offset) {
        int val = -1;
        int index = findSlot(offset, true);
        if (index >= 0) {
        	buffer.setPosition(index * recordSize);
        	try {
                val = buffer.readUnsignedByte();
            } 
        	catch (Throwable e) {
            }
        }
        return val;
	}
	int readSecondByte(int offset) {
        int val = -1;
        int index = findSlot(offset, true);
        if (index >= 0) {
        	// The + 1 reads the record's second byte instead of its first.
        	buffer.setPosition(index * recordSize + 1);
        	try {
                val = buffer.readUnsignedByte();
            } 
        	catch (Throwable e) {
            }
        }
        return val;
	}
}
