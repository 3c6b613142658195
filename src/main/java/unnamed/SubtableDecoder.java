package unnamed;

import java.io.InputStream;

/**
 * Decodes marker-delimited blocks from the token stream and adds a fast path for merging one whole
 * block.
 */
class SubtableDecoder extends LayoutBuilder {
    SubtableDecoder(CountingTable countingTable, OpcPackage opcPackage, SharedStringTable sharedStrings, WordDocument wordDocument, NumberingPart numberingPart, LabelTable labelTable, int count, ByteStorage storage, ByteArraySource source) {
        super(countingTable, opcPackage, sharedStrings, wordDocument, numberingPart, labelTable, count, storage, source);
    }

    /**
     * Returns a stream over the index-th marker token (zero-based), from its start to the
     * tokenizer position after it. Returns null when fewer than index + 1 marker tokens exist.
     */
    InputStream isStructuralOffset(int index) {
        this.textCursor.set(0);
        this.tokenizer.attach(this.textCursor);
        int count = 0;
        SegmentedInputStream result;
        while (this.tokenizer.nextToken(this.tokenStream)) {
            if (!this.tokenStream.matches(this.marker)) {
                continue;
            }
            int start = this.tokenStream.start;
            int end = this.tokenizer.position();
            if (count != index) {
                ++count;
                continue;
            }
            int[] starts = new int[1];
            int[] lengths = new int[1];
            starts[0] = start;
            lengths[0] = end - start;
            // The tokenizer has moved the cursor, so rewind it; the segment stream uses absolute
            // starts from position 0.
            this.textCursor.set(0);
            result = new SegmentedInputStream(this.textCursor, starts, lengths);
            return result;
        }

        result = null;
        return result;
    }

    @Override
    void mergeBlocks(int from, int to, int option) {
        IntPair7 range = new IntPair7();
        this.prevTable.readRange(this.document.getPosition(from), range, (NumericFlags)null);
        // The fast path applies only when from..to covers exactly one range of prevTable: from at
        // its first position and to at second - 1, the last one. Any other span goes to the base
        // class.
        if (this.document.getPosition(from) == range.first && this.document.getPosition(to) == range.second - 1) {
            int remaining = this.prevTable.findIndex(this.document.getPosition(from));
            this.textCursor.set(0);
            this.tokenizer.attach(this.textCursor);
            int blockStart;
            while (true) {
                if (!this.tokenizer.nextToken(this.tokenStream)) {
                    blockStart = -1;
                    break;
                }
                if (!this.tokenStream.matches(this.marker)) {
                    continue;
                }
                // Counts down to the findIndex-th marker token. blockStart stays -1 if the tokens
                // run out first.
                if (remaining-- == 0) {
                    blockStart = this.tokenStream.index;
                    break;
                }

                this.tokenizer.position();
            }

            // Skips to the matching end marker, so that tokenStream.start then marks where the
            // block ends.
            while(this.tokenizer.nextToken(this.tokenStream) && !this.tokenStream.matchesEnd(this.marker)) {
            }

            this.unshiftOffsets(blockStart, this.tokenStream.start - blockStart);
            int base = this.currentOffset();
            int first = this.layoutModel.lookup(from) - base;
            int last = this.layoutModel.lookup(to) - base;

            // Always removes at first, because each removal shifts later entries down; last -
            // first entries go in total.
            for(int i = first; i < last; ++i) {
                this.offsetMap.removeAt(first);
            }

            this.layoutModel.store(from, to);
            this.document.adjustSection(this.sectionIndex, from - to);
            return;
        }
        super.mergeBlocks(from, to, option);
    }

    /**
     * Reads one token per bookmark entry. Each marker token becomes a record numbered from 1,
     * followed by its pathC byte and body. Returns the result of the last parsed body, or false if
     * none was parsed.
     */
    boolean writeRecords(PresentationState state, InputStream stream, DocumentState documentState, ProgressSmoother smoother) {
        TextRange range = new TextRange();
        int recordNumber = 1;
        this.prevTable = documentState.styles;
        documentState.pathD.clear();
        this.tokenizer.attach(stream);
        boolean result = false;

        for(int i = 0; i < documentState.bookmark.size(); ++i) {
            this.tokenizer.nextToken(this.tokenStream);
            if (this.tokenStream.matches(this.marker)) {
                range.height = recordNumber;
                documentState.styles.put(this.document.getSlot(5), range);
                state.output.writeInt(range.height);
                state.output.writeByte(documentState.pathC.get(i));
                result = super.parseFieldBody(state, 0, this.marker, documentState, 5, smoother);
                this.appendEmptyParagraph(state, 5);
                ++recordNumber;
            }
        }

        // Terminating record with number 0 and byte 0; afterwards slot 5 is set to null in styles.
        if (documentState.bookmark.size() > 0) {
            range.height = 0;
            documentState.styles.put(this.document.getSlot(5), range);
            state.output.writeInt(range.height);
            state.output.writeByte(0);
            this.appendEmptyParagraph(state, 5);
            documentState.styles.put(this.document.getSlot(5), (Object)null);
        }

        state.flags = this.document.getCount(5);
        return result;
    }
}
