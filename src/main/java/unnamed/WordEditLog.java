package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Undo log of BaseRecord groups kept in a file. offsets holds the record boundaries in ascending
 * order, starting with 0, and position is one of them; records past position stay in the file
 * until the next write cuts them off.
 */
class WordEditLog {

    int position;               // Keep track of the current position in the Edit Log
    FileDataStore buffer = new FileDataStore();
    IntVector offsets = new IntVector();
    DataBuffer stream = new DataBuffer();


    /**
     * Utility function to extract an int from the file offset provided
     *
     * @param position  file offset where the int value is located
     * @return     the int value
     */
    private int readIntAt( int position ) {
        // Returns -1 when fewer than 4 bytes remain, which compact treats as the end of the log.
        int retVal = -1;
        stream.setLength(4);
        stream.truncate(0);
        if ((position + 4) <= buffer.length()) {
            buffer.readBytes(position, stream.getBuffer(), 0, 4);
            retVal = stream.readInt();
        }
        return retVal;
    }


    /**
     * Utility function to extract a short from the file offset provided
     *
     * @param position  file offset where the short value is located
     * @param len  length of the record that has to fit in the log
     * @return the short value
     */
    private int readShortAt( int position, int len ) {

        int retVal = -1;

        // The whole record of len bytes must fit, so a record cut short at the end of the file
        // yields -1 instead of its flags.
        if ( position + len <= buffer.length() ){
            stream.setLength( 2 );
            stream.truncate( 0 );
            buffer.readBytes( position + 1, stream.getBuffer(), 0, 2 );
            retVal = stream.readUnsignedShort();
        }

        return retVal;
    }


    /**
     * Append BaseRecords to the end of the Edit Log File
     *
     * @param nrecords the records to append
     */
    void writeRecords( Vector nrecords ){

        BaseRecord rec;
        int numrecs = nrecords.size();
        int i;

        // Write to Save Edit Log
        buffer.seekToStart();
        // Writing after moveToPrevious drops the later records so the new ones replace them.
        if ( position != offsets.lastElement() ){
            splitAtCurrent();
        }
        for ( i = 0; i < numrecs; i++ ){
            int bytes;
            rec = (BaseRecord)nrecords.elementAt( i );
            // In a group, the first record is marked 1, the last 4 and the others 2; for three
            // records: 1, 2, 4. A lone record keeps its flags.
            if ( numrecs > 1 ){
                if ( i == 0 ){
                    rec.flags |= 1;
                }
                else {
                    if ( numrecs - 1 == i ){
                        rec.flags |= 4;
                    }
                    else {
                        rec.flags |= 2;
                    }
                }
            }
            bytes = rec.writeTo( stream );
            buffer.writeBytes( position, stream.getBuffer(), 0, bytes );
            position += bytes;
            // Each record's end is stored, so records of 10 and 12 bytes written from 0 give
            // offsets 0, 10, 22.
            offsets.add( position );
        }
        buffer.seekToStart();
    }


    /**
     * Determins if log is empty from position
     *
     * @return true if log is empty, false otherwise
     */
    boolean isEmpty() {
        // True whenever position is at the start, even if later records are still in the file.
        return position == 0;
    }


    /**
     * Write same data in the log to disk and discard the log.
     *
     * @throws IOException if write to disk fails
     */
    void save() throws IOException {

        buffer.open(getLogFileName(), true);
        reset();
    }


    /**
     * Discard all data in the Change Log.
     */
    void discard() {
        reset();
        buffer.close(true);
    }


    /**
     * Cut the Change Log after its last complete entry
     *
     * @return number of complete entries found
     */
    int compact() throws IOException {

        // This local position tracks the end of the last complete entry; the field is set to 0
        // separately.
        int curin = 0, position = 0, curout = 0;
        IntVector recstart = new IntVector();
        int flags;
        int recsize;
        boolean fileCreated;


        fileCreated = FileUtils.fileExists(getLogFileName());
        buffer.open(getLogFileName(), !fileCreated);
        this.position = 0;
        offsets.clear();
        while (true) {
            recstart.add(curin);
            recsize = readIntAt(curin);
            if (recsize < 0) {
                break;
            }
            curin += 4;
            flags = readShortAt(curin, recsize);
            if (flags < 0) {
                break;
            }
            curin += recsize;
            // Flag 4, or none of the group bits, closes an entry. A group whose last record is
            // missing stays in recstart and is cut off.
            if (((flags & 0x04) != 0) || ((flags & 0x07) == 0)) {
                // Easy cases first; write out any fully contained 
                // records - including one with flag = 7 (all valid)
                position = curin;
                curout++;
                for (int i = 0; i < recstart.size(); i++) {
                    offsets.add(recstart.elementAt(i));
                }
                recstart.clear();
            }
        }
        // recstart's first element is where the last complete entry ends, so it becomes the final
        // boundary.
        offsets.add(recstart.elementAt(0)); // We need one phantom entry at the end
        buffer.seek(position);
        buffer.close(false);
        buffer.open(getLogFileName(), false);
        return curout;
    }


    /**
     * Seek to current position
     */
    void syncPosition() {
        buffer.seekToStart();
        if (position != buffer.length()) {
            buffer.seek(position);
        }
    }


    /**
     * Reset position to first offset
     */
    void reset() {
        position = 0;
        offsets.clear();
        // Keeping 0 lets moveToPrevious find the first record's start.
        offsets.add(0);       // dummy entry for easier handling
        buffer.seek(0);
    }


    /**
     * Truncate log to current position
     */
    void splitAtCurrent() {
        int index;
        index = offsets.indexOf(position);
        if (-1 != index) {
            offsets.setSize(index + 1);
        }
        buffer.seek(position);
    }


    /**
     * Utility function to read the value of the flags.
     *
     * @return the value
     */
    int readFlags() {
        buffer.seekToStart();
        // The flags start five bytes into the record, the same place compact reads them.
        buffer.readBytes(position + 5, stream.getBuffer(), 0, 2);
        stream.truncate(0);
        return stream.readUnsignedShort();
    }


    /**
     * Move to start of the previous field in the file
     */
    void moveToPrevious() {
        int oldFlags, index;
        // Stops at a record flagged neither 2 nor 4. position must be a stored offset other than
        // 0.
        do {
            index = offsets.indexOf(position) - 1;
            position = offsets.elementAt(index);
            oldFlags = readFlags();
        } while ((oldFlags & 2) != 0 || (oldFlags & 4) != 0);
    }


    /**
     * Move to start of the next field in the file
     */
    void moveToNext() {
        int index, oldFlags;
        // Tests the record being left, so it stops just after a group's last record. A record must
        // exist at position.
        do {
            oldFlags = readFlags();
            index = offsets.indexOf(position) + 1;
            position = offsets.elementAt(index);
        } while ((oldFlags & 2) != 0 || (oldFlags & 1) != 0);
    }


    /**
     * Return the fully pathed Change Log file name
     *
     * @return the Change Log file name
     */
    String getLogFileName() {
        return AppStorageDirs.getDefaultPath( 1 ) + "SaveChangeLog.dvz";
    }

}
