/*
 * Record of type 5 whose buffer is trimmed and then given a coordinate pair, y written before x.
 */
package unnamed;

class PointRecord extends BufferedBlockRecord {
    PointRecord() {
        this.type = 5;
    }

    void writeCoordinates(int x, int y) {
        this.buffer.trim();
        this.buffer.writeInt(y);
        this.buffer.writeInt(x);
    }
}
