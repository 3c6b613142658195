/*
 * Holds one change record and serialises it as a 31-byte header: length, type, flags, start and
 * end offsets and four size ints. This is the same layout that DocumentReader.parseDocument reads
 * back.
 */
package unnamed;

class ChangeRecord {
    byte type;
    
    short flags;

    public int startOffset;

    public int endOffset;

    int lastOffset;

    int sizeA;

    int sizeB;

    int sizeC;

    int sizeD;

    ChangeRecord() { reset();}

    
    int writeTo(DataBuffer output) {
        int recordSize = getHeaderSize();
        int startOffset = getStartOffset();
        
        output.clearContents();
        output.truncate(0);
        
        // The length field excludes its own four bytes: 31 - 4 = 27 for a header with no payload.
        output.writeInt(recordSize - 4);
        output.writeByte(type);
        output.writeShort(flags);
        
        output.writeInt(startOffset);
        output.writeInt(endOffset);

        output.writeInt(sizeA);
        output.writeInt(sizeB);
        output.writeInt(sizeC);
        output.writeInt(sizeD);

          
        return 31;
    }

    
    void reset() {
        flags = 0;
        // -1 marks no start, so hasStart is false and isFinished is true; the four sizes are kept.
        startOffset = endOffset = lastOffset = -1;
        type = -1;
    }
    
    boolean isFinished() {
        return ! hasStart() || startOffset == endOffset;
    }
    
    boolean hasStart() {
        return startOffset >= 0;
    }
    
    int getHeaderSize() {
        switch (type) {
        default:
            return 31;
        }
    }

    int getStartOffset() {
        return startOffset;
    }
}
