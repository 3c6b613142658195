/*
 * Keeps a font table held as XML bytes in a ByteStorage. The constructor copies the source stream
 * into the sink, and load parses each wFont item through readRecord into document.labels while
 * recording its name and alternate name in two parallel vectors. Name lookups go through
 * findEntry, whose result is the vector position. A missing name is encoded by encodeEntry and
 * written into the sink after the list; when appendEncoded does this, the entry is parsed back so
 * a label is also created. After parsing, load resolves six theme font slots and a default index,
 * which mapIndex and findOrDefault later return.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

class SharedStringTable implements FontBlobs, ByteConstants {
    /**
     * Reads tokens from encoder, which reads the sink; appendEncoded repositions it.
     */
    private XmlTokenReader tokenReader;
    /**
     * The current token. readRecord expects it to hold an item's start token when called.
     */
    private XmlToken dictionary;
    /**
     * Font names (wName values) in parse or append order; a position here is the index that
     * findEntry and internString return.
     */
    private Vector entries;
    /**
     * Runs parallel to entries: the wAltName value of each parsed item, or the name itself for
     * appended entries.
     */
    private Vector entryValues;
    private ByteStorage sink;
    /**
     * Sink position where the next encoded entry is written. 0 means load found no wFonts close,
     * so encodeEntry writes the header first.
     */
    private int nextOffset;
    private int defaultIndex;
    private SourceInputStream encoder;
    /**
     * The six theme slots, filled by loadIndices. first to third come from the major group (ascii
     * and hAnsi, eastAsia, bidi), and fourth to sixth come from the minor group in the same order;
     * each is -1 until resolved.
     */
    private int firstIndex;
    private int secondIndex;
    private int thirdIndex;
    private int fourthIndex;
    private int fifthIndex;
    private int sixthIndex;

    /**
     * A null stream leaves the sink unchanged; otherwise its bytes are copied into the sink from
     * offset 0.
     */
    SharedStringTable(InputStream stream, ByteStorage sink) {
        this.tokenReader = new XmlTokenReader();
        this.dictionary = new XmlToken();
        this.entries = new Vector();
        this.entryValues = new Vector();
        this.firstIndex = -1;
        this.secondIndex = -1;
        this.thirdIndex = -1;
        this.fourthIndex = -1;
        this.fifthIndex = -1;
        this.sixthIndex = -1;
        this.sink = sink;
        this.encoder = new SourceInputStream(this.sink);
        if (stream != null) {
            StreamUtils.copyToSink(stream, sink, 0);
        }
    }

    /**
     * defaultIndex is never negative afterwards: the fontTimesNewRoman entry is appended if missing, and 0
     * is used if it still cannot be found.
     */
    private void setDefaultIndex(PresentationState document) {
        this.defaultIndex = this.findEntry(fontTimesNewRoman, 0, fontTimesNewRoman.length);
        if (this.defaultIndex == -1) {
            this.appendEncoded(document, fontTimesNewRoman, 0, fontTimesNewRoman.length);
            this.defaultIndex = this.findEntry(fontTimesNewRoman, 0, fontTimesNewRoman.length);
        }

        if (this.defaultIndex == -1) {
            this.defaultIndex = 0;
        }

    }

    /**
     * Reads one item up to its wFont close. The dictionary must still hold the item's start
     * token, because wName is read before the loop advances. If FontTable knows the key, that
     * entry is reused and only wAltName is read. Otherwise a new LabelRecord is filled from the
     * child elements.
     */
    private void readRecord(PresentationState document, boolean store) {
        // value stays empty when no wAltName attribute is found, so the description is never
        // built from null.
        byte[] value = new byte[0];
        LabelRecord entry = null;
        // The key is the item's wName value, or empty when that attribute is absent. A FontTable
        // match replaces parsing of the item's properties.
        int keyIndex = this.dictionary.indexOf(wName);
        byte[] key;
        if (keyIndex != -1) {
            key = ArrayUtils.copyBytesRange(this.dictionary.data, this.dictionary.starts[keyIndex], this.dictionary.lengths[keyIndex]);
            entry = FontTable.findFontByName(new String(key));
        } else {
            key = new byte[0];
        }

        if (entry == null) {
            entry = new LabelRecord();
            // 3 is kept when no wFamily attribute matches one of the three ATTR_VALUE constants.
            entry.id = 3;

            while(this.tokenReader.readToken(this.dictionary)) {
                int idx;
                if (this.dictionary.hasPrefix(wFamily)) {
                    idx = this.dictionary.indexOf(wVal);
                    if (idx != -1) {
                        if (this.dictionary.valueEquals(idx, valueRoman)) {
                            entry.id = 0;
                        } else if (this.dictionary.valueEquals(idx, valueSwiss)) {
                            entry.id = 1;
                        } else if (this.dictionary.valueEquals(idx, valueModern)) {
                            entry.id = 2;
                        }
                    }
                } else if (this.dictionary.matchesName(wSig)) {
                    // Each of the four wUsb attributes that is present is parsed as hex into extra
                    // at the matching index.
                    idx = this.dictionary.indexOf(wUsb0);
                    if (idx >= 0) {
                        entry.extra[0] = XmlBytes.getFieldHex(this.dictionary, idx);
                    }

                    int idx2 = this.dictionary.indexOf(wUsb1);
                    if (idx2 >= 0) {
                        entry.extra[1] = XmlBytes.getFieldHex(this.dictionary, idx2);
                    }

                    int idx3 = this.dictionary.indexOf(wUsb2);
                    if (idx3 >= 0) {
                        entry.extra[2] = XmlBytes.getFieldHex(this.dictionary, idx3);
                    }

                    int idx4 = this.dictionary.indexOf(wUsb3);
                    if (idx4 >= 0) {
                        entry.extra[3] = XmlBytes.getFieldHex(this.dictionary, idx4);
                    }
                } else if (this.dictionary.matchesName(wCharset)) {
                    idx = this.dictionary.indexOf(wVal);
                    if (idx >= 0) {
                        // The wCharset value is parsed as hex into version.
                        entry.version = XmlBytes.getFieldHex(this.dictionary, idx);
                    }
                } else if (this.dictionary.matchesName(wAltName)) {
                    idx = this.dictionary.indexOf(wVal);
                    if (idx >= 0) {
                        value = ArrayUtils.copyBytesRange(this.dictionary.data, this.dictionary.starts[idx], this.dictionary.lengths[idx]);
                    }
                } else if (this.dictionary.matchesEnd(wFont)) {
                    break;
                } else if (this.dictionary.type == 2) {
                    this.tokenReader.skipElement();
                }
            }
        } else {
            while(this.tokenReader.readToken(this.dictionary)) {
                if (this.dictionary.matchesName(wAltName)) {
                    int idx = this.dictionary.indexOf(wVal);
                    if (idx >= 0) {
                        value = ArrayUtils.copyBytesRange(this.dictionary.data, this.dictionary.starts[idx], this.dictionary.lengths[idx]);
                    }
                } else if (this.dictionary.matchesEnd(wFont)) {
                    break;
                } else if (this.dictionary.type == 2) {
                    this.tokenReader.skipElement();
                }
            }
        }

        // Only items parsed from the source are recorded here, because encodeEntry already records
        // the appended ones.
        if (store) {
            this.entries.addElement(key);
            this.entryValues.addElement(value);
        }

        entry.name = XmlBytes.toUtf8String(key);
        entry.description = XmlBytes.toUtf8String(value);
        // Each record also adds one label, so a parsed or appended entry and its label are added
        // together.
        document.labels = (LabelRecord[])ArrayUtils.append(document.labels, entry, true);
    }

    /**
     * Writes the encoded entry into the sink, moves the token reader to its start and parses it
     * back, so the new entry also lands in document.labels. This resets the reader's input; every
     * caller runs after load's parse loop has finished.
     */
    private void appendEncoded(PresentationState document, byte[] data, int offset, int length) {
        int index = this.encodeEntry(data, offset, length);
        this.encoder.setPosition(index);
        this.tokenReader.setInput(this.encoder);
        this.tokenReader.readToken(this.dictionary);
        this.readRecord(document, false);
    }

    /**
     * Resolves each non-null key of the two groups to an entry index, appending the name when it
     * is missing. It then sets the default and gives every unresolved slot the default index.
     * keys[0] feeds the first to third slots and keys[1] the fourth to sixth.
     */
    private void loadIndices(PresentationState document, byte[][][] keys) {
        byte[][] firstGroup = keys[0];
        byte[][] secondGroup = keys[1];
        if (firstGroup[0] != null) {
            this.firstIndex = this.findEntry(firstGroup[0], 0, firstGroup[0].length);
            if (this.firstIndex == -1) {
                this.appendEncoded(document, firstGroup[0], 0, firstGroup[0].length);
                this.firstIndex = this.findEntry(firstGroup[0], 0, firstGroup[0].length);
            }
        }

        if (firstGroup[1] != null) {
            this.secondIndex = this.findEntry(firstGroup[1], 0, firstGroup[1].length);
            if (this.secondIndex == -1) {
                this.appendEncoded(document, firstGroup[1], 0, firstGroup[1].length);
                this.secondIndex = this.findEntry(firstGroup[1], 0, firstGroup[1].length);
            }
        }

        if (firstGroup[2] != null) {
            this.thirdIndex = this.findEntry(firstGroup[2], 0, firstGroup[2].length);
            if (this.thirdIndex == -1) {
                this.appendEncoded(document, firstGroup[2], 0, firstGroup[2].length);
                this.thirdIndex = this.findEntry(firstGroup[2], 0, firstGroup[2].length);
            }
        }

        if (secondGroup[0] != null) {
            this.fourthIndex = this.findEntry(secondGroup[0], 0, secondGroup[0].length);
            if (this.fourthIndex == -1) {
                this.appendEncoded(document, secondGroup[0], 0, secondGroup[0].length);
                this.fourthIndex = this.findEntry(secondGroup[0], 0, secondGroup[0].length);
            }
        }

        if (secondGroup[1] != null) {
            this.fifthIndex = this.findEntry(secondGroup[1], 0, secondGroup[1].length);
            if (this.fifthIndex == -1) {
                this.appendEncoded(document, secondGroup[1], 0, secondGroup[1].length);
                this.fifthIndex = this.findEntry(secondGroup[1], 0, secondGroup[1].length);
            }
        }

        if (secondGroup[2] != null) {
            this.sixthIndex = this.findEntry(secondGroup[2], 0, secondGroup[2].length);
            if (this.sixthIndex == -1) {
                this.appendEncoded(document, secondGroup[2], 0, secondGroup[2].length);
                this.sixthIndex = this.findEntry(secondGroup[2], 0, secondGroup[2].length);
            }
        }

        this.setDefaultIndex(document);
        // Any index that could not be resolved falls back to the default entry.
        if (this.sixthIndex < 0) {
            this.sixthIndex = this.defaultIndex;
        }

        if (this.fifthIndex < 0) {
            this.fifthIndex = this.defaultIndex;
        }

        if (this.fourthIndex < 0) {
            this.fourthIndex = this.defaultIndex;
        }

        if (this.thirdIndex < 0) {
            this.thirdIndex = this.defaultIndex;
        }

        if (this.secondIndex < 0) {
            this.secondIndex = this.defaultIndex;
        }

        if (this.firstIndex < 0) {
            this.firstIndex = this.defaultIndex;
        }

    }

    private int writeHeaderAndGetOffset() {
        // Seeks the sink to the header length and writes the header at 0. The returned position,
        // 10 bytes before the header end, is where the first appended entry begins.
        this.sink.seek(emptyFontsXml.length);
        this.sink.writeBytes(0, emptyFontsXml, 0, emptyFontsXml.length);
        return emptyFontsXml.length - 10;
    }

    /**
     * Known keys map to fixed pre-encoded records. Any other key is written as an item carrying a
     * wName attribute and then closed.
     */
    private int encodeEntry(byte[] data, int offset, int length) {
        DataBuffer out = new DataBuffer();
        if (length == fontArial.length && ArrayUtils.regionEqualsBytes(data, offset, fontArial, 0, length)) {
            out.write(arialFontXml);
        } else if (length == fontCourierNew.length && ArrayUtils.regionEqualsBytes(data, offset, fontCourierNew, 0, length)) {
            out.write(courierNewFontXml);
        } else if (length == fontSymbol.length && ArrayUtils.regionEqualsBytes(data, offset, fontSymbol, 0, length)) {
            out.write(symbolFontXml);
        } else if (length == fontWingdings.length && ArrayUtils.regionEqualsBytes(data, offset, fontWingdings, 0, length)) {
            out.write(wingdingsFontXml);
        } else if (length == fontTimesNewRoman.length && ArrayUtils.regionEqualsBytes(data, offset, fontTimesNewRoman, 0, length)) {
            out.write(timesNewRomanFontXml);
        } else if (length == fontCambria.length && ArrayUtils.regionEqualsBytes(data, offset, fontCambria, 0, length)) {
            out.write(cambriaFontXml);
        } else if (length == fontCalibri.length && ArrayUtils.regionEqualsBytes(data, offset, fontCalibri, 0, length)) {
            out.write(calibriFontXml);
        } else if (length == fontMsMincho.length && ArrayUtils.regionEqualsBytes(data, offset, fontMsMincho, 0, length)) {
            out.write(msMinchoFontXml);
        } else if (length == fontPMingLiU.length && ArrayUtils.regionEqualsBytes(data, offset, fontPMingLiU, 0, length)) {
            out.write(pMingLiUFontXml);
        } else if (length == fontSimSun.length && ArrayUtils.regionEqualsBytes(data, offset, fontSimSun, 0, length)) {
            out.write(simSunFontXml);
        } else if (length == fontBatang.length && ArrayUtils.regionEqualsBytes(data, offset, fontBatang, 0, length)) {
            out.write(batangFontXml);
        } else if (length == fontArialUnicodeMs.length && ArrayUtils.regionEqualsBytes(data, offset, fontArialUnicodeMs, 0, length)) {
            out.write(arialUnicodeMsFontXml);
        } else {
            XmlBytes.writeEndTagWithAttr(wFont, wName, data, out, 0);
            XmlBytes.writeEndTag(wFont, out, out.getLimit());
        }

        // When load recorded no wFonts close, the header is written first and entries follow from
        // its returned offset.
        if (this.nextOffset == 0) {
            this.nextOffset = this.writeHeaderAndGetOffset();
        }

        // The entry's start position is returned, and nextOffset advances by the encoded length so
        // the next entry follows it.
        int start = this.nextOffset;
        this.sink.copyBytes(this.nextOffset, out.getBuffer(), out.getMark(), out.getLimit());
        int i = this.nextOffset;
        this.nextOffset = i + out.getLimit();
        // The name goes into both vectors, so it can be found as a key or as a value.
        this.entries.addElement(data);
        this.entryValues.addElement(data);
        return start;
    }

    /**
     * Returns the position of the first entry whose name matches exactly, otherwise the first
     * whose alternate name matches, otherwise -1. A name match anywhere wins over an earlier
     * alternate-name match: if entry 0 has alternate name X and entry 3 has name X, the result is
     * 3.
     */
    private int findEntry(byte[] data, int offset, int length) {
        int size = this.entries.size();

        int i;
        byte[] entry;
        for(i = 0; i < size; ++i) {
            entry = (byte[])((byte[])this.entries.elementAt(i));
            if (entry.length == length && ArrayUtils.regionEqualsBytes(entry, 0, data, offset, length)) {
                return i;
            }
        }

        for(i = 0; i < size; ++i) {
            entry = (byte[])((byte[])this.entryValues.elementAt(i));
            if (entry != null && entry.length == length && ArrayUtils.regionEqualsBytes(entry, 0, data, offset, length)) {
                return i;
            }
        }

        return -1;
    }

    int getDefaultIndex() {
        return this.defaultIndex;
    }

    /**
     * The string is encoded as UTF-8. An unknown name is appended and its index is the entry count
     * before appending, e.g. 7 when seven entries existed.
     */
    int internString(String s) {
        byte[] data = XmlBytes.toUtf8Bytes(s);
        int index = this.findEntry(data, 0, data.length);
        if (index < 0) {
            index = this.entries.size();
            this.encodeEntry(data, 0, data.length);
        }

        return index;
    }

    /**
     * Maps a theme font reference to a resolved slot: minor ascii and hAnsi to fourth, minor
     * eastAsia to fifth, minor bidi to sixth, major ascii and hAnsi to first, major eastAsia to
     * second and major bidi to third. Any other bytes also yield firstIndex.
     */
    int mapIndex(byte[] data, int offset, int length) {
        if (length == valueMinorAscii.length && ArrayUtils.regionEqualsBytes(data, offset, valueMinorAscii, 0, length)) {
            return this.fourthIndex;
        } else if (length == valueMinorBidi.length && ArrayUtils.regionEqualsBytes(data, offset, valueMinorBidi, 0, length)) {
            return this.sixthIndex;
        } else if (length == valueMinorEastAsia.length && ArrayUtils.regionEqualsBytes(data, offset, valueMinorEastAsia, 0, length)) {
            return this.fifthIndex;
        } else if (length == valueMinorHAnsi.length && ArrayUtils.regionEqualsBytes(data, offset, valueMinorHAnsi, 0, length)) {
            return this.fourthIndex;
        } else if (length == valueMajorAscii.length && ArrayUtils.regionEqualsBytes(data, offset, valueMajorAscii, 0, length)) {
            return this.firstIndex;
        } else if (length == valueMajorBidi.length && ArrayUtils.regionEqualsBytes(data, offset, valueMajorBidi, 0, length)) {
            return this.thirdIndex;
        } else if (length == valueMajorEastAsia.length && ArrayUtils.regionEqualsBytes(data, offset, valueMajorEastAsia, 0, length)) {
            return this.secondIndex;
        } else {
            return length == valueMajorHAnsi.length && ArrayUtils.regionEqualsBytes(data, offset, valueMajorHAnsi, 0, length) ? this.firstIndex : this.firstIndex;
        }
    }

    /**
     * Parses items until the first wFonts close or until the tracker asks to stop. Returns true
     * on an early stop; index resolution and trimming are then skipped, but the required keys
     * below are still appended.
     */
    boolean load(PresentationState document, ProgressSmoother tracker, byte[][][] keys) {
        this.tokenReader.setInput(this.encoder);
        boolean done = false;

        while(!done && this.tokenReader.readToken(this.dictionary)) {
            if (this.dictionary.matchesTag(wFonts)) {
                while(this.tokenReader.readToken(this.dictionary)) {
                    if (this.dictionary.matchesTag(wFont)) {
                        this.readRecord(document, true);
                        if (tracker != null) {
                            // A true result from advanceTo ends both loops, leaving the remaining
                            // items unread.
                            done = tracker.advanceTo(this.dictionary.end);
                            if (done) {
                                break;
                            }
                        }
                    } else if (this.dictionary.matchesEnd(wFonts)) {
                        // New entries are written starting where the closing tag starts.
                        this.nextOffset = this.dictionary.start;
                        break;
                    }
                }
            }
        }

        if (!done) {
            this.loadIndices(document, keys);
            this.entries.trimToSize();
            this.entryValues.trimToSize();
        }

        // These six names are ensured whether or not parsing finished; each missing one is
        // appended and parsed into a label.
        if (this.findEntry(fontArial, 0, fontArial.length) < 0) {
            this.appendEncoded(document, fontArial, 0, fontArial.length);
        }

        if (this.findEntry(fontCourierNew, 0, fontCourierNew.length) < 0) {
            this.appendEncoded(document, fontCourierNew, 0, fontCourierNew.length);
        }

        if (this.findEntry(fontSymbol, 0, fontSymbol.length) < 0) {
            this.appendEncoded(document, fontSymbol, 0, fontSymbol.length);
        }

        if (this.findEntry(fontWingdings, 0, fontWingdings.length) < 0) {
            this.appendEncoded(document, fontWingdings, 0, fontWingdings.length);
        }

        if (this.findEntry(fontTimesNewRoman, 0, fontTimesNewRoman.length) < 0) {
            this.appendEncoded(document, fontTimesNewRoman, 0, fontTimesNewRoman.length);
        }

        if (this.findEntry(fontCalibri, 0, fontCalibri.length) < 0) {
            this.appendEncoded(document, fontCalibri, 0, fontCalibri.length);
        }

        return done;
    }

    /**
     * index must be below the entry count.
     */
    byte[] getEntry(int index) {
        return (byte[])((byte[])this.entries.elementAt(index));
    }

    /**
     * A name with no matching entry maps to the default index, which load sets through
     * loadIndices.
     */
    int findOrDefault(byte[] data, int offset, int length) {
        int index = this.findEntry(data, offset, length);
        return index == -1 ? this.defaultIndex : index;
    }
}
