package unnamed;
import java.io.InputStream;
import java.util.Vector;

/**
 * Text model for one document, with per-view tables in the arrays below. Most reads and edits
 * synchronize on this instance. Methods that take a view index it into these arrays, so it must be
 * 0 to 4.
 */
public class TextLayoutEngine implements DocumentModel, LayoutModel {
    public static String UTF16_CHARSET = "UTF-16BE";

    // === State tables ===
    private int cachedValue;
    private StreamContext source;
    private DocumentSettings document;
    private Interval[] selections = new Interval[5];
    private OffsetRange cursor = new OffsetRange();
    private ListStateTracker[] lineTables = new ListStateTracker[5];
    private PageBreakTable[] breakers = new PageBreakTable[5];
    private SpanTableEditor[] attrTables = new SpanTableEditor[5];
    private IndexedIntTable lineIndex = new IndexedIntTable();
    private IndexedIntTable lineEnds = new IndexedIntTable();
    private IndexedIntTable annotationIndex = new IndexedIntTable();
    private LineMap attrIndex = new LineMap();
    private IndexedStreamReader streamRanges = new IndexedStreamReader();
    private TableLookup lineHeights = new TableLookup();
    private ByteFieldReader[] fontCaches = new ByteFieldReader[5];
    private boolean dirty = false;
    private boolean dirty2 = false;
    private int currentIndex = -1;
    private String label = null;
    private int anchorOffset = -1;
    private int focusOffset = -1;
    private StringBuffer textBuffer = new StringBuffer();
    private int matchCount = 0;
    private Interval hitRange = new Interval();
    private ElementTable attributes = new ElementTable();
    private Vector actions = new Vector<>();
    private ChangeLog3 changeLog = new ChangeLog3();
    private RecordEntry annotations = new RecordEntry();
    private StreamedRecord selectionHistory = new StreamedRecord(19);
    private CursorMarker insertPoint = new CursorMarker(38);
    private CellRecord2 lineCache = new CellRecord2(40);
    private int baseStyle = 0;
    private Vector closedDocs = new Vector<>();
    private int pendingFont = -1;
    private ListenerRegistry listener;
    private ObjectTypeCodec pool;
    private ErrorCallback errorCallback;

    public boolean applyEdit(int screenLine, boolean commit, boolean update) {
        TextStyleInfo activeSheet = document.activeSheet;
        boolean result;
        // Both segment kinds must exist on the active sheet. Otherwise nothing changes,
        // showButtons(1) runs and the result is false.
        if (findChildOfType(activeSheet, true) != null && findSegment(activeSheet, true) != null) {
            Interval range = (Interval) pool.acquire(0);
            int style;
            if (commit) {
                style = baseStyle;
            } else {
                style = lineCache.style;
            }
            // The new paragraphs go in at pos, the start of the entry after screenLine.
            range.from = lineIndex.offsetAt(screenLine);
            range.to = lineIndex.offsetAt(screenLine + 1);
            int rowIndex = lineIndex.readIntAt(screenLine);
            int pos = range.to;
            if (commit) {
                flushEdits();
                beginAction(1, 6, false, false, 0);
                Interval snapshot = new Interval();
                snapshot.to = snapshot.from = range.from;
                // The undo snapshot is a collapsed selection at the start of the edited entry.
                selectionHistory.setFrom(snapshot);
            }
            attributes.clear();
            int lineIdx = this.lineTables[0].lineOf(pos);
            int end = this.lineTables[0].offsetAt(lineIdx + 1);
            int start = this.lineTables[0].offsetAt(lineIdx);
            attributes.setRun(0, 0, pos, pos, start - 1, end);
            TextStyleInfo styleInfo = resolveStyle(screenLine, document.maxLength);
            CellRange2 cellRange = new CellRange2();
            StyleRecord4 charStyle = new StyleRecord4();
            DataRecord dataRec = new DataRecord();
            cellRange.scale = 100;
            cellRange.tabSize = 576;
            charStyle.size = 36;
            charStyle.color = styleInfo.colorFor(true);
            CellBounds3 seg = findSegment(styleInfo, false);
            int segKey;
            if (activeSheet.byRow) {
                segKey = seg.flags;
            } else {
                segKey = seg.startSheet;
            }
            styleInfo.applyDataStyle(seg.runIndex, segKey, seg.startCol, 0, dataRec);
            styleInfo.applyRunStyleWithFlags(seg.runIndex, segKey, seg.startCol, 0, charStyle);
            styleInfo.applyStyleWithFlags(seg.runIndex, segKey, seg.startCol, 0, cellRange);
            // Border flags and the record flags are cleared after the apply calls copy them from
            // the segment. Only a special style type ORs bits back in.
            cellRange.borderFlags = 0;
            cellRange.borderStyle = 0;
            charStyle.flags = 0;
            charStyle.extFlags = 0;
            dataRec.flags = 0;
            if (StyleTypes.isSpecialType(style)) {
                cellRange.flags |= 0x202;
                cellRange.borderFlags |= 0x207;
            }
            dataRec.style = style;
            dataRec.flags |= 1;
            int cellRef = this.lineTables[0].addStyle(cellRange);
            int charRef = breakers[0].addEntry(charStyle);
            int dataRef = this.attrTables[0].addRecord(dataRec);
            // Only cellRange is reset before the second set. charStyle and dataRec carry over, so
            // any field the second apply calls leave alone keeps its first-set value.
            cellRange.reset();
            CellBounds3 seg2 = findChildOfType(styleInfo, false);
            int segKey2;
            if (activeSheet.byRow) {
                segKey2 = seg2.flags;
            } else {
                segKey2 = seg2.startSheet;
            }
            charStyle.color = styleInfo.colorFor(false);
            styleInfo.applyDataStyle(seg2.runIndex, segKey2, seg2.startCol, 0, dataRec);
            styleInfo.applyRunStyleWithFlags(seg2.runIndex, segKey2, seg2.startCol, 0, charStyle);
            styleInfo.applyStyleWithFlags(seg2.runIndex, segKey2, seg2.startCol, 0, cellRange);
            cellRange.borderFlags = 0;
            cellRange.borderStyle = 0;
            charStyle.flags = 0;
            charStyle.extFlags = 0;
            dataRec.flags = 0;
            if (StyleTypes.isSpecialType(style)) {
                cellRange.flags |= 0x200;
                cellRange.borderFlags |= 0x200;
            }
            dataRec.style = style;
            dataRec.flags |= 1;
            int cellRef2 = this.lineTables[0].addStyle(cellRange);
            int charRef2 = breakers[0].addEntry(charStyle);
            int dataRef2 = this.attrTables[0].addRecord(dataRec);
            // Both lineIndex entries are keyed by document.maxLength before it is incremented. The
            // undo entry written on commit uses the same value, so the new entries and the undo
            // record agree.
            lineIndex.insertAt(pos, 2, document.maxLength);
            IntVector rowRefs = new IntVector();
            CellBounds3 seg3 = findChildOfType(styleInfo, false);
            int count;
            if (seg3 != null) {
                int key = activeSheet.byRow ? seg3.flags : seg3.startSheet;
                attrIndex.insertSpan(pos, 1, seg3.runIndex, key, seg3.startCol);
                rowRefs.add(seg3.runIndex);
                // Each inserted paragraph gets exactly one entry in attrIndex, breakers,
                // attrTables, fontCaches and lineTables, and one '\r' below. This keeps every
                // table aligned with the text. When both segments exist, the child-type paragraph
                // sits at pos and the kind-1 one at pos + 1.
                breakers[0].insertEntry(pos, 1, charRef2);
                this.attrTables[0].insertRange(pos, 1, dataRef2);
                fontCaches[0].insertEntries(pos, 1);
                this.lineTables[0].insertAt(pos, 1, cellRef2);
                count = 1;
            } else {
                count = 0;
            }
            CellBounds3 seg4 = findSegment(styleInfo, false);
            if (seg4 != null) {
                int key = activeSheet.byRow ? seg4.flags : seg4.startSheet;
                attrIndex.insertSpan(pos + count, 1, seg4.runIndex, key, seg4.startCol);
                rowRefs.add(seg4.runIndex);
                breakers[0].insertEntry(pos + count, 1, charRef);
                this.attrTables[0].insertRange(pos + count, 1, dataRef);
                fontCaches[0].insertEntries(pos + count, 1);
                this.lineTables[0].insertAt(pos + count, 1, cellRef);
                count++;
            }
            if (count > 0) {
                // one paragraph mark per inserted section paragraph
                char[] chars = new char[count];
                for (int k = 0; k < count; k++) {
                    chars[k] = '\r';
                }
                // cursor.start selects the text buffer and cursor.end is that buffer's base
                // offset. For example, with base 100 and pos 130, the marks go in at index 30.
                locateCursor(pos, cursor, 0);
                ((StringBuffer) getListForType(0).elementAt(cursor.start)).insert(pos - cursor.end, chars);
                notifyLayout(pos, count, 0);
            }
            if (commit) {
                lineCache.recordInsert(screenLine, document.maxLength, true, baseStyle);
                ((SectionAction) actions.lastElement()).writeEntry(rowIndex, document.maxLength, rowRefs, baseStyle);
                flushEdits();
            }
            // This runs after writeEntry so the undo record saw the value used for the new
            // entries.
            document.maxLength++;
            flushPending();
            attributes.addToHeight(0, 0, count);
            attributes.adjustRun(0, 0, count);
            attributes.orHeightFlags(0, 0, 16);
            if (update) {
                shiftMarksBy(0, 0, false, 0);
            }
            // The pooled Interval is returned on the success path only. The else branch never
            // acquires one.
            pool.release(range);
            result = true;
        } else {
            ResourceManager4.getInstance().showButtons(1);
            result = false;
        }
        return result;
    }

    public boolean insertText(StringBuffer buffer, int flags, int view, boolean refresh) {
        int unchanged = 0;
        Interval range = new Interval();
        boolean result;
        // Flag 0x100 bypasses the permission check. The same flag marks the recorded action with
        // 0x80 further down.
        if (!isAllowed(9, view) && (flags & 0x100) <= 0) {
            result = false;
        } else {
            int story;
            synchronized (this) {
                int length = buffer != null ? buffer.length() : 0;
                boolean extended = false;
                boolean deleteForward = false;
                range.set(this.selections[view]);
                range.normalize();
                story = findStory(range.from, false, view);
                clearPending();
                // A selection end that snapOffset would move forces pending edits to be flushed
                // first.
                if (range.to != snapOffset(range.to)) {
                    flushEdits();
                }
                // An empty buffer is a delete. Without flag 1 it becomes flag 2, and flag 1 means
                // deleting forward.
                if (buffer.length() == 0) {
                    if ((flags & 1) == 0) {
                        flags |= 2;
                    }
                    if (range.from == range.to) {
                        // A collapsed selection is widened by extendForDelete. If it is still
                        // collapsed afterwards, there is nothing to remove and the call reports no
                        // change.
                        extended = extendForDelete(range, (flags & 1) != 0, view);
                        if (range.from == range.to) {
                            unchanged = 1;
                        }
                        if ((flags & 1) != 0) {
                            deleteForward = true;
                        }
                        if (unchanged == 0 && extended) {
                            setSelection(range.from, range.to, false, view);
                        }
                    }
                } else if (buffer.length() > 1) {
                    unchanged = 0;
                } else if ((flags & 0x60) != 0) {
                    int line = this.lineTables[view].lineOf(range.from);
                    int lineStart = this.lineTables[view].offsetAt(line);
                    if (range.from == lineStart) {
                        unchanged = 1;
                    }
                }
                if (unchanged == 0) {
                    // A fresh action is started when the last one carries 0x40, 0x10, 0x400 or
                    // 0x200, so this edit is not merged into it. A forward delete skips this
                    // check.
                    if (!deleteForward && actions.size() > 0) {
                        EditAction last = (EditAction) actions.lastElement();
                        if (((last.flags & 0x40) != 0 ? 1
                                : (last.flags & 0x10) != 0 ? 1 : (last.flags & 0x400) != 0 ? 1 : (last.flags & 0x200) != 0 ? 1 : 0)
                                != 0) {
                            beginAction(1, 0, extended, false, view);
                        }
                    }
                    recordAction(1, 0, deleteForward, extended, view);
                    if ((flags & 0x100) > 0) {
                        ((EditAction) actions.lastElement()).flags |= 0x80;
                    }
                    replaceRange(range, buffer, flags, attributes, extended, view);
                    if (buffer != null) {
                        range.from += length;
                    }
                    range.to = range.from;
                    // A caret left just before the story's final character is stepped back one.
                    // For example, with story length 50 a caret at 49 moves to 48.
                    if (range.to + 1 == getStoryLength(view)) {
                        range.to = --range.from;
                    }
                    setSelection(range.from, range.to, false, view);
                    DocumentEvents.notifyChanged(document);
                    if (deleteForward) {
                        flushEdits();
                    }
                }
            }
            // Marks are shifted after the lock is released, and only when something changed.
            if (unchanged == 0 && refresh) {
                shiftMarksBy(story, 0, false, view);
            }
            result = unchanged == 0;
        }
        return result;
    }

    @Override
    public synchronized int getSourceValue(int index) {
        return source.resolve(index);
    }

    @Override
    public int getFontIndex(int offset, int view) {
        return fontCaches[view].valueAt(offset);
    }

    public int replaceAll(String find, String replacement, int flags, SearchOptions options, int view) {
        // An empty find string or a null replacement returns 0 without touching the selection or
        // the undo state.
        if (find != null && find.length() > 0 && replacement != null) {
            flushEdits();
            prepareSearch(false, view);
            Interval saved = new Interval();
            Interval current = new Interval();
            matchCount = 0;
            int searchFlags = flags | 4;
            getSelection(saved, view);
            beginBatch(view);
            int status;
            do {
                int before = matchCount;
                getSelection(current, view);
                status = replaceNext(find, replacement, searchFlags, options, view);
                if (before != matchCount) {
                    // keep the saved selection in place after a replacement before it
                    int delta = replacement.length() - find.length();
                    if (delta != 0) {
                        // current is the selection taken before replaceNext ran. For example,
                        // replacing "ab" with "xyz" gives delta 1, so a saved selection 10..12
                        // with current ending at 5 becomes 11..13.
                        if (saved.from >= current.to) {
                            saved.from += delta;
                        }
                        if (saved.to >= current.to) {
                            saved.to = delta + saved.to;
                        }
                    }
                }
            } while (status != 1 && status != 5);
            setSelection(saved.from, saved.to, false, view);
            endBatch(view);
            NotifyMessage message = (NotifyMessage) this.pool.acquire(4);
            message.type = 3;
            listener.dispatch(3, message);
            this.pool.release(message);
            flushEdits();
            return matchCount;
        }
        return 0;
    }

    public CellBounds3 findSegment(TextStyleInfo styleInfo, boolean alternate) {
        int size = styleInfo.segments.size();
        int kind = alternate ? 2 : 1;
        CellBounds3 segment;
        for (int index = 0; index < size; index++) {
            segment = (CellBounds3) styleInfo.segments.elementAt(index);
            if (segment.startSheet == kind) {
                return segment;
            }
        }
        segment = null;
        return segment;
    }

    void updateNextStyleId() {
        int index = 0;
        int size = this.document.styles.size();
        int maxId = 0;
        for (int styleIndex = 0; styleIndex < size; styleIndex++) {
            maxId = Math.max(maxId, ((TextStyleInfo) this.document.styles.elementAt(styleIndex)).id);
        }
        for (; index < closedDocs.size(); index++) {
            maxId = Math.max(maxId, ((TextStyleInfo) closedDocs.elementAt(index)).id);
        }
        DocumentSettings settings = this.document;
        maxId++;
        // The result is one past the highest id among open and closed styles, never below 256. For
        // example, ids 3 and 300 give 301, and ids all under 255 give 256. Closed styles count, so
        // their ids stay below the result.
        settings.maxLength = Math.max(256, maxId);
    }

    @Override
    public synchronized void locatePoint(int offset, int y, int hint, PointInfo point, int view) {
        int total = 0;
        int lastLine = this.lineTables[view].count() - 1;
        int[] heights = this.lineTables[view].getLineHeights();
        point.reset();
        int line;
        // This walks down from the line holding offset until y falls inside a line. It stops at
        // lastLine, so the final table entry is never measured.
        for (line = this.lineTables[view].lineOf(offset); line < lastLine; line++) {
            int lineHeight = heights[line];
            // A height of -1 is accepted only for the query at offset 0 and y 0. Any other query
            // throws LayoutException(-3004).
            if (lineHeight == -1) {
                if (offset != 0 || y != 0) {
                    throw new LayoutException(-3004);
                }
                break;
            }
            if (total + lineHeight > y) {
                break;
            }
            total += lineHeight;
        }
        point.x = 0;
        // The offset is relative to the given offset, not absolute.
        point.offset = toStoryOffset(this.lineTables[view].offsetAt(line), view) - offset;
        point.y = total;
    }

    @Override
    public synchronized void getStoryRange(int story, Interval range, int view) {
        int start = getStoryStart(story, view);
        // Bit 1 of fixedMask keeps the caller's from and bit 2 keeps the caller's to.
        if ((range.fixedMask & 1) == 0) {
            range.from = start;
        }
        if ((range.fixedMask & 2) == 0) {
            range.to = getStoryEnd(story, start, view);
        }
    }

    @Override
    public synchronized void getTableRange(Interval range, int paragraph) {
        int index = lineIndex.indexOf(paragraph);
        range.from = lineHeights.offsetAt(index);
        range.to = lineHeights.offsetAt(index + 1);
    }

    public void setSourceName(String name) {
        source.setName(name);
    }

    public synchronized void applyCommands(Vector commands, int view) {
        // Commands run only over a non-empty selection, and only commands of type 0 are applied.
        if (selections[view].from != selections[view].to) {
            for (int index = 0; index < commands.size(); index++) {
                Command command = (Command) commands.elementAt(index);
                switch (command.type) {
                    case 0:
                        applyCommand(command, view);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean isCharSupported(char ch, int offset, InputInfo input, int view) {
        boolean supported = true;
        // Input flagged 0x100 is never supported.
        if ((input.flags & 0x100) == 0) {
            LanguageInfo language = document.languageInfos[this.attrTables[view].recordAt(this.attrTables[view].indexAt(offset))];
            int langId = language.primaryLang;
            int pass = 0;
            // Windows language ids: Korean, Japanese, simplified and traditional Chinese
            while (pass <= 1) {
                if (pass == 1) {
                    langId = language.secondaryLang;
                }
                // The primary language is tried first and the secondary on the second pass. If
                // neither id is recognized, the result is false.
                if (langId == 1042) {
                    if (CharsetUtil.indexOf(document.charsets[3][0], ch) < 0) {
                        supported = false;
                    }
                    return supported;
                }
                if (langId == 1041) {
                    if (CharsetUtil.indexOf(document.charsets[2][0], ch) < 0) {
                        supported = false;
                    }
                    return supported;
                }
                // The pair below this test leads to charsets[0]. The inner test leads to
                // charsets[1].
                if (langId != 2052 && langId != 4100) {
                    if (langId != 1028 && langId != 5124 && langId != 3076) {
                        pass++;
                        continue;
                    }
                    if (CharsetUtil.indexOf(document.charsets[1][0], ch) < 0) {
                        supported = false;
                    }
                    return supported;
                }
                if (CharsetUtil.indexOf(document.charsets[0][0], ch) < 0) {
                    supported = false;
                }
                return supported;
            }
            return false;
        }
        return false;
    }

    @Override
    public synchronized int getStyleIndexAt(int offset, int kind) {
        int index = 0;
        int entry;
        int styleId;
        // Kinds 0 and 2 read lineIndex, kind 1 reads lineHeights with id 0, and any other kind
        // reads lineEnds.
        if (kind != 0 && kind != 2) {
            if (kind == 1) {
                entry = lineHeights.indexOf(offset);
                styleId = 0;
            } else {
                entry = lineEnds.indexOf(offset);
                styleId = lineEnds.readIntAt(entry);
            }
        } else {
            entry = lineIndex.indexOf(offset);
            styleId = lineIndex.readIntAt(entry);
        }
        // An id of 0 returns the table entry itself. An id with the top bit set returns -1. Any
        // other id returns its position in document.styles, or -1 if no style has it.
        if (styleId != 0) {
            if ((0x80000000 & styleId) == 0) {
                int size = document.styles.size();
                for (; index < size; index++) {
                    if (((TextStyleInfo) document.styles.elementAt(index)).id == styleId) {
                        return index;
                    }
                }
                return -1;
            }
            entry = -1;
        }
        return entry;
    }

    @Override
    public synchronized InputStream openStream(int index) {
        return source.openStream(index);
    }

    public void refresh() {
        refreshLayout();
    }

    @Override
    public synchronized void getRunRange(Interval range, int offset) {
        int index = attrIndex.indexAt(offset);
        range.from = attrIndex.offsetAt(index);
        range.to = attrIndex.offsetAt(index + 1);
    }

    @Override
    public synchronized boolean getWordRange(int offset, Interval range, int view) {
        boolean isBreak = false;
        int story = findStory(offset, false, view);
        int start = getStoryStart(story, view);
        int end = getStoryEnd(story, start, view);
        // Inside the story, the range is widened word break by word break in both directions until
        // findWordBreak reports a boundary. At or past the end the range is end..end+1, and below
        // zero it is start..start+1.
        if (offset < end && offset >= 0) {
            WordBreak wordBreak = new WordBreak();
            findWordBreak(offset, wordBreak, view);
            // The result is true only when offset itself sits on a break, which is kind 0.
            if (wordBreak.kind == 0) {
                isBreak = true;
            }
            if (range != null) {
                range.from = wordBreak.start;
                range.to = wordBreak.end;
                if (!isBreak) {
                    wordBreak.reset();
                    wordBreak.start = range.from;
                    while (wordBreak.start > start && !findWordBreak(wordBreak.start - 1, wordBreak, view)) {
                        range.from = wordBreak.start;
                    }
                    wordBreak.reset();
                    wordBreak.end = range.to;
                    while (!isBreak && wordBreak.end < end && !findWordBreak(wordBreak.end, wordBreak, view)) {
                        range.to = wordBreak.end;
                    }
                }
            }
        } else if (range != null && offset >= end) {
            range.from = end;
            end++;
            range.to = end;
        } else if (range != null && offset < 0) {
            range.from = start;
            range.to = start + 1;
        }
        return isBreak;
    }

    @Override
    public String getTertiaryFont(int styleIndex) {
        TextStyleInfo styleInfo = null;
        if (styleIndex < document.styles.size()) {
            styleInfo = (TextStyleInfo) document.styles.elementAt(styleIndex);
        }
        // An index past the end of styles, or a style with typeId -1, falls back to the document
        // default. The other font and size getters follow the same rule.
        return styleInfo != null && styleInfo.typeId != -1 ? styleInfo.tertiaryFont : document.defaultTertiaryFont;
    }

    public void dispose() {}

    public synchronized void adjustIndent(int delta, int view) {
        CellRange2 paragraph = new CellRange2();
        // Indenting works on view 0 only.
        Assert.check(view == 0, "Incorrect viewmode in adjustIndent");
        Interval range = (Interval) pool.acquire(0);
        range.set(this.selections[view]);
        range.normalize();
        int line = this.lineTables[view].lineOf(range.from);
        // For a non-empty selection, to - 1 is used so that a selection ending exactly at a line
        // start leaves that next line alone. For example, 10..20, where 20 begins a line, stops at
        // the line holding 19.
        int lastLine = this.lineTables[view].lineOf(range.to == range.from ? range.to : range.to - 1);
        if (!isProtectedAt(range.from) && canIndent(delta, line, lastLine, view)) {
            flushEdits();
            for (; line <= lastLine; line++) {
                short styleIndex = this.lineTables[view].styleAt(line);
                paragraph.copyFrom(document.paragraphStyles[styleIndex]);
                paragraph.indent += delta;
                // These margins are read before applyIndent. If applyIndent leaves them unchanged,
                // the action stores -1, -1 in place of margins.
                int startMargin = paragraph.startMargin;
                int endMargin = paragraph.endMargin;
                applyIndent(line, paragraph, range, delta, view);
                int styleRef = this.lineTables[view].addStyle(paragraph);
                this.lineTables[view].setStyle(line, styleRef, true);
                beginAction(2, 4, false, false, view);
                int lineStart = this.lineTables[view].offsetAt(line);
                int lineEnd = this.lineTables[view].offsetAt(line + 1);
                annotations.markRange(0, 0, lineStart, lineEnd);
                IndentAction action = (IndentAction) actions.lastElement();
                action.setRange(lineStart, lineEnd);
                annotations.setEnabled(true);
                if (endMargin == paragraph.endMargin && startMargin == paragraph.startMargin) {
                    action.setIndent(delta, -1, -1);
                } else {
                    action.setIndent(delta, paragraph.startMargin, paragraph.endMargin);
                }
                int paragraphStart = this.lineTables[view].offsetAt(line);
                relayoutParagraph(paragraphStart, false, view);
                refreshParagraphStyle(paragraphStart, false, view);
                refreshParagraphMarks(paragraphStart, false, view);
            }
            flushEdits();
            int end = this.lineTables[view].offsetAt(lastLine + 1);
            // Nothing is invalidated when the selection starts exactly at the end of the last
            // indented line.
            if (range.from != end) {
                invalidateRange(range.from, end, view);
            }
            flushPending();
            updateSelection(range.from, range.to, view);
            applyChanges(attributes.hasChanges(0, 0, false), view);
            this.listener.dispatchChanges(2, attributes);
            attributes.clear();
            scrollToCaret(view);
        }
        // The pooled Interval is released whether or not indenting happened.
        pool.release(range);
    }

    public synchronized void getBufferRange(Interval range, int offset) {
        int index = streamRanges.indexOf(offset);
        range.from = streamRanges.offsetAt(index);
        range.to = streamRanges.offsetAt(index + 1);
    }

    @Override
    public synchronized int getHeightBetween(int from, int to) {
        int fallback = 0;
        // Heights always come from view 1. Lines from the one holding from up to, but not
        // including, the one holding to are summed, and a negative sum is reported as 0.
        int[] heights = this.lineTables[1].getLineHeights();
        int line = this.lineTables[1].lineOf(from);
        int lastLine = this.lineTables[1].lineOf(to);
        int total = 0;
        for (; line < lastLine; line++) {
            total = heights[line] + total;
        }
        return total >= 0 ? total : fallback;
    }

    public String getSourceName() {
        return source == null ? null : source.getName();
    }

    @Override
    public String getSecondaryFont(int styleIndex) {
        TextStyleInfo styleInfo = null;
        if (styleIndex < document.styles.size()) {
            styleInfo = (TextStyleInfo) document.styles.elementAt(styleIndex);
        }
        return styleInfo != null && styleInfo.typeId != -1 ? styleInfo.secondaryFont : document.defaultSecondaryFont;
    }

    public synchronized void getParagraphRange(Interval range, int offset) {
        int index = lineIndex.indexOf(offset);
        range.from = lineIndex.offsetAt(index);
        range.to = lineIndex.offsetAt(index + 1);
    }

    @Override
    public synchronized int getLineAttribute(int offset, int view) {
        return lineTables[view].getAttribute(offset);
    }

    @Override
    public String getPrimaryFont(int styleIndex) {
        TextStyleInfo styleInfo = null;
        if (styleIndex < document.styles.size()) {
            styleInfo = (TextStyleInfo) document.styles.elementAt(styleIndex);
        }
        return styleInfo != null && styleInfo.typeId != -1 ? styleInfo.primaryFont : document.defaultPrimaryFont;
    }

    public boolean isLocked() {
        return (document.flags & 4) != 0;
    }

    @Override
    public int getStyleSize(int styleIndex) {
        TextStyleInfo styleInfo = null;
        if (styleIndex < document.styles.size()) {
            styleInfo = (TextStyleInfo) document.styles.elementAt(styleIndex);
        }
        return styleInfo != null && styleInfo.typeId != -1 ? styleInfo.sizeValue : document.defaultSize;
    }

    @Override
    public synchronized int getStoryAt(int offset, int view) {
        return findStory(offset, true, view);
    }

    public boolean canDiscard() {
        return !changeLog.isEmpty() || !isModified();
    }

    int getStoryStart(int story, int view) {
        return 0;
    }

    public void commitChanges() {
        flushEdits();
        // The log is committed before its snapshot is handed to the source.
        changeLog.commit();
        source.applyState(changeLog.snapshot());
    }

    public void removeSection(int index) {
        Interval range = (Interval) pool.acquire(0);
        // The last remaining style is never removed.
        if (document.styles.size() > 1) {
            StringBuffer buffer = new StringBuffer();
            TextStyleInfo styleInfo;
            synchronized (this) {
                flushEdits();
                int start = lineIndex.offsetAt(index);
                int end = lineIndex.offsetAt(index + 1);
                styleInfo = (TextStyleInfo) document.styles.elementAt(index);
                // pendingFont holds the removed style's id for the duration of the deletion and is
                // reset to -1 afterwards.
                pendingFont = styleInfo.id;
                document.styles.removeElementAt(index);
                closedDocs.addElement(styleInfo);
                getSelection(range, 0);
                setSelection(start, end, false, 0);
            }
            // This call sits outside the locks so that insertText's own lock and its mark shift
            // run as usual. Flags 258 are 0x100, which bypasses the permission check, plus 2. The
            // empty buffer deletes the selected section.
            insertText(buffer, 258, 0, true);
            synchronized (this) {
                insertPoint.record(styleInfo.id, index);
                // The selection saved before the removal is recorded for undo.
                selectionHistory.setFrom(range);
                flushEdits();
                pendingFont = -1;
            }
        }
        pool.release(range);
    }

    @Override
    public synchronized int getParagraphCount() {
        // Two lineIndex entries are not paragraphs. For example, size 5 gives 3 paragraphs.
        return lineIndex.size() - 2;
    }

    @Override
    public synchronized int getParagraphStart(int index) {
        return lineIndex.offsetAt(index);
    }

    Interval getStoryBounds(int offset, int view) {
        Interval range = new Interval();
        // Only story 0 gets its bounds filled in.
        switch (findStory(offset, false, view)) {
            case 0:
                range.from = 0;
                range.to = getStoryLength(view);
                break;
            default:
                break;
        }
        return range;
    }

    public synchronized Vector getParagraphTexts() {
        Vector texts = new Vector<>(10);
        int count = lineIndex.size() - 2;
        for (int index = 0; index < count; index++) {
            int start = lineIndex.offsetAt(index);
            int line = this.lineTables[0].lineOf(start);
            // paragraph text without its closing mark
            int length = this.lineTables[0].offsetAt(line + 1) - start - 1;
            char[] chars = new char[length];
            getChars(start, length, chars, 0, 0);
            texts.addElement(chars);
        }
        return texts;
    }

    @Override
    public synchronized boolean isParagraphStart(int offset) {
        int index = lineIndex.indexOf(offset);
        // This is true only when offset is the exact start of its lineIndex entry.
        return offset == lineIndex.offsetAt(index);
    }
}
