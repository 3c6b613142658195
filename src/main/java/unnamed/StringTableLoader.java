package unnamed;

class StringTableLoader extends BranchFixer {
    StringTableLoader(PlayerControl stage, int shapeId) {
        super(stage, shapeId);
    }

    /**
     * Nothing is read when the table buffer is null. Long form starts at 6, short form at 4.
     */
    void readStrings(PresentationState state) {
        StringBuffer buffer = new StringBuffer();
        if (this.buffer != null) {
            if (longForm) {
                this.buffer.seek(6);
            } else {
                this.buffer.seek(4);
            }
            for (int i = 0; i < count; i++) {
                // The buffer is reused, so it is emptied for each string.
                buffer.setLength(0);
                if (longForm) {
                    // parse [string] - two bytes for unicode length
                    int len = this.buffer.readUnsignedShort();
                    for (int c = 0; c < len; c++) {
                        // append a unicode char
                        buffer.append(this.buffer.readChar());
                    }
                } else {
                    int len = this.buffer.readUnsignedByte();
                    for (int c = 0; c < len; c++) {
                        // Short form uses a one-byte length, and each byte becomes a char in
                        // 0–255.
                        char ch = (char)this.buffer.readUnsignedByte();
                        buffer.append(ch);
                    }
                }
                // headerSize bytes follow each string and are skipped.
                this.buffer.skipBytes(headerSize);
                StateSerializer.findOrAddString(state, buffer.toString());
            }
        }
    }
}
