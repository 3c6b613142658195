/*
 * Splits a byte stream of XML-style markup into tokens, one per call, without building a tree.
 * setInput must come first; each readToken call then fills a caller-supplied XmlToken with a type
 * code, a nesting depth, stream offsets, and buffer indexes for the name and the attribute names
 * and values. Bytes are held in a reused 2048-byte buffer whose unread tail slides to the front
 * when fewer than 257 bytes remain, and which is grown for one call when a single token does not
 * fit. Bytes are matched as single ASCII codes, and a zero byte ends the data.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class XmlTokenReader {
    /**
     * The six bytes that must follow "<!" for a declaration to be read as a CDATA section.
     */
    private static final byte[] CDATA_MARKER = {'[', 'C', 'D', 'A', 'T', 'A'};

    /**
     * Token used only by skipElement; it is created with the first buffer and kept across inputs.
     */
    private XmlToken token;
    private InputStream input;
    /**
     * Current nesting level: a start tag raises it after recording it and an end tag lowers it
     * before recording it, so a start tag and its end tag carry the same depth.
     */
    private int depth;
    private byte[] buffer;
    /**
     * Buffer index of the first byte not yet consumed by a token.
     */
    private int position;
    /**
     * Number of valid bytes in buffer; after each fill that met the end of the stream before the
     * buffer was full, a zero byte sits at this index.
     */
    private int limit;
    /**
     * Stream offset of buffer[0], plus the offset passed to setInput; token.start is this plus a
     * buffer index.
     */
    private int baseOffset;
    /**
     * True only while readToken is growing the buffer to fit one oversized token, so nested calls
     * rethrow overflows to that loop.
     */
    private boolean refilling;

    public static boolean isWhitespace(int ch) {
        // Any ch above 32 fails the first comparison; only space, tab, carriage return and line
        // feed pass, so 12 (form feed) gives false.
        return ch <= 32 && (ch == 32 || ch == 9 || ch == 13 || ch == 10);
    }

    /**
     * Reads until the buffer is full or read returns zero or less. A full buffer gets no zero
     * byte, so a scan that passes its end throws ArrayIndexOutOfBoundsException, which readToken
     * catches to refill or grow.
     */
    private void fillBuffer() {
        try {
            while (true) {
                int remaining = this.buffer.length - this.limit;
                if (remaining == 0) {
                    return;
                }
                int read = this.input.read(this.buffer, this.limit, remaining);
                // A result of 0 is handled like the end of the stream, so the loop never spins on
                // a stream that returns no bytes.
                if (read <= 0) {
                    break;
                }
                this.limit = read + this.limit;
            }
            // A zero byte marks the end of the data
            if (this.limit < this.buffer.length) {
                this.buffer[this.limit] = 0;
            }
        } catch (IOException e) {
            // IOException is wrapped in XmlParseException, which must be unchecked since no method
            // here declares it.
            throw new XmlParseException(e);
        }
    }

    /**
     * Reads and discards tokens until one is shallower than the depth at the call. Called right
     * after the start tag of <a><b/></a>, depth is 1; the empty tag has depth 1 and the end tag
     * depth 0, so reading stops there and the end tag's end offset, just past </a>, is returned.
     */
    public int skipElement() {
        int targetDepth = this.depth;
        // Uses the reader's own token, so a token the caller holds is not overwritten.
        XmlToken token = this.token;
        do {
            // If the data ends first, the end-of-data token has depth 0 and end 0, so with a
            // starting depth of at least 1 the loop stops and 0 is returned.
            this.readToken(token);
        } while (token.depth >= targetDepth);
        // Drops the internal token's reference to the buffer.
        token.data = null;
        return token.end;
    }

    public void setInput(InputStream inputStream) {
        this.setInput(inputStream, 0);
    }

    /**
     * Resets position, limit, depth and the growth flag; the buffer and internal token are
     * allocated only on the first call and reused for later streams. Nothing is read here: the
     * first readToken finds fewer than 257 unread bytes and fills the buffer. offset shifts every
     * reported stream offset, so offset 100 makes a token at the first byte start at 100.
     */
    public void setInput(InputStream inputStream, int offset) {
        this.input = inputStream;
        this.position = 0;
        this.limit = 0;
        this.baseOffset = offset;
        this.depth = 0;
        this.refilling = false;
        if (this.buffer == null) {
            this.buffer = new byte[2048];
            this.token = new XmlToken();
        }
    }

    /**
     * Fills token with the next token and returns false only at end of data. token.data refers to
     * the stream's buffer, so its bytes stay valid only until the next call moves or refills that
     * buffer. The offset field is a buffer index, while start and end are stream
     * offsets. Malformed or truncated markup throws XmlParseException.
     */
    public boolean readToken(XmlToken token) {
        // Type codes set below: 0 end of data, 1 processing instruction, 2 start tag, 3 end tag, 4
        // empty-element tag, 5 character data, 6 comment, CDATA section or declaration.
        boolean hasToken = true;
        byte[] data = this.buffer;
        int start = this.position;
        int end = this.limit;
        // data keeps the buffer as it was on entry; fillBuffer writes into that same array, and
        // only the overflow handler below swaps in another one.
        token.data = data;
        token.offset = start;
        token.start = this.baseOffset + start;
        // Move the unread bytes to the front and refill when few remain
        if (start + 256 >= end) {
            // With position 1900 and limit 2048, 1900 + 256 reaches 2048, so the 148 unread bytes
            // move to index 0, baseOffset grows by 1900 and up to 1900 new bytes are read behind
            // them.
            System.arraycopy(data, start, data, 0, end - start);
            this.limit -= start;
            this.baseOffset += start;
            token.offset = 0;
            this.position = 0;
            this.fillBuffer();
            end = this.limit;
            start = 0;
        }
        int next = start + 1;
        try {
            parse:
            switch (data[start]) {
                // A zero byte, whether the marker after the last byte read or a zero inside the
                // data, produces the end-of-data token with every field cleared and a false
                // result.
                case 0:
                    token.type = 0;
                    token.depth = 0;
                    token.data = null;
                    token.length = 0;
                    token.offset = 0;
                    token.start = 0;
                    token.end = 0;
                    token.nameLength = 0;
                    token.nameStart = 0;
                    token.count = 0;
                    hasToken = false;
                    break;
                case 60: {
                    int cursor = next + 1;
                    switch (data[next]) {
                        case 0:
                            // "<" followed by the end marker is a parse error; every parse error
                            // in this method uses code -11.
                            throw new XmlParseException(-11);
                        case 33: {
                            // Comment, CDATA section or declaration
                            token.type = 6;
                            token.depth = this.depth;
                            // bracketSeen is set by a "[" outside CDATA, as in a DOCTYPE internal
                            // subset; inCdata is set once "<![CDATA[" has been read.
                            int bracketSeen = 0;
                            int inCdata = 0;
                            while (true) {
                                int after = cursor + 1;
                                switch (data[cursor]) {
                                    case 0:
                                        throw new XmlParseException(-11);
                                    case 62: {
                                        boolean unterminated;
                                        // A ">" ends the token only if it closes what was opened:
                                        // a comment starting "<!--" and at least 7 bytes long must
                                        // end in "-->", a CDATA section in "]]>", and a
                                        // declaration that saw "[" in "]>". In "<!-- a > b -->"
                                        // the first ">" is not preceded by "--", so it is skipped
                                        // and the scan continues. Shorter text such as "<!-->" is
                                        // not taken as a comment and ends at its first ">".
                                        if (after - token.offset >= 7 && data[token.offset + 2] == 45 && data[token.offset + 3] == 45) {
                                            unterminated = data[after - 3] != 45 || data[after - 2] != 45;
                                        } else if (inCdata != 0) {
                                            unterminated = data[after - 3] != 93 || data[after - 2] != 93;
                                        } else {
                                            unterminated = bracketSeen != 0 && data[after - 2] != 93;
                                        }
                                        if (unterminated) {
                                            break;
                                        }
                                        token.length = after - token.offset;
                                        token.end = token.start + token.length;
                                        this.position = after;
                                        break parse;
                                    }
                                    case 91:
                                        // The "[" after "<![CDATA" sits 8 bytes into the token,
                                        // making the length 9. The first "[", at byte 2, fails
                                        // this test and sets bracketSeen, which the CDATA match
                                        // then clears.
                                        if (after - token.offset == 9 && ArrayUtils.regionEqualsBytes(data, token.offset + 2, CDATA_MARKER, 0, CDATA_MARKER.length)) {
                                            bracketSeen = 0;
                                            inCdata = 1;
                                            break;
                                        }
                                        // Inside CDATA, brackets are content and change nothing.
                                        if (inCdata == 0) {
                                            bracketSeen = 1;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                cursor = after;
                            }
                        }
                        case 47:
                            // End tag
                            token.type = 3;
                            // The name starts right after "</"; depth is lowered only when the
                            // closing ">" is found, so an overflow retry does not lower it twice.
                            token.nameStart = cursor;
                            while (true) {
                                int after = cursor + 1;
                                switch (data[cursor]) {
                                    case 0:
                                        throw new XmlParseException(-11);
                                    case 9:
                                    case 10:
                                    case 13:
                                    case 32:
                                        // Whitespace ends the name; everything up to the next ">"
                                        // is then skipped.
                                        token.nameLength = after - 1 - token.nameStart;
                                        while (true) {
                                            int tailNext = after + 1;
                                            switch (data[after]) {
                                                case 0:
                                                    throw new XmlParseException(-11);
                                                case 62:
                                                    token.length = tailNext - token.offset;
                                                    token.depth = --this.depth;
                                                    token.end = token.start + token.length;
                                                    this.position = tailNext;
                                                    break parse;
                                                default:
                                                    after = tailNext;
                                                    continue;
                                            }
                                        }
                                    case 62:
                                        token.length = after - token.offset;
                                        // With no whitespace, the name is the token minus "</" and
                                        // ">": "</ab>" has length 5 and nameLength 2.
                                        token.nameLength = token.length - 3;
                                        token.depth = --this.depth;
                                        token.end = token.start + token.length;
                                        this.position = after;
                                        break parse;
                                    default:
                                        cursor = after;
                                        continue;
                                }
                            }
                        case 63:
                            // Processing instruction
                            token.type = 1;
                            // A processing instruction leaves depth unchanged, and a ">" outside
                            // quoted values before the closing "?" is a parse error.
                            token.depth = this.depth;
                            token.nameStart = cursor;
                            token.count = 0;
                            while (true) {
                                int after = cursor + 1;
                                switch (data[cursor]) {
                                    case 0:
                                    case 62:
                                        throw new XmlParseException(-11);
                                    case 9:
                                    case 10:
                                    case 13:
                                    case 32: {
                                        token.nameLength = after - 1 - token.nameStart;
                                        // Attribute parsing below matches the start-tag loop
                                        // further on, except that "?" ends the token and ">" is an
                                        // error.
                                        int count = 0;
                                        attributes:
                                        while (true) {
                                            int attrNext = after + 1;
                                            switch (data[after]) {
                                                case 0:
                                                case 62:
                                                    throw new XmlParseException(-11);
                                                case 9:
                                                case 10:
                                                case 13:
                                                case 32:
                                                    after = attrNext;
                                                    continue;
                                                case 63:
                                                    // The byte after "?" is counted as the closing ">".
                                                    // If it lies at or past limit it has not been read
                                                    // yet, and the thrown ArrayIndexOutOfBoundsException
                                                    // sends control to the overflow handler, which
                                                    // refills and retries.
                                                    if (attrNext >= end) {
                                                        throw new ArrayIndexOutOfBoundsException();
                                                    }
                                                    attrNext++;
                                                    token.length = attrNext - token.offset;
                                                    token.end = token.start + token.length;
                                                    this.position = attrNext;
                                                    break parse;
                                                default:
                                                    // The four attribute arrays grow together: each is
                                                    // replaced by the result of ArrayUtils.appendInt
                                                    // whenever count reaches the length of
                                                    // attrNameStarts. They are reused across tokens, so
                                                    // only the first token.count entries belong to this
                                                    // token.
                                                    if (count >= token.attrNameStarts.length) {
                                                        token.attrNameLengths = ArrayUtils.appendInt(token.attrNameLengths, 0, true);
                                                        token.attrNameStarts = ArrayUtils.appendInt(token.attrNameStarts, 0, true);
                                                        token.lengths = ArrayUtils.appendInt(token.lengths, 0, true);
                                                        token.starts = ArrayUtils.appendInt(token.starts, 0, true);
                                                    }
                                                    // attrNameStarts, starts and nameStart are buffer
                                                    // indexes into token.data, not stream offsets; add
                                                    // token.start - token.offset to convert one.
                                                    token.attrNameStarts[count] = attrNext - 1;
                                                    while (true) {
                                                        int nameNext = attrNext + 1;
                                                        switch (data[attrNext]) {
                                                            case 0:
                                                                throw new XmlParseException(-11);
                                                            case 9:
                                                            case 10:
                                                            case 13:
                                                            case 32:
                                                            case 61:
                                                                // A name ends at whitespace or "="; everything from
                                                                // there up to the next quote is skipped, so name =
                                                                // "v" and name "v" both give the value v.
                                                                token.attrNameLengths[count] = nameNext - 1 - token.attrNameStarts[count];
                                                                while (true) {
                                                                    int quoteNext = nameNext + 1;
                                                                    switch (data[nameNext]) {
                                                                        case 0:
                                                                            throw new XmlParseException(-11);
                                                                        case 34:
                                                                            // The value starts after the opening quote and ends
                                                                            // at the same kind of quote, so the other kind of
                                                                            // quote and ">" may appear inside; lengths exclude
                                                                            // both quotes.
                                                                            token.starts[count] = quoteNext;
                                                                            while (true) {
                                                                                after = quoteNext + 1;
                                                                                switch (data[quoteNext]) {
                                                                                    case 0:
                                                                                        throw new XmlParseException(-11);
                                                                                    case 34:
                                                                                        token.lengths[count] = after - 1 - token.starts[count];
                                                                                        count = token.count = count + 1;
                                                                                        // Continuing the outer loop recomputes attrNext from
                                                                                        // after, which now points just past the closing
                                                                                        // quote.
                                                                                        continue attributes;
                                                                                    default:
                                                                                        quoteNext = after;
                                                                                        continue;
                                                                                }
                                                                            }
                                                                        case 39:
                                                                            token.starts[count] = quoteNext;
                                                                            while (true) {
                                                                                after = quoteNext + 1;
                                                                                switch (data[quoteNext]) {
                                                                                    case 0:
                                                                                        throw new XmlParseException(-11);
                                                                                    case 39:
                                                                                        token.lengths[count] = after - 1 - token.starts[count];
                                                                                        count = token.count = count + 1;
                                                                                        continue attributes;
                                                                                    default:
                                                                                        quoteNext = after;
                                                                                        continue;
                                                                                }
                                                                            }
                                                                        default:
                                                                            nameNext = quoteNext;
                                                                            continue;
                                                                    }
                                                                }
                                                            default:
                                                                attrNext = nameNext;
                                                                continue;
                                                        }
                                                    }
                                            }
                                        }
                                    }
                                    case 63: {
                                        if (after >= end) {
                                            throw new ArrayIndexOutOfBoundsException();
                                        }
                                        int tokenEnd = after + 1;
                                        token.length = tokenEnd - token.offset;
                                        // With no attributes the name is the token minus "<?" and
                                        // "?>": "<?pi?>" has length 6 and nameLength 2.
                                        token.nameLength = token.length - 4;
                                        token.end = token.start + token.length;
                                        this.position = tokenEnd;
                                        break parse;
                                    }
                                    default:
                                        cursor = after;
                                        continue;
                                }
                            }
                        default:
                            // Start tag or empty-element tag
                            token.nameStart = cursor - 1;
                            token.count = 0;
                            while (true) {
                                int after = cursor + 1;
                                switch (data[cursor]) {
                                    case 0:
                                        throw new XmlParseException(-11);
                                    case 9:
                                    case 10:
                                    case 13:
                                    case 32: {
                                        token.nameLength = after - 1 - token.nameStart;
                                        int count = 0;
                                        attributes:
                                        while (true) {
                                            int attrNext = after + 1;
                                            switch (data[after]) {
                                                case 0:
                                                    throw new XmlParseException(-11);
                                                case 9:
                                                case 10:
                                                case 13:
                                                case 32:
                                                    after = attrNext;
                                                    continue;
                                                // "/" makes an empty-element tag at the current,
                                                // unchanged depth; the next byte is counted as ">"
                                                // in the same way as after "?" above.
                                                case 47:
                                                    token.type = 4;
                                                    token.depth = this.depth;
                                                    if (attrNext >= end) {
                                                        throw new ArrayIndexOutOfBoundsException();
                                                    }
                                                    attrNext++;
                                                    token.length = attrNext - token.offset;
                                                    token.end = token.start + token.length;
                                                    this.position = attrNext;
                                                    break;
                                                case 62:
                                                    token.type = 2;
                                                    // The start tag gets the depth before the increment:
                                                    // the first start tag after setInput has depth 0 and
                                                    // its children 1.
                                                    token.depth = this.depth++;
                                                    token.length = attrNext - token.offset;
                                                    token.end = token.start + token.length;
                                                    this.position = attrNext;
                                                    break;
                                                default:
                                                    // Same array growth rule as for processing
                                                    // instructions.
                                                    if (count >= token.attrNameStarts.length) {
                                                        token.attrNameLengths = ArrayUtils.appendInt(token.attrNameLengths, 0, true);
                                                        token.attrNameStarts = ArrayUtils.appendInt(token.attrNameStarts, 0, true);
                                                        token.lengths = ArrayUtils.appendInt(token.lengths, 0, true);
                                                        token.starts = ArrayUtils.appendInt(token.starts, 0, true);
                                                    }
                                                    token.attrNameStarts[count] = attrNext - 1;
                                                    while (true) {
                                                        int nameNext = attrNext + 1;
                                                        switch (data[attrNext]) {
                                                            case 0:
                                                                throw new XmlParseException(-11);
                                                            case 9:
                                                            case 10:
                                                            case 13:
                                                            case 32:
                                                            case 61:
                                                                token.attrNameLengths[count] = nameNext - 1 - token.attrNameStarts[count];
                                                                while (true) {
                                                                    int quoteNext = nameNext + 1;
                                                                    switch (data[nameNext]) {
                                                                        case 0:
                                                                            throw new XmlParseException(-11);
                                                                        case 34:
                                                                            token.starts[count] = quoteNext;
                                                                            while (true) {
                                                                                after = quoteNext + 1;
                                                                                switch (data[quoteNext]) {
                                                                                    case 0:
                                                                                        throw new XmlParseException(-11);
                                                                                    case 34:
                                                                                        token.lengths[count] = after - 1 - token.starts[count];
                                                                                        count = token.count = count + 1;
                                                                                        continue attributes;
                                                                                    default:
                                                                                        quoteNext = after;
                                                                                        continue;
                                                                                }
                                                                            }
                                                                        case 39:
                                                                            token.starts[count] = quoteNext;
                                                                            while (true) {
                                                                                after = quoteNext + 1;
                                                                                switch (data[quoteNext]) {
                                                                                    case 0:
                                                                                        throw new XmlParseException(-11);
                                                                                    case 39:
                                                                                        token.lengths[count] = after - 1 - token.starts[count];
                                                                                        count = token.count = count + 1;
                                                                                        continue attributes;
                                                                                    default:
                                                                                        quoteNext = after;
                                                                                        continue;
                                                                                }
                                                                            }
                                                                        default:
                                                                            nameNext = quoteNext;
                                                                            continue;
                                                                    }
                                                                }
                                                            default:
                                                                attrNext = nameNext;
                                                                continue;
                                                        }
                                                    }
                                            }
                                            // Reached only after the "/" or ">" cases, whose
                                            // breaks leave just the inner switch; whitespace and
                                            // attributes loop back.
                                            break parse;
                                        }
                                    }
                                    case 47: {
                                        token.type = 4;
                                        token.depth = this.depth;
                                        if (after >= end) {
                                            throw new ArrayIndexOutOfBoundsException();
                                        }
                                        int tokenEnd = after + 1;
                                        token.length = tokenEnd - token.offset;
                                        // "<a/>" has length 4 and nameLength 1.
                                        token.nameLength = token.length - 3;
                                        token.end = token.start + token.length;
                                        this.position = tokenEnd;
                                        break;
                                    }
                                    case 62:
                                        token.type = 2;
                                        token.depth = this.depth++;
                                        // "<ab>" gives nameLength 2 and length 4, with depth
                                        // raised for the elements inside.
                                        token.nameLength = after - 1 - token.nameStart;
                                        token.length = after - token.offset;
                                        token.end = token.start + token.length;
                                        this.position = after;
                                        break;
                                    default:
                                        cursor = after;
                                        continue;
                                }
                                // Reached only from the "/" and ">" cases; the name loop otherwise
                                // continues.
                                break parse;
                            }
                    }
                }
                default:
                    // Character data up to the next tag or the end of the data
                    token.type = 5;
                    token.depth = this.depth;
                    // The first byte is taken as text without a check. Text is returned raw, with
                    // no entity decoding or trimming, so whitespace between tags is its own token:
                    // in "ab<c>" the text has length 2 and position stops on "<" for the next
                    // call.
                    while (true) {
                        int after = next + 1;
                        switch (data[next]) {
                            case 0:
                            case 60: {
                                int textEnd = after - 1;
                                token.length = textEnd - token.offset;
                                token.end = token.start + token.length;
                                this.position = textEnd;
                                break parse;
                            }
                            default:
                                next = after;
                                continue;
                        }
                    }
            }
        } catch (ArrayIndexOutOfBoundsException overflow) {
            // The token runs past the bytes read so far
            if (this.refilling) {
                throw overflow;
            }
            // position stays 0 until a token completes, so 0 here means the token began at the
            // front of a buffer that was filled as far as possible, and sliding bytes cannot make
            // room.
            if (this.position == 0 && this.limit > 0) {
                // The token is larger than the buffer: grow it until the token fits, then restore the buffer
                this.refilling = true;
                // Each pass grows the buffer by 2048 bytes, reads more, and scans only the new
                // bytes for "<", ">" or a zero before retrying; a 3000-byte token in a 2048-byte
                // buffer fits after one pass at 4096 once the stream supplies the bytes.
                byte[] original = this.buffer;
                int reachedEnd = 0;
                while (true) {
                    int scan = this.limit;
                    // grown is also this.buffer, so fillBuffer appends after the old limit.
                    byte[] grown = new byte[this.buffer.length + 2048];
                    System.arraycopy(this.buffer, 0, grown, 0, this.buffer.length);
                    this.buffer = grown;
                    this.fillBuffer();
                    while (true) {
                        int after = scan + 1;
                        try {
                            switch (grown[scan]) {
                                // A zero means the stream has no more bytes; a failed retry after
                                // that is a parse error.
                                case 0:
                                    reachedEnd = 1;
                                    break;
                                case 60:
                                case 62:
                                    break;
                                default:
                                    scan = after;
                                    continue;
                            }
                            // Retry on the grown buffer; since refilling is set, a further
                            // overflow comes back to the catch below.
                            if (!this.readToken(token)) {
                                throw new XmlParseException(-11);
                            }
                        } catch (ArrayIndexOutOfBoundsException stillTooShort) {
                            // Running off the end of grown while scanning also lands here. Without
                            // a zero seen, the loop grows again; after one, the token is truncated
                            // and reported with code -11.
                            if (reachedEnd != 0) {
                                throw new XmlParseException(-11);
                            }
                            break;
                        }
                        // On success the unread bytes after the token move to the front of the
                        // original array, which becomes the buffer again and is topped up.
                        // token.data still refers to the grown array, whose indexes the token's
                        // fields use, so the token stays readable.
                        System.arraycopy(this.buffer, this.position, original, 0, this.limit - this.position);
                        this.baseOffset += this.position;
                        this.limit -= this.position;
                        this.position = 0;
                        this.buffer = original;
                        this.refilling = false;
                        this.fillBuffer();
                        return hasToken;
                    }
                }
            }
            // Here the token began part-way into the buffer: the unread bytes slide to the front,
            // more are read, and the call repeats once. If the token still does not fit, that call
            // reaches the growth path with position 0.
            System.arraycopy(this.buffer, this.position, this.buffer, 0, this.limit - this.position);
            this.limit -= this.position;
            this.baseOffset += this.position;
            this.position = 0;
            this.fillBuffer();
            hasToken = this.readToken(token);
        }
        return hasToken;
    }

    // The readers name these calls in their own words; each is one of the calls above.

    public boolean advance(XmlToken token) { return this.readToken(token); }
    public boolean next(XmlToken token) { return this.readToken(token); }
    public int skip() { return this.skipElement(); }
    public int skipGroup() { return this.skipElement(); }
    /**
     * begin, open and setSource always use offset 0, so token offsets count from the first byte of
     * the stream; call setInput with an offset to count from elsewhere.
     */
    public void begin(InputStream inputStream) { this.setInput(inputStream, 0); }
    public void open(InputStream inputStream) { this.setInput(inputStream, 0); }
    public void setSource(InputStream inputStream) { this.setInput(inputStream, 0); }
}
