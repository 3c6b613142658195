/*
 * Holds a list of ObjectEnvelope records taken from an ObjectTypeCodec pool, and writes or reads
 * them as one block: a type byte and a record count, followed by each record's own encoding. setup
 * must run before addRecord, read or release, since all three use the pool. release returns every
 * record to the pool and empties the list.
 */
package unnamed;

import java.util.Vector;

class RecordList {
    Vector records = new Vector();
    private ObjectTypeCodec pool;
    private int recordType;
    private EndianByteBuffer buffer = new EndianByteBuffer();

    void release() {
        int count = records.size();

        for (int i = 0; i < count; i++) {
            ObjectEnvelope record
                    = (ObjectEnvelope) records.elementAt(i);
            pool.release(record);
        }

        records.removeAllElements();
    }

    void addRecord(int recordId, Persistable payload) {
        // Pool kind 13 supplies the envelopes, and each added record gets recordType 1.
        ObjectEnvelope record = (ObjectEnvelope) pool.acquire(13);
        record.recordType = 1;
        record.recordId = recordId;
        record.payload = payload;
        records.addElement(record);
    }

    void setup(ObjectTypeCodec pool, int recordType) {
        this.pool = pool;
        this.recordType = recordType;
    }

    void write(ByteStreamCursor out) {
        int count = records.size();

        // An empty list writes nothing, not even the header.
        if (count > 0) {
            // Write header
            buffer.setLimit(0);
            buffer.writeByte(recordType);
            buffer.writeInt(count);
            out.writeBytes(buffer);

            // Write each record
            for (int i = 0; i < count; i++) {
                ObjectEnvelope record
                        = (ObjectEnvelope) records.elementAt(i);
                record.write(out);
            }
        }
    }

    void read(ByteStreamCursor in) {
        // Read header
        in.readBytes(buffer, 5, true);
        // The stored type byte is skipped; each record gets the recordType given to setup as its
        // payloadType.
        buffer.readByte();
        int count = buffer.readInt();

        // Read each record
        for (int i = 0; i < count; i++) {
            ObjectEnvelope record
                    = (ObjectEnvelope) pool.acquire(13);
            record.payloadType = recordType;
            record.read(in);
            // Read records are appended to any already in the list.
            records.addElement(record);
        }
    }

}
