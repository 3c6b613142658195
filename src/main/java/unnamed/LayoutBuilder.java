package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads one story of a word package (the main document, the footnotes, comments, endnotes or the
 * text boxes) into the document state, and keeps that story's XML in textBuffer so that edits of
 * its text and formats can be written back into the XML.
 * <p>
 * offsetMap holds, for every character of the story, the byte offset of the XML where the
 * character stands, and charKinds tells what stands there: the character's own bytes inside a
 * text element (TEXT), the start of a paragraph's end tag (PARAGRAPH), a whole element such as a
 * tab or a note reference (ELEMENT), a cell end (CELL) or the start of a table row's end tag
 * (ROW). Characters are the ones the .doc format uses: '\r' ends a paragraph, 7 ends a cell or a
 * row, 1 is a picture, 2 a note reference, 5 a comment reference, 8 a drawn object, 19, 20 and 21
 * open, separate and close a field.
 */
class LayoutBuilder implements ByteConstants {
    static final int TEXT = 0;
    static final int PARAGRAPH = 1;
    static final int ELEMENT = 2;
    static final int CELL = 3;
    static final int ROW = 4;
    private static final byte[] wSdtContent = XmlBytes.toUtf8Bytes("w:sdtContent");
    private static final byte[] wCustomXml = XmlBytes.toUtf8Bytes("w:customXml");

    protected CountingTable document;
    protected OpcPackage relations;
    protected SharedStringTable fonts;
    protected WordDocument styles;
    protected NumberingPart numbering;
    protected LevelIndex layoutModel;
    protected int sectionIndex;
    protected ByteStorage textBuffer;
    protected ByteArraySource idSource;
    protected SourceInputStream textCursor;
    protected XmlTokenReader tokenizer = new XmlTokenReader();
    protected XmlToken tokenStream = new XmlToken();
    protected IntVector offsetMap = new IntVector();
    protected IntVector charKinds = new IntVector();
    /**
     * The text table of the notes or comments of this story, one entry for each note, and for the
     * text boxes their table.
     */
    protected EditCallback prevCursor;
    protected SlotTable prevTable;
    /**
     * The element whose content this story is read from, for the text box story.
     */
    protected byte[] marker = wTxbxContent;
    /**
     * The text boxes anchored in this story: the anchor's story offset and the byte range of each
     * text box content element (two for a drawing that also has a fallback copy).
     */
    protected IntVector boxAnchors = new IntVector();
    protected IntVector boxStarts = new IntVector();
    protected IntVector boxEnds = new IntVector();

    // Read state
    private PresentationState state;
    private DocumentState base;
    private StringBuffer text;
    private int lastChp;
    private int runChp;
    private int markChp;
    private int tableLevel;
    private boolean inField;
    private int boxKind;
    private Hashtable bookmarkStarts = new Hashtable();
    private IntVector gridColumns = new IntVector();
    private IntVector cellWidths = new IntVector();
    private IntVector cellFlags = new IntVector();
    private IntVector cellShading = new IntVector();
    private XmlToken scanToken = new XmlToken();
    private XmlTokenReader scanReader = new XmlTokenReader();

    LayoutBuilder(CountingTable document, OpcPackage relations, SharedStringTable fonts,
            WordDocument styles, NumberingPart numbering, LevelIndex layoutModel, int sectionIndex,
            ByteStorage textBuffer, ByteArraySource idSource) {
        this.document = document;
        this.relations = relations;
        this.fonts = fonts;
        this.styles = styles;
        this.numbering = numbering;
        this.layoutModel = layoutModel;
        this.sectionIndex = sectionIndex;
        this.textBuffer = textBuffer;
        this.idSource = idSource;
        this.textCursor = new SourceInputStream(textBuffer);
    }

    /**
     * Document offset of the first character of this story.
     */
    int currentOffset() {
        return document.getFlag(sectionIndex);
    }

    // ------------------------------------------------------------------------
    // Reading
    // ------------------------------------------------------------------------

    /**
     * Reads the content of the element whose start tag was just read, up to its end tag endTag,
     * into state, as the text of story storyType. Returns true when the progress asks to stop.
     */
    boolean parseFieldBody(PresentationState state, int level, byte[] endTag, DocumentState base,
            int storyType, ProgressSmoother smoother) {
        this.state = state;
        this.base = base;
        if (state.shapeList.size() == 0) {
            state.shapeList.addElement(new StringBuffer());
        }
        this.text = (StringBuffer) state.shapeList.elementAt(0);
        this.lastChp = -1;
        this.tableLevel = level;
        this.inField = false;
        addLevel(position(), 0, tableLevel, -1);
        boolean stopped = readBlocks(endTag, smoother);
        if (text.length() > 0 && storyType != 0) {
            // A story read after the first carries its level from its own start.
            addLevel(position(), 0, 0, -1);
        }
        return stopped;
    }

    private int position() {
        return currentOffset() + document.lookupCode(sectionIndex);
    }

    private boolean readBlocks(byte[] endTag, ProgressSmoother smoother) {
        while (tokenizer.readToken(tokenStream)) {
            if (tokenStream.isEnd(endTag)) {
                return false;
            }
            if (tokenStream.isStart(wP)) {
                readParagraph();
                if (smoother != null && smoother.advanceTo(tokenStream.end)) {
                    return true;
                }
            } else if (tokenStream.isEmptyElement(wP)) {
                readEmptyParagraph();
            } else if (tokenStream.isStart(wTbl)) {
                readTable();
            } else if (tokenStream.isElement(wSectPr)) {
                AttributeWriter.readMetrics(tokenizer, tokenStream, base.formatter);
            } else if (readMark()) {
                // bookmark or range mark between paragraphs
            } else if (tokenStream.type == 2 && !isContainer()) {
                tokenizer.skipElement();
            }
        }
        return false;
    }

    /**
     * Elements whose children are read as if they stood in place of the element.
     */
    private boolean isContainer() {
        return tokenStream.isStart(wSdt) || tokenStream.isStart(wSdtContent)
                || tokenStream.isStart(wSmartTag) || tokenStream.isStart(wIns)
                || tokenStream.isStart(wMoveTo) || tokenStream.isStart(mcAlternateContent)
                || tokenStream.isStart(mcChoice) || tokenStream.isStart(wCustomXml);
    }

    private boolean readMark() {
        if (tokenStream.isElement(wBookmarkStart)) {
            int idIndex = tokenStream.indexOf(wId);
            int nameIndex = tokenStream.indexOf(wName);
            if (idIndex >= 0 && nameIndex >= 0) {
                byte[] id = XmlBytes.getFieldBytes(tokenStream, idIndex);
                base.listeners.addElement(id);
                PairedIndexTable table = base.header;
                int row = table.size();
                table.insertName(position(), XmlBytes.getFieldString(tokenStream, nameIndex));
                bookmarkStarts.put(new String(id), new Integer(row));
            }
            skipIfOpen();
            return true;
        }
        if (tokenStream.isElement(wBookmarkEnd)) {
            int idIndex = tokenStream.indexOf(wId);
            if (idIndex >= 0) {
                Integer row = (Integer) bookmarkStarts.remove(XmlBytes.getFieldString(tokenStream, idIndex));
                if (row != null) {
                    base.header.linkEntry(position(), row.intValue());
                }
            }
            skipIfOpen();
            return true;
        }
        if (tokenStream.isElement(wCommentRangeStart) || tokenStream.isElement(wCommentRangeEnd)
                || tokenStream.isElement(wPermStart) || tokenStream.isElement(wPermEnd)
                || tokenStream.isElement(wMoveFromRangeStart) || tokenStream.isElement(wMoveFromRangeEnd)
                || tokenStream.isElement(wMoveToRangeStart) || tokenStream.isElement(wMoveToRangeEnd)) {
            skipIfOpen();
            return true;
        }
        return false;
    }

    private void skipIfOpen() {
        if (tokenStream.type == 2) {
            tokenizer.skipElement();
        }
    }

    private void readEmptyParagraph() {
        int start = position();
        writeParagraphProps(start, new SettingsState());
        markChp = StateSerializer.findOrAddCell(state, new TimedRecord());
        emit('\r', tokenStream.start, PARAGRAPH, markChp);
    }

    private void readParagraph() {
        int start = position();
        SettingsState props = new SettingsState();
        TimedRecord mark = new TimedRecord();
        FlaggedTask section = null;
        boolean propsWritten = false;
        while (tokenizer.readToken(tokenStream)) {
            if (tokenStream.isStart(wPPr)) {
                section = new FlaggedTask();
                AttributeWriter.readSection(tokenizer, tokenStream, numbering, styles, fonts, props,
                        mark, null, section);
                if (!section.done) {
                    section = null;
                }
            } else if (tokenStream.isEnd(wP)) {
                if (!propsWritten) {
                    writeParagraphProps(start, props);
                }
                markChp = StateSerializer.findOrAddCell(state, mark);
                emit('\r', tokenStream.start, PARAGRAPH, markChp);
                if (section != null) {
                    state.formatterData.writeShort(StateSerializer.findOrAddSpan(state, section));
                    state.formatterIndex.add(position());
                }
                return;
            } else {
                if (!propsWritten) {
                    writeParagraphProps(start, props);
                    propsWritten = true;
                }
                readInline();
            }
        }
    }

    private void writeParagraphProps(int start, SettingsState props) {
        if (props.flags.firstValues.size() > 0) {
            props.sheetIndex = StateSerializer.findOrAddRange(state, props.flags);
        }
        state.paraIndex.add(start);
        state.paraData.writeShort(StateSerializer.findOrAddEntry(state, props));
    }

    /**
     * Reads one element found inside a paragraph or a hyperlink.
     */
    private void readInline() {
        if (tokenStream.isStart(wR)) {
            readRun();
        } else if (tokenStream.isStart(wHyperlink)) {
            int target = -1;
            int idIndex = tokenStream.indexOf(rId);
            if (idIndex >= 0) {
                String uri = relations.getTargetById(XmlBytes.getFieldBytes(tokenStream, idIndex));
                if (uri != null) {
                    target = StateSerializer.findOrAddString(state, uri);
                }
            } else {
                int anchorIndex = tokenStream.indexOf(wAnchor);
                if (anchorIndex >= 0) {
                    target = StateSerializer.findOrAddString(state, "#" + XmlBytes.getFieldString(tokenStream, anchorIndex));
                }
            }
            base.firstStream.push(position(), target, 0);
            while (tokenizer.readToken(tokenStream) && !tokenStream.isEnd(wHyperlink)) {
                readInline();
            }
            base.firstStream.popTo(position());
        } else if (tokenStream.isStart(wFldSimple)) {
            int instrIndex = tokenStream.indexOf(wInstr);
            int at = tokenStream.start;
            base.secondStream.push(position(), 0, 0);
            emit('\u0013', at, ELEMENT, runChp);
            if (instrIndex >= 0) {
                String code = XmlBytes.unescapeToString(tokenStream.data, tokenStream.starts[instrIndex], tokenStream.lengths[instrIndex]);
                for (int i = 0; i < code.length(); i++) {
                    emit(code.charAt(i), at, ELEMENT, runChp);
                }
            }
            emit('\u0014', at, ELEMENT, runChp);
            while (tokenizer.readToken(tokenStream) && !tokenStream.isEnd(wFldSimple)) {
                readInline();
            }
            emit('\u0015', tokenStream.start, ELEMENT, runChp);
            base.secondStream.popTo(position());
        } else if (tokenStream.isStart(wDel) || tokenStream.isStart(wMoveFrom)) {
            // Removed text is kept in the file but not shown.
            tokenizer.skipElement();
        } else if (readMark()) {
            // marks inside the paragraph
        } else if (tokenStream.type == 2 && !isContainer()) {
            tokenizer.skipElement();
        }
    }

    private void readRun() {
        TextAttributes props = new TextAttributes();
        runChp = -1;
        while (tokenizer.readToken(tokenStream)) {
            if (tokenStream.isEnd(wR)) {
                break;
            }
            if (tokenStream.isStart(wRPr)) {
                AttributeWriter.readFields(tokenizer, tokenStream, styles, fonts, props, null, null, null, false);
                continue;
            }
            if (runChp == -1) {
                runChp = StateSerializer.findOrAddCell(state, props);
            }
            readRunChild();
        }
    }

    private void readRunChild() {
        XmlToken t = tokenStream;
        if (t.isStart(wT) || t.isStart(wInstrText)) {
            readText(t.isStart(wInstrText) ? wInstrText : wT);
        } else if (t.isElement(wTab) || t.isElement(wPtab)) {
            emit('\t', t.start, ELEMENT, runChp);
        } else if (t.isElement(wBr)) {
            int typeIndex = t.indexOf(wType);
            char c = '\u000b';
            if (typeIndex >= 0 && t.attributeEquals(typeIndex, valuePage)) {
                c = '\u000c';
            } else if (typeIndex >= 0 && t.attributeEquals(typeIndex, valueColumn)) {
                c = '\u000e';
            }
            emit(c, t.start, ELEMENT, runChp);
        } else if (t.isElement(wCr)) {
            emit('\u000b', t.start, ELEMENT, runChp);
        } else if (t.isElement(wNoBreakHyphen)) {
            emit('\u001e', t.start, ELEMENT, runChp);
        } else if (t.isElement(wSoftHyphen)) {
            emit('\u001f', t.start, ELEMENT, runChp);
        } else if (t.isElement(wSym)) {
            int charIndex = t.indexOf(wChar);
            char c = charIndex >= 0 ? (char) XmlBytes.getFieldHex(t, charIndex) : ' ';
            emit(c, t.start, ELEMENT, runChp);
        } else if (t.isElement(wFootnoteReference)) {
            noteReference(base.styleLink, base.pendingList);
        } else if (t.isElement(wEndnoteReference)) {
            noteReference(base.colorLink, base.queue);
        } else if (t.isElement(wCommentReference)) {
            int idIndex = t.indexOf(wId);
            byte[] id = idIndex >= 0 ? XmlBytes.getFieldBytes(t, idIndex) : new byte[0];
            base.history.addElement(id);
            base.updateFirstBytes(id);
            CommentRef entry = new CommentRef();
            entry.offset = -1;
            base.sheet.append(position(), entry);
            emit('\u0005', t.start, ELEMENT, runChp);
        } else if (t.isElement(wFootnoteRef) || t.isElement(wEndnoteRef)) {
            emit('\u0002', t.start, ELEMENT, runChp);
        } else if (t.isElement(wAnnotationRef)) {
            emit('\u0005', t.start, ELEMENT, runChp);
        } else if (t.isElement(wFldChar)) {
            int typeIndex = t.indexOf(wFldCharType);
            if (typeIndex >= 0 && t.attributeEquals(typeIndex, valueBegin)) {
                base.secondStream.push(position(), 0, 0);
                emit('\u0013', t.start, ELEMENT, runChp);
            } else if (typeIndex >= 0 && t.attributeEquals(typeIndex, valueSeparate)) {
                emit('\u0014', t.start, ELEMENT, runChp);
            } else if (typeIndex >= 0 && t.attributeEquals(typeIndex, valueEnd)) {
                emit('\u0015', t.start, ELEMENT, runChp);
                base.secondStream.popTo(position());
            }
            skipIfOpen();
        } else if (t.isStart(wDrawing) || t.isStart(wPict) || t.isStart(wObject)) {
            readDrawing();
        } else if (t.type == 2) {
            tokenizer.skipElement();
        }
    }

    private void noteReference(SortedIntMap references, java.util.Vector ids) {
        int idIndex = tokenStream.indexOf(wId);
        ids.addElement(idIndex >= 0 ? XmlBytes.getFieldBytes(tokenStream, idIndex) : new byte[0]);
        references.append(position(), null);
        emit('\u0002', tokenStream.start, ELEMENT, runChp);
    }

    /**
     * Reads a picture, a drawn shape or a text box. A text box's content is read as the text box
     * story later, so here only its byte range is kept.
     */
    private void readDrawing() {
        byte[] end = tokenStream.isStart(wDrawing) ? wDrawing : tokenStream.isStart(wPict) ? wPict : wObject;
        int at = tokenStream.start;
        int anchor = position();
        int width = 0;
        int height = 0;
        String part = null;
        boolean box = false;
        while (tokenizer.readToken(tokenStream) && !tokenStream.isEnd(end)) {
            if (tokenStream.isElement(wpExtent)) {
                int cx = tokenStream.indexOf(cxAttr);
                int cy = tokenStream.indexOf(cyAttr);
                if (cx >= 0) {
                    width = (int) (XmlBytes.getFieldLong(tokenStream, cx) / 635);
                }
                if (cy >= 0) {
                    height = (int) (XmlBytes.getFieldLong(tokenStream, cy) / 635);
                }
            } else if (tokenStream.isElement(aBlip) || tokenStream.isElement(vImagedata)) {
                int idIndex = tokenStream.indexOf(rEmbed);
                if (idIndex < 0) {
                    idIndex = tokenStream.indexOf(rId);
                }
                if (idIndex >= 0 && part == null) {
                    part = relations.getTargetById(XmlBytes.getFieldBytes(tokenStream, idIndex));
                }
            } else if (tokenStream.isStart(wTxbxContent)) {
                int start = tokenStream.start;
                int stop = tokenizer.skipElement();
                if (!box) {
                    base.pathA.add(start);
                    base.pathB.add(stop - start);
                    base.pathC.add(boxKind);
                    TextRange range = new TextRange();
                    range.height = base.bookmark.getStackSize() + 1;
                    base.bookmark.append(anchor, range);
                }
                boxAnchors.add(anchor - currentOffset());
                boxStarts.add(start);
                boxEnds.add(stop);
                box = true;
            }
        }
        if (part != null && !box) {
            base.textRuns.add(anchor);
            int id = base.items.indexOf(part);
            if (id < 0) {
                base.items.addElement(part);
                id = base.items.size() - 1;
            }
            base.buffer.writeInt(id);
            base.buffer.writeInt(pictureType(part));
            base.buffer.writeInt(width);
            base.buffer.writeInt(height);
        }
        emit(box || part == null ? '\u0008' : '\u0001', at, ELEMENT, runChp);
    }

    /**
     * The kind of a picture part by its name, as the .doc store gives them: 3 JPEG, 5 PNG, 2 WMF,
     * 6 EMF, 9 another bitmap the platform decodes, 1 one the view cannot show.
     */
    private static int pictureType(String part) {
        String name = part.toLowerCase();
        return name.endsWith(".png") ? 5 : name.endsWith(".jpg") || name.endsWith(".jpeg") ? 3 : name.endsWith(".wmf") ? 2
                : name.endsWith(".emf") ? 6 : name.endsWith(".gif") || name.endsWith(".bmp") ? 9 : 1;
    }

    private void readText(byte[] endTag) {
        while (tokenizer.readToken(tokenStream) && !tokenStream.isEnd(endTag)) {
            if (tokenStream.type == 5) {
                emitText(tokenStream, runChp);
            }
        }
    }

    /**
     * Emits the characters of a text token, each at the byte where it starts.
     */
    private void emitText(XmlToken t, int chp) {
        byte[] data = t.data;
        int i = t.offset;
        int stop = t.offset + t.length;
        while (i < stop) {
            int at = t.start + (i - t.offset);
            int b = data[i] & 0xFF;
            if (b == '&') {
                int end = XmlBytes.findEntityEnd(data, i, stop - i);
                emit(XmlBytes.decodeEntity(data, i, end - i + 1), at, TEXT, chp);
                i = end + 1;
            } else if (b < 0x80) {
                emit((char) b, at, TEXT, chp);
                i++;
            } else {
                int n = b >= 0xF0 ? 4 : b >= 0xE0 ? 3 : 2;
                String s = XmlBytes.decodeUtf8(data, i, Math.min(n, stop - i));
                for (int k = 0; k < s.length(); k++) {
                    emit(s.charAt(k), at, TEXT, chp);
                }
                i += n;
            }
        }
    }

    private void emit(char c, int byteOffset, int kind, int chp) {
        int at = position();
        if (chp != lastChp && chp >= 0) {
            if (state.charIndex.size() > 0 && state.charIndex.lastElement() == at) {
                state.charData.truncate(state.charData.getLimit() - 2);
                state.charData.writeShort(chp);
            } else {
                state.charIndex.add(at);
                state.charData.writeShort(chp);
            }
            lastChp = chp;
        }
        text.append(c);
        offsetMap.add(byteOffset);
        charKinds.add(kind);
        document.addToSlot(sectionIndex, 1);
    }

    private void readTable() {
        tableLevel++;
        gridColumns.setSize(0);
        while (tokenizer.readToken(tokenStream) && !tokenStream.isEnd(wTbl)) {
            if (tokenStream.isStart(wTblGrid)) {
                while (tokenizer.readToken(tokenStream) && !tokenStream.isEnd(wTblGrid)) {
                    if (tokenStream.isElement(wGridCol)) {
                        int w = tokenStream.indexOf(wW);
                        gridColumns.add(w >= 0 ? XmlBytes.getFieldInt(tokenStream, w) : 0);
                    }
                }
            } else if (tokenStream.isStart(wTr)) {
                readRow();
            } else if (!readMark() && tokenStream.type == 2 && !isContainer()) {
                tokenizer.skipElement();
            }
        }
        tableLevel--;
        addLevel(position(), 0, tableLevel, -1);
    }

    private void readRow() {
        cellWidths.setSize(0);
        cellFlags.setSize(0);
        cellShading.setSize(0);
        int column = 0;
        while (tokenizer.readToken(tokenStream)) {
            if (tokenStream.isEnd(wTr)) {
                IndexTable row = new IndexTable(cellWidths.size());
                row.size = cellWidths.size();
                row.starts[0] = 0;
                for (int i = 0; i < row.size; i++) {
                    row.starts[i + 1] = row.starts[i] + cellWidths.elementAt(i);
                    row.kinds[i] = cellFlags.elementAt(i);
                    row.values[i] = cellShading.elementAt(i);
                }
                int table = StateSerializer.findOrAddRecord(state, row);
                addLevel(position(), 2, tableLevel, table);
                emit('\u0007', tokenStream.start, ROW, markChp);
                addLevel(position(), 0, tableLevel, -1);
                return;
            }
            if (tokenStream.isStart(wTc)) {
                column = readCell(column);
            } else if (!readMark() && tokenStream.type == 2 && !isContainer()) {
                tokenizer.skipElement();
            }
        }
    }

    private int readCell(int column) {
        int width = 0;
        int span = 1;
        int flags = 0;
        // A cell without shading of its own shows the page: white.
        int shading = 0xFFFFFF;
        addLevel(position(), 0, tableLevel, -1);
        while (tokenizer.readToken(tokenStream)) {
            if (tokenStream.isEnd(wTc)) {
                break;
            }
            if (tokenStream.isStart(wTcPr)) {
                while (tokenizer.readToken(tokenStream) && !tokenStream.isEnd(wTcPr)) {
                    if (tokenStream.isElement(wTcW)) {
                        int w = tokenStream.indexOf(wW);
                        int type = tokenStream.indexOf(wType);
                        if (w >= 0 && (type < 0 || tokenStream.attributeEquals(type, valueDxa))) {
                            width = XmlBytes.getFieldInt(tokenStream, w);
                        }
                    } else if (tokenStream.isElement(wGridSpan)) {
                        int v = tokenStream.indexOf(wVal);
                        if (v >= 0) {
                            span = Math.max(1, XmlBytes.getFieldInt(tokenStream, v));
                        }
                    } else if (tokenStream.isElement(wShd)) {
                        shading = AttributeWriter.readBackground(tokenStream);
                    } else if (tokenStream.isElement(wVMerge)) {
                        int v = tokenStream.indexOf(wVal);
                        flags |= (v >= 0 && tokenStream.attributeEquals(v, valueRestart)) ? 1 : 2;
                    }
                    skipIfOpen();
                }
            } else if (tokenStream.isStart(wP)) {
                readParagraph();
            } else if (tokenStream.isEmptyElement(wP)) {
                readEmptyParagraph();
            } else if (tokenStream.isStart(wTbl)) {
                readTable();
            } else if (!readMark() && tokenStream.type == 2 && !isContainer()) {
                tokenizer.skipElement();
            }
        }
        if (width == 0) {
            for (int i = column; i < column + span && i < gridColumns.size(); i++) {
                width += gridColumns.elementAt(i);
            }
        }
        cellWidths.add(width);
        cellFlags.add(flags);
        cellShading.add(shading);
        // The last paragraph mark of the cell is its cell mark.
        int last = text.length() - 1;
        int index = last - currentOffset();
        if (last >= 0 && index >= 0 && text.charAt(last) == '\r') {
            text.setCharAt(last, '\u0007');
            charKinds.setElementAt(CELL, index);
            addLevel(last, 1, tableLevel, -1);
            addLevel(position(), 0, tableLevel, -1);
        }
        return column + span;
    }

    /**
     * Starts a run of the table level table at position pos: flags 1 marks a cell end, 2 a row
     * end, whose table is the row's cell layout in the state's index tables.
     */
    private void addLevel(int pos, int flags, int level, int table) {
        IntVector positions = state.rowIndex;
        DataBuffer data = state.rowData;
        if (positions.size() > 0 && positions.lastElement() == pos) {
            data.truncate(data.getLimit() - 12);
        } else {
            positions.add(pos);
            data.truncate(data.getLimit());
        }
        data.writeShort(flags);
        data.writeByte(0);
        data.writeByte(level);
        data.writeInt(table);
        data.writeShort(0);
        data.writeShort(0);
    }

    /**
     * Appends an empty paragraph to the story, as the closing paragraph every note story has.
     */
    void appendEmptyParagraph(PresentationState state, int storyType) {
        this.state = state;
        if (state.shapeList.size() == 0) {
            state.shapeList.addElement(new StringBuffer());
        }
        this.text = (StringBuffer) state.shapeList.elementAt(0);
        int at = offsetMap.size() > 0 ? offsetMap.lastElement() : 0;
        writeParagraphProps(position(), new SettingsState());
        emit('\r', at, ELEMENT, StateSerializer.findOrAddCell(state, new TimedRecord()));
    }

    // ------------------------------------------------------------------------
    // The story's XML
    // ------------------------------------------------------------------------

    /**
     * Inserts bytes into the story's XML at byte offset pos; every character at or after it moves
     * on.
     */
    void shiftOffsets(int pos, byte[] buffer, int offset, int length) {
        if (length <= 0) {
            return;
        }
        textBuffer.copyBytes(pos, buffer, offset, length);
        moveOffsets(pos, length);
    }

    /**
     * Removes length bytes of the story's XML at byte offset pos.
     */
    void unshiftOffsets(int pos, int length) {
        if (length <= 0) {
            return;
        }
        textBuffer.setRange(pos, length);
        int[] map = offsetMap.getData();
        for (int i = 0; i < offsetMap.size(); i++) {
            if (map[i] >= pos + length) {
                map[i] -= length;
            } else if (map[i] > pos) {
                map[i] = pos;
            }
        }
        moveBoxes(pos, -length);
    }

    private void moveOffsets(int pos, int delta) {
        int[] map = offsetMap.getData();
        for (int i = 0; i < offsetMap.size(); i++) {
            if (map[i] >= pos) {
                map[i] += delta;
            }
        }
        moveBoxes(pos, delta);
    }

    private void moveBoxes(int pos, int delta) {
        for (int i = 0; i < boxStarts.size(); i++) {
            if (boxStarts.elementAt(i) >= pos) {
                boxStarts.setElementAt(Math.max(pos, boxStarts.elementAt(i) + delta), i);
            }
            if (boxEnds.elementAt(i) >= pos) {
                boxEnds.setElementAt(Math.max(pos, boxEnds.elementAt(i) + delta), i);
            }
        }
    }

    private byte[] readXml(int start, int end) {
        byte[] bytes = new byte[Math.max(0, end - start)];
        textBuffer.readBytes(start, bytes, 0, bytes.length);
        return bytes;
    }

    /**
     * Fills ranges with the start and end bytes of the content of the text boxes anchored at
     * document offset pos; all adds every copy of the content, not only the first.
     */
    void readTabStops(int pos, IntVector ranges, boolean all) {
        int anchor = pos - currentOffset();
        for (int i = 0; i < boxAnchors.size(); i++) {
            if (boxAnchors.elementAt(i) == anchor) {
                ranges.add(boxStarts.elementAt(i));
                ranges.add(boxEnds.elementAt(i));
                if (!all) {
                    return;
                }
            }
        }
    }

    /**
     * The story index of document offset pos.
     */
    private int indexOf(int pos) {
        return pos - currentOffset();
    }

    /**
     * The byte offset where the character at document offset pos stands, or the end of the
     * story's last paragraph for the offset just past the story.
     */
    int byteOf(int pos) {
        int index = indexOf(pos);
        if (index < offsetMap.size()) {
            return offsetMap.elementAt(Math.max(0, index));
        }
        return offsetMap.size() > 0 ? offsetMap.lastElement() : 0;
    }

    int kindOf(int pos) {
        int index = indexOf(pos);
        return index >= 0 && index < charKinds.size() ? charKinds.elementAt(index) : PARAGRAPH;
    }

    /**
     * Walks the story's XML from the start of the paragraph holding byte offset at, and returns the
     * open elements at that offset: for each, the byte range of its start tag, and for runs and
     * paragraphs also the range of their property element, four ints an element.
     */
    private IntVector openElementsAt(int at) {
        IntVector open = new IntVector();
        int from = paragraphStartBefore(at);
        textCursor.setPosition(from);
        scanReader.setInput(textCursor, from);
        while (scanReader.readToken(scanToken) && scanToken.start < at) {
            if (scanToken.type == 2) {
                open.add(scanToken.start);
                open.add(scanToken.end);
                open.add(-1);
                open.add(-1);
                if (scanToken.isStart(wRPr) || scanToken.isStart(wPPr)) {
                    int propsStart = scanToken.start;
                    int propsEnd = scanReader.skipElement();
                    if (propsEnd <= at) {
                        open.setSize(open.size() - 4);
                        int n = open.size();
                        if (n >= 4) {
                            open.setElementAt(propsStart, n - 2);
                            open.setElementAt(propsEnd, n - 1);
                        }
                    }
                }
            } else if (scanToken.type == 3) {
                if (open.size() >= 4) {
                    open.setSize(open.size() - 4);
                }
            }
        }
        return open;
    }

    /**
     * The byte offset of the start tag of the paragraph holding byte offset at, found by scanning
     * back through the characters' offsets to the end of the previous paragraph.
     */
    private int paragraphStartBefore(int at) {
        int start = 0;
        for (int i = 0; i < offsetMap.size(); i++) {
            int kind = charKinds.elementAt(i);
            if ((kind == PARAGRAPH || kind == CELL || kind == ROW) && offsetMap.elementAt(i) < at) {
                start = offsetMap.elementAt(i);
            }
        }
        if (start == 0) {
            return 0;
        }
        // Move past the end tag that ends the previous paragraph.
        textCursor.setPosition(start);
        scanReader.setInput(textCursor, start);
        scanReader.readToken(scanToken);
        return scanToken.end;
    }

    private byte[] tagName(int start, int end) {
        byte[] tag = readXml(start, end);
        int i = 1;
        while (i < tag.length && tag[i] != ' ' && tag[i] != '>' && tag[i] != '/' && tag[i] != '\t'
                && tag[i] != '\r' && tag[i] != '\n') {
            i++;
        }
        byte[] name = new byte[i - 1];
        System.arraycopy(tag, 1, name, 0, name.length);
        return name;
    }

    /**
     * The property element of the run open at byte offset at, or an empty array.
     */
    byte[] runPropsAt(int at) {
        IntVector open = openElementsAt(at);
        for (int i = open.size() - 4; i >= 0; i -= 4) {
            if (ArrayUtils.equalsBytes(tagName(open.elementAt(i), open.elementAt(i + 1)), wR)) {
                if (open.elementAt(i + 2) >= 0) {
                    return readXml(open.elementAt(i + 2), open.elementAt(i + 3));
                }
                return new byte[0];
            }
        }
        return new byte[0];
    }

    /**
     * Closes the elements open at byte offset at up to (not including) the innermost element named
     * stop, and reopens them, so that at becomes a place between two elements of that level. Returns
     * the offset between them.
     */
    private int splitAt(int at, byte[] stop) {
        IntVector open = openElementsAt(at);
        int keep = -1;
        for (int i = open.size() - 4; i >= 0; i -= 4) {
            if (ArrayUtils.equalsBytes(tagName(open.elementAt(i), open.elementAt(i + 1)), stop)) {
                keep = i;
                break;
            }
        }
        if (keep < 0) {
            return at;
        }
        DataBuffer close = new DataBuffer();
        DataBuffer reopen = new DataBuffer();
        for (int i = open.size() - 4; i >= keep + 4; i -= 4) {
            XmlBytes.writeEndTag(tagName(open.elementAt(i), open.elementAt(i + 1)), close, close.getLimit());
        }
        for (int i = keep + 4; i < open.size(); i += 4) {
            reopen.write(readXml(open.elementAt(i), open.elementAt(i + 1)));
            if (open.elementAt(i + 2) >= 0) {
                reopen.write(readXml(open.elementAt(i + 2), open.elementAt(i + 3)));
            }
        }
        int between = at + close.getLimit();
        DataBuffer both = new DataBuffer();
        both.write(close.getBuffer(), close.getMark(), close.getLimit());
        both.write(reopen.getBuffer(), reopen.getMark(), reopen.getLimit());
        insertXml(at, both);
        return between;
    }

    private void insertXml(int at, DataBuffer bytes) {
        shiftOffsets(at, bytes.getBuffer(), bytes.getMark(), bytes.getLimit());
    }

    /**
     * Scans the XML from byte offset from and writes the offsets and kinds of count characters,
     * starting at story index index, as reading the story would.
     */
    private void remap(int from, int index, int count, boolean inText) {
        textCursor.setPosition(from);
        scanReader.setInput(textCursor, from);
        int done = 0;
        byte[] textEnd = inText ? wT : null;
        while (done < count && scanReader.readToken(scanToken)) {
            XmlToken t = scanToken;
            int kind = -1;
            int chars = 0;
            if (textEnd != null) {
                if (t.isEnd(textEnd)) {
                    textEnd = null;
                } else if (t.type == 5) {
                    done = remapText(t, index, done, count);
                }
                continue;
            }
            if (t.isStart(wT) || t.isStart(wInstrText)) {
                textEnd = t.isStart(wT) ? wT : wInstrText;
            } else if (t.isEnd(wP)) {
                kind = PARAGRAPH;
                chars = 1;
            } else if (t.isEnd(wTr)) {
                kind = ROW;
                chars = 1;
            } else if (t.isElement(wTab) || t.isElement(wPtab) || t.isElement(wBr) || t.isElement(wCr)
                    || t.isElement(wNoBreakHyphen) || t.isElement(wSoftHyphen) || t.isElement(wSym)
                    || t.isElement(wFootnoteReference) || t.isElement(wEndnoteReference)
                    || t.isElement(wCommentReference) || t.isElement(wFootnoteRef)
                    || t.isElement(wEndnoteRef) || t.isElement(wAnnotationRef)) {
                kind = ELEMENT;
                chars = 1;
                if (t.type == 2) {
                    scanReader.skipElement();
                }
            } else if (t.isElement(wFldChar)) {
                kind = ELEMENT;
                chars = 1;
                if (t.type == 2) {
                    scanReader.skipElement();
                }
            } else if (t.isStart(wDrawing) || t.isStart(wPict) || t.isStart(wObject)) {
                kind = ELEMENT;
                chars = 1;
                scanReader.skipElement();
            } else if (t.isStart(wDel) || t.isStart(wMoveFrom) || t.isStart(wRPr) || t.isStart(wPPr)
                    || t.isStart(wTcPr) || t.isStart(wTrPr) || t.isStart(wTblPr) || t.isStart(wTblGrid)) {
                scanReader.skipElement();
            }
            for (int k = 0; k < chars && done < count; k++) {
                int i = index + done;
                if (kind == PARAGRAPH && i < charKinds.size() && charKinds.elementAt(i) == CELL) {
                    kind = CELL;
                }
                put(i, t.start, kind);
                done++;
            }
        }
    }

    private int remapText(XmlToken t, int index, int done, int count) {
        byte[] data = t.data;
        int i = t.offset;
        int stop = t.offset + t.length;
        while (i < stop && done < count) {
            int at = t.start + (i - t.offset);
            int b = data[i] & 0xFF;
            int n;
            int chars = 1;
            if (b == '&') {
                n = XmlBytes.findEntityEnd(data, i, stop - i) - i + 1;
            } else if (b < 0x80) {
                n = 1;
            } else {
                n = b >= 0xF0 ? 4 : b >= 0xE0 ? 3 : 2;
                chars = b >= 0xF0 ? 2 : 1;
            }
            for (int k = 0; k < chars && done < count; k++) {
                put(index + done, at, TEXT);
                done++;
            }
            i += n;
        }
        return done;
    }

    private void put(int index, int offset, int kind) {
        if (index < offsetMap.size()) {
            offsetMap.setElementAt(offset, index);
            charKinds.setElementAt(kind, index);
        } else {
            offsetMap.add(offset);
            charKinds.add(kind);
        }
    }

    private void insertSlots(int index, int count) {
        for (int i = 0; i < count; i++) {
            offsetMap.insertAt(0, index);
            charKinds.insertAt(TEXT, index);
        }
    }

    protected void removeSlots(int index, int count) {
        for (int i = 0; i < count && index < offsetMap.size(); i++) {
            offsetMap.removeElementAt(index);
            charKinds.removeElementAt(index);
        }
    }

    // ------------------------------------------------------------------------
    // Editing
    // ------------------------------------------------------------------------

    private static final byte[] spaceAttr = XmlBytes.toUtf8Bytes(" xml:space=\"preserve\"");

    /**
     * Gives the text element holding the character at document offset pos xml:space="preserve",
     * so that spaces at its edges after an edit are kept when the file is read again.
     */
    private void keepSpaces(int pos) {
        int index = indexOf(pos);
        if (index < 0 || index >= offsetMap.size() || charKinds.elementAt(index) != TEXT) {
            return;
        }
        IntVector open = openElementsAt(offsetMap.elementAt(index));
        int n = open.size() - 4;
        if (n < 0 || !ArrayUtils.equalsBytes(tagName(open.elementAt(n), open.elementAt(n + 1)), wT)
                || new String(readXml(open.elementAt(n), open.elementAt(n + 1))).indexOf("xml:space") >= 0) {
            return;
        }
        DataBuffer attr = new DataBuffer();
        attr.write(spaceAttr);
        insertXml(open.elementAt(n + 1) - 1, attr);
    }

    /**
     * True when the elements named a and b stand for the same element once the text between two
     * places is removed: paragraphs merge, any other element only matches itself.
     */
    private boolean sameElement(IntVector a, IntVector b, int i) {
        byte[] nameA = tagName(a.elementAt(i), a.elementAt(i + 1));
        byte[] nameB = tagName(b.elementAt(i), b.elementAt(i + 1));
        if (!ArrayUtils.equalsBytes(nameA, nameB)) {
            return false;
        }
        return ArrayUtils.equalsBytes(nameA, wP) || a.elementAt(i) == b.elementAt(i);
    }

    /**
     * Removes the characters from document offset from up to to, and the XML between them,
     * keeping the XML well formed: elements cut open at either end are closed and reopened.
     */
    void mergeBlocks(int from, int to, int option) {
        if (to <= from) {
            return;
        }
        int a = byteOf(from);
        int b = byteOf(to);
        IntVector openA = openElementsAt(a);
        IntVector openB = openElementsAt(b);
        int shared = 0;
        while (shared < openA.size() && shared < openB.size() && sameElement(openA, openB, shared)) {
            shared += 4;
        }
        DataBuffer bridge = new DataBuffer();
        for (int i = openA.size() - 4; i >= shared; i -= 4) {
            XmlBytes.writeEndTag(tagName(openA.elementAt(i), openA.elementAt(i + 1)), bridge, bridge.getLimit());
        }
        for (int i = shared; i < openB.size(); i += 4) {
            bridge.write(readXml(openB.elementAt(i), openB.elementAt(i + 1)));
            if (openB.elementAt(i + 2) >= 0) {
                bridge.write(readXml(openB.elementAt(i + 2), openB.elementAt(i + 3)));
            }
        }
        int index = indexOf(from);
        removeSlots(index, to - from);
        unshiftOffsets(a, b - a);
        insertXml(a, bridge);
        layoutModel.removeRange(from, to);
        document.addToSlot(sectionIndex, from - to);
        keepSpaces(from - 1);
        keepSpaces(from);
    }

    /**
     * Removes a field that was kept when its start was removed, from its start up to the given
     * offset.
     */
    void replaceRange(int from, int to) {
        mergeBlocks(from, to, 0);
    }

    /**
     * True when the character at document offset pos opens a field.
     */
    boolean isFieldStart(int pos) {
        int at = byteOf(pos);
        textCursor.setPosition(at);
        scanReader.setInput(textCursor, at);
        if (!scanReader.readToken(scanToken)) {
            return false;
        }
        if (scanToken.isStart(wFldSimple)) {
            return true;
        }
        if (scanToken.isElement(wFldChar)) {
            int type = scanToken.indexOf(wFldCharType);
            return type >= 0 && scanToken.attributeEquals(type, valueBegin);
        }
        return false;
    }

    /**
     * True when the character at document offset pos ends a table row.
     */
    boolean isTableRowStart(int pos) {
        return kindOf(pos) == ROW;
    }

    /**
     * Inserts count bytes of big-endian UTF-16 text, from offset in bytes, before document offset
     * pos. New runs take the run properties in buffer, when given, or those of the run at pos.
     */
    void insertBytesWithBuffer(int pos, byte[] bytes, int offset, int count, DataBuffer buffer) {
        StringBuffer chars = new StringBuffer();
        for (int i = offset; i + 1 < offset + count; i += 2) {
            chars.append((char) (((bytes[i] & 0xFF) << 8) | (bytes[i + 1] & 0xFF)));
        }
        byte[] runProps = buffer != null && buffer.getLimit() > 0
                ? readBuffer(buffer) : runPropsAt(byteOf(pos));
        insertText(pos, chars.toString(), runProps);
    }

    private byte[] readBuffer(DataBuffer buffer) {
        byte[] bytes = new byte[buffer.getLimit()];
        System.arraycopy(buffer.getBuffer(), buffer.getMark(), bytes, 0, bytes.length);
        return bytes;
    }

    /**
     * Writes text before document offset pos: plain characters into a text element, tabs and
     * breaks as their elements, and '\r' as the end of a paragraph and the start of a new one with
     * the same paragraph properties.
     */
    private void insertText(int pos, String chars, byte[] runProps) {
        if (chars.length() == 0) {
            return;
        }
        openEmptyParagraph(pos);
        int at = byteOf(pos);
        IntVector open = openElementsAt(at);
        int depth = open.size() / 4;
        byte[] top = depth > 0 ? tagName(open.elementAt(open.size() - 4), open.elementAt(open.size() - 3)) : null;
        boolean startInText = top != null && (ArrayUtils.equalsBytes(top, wT) || ArrayUtils.equalsBytes(top, wInstrText));
        boolean startInRun = startInText || (top != null && ArrayUtils.equalsBytes(top, wR));
        byte[] paraProps = new byte[0];
        byte[] paraTag = XmlBytes.toUtf8Bytes("<w:p>");
        for (int i = 0; i < open.size(); i += 4) {
            if (ArrayUtils.equalsBytes(tagName(open.elementAt(i), open.elementAt(i + 1)), wP)) {
                paraTag = readXml(open.elementAt(i), open.elementAt(i + 1));
                if (open.elementAt(i + 2) >= 0) {
                    paraProps = readXml(open.elementAt(i + 2), open.elementAt(i + 3));
                }
            }
        }
        DataBuffer out = new DataBuffer();
        boolean inText = startInText;
        boolean inRun = startInRun;
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            if (c == '\r') {
                if (inText) {
                    XmlBytes.writeEndTag(wT, out, out.getLimit());
                    inText = false;
                }
                if (inRun) {
                    XmlBytes.writeEndTag(wR, out, out.getLimit());
                    inRun = false;
                }
                XmlBytes.writeEndTag(wP, out, out.getLimit());
                out.write(paraTag);
                out.write(paraProps);
                continue;
            }
            byte[] element = elementFor(c);
            if (!inRun) {
                XmlBytes.writeStartTag(wR, out, out.getLimit());
                out.write(runProps);
                inRun = true;
            }
            if (element != null) {
                if (inText) {
                    XmlBytes.writeEndTag(wT, out, out.getLimit());
                    inText = false;
                }
                out.write(element);
            } else {
                if (!inText) {
                    out.write(XmlBytes.toUtf8Bytes("<w:t xml:space=\"preserve\">"));
                    inText = true;
                }
                out.write(XmlBytes.escapeToBytes(String.valueOf(c), false));
            }
        }
        // Back to where the insertion started, so that the XML after it still fits.
        if (inText && !startInText) {
            XmlBytes.writeEndTag(wT, out, out.getLimit());
            inText = false;
        }
        if (inRun && !startInRun) {
            XmlBytes.writeEndTag(wR, out, out.getLimit());
            inRun = false;
        }
        if (startInRun && !inRun) {
            XmlBytes.writeStartTag(wR, out, out.getLimit());
            out.write(runPropsAt(at));
        }
        if (startInText && !inText) {
            out.write(XmlBytes.toUtf8Bytes("<w:t xml:space=\"preserve\">"));
        }
        int index = indexOf(pos);
        insertXml(at, out);
        insertSlots(index, chars.length());
        remap(at, index, chars.length(), startInText);
        layoutModel.setValueAt(pos, chars.length());
        document.addToSlot(sectionIndex, chars.length());
        keepSpaces(pos - 1);
        keepSpaces(pos);
    }

    /**
     * An empty paragraph (<w:p/>) whose mark stands at pos is written out as a start and an end
     * tag, the mark at the end tag, so that text put before the mark goes inside the paragraph.
     */
    private void openEmptyParagraph(int pos) {
        int at = byteOf(pos);
        if (kindOf(pos) == TEXT || kindOf(pos) == ELEMENT) {
            return;
        }
        textCursor.setPosition(at);
        scanReader.setInput(textCursor, at);
        if (!scanReader.readToken(scanToken) || scanToken.start != at || !scanToken.isEmptyTag(wP)) {
            return;
        }
        byte[] tag = readXml(scanToken.start, scanToken.end);
        int open = tag.length - 1;
        while (open > 0 && tag[open - 1] != '/') {
            open--;
        }
        DataBuffer both = new DataBuffer();
        both.write(tag, 0, open - 1);
        both.write('>');
        XmlBytes.writeEndTag(wP, both, both.getLimit());
        int kind = kindOf(pos);
        unshiftOffsets(at, tag.length);
        insertXml(at, both);
        put(indexOf(pos), at + open, kind);
    }

    private byte[] elementFor(char c) {
        switch (c) {
            case '\t':
                return XmlBytes.toUtf8Bytes("<w:tab/>");
            case '\u000b':
                return XmlBytes.toUtf8Bytes("<w:br/>");
            case '\u000c':
                return XmlBytes.toUtf8Bytes("<w:br w:type=\"page\"/>");
            case '\u000e':
                return XmlBytes.toUtf8Bytes("<w:br w:type=\"column\"/>");
            case '\u001e':
                return XmlBytes.toUtf8Bytes("<w:noBreakHyphen/>");
            case '\u001f':
                return XmlBytes.toUtf8Bytes("<w:softHyphen/>");
            default:
                return null;
        }
    }

    /**
     * Inserts a run holding one element that stands for one character before document offset
     * pos.
     */
    private void insertElement(int pos, byte[] element) {
        int at = splitAt(byteOf(pos), wP);
        DataBuffer out = new DataBuffer();
        XmlBytes.writeStartTag(wR, out, out.getLimit());
        out.write(element);
        XmlBytes.writeEndTag(wR, out, out.getLimit());
        int index = indexOf(pos);
        insertXml(at, out);
        insertSlots(index, 1);
        remap(at, index, 1, false);
        layoutModel.setValueAt(pos, 1);
        document.addToSlot(sectionIndex, 1);
    }

    /**
     * Inserts a comment reference with the given id before document offset pos.
     */
    void insertBytesAt(int kind, int pos, byte[] id) {
        HtmlElement element = new HtmlElement();
        element.setNameAndType(wCommentReference, 4);
        element.putAttr(wId, id);
        DataBuffer bytes = new DataBuffer();
        element.writeTo(bytes, 0);
        insertElement(pos, readBuffer(bytes));
    }

    /**
     * Fills buffer with the run properties that text typed at document offset offset takes, or,
     * for a row end, with the row's start tag and properties.
     */
    void appendRowCells(int offset, DataBuffer buffer, int mode, boolean text, boolean props) {
        int at = byteOf(offset);
        if (kindOf(offset) == ROW) {
            // The row's own start lies before its cells, so it is found from the table level.
            int rowStart = lastTagBefore(wTr, at);
            if (rowStart < 0) {
                return;
            }
            textCursor.setPosition(rowStart);
            scanReader.setInput(textCursor, rowStart);
            scanReader.readToken(scanToken);
            buffer.write(readXml(scanToken.start, scanToken.end));
            if (scanReader.readToken(scanToken) && scanToken.isStart(wTrPr)) {
                int s = scanToken.start;
                buffer.write(readXml(s, scanReader.skipElement()));
            }
            return;
        }
        buffer.write(runPropsAt(at));
    }

    /**
     * Applies a character format to the run properties held in buffer, for text typed next.
     */
    void writeBlockToSink(DataBuffer buffer, FormatSettings spec) {
        DataBuffer out = new DataBuffer();
        if (buffer.getLimit() > 0) {
            XmlTokenReader reader = new XmlTokenReader();
            XmlToken token = new XmlToken();
            reader.setInput(new java.io.ByteArrayInputStream(readBuffer(buffer)));
            reader.readToken(token);
            AttributeWriter.writeNodeAttrs(spec, reader, token, fonts, out, 0);
        } else {
            AttributeWriter.writeNodeAttrs(spec, null, null, fonts, out, 0);
        }
        buffer.setPosition(0);
        buffer.truncate(0);
        buffer.write(out.getBuffer(), out.getMark(), out.getLimit());
    }

    /**
     * Makes the run boundaries at document offsets from and to, and applies a character format
     * to every run between them.
     */
    void writeRangeToSink(int from, int to, FormatSettings spec) {
        splitRunAt(to);
        int start = splitRunAt(from);
        int end = runStart(to);
        int at = start;
        while (true) {
            int run = findTag(wR, at, end);
            if (run < 0) {
                break;
            }
            at = rewriteRunProps(run, spec, null);
            end = runStart(to);
        }
    }

    /**
     * Splits the run holding the character at document offset pos so that the character starts a
     * run of its own; the byte offset where that run starts (or the character's, outside a run).
     */
    private int splitRunAt(int pos) {
        if (kindOf(pos) == TEXT) {
            return splitAt(byteOf(pos), wP);
        }
        return byteOf(pos);
    }

    /** Where the run that the character at pos starts begins (the character's byte outside a run). */
    private int runStart(int pos) {
        return kindOf(pos) == TEXT ? lastTagBefore(wR, byteOf(pos)) : byteOf(pos);
    }

    /**
     * The byte offset of the first start tag named name at or after from and before to, or -1.
     */
    private int findTag(byte[] name, int from, int to) {
        textCursor.setPosition(from);
        scanReader.setInput(textCursor, from);
        while (scanReader.readToken(scanToken) && scanToken.start < to) {
            if (scanToken.isStart(name)) {
                return scanToken.start;
            }
        }
        return -1;
    }

    /**
     * Replaces the property element of the run starting at byte offset run, by spec or, when spec
     * is null, by the given bytes. Returns the byte offset just past the run's start.
     */
    private int rewriteRunProps(int run, FormatSettings spec, byte[] replacement) {
        textCursor.setPosition(run);
        scanReader.setInput(textCursor, run);
        scanReader.readToken(scanToken);
        int afterTag = scanToken.end;
        scanReader.readToken(scanToken);
        int propsStart = afterTag;
        int propsEnd = afterTag;
        DataBuffer out = new DataBuffer();
        if (scanToken.isStart(wRPr)) {
            propsStart = scanToken.start;
            if (spec != null) {
                AttributeWriter.writeNodeAttrs(spec, scanReader, scanToken, fonts, out, 0);
                propsEnd = scanToken.end;
            } else {
                propsEnd = scanReader.skipElement();
            }
        } else if (scanToken.isEmptyElement(wRPr)) {
            propsStart = scanToken.start;
            propsEnd = scanToken.end;
            if (spec != null) {
                AttributeWriter.writeNodeAttrs(spec, null, null, fonts, out, 0);
            }
        } else if (spec != null) {
            AttributeWriter.writeNodeAttrs(spec, null, null, fonts, out, 0);
        }
        if (spec == null && replacement != null) {
            out.write(replacement);
        }
        unshiftOffsets(propsStart, propsEnd - propsStart);
        insertXml(propsStart, out);
        return propsStart + out.getLimit();
    }

    /**
     * Applies a paragraph format to every paragraph that has a character between document offsets
     * from and to.
     */
    void writeFieldRange(int from, int to, ParagraphFormat spec) {
        int pos = from;
        int end = Math.max(to, from + 1);
        while (pos < end && indexOf(pos) < charKinds.size()) {
            int at = byteOf(pos);
            IntVector open = openElementsAt(at);
            for (int i = 0; i < open.size(); i += 4) {
                if (ArrayUtils.equalsBytes(tagName(open.elementAt(i), open.elementAt(i + 1)), wP)) {
                    rewriteParagraphProps(open.elementAt(i + 1), spec);
                    break;
                }
            }
            // On to the character after this paragraph's end.
            while (pos < end && indexOf(pos) < charKinds.size()
                    && kindOf(pos) != PARAGRAPH && kindOf(pos) != CELL) {
                pos++;
            }
            pos++;
        }
    }

    private void rewriteParagraphProps(int afterTag, ParagraphFormat spec) {
        textCursor.setPosition(afterTag);
        scanReader.setInput(textCursor, afterTag);
        scanReader.readToken(scanToken);
        DataBuffer out = new DataBuffer();
        int start = afterTag;
        int end = afterTag;
        if (scanToken.isStart(wPPr)) {
            start = scanToken.start;
            AttributeWriter.writeStyle(spec, scanReader, scanToken, styles, out, 0);
            end = scanToken.end;
        } else {
            AttributeWriter.writeStyle(spec, null, null, styles, out, 0);
        }
        unshiftOffsets(start, end - start);
        insertXml(start, out);
    }

    /**
     * Applies the run properties held in buffer to the runs between document offsets from and
     * to.
     */
    void rebuildRange(int from, int to, DataBuffer buffer) {
        byte[] props = readBuffer(buffer);
        splitRunAt(to);
        int at = splitRunAt(from);
        int end = runStart(to);
        while (true) {
            int run = findTag(wR, at, end);
            if (run < 0) {
                break;
            }
            at = rewriteRunProps(run, null, props);
            end = runStart(to);
        }
    }

    /**
     * Puts back the start tag and properties of the row that ends at document offset pos, as
     * appendRowCells kept them in buffer before the row was edited.
     */
    void rebuildBlockTail(int pos, DataBuffer buffer) {
        if (buffer == null || buffer.getLimit() == 0 || kindOf(pos) != ROW) {
            return;
        }
        // As in appendRowCells, the row's start is found from the table level.
        int start = lastTagBefore(wTr, byteOf(pos));
        if (start < 0) {
            return;
        }
        textCursor.setPosition(start);
        scanReader.setInput(textCursor, start);
        scanReader.readToken(scanToken);
        int end = scanToken.end;
        if (scanReader.readToken(scanToken) && scanToken.isStart(wTrPr)) {
            end = scanReader.skipElement();
        }
        unshiftOffsets(start, end - start);
        DataBuffer bytes = new DataBuffer();
        bytes.write(readBuffer(buffer));
        insertXml(start, bytes);
    }

    /**
     * Ends the table cell at the paragraph end at document offset pos and starts a new cell after
     * it with the same cell properties, and a paragraph of the same properties when none follows.
     */
    void insertCellRef(int pos) {
        int index = indexOf(pos);
        if (index < 0 || index >= charKinds.size() || charKinds.elementAt(index) != PARAGRAPH) {
            return;
        }
        int at = byteOf(pos);
        IntVector open = openElementsAt(at);
        byte[] cellTag = null;
        byte[] cellProps = new byte[0];
        byte[] paraTag = XmlBytes.toUtf8Bytes("<w:p>");
        byte[] paraProps = new byte[0];
        for (int i = 0; i < open.size(); i += 4) {
            byte[] name = tagName(open.elementAt(i), open.elementAt(i + 1));
            if (ArrayUtils.equalsBytes(name, wP)) {
                paraTag = readXml(open.elementAt(i), open.elementAt(i + 1));
                if (open.elementAt(i + 2) >= 0) {
                    paraProps = readXml(open.elementAt(i + 2), open.elementAt(i + 3));
                }
            }
        }
        // The cell's own start lies before the paragraph, so it is found from the table level.
        int cellStart = lastTagBefore(wTc, at);
        if (cellStart < 0) {
            return;
        }
        textCursor.setPosition(cellStart);
        scanReader.setInput(textCursor, cellStart);
        scanReader.readToken(scanToken);
        cellTag = readXml(scanToken.start, scanToken.end);
        scanReader.readToken(scanToken);
        if (scanToken.isStart(wTcPr)) {
            int s = scanToken.start;
            cellProps = readXml(s, scanReader.skipElement());
        }
        // The paragraph end at pos becomes the end of the cell.
        textCursor.setPosition(at);
        scanReader.setInput(textCursor, at);
        scanReader.readToken(scanToken);
        int afterEnd = scanToken.end;
        boolean paraFollows = false;
        while (!paraFollows && scanReader.readToken(scanToken) && !scanToken.isEnd(wTc)) {
            paraFollows = scanToken.isStart(wP) || scanToken.isEmptyElement(wP);
        }
        DataBuffer out = new DataBuffer();
        XmlBytes.writeEndTag(wTc, out, out.getLimit());
        out.write(cellTag);
        out.write(cellProps);
        if (!paraFollows) {
            out.write(paraTag);
            out.write(paraProps);
        }
        insertXml(afterEnd, out);
        charKinds.setElementAt(CELL, index);
        layoutModel.setValueAt(pos, 0);
    }

    /**
     * The byte offset of the last start tag named name before byte offset at, scanning from the
     * story's start.
     */
    private int lastTagBefore(byte[] name, int at) {
        int found = -1;
        textCursor.setPosition(0);
        scanReader.setInput(textCursor, 0);
        while (scanReader.readToken(scanToken) && scanToken.start < at) {
            if (scanToken.isStart(name)) {
                found = scanToken.start;
            }
        }
        return found;
    }

    /**
     * Reads the cells of the table row that ends at document offset pos: their right edges from
     * the cell widths and their vertical merge marks (1 starts a merge, 2 continues one).
     */
    void computeRowLayout(int pos, IndexTable bits) {
        int rowEnd = byteOf(pos);
        int rowStart = lastTagBefore(wTr, rowEnd);
        bits.size = 0;
        if (rowStart < 0) {
            return;
        }
        textCursor.setPosition(rowStart);
        scanReader.setInput(textCursor, rowStart);
        int x = 0;
        int cell = -1;
        while (scanReader.readToken(scanToken) && scanToken.start < rowEnd) {
            if (scanToken.isStart(wTc) && scanToken.depth >= 0) {
                cell = bits.size;
                if (cell + 1 >= bits.starts.length) {
                    break;
                }
                bits.starts[cell] = x;
                bits.kinds[cell] = 0;
                bits.size++;
            } else if (cell >= 0 && scanToken.isElement(wTcW)) {
                int w = scanToken.indexOf(wW);
                if (w >= 0) {
                    x += XmlBytes.getFieldInt(scanToken, w);
                }
            } else if (cell >= 0 && scanToken.isElement(wVMerge)) {
                int v = scanToken.indexOf(wVal);
                bits.kinds[cell] = (v >= 0 && scanToken.attributeEquals(v, valueRestart)) ? 1 : 2;
            } else if (scanToken.isStart(wTbl)) {
                scanReader.skipElement();
            }
        }
        bits.starts[bits.size] = x;
    }

    /**
     * Writes the vertical merge marks of bits back into the cells of the row that ends at document
     * offset pos.
     */
    void writeRowBorders(int pos, IndexTable bits) {
        for (int cell = bits.size - 1; cell >= 0; cell--) {
            int rowEnd = byteOf(pos);
            int rowStart = lastTagBefore(wTr, rowEnd);
            if (rowStart < 0) {
                return;
            }
            textCursor.setPosition(rowStart);
            scanReader.setInput(textCursor, rowStart);
            int seen = -1;
            int propsEnd = -1;
            int mergeStart = -1;
            int mergeEnd = -1;
            while (scanReader.readToken(scanToken) && scanToken.start < rowEnd) {
                if (scanToken.isStart(wTc)) {
                    seen++;
                    if (seen > cell) {
                        break;
                    }
                } else if (seen == cell && scanToken.isStart(wTcPr)) {
                    while (scanReader.readToken(scanToken) && !scanToken.isEnd(wTcPr)) {
                        if (scanToken.isElement(wVMerge)) {
                            mergeStart = scanToken.start;
                            mergeEnd = scanToken.type == 2 ? scanReader.skipElement() : scanToken.end;
                        }
                    }
                    propsEnd = scanToken.start;
                } else if (scanToken.isStart(wTbl)) {
                    scanReader.skipElement();
                }
            }
            if (propsEnd < 0) {
                continue;
            }
            DataBuffer out = new DataBuffer();
            if ((bits.kinds[cell] & 1) != 0) {
                out.write(XmlBytes.toUtf8Bytes("<w:vMerge w:val=\"restart\"/>"));
            } else if ((bits.kinds[cell] & 2) != 0) {
                out.write(XmlBytes.toUtf8Bytes("<w:vMerge/>"));
            }
            if (mergeStart >= 0) {
                unshiftOffsets(mergeStart, mergeEnd - mergeStart);
                insertXml(mergeStart, out);
            } else {
                insertXml(propsEnd, out);
            }
        }
    }

    /**
     * Inserts count empty copies of the table row running from document offset start up to end,
     * each with cells of that row's layout, before the row or after it.
     */
    void rebuildTableRows(int count, int cells, int start, int end, int level, boolean before) {
        int rowEnd = byteOf(end - 1);
        int rowStart = lastTagBefore(wTr, rowEnd);
        if (rowStart < 0) {
            return;
        }
        textCursor.setPosition(rowStart);
        scanReader.setInput(textCursor, rowStart);
        scanReader.readToken(scanToken);
        DataBuffer row = new DataBuffer();
        row.write(readXml(scanToken.start, scanToken.end));
        byte[] paraProps = new byte[0];
        while (scanReader.readToken(scanToken) && scanToken.start < rowEnd) {
            if (scanToken.isStart(wTrPr)) {
                int s = scanToken.start;
                row.write(readXml(s, scanReader.skipElement()));
            } else if (scanToken.isStart(wTc)) {
                row.write(readXml(scanToken.start, scanToken.end));
                if (scanReader.readToken(scanToken) && scanToken.isStart(wTcPr)) {
                    int s = scanToken.start;
                    row.write(readXml(s, scanReader.skipElement()));
                    scanReader.readToken(scanToken);
                }
                if (scanToken.isStart(wP)) {
                    if (scanReader.readToken(scanToken) && scanToken.isStart(wPPr)) {
                        int s = scanToken.start;
                        paraProps = readXml(s, scanReader.skipElement());
                    }
                }
                row.write(XmlBytes.toUtf8Bytes("<w:p>"));
                row.write(paraProps);
                row.write(XmlBytes.toUtf8Bytes("</w:p></w:tc>"));
                paraProps = new byte[0];
                skipToEnd(wTc);
            }
        }
        row.write(XmlBytes.toUtf8Bytes("</w:tr>"));
        int at;
        int pos;
        if (before) {
            at = rowStart;
            pos = start;
        } else {
            at = rowEnd + 7;
            pos = end;
        }
        DataBuffer all = new DataBuffer();
        for (int i = 0; i < count; i++) {
            all.write(row.getBuffer(), row.getMark(), row.getLimit());
        }
        int index = indexOf(pos);
        int chars = count * (cells + 1);
        insertXml(at, all);
        insertSlots(index, chars);
        remap(at, index, chars, false);
        for (int i = 0; i < chars; i++) {
            if (charKinds.elementAt(index + i) == PARAGRAPH) {
                charKinds.setElementAt(CELL, index + i);
            }
        }
        insertRowLevels(pos, count, cells, level);
        document.addToSlot(sectionIndex, chars);
    }

    private boolean emptyParagraphAt(int at) {
        textCursor.setPosition(at);
        scanReader.setInput(textCursor, at);
        return scanReader.readToken(scanToken) && scanToken.start == at && scanToken.isEmptyTag(wP);
    }

    private void skipToEnd(byte[] name) {
        while (scanReader.readToken(scanToken)) {
            if (scanToken.isEnd(name)) {
                return;
            }
        }
    }

    /**
     * Adds the table level entries of count new rows of cells cells, starting at document offset
     * pos, to the table level index.
     */
    private void insertRowLevels(int pos, int count, int cells, int level) {
        layoutModel.setValueAt(pos, count * (cells + 1));
        int at = pos;
        TableLevelEntry entry = new TableLevelEntry();
        for (int r = 0; r < count; r++) {
            for (int c = 0; c <= cells; c++) {
                int index = layoutModel.insertLabel(at);
                entry.styleIndex = (short) (c == cells ? 2 : 1);
                entry.borderCode = (byte) level;
                entry.colorValue = -1;
                layoutModel.setRange(layoutModel.findIndex(at), -1, -1, entry);
                at++;
            }
        }
        layoutModel.insertLabel(at);
    }

    /**
     * Inserts a table of rows rows of cells cells before document offset pos, every cell width
     * wide, at table level level.
     */
    void buildCellRun(int pos, int rows, int cells, int level, int width, boolean layoutChange) {
        int at = byteOf(pos);
        if (kindOf(pos) != PARAGRAPH) {
            at = Math.max(paragraphStartBefore(at + 1), lastTagBefore(wP, at + 1));
        } else if (!emptyParagraphAt(at)) {
            // The mark of an empty paragraph is its end tag; the table goes before its start tag.
            at = lastTagBefore(wP, at);
        }
        int cellWidth = cells > 0 ? Math.max(width, 0) / cells : 0;
        DataBuffer out = new DataBuffer();
        out.write(XmlBytes.toUtf8Bytes("<w:tbl><w:tblPr><w:tblW w:w=\"0\" w:type=\"auto\"/>"));
        out.write(tableBordersXml);
        out.write(XmlBytes.toUtf8Bytes("</w:tblPr><w:tblGrid>"));
        for (int c = 0; c < cells; c++) {
            out.write(XmlBytes.toUtf8Bytes("<w:gridCol w:w=\"" + cellWidth + "\"/>"));
        }
        out.write(XmlBytes.toUtf8Bytes("</w:tblGrid>"));
        for (int r = 0; r < rows; r++) {
            out.write(XmlBytes.toUtf8Bytes("<w:tr>"));
            for (int c = 0; c < cells; c++) {
                out.write(XmlBytes.toUtf8Bytes("<w:tc><w:tcPr><w:tcW w:w=\"" + cellWidth
                        + "\" w:type=\"dxa\"/></w:tcPr><w:p></w:p></w:tc>"));
            }
            out.write(XmlBytes.toUtf8Bytes("</w:tr>"));
        }
        out.write(XmlBytes.toUtf8Bytes("</w:tbl>"));
        int index = indexOf(pos);
        int chars = rows * (cells + 1);
        insertXml(at, out);
        insertSlots(index, chars);
        remap(at, index, chars, false);
        for (int i = 0; i < chars; i++) {
            if (charKinds.elementAt(index + i) == PARAGRAPH) {
                charKinds.setElementAt(CELL, index + i);
            }
        }
        insertRowLevels(pos, rows, cells, level + 1);
        document.addToSlot(sectionIndex, chars);
    }

    /**
     * Inserts a bookmark named name with the given id around the text from document offset from up
     * to to.
     */
    void insertRefPair(int from, int to, byte[] name, byte[] id) {
        HtmlElement element = new HtmlElement();
        DataBuffer end = new DataBuffer();
        element.setNameAndType(wBookmarkEnd, 4);
        element.putAttr(wId, id);
        element.writeTo(end, 0);
        insertXml(splitAt(byteOf(to), wP), end);
        DataBuffer start = new DataBuffer();
        element.reset();
        element.setNameAndType(wBookmarkStart, 4);
        element.putAttr(wId, id);
        element.putAttr(wName, name);
        element.writeTo(start, 0);
        insertXml(splitAt(byteOf(from), wP), start);
    }

    /**
     * Removes the bookmark named name that starts at document offset from and ends at to.
     */
    void rebuildRefPair(int from, int to, byte[] name) {
        byte[] id = removeBookmarkStart(byteOf(from), name);
        if (id != null) {
            removeBookmarkEnd(byteOf(to), id);
        }
    }

    /**
     * Renames the bookmark that starts at document offset from.
     */
    void writeRefPair(int from, int to, byte[] oldName, byte[] newName) {
        int at = bookmarkStartAt(byteOf(from), oldName);
        if (at < 0) {
            return;
        }
        textCursor.setPosition(at);
        scanReader.setInput(textCursor, at);
        scanReader.readToken(scanToken);
        HtmlElement element = new HtmlElement();
        element.loadFrom(scanToken);
        element.putAttr(wName, newName);
        int end = scanToken.end;
        DataBuffer out = new DataBuffer();
        element.writeTo(out, 0);
        unshiftOffsets(at, end - at);
        insertXml(at, out);
    }

    private int bookmarkStartAt(int near, byte[] name) {
        int from = paragraphStartBefore(near);
        textCursor.setPosition(from);
        scanReader.setInput(textCursor, from);
        while (scanReader.readToken(scanToken)) {
            if (scanToken.isElement(wBookmarkStart)) {
                int n = scanToken.indexOf(wName);
                if (n >= 0 && scanToken.attributeEquals(n, name)) {
                    return scanToken.start;
                }
            }
            if (scanToken.start > near && scanToken.isEnd(wP)) {
                break;
            }
        }
        return -1;
    }

    private byte[] removeBookmarkStart(int near, byte[] name) {
        int at = bookmarkStartAt(near, name);
        if (at < 0) {
            return null;
        }
        textCursor.setPosition(at);
        scanReader.setInput(textCursor, at);
        scanReader.readToken(scanToken);
        int idIndex = scanToken.indexOf(wId);
        byte[] id = idIndex >= 0 ? XmlBytes.getFieldBytes(scanToken, idIndex) : new byte[0];
        int end = scanToken.type == 2 ? scanReader.skipElement() : scanToken.end;
        unshiftOffsets(at, end - at);
        return id;
    }

    private void removeBookmarkEnd(int near, byte[] id) {
        int from = paragraphStartBefore(near);
        textCursor.setPosition(from);
        scanReader.setInput(textCursor, from);
        while (scanReader.readToken(scanToken)) {
            if (scanToken.isElement(wBookmarkEnd)) {
                int i = scanToken.indexOf(wId);
                if (i >= 0 && scanToken.attributeEquals(i, id)) {
                    int at = scanToken.start;
                    int end = scanToken.type == 2 ? scanReader.skipElement() : scanToken.end;
                    unshiftOffsets(at, end - at);
                    return;
                }
            }
            if (scanToken.start > near && scanToken.isEnd(wP)) {
                return;
            }
        }
    }

    /**
     * Maps the characters from document offset pos on whose slots an edit of the XML added, count
     * of them, from the XML.
     */
    void reflowRange(int pos, int count, boolean force) {
        int index = indexOf(pos);
        int missing = document.lookupCode(sectionIndex) - offsetMap.size();
        if (missing > 0) {
            insertSlots(Math.min(index + 1, offsetMap.size()), missing);
        }
        remap(offsetMap.elementAt(index), index, count, false);
    }

    /**
     * Adds the slot of a character standing at byte offset offset at the end of the story.
     */
    void addSlot(int offset) {
        offsetMap.add(offset);
        charKinds.add(PARAGRAPH);
    }
}
