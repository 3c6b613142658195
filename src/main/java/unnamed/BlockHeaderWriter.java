package unnamed;

import java.io.EOFException;

/**
 * Writes block headers.
 */
class BlockHeaderWriter extends IndexedIntList {
    
    /**
    	 * Writes the headers for up to three positions, skipping those already present.
    	 * @param param value written into the first header.
    	 * @param startPos1 position 1
    	 * @param startPos2 position 2, skipped when negative
    	 * @param startPos3 position 3
    	 */
	void writeHeaders(byte param, int startPos1, int startPos2, int startPos3) {
        // One buffer serves all three headers. Each header rewinds to 0 and trims, so every insert
        // is exactly 6 bytes: type, flag, then a 32-bit int.
        EndianByteBuffer buffer = new EndianByteBuffer();
        // Read before any header is inserted, so it reflects the entry after startPos1 as it was
        // on entry.
        int hasScreen = indexAfter(startPos1);
        // True when an entry follows and it is not type 3, or it is type 3 with flag bit 0 set.
        // The result becomes the flag byte of the type-3 header.
        boolean isSingle = hasScreen >= 0 && (readType(hasScreen) != 3
                || (readFlags(hasScreen) & 1) != 0);

        // The false search gives the insert slot. The true search is only a presence test (>= 0),
        // so an existing header is never written twice.
        int searchPos1 = searchIndex(startPos1, false);
        boolean screen1 = searchIndex(startPos1, true) >= 0;
        if (!screen1) {
            buffer.setPosition(0);
            buffer.writeByte(1);
            buffer.writeByte(param);
            buffer.writeInt(-1);
            buffer.trimToPosition();
            insertBytes(searchPos1, startPos1, buffer.getBuffer(), true);
        }

        if (startPos2 >= 0) {
            int searchPos2 = searchIndex(startPos2, false);
            boolean screen2 = searchIndex(startPos2, true) >= 0;
            if (!screen2) {
                buffer.setPosition(0);
                buffer.writeByte(2);
                buffer.writeByte(0);
                buffer.writeInt(0);
                buffer.trimToPosition();
                insertBytes(searchPos2, startPos2, buffer.getBuffer(), true);
            }
        }

        int searchPos3 = searchIndex(startPos3, false);
        boolean screen3 = searchIndex(startPos3, true) >= 0;
        if (!screen3) {
            buffer.setPosition(0);
            buffer.writeByte(3);
            buffer.writeByte(isSingle ? 1 : 0);
            buffer.writeInt(0);
            buffer.trimToPosition();
            insertBytes(searchPos3, startPos3, buffer.getBuffer(), true);
        }
    }

    /**
     * Reads the byte type at a given index.
     * @param offset The offset.
     * @return The data type byte.
     */
    int readType(int offset) {
        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            // Entries are 6 bytes wide: type at +0, flags at +1, count at +2. For example, index 3
            // starts at byte 18.
            this.output.setPosition((offset * 6) + 0);
            return this.output.readByte();
        } catch(EOFException ex) {
            // Reading past the end is rethrown unchecked as CodedException.
            throw new CodedException(ex);
        }
    }

    /**
     * Reads the flags byte at a given index.
     * @param offset The offset.
     * @return The data flags byte.
     */
    int readFlags(int offset) {
        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            this.output.setPosition((offset * 6) + 1);
            return this.output.readByte();
        } catch(EOFException ex) {
            throw new CodedException(ex);
        }
    }

    /**
     * Reads the 32 bit count at a given index.
     * @param offset The offset.
     */
    int readCount(int offset) {
        try {
            if (false) throw new EOFException(); // DataBuffer reports reading past its end as EOFException
            this.output.setPosition((offset * 6) + 2);
            return this.output.readInt();
        } catch(EOFException ex) {
            throw new CodedException(ex);
        }
    }

}
