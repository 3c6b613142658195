/*
 * Snapshot of a parse position: range, depth, mark, limit, count and status flags, plus an
 * optional byte buffer.
 */
package unnamed;

class ParserState
{
    int start;
    int end;
    int index;
    int depth;
    EndianByteBuffer buffer = null;
    
    boolean isFirst = false;
    boolean isLast = false;
    boolean isClosed = false;
    int  mark;
    int  limit;
    int count;

	// copies every field except index; the buffer contents are duplicated
	public ParserState copy() {
        ParserState state = new ParserState();
        state.start = start;
        state.end = end;
        state.depth = depth;
        state.mark = mark;
        state.limit = limit;
        state.count = count;
        state.isFirst = isFirst;
        state.isLast = isLast;
        state.isClosed = isClosed;
        
        if (buffer != null)
        {
            // The duplicate keeps the source's limit and byte order; copying rewinds the source
            // buffer to position 0 as a side effect.
            state.buffer = new EndianByteBuffer(buffer.getLimit(),buffer.isBigEndian());
            buffer.setPosition(0);
            state.buffer.writeFromBuffer(buffer,buffer.getLimit());
        }
        return state;
}
}
