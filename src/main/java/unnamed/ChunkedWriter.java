/*
 * Applies Rc4Cipher to byte ranges in place, re-keying the table at each 1024-byte block from the
 * block number and the key material passed to setBuffer. setBuffer must be called first; it resets
 * to block 0. seek keeps the table aligned with an absolute stream offset, and write transforms a
 * range across block boundaries. parseRecords walks records with 4-byte headers and hands most
 * types to writeRecord, which transforms each record but puts its header back.
 */
package unnamed;

public class ChunkedWriter {
  
    byte[] buffer;
    int position;

    /**
     * Key state restarts at every multiple of this many bytes of absolute offset.
     */
    final int blockSize = 1024;
    GlyphTable table = new GlyphTable();
    int block = 0;
    

    ChunkedWriter() { }

 
    /**
     * Prepares the table for block 0 from buffer, so buffer must already be assigned; setBuffer
     * does both in that order.
     */
    void reset() {
        this.position = 0;
        this.block = 0;
        Rc4Cipher.initKeyFromSeed(this.block, this.table, this.buffer);
    }
    
    
    
    /**
     * Moving backwards, or into another block, needs a fresh key for that block plus a skip to the
     * offset within it. Moving forward in the same block only skips the gap. Example: at position
     * 100, seek(2100) re-keys block 2 and skips 52 bytes.
     */
    void seek(int offset) {

        int nextBlock = offset/this.blockSize;
        if(nextBlock != this.block || offset < this.position) {
            Rc4Cipher.initKeyFromSeed(nextBlock, this.table, this.buffer);
            Rc4Cipher.skipBytes((short)(offset%this.blockSize), this.table);
        } else
            Rc4Cipher.skipBytes((short)(offset-this.position), this.table);
        this.block = nextBlock;
        this.position = offset;
    }

  
    /**
     * Transforms count bytes of texData starting at dataOffset, treating offset2 plus dataOffset
     * as the absolute stream position. Example: from position 1000 with count 100, it processes 24
     * bytes to the end of block 0, re-keys for block 1, then processes the remaining 76.
     */
    void write(int offset2, byte[] texData, int dataOffset, int count) {

        int done = 0;
        this.seek(offset2 + dataOffset);
        int pos = offset2 + dataOffset;
        int remaining = count;
        // the key is re-initialised at every block boundary
        while(this.block != (pos + remaining)/this.blockSize) {
            short chunk = (short)(this.blockSize - pos%this.blockSize);
            Rc4Cipher.crypt(texData, dataOffset+done, chunk, this.table);
            done += chunk;
            pos += chunk;
            remaining -= chunk;
            Rc4Cipher.initKeyFromSeed(++this.block, this.table, this.buffer);
        }
        
        Rc4Cipher.crypt(texData, done+dataOffset, (short)remaining, this.table);
        this.position += count;
    }



    /**
     * pos is the record start and nbytes its full length including the header. Because the saved
     * bytes are copied back after write, only the bytes past them end up changed in bs.
     */
    void writeRecord(short type, int offset2, byte[] bs, int pos, int nbytes) {

        byte[] backup1 = new byte[4];
        byte[] backup2 = new byte[4];
        
        // the record header (and for type 133 the next 4 bytes) stays unencrypted
        System.arraycopy(bs, pos, backup2, 0, 4);
                
        if(type == 133) {
            System.arraycopy(bs, pos+4, backup1, 0, 4); 
        }
        
        this.seek(offset2+pos); 
        this.write(offset2, bs, pos, nbytes); 
        System.arraycopy(backup2, 0, bs, pos, 4);
        if(type == 133) { 
            System.arraycopy(backup1, 0, bs, pos+4, 4); 
        }
    }


    void setBuffer(byte[] buffer) {
        this.buffer = buffer;        
        this.reset();

    }    
    

    /**
     * Records are a little-endian 16-bit type and a 16-bit length, followed by that many bytes.
     * The walk stops at a record whose header or body would run past nbytes, so the returned count
     * covers complete records only. off is passed on as the stream base offset.
     */
    int parseRecords(int off, byte[] bs, int pos, int nbytes) {
        int offset = 0;
        while(offset < nbytes) {
            if(offset+4 > nbytes) break;
            
            short opcode = (short)ByteUtils.readShortLE(bs, pos + offset); 
            short dataLength = (short)ByteUtils.readShortLE(bs, pos+offset+2); 
            if(offset+4+dataLength > nbytes) break;
            switch (opcode) {
                // these record types are left as they are
                case 0:
                case 47:
                case 225:
                case 2057:
                    break;
                default:
                    this.writeRecord(opcode, off, bs, pos + offset, dataLength + 4);
            }
            offset += dataLength+4;
        }
        return offset;
    }
}
