/*
 * Opens a document through a format-specific RenderingSurface and applies a file of fixed-header
 * change records to it when the document is reopened or saved. openFile or openWithName must run
 * first. They pick the converter from a numeric file type, which openWithName finds by sniffing
 * the file's first 128 bytes. The lifecycle callbacks then act on that shared converter, and those
 * that need it throw error -3006 while it is null. parseDocument replays each record onto the
 * converter as a drawing call, and the open and save callbacks split progress between that pass
 * and the converter's own work.
 */
package unnamed;

import java.io.InputStream;

public class DocumentReader implements DocumentCallbacks {
    private RenderingSurface converter;
    /**
     * Set by openFile and cleared by openWithName and onStart; while non-null, onStart deletes
     * that file.
     */
    private String sourcePath = null;

    public synchronized int getPageCount(int i) {
        return converter.getFeatureLevel(i);
    }

    /**
     * The file at path is deleted by the next onStart, unlike one opened with openWithName.
     */
    public DocumentSettings openFile(String path, int fileType, FloatPredicate progress) {
        ProgressSmoother progressSmoother = new ProgressSmoother(progress);
        converter = createConverter(fileType);
        DocumentSettings doc = converter.createResource(path, progressSmoother);
        sourcePath = path;
        applyCompatibilityFlags(doc);
        progressSmoother.finish();
        return doc;
    }

    /**
     * The type comes from the file's content rather than from a caller value, and compatibility
     * flags are not applied on this path.
     */
    public DocumentSettings openWithName(String path, String name, FloatPredicate progress) {
        ProgressSmoother progressSmoother = new ProgressSmoother(progress);
        converter = createConverter(detectFormat(path));
        DocumentSettings doc = converter.createNamedResource(path, name, progressSmoother);
        sourcePath = null;
        return doc;
    }

    @Override
    public void onStart() {
        // Releases the converter before deleting its source file; later callbacks that need a
        // converter then throw -3006.
        if (converter != null) {
            converter.finish();
            converter = null;
        }
        if (sourcePath != null) {
            FileUtils.deleteFile(sourcePath);
            sourcePath = null;
        }
    }

    @Override
    public void onOpenFile(String path) {
        if (converter == null) {
            throw new LocalizedException(-3006);
        }
        String currentName = converter.getName();
        // Names that differ only in letter case count as the same file, and nothing is copied.
        // Otherwise the file is copied to path, the converter is retitled and the old file is
        // removed.
        if (!path.toUpperCase().equals(currentName.toUpperCase())) {
            FileUtils.copyFile(currentName, path, null);
            converter.setTitle(path);
            FileUtils.deleteFile(currentName);
        }
    }

    @Override
    public void onOpenDocument(String path, FloatPredicate progress) {
        ProgressSmoother progressSmoother = new ProgressSmoother(progress);
        if (converter == null) {
            throw new LocalizedException(-3006);
        }
        // startPct is 10 for a non-empty record file and 0 for an empty one (selectMode). With 10,
        // the remaining step is 40 for format 11 and 90 for others; with 0, the converter is not
        // repainted.
        int startPct = parseDocument(path, progressSmoother);
        if (startPct > 0) {
            if (11 == detectFormat(converter.getName())) {
                progressSmoother.addStep(50 - startPct);
            } else {
                progressSmoother.addStep(100 - startPct);
            }
            converter.setPaint(progressSmoother);
        }
        progressSmoother.finish();
    }

    /**
     * Always resets the converter. When the table check holds, every paragraph format is made
     * right to left: bit 0x200 is set in its flags (y) and marked as set (flagsLow).
     */
    public void applyCompatibilityFlags(DocumentSettings doc) {
        converter.reset();
        if (BuiltinFormatTable.isSpecialType(BuiltinFormatTable.getSymbolCount())) {
            for (int i = 0; i < doc.columnLayouts.length; i++) {
                doc.columnLayouts[i].y |= 0x200;
                doc.columnLayouts[i].flagsLow |= 0x200;
            }
        }
    }

    public synchronized int getPageHeight(int i) {
        return converter.getFontSize(i);
    }

    @Override
    public void onStop() { converter.flush(); }

    @Override
    public void onSaveDocument(String path, String newPath, FloatPredicate progress) {
        ProgressSmoother progressSmoother = new ProgressSmoother(progress);
        if (converter == null) {
            throw new LocalizedException(-3006);
        }
        // Records come from newPath, while path is the save destination.
        int startPct = parseDocument(newPath, progressSmoother);
        String currentName = converter.getName();
        boolean isSame = path.toUpperCase().equals(currentName.toUpperCase());
        if (startPct > 0) {
            if (11 == detectFormat(converter.getName())) {
                progressSmoother.addStep(50 - startPct);
            } else {
                progressSmoother.addStep(100 - startPct);
            }
            // If the name is the same ignoring case, the converter repaints in place; otherwise it
            // writes itself to path.
            if (isSame) {
                converter.setPaint(progressSmoother);
            } else {
                converter.putResource(path, progressSmoother);
            }
        } else if (!isSame) {
            // An empty record file needs only a plain copy when the destination differs. The copy
            // reports to the caller's progress directly, not through the smoother.
            progressSmoother.addStep(100 - startPct);
            FileUtils.copyFile(currentName, path, progress);
            converter.setTitle(path);
        }
        progressSmoother.finish();
    }

    public synchronized InputStream openPageStream(int i) {
        return converter.openEntry(i);
    }

    @Override
    public void onClose() {
        // Unlike onStart, this keeps the converter reference and the source file.
        converter.finish();
    }

    @Override
    public String getTitle() { return converter == null ? null : converter.getName(); }

    /**
     * Replays a file of records onto the converter. Each record is a 31-byte header (length int
     * counting everything after itself, type byte, flags short, start and end ints, four
     * coordinate ints) followed by recordLen + 4 - 31 payload bytes. For example, recordLen 35
     * gives an 8-byte payload and a 39-byte record. Any failure, including its own -3007 and -3008
     * errors, is rethrown wrapped in LocalizedException after the file is closed; otherwise it
     * returns selectMode(size).
     */
    private int parseDocument(String path, ProgressSmoother progressSmoother) {
        int fileType = 0;
        FileDataStore data = new FileDataStore();
        EndianByteBuffer buff = new EndianByteBuffer();
        int pos = 0;
        IntRange sp = new IntRange();
        Exception throwable = null;
        try {
            data.open(path, false);
            int size = data.size();
            fileType = selectMode(size);
            progressSmoother.addStep(fileType);
            progressSmoother.setRange(size, Math.min(1024, size));
            while (true) {
                int picClippedWidth;
                int picClippedHeight;
                int picTwipWidth;
                int picTwipHeight;
                // One buffer holds the header and then the payload, which overwrites it, so the
                // header fields are copied out before the payload read.
                buff.setLimit(31);
                int readLen = data.readBytes(pos, buff.getBuffer(), buff.getOffset(), buff.getLimit());
                if (readLen == buff.getLimit()) {
                    buff.setPosition(0);
                    int recordLen = buff.readInt();
                    int recordType = buff.readUnsignedByte();
                    int recordFlags = buff.readUnsignedShort();
                    sp.start = buff.readInt();
                    sp.end = buff.readInt();
                    int x1 = buff.readInt();
                    int y1 = buff.readInt();
                    int x2 = buff.readInt();
                    int y2 = buff.readInt();
                    pos += readLen;
                    // Rejects lengths shorter than a bare header and payloads that run past the
                    // end of the file, which keeps the payload read in bounds.
                    if (recordLen < 31 - 4 || recordLen - (31 - 4) > size - pos) {
                        throw new LocalizedException(-3007);
                    }
                    buff.setLimit(recordLen + 4 - 31);
                    int recordDataLen = data.readBytes(pos, buff.getBuffer(), buff.getOffset(), buff.getLimit());
                    if (recordDataLen != buff.getLimit()) {
                        throw new LocalizedException(-3007);
                    }
                    buff.setPosition(0);
                    switch (recordType) {
                        case 0:
                            // Flag 0x100 means the last four payload bytes are two unsigned shorts
                            // rather than pixel data. For example, a 12-byte payload gives 8 pixel
                            // bytes, the shorts at offsets 8 and 10, and x2 + 4 as the fourth
                            // argument.
                            boolean hasClipIndices = (recordFlags & 0x100) != 0;
                            int pixelDataLen = buff.getLimit() - (hasClipIndices ? 4 : 0);
                            if (sp.start < sp.end || pixelDataLen > 0) {
                                converter.drawBitmap(x1, y1, x2, y2, buff.getBuffer(), buff.getOffset(), pixelDataLen, recordFlags);
                                if (hasClipIndices && 0 != pixelDataLen) {
                                    buff.setPosition(pixelDataLen);
                                    picClippedWidth = buff.readUnsignedShort();
                                    picClippedHeight = buff.readUnsignedShort();
                                    converter.drawRectangle(x1, y1, x2, pixelDataLen / 2 + x2, picClippedWidth, picClippedHeight, recordFlags);
                                }
                            }
                            break;
                        // Types 1 and 2 carry nothing to draw; their payload is skipped.
                        case 1: {
                            break;
                        }
                        case 2:
                            break;
                        case 3:
                            // The converter reads the payload from position 0, as one int per 4
                            // bytes.
                            int pointCount = buff.getLimit() / 4;
                            converter.drawText(buff, pointCount);
                            break;
                        case 4:
                            int start_angle = buff.readInt();
                            int sweep_angle = buff.readInt();
                            picClippedWidth = buff.readInt();
                            converter.drawArc(start_angle, sweep_angle, picClippedWidth, x1, y1, x2, y2, recordFlags);
                            break;
                        case 5:
                            picTwipWidth = buff.readInt();
                            picClippedHeight = buff.readInt();
                            converter.moveTo(picTwipWidth, picClippedHeight, recordFlags);
                            break;
                        case 6:
                            picTwipWidth = buff.readInt();
                            picTwipHeight = buff.readInt();
                            int startIndex = buff.readInt();
                            int pointCount1 = buff.readInt();
                            // Caps the count to the ints left after the four leading ones; for
                            // example, a 28-byte payload allows at most (28 - 16) / 4 = 3.
                            if (pointCount1 < 0 || pointCount1 > (buff.getLimit() - 16) / 4) {
                                throw new LocalizedException(-3007);
                            }
                            int[] xCoords = new int[pointCount1];
                            for (int i = 0; i < pointCount1; i++) {
                                xCoords[i] = buff.readInt();
                            }
                            converter.drawPolyline(picTwipHeight, picTwipWidth, xCoords, startIndex, recordFlags);
                            break;
                        default:
                            throw new LocalizedException(-3008);
                    }
                    pos += recordDataLen;
                    progressSmoother.advanceTo(pos);
                } else if (readLen != 0) {
                    throw new LocalizedException(-3007);
                } else {
                    progressSmoother.advanceTo(size);
                    break;
                }
            }
        } catch (Exception throwable1) {
            throwable = throwable1;
        } finally {
            try {
                data.close(false);
            } catch (Exception ignored) {
            }
        }
        if (throwable != null) {
            throw new LocalizedException(throwable);
        } else {
            return fileType;
        }
    }

    /**
     * Only types 9, 10 and 11 yield a converter, and 3 through 7 raise format-specific exceptions.
     * Every other value raises 3003, including the 0 that detectFormat returns for an unrecognised
     * file.
     */
    private RenderingSurface createConverter(int fileType) {
        switch (fileType) {
            default:
                throw new LocalizedException(3003);
            case 3:
                throw new LocalizedException(3002);
            case 4:
                throw new DocsToGoException(1);
            case 5:
                throw new DocsToGoException(2);
            case 6:
                throw new DocsToGoException(4);
            case 7:
                throw new DocsToGoException(3);
            case 9:
                return new PptSlideParser();
            case 10:
                return new PresentationDocument();
            case 11:
                return new PresentationDocument();
        }
    }

    /**
     * Tests run in order and the first match wins: binary signatures first, then text checks, with
     * the loose HTML substring test after the RTF and XML ones and plain text last. An empty
     * header string counts as plain text (6). The header is decoded with the platform default
     * charset.
     */
    private int detectFormat(String path) {
        int format = 0;

        EndianByteBuffer data = FileUtils.readFileData(path, 128);
        String headerString = new String(data.getBuffer(), data.getOffset(), data.getLimit());
        if (matchesMagic(data)) {
            int format_ole = EncryptedDocument.detectKind(path);
            // An OLE file whose detectKind is 1 or 2 maps to 11, any other to 9.
            format = format_ole == 2 || format_ole == 1 ? 11 : 9;
        } else if (isZipHeader(data)) {
            format = 10;
        } else if (isRtf(headerString)) {
            format = 4;
        } else if (isXmlWordDocument(headerString)) {
            format = 3;
        } else if (isHtml(headerString)) {
            format = 5;
        } else if (isPdf(headerString)) {
            format = 7;
        } else if (isPlainText(headerString)) {
            format = 6;
        }
        return format;
    }

    private boolean matchesMagic(EndianByteBuffer data) {
        byte[] magicBytes = new byte[OleFile.SIGNATURE.length];
        {
            // Too few bytes for the signature means no match.
            if (data.getLimit() < magicBytes.length) return false;
            data.setPosition(0);
            data.readBytes(magicBytes);
            if (!ArrayUtils.equalsBytes(magicBytes, OleFile.SIGNATURE)) return false;
        }
        return true;
    }

    private boolean isZipHeader(EndianByteBuffer data) {
        boolean matched = false;
        boolean workOnce = true;
        byte[] magicBytes = new byte[4];
        byte[] pk_header = { 0x50, 0x4B, 0x3, 0x4 };
        // Runs at most once, since every path breaks out.
        while (workOnce) {
            if (data.getLimit() < magicBytes.length) {
                break;
            }
            data.setPosition(0);
            data.readBytes(magicBytes);
            if (ArrayUtils.equalsBytes(magicBytes, pk_header)) {
                matched = true;
            }
            break;
        }
        return matched;
    }

    private boolean isXmlWordDocument(String s) {
        // Word.Document is searched from index 5, past the opening <?xml.
        return s.startsWith("<?xml") && -1 != s.indexOf("Word.Document", 5);
    }

    private boolean isRtf(String s) {
        return s.startsWith("{\\rtf");
    }

    private boolean isPdf(String s) {
        return s.startsWith("%PDF");
    }

    /**
     * Serves as both the return value of parseDocument and its first progress step: 0 for an empty
     * file, 10 otherwise.
     */
    private int selectMode(int i) {
        return i == 0 ? 0 : 10;
    }

    private boolean isHtml(String s) {
        // Any of these substrings anywhere in the header counts, which is why this test comes
        // after the stricter ones.
        return s.indexOf("HTML") != -1 || s.indexOf("html") != -1 || s.indexOf("/TITLE") != -1 ||
                s.indexOf("/FONT") != -1 || s.indexOf("/CENTER") != -1 || s.indexOf("/HEAD") != -1 || s.indexOf("http:") != -1;
    }

    private boolean isPlainText(String s) {
        boolean result = false;
        int len = s.length();
        int i = 0;
        for (; i < len; i++) {
            char ch = s.charAt(i);
            // Control characters other than tab (9), LF (10) and CR (13) make the text non-plain.
            if (ch < 32 && ch != 9 && ch != 13 && ch != 10)
                break;
        }
        if (i == len)
            result = true;
        return result;
    }
}
