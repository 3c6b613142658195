package unnamed;

import java.io.InputStream;
import java.util.Vector;

class SharedStringTable implements FontBlobs, ByteConstants {
    private XmlTokenReader tokenReader;
    private XmlToken dictionary;
    /**
     * entries and entryValues always grow together, so position i in one matches position i in the
     * other. findEntry's second pass relies on that to return an index valid for entries.
     */
    private Vector entries;
    private Vector entryValues;
    private ByteStorage sink;
    /**
     * Sink position for the next encoded entry; 0 means unset.
     */
    private int nextOffset;
    private int defaultIndex;
    private SourceInputStream encoder;
    /**
     * These six indices are -1 until loadIndices runs; after it, none is negative.
     */
    private int firstIndex;
    private int secondIndex;
    private int thirdIndex;
    private int fourthIndex;
    private int fifthIndex;
    private int sixthIndex;

    /**
     * A non-null stream is copied into the sink from position 0. encoder reads the same sink, so
     * appended entries can be read back through it.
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
     * defaultIndex is never negative afterwards: the EMPTY_KEY entry is appended if missing, and 0
     * is used if it still cannot be found.
     */
    private void setDefaultIndex(Document5 document) {
        this.defaultIndex = this.findEntry(EMPTY_KEY, 0, EMPTY_KEY.length);
        if (this.defaultIndex == -1) {
            this.appendEncoded(document, EMPTY_KEY, 0, EMPTY_KEY.length);
            this.defaultIndex = this.findEntry(EMPTY_KEY, 0, EMPTY_KEY.length);
        }

        if (this.defaultIndex == -1) {
            this.defaultIndex = 0;
        }

    }

    /**
     * Reads one item up to its ITEM_END_TAG close. The dictionary must still hold the item's start
     * token, because KEY_TAG is read before the loop advances. If FontTable knows the key, that
     * entry is reused and only VALUE_TAG is read. Otherwise a new NameEntry is filled from the
     * child elements.
     */
    private void readRecord(Document5 document, boolean store) {
        // value stays empty when no VALUE_TAG attribute is found, so the description is never
        // built from null.
        byte[] value = new byte[0];
        NameEntry entry = null;
        int keyIndex = this.dictionary.indexOf(KEY_TAG);
        byte[] key;
        if (keyIndex != -1) {
            key = ArrayUtils.copyBytesRange(this.dictionary.data, this.dictionary.starts[keyIndex], this.dictionary.lengths[keyIndex]);
            entry = FontTable.findFontByName(new String(key));
        } else {
            key = new byte[0];
        }

        if (entry == null) {
            entry = new NameEntry();
            // 3 is kept when no TYPE_TAG attribute matches one of the three ATTR_VALUE constants.
            entry.id = 3;

            while(this.tokenReader.readToken(this.dictionary)) {
                int idx;
                if (this.dictionary.hasPrefix(TYPE_TAG)) {
                    idx = this.dictionary.indexOf(attrPool);
                    if (idx != -1) {
                        if (this.dictionary.valueEquals(idx, ATTR_VALUE_0)) {
                            entry.id = 0;
                        } else if (this.dictionary.valueEquals(idx, ATTR_VALUE_1)) {
                            entry.id = 1;
                        } else if (this.dictionary.valueEquals(idx, ATTR_VALUE_2)) {
                            entry.id = 2;
                        }
                    }
                } else if (this.dictionary.matchesName(ENTRY_TAG)) {
                    idx = this.dictionary.indexOf(ATTR_1);
                    if (idx >= 0) {
                        entry.extra[0] = XmlBytes.getFieldHex(this.dictionary, idx);
                    }

                    int idx2 = this.dictionary.indexOf(ATTR_2);
                    if (idx2 >= 0) {
                        entry.extra[1] = XmlBytes.getFieldHex(this.dictionary, idx2);
                    }

                    int idx3 = this.dictionary.indexOf(ATTR_3);
                    if (idx3 >= 0) {
                        entry.extra[2] = XmlBytes.getFieldHex(this.dictionary, idx3);
                    }

                    int idx4 = this.dictionary.indexOf(ATTR_4);
                    if (idx4 >= 0) {
                        entry.extra[3] = XmlBytes.getFieldHex(this.dictionary, idx4);
                    }
                } else if (this.dictionary.matchesName(VERSION_TAG)) {
                    idx = this.dictionary.indexOf(attrPool);
                    if (idx >= 0) {
                        entry.version = XmlBytes.getFieldHex(this.dictionary, idx);
                    }
                } else if (this.dictionary.matchesName(VALUE_TAG)) {
                    idx = this.dictionary.indexOf(attrPool);
                    if (idx >= 0) {
                        value = ArrayUtils.copyBytesRange(this.dictionary.data, this.dictionary.starts[idx], this.dictionary.lengths[idx]);
                    }
                } else if (this.dictionary.matchesEnd(ITEM_END_TAG)) {
                    break;
                } else if (this.dictionary.type == 2) {
                    this.tokenReader.skipElement();
                }
            }
        } else {
            while(this.tokenReader.readToken(this.dictionary)) {
                if (this.dictionary.matchesName(VALUE_TAG)) {
                    int idx = this.dictionary.indexOf(attrPool);
                    if (idx >= 0) {
                        value = ArrayUtils.copyBytesRange(this.dictionary.data, this.dictionary.starts[idx], this.dictionary.lengths[idx]);
                    }
                } else if (this.dictionary.matchesEnd(ITEM_END_TAG)) {
                    break;
                } else if (this.dictionary.type == 2) {
                    this.tokenReader.skipElement();
                }
            }
        }

        if (store) {
            this.entries.addElement(key);
            this.entryValues.addElement(value);
        }

        entry.name = XmlBytes.toUtf8String(key);
        entry.description = XmlBytes.toUtf8String(value);
        document.names = (NameEntry[])ArrayUtils.append(document.names, entry, true);
    }

    /**
     * Writes the encoded entry into the sink, moves the token reader to its start and parses it
     * back, so the new entry also lands in document.names. This resets the reader's input; every
     * caller runs after load's parse loop has finished.
     */
    private void appendEncoded(Document5 document, byte[] data, int offset, int length) {
        int index = this.encodeEntry(data, offset, length);
        this.encoder.setPosition(index);
        this.tokenReader.setInput(this.encoder);
        // Consumes the item's start token so readRecord can read its attributes.
        this.tokenReader.readToken(this.dictionary);
        // store is false because encodeEntry has already added the key/value pair; storing again
        // would duplicate the entry.
        this.readRecord(document, false);
    }

    /**
     * keys[0] and keys[1] each supply up to three keys, and a null slot leaves its index at -1
     * until the fallback below. A key that is not yet present is appended, so its index becomes
     * the table size before the append.
     */
    private void loadIndices(Document5 document, byte[][][] keys) {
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

        // This must run before the fallback steps, which copy defaultIndex into every unresolved
        // index.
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

    /**
     * The header is written at position 0 and the returned offset sits 10 bytes before its end, so
     * the first entry starts there. Example: a 40-byte header gives a first offset of 30.
     */
    private int writeHeaderAndGetOffset() {
        this.sink.seek(HEADER_BYTES.length);
        this.sink.writeBytes(0, HEADER_BYTES, 0, HEADER_BYTES.length);
        return HEADER_BYTES.length - 10;
    }

    /**
     * Known keys map to fixed pre-encoded records. Any other key is written as an item carrying a
     * KEY_TAG attribute and then closed.
     */
    private int encodeEntry(byte[] data, int offset, int length) {
        DataBuffer out = new DataBuffer();
        if (length == KEY_A.length && ArrayUtils.regionEqualsBytes(data, offset, KEY_A, 0, length)) {
            out.write(UTF16_CHARSET);
        } else if (length == KEY_B.length && ArrayUtils.regionEqualsBytes(data, offset, KEY_B, 0, length)) {
            out.write(ENCODED_B);
        } else if (length == KEY_C.length && ArrayUtils.regionEqualsBytes(data, offset, KEY_C, 0, length)) {
            out.write(ENCODED_D);
        } else if (length == KEY_D.length && ArrayUtils.regionEqualsBytes(data, offset, KEY_D, 0, length)) {
            out.write(ENCODED_T);
        } else if (length == EMPTY_KEY.length && ArrayUtils.regionEqualsBytes(data, offset, EMPTY_KEY, 0, length)) {
            out.write(ENCODED_U);
        } else if (length == KEY_E.length && ArrayUtils.regionEqualsBytes(data, offset, KEY_E, 0, length)) {
            out.write(ENCODED_C);
        } else if (length == KEY_F.length && ArrayUtils.regionEqualsBytes(data, offset, KEY_F, 0, length)) {
            out.write(ENCODED_V);
        } else if (length == KEY_G.length && ArrayUtils.regionEqualsBytes(data, offset, KEY_G, 0, length)) {
            out.write(ENCODED_H);
        } else if (length == KEY_H.length && ArrayUtils.regionEqualsBytes(data, offset, KEY_H, 0, length)) {
            out.write(ENCODED_I);
        } else if (length == KEY_I.length && ArrayUtils.regionEqualsBytes(data, offset, KEY_I, 0, length)) {
            out.write(ENCODED_W);
        } else if (length == KEY_J.length && ArrayUtils.regionEqualsBytes(data, offset, KEY_J, 0, length)) {
            out.write(ENCODED_X);
        } else if (length == KEY_K.length && ArrayUtils.regionEqualsBytes(data, offset, KEY_K, 0, length)) {
            out.write(ENCODED_L);
        } else {
            XmlBytes.writeEndTagWithAttr(ITEM_END_TAG, KEY_TAG, data, out, 0);
            XmlBytes.writeEndTag(ITEM_END_TAG, out, out.getLimit());
        }

        // nextOffset 0 means no list end was found by load and nothing has been appended yet.
        if (this.nextOffset == 0) {
            this.nextOffset = this.writeHeaderAndGetOffset();
        }

        // Returns where this record starts in the sink; nextOffset then advances by the record's
        // length.
        int start = this.nextOffset;
        this.sink.copyBytes(this.nextOffset, out.getBuffer(), out.getMark(), out.getLimit());
        int i = this.nextOffset;
        this.nextOffset = i + out.getLimit();
        // data goes in as both key and value, which keeps the vectors parallel. The new entry's
        // index equals the size before this call, which internString relies on.
        this.entries.addElement(data);
        this.entryValues.addElement(data);
        return start;
    }

    /**
     * All keys are searched before any value, so a key match at a high index wins over a value
     * match at a lower one. Value slots may be null. Returns -1 when nothing matches.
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
     * On a miss, the returned index is the size before the append, which is where encodeEntry
     * places the new pair.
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
     * Several aliases share one index, and unmatched input returns firstIndex. The result is -1 if
     * loadIndices has not run.
     */
    int mapIndex(byte[] data, int offset, int length) {
        if (length == ALIAS_A.length && ArrayUtils.regionEqualsBytes(data, offset, ALIAS_A, 0, length)) {
            return this.fourthIndex;
        } else if (length == ALIAS_B.length && ArrayUtils.regionEqualsBytes(data, offset, ALIAS_B, 0, length)) {
            return this.sixthIndex;
        } else if (length == ALIAS_C.length && ArrayUtils.regionEqualsBytes(data, offset, ALIAS_C, 0, length)) {
            return this.fifthIndex;
        } else if (length == ALIAS_D.length && ArrayUtils.regionEqualsBytes(data, offset, ALIAS_D, 0, length)) {
            return this.fourthIndex;
        } else if (length == ALIAS_E.length && ArrayUtils.regionEqualsBytes(data, offset, ALIAS_E, 0, length)) {
            return this.firstIndex;
        } else if (length == ALIAS_F.length && ArrayUtils.regionEqualsBytes(data, offset, ALIAS_F, 0, length)) {
            return this.thirdIndex;
        } else if (length == ALIAS_G.length && ArrayUtils.regionEqualsBytes(data, offset, ALIAS_G, 0, length)) {
            return this.secondIndex;
        } else {
            return length == ALIAS_H.length && ArrayUtils.regionEqualsBytes(data, offset, ALIAS_H, 0, length) ? this.firstIndex : this.firstIndex;
        }
    }

    /**
     * Parses items until the first ITEM_TAG close or until the tracker asks to stop. Returns true
     * on an early stop; index resolution and trimming are then skipped, but the required keys
     * below are still appended.
     */
    boolean load(Document5 document, ProgressTracker tracker, byte[][][] keys) {
        this.tokenReader.setInput(this.encoder);
        boolean done = false;

        while(!done && this.tokenReader.readToken(this.dictionary)) {
            if (this.dictionary.matchesTag(ITEM_TAG)) {
                while(this.tokenReader.readToken(this.dictionary)) {
                    if (this.dictionary.matchesTag(ITEM_END_TAG)) {
                        this.readRecord(document, true);
                        if (tracker != null) {
                            // The tracker gets the token index of each finished record; a true
                            // result stops parsing right after that record.
                            done = tracker.advanceTo(this.dictionary.end);
                            if (done) {
                                break;
                            }
                        }
                    } else if (this.dictionary.matchesEnd(ITEM_TAG)) {
                        // New entries are written from the end of the item list onward.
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

        // Each of these keys is appended whenever it is absent, even after an early stop.
        if (this.findEntry(KEY_A, 0, KEY_A.length) < 0) {
            this.appendEncoded(document, KEY_A, 0, KEY_A.length);
        }

        if (this.findEntry(KEY_B, 0, KEY_B.length) < 0) {
            this.appendEncoded(document, KEY_B, 0, KEY_B.length);
        }

        if (this.findEntry(KEY_C, 0, KEY_C.length) < 0) {
            this.appendEncoded(document, KEY_C, 0, KEY_C.length);
        }

        if (this.findEntry(KEY_D, 0, KEY_D.length) < 0) {
            this.appendEncoded(document, KEY_D, 0, KEY_D.length);
        }

        if (this.findEntry(EMPTY_KEY, 0, EMPTY_KEY.length) < 0) {
            this.appendEncoded(document, EMPTY_KEY, 0, EMPTY_KEY.length);
        }

        if (this.findEntry(KEY_F, 0, KEY_F.length) < 0) {
            this.appendEncoded(document, KEY_F, 0, KEY_F.length);
        }

        return done;
    }

    /**
     * index must be below entries.size().
     */
    byte[] getEntry(int index) {
        return (byte[])((byte[])this.entries.elementAt(index));
    }

    int findOrDefault(byte[] data, int offset, int length) {
        int index = this.findEntry(data, offset, length);
        return index == -1 ? this.defaultIndex : index;
    }
}
