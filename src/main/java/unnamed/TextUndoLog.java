package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

// Text undo log with spill-to-disk for large deletions
// Stores deleted text in memory (up to threshold) or on disk (large deletions)
class TextUndoLog {
    // Inserted text not yet removed again
    StringBuffer insertedText;
    // Deleted text stored in memory (up to threshold)
    StringBuffer removedText;
    // Stream buffer for serialization
    EndianByteBuffer streamBuffer;
    // Temporary character buffer for text reading
    private char[] charBuffer;
    // Disk file for spilling large deletions
    private FileDataStore spillFile;
    // Temporary byte buffer for disk I/O operations
    private EndianByteBuffer spillBuffer;
    // Record type written to the stream
    private int type;

    TextUndoLog(int type) {
        this.insertedText = new StringBuffer();
        this.removedText = new StringBuffer();
        this.streamBuffer = new EndianByteBuffer();
        // Chunk size: 32768 chars
        this.charBuffer = new char[32768];
        this.spillFile = null;
        this.spillBuffer = new EndianByteBuffer();
        this.type = 0;
        this.type = type;
    }

    // Generate file path for temporary deleted text storage
    private String getSpillFilePath() {
        return AppStorageDirs.getDefaultPath(1) + "UndoDeletedText.dvz";
    }

    // Clear all buffers and close spill file
    void reset() {
        this.insertedText.setLength(0);
        this.removedText.setLength(0);
        if (null != this.spillFile) {
            this.spillFile.close(true);
            this.spillFile = null;
        }
    }

    // Record text deletion: reads text from model and stores in memory or spill file
    void recordRemoval(int start, int end, GridModel modelDataSource, int mode) {
        try {
            int j = 0;
            int length = end - start;
            // Deletion first uses up pending inserted text. With 10 inserted, deleting 4 leaves 6
            // and stores nothing. With 3 inserted, deleting 10 clears them and stores 7.
            int removalSize = insertedText.length();
            int removedLength;
            if (removalSize > length) {
                insertedText.setLength(removalSize - length);
                removedLength = 0;
            } else {
                insertedText.setLength(0);
                removedLength = length - removalSize;
            }
            // Spills only when at least 32768 characters go and nothing is held in memory or on
            // disk yet; otherwise the text goes to memory.
            if (removedLength >= 32768 && removedText.length() == 0 && spillFile == null) {
                spillFile = new FileDataStore();
                spillFile.open(getSpillFilePath(), true);
                int offset = 0;
                while (j < removedLength) {
                    int chunk = Math.min(32768, removedLength - j);
                    // Reads move forward by the chunk size. Each char takes 2 bytes in the file:
                    // 40000 chars go as chunks of 32768 and 7232, 80000 bytes in all.
                    modelDataSource.readChars(start, chunk, charBuffer, 0, mode);
                    start += chunk;
                    String s = new String(charBuffer, 0, chunk);
                    spillBuffer.setLimit(0);
                    spillBuffer.writeChars(s);
                    spillFile.writeBytes(offset, spillBuffer.getBuffer(), spillBuffer.getOffset(), spillBuffer.getLimit());
                    offset += spillBuffer.getLimit();
                    j += chunk;
                }
            } else {
                int offset = 0;
                while (offset < removedLength) {
                    int chunk = Math.min(32768, removedLength - offset);
                    modelDataSource.readChars(start + offset, chunk, charBuffer, 0, mode);
                    // Inserting from position 0 puts the new text before what is already held:
                    // "cd" followed by a removal of "ab" gives "abcd".
                    removedText.insert(offset, charBuffer, 0, chunk);
                    offset += chunk;
                }
            }
        } catch (IOException ioException) {
            throw new LocalizedException(ioException);
        }
    }

    // Fetch a chunk of deleted text: retrieves it from spill file or memory
    void fetchText(NamedValue value) {
        try {
            // Spilled char count is the file byte length divided by 2. Positions below the length
            // of removedText come from it, the rest from the file at id minus that length, the
            // order save writes.
            int i = spillFile != null ? spillFile.getByteLength() / 2 : 0;
            int length = i + removedText.length();
            // value.id is a char cursor advanced by the returned length, so repeated calls walk
            // the text. A file chunk is at most 32768 chars.
            if (i > 0 && value.id >= removedText.length()) {
                int chunk = Math.min(length - value.id, 32768);
                spillBuffer.setLimit(chunk * 2);
                spillFile.readBytes((value.id - removedText.length()) * 2, spillBuffer.getBuffer(),
                        spillBuffer.getOffset(), spillBuffer.getLimit());
                value.name = new String(spillBuffer.getBuffer(), spillBuffer.getOffset(), spillBuffer
                        .getLimit(), "UTF-16BE");
            } else {
                int count = Math.min(removedText.length() - value.id, 32768);
                int offset = value.id;
                int j = 0;
                while (j < count) {
                    charBuffer[j] = removedText.charAt(offset + j);
                    j++;
                }
                value.name = new String(charBuffer, 0, count);
            }
            value.id += value.name.length();
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            throw new LocalizedException(unsupportedEncodingException);
        }
    }

    // Save undo log to stream: writes type, deleted text, and inserted text
    void save(ByteStreamCursor cursor) {
        // Stream layout: type byte, int deleted count, deleted chars, int inserted count, inserted
        // chars. restore reads the same layout.
        int i = 0;
        if (spillFile != null) {
            i = spillFile.getByteLength() / 2;
        }
        // An empty log writes no bytes at all.
        if (i > 0 || removedText.length() > 0 || insertedText.length() > 0) {
            streamBuffer.setLimit(0);
            streamBuffer.writeByte(type);
            int size = i + removedText.length();
            streamBuffer.writeInt(size);
            if (size > 0) {
                if (removedText.length() > 0) {
                    streamBuffer.writeChars(removedText.toString());
                }
                if (i > 0) {
                    int length = 0;
                    int fileOffset = 0;
                    // Header and memory chars are flushed before the file chunks so the stream
                    // keeps its order. The buffer is then reset for the inserted count.
                    cursor.writeBytes(streamBuffer);
                    while (length < i) {
                        int chunk = Math.min(i - length, 32768);
                        int byteCount = chunk * 2;
                        spillBuffer.setLimit(byteCount);
                        spillFile.readBytes(fileOffset, spillBuffer.getBuffer(), spillBuffer
                                .getOffset(), byteCount);
                        fileOffset += byteCount;
                        cursor.writeBytes(spillBuffer);
                        length += chunk;
                    }
                    streamBuffer.setLimit(0);
                }
            }
            size = insertedText.length();
            streamBuffer.writeInt(size);
            if (size > 0) {
                streamBuffer.writeChars(insertedText.toString());
            }
            cursor.writeBytes(streamBuffer);
        }
    }

    // Append inserted text to buffer
    void appendInserted(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            insertedText.append(chars[i]);
        }
    }

    // Restore undo log from stream: reads type, deleted text, and inserted text
    void restore(ByteStreamCursor cursor) throws IOException {
        // 5 bytes are the type byte plus the 4-byte count. The type byte is read and dropped, and
        // this.type stays unchanged.
        cursor.readBytes(streamBuffer, 5, true);
        streamBuffer.readByte();
        int size = streamBuffer.readInt(); // deleted text size
        if (size > 0) {
            // The same 32768 threshold as recordRemoval. The file is filled in chunks of 32768
            // chars, 65536 bytes each.
            if (size >= 32768) {
                removedText.setLength(0);
                spillFile = new FileDataStore();
                spillFile.open(getSpillFilePath(), true);
                int offset = 0;
                int read = 0;
                while (read < size) {
                    int j = Math.min(32768, size - read);
                    int k = j * 2;
                    cursor.readBytes(spillBuffer, k, true);
                    spillFile.writeBytes(offset, spillBuffer.getBuffer(), spillBuffer
                            .getOffset(), k);
                    offset += k;
                    read += j;
                }
            } else {
                // Two bytes per char, matching what save writes.
                cursor.readBytes(streamBuffer, size * 2, true);
                removedText.setLength(size);
                int i = 0;
                while (i < size) {
                    char c = streamBuffer.readChar();
                    removedText.setCharAt(i, c);
                    i++;
                }
            }
        }
        cursor.readBytes(streamBuffer, 4, true);
        int size2 = streamBuffer.readInt(); // inserted text size
        if (size2 > 0) {
            cursor.readBytes(streamBuffer, size2 * 2, true);
            insertedText.setLength(size2);
            int i = 0;
            while (i < size2) {
                char c = streamBuffer.readChar();
                insertedText.setCharAt(i, c);
                i++;
            }
        }
    }
}
