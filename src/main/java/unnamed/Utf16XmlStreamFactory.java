/*
 * Opens zip entries and wraps UTF-16 XML entries in an EncodedInputStream. openEntry opens each
 * entry twice: hasXmlDeclaration scans up to 1000 bytes of the first stream. That scan sets
 * littleEndian from the byte order mark, decides whether the first tag matches the name pattern,
 * and may record an offset in startOffset. The second stream, past its two-byte mark, is handed to
 * EncodedInputStream together with that offset. Any failure while opening becomes a
 * DocsToGoException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class Utf16XmlStreamFactory extends ZipArchive {
    private boolean littleEndian = false;
    private int startOffset = -1;

    int readUnit(byte[] buffer, int startIndex) {
        return this.littleEndian ? ByteUtils.readUnsignedShortLE(buffer, startIndex) : ByteUtils.readUnsignedShortBE(buffer, startIndex);
    }

    @Override
    public InputStream openEntry(ZipArchiveEntry entry) {
        try {
            // The scan consumes the first stream, so a fresh one is opened for the caller.
            boolean hasEncodingDeclatation = this.hasXmlDeclaration(super.openEntry(entry));
            InputStream retval = super.openEntry(entry);
            if (hasEncodingDeclatation) {
                // This skips the two-byte byte order mark.
                retval.skip(2L);
                retval = new EncodedInputStream(this, retval, this.startOffset);
            }

            return retval;
        } catch (Throwable e) {
            throw new DocsToGoException(e);
        }
    }

    public boolean hasXmlDeclaration(InputStream zis) {
        boolean retval = false;
        byte[] buffer = new byte[1000];
        byte[] xmlNameBE = new byte[]{0, 63, 0, 120, 0, 109, 0, 108};
        byte[] xmlNameLE = new byte[]{63, 0, 120, 0, 109, 0, 108, 0};
        byte[] utf16Encoding = new byte[]{0, 49, 0, 54};
        byte[] utf16EncodingLE = new byte[]{49, 0, 54, 0};
        int totalRead = 0;

        try {
            int bytesRead;
            // A single read may return fewer bytes than asked for, so reading repeats until 1000
            // bytes or the end of the stream.
            for (; totalRead < 1000; totalRead += bytesRead) {
                bytesRead = zis.read(buffer, totalRead, 1000 - totalRead);
                if (bytesRead < 0) {
                    break;
                }
            }

            // FF FE at the start means little-endian and FE FF means big-endian; without either
            // mark, the entry is not treated as UTF-16 XML.
            if (buffer[0] == -1 && buffer[1] == -2) {
                this.littleEndian = true;
            }

            boolean hasBOM = buffer[0] == -2 && buffer[1] == -1;

            if (!this.littleEndian && !hasBOM) {
                return retval;
            }

            // c is the unit just before offset i
            int c = this.readUnit(buffer, 2);
            int i = 4;
            int done = 0;

            while (i < totalRead && done == 0) {
                switch (c) {
                    // These units are skipped before the first tag.
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                        c = this.readUnit(buffer, i);
                        i += 2;
                        break;
                    case 60:
                        // After unit 60, the following bytes are compared with the name pattern
                        // for the detected byte order, and retval is the result.
                        if (this.littleEndian) {
                            retval = ArrayUtils.regionEqualsBytes(xmlNameLE, 0, buffer, i, xmlNameLE.length);
                            i += xmlNameLE.length;
                        } else {
                            retval = ArrayUtils.regionEqualsBytes(xmlNameBE, 0, buffer, i, xmlNameBE.length);
                            i += xmlNameBE.length;
                        }

                        // The scan then looks unit by unit for 45 followed by the encoding pattern
                        // and stores the offset just after that unit in startOffset. If the
                        // pattern is never found, it reads on to the end of the buffer.
                        while (i < totalRead) {
                            c = this.readUnit(buffer, i);
                            i += 2;
                            if (c == 45) {
                                boolean foundUTF16EncodingDeclaration = this.littleEndian ? ArrayUtils.regionEqualsBytes(utf16EncodingLE, 0, buffer, i, utf16EncodingLE.length) : ArrayUtils.regionEqualsBytes(utf16Encoding, 0, buffer, i, utf16Encoding.length);
                                if (foundUTF16EncodingDeclaration) {
                                    this.startOffset = i;
                                    break;
                                }
                            }
                        }

                        // Only the first tag is examined, whether or not it matched.
                        done = 1;
                        break;
                    default:
                        done = 1;
                        break;
                }
            }

            return retval;
        } catch (ArrayIndexOutOfBoundsException e) {
            retval = false;
        } catch (IOException e) {
            throw new DocsToGoException(e);
        }

        return retval;
    }
}
