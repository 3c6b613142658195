/*
 * Holds a presentation part's XML in a paged byte store and edits its slide list in place.
 * initialize parses the part once and caches master ids, slide ids, default text styles by level,
 * the slide size and line-break tables. loadFromStream copies the bytes into the store that every
 * edit reads and rewrites, so it must run before any edit. Edits restart a reader at a saved
 * offset (listOffset for sldIdLst, extListOffset for extLst) and add that offset to each token
 * position. They keep the cached slide ids in sldId order, and each cut or insert that changes the
 * length is followed by shiftOffsets.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class SlideList extends TemplateView {
    int slideCount;
    /**
     * Holds the part's bytes. setRange is followed by a negative shift, so it cuts bytes, and
     * copyBytes is followed by a positive one, so it inserts them.
     */
    protected ByteStorage presentationPart;
    /**
     * Reader over presentationPart; it is null until loadFromStream and again after close, which
     * is what hasStream reports.
     */
    protected SourceInputStream partStream;
    /**
     * Position of the sldIdLst start tag, found while parsing; token starts from a reader set here
     * are relative to it.
     */
    private int listOffset;
    private String basePath;
    private Vector masterIds = new Vector();
    private Vector slideIds = new Vector();
    // 2147450879 marks an offset that has not been found
    private int extListOffset = 2147450879;
    /**
     * Ids handed to masters that have no id attribute, counting up from this value.
     */
    int nextMasterId = -2147483647;
    /**
     * Next id for a new sldId element; initialize sets it and insertSlide advances it.
     */
    int maxId = 0;
    /**
     * Default text style parts by outline level 0 to 8, read from defaultTextStyle and merged out
     * by applyStyles.
     */
    private MarkedParagraphProps[] textStyles = new MarkedParagraphProps[9];
    private RunStyle[] themeStyles = new RunStyle[9];
    private DataRecord[] colorSchemes = new DataRecord[9];

    /**
     * The search starts at targetIndex, so the slide must lie there or later; syncSlideIds keeps
     * that true by fixing earlier positions first.
     */
    private void moveSlide(int slideId, int targetIndex) {
        int destination = targetIndex;

        int source;
        for (source = targetIndex; source < slideIds.size() && ((IndexedName) slideIds.elementAt(source)).index != slideId; ++source) {
            ;
        }

        // If the slide is not found from targetIndex onward, the call gives -3010 and changes
        // nothing.
        if (source == slideIds.size()) {
            throw new LocalizedException(-3010);
        } else {
            partStream.setPosition(listOffset);
            tokenStream.setInput(partStream);
            tokenStream.next(tokens);
            handleEvent(tokens, 9);
            copySlideRange(tokens, source, destination);
            // Example: ids [5, 7, 9] with slideId 9 and targetIndex 0 give source 2. The loop
            // turns the cache into [5, 5, 7], and the final store makes it [9, 5, 7].
            IndexedName moved = (IndexedName) slideIds.elementAt(source);

            for (; source > targetIndex; --source) {
                slideIds.setElementAt(slideIds.elementAt(source - 1), source);
            }

            slideIds.setElementAt(moved, destination);
        }
    }

    /**
     * Counts sldId elements from 0 to find the byte range of entry sourceIndex and the start of
     * entry targetIndex, then moves that range. If the list ends before both are found, nothing
     * changes; if the stream ends first, the call gives -3011.
     */
    private void copySlideRange(XmlToken tag, int sourceIndex, int targetIndex) {
        tokenStream.next(tag);
        int sourceEnd = 2147450879;
        int sourceStart = 2147450879;
        int current = -1;
        int targetOffset = 2147450879;

        while (true) {
            while (!tag.isEndTag(P_SLD_ID_LST)) {
                boolean atSource = false;
                if (tag.isElement(P_SLD_ID)) {
                    ++current;
                    if (current == sourceIndex) {
                        sourceStart = listOffset + tag.start;
                        atSource = true;
                    } else if (current == targetIndex) {
                        targetOffset = tag.start + listOffset;
                    }
                }

                if (tag.type == 2) {
                    tokenStream.skipElement();
                }

                if (!tokenStream.next(tag)) {
                    throw new LocalizedException(-3011);
                }

                // The range ends where the next token begins, so the cut covers the whole element
                // with its content.
                if (atSource) {
                    sourceEnd = tag.start + listOffset;
                }

                // The source end is set before this check, so it is known whenever both starts
                // are.
                if (sourceStart != 2147450879 && targetOffset != 2147450879) {
                    break;
                }
            }

            if (sourceStart != 2147450879 && targetOffset != 2147450879) {
                DataBuffer slideBytes = new DataBuffer();
                // The bytes are copied out before the cut, because the cut discards them.
                slideBytes.setPosition(sourceEnd - sourceStart);
                slideBytes.truncate(0);
                partStream.setPosition(sourceStart);
                partStream.read(slideBytes.getBuffer(), slideBytes.getMark(), sourceEnd - sourceStart);
                // From moveSlide the target always lies before the source, so cutting first leaves
                // targetOffset valid. The length is unchanged, so no offsets shift.
                presentationPart.setRange(sourceStart, sourceEnd - sourceStart);
                presentationPart.copyBytes(targetOffset, slideBytes.getBuffer(), slideBytes.getMark(), slideBytes.getLimit());
            }

            return;
        }
    }

    /**
     * Scans a sldLst for empty sld elements whose r:id resolves to target and records each one's
     * store range by adding extListOffset. The scan ends at the sldLst end tag, and tokens of type
     * 2 are skipped whole.
     */
    private void findSlideRefs(String target, Vector ranges) {
        while (!tokens.isEndTag(P_SLD_LST)) {
            tokenStream.next(tokens);
            if (tokens.isEmptyTag(P_SLD)) {
                int attribute;
                for (attribute = 0; attribute < tokens.count && !tokens.isAttribute(attribute, R_ID); ++attribute) {
                    ;
                }

                if (attribute < tokens.count) {
                    String relationId = XmlBytes.getFieldString(tokens, attribute);
                    String refTarget = ((StreamBackedDocument) part).indexOfTarget(relationId);
                    if (refTarget != null && refTarget.equals(target)) {
                        SlideRefRange range = new SlideRefRange();
                        range.start = tokens.start + extListOffset;
                        range.end = tokens.end + extListOffset;
                        ranges.addElement(range);
                    }
                }
            } else if (tokens.type == 2) {
                tokenStream.skipElement();
            }
        }

    }

    /**
     * Only offsets strictly after position move, and the not-found marker stays as it is. Example:
     * cutting 40 bytes at 600 leaves listOffset 500 but moves extListOffset from 900 to 860.
     */
    private void shiftOffsets(int position, int delta) {
        if (listOffset != 2147450879 && listOffset > position) {
            listOffset += delta;
        }

        if (extListOffset != 2147450879 && extListOffset > position) {
            extListOffset += delta;
        }

    }

    /**
     * If the presentation start or end tag is missing, the call gives -3015. extLst is only
     * located and skipped here.
     */
    private void readPresentation(InputStream stream) {
        tokenStream.setInput(stream);

        boolean started;
        for (started = false; !started && tokenStream.next(tokens); started = tokens.isStartTag(P_PRESENTATION)) {
            ;
        }

        if (!started) {
            throw new LocalizedException(-3015);
        } else {
            int strictAttribute = tokens.findAttribute(ATTR_STRICT_FIRST_AND_LAST_CHARS);
            // When strictFirstAndLastChars is absent or true, the ja-JP start table gets the small
            // kana set; a later ja-JP kinsoku element replaces it.
            if (strictAttribute < 0 || XmlBytes.isTruthy(tokens, strictAttribute)) {
                state.cellMap[2][0] = PunctuationTables.smallKana;
            }

            boolean finished = false;

            while (!finished && tokenStream.next(tokens)) {
                if (tokens.isEndTag(P_PRESENTATION)) {
                    finished = true;
                } else if (tokens.isStartTag(P_SLD_MASTER_ID_LST)) {
                    this.readMasterIds();
                } else if (tokens.isStartTag(P_SLD_ID_LST)) {
                    // This position is later used in presentationPart, so it assumes both hold the
                    // same bytes.
                    listOffset = tokens.start;
                    this.readSlideIds();
                } else if (tokens.isStartTag(P_DEFAULT_TEXT_STYLE)) {
                    this.readColumnStyles(P_DEFAULT_TEXT_STYLE, textStyles, themeStyles, colorSchemes, false);
                } else {
                    String lang;
                    int size;
                    if (tokens.isEmptyTag(P_SLD_SZ)) {
                        for (int attribute = 0; attribute < tokens.count; ++attribute) {
                            // EMUs (914400 per inch) to 1/576-inch units
                            if (tokens.isAttribute(attribute, CX)) {
                                long width = (long) XmlBytes.getFieldInt(tokens, attribute);
                                // Example: cx 9144000 gives 9144000 * 576 / 914400 = 5760. The
                                // product, 5266944000, exceeds the int range, hence the long
                                // arithmetic.
                                size = (int) (width * 576L / 914400L);
                                state.columnCount = size;
                            } else if (tokens.isAttribute(attribute, CY)) {
                                long height = (long) XmlBytes.getFieldInt(tokens, attribute);
                                size = (int) (height * 576L / 914400L);
                                state.rowHeight = size;
                            }
                        }
                    } else if (tokens.isStartTag(P_EXT_LST)) {
                        // Only the position is kept; deleteSlidesWith returns here to edit slide
                        // references.
                        extListOffset = tokens.start;
                        tokenStream.skipElement();
                    } else if (tokens.isElement(P_KINSOKU)) {
                        int attribute = tokens.findAttribute(LANG);
                        if (attribute >= 0) {
                            int language;
                            lang = XmlBytes.getFieldString(tokens, attribute);
                            // Indexes into the model's line-break tables: 0 zh-CN, 1 zh-TW, 2
                            // ja-JP, 3 ko-KR. Other languages are ignored.
                            if (lang.equals("zh-CN")) {
                                language = 0;
                            } else if (lang.equals("zh-TW")) {
                                language = 1;
                            } else if (lang.equals("ko-KR")) {
                                language = 3;
                            } else if (lang.equals("ja-JP")) {
                                language = 2;
                            } else {
                                language = -1;
                            }

                            if (language >= 0) {
                                // An absent attribute leaves an empty string and so an empty
                                // table.
                                String startChars = "";
                                String endChars = "";
                                attribute = tokens.findAttribute(ATTR_INVAL_ST_CHARS);
                                if (attribute >= 0) {
                                    startChars = XmlBytes.unescapeToString(tokens.data, tokens.starts[attribute], tokens.lengths[attribute]);
                                }

                                attribute = tokens.findAttribute(ATTR_INVAL_END_CHARS);
                                if (attribute >= 0) {
                                    endChars = XmlBytes.unescapeToString(tokens.data, tokens.starts[attribute], tokens.lengths[attribute]);
                                }

                                // Each char becomes its own int code, so a surrogate pair stays as
                                // two codes.
                                int[] startCodes = new int[startChars.length()];
                                int[] endCodes = new int[endChars.length()];

                                for (size = 0; size < startCodes.length; ++size) {
                                    startCodes[size] = startChars.charAt(size);
                                }

                                for (size = 0; size < endCodes.length; ++size) {
                                    endCodes[size] = endChars.charAt(size);
                                }

                                // Both tables are sorted ascending before they are stored.
                                ArrayUtils.sortRange(startCodes, 0, startCodes.length);
                                ArrayUtils.sortRange(endCodes, 0, endCodes.length);
                                state.cellMap[language][0] = startCodes;
                                state.cellMap[language][1] = endCodes;
                            }
                        }
                    }
                }
            }

            if (!finished) {
                throw new LocalizedException(-3015);
            }
        }
    }

    /**
     * Cuts every sld reference to target from the ext elements inside extLst. If the token at
     * extListOffset is not an extLst start, nothing changes; if there is no token at all, the call
     * gives -3011.
     */
    private void deleteSlidesWith(String target) {
        Vector ranges = new Vector();
        SlideRefRange range = null;
        partStream.setPosition(extListOffset);
        tokenStream.setInput(partStream);
        if (!tokenStream.next(tokens)) {
            throw new LocalizedException(-3011);
        } else {
            int i;
            if (tokens.isStartTag(P_EXT_LST)) {
                while (!tokens.isEndTag(P_EXT_LST)) {
                    tokenStream.next(tokens);
                    if (tokens.isStartTag(P_EXT)) {
                        while (!tokens.isEndTag(P_EXT)) {
                            tokenStream.next(tokens);
                            if (tokens.isStartTag(P_SLD_LST)) {
                                this.findSlideRefs(target, ranges);
                            } else if (tokens.type == 2) {
                                tokenStream.skipElement();
                            }
                        }
                    } else if (tokens.type == 2) {
                        tokenStream.skipElement();
                    }
                }

                // Cuts go from last to first, so the earlier ranges still to be cut keep their
                // recorded positions.
                for (i = ranges.size() - 1; i >= 0; --i) {
                    range = (SlideRefRange) ranges.elementAt(i);
                    partStream.setPosition(range.start);
                    presentationPart.setRange(range.start, range.end - range.start);
                    this.shiftOffsets(range.start, (range.end - range.start) * -1);
                }

            }
        }
    }

    /**
     * Expects tag on the sldIdLst start. If the entry's id attribute is present and differs from
     * the cached id, the call gives -3015. The cut runs from the element's start to the next
     * token's start.
     */
    private void removeSlideEntry(XmlToken tag, int slideIndex) {
        IndexedName entry = null;
        int entryStart = 0;
        int entryEnd = 0;
        int current = -1;

        while (!tag.isEndTag(P_SLD_ID_LST)) {
            if (tag.isElement(P_SLD_ID)) {
                ++current;
                if (current == slideIndex) {
                    int attribute;
                    for (attribute = 0; attribute < tag.count; ++attribute) {
                        if (tag.isAttribute(attribute, ATTR_ID)) {
                            int id = XmlBytes.getFieldInt(tag, attribute);
                            entry = (IndexedName) slideIds.elementAt(slideIndex);
                            if (entry.index != id) {
                                throw new LocalizedException(-3015);
                            }
                        }
                    }

                    entryStart = tag.start + listOffset;
                    if (tag.type == 2) {
                        tokenStream.skipElement();
                    }

                    if (!tokenStream.next(tag)) {
                        throw new LocalizedException(-3011);
                    }

                    entryEnd = tag.start + listOffset;
                    presentationPart.setRange(entryStart, entryEnd - entryStart);
                    slideIds.removeElementAt(slideIndex);
                    break;
                }

                if (tag.type == 2) {
                    tokenStream.skipElement();
                }
            }

            if (!tokenStream.next(tag)) {
                throw new LocalizedException(-3011);
            }
        }

        // current equals slideIndex only when the entry was found and cut, since the loop breaks
        // right after; too few entries give -3015.
        if (current != slideIndex) {
            throw new LocalizedException(-3015);
        } else {
            this.shiftOffsets(entryStart, (entryEnd - entryStart) * -1);
        }
    }

    /**
     * Opens a paged store under default path 0 with a fixed file name, the same on every call.
     */
    private ByteStorage openPresentationPart() throws IOException {
        PagedStore store = new PagedStore();
        store.open(AppStorageDirs.getDefaultPath(0) + "PresentationPart.dpz", true, 32768);
        return store;
    }

    /**
     * Caches id and r:id for each sldId element in file order. An entry without a positive id and
     * a non-empty r:id gives -3015, and so does a missing end tag.
     */
    private void readSlideIds() {
        boolean finished = false;

        while (!finished && tokenStream.next(tokens)) {
            if (tokens.isEndTag(P_SLD_ID_LST)) {
                finished = true;
            } else if (tokens.isElement(P_SLD_ID)) {
                IndexedName entry = new IndexedName();

                int attribute;
                for (attribute = 0; attribute < tokens.count; ++attribute) {
                    if (tokens.isAttribute(attribute, ATTR_ID)) {
                        entry.index = XmlBytes.getFieldInt(tokens, attribute);
                    } else if (tokens.isAttribute(attribute, R_ID)) {
                        entry.name = XmlBytes.getFieldString(tokens, attribute);
                    }
                }

                if (entry.index <= 0 || entry.name == null || entry.name.length() <= 0) {
                    throw new LocalizedException(-3015);
                }

                slideIds.addElement(entry);
                // Start tags are skipped to their end, so child elements are not read as entries.
                if (tokens.isStartTag(P_SLD_ID)) {
                    tokenStream.skipElement();
                }
            }
        }

        if (!finished) {
            throw new LocalizedException(-3015);
        }
    }

    /**
     * Like readSlideIds, except that a missing id is allowed: the first two masters without one
     * get -2147483647 and -2147483646. An id of 0 or an empty r:id gives -3015.
     */
    private void readMasterIds() {
        boolean finished = false;

        while (!finished && tokenStream.next(tokens)) {
            if (tokens.isEndTag(P_SLD_MASTER_ID_LST)) {
                finished = true;
            } else if (tokens.isElement(P_SLD_MASTER_ID)) {
                IndexedName entry = new IndexedName();
                entry.index = 2147450879;

                int attribute;
                for (attribute = 0; attribute < tokens.count; ++attribute) {
                    if (tokens.isAttribute(attribute, ATTR_ID)) {
                        entry.index = XmlBytes.getFieldInt(tokens, attribute);
                    } else if (tokens.isAttribute(attribute, R_ID)) {
                        entry.name = XmlBytes.getFieldString(tokens, attribute);
                    }
                }

                if (entry.index == 2147450879) {
                    entry.index = this.nextMasterId++;
                }

                if (entry.index == 0 || entry.name == null || entry.name.length() <= 0) {
                    throw new LocalizedException(-3015);
                }

                masterIds.addElement(entry);
                if (tokens.isStartTag(P_SLD_MASTER_ID)) {
                    tokenStream.skipElement();
                }
            }
        }

        if (!finished) {
            throw new LocalizedException(-3015);
        }
    }

    /**
     * Removes the slide's sldId element and cache entry, then any extLst references to its target.
     * Returns its former index; when the id is absent it returns the slide count and changes
     * nothing.
     */
    public int loadSlideById(int slideId) {
        int index = 0;
        String target = null;

        for (; index < slideIds.size(); ++index) {
            IndexedName entry = (IndexedName) slideIds.elementAt(index);
            if (entry != null && entry.index == slideId) {
                // The target is read here because removeSlideEntry drops the cache entry it comes
                // from.
                target = this.getRelTarget(index);
                break;
            }
        }

        if (index < slideIds.size()) {
            partStream.setPosition(listOffset);
            tokenStream.setInput(partStream);
            if (!tokenStream.next(tokens)) {
                throw new LocalizedException(-3011);
            }

            if (!tokens.isStartTag(P_SLD_ID_LST)) {
                throw new LocalizedException(-3015);
            }

            this.removeSlideEntry(tokens, index);
            if (extListOffset != 2147450879) {
                this.deleteSlidesWith(target);
            }
        }

        return index;
    }

    /**
     * Resolves target through the document and returns the id of the first master whose r:id
     * matches that text, or 0 when none does.
     */
    public int findMasterIdByRel(String target) {
        int masterId = 0;
        String text = ((StreamBackedDocument) part).getBytesText(target);
        IndexedName entry = null;

        int i;
        for (i = 0; masterId == 0 && i < masterIds.size(); ++i) {
            entry = (IndexedName) masterIds.elementAt(i);
            masterId = entry.name.equals(text) ? entry.index : masterId;
        }

        return masterId;
    }

    public String getBasePath() {
        return this.basePath;
    }

    /**
     * Registers a slide relationship, writes a new sldId element into the list bytes, then inserts
     * the matching cache entry at index. The element takes the next free id (maxId, 256 or more, as
     * the file needs); the cache entry keeps slideId, the id the model knows the slide by.
     */
    public void insertSlide(int index, int slideId, String target) {
        String relationId = ((StreamBackedDocument) part).addRelationship(target, "http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide");
        // The element takes the current maxId, and the counter moves past it for the next insert.
        String entryXml = "<p:sldId id=\"" + maxId++ + "\" r:id=\"" + relationId + "\" />";
        // Puts the reader on the sldIdLst start tag, as replaceSlideData needs.
        partStream.setPosition(listOffset);
        tokenStream.setInput(partStream);
        tokenStream.next(tokens);
        this.replaceSlideData(index, entryXml);
        IndexedName entry = new IndexedName();
        entry.index = slideId;
        entry.name = relationId;
        slideIds.insertElementAt(entry, index);
    }

    /**
     * The reader must be positioned on the sldIdLst start tag. Inserts data right after a sldId
     * entry chosen from index, or before the first entry when index is 0, and shifts later
     * offsets. If the list ends first, nothing is written or shifted.
     */
    public void replaceSlideData(int index, String data) {
        int current = -1;
        boolean before = index < 1;
        if (index >= 1) {
            --index;
        }

        int offset;

        while (true) {
            if (tokens.isEndTag(P_SLD_ID_LST)) {
                offset = 2147385342;
                break;
            }

            if (tokens.isElement(P_SLD_ID)) {
                ++current;
                if (current == index) {
                    // Example for index 2: entry 1 is found, its content is skipped and the next
                    // token is read. The bytes land where entry 2 began and become the third
                    // sldId, matching insertElementAt(entry, 2).
                    if (!before) {
                        if (tokens.type == 2) {
                            tokenStream.skipElement();
                        }

                        tokenStream.next(tokens);
                    }
                    // Token starts are relative to listOffset because the reader was started
                    // there.
                    offset = tokens.start + listOffset;
                    this.partStream.setPosition(offset);
                    this.presentationPart.copyBytes(offset, data.getBytes(), 0, data.length());
                    break;
                }

                if (tokens.type == 2) {
                    tokenStream.skipElement();
                }
            }

            tokenStream.next(tokens);
        }

        // Offsets shift only after a write, and only those past the insert point move.
        if (current == index) {
            this.shiftOffsets(offset, data.length());
        }

    }

    /**
     * Skips any null argument and any level without a default; level must be 0 to 8 to fit the
     * arrays.
     */
    public void applyStyles(int level, RunStyle themeStyle, MarkedParagraphProps textStyle, DataRecord colorScheme) {
        if (themeStyle != null && this.themeStyles[level] != null) {
            themeStyle.mergeFrom(this.themeStyles[level], false);
        }

        if (textStyle != null && this.textStyles[level] != null) {
            textStyle.mergeWith(this.textStyles[level], false);
        }

        if (colorScheme != null && this.colorSchemes[level] != null) {
            colorScheme.mergeFrom(this.colorSchemes[level], false);
        }

    }

    /**
     * Each position is fixed in turn, so each id in order must be cached at or after its position,
     * else -3010. order may not be longer than the cache. Example: with cache [5, 7, 9] and order
     * [9, 5, 7], position 0 moves 9 to the front and positions 1 and 2 then match.
     */
    public void syncSlideIds(IntVector order) {
        for (int i = 0; i < order.size(); ++i) {
            IndexedName entry = (IndexedName) slideIds.elementAt(i);
            if (order.elementAt(i) != entry.index) {
                this.moveSlide(order.elementAt(i), i);
            }
        }

    }

    /**
     * Only the first call copies the stream into a new store, in 8192-byte chunks; later calls
     * keep that copy. The stream is closed in both cases.
     */
    public void loadFromStream(InputStream stream) throws IOException {
        if (partStream == null) {
            byte[] buffer = new byte[8192];
            presentationPart = this.openPresentationPart();
            int position = 0;

            int read;
            while ((read = stream.read(buffer)) > 0) {
                presentationPart.writeBytes(position, buffer, 0, read);
                position += read;
            }

            partStream = new SourceInputStream(presentationPart);
        }

        stream.close();
    }

    public void initialize(DocumentSettings adapter, StreamBackedDocument document, String basePath, DocumentParser documentParser, InputStream stream) throws IOException {
        super.initialize(adapter, null, null);
        this.part = document;
        this.basePath = basePath;
        this.themeFonts = documentParser;
        this.readPresentation(stream);
        // After parsing, computes maxId from the cached slide ids.
        stream.close();

        int i;
        // Example: ids [3] give max(0, 3) = 3, then max(4, 256) = 256. Ids [256, 257] give 257,
        // then 258. With no slides, maxId stays 0.
        for (i = 0; i < slideIds.size(); ++i) {
            maxId = Math.max(maxId, ((IndexedName) slideIds.elementAt(i)).index);
            maxId = Math.max(++maxId, 256);
        }

    }

    /**
     * When slideId is absent, the search returns the slide count.
     */
    public int indexOfSlideId(int slideId) {
        int index;
        for (index = 0; index < slideIds.size(); ++index) {
            IndexedName entry = (IndexedName) slideIds.elementAt(index);
            if (slideId == entry.index) {
                break;
            }
        }

        return index;
    }

    /**
     * Rewinds the shared reader so each caller reads from the start.
     */
    public InputStream openStream() {
        if (partStream != null) {
            partStream.setPosition(0);
        }

        return partStream;
    }

    /**
     * slideId must be cached: an absent id yields the slide count, which elementAt rejects.
     */
    public String getRelTargetById(int slideId) {
        int index = this.indexOfSlideId(slideId);
        return this.getRelTarget(index);
    }

    public boolean hasStream() {
        return partStream != null;
    }

    public String getRelTarget(int index) {
        IndexedName entry = (IndexedName) slideIds.elementAt(index);
        return ((StreamBackedDocument) part).indexOfTarget(entry.name);
    }

    /**
     * Reader and store fields are nulled, so a repeated call skips them.
     */
    public void close() throws IOException {
        if (partStream != null) {
            partStream.close();
        }

        partStream = null;
        if (presentationPart != null) {
            ((PagedStore) presentationPart).reset(true);
        }

        presentationPart = null;
        if (part != null) {
            ((StreamBackedDocument) part).releaseStream();
        }

    }

    public int getSlideCount() {
        return this.slideIds.size();
    }

    public int getSlideIdAt(int index) {
        IndexedName entry = (IndexedName) this.slideIds.elementAt(index);
        return entry.index;
    }
}
