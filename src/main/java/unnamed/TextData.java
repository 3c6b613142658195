/*
 * Collects one pending text edit. Inserted chars are appended to text; removals first take chars
 * back off its end and count any surplus in pendingDeletes. The first edit while startOffset is -1
 * sets the start, end and physical offsets. writeTo and getHeaderSize give the same size: the base
 * header plus two bytes per char, plus four when flag 0x100 is set.
 */
package unnamed;

class TextData extends ChangeRecord {
    boolean rich;
    int pendingDeletes;
    int runStart;
    int runEnd;
    StringBuffer text = new StringBuffer();

    TextData() {
        reset();
        type = 0;
    }

    @Override
    int writeTo(DataBuffer buffer) {
        int size = super.writeTo(buffer);
        String chunk = text.toString();
        buffer.writeChars(chunk);
        size += chunk.length() * 2;
        if ((flags & 0x100) != 0) {
            buffer.writeShort(runStart);
            buffer.writeShort(runEnd);
            size += 4;
        }

        return size;
    }

    @Override
    void reset() {
        super.reset();
        pendingDeletes = 0;
        runStart = runEnd = 0;
        // text is still null if a superclass constructor calls reset before this class's field
        // initializers run.
        if (text != null) {
            text.setLength(0);
        }
    }

    void removeChars(int physOffset, int charOffset, int n) {
        int i;

        // Example: charOffset 5 and n 8 remove three chars; with text "ab", both chars are deleted
        // and pendingDeletes becomes 1.
        int charCount = n - charOffset;

        if (-1 == startOffset) {
            lastOffset = physOffset;
            startOffset = charOffset;
            endOffset = n;
        }
        // deletions beyond the pending text are counted separately
        for (i = 0; i < charCount; i++) {
            if (text.length() > 0) {
                text.deleteCharAt(text.length() - 1);
            } else {
                pendingDeletes++;
            }
        }
    }

    void insertChars(int physOffset, int charOffset, char[] chars) {

        if (-1 == startOffset) {
            startOffset = charOffset;
            endOffset = charOffset;
            lastOffset = physOffset;
        }
        text.append(chars);
    }

    void setRichText(boolean rich) {
        this.rich = rich;
    }

    @Override
    boolean isFinished() {
        boolean result = super.isFinished();
        // A record with pending text or deletions is not finished even when the base class says it
        // is.
        if (result && (text.length() > 0 || pendingDeletes > 0)) {
            result = false;
        }

        return result;
    }

    @Override
    int getHeaderSize() {
        int textSize = super.getHeaderSize();
        textSize += text.length() * 2;
        if ((flags & 0x100) != 0) {
            textSize += 4;
        }

        return textSize;
    }

    @Override
    int getStartOffset() {
        // Deletions beyond the pending text move the start back from endOffset by that many chars.
        return endOffset - pendingDeletes;
    }

    int getTextLength() {
        return text.length();
    }

    int getDeletedCount() {
        return pendingDeletes;
    }
}
