/*
 * Groups one byte buffer with six int vectors, each created empty with the instance.
 */
package unnamed;

class RecordSet {
    EndianByteBuffer buffer = new EndianByteBuffer(false);
    IntVector indexes = new IntVector();
    IntVector offsets = new IntVector();
    IntVector counts = new IntVector();
    IntVector keys = new IntVector();
    IntVector marks = new IntVector();
    IntVector extras = new IntVector();
}
