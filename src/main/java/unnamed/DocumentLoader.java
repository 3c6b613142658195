/*
 * Detects a document's format from its first 128 bytes, creates a DocumentStore converter for the
 * formats it supports, and serves lifecycle callbacks against that converter. load or loadNamed
 * must run first, because the open and save callbacks throw CodedException(-1001) while no
 * converter exists. readDocument replays a file of length-prefixed records into the converter, and
 * the callbacks then save the result under the same name or a new one. onStart releases the
 * converter and deletes the file remembered by load, and each call reports progress through a
 * ProgressSmoother wrapped around the caller's listener.
 */
package unnamed;

import java.io.DataInput;
import java.io.InputStream;

public class DocumentLoader implements DocumentCallbacks {
    /**
     * Set only by load, so onStart deletes only files opened that way; loadNamed clears it.
     */
    private String fileName = null;
    private PresentationState document;
    /**
     * Created by load or loadNamed and released by onStart or onClose; nearly every other method
     * reads it.
     */
    private DocumentStore converter;

    /**
     * Replays the records of a file into the converter. Each record has a 15-byte header
     * (length, type, flags, range) followed by its body.
     */
    private int readDocument(String fileName, ProgressSmoother smoother) {
        FileDataStore store = new FileDataStore();
        DataBuffer buffer = new DataBuffer();
        int position = 0;
        DocRange range = new DocRange();
        FormatSettings charProps = new FormatSettings();
        ParagraphFormat paraProps = new ParagraphFormat();
        NumberingTable numbering = new NumberingTable();
        StringBuffer text = new StringBuffer();
        // Callers save only when this ends above zero: it is 10 for a non-empty file plus the
        // count returned by writeParts.
        int progress = 0;
        Throwable error = null;

        try {
            // writeParts runs before the record file is opened, and its result is added to
            // progress.
            int pageCount = converter.writeParts(smoother);
            store.open(fileName, false);
            int size = store.size();
            progress = this.initialProgress(size);
            smoother.addStep(progress);
            // Progress is reported as a file offset from 0 up to size, through the advanceTo calls
            // below.
            smoother.setRange(size, Math.min(1024, size));
            progress += pageCount;

            while (true) {
                // Asks for the 15-byte header at the current position: a 4-byte length, 1-byte
                // type, 2-byte flags and two 4-byte range ends.
                buffer.setPosition(15);
                int headerRead = store.readBytes(position, buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
                // A partial header fails with -1002, while reading nothing means the file ended
                // cleanly between records.
                if (headerRead != buffer.getLimit()) {
                    if (headerRead != 0) {
                        throw new CodedException(-1002);
                    }

                    break;
                }

                buffer.truncate(0);
                int recordLength = buffer.readInt();
                int recordType = buffer.readUnsignedByte();
                int flags = buffer.readUnsignedShort();
                range.first = buffer.readInt();
                range.second = buffer.readInt();
                int bodyPosition = position + headerRead;
                // The length field counts every byte after itself, so the body is length + 4 - 15
                // bytes; a length of 20 gives a 9-byte body. The long arithmetic stops a huge
                // length from wrapping, and the check rejects negative bodies or bodies that run
                // past the end of the file.
                long bodyLength = (long) recordLength + 4 - 15;
                if (bodyLength < 0 || bodyLength > (long) size - bodyPosition) {
                    throw new CodedException(-1002);
                }

                // The body is read into the same buffer, which replaces the header bytes.
                buffer.setPosition((int) bodyLength);
                int bodyRead = store.readBytes(bodyPosition, buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
                if (bodyRead != buffer.getLimit()) {
                    throw new CodedException(-1002);
                }

                buffer.truncate(0);
                // Each record type maps to one converter call; range and flags come from the
                // header and the rest from the body.
                switch (recordType) {
                    case 0: {
                        // Body layout is a 4-byte start followed by the run's bytes, which fill
                        // the rest of the body.
                        int start = buffer.readInt();
                        int length = buffer.getLimit() - 4;
                        // A record with an empty range and no bytes writes nothing, apart from the
                        // flagged case below.
                        if (range.first >= range.second && length <= 0) {
                            // An empty range flagged 0x80 becomes a single space followed by a break.
                            if ((flags & 0x80) != 0) {
                                DocRange spaceRange = new DocRange();
                                byte[] space = new byte[2];
                                ByteUtils.writeShortBE(32, space, 0);
                                spaceRange.first = spaceRange.second = range.first;
                                this.converter.writeTextRun(spaceRange, 0, space, 0, 2, flags);
                                // The second run covers the one position after the space, with
                                // start 1 and no bytes.
                                spaceRange.first = range.first;
                                spaceRange.second = range.first + 1;
                                this.converter.writeTextRun(spaceRange, 1, null, 0, 0, flags);
                            }
                            break;
                        }

                        this.converter.writeTextRun(range, start, buffer.getBuffer(), buffer.getMark() + 4,
                                length, flags);
                        break;
                    }
                    case 1:
                        charProps.readFrom((DataInput) buffer);
                        // A trailing false boolean adds flag 256 before the format is applied;
                        // paragraph records follow the same rule.
                        if (!buffer.readBoolean()) {
                            flags |= 256;
                        }

                        this.converter.setCharFormat(range, charProps, flags);
                        break;
                    case 2:
                        paraProps.read((DataInput) buffer);
                        if (!buffer.readBoolean()) {
                            flags |= 256;
                        }

                        this.converter.setParagraphFormat(range, paraProps, flags);
                        break;
                    case 3: {
                        int section = buffer.readInt();
                        // The second int is read and discarded.
                        buffer.readInt();
                        this.converter.updatePart(section, flags);
                        break;
                    }
                    case 4:
                        // A leading int is skipped before the numbering table.
                        buffer.readInt();
                        numbering.readFrom((DataInput) buffer);
                        this.converter.applyRenderer(numbering, flags);
                        break;
                    case 5: {
                        int first = buffer.readUnsignedShort();
                        int second = buffer.readUnsignedShort();
                        int third = buffer.readInt();
                        int fourth = buffer.readInt();
                        boolean enabled = buffer.readByte() != 0;
                        this.converter.writeCellRun(range, first, second, third, fourth, enabled, flags);
                        break;
                    }
                    case 6: {
                        int first = buffer.readUnsignedShort();
                        int second = buffer.readUnsignedByte();
                        int third = buffer.readUnsignedByte();
                        this.converter.insertRowCopies(range, first, second, third, flags);
                        break;
                    }
                    case 7: {
                        byte kind = buffer.readByte();
                        String str1 = null;
                        String str2 = null;
                        // Both strings are optional, each present only if bytes remain: an int
                        // count of UTF-16 units followed by count * 2 big-endian bytes. A missing
                        // string stays null.
                        if (buffer.remaining() > 0) {
                            int length = buffer.readInt();
                            str1 = new String(buffer.getBuffer(), buffer.getPosition(), length * 2, "UTF-16BE");
                            buffer.skipBytes(length * 2);
                        }

                        if (buffer.remaining() > 0) {
                            int length = buffer.readInt();
                            str2 = new String(buffer.getBuffer(), buffer.getPosition(), length * 2, "UTF-16BE");
                            buffer.skipBytes(length * 2);
                        }

                        // Kinds 0, 1 and 2 call removeEntry, putEntry and renameEntry; any other
                        // kind is read and ignored.
                        switch (kind) {
                            case 0:
                                this.converter.removeEntry(str1, flags);
                                break;
                            case 1:
                                this.converter.putEntry(str1, range, flags);
                                break;
                            case 2:
                                this.converter.renameEntry(str1, str2, flags);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 8: {
                        byte kind = buffer.readByte();
                        int first = buffer.readInt();
                        int second = buffer.readInt();
                        int third = buffer.readInt();
                        // A record with a negative kind is consumed but not passed on; the record
                        // type itself is forwarded with the values.
                        if (kind >= 0) {
                            this.converter.onEditFlags(kind, first, second, third, recordType, flags);
                        }
                        break;
                    }
                    case 9: {
                        int first = buffer.readInt();
                        int second = buffer.readInt();
                        int third = buffer.readInt();
                        // Unlike type 7, both strings are always length-prefixed and stay empty
                        // rather than null when the count is zero or negative.
                        String str1 = "";
                        String str2 = "";
                        int length1 = buffer.readInt();
                        if (length1 > 0) {
                            str1 = new String(buffer.getBuffer(), buffer.getPosition(), length1 * 2, "UTF-16BE");
                            buffer.skipBytes(length1 * 2);
                        }

                        int length2 = buffer.readInt();
                        if (length2 > 0) {
                            str2 = new String(buffer.getBuffer(), buffer.getPosition(), length2 * 2, "UTF-16BE");
                            buffer.skipBytes(length2 * 2);
                        }

                        this.converter.insertContent(first, second, third, str1, str2, flags);
                        break;
                    }
                    case 10: {
                        byte value = buffer.readByte();
                        this.converter.applyDocumentOp(value, flags);
                        break;
                    }
                    case 11: {
                        // A short count of chars follows; text is reused across records and
                        // resized to that count.
                        short length = buffer.readShort();
                        text.setLength(length);

                        for (int i = 0; i < length; ++i) {
                            text.setCharAt(i, buffer.readChar());
                        }

                        int value = buffer.readInt();
                        // The trailing byte is read and ignored.
                        buffer.readByte();
                        // An empty tag is passed on as null.
                        this.converter.setCommentTag(length > 0 ? text.toString() : null, value, flags);
                        break;
                    }
                    default:
                        // An unknown record type fails with -1003 instead of being skipped.
                        throw new CodedException(-1003);
                }

                // Moves past this record's body to the next header.
                position = bodyPosition + bodyRead;
                smoother.advanceTo(position);
            }

            // Marks the whole file as done after a clean end.
            smoother.advanceTo(size);
        } catch (Throwable ex) {
            // Any failure, including a CodedException thrown above, closes the store and is
            // rethrown below wrapped in a new CodedException; close errors are ignored on both
            // paths.
            error = ex;

            try {
                store.close(false);
            } catch (Throwable ignored) {
            }
        }

        // On success the store is closed here instead, so it is closed once on either path.
        if (error == null) {
            try {
                store.close(false);
            } catch (Throwable ignored) {
            }
        }

        if (error != null) {
            throw new CodedException(error);
        } else {
            return progress;
        }
    }

    /**
     * Compares the leading bytes with OleFile.SIGNATURE, reading from the start of the buffer; a
     * buffer shorter than the signature never matches.
     */
    private boolean hasOleHeader(DataBuffer buffer) {
        byte[] sig = OleFile.SIGNATURE;
        byte[] header = new byte[sig.length];
        boolean matches = false;
        if (buffer.getLimit() >= header.length) {
            buffer.truncate(0);
            buffer.readInto(header);
            matches = ArrayUtils.equalsBytes(header, sig);
        }

        return matches;
    }

    /**
     * Returns the codes that createConverter takes: 1 zip, 2 OLE, 8 OLE when
     * PasswordCipher.detectKind reports 1 or 2, 4 RTF, 3 XML, 5 HTML, 7 PDF, 6 plain text and 0
     * unknown. Binary signatures are tested before the text checks. Because the HTML check matches
     * its markers anywhere, a plain text that contains "html" gets 5.
     */
    private int detectFormat(String fileName) {
        DataBuffer buffer = FileUtils.readBytes(fileName, 128);
        // The sample is decoded with the platform default charset for the text checks.
        String start = new String(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
        int format;
        if (this.hasOleHeader(buffer)) {
            int kind = PasswordCipher.detectKind(fileName);
            if (2 == kind || 1 == kind) {
                format = 8;
            } else {
                format = 2;
            }
        } else if (this.hasZipHeader(buffer)) {
            format = 1;
        } else if (this.isRtf(start)) {
            format = 4;
        } else if (this.isXml(start)) {
            format = 3;
        } else if (this.isHtml(start)) {
            format = 5;
        } else if (this.isPdf(start)) {
            format = 7;
        } else if (this.isPlainText(start)) {
            format = 6;
        } else {
            format = 0;
        }

        // An empty file passes the plain-text check, because the scan reaches the end at once, so
        // it is reported as EmptyOfficeFileException.
        if (format == 6 && 0 == start.length()) {
            throw new EmptyOfficeFileException();
        } else {
            return format;
        }
    }

    private boolean hasZipHeader(DataBuffer buffer) {
        byte[] header = new byte[4];
        // These are the bytes 'P', 'K', 3, 4, the local file header signature that begins a zip
        // archive.
        byte[] zipSignature = new byte[]{80, 75, 3, 4};
        boolean matches = false;
        if (buffer.getLimit() >= header.length) {
            buffer.truncate(0);
            buffer.readInto(header);
            matches = ArrayUtils.equalsBytes(header, zipSignature);
        }

        return matches;
    }

    private boolean isRtf(String start) {
        return start.startsWith("{\\rtf");
    }

    /**
     * Only codes 1, 2 and 8 produce a converter, with 8 using the same DocxDocument as 1. RTF,
     * HTML, plain text and PDF throw DocsToGoException with their own code, and the XML and
     * unknown formats throw CodedException.
     */
    private DocumentStore createConverter(int format) {
        switch (format) {
            case 0:
                throw new CodedException(1002);
            case 1:
                return new DocxDocument();
            case 2:
                return new WordDocumentEditor();
            case 3:
                throw new CodedException(1001);
            case 4:
                throw new DocsToGoException(1);
            case 5:
                throw new DocsToGoException(2);
            case 6:
                throw new DocsToGoException(4);
            case 7:
                throw new DocsToGoException(3);
            case 8:
                return new DocxDocument();
            default:
                throw new CodedException(1002);
        }
    }

    private boolean isXml(String start) {
        boolean isXml = false;
        // Requires the XML declaration at the very start and "Word.Document" within the 128
        // sampled bytes, so other XML falls through to the later checks.
        if (start.startsWith("<?xml") && start.indexOf("Word.Document", 5) != -1) {
            isXml = true;
        }

        return isXml;
    }

    /**
     * Gives 10 for a non-empty file and 0 for an empty one.
     */
    private int initialProgress(int size) {
        int progress;
        if (size == 0) {
            progress = 0;
        } else {
            progress = 10;
        }

        return progress;
    }

    private boolean isPdf(String start) {
        return start.startsWith("%PDF");
    }

    private boolean isHtml(String start) {
        return start.indexOf("HTML") != -1 || start.indexOf("html") != -1 || start.indexOf("/TITLE") != -1
                || start.indexOf("/FONT") != -1 || start.indexOf("/CENTER") != -1 || start.indexOf("/HEAD") != -1
                || start.indexOf("http:") != -1;
    }

    /**
     * Scans up to the first character below 32 that is not tab, CR or LF; the text counts as plain
     * only if the scan reaches the end. For example "a\tb" passes, but a string with a NUL does
     * not.
     */
    private boolean isPlainText(String start) {
        boolean plain = true;
        int length = start.length();
        int idx = 0;

        while (true) {
            if (idx < length) {
                char code = start.charAt(idx);
                if (code >= 32 || code == 9 || code == 13 || code == 10) {
                    ++idx;
                    continue;
                }
            }

            if (idx != length) {
                plain = false;
            }

            return plain;
        }
    }

    public InputStream getStream(int index) {
        return this.converter.getInputStream(index);
    }

    /**
     * Uses the caller's format code without detection and remembers name so that onStart deletes
     * that file later.
     */
    public PresentationState load(String name, int fileType, FloatPredicate smoother) {
        ProgressSmoother tracker = new ProgressSmoother(smoother);
        this.converter = this.createConverter(fileType);
        PresentationState loaded = this.converter.openDocument(name, tracker);
        this.fileName = name;
        tracker.finish();
        return loaded;
    }

    /**
     * Detects the format from the file itself and passes format on to openWithPassword; fileName
     * is cleared so that onStart keeps this file.
     */
    public PresentationState loadNamed(String name, String format, FloatPredicate smoother) {
        ProgressSmoother tracker = new ProgressSmoother(smoother);
        int detected = this.detectFormat(name);
        this.converter = this.createConverter(detected);
        PresentationState loaded = this.converter.openWithPassword(name, format, tracker);
        this.fileName = null;
        tracker.finish();
        return loaded;
    }

    @Override
    public void onStart() {
        this.document = null;
        if (this.converter != null) {
            this.converter.release();
            this.converter = null;
        }

        if (this.fileName != null) {
            FileUtils.deleteFile(this.fileName);
            this.fileName = null;
        }
    }

    @Override
    public void onOpenFile(String fileName) {
        // If the new name differs from the converter's, ignoring case, the file is copied and the
        // converter renamed before the old file is deleted. A failing copy therefore leaves the
        // original in place.
        if (this.converter == null) {
            throw new CodedException(-1001);
        } else {
            String currentName = this.converter.getFileName();
            boolean renamed;
            if (fileName.toUpperCase().equals(currentName.toUpperCase())) {
                renamed = false;
            } else {
                renamed = true;
            }

            if (renamed) {
                FileUtils.copyFile(currentName, fileName, null);
                this.converter.setDocumentName(fileName);
                FileUtils.deleteFile(currentName);
            }

        }
    }

    @Override
    public void onOpenDocument(String fileName, FloatPredicate listener) {
        ProgressSmoother tracker = new ProgressSmoother(listener);
        if (this.converter == null) {
            throw new CodedException(-1001);
        } else {
            // Replays the records, then saves only if readDocument returned a positive count.
            int progress = this.readDocument(fileName, tracker);
            if (progress > 0) {
                int format = this.detectFormat(this.converter.getFileName());
                // The remaining step tops the total up to 50 for format 8 and 100 otherwise; with
                // progress 10, a file of another format adds 90.
                if (8 == format) {
                    tracker.addStep(50 - progress);
                } else {
                    tracker.addStep(100 - progress);
                }

                this.converter.save(tracker);
            }

            tracker.finish();
        }
    }

    public ViewSettings getLayout(int pageIndex) {
        return this.converter.findSheetData(pageIndex);
    }

    @Override
    public void onStop() {
        this.converter.flush();
    }

    @Override
    public void onSaveDocument(String name, String source, FloatPredicate listener) {
        ProgressSmoother tracker = new ProgressSmoother(listener);
        if (this.converter == null) {
            throw new CodedException(-1001);
        } else {
            // Records from source are replayed into the converter first.
            int progress = this.readDocument(source, tracker);
            String currentName = this.converter.getFileName();
            boolean sameName = name.toUpperCase().equals(currentName.toUpperCase());
            // With records replayed, the converter writes the document: to its own file when the
            // names match, or to name otherwise.
            if (progress > 0) {
                int total = 50;
                int format = this.detectFormat(this.converter.getFileName());
                if (8 != format) {
                    total = 100;
                }

                tracker.addStep(total - progress);
                if (sameName) {
                    this.converter.save(tracker);
                } else {
                    this.converter.saveAs(name, tracker);
                }
            } else if (!sameName) {
                tracker.addStep(100 - progress);
                FileUtils.copyFile(currentName, name, listener);
                this.converter.setDocumentName(name);
            }

            tracker.finish();
        }
    }

    public String getPageText(int pageIndex) {
        return this.converter.getPartName(pageIndex);
    }

    @Override
    public void onClose() {
        this.converter.release();
    }

    @Override
    public String getTitle() {
        // null until load or loadNamed has created a converter.
        String title;
        if (this.converter == null) {
            title = null;
        } else {
            title = this.converter.getFileName();
        }

        return title;
    }
}
