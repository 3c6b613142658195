/*
 * A type 6 record whose buffered body, written by writeEntry, holds range start, range end, info,
 * the key count and then every key, each as an int.
 */
package unnamed;

class BlockWriterRecord extends BufferedBlockRecord {
    BlockWriterRecord() {
        type = 6;
    }

    void writeEntry(int range_start, int range_end, IntVector keys, int info) {
        buffer.trim();
        buffer.writeInt(range_start);
        buffer.writeInt(range_end);
        buffer.writeInt(info);
        buffer.writeInt(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            buffer.writeInt(keys.elementAt(i));
        }
    }
}
