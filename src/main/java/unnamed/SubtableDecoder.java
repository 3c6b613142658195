/*
 * A LayoutBuilder that finds marker elements by tokenizing the text cursor from its start and
 * counting marker tokens to reach the n-th one. isStructuralOffset exposes one marker element as a
 * stream. mergeBlocks removes a whole marker element when a merge covers exactly one range of
 * prevTable. writeRecords writes records for marker tokens and sets the prevTable that mergeBlocks
 * reads.
 */
package unnamed;

import java.io.InputStream;

class SubtableDecoder extends LayoutBuilder {
    SubtableDecoder(CountingTable countingTable, OpcPackage opcPackage, SharedStringTable sharedStrings, WordDocument wordDocument, NumberingPart numberingPart, LevelIndex labelTable, int count, ByteStorage storage, ByteArraySource source) {
        super(countingTable, opcPackage, sharedStrings, wordDocument, numberingPart, labelTable, count, storage, source);
    }

    /**
     * Returns a stream over the index-th marker element (zero-based), from its start tag to the
     * end of the element. Returns null when fewer than index + 1 marker tokens exist.
     */
    InputStream isStructuralOffset(int index) {
        this.textCursor.setPosition(0);
        this.tokenizer.setInput(this.textCursor);
        int count = 0;
        SegmentedInputStream result;
        while (this.tokenizer.readToken(this.tokenStream)) {
            if (!this.tokenStream.matches(this.marker)) {
                continue;
            }
            int start = this.tokenStream.start;
            // Every marker is skipped to its end so the next readToken resumes after it; this call
            // also supplies the chosen marker's end.
            int end = this.tokenizer.skipElement();
            if (count != index) {
                ++count;
                continue;
            }
            int[] starts = new int[1];
            int[] lengths = new int[1];
            starts[0] = start;
            lengths[0] = end - start;
            // The cursor is rewound before the stream is built over the single segment from start
            // to end.
            this.textCursor.setPosition(0);
            result = new SegmentedInputStream(this.textCursor, starts, lengths);
            return result;
        }

        result = null;
        return result;
    }

    @Override
    void mergeBlocks(int from, int to, int option) {
        DocRange range = new DocRange();
        this.prevTable.insertRange(this.document.valueAt(from), range, (Object)null);
        // This path applies only when from and to map to the first and last positions of one
        // range; range.second is exclusive, so a range from 10 to 15 needs to to map to 14.
        if (this.document.valueAt(from) == range.first && this.document.valueAt(to) == range.second - 1) {
            // The range's index is the number of marker elements to skip before the one to remove.
            int remaining = this.prevTable.findIndex(this.document.valueAt(from));
            this.textCursor.setPosition(0);
            this.tokenizer.setInput(this.textCursor);
            int blockStart;
            while (true) {
                if (!this.tokenizer.readToken(this.tokenStream)) {
                    blockStart = -1;
                    break;
                }
                if (!this.tokenStream.matches(this.marker)) {
                    continue;
                }
                // Because of the post-decrement, remaining 0 takes the first marker and remaining
                // 2 takes the third.
                if (remaining-- == 0) {
                    blockStart = this.tokenStream.start;
                    break;
                }

                this.tokenizer.skipElement();
            }

            // Reading on to the marker's end tag leaves tokenStream.start at that tag, so the
            // unshifted length covers the start tag and the content.
            while(this.tokenizer.readToken(this.tokenStream) && !this.tokenStream.matchesEnd(this.marker)) {
            }

            this.unshiftOffsets(blockStart, this.tokenStream.start - blockStart);
            int base = this.currentOffset();
            int first = from - base;
            int last = to - base;

            // The slot at first is removed last - first times; for example, first 3 and last 6
            // remove three slots at 3.
            for(int i = first; i < last; ++i) {
                this.removeSlots(first, 1);
            }

            this.layoutModel.removeRange(from, to);
            // from - to is the negative removed length.
            this.document.addToSlot(this.sectionIndex, from - to);
            return;
        }
        super.mergeBlocks(from, to, option);
    }

    boolean writeRecords(PresentationState state, InputStream stream, DocumentState documentState, ProgressSmoother smoother) {
        TextRange range = new TextRange();
        int recordNumber = 1;
        // The styles table becomes prevTable here, which mergeBlocks later reads.
        this.prevTable = documentState.styles;
        documentState.pathD.clear();
        this.tokenizer.setInput(stream);
        boolean result = false;

        // One token is read per bookmark entry, and only marker tokens produce a record;
        // recordNumber counts markers from 1, and result keeps only the last parseFieldBody
        // result.
        for(int i = 0; i < documentState.bookmark.getStackSize(); ++i) {
            this.tokenizer.readToken(this.tokenStream);
            if (this.tokenStream.matches(this.marker)) {
                range.height = recordNumber;
                documentState.styles.addEntry(this.document.lookupCode(5), range);
                state.textboxData.writeInt(range.height);
                state.textboxData.writeByte(documentState.pathC.elementAt(i));
                result = super.parseFieldBody(state, 0, this.marker, documentState, 5, smoother);
                this.appendEmptyParagraph(state, 5);
                ++recordNumber;
            }
        }

        // When bookmarks exist, a closing record with height 0 and byte 0 follows, then a final
        // entry with null data.
        if (documentState.bookmark.getStackSize() > 0) {
            range.height = 0;
            documentState.styles.addEntry(this.document.lookupCode(5), range);
            state.textboxData.writeInt(range.height);
            state.textboxData.writeByte(0);
            this.appendEmptyParagraph(state, 5);
            documentState.styles.addEntry(this.document.lookupCode(5), (Object)null);
        }

        state.flags = this.document.lookupCode(5);
        return result;
    }
}
