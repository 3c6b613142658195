package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Vector;

/**
 * The store of Word 97-2003 documents (.doc, .dot). It reads the document's streams into the
 * state the word model shows (its text, character and paragraph formats, styles, fonts, lists,
 * tables, sections, notes, comments, text boxes, bookmarks and pictures), takes the edits the
 * model's journal replays, and writes the document back as a .doc.
 * <p>
 * It keeps the document as the file holds it: the text of every story in the file's order (the
 * headers and the final paragraph mark included, which the model does not show), the character
 * runs with their property modifiers (CHPX), the paragraphs with their style and modifiers (PAPX),
 * and the tables of positions (PLCF) with their data. An edit changes these; saving writes a new
 * file with one piece of Unicode text, new formatting pages and new tables, and copies every other
 * stream of the old file.
 */
public class WordDocumentEditor implements DocumentStore {
    /** The stories of the file in its order: main, footnotes, headers, macros, comments, endnotes,
     * text boxes, header text boxes. */
    private static final int STORIES = 8;
    /** For each story of the model (PresentationState's order), the story of the file. */
    private static final int[] FILE_STORY = {0, 1, 2, 4, 5, 6, 7};
    /** The stories the model shows. */
    private static final boolean[] SHOWN = {true, true, false, false, true, true, true, false};

    private String fileName;
    private WordDocumentReader file;
    private FibTable fib;
    private int wordStream = -1;
    private int tableStream = -1;
    private int dataStream = -1;
    private byte[] wordBytes;
    private byte[] tableBytes;
    private byte[] dataBytes;
    private byte[] password;

    // ---- the document as the file holds it ----
    private StringBuffer text = new StringBuffer();
    private int[] storySize = new int[STORIES];
    /** Character runs: their starts (with the end after them) and their modifiers. */
    private IntVector charStarts = new IntVector();
    private Vector charProps = new Vector();
    /** Paragraphs: their starts (with the end after them), and their style and modifiers. */
    private IntVector paraStarts = new IntVector();
    private Vector paraProps = new Vector();
    /** The position tables: FIB entry, positions and their records. */
    private Vector plcs = new Vector();
    private TableReader styles;
    private FontTableLoader fonts;
    private TableIndex lists;
    private PageSettingsCodec settings;
    private byte[] listOverrides;
    private Vector bookmarkNames = new Vector();
    private Vector pictures = new Vector();
    /** The modifiers the next typed text takes (an empty-range format), and where. */
    private byte[] pendingChars;
    private int pendingAt = -1;
    private boolean changed;

    /** FIB entries of the position tables kept and their record sizes. */
    private static final int[][] PLC_ENTRIES = {
            {2, 2}, {3, 0}, {4, 30}, {5, 0}, {6, 12}, {11, 0}, {16, 2}, {17, 2}, {18, 2}, {19, 2},
            {22, 4}, {23, 0}, {40, 26}, {41, 26}, {46, 2}, {47, 0}, {48, 2}, {56, 22}, {57, 2},
            {58, 22}, {59, 2}};

    private static final class Plc {
        final int entry;
        final int recordSize;
        final IntVector cps = new IntVector();
        final Vector records = new Vector();

        Plc(int entry, int recordSize) {
            this.entry = entry;
            this.recordSize = recordSize;
        }
    }

    private static final class Picture {
        int offset;
        int length;
        int type;
        int width;
        int height;
        boolean compressed;
    }

    // =============================================================================================
    // Opening
    // =============================================================================================

    /**
     * Creates an empty document at path and opens it.
     */
    public PresentationState openDocument(String path, ProgressSmoother progress) {
        try {
            createEmpty();
            fileName = path;
            writeFile(path);
            release();
            return openWithPassword(path, null, progress);
        } catch (FlagException e) {
            throw e;
        } catch (Throwable e) {
            throw new CodedException(e);
        }
    }

    /**
     * The parts an empty document has: the FIB's defaults, one empty paragraph, the built-in
     * styles, the standard fonts and the default document settings.
     */
    private void createEmpty() throws IOException {
        fib = new FibTable((OleFile) null);
        text = new StringBuffer("\r");
        storySize = new int[STORIES];
        storySize[0] = 1;
        charStarts = new IntVector();
        charStarts.add(0);
        charStarts.add(1);
        charProps = new Vector();
        charProps.addElement(new byte[0]);
        paraStarts = new IntVector();
        paraStarts.add(0);
        paraStarts.add(1);
        paraProps = new Vector();
        paraProps.addElement(new byte[] {0, 0});
        plcs = new Vector();
        DataBuffer sed = new DataBuffer(false);
        Plc sections = new Plc(6, 12);
        sections.cps.add(0);
        sections.cps.add(1);
        sections.records.addElement(new byte[] {0, 0, -1, -1, -1, -1, 0, 0, -1, -1, -1, -1});
        plcs.addElement(sections);
        styles = new TableReader(fib);
        styles.build();
        fonts = new FontTableLoader(fib);
        fonts.readHeader();
        styles.writeFontHeader(fonts);
        settings = new PageSettingsCodec(fib);
        settings.writeDefaultSettings(fib);
        lists = null;
        listOverrides = null;
        bookmarkNames = new Vector();
        pictures = new Vector();
        wordBytes = null;
        tableBytes = null;
        dataBytes = null;
        sed.clear();
    }

    /**
     * Opens the document at path; password is asked for when it is encrypted.
     */
    public PresentationState openWithPassword(String path, String password, ProgressSmoother progress) {
        try {
            fileName = path;
            file = new WordDocumentReader();
            file.open(path, 0);
            fib = new FibTable(file);
            wordStream = file.findEntry("WordDocument");
            tableStream = file.findEntry((fib.getFlags() & 0x200) != 0 ? "1Table" : "0Table");
            dataStream = file.findEntry("Data");
            if (wordStream < 0 || tableStream < 0) {
                throw new CodedException(-1002);
            }
            if ((fib.getFlags() & 0x100) != 0) {
                unlock(password);
                fib.reload();
            }
            progress.addStep(10);
            wordBytes = readStream(wordStream);
            tableBytes = readStream(tableStream);
            dataBytes = dataStream >= 0 ? readStream(dataStream) : new byte[0];
            readDocument(progress);
            return buildState();
        } catch (FlagException e) {
            throw e;
        } catch (Throwable e) {
            throw new CodedException(e);
        }
    }

    private byte[] readStream(int entry) {
        int size = file.getStreamSize(entry);
        byte[] bytes = new byte[size];
        int at = 0;
        while (at < size) {
            int read = file.read(entry, at, bytes, at, Math.min(65536, size - at));
            if (read <= 0) {
                break;
            }
            at += read;
        }
        return bytes;
    }

    /**
     * An encrypted document (RC4, Word 97): the password's key must decrypt the verifier at the
     * start of the table stream to its hash; the reader then decrypts the streams with it.
     */
    private void unlock(String word) throws Exception {
        if (word == null) {
            FlagException ask = new FlagException();
            throw ask;
        }
        byte[] header = new byte[52];
        file.read(tableStream, 0, header, 0, 52);
        byte[] salt = new byte[16];
        byte[] verifier = new byte[16];
        byte[] verifierHash = new byte[16];
        System.arraycopy(header, 4, salt, 0, 16);
        System.arraycopy(header, 20, verifier, 0, 16);
        System.arraycopy(header, 36, verifierHash, 0, 16);
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] chars = new byte[word.length() * 2];
        for (int i = 0; i < word.length(); i++) {
            chars[2 * i] = (byte) word.charAt(i);
            chars[2 * i + 1] = (byte) (word.charAt(i) >> 8);
        }
        byte[] h0 = md5.digest(chars);
        for (int i = 0; i < 16; i++) {
            md5.update(h0, 0, 5);
            md5.update(salt);
        }
        byte[] intermediate = md5.digest();
        byte[] key = new byte[5];
        System.arraycopy(intermediate, 0, key, 0, 5);
        GlyphTable cipher = new GlyphTable();
        Rc4Cipher.initKeyFromSeed(0, cipher, key);
        byte[] check = new byte[32];
        System.arraycopy(verifier, 0, check, 0, 16);
        System.arraycopy(verifierHash, 0, check, 16, 16);
        Rc4Cipher.crypt(check, 0, (short) 32, cipher);
        byte[] plain = new byte[16];
        System.arraycopy(check, 0, plain, 0, 16);
        byte[] hash = md5.digest(plain);
        for (int i = 0; i < 16; i++) {
            if (hash[i] != check[16 + i]) {
                FlagException wrong = new FlagException();
                wrong.flag();
                throw wrong;
            }
        }
        file.enableEncryption(key);
        password = key;
    }

    // =============================================================================================
    // Reading
    // =============================================================================================

    private static int readInt(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8 | (bytes[at + 2] & 0xFF) << 16 | (bytes[at + 3] & 0xFF) << 24;
    }

    private static int readShort(byte[] bytes, int at) {
        return (bytes[at] & 0xFF) | (bytes[at + 1] & 0xFF) << 8;
    }

    private static DataBuffer slice(byte[] bytes, int offset, int length) {
        DataBuffer buffer = new DataBuffer(false);
        if (length > 0 && offset >= 0 && offset + length <= bytes.length) {
            buffer.write(bytes, offset, length);
        }
        buffer.seek(0);
        return buffer;
    }

    /** The bytes of FIB entry e in the table stream. */
    private DataBuffer entry(int e) {
        return slice(tableBytes, fib.getEntry(e), fib.hashOf(e));
    }

    private void readDocument(ProgressSmoother progress) throws IOException {
        // The stories and their text, through the pieces
        storySize = new int[STORIES];
        for (int i = 0; i < 7; i++) {
            storySize[FILE_STORY[i]] = fib.lookupCode(i);
        }
        storySize[3] = 0;
        originalEntries = new int[2 * fib.getEntryCount()];
        for (int e = 0; e < fib.getEntryCount(); e++) {
            originalEntries[2 * e] = fib.getEntry(e);
            originalEntries[2 * e + 1] = fib.hashOf(e);
        }
        ClxReader clx = new ClxReader(fib);
        DataBuffer clxBytes = slice(tableBytes, fib.getEntry(33), fib.hashOf(33));
        clx.readClx(clxBytes);
        PieceTable pieces = clx.getPieceTable();
        int total = pieces.totalLength();
        text = new StringBuffer(total);
        DocRange range = new DocRange();
        PieceDescriptor descriptor = new PieceDescriptor();
        int[] pieceStart = new int[pieces.pieceCount()];
        int[] pieceEnd = new int[pieces.pieceCount()];
        int[] pieceFc = new int[pieces.pieceCount()];
        boolean[] pieceWide = new boolean[pieces.pieceCount()];
        for (int p = 0; p < pieces.pieceCount(); p++) {
            pieces.getPieceInfo(p, range, null, descriptor);
            boolean wide = pieces.isOriginal(descriptor);
            int fc = wide ? descriptor.offset : (descriptor.offset & 0x3FFFFFFF) >> 1;
            pieceStart[p] = range.first;
            pieceEnd[p] = range.second;
            pieceFc[p] = fc;
            pieceWide[p] = wide;
            for (int cp = range.first; cp < range.second; cp++) {
                int at = wide ? fc + 2 * (cp - range.first) : fc + (cp - range.first);
                char c;
                if (wide) {
                    c = at + 1 < wordBytes.length ? (char) readShort(wordBytes, at) : ' ';
                } else {
                    c = at < wordBytes.length ? cp1252((wordBytes[at] & 0xFF)) : ' ';
                }
                text.append(c);
            }
        }
        // The position tables
        plcs = new Vector();
        for (int i = 0; i < PLC_ENTRIES.length; i++) {
            int e = PLC_ENTRIES[i][0];
            if (fib.hashOf(e) > 0) {
                plcs.addElement(readPlc(e, PLC_ENTRIES[i][1]));
            }
        }
        progress.addStep(30);
        // The formatting pages give runs of file offsets; the pieces turn them into positions.
        readRuns(12, false, pieceStart, pieceEnd, pieceFc, pieceWide, charStarts = new IntVector(), charProps = new Vector());
        readRuns(13, true, pieceStart, pieceEnd, pieceFc, pieceWide, paraStarts = new IntVector(), paraProps = new Vector());
        progress.addStep(30);
        // Styles, fonts, lists and the document's settings
        styles = new TableReader(fib);
        if (fib.hashOf(1) > 0) {
            styles.parse(entry(1));
        } else {
            styles.build();
        }
        fonts = new FontTableLoader(fib);
        if (fib.hashOf(15) > 0) {
            fonts.load(entry(15));
        } else {
            fonts.readHeader();
        }
        lists = null;
        listOverrides = null;
        if (fib.hashOf(73) > 0) {
            lists = new TableIndex(fib);
            // The list definitions are followed by their levels, up to the next table.
            int start = fib.getEntry(73);
            int end = tableBytes.length;
            for (int e = 0; e < fib.getEntryCount(); e++) {
                int at = fib.getEntry(e);
                if (fib.hashOf(e) > 0 && at > start && at < end) {
                    end = at;
                }
            }
            lists.load(slice(tableBytes, start, end - start));
            if (fib.hashOf(74) > 0) {
                DataBuffer lfo = entry(74);
                listOverrides = new byte[lfo.getLimit()];
                System.arraycopy(lfo.getBuffer(), lfo.getMark(), listOverrides, 0, listOverrides.length);
            }
        }
        settings = new PageSettingsCodec(fib);
        if (fib.hashOf(31) > 0) {
            settings.setBuffer(entry(31));
        }
        readBookmarks();
        readPictures();
        changed = false;
    }

    private static char cp1252(int b) {
        if (b >= 0x80 && b < 0xA0) {
            String high = "\u20ac\u0081\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\u008d\u017d\u008f"
                    + "\u0090\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\u009d\u017e\u0178";
            return high.charAt(b - 0x80);
        }
        return (char) b;
    }

    /**
     * Reads the formatting pages of FIB entry e (12: characters, 13: paragraphs) into runs by
     * position: each run's start, with the text's end after the last, and its property bytes (for
     * paragraphs the style and modifiers).
     */
    private void readRuns(int e, boolean paragraphs, int[] pieceStart, int[] pieceEnd, int[] pieceFc,
            boolean[] pieceWide, IntVector starts, Vector props) {
        // All runs of the pages, by file offset
        IntVector fcStart = new IntVector();
        IntVector fcEnd = new IntVector();
        Vector bytes = new Vector();
        int size = fib.hashOf(e);
        int offset = fib.getEntry(e);
        int count = size >= 4 ? (size - 4) / 8 : 0;
        for (int i = 0; i < count; i++) {
            int page = readInt(tableBytes, offset + 4 * (count + 1) + 4 * i) & 0x3FFFFF;
            int at = page * 512;
            if (at + 512 > wordBytes.length) {
                continue;
            }
            int runs = wordBytes[at + 511] & 0xFF;
            for (int r = 0; r < runs; r++) {
                int start = readInt(wordBytes, at + 4 * r);
                int end = readInt(wordBytes, at + 4 * (r + 1));
                byte[] grpprl;
                if (paragraphs) {
                    int word = wordBytes[at + 4 * (runs + 1) + 13 * r] & 0xFF;
                    grpprl = new byte[] {0, 0};
                    if (word != 0) {
                        int papx = at + 2 * word;
                        int cb = wordBytes[papx] & 0xFF;
                        int length;
                        int from;
                        if (cb == 0) {
                            length = 2 * (wordBytes[papx + 1] & 0xFF);
                            from = papx + 2;
                        } else {
                            length = 2 * cb - 1;
                            from = papx + 1;
                        }
                        length = Math.max(0, Math.min(length, wordBytes.length - from));
                        grpprl = new byte[Math.max(2, length)];
                        System.arraycopy(wordBytes, from, grpprl, 0, length);
                    }
                } else {
                    int word = wordBytes[at + 4 * (runs + 1) + r] & 0xFF;
                    grpprl = new byte[0];
                    if (word != 0) {
                        int chpx = at + 2 * word;
                        int length = Math.min(wordBytes[chpx] & 0xFF, wordBytes.length - chpx - 1);
                        grpprl = new byte[length];
                        System.arraycopy(wordBytes, chpx + 1, grpprl, 0, length);
                    }
                }
                fcStart.add(start);
                fcEnd.add(end);
                bytes.addElement(grpprl);
            }
        }
        byte[] none = paragraphs ? new byte[] {0, 0} : new byte[0];
        if (paragraphs) {
            // Paragraphs end at their marks (a section's break is the mark of its last paragraph),
            // and take the properties of the run that holds their mark.
            Plc sections = findPlc(6);
            int length = text.length();
            int begin = 0;
            for (int cp = 0; cp < length; cp++) {
                char c = text.charAt(cp);
                boolean boundary = c == '\r' || c == '\u0007' || cp + 1 == length
                        || (c == '\f' && sections != null && sections.cps.indexOf(cp + 1) >= 0);
                if (boundary) {
                    int run = runAt(fcOf(cp, pieceStart, pieceEnd, pieceFc, pieceWide), fcStart, fcEnd);
                    starts.add(begin);
                    props.addElement(run >= 0 ? bytes.elementAt(run) : none);
                    begin = cp + 1;
                }
            }
        } else {
            // Walk the pieces: every run that covers a piece's bytes gives a run of positions.
            for (int p = 0; p < pieceStart.length; p++) {
                int unit = pieceWide[p] ? 2 : 1;
                int cp = pieceStart[p];
                while (cp < pieceEnd[p]) {
                    int fc = pieceFc[p] + unit * (cp - pieceStart[p]);
                    int run = runAt(fc, fcStart, fcEnd);
                    int end;
                    byte[] grpprl;
                    if (run < 0) {
                        end = cp + 1;
                        grpprl = none;
                    } else {
                        end = Math.min(pieceEnd[p], cp + (fcEnd.elementAt(run) - fc + unit - 1) / unit);
                        grpprl = (byte[]) bytes.elementAt(run);
                    }
                    if (end <= cp) {
                        end = cp + 1;
                    }
                    if (props.size() == 0 || props.lastElement() != grpprl) {
                        starts.add(cp);
                        props.addElement(grpprl);
                    }
                    cp = end;
                }
            }
        }
        if (starts.size() == 0) {
            starts.add(0);
            props.addElement(none);
        }
        starts.add(text.length());
    }

    private static int fcOf(int cp, int[] pieceStart, int[] pieceEnd, int[] pieceFc, boolean[] pieceWide) {
        for (int p = 0; p < pieceStart.length; p++) {
            if (cp >= pieceStart[p] && cp < pieceEnd[p]) {
                return pieceFc[p] + (pieceWide[p] ? 2 : 1) * (cp - pieceStart[p]);
            }
        }
        return -1;
    }

    private static int runAt(int fc, IntVector fcStart, IntVector fcEnd) {
        for (int r = 0; r < fcStart.size(); r++) {
            if (fcStart.elementAt(r) <= fc && fc < fcEnd.elementAt(r)) {
                return r;
            }
        }
        return -1;
    }

    private Plc readPlc(int e, int recordSize) {
        Plc plc = new Plc(e, recordSize);
        int offset = fib.getEntry(e);
        int size = fib.hashOf(e);
        int count = (size - 4) / (4 + recordSize);
        for (int i = 0; i <= count; i++) {
            plc.cps.add(readInt(tableBytes, offset + 4 * i));
        }
        for (int i = 0; i < count; i++) {
            byte[] record = new byte[recordSize];
            System.arraycopy(tableBytes, offset + 4 * (count + 1) + recordSize * i, record, 0, recordSize);
            plc.records.addElement(record);
        }
        return plc;
    }

    private Plc findPlc(int e) {
        for (int i = 0; i < plcs.size(); i++) {
            Plc plc = (Plc) plcs.elementAt(i);
            if (plc.entry == e) {
                return plc;
            }
        }
        return null;
    }

    /**
     * The names of the bookmarks (an extended string table of UTF-16 names).
     */
    private void readBookmarks() {
        bookmarkNames = new Vector();
        if (fib.hashOf(21) <= 0) {
            return;
        }
        int at = fib.getEntry(21);
        int end = at + fib.hashOf(21);
        boolean extended = readShort(tableBytes, at) == 0xFFFF;
        if (extended) {
            at += 2;
        }
        int count = readShort(tableBytes, at);
        int extra = readShort(tableBytes, at + 2);
        at += 4;
        for (int i = 0; i < count && at < end; i++) {
            int length = extended ? readShort(tableBytes, at) : tableBytes[at] & 0xFF;
            at += extended ? 2 : 1;
            StringBuffer name = new StringBuffer();
            for (int k = 0; k < length; k++) {
                if (extended) {
                    name.append((char) readShort(tableBytes, at + 2 * k));
                } else {
                    name.append((char) (tableBytes[at + k] & 0xFF));
                }
            }
            at += extended ? 2 * length : length;
            at += extra;
            bookmarkNames.addElement(name.toString());
        }
    }

    /**
     * The pictures in the text: a picture character whose run names its place in the Data stream,
     * where a picture header precedes the drawing records that hold the image.
     */
    private void readPictures() {
        pictures = new Vector();
        TextAttributes chars = new TextAttributes();
        for (int r = 0; r + 1 < charStarts.size(); r++) {
            byte[] grpprl = (byte[]) charProps.elementAt(r);
            if (grpprl.length == 0) {
                continue;
            }
            InstructionRewriter.parseOps(slice(grpprl, 0, grpprl.length), false, null, chars, null, null, styles);
            if (!chars.special) {
                continue;
            }
            for (int cp = charStarts.elementAt(r); cp < charStarts.elementAt(r + 1); cp++) {
                if (text.charAt(cp) == '\u0001') {
                    Picture picture = readPicture(chars.pictureOffset);
                    if (picture != null) {
                        pictureAt.add(cp);
                        pictures.addElement(picture);
                    }
                }
            }
        }
    }

    /** The positions of the pictures, beside pictures. */
    private IntVector pictureAt = new IntVector();

    private Picture readPicture(int offset) {
        if (offset < 0 || offset + 68 > dataBytes.length) {
            return null;
        }
        int lcb = readInt(dataBytes, offset);
        int header = readShort(dataBytes, offset + 4);
        int mode = readShort(dataBytes, offset + 6);
        Picture picture = new Picture();
        int goalWidth = (short) readShort(dataBytes, offset + 28);
        int goalHeight = (short) readShort(dataBytes, offset + 30);
        int scaleX = readShort(dataBytes, offset + 32);
        int scaleY = readShort(dataBytes, offset + 34);
        picture.width = goalWidth * (scaleX > 0 ? scaleX : 1000) / 1000;
        picture.height = goalHeight * (scaleY > 0 ? scaleY : 1000) / 1000;
        picture.type = 1;
        int end = Math.min(dataBytes.length, offset + lcb);
        int at = offset + header;
        if (mode == 0x66) {
            // a file name follows the header
            at += 1 + (dataBytes[at] & 0xFF);
        }
        // The drawing records: the image is the first picture record found.
        findBlip(at, end, picture);
        return picture;
    }

    private boolean findBlip(int at, int end, Picture picture) {
        while (at + 8 <= end) {
            int verInstance = readShort(dataBytes, at);
            int type = readShort(dataBytes, at + 2);
            int length = readInt(dataBytes, at + 4);
            int body = at + 8;
            if (length < 0 || body + length > end) {
                return false;
            }
            if ((verInstance & 0xF) == 0xF) {
                if (findBlip(body, body + length, picture)) {
                    return true;
                }
            } else if (type == 0xF007) {
                // A picture entry: 36 bytes of description, then the picture record
                if (findBlip(body + 36, body + length, picture)) {
                    return true;
                }
            } else if (type >= 0xF018 && type <= 0xF117) {
                int instance = verInstance >> 4;
                int uids = 16;
                switch (type) {
                    case 0xF01A:
                    case 0xF01B:
                    case 0xF01C:
                        // A metafile: its header (34 bytes) tells whether it is compressed.
                        uids = (instance == 0x3D5 || instance == 0x217 || instance == 0x543) ? 32 : 16;
                        picture.type = type == 0xF01A ? 6 : type == 0xF01B ? 2 : 1;
                        picture.offset = body + uids + 34;
                        picture.length = length - uids - 34;
                        picture.compressed = dataBytes[body + uids + 32] == 0;
                        return true;
                    case 0xF01D:
                    case 0xF02A:
                        uids = (instance == 0x46B || instance == 0x6E3) ? 32 : 16;
                        picture.type = 3;
                        break;
                    case 0xF01E:
                        uids = instance == 0x6E1 ? 32 : 16;
                        picture.type = 5;
                        break;
                    case 0xF01F:
                        uids = instance == 0x7A9 ? 32 : 16;
                        picture.type = 4;
                        break;
                    default:
                        uids = 16;
                        picture.type = 1;
                        break;
                }
                picture.offset = body + uids + 1;
                picture.length = length - uids - 1;
                return true;
            }
            at = body + length;
        }
        return false;
    }

    // =============================================================================================
    // The state the model shows
    // =============================================================================================

    /** Where each story of the file starts; storyStart[8] is where the final mark stands. */
    private int storyStart(int story) {
        int at = 0;
        for (int i = 0; i < story; i++) {
            at += storySize[i];
        }
        return at;
    }

    private int fileStoryOf(int cp) {
        int at = 0;
        for (int i = 0; i < STORIES; i++) {
            at += storySize[i];
            if (cp < at) {
                return i;
            }
        }
        return STORIES;
    }

    /** The model's position of a position of the file (in a story the model shows). */
    private int modelOf(int cp) {
        int hidden = 0;
        int at = 0;
        for (int i = 0; i < STORIES; i++) {
            if (cp < at + storySize[i] || i == STORIES - 1) {
                break;
            }
            if (!SHOWN[i]) {
                hidden += storySize[i];
            }
            at += storySize[i];
        }
        return cp - hidden;
    }

    /** The file's position of a position of the model. */
    private int fileOf(int pos) {
        int at = 0;
        int model = 0;
        for (int i = 0; i < STORIES; i++) {
            if (SHOWN[i]) {
                if (pos < model + storySize[i]) {
                    return at + (pos - model);
                }
                model += storySize[i];
            }
            at += storySize[i];
        }
        // Past the shown text: the end of the last shown story.
        int last = 6;
        return storyStart(last) + storySize[last] + (pos - model);
    }

    private boolean shown(int cp) {
        int story = fileStoryOf(cp);
        return story < STORIES && SHOWN[story];
    }

    private PresentationState buildState() {
        PresentationState state = new PresentationState();
        StringBuffer shownText = new StringBuffer();
        int at = 0;
        for (int i = 0; i < STORIES; i++) {
            if (SHOWN[i]) {
                shownText.append(text.toString().substring(at, Math.min(text.length(), at + storySize[i])));
            }
            at += storySize[i];
        }
        state.shapeList.addElement(shownText);
        for (int i = 0; i < 7; i++) {
            state.storySizes[i] = SHOWN[FILE_STORY[i]] ? storySize[FILE_STORY[i]] : 0;
        }
        state.slideCount = storySize[0];
        if (FileUtils.isReadOnly(fileName)) {
            state.slideWidth |= 0x4;
        }
        StateSerializer.findOrAddString(state, "Unknown");
        // Styles, fonts, lists and settings
        styles.fillTable(state);
        fonts.readFontTable(state);
        if (lists != null) {
            lists.readEntries(state, null);
            readListStates(state);
        }
        settings.readPageData(state);
        int style = Bounds.instanceCount < state.slideArray.length ? Bounds.instanceCount : -1;
        state.selectedShape = style >= 0 && state.slideArray[style].endX >= 0 ? state.slideArray[style].endX
                : StateSerializer.findOrAddEntry(state, new SettingsState());
        state.selectedText = style >= 0 && state.slideArray[style].endY >= 0 ? state.slideArray[style].endY
                : StateSerializer.findOrAddCell(state, new TextAttributes());
        // Character runs
        TextAttributes chars = new TextAttributes();
        int last = -1;
        for (int r = 0; r + 1 < charStarts.size(); r++) {
            int start = charStarts.elementAt(r);
            int end = charStarts.elementAt(r + 1);
            for (int cp = start; cp < end; cp = nextStoryStart(cp, end)) {
                if (!shown(cp)) {
                    continue;
                }
                byte[] grpprl = (byte[]) charProps.elementAt(r);
                InstructionRewriter.parseOps(slice(grpprl, 0, grpprl.length), false, null, chars, null, null, styles);
                int index = StateSerializer.findOrAddCell(state, chars);
                if (index != last) {
                    int pos = modelOf(cp);
                    if (state.charIndex.size() > 0 && state.charIndex.lastElement() == pos) {
                        state.charData.truncate(state.charData.getLimit() - 2);
                    } else {
                        state.charIndex.add(pos);
                    }
                    state.charData.seek(state.charData.getLimit());
                    state.charData.writeShort(index);
                    last = index;
                }
            }
        }
        // Paragraphs, with their table levels
        SettingsState para = new SettingsState();
        IndexTable table = new IndexTable(64);
        state.formatterIndex.add(0);
        for (int r = 0; r + 1 < paraStarts.size(); r++) {
            int start = paraStarts.elementAt(r);
            int end = paraStarts.elementAt(r + 1);
            if (!shown(start)) {
                continue;
            }
            byte[] papx = (byte[]) paraProps.elementAt(r);
            InstructionRewriter.parseOps(slice(papx, 0, papx.length), true, para, null, table, null, styles);
            if (para.flags.firstValues.size() > 0) {
                para.sheetIndex = StateSerializer.findOrAddRange(state, para.flags);
            }
            state.paraIndex.add(modelOf(start));
            state.paraData.seek(state.paraData.getLimit());
            state.paraData.writeShort(StateSerializer.findOrAddEntry(state, para));
            int mark = end - 1;
            int level = para.visible ? Math.max(1, para.index) : 0;
            int flags = 0;
            int tableIndex = -1;
            if (mark >= start && text.charAt(mark) == '\u0007' && level > 0) {
                if (para.dirty || para.locked) {
                    flags = 2;
                    tableIndex = table.size > 0 ? StateSerializer.findOrAddRecord(state, table) : -1;
                } else {
                    flags = 1;
                }
            }
            state.rowIndex.add(modelOf(Math.max(start, mark)));
            state.rowData.seek(state.rowData.getLimit());
            state.rowData.writeShort(flags);
            state.rowData.writeByte(0);
            state.rowData.writeByte(level);
            state.rowData.writeInt(flags == 2 ? Math.max(0, tableIndex) : -1);
            state.rowData.writeShort(0);
            state.rowData.writeShort(0);
        }
        // Sections
        Plc sections = findPlc(6);
        PageMargins margins = new PageMargins();
        if (sections != null) {
            for (int i = 0; i < sections.records.size(); i++) {
                byte[] sed = (byte[]) sections.records.elementAt(i);
                int fcSepx = readInt(sed, 2);
                margins.reset();
                if (fcSepx >= 0 && fcSepx + 2 <= wordBytes.length) {
                    int length = readShort(wordBytes, fcSepx);
                    InstructionRewriter.parseOps(slice(wordBytes, fcSepx + 2, Math.min(length, wordBytes.length - fcSepx - 2)),
                            false, null, null, null, margins, styles);
                }
                state.formatterData.seek(state.formatterData.getLimit());
                state.formatterData.writeShort(StateSerializer.findOrAddSpan(state, margins));
                if (i + 1 < sections.records.size()) {
                    state.formatterIndex.add(Math.min(sections.cps.elementAt(i + 1), storySize[0]));
                }
            }
        } else {
            state.formatterData.writeShort(StateSerializer.findOrAddSpan(state, margins));
        }
        int length = shownText.length();
        state.charIndex.add(length);
        state.paraIndex.add(length);
        state.rowIndex.add(length);
        state.formatterIndex.add(length);
        // Notes, comments and text boxes: their references and their texts
        int base = 0;
        for (int i = 0; i < STORIES; i++) {
            noteBase[i] = base;
            if (SHOWN[i]) {
                base += storySize[i];
            }
        }
        copyPositions(2, state.opcode2Positions, 0, false);
        copyPositions(3, state.opcode3Positions, noteBase[1], true);
        copyPositions(4, state.opcode4Positions, 0, false);
        copyPositions(5, state.opcode5Positions, noteBase[4], true);
        copyPositions(46, state.opcode46Positions, 0, false);
        copyPositions(47, state.opcode47Positions, noteBase[5], true);
        copyPositions(56, state.opcode56Positions, noteBase[6], true);
        // Bookmarks in the shown stories
        Plc starts = findPlc(22);
        Plc ends = findPlc(23);
        if (starts != null && ends != null) {
            for (int i = 0; i < ends.cps.size() - 1; i++) {
                state.bookmarkEnds.add(modelOf(ends.cps.elementAt(i)));
            }
            for (int i = 0; i < starts.records.size() && i < bookmarkNames.size(); i++) {
                int cp = starts.cps.elementAt(i);
                int limit = readShort((byte[]) starts.records.elementAt(i), 0);
                if (!shown(cp) || limit >= state.bookmarkEnds.size()) {
                    continue;
                }
                state.bookmarkIndex.add(modelOf(cp));
                state.bookmarkData.seek(state.bookmarkData.getLimit());
                state.bookmarkData.writeShort(limit);
                state.extraStrings.addElement(bookmarkNames.elementAt(i));
            }
        }
        state.bookmarkIndex.add(length);
        // Pictures
        for (int i = 0; i < pictures.size(); i++) {
            Picture picture = (Picture) pictures.elementAt(i);
            int cp = pictureAt.elementAt(i);
            if (!shown(cp)) {
                continue;
            }
            state.partIndex.add(modelOf(cp));
            state.partData.seek(state.partData.getLimit());
            state.partData.writeInt(i);
            state.partData.writeInt(picture.type);
            state.partData.writeInt(picture.width);
            state.partData.writeInt(picture.height);
        }
        state.partIndex.add(length);
        return state;
    }

    private final int[] noteBase = new int[STORIES];

    private int nextStoryStart(int cp, int end) {
        int next = storyStart(fileStoryOf(cp) + 1);
        return Math.min(end, Math.max(cp + 1, next));
    }

    /**
     * The positions of a table of notes or comments for the model: the references (without the
     * table's last position) or the starts of the texts in their story (from base, with the end).
     */
    private void copyPositions(int e, IntVector target, int base, boolean texts) {
        Plc plc = findPlc(e);
        if (plc == null) {
            return;
        }
        int count = plc.cps.size() - (texts ? 0 : 1);
        for (int i = 0; i < count; i++) {
            int cp = plc.cps.elementAt(i);
            target.add(texts ? base + cp : modelOf(cp));
        }
    }

    /**
     * The list overrides: each names a list by its id, and says which levels start again.
     */
    private void readListStates(PresentationState state) {
        if (listOverrides == null || listOverrides.length < 4) {
            return;
        }
        int count = readInt(listOverrides, 0);
        state.listStates = new ListState[Math.max(0, count)];
        int at = 4;
        int[] levels = new int[count];
        for (int i = 0; i < count && at + 16 <= listOverrides.length; i++) {
            int id = readInt(listOverrides, at);
            levels[i] = listOverrides[at + 12] & 0xFF;
            ListState listState = new ListState();
            listState.flag = Math.max(0, lists.findEntry(id));
            state.listStates[i] = listState;
            at += 16;
        }
        // The override levels follow the overrides, each override's after a character position.
        for (int i = 0; i < count; i++) {
            at += 4;
            for (int k = 0; k < levels[i] && at + 8 <= listOverrides.length; k++) {
                int startAt = readInt(listOverrides, at);
                int flags = listOverrides[at + 4] & 0xFF;
                int level = flags & 0xF;
                boolean restart = (flags & 0x10) != 0;
                boolean formatted = (flags & 0x20) != 0;
                at += 8;
                if (level < 9) {
                    if (state.listStates[i].entries == null) {
                        state.listStates[i].entries = new SubSlot[9];
                    }
                    SubSlot slot = new SubSlot();
                    FormatState[] items = state.formatLists[state.listStates[i].flag].items;
                    slot.copyFrom((FormatState) items[level]);
                    slot.startRow = restart ? startAt : items[level].startRow;
                    slot.enabled = restart;
                    slot.selected = restart || formatted;
                    state.listStates[i].entries[level] = slot;
                }
                if (formatted && at + 28 <= listOverrides.length) {
                    // A level given in full: skip its fixed part and its property modifiers.
                    int papx = listOverrides[at + 25] & 0xFF;
                    int chpx = listOverrides[at + 24] & 0xFF;
                    at += 28 + papx + chpx;
                    int textLength = readShort(listOverrides, at);
                    at += 2 + 2 * textLength;
                }
            }
        }
    }

    // =============================================================================================
    // Edits from the journal (positions are the model's)
    // =============================================================================================

    /** The story each position table is counted in (-1: the whole text). */
    private static int storyOfPlc(int e) {
        switch (e) {
            case 3:
            case 18:
                return 1;
            case 11:
            case 17:
            case 41:
                return 2;
            case 5:
            case 19:
                return 4;
            case 47:
            case 48:
                return 5;
            case 56:
            case 57:
                return 6;
            case 58:
            case 59:
                return 7;
            case 22:
            case 23:
                return -1;
            default:
                return 0;
        }
    }

    /**
     * Moves the positions after an edit of the text of story at cp (start to end became delta
     * characters longer): runs, paragraphs and the position tables.
     */
    private void shiftAll(int story, int start, int end, int delta) {
        int base = storyStart(story);
        for (int i = 0; i < plcs.size(); i++) {
            Plc plc = (Plc) plcs.elementAt(i);
            int plcStory = storyOfPlc(plc.entry);
            if (plcStory == -1) {
                TextEditor.shift(plc.cps, start, end, delta, false);
            } else if (plcStory == story) {
                TextEditor.shift(plc.cps, start - base, end - base, delta, namesCharacters(plc.entry));
            }
        }
        for (int i = 0; i < pictureAt.size(); i++) {
            int cp = pictureAt.elementAt(i);
            if (cp >= start && cp < end) {
                pictureAt.setElementAt(-1, i);
            } else if (cp >= end) {
                pictureAt.setElementAt(cp + delta, i);
            }
        }
    }

    /** Whether the positions of a table are those of characters: references, field marks, shapes. */
    private static boolean namesCharacters(int e) {
        switch (e) {
            case 2:
            case 4:
            case 16:
            case 17:
            case 18:
            case 19:
            case 40:
            case 41:
            case 46:
            case 48:
            case 57:
            case 59:
                return true;
            default:
                return false;
        }
    }

    /**
     * Splits the character runs so that one starts at cp; returns its index.
     */
    private int splitChars(int cp) {
        int run = findIndex(charStarts, cp);
        if (charStarts.elementAt(run) != cp) {
            charStarts.insertAt(cp, run + 1);
            charProps.insertElementAt(charProps.elementAt(run), run + 1);
            run++;
        }
        return run;
    }

    /** The last index whose position is at or before cp. */
    private static int findIndex(IntVector starts, int cp) {
        int low = 0;
        int high = starts.size() - 1;
        int found = 0;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (starts.elementAt(middle) <= cp) {
                found = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return Math.min(found, Math.max(0, starts.size() - 2));
    }

    /**
     * Replaces start to end of the file's text with input: runs and paragraphs follow, typed
     * paragraph marks start paragraphs with the properties of the one they split, and removed marks
     * join the paragraphs around them under the first one's properties.
     */
    private void replaceText(int start, int end, String input) {
        int story = fileStoryOf(Math.min(start, text.length() - 1));
        int n = input.length();
        int delta = n - (end - start);
        // Character runs: the typed text takes the run before it, or the pending format.
        byte[] typed = null;
        if (n > 0) {
            int from = start > 0 && text.charAt(start - 1) != '\r' && text.charAt(start - 1) != '\u0007' ? start - 1 : start;
            typed = (byte[]) charProps.elementAt(findIndex(charStarts, Math.min(from, text.length() - 1)));
            if (pendingChars != null && pendingAt == start) {
                typed = pendingChars;
            }
        }
        if (end > start) {
            int first = splitChars(start);
            int last = splitChars(end);
            for (int i = last - 1; i >= first; i--) {
                charStarts.removeElementAt(i);
                charProps.removeElementAt(i);
            }
            shiftFrom(charStarts, first, -(end - start));
        }
        if (n > 0) {
            int at = splitChars(start);
            charStarts.insertAt(start, at);
            charProps.insertElementAt(typed, at);
            shiftFrom(charStarts, at + 1, n);
        }
        merge(charStarts, charProps);
        // Paragraphs
        int p1 = findIndex(paraStarts, start);
        byte[] props = (byte[]) paraProps.elementAt(p1);
        for (int i = paraStarts.size() - 2; i > p1; i--) {
            int at = paraStarts.elementAt(i);
            if (at > start && at <= end) {
                paraStarts.removeElementAt(i);
                paraProps.removeElementAt(i);
            }
        }
        for (int i = p1 + 1; i < paraStarts.size(); i++) {
            paraStarts.setElementAt(paraStarts.elementAt(i) + delta, i);
        }
        for (int i = n - 1; i >= 0; i--) {
            if (input.charAt(i) == '\r') {
                int at = findIndex(paraStarts, start) + 1;
                paraStarts.insertAt(start + i + 1, at);
                paraProps.insertElementAt(props, at);
            }
        }
        text.replace(start, end, input);
        storySize[story] += delta;
        shiftAll(story, start, end, delta);
        pendingChars = null;
        changed = true;
    }

    private static void shiftFrom(IntVector starts, int index, int delta) {
        for (int i = index; i < starts.size(); i++) {
            starts.setElementAt(starts.elementAt(i) + delta, i);
        }
    }

    /** Joins runs that start at the same place or carry the same bytes. */
    private static void merge(IntVector starts, Vector props) {
        for (int i = props.size() - 1; i > 0; i--) {
            if (starts.elementAt(i) <= starts.elementAt(i - 1) || equalBytes((byte[]) props.elementAt(i), (byte[]) props.elementAt(i - 1))) {
                if (starts.elementAt(i) <= starts.elementAt(i - 1)) {
                    props.removeElementAt(i - 1);
                    starts.removeElementAt(i - 1);
                } else {
                    props.removeElementAt(i);
                    starts.removeElementAt(i);
                }
            }
        }
    }

    private static boolean equalBytes(byte[] a, byte[] b) {
        if (a == b) {
            return true;
        }
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    private static byte[] join(byte[] a, DataBuffer b) {
        byte[] result = new byte[a.length + b.getLimit()];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b.getBuffer(), b.getMark(), result, a.length, b.getLimit());
        return result;
    }

    public void writeTextRun(DocRange range, int offset, byte[] src, int srcOffset, int length, int flags) {
        StringBuffer input = new StringBuffer(length / 2);
        for (int i = 0; i + 1 < length; i += 2) {
            input.append((char) (((src[srcOffset + i] & 0xFF) << 8) | (src[srcOffset + i + 1] & 0xFF)));
        }
        int start = fileOf(range.first);
        int end = range.second > range.first ? fileOf(range.second - 1) + 1 : start;
        replaceText(start, end, input.toString());
    }

    public void setCharFormat(DocRange range, FormatSettings format, int flags) {
        DataBuffer sprms = new DataBuffer(false);
        InstructionRewriter.writeFlagOps(format, sprms);
        int start = fileOf(range.first);
        if (range.second <= range.first) {
            // The format of the text typed next at start
            int run = findIndex(charStarts, Math.max(0, Math.min(start > 0 ? start - 1 : start, text.length() - 1)));
            pendingChars = join((byte[]) charProps.elementAt(run), sprms);
            pendingAt = start;
            return;
        }
        int end = fileOf(range.second - 1) + 1;
        int first = splitChars(start);
        int last = splitChars(end);
        for (int i = first; i < last; i++) {
            charProps.setElementAt(join((byte[]) charProps.elementAt(i), sprms), i);
        }
        merge(charStarts, charProps);
        changed = true;
    }

    public void setParagraphFormat(DocRange range, ParagraphFormat format, int flags) {
        DataBuffer sprms = new DataBuffer(false);
        InstructionRewriter.writeStyleOps(format, sprms);
        int start = fileOf(range.first);
        int end = range.second > range.first ? fileOf(range.second - 1) + 1 : start + 1;
        for (int i = findIndex(paraStarts, start); i + 1 < paraStarts.size() && paraStarts.elementAt(i) < end; i++) {
            byte[] props = join((byte[]) paraProps.elementAt(i), sprms);
            if ((format.getMask() & 0x100) != 0) {
                props[0] = (byte) format.getSpecialIndent();
                props[1] = (byte) (format.getSpecialIndent() >> 8);
            }
            paraProps.setElementAt(props, i);
        }
        changed = true;
    }

    /**
     * Puts a table of rows by columns (of the given total width, nested one level below level)
     * before the paragraph at range.first.
     */
    public void writeCellRun(DocRange range, int rows, final int columns, int level, int width, boolean layoutChange, int flags) {
        int at = paraStarts.elementAt(findIndex(paraStarts, fileOf(range.first)));
        byte[] following = (byte[]) paraProps.elementAt(findIndex(paraStarts, at));
        StringBuffer marks = new StringBuffer();
        for (int i = 0; i < rows * (columns + 1); i++) {
            marks.append('\u0007');
        }
        replaceText(at, at, marks.toString());
        // Each mark is a paragraph of its own: a cell, or the end of a row with the row's layout.
        DataBuffer cell = new DataBuffer(false);
        cell.writeShort(0);
        cell.writeShort(9238);
        cell.writeByte(1);
        if (level > 0) {
            cell.writeShort(26185);
            cell.writeInt(level + 1);
            cell.writeShort(9291);
            cell.writeByte(1);
        }
        final byte[] cellProps = join(new byte[0], cell);
        DataBuffer row = new DataBuffer(false);
        InstructionRewriter.writeHeaderOps(level + 1, columns, 0, Math.max(columns, width), false, row);
        final byte[] rowProps = join(new byte[0], row);
        placeMarks(at, marks.length(), following, new MarkProps() {
            public byte[] of(int i) {
                return (i + 1) % (columns + 1) == 0 ? rowProps : cellProps;
            }
        });
    }

    private interface MarkProps {
        byte[] of(int i);
    }

    /**
     * After count marks were typed at at (into the paragraph that started there), each mark is a
     * paragraph of its own with the given properties, and the paragraph that started at at starts
     * after them again with its own.
     */
    private void placeMarks(int at, int count, byte[] following, MarkProps props) {
        int p = findIndex(paraStarts, at);
        paraProps.setElementAt(props.of(0), p);
        paraStarts.setElementAt(at, p);
        for (int i = 1; i < count; i++) {
            paraStarts.insertAt(at + i, p + i);
            paraProps.insertElementAt(props.of(i), p + i);
        }
        if (at + count < paraStarts.lastElement() && paraStarts.elementAt(p + count) != at + count) {
            paraStarts.insertAt(at + count, p + count);
            paraProps.insertElementAt(following, p + count);
        }
    }

    /**
     * Copies the table row at level type that holds range.first rowCount times, empty, before it
     * (level 0) or after it.
     */
    public void insertRowCopies(DocRange range, int rowCount, int type, int level, int flags) {
        int cp = fileOf(range.first);
        int p = findIndex(paraStarts, cp);
        // The row ends at the next row mark.
        int end = p;
        while (end + 1 < paraStarts.size() && !isRowEnd(end)) {
            end++;
        }
        int begin = p;
        while (begin > 0 && isCellOrRow(begin - 1) && !isRowEnd(begin - 1)) {
            begin--;
        }
        StringBuffer marks = new StringBuffer();
        Vector props = new Vector();
        for (int i = begin; i <= end; i++) {
            byte[] cellProps = (byte[]) paraProps.elementAt(i);
            int last = paraStarts.elementAt(i + 1) - 1;
            if (last >= 0 && text.charAt(last) == '\u0007') {
                marks.append('\u0007');
                props.addElement(cellProps);
            }
        }
        int at = level == 0 ? paraStarts.elementAt(begin) : paraStarts.elementAt(end + 1);
        for (int k = 0; k < rowCount; k++) {
            byte[] following = (byte[]) paraProps.elementAt(findIndex(paraStarts, at));
            replaceText(at, at, marks.toString());
            final Vector copies = props;
            placeMarks(at, marks.length(), following, new MarkProps() {
                public byte[] of(int i) {
                    return (byte[]) copies.elementAt(i);
                }
            });
        }
    }

    private boolean isRowEnd(int paragraph) {
        byte[] props = (byte[]) paraProps.elementAt(paragraph);
        SettingsState para = new SettingsState();
        InstructionRewriter.parseOps(slice(props, 0, props.length), true, para, null, null, null, styles);
        int last = paraStarts.elementAt(paragraph + 1) - 1;
        return last >= 0 && text.charAt(last) == '\u0007' && (para.dirty || para.locked);
    }

    private boolean isCellOrRow(int paragraph) {
        int last = paraStarts.elementAt(paragraph + 1) - 1;
        return last >= 0 && text.charAt(last) == '\u0007';
    }

    /**
     * A list from bullets, appended to the list definitions with an override that names it.
     */
    public void applyRenderer(Renderer bullets, int flags) {
        if (lists == null) {
            lists = new TableIndex(fib);
        }
        int id = lists.appendSections(bullets);
        int count = listOverrides != null && listOverrides.length >= 4 ? readInt(listOverrides, 0) : 0;
        DataBuffer out = new DataBuffer(false);
        out.writeInt(count + 1);
        int levels = 0;
        if (listOverrides != null && listOverrides.length >= 4) {
            out.write(listOverrides, 4, 16 * count);
            levels = listOverrides.length - 4 - 16 * count;
        }
        out.writeInt(id);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        if (levels > 0) {
            out.write(listOverrides, 4 + 16 * count, levels);
        }
        // The new override's data: its unused character position and no levels.
        out.writeInt(-1);
        listOverrides = new byte[out.getLimit()];
        System.arraycopy(out.getBuffer(), out.getMark(), listOverrides, 0, listOverrides.length);
        changed = true;
    }

    /**
     * A list changed: it is written again with the other definitions when the document is saved.
     */
    public void updatePart(int list, int flags) {
        changed = true;
    }

    /**
     * Marks a point of the journal (the end of an edit the model made of several records); the
     * document itself does not change.
     */
    public void onEditFlags(byte kind, int flags, int first, int second, int level, int side) {
        changed = changed || kind >= 0;
    }

    /**
     * Type 3 makes sure the document has a comments story (its final paragraph mark).
     */
    public void applyDocumentOp(int type, int flags) {
        if (type == 3 && storySize[4] == 0) {
            int at = storyStart(4);
            text.insert(at, '\r');
            storySize[4] = 1;
            int p = findIndex(paraStarts, Math.max(0, at - 1)) + 1;
            paraStarts.insertAt(at, p);
            paraProps.insertElementAt(new byte[] {0, 0}, p);
            shiftFrom(paraStarts, p + 1, 1);
            int c = splitChars(at);
            shiftFrom(charStarts, c + 1, 1);
            Plc texts = findPlc(5);
            if (texts == null) {
                texts = new Plc(5, 0);
                texts.cps.add(0);
                texts.cps.add(1);
                plcs.addElement(texts);
            }
            changed = true;
        }
    }

    /**
     * A comment at anchor by author (with initials) with the given text: its mark in the text and
     * its paragraph in the comments story.
     */
    public void insertContent(int type, int anchor, int author, String initials, String text2, int flags) {
        applyDocumentOp(3, flags);
        int cp = fileOf(anchor);
        replaceText(cp, cp, "\u0005");
        Plc refs = findPlc(4);
        Plc texts = findPlc(5);
        if (refs == null) {
            refs = new Plc(4, 30);
            refs.cps.add(storySize[0]);
            plcs.addElement(refs);
        }
        int item = 0;
        while (item < refs.records.size() && refs.cps.elementAt(item) < cp) {
            item++;
        }
        byte[] atrd = new byte[30];
        String given = initials != null ? initials : "";
        int count = Math.min(9, given.length());
        atrd[0] = (byte) count;
        for (int i = 0; i < count; i++) {
            atrd[2 + 2 * i] = (byte) given.charAt(i);
            atrd[3 + 2 * i] = (byte) (given.charAt(i) >> 8);
        }
        atrd[20] = (byte) author;
        atrd[21] = (byte) (author >> 8);
        refs.cps.insertAt(cp, item);
        refs.records.insertElementAt(atrd, item);
        int textStart = texts.cps.elementAt(Math.min(item, texts.cps.size() - 1));
        String body = "\u0005" + (text2 != null ? text2 : "") + "\r";
        int at = storyStart(4) + textStart;
        replaceText(at, at, body);
        texts.cps.insertAt(textStart, item);
        // The comment after the new one starts after it.
        for (int i = item + 1; i < texts.cps.size(); i++) {
            if (texts.cps.elementAt(i) == textStart) {
                texts.cps.setElementAt(textStart + body.length(), i);
            }
        }
    }

    /**
     * Turns the document's tracking of changes on (a label given) or off.
     */
    public void setCommentTag(String label, int value, int flags) {
        if (settings != null) {
            settings.setFlagBit(label != null);
            changed = true;
        }
    }

    // ---- bookmarks ----

    public void putEntry(String name, DocRange range, int flags) {
        removeEntry(name, flags);
        Plc starts = findPlc(22);
        Plc ends = findPlc(23);
        if (starts == null) {
            starts = new Plc(22, 4);
            starts.cps.add(text.length());
            plcs.addElement(starts);
        }
        if (ends == null) {
            ends = new Plc(23, 0);
            ends.cps.add(text.length());
            plcs.addElement(ends);
        }
        int start = fileOf(range.first);
        int end = range.second > range.first ? fileOf(range.second - 1) + 1 : start;
        int at = 0;
        while (at < starts.records.size() && starts.cps.elementAt(at) <= start) {
            at++;
        }
        int endAt = 0;
        while (endAt < ends.cps.size() - 1 && ends.cps.elementAt(endAt) <= end) {
            endAt++;
        }
        ends.cps.insertAt(end, endAt);
        // The starts point at their ends by index, so those after the new end move on.
        for (int i = 0; i < starts.records.size(); i++) {
            byte[] record = (byte[]) starts.records.elementAt(i);
            int limit = readShort(record, 0);
            if (limit >= endAt) {
                record[0] = (byte) (limit + 1);
                record[1] = (byte) ((limit + 1) >> 8);
            }
        }
        starts.cps.insertAt(start, at);
        starts.records.insertElementAt(new byte[] {(byte) endAt, (byte) (endAt >> 8), 0, 0}, at);
        bookmarkNames.insertElementAt(name, at);
        changed = true;
    }

    public void removeEntry(String name, int flags) {
        Plc starts = findPlc(22);
        Plc ends = findPlc(23);
        if (starts == null || ends == null) {
            return;
        }
        for (int i = 0; i < bookmarkNames.size() && i < starts.records.size(); i++) {
            if (name.equalsIgnoreCase((String) bookmarkNames.elementAt(i))) {
                int limit = readShort((byte[]) starts.records.elementAt(i), 0);
                starts.cps.removeElementAt(i);
                starts.records.removeElementAt(i);
                bookmarkNames.removeElementAt(i);
                if (limit < ends.cps.size() - 1) {
                    ends.cps.removeElementAt(limit);
                    for (int k = 0; k < starts.records.size(); k++) {
                        byte[] record = (byte[]) starts.records.elementAt(k);
                        int other = readShort(record, 0);
                        if (other > limit) {
                            record[0] = (byte) (other - 1);
                            record[1] = (byte) ((other - 1) >> 8);
                        }
                    }
                }
                changed = true;
                return;
            }
        }
    }

    public void renameEntry(String oldName, String newName, int flags) {
        if (oldName.equals(newName)) {
            return;
        }
        removeEntry(newName, flags);
        for (int i = 0; i < bookmarkNames.size(); i++) {
            if (oldName.equalsIgnoreCase((String) bookmarkNames.elementAt(i))) {
                bookmarkNames.setElementAt(newName, i);
                changed = true;
                return;
            }
        }
    }

    // =============================================================================================
    // Writing
    // =============================================================================================

    public int writeParts(ProgressSmoother progress) throws IOException {
        // The document is in memory already: nothing to copy before the edits are replayed.
        return 0;
    }

    public void save(ProgressSmoother progress) {
        saveAs(fileName, progress);
    }

    /**
     * Writes the document to path: into a new file first, which then takes the place of path, and
     * becomes the file the document is read from.
     */
    public void saveAs(String path, ProgressSmoother progress) {
        try {
            String temp = FileUtils.uniqueFileName(AppStorageDirs.getDefaultPath(0) + "dsave.dpz");
            writeFile(temp);
            progress.advanceTo(1);
            if (file != null) {
                file.closeQuietly();
                file = null;
            }
            FileUtils.copyFile(temp, path, null);
            FileUtils.deleteFile(temp);
            fileName = path;
            reopen();
            changed = false;
        } catch (Throwable e) {
            throw new CodedException(e);
        }
    }

    /** Opens the file again for the streams the next save copies. */
    private void reopen() {
        file = new WordDocumentReader();
        file.open(fileName, 0);
        if (password != null) {
            file.enableEncryption(password);
        }
        wordStream = file.findEntry("WordDocument");
        tableStream = file.findEntry("1Table");
        dataStream = file.findEntry("Data");
    }

    private static void writeIntLe(DataBuffer out, int value) {
        out.writeByte(value);
        out.writeByte(value >> 8);
        out.writeByte(value >> 16);
        out.writeByte(value >> 24);
    }

    private static void writeShortLe(DataBuffer out, int value) {
        out.writeByte(value);
        out.writeByte(value >> 8);
    }

    /**
     * The formatting pages of runs (file offsets start to end, with their bytes) from page
     * firstPage on; returns the bin table (the pages' offsets and numbers).
     */
    private static DataBuffer writePages(IntVector fcs, Vector props, boolean paragraphs, DataBuffer stream, int firstPage) {
        IntVector pageFc = new IntVector();
        IntVector pageNumbers = new IntVector();
        int run = 0;
        int count = props.size();
        int page = firstPage;
        int entry = paragraphs ? 13 : 1;
        while (run < count) {
            byte[] block = new byte[512];
            int first = run;
            int n = 0;
            int dataAt = 511;
            int[] places = new int[102];
            Vector stored = new Vector();
            IntVector storedAt = new IntVector();
            while (run < count && n < 101) {
                byte[] grpprl = (byte[]) props.elementAt(run);
                int size = paragraphs ? (grpprl.length % 2 == 1 ? 1 : 2) + grpprl.length
                        : (grpprl.length == 0 ? 0 : 1 + grpprl.length);
                int place = -1;
                for (int k = 0; k < stored.size(); k++) {
                    if (equalBytes((byte[]) stored.elementAt(k), grpprl)) {
                        place = storedAt.elementAt(k);
                        break;
                    }
                }
                int newDataAt = dataAt;
                if (place < 0 && size > 0) {
                    newDataAt = (dataAt - size) & ~1;
                    place = newDataAt;
                }
                if (4 * (n + 2) + entry * (n + 1) > newDataAt) {
                    break;
                }
                if (size > 0 && newDataAt != dataAt) {
                    int w = place;
                    if (paragraphs) {
                        if (grpprl.length % 2 == 1) {
                            block[w++] = (byte) ((grpprl.length + 1) / 2);
                        } else {
                            block[w++] = 0;
                            block[w++] = (byte) (grpprl.length / 2);
                        }
                    } else {
                        block[w++] = (byte) grpprl.length;
                    }
                    System.arraycopy(grpprl, 0, block, w, grpprl.length);
                    dataAt = newDataAt;
                    stored.addElement(grpprl);
                    storedAt.add(place);
                }
                places[n] = size > 0 ? place : 0;
                n++;
                run++;
            }
            if (n == 0) {
                // A run too large for a page keeps its text and loses its properties.
                props.setElementAt(paragraphs ? new byte[] {0, 0} : new byte[0], run);
                continue;
            }
            int pos = 0;
            for (int i = 0; i <= n; i++) {
                int fc = fcs.elementAt(first + i);
                block[pos++] = (byte) fc;
                block[pos++] = (byte) (fc >> 8);
                block[pos++] = (byte) (fc >> 16);
                block[pos++] = (byte) (fc >> 24);
            }
            for (int i = 0; i < n; i++) {
                block[pos] = (byte) (places[i] / 2);
                pos += entry;
            }
            block[511] = (byte) n;
            pageFc.add(fcs.elementAt(first));
            pageNumbers.add(page++);
            stream.write(block, 0, 512);
        }
        pageFc.add(fcs.elementAt(count));
        DataBuffer bin = new DataBuffer(false);
        for (int i = 0; i < pageFc.size(); i++) {
            writeIntLe(bin, pageFc.elementAt(i));
        }
        for (int i = 0; i < pageNumbers.size(); i++) {
            writeIntLe(bin, pageNumbers.elementAt(i));
        }
        return bin;
    }

    private void writePlc(Plc plc, DataBuffer table) {
        int offset = table.getLimit();
        for (int i = 0; i < plc.cps.size(); i++) {
            writeIntLe(table, plc.cps.elementAt(i));
        }
        for (int i = 0; i < plc.records.size(); i++) {
            table.write((byte[]) plc.records.elementAt(i), 0, plc.recordSize);
        }
        fib.setEntry(plc.entry, offset, table.getLimit() - offset);
    }

    /**
     * Writes the whole document to path as a compound file: a new WordDocument stream (FIB, text,
     * formatting pages, section properties) and table stream, the Data stream as it was, and every
     * other stream of the old file.
     */
    private void writeFile(String path) throws IOException {
        int length = text.length();
        // The WordDocument stream: FIB, then the text from fcMin
        int entries = fib.getEntryCount();
        int fibSize = 154 + 8 * entries;
        int fcMin = Math.max(1536, (fibSize + 511) & ~511);
        DataBuffer word = new DataBuffer(false);
        for (int i = 0; i < fcMin; i++) {
            word.writeByte(0);
        }
        for (int i = 0; i < length; i++) {
            writeShortLe(word, text.charAt(i));
        }
        int fcMac = word.getLimit();
        while (word.getLimit() % 512 != 0) {
            word.writeByte(0);
        }
        // The formatting pages, by file offset of the one Unicode piece
        IntVector fcs = new IntVector();
        for (int i = 0; i < charStarts.size(); i++) {
            fcs.add(fcMin + 2 * charStarts.elementAt(i));
        }
        DataBuffer chpBin = writePages(fcs, charProps, false, word, word.getLimit() / 512);
        fcs = new IntVector();
        for (int i = 0; i < paraStarts.size(); i++) {
            fcs.add(fcMin + 2 * paraStarts.elementAt(i));
        }
        DataBuffer papBin = writePages(fcs, paraProps, true, word, word.getLimit() / 512);
        // Section properties, with the section table pointing at them
        Plc sections = findPlc(6);
        if (sections != null) {
            for (int i = 0; i < sections.records.size(); i++) {
                byte[] sed = (byte[]) sections.records.elementAt(i);
                int old = readInt(sed, 2);
                int at = word.getLimit();
                if (old >= 0 && wordBytes != null && old + 2 <= wordBytes.length) {
                    int size = readShort(wordBytes, old);
                    word.write(wordBytes, old, Math.min(2 + size, wordBytes.length - old));
                } else {
                    writeShortLe(word, 0);
                }
                if (word.getLimit() % 2 != 0) {
                    word.writeByte(0);
                }
                byte[] copy = (byte[]) sed.clone();
                copy[2] = (byte) at;
                copy[3] = (byte) (at >> 8);
                copy[4] = (byte) (at >> 16);
                copy[5] = (byte) (at >> 24);
                sections.records.setElementAt(copy, i);
            }
        }
        // The table stream
        DataBuffer table = new DataBuffer(false);
        if ((fib.getFlags() & 0x100) != 0 && tableBytes != null && tableBytes.length >= 52) {
            table.write(tableBytes, 0, 52);
        }
        for (int e = 0; e < entries; e++) {
            fib.setEntry(e, 0, 0);
        }
        int at = table.getLimit();
        DataBuffer styleBytes = new DataBuffer(false);
        styles.writeTo(styleBytes);
        table.write(styleBytes.getBuffer(), styleBytes.getMark(), styleBytes.getLimit());
        fib.setEntry(1, at, styleBytes.getLimit());
        fib.setEntry(0, at, styleBytes.getLimit());
        for (int i = 0; i < plcs.size(); i++) {
            writePlc((Plc) plcs.elementAt(i), table);
        }
        at = table.getLimit();
        table.write(chpBin.getBuffer(), chpBin.getMark(), chpBin.getLimit());
        fib.setEntry(12, at, chpBin.getLimit());
        at = table.getLimit();
        table.write(papBin.getBuffer(), papBin.getMark(), papBin.getLimit());
        fib.setEntry(13, at, papBin.getLimit());
        at = table.getLimit();
        table.write(fonts.buffer.getBuffer(), fonts.buffer.getMark(), fonts.buffer.getLimit());
        fib.setEntry(15, at, fonts.buffer.getLimit());
        writeBookmarkNames(table);
        at = table.getLimit();
        DataBuffer dop = new DataBuffer(false);
        settings.copyBufferTo(dop);
        table.write(dop.getBuffer(), dop.getMark(), dop.getLimit());
        fib.setEntry(31, at, dop.getLimit());
        // One piece: all the text, Unicode, at fcMin
        at = table.getLimit();
        table.writeByte(2);
        writeIntLe(table, 4 * 2 + 8);
        writeIntLe(table, 0);
        writeIntLe(table, length);
        writeShortLe(table, 0);
        writeIntLe(table, fcMin);
        writeShortLe(table, 0);
        fib.setEntry(33, at, table.getLimit() - at);
        if (lists != null) {
            at = table.getLimit();
            DataBuffer listBytes = new DataBuffer(false);
            lists.writeTo(listBytes);
            table.write(listBytes.getBuffer(), listBytes.getMark(), listBytes.getLimit());
            fib.setEntry(73, at, 0); // flushTable moves the entries from 73's place on
            lists.flushTable();
            fib.setEntry(73, at, Math.min(fib.hashOf(73) > 0 ? fib.hashOf(73) : listBytes.getLimit(), listBytes.getLimit()));
            if (listOverrides != null) {
                at = table.getLimit();
                table.write(listOverrides, 0, listOverrides.length);
                fib.setEntry(74, at, listOverrides.length);
            }
        }
        // Tables that hold no positions go as they were.
        if (tableBytes != null && originalEntries != null) {
            int[] kept = {32, 36, 37};
            for (int k = 0; k < kept.length; k++) {
                int e = kept[k];
                if (originalEntries[2 * e + 1] > 0) {
                    at = table.getLimit();
                    table.write(tableBytes, originalEntries[2 * e], originalEntries[2 * e + 1]);
                    fib.setEntry(e, at, originalEntries[2 * e + 1]);
                }
            }
        }
        // The FIB
        int[] counts = new int[7];
        for (int i = 0; i < 7; i++) {
            counts[i] = storySize[FILE_STORY[i]];
        }
        fib.setText(fcMin, fcMac, word.getLimit(), counts);
        DataBuffer fibBytes = new DataBuffer(false);
        fib.writeTo(fibBytes);
        System.arraycopy(fibBytes.getBuffer(), fibBytes.getMark(), word.getBuffer(), word.getMark(), Math.min(fibBytes.getLimit(), fcMin));
        wordBytes = join(new byte[0], word);
        writeCompound(path, word, table);
    }

    /** The FIB's entries as the file was read, to copy the tables that hold no positions. */
    private int[] originalEntries;

    private void writeBookmarkNames(DataBuffer table) {
        if (bookmarkNames.size() == 0) {
            return;
        }
        int at = table.getLimit();
        writeShortLe(table, 0xFFFF);
        writeShortLe(table, bookmarkNames.size());
        writeShortLe(table, 0);
        for (int i = 0; i < bookmarkNames.size(); i++) {
            String name = (String) bookmarkNames.elementAt(i);
            writeShortLe(table, name.length());
            for (int k = 0; k < name.length(); k++) {
                writeShortLe(table, name.charAt(k));
            }
        }
        fib.setEntry(21, at, table.getLimit() - at);
    }

    /**
     * The compound file: the entries of the old file in their order, WordDocument, 1Table and Data
     * written anew, 0Table left out, every other stream copied.
     */
    private void writeCompound(String path, DataBuffer word, DataBuffer table) throws IOException {
        WordDocumentReader out = new WordDocumentReader();
        out.open(path, 1);
        if (password != null) {
            out.enableEncryption(password);
        }
        DirectoryEntry template = new DirectoryEntry();
        if (file == null) {
            template.initRootEntry();
            out.addEntry(template, false, -1);
            addStream(out, "WordDocument", word.getBuffer(), word.getMark(), word.getLimit(), 0);
            addStream(out, "1Table", table.getBuffer(), table.getMark(), table.getLimit(), 0);
        } else {
            int count = file.getEntryCount();
            int[] parent = new int[count];
            for (int i = 0; i < count; i++) {
                parent[i] = -1;
            }
            DirectoryEntry root = (DirectoryEntry) file.entries.elementAt(0);
            findParents(root.childId, 0, parent, count);
            int[] index = new int[count];
            int next = 0;
            for (int i = 0; i < count; i++) {
                DirectoryEntry entry = (DirectoryEntry) file.entries.elementAt(i);
                String name = new String(entry.name, 0, Math.max(0, entry.nameLength / 2 - 1));
                index[i] = -1;
                if (entry.type == 0 || (i > 0 && parent[i] < 0) || (entry.type == 2 && name.equals("0Table"))) {
                    continue;
                }
                int newParent = i == 0 ? -1 : index[parent[i]];
                if (entry.type == 2) {
                    byte[] bytes;
                    int offset = 0;
                    int size;
                    if (name.equals("WordDocument") && parent[i] == 0) {
                        bytes = word.getBuffer();
                        offset = word.getMark();
                        size = word.getLimit();
                    } else if (name.equals("1Table") && parent[i] == 0) {
                        bytes = table.getBuffer();
                        offset = table.getMark();
                        size = table.getLimit();
                    } else if (name.equals("Data") && parent[i] == 0 && dataBytes != null) {
                        bytes = dataBytes;
                        size = dataBytes.length;
                    } else {
                        bytes = readStream(i);
                        size = bytes.length;
                    }
                    copyEntry(i, template);
                    out.addEntry(template, size < 4096, newParent);
                    out.write(bytes, offset, size);
                } else {
                    copyEntry(i, template);
                    out.addEntry(template, false, newParent);
                }
                index[i] = next++;
            }
            if (file.findEntry("1Table") < 0) {
                addStream(out, "1Table", table.getBuffer(), table.getMark(), table.getLimit(), 0);
            }
        }
        out.close();
        out.closeQuietly();
    }

    /** An entry of the old file as the template of a new one: its links are made anew. */
    private void copyEntry(int index, DirectoryEntry template) {
        file.copyEntry(index, template);
        template.leftSiblingId = -1;
        template.rightSiblingId = -1;
        template.childId = -1;
    }

    private void findParents(int child, int parentIndex, int[] parent, int count) {
        if (child < 0 || child >= count || parent[child] >= 0) {
            return;
        }
        parent[child] = parentIndex;
        DirectoryEntry entry = (DirectoryEntry) file.entries.elementAt(child);
        findParents(entry.leftSiblingId, parentIndex, parent, count);
        findParents(entry.rightSiblingId, parentIndex, parent, count);
        if (entry.type == 1) {
            findParents(entry.childId, child, parent, count);
        }
    }

    private static void addStream(OleFile out, String name, byte[] bytes, int offset, int size, int parent) throws IOException {
        DirectoryEntry template = new DirectoryEntry();
        template.initNamed(name);
        out.addEntry(template, size < 4096, parent);
        out.write(bytes, offset, size);
    }

    // =============================================================================================
    // The rest of what the loader asks
    // =============================================================================================

    /**
     * The image of picture handle: its bytes in the Data stream, inflated for a compressed
     * metafile.
     */
    public InputStream getInputStream(int handle) {
        if (handle < 0 || handle >= pictures.size() || dataBytes == null) {
            return null;
        }
        Picture picture = (Picture) pictures.elementAt(handle);
        int length = Math.max(0, Math.min(picture.length, dataBytes.length - picture.offset));
        if (picture.compressed) {
            return new java.util.zip.InflaterInputStream(new ByteArrayInputStream(dataBytes, picture.offset, length));
        }
        return new ByteArrayInputStream(dataBytes, picture.offset, length);
    }

    /**
     * Charts are kept by .docx documents only: a .doc's charts are pictures.
     */
    public ViewSettings findSheetData(int contentId) {
        return null;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The name of picture index, as the file holds it (its place in the Data stream).
     */
    public String getPartName(int index) {
        if (index < 0 || index >= pictures.size()) {
            return null;
        }
        return "Data:" + ((Picture) pictures.elementAt(index)).offset;
    }

    /**
     * The document was copied to name: it is read from there from now on.
     */
    public void setDocumentName(String name) {
        if (file != null) {
            file.closeQuietly();
            file = null;
        }
        fileName = name;
        if (FileUtils.fileExists(name)) {
            reopen();
        }
    }

    /**
     * Closes the file; it is opened again when a save needs its streams.
     */
    public void flush() {
        if (file != null) {
            file.closeQuietly();
            file = null;
        }
        if (fileName != null && FileUtils.fileExists(fileName)) {
            reopen();
        }
    }

    public void release() {
        if (file != null) {
            file.closeQuietly();
            file = null;
        }
        wordBytes = null;
        tableBytes = null;
        dataBytes = null;
    }
}
