package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads the blocks of one document section and tracks which byte ranges of
 * the source stream were consumed.
 *
 */
class TextSearchEngine extends LayoutBuilder {
    private boolean hasPendingFlush; // offsets must be realigned
    // starts[i] is the source offset of the i-th parsed block
    private IntVector starts = new IntVector();
    private IntVector lengths = new IntVector(); // lengths[i] is the number of bytes in the i-th parsed block

    TextSearchEngine(CountingTable model, OpcPackage pkg, SharedStringTable strings,
            WordDocument doc, NumberingPart tables, LevelIndex imgs, int index,
            ByteStorage cur, ByteArraySource in, EditCallback listener) {
        super(model, pkg, strings, doc, tables, imgs, index, cur, in);
        prevCursor = listener;
    }

    /**
     * Builds a style for one entry: up to 9 glyph characters with the count in chars[0], the
     * label's string table index, and an offset of -1.
     */
    private void addNamedEntry(PresentationState editor, SortedIntMap styles, int elemIndex, XmlToken element) {
        CommentRef style = new CommentRef();

        // Set the glyph if specified.
        int index = element.findAttribute(wInitials);
        if (index != -1) {
            String glyph = XmlBytes
                    .getFieldString(element, index);
            // The glyph is cut to 9 characters, so "abcdefghijk" stores 9 in chars[0] and
            // "abcdefghi" after it; chars must hold at least 10 entries.
            int len = Math.min(glyph.length(), 9);

            style.chars[0] = (char) len;
            for (int i = 0; i < len; i++)
                style.chars[i + 1] = glyph.charAt(i);
        }

        // Set the label.
        index = element.findAttribute(wAuthor);
        // A missing title still adds an entry, using the empty string.
        style.widthUnits = (short) StateSerializer.findOrAddString(editor,
                ((index != -1) ? XmlBytes.getFieldString(element, index) : ""));

        style.offset = -1;

        styles.setEntry(elemIndex, -1, style);
    }

    /**
     * Returns the source offset at which the block with the given index of the
     * current section starts, or where the section ends if it has fewer
     * blocks; -1 if the section is not found.
     */
    int isStructuralOffset(int index) {
        byte[] element = null;
        byte[] end = null;
        switch (sectionIndex) {
            case 1:
                element = wFootnotes;
                end = wFootnote;
                break;
            case 3:
                element = wComments;
                end = wComment;
                break;
            case 4:
                element = wEndnotes;
                end = wEndnote;
                break;
        }

        int pos = 0;
        // Every call rescans from the start of the text.
        textCursor.setPosition(0);
        tokenizer.setInput(textCursor);
        int p = -1;
        while (tokenizer.next(tokenStream)) {
            if (tokenStream.isStart(element)) {
                // For index 0 the end of the section's start tag is kept in case the section has
                // no blocks.
                if (index == 0)
                    p = tokenStream.end;
            } else if (tokenStream.isStart(end)) {
                p = tokenStream.start;
                tokenizer.skipElement();
                if (pos++ == index) {
                    // On a match one more token is read, so tokenStream.start is then just past
                    // the located block; mergeBlocks relies on this to get the block's length.
                    tokenizer.next(tokenStream);
                    break;
                }
            } else if (tokenStream.isEnd(element)) {
                p = tokenStream.start;
                break;
            }
        }
        return p;
    }

    InputStream wrapStream(InputStream in) {
        // Each offset is moved to its position in a stream made only of the kept ranges, taken in
        // list order. With ranges at 100 (50 bytes) and 300 (20 bytes), offset 305 becomes 50 + 5
        // = 55.
        if (hasPendingFlush) {
            // Map each offset into the stream made of the kept blocks only
            IntVector newStarts = new IntVector();
            newStarts.setSize(offsetMap.size());
            int newPos = 0;
            for (int seg = 0; seg < starts.size(); seg++) {
                int oldPos = starts.elementAt(seg);
                int oldEnd = oldPos + lengths.elementAt(seg);
                for (int off = 0; off < offsetMap.size(); off++) {
                    int value = offsetMap.elementAt(off);
                    if (value >= oldPos && value < oldEnd) {
                        newStarts.setElementAt(value - oldPos + newPos, off);
                    }
                }
                newPos += oldEnd - oldPos;
            }
            offsetMap = newStarts;

            // Wrap the original input in a segmented stream that only exposes the kept blocks
            SegmentedInputStream segmented = new SegmentedInputStream(in,
                    starts.getData(), lengths.getData());

            // Point the builder at the segmented stream instead of the real one
            in = segmented;
            hasPendingFlush = false;
        }

        // The ranges are released whether or not the stream was wrapped.
        starts = null;
        lengths = null;

        return in;
    }

    @Override
    void mergeBlocks(int begin, int end, int limit) {
        if (sectionIndex == 3) {
            int beginIndex = document.valueAt(begin);
            int endIndex = document.valueAt(end);

            // find next offset
            int curOffset = prevCursor.getEndOffset(beginIndex);
            int n = 1;
            super.mergeBlocks(begin, end, limit);
            // Realign the offsets of the entries inside the merged range.
            while (curOffset <= endIndex) {
                // Each loop step uses the length of the located block, from its start to the token
                // after it, to shift the offsets back.
                int loc = isStructuralOffset(prevCursor.findIndex(curOffset) - n);
                unshiftOffsets(loc, tokenStream.start - loc);
                curOffset = prevCursor.getEndOffset(curOffset);
                n++;
            }
        } else
            super.mergeBlocks(begin, end, limit);
    }

    void writeEntry(int offset, int loc, int stamp, String author, String label,
            byte[] location, int flags) {
        // Builds a new entry element whose body is one block holding one run with a single break.
        HtmlElement elt = new HtmlElement();
        DataBuffer stream = new DataBuffer();

        elt.setNameAndType(wComment, 2);
        elt.putAttr(wId, location);
        elt.putAttr(wAuthor, XmlBytes.toUtf8Bytes(label));

        elt.putAttr(wDate, XmlBytes
                .toUtf8Bytes(AttributeWriter.formatDate(stamp)));

        elt.putAttr(wInitials, XmlBytes.toUtf8Bytes(author));
        elt.writeTo(stream, stream.getLimit());

        // Offset of the content after the opening element
        int contentOffset = stream.getLimit();
        XmlBytes.writeOpenTag(wP, stream, stream.getLimit());
        XmlBytes.writeOpenTag(wR, stream, stream.getLimit());
        XmlBytes.writeEmptyTag(wAnnotationRef, stream, stream.getLimit());
        XmlBytes.writeEndTag(wR, stream, stream.getLimit());
        XmlBytes.writeEndTag(wP, stream, stream.getLimit());
        XmlBytes.writeEndTag(wComment, stream, stream.getLimit());

        textCursor.setPosition(0);
        tokenizer.setInput(textCursor);
        // The new entry is inserted in the source where block loc starts, or at the section end if
        // there are fewer blocks.
        int match = isStructuralOffset(loc);
        shiftOffsets(match, stream.getBuffer(), stream.getMark(), stream.getLimit());

        offsetMap.insertAt(contentOffset + match, offset - currentOffset());

        // The entry adds two paragraphs to the layout and to the section count.
        layoutModel.setValueAt(offset, 2);
        layoutModel.insertLabel(offset + 2);

        document.addToSlot(sectionIndex, 2);

        // Flag 0x20 clears the border code of the first new paragraph.
        if ((flags & 0x20) != 0) {
            int start = offset;

            TableLevelEntry state = new TableLevelEntry();
            layoutModel.insertRange(start, null, state);
            state.borderCode = 0;
            layoutModel.setRange(layoutModel.findIndex(start), -1, -1, state);
        }

        // No reflow runs when the two new paragraphs sit just before the section's last paragraph.
        // For example, with a section start of 10 and a count of 6, offset 13 is skipped.
        if (offset + 2 != (document.getFlag(sectionIndex) + document.lookupCode(sectionIndex)) - 1)
        {
            reflowRange(offset, 2, true);
        }
    }

    boolean search(PresentationState sob, SeekableInputStream stream, DocumentState doc,
            ProgressSmoother monitor) throws IOException
    {
        byte[] element = null;
        byte[] end = null;
        Vector good = null;
        SortedIntMap offsets = null;
        EditCallback markers = null;
        switch (sectionIndex) {
            case 1:
                element = wFootnotes;
                end = wFootnote;
                good = doc.pendingList;
                offsets = doc.styleLink;
                markers = doc.colors;
                break;
            case 3:
                element = wComments;
                end = wComment;
                good = doc.history;
                offsets = doc.sheet;
                markers = doc.tables;
                break;
            case 4:
                element = wEndnotes;
                end = wEndnote;
                good = doc.queue;
                offsets = doc.colorLink;
                markers = doc.fonts;
                break;
        }

        // pathD is cleared before the section is parsed.
        doc.pathD.clear();
        int total = good.size();
        int i = 0;
        int show = 0;
        boolean match = false;
        // Each pass reads the expected ids in document order. Ids listed out of document order are
        // picked up on later passes, and hasPendingFlush is then set.
        while (i < total) {
            // Every pass restarts at the beginning of the stream.
            stream.seek(0L);
            tokenizer.setInput(stream);

            boolean found = tokenizer.next(tokenStream);
            while (found && !tokenStream.isStart(element))
                found = tokenizer.next(tokenStream);

            // Make sure there was an element for the section part.
            if (!found)
                throw new CodedException(-1048);

            int visible = 0;
            while (tokenizer.next(tokenStream)) {
                // Find a matching field.
                if (tokenStream.isStart(end)) {
                    // Remember the starting position of the block.
                    int offset = tokenStream.start;

                    // Skip blocks whose type attribute is one of the excluded values.
                    int val = tokenStream.findAttribute(wType);
                    // Blocks whose type equals valueSeparator or valueContinuationSeparator never match, even when their data
                    // attribute does.
                    if (val == -1
                            || (!tokenStream.attributeEquals(val, valueSeparator) && !tokenStream
                                    .attributeEquals(val, valueContinuationSeparator))) {
                        // Match the data attribute against the expected id.
                        val = tokenStream.findAttribute(wId);

                        // i < total guards against blocks that follow the last expected id.
                        if (val != -1 && i < total) {
                            if (tokenStream.attributeEquals(val,
                                    (byte[]) good.elementAt(i)))
                                match = true;
                        }
                    }

                    if (match) {
                        // Add the named style.
                        if (sectionIndex == 3) {
                            addNamedEntry(sob, offsets, i, tokenStream);
                        }

                        markers.addEntry(document.lookupCode(sectionIndex), null);
                        parseFieldBody(sob, 0, end, doc, sectionIndex, monitor);

                        // Remember the byte range of the parsed block.
                        starts.add(offset);
                        // parseFieldBody has already read the block, so endPos here ends the whole
                        // block and the length spans it.
                        lengths.add(tokenStream.end - offset);
                        visible++;
                        i++;
                        match = false;
                    } else {
                        tokenizer.skipElement();
                    }
                } else if (tokenStream.isEnd(element)) {
                    // show marks the end of the section's closing tag and is used as the end of
                    // the trailing range.
                    show = tokenStream.end;
                    break;
                }
            }

            // After this pass, if there are still parts to parse.
            if (i < total) {
                hasPendingFlush = true;
            }

            // A pass that matches nothing throws. This also ends the loop when an expected id is
            // absent from the stream.
            if (visible == 0)
                throw new CodedException(-1048);
        }

        // Finish processing the section if elements have been read.
        if (i > 0) {
            // Blocks stay in parse order, which is the order of the expected ids, so the segmented
            // stream returns them in that order rather than source order.
            if (hasPendingFlush) {
                // Compute the span of the parsed blocks.
                int minStart = starts.lastElement();
                int lastStart = starts.lastElement();
                int maxEnd = lengths.lastElement() + lastStart;
                for (int k = 0; k < starts.size(); k++) {
                    if (starts.elementAt(k) < minStart) {
                        minStart = starts.elementAt(k);
                    }
                    if (starts.elementAt(k) + lengths.elementAt(k) > maxEnd) {
                        maxEnd = starts.elementAt(k) + lengths.elementAt(k);
                    }
                }

                // Also keep the bytes before the first block and after the last
                // one for the SegmentedInputStream.
                starts.insertAt(0, 0);
                // The bytes before the first block and from the last block's end up to show become
                // the first and last ranges. Skipped blocks between them are not exposed.
                lengths.insertAt(minStart, 0);
                starts.add(maxEnd);
                lengths.add(show - maxEnd);
            } else {
                // When everything was read in one pass, no ranges are kept and wrapStream returns
                // the input unchanged.
                starts = null;
                lengths = null;
            }

            markers.addEntry(document.lookupCode(sectionIndex), null);
            // An empty paragraph is appended after the entries, with invalidation both before and
            // after it.
            appendEmptyParagraph(sob, sectionIndex);
            markers.addEntry(document.lookupCode(sectionIndex), null);
        }

        // Save the section location.
        switch (sectionIndex) {
            case 1:
                sob.pageIndex = document.lookupCode(sectionIndex);
                break;
            case 3:
                sob.viewMode = document.lookupCode(sectionIndex);
                break;
            case 4:
                sob.zoomLevel = document.lookupCode(sectionIndex);
                break;
        }
        // The result is always false.
        return false;
    }
}
