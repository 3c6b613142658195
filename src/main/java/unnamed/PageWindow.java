/*
 * Reads one stream of an OleFile through a buffer of at most pageSize bytes and walks it as
 * records, each a 4-byte header of two shorts (kind, extra length) followed by that many bytes.
 * fill slides the window so a requested range is buffered, readHeader steps from record to record,
 * and seek jumps to the record holding a position. init must run before anything else, and an
 * optional filter rewrites each window after it is read.
 */
package unnamed;

class PageWindow {

    private int start;
    private int length;
    private EndianByteBuffer buffer;
    private OleFile source;
    private int sourceId;
    private int pageSize;
    private int pageStart = -1;
    private int pageEnd = -1;
    private int kind = -1;
    private int extraLength = -1;
    private ChunkedWriter filter = null;

    /**
     * Returns how many bytes are buffered from position on. A negative minLength forces a reread.
     * A refill starts the window at position and reads min(pageSize, stream size - position)
     * bytes, so near the stream end the result can be below minLength.
     */
    private int fill(int position, int minLength) {
        if (minLength > pageSize) {
            throw new DocumentFormatException(-2003);
        }
        if (minLength < 0
            || position < start
            || position + minLength > start + length)
        {
            int limit = pageSize;
            int slen = source.getStreamSize(sourceId);
            if (limit > slen - position) {
                limit = slen - position;
            }
            buffer.setLimit(limit);
            length = limit;
            start = position;
            source.read(sourceId, position, buffer.getBuffer(), 0, limit);
            if (this.filter != null) {
                length = this.filter.parseRecords(
                    start, buffer.getBuffer(), 0, limit);
                buffer.setLimit(length);
            }
        }
        int skip = position - start;
        buffer.setPosition(skip);
        return length - skip;
    }

    int position() {
        return start + buffer.getPosition();
    }

    /**
     * olefs must hold ascending record starts, the last being an end bound. Example: olefs [0, 10,
     * 30] and position 15 load the record at 10, while a position outside every interval fails
     * with -2015.
     */
    EndianByteBuffer seek(int position, IntVector olefs) {
        if (position < pageStart || position >= pageEnd) {
            int i;
            for (i = 0; i < olefs.size() - 1; i++) {
                int start = olefs.elementAt(i);
                int end = olefs.elementAt(i + 1);
                if (position >= start && position < end) {
                    reset(start);
                    readHeader();
                    // this.start is the window base, which need not equal the record start when
                    // reset did not refill.
                    buffer.setPosition(position - this.start);
                    break;
                }
            }
            if (i >= olefs.size() - 1) {
                throw new DocumentFormatException(-2015);
            }
        } else {
            buffer.setPosition(position - start);
        }
        return buffer;
    }

    void reset(int position) {
        fill(position, 1);
        kind = -1;
        extraLength = -1;
        pageStart = -1;
        pageEnd = -1;
    }

    void init(int pageSize, OleFile source, int id, int position) {
        if (buffer == null || pageSize != this.pageSize) {
            buffer = new EndianByteBuffer(pageSize, false);
        }
        this.pageSize = pageSize;
        this.start = 0;
        this.source = source;
        this.sourceId = id;
        this.filter = null;
        kind = -1;
        extraLength = -1;
        pageStart = -1;
        pageEnd = -1;
        fill(position, -1);
    }

    void setFilter(ChunkedWriter filter) {
        int mark;
        this.filter = filter;
        mark = buffer.getPosition();
        buffer.setPosition(0);
        length = this.filter.parseRecords(
            start, buffer.getBuffer(), 0, buffer.getLimit());
        buffer.setLimit(length);
        buffer.setPosition(mark);
    }

    int getPageStart() {
        return pageStart;
    }

    int getPageEnd() {
        return pageEnd;
    }

    int getKind() {
        return kind;
    }

    int getExtraLength() {
        return extraLength;
    }

    /**
     * When a record was read and the cursor is not at its end, skips to pageEnd first. Example:
     * extraLength 100 gives pageEnd p + 104.
     */
    EndianByteBuffer readHeader() {
        int len;
        int good;
        int p = position();
        if (pageStart != -1 && pageEnd != -1 && p != pageEnd) {
            p = pageEnd;
            reset(pageEnd);
        }
        good = fill(p, 4);
        kind = buffer.readShort();
        extraLength = buffer.readShort();
        len = extraLength + 4;
        pageStart = p;
        pageEnd = p + len;
        // Refilling makes the window start at p, so the header is skipped again; a record longer
        // than pageSize fails in fill.
        if (good < len) {
            fill(p, len);
            buffer.skipBytes(4);
        }
        return buffer;
    }

}
