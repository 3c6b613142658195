/*
 * Holds one table of fixed-size records for an owner, selected by opcode: stack keeps a leading
 * list of ints and buffer keeps the packed records of entrySize bytes each. load fills both from a
 * serialized block and store writes them back in the same layout, while updateOffset reports that
 * layout's byte length to the owner through assign. initialize starts an empty table seeded per
 * opcode, and release drops it. readData and writeData move one record between the buffer and a
 * typed object chosen by opcode. relocateStack copies the ints into the matching position list of
 * a PresentationState, shifted by the owner's counts.
 */
package unnamed;

public class InstructionSlot {
    /**
     * After load this holds count + 1 ints for count records, which is why getStackSize reports
     * one less than its size.
     */
    protected IntVector stack;
    /**
     * store writes this buffer's bytes starting at its mark, for getLimit bytes.
     */
    protected DataBuffer buffer;
    protected PlayerControl owner;
    protected int opcode;
    /**
     * Bytes per record in the serialized form. load divides by entrySize + 4 because each record
     * comes with one stack int.
     */
    protected int entrySize;

    public InstructionSlot(PlayerControl owner, int opcode, int entrySize) {
        this.owner = owner;
        this.opcode = opcode;
        this.entrySize = entrySize;
    }

    /**
     * The reported size is four bytes per stack int plus the record bytes: 4 ints and a limit of
     * 66 give 16 + 66 = 82. After release, buffer is null and 0 is reported.
     */
    public void updateOffset() {
        if (buffer != null)
            owner.assign(opcode, (stack.size() << 2) + buffer.getLimit());
        else
            owner.assign(opcode, 0);
    }

    /**
     * type sets how many of the owner's counts are summed into base. For opcodes whose case
     * decrements count, the last stack int is not copied.
     */
    public void relocateStack(PresentationState state) {
        int type = 0;
        IntVector target = null;
        if (stack != null) {
            int count = stack.size();
            switch (opcode) {
                case 2:
                case 166:
                    target = state.opcode2Positions;
                    count--;
                    break;
                case 3:
                case 167:
                    type = 1;
                    target = state.opcode3Positions;
                    break;
                case 4:
                case 170:
                    target = state.opcode4Positions;
                    count--;
                    break;
                case 5:
                case 171:
                    type = 3;
                    target = state.opcode5Positions;
                    break;
                case 6:
                    target = state.opcode6Positions;
                    count--;
                    break;
                case 46:
                case 168:
                    target = state.opcode46Positions;
                    count--;
                    break;
                case 47:
                case 169:
                    type = 4;
                    target = state.opcode47Positions;
                    break;
                case 56:
                case 175:
                    type = 5;
                    target = state.opcode56Positions;
                    break;
                case 174:
                    target = state.opcode174Positions;
                    count--;
                    break;
            }
            // base is the sum of countOf for every index below type. For opcodes 5 and 171, type
            // is 3, so base = countOf(0) + countOf(1) + countOf(2).
            int base = 0;
            for (int i = 0; i < type; i++)
                base += owner.countOf(i);
            int[] source = stack.getData();
            // The target list is resized to exactly count before its array is filled. With stack
            // {0, 7, 12}, base 10 and no decrement, the target becomes {10, 17, 22}.
            target.setSize(count);
            int[] dest = target.getData();
            for (int i = 0; i < count; i++)
                dest[i] = source[i] + base;
        }
    }

    /**
     * Replaces any loaded table with an empty one. Some opcodes get a first stack int derived from
     * the owner, and the rest start with no ints.
     */
    public void initialize() {
        stack = new IntVector(1);
        buffer = new DataBuffer(false);
        switch (opcode) {
            case 4:
                stack.add(owner.size() + 1);
                break;
            case 5:
                stack.add(0);
                stack.add(owner.lookupCode(3) + 2);
                break;
            case 16:
                stack.add(owner.isReady() ? owner.size() + 1 : owner
                        .lookupCode(0));
                break;
            case 18:
                stack.add(owner.lookupCode(1) + 2);
                break;
            case 19:
                stack.add(owner.lookupCode(3) + 2);
                break;
            case 22:
            case 23:
            case 176:
            case 177:
                stack.add(owner.size() + 2);
                break;
            case 42:
            case 43:
                stack.add(owner.lookupCode(0) + 2);
                break;
            case 48:
                stack.add(owner.lookupCode(4) + 2);
                break;
            case 57:
                stack.add(owner.lookupCode(5) + 2);
                break;
        }
        // The owner entry is released first only when hashOf reports 0, and is then always
        // assigned 1.
        if (owner.hashOf(opcode) == 0)
            owner.release(opcode);
        owner.assign(opcode, 1);
    }

    /**
     * offset is a record index: each case seeks to offset times its record stride and reads the
     * fields in stored order, so the stride must equal the sum of the field sizes. Opcodes not
     * listed leave data untouched.
     */
    protected void readData(int offset, Object data) {
        switch (opcode) {
            default:
                break;
            case 16:
            case 18:
            case 19:
            case 48:
            case 57:
                BytePair pair = (BytePair) data;
                buffer.truncate(offset * 2);
                pair.high = buffer.readByte();
                pair.low = buffer.readByte();
                break;
            case 22:
            case 176:
                ShortPair shortPair = (ShortPair) data;
                buffer.truncate(offset * 4);
                shortPair.first = buffer.readShort();
                shortPair.second = buffer.readShort();
                break;
            case 40:
            case 41:
                Header header = (Header) data;
                // Each header takes 26 bytes: six 4-byte ints and one 2-byte short. The stride has
                // to change with any field added here.
                buffer.truncate(offset * 26);
                header.width = buffer.readInt();
                header.height = buffer.readInt();
                header.xPixelsPerMeter = buffer.readInt();
                header.yPixelsPerMeter = buffer.readInt();
                header.colorsUsed = buffer.readInt();
                header.bitCount = buffer.readShort();
                header.compression = buffer.readInt();
                break;
            case 56:
            case 58:
            case 174:
            case 175:
                TextRange rec = (TextRange) data;
                // Each record takes 22 bytes: five 4-byte ints and one 2-byte short.
                buffer.truncate(offset * 22);
                rec.start = buffer.readInt();
                rec.end = buffer.readInt();
                rec.kind = buffer.readShort();
                rec.width = buffer.readInt();
                rec.height = buffer.readInt();
                rec.offset = buffer.readInt();
                break;
            case 88:
            case 164:
                TableLevelEntry prop = (TableLevelEntry) data;
                // Each entry takes 12 bytes: 2 + 1 + 1 + 4 + 2 + 2 for the short, two bytes, int
                // and two shorts.
                buffer.truncate(offset * 12);
                prop.styleIndex = buffer.readShort();
                prop.fontSize = buffer.readByte();
                prop.borderCode = buffer.readByte();
                prop.colorValue = buffer.readInt();
                prop.width = buffer.readShort();
                prop.height = buffer.readShort();
                break;
        }
    }

    /**
     * Returns the record count, one less than the number of ints, or 0 when no table is loaded or
     * the stack is empty.
     */
    public int getStackSize() {
        return stack != null && !stack.isEmpty() ? stack.size() - 1 : 0;
    }

    /**
     * Where both this method and readData list an opcode, they use the same stride and field
     * order, so a record written here reads back field for field.
     */
    protected void writeData(int offset, Object data) {
        switch (opcode) {
            default:
                break;
            case 16:
            case 18:
            case 19:
            case 48:
            case 57:
                BytePair pair = (BytePair) data;
                buffer.truncate(offset * 2);
                buffer.writeByte(pair.high);
                buffer.writeByte(pair.low);
                break;
            case 22:
            case 42:
            case 176:
                ShortPair spt = (ShortPair) data;
                buffer.truncate(offset * 4);
                buffer.writeShort(spt.first);
                buffer.writeShort(spt.second);
                break;
            case 4:
            case 170:
                CommentRef anchor = (CommentRef) data;
                // Each anchor takes 30 bytes: ten 2-byte chars (20), three shorts (6) and an int
                // (4).
                buffer.truncate(offset * 30);
                for (int i = 0; i < 10; i++)
                    buffer.writeChar(anchor.chars[i]);

                buffer.writeShort(anchor.widthUnits);
                buffer.writeShort(anchor.heightUnits);
                buffer.writeShort(anchor.flags);
                buffer.writeInt(anchor.offset);
                break;
            case 56:
            case 58:
            case 174:
            case 175:
                TextRange rec = (TextRange) data;
                buffer.truncate(offset * 22);
                buffer.writeInt(rec.start);
                buffer.writeInt(rec.end);
                buffer.writeShort(rec.kind);
                buffer.writeInt(rec.width);
                buffer.writeInt(rec.height);
                buffer.writeInt(rec.offset);
                break;
            case 88:
            case 164:
                TableLevelEntry prop = (TableLevelEntry) data;
                buffer.truncate(offset * 12);
                buffer.writeShort(prop.styleIndex);
                buffer.writeByte(prop.fontSize);
                buffer.writeByte(prop.borderCode);
                buffer.writeInt(prop.colorValue);
                buffer.writeShort(prop.width);
                buffer.writeShort(prop.height);
                break;
        }
    }

    /**
     * Acts only when a table is loaded. The buffer position is reset before both references are
     * dropped, and any later updateOffset then reports 0.
     */
    protected void release() {
        if (stack != null) {
            stack.clear();
            buffer.setPosition(0);
            stack = null;
            buffer = null;
        }
    }

    /**
     * Discards any current table and rebuilds it from source, with the record buffer sized to
     * exactly count * entrySize bytes.
     */
    public void load(DataBuffer source) {
        // count + 1 leading ints, followed by count entries of entrySize bytes
        int count = (source.getLimit() - 4) / (entrySize + 4);
        stack = new IntVector(count + 1);
        buffer = new DataBuffer(entrySize * count, false);
        stack.setSize(count + 1);
        int[] arr = stack.getData();
        // Reading always starts from byte 0 of source, whatever its prior position.
        source.truncate(0);
        // Example: entrySize 22 and a source limit of 82 give count = 78 / 26 = 3, so 4 ints (16
        // bytes) are read here, followed by 66 record bytes. Integer division drops any trailing
        // bytes that do not make a whole record.
        for (int idx = 0; idx <= count; idx++)
            arr[idx] = source.readInt();

        // source.tell() is the position just after the ints, so the copied records begin right
        // after them.
        buffer.write(source.getBuffer(), source.tell(), count * entrySize);
    }

    /**
     * Writes the layout that load reads: every stack int, then the record bytes. Nothing is
     * written when no table is loaded.
     */
    public void store(DataBuffer target) {
        if (stack != null && buffer != null) {
            int limit = stack.size() - 1;
            int[] arr = stack.getData();
            for (int idx = 0; idx <= limit; idx++)
                target.writeInt(arr[idx]);

            target.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
        }
    }

    // Other names the callers use for the methods above.

    public void flush() { updateOffset(); }

    /**
     * Replaces the current table with one read from source, just as load does.
     */
    public void addListener(DataBuffer source) { load(source); }

    public void removeListener(DataBuffer target) { store(target); }
}
