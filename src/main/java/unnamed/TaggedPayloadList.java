/*
 * Holds a list of pooled TaggedPayload records that share one data type, and reads or writes them
 * through a RecordReader behind a header of a type byte and a record count. init must run before
 * any other call, because the pool it sets is used by clear, addRecord and read.
 */
package unnamed;

import java.util.Vector;

class TaggedPayloadList {

    private int dataType;
    private ObjectPool factory;
    private DataBuffer stream;
    Vector records;
    
    TaggedPayloadList() {
        records = new Vector();
        stream = new DataBuffer();
    }
    
    
    void clear() {
        TaggedPayload entry;
        // Every record goes back to the pool before the vector is emptied.
        for (int i=0, stop=records.size(); i<stop; i++) {
            entry = (TaggedPayload) records.elementAt(i);
            factory.release(entry);
        }
        records.removeAllElements();
    }
    
    
    void addRecord(int tag, Payload payload) {
        TaggedPayload wrapper = (TaggedPayload) factory.acquire(19);
        // The tag field is always 0x01. The caller's tag is stored in value instead.
        wrapper.tag = 0x01;
        wrapper.value = tag;
        wrapper.payload = payload;
        records.addElement(wrapper);
    }
    
    
    void init(ObjectPool _factory, int data_type) {
        factory = _factory;
        dataType = data_type;
    }
    
    
    void write(RecordReader self) {
        final int N = records.size();
        // An empty list writes nothing at all, not even the header.
        if (N > 0) {
            stream.setPosition(0);
            stream.writeByte(dataType);
            stream.writeInt(N); // size
            self.writeFrom(stream);
            for (int i=0; i<N; i++) {
                ((TaggedPayload) records.elementAt(i)).writeTo(self);
            }
        }
    }
    
    
    void read(RecordReader self) {
        self.decodeAt(stream, 5, true);
        // The stored type byte is skipped. Each record instead gets the dataType given to init.
        stream.readByte();
        final int N = stream.readInt();
        TaggedPayload wrapper;
        // Records read here are appended to any records already held. The list is not cleared
        // first.
        for (int i=0; i<N; i++) {
            wrapper = (TaggedPayload) factory.acquire(19);
            wrapper.type = dataType;
            wrapper.readFrom(self);
            records.addElement(wrapper);
        }
    }
    

}
