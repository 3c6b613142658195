/*
 * A type-4 BufferedBlockRecord whose writeTriple trims the buffer, then writes three ints in
 * argument order.
 */
package unnamed;

class TripleRecord
    extends BufferedBlockRecord {
  TripleRecord() {type = 4;}

  void writeTriple(int paramInt1, int paramInt2, int paramInt3) {
    this.buffer.trim();
    this.buffer.writeInt(paramInt1);
    this.buffer.writeInt(paramInt2);
    this.buffer.writeInt(paramInt3);
  }
}
