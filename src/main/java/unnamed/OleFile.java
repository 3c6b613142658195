/*
 * Reads and writes a sector-based container file made of a header, a FAT, a DIFAT, a directory of
 * 128-byte entries, and a mini stream for small streams. Reading goes open → readHeader →
 * parseMetaData, which loads the tables; read then follows per-entry sector chains, built lazily.
 * Writing goes open → a series of addEntry and write calls → close. Stream data is appended as it
 * arrives, and close lays out and writes every table after the data, then patches the header in
 * place. All file access goes through readAt and writeAt, which share the position field, so reads
 * may seek but writes must stay strictly sequential.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Stack;
import java.util.Vector;

public class OleFile {
    public static final byte[] SIGNATURE = { -48, -49, 17, -32 };
    /**
     * DirectoryEntry objects in directory order; an entry's index here is the ID that the sibling
     * and child links use.
     */
    protected Vector entries;
    private String fileName;
    private InputStream input;
    private OutputStream output;
    private byte[] sectorBuffer;
    private EndianByteBuffer sectorStream;
    private CodecState header;
    private IntVector difat;
    private IntVector fat;
    private IntVector miniFat;
    private IntVector miniStreamMap;
    /**
     * Per-entry caches filled by buildSectorChain on first read: the sector chain, and whether it
     * indexes the mini FAT. They are indexed like entries and reallocated after parsing or
     * closing.
     */
    private IntVector[] sectorChains;
    private boolean[] isMiniStream;
    private byte[] zeroBuffer;
    /**
     * Byte offset of the open input or output stream. readAt uses it to decide whether to skip
     * forward or reopen, and writeAt requires every write to start exactly here.
     */
    private int position;
    private boolean useMiniStream;
    private EndianByteBuffer miniStreamBuffer;
    private IntVector treeSectors;
    /**
     * 0 means reading and 1 means writing; read accepts only 0, and addEntry and write accept only
     * 1.
     */
    private int mode;

    public OleFile() {
        super();
        mode = 0;
    }

    /**
     * Seeks by skipping forward on the current input. A backward seek reopens the file and skips
     * from the start, so out-of-order reads cost a full reopen. Checked exceptions escape
     * unchanged through sneakyThrow.
     */
    private int readAt(int fileOffset, byte[] buffer, int bufferOffset, int length) {
        try {
            if (fileOffset > position) {
                input.skip(fileOffset - position);
            } else if (fileOffset < position) {
                if (input != null) {
                    input.close();
                }

                input = new LocalFileInputStream(fileName);
                input.skip(fileOffset);
            }

            int bytesRead = input.read(buffer, bufferOffset, length);
            position = fileOffset + bytesRead;
            return bytesRead;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads one 512-byte table sector and appends its ints to table. Because successive calls
     * append in order, the index in the table equals the sector number the entry describes.
     */
    private void readFatSector(int sector, IntVector table) {
        readAt(sectorOffset(sector), sectorBuffer, 0, 512);
        int pos = 0;

        // Each sector holds 128 little-endian ints.
        for (int i = 0; i < 128; ++i) {
            table.add((sectorBuffer[pos++] & 255) + ((sectorBuffer[pos++] & 255) << 8) +
                    ((sectorBuffer[pos++] & 255) << 16) + ((sectorBuffer[pos++] & 255) << 24));
        }

    }

    /**
     * Each entry takes 128 bytes, so four fill one 512-byte directory sector. A null slot is
     * written as 66 + 1 + 61 = 128 zero bytes to keep that size.
     */
    private void writeEntry(DirectoryEntry entry, EndianByteBuffer target) {
        int i;

        if (entry == null) {
            target.write(zeroBuffer, 0, 66);
            target.writeByte(0);
            target.write(zeroBuffer, 0, 61);
        } else {
            for (i = 0; i < 32; ++i) {
                target.writeChar(entry.name[i]);
            }

            target.writeShort(entry.nameLength);
            target.writeByte(entry.type);
            target.writeByte(entry.nodeColor);
            target.writeInt(entry.leftSiblingId);
            target.writeInt(entry.rightSiblingId);
            target.writeInt(entry.childId);
            target.write(entry.classId);
            target.writeInt(entry.startSector);
            target.writeInt(entry.createTime.start);
            target.writeInt(entry.createTime.end);
            target.writeInt(entry.modifyTime.start);
            target.writeInt(entry.modifyTime.end);
            target.writeInt(entry.sizeLow);
            target.writeInt(entry.sizeHigh);
            target.write(entry.stateBits);
        }

    }

    /**
     * Copies bytes [start, end) of one entry in source into the stream most recently added to
     * target, in chunks no larger than buffer. Target must therefore be in write mode with a
     * stream entry last.
     */
    public static void copyStream(
            OleFile source, int entryIndex, OleFile target, int start, int end,
            byte[] buffer) throws IOException {
        for (int i = start; i < end;) {
            int dataRead = source.read(entryIndex, i, buffer, 0, Math.min(buffer.length, end - i));
            target.write(buffer, 0, dataRead);
            i += dataRead;
        }

    }

    /**
     * Writes table as whole sectors of 128 ints and fills the unused tail of the last sector with
     * -1. For example, 300 entries give (299 / 128) + 1 = 3 sectors, the last holding 44 values
     * and 84 fillers.
     */
    private void writeSectorChain(IntVector table) throws IOException {
        int remaining = table.size();
        int[] data = table.getData();
        int sectorCount = remaining > 0 ? (remaining - 1) / 128 + 1 : 0;
        int dataIndex = 0;

        for (int sector = 0; sector < sectorCount; ++sector) {
            sectorStream.setLimit(0);
            int n = Math.min(remaining, 128);
            int n1 = 128 - n;
            int nextRemaining = remaining - n;

            int i;
            for (i = 0; i < n; ++i) {
                sectorStream.writeInt(data[dataIndex++]);
            }

            for (i = 0; i < n1; ++i) {
                sectorStream.writeInt(-1);
            }

            writeAt(position, sectorStream.getBuffer(), sectorStream.getOffset(), 512);
            remaining = nextRemaining;
        }

    }

    /**
     * Builds the 512-byte header from the header fields, followed by up to 109 DIFAT entries
     * padded with -1. Entries beyond 109 go into separate DIFAT sectors written by writeDifat.
     */
    private void writeHeader(boolean finishing) throws IOException {
        int difatCount = Math.min(difat.size(), 109);
        int unusedCount = 109 - difatCount;
        sectorStream.setLimit(0);
        sectorStream.write(header.window);
        sectorStream.write(header.history);
        sectorStream.writeShort(header.bitLength);
        sectorStream.writeShort(header.distanceBase);
        sectorStream.writeShort(header.lengthCode);
        sectorStream.writeShort(header.literalCode);
        sectorStream.writeShort(header.extraBits);
        sectorStream.writeShort(header.flags);
        sectorStream.writeInt(header.bitBuffer);
        sectorStream.writeInt(header.inputPos);
        sectorStream.writeInt(header.outputPos);
        sectorStream.writeInt(header.windowPos);
        sectorStream.writeInt(header.tableIndex);
        sectorStream.writeInt(header.windowSize);
        sectorStream.writeInt(header.codeIndex);
        sectorStream.writeInt(header.copyCount);
        sectorStream.writeInt(header.lastCode);
        sectorStream.writeInt(header.stateIndex);

        for (int i = 0; i < difatCount; ++i) {
            sectorStream.writeInt(difat.elementAt(i));
        }

        for (int i = 0; i < unusedCount; ++i) {
            sectorStream.writeInt(-1);
        }

        // At close the output has moved past the header and writeAt only allows the current
        // position, so the header is rewritten through a separate FileDataStore. Output is then
        // reopened for appending.
        if (finishing) {
            // Patch the header in place, leaving the signature untouched.
            output.close();
            FileDataStore store = new FileDataStore();
            store.open(fileName, false);
            store.writeBytes(4, sectorStream.getBuffer(), sectorStream.getOffset() + 4, 508);
            store.close(false);
            output = new SyncingFileOutputStream(fileName, true);
        } else {
            writeAt(0, sectorStream.getBuffer(), sectorStream.getOffset(), 512);
        }

    }

    /**
     * Reads up to the first 128 bytes of path and reports true only if the leading bytes equal
     * SIGNATURE. A file shorter than the signature yields false.
     */
    public static boolean hasSignature(String path) {
        boolean matches = false;
        byte[] signature = new byte[SIGNATURE.length];
        DataBuffer data = FileUtils.readBytes(path, 128);

        if (data.getLimit() >= signature.length) {
            data.truncate(0);
            data.readInto(signature);

            if (ArrayUtils.equalsBytes(signature, SIGNATURE)) {
                matches = true;
            }
        }

        return matches;
    }

    /**
     * Stream entries keep their start sector in sizeLow and their byte size in sizeHigh; every
     * caller in this class reads and writes them that way.
     */
    private int getStartSector(int entryIndex) {
        return ((DirectoryEntry)entries.elementAt(entryIndex)).sizeLow;
    }

    /**
     * Output is a plain sequential stream, so any offset other than the current position is
     * rejected with DocumentException(-32) instead of being seeked.
     */
    private void writeAt(int fileOffset, byte[] buffer, int bufferOffset, int length) throws IOException {
        if (fileOffset != position) {
            throw new DocumentException(-32);
        } else {
            output.write(buffer, bufferOffset, length);
            position = fileOffset + length;
        }
    }

    /**
     * Links the newest entry into parentIndex's child tree as an unbalanced binary search tree
     * keyed by compareNames. The walk goes left on a smaller name and right otherwise, so equal
     * names go right. If the parent has no child yet, the new entry becomes its child.
     */
    private void insertIntoTree(int parentIndex) {
        int idx = entries.size() - 1;
        DirectoryEntry e1 = (DirectoryEntry)entries.elementAt(idx);
        DirectoryEntry e2 = (DirectoryEntry)entries.elementAt(parentIndex);

        if (e2.childId >= 0) {
            int pos = e2.childId;

            while (true) {
                e2 = (DirectoryEntry)entries.elementAt(pos);

                if (DirectoryEntry.compareNames(e1, e2) < 0) {
                    if (e2.leftSiblingId == -1) {
                        e2.leftSiblingId = idx;
                        break;
                    }

                    pos = e2.leftSiblingId;
                } else {
                    if (e2.rightSiblingId == -1) {
                        e2.rightSiblingId = idx;
                        break;
                    }

                    pos = e2.rightSiblingId;
                }
            }
        } else {
            e2.childId = idx;
        }

    }

    /**
     * Appends up to 127 DIFAT entries from one sector, stopping at the first negative value. It
     * returns the int at byte 508, the next DIFAT sector, which is negative when the chain ends.
     */
    private int readDifatSector(int sector) {
        int i;

        readAt(sectorOffset(sector), sectorBuffer, 0, 512);
        sectorStream.setBufferRange(sectorBuffer, 0, 512);

        for (i = 0; i < 127 && (sector = sectorStream.readInt()) >= 0; ++i) {
            difat.add(sector);
        }

        // The last int of the sector points to the next DIFAT sector.
        sectorStream.setPosition(508);
        i = sectorStream.readInt();
        return i;
    }

    /**
     * Discards all tables and streams so that one object can be opened again; open always calls
     * this first.
     */
    private void reset() {
        mode = 0;
        fileName = null;
        input = null;
        output = null;
        sectorBuffer = new byte[512];
        sectorStream = new EndianByteBuffer(false);
        header = new CodecState();
        difat = new IntVector();
        fat = new IntVector();
        miniFat = new IntVector();
        entries = new Vector();
        miniStreamMap = null;
        sectorChains = null;
        isMiniStream = null;
        zeroBuffer = new byte[4096];
        position = 0;
        useMiniStream = false;
        miniStreamBuffer = new EndianByteBuffer();
        treeSectors = null;
    }

    /**
     * Parses the four 128-byte entries of one directory sector in the same field order writeEntry
     * uses, including unused slots, and appends them all to entries.
     */
    private void readEntries(int sector) {
        readAt(sectorOffset(sector), sectorBuffer, 0, 512);
        sectorStream.setBufferRange(sectorBuffer, 0, 512);

        for (int i = 0; i < 4; ++i) {
            DirectoryEntry entry = new DirectoryEntry();

            for (int j = 0; j < 32; ++j) {
                entry.name[j] = sectorStream.readChar();
            }

            entry.nameLength = sectorStream.readShort();
            entry.type = sectorStream.readByte();
            entry.nodeColor = sectorStream.readByte();
            entry.leftSiblingId = sectorStream.readInt();
            entry.rightSiblingId = sectorStream.readInt();
            entry.childId = sectorStream.readInt();
            sectorStream.readBytes(entry.classId);
            entry.startSector = sectorStream.readInt();
            entry.createTime.start = sectorStream.readInt();
            entry.createTime.end = sectorStream.readInt();
            entry.modifyTime.start = sectorStream.readInt();
            entry.modifyTime.end = sectorStream.readInt();
            entry.sizeLow = sectorStream.readInt();
            entry.sizeHigh = sectorStream.readInt();
            sectorStream.readBytes(entry.stateBits);
            entries.addElement(entry);
        }

    }

    /**
     * Position restarts at 0 because a new stream begins at the start of the file.
     */
    private void openForRead(String path) throws FileNotFoundException {
        input = new LocalFileInputStream(path);
        fileName = path;
        position = 0;
    }

    /**
     * Completes the sector chain of the entry being written; addEntry and close call this so that
     * only the last entry is ever open. An empty stream gets start -2 and no chain. Consecutive
     * indices can be chained because each stream's data is appended contiguously.
     */
    private void finishLastEntry() throws IOException {
        DirectoryEntry entry = null;

        if (!entries.isEmpty()) {
            entry = (DirectoryEntry)entries.lastElement();
        }

        if (entry != null && entry.type == 2) {
            if (entry.sizeHigh == 0) {
                entry.sizeLow = -2;
            } else if (useMiniStream) {
                if (entry.sizeHigh % 64 != 0) {
                    int padding = 64 - entry.sizeHigh % 64;
                    miniStreamBuffer.write(zeroBuffer, 0, padding);
                }

                int sectorCount = (entry.sizeHigh - 1 >> header.extraBits) + 1;

                for (int i = 1; i < sectorCount; ++i) {
                    miniFat.add(entry.sizeLow + i);
                }

                miniFat.add(-2);
            } else {
                // A regular stream smaller than windowSize is padded up to it and its size raised.
                // buildSectorChain picks the mini FAT for any size below windowSize, so an
                // unpadded stream would be read from the wrong table.
                int padding;

                if (entry.sizeHigh < header.windowSize) {
                    padding = header.windowSize - entry.sizeHigh;
                    entry.sizeHigh = header.windowSize;
                } else if (entry.sizeHigh % 512 != 0) {
                    padding = 512 - entry.sizeHigh % 512;
                } else {
                    padding = 0;
                }

                if (padding > 0) {
                    writeAt(position, zeroBuffer, 0, padding);
                }

                // literalCode is the sector-size shift here. For example, with a shift of 9, 4096
                // bytes give (4095 >> 9) + 1 = 8 sectors, chained start+1 … start+7, then -2.
                int sectorCount = (entry.sizeHigh - 1 >> header.literalCode) + 1;

                for (int i = 1; i < sectorCount; ++i) {
                    fat.add(entry.sizeLow + i);
                }

                fat.add(-2);
            }
        }
    }

    /**
     * Follows the entry's chain from its start sector through the FAT or mini FAT until a negative
     * link. A chain longer than the whole table means a loop and throws DocumentException(9), and
     * a sector that links to itself ends the chain after it is added.
     */
    private void buildSectorChain(int entryIndex) {
        boolean mini = getStreamSize(entryIndex) < header.windowSize;
        IntVector table = mini ? miniFat : fat;
        IntVector chain = sectorChains[entryIndex] = new IntVector();

        for (int pos = getStartSector(entryIndex); pos >= 0; pos = table.elementAt(pos)) {
            if (chain.size() >= table.size()) {
                throw new DocumentException(9);
            }

            chain.add(pos);

            if (pos == table.elementAt(pos)) {
                break;
            }
        }

        isMiniStream[entryIndex] = mini;
    }

    /**
     * Opens a fresh output at offset 0; open deletes any existing file first.
     */
    private void openForWrite(String path) throws FileNotFoundException {
        output = new SyncingFileOutputStream(path);
        fileName = path;
        position = 0;
    }

    /**
     * Sector 0 begins right after the 512-byte header. For example, with a shift of 9, sector 3
     * starts at (3 << 9) + 512 = 2048.
     */
    private int sectorOffset(int sector) {
        return (sector << header.literalCode) + 512;
    }

    /**
     * Reads the header fields in the order writeHeader writes them. outputPos acts as the FAT
     * sector count, windowPos as the first directory sector, codeIndex as the first mini FAT
     * sector, lastCode as the first DIFAT sector, and literalCode and extraBits as the sector and
     * mini-sector shifts.
     */
    private void readHeader() {
        readAt(0, sectorBuffer, 0, 512);
        sectorStream.setBufferRange(sectorBuffer, 0, 512);
        sectorStream.readBytes(header.window);
        sectorStream.readBytes(header.history);
        header.bitLength = sectorStream.readShort();
        header.distanceBase = sectorStream.readShort();
        header.lengthCode = sectorStream.readShort();
        header.literalCode = sectorStream.readShort();
        header.extraBits = sectorStream.readShort();
        header.flags = sectorStream.readShort();
        header.bitBuffer = sectorStream.readInt();
        header.inputPos = sectorStream.readInt();
        header.outputPos = sectorStream.readInt();
        header.windowPos = sectorStream.readInt();
        header.tableIndex = sectorStream.readInt();
        header.windowSize = sectorStream.readInt();
        header.codeIndex = sectorStream.readInt();
        header.copyCount = sectorStream.readInt();
        header.lastCode = sectorStream.readInt();
        header.stateIndex = sectorStream.readInt();
        difat.ensureCapacity(header.outputPos);

        // The header's 109 DIFAT slots are read until the first negative value, which marks an
        // unused slot.
        for (int i = 0; i < 109; ++i) {
            int n = sectorStream.readInt();
            if (n < 0) {
                break;
            }
            difat.add(n);
        }

        // A file with no FAT sectors or no directory start cannot be parsed.
        if (header.outputPos == 0 || header.windowPos < 0) {
            throw new DocumentException(9);
        }
    }

    /**
     * Loads the remaining DIFAT, then every FAT sector, then the directory chain, then the mini
     * FAT chain. Each walk is guarded against loops and self-links. Any failure, including those
     * RuntimeExceptions, is rethrown as DocumentException(9), so their messages do not reach the
     * caller.
     */
    private void parseMetaData() {
        try {
            int sector = header.lastCode;
            int previous = sector;
            IntVector difatSectors = new IntVector();

            while (sector >= 0) {
                if (difatSectors.indexOf(sector) != -1) {
                    throw new RuntimeException("OLEFile.java::parseMetaData() read a sector chain that loops. File is corrupt.");
                }

                difatSectors.add(sector);
                sector = readDifatSector(sector);

                if (previous == sector) {
                    throw new RuntimeException("OLEFile.java::parseMetaData() read a sector pointing to itself. File is corrupt.");
                }

                previous = sector;
            }

            difat.trimToSize();
            int difatCount = difat.size();

            for (int i = 0; i < difatCount; ++i) {
                readFatSector(difat.elementAt(i), fat);
            }

            fat.trimToSize();

            // The directory chain is bounded by the FAT size, since a longer walk must revisit a
            // sector.
            sector = header.windowPos;
            previous = sector;
            int steps = 0;

            while (sector >= 0) {
                if (++steps > fat.size()) {
                    throw new RuntimeException("OLEFile.java::parseMetaData() read a sector chain that loops. File is corrupt.");
                }

                readEntries(sector);
                sector = fat.elementAt(sector);

                if (previous == sector) {
                    throw new RuntimeException("OLEFile.java::parseMetaData() read a sector pointing to itself. File is corrupt.");
                }

                previous = sector;
            }

            entries.trimToSize();
            sectorChains = new IntVector[entries.size()];
            isMiniStream = new boolean[entries.size()];

            // The mini FAT is itself stored in regular sectors, so its chain is followed through
            // the FAT.
            sector = header.codeIndex;
            previous = sector;
            steps = 0;

            while (sector >= 0) {
                if (++steps > fat.size()) {
                    throw new RuntimeException("OLEFile.java::parseMetaData() read a sector chain that loops. File is corrupt.");
                }

                readFatSector(sector, miniFat);
                sector = fat.elementAt(sector);

                if (previous == sector) {
                    throw new RuntimeException("OLEFile.java::parseMetaData() read a sector pointing to itself. File is corrupt.");
                }

                previous = sector;
            }

            miniFat.trimToSize();
        } catch (Throwable e) {
            throw new DocumentException(9);
        }
    }

    /**
     * The mini stream lives in regular sectors chained from the root entry's start sector.
     * miniStreamMap[i] is the regular sector that holds the i-th 512-byte block of the mini
     * stream.
     */
    private void buildMiniStreamMap() {
        int pos = getRootEntry().sizeLow;
        miniStreamMap = new IntVector();

        while (pos >= 0) {
            if (miniStreamMap.size() >= fat.size()) {
                throw new DocumentException(9);
            }

            miniStreamMap.add(pos);
            pos = fat.elementAt(pos);
        }

    }

    /**
     * The order must match allocateSectors, which numbers the DIFAT, FAT, directory, mini FAT and
     * mini stream sectors in this same order right after the stream data already written.
     */
    private void writeAll() throws IOException {
        allocateSectors();
        writeDifat();
        writeSectorChain(fat);
        writeDirectory();
        writeSectorChain(miniFat);
        writeMiniStream();
    }

    /**
     * Assigns sector numbers to all tables and records their FAT chains. Entries are 4 per sector,
     * mini FAT entries 128 per sector, and mini-stream units 8 per sector.
     */
    private void allocateSectors() {
        int directorySectors = (entries.size() - 1) / 4 + 1;
        int miniFatSectors = miniFat.isEmpty() ? 0 : (miniFat.size() - 1) / 128 + 1;
        int miniStreamSectors = miniFat.isEmpty() ? 0 : (miniFat.size() - 1) / 8 + 1;
        int usedSectors = fat.size() + directorySectors + miniFatSectors + miniStreamSectors;
        // Adding FAT sectors can require more FAT sectors to describe them. For example, 255 used
        // sectors start with 2, but 255 + 2 > 256 entries need 3, and 255 + 3 still fits in 3 ×
        // 128, so the loop stops at 3.
        int fatSectors = (usedSectors - 1) / 128 + 1;
        int previousFatSectors = 0;
        int difatSectors = 0;

        // Iterate until the FAT is large enough to also describe itself and the DIFAT.
        while (fatSectors > previousFatSectors) {
            if (fatSectors > 109) {
                difatSectors = (fatSectors - 109 - 1) / 127 + 1;
            }

            previousFatSectors = fatSectors;
            fatSectors = (usedSectors + fatSectors + difatSectors - 1) / 128 + 1;
        }

        int firstFatSector;
        int i;

        // DIFAT sectors follow the stream data and are marked -4 in the FAT; lastCode keeps the
        // first one and stateIndex the count.
        if (difatSectors > 0) {
            header.lastCode = fat.size();
            header.stateIndex = difatSectors;

            for (i = 0; i < difatSectors; ++i) {
                fat.add(-4);
            }
        }

        // FAT sectors are marked -3 and listed in the DIFAT. The first 109 reach the header and
        // the rest reach writeDifat.
        header.outputPos = previousFatSectors;
        firstFatSector = fat.size();

        for (i = 0; i < previousFatSectors; ++i) {
            fat.add(-3);
            difat.add(firstFatSector + i);
        }

        // The directory chain starts at the next free sector and is linked consecutively, ending
        // in -2.
        header.windowPos = fat.size();

        for (i = 1; i < directorySectors; ++i) {
            fat.add(header.windowPos + i);
        }

        fat.add(-2);

        if (miniFatSectors > 0) {
            header.codeIndex = fat.size();
            header.copyCount = miniFatSectors;

            for (i = 1; i < miniFatSectors; ++i) {
                fat.add(header.codeIndex + i);
            }

            fat.add(-2);
        }

        // The root entry's start and size describe the mini stream container. When there is no
        // mini stream they are reset to -2 and 0.
        DirectoryEntry root = getRootEntry();

        if (miniStreamSectors > 0) {
            root.sizeLow = fat.size();
            root.sizeHigh = miniStreamBuffer.getLimit();

            for (i = 1; i < miniStreamSectors; ++i) {
                fat.add(root.sizeLow + i);
            }

            fat.add(-2);
        } else {
            root.sizeLow = -2;
            root.sizeHigh = 0;
        }

    }

    /**
     * Returns the first entry of type 5, or throws DocumentException(9) if there is none.
     */
    private DirectoryEntry getRootEntry() {
        int count = entries.size();
        DirectoryEntry entry = null;

        int i;

        for (i = 0; i < count; ++i) {
            entry = (DirectoryEntry)entries.elementAt(i);

            if (entry.type == 5) {
                break;
            }
        }

        if (i == count) {
            throw new DocumentException(9);
        } else {
            return entry;
        }
    }

    /**
     * Collects, in treeSectors, the indices of entries reachable from the root's child through
     * left and right sibling links only; child links are not followed. pendingChildren holds 2
     * when the left link is next, 1 for the right, and 0 to pop. Revisiting an index means a cycle
     * and throws DocumentException(9).
     */
    private void buildTreeSectors() {
        DirectoryEntry root = getRootEntry();
        Stack nodes = new Stack();
        IntStack pendingChildren = new IntStack();
        treeSectors = new IntVector();
        boolean[] visited = new boolean[entries.size()];

        if (root.childId >= 0) {
            visited[root.childId] = true;
            treeSectors.add(root.childId);
            nodes.push(entries.elementAt(root.childId));
            pendingChildren.push(2);
        }

        while (!nodes.isEmpty()) {
            int pending = pendingChildren.peek();

            if (pending > 0) {
                DirectoryEntry node = (DirectoryEntry)nodes.peek();
                int child = pending == 2 ? node.leftSiblingId : node.rightSiblingId;
                pendingChildren.push(pendingChildren.pop() - 1);

                if (child >= 0) {
                    if (visited[child]) {
                        throw new DocumentException(9);
                    }

                    visited[child] = true;
                    treeSectors.add(child);
                    nodes.push(entries.elementAt(child));
                    pendingChildren.push(2);
                }
            } else {
                nodes.pop();
                pendingChildren.pop();
            }
        }

    }

    /**
     * Writes DIFAT entries beyond the 109 in the header, 127 per sector. The last int of each
     * sector links to the next sector, and -1 ends the chain.
     */
    private void writeDifat() throws IOException {
        int remaining = difat.size() - 109;
        int[] data = difat.getData();
        int dataIndex = 109;

        for (int sector = 0; sector < header.stateIndex; ++sector) {
            sectorStream.setLimit(0);
            int n = Math.min(remaining, 127);
            int unused = 127 - n;
            remaining -= n;

            int i;

            for (i = 0; i < n; ++i) {
                sectorStream.writeInt(data[dataIndex++]);
            }

            for (i = 0; i < unused; ++i) {
                sectorStream.writeInt(-1);
            }

            if (sector == header.stateIndex - 1) {
                sectorStream.writeInt(-1);
            } else {
                // DIFAT sectors were allocated contiguously from lastCode, so the next one is
                // lastCode + sector + 1.
                sectorStream.writeInt(header.lastCode + sector + 1);
            }

            writeAt(position, sectorStream.getBuffer(), sectorStream.getOffset(), 512);
        }

    }

    /**
     * Writes the entries four to a sector and fills the slots left in the last sector with zeroed
     * entries.
     */
    private void writeDirectory() throws IOException {
        int sectorCount = (entries.size() - 1) / 4 + 1;
        int remaining = entries.size();
        int entryIndex = 0;

        for (int sector = 0; sector < sectorCount; ++sector) {
            sectorStream.setLimit(0);
            int n = Math.min(remaining, 4);
            int unused = 4 - n;
            remaining -= n;

            int i;

            for (i = 0; i < n; ++i) {
                writeEntry((DirectoryEntry)entries.elementAt(entryIndex++), sectorStream);
            }

            for (i = 0; i < unused; ++i) {
                writeEntry(null, sectorStream);
            }

            writeAt(position, sectorStream.getBuffer(), sectorStream.getOffset(), 512);
        }

    }

    /**
     * Pads the mini stream to a whole sector so that the file ends on a sector boundary.
     */
    private void writeMiniStream() throws IOException {
        if (miniStreamBuffer.getLimit() % 512 != 0) {
            int padding = 512 - miniStreamBuffer.getLimit() % 512;
            miniStreamBuffer.write(zeroBuffer, 0, padding);
        }

        writeAt(position, miniStreamBuffer.getBuffer(), miniStreamBuffer.getOffset(), miniStreamBuffer.getLimit());
    }

    public int getStreamSize(int entryIndex) {
        return ((DirectoryEntry)entries.elementAt(entryIndex)).sizeHigh;
    }

    /**
     * Copies up to length bytes of the entry starting at offset and returns the count, clamping
     * length to the stream size. Only works in mode 0.
     */
    public synchronized int read(int entryIndex, int offset, byte[] buffer, int bufferOffset, int length) {
        int size = getStreamSize(entryIndex);

        if (mode != 0) {
            throw new DocumentException(-2);
        }

        if (sectorChains[entryIndex] == null) {
            buildSectorChain(entryIndex);
        }

        if (offset + length > size) {
            length = size - offset;
        }

        int total;

        if (isMiniStream[entryIndex]) {
            if (miniStreamMap == null) {
                buildMiniStreamMap();
            }

            IntVector chain = sectorChains[entryIndex];
            // Mini path: for example, offset 200 with shift 6 gives chain index 3 and in-unit
            // offset 8.
            int chainIndex = offset >> header.extraBits;
            int miniSector = chain.elementAt(chainIndex);
            int startOffset = offset % 64;
            total = 0;

            while (miniSector >= 0 && total < length) {
                // Locate the regular sector of the mini stream that holds this mini sector.
                int mapIndex = miniSector >> header.literalCode - header.extraBits;
                int sector = miniStreamMap.elementAt(mapIndex);
                int inSectorOffset = miniSector % 8 * 64 + startOffset;
                int count = Math.min(64 - startOffset, length - total);
                readAt(sectorOffset(sector) + inSectorOffset, buffer, bufferOffset + total, count);
                total += count;

                if (total < length) {
                    chainIndex++;
                    miniSector = chain.elementAt(chainIndex);
                }

                startOffset = 0;
            }
        } else {
            IntVector chain = sectorChains[entryIndex];
            int chainIndex = offset >> header.literalCode;
            int sector = chain.elementAt(chainIndex);
            int startOffset = offset % 512;
            int nextSector = sector;
            total = 0;

            // Consecutive sectors are merged into one readAt call. For example, offset 700 and
            // length 1000 over chain 5,6,7,20 start at sector 6 with startOffset 188. Sectors 6
            // and 7 give one read of 836 bytes, and sector 20 gives the final 164. count starts
            // negative so the first sector contributes only its bytes after startOffset.
            while (nextSector >= 0 && total < length) {
                // Read runs of consecutive sectors in a single call.
                int count = -startOffset;
                int run = 0;

                while (nextSector == sector + run && total + count < length) {
                    run++;
                    count += 512;

                    if (total + count < length) {
                        chainIndex++;
                        nextSector = chain.elementAt(chainIndex);
                    }
                }

                if (total + count > length) {
                    count = length - total;
                }

                readAt(sectorOffset(sector) + startOffset, buffer, bufferOffset + total, count);
                total += count;
                sector = nextSector;
                startOffset = 0;
            }
        }

        return total;
    }

    /**
     * In write mode, finishes the last entry, writes every table, and patches the header. It then
     * switches the object to reading the file it just wrote, resetting position and the per-entry
     * caches. Does nothing in read mode.
     */
    public void close() throws IOException {
        if (mode == 1) {
            finishLastEntry();
            writeAll();
            writeHeader(true);
            miniStreamBuffer = null;
            entries.trimToSize();
            difat.trimToSize();
            fat.trimToSize();
            miniFat.trimToSize();
            mode = 0;
            if (output != null) {
                output.close();
                output = null;
            }

            if (input != null) {
                input.close();
            }

            input = new LocalFileInputStream(fileName);
            position = 0;
            sectorChains = new IntVector[entries.size()];
            isMiniStream = new boolean[entries.size()];
            treeSectors = null;
        }

    }

    public void copyEntry(int entryIndex, DirectoryEntry target) {
        target.copyFrom((DirectoryEntry)entries.elementAt(entryIndex));
    }

    /**
     * Starts a new entry after completing the previous one. A stream's start is the current size
     * of the FAT or mini FAT because its data is appended next, so the n-th table entry describes
     * the n-th sector. The root is left empty until allocateSectors places the mini stream. A
     * parentIndex of -1 skips tree linking.
     */
    public void addEntry(DirectoryEntry template, boolean mini, int parentIndex) throws IOException {
        DirectoryEntry entry = new DirectoryEntry();

        if (mode != 1) {
            throw new DocumentException(-3);
        } else {
            finishLastEntry();
            useMiniStream = mini;
            entry.copyFrom(template);

            if (template.type == 2) {
                if (mini) {
                    entry.sizeLow = miniFat.size();
                } else {
                    entry.sizeLow = fat.size();
                }

                entry.sizeHigh = 0;
            } else if (template.type == 5) {
                entry.sizeLow = -2;
                entry.sizeHigh = 0;
            }

            entries.addElement(entry);
            if (parentIndex != -1) {
                insertIntoTree(parentIndex);
            }

        }
    }

    /**
     * Mode 0 verifies the signature and loads all tables. Any other mode deletes the file and
     * writes a header at offset 0 to reserve the first 512 bytes, so the data starts at sector 0.
     * Any failure closes the streams and is rethrown as DocumentException.
     */
    public void open(String path, int openMode) {
        try {
            reset();
            mode = openMode;
            if (mode == 0) {
                if (!hasSignature(path)) {
                    throw new DocumentException(-44);
                } else {
                    openForRead(path);
                    readHeader();
                    parseMetaData();
                }
            } else {
                FileUtils.deleteFile(path);
                openForWrite(path);
                header.reset();
                writeHeader(false);
            }

        } catch (Throwable e) {
            closeQuietly();
            throw new DocumentException(e);
        }
    }

    /**
     * Appends data to the last added entry, which must be a stream. Mini stream data is buffered
     * until close, while regular data goes straight to the file at the current position.
     */
    public void write(byte[] data, int offset, int length) throws IOException {
        if (mode != 1) {
            throw new DocumentException(-3);
        } else if (entries.isEmpty()) {
            throw new DocumentException(-4);
        } else {
            DirectoryEntry entry = (DirectoryEntry)entries.lastElement();

            if (entry.type != 2) {
                throw new DocumentException(-4);
            } else {
                if (useMiniStream) {
                    // A mini stream's total size must stay below 4096 bytes.
                    if (entry.sizeHigh + length >= 4096) {
                        throw new DocumentException(-5);
                    }

                    miniStreamBuffer.write(data, offset, length);
                } else {
                    writeAt(position, data, offset, length);
                }

                entry.sizeHigh += length;
            }
        }
    }

    public int getPosition() {
        return position;
    }

    public void moveTo(String newName) throws IOException {
        if (fileName == null) {
            throw new DocumentException(-1);
        } else {
            boolean wasReading = input != null;
            boolean wasWriting = output != null;
            if (input != null) {
                input.close();
                input = null;
            }

            if (output != null) {
                output.close();
                output = null;
            }

            FileUtils.renameFile(fileName, newName);
            // The new name is placed in the directory of the old path. A reading stream reopens at
            // the start of the file.
            fileName = FileTypes.getParentPath(fileName);
            fileName += newName;
            if (wasReading) {
                input = new LocalFileInputStream(fileName);
            } else if (wasWriting) {
                output = new SyncingFileOutputStream(fileName, true);
            }

            // Appended writes go on at the end, where position already is.
            if (!wasWriting) {
                position = 0;
            }
        }
    }

    /**
     * Closes whichever streams are open and forgets the file name; an IOException from a close is
     * ignored.
     */
    public void closeQuietly() {
        try {
            if (input != null) {
                input.close();
                input = null;
            }

            if (output != null) {
                output.close();
                output = null;
            }

            if (fileName != null) {
                fileName = null;
            }
        } catch (IOException ignored) {
        }

    }

    /**
     * Opens path for reading in mode 0 without checking the signature or loading any tables, and
     * keeps the current entries and tables.
     */
    public void create(String path) {
        try {
            closeQuietly();
            openForRead(path);
            mode = 0;
        } catch (Throwable e) {
            closeQuietly();
            throw new DocumentException(e);
        }
    }

    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Returns the lowest index of a stream entry whose name equals name and which is reachable
     * from the root's child tree, or -1 if there is none. The check after the prefix match makes
     * "Data" match a stored "Data" followed by 0 but not "Database".
     */
    public int findEntry(String name) {
        int found = -1;
        char[] nameChars = name.toCharArray();

        if (treeSectors == null) {
            buildTreeSectors();
        }

        for (int i = 0; i < entries.size(); ++i) {
            DirectoryEntry entry = (DirectoryEntry)entries.elementAt(i);

            if (entry.type == 2 && ArrayUtils.regionEqualsChars(entry.name, 0, nameChars, 0, nameChars.length) &&
                    (nameChars.length >= entry.name.length || entry.name[nameChars.length] == 0) &&
                    treeSectors.indexOf(i) != -1) {
                found = i;
                break;
            }
        }

        return found;
    }

    /**
     * Casts to the unchecked type parameter so that checked exceptions pass through without a
     * throws clause. The return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
