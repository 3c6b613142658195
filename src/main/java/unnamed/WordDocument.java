/*
 * Loads a style sheet held as XML bytes in a DataBuffer and turns each style record into resolved
 * paragraph and character settings registered in a PresentationState. load drives the steps in
 * order. It writes an empty header when the buffer is empty, then scans records with scanRecords,
 * which reads document defaults through readStyleSheet and each record through parseRecords. Next
 * it appends and parses the styleNormal and styleCommentText templates when either is missing,
 * resolves inheritance with applyEntries, and finally fills presentation.slideArray. The token
 * holder records and the reader are shared by all these methods, so each step depends on the
 * reader position the previous step left. blocks holds each record's style id, and its indexes are
 * used as entry indexes when references are resolved.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

class WordDocument implements ByteConstants {
    /**
     * Distance back from the end of emptyStylesXml where docDefaultsXml is spliced in, and where
     * writeHeader reports that body blocks go.
     */
    private static final int MARKER_OFFSET = 11;

    /**
     * Byte offset where appendBlock inserts the next block; 0 means no header has been written
     * yet. scanRecords sets it from the end of the wStyles element, and each append moves it
     * past the inserted bytes.
     */
    private int bodyOffset;
    private BufferReader resolver;
    private DataBuffer buffer = new DataBuffer();
    private XmlTokenReader reader = new XmlTokenReader();
    /**
     * Reused token holder that each read overwrites, so attribute bytes are copied out with
     * copyBytesRange before the next readToken.
     */
    private XmlToken records = new XmlToken();
    /**
     * Base for every paragraph entry: initDefaults seeds it, and readStyleSheet or a default
     * level-0 record in parseRecords may replace it.
     */
    private SettingsState paragraphDefaults = new SettingsState();
    private TextAttributes characterDefaults = new TextAttributes();
    private int pendingIndex = -1;
    /**
     * Style ids in the order their records were parsed; findBlock searches this list and getBlock
     * reads from it.
     */
    private Vector blocks = new Vector();
    /**
     * One level per parsed record, read back by getEntryValue.
     */
    private IntVector entryTable = new IntVector();
    public boolean modified = false;
    private SharedStringTable colorSource;

    WordDocument(InputStream stream, SharedStringTable colorSource) {
        if (stream != null) {
            StreamUtils.copyToBuffer(this.buffer, stream);
        }
        // colorSource must be assigned before initDefaults, which reads the default font index
        // from it.
        this.colorSource = colorSource;
        initDefaults();
    }

    /**
     * Inserts the template matching data at bodyOffset and returns the offset where it starts. Any
     * data other than styleNormal or styleCommentText throws CodedException -1044. The header is written first when
     * bodyOffset is still 0.
     */
    private int appendBlock(byte[] data) {
        byte[] template;
        int newEntryOffset;
        int bodyLen;
        int start;
        if (ArrayUtils.equalsBytes(data, styleNormal)) {
            template = normalStyleXml;
        } else if (ArrayUtils.equalsBytes(data, styleCommentText)) {
            template = commentTextStyleXml;
        } else {
            throw new CodedException(-1044);
        }
        if (this.bodyOffset == 0) {
            this.bodyOffset = writeHeader();
        }
        int start2 = this.bodyOffset;
        // Space is opened first so the bytes from start2 onward move up, then the template fills
        // the gap; content after the insertion point is kept.
        ArrayMover.insertSpace(this.buffer, start2, template.length);
        this.buffer.seek(start2);
        this.buffer.write(template);
        // bidiParagraphPropertiesXml is spliced in only for normalStyleXml under a special calendar type; in every
        // other case the block is exactly the template.
        if (template != normalStyleXml || !BuiltinFormatTable.isSpecialType(BuiltinFormatTable.getCalendarType())) {
            newEntryOffset = 0;
            // With no bidi insertion the block length is the template length alone, and bodyOffset
            // moves past it so the next append lands after this block.
            bodyLen = template.length + newEntryOffset;
            start = this.bodyOffset;
            this.bodyOffset = start + bodyLen;
            return start;
        }
        // The bidi XML goes at a fixed byte offset inside the template just written, and
        // bodyOffset then advances by both lengths.
        ArrayMover.insertSpace(this.buffer, start2 + 176, bidiParagraphPropertiesXml.length);
        this.buffer.seek(start2 + 176);
        this.buffer.write(bidiParagraphPropertiesXml);
        newEntryOffset = bidiParagraphPropertiesXml.length;
        bodyLen = template.length + newEntryOffset;
        start = this.bodyOffset;
        this.bodyOffset = start + bodyLen;
        return start;
    }

    /**
     * Parses one record whose start token is already in records, reading through its wStyle
     * end tag. Appends exactly one element to each list passed in, and to entryTable.
     */
    private void parseRecords(IntVector levels, Vector headerRefs, Vector footerRefs, Vector paraList, Vector charList) {
        boolean hasSpecialEntry = false;
        boolean hasNameAttr = false;
        int level = 0;
        int i = 0;
        // The first pass covers only the attributes of the start token already in records: the
        // style id is copied and stored, the type attribute picks the level, and a true-like
        // default flag is noted.
        while (i < this.records.count) {
            if (this.records.attrMatches(i, wStyleId)) {
                byte[] pkg = ArrayUtils.copyBytesRange(this.records.data, this.records.starts[i], this.records.lengths[i]);
                this.blocks.addElement(pkg);
                if (ArrayUtils.equalsBytes(pkg, styleNormal)) {
                    hasSpecialEntry = true;
                }
            } else if (this.records.attrMatches(i, wType)) {
                if (this.records.attrEquals(i, valueParagraph)) {
                    level = 0;
                } else if (this.records.attrEquals(i, valueCharacter)) {
                    level = 1;
                } else if (this.records.attrEquals(i, valueTable)) {
                    level = 2;
                } else if (this.records.attrEquals(i, valueNumbering)) {
                    level = 3;
                } else {
                    level = 4;
                }
            } else if (this.records.attrMatches(i, wDefault) && (this.records.attrEquals(i, valueOne) || this.records.attrEquals(i, valueTrue) || this.records.attrEquals(i, valueOn))) {
                hasNameAttr = true;
            }
            i++;
        }
        // Unrecognised types (level 4) are stored as 0, the same level as paragraph styles.
        if (level == 4) {
            level = 0;
        }
        this.entryTable.add(level);
        SettingsState para = null;
        TextAttributes chr = null;
        byte[] globalRef = null;
        byte[] positionRef = null;
        // The second pass reads child tokens until the wStyle end tag; the paragraph and character
        // property readers consume their whole sub-elements.
        while (this.reader.readToken(this.records)) {
            if (this.records.hasTag(wBasedOn)) {
                int idx = this.records.findAttr(wVal);
                if (idx != -1) {
                    // The based-on style id becomes this entry's inheritance reference in
                    // applyParagraph and applyCharacter.
                    globalRef = ArrayUtils.copyBytesRange(this.records.data, this.records.starts[idx], this.records.lengths[idx]);
                }
            } else if (this.records.hasTag(wNext)) {
                int idx2 = this.records.findAttr(wVal);
                if (idx2 != -1) {
                    // The next-style id is later turned into startY of this entry's Bounds in
                    // load.
                    positionRef = ArrayUtils.copyBytesRange(this.records.data, this.records.starts[idx2], this.records.lengths[idx2]);
                }
            } else if (this.records.isTag(wPPr)) {
                para = new SettingsState();
                AttributeWriter.readSection(this.reader, this.records, this.resolver, this, this.colorSource, para, null, null, null);
            } else if (this.records.isTag(wRPr)) {
                chr = new TextAttributes();
                AttributeWriter.readFields(this.reader, this.records, this, this.colorSource, chr, null, null, null, false);
            } else if (this.records.isEnd(wStyle)) {
                break;
            }
        }
        // Only the first styleNormal record sets pendingIndex, but a valueOne, valueTrue or valueOn field
        // overwrites it for any level-0 record. The value is the block count after this record's
        // blocks were added. The record's paragraph settings then replace paragraphDefaults, the
        // base for every entry in applyEntries.
        if (level == 0 && (hasNameAttr || (hasSpecialEntry && this.pendingIndex == -1))) {
            this.pendingIndex = this.blocks.size();
            if (para != null) {
                this.paragraphDefaults.copyFrom(para);
            }
        }
        // The lists stay parallel: element i of each describes the i-th parsed record, with null
        // for any absent part.
        levels.add(level);
        headerRefs.addElement(globalRef);
        footerRefs.addElement(positionRef);
        paraList.addElement(para);
        charList.addElement(chr);
    }

    /**
     * Merges a style's paragraph settings into intoPara ancestor first: it recurses through the
     * based-on reference before merging its own settings, so a child overrides its parent. With
     * entry 2 based on entry 0, entry 0 is merged and then entry 2. A reference id not found in
     * blocks resolves to index 0 through findBlockIndex.
     */
    private void applyParagraph(SettingsState intoPara, int index, boolean[] hasChar, Vector references, Vector list) {
        int refIdx;
        byte[] ref = (byte[]) references.elementAt(index);
        if (ref != null) {
            refIdx = findBlockIndex(ref, 0, ref.length);
        } else {
            refIdx = -1;
        }
        SettingsState current2 = (SettingsState) list.elementAt(index);
        // Entries marked in hasChar already hold their resolved settings or are on the current
        // chain, so recursion stops there instead of walking their chain again.
        if (refIdx != -1 && !hasChar[index]) {
            hasChar[index] = true;
            applyParagraph(intoPara, refIdx, hasChar, references, list);
            // Marking only during the recursive call stops cycles, such as two styles based on
            // each other; clearing the mark afterwards lets later chains pass through this entry
            // again.
            hasChar[index] = false;
        }
        if (current2 != null) {
            StateSerializer.mergeEntry(intoPara, current2, intoPara.flags, current2.flags);
        }
    }

    /**
     * Uses the same ancestor-first walk as applyParagraph, but over character settings merged with
     * mergeCellFlags.
     */
    private void applyCharacter(TextAttributes intoChar, int index, boolean[] hasChar, Vector references, Vector list) {
        int refIdx;
        byte[] ref = (byte[]) references.elementAt(index);
        if (ref != null) {
            refIdx = findBlockIndex(ref, 0, ref.length);
        } else {
            refIdx = -1;
        }
        TextAttributes current2 = (TextAttributes) list.elementAt(index);
        if (refIdx != -1 && !hasChar[index]) {
            hasChar[index] = true;
            applyCharacter(intoChar, refIdx, hasChar, references, list);
            hasChar[index] = false;
        }
        if (current2 != null) {
            StateSerializer.mergeCellFlags((TimedRecord) intoChar, (TimedRecord) current2);
        }
    }

    /**
     * Resolves every entry in parse order and writes the result back into paras and cashes,
     * creating an empty settings object for entries that had none. Paragraph settings are resolved
     * for levels 0, 2 and 3, and character settings for levels 0, 1 and 2, each starting from a
     * fresh copy of the document defaults.
     */
    private void applyEntries(PresentationState presentation, IntVector levels, Vector refs, Vector paras, Vector cashes) {
        int count = levels.size();
        SettingsState merged = new SettingsState();
        TextAttributes mergedCharacter = new TextAttributes();
        boolean[] hasChar = new boolean[count];
        for (int i = 0; i < count; i++) {
            TextAttributes other;
            int level = levels.elementAt(i);
            if (level == 0 || level == 2 || level == 3) {
                // merged is reused across iterations, so it is reset from the defaults before each
                // entry.
                merged.copyFrom(this.paragraphDefaults);
                applyParagraph(merged, i, hasChar, refs, paras);
                SettingsState own2 = (SettingsState) paras.elementAt(i);
                SettingsState own3 = own2 != null ? own2 : new SettingsState();
                own3.copyFrom(merged);
                paras.setElementAt(own3, i);
            }
            if (level == 0 || level == 1 || level == 2) {
                mergedCharacter.copyFrom(this.characterDefaults);
                applyCharacter(mergedCharacter, i, hasChar, refs, cashes);
                TextAttributes charOwn = (TextAttributes) cashes.elementAt(i);
                if (charOwn != null) {
                    other = charOwn;
                } else {
                    other = new TextAttributes();
                }
                other.copyFrom(mergedCharacter);
                cashes.setElementAt(other, i);
            }
            // From here on, chains that reach entry i stop at it and merge its already resolved
            // settings.
            hasChar[i] = true;
        }
    }

    /**
     * Reads records from the buffer window until the end of wStyles or of input. Returns true
     * when the smoother asks to stop; records after that point stay unread.
     */
    private boolean scanRecords(ProgressSmoother smoother, IntVector levels, Vector refs, Vector slideRefs, Vector paras, Vector cashes) {
        boolean cancelled = false;
        ByteArrayInputStream stream = new ByteArrayInputStream(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());
        this.reader.setInput(stream);
        while (true) {
            if (!this.reader.readToken(this.records)) {
                break;
            } else if (this.records.isTag(wDocDefaults)) {
                readStyleSheet();
            } else if (this.records.isTag(wStyle)) {
                parseRecords(levels, refs, slideRefs, paras, cashes);
                if (smoother != null) {
                    // The smoother receives the end offset of the record just parsed as its
                    // progress value.
                    cancelled = smoother.accept(this.records.end);
                    if (cancelled) {
                        break;
                    }
                }
            } else if (this.records.isTag(wLatentStyles)) {
                // Latent style lists are skipped as a whole and produce no entries.
                this.reader.skipElement();
            } else if (this.records.isEnd(wStyles)) {
                // Appended blocks are inserted here, before the closing wStyles tag.
                this.bodyOffset = this.records.start;
                break;
            }
        }
        return cancelled;
    }

    /**
     * Linear search that returns the first stored id equal to data[offset, offset + length), or
     * -1; the length check skips content comparison for ids of a different size.
     */
    private int findBlock(byte[] data, int offset, int length) {
        int count = this.blocks.size();
        for (int i = 0; i < count; i++) {
            byte[] candidate = (byte[]) this.blocks.elementAt(i);
            if (candidate.length == length && ArrayUtils.regionEqualsBytes(data, offset, candidate, 0, length)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fixed fallback settings for documents without a docDefaults element; readStyleSheet
     * overwrites some of them when one is present. All four font slots take the colorSource
     * default index.
     */
    private void initDefaults() {
        this.paragraphDefaults.spaceAfter = 200;
        this.paragraphDefaults.lineSpacing = 276;
        this.characterDefaults.font = this.colorSource.getDefaultIndex();
        this.characterDefaults.otherFont = this.colorSource.getDefaultIndex();
        this.characterDefaults.eastAsiaFont = this.colorSource.getDefaultIndex();
        this.characterDefaults.bidiFont = this.colorSource.getDefaultIndex();
        this.characterDefaults.fontSize = 22;
        this.characterDefaults.bidiFontSize = 22;
        this.characterDefaults.shading = 16777215;
        this.characterDefaults.highlight = -1;
    }

    /**
     * Reads the docDefaults element into paragraphDefaults and characterDefaults, stopping at its
     * end tag or at end of input.
     */
    private void readStyleSheet() {
        boolean stopped = false;
        while (!stopped && this.reader.readToken(this.records)) {
            // A wPPrDefault node first resets spacing to 0 and line spacing to 240; only at depth
            // 2 are its nested P settings read on top.
            if (this.records.isNode(wPPrDefault)) {
                this.paragraphDefaults.spaceAfter = 0;
                this.paragraphDefaults.spaceBefore = 0;
                this.paragraphDefaults.lineSpacing = 240;
                if (this.records.depth == 2) {
                    while (this.reader.readToken(this.records)) {
                        if (this.records.isTag(wPPr)) {
                            AttributeWriter.readSection(this.reader, this.records, this.resolver, this, this.colorSource, this.paragraphDefaults, null, null, null);
                        } else if (this.records.isEnd(wPPrDefault)) {
                            break;
                        }
                    }
                }
            }
            if (this.records.isNode(wRPrDefault)) {
                // Font sizes are reset before any nested run properties are read, so a default
                // element without a size leaves 20 rather than the initDefaults value.
                this.characterDefaults.fontSize = 20;
                this.characterDefaults.bidiFontSize = 20;
                if (this.records.depth == 2) {
                    while (this.reader.readToken(this.records)) {
                        if (this.records.isTag(wRPr)) {
                            AttributeWriter.readFields(this.reader, this.records, this, this.colorSource, this.characterDefaults, null, null, null, true);
                        } else if (this.records.isEnd(wRPrDefault)) {
                            break;
                        }
                    }
                    // continue skips the end-of-wDocDefaults check, which cannot match a
                    // wRPrDefault token anyway.
                    continue;
                } else {
                    continue;
                }
            } else if (this.records.isEnd(wDocDefaults)) {
                stopped = true;
            }
        }
    }

    /**
     * Writes emptyStylesXml at offset 0, splices docDefaultsXml in MARKER_OFFSET bytes before its end,
     * and writes two elements into it. Returns limit minus MARKER_OFFSET, where body blocks are
     * inserted.
     */
    private int writeHeader() {
        // Truncating to 0 discards any earlier buffer content before the empty sheet is written.
        this.buffer.truncate(0);
        this.buffer.write(emptyStylesXml);
        int pos = this.buffer.getPosition() - MARKER_OFFSET;
        this.buffer.seek(pos);
        ArrayMover.insertSpace(this.buffer, this.buffer.getPosition(), docDefaultsXml.length);
        this.buffer.write(docDefaultsXml);
        // The fonts element is written at a fixed offset inside docDefaultsXml; writeTo returns
        // the number of bytes written, so pos3 falls just after it and the language element
        // follows there.
        int pos2 = pos + 36;
        HtmlElement element = new HtmlElement();
        element.setNameAndType(wRFonts, 4);
        element.putAttr(wAsciiTheme, valueMinorHAnsi);
        element.putAttr(wEastAsiaTheme, BuiltinFormatTable.isNonEnglish() ? valueMinorEastAsia : valueMinorHAnsi);
        element.putAttr(wHAnsiTheme, valueMinorHAnsi);
        element.putAttr(wCstheme, valueMinorBidi);
        int pos3 = element.writeTo(this.buffer, pos2) + pos2;
        int calendarType = BuiltinFormatTable.getCalendarType();
        element.setNameAndType(wLang, 4);
        // The main language uses the calendar type's locale only when its width is 1, otherwise
        // "en-US"; the East Asian language uses it only when the width is 2, otherwise the user
        // locale.
        if (BuiltinFormatTable.getTypeWidth(calendarType) == 1) {
            element.putAttr(wVal, BuiltinFormatTable.getLocaleName(calendarType).getBytes());
        } else {
            element.putAttr(wVal, "en-US".getBytes());
        }
        if (BuiltinFormatTable.getTypeWidth(calendarType) == 2) {
            element.putAttr(wEastAsia, BuiltinFormatTable.getLocaleName(calendarType).getBytes());
        } else {
            element.putAttr(wEastAsia, BuiltinFormatTable.getLocaleName(BuiltinFormatTable.getUserLocaleId()).getBytes());
        }
        element.putAttr(wBidi, "ar-SA".getBytes());
        element.writeTo(this.buffer, pos3);
        // Limit minus MARKER_OFFSET is the same distance from the end as the splice point, which
        // now lies after the defaults just inserted.
        return this.buffer.getLimit() - MARKER_OFFSET;
    }

    /**
     * Returns the level stored for the index-th parsed record, with unrecognised types already
     * stored as 0.
     */
    int getEntryValue(int index) {
        return this.entryTable.elementAt(index);
    }

    /**
     * Unlike findBlock, a missing id yields 0, so unresolved references fall back to the first
     * stored block.
     */
    int findBlockIndex(byte[] key, int offset, int length) {
        int pos = findBlock(key, offset, length);
        if (pos == -1) {
            pos = 0;
        }
        return pos;
    }

    InputStream openStream() {
        // ByteArrayInputStream wraps the buffer's current array without copying it.
        return new ByteArrayInputStream(this.buffer.getBuffer(), this.buffer.getMark(), this.buffer.getLimit());
    }

    void setResolver(BufferReader resolver) {
        // Paragraph sections are read with whatever resolver is set at that moment, including
        // during load.
        this.resolver = resolver;
    }

    void copyParagraphDefaults(SettingsState params) {
        params.copyFrom(this.paragraphDefaults);
    }

    void copyCharacterDefaults(TextAttributes params) {
        params.copyFrom(this.characterDefaults);
    }

    /**
     * Returns true when the progress smoother cancelled the scan; in that case no templates are
     * appended and presentation is left untouched.
     */
    boolean load(PresentationState presentation, ProgressSmoother progress) {
        IntVector levels = new IntVector();
        Vector references = new Vector();
        Vector slideRefs = new Vector();
        Vector paras = new Vector();
        Vector cashes = new Vector();
        // An empty buffer first gets the empty sheet, so scanRecords has a sheet to read.
        if (this.buffer.getLimit() == 0) {
            writeHeader();
        }
        boolean cancelled = scanRecords(progress, levels, references, slideRefs, paras, cashes);
        if (!cancelled) {
            int first = findBlock(styleNormal, 0, styleNormal.length);
            // A missing styleNormal or styleCommentText block is appended from its template and parsed at once, so
            // both exist as entries before settings are resolved.
            if (first == -1) {
                int offset = appendBlock(styleNormal);
                // The reader is re-pointed at the appended block and one token is read, because
                // parseRecords expects the record's start token to be in records already.
                this.reader.setInput(new ByteArrayInputStream(this.buffer.getBuffer(), this.buffer.getMark() + offset, this.buffer.getLimit() - offset));
                this.reader.readToken(this.records);
                parseRecords(levels, references, slideRefs, paras, cashes);
                first = findBlock(styleNormal, 0, styleNormal.length);
            }
            int second = findBlock(styleCommentText, 0, styleCommentText.length);
            if (second == -1) {
                int offset2 = appendBlock(styleCommentText);
                this.reader.setInput(new ByteArrayInputStream(this.buffer.getBuffer(), this.buffer.getMark() + offset2, this.buffer.getLimit() - offset2));
                this.reader.readToken(this.records);
                parseRecords(levels, references, slideRefs, paras, cashes);
                second = findBlock(styleCommentText, 0, styleCommentText.length);
            }
            applyEntries(presentation, levels, references, paras, cashes);
            int count = levels.size();
            // One Bounds per entry: startX is the level and startY the next-style block index, or
            // the entry's own index when it has none. endX and endY are the registered paragraph
            // and character indexes, or -1 when absent.
            presentation.slideArray = new Bounds[count];
            for (int i = 0; i < count; i++) {
                presentation.slideArray[i] = new Bounds();
                presentation.slideArray[i].startX = levels.elementAt(i);
                byte[] slideRef = (byte[]) slideRefs.elementAt(i);
                if (slideRef == null) {
                    presentation.slideArray[i].startY = i;
                } else {
                    presentation.slideArray[i].startY = findBlockIndex(slideRef, 0, slideRef.length);
                }
                SettingsState current = (SettingsState) paras.elementAt(i);
                if (current == null) {
                    presentation.slideArray[i].endX = -1;
                } else {
                    // The paragraph's flags are registered as a range first, and both index and
                    // tabsIndex take that range index before the settings themselves are
                    // registered.
                    current.index = current.tabsIndex = StateSerializer.findOrAddRange(presentation, current.flags);
                    presentation.slideArray[i].endX = StateSerializer.findOrAddEntry(presentation, current);
                }
                TextAttributes currentCharacter = (TextAttributes) cashes.elementAt(i);
                if (currentCharacter == null) {
                    presentation.slideArray[i].endY = -1;
                } else {
                    presentation.slideArray[i].endY = StateSerializer.findOrAddCell(presentation, currentCharacter);
                }
            }
            // Static fields receive the indexes of the styleNormal and styleCommentText blocks.
            Bounds.instanceCount = first;
            // Both fields are static, so each load overwrites whatever an earlier document set.
            Bounds.activeId = second;
        }
        return cancelled;
    }

    /**
     * Returns the stored style id array itself, in parse order, not a copy.
     */
    byte[] getBlock(int index) {
        return (byte[]) this.blocks.elementAt(index);
    }
}
