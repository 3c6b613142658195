package unnamed;

/**
 * One recorded edit of the word document model, as the model's tables replay it forwards (redo)
 * and backwards (undo). type says what the edit did: 1 inserted text, 2 removed text, 3 changed
 * formats, 4 to 7 changed structure (6 merges marks, 7 removes a line break). kind is the story
 * and column the entry of the story the edit is in, start and end the edited range, delta the
 * characters it added or removed, and position where the selection stood. The flags record what
 * else the edit touched.
 */
class FormatRecord {
    static final int FLAG_A = 1;
    static final int FLAG_B = 2;
    static final int FLAG_C = 4;
    static final int FLAG_D = 8;
    static final int FLAG_E = 0x10;
    static final int FLAG_F = 0x20;
    static final int FLAG_G = 0x40;
    static final int INLINE_RUN = 0x80;
    static final int WORD_RANGE = 0x100;
    static final int AT_END = 0x200;
    static final int LAST_RUN = 0x400;
    static final int ACTIVE = 0x800;

    private int type;
    private int kind = -1;
    private int column = -1;
    private int start = -1;
    private int end = -1;
    private int delta;
    private int position;
    private int flags;

    void set(int type, int kind, int column, int start, int end, int delta, int position, int flags) {
        this.type = type;
        this.kind = kind;
        this.column = column;
        this.start = start;
        this.end = end;
        this.delta = delta;
        this.position = position;
        this.flags = flags;
    }

    void reset() {
        set(0, -1, -1, -1, -1, 0, 0, 0);
    }

    /**
     * Writes the record as 25 bytes: type, kind and column bytes, four ints and the flags short.
     */
    void write(DataBuffer out) {
        out.writeByte(type);
        out.writeByte(kind);
        out.writeByte(column);
        out.writeInt(start);
        out.writeInt(end);
        out.writeInt(delta);
        out.writeInt(position);
        out.writeShort(flags);
    }

    void read(DataBuffer in) {
        type = in.readByte();
        kind = in.readByte();
        column = in.readByte();
        start = in.readInt();
        end = in.readInt();
        delta = in.readInt();
        position = in.readInt();
        flags = in.readUnsignedShort();
    }

    int getType() {
        return type;
    }

    int getLine() {
        return kind;
    }

    int getColumn() {
        return column;
    }

    int getStart() {
        return start;
    }

    int getEnd() {
        return end;
    }

    int getDelta() {
        return delta;
    }

    int getPosition() {
        return position;
    }

    boolean isActive() {
        return (flags & ACTIVE) != 0;
    }

    boolean isLastRun() {
        return (flags & LAST_RUN) != 0;
    }

    boolean hasInlineRun() {
        return (flags & INLINE_RUN) != 0;
    }

    boolean hasWordRange() {
        return (flags & WORD_RANGE) != 0;
    }

    boolean isEnd() {
        return (flags & AT_END) != 0;
    }

    boolean isFlagA() {
        return (flags & FLAG_A) != 0;
    }

    boolean isFlagB() {
        return (flags & FLAG_B) != 0;
    }

    boolean isFlagC() {
        return (flags & FLAG_C) != 0;
    }

    boolean isFlagD() {
        return (flags & FLAG_D) != 0;
    }

    boolean isFlagE() {
        return (flags & FLAG_E) != 0;
    }

    boolean isFlagF() {
        return (flags & FLAG_F) != 0;
    }

    boolean isFlagG() {
        return (flags & FLAG_G) != 0;
    }
}
