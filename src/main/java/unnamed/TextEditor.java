package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The word document model. It loads a document through a ResourceAccessor (the stores behind
 * DocumentLoader fill a PresentationState), keeps its text, paragraphs and formats, answers the
 * view (TextDocumentView, as WordDocumentModel) and hears the view's selection changes (RangeListener). Edits
 * change the model at once, tell the view through the listener registry (2: the edited ranges,
 * 1: the ranges to repaint, 3: where to scroll) and are written to the edit journal that saving
 * replays into the store.
 * <p>
 * The text of all stories follows one another in the order the stores read them: main text,
 * footnotes, headers, comments, endnotes, text boxes and header text boxes. The view numbers the
 * stories it shows 0 main text, 1 footnotes, 2 endnotes, 3 comments and 4 text boxes; headers are
 * kept but not shown (-2).
 * <p>
 * The paragraphs (and the cell and row ends of tables) are the rows of a ScriptEditor, which also
 * keeps the heights the view measures. The character formats are the runs of a StyleRun over the
 * state's charIndex and charData.
 */
public class TextEditor implements WordDocumentModel, RangeListener {
    /** The view's story for each story of the text. */
    private static final int[] VIEW_STORY = {0, 1, -2, 3, 2, 4, -2};
    /** The story of the text for each story of the view. */
    private static final int[] FILE_STORY = {0, 1, 4, 3, 5};

    private final ListenerRegistry registry;
    private final TypedObjectFactory pool;
    private final ErrorCallback callback;
    private final boolean echoEnabled;
    private ResourceAccessor accessor;
    private String currentFile;
    private boolean recover;

    // ---- the document ----
    private PresentationState state;
    private StringBuffer text = new StringBuffer();
    /** Where each story of the text starts; storyStart[7] is the end of the text. */
    private int[] storyStart = new int[8];
    private ScriptEditor rows = new ScriptEditor();
    private IntVector rowPos = new IntVector();
    private DataBuffer rowData = new DataBuffer();
    /** Sums of the heights of the top level rows, one entry per row (a Fenwick tree). */
    private int[] tops = new int[1];
    private int[] topValues = new int[0];
    private StyleRun charRuns = new StyleRun();
    private FormatRecord edit = new FormatRecord();
    private Hashtable charCache = new Hashtable();
    private Hashtable paraCache = new Hashtable();
    /** The notes, comments and text boxes of the view's stories 1 to 4: their starts and the
     * positions of their reference marks. */
    private IntVector[] itemStarts = new IntVector[5];
    private IntVector[] itemRefs = new IntVector[5];

    // ---- selection, editing and find ----
    private int anchor;
    private int caret;
    private boolean selectionMode;
    private boolean markupShown = true;
    private boolean dirty;
    private boolean suppressed;
    private String searchText;
    private int searchFlags;
    private int searchStart = -1;
    private int searchStop = -1;
    private boolean searchWrapped;

    // ---- the edit journal ----
    private WordEditLog journal = new WordEditLog();
    private TextRunBuffer pendingRun = new TextRunBuffer();
    private Vector journalRecords = new Vector();
    private int pendingStory = -1;

    public TextEditor(ListenerRegistry registry, TypedObjectFactory pool, ErrorCallback callback, boolean echoEnabled) {
        this.registry = registry;
        this.pool = pool;
        this.callback = callback;
        this.echoEnabled = echoEnabled;
        rows.init(pool, 12, new Vector(), 2);
        charRuns.init(pool, 2, new Vector(), 3);
        for (int i = 0; i < 5; i++) {
            itemStarts[i] = new IntVector();
            itemRefs[i] = new IntVector();
        }
    }

    // =============================================================================================
    // Opening, saving and closing
    // =============================================================================================

    private ResourceAccessor accessor() {
        if (accessor == null) {
            accessor = new ResourceAccessor(this);
            accessor.start();
        }
        return accessor;
    }

    /**
     * Creates a document of the given format at path (the file browser's new document) and opens
     * it. recovered asks for the edit journal of an earlier session to be replayed once it is open.
     */
    public void startSession(String path, int format, boolean recovered) {
        recover = recovered;
        accessor().queueIndex(path, format);
    }

    /**
     * Opens the document at path, with the password when it is encrypted.
     */
    public void startWithTemplate(String path, boolean recovered, String password) {
        recover = recovered;
        accessor().queueKey(path, password);
    }

    /**
     * The loader's result: the document is taken over on success, and the owner is told either way
     * (null for success).
     */
    void handleResult(PresentationState loaded, Throwable error) {
        if (error == null && loaded == null) {
            error = new AbortException();
        }
        if (error == null) {
            synchronized (this) {
                install(loaded);
                try {
                    if (recover) {
                        replayJournal();
                    } else {
                        journal.compact();
                        journal.reset();
                    }
                } catch (IOException e) {
                    error = e;
                }
                recover = false;
            }
        }
        callback.onError(error);
    }

    /**
     * The end of a save: the journal is emptied when it worked, and the owner is told either way.
     */
    void handleError(Throwable error) {
        if (error == null) {
            synchronized (this) {
                journal.reset();
                dirty = false;
            }
        }
        callback.onWarning(error);
    }

    /**
     * Progress of the loader or of a save.
     */
    void flushBuffer() {
        callback.onDone();
    }

    /**
     * Saves the document into its own file: the journal is replayed into the store, which writes
     * the file.
     */
    public void commitChanges() {
        flushPending();
        journal.syncPosition();
        accessor().queueText(journal.getLogFileName());
    }

    /**
     * Saves the document under another name.
     */
    public void sendText(String path) {
        flushPending();
        journal.syncPosition();
        accessor().queueCommand(path, journal.getLogFileName());
    }

    /**
     * Makes the edits so far safe in the journal file, so that a later session can recover them.
     */
    public synchronized void save() {
        flushPending();
        journal.syncPosition();
        journal.buffer.commit();
    }

    /**
     * Stops the loader and drops the document and the journal.
     */
    public void close() {
        if (accessor != null) {
            accessor.cancel();
            while (accessor.isAlive()) {
                try {
                    accessor.interrupt();
                    accessor.join();
                } catch (InterruptedException e) {
                    // the join is tried again
                }
            }
            accessor.finishQuietly();
            accessor = null;
        }
        synchronized (this) {
            journalRecords.removeAllElements();
            pendingRun.reset();
            pendingStory = -1;
            journal.discard();
            state = null;
            text = new StringBuffer();
            currentFile = null;
        }
    }

    /**
     * The name the document is known by, once it is open.
     */
    public String getCurrentFile() {
        if (currentFile != null) {
            return currentFile;
        }
        return accessor != null ? accessor.getStatus() : null;
    }

    /**
     * Renames the document's file to path.
     */
    public void setDocumentText(String path) {
        accessor().openFile(path);
        currentFile = path;
    }

    /**
     * The progress of loading or saving, in percent.
     */
    public int getPageCount() {
        return accessor != null ? accessor.getPercent() : 0;
    }

    /**
     * True when the document may not be changed: its file is read only or it asks to be opened read
     * only.
     */
    public synchronized boolean hasPendingFlags() {
        return state != null && (state.slideWidth & 0x6) != 0;
    }

    /**
     * True when the document holds tracked changes, which the owner then shows.
     */
    public synchronized boolean isModified() {
        if (state == null) {
            return false;
        }
        for (int i = 0; i < state.timedRecords.length; i++) {
            if (state.timedRecords[i] instanceof TextAttributes) {
                TextAttributes attributes = (TextAttributes) state.timedRecords[i];
                if (attributes.inserted || attributes.deleted) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when there are edits that have not been saved.
     */
    public synchronized boolean hasPendingChanges() {
        return dirty || !journal.isEmpty() || !journalRecords.isEmpty() || pendingStory != -1;
    }

    /**
     * True while no document is open, or when the edits made cannot be kept (the journal cannot be
     * written).
     */
    public synchronized boolean isIdle() {
        return state == null || journal.buffer == null;
    }

    public synchronized void setDirty(boolean value) {
        dirty = value;
    }

    // =============================================================================================
    // Taking over a loaded document
    // =============================================================================================

    private void install(PresentationState loaded) {
        state = loaded;
        if (state.shapeList.size() == 0) {
            state.shapeList.addElement(new StringBuffer());
        }
        text = (StringBuffer) state.shapeList.elementAt(0);
        charCache.clear();
        paraCache.clear();
        int length = text.length();
        // The stories follow one another; the stores give their lengths.
        int at = 0;
        for (int i = 0; i < 7; i++) {
            storyStart[i] = at;
            int size = state.storySizes != null && i < state.storySizes.length ? state.storySizes[i] : (i == 0 ? length : 0);
            at = Math.min(length, at + Math.max(0, size));
        }
        storyStart[7] = length;
        if (at < length) {
            // Text the stores did not count belongs to the last story that has text.
            int last = 0;
            for (int i = 0; i < 7; i++) {
                if (storyStart[i + 1] > storyStart[i] || i == 0) {
                    last = i;
                }
            }
            for (int i = last + 1; i < 7; i++) {
                storyStart[i] = length;
            }
        }
        buildItems();
        buildBookmarks();
        buildRows();
        charRuns.attach(state, state.charIndex, state.charData);
        if (state.charIndex.size() == 0) {
            state.charIndex.add(0);
            state.charData.writeShort(Math.max(0, state.selectedText));
            state.charIndex.add(length);
        }
        anchor = caret = 0;
        selectionMode = false;
        searchText = null;
        dirty = false;
    }

    /**
     * The notes, comments and text boxes and their reference marks, as the stores' position tables
     * give them.
     */
    private void buildItems() {
        for (int i = 0; i < 5; i++) {
            itemStarts[i].clear();
            itemRefs[i].clear();
        }
        copyItems(1, state.opcode3Positions, state.opcode2Positions);
        copyItems(2, state.opcode47Positions, state.opcode46Positions);
        copyItems(3, state.opcode5Positions, state.opcode4Positions);
        copyItems(4, state.opcode56Positions, state.opcode174Positions);
    }

    private void copyItems(int story, IntVector starts, IntVector refs) {
        int file = FILE_STORY[story];
        for (int i = 0; i < starts.size(); i++) {
            itemStarts[story].add(starts.elementAt(i));
        }
        for (int i = 0; i < refs.size(); i++) {
            itemRefs[story].add(refs.elementAt(i));
        }
        // Without a table the story is one item.
        if (itemStarts[story].size() == 0 && storyStart[file + 1] > storyStart[file]) {
            itemStarts[story].add(storyStart[file]);
        }
        if (itemStarts[story].size() > 0 && itemStarts[story].lastElement() < storyStart[file + 1]) {
            itemStarts[story].add(storyStart[file + 1]);
        }
    }

    /**
     * One row for each paragraph and each cell and row end, with the table level, cell and row
     * flags and row layout the stores' level table gives, and the paragraph properties of the
     * paragraph table.
     */
    private void buildRows() {
        IntVector firstOfList = new IntVector();
        IntVector starts = new IntVector();
        DataBuffer data = new DataBuffer();
        int length = text.length();
        int levelRun = 0;
        int paraRun = 0;
        int pos = 0;
        int story = 0;
        while (pos < length) {
            while (story < 6 && storyStart[story + 1] <= pos) {
                story++;
            }
            int end = pos;
            int limit = storyStart[story + 1];
            while (end < limit) {
                char c = text.charAt(end++);
                if (c == '\r' || c == '\u0007') {
                    break;
                }
            }
            int mark = end - 1;
            levelRun = findRun(state.rowIndex, mark, levelRun);
            int flags = 0;
            int level = 0;
            int table = 0;
            if (levelRun >= 0 && levelRun * 12 + 12 <= state.rowData.getLimit()) {
                state.rowData.seek(levelRun * 12);
                flags = state.rowData.readShort() & 3;
                state.rowData.readByte();
                level = state.rowData.readByte();
                table = state.rowData.readInt();
            }
            if (text.charAt(mark) != '\u0007') {
                flags = 0;
                table = 0;
            } else if (flags == 0) {
                flags = 1;
            }
            if ((flags & 2) == 0) {
                table = 0;
            }
            paraRun = findRun(state.paraIndex, pos, paraRun);
            int link = Math.max(0, state.selectedShape);
            if (paraRun >= 0 && paraRun * 2 + 2 <= state.paraData.getLimit()) {
                state.paraData.seek(paraRun * 2);
                link = state.paraData.readUnsignedShort();
            }
            starts.add(pos);
            writeRow(data, flags, level, table, link);
            // A list paragraph: its list (aux) and the list's definition (target), its level (kind)
            // and, for the first paragraph of the definition, flag 4.
            if ((flags & 2) == 0 && link < state.flagsRecords.length) {
                FlagsRecord direct = state.flagsRecords[link];
                int list = direct.listIndex;
                if (list > 0 && list <= state.listStates.length) {
                    int definition = state.listStates[list - 1].flag;
                    boolean first = firstOfList.indexOf(definition) < 0;
                    if (first) {
                        firstOfList.add(definition);
                    }
                    int row = starts.size() - 1;
                    data.seek(row * 12);
                    data.writeShort(flags | (first ? 4 : 0));
                    data.writeByte(direct.listLevel);
                    data.skipBytes(1);
                    data.writeInt(definition);
                    data.writeShort(list);
                    data.seek(data.getLimit());
                }
            }
            pos = end;
        }
        starts.add(length);
        if (length == 0) {
            // An empty document still has its one empty paragraph.
            starts.insertAt(0, 0);
            writeRow(data, 0, 0, 0, Math.max(0, state.selectedShape));
        }
        int count = starts.size() - 1;
        int[] heights = new int[count];
        for (int i = 0; i < count; i++) {
            heights[i] = -1;
        }
        setRows(starts, data, heights);
    }

    private static void writeRow(DataBuffer data, int flags, int level, int table, int link) {
        data.seek(data.getLimit());
        data.writeShort(flags);
        data.writeByte(0);
        data.writeByte(level);
        data.writeInt(table);
        data.writeShort(0);
        data.writeShort(link);
    }

    /**
     * The index of the run of a run table that holds pos: the last start at or before it, or -1.
     * hint is where the last search ended, which makes a walk through the text cheap.
     */
    private static int findRun(IntVector starts, int pos, int hint) {
        int size = starts.size();
        if (size == 0) {
            return -1;
        }
        int[] data = starts.getData();
        if (hint >= 0 && hint < size && data[hint] <= pos && (hint + 1 >= size || data[hint + 1] > pos)) {
            return hint;
        }
        if (hint >= 0 && hint + 1 < size && data[hint + 1] <= pos && (hint + 2 >= size || data[hint + 2] > pos)) {
            return hint + 1;
        }
        int low = 0;
        int high = size - 1;
        int found = -1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (data[middle] <= pos) {
                found = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return found;
    }

    /**
     * Makes starts (the row starts and the end of the text) and data (12 bytes a row) the row table,
     * with the given heights, and sums the stories' heights again.
     */
    private void setRows(IntVector starts, DataBuffer data, int[] heights) {
        rowPos = starts;
        rowData = data;
        rows.attach(state, rowPos, rowData);
        int count = rowPos.size() - 1;
        ParagraphTotals totals = new ParagraphTotals();
        IntVector values = new IntVector(count);
        for (int i = 0; i < count; i++) {
            int height = heights[i];
            values.add(height);
            if (height > 0 && isTopLevel(i)) {
                int story = getStoryAt(rowPos.elementAt(i));
                switch (story) {
                    case 0: totals.mainTotal += height; break;
                    case 1: totals.footnoteTotal += height; break;
                    case 2: totals.headerTotal += height; break;
                    case 3: totals.commentTotal += height; break;
                    case 4: totals.endnoteTotal += height; break;
                    default: break;
                }
            }
        }
        totals.rowValues = values;
        rows.restore(totals);
        rebuildTops();
    }

    private boolean isTopLevel(int row) {
        int depth = rows.readDepth(row);
        return depth == 0 || (depth == 1 && (rows.readFlags(row) & 2) != 0);
    }

    // ---- the sums of the row heights ----

    private void rebuildTops() {
        int count = rowPos.size() - 1;
        topValues = new int[count];
        tops = new int[count + 1];
        for (int i = 0; i < count; i++) {
            int height = rows.getFlag(i);
            topValues[i] = height > 0 && isTopLevel(i) ? height : 0;
        }
        for (int i = 1; i <= count; i++) {
            tops[i] += topValues[i - 1];
            int parent = i + (i & -i);
            if (parent <= count) {
                tops[parent] += tops[i];
            }
        }
    }

    private void updateTop(int row) {
        int height = rows.getFlag(row);
        int value = height > 0 && isTopLevel(row) ? height : 0;
        int delta = value - topValues[row];
        if (delta != 0) {
            topValues[row] = value;
            for (int i = row + 1; i < tops.length; i += i & -i) {
                tops[i] += delta;
            }
        }
    }

    /**
     * The sum of the heights of the top level rows before row.
     */
    private int topOf(int row) {
        int sum = 0;
        for (int i = Math.min(row, tops.length - 1); i > 0; i -= i & -i) {
            sum += tops[i];
        }
        return sum;
    }

    /**
     * The first row at or after from whose bottom lies below y (a sum of heights), or -1.
     */
    private int rowBelow(int y) {
        int position = 0;
        int rest = y;
        int step = Integer.highestOneBit(Math.max(1, tops.length - 1));
        for (; step > 0; step >>= 1) {
            int next = position + step;
            if (next < tops.length && tops[next] <= rest) {
                position = next;
                rest -= tops[next];
            }
        }
        return position < tops.length - 1 ? position : -1;
    }

    // =============================================================================================
    // WordDocumentModel: text and selection
    // =============================================================================================

    public synchronized int getLength() {
        return text.length();
    }

    public synchronized int getChars(int pos, int count, char[] dst, int dstOffset) {
        int start = Math.max(0, pos);
        int n = Math.min(Math.min(count, text.length() - start), dst.length - dstOffset);
        if (n <= 0) {
            return 0;
        }
        text.getChars(start, start + n, dst, dstOffset);
        return n;
    }

    /** The hidden parts of fields: their codes and marks, as [start, end) pairs in text order. */
    private IntVector fieldCodes;
    /** Every field: its start, its separator (or -1) and its end, three entries each. */
    private IntVector fields;

    private void findFields() {
        if (fieldCodes != null) {
            return;
        }
        fieldCodes = new IntVector();
        fields = new IntVector();
        IntVector open = new IntVector();
        IntVector separators = new IntVector();
        IntVector hidden = new IntVector();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            if (c == '\u0013') {
                open.add(i);
                separators.add(-1);
            } else if (c == '\u0014' && open.size() > 0) {
                separators.setElementAt(i, separators.size() - 1);
            } else if (c == '\u0015' && open.size() > 0) {
                int start = open.lastElement();
                int separator = separators.lastElement();
                open.removeElementAt(open.size() - 1);
                separators.removeElementAt(separators.size() - 1);
                fields.add(start);
                fields.add(separator);
                fields.add(i);
                if (separator >= 0) {
                    hidden.add(start);
                    hidden.add(separator + 1);
                    hidden.add(i);
                    hidden.add(i + 1);
                } else {
                    hidden.add(start);
                    hidden.add(i + 1);
                }
            }
        }
        // The ranges are sorted by their starts and joined where they meet or overlap.
        int count = hidden.size() / 2;
        int[] starts = new int[count];
        int[] ends = new int[count];
        for (int i = 0; i < count; i++) {
            starts[i] = hidden.elementAt(2 * i);
            ends[i] = hidden.elementAt(2 * i + 1);
        }
        for (int i = 1; i < count; i++) {
            int s0 = starts[i];
            int e0 = ends[i];
            int j = i - 1;
            while (j >= 0 && starts[j] > s0) {
                starts[j + 1] = starts[j];
                ends[j + 1] = ends[j];
                j--;
            }
            starts[j + 1] = s0;
            ends[j + 1] = e0;
        }
        for (int i = 0; i < count; i++) {
            int size = fieldCodes.size();
            if (size > 0 && fieldCodes.elementAt(size - 1) >= starts[i]) {
                fieldCodes.setElementAt(Math.max(fieldCodes.elementAt(size - 1), ends[i]), size - 1);
            } else {
                fieldCodes.add(starts[i]);
                fieldCodes.add(ends[i]);
            }
        }
    }

    /**
     * Whether the character at pos is shown, and the stretch around it that is shown or hidden
     * alike (out[0] to out[1]).
     */
    private boolean segmentAt(int pos, int[] out) {
        int length = text.length();
        if (pos >= length || pos < 0) {
            out[0] = out[1] = pos;
            return true;
        }
        findFields();
        int file = fileStoryAt(pos);
        // A stretch never runs past its paragraph (or cell), which the view reads one at a time.
        int row = rowOf(pos);
        int start = Math.max(storyStart[file], rowPos.elementAt(row));
        int end = Math.min(storyStart[file + 1], rowPos.elementAt(row + 1));
        boolean shown = VIEW_STORY[file] != -2;
        // Field codes
        int pairs = fieldCodes.size() / 2;
        int k = -1;
        int low = 0;
        int high = pairs - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (fieldCodes.elementAt(2 * middle) <= pos) {
                k = middle;
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        if (k >= 0 && pos < fieldCodes.elementAt(2 * k + 1)) {
            shown = false;
            start = Math.max(start, fieldCodes.elementAt(2 * k));
            end = Math.min(end, fieldCodes.elementAt(2 * k + 1));
        } else {
            if (k >= 0) {
                start = Math.max(start, fieldCodes.elementAt(2 * k + 1));
            }
            if (k + 1 < pairs) {
                end = Math.min(end, fieldCodes.elementAt(2 * k + 2));
            }
            // Hidden formatting and deleted text that is not shown
            int run = charRuns.findSectionIndex(pos);
            start = Math.max(start, charRuns.getPositionAt(run));
            end = Math.min(end, charRuns.getPositionAt(run + 1));
            TimedRecord props = state.timedRecords[charRuns.readShortAt(run)];
            if (shown && (resolvedChars(pos, run).flags & 0x100L) != 0) {
                shown = false;
            }
            if (shown && !markupShown && props instanceof TextAttributes
                    && (originalShown ? ((TextAttributes) props).inserted && !((TextAttributes) props).deleted
                    : ((TextAttributes) props).deleted)) {
                shown = false;
            }
            // A paragraph mark is always shown, so that the paragraph ends a line.
            if (!shown && VIEW_STORY[file] != -2 && isMark(text.charAt(pos))) {
                shown = true;
                start = pos;
                end = pos + 1;
            } else if (!shown) {
                for (int i = start; i < end; i++) {
                    if (isMark(text.charAt(i))) {
                        if (i <= pos) {
                            start = i + 1;
                        } else {
                            end = i;
                            break;
                        }
                    }
                }
            }
        }
        out[0] = Math.min(start, pos);
        out[1] = Math.max(end, pos + 1);
        return shown;
    }

    private static boolean isMark(char c) {
        return c == '\r' || c == '\u0007';
    }

    private final int[] segmentBounds = new int[2];

    public synchronized boolean findSegment(int pos, TextSegment segment) {
        boolean shown = segmentAt(pos, segmentBounds);
        segment.startIndex = segmentBounds[0];
        segment.endIndex = segmentBounds[1];
        return shown;
    }

    public synchronized boolean isShownAt(int pos, CharRange extent) {
        boolean shown = segmentAt(pos, segmentBounds);
        if (extent != null) {
            extent.start = segmentBounds[0];
            extent.end = segmentBounds[1];
        }
        return shown;
    }

    public synchronized boolean getSpanAt(int pos, FieldSpan span) {
        boolean shown = segmentAt(pos, segmentBounds);
        if (span != null) {
            span.start = segmentBounds[0];
            span.end = segmentBounds[1];
            span.flags = 0;
            TaggedValue link = new TaggedValue();
            if (shown && linkAt(pos, link) && link.getKind() == 1) {
                span.flags = 2;
                span.start = Math.max(span.start, link.getFirst());
                span.end = Math.min(span.end, link.getSecond());
            }
        }
        return shown;
    }

    public synchronized void getSelection(CharRange range) {
        range.start = anchor;
        range.end = caret;
    }

    public void getComposition(CharRange range) {
        // Typed text goes into the model at once, so no text is ever being composed here.
        range.start = -1;
        range.end = -1;
    }

    public synchronized void getCaretRange(int pos, CharRange range) {
        int at = clampCaret(pos);
        if (!segmentAt(at, segmentBounds) && at > segmentBounds[0]) {
            // A caret inside hidden text stands after it.
            at = clampCaret(segmentBounds[1]);
        }
        range.start = at;
        range.end = at;
    }

    /**
     * A caret position inside the story of pos: never after the story's last paragraph mark.
     */
    private int clampCaret(int pos) {
        int length = text.length();
        if (length == 0) {
            return 0;
        }
        int at = Math.max(0, Math.min(pos, length - 1));
        int file = fileStoryAt(at);
        int last = Math.max(storyStart[file], storyStart[file + 1] - 1);
        return Math.min(at, last);
    }

    /**
     * The class of a character for words: 0 a space or mark, 1 a letter or digit, 2 a sign, 3 a
     * character of a script written without spaces (each one a word of its own).
     */
    private static int wordClass(char c) {
        if (c <= ' ' || Character.isSpaceChar(c) || c == '\u0007') {
            return 0;
        }
        if (c >= '\u1100' && BuiltinFormatTable.getCharCategory(c) == 2) {
            return 3;
        }
        if (Character.isLetterOrDigit(c) || c == '\'' || c == '\u2019' || c == '_') {
            return 1;
        }
        return 2;
    }

    public synchronized void getWord(int pos, CharRange range) {
        int length = text.length();
        int at = Math.max(0, Math.min(pos, length - 1));
        if (length == 0) {
            range.start = range.end = 0;
            return;
        }
        int kind = wordClass(text.charAt(at));
        int start = at;
        int end = at + 1;
        if (kind != 3 && !isMark(text.charAt(at))) {
            while (start > 0 && wordClass(text.charAt(start - 1)) == kind && !isMark(text.charAt(start - 1))) {
                start--;
            }
            while (end < length && wordClass(text.charAt(end)) == kind && !isMark(text.charAt(end))) {
                end++;
            }
            // A word takes the spaces after it.
            if (kind != 0) {
                while (end < length && wordClass(text.charAt(end)) == 0 && !isMark(text.charAt(end))) {
                    end++;
                }
            }
        }
        range.start = start;
        range.end = end;
    }

    public synchronized boolean canCopy() {
        return state != null && anchor != caret;
    }

    public synchronized boolean canCut() {
        return canCopy() && !hasPendingFlags();
    }

    public synchronized boolean canPaste() {
        return state != null && !hasPendingFlags();
    }

    public synchronized boolean canEdit(PackedTimestamp stamp) {
        // Nothing can be done while no document is open.
        return state == null;
    }

    public synchronized boolean findTarget(PackedTimestamp target) {
        return findTargetAt(target, Math.min(anchor, caret));
    }

    /**
     * The tracked change at pos, described as the review pane shows it: its author (label and
     * size), its date, where it starts (checksum) and how long it is (offset).
     */
    public synchronized boolean findTargetAt(PackedTimestamp target, int pos) {
        if (state == null || pos < 0 || pos >= text.length()) {
            return false;
        }
        int run = charRuns.findSectionIndex(pos);
        TimedRecord props = state.timedRecords[charRuns.readShortAt(run)];
        if (!(props instanceof TextAttributes)) {
            return false;
        }
        TextAttributes revision = (TextAttributes) props;
        if (!revision.inserted && !revision.deleted) {
            return false;
        }
        int author = revision.deleted ? revision.deleteAuthorIndex : revision.authorIndex;
        target.reset();
        target.index = revision.deleted ? 2 : 1;
        target.size = author;
        target.label = author >= 0 && author < state.stringTable.length ? state.stringTable[author] : null;
        target.packedTime = revision.deleted ? revision.deleteTime : revision.revisionTime;
        target.checksum = charRuns.getPositionAt(run);
        target.offset = charRuns.getPositionAt(run + 1) - target.checksum;
        return true;
    }

    public synchronized void getField(int pos, TaggedValue value) {
        value.reset();
        if (state == null) {
            return;
        }
        if (linkAt(pos, value)) {
            return;
        }
        findFields();
        // The innermost field whose result holds pos
        for (int i = fields.size() - 3; i >= 0; i -= 3) {
            int start = fields.elementAt(i);
            int end = fields.elementAt(i + 2);
            if (pos >= start && pos <= end) {
                int separator = fields.elementAt(i + 1);
                value.setFirst(start);
                value.setSecond(end + 1);
                value.setOther(separator >= 0 ? separator : start);
                return;
            }
        }
        if (pos >= 0 && pos < text.length() && text.charAt(pos) == '\u0002') {
            value.setFirst(pos);
            value.setSecond(pos + 1);
            value.setOther(pos);
        }
    }

    /**
     * The hyperlink at pos: kind 1 with its address for a link to a file or a page, kind 2 with the
     * position of the bookmark a link inside the document goes to.
     */
    private boolean linkAt(int pos, TaggedValue value) {
        if (state == null || pos < 0 || pos >= text.length()) {
            return false;
        }
        // Links the store keeps in its hyperlink table
        int run = findRun(state.typeIndex, pos, -1);
        if (run >= 0 && (run + 1) * 8 <= state.typeData.getLimit()) {
            state.typeData.seek(run * 8);
            int target = state.typeData.readInt();
            if (target >= 0 && target < state.stringTable.length) {
                int end = run + 1 < state.typeIndex.size() ? state.typeIndex.elementAt(run + 1) : text.length();
                return describeLink(state.stringTable[target], state.typeIndex.elementAt(run), end, value);
            }
        }
        // HYPERLINK fields
        findFields();
        for (int i = fields.size() - 3; i >= 0; i -= 3) {
            int start = fields.elementAt(i);
            int separator = fields.elementAt(i + 1);
            int end = fields.elementAt(i + 2);
            if (separator >= 0 && pos > separator && pos < end) {
                String code = text.substring(start + 1, separator).trim();
                if (code.startsWith("HYPERLINK")) {
                    String address = null;
                    String bookmark = null;
                    String[] words = splitCode(code.substring(9));
                    for (int w = 0; w < words.length; w++) {
                        if (words[w].equals("\\l") && w + 1 < words.length) {
                            bookmark = words[++w];
                        } else if (words[w].startsWith("\\")) {
                            if (words[w].length() == 2 && "\\o\\t".indexOf(words[w]) >= 0) {
                                w++;
                            }
                        } else if (address == null) {
                            address = words[w];
                        }
                    }
                    String target = address != null ? address : bookmark != null ? "#" + bookmark : null;
                    if (target != null) {
                        return describeLink(target, separator + 1, end, value);
                    }
                }
            }
        }
        return false;
    }

    private static String[] splitCode(String code) {
        Vector words = new Vector();
        int i = 0;
        int length = code.length();
        while (i < length) {
            char c = code.charAt(i);
            if (c == ' ') {
                i++;
            } else if (c == '"') {
                int end = code.indexOf('"', i + 1);
                if (end < 0) {
                    end = length;
                }
                words.addElement(code.substring(i + 1, end));
                i = end + 1;
            } else {
                int end = code.indexOf(' ', i);
                if (end < 0) {
                    end = length;
                }
                words.addElement(code.substring(i, end));
                i = end;
            }
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

    private boolean describeLink(String target, int start, int end, TaggedValue value) {
        value.setFirst(start);
        value.setSecond(end);
        if (target.startsWith("#")) {
            int position = bookmarkPosition(target.substring(1));
            if (position < 0) {
                return false;
            }
            value.setIntValue(position);
        } else {
            value.setString(target);
        }
        return true;
    }

    /**
     * The view is laid out anew: every row is to be measured again, and what was worked out from
     * the formats is worked out again.
     */
    public synchronized void refresh() {
        dropCaches();
        if (state != null) {
            int count = rowPos.size() - 1;
            ParagraphTotals totals = new ParagraphTotals();
            totals.rowValues = new IntVector(count);
            for (int i = 0; i < count; i++) {
                totals.rowValues.add(-1);
            }
            rows.restore(totals);
            rebuildTops();
        }
    }

    private void dropCaches() {
        charCache.clear();
        paraCache.clear();
        fieldCodes = null;
        fields = null;
    }

    public InputStream openStream(int pos) {
        int handle;
        synchronized (this) {
            handle = objectRecord(pos, 0);
        }
        return accessor != null && handle >= 0 ? accessor.openStream(handle) : null;
    }

    // =============================================================================================
    // WordDocumentModel: stories
    // =============================================================================================

    private int fileStoryAt(int pos) {
        for (int i = 0; i < 7; i++) {
            if (pos < storyStart[i + 1]) {
                return i;
            }
        }
        // Past the end: the last story that has text
        for (int i = 6; i > 0; i--) {
            if (storyStart[i + 1] > storyStart[i]) {
                return i;
            }
        }
        return 0;
    }

    public synchronized int getStoryAt(int pos) {
        if (pos < 0) {
            return -1;
        }
        return VIEW_STORY[fileStoryAt(pos)];
    }

    public synchronized void getStoryRange(int story, CharRange range) {
        if (story < 0 || story > 4) {
            range.start = range.end = text.length();
            return;
        }
        int file = FILE_STORY[story];
        range.start = storyStart[file];
        // The story's last paragraph mark is left out: the caret never stands after it.
        range.end = Math.max(range.start, storyStart[file + 1] - 1);
    }

    public synchronized boolean hasStory(int story) {
        if (story < 0 || story > 4) {
            return false;
        }
        int file = FILE_STORY[story];
        return storyStart[file + 1] > storyStart[file];
    }

    public synchronized int getStoryHeight(int story) {
        return rows.getCounter(story);
    }

    /**
     * The index of the item (note, comment or text box) of the story that holds pos, or, for pos
     * at a reference mark in the main text, the item it refers to; -1 for none.
     */
    private int itemAt(int story, int pos) {
        if (story < 1 || story > 4) {
            return -1;
        }
        IntVector starts = itemStarts[story];
        int file = FILE_STORY[story];
        if (pos >= storyStart[file] && pos < storyStart[file + 1]) {
            int item = findRun(starts, pos, -1);
            return item >= 0 && item < starts.size() - 1 ? item : -1;
        }
        IntVector refs = itemRefs[story];
        for (int i = 0; i < refs.size(); i++) {
            if (refs.elementAt(i) == pos) {
                return i < starts.size() - 1 ? i : -1;
            }
        }
        return -1;
    }

    public synchronized void getStoryItemAt(int story, int pos, CharRange range) {
        int item = itemAt(story, pos);
        if (item < 0) {
            getStoryRange(story, range);
            return;
        }
        IntVector starts = itemStarts[story];
        range.start = starts.elementAt(item);
        // As for a story, the item's last paragraph mark is left out.
        range.end = Math.max(range.start, starts.elementAt(item + 1) - 1);
    }

    public synchronized void getComment(int index, CharRange range) {
        IntVector starts = itemStarts[4];
        if (index < 0 || index >= starts.size() - 1) {
            getStoryRange(4, range);
            return;
        }
        range.start = starts.elementAt(index);
        range.end = Math.max(range.start, starts.elementAt(index + 1) - 1);
    }

    public synchronized int getReference(int story, int pos) {
        int item = itemAt(story, pos);
        if (item >= 0 && item < itemRefs[story].size()) {
            return itemRefs[story].elementAt(item);
        }
        return pos;
    }

    // =============================================================================================
    // WordDocumentModel: rows
    // =============================================================================================

    private int rowOf(int pos) {
        int count = rowPos.size() - 1;
        if (pos <= 0 || count <= 1) {
            return 0;
        }
        if (pos >= rowPos.elementAt(count)) {
            return count - 1;
        }
        return Math.min(count - 1, rows.findSectionIndex(pos));
    }

    /**
     * The properties of a paragraph, with its style's applied: index into flagsRecords.
     */
    private FlagsRecord resolvedPara(int link) {
        Integer key = new Integer(link);
        FlagsRecord resolved = (FlagsRecord) paraCache.get(key);
        if (resolved == null) {
            resolved = new FlagsRecord();
            if (link >= 0 && link < state.flagsRecords.length) {
                StateSerializer.applyEntryStyle(resolved, state.flagsRecords[link], state, null);
            }
            paraCache.put(key, resolved);
        }
        return resolved;
    }

    /**
     * The character properties of run run (which holds pos), with the styles of the run and of its
     * paragraph applied.
     */
    private TimedRecord resolvedChars(int pos, int run) {
        int index = charRuns.readShortAt(run);
        FlagsRecord para = resolvedPara(rows.readLinkCount(rowOf(pos)));
        int style = (para.column & 0x100) != 0 ? para.styleIndex : -1;
        String key = style + ":" + index;
        TimedRecord resolved = (TimedRecord) charCache.get(key);
        if (resolved == null) {
            resolved = new TimedRecord();
            int base = -1;
            if (style >= 0 && style < state.slideArray.length && state.slideArray[style].endY >= 0) {
                base = state.slideArray[style].endY;
            }
            if (base < 0 && state.slideArray.length > Bounds.instanceCount && state.slideArray[Bounds.instanceCount].endY >= 0) {
                base = state.slideArray[Bounds.instanceCount].endY;
            }
            if (base >= 0) {
                StateSerializer.applyCell(resolved, base, state.timedRecords[index], state);
            } else {
                resolved.copyFrom(state.timedRecords[index]);
            }
            charCache.put(key, resolved);
        }
        return resolved;
    }

    public synchronized void getRow(int pos, RowHeightRange row, KeyContext props) {
        int r = rowOf(pos);
        if (row != null) {
            row.start = rowPos.elementAt(r);
            row.end = rowPos.elementAt(r + 1);
            row.height = rows.getFlag(r);
        }
        if (props != null) {
            props.copyFrom(resolvedPara(rows.readLinkCount(r)));
        }
    }

    public synchronized void setRowHeight(int pos, int height) {
        int r = rowOf(pos);
        int start = rowPos.elementAt(r);
        rows.removeEntry(getStoryAt(start), start, height);
        updateTop(r);
        // Clearing a row inside a table clears the table row around it.
        if (rows.readDepth(r) > 0) {
            int end = rows.findNext(start, 1);
            if (end > 0) {
                updateTop(rowOf(end - 1));
            }
        }
    }

    public synchronized int getRowHeight(int pos) {
        return rows.getFlag(rowOf(pos));
    }

    public synchronized boolean getParagraph(int pos, CharRange range) {
        int length = text.length();
        if (pos >= length) {
            // Past the end there is no paragraph: an empty one of length 1 ends every walk.
            range.start = length;
            range.end = length + 1;
            return false;
        }
        int r = rowOf(pos);
        range.start = rowPos.elementAt(r);
        range.end = rowPos.elementAt(r + 1);
        return true;
    }

    public synchronized void getParagraph(int pos, CharRange range, KeyContext props) {
        int r = rowOf(pos);
        range.start = rowPos.elementAt(r);
        range.end = rowPos.elementAt(r + 1);
        if (props != null) {
            props.copyFrom(resolvedPara(rows.readLinkCount(r)));
        }
    }

    /**
     * The row that starts the top level block holding pos: its own row at level 0, the first row of
     * its table row inside a table.
     */
    private int blockRow(int pos) {
        int r = rowOf(pos);
        if (rows.readDepth(r) == 0) {
            return r;
        }
        return rowOf(tableRowStart(r, 1));
    }

    /**
     * The row that ends the top level block starting at row first (the row mark of a table row).
     */
    private int blockEndRow(int first) {
        if (rows.readDepth(first) == 0) {
            return first;
        }
        return rowOf(rows.findNext(rowPos.elementAt(first), 1) - 1);
    }

    private void describeBlock(int first, int base, TextLineLocation info) {
        info.first = rowPos.elementAt(first);
        info.second = topOf(first) - base;
        int height = rows.getFlag(blockEndRow(first));
        info.third = Math.max(0, height);
    }

    public synchronized void getLineOf(int pos, TextLineLocation info) {
        describeBlock(blockRow(pos), 0, info);
    }

    public synchronized void getLineOf(int pos, int from, TextLineLocation info) {
        describeBlock(blockRow(pos), topOf(blockRow(from)), info);
    }

    public synchronized void getLineAtY(int from, int y, TextLineLocation info) {
        int first = blockRow(from);
        int base = topOf(first);
        int row = first;
        if (y > 0) {
            int found = rowBelow(base + y);
            int file = fileStoryAt(rowPos.elementAt(first));
            int last = rowOf(storyStart[file + 1] - 1);
            if (found < 0 || found > last) {
                found = last;
            }
            row = Math.max(first, blockRow(rowPos.elementAt(found)));
        }
        describeBlock(row, base, info);
    }

    // =============================================================================================
    // WordDocumentModel: tables
    // =============================================================================================

    public synchronized int getDepth(int pos) {
        return rows.readDepth(rowOf(pos));
    }

    /**
     * The start of the table row at level that holds row r: the row after the last row mark of that
     * level, or of a shallower row, before it.
     */
    private int tableRowStart(int r, int level) {
        for (int i = r - 1; i >= 0; i--) {
            int depth = rows.readDepth(i);
            if (depth < level || (depth == level && (rows.readFlags(i) & 2) != 0)) {
                return rowPos.elementAt(i + 1);
            }
        }
        return rowPos.elementAt(0);
    }

    /**
     * The end of the table row at level that holds row r: after its row mark, or before the first
     * shallower row.
     */
    private int tableRowEnd(int r, int level) {
        int count = rowPos.size() - 1;
        for (int i = r; i < count; i++) {
            int depth = rows.readDepth(i);
            if (depth < level) {
                return rowPos.elementAt(i);
            }
            if (depth == level && (rows.readFlags(i) & 2) != 0) {
                return rowPos.elementAt(i + 1);
            }
        }
        return rowPos.elementAt(count);
    }

    public synchronized int getLevelRange(int pos, int level, CharRange range) {
        int low = range.start;
        int high = range.end;
        if (high < 0) {
            high = text.length();
        }
        int count = rowPos.size() - 1;
        int r = rowOf(pos);
        int depth = rows.readDepth(r);
        boolean deeper = depth > level;
        // Text of the level runs through rows of its depth up to the end of its cell; a nested
        // table through the rows deeper than the level.
        int first = r;
        while (first > 0 && rowPos.elementAt(first) > low
                && (deeper ? rows.readDepth(first - 1) > level
                        : rows.readDepth(first - 1) == depth && !endsCell(first - 1, level))) {
            first--;
        }
        int last = r;
        while (last + 1 < count && rowPos.elementAt(last + 1) < high
                && (deeper ? rows.readDepth(last + 1) > level
                        : rows.readDepth(last + 1) == depth && !endsCell(last, level))) {
            last++;
        }
        range.start = Math.max(low, rowPos.elementAt(first));
        range.end = Math.min(high, rowPos.elementAt(last + 1));
        return deeper ? 1 : 0;
    }

    /** True when row ends a cell (or a table row) of the given level. */
    private boolean endsCell(int row, int level) {
        return level > 0 && rows.readDepth(row) == level && (rows.readFlags(row) & 3) != 0;
    }

    private IndexTable tableLayout(int markRow) {
        int table = rows.readTarget(markRow);
        if (table >= 0 && table < state.indexTables.length) {
            return state.indexTables[table];
        }
        return null;
    }

    public synchronized void getTableRow(int pos, int level, CharRange range, IndexTable def) {
        int r = rowOf(pos);
        range.start = tableRowStart(r, level);
        range.end = tableRowEnd(r, level);
        if (def != null) {
            IndexTable layout = tableLayout(rowOf(range.end - 1));
            if (layout != null) {
                def.copyFrom(layout);
            } else {
                def.reset();
            }
        }
    }

    /**
     * The cells of the table row at level that holds pos, as the starts of its cells and its end.
     */
    private IntVector cellsOf(int pos, int level) {
        IntVector cells = new IntVector();
        int r = rowOf(pos);
        int start = tableRowStart(r, level);
        int end = tableRowEnd(r, level);
        cells.add(start);
        for (int i = rowOf(start); i < rowPos.size() - 1 && rowPos.elementAt(i) < end; i++) {
            if (rows.readDepth(i) == level && (rows.readFlags(i) & 1) != 0) {
                cells.add(rowPos.elementAt(i + 1));
            }
        }
        if (cells.lastElement() < end) {
            cells.add(end);
        }
        return cells;
    }

    public synchronized void getCell(int rowStart, int level, int column, CharRange cell) {
        IntVector cells = cellsOf(rowStart, level);
        int count = cells.size() - 1;
        int k = Math.max(0, Math.min(column, count - 1));
        cell.start = cells.elementAt(k);
        cell.end = cells.elementAt(k + 1);
    }

    public synchronized void getCellAt(int pos, int level, CharRange cell) {
        IntVector cells = cellsOf(pos, level);
        int k = Math.max(0, Math.min(findRun(cells, pos, -1), cells.size() - 2));
        cell.start = cells.elementAt(k);
        cell.end = cells.elementAt(k + 1);
    }

    public synchronized int getColumn(int pos, int level) {
        IntVector cells = cellsOf(pos, level);
        return Math.max(0, Math.min(findRun(cells, pos, -1), cells.size() - 2));
    }

    // =============================================================================================
    // WordDocumentModel: formats for the line painter
    // =============================================================================================

    public synchronized void getCharStyle(int pos, CharRange range, BaseState style) {
        int at = Math.max(0, Math.min(pos, text.length() - 1));
        int run = charRuns.findSectionIndex(at);
        style.copyFrom(resolvedChars(at, run));
        if (range != null) {
            range.start = charRuns.getPositionAt(run);
            range.end = charRuns.getPositionAt(run + 1);
        }
    }

    /**
     * The line breaking rules of the East Asian language of a run: 0 simplified Chinese, 1
     * traditional Chinese, 2 Japanese, 3 Korean, -1 none.
     */
    private static int breakRules(int language) {
        switch (language) {
            case 2052:
            case 4100:
                return 0;
            case 1028:
            case 5124:
            case 3076:
                return 1;
            case 1041:
                return 2;
            case 1042:
                return 3;
            default:
                return -1;
        }
    }

    private boolean isInRules(char c, BaseState style, KeyContext para, int side) {
        if (state == null || (para != null && (para.flagBits & 0x100) != 0)) {
            return false;
        }
        int rules = breakRules(style.eastAsiaLanguage);
        if (rules < 0) {
            rules = breakRules(style.language);
        }
        if (rules < 0) {
            return false;
        }
        int[] table = state.pageStyle.lineBreakRules[rules][side];
        return table != null && ArrayUtils.indexOfInt(table, c) >= 0;
    }

    /**
     * True when a line may not start with c (closing punctuation of the run's language).
     */
    public synchronized boolean isBreakBefore(char c, BaseState style, KeyContext para) {
        return isInRules(c, style, para, 0);
    }

    /**
     * True when a line may not end with c (opening punctuation of the run's language).
     */
    public synchronized boolean isBreakAfter(char c, BaseState style, KeyContext para) {
        return isInRules(c, style, para, 1);
    }

    /**
     * True when a line may break next to c without a space: the wide characters of East Asian
     * scripts, except in Korean text, which breaks at spaces.
     */
    public boolean isBreakChar(char c, BaseState style, boolean after) {
        return c >= '\u1100' && BuiltinFormatTable.getCharCategory(c) == 2 && style.language != 1042
                && (style.eastAsiaLanguage != 1042 || BuiltinFormatTable.getTypeWidth(style.language) == 2);
    }

    public synchronized int getFontCount() {
        return state != null ? state.labels.length : 0;
    }

    public synchronized void getFontInfo(int index, LabelRecord info) {
        if (state != null && index >= 0 && index < state.labels.length) {
            LabelRecord font = state.labels[index];
            info.name = font.name;
            info.id = font.id;
            info.description = font.description;
            info.version = font.version;
        }
    }

    /**
     * The author of the comment whose range covers pos, as the store's comment table gives it, or
     * -1.
     */
    public synchronized int getHighlightIndex(int pos) {
        if (state == null) {
            return -1;
        }
        int run = findRun(state.commentIndex, pos, -1);
        if (run >= 0 && run * 2 + 2 <= state.commentData.getLimit() && run + 1 < state.commentIndex.size()) {
            state.commentData.seek(run * 2);
            return state.commentData.readShort();
        }
        return -1;
    }

    public synchronized boolean getRevision(RevisionInfo info, int pos) {
        if (state == null || pos < 0 || pos >= text.length()) {
            return false;
        }
        TimedRecord props = state.timedRecords[charRuns.readShortAt(charRuns.findSectionIndex(pos))];
        if (props instanceof TextAttributes) {
            TextAttributes revision = (TextAttributes) props;
            if (revision.deleted) {
                info.kind = 2;
                info.author = revision.deleteAuthorIndex;
                return true;
            }
            if (revision.inserted) {
                info.kind = 1;
                info.author = revision.authorIndex;
                return true;
            }
        }
        return false;
    }

    /**
     * The number of the note whose reference mark (an automatically numbered one) stands at pos:
     * footnotes count 1, 2, 3 and endnotes i, ii, iii.
     */
    public synchronized String getPageNumber(int pos) {
        for (int story = 1; story <= 2; story++) {
            IntVector refs = itemRefs[story];
            for (int i = 0; i < refs.size(); i++) {
                if (refs.elementAt(i) == pos) {
                    return story == 1 ? String.valueOf(i + 1) : formatNumber(i + 1, 2);
                }
            }
        }
        // A mark inside a note stands for the note's own number.
        for (int story = 1; story <= 2; story++) {
            int item = itemAt(story, pos);
            if (item >= 0) {
                return story == 1 ? String.valueOf(item + 1) : formatNumber(item + 1, 2);
            }
        }
        return "";
    }

    /**
     * The separator between the text and its notes: a line of spaces the painter underlines with
     * the note's own formatting, kept short as in the flowing view there is no page width to fill.
     */
    public String getPageCount(int pos) {
        return "          ";
    }

    /**
     * The result of the field that holds pos, as the text stores it after the field's separator.
     */
    public synchronized String getFieldText(int pos) {
        findFields();
        for (int i = fields.size() - 3; i >= 0; i -= 3) {
            int start = fields.elementAt(i);
            int separator = fields.elementAt(i + 1);
            int end = fields.elementAt(i + 2);
            if (pos >= start && pos <= end) {
                return separator >= 0 ? text.substring(separator + 1, end) : "";
            }
        }
        return "";
    }

    // ---- lists ----

    /** The label of each row that has one, worked out once after each change. */
    private String[] labels;
    private FormatState[] labelLevels;

    private FormatState levelOf(int list, int level) {
        if (list <= 0 || list > state.listStates.length || level < 0 || level > 8) {
            return null;
        }
        ListState listState = state.listStates[list - 1];
        if (listState.entries != null && level < listState.entries.length && listState.entries[level] != null
                && listState.entries[level].selected) {
            return listState.entries[level];
        }
        if (listState.flag < 0 || listState.flag >= state.formatLists.length) {
            return null;
        }
        FormatState[] items = state.formatLists[listState.flag].items;
        return items != null && level < items.length ? items[level] : null;
    }

    /**
     * Numbers the list paragraphs: each level counts from its start, and a paragraph of a level
     * starts the levels below it again.
     */
    private void findLabels() {
        if (labels != null) {
            return;
        }
        int count = rowPos.size() - 1;
        labels = new String[count];
        labelLevels = new FormatState[count];
        Hashtable counters = new Hashtable();
        Hashtable seen = new Hashtable();
        for (int r = 0; r < count; r++) {
            if ((rows.readFlags(r) & 2) != 0) {
                continue;
            }
            FlagsRecord para = resolvedPara(rows.readLinkCount(r));
            int list = para.listIndex;
            int level = Math.max(0, Math.min(8, para.listLevel));
            FormatState def = levelOf(list, level);
            if (def == null) {
                continue;
            }
            ListState listState = state.listStates[list - 1];
            Integer key = new Integer(listState.flag);
            int[] numbers = (int[]) counters.get(key);
            if (numbers == null) {
                numbers = new int[9];
                for (int i = 0; i < 9; i++) {
                    numbers[i] = Integer.MIN_VALUE;
                }
                counters.put(key, numbers);
            }
            // A list that restarts its numbering starts again at its first paragraph.
            Integer instance = new Integer(list);
            if (seen.get(instance) == null) {
                seen.put(instance, instance);
                if (listState.entries != null) {
                    for (int i = 0; i < 9 && i < listState.entries.length; i++) {
                        if (listState.entries[i] != null && listState.entries[i].enabled) {
                            numbers[i] = Integer.MIN_VALUE;
                        }
                    }
                }
            }
            numbers[level] = numbers[level] == Integer.MIN_VALUE ? def.startRow : numbers[level] + 1;
            for (int i = level + 1; i < 9; i++) {
                FormatState deeper = levelOf(list, i);
                // A level restarts after the levels above it, unless it says it restarts only after
                // a level above this one.
                if (deeper == null || !deeper.merged || deeper.color > level) {
                    numbers[i] = Integer.MIN_VALUE;
                }
            }
            labelLevels[r] = def;
            String template = def.fontName != null ? def.fontName : "";
            if (def.startCol == 23) {
                labels[r] = template;
                continue;
            }
            StringBuffer label = new StringBuffer();
            for (int i = 0; i < template.length(); i++) {
                char c = template.charAt(i);
                if (c < 9) {
                    FormatState other = levelOf(list, c);
                    int value = numbers[c] == Integer.MIN_VALUE ? (other != null ? other.startRow : 1) : numbers[c];
                    label.append(formatNumber(value, other != null ? other.startCol : 0));
                } else {
                    label.append(c);
                }
            }
            labels[r] = label.toString();
        }
    }

    /**
     * A list number in a number format: 0 decimal, 1 and 2 Roman, 3 and 4 letters, 5 ordinal.
     */
    private static String formatNumber(int value, int format) {
        StringBuffer number = new StringBuffer();
        NumberFormatUtil.appendNumber(value, format, number);
        return number.toString();
    }

    public synchronized void getNumbering(int pos, NumberingInfo info) {
        info.reset();
        if (state == null) {
            return;
        }
        findLabels();
        FormatState def = labelLevels[rowOf(pos)];
        if (def != null) {
            info.format = def.startCol;
            info.alignment = def.endRow;
            info.template = def.fontName != null ? def.fontName : "";
        }
    }

    public synchronized void getLabelStyle(int pos, int list, int level, BaseState style) {
        int r = rowOf(pos);
        int mark = Math.max(0, rowPos.elementAt(r + 1) - 1);
        style.copyFrom(resolvedChars(mark, charRuns.findSectionIndex(mark)));
        FormatState def = levelOf(list, level);
        if (def != null && def.flags >= 0 && def.flags < state.timedRecords.length) {
            StateSerializer.mergeBits(style, state.timedRecords[def.flags]);
        }
    }

    public synchronized String getLabelText(int pos) {
        if (state == null) {
            return "";
        }
        findLabels();
        String label = labels[rowOf(pos)];
        return label != null ? label : "";
    }

    // ---- embedded objects ----

    /**
     * A field of the store's record for the object at pos: 0 its handle, 1 its type, 2 and 3 its
     * width and height in twips; -1 when there is no object at pos.
     */
    private int objectRecord(int pos, int field) {
        if (state == null) {
            return -1;
        }
        int run = findRun(state.partIndex, pos, -1);
        if (run < 0 || state.partIndex.elementAt(run) != pos || (run + 1) * 16 > state.partData.getLimit()) {
            return -1;
        }
        state.partData.seek(run * 16 + field * 4);
        return state.partData.readInt();
    }

    public synchronized int getObjectType(int pos) {
        int type = objectRecord(pos, 1);
        return type < 0 ? 0 : type;
    }

    public synchronized int getObjectKind(int pos) {
        return objectRecord(pos, 1) == 8 ? 1 : 0;
    }

    public synchronized IntSize getObjectSize(int pos) {
        return new IntSize(Math.max(0, objectRecord(pos, 2)), Math.max(0, objectRecord(pos, 3)));
    }

    public synchronized int getObjectIndex(int pos) {
        return objectRecord(pos, 0);
    }

    public ViewSettings getObject(int index) {
        return accessor != null && index >= 0 ? accessor.getEntry(index) : null;
    }

    // =============================================================================================
    // Selection
    // =============================================================================================

    /**
     * The view moved the selection (kind 0 a caret placed, 1 a table cell or row chosen, 3 a range
     * dragged): start is the anchor and end the caret. In selection mode a placed caret extends the
     * selection from its anchor.
     */
    public void onChange(int start, int end, int kind) {
        synchronized (this) {
            if (state == null) {
                return;
            }
            int length = text.length();
            start = Math.max(0, Math.min(start, length));
            end = Math.max(0, Math.min(end, length));
            if (selectionMode && kind == 0 && start == end) {
                start = anchor;
            }
        }
        select(start, end, kind, -1);
    }

    /**
     * Sets the selection, tells the view which ranges to repaint (event 1) and, when scroll is not
     * -1, where to scroll (event 3 with that command).
     */
    private void select(int start, int end, int kind, int scroll) {
        RangeTracker repaint = (RangeTracker) pool.acquire(4);
        synchronized (this) {
            repaint.reset();
            repaint.setBounds(0, anchor, caret);
            anchor = start;
            caret = end;
            repaint.setBounds(1, anchor, caret);
            // Typing after the caret moved takes the formats around it again.
            charRuns.resetState(true);
            flushPending();
        }
        repaint.minX = 2;
        repaint.minY = kind;
        registry.notifyListeners(1, repaint);
        pool.release(repaint);
        if (scroll != -1) {
            sendCommand(scroll);
        }
    }

    private void sendCommand(int command) {
        ResettableCounter counter = (ResettableCounter) pool.acquire(5);
        counter.count = command;
        registry.notifyListeners(3, counter);
        pool.release(counter);
    }

    public synchronized void copySelection(CharRange range) {
        range.start = anchor;
        range.end = caret;
    }

    public void moveSelection(int start, int end) {
        int from;
        int to;
        synchronized (this) {
            if (state == null) {
                return;
            }
            from = clampCaret(start);
            to = clampCaret(end);
        }
        select(from, to, 0, 3);
    }

    /**
     * Selection mode: caret moves extend the selection until endScroll.
     */
    public synchronized void beginScroll() {
        selectionMode = true;
    }

    /**
     * Leaves selection mode and drops the selection, leaving the caret where it is.
     */
    public void endScroll() {
        int at;
        synchronized (this) {
            selectionMode = false;
            at = caret;
        }
        select(at, at, 0, -1);
    }

    public synchronized int getCounter() {
        return text.length();
    }

    // =============================================================================================
    // Editing
    // =============================================================================================

    private boolean editable() {
        return state != null && !hasPendingFlags();
    }

    /**
     * Typed text, or, for an empty buffer, a deletion: mode 1 deletes forward, 2 backward (as does
     * any other mode). A tab with mode 32 (or 64 with shift) moves to the next (previous) cell in a
     * table and is typed elsewhere; edit false allows only that move.
     */
    public boolean handleInput(StringBuffer input, int mode, boolean edit) {
        int start;
        int end;
        synchronized (this) {
            if (state == null) {
                return false;
            }
            start = Math.min(anchor, caret);
            end = Math.max(anchor, caret);
            if ((mode & 0x60) != 0 && input.length() == 1 && input.charAt(0) == '\t' && rows.readDepth(rowOf(start)) > 0) {
                CharRange cell = new CharRange();
                int level = rows.readDepth(rowOf(start));
                getCellAt(start, level, cell);
                int next = (mode & 0x40) != 0 ? cell.start - 1 : cell.end;
                if (next < 0 || next >= text.length() || rows.readDepth(rowOf(next)) < level
                        || (rows.readFlags(rowOf(next)) & 2) != 0) {
                    return false;
                }
                getCellAt(next, level, cell);
                start = cell.start;
                end = Math.max(cell.start, cell.end - 1);
                input = null;
            } else if (!edit || (mode & 0x40) != 0 || !editable()) {
                return false;
            }
        }
        if (input == null) {
            select(start, end, 1, 3);
            return true;
        }
        if (input.length() == 0) {
            return delete(mode == 1);
        }
        return replaceSelection(input.toString());
    }

    /**
     * Deletes the selection, or the character before (forward: after) the caret.
     */
    private boolean delete(boolean forward) {
        int start;
        int end;
        synchronized (this) {
            start = Math.min(anchor, caret);
            end = Math.max(anchor, caret);
            if (start == end) {
                int file = fileStoryAt(start);
                if (forward) {
                    // The story's last paragraph mark stays.
                    if (start + 1 >= storyStart[file + 1]) {
                        return false;
                    }
                    end = start + 1;
                } else {
                    if (start <= storyStart[file]) {
                        return false;
                    }
                    start = start - 1;
                }
                // A field is deleted as a whole.
                findFields();
                for (int i = 0; i < fields.size(); i += 3) {
                    if (start >= fields.elementAt(i) && start <= fields.elementAt(i + 2)) {
                        start = Math.min(start, fields.elementAt(i));
                        end = Math.max(end, fields.elementAt(i + 2) + 1);
                    }
                }
            }
        }
        return replace(start, end, "", !forward);
    }

    /**
     * Replaces the selection with text.
     */
    private boolean replaceSelection(String input) {
        int start;
        int end;
        synchronized (this) {
            start = Math.min(anchor, caret);
            end = Math.max(anchor, caret);
        }
        return replace(start, end, input, false);
    }

    /**
     * Replaces start to end with input and moves the caret after it. Table cell and row marks are
     * kept: of a range holding them only the text between them goes. A range over the end of a
     * table, or into another story, changes nothing.
     */
    private boolean replace(int start, int end, String input, boolean backspace) {
        EditedRangeList batch = new EditedRangeList();
        synchronized (this) {
            if (!editable()) {
                return false;
            }
            int file = fileStoryAt(start);
            if (start < storyStart[file]) {
                return false;
            }
            if (end > storyStart[file + 1] - 1) {
                end = Math.max(start, storyStart[file + 1] - 1);
            }
            // The pieces between table marks, last first
            IntVector pieces = new IntVector();
            int pieceEnd = end;
            for (int i = end - 1; i >= start; i--) {
                if (text.charAt(i) == '\u0007') {
                    if (i + 1 < pieceEnd) {
                        pieces.add(i + 1);
                        pieces.add(pieceEnd);
                    }
                    pieceEnd = i;
                }
            }
            if (start < pieceEnd) {
                pieces.add(start);
                pieces.add(pieceEnd);
            }
            if (pieces.size() == 0 && input.length() == 0) {
                return false;
            }
            boolean split = pieceEnd != end || pieces.size() > 2;
            // Text is not typed into the mark that ends a table row.
            if (input.length() > 0 && (rows.readFlags(rowOf(start)) & 2) != 0) {
                return false;
            }
            int delta = 0;
            boolean changed = false;
            structuralChange = false;
            for (int p = 0; p < pieces.size(); p += 2) {
                int a = pieces.elementAt(p);
                int b = pieces.elementAt(p + 1);
                String typed = (p + 2 == pieces.size() && a == start) ? input : "";
                if (split) {
                    flushPending();
                }
                if (change(a, b, typed, backspace && !split)) {
                    delta += typed.length() - (b - a);
                    changed = true;
                }
            }
            if (input.length() > 0 && (pieces.size() == 0 || pieces.elementAt(pieces.size() - 2) != start)) {
                if (change(start, start, input, false)) {
                    delta += input.length();
                    changed = true;
                }
            }
            if (!changed) {
                return false;
            }
            anchor = caret = clampCaret(start + input.length());
            dirty = true;
            dropCaches();
            labels = null;
            int story = VIEW_STORY[file];
            batch.setBounds(story, 0, start, end, start, end);
            RangeEntry entry = batch.find(story, 0, false);
            entry.heightAdjust = delta;
            entry.maxKey = Math.max(start, end + delta);
            if (structuralChange) {
                entry.flagBits |= 0x10;
            }
        }
        registry.notifyListeners(2, batch);
        sendCommand(3);
        return true;
    }

    /** Set when a change split or joined paragraphs. */
    private boolean structuralChange;
    /** Set while an earlier session's journal is applied, whose records are in the journal already. */
    private boolean replaying;

    /**
     * One change of the text inside one table cell (or outside tables): start to end becomes
     * input. The character formats, the rows, the stories and the stores' position tables follow,
     * and the change goes to the journal.
     */
    private boolean change(int start, int end, String input, boolean backspace) {
        int n = input.length();
        int removed = end - start;
        boolean structural = false;
        for (int i = start; i < end && !structural; i++) {
            structural = isMark(text.charAt(i));
        }
        for (int i = 0; i < n && !structural; i++) {
            structural = input.charAt(i) == '\r';
        }
        int r1 = rowOf(start);
        int r2 = end < text.length() ? rowOf(end) : rowPos.size() - 2;
        if (removed > 0 && rows.readDepth(r1) != rows.readDepth(r2)) {
            // Text does not join a table and the text around it.
            return false;
        }
        int file = fileStoryAt(start);
        if (!replaying) {
            journalText(start, end, input, backspace, file);
        }
        // Character formats: the typed text takes the format before it, or after it at the start
        // of a paragraph.
        if (removed > 0) {
            charRuns.removeRange(start, end, edit);
        }
        if (n > 0) {
            int from = start > 0 && !isMark(text.charAt(start - 1)) ? start - 1 : start;
            from = Math.max(0, Math.min(from, text.length() - removed - 1));
            int style = charRuns.readShortAt(charRuns.findSectionIndex(from));
            charRuns.splitRunAt(start, n, style, -1);
            if (charRuns.isPending() && !replaying) {
                // The format chosen before typing goes to the journal with the typed text.
                FormatSettings settings = new FormatSettings();
                charRuns.copyAttrsIfSet(settings);
                journalCharFormat(start, start + n, settings);
            }
        }
        charRuns.clear();
        // Rows
        int delta = n - removed;
        if (!structural) {
            text.replace(start, end, input);
            rows.addOffsetFrom(r1 + 1, delta, false);
            rows.removeEntry(VIEW_STORY[file], rowPos.elementAt(r1), -1);
            updateTop(r1);
            if (rows.readDepth(r1) > 0) {
                int rowEnd = rows.findNext(rowPos.elementAt(r1), 1);
                if (rowEnd > 0) {
                    updateTop(rowOf(rowEnd - 1));
                }
            }
        } else {
            rebuildRows(r1, r2, start, end, input);
            structuralChange = true;
        }
        // Stories and the position tables
        for (int i = file + 1; i <= 7; i++) {
            storyStart[i] += delta;
        }
        shiftPositions(start, end, delta);
        return true;
    }

    /**
     * The rows r1 to r2 after start to end became input: their text is split again after its
     * paragraph marks. The first row keeps its paragraph properties and level, the last its mark's
     * flags, and the new rows are measured again.
     */
    private void rebuildRows(int r1, int r2, int start, int end, String input) {
        int count = rowPos.size() - 1;
        int regionStart = rowPos.elementAt(r1);
        int regionEnd = rowPos.elementAt(r2 + 1);
        int firstLink = rows.readLinkCount(r1);
        int firstDepth = rows.readDepth(r1);
        int lastFlags = rows.readFlags(r2) & 3;
        int lastTarget = rows.readTarget(r2);
        int lastDepth = rows.readDepth(r2);
        int lastLink = rows.readLinkCount(r2);
        text.replace(start, end, input);
        int delta = input.length() - (end - start);
        IntVector starts = new IntVector(count + input.length() + 1);
        DataBuffer data = new DataBuffer();
        IntVector heights = new IntVector(count + input.length() + 1);
        for (int i = 0; i < r1; i++) {
            starts.add(rowPos.elementAt(i));
            copyRow(i, data);
            heights.add(rows.getFlag(i));
        }
        int newEnd = regionEnd + delta;
        int pos = regionStart;
        int firstNew = starts.size();
        while (pos < newEnd) {
            int stop = pos;
            while (stop < newEnd) {
                if (isMark(text.charAt(stop++))) {
                    break;
                }
            }
            starts.add(pos);
            boolean last = stop >= newEnd;
            if (last) {
                writeRow(data, lastFlags, starts.size() - 1 == firstNew ? lastDepth : lastDepth,
                        lastTarget, starts.size() - 1 == firstNew || r1 == r2 ? firstLink : lastLink);
            } else {
                writeRow(data, 0, firstDepth, 0, firstLink);
            }
            heights.add(-1);
            pos = stop;
        }
        for (int i = r2 + 1; i < count; i++) {
            starts.add(rowPos.elementAt(i) + delta);
            copyRow(i, data);
            heights.add(rows.getFlag(i));
        }
        starts.add(rowPos.elementAt(count) + delta);
        int[] values = new int[heights.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = heights.elementAt(i);
        }
        // A changed row inside a table is measured again with its table row.
        if (firstDepth > 0) {
            int markStart = -1;
            for (int i = firstNew; i < values.length; i++) {
                data.seek(i * 12 + 3);
                int depth = data.readByte();
                data.seek(i * 12);
                int flags = data.readShort();
                if (depth == 1 && (flags & 2) != 0) {
                    markStart = i;
                    break;
                }
            }
            if (markStart >= 0) {
                values[markStart] = -1;
            }
        }
        setRows(starts, data, values);
    }

    private void copyRow(int row, DataBuffer data) {
        int at = data.getLimit();
        writeRow(data, rows.readFlags(row), rows.readDepth(row), rows.readTarget(row), rows.readLinkCount(row));
        // The list level and number stay as they were.
        data.seek(at + 2);
        data.writeByte(rows.readKind(row));
        data.seek(at + 8);
        data.writeShort(rows.readAux(row));
        data.seek(data.getLimit());
    }

    /**
     * Moves the positions of the store's tables (objects, links, fields, bookmarks, comments,
     * sections, notes and text boxes) for start to end having become delta characters longer.
     */
    private void shiftPositions(int start, int end, int delta) {
        IntVector[] tables = {state.partIndex, state.typeIndex, state.idIndex, state.bookmarkIndex,
                state.bookmarkEnds, state.commentIndex, state.formatterIndex, state.flagIndex,
                state.styleIndex, state.formatIndex, state.blockIndex, state.cellIndex,
                state.opcode2Positions, state.opcode3Positions, state.opcode4Positions,
                state.opcode5Positions, state.opcode46Positions, state.opcode47Positions,
                state.opcode56Positions, state.opcode174Positions, state.opcode6Positions};
        for (int t = 0; t < tables.length; t++) {
            shift(tables[t], start, end, delta, tables[t] == state.partIndex);
        }
        for (int i = 1; i < 5; i++) {
            shift(itemStarts[i], start, end, delta, false);
            shift(itemRefs[i], start, end, delta, true);
        }
        shift(bookmarkStarts, start, end, delta, false);
        shift(bookmarkEnds, start, end, delta, false);
    }

    /**
     * The position of a character (an object, a reference) moves with text typed right before it;
     * a start of a run or text stays, so such text goes into it.
     */
    static void shift(IntVector positions, int start, int end, int delta, boolean chars) {
        int[] data = positions.getData();
        int size = positions.size();
        for (int i = 0; i < size; i++) {
            if (data[i] >= end && (chars || data[i] > start)) {
                data[i] += delta;
            } else if (data[i] > start) {
                data[i] = start;
            }
        }
    }

    // ---- the journal ----

    /**
     * Adds a change of the text to the journal: typing and backspacing at the end of the text typed
     * last go into the same record.
     */
    private void journalText(int start, int end, String input, boolean backspace, int file) {
        boolean follows = pendingStory == file && pendingRun.hasPage()
                && ((end - start == 0 && start == pendingRun.getEndPosition())
                    || (backspace && end == pendingRun.getEndPosition() && end - start == 1));
        if (!follows) {
            flushPending();
        }
        pendingStory = file;
        if (end > start) {
            pendingRun.removeRange(file, start, end);
        }
        if (input.length() > 0) {
            pendingRun.insertChars(file, start, input.toCharArray());
        }
    }

    /**
     * Writes the records waiting for the journal to it.
     */
    public synchronized void flushPending() {
        if (pendingStory != -1) {
            if (pendingRun.hasPage()) {
                TextRunBuffer run = pendingRun;
                pendingRun = new TextRunBuffer();
                journalRecords.addElement(run);
            }
            pendingStory = -1;
        }
        if (journalRecords.size() > 0) {
            // Each record is an entry of its own, so that replaying stops only between them.
            for (int i = 0; i < journalRecords.size(); i++) {
                Vector one = new Vector();
                one.addElement(journalRecords.elementAt(i));
                journal.writeRecords(one);
            }
            journalRecords.removeAllElements();
            dirty = true;
        }
    }

    /**
     * Applies the records of an earlier session's journal to the document just opened, so that its
     * edits are there again; they stay in the journal for the next save.
     */
    private void replayJournal() throws IOException {
        journal.compact();
        FileDataStore file = journal.buffer;
        int size = file.size();
        DataBuffer buffer = new DataBuffer();
        int position = 0;
        replaying = true;
        try {
        while (position + 15 <= size) {
            buffer.setPosition(15);
            file.readBytes(position, buffer.getBuffer(), buffer.getMark(), 15);
            buffer.seek(0);
            int length = buffer.readInt();
            int type = buffer.readUnsignedByte();
            buffer.readUnsignedShort();
            int first = buffer.readInt();
            int second = buffer.readInt();
            int body = length + 4 - 15;
            if (body < 0 || position + 15 + body > size) {
                break;
            }
            buffer.setPosition(body);
            file.readBytes(position + 15, buffer.getBuffer(), buffer.getMark(), body);
            buffer.seek(0);
            if (type == 0 && body >= 4) {
                buffer.readInt();
                StringBuffer chars = new StringBuffer();
                for (int i = 0; i < (body - 4) / 2; i++) {
                    chars.append(buffer.readChar());
                }
                if (second <= text.length() && first <= second) {
                    change(first, second, chars.toString(), false);
                }
            } else if ((type == 1 || type == 2) && first <= second && second <= text.length()) {
                if (type == 1) {
                    FormatSettings settings = new FormatSettings();
                    settings.readFrom((java.io.DataInput) buffer);
                    formatChars(first, second, settings);
                } else {
                    ParagraphFormat format = new ParagraphFormat();
                    format.read((java.io.DataInput) buffer);
                    formatParagraphs(first, second, format);
                }
            }
            position += 15 + body;
        }
        } finally {
            replaying = false;
        }
        pendingRun.reset();
        pendingStory = -1;
        journalRecords.removeAllElements();
        journal.syncPosition();
        dropCaches();
        dirty = position > 0;
    }

    // =============================================================================================
    // Formats
    // =============================================================================================

    /**
     * The character properties all of the selection shares (values that differ read -2), or those
     * of the caret, and the font they share.
     */
    public synchronized int resolveStyleAt(FormatSettings settings) {
        settings.reset();
        if (state == null || text.length() == 0) {
            return -2;
        }
        int start = Math.min(anchor, caret);
        int end = Math.max(anchor, caret);
        if (start == end) {
            int at = start > 0 && !isMark(text.charAt(start - 1)) ? start - 1 : start;
            settings.intersect(resolvedChars(at, charRuns.findSectionIndex(at)));
        } else {
            int pos = start;
            while (pos < end) {
                int run = charRuns.findSectionIndex(pos);
                settings.intersect(resolvedChars(pos, run));
                pos = Math.max(pos + 1, charRuns.getPositionAt(run + 1));
            }
        }
        return settings.getStore().font;
    }

    /**
     * Applies the properties settings names to the selection, or, with nothing selected, to the
     * text typed next.
     */
    public void applyFormatSettings(FormatSettings settings) {
        int start;
        int end;
        synchronized (this) {
            if (!editable()) {
                return;
            }
            start = Math.min(anchor, caret);
            end = Math.max(anchor, caret);
            formatChars(start, end, settings);
        }
        if (start != end) {
            announce(start, end);
        }
    }

    private void formatChars(int start, int end, FormatSettings settings) {
        charRuns.setAttributeRange(start, end, settings, start, rows, true);
        charRuns.clear();
        charCache.clear();
        if (!replaying) {
            journalCharFormat(start, end, settings);
        }
        dirty = true;
    }

    /** Puts the character format of start to end in the journal that the save replays. */
    private void journalCharFormat(int start, int end, FormatSettings settings) {
        flushPending();
        WriteableHeader record = new WriteableHeader();
        record.setBounds(start, end);
        record.writeTo(settings);
        record.clearFlag();
        journalRecords.addElement(record);
        flushPending();
    }

    /**
     * Tells the view that start to end must be laid out again, its length unchanged.
     */
    private void announce(int start, int end) {
        EditedRangeList batch = new EditedRangeList();
        synchronized (this) {
            for (int pos = start; pos < end || pos == start; ) {
                int r = rowOf(pos);
                setRowHeight(rowPos.elementAt(r), -1);
                pos = rowPos.elementAt(r + 1);
                if (pos <= start) {
                    break;
                }
            }
            int story = getStoryAt(start);
            batch.setBounds(story, 0, start, end, start, end);
            batch.find(story, 0, false).flagBits |= 0x10;
        }
        registry.notifyListeners(2, batch);
        sendCommand(3);
    }

    /**
     * Toggles character switches (bold, italic and the like, as bits of the properties' flags) on
     * the selection: they are set unless all of the selection has them already.
     */
    public void applyStyle(long mask) {
        FormatSettings current = new FormatSettings();
        resolveStyleAt(current);
        boolean set = (current.getStore().flags & mask) != mask;
        FormatSettings settings = new FormatSettings();
        TimedRecord store = settings.getStore();
        if (set) {
            store.flags |= mask;
        } else {
            store.flags &= ~mask;
        }
        store.timestamp |= mask;
        applyFormatSettings(settings);
    }

    /**
     * The language of the selection, by its name (such as "en-US").
     */
    public void setLanguage(String language) {
        int lcid = BuiltinFormatTable.lookupLocaleIndex(language);
        if (lcid > 0) {
            switchLanguage(lcid);
        }
    }

    /**
     * The language of the selection, or of the text typed next.
     */
    public void switchLanguage(int lcid) {
        FormatSettings settings = new FormatSettings();
        settings.setLanguage(lcid);
        applyFormatSettings(settings);
    }

    /**
     * The paragraph properties all the paragraphs of the selection share.
     */
    public synchronized void visitRuns(ParagraphFormat format) {
        if (state == null) {
            return;
        }
        int start = Math.min(anchor, caret);
        int end = Math.max(anchor, caret);
        int r = rowOf(start);
        int last = rowOf(Math.max(start, end - 1));
        for (; r <= last; r++) {
            if ((rows.readFlags(r) & 2) == 0) {
                format.mergeFrom(resolvedPara(rows.readLinkCount(r)));
            }
        }
    }

    /**
     * Applies the paragraph properties format names to the paragraphs of the selection.
     */
    public void applyFormat(ParagraphFormat format) {
        int start;
        int end;
        synchronized (this) {
            if (!editable()) {
                return;
            }
            int r1 = rowOf(Math.min(anchor, caret));
            int r2 = rowOf(Math.max(Math.min(anchor, caret), Math.max(anchor, caret) - 1));
            start = rowPos.elementAt(r1);
            end = rowPos.elementAt(r2 + 1);
            formatParagraphs(start, end, format);
        }
        announce(start, end);
    }

    private void formatParagraphs(int start, int end, ParagraphFormat format) {
        rows.applyFlags(start, end, format, true, false, true);
        rows.clear();
        paraCache.clear();
        charCache.clear();
        labels = null;
        if (!replaying) {
            flushPending();
            BooleanRecord record = new BooleanRecord();
            record.setBounds(start, end);
            record.saveTo(format);
            record.disable();
            journalRecords.addElement(record);
            flushPending();
        }
        dirty = true;
    }

    /**
     * Aligns the paragraphs of the selection: 0 left, 1 centre, 2 right, 3 both sides.
     */
    public void setAlignment(int alignment) {
        ParagraphFormat format = new ParagraphFormat();
        format.setJustification(alignment);
        applyFormat(format);
    }

    /**
     * Shows (true) or hides the marks of tracked changes: hidden, deleted text is not shown.
     */
    public synchronized void setSuppressed(boolean shown) {
        markupShown = shown;
        if (shown) {
            originalShown = false;
        }
        dropCaches();
    }

    /** Set when the text is shown as it was before the tracked changes. */
    private boolean originalShown;

    /**
     * How tracked changes are shown: 0 with their marks, 1 as the text is after them (deleted text
     * hidden), 2 as it was before them (inserted text hidden).
     */
    public synchronized void setViewMode(int mode) {
        markupShown = mode == 0;
        originalShown = mode == 2;
        dropCaches();
    }

    // =============================================================================================
    // Find and replace
    // =============================================================================================

    /**
     * Finds text (flags: 1 whole words, 2 matching case) from the selection on. Returns 0 when it is
     * found and selected, 3 when the end of the story was reached and the search may go on from its
     * start (getSpanAt), 5 when it is not in the text and 1 for nothing to find.
     */
    public int lookupTag(String find, int flags, FloatPredicate progress) {
        if (find == null || find.length() == 0) {
            return 1;
        }
        int from;
        int limit;
        synchronized (this) {
            if (state == null) {
                return 1;
            }
            searchText = find;
            searchFlags = flags;
            from = Math.max(anchor, caret);
            int file = fileStoryAt(Math.min(anchor, caret));
            searchStart = from;
            searchStop = storyStart[file + 1];
            searchWrapped = from <= storyStart[file];
            limit = searchStop;
        }
        return searchOn(from, limit);
    }

    private int searchOn(int from, int limit) {
        int found;
        synchronized (this) {
            found = indexOf(searchText, searchFlags, from, limit);
        }
        if (found >= 0) {
            select(found, found + searchText.length(), 0, 4);
            return 0;
        }
        synchronized (this) {
            if (!searchWrapped) {
                return 3;
            }
            searchText = null;
        }
        return 5;
    }

    /**
     * Goes on with the search lookupTag left: 1 from the start of the story up to where it began, 2
     * ends it.
     */
    public int getSpanAt(int direction, FloatPredicate progress) {
        int from;
        int limit;
        synchronized (this) {
            if (searchText == null || direction != 1) {
                searchText = null;
                return 1;
            }
            int file = fileStoryAt(Math.min(searchStart, text.length() - 1));
            from = storyStart[file];
            limit = Math.min(storyStart[file + 1], searchStart + searchText.length() - 1);
            searchWrapped = true;
        }
        return searchOn(from, limit);
    }

    /**
     * Ends the search.
     */
    public synchronized void clearState() {
        searchText = null;
        searchStart = -1;
    }

    /**
     * Where find is found at or after from (ending at or before limit), in the shown text, or -1.
     */
    private int indexOf(String find, int flags, int from, int limit) {
        boolean matchCase = (flags & 2) != 0;
        String needle = matchCase ? find : find.toLowerCase();
        int length = needle.length();
        for (int pos = Math.max(0, from); pos + length <= limit; pos++) {
            if (!matches(pos, needle, matchCase)) {
                continue;
            }
            if ((flags & 1) != 0) {
                boolean before = pos > 0 && wordClass(text.charAt(pos - 1)) == 1;
                boolean after = pos + length < text.length() && wordClass(text.charAt(pos + length)) == 1;
                if (before || after) {
                    continue;
                }
            }
            if (!segmentAt(pos, segmentBounds) || segmentBounds[1] < pos + length) {
                continue;
            }
            return pos;
        }
        return -1;
    }

    private boolean matches(int pos, String needle, boolean matchCase) {
        for (int i = 0; i < needle.length(); i++) {
            char c = text.charAt(pos + i);
            if (!matchCase) {
                c = Character.toLowerCase(c);
            }
            if (c != needle.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private boolean selectionIs(String find, int flags) {
        int start = Math.min(anchor, caret);
        int end = Math.max(anchor, caret);
        return end - start == find.length() && indexOf(find, flags, start, end) == start;
    }

    /**
     * Replaces the selection with replacement when it is find, then finds the next find; returns as
     * lookupTag.
     */
    public int lookupTagPair(String find, String replacement, int flags, FloatPredicate progress) {
        if (find == null || find.length() == 0 || replacement == null) {
            return 1;
        }
        boolean selected;
        synchronized (this) {
            selected = state != null && selectionIs(find, flags);
        }
        if (selected) {
            replaceSelection(replacement);
        }
        return lookupTag(find, flags, progress);
    }

    /**
     * Replaces the selection with replacement when the selection is find.
     */
    public void replaceSelection(String find, String replacement) {
        boolean selected;
        synchronized (this) {
            selected = state != null && find != null && replacement != null && selectionIs(find, 0x2);
        }
        if (selected) {
            replaceSelection(replacement);
        }
    }

    /**
     * Replaces every find in the story of the selection with replacement; returns how many.
     */
    public int replaceText(String find, String replacement, int flags, FloatPredicate progress) {
        if (find == null || find.length() == 0 || replacement == null) {
            return 0;
        }
        int count = 0;
        int file;
        int savedAnchor;
        int savedCaret;
        synchronized (this) {
            if (!editable()) {
                return 0;
            }
            file = fileStoryAt(Math.min(anchor, caret));
            savedAnchor = anchor;
            savedCaret = caret;
        }
        int pos = -1;
        while (true) {
            int found;
            synchronized (this) {
                if (pos < 0) {
                    pos = storyStart[file];
                }
                found = indexOf(find, flags, pos, storyStart[file + 1]);
                if (found < 0) {
                    break;
                }
                anchor = found;
                caret = found + find.length();
            }
            if (!replaceSelection(replacement)) {
                break;
            }
            count++;
            pos = found + replacement.length();
            int delta = replacement.length() - find.length();
            if (savedAnchor >= found + find.length()) {
                savedAnchor += delta;
            }
            if (savedCaret >= found + find.length()) {
                savedCaret += delta;
            }
            if (progress != null && progress.accept(0)) {
                break;
            }
        }
        int from;
        int to;
        synchronized (this) {
            from = clampCaret(savedAnchor);
            to = clampCaret(savedCaret);
            searchText = null;
        }
        select(from, to, 0, 3);
        return count;
    }

    // =============================================================================================
    // Links
    // =============================================================================================

    /**
     * What the insert hyperlink dialog starts from: the selected text (name), the address of a link
     * the selection is in (path), and flag 0x10 when the selection holds more than plain text of
     * one paragraph, which then cannot become the link's text.
     */
    public synchronized void getLinkInfo(NameEntry entry) {
        entry.name = null;
        entry.path = null;
        entry.flags = 0;
        if (state == null) {
            return;
        }
        int start = Math.min(anchor, caret);
        int end = Math.max(anchor, caret);
        StringBuffer selected = new StringBuffer();
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '\r' || c == '\u0007') {
                selected.append('\n');
                entry.flags |= 0x10;
            } else if (c == '\u000b') {
                selected.append('\n');
            } else if (c < ' ' && c != '\t') {
                entry.flags |= 0x10;
            } else if (segmentAt(i, segmentBounds)) {
                selected.append(c);
            }
        }
        entry.name = selected.toString();
        TaggedValue link = new TaggedValue();
        if (linkAt(start, link) && link.getKind() == 1) {
            entry.path = link.getStringValue();
        }
    }

    /**
     * Puts a hyperlink to address, with name as its text, in place of the selection: a HYPERLINK
     * field.
     */
    public void insertLink(String address, String name) {
        String field = "\u0013 HYPERLINK \"" + address + "\" \u0014" + name + "\u0015";
        replaceSelection(field);
    }

    /**
     * Takes the hyperlink the caret is in out, leaving its text.
     */
    public void removeLink() {
        int start = -1;
        int separator = -1;
        int end = -1;
        synchronized (this) {
            if (!editable()) {
                return;
            }
            findFields();
            for (int i = fields.size() - 3; i >= 0; i -= 3) {
                if (caret >= fields.elementAt(i) && caret <= fields.elementAt(i + 2)
                        && text.substring(fields.elementAt(i) + 1, Math.max(fields.elementAt(i) + 1,
                        fields.elementAt(i + 1))).trim().startsWith("HYPERLINK")) {
                    start = fields.elementAt(i);
                    separator = fields.elementAt(i + 1);
                    end = fields.elementAt(i + 2);
                    break;
                }
            }
        }
        if (start < 0 || separator < 0) {
            return;
        }
        // The end mark goes first, so that the positions before it stay.
        replace(end, end + 1, "", false);
        replace(start, separator + 1, "", false);
    }

    // =============================================================================================
    // Bookmarks
    // =============================================================================================

    private Vector bookmarkNames = new Vector();
    private IntVector bookmarkStarts = new IntVector();
    private IntVector bookmarkEnds = new IntVector();

    /**
     * The bookmarks as the stores give them: the starts in bookmarkIndex (with the end of the text
     * after them), for each the index of its end in bookmarkEnds, and the names in text order.
     */
    private void buildBookmarks() {
        bookmarkNames.removeAllElements();
        bookmarkStarts.clear();
        bookmarkEnds.clear();
        int count = Math.min(state.extraStrings.size(), state.bookmarkIndex.size());
        for (int i = 0; i < count; i++) {
            int start = state.bookmarkIndex.elementAt(i);
            int end = start;
            if (i * 2 + 2 <= state.bookmarkData.getLimit()) {
                state.bookmarkData.seek(i * 2);
                int k = state.bookmarkData.readUnsignedShort();
                if (k < state.bookmarkEnds.size()) {
                    end = Math.max(start, state.bookmarkEnds.elementAt(k));
                }
            }
            bookmarkNames.addElement(state.extraStrings.elementAt(i));
            bookmarkStarts.add(start);
            bookmarkEnds.add(end);
        }
    }

    public synchronized int getBookmarkCount() {
        return bookmarkNames.size();
    }

    public synchronized String getBookmarkName(int index) {
        return index >= 0 && index < bookmarkNames.size() ? (String) bookmarkNames.elementAt(index) : null;
    }

    /**
     * Where the bookmark with the given number starts, or -1.
     */
    public synchronized int getBookmarkPosition(int index) {
        return index >= 0 && index < bookmarkStarts.size() ? bookmarkStarts.elementAt(index) : -1;
    }

    private int bookmarkPosition(String name) {
        for (int i = 0; i < bookmarkNames.size(); i++) {
            if (name.equalsIgnoreCase((String) bookmarkNames.elementAt(i))) {
                return bookmarkStarts.elementAt(i);
            }
        }
        return -1;
    }

    public synchronized boolean hasBookmark(String name) {
        return name != null && bookmarkPosition(name) >= 0;
    }

    /**
     * A bookmark name starts with a letter and holds only letters, digits and underscores, at most
     * 40 of them.
     */
    public boolean isValidBookmarkName(String name) {
        if (name == null || name.length() == 0 || name.length() > 40 || !Character.isLetter(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks the selection with a bookmark of that name; one of the same name moves there.
     */
    public synchronized void addBookmark(String name) {
        if (!editable() || !isValidBookmarkName(name)) {
            return;
        }
        int start = Math.min(anchor, caret);
        int end = Math.max(anchor, caret);
        for (int i = 0; i < bookmarkNames.size(); i++) {
            if (name.equalsIgnoreCase((String) bookmarkNames.elementAt(i))) {
                removeBookmarkAt(i);
                break;
            }
        }
        int at = 0;
        while (at < bookmarkStarts.size() && bookmarkStarts.elementAt(at) <= start) {
            at++;
        }
        bookmarkNames.insertElementAt(name, at);
        bookmarkStarts.insertAt(start, at);
        bookmarkEnds.insertAt(end, at);
        BookmarkRecord record = new BookmarkRecord();
        record.setNameWithMetrics(name, start, end);
        journalRecord(record);
    }

    public synchronized void removeBookmark(int index) {
        if (editable() && index >= 0 && index < bookmarkNames.size()) {
            removeBookmarkAt(index);
        }
    }

    private void removeBookmarkAt(int index) {
        BookmarkRecord record = new BookmarkRecord();
        record.setName((String) bookmarkNames.elementAt(index));
        bookmarkNames.removeElementAt(index);
        bookmarkStarts.removeElementAt(index);
        bookmarkEnds.removeElementAt(index);
        journalRecord(record);
    }

    public synchronized void renameBookmark(int index, String name) {
        if (!editable() || index < 0 || index >= bookmarkNames.size() || !isValidBookmarkName(name)) {
            return;
        }
        BookmarkRecord record = new BookmarkRecord();
        record.setNamePair((String) bookmarkNames.elementAt(index), name);
        bookmarkNames.setElementAt(name, index);
        journalRecord(record);
    }

    private void journalRecord(BaseRecord record) {
        flushPending();
        journalRecords.addElement(record);
        flushPending();
    }

    // =============================================================================================
    // Counts, objects and the rest of what the session asks
    // =============================================================================================

    /**
     * The counts of the main text: paragraphs with text (left), words (top), characters without
     * spaces (right) and with them (bottom).
     */
    public synchronized void countWords(WordCounts counts) {
        counts.reset();
        if (state == null) {
            return;
        }
        boolean inWord = false;
        boolean paragraphHasText = false;
        for (int pos = storyStart[0]; pos < storyStart[1]; pos++) {
            char c = text.charAt(pos);
            if (isMark(c)) {
                if (paragraphHasText) {
                    counts.left++;
                }
                paragraphHasText = false;
                inWord = false;
                continue;
            }
            if (!segmentAt(pos, segmentBounds)) {
                pos = segmentBounds[1] - 1;
                continue;
            }
            if (c < ' ' && c != '\t' && c != '\u000b') {
                continue;
            }
            int kind = wordClass(c);
            if (kind == 0) {
                inWord = false;
                counts.bottom++;
                continue;
            }
            paragraphHasText = true;
            counts.right++;
            counts.bottom++;
            if (kind == 3) {
                counts.top++;
                inWord = false;
            } else if (!inWord) {
                counts.top++;
                inWord = true;
            }
        }
        if (paragraphHasText) {
            counts.left++;
        }
    }

    public synchronized int getItemCount() {
        return getFontCount();
    }

    /** The type of the object at pos (as getObjectType): what the picture viewer opens. */
    public int getAttributeAt(int pos) {
        return getObjectType(pos);
    }

    /** The size of the object at pos in twips. */
    public IntSize getGlyphInfo(int pos) {
        return getObjectSize(pos);
    }

    /** The index of the chart at pos, for getEntry. */
    public int toCharIndex(int pos) {
        return getObjectIndex(pos);
    }

    public ViewSettings getEntry(int index) {
        return getObject(index);
    }

    /**
     * Drops what was worked out from the formats, to be worked out again.
     */
    public void clearCache() {
        synchronized (this) {
            dropCaches();
            labels = null;
        }
    }

    /**
     * The paragraphs of a story of the view, as text.
     */
    public synchronized Vector formatLines(int story) {
        Vector lines = new Vector();
        if (state == null || story < 0 || story > 4) {
            return lines;
        }
        int file = FILE_STORY[story];
        for (int r = rowOf(storyStart[file]); r < rowPos.size() - 1 && rowPos.elementAt(r) < storyStart[file + 1]; r++) {
            int start = rowPos.elementAt(r);
            int end = rowPos.elementAt(r + 1);
            if (end > start && isMark(text.charAt(end - 1))) {
                end--;
            }
            lines.addElement(text.substring(start, end));
        }
        return lines;
    }

    /**
     * The number of paragraphs (with cell and row ends) of the document.
     */
    public synchronized int getNodeCount() {
        return rowPos.size() - 1;
    }

    /**
     * The moves of the caret by paragraph: to the start of the paragraph (or of the previous one
     * when it is there already), and to the start of the next one.
     */
    public void pageUp() {
        int to;
        synchronized (this) {
            if (state == null) {
                return;
            }
            int r = rowOf(caret);
            if (rowPos.elementAt(r) == caret && r > 0) {
                r--;
            }
            to = clampCaret(rowPos.elementAt(r));
        }
        select(to, to, 0, 3);
    }

    public void pageDown() {
        int to;
        synchronized (this) {
            if (state == null) {
                return;
            }
            to = clampCaret(rowPos.elementAt(rowOf(caret) + 1));
        }
        select(to, to, 0, 3);
    }

    /**
     * Selects the word at the caret, or, when a word is selected, its paragraph.
     */
    public void expandSelection() {
        int start;
        int end;
        synchronized (this) {
            if (state == null) {
                return;
            }
            CharRange word = new CharRange();
            getWord(Math.min(anchor, caret), word);
            if (anchor == caret || word.start != Math.min(anchor, caret) || word.end < Math.max(anchor, caret)) {
                start = word.start;
                end = word.end;
            } else {
                int r = rowOf(Math.min(anchor, caret));
                start = rowPos.elementAt(r);
                end = Math.max(start, rowPos.elementAt(r + 1) - 1);
            }
            end = clampCaret(end) == end ? end : clampCaret(end);
        }
        select(start, end, 0, 3);
    }

    /**
     * Selects the paragraph at the caret, or drops the selection when it is selected.
     */
    public void toggleBlock() {
        int start;
        int end;
        synchronized (this) {
            if (state == null) {
                return;
            }
            int r = rowOf(caret);
            start = rowPos.elementAt(r);
            end = clampCaret(Math.max(start, rowPos.elementAt(r + 1) - 1));
            if (Math.min(anchor, caret) == start && Math.max(anchor, caret) == end) {
                start = end = caret;
            }
        }
        select(start, end, 0, 3);
    }

    /**
     * What may be done with the selection: 0 copy, 1 cut, 2 paste, 3 edit it (formats too).
     */
    public synchronized boolean checkCondition(int condition) {
        switch (condition) {
            case 0:
                return canCopy();
            case 1:
                return canCut();
            case 2:
                return canPaste();
            case 3:
                return editable() && (rows.readFlags(rowOf(caret)) & 2) == 0;
            default:
                return false;
        }
    }

    /**
     * The tracked change after (findNextField) or before (findPreviousField) the selection, or
     * null.
     */
    public synchronized PackedTimestamp findNextField() {
        return findRevision(Math.max(anchor, caret), true);
    }

    public synchronized PackedTimestamp findPreviousField() {
        return findRevision(Math.min(anchor, caret), false);
    }

    private PackedTimestamp findRevision(int from, boolean forward) {
        if (state == null) {
            return null;
        }
        int count = charRuns.getPosition() - 1;
        int run = charRuns.findSectionIndex(Math.max(0, Math.min(from, text.length() - 1)));
        PackedTimestamp stamp = new PackedTimestamp();
        for (int i = forward ? run : run - 1; i >= 0 && i < count; i += forward ? 1 : -1) {
            int start = charRuns.getPositionAt(i);
            if (forward && start < from) {
                continue;
            }
            if (findTargetAt(stamp, start)) {
                return stamp;
            }
        }
        return null;
    }

    /**
     * Selects what a stamp from findTarget, findNextField or findPreviousField describes, and
     * scrolls to it.
     */
    public void insertObject(PackedTimestamp stamp) {
        if (stamp == null) {
            return;
        }
        int start;
        int end;
        synchronized (this) {
            if (state == null) {
                return;
            }
            start = clampCaret(stamp.checksum);
            end = clampCaret(stamp.checksum + stamp.offset);
        }
        select(start, end, 0, 4);
    }

    /**
     * Puts the text of a file (UTF-16, big-endian) in place of the selection.
     */
    public void handlePathSlot(TempFile file) {
        String path = file.resolvePath();
        if (file.priority != 0 || FileUtils.fileSize(path) <= 0) {
            return;
        }
        String contents = readTextFile(path);
        if (contents != null && contents.length() > 0) {
            replaceSelection(contents);
        }
    }

    /**
     * Puts the texts of the files (each as handlePathSlot reads it) in place of a selection.
     */
    public void setStyles(Vector files) {
        synchronized (this) {
            if (anchor == caret) {
                return;
            }
        }
        StringBuffer contents = new StringBuffer();
        for (int i = 0; i < files.size(); i++) {
            TempFile file = (TempFile) files.elementAt(i);
            String path = file.resolvePath();
            if (file.priority == 0 && FileUtils.fileSize(path) > 0) {
                String part = readTextFile(path);
                if (part != null) {
                    contents.append(part);
                }
            }
        }
        replaceSelection(contents.toString());
    }

    public void applyEdits(Vector files) {
        setStyles(files);
    }

    private static String readTextFile(String path) {
        try {
            java.io.Reader reader = new java.io.InputStreamReader(new LocalFileInputStream(path), "UTF-16BE");
            StringBuffer contents = new StringBuffer();
            char[] chunk = new char[4096];
            int read;
            while ((read = reader.read(chunk, 0, chunk.length)) > 0) {
                contents.append(chunk, 0, read);
            }
            reader.close();
            // Line ends become paragraph ends, and other control characters go.
            StringBuffer clean = new StringBuffer(contents.length());
            for (int i = 0; i < contents.length(); i++) {
                char c = contents.charAt(i);
                if (c == '\n') {
                    if (i == 0 || contents.charAt(i - 1) != '\r') {
                        clean.append('\r');
                    }
                } else if (c == '\r' || c == '\t' || c >= ' ') {
                    clean.append(c);
                }
            }
            return clean.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The heights the view measured, to keep with a view the session may bring back.
     */
    public synchronized ParagraphTotals getSnapshot() {
        return rows.copyState();
    }

    public synchronized void restoreSnapshot(ParagraphTotals snapshot) {
        if (snapshot != null && snapshot.rowValues != null && snapshot.rowValues.size() == rowPos.size() - 1) {
            rows.restore(snapshot);
            rebuildTops();
        }
    }

    // ---- lists ----

    /**
     * The list of the paragraph at the caret (listener, null for none), whether that paragraph
     * starts its list's numbering (checked) and whether it goes on from an earlier list (enabled).
     */
    public synchronized void getParagraphInfo(ParagraphListInfo info) {
        info.listener = null;
        info.checked = false;
        info.enabled = false;
        if (state == null) {
            return;
        }
        int r = rowOf(caret);
        FlagsRecord para = resolvedPara(rows.readLinkCount(r));
        int list = para.listIndex;
        if (list <= 0 || list > state.listStates.length) {
            return;
        }
        ListState listState = state.listStates[list - 1];
        if (listState.flag < 0 || listState.flag >= state.formatLists.length) {
            return;
        }
        NumberingTable table = new NumberingTable();
        table.context = state;
        table.initDefaults(state.formatLists[listState.flag]);
        info.listener = table;
        // The paragraph starts the numbering when no earlier paragraph is of its list.
        boolean earlier = false;
        boolean other = false;
        for (int i = 0; i < r; i++) {
            int index = resolvedPara(rows.readLinkCount(i)).listIndex;
            if (index == list) {
                earlier = true;
            } else if (index > 0 && index <= state.listStates.length && state.listStates[index - 1].flag == listState.flag) {
                other = true;
            }
        }
        info.checked = !earlier;
        info.enabled = other;
    }

    /**
     * The list and level of the paragraph at the caret: sheet the list (0 none), row the level, col
     * the paragraph's row.
     */
    public synchronized CellRef createView() {
        CellRef ref = new CellRef();
        if (state != null) {
            int r = rowOf(caret);
            FlagsRecord para = resolvedPara(rows.readLinkCount(r));
            ref.sheet = para.listIndex;
            ref.row = para.listLevel;
            ref.col = r;
        }
        return ref;
    }

    /**
     * Makes the paragraphs of the selection a list: bullets (null for none) at the level of ref,
     * going on with the list of ref unless restart asks for numbering of their own.
     */
    public void insertItem(Renderer bullets, CellRef ref, boolean restart) {
        ParagraphFormat format = new ParagraphFormat();
        synchronized (this) {
            if (!editable()) {
                return;
            }
            if (bullets == null) {
                format.setOutlineIndex(-1);
            } else {
                int list = 0;
                if (!restart && ref != null && ref.sheet > 0 && ref.sheet <= state.listStates.length) {
                    list = ref.sheet;
                }
                if (list == 0) {
                    list = rows.addFrame(bullets);
                    rows.clear();
                    flushPending();
                    BufferedListRecord record = new BufferedListRecord();
                    record.type = 4;
                    record.setBounds(0, 0);
                    record.buffer.writeInt(list);
                    ((NumberingTable) bullets).write(record.buffer);
                    journalRecords.addElement(record);
                    flushPending();
                }
                format.setOutlineIndex(list);
                format.setDropCap(ref != null ? ref.row : 0);
            }
        }
        applyFormat(format);
    }

    /**
     * The lists the bullets dialog offers: bullets, numbers and outlines, and the lists the
     * document uses.
     */
    public synchronized ItemSource getListSource() {
        ItemSource source = new ItemSource();
        source.attach(state, rows);
        return source;
    }

    // ---- tables ----

    /**
     * Puts a table of rows by columns at the caret, in a paragraph of its own, its columns sharing
     * the width of the page.
     */
    public void insertTable(int rowCount, int columns) {
        int at;
        synchronized (this) {
            if (!editable() || rowCount <= 0 || columns <= 0 || rows.readDepth(rowOf(caret)) > 0) {
                return;
            }
            int r = rowOf(caret);
            at = rowPos.elementAt(r);
        }
        // A paragraph mark before the caret's paragraph makes room for the table.
        StringBuffer cells = new StringBuffer();
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columns; j++) {
                cells.append('\u0007');
            }
            cells.append('\u0007');
        }
        EditedRangeList batch = new EditedRangeList();
        synchronized (this) {
            int file = fileStoryAt(at);
            flushPending();
            // The width between the margins of a letter page (its long side when landscape).
            PageMargins margins = state.margins.length > 0 ? state.margins[0] : PageMargins.DEFAULT;
            int width = Math.max(1440, ((margins.flags & 2) != 0 ? 15840 : 12240) - margins.leftMargin - margins.rightMargin);
            IndexTable layout = new IndexTable(columns);
            layout.size = columns;
            for (int j = 0; j <= columns; j++) {
                layout.starts[j] = width * j / columns;
            }
            // Its cells have no shading of their own: they show the page, white.
            java.util.Arrays.fill(layout.values, 0xFFFFFF);
            int table = StateSerializer.findOrAddRecord(state, layout);
            String marks = cells.toString();
            int link = rows.readLinkCount(rowOf(at));
            // The text goes in with the paragraph before it; the rows are made here.
            int style = charRuns.readShortAt(charRuns.findSectionIndex(Math.min(at, text.length() - 1)));
            text.insert(at, marks);
            charRuns.splitRunAt(at, marks.length(), style, -1);
            charRuns.clear();
            int count = rowPos.size() - 1;
            int r = rowOf(at);
            IntVector starts = new IntVector(count + marks.length() + 1);
            DataBuffer data = new DataBuffer();
            IntVector heights = new IntVector();
            for (int i = 0; i < r; i++) {
                starts.add(rowPos.elementAt(i));
                copyRow(i, data);
                heights.add(rows.getFlag(i));
            }
            for (int i = 0; i < marks.length(); i++) {
                starts.add(at + i);
                boolean rowEnd = (i + 1) % (columns + 1) == 0;
                writeRow(data, rowEnd ? 2 : 1, 1, rowEnd ? table : 0, link);
                heights.add(-1);
            }
            for (int i = r; i < count; i++) {
                starts.add(rowPos.elementAt(i) + marks.length());
                copyRow(i, data);
                heights.add(rows.getFlag(i));
            }
            starts.add(rowPos.elementAt(count) + marks.length());
            int[] values = new int[heights.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = heights.elementAt(i);
            }
            setRows(starts, data, values);
            for (int i = file + 1; i <= 7; i++) {
                storyStart[i] += marks.length();
            }
            shiftPositions(at, at, marks.length());
            // The journal: the table, its rows and columns, at the start of the paragraph.
            RecordHeader record = new RecordHeader();
            record.page = at;
            record.parent = at;
            record.originX = rowCount;
            record.originY = columns;
            record.width = 0;
            record.height = width;
            record.hidden = false;
            journalRecords.addElement(record);
            flushPending();
            anchor = caret = at;
            dirty = true;
            dropCaches();
            labels = null;
            batch.setBounds(VIEW_STORY[file], 0, at, at, at, at);
            RangeEntry entry = batch.find(VIEW_STORY[file], 0, false);
            entry.heightAdjust = marks.length();
            entry.maxKey = at + marks.length();
            entry.flagBits |= 0x10;
        }
        registry.notifyListeners(2, batch);
        sendCommand(3);
    }
}
