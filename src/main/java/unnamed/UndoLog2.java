package unnamed;

import java.io.IOException;

/**
 * Log-structured undo/redo store for document modifications.
 * <p>
 * <b>Log Format</b>
 * <pre>
 * Offset 0-1:    2-byte version field (value 2)
 * Offset 2-...:  Sequence of change records
 *
 * Each change record:
 *   4 bytes:     Record length
 *   N bytes:     Record data; a flags short lies 16 bytes into it
 *   4 bytes:     Copy of the record length
 * </pre>
 * Records whose flags have bit 2 set complete a group; the positions
 * vector holds the record starts that can be navigated to.
 */
class UndoLog2
{
    /**
     * Reads an integer at the specified file offset without bounds checking.
     * @param fileOffset Byte offset in log file
     * @return Integer value at offset
     */
    private int readIntAt(int fileOffset)
    {
        // Unlike readIntChecked there is no size check; callers pass record starts taken from
        // positions.
        logStream.seekToStart();
        logStream.readBytes(fileOffset, intBuffer.getBuffer(), 0, 4);
        fileOffset += 4;
        intBuffer.truncate(0);
        return intBuffer.readInt();
    }

    /**
     * Reads the flags of a record at the specified file offset.
     * The flags are stored 16 bytes into the record data.
     * <p>
     * Returns -1 if fileOffset + recordSize extends beyond end of log file.
     * @param fileOffset Offset in log file where record data starts
     * @param recordSize Length of the record in bytes
     * @return Flags value, or -1 if invalid
     */
    private int readFlagsAt(int fileOffset, int recordSize)
    {
        int i;
        // A record running past the end of the file counts as incomplete; load stops there.
        if (fileOffset + recordSize <= logStream.size())
        {
            shortBuffer.setPosition(2);
            shortBuffer.truncate(0);
            logStream.readBytes(fileOffset + 16, shortBuffer.getBuffer(), 0, 2);
            i = shortBuffer.readShort();
        } else {
            i = -1;
        }

        return i;
    }

    /**
     * Reads an integer at the specified file offset with bounds checking.
     * <p>
     * Returns -1 if fileOffset + 4 exceeds size of log file.
     * @param fileOffset Byte offset in log file
     * @return Integer value at offset, or -1 if out of bounds
     */
    private int readIntChecked(int fileOffset)
    {
        int i;
        intBuffer.setPosition(4);
        intBuffer.truncate(0);
        // load treats -1, or any stored negative value, as the end of the log.
        if (fileOffset + 4 <= logStream.size())
        {
            logStream.readBytes(fileOffset, intBuffer.getBuffer(), 0, 4);
            i = intBuffer.readInt();
        } else {
            i = -1;
        }

        return i;
    }

    /**
     * Starts a new change record at the current position.
     * Drops the records after the current position, writes the version
     * field for an empty log and reserves the length field.
     * @param newRecord RecordReader to receive the position in the log file
     *              where the change data will be written
     * @see #finishRecord(RecordReader)
     */
    void beginChange(RecordReader newRecord)
    {
        logStream.seekToStart();
        // Writing after an undo drops the records that could still be redone.
        if (positions.size() > 0 && currentOffset != positions.lastElement())
            trimChanges();
        // Empty log: the version field goes first and the first record starts at byte 2.
        if (currentOffset == 0)
        {
            intBuffer.setPosition(2);
            intBuffer.truncate(0);
            intBuffer.writeShort(2);
            logStream.writeBytes(0, intBuffer.getBuffer(), intBuffer.getMark(), 2);
            currentOffset = 2;
            positions.add(currentOffset);
        }
        intBuffer.setPosition(0);
        // Length placeholder -1: until finishRecord replaces it, load stops at this record.
        intBuffer.writeInt(-1);
        logStream.writeBytes(currentOffset, intBuffer.getBuffer(), intBuffer.getMark(), 4);
        // The record data starts after the 4-byte length field.
        newRecord.setup(currentOffset + 4, logStream);
    }

    /**
     * Checks whether the current position differs from the one held by the positions vector.
     * @return true if the log is not empty and the positions differ
     */
    boolean hasPendingChanges()
    {
        return positions.size() > 0 && positions.firstElement() != currentOffset;
    }

    /**
     * Completes writing a change record to the undo log.
     * Writes the record length before and after the data and adds the
     * position after the record to the positions vector.
     * @param record RecordReader passed to beginChange
     * @see #beginChange(RecordReader)
     */
    void finishRecord(RecordReader record)
    {
        // Data length between the two length fields. Example: currentOffset 2 and data ending at
        // 30 give 24; the trailer takes bytes 30-33 and the next record starts at 34.
        int l = record.getOffset() - currentOffset - 4;
        intBuffer.setPosition(0);
        intBuffer.writeInt(l);
        logStream.writeBytes(record.getOffset(), intBuffer.getBuffer(), intBuffer.getMark(), 4);
        // The placeholder at the record start is overwritten with the same length.
        logStream.writeBytes(currentOffset, intBuffer.getBuffer(), intBuffer.getMark(), 4);
        currentOffset = record.getOffset() + 4;
        positions.add(currentOffset);
        logStream.seekToStart();
    }

    /**
     * Checks whether the current position lies before the last stored position.
     * @return true if a later position exists
     * @see #undo(RecordReader)
     */
    boolean hasUndo()
    {
        return positions.size() > 0 && currentOffset < positions.lastElement();
    }

    /**
     * Moves to the previous position and returns the length of the record there.
     * The caller reads the record through the provided RecordReader.
     * @param record RecordReader to initialize with the position of the record data
     * @return Length in bytes of the record, or 0 if there is no previous position
     * @see #beginChange(RecordReader)
     * @see #redo(RecordReader)
     */
    int undo(RecordReader record)
    {
        int i = positions.indexOf(currentOffset);
        // No previous position at the first one, or when currentOffset is not in positions.
        if (i > 0)
        {
            currentOffset = positions.elementAt(--i);
            record.setup(currentOffset + 4, logStream);
            // The returned record is the one starting at the previous position, i.e. the last one
            // before the old position.
            i = readIntAt(currentOffset);
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Opens the log file anew and clears the state.
     * @throws IOException If opening the file fails
     * @see #load()
     */
    void save()
        throws IOException
    {
        logStream.open(getLogFileName(), true);
        reset();
    }

    /**
     * Returns the length of the record at the current position and moves
     * to the next position.
     * The caller reads the record through the provided RecordReader.
     * @param record RecordReader to initialize with the position of the record data
     * @return Length in bytes of the record, or 0 if the current position is not before the end
     * @see #beginChange(RecordReader)
     * @see #undo(RecordReader)
     */
    int redo(RecordReader record)
    {
        int i = positions.indexOf(currentOffset);
        int len = 0;
        if (i < positions.size() - 1)
        {
            record.setup(currentOffset + 4, logStream);
            // The length of the record at the current position is read before moving past it.
            len = readIntAt(currentOffset);
            currentOffset = positions.elementAt(++i);
        }
        return len;
    }

    /**
     * Clears the state and closes the log stream.
     * @see #save()
     */
    void close()
    {
        reset();
        logStream.close(true);
    }

    /**
     * Opens the undo log and rebuilds the positions vector by scanning its records.
     * Scanning stops at the first incomplete or inconsistent record; the file
     * is cut after the last record that completes a group.
     * @return Number of completed groups found
     * @throws IOException If file read fails
     * @see #save()
     */
    int load()
        throws IOException
    {
        IntVector vector = new IntVector();
        // The file is created when it does not exist yet.
        boolean flag = !FileUtils.fileExists(getLogFileName());

        logStream.open(getLogFileName(), flag);
        currentOffset = 0;
        positions.clear();
        intBuffer.setPosition(2);
        intBuffer.truncate(0);

        int version;
        if (2 <= logStream.size())
        {
            logStream.readBytes(0, intBuffer.getBuffer(), 0, 2);
            version = intBuffer.readShort();
        } else {
            // A file shorter than 2 bytes counts as version 2 and an empty log.
            version = 2;
        }

        // Any other version sets flag 1 and skips the scan, so the log loads empty.
        if (version != 2)
            CommonResourceManager.getInstance().reportError(1);
        int end = 0;
        int count = 0;
        int k = 2;
        while (version == 2)
        {
            // vector gathers the record starts of the group in progress; they join positions only
            // once a record with bit 2 completes the group.
            vector.add(k);
            int length = readIntChecked(k);
            if (length < 0)
                break;
            int flags = readFlagsAt(k + 4, length);
            if (flags < 0)
                break;
            int trailer = readIntChecked(k + 4 + length);
            if (trailer < 0 || trailer != length)
                break;
            if ((flags & 2) != 0)
            {
                // end points past the trailer of the group's last record.
                end = k + 8 + length;
                count++;
                for (int t = 0; t < vector.size(); t++)
                    positions.add(vector.elementAt(t));

                vector.clear();
            }

            // Next record: two 4-byte length fields plus the data.
            k = length + 8 + k;
        }
        if (count != 0)
        {
            currentOffset = 2;
            // vector's first element is the start just after the last completed group, so it
            // becomes the final position; currentOffset starts at the first record, byte 2.
            positions.add(vector.elementAt(0));
        }
        // With no completed group, end is 0.
        logStream.seek(end);
        logStream.close(false);
        logStream.open(getLogFileName(), false);
        return count;
    }

    /**
     * Moves the log stream back to its start.
     */
    void clear()
    {
        logStream.seekToStart();
    }

    /**
     * Resets the undo log to initial state.
     * Seeks to the beginning of the log file and clears all positions.
     */
    void reset()
    {
        logStream.seek(0);
        currentOffset = 0;
        positions.clear();
    }

    /**
     * Drops the records after the current position.
     * If only the version field remains, resets the undo log completely.
     * @see #beginChange(RecordReader)
     */
    void trimChanges()
    {
        int i;
        if (positions.size() != 0)
        {
            i = positions.indexOf(currentOffset);
            if (-1 != i)
                positions.setSize(i + 1);
            logStream.seek(currentOffset);
            // empty undo list?  Reset it
            if (i == 0 && currentOffset == 2)
            {
                positions.clear();
                // currentOffset 0 makes beginChange write the version field again.
                currentOffset = 0;
            }
        }
    }

    /**
     * Returns the full path to the undo log file.
     * @return Path of UndoChangeLog.dvz
     */
    String getLogFileName()
    {
        return AppStorageDirs.getDefaultPath(1) + "UndoChangeLog.dvz";
    }


    private int currentOffset; // byte offset in the log of the current record
    private FileDataStore logStream = new FileDataStore(); // log file stream
    private IntVector positions = new IntVector(); // record positions that can be navigated to
    private DataBuffer shortBuffer = new DataBuffer(); // a short buffer, two bytes
    private DataBuffer intBuffer = new DataBuffer(); // an int buffer, four bytes
}
