/*
 * Serializes a record as an id, a length-prefixed name and description in two-byte chars, four
 * extra ints and a version. It reads them back in the same order in three decode steps, each sized
 * from lengths already read.
 */
package unnamed;

public class LabelRecord implements Payload {
    public int id;
    public int version;
    public String name = "";
    public String description = "";
    public int[] extra = new int[4];

    @Override
    public void handleEvent(DataBuffer buffer) {
        buffer.writeInt(id);
        buffer.writeInt(name.length());
        buffer.writeChars(name);
        buffer.writeInt(description.length());
        buffer.writeChars(description);
        buffer.writeInt(extra[0]);
        buffer.writeInt(extra[1]);
        buffer.writeInt(extra[2]);
        buffer.writeInt(extra[3]);
        buffer.writeInt(version);
    }

    @Override
    public void handleEvent(RecordReader reader) {
        DataBuffer buffer = new DataBuffer();
        StringBuffer sb = new StringBuffer();
        // The first chunk covers two ints, the id and the name length.
        reader.decodeAt(buffer, 8, true);
        id = buffer.readInt();
        int length = checkLength(buffer.readInt(), 4);
        // Covers the name chars plus the four-byte description length after them; a 3-char name
        // decodes 10 bytes.
        reader.decodeAt(buffer, length * 2 + 4, true);
        for (int i = 0; i < length; i++) {
            sb.append(buffer.readChar());
        }
        name = sb.toString();
        sb.setLength(0);
        int descLen = checkLength(buffer.readInt(), 20);
        // Covers the description chars plus 20 bytes for the four extra ints and the version.
        reader.decodeAt(buffer, descLen * 2 + 20, true);
        for (int j = 0; j < descLen; j++) {
            sb.append(buffer.readChar());
        }
        description = sb.toString();
        extra[0] = buffer.readInt();
        extra[1] = buffer.readInt();
        extra[2] = buffer.readInt();
        extra[3] = buffer.readInt();
        version = buffer.readInt();
    }

    /**
     * Rejects negative lengths and any length for which length * 2 + trailing would exceed
     * Integer.MAX_VALUE, so the decode sizes cannot overflow.
     */
    private static int checkLength(int length, int trailing) {
        if (length < 0 || length > (Integer.MAX_VALUE - trailing) / 2) {
            throw new IllegalStateException("Invalid string length in label record: " + length);
        }
        return length;
    }
}
