package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Reads and writes a record with a small header (a type byte and an integer
 * identifier) followed by its payload.
 */
public class ObjectEnvelope {
    int recordId;
    /**
     * read picks the codec from this field, not from the header byte, so it must be set before
     * read.
     */
    int payloadType;
    // accommodate different payload serializers (all implement Persistable)
    Persistable payload;
    private EndianByteBuffer buffer = null;
    int recordType = 0;

    public ObjectEnvelope() {
        this.buffer = new EndianByteBuffer();
    }

    public void reset() {
        this.recordType = 0;
        this.recordId = 0;
        this.payloadType = 0;
        this.payload = null;
    }

    /**
     * Writes the record header and payload.
     */
    void write(ByteStreamCursor chunker) {
        try {
            // Emptying the buffer first keeps bytes from the previous record out of this one.
            this.buffer.setLimit(0);
            this.buffer.writeByte(this.recordType);
            this.buffer.writeInt(this.recordId);
            this.payload.writeTo((DataOutput) this.buffer);
            chunker.writeBytes(this.buffer);
        } catch (IOException ex) {
            throw new CorruptDocumentException(ex);
        }
    }

    /**
     * Reads the record metadata followed by the associated codec.
     */
    void read(ByteStreamCursor chunker) {
        try {
            int size = 0;
            // The header is five bytes: one type byte and a four-byte int.
            chunker.readBytes(this.buffer, 5, true);
            this.recordType = this.buffer.readByte();
            this.recordId = this.buffer.readInt();
            // create correct payload object & prepare its buffer
            switch (this.payloadType) {
                case 17:
                    this.payload = new MarkedParagraphProps();
                    size = ((MarkedParagraphProps) this.payload).getTypeId();
                    break;
                case 18:
                    this.payload = new RunStyle();
                    size = ((RunStyle) this.payload).getDefaultSize();
                    break;
                case 0x30:
                    this.payload = new DataRecord();
                    size = ((DataRecord) this.payload).getSize();
                    break;
                default:
                    break;
            }
            // Each codec reports its own payload length, and an unknown type reads zero bytes.
            this.buffer.setLimit(size);
            this.buffer.setPosition(0);
            // read into buffer and reset position for parsing
            chunker.readBytes(this.buffer, size, true);
            this.buffer.setPosition(0);
            this.payload.readFrom((DataInput) this.buffer);

        } catch (IOException ex) {
            // I/O failures surface as the unchecked CorruptDocumentException.
            throw new CorruptDocumentException(ex);
        }
    }

}
