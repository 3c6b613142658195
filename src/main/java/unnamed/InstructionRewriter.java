package unnamed;

public class InstructionRewriter {
    /**
     * Section holding programs moved out of line; each stored program is a two-byte size followed
     * by that many bytes, and its address is what 26182 and 25707 operands carry. It stays null
     * until setBufferPool runs, so every method that reads or writes stored programs needs that
     * call first.
     */
    private static DataSection object;
    /**
     * Two-byte filler entry used when 54793 tables are grown or new cells are inserted.
     */
    private static byte[] padShort = new byte[]{0, 0};
    /**
     * Ten-byte filler entry for 54802 tables, the same size as the entries readColourPair
     * consumes; it is assigned in the static initializer.
     */
    private static byte[] padTable;
    /**
     * Four-byte filler entry for the per-side tables 54810 to 54813.
     */
    private static byte[] padInt = new byte[]{0, 0, 0, -1};
    /**
     * Sixteen colour values searched by ColorPalette.nearestPaletteIndex; entry i equals
     * indexToColour(i + 1), which is why the writers add one to the index they get back before
     * storing it.
     */
    private static int[] paletteRgb;
    /**
     * Shared opcode decoder: decode fills category (the fixed operand size, or zero or less for a
     * length-prefixed operand) and mode (the property group). Nested calls such as
     * findOpcodeOffset and copyOp decode again, so every loop reads these fields straight after
     * its own decode call.
     */
    private static FormatBits local = new FormatBits();
    /**
     * Scratch buffer reused for stored-program size prefixes, embedded program bodies and single
     * table entries; each use overwrites it, so no caller may rely on its contents across another
     * call.
     */
    private static DataBuffer kind;

    /**
     * Consumes a 50701 or 50709 operand into state.flags: a length byte, a first count, that many
     * shorts (recorded with -1 placeholders and pendingState 1), for 50709 a second run of the
     * same number of shorts written into secondValues from index 0, then a second count with that
     * many shorts (pendingState 0) followed by that many packed bytes. Returns the bytes to
     * advance, the length byte included.
     */
    private static int readPointList(DataBuffer buffer, SettingsState state, boolean withModes) {
        int index = 0;
        int length = buffer.readUnsignedByte();
        int firstCount = buffer.readUnsignedByte();

        int i;
        int point;
        for(i = 0; i < firstCount; ++i) {
            point = buffer.readUnsignedShort();
            state.flags.firstValues.add(point);
            state.flags.secondValues.add(-1);
            state.flags.thirdValues.add(-1);
            state.flags.pendingState.add(1);
        }

        if (withModes) {
            for(i = 0; i < firstCount; ++i) {
                point = buffer.readUnsignedShort();
                state.flags.secondValues.setElementAt(point, i);
            }
        }

        int secondCount = buffer.readUnsignedByte();

        for(i = 0; i < secondCount; ++i) {
            int value = buffer.readUnsignedShort();
            state.flags.firstValues.add(value);
            state.flags.pendingState.add(0);
        }

        // Each packed byte holds two small fields: bits 0-2 go to secondValues and bits 3-5 to
        // thirdValues, so 0x1D gives 5 and 3.
        while(index < secondCount) {
            int packed = buffer.readUnsignedByte();
            state.flags.secondValues.add(packed & 7);
            state.flags.thirdValues.add((packed & 56) >> 3);
            ++index;
        }

        // A length byte of 255 is an escape, and the real length is rebuilt from the counts: four
        // bytes per first entry (two shorts), two count bytes and three bytes per second entry.
        // With firstCount 2 and secondCount 1 that is 8 + 2 + 3 = 13, so 14 is returned, the same
        // figure resolveLength reaches through readLengthByte.
        if (withModes && length == 255) {
            length = (firstCount << 2) + 2 + secondCount * 3;
        }

        return length + 1;
    }

    /**
     * Makes the op opcode in buffer hold at least total fixed-size entries and writes the single
     * entry at source's mark into every index from from up to to, padding indexes that had no
     * data. When the op is absent, findOpcodeOffset leaves the cursor at the end and a new op is
     * appended. With entrySize 2, existing 3, total 5, from 1 and to 2: grow by 4 bytes, skip
     * entry 0, write entry 1, keep entry 2, pad entries 3 and 4.
     */
    private static void rewriteTable(DataBuffer buffer, int total, int from, int to, int opcode, int entrySize, byte[] padding, DataBuffer source) {
        int existing = 0;
        if (findOpcodeOffset(opcode, buffer, true) == -1) {
            buffer.writeShort(opcode);
            buffer.writeByte(total * entrySize);
        } else {
            // Skips the opcode; the next byte is the operand length in bytes, so dividing by
            // entrySize gives the entry count.
            buffer.skipBytes(2);
            existing = buffer.readUnsignedByte() / entrySize;
            if (existing < total) {
                // New space goes right after the existing entries; the cursor then steps back one
                // byte onto the length byte to store the new size.
                ArrayMover.insertSpace(buffer, buffer.getPosition() + existing * entrySize, (total - existing) * entrySize);
                buffer.truncate(buffer.getPosition() - 1);
                buffer.writeByte(total * entrySize);
            }

            // Existing entries before from are kept untouched; only indexes past the old count,
            // which lie in the inserted space, need padding.
            buffer.skipBytes(Math.min(existing, from) * entrySize);
        }

        int i;
        for(i = existing; i < from; ++i) {
            buffer.write(padding);
        }

        while(from < to) {
            buffer.write(source.getBuffer(), source.getMark(), entrySize);
            ++from;
        }

        // Entries between to and the old count survive and are skipped; only the newly inserted
        // tail after them is padded below.
        if (existing > to) {
            buffer.skipBytes((existing - to) * entrySize);
        } else {
            existing = to;
        }

        for(i = existing; i < total; ++i) {
            buffer.write(padding);
        }

    }

    /**
     * Appends paragraph ops for each property flagged in format: flags bits 0-2 and 256/512, mask
     * bits 1 to 128. Several properties go out under two opcodes carrying the same value
     * (9219/9313, 33806/33885, 33807/33886, 33809/33888), each of which parseOps also handles.
     * Returns the opcodes a merge should strip from the result, or null when there are none;
     * mergeStreams accepts this list as its removed argument.
     */
    static IntVector writeStyleOps(ParagraphFormat format, DataBuffer out) {
        IntVector removed = null;
        int flags = format.getFlags();
        int mask = format.getMask();
        if ((flags & 7) != 0) {
            out.writeShort(9219);
            out.writeByte(format.getJustification());
            out.writeShort(9313);
            out.writeByte(format.getJustification());
        }

        int bulletKind;
        if ((mask & 2) != 0) {
            out.writeShort(33806);
            out.writeShort(format.getStartOffset());
            out.writeShort(33885);
            out.writeShort(format.getStartOffset());
        }

        if ((mask & 1) != 0) {
            out.writeShort(33807);
            out.writeShort(format.getEffectiveIndent());
            out.writeShort(33886);
            out.writeShort(format.getEffectiveIndent());
        }

        if ((mask & 4) != 0) {
            out.writeShort(33809);
            out.writeShort(format.getEffectiveFirstLine());
            out.writeShort(33888);
            out.writeShort(format.getEffectiveFirstLine());
        }

        // Writing 42003 also schedules 9307 for removal, and 42004 does the same for 9308, so a
        // merge drops any 9307 or 9308 left in the base program.
        if ((mask & 8) != 0) {
            out.writeShort(42003);
            out.writeShort(format.getEndOffset());
            if (removed == null) {
                removed = new IntVector();
            }

            removed.add(9307);
        }

        if ((mask & 16) != 0) {
            out.writeShort(42004);
            out.writeShort(format.getAfterSpacing());
            if (removed == null) {
                removed = new IntVector();
            }

            removed.add(9308);
        }

        // Line spacing is a value then a mode short, matching readFlagShort: kind 0 writes (h, 1),
        // read back as an absolute value; kind 1 writes (h, 0), read back with flag 64; kind 2
        // writes (-h, 0), whose negative sign becomes flag 32 with |h| stored.
        if ((mask & 32) != 0) {
            bulletKind = format.getBulletKind();
            int lineHeight = format.getLineHeight();
            out.writeShort(25618);
            switch(bulletKind) {
            case 0:
                out.writeShort(lineHeight);
                out.writeShort(1);
                break;
            case 1:
                out.writeShort(lineHeight);
                out.writeShort(0);
                break;
            case 2:
                out.writeShort(-lineHeight);
                out.writeShort(0);
            }
        }

        if ((mask & 128) != 0) {
            out.writeShort(9738);
            out.writeByte(format.getDropCap());
        }

        if ((mask & 64) != 0) {
            out.writeShort(17931);
            out.writeShort(format.getOutlineIndex());
        }

        // 9267 carries the inverse of flagBits 256: parseOps clears 256 for a nonzero byte, so 0
        // is written when the bit is set.
        if ((flags & 256) != 0) {
            out.writeShort(9267);
            out.writeByte((format.getProperties().flagBits & 256) != 0 ? 0 : 1);
        }

        // 9281 carries flagBits 512 directly; parseOps and reconcileStyle both read a nonzero byte
        // as the right-to-left direction.
        if ((flags & 512) != 0) {
            out.writeShort(9281);
            out.writeByte((format.getProperties().flagBits & 512) != 0 ? 1 : 0);
        }

        return removed;
    }

    /**
     * Maps a compact code 1-17 to the sparse code stored in a 10814 operand; compactOpcode is its
     * exact inverse, e.g. 5 becomes 6 and 17 becomes 55. Any other input yields 0.
     */
    private static int expandOpcode(int code) {
        int result = 0;
        switch(code) {
        case 1:
            result = 1;
            break;
        case 2:
            result = 2;
            break;
        case 3:
            result = 3;
            break;
        case 4:
            result = 4;
            break;
        case 5:
            result = 6;
            break;
        case 6:
            result = 7;
            break;
        case 7:
            result = 9;
            break;
        case 8:
            result = 10;
            break;
        case 9:
            result = 11;
            break;
        case 10:
            result = 20;
            break;
        case 11:
            result = 23;
            break;
        case 12:
            result = 25;
            break;
        case 13:
            result = 26;
            break;
        case 14:
            result = 27;
            break;
        case 15:
            result = 39;
            break;
        case 16:
            result = 43;
            break;
        case 17:
            result = 55;
        }

        return result;
    }

    /**
     * Number of 20-byte entries in a 54792 operand with length field length and cells cells: one
     * count byte and cells + 1 two-byte edges precede the entries. Because + binds tighter than
     * <<, the shift doubles cells + 1. For 3 cells and length 70: (70 - 1 - 8) / 20 = 3, the
     * remainder of 1 being dropped by integer division.
     */
    private static int countEntries(int length, int cells) {
        return (length - 1 - (cells + 1 << 1)) / 20;
    }

    /**
     * Returns the cell count of buffer's 54792 op, or 0 when there is none. On success the cursor
     * is left on edge 0, past the opcode, the two-byte length and the count byte, which
     * rewriteDeltaRun relies on; on failure it sits at the end of the buffer.
     */
    private static int readFlagCount(DataBuffer buffer, int limit) {
        int count = 0;
        int offset = findOpcodeOffset(54792, buffer, true);
        if (offset >= 0) {
            buffer.skipBytes(4);
            count = buffer.readUnsignedByte();
        }

        return count;
    }

    /**
     * Applies a 50689 remapping to state.styleIndex: after the length byte and two skipped bytes
     * come first and last, then a run of shorts. An index in (first, last] is replaced by the
     * short at position index - first; first 10, last 20 and styleIndex 12 skip four bytes and
     * read the third short. The return value comes from the length byte, so the caller's offset
     * stays aligned however much was read.
     */
    private static int readShiftPoint(DataBuffer buffer, SettingsState state) {
        int length = buffer.readUnsignedByte();
        buffer.skipBytes(2);
        int first = buffer.readUnsignedShort();
        int last = buffer.readUnsignedShort();
        if (state.styleIndex > first && state.styleIndex <= last) {
            buffer.skipBytes(state.styleIndex - first << 1);
            state.styleIndex = buffer.readUnsignedShort();
        }

        return length + 1;
    }

    /**
     * Fills table.values from a 54793 operand, one packed colour short per two length bytes
     * decoded by readColour, stopping at the array's size; the return value still covers the whole
     * operand.
     */
    private static int readCoords(DataBuffer buffer, IndexTable table) {
        int length = buffer.readUnsignedByte();

        for(int i = 0; i < length / 2 && i < table.values.length; ++i) {
            table.values[i] = readColour(buffer);
        }

        return length + 1;
    }

    /**
     * Decodes a 54792 operand into table: the cell count, cells + 1 signed edges into starts, and
     * one 20-byte entry per cell whose first short holds flags. Flag bit 64 becomes kinds bit 2
     * and bit 32 kinds bit 1; extractHeaders applies the reverse mapping. Returns the length field
     * plus one, which callers treat as the full operand size including the two length bytes.
     */
    private static int readTableHeader(DataBuffer buffer, IndexTable table) {
        int index = 0;
        int length = buffer.readUnsignedShort();
        table.size = buffer.readUnsignedByte();
        // A zero count, or one that would overflow any array (starts needs count + 1 slots), is
        // rejected with code -1048 before any array element is written.
        if (table.size == 0 || table.size >= table.starts.length || table.size > table.kinds.length || table.size > table.values.length) {
            throw new CodedException(-1048);
        }

        for(int i = 0; i < table.size; ++i) {
            table.starts[i] = buffer.readShort();
            table.kinds[i] = 0;
            // Each cell starts with no kind and the same fallback colour readColour returns for an
            // absent value, so cells without colour data keep it.
            table.values[i] = 16777215;
        }

        table.starts[table.size] = buffer.readShort();
        // The table may carry fewer entries than cells; only the entries present update kinds, and
        // the guard below also keeps index inside that array.
        int entries = countEntries(length, table.size);

        while(index < entries) {
            int flags = buffer.readUnsignedShort();
            if (index < table.kinds.length) {
                if ((flags & 64) != 0) {
                    table.kinds[index] |= 2;
                }

                if ((flags & 32) != 0) {
                    table.kinds[index] |= 1;
                }
            }

            // The remaining 18 bytes of each entry are not used by this reader.
            buffer.skipBytes(18);
            ++index;
        }

        return length + 1;
    }

    /**
     * Applies a 30247 op (from, to, one two-byte value) to the 54793 side table: every cell in
     * [from, to) gets the value and cells without data are padded, the table being sized to the
     * cell count of the target's 54792 op. Nothing changes when the target has no 54792 op.
     */
    private static void rewriteBlockTable(DataBuffer source, DataBuffer target) {
        int from = source.readUnsignedByte();
        int to = source.readUnsignedByte();
        int count = readFlagCount(target, to);
        if (count != 0) {
            // The two-byte value is copied into the scratch buffer, resized to two bytes, so
            // rewriteTable can read it from kind's mark.
            kind.setPosition(2);
            source.readBytes(kind.getBuffer(), kind.getMark(), 2);
            rewriteTable(target, count, from, to, 54793, 2, padShort, kind);
        }

    }

    /**
     * Makes the target's 54792 op hold a 20-byte entry for every cell, appending zeroed entries
     * when it has fewer, then leaves the cursor on entry index: 5 bytes past the op start (opcode,
     * length, count), then the edges, then index * 20. Returns the cell count, or 0 with the
     * cursor at the end when there is no table. With 4 cells and 2 entries, 40 zero bytes are
     * added and the length field rises by 40.
     */
    private static int expandTable(DataBuffer buffer, int index, int end) {
        int cells = 0;
        int offset = findOpcodeOffset(54792, buffer, true);
        int start = buffer.getPosition();
        if (offset != -1) {
            buffer.skipBytes(2);
            int length = buffer.readUnsignedShort();
            cells = buffer.readUnsignedByte();
            int entries = countEntries(length, cells);
            if (entries < cells) {
                int missing = (cells - entries) * 20;
                // The cursor is just past the length field and count byte; stepping back three
                // bytes lands on the length field, which is rewritten before the count byte, the
                // edges and the existing entries are skipped.
                buffer.truncate(buffer.getPosition() - 3);
                buffer.writeShort(length + missing);
                buffer.skipBytes((cells + 1 << 1) + 1 + entries * 20);
                ArrayMover.insertSpace(buffer, buffer.getPosition(), missing);
                ArrayUtils.fillBytesRange(buffer.getBuffer(), (byte)0, buffer.tell(), missing);
            }

            // position on the entry for the requested cell
            buffer.truncate(start + 5 + (cells + 1 << 1) + index * 20);
        }

        return cells;
    }

    /**
     * Reads 10-byte colour entries (see readColourPair) from a 54796, 54802 or 54806 operand into
     * table.values at an opcode-specific base: 54802 fills from 0, 54806 from 22 and 54796 from
     * 44. A length of 30 under 54806 fills values 22 to 24. Other opcodes use base 0, and filling
     * stops at the array's end.
     */
    private static int readColourEntries(DataBuffer buffer, IndexTable table, int opcode) {
        int index = 0;
        int length = buffer.readUnsignedByte();
        int count = length / 10;
        int base = 0;
        switch(opcode) {
        case 54796:
            base = 44;
            break;
        case 54802:
            base = 0;
            break;
        case 54806:
            base = 22;
        }

        while(index < count && base + index < table.values.length) {
            table.values[base + index] = readColourPair(buffer);
            ++index;
        }

        return length + 1;
    }

    /**
     * Inverse of expandOpcode, mapping the sparse 10814 codes back to 1-17, e.g. 43 becomes 16;
     * codes outside the list, such as 5, give 0.
     */
    private static int compactOpcode(int code) {
        int result = 0;
        switch(code) {
        case 1:
            result = 1;
            break;
        case 2:
            result = 2;
            break;
        case 3:
            result = 3;
            break;
        case 4:
            result = 4;
            break;
        case 6:
            result = 5;
            break;
        case 7:
            result = 6;
            break;
        case 9:
            result = 7;
            break;
        case 10:
            result = 8;
            break;
        case 11:
            result = 9;
            break;
        case 20:
            result = 10;
            break;
        case 23:
            result = 11;
            break;
        case 25:
            result = 12;
            break;
        case 26:
            result = 13;
            break;
        case 27:
            result = 14;
            break;
        case 39:
            result = 15;
            break;
        case 43:
            result = 16;
            break;
        case 55:
            result = 17;
        }

        return result;
    }

    /**
     * Handles 10802 without reading its operand: clears flag bits 1, 2, 4, 16, 32, 64, 128 and 256
     * (503 in all, the bits setFlagBit handles for 2101 to 2108), marks them in timestamp as
     * given, and resets underline and colour to 0 with their flags3 presence bits set. Returns 1,
     * the operand size the caller advances by.
     */
    private static int resetGlyphFlags(DataBuffer buffer, TextAttributes attributes) {
        attributes.flags &= -1L ^ 503L;
        attributes.timestamp |= 503L;
        attributes.underline = 0;
        attributes.flags3 |= 16;
        attributes.color = 0;
        attributes.flags3 |= 2;
        return 1;
    }

    /**
     * Reads a 25618 operand: a signed spacing, then a mode short. With mode 0 the sign selects
     * flagBits 32 (negative) or 64 (zero or more) and the magnitude is kept, so -240 becomes 240
     * with bit 32; a nonzero mode keeps the raw value with both bits clear. row bits 32 and 64 and
     * column bit 32 record that spacing was given.
     */
    private static void readFlagShort(DataBuffer buffer, SettingsState state) {
        state.lineSpacing = buffer.readShort();
        boolean absolute = buffer.readUnsignedShort() != 0;
        state.flagBits &= -97;
        if (!absolute) {
            if (state.lineSpacing < 0) {
                state.flagBits |= 32;
            } else {
                state.flagBits |= 64;
            }

            state.lineSpacing = Math.abs(state.lineSpacing);
        }

        state.row |= 96;
        state.column |= 32;
    }

    /**
     * Length of a 50709 operand, not counting its length byte. The escape value 255 makes it
     * recomputed: read the first count, skip four bytes per first entry, then add three bytes per
     * second entry and the two count bytes. The cursor ends after the second count, which does not
     * matter because the callers here place the cursor again before reading on.
     */
    private static int readLengthByte(DataBuffer buffer) {
        int length = buffer.readUnsignedByte();
        if (length == 255) {
            int count = buffer.readUnsignedByte();
            buffer.skipBytes(count << 2);
            length = (count << 2) + 2 + buffer.readUnsignedByte() * 3;
        }

        return length;
    }

    /**
     * Decodes a packed colour short: bits 0-4 a background index, bits 5-9 a foreground index and
     * bits 10-15 a shade, so 0x0062 gives background 2, foreground 3, shade 0. Both indexes go
     * through indexToColour, where index 0 means 16777215, and StateSerializer blends them by the
     * shade fraction. The value 0xFFFF means no colour and yields 16777215.
     */
    private static int readColour(DataBuffer buffer) {
        int colour = 16777215;
        int packed = buffer.readUnsignedShort();
        int background = (packed & 31) >> 0;
        int foreground = (packed & 992) >> 5;
        int shade = (packed & 'ﰀ') >> 10;
        if (packed != '\uffff') {
            float fraction = StateSerializer.toFraction(shade);
            int backgroundColour = indexToColour(background, false);
            int foregroundColour = indexToColour(foreground, false);
            colour = StateSerializer.blendColor(foregroundColour, backgroundColour, fraction);
        }

        return colour;
    }

    /**
     * Decodes a 10-byte entry: background int, foreground int, shade short. The foreground is used
     * only when its top byte is zero, otherwise 16777215 takes its place; both are channel-swapped
     * before blending. A shade of 0xFFFF yields 16777215, yet all ten bytes are consumed either
     * way, so callers can read entries back to back.
     */
    private static int readColourPair(DataBuffer buffer) {
        int colour = 16777215;
        int background = buffer.readInt();
        int foreground = buffer.readInt();
        int shade = buffer.readUnsignedShort();
        if (shade != '\uffff') {
            if ((-16777216 & foreground) == 0) {
                colour = foreground;
            }

            float fraction = StateSerializer.toFraction(shade);
            colour = StateSerializer.blendColor(swapRgbChannels(colour), swapRgbChannels(background), fraction);
        }

        return colour;
    }

    /**
     * Rebuilds out as base followed by every op of ops, each replacing an earlier op with the same
     * opcode through copyOp. Both streams are scanned from offset 0, so they carry no two-byte
     * header.
     */
    static void mergeTertiary(DataBuffer base, DataBuffer ops, DataBuffer out) {
        int length = 0;
        int limit = ops.getLimit();
        out.setPosition(0);
        base.truncate(0);
        out.appendFrom(base, base.getLimit());

        // resolveLength consumes any length prefix, so the cursor is put back on the operand start
        // before copying; the step is the operand size plus the two opcode bytes.
        for(int offset = 0; offset + 1 < limit; offset += length + 2) {
            ops.truncate(offset);
            int opcode = ops.readUnsignedShort();
            local.decode(opcode);
            length = resolveLength(opcode, ops, local.category);
            ops.truncate(offset + 2);
            copyOp(opcode, ops, length, out, false);
        }

    }

    /**
     * Loads the stored program at address (two-byte size, then body) into source, copies it into
     * work and rewrites the mode byte of every 54827 op from table.kinds: kinds bit 2 gives 3,
     * else bit 1 gives 1, else 0. Only work is edited.
     */
    static void remapTableRefs(IndexTable table, int address, DataBuffer source, DataBuffer work) {
        int offset = 0;
        kind.setPosition(2);
        object.readAt(address, kind.getBuffer(), kind.getMark(), 2);
        kind.truncate(0);
        int size = kind.readUnsignedShort();
        source.setPosition(size);
        object.readAt(address + 2, source.getBuffer(), source.getMark(), size);
        source.truncate(0);
        work.setPosition(0);
        work.appendFrom(source, source.getLimit());

        int length;
        int opcode;
        for(; offset + 1 < work.getLimit(); offset += length + 2) {
            work.truncate(offset);
            opcode = work.readUnsignedShort();
            local.decode(opcode);
            length = resolveLength(opcode, work, local.category);
            // A 54827 operand is a length byte, a cell index and a mode byte, so the mode sits at
            // offset + 4; the cursor is past the length byte after resolveLength.
            if (opcode == 54827) {
                int cell = work.readUnsignedByte();
                int current = work.readUnsignedByte();
                // Cells beyond the kinds array keep their mode.
                if (cell < table.kinds.length) {
                    int wanted = 0;
                    if ((table.kinds[cell] & 2) != 0) {
                        wanted = 3;
                    } else if ((table.kinds[cell] & 1) != 0) {
                        wanted = 1;
                    }

                    if (current != wanted) {
                        work.truncate(offset + 4);
                        work.writeByte(wanted);
                    }
                }
            }
        }

    }

    /**
     * Decodes a program into the given targets, each optional: mode 1 ops into state, mode 2 into
     * attributes, mode 5 into table and mode 4 into margins, while ops whose target is null or
     * whose opcode is not listed are skipped. With withStyle the first two bytes are a style
     * index. Handled cases advance offset themselves and continue; everything else falls to the
     * resolveLength step at the bottom. After the scan, start/end indents and justification are
     * mapped to left/right by paragraph direction.
     */
    static void parseOps(DataBuffer buffer, boolean withStyle, SettingsState state, TextAttributes attributes, IndexTable table, PageMargins margins, TableReader reader) {
        int limit = buffer.getLimit();
        int offset = 0;
        // These locals record which side-specific values the program set explicitly, so the
        // direction pass after the loop only fills in what it left open; -1 means the op was
        // absent.
        int justificationSet = 0;
        int leftIndentSet = 0;
        int rightIndentSet = 0;
        int endIndent = -1;
        int startIndent = -1;
        // Targets are reset first, so fields the program does not mention hold their reset values.
        if (state != null) {
            state.reset();
        }

        if (attributes != null) {
            attributes.reset();
        }

        if (table != null) {
            table.reset();
        }

        if (withStyle) {
            if (state != null) {
                if (limit >= 2) {
                    buffer.truncate(0);
                    int styleIndex = buffer.readUnsignedShort();
                    // An index beyond the reader's count or of a type other than 1 falls back to
                    // 0; without a reader any index is taken.
                    if (reader != null && styleIndex >= reader.getCount()) {
                        state.styleIndex = 0;
                    } else if (reader != null && reader.getType(styleIndex) != 1) {
                        state.styleIndex = 0;
                    } else {
                        state.styleIndex = styleIndex;
                    }
                } else {
                    state.styleIndex = 0;
                }

                state.column |= 256;
            }

            // A one-byte program skips its single byte, and the loop below then needs at least two
            // bytes for an opcode.
            offset = Math.min(2, limit);
        }

        while(offset < limit - 1) {
            buffer.truncate(offset);
            int opcode = buffer.readUnsignedShort();
            offset += 2;
            local.decode(opcode);
            int length = local.category;
            // A positive category is the fixed operand size; an op that would run past the end
            // stops the scan rather than reading beyond it. Length-prefixed ops are sized by their
            // handlers or by resolveLength.
            if (length > 0 && offset + length > limit) {
                break;
            }

            // 26182 stands for a stored program: its 4-byte address is followed into the section
            // and parsed into state and table only.
            if (opcode == 26182 && (state != null || table != null)) {
                readEmbeddedProgram(buffer, state, table, reader);
                offset += length;
                continue;
            }

            int value;
            if (local.mode == 1 && state != null) {
                boolean handled;
                switch(opcode) {
                case 9219:
                    // 9313 wins over 9219: once 9313 has been seen later 9219 ops are ignored, and
                    // without 9313 the 9219 value is treated as logical and may be swapped for
                    // right-to-left paragraphs after the loop.
                    if (justificationSet == 0) {
                        state.flagBits &= -8;
                        state.flagBits |= buffer.readUnsignedByte();
                        state.row |= 7;
                    }

                    offset += length;
                    handled = true;
                    break;
                case 9223:
                    if (buffer.readUnsignedByte() > 0) {
                        state.flagBits |= 128;
                    } else {
                        state.flagBits &= -129;
                    }

                    state.row |= 128;
                    offset += length;
                    handled = true;
                    break;
                case 9238:
                    state.visible = buffer.readUnsignedByte() != 0;
                    // Visibility also raises index to 1 when it is still 0; a 26185 op can still
                    // overwrite it afterwards.
                    if (state.index == 0) {
                        state.index = 1;
                    }

                    offset += length;
                    handled = true;
                    break;
                case 9239:
                case 9292:
                    state.dirty = buffer.readUnsignedByte() != 0;
                    offset += length;
                    handled = true;
                    break;
                case 9267:
                    if (buffer.readUnsignedByte() > 0) {
                        state.flagBits &= -257;
                    } else {
                        state.flagBits |= 256;
                    }

                    state.row |= 256;
                    offset += length;
                    handled = true;
                    break;
                case 9281:
                    if (buffer.readUnsignedByte() > 0) {
                        state.flagBits |= 512;
                    } else {
                        state.flagBits &= -513;
                    }

                    state.row |= 512;
                    offset += length;
                    handled = true;
                    break;
                case 9291:
                    state.locked = buffer.readUnsignedByte() != 0;
                    offset += length;
                    handled = true;
                    break;
                case 9313:
                    state.flagBits &= -8;
                    state.flagBits |= buffer.readUnsignedByte();
                    state.row |= 7;
                    justificationSet = 1;
                    offset += length;
                    handled = true;
                    break;
                case 9738:
                    value = buffer.readUnsignedByte();
                    if (value < 9) {
                        state.listLevel = value;
                        state.column |= 128;
                    }

                    offset += length;
                    handled = true;
                    break;
                case 17920:
                    // state.clearFlags runs even when the reader rejects the new index, in which
                    // case styleIndex keeps its earlier value.
                    state.clearFlags();
                    value = buffer.readUnsignedShort();
                    if (reader == null || reader.getType(value) == 1) {
                        state.styleIndex = value;
                        state.column |= 256;
                    }

                    offset += length;
                    handled = true;
                    break;
                case 17931:
                    value = buffer.readUnsignedShort();
                    // 2047 leaves listIndex and its column bit unchanged.
                    if (value != 2047) {
                        state.listIndex = value;
                        state.column |= 64;
                    }

                    offset += length;
                    handled = true;
                    break;
                case 17936:
                    // 17936 is a relative change, unlike 33886: leftIndent 100 plus -150 gives
                    // -50, clamped to 0.
                    state.leftIndent += buffer.readShort();
                    if (state.leftIndent < 0) {
                        state.leftIndent = 0;
                    }

                    state.column |= 1;
                    offset += length;
                    handled = true;
                    break;
                case 25618:
                    readFlagShort(buffer, state);
                    offset += length;
                    handled = true;
                    break;
                case 26185:
                    state.index = buffer.readInt();
                    offset += length;
                    handled = true;
                    break;
                case 33806:
                    // 33806 and 33807 are only remembered here; whether they end up in leftIndent
                    // or rightIndent depends on the direction worked out after the loop.
                    startIndent = buffer.readShort();
                    offset += length;
                    handled = true;
                    break;
                case 33807:
                    endIndent = buffer.readShort();
                    offset += length;
                    handled = true;
                    break;
                case 33809:
                case 33888:
                    state.firstLineIndent = buffer.readShort();
                    state.column |= 4;
                    offset += length;
                    handled = true;
                    break;
                case 33885:
                    state.rightIndent = buffer.readShort();
                    state.column |= 2;
                    rightIndentSet = 1;
                    offset += length;
                    handled = true;
                    break;
                case 33886:
                    state.leftIndent = buffer.readShort();
                    state.column |= 1;
                    leftIndentSet = 1;
                    offset += length;
                    handled = true;
                    break;
                case 42003:
                    state.spaceBefore = buffer.readUnsignedShort();
                    state.column |= 8;
                    offset += length;
                    handled = true;
                    break;
                case 42004:
                    state.spaceAfter = buffer.readUnsignedShort();
                    state.column |= 16;
                    offset += length;
                    handled = true;
                    break;
                case 50689:
                    // These handlers compute the operand size from the operand itself, length byte
                    // included, and offset advances by that.
                    offset += readShiftPoint(buffer, state);
                    handled = true;
                    break;
                case 50701:
                    offset += readPointList(buffer, state, false);
                    handled = true;
                    break;
                case 50709:
                    offset += readPointList(buffer, state, true);
                    handled = true;
                    break;
                default:
                    handled = false;
                }

                if (handled) {
                    continue;
                }
            } else if (local.mode == 2 && attributes != null) {
                boolean handled;
                switch(opcode) {
                case 2048:
                    attributes.deleted = true;
                    offset += length;
                    handled = true;
                    break;
                case 2049:
                    attributes.inserted = true;
                    offset += length;
                    handled = true;
                    break;
                case 2050:
                    // 2050 reads no operand value; it sets flags bit 512 and records it in
                    // timestamp.
                    attributes.flags |= 512L;
                    attributes.timestamp |= 512L;
                    offset += length;
                    handled = true;
                    break;
                case 2101:
                    // Each of these opcodes drives one flag bit through setFlagBit, which reads
                    // the one-byte operand as one of four states.
                    setFlagBit(buffer, attributes, 1L);
                    offset += length;
                    handled = true;
                    break;
                case 2102:
                    setFlagBit(buffer, attributes, 2L);
                    offset += length;
                    handled = true;
                    break;
                case 2103:
                    setFlagBit(buffer, attributes, 4L);
                    offset += length;
                    handled = true;
                    break;
                case 2104:
                    setFlagBit(buffer, attributes, 16L);
                    offset += length;
                    handled = true;
                    break;
                case 2105:
                    setFlagBit(buffer, attributes, 32L);
                    offset += length;
                    handled = true;
                    break;
                case 2106:
                    setFlagBit(buffer, attributes, 64L);
                    offset += length;
                    handled = true;
                    break;
                case 2107:
                    setFlagBit(buffer, attributes, 128L);
                    offset += length;
                    handled = true;
                    break;
                case 2108:
                    setFlagBit(buffer, attributes, 256L);
                    offset += length;
                    handled = true;
                    break;
                case 2132:
                    setFlagBit(buffer, attributes, 8192L);
                    offset += length;
                    handled = true;
                    break;
                case 2133:
                    // 2133 sets special and flags3's sign bit; 27139 and 27145 set the same pair.
                    attributes.special = buffer.readUnsignedByte() != 0;
                    attributes.flags3 |= -2147483648;
                    offset += length;
                    handled = true;
                    break;
                case 2136:
                    setFlagBit(buffer, attributes, 4096L);
                    offset += length;
                    handled = true;
                    break;
                case 2138:
                    setFlagBit(buffer, attributes, 32768L);
                    offset += length;
                    handled = true;
                    break;
                case 2140:
                    setFlagBit(buffer, attributes, 131072L);
                    offset += length;
                    handled = true;
                    break;
                case 2141:
                    setFlagBit(buffer, attributes, 262144L);
                    offset += length;
                    handled = true;
                    break;
                case 2178:
                    setFlagBit(buffer, attributes, 65536L);
                    offset += length;
                    handled = true;
                    break;
                case 10764:
                    // Highlight index 0 maps to 16777215 here, while 10818 below passes
                    // transparentZero so that index 0 gives 0.
                    attributes.highlight = indexToColour(buffer.readUnsignedByte(), false);
                    attributes.flags3 |= 8;
                    offset += length;
                    handled = true;
                    break;
                case 10802:
                    offset += resetGlyphFlags(buffer, attributes);
                    handled = true;
                    break;
                case 10814:
                    readQuality(buffer, attributes);
                    offset += length;
                    handled = true;
                    break;
                case 10818:
                    attributes.color = indexToColour(buffer.readUnsignedByte(), true);
                    attributes.flags3 |= 2;
                    offset += length;
                    handled = true;
                    break;
                case 10824:
                    value = buffer.readUnsignedByte();
                    attributes.flags &= -3073L;
                    if ((value & 1) != 0) {
                        attributes.flags |= 1024L;
                    } else if ((value & 2) != 0) {
                        attributes.flags |= 2048L;
                    }

                    attributes.timestamp |= 3072L;
                    offset += length;
                    handled = true;
                    break;
                case 10835:
                    setFlagBit(buffer, attributes, 8L);
                    offset += length;
                    handled = true;
                    break;
                case 18436:
                    attributes.authorIndex = buffer.readShort();
                    offset += length;
                    handled = true;
                    break;
                case 18527:
                    attributes.bidiLanguage = buffer.readUnsignedShort();
                    attributes.flags3 |= 1024;
                    offset += length;
                    handled = true;
                    break;
                case 18531:
                    attributes.deleteAuthorIndex = buffer.readShort();
                    offset += length;
                    handled = true;
                    break;
                case 18534:
                    attributes.shading = readColour(buffer);
                    attributes.flags3 |= 4;
                    offset += length;
                    handled = true;
                    break;
                case 18541:
                case 18547:
                    attributes.language = buffer.readUnsignedShort();
                    attributes.flags3 |= 256;
                    offset += length;
                    handled = true;
                    break;
                case 18542:
                case 18548:
                    attributes.eastAsiaLanguage = buffer.readUnsignedShort();
                    attributes.flags3 |= 512;
                    offset += length;
                    handled = true;
                    break;
                case 18992:
                    attributes.clearFlags();
                    value = buffer.readUnsignedShort();
                    if (reader == null || reader.getType(value) == 2) {
                        attributes.styleIndex = value;
                        attributes.flags3 |= 1;
                    }

                    offset += length;
                    handled = true;
                    break;
                case 19011:
                    attributes.fontSize = buffer.readUnsignedShort();
                    attributes.flags3 |= 32;
                    offset += length;
                    handled = true;
                    break;
                case 19023:
                    attributes.font = buffer.readUnsignedShort();
                    attributes.flags3 |= 64;
                    offset += length;
                    handled = true;
                    break;
                case 19024:
                    attributes.eastAsiaFont = buffer.readUnsignedShort();
                    attributes.flags3 |= 2048;
                    offset += length;
                    handled = true;
                    break;
                case 19025:
                    attributes.otherFont = buffer.readUnsignedShort();
                    attributes.flags3 |= 8192;
                    offset += length;
                    handled = true;
                    break;
                case 19038:
                    attributes.bidiFont = buffer.readUnsignedShort();
                    attributes.flags3 |= 4096;
                    offset += length;
                    handled = true;
                    break;
                case 19041:
                    attributes.bidiFontSize = buffer.readUnsignedShort();
                    attributes.flags3 |= 16384;
                    offset += length;
                    handled = true;
                    break;
                case 26629:
                    // The time is two shorts, low half first; masking the first with 65535 stops
                    // sign extension from filling the upper half, so shorts -1 and 1 give
                    // 0x0001FFFF, 131071.
                    value = buffer.readShort();
                    value &= 65535;
                    value |= buffer.readShort() << 16;
                    attributes.revisionTime = value;
                    offset += length;
                    handled = true;
                    break;
                case 26638:
                    attributes.objectOffset = buffer.readInt();
                    attributes.flags3 |= 536870912;
                    offset += length;
                    handled = true;
                    break;
                case 26724:
                    value = buffer.readShort();
                    value &= 65535;
                    value |= buffer.readShort() << 16;
                    attributes.deleteTime = value;
                    offset += length;
                    handled = true;
                    break;
                case 26736:
                    // 26736 carries a full colour int; since 10818 also sets color, whichever
                    // comes later in the program wins, and writeFlagOps emits 26736 second.
                    attributes.color = swapRgbChannels(buffer.readInt());
                    attributes.flags3 |= 2;
                    offset += length;
                    handled = true;
                    break;
                case 27139:
                    attributes.pictureOffset = buffer.readInt();
                    attributes.flags3 |= 1073741824;
                    attributes.special = true;
                    attributes.flags3 |= -2147483648;
                    offset += length;
                    handled = true;
                    break;
                case 27145:
                    attributes.symbolFont = buffer.readUnsignedShort();
                    attributes.flags3 |= 128;
                    attributes.symbolChar = buffer.readChar();
                    attributes.flags3 |= 268435456;
                    attributes.special = true;
                    attributes.flags3 |= -2147483648;
                    // When the decoder gives no fixed size, a 4-byte step is used.
                    offset += length > 0 ? length : 4;
                    handled = true;
                    break;
                case 51761:
                    offset += readShiftRecord(buffer, attributes);
                    handled = true;
                    break;
                case 51825:
                    // 51825 sizes itself from its length byte, and its entry is only read when the
                    // whole operand lies inside the program.
                    offset += buffer.readUnsignedByte() + 1;
                    if (offset > limit) {
                        handled = false;
                    } else {
                        attributes.shading = readColourPair(buffer);
                        attributes.flags3 |= 4;
                        handled = true;
                    }
                    break;
                case 59967:
                    // Only the low byte of the short is used, and 0 leaves fontSize as it was.
                    value = buffer.readUnsignedShort() & 255;
                    if (value != 0) {
                        attributes.fontSize = value;
                        attributes.flags3 |= 32;
                    }

                    offset += length;
                    handled = true;
                    break;
                default:
                    handled = false;
                }

                if (handled) {
                    continue;
                }
            } else if (local.mode == 5 && table != null) {
                boolean handled;
                switch(opcode) {
                case 13316:
                    if (buffer.readUnsignedByte() != 0) {
                        table.header |= 1;
                    } else {
                        table.header &= -2;
                    }

                    handled = true;
                    offset += length;
                    break;
                case 22027:
                case 22116:
                    // 22027 and 22116 can only set header bit 2; a zero byte leaves it unchanged,
                    // unlike 13316, which also clears bit 1.
                    if (buffer.readUnsignedByte() != 0) {
                        table.header |= 2;
                    }

                    handled = true;
                    offset += length;
                    break;
                case 54792:
                    offset += readTableHeader(buffer, table);
                    handled = true;
                    break;
                case 54793:
                    offset += readCoords(buffer, table);
                    handled = true;
                    break;
                case 54796:
                case 54802:
                case 54806:
                    offset += readColourEntries(buffer, table, opcode);
                    handled = true;
                    break;
                default:
                    handled = false;
                }

                if (handled) {
                    continue;
                }
            } else if (local.mode == 4 && margins != null) {
                // Margin ops read their operand but neither advance offset nor continue; the
                // shared step below adds the fixed size, since resolveLength reads nothing when
                // category is positive.
                switch(opcode) {
                case 12317:
                    value = buffer.readUnsignedByte();
                    if (value == 1) {
                        margins.flags &= -2;
                    } else if (value == 2) {
                        margins.flags |= 1;
                    }
                    break;
                case 36899:
                    // Top and bottom margins are kept as magnitudes, so -1440 is stored as 1440.
                    margins.topMargin = Math.abs(buffer.readShort());
                    break;
                case 36900:
                    margins.bottomMargin = Math.abs(buffer.readShort());
                    break;
                case 45089:
                    margins.leftMargin = buffer.readUnsignedShort();
                    break;
                case 45090:
                    margins.rightMargin = buffer.readUnsignedShort();
                }
            }

            // Advance for every op not handled above: the fixed size, or for length-prefixed ops
            // the prefix read here plus one.
            offset += resolveLength(opcode, buffer, local.category);
        }

        if (state != null) {
            SettingsState baseStyle;
            if (reader == null) {
                baseStyle = null;
            } else {
                baseStyle = reader.getText(state.styleIndex);
            }

            // Direction comes from the paragraph's own 9281 op when row bit 512 marks it as given,
            // otherwise from the base style's same bits; with no reader or no base style it is
            // left-to-right.
            int inherited = 0;
            if (baseStyle != null) {
                if ((baseStyle.row & 512) != 0 && (baseStyle.flagBits & 512) != 0) {
                    inherited = 1;
                }
            }

            // right-to-left paragraphs swap the sides of the indents and alignment
            int rightToLeft = (state.row & 512) != 0 ? (state.flagBits & 512) != 0 ? 1 : 0 : inherited;
            // For right-to-left, a logical 9219 value of 0 or 2 is swapped for the other, other
            // alignments stay, the start indent goes left and the end indent right; for
            // left-to-right the indents go the other way. Values set explicitly by 33886 or 33885
            // are never overwritten.
            if (rightToLeft != 0) {
                if (justificationSet == 0) {
                    if ((state.flagBits & 7) == 0) {
                        state.flagBits &= -8;
                        state.flagBits |= 2;
                    } else if ((state.flagBits & 7) == 2) {
                        state.flagBits &= -8;
                        state.flagBits |= 0;
                    }
                }

                if (leftIndentSet == 0 && startIndent != -1) {
                    state.leftIndent = startIndent;
                    state.column |= 1;
                }

                if (rightIndentSet == 0 && endIndent != -1) {
                    state.rightIndent = endIndent;
                    state.column |= 2;
                }
            } else {
                if (leftIndentSet == 0 && endIndent != -1) {
                    state.leftIndent = endIndent;
                    state.column |= 1;
                }

                if (rightIndentSet == 0 && startIndent != -1) {
                    state.rightIndent = startIndent;
                    state.column |= 2;
                }
            }
        }

    }

    /**
     * Writes opcode plus length bytes read from source's cursor into target, in place of the first
     * op with the same opcode or at the end when there is none. In place means the old op (operand
     * size + 2 bytes) is removed and the same position reopened, so op order in target is kept.
     * length must include any length prefix, as resolveLength's result does.
     */
    static void copyOp(int opcode, DataBuffer source, int length, DataBuffer target, boolean skipHeader) {
        int existing = findOpcodeOffset(opcode, target, skipHeader);
        if (existing != -1) {
            int position = target.getPosition();
            existing += 2;
            ArrayMover.removeRange(target, position, existing);
            ArrayMover.insertSpace(target, position, length + 2);
        }

        target.writeShort(opcode);
        target.appendFrom(source, length);
    }

    /**
     * Same remapping as readShiftPoint, applied to attributes.styleIndex for 51761.
     */
    private static int readShiftRecord(DataBuffer buffer, TextAttributes attributes) {
        int length = buffer.readUnsignedByte();
        buffer.skipBytes(2);
        int first = buffer.readUnsignedShort();
        int last = buffer.readUnsignedShort();
        if (attributes.styleIndex > first && attributes.styleIndex <= last) {
            buffer.skipBytes(attributes.styleIndex - first << 1);
            attributes.styleIndex = buffer.readUnsignedShort();
        }

        return length + 1;
    }

    /**
     * Moves a program longer than 488 bytes into the section and leaves an 8-byte stub: the
     * original two-byte header, opcode 26182 and the 4-byte address. The stored copy reuses the
     * first two bytes as its size, limit - 2, matching the size-then-body layout the readers
     * expect; a 600-byte program is stored with size 598. Shorter programs are left unchanged.
     */
    static void wrapProgram(DataBuffer buffer) {
        if (buffer.getLimit() > 488) {
            int address = object.getLength();
            buffer.truncate(0);
            // The header is saved before its slot is overwritten with the size.
            short header = buffer.readShort();
            buffer.truncate(0);
            buffer.writeShort(buffer.getLimit() - 2);
            object.writeAt(address, buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
            // Emptying the buffer before writing the stub discards the old body.
            buffer.setPosition(0);
            buffer.writeShort(header);
            buffer.writeShort(26182);
            buffer.writeInt(address);
        }

    }

    /**
     * Appends character ops for settings: presence bits select valued properties and use the same
     * bit numbers parseOps sets in flags3, while changes bits select on/off flags and match the
     * bits setFlagBit handles. Returns null, or a list holding 10764 when the highlight is the
     * default colour, for mergeStreams to remove.
     */
    static IntVector writeFlagOps(FormatSettings settings, DataBuffer out) {
        long changes = settings.getChanges();
        int presence = settings.getPresence();
        if ((presence & 32) != 0) {
            out.writeShort(19011);
            out.writeShort(settings.getFontSize());
        }

        if ((presence & 64) != 0) {
            out.writeShort(19023);
            out.writeShort(settings.getFont());
        }

        if ((presence & 8192) != 0) {
            out.writeShort(19025);
            out.writeShort(settings.getOtherFont());
        }

        if ((presence & 2048) != 0) {
            out.writeShort(19024);
            out.writeShort(settings.getEastAsiaFont());
        }

        if ((presence & 4096) != 0) {
            out.writeShort(19038);
            out.writeShort(settings.getBidiFont());
        }

        // Each on/off flag is one byte, 0 or 1, the two states setFlagBit treats as explicit off
        // and on.
        if ((1L & changes) != 0L) {
            out.writeShort(2101);
            out.writeByte(settings.hasFlagBit0() ? 1 : 0);
        }

        if ((2L & changes) != 0L) {
            out.writeShort(2102);
            out.writeByte(settings.hasFlagBit1() ? 1 : 0);
        }

        if ((4L & changes) != 0L) {
            out.writeShort(2103);
            out.writeByte(settings.hasFlagBit2() ? 1 : 0);
        }

        if ((64L & changes) != 0L) {
            out.writeShort(2106);
            out.writeByte(settings.hasFlagBit6() ? 1 : 0);
        }

        if ((128L & changes) != 0L) {
            out.writeShort(2107);
            out.writeByte(settings.hasFlagBit7() ? 1 : 0);
        }

        if ((8L & changes) != 0L) {
            out.writeShort(10835);
            out.writeByte(settings.hasFlagBit3() ? 1 : 0);
        }

        if ((256L & changes) != 0L) {
            out.writeShort(2108);
            out.writeByte((settings.getStore().flags & 256L) != 0L ? 1 : 0);
        }

        if ((32768L & changes) != 0L) {
            out.writeShort(2138);
            out.writeByte(settings.hasFlagBit15() ? 1 : 0);
        }

        if ((65536L & changes) != 0L) {
            out.writeShort(2178);
            out.writeByte(settings.hasFlagBit16() ? 1 : 0);
        }

        if ((131072L & changes) != 0L) {
            out.writeShort(2140);
            out.writeByte(settings.hasFlagBit17() ? 1 : 0);
        }

        if ((262144L & changes) != 0L) {
            out.writeShort(2141);
            out.writeByte(settings.hasFlagBit18() ? 1 : 0);
        }

        // Either of bits 1024 and 2048 writes 10824 once; modes 1 and 2 become operand bits 1 and
        // 2, which parseOps maps back to 1024 and 2048, and any other mode writes 0.
        if ((changes & 3072L) != 0L) {
            out.writeShort(10824);
            if (settings.getMode() == 1) {
                out.writeByte(1);
            } else if (settings.getMode() == 2) {
                out.writeByte(2);
            } else {
                out.writeByte(0);
            }
        }

        // Underline is expanded to its sparse code, which compactOpcode undoes in readQuality.
        if ((presence & 16) != 0) {
            out.writeShort(10814);
            out.writeByte(expandOpcode(settings.getUnderline()));
        }

        int colour;
        // Colour goes out twice: 10818 with the nearest palette index plus one, which
        // indexToColour turns back into the palette entry, and 26736 with the exact value
        // channel-swapped.
        if ((presence & 2) != 0) {
            colour = settings.getColor();
            int reversed = reverseRgbChannels(colour);
            int paletteIndex = ColorPalette.nearestPaletteIndex(colour, paletteRgb) + 1;
            out.writeShort(10818);
            out.writeByte(paletteIndex);
            out.writeShort(26736);
            out.writeInt(reversed);
        }

        IntVector removed;
        if ((presence & 8) != 0) {
            colour = settings.getHighlight();
            // -1 is treated like 16777215; that value is not written, and 10764 is returned for
            // removal so that a merge drops any highlight from the base instead.
            if (colour == -1) {
                colour = 16777215;
            }

            if (colour == 16777215) {
                removed = new IntVector();
                removed.add(10764);
            } else {
                out.writeShort(10764);
                out.writeByte(ColorPalette.nearestPaletteIndex(colour, paletteRgb) + 1);
                removed = null;
            }
        } else {
            removed = null;
        }

        if ((presence & 4) != 0) {
            colour = settings.getShading();
            int reversed = reverseRgbChannels(colour);
            // Shading is packed in readColour's layout: background index 1 in bits 0-4, the
            // nearest palette index plus one in bits 5-9 and shade 0, so palette index 1 packs to
            // (2 << 5) + 1 = 65. 51825 follows in the ten-byte form: length 10, background 0, the
            // swapped colour and shade 0.
            int packed = (ColorPalette.nearestPaletteIndex(colour, paletteRgb) + 1 << 5) + 1;
            out.writeShort(18534);
            out.writeShort(packed);
            out.writeShort(51825);
            out.writeByte(10);
            out.writeInt(reverseRgbChannels(0));
            out.writeInt(reversed);
            out.writeShort(0);
        }

        // Only the set state is written; parsing 2133 with 1 sets attributes.special.
        if ((-2147483648 & presence) != 0) {
            out.writeShort(2133);
            out.writeByte(1);
        }

        if ((presence & 1024) != 0) {
            out.writeShort(18527);
            out.writeShort(settings.getBidiLanguage());
        }

        // Each language goes out under two opcodes, both of which parseOps maps to the same field.
        if ((presence & 256) != 0) {
            out.writeShort(18541);
            out.writeShort(settings.getLanguage());
            out.writeShort(18547);
            out.writeShort(settings.getLanguage());
        }

        if ((presence & 512) != 0) {
            out.writeShort(18542);
            out.writeShort(settings.getEastAsiaLanguage());
            out.writeShort(18548);
            out.writeShort(settings.getEastAsiaLanguage());
        }

        if ((presence & 16384) != 0) {
            out.writeShort(19041);
            out.writeShort(settings.getBidiFontSize());
        }

        return removed;
    }

    /**
     * Builds a new program for nesting level level: a zero header, 9238 = 1 and 26185 = level,
     * plus 9291 = 1 for levels above 1. filterOps lowers such a program by one level, and
     * stripOpcodes keeps exactly these three opcodes.
     */
    static void writeLevelHeader(int level, DataBuffer out) {
        out.setPosition(0);
        out.writeShort(0);
        out.writeShort(9238);
        out.writeByte(1);
        out.writeShort(26185);
        out.writeInt(level);
        if (level > 1) {
            out.writeShort(9291);
            out.writeByte(1);
        }

    }

    /**
     * Replaces out with a single op for property slot index and the one-byte value; slots not in
     * the table leave out empty. Index 5 with value 2 writes 9219 followed by the byte 2.
     */
    static void writeIndexedOp(int index, int value, DataBuffer out) {
        int opcode = 0;
        out.setPosition(0);
        switch(index) {
        case 4:
            opcode = 9730;
            break;
        case 5:
            opcode = 9219;
            break;
        case 6:
            opcode = 9220;
            break;
        case 7:
            opcode = 9221;
            break;
        case 8:
            opcode = 9222;
            break;
        case 9:
            opcode = 9223;
            break;
        case 10:
            opcode = 9224;
            break;
        case 11:
            opcode = 9225;
            break;
        case 12:
            opcode = 9738;
            break;
        case 14:
            opcode = 9228;
            break;
        case 24:
            opcode = 9238;
            break;
        case 25:
            opcode = 9239;
            break;
        case 29:
            opcode = 9755;
            break;
        case 37:
            opcode = 9251;
            break;
        case 44:
            opcode = 9258;
            break;
        case 50:
            opcode = 9264;
            break;
        case 51:
            opcode = 9265;
            break;
        case 53:
            opcode = 9267;
            break;
        case 54:
            opcode = 9268;
            break;
        case 55:
            opcode = 9269;
            break;
        case 56:
            opcode = 9270;
            break;
        case 57:
            opcode = 9271;
            break;
        case 58:
            opcode = 9272;
            break;
        case 61:
            opcode = 9275;
            break;
        case 66:
            opcode = 2049;
            break;
        case 67:
            opcode = 2050;
            break;
        case 71:
            opcode = 2054;
            break;
        case 75:
            opcode = 2058;
            break;
        case 77:
            opcode = 10764;
            break;
        case 78:
            opcode = 2136;
            break;
        case 79:
            opcode = 10329;
            break;
        case 83:
            opcode = 10803;
            break;
        case 85:
            opcode = 2101;
            break;
        case 86:
            opcode = 2102;
            break;
        case 87:
            opcode = 2103;
            break;
        case 88:
            opcode = 2104;
            break;
        case 89:
            opcode = 2105;
            break;
        case 90:
            opcode = 2106;
            break;
        case 91:
            opcode = 2107;
            break;
        case 92:
            opcode = 2108;
            break;
        case 94:
            opcode = 10814;
            break;
        case 98:
            opcode = 10818;
            break;
        case 100:
            opcode = 10820;
            break;
        case 102:
            opcode = 10822;
            break;
        case 104:
            opcode = 10824;
            break;
        case 115:
            opcode = 10835;
            break;
        case 116:
            opcode = 2132;
            break;
        case 117:
            opcode = 2133;
            break;
        case 118:
            opcode = 2134;
            break;
        case 119:
            opcode = 11776;
            break;
        case 120:
            opcode = 9792;
            break;
        default:
            break;
        }

        if (opcode != 0) {
            out.writeShort(opcode);
            out.writeByte(value);
        }

    }

    /**
     * Walks a program after its two-byte header and edits it in place: stored programs named by
     * 26182 or 25707 are patched recursively and rewritten at the end of the section with the op's
     * address updated, and table kinds are normalised. With markHeader, entries flagged 64 lose
     * that bit and 54827 modes of 3 become 1; with clearAll alone, bits 64 and 32 are both cleared
     * and mode 3 becomes 0. With neither flag only nested programs are copied.
     */
    static void patchProgram(DataBuffer buffer, boolean markHeader, boolean clearAll) {
        int limit = buffer.getLimit();

        int next;
        int length;
        for(int offset = 2; offset + 1 < limit; offset = next + length) {
            buffer.truncate(offset);
            int opcode = buffer.readUnsignedShort();
            next = offset + 2;
            local.decode(opcode);
            length = resolveLength(opcode, buffer, local.category);
            // resolveLength read any length prefix, so the cursor returns to the operand start
            // before it is inspected.
            buffer.truncate(next);
            if (opcode == 26182 || opcode == 25707) {
                int address = buffer.readInt();
                kind.setPosition(2);
                object.readAt(address, kind.getBuffer(), kind.getMark(), 2);
                kind.truncate(0);
                int size = kind.readUnsignedShort();
                // The nested body gets its own buffer because kind, which just read the size, is
                // reused by deeper levels.
                DataBuffer nested = new DataBuffer(size, false);
                nested.setPosition(size);
                object.readAt(address + 2, nested.getBuffer(), nested.getMark(), size);
                patchProgram(nested, markHeader, clearAll);
                // The size prefix goes back in front of the patched body; the original size still
                // holds because every edit here rewrites bytes in place.
                ArrayMover.insertSpace(nested, 0, 2);
                nested.truncate(0);
                nested.writeShort(size);
                int end = object.getLength();
                int stored;
                if (end % 2 != 0) {
                    // stored programs start on an even address
                    ArrayMover.insertSpace(nested, 0, 1);
                    // The pad byte sits in front of the size prefix and is zeroed, which is why
                    // the saved address is end + 1.
                    nested.getBuffer()[0] = 0;
                    stored = end + 1;
                } else {
                    stored = end;
                }

                object.writeAt(end, nested.getBuffer(), nested.getMark(), nested.getLimit());
                // Steps back over the 4-byte address just read to store the new one.
                buffer.truncate(buffer.getPosition() - 4);
                buffer.writeInt(stored);
            }

            if (opcode == 54792) {
                // Same layout as countEntries computes; the cursor is on the length field here.
                int tableLength = buffer.readUnsignedShort();
                int cells = buffer.readUnsignedByte();
                int entries = (tableLength - 1 - (cells + 1) * 2) / 20;
                buffer.skipBytes((cells + 1) * 2);

                for(int i = 0; i < entries; ++i) {
                    short flags = buffer.readShort();
                    // Only entries flagged 64 are touched; bit 32 alone is never changed.
                    if ((flags & 64) != 0 && (markHeader || clearAll)) {
                        int cleared = flags & -65;
                        if (clearAll) {
                            cleared &= -33;
                        }

                        buffer.truncate(buffer.getPosition() - 2);
                        buffer.writeShort(cleared);
                    }

                    buffer.skipBytes(18);
                }
            }

            if (opcode == 54827) {
                buffer.skipBytes(2);
                // The mode byte follows the length byte and the cell index; markHeader takes
                // precedence over clearAll here.
                if (buffer.readByte() == 3 && (markHeader || clearAll)) {
                    buffer.truncate(next + 2);
                    if (markHeader) {
                        buffer.writeByte(1);
                    } else {
                        buffer.writeByte(0);
                    }
                }
            }
        }

    }

    /**
     * Like mergeTertiary, but ops that isSupported reports for their mode are dropped instead of
     * copied, leaving base plus the remaining ops of ops.
     */
    static void mergeSecondary(DataBuffer base, DataBuffer ops, DataBuffer out) {
        int length = 0;
        int limit = ops.getLimit();
        out.setPosition(0);
        base.truncate(0);
        out.appendFrom(base, base.getLimit());

        int offset;
        int opcode;
        for(offset = 0; offset + 1 < limit; offset += length + 2) {
            ops.truncate(offset);
            opcode = ops.readUnsignedShort();
            local.decode(opcode);
            length = resolveLength(opcode, ops, local.category);
            ops.truncate(offset + 2);
            if (!isSupported(opcode, local.mode)) {
                copyOp(opcode, ops, length, out, false);
            }
        }

    }

    /**
     * Replaces target with source's ops of mode 1 or 5, copied whole and in order; source is
     * scanned from offset 0.
     */
    static void copyMainOps(DataBuffer source, DataBuffer target) {
        int length = 0;
        int limit = source.getLimit();
        target.setPosition(0);

        for(int offset = 0; offset + 1 < limit; offset = length + offset) {
            source.truncate(offset);
            int opcode = source.readUnsignedShort();
            local.decode(opcode);
            length = resolveLength(opcode, source, local.category);
            if (local.mode == 1 || local.mode == 5) {
                // The cursor goes back to the opcode so the copy includes it and any length
                // prefix.
                source.truncate(offset);
                target.appendFrom(source, length + 2);
            }

            length += 2;
        }

    }

    /**
     * Applies a 54829 op (length byte, from, to, one ten-byte entry) to the 54802 table the way
     * rewriteBlockTable treats 54793: the entry goes to cells [from, to) and cells without data
     * are padded with padTable.
     */
    private static void rewriteAltBlockTable(DataBuffer source, DataBuffer target) {
        source.readUnsignedByte();
        int from = source.readUnsignedByte();
        int to = source.readUnsignedByte();
        int count = readFlagCount(target, to);
        if (count != 0) {
            kind.setPosition(10);
            source.readBytes(kind.getBuffer(), kind.getMark(), 10);
            rewriteTable(target, count, from, to, 54802, 10, padTable, kind);
        }

    }

    /**
     * Inserts count copies of entry at index at of the fixed-size table op opcode and updates its
     * length byte. findOpcodeOffset returns the operand size including the length byte, so the new
     * byte is length + size - 1: a 54793 op with 3 entries (byte 6, length 7) given 2 more at
     * index 1 stores 7 + 4 - 1 = 10, five entries. Inserting at or past the last entry, or into an
     * absent op, does nothing.
     */
    private static void insertEntries(DataBuffer buffer, int opcode, byte[] entry, int at, int count) {
        int length = findOpcodeOffset(opcode, buffer, true);
        int entrySize = entry.length;
        if (length != -1) {
            int start = buffer.getPosition();
            buffer.skipBytes(2);
            int entries = buffer.readUnsignedByte() / entrySize;
            // 54802 may grow to 22 entries at most, the span readColourEntries fills before the
            // 54806 entries start at index 22.
            if ((opcode != 54802 || entries + count <= 22) && at < entries) {
                int size = count * entrySize;
                buffer.skipBytes(entrySize * at);
                ArrayMover.insertSpace(buffer, buffer.getPosition(), size);

                for(int i = 0; i < count; ++i) {
                    buffer.write(entry);
                }

                buffer.truncate(start + 2);
                buffer.writeByte(length + size - 1);
            }
        }

    }

    /**
     * Applies 30241 (from, count, step) to the 54792 table: count new edges go in after edge from,
     * each step further on, later edges move by count * step, and count zeroed entries go in at
     * index from when the table has more entries than from. Side tables 54793, 54802 and
     * 54810-54813 get padding at the same index. Edges 0, 100, 200 with from 1, count 2, step 50
     * become 0, 100, 150, 200, 300.
     */
    private static void rewriteScaledTable(DataBuffer source, DataBuffer target) {
        int from = source.readUnsignedByte();
        int count = source.readUnsignedByte();
        int step = source.readUnsignedShort();
        int shift = count * step;
        int offset = findOpcodeOffset(54792, target, true);
        int start = target.getPosition();
        if (offset != -1) {
            target.skipBytes(2);
            int length = target.readUnsignedShort();
            int cells = target.readUnsignedByte();
            // The cursor starts at edge 0; skipping from edges and reading one leaves it right
            // after edge from, where the new edges go.
            target.skipBytes(from << 1);
            short edge = target.readShort();
            ArrayMover.insertSpace(target, target.getPosition(), count << 1);
            int added = (count << 1) + 0;
            int position = edge;

            for(int i = 0; i < count; ++i) {
                target.writeShort(position + step);
                position += step;
            }

            // Each later edge is read and written back shifted, so the cursor ends on the first
            // entry.
            for(int i = from + 1; i <= cells; ++i) {
                short value = target.readShort();
                target.truncate(target.getPosition() - 2);
                target.writeShort(value + shift);
            }

            if (countEntries(length, cells) > from) {
                int entryBytes = count * 20;
                target.skipBytes(from * 20);
                ArrayMover.insertSpace(target, target.getPosition(), entryBytes);
                added += entryBytes;
                ArrayUtils.fillBytesRange(target.getBuffer(), (byte)0, target.tell(), entryBytes);
            }

            // added counts the new edge bytes plus any new entry bytes; the length field and cell
            // count are rewritten from the op start.
            target.truncate(start + 2);
            target.writeShort(added + length);
            target.writeByte(cells + count);
            insertEntries(target, 54793, padShort, from, count);
            insertEntries(target, 54802, padTable, from, count);
            insertEntries(target, 54810, padInt, from, count);
            insertEntries(target, 54811, padInt, from, count);
            insertEntries(target, 54812, padInt, from, count);
            insertEntries(target, 54813, padInt, from, count);
        }

    }

    /**
     * Applies 22050 (from, to): the cells from to to - 1 are removed by dropping edges from + 1 to
     * to and moving every later edge back by edge[to] - edge[from]; matching entries in the table
     * and its side tables go as well. Edges 0, 100, 150, 200, 300 with from 1 and to 3 become 0,
     * 100, 200.
     */
    private static void rewriteShiftedTable(DataBuffer source, DataBuffer target) {
        int from = source.readUnsignedByte();
        int to = source.readUnsignedByte();
        int count = to - from;
        int offset = findOpcodeOffset(54792, target, true);
        int start = target.getPosition();
        if (offset != -1) {
            target.skipBytes(2);
            int length = target.readUnsignedShort();
            int cells = target.readUnsignedByte();
            target.skipBytes(from << 1);
            short firstEdge = target.readShort();
            target.skipBytes(count - 1 << 1);
            int shift = firstEdge - target.readShort();
            // removed is negative: the -removed bytes ending at the cursor hold edges from + 1 to
            // to. It is later reduced by the removed entry bytes and added to the length field.
            int removed = from - to << 1;
            ArrayMover.removeRange(target, target.getPosition() + removed, -removed);

            int i;
            short value;
            for(i = to + 1; i <= cells; ++i) {
                value = target.readShort();
                target.truncate(target.getPosition() - 2);
                target.writeShort(value + shift);
            }

            i = countEntries(length, cells);
            if (i > from) {
                // Only entries that exist are removed, so a table with fewer entries than to loses
                // just those it has.
                int last = Math.min(i, to);
                int entryBytes = (last - from) * 20;
                target.skipBytes(from * 20);
                ArrayMover.removeRange(target, target.getPosition(), entryBytes);
                removed -= entryBytes;
            }

            target.truncate(start + 2);
            target.writeShort(removed + length);
            target.writeByte(cells - count);
            adjustCount(target, 54793, 2, from, count);
            adjustCount(target, 54802, 10, from, count);
            adjustCount(target, 54810, 4, from, count);
            adjustCount(target, 54811, 4, from, count);
            adjustCount(target, 54812, 4, from, count);
            adjustCount(target, 54813, 4, from, count);
        }
    }

    /**
     * Applies 30243 (from, to, step): edges from + 1 to to become edge[from] plus multiples of
     * step, and every later edge moves by the resulting change in width. Edges 0, 100, 250, 300
     * with from 0, to 2 and step 100 become 0, 100, 200, 250. The cell count is unchanged, and
     * nothing happens without a 54792 table.
     */
    private static void rewriteDeltaRun(DataBuffer source, DataBuffer target) {
        int from = source.readUnsignedByte();
        int to = source.readUnsignedByte();
        int step = source.readUnsignedShort();
        int count = to - from;
        int cells = readFlagCount(target, to);
        if (cells != 0) {
            target.skipBytes(from << 1);
            short firstEdge = target.readShort();
            target.skipBytes(count - 1 << 1);
            int span = target.readShort() - firstEdge;
            int shift = count * step - span;
            // Steps back over the count edges just passed so they are overwritten in place.
            target.truncate(target.getPosition() - (count << 1));

            for(int i = 1; i <= count; ++i) {
                target.writeShort(step * i + firstEdge);
            }

            for(int i = to + 1; i <= cells; ++i) {
                short value = target.readShort();
                target.truncate(target.getPosition() - 2);
                target.writeShort(value + shift);
            }
        }

    }

    /**
     * Applies 54837 to entries [from, to): bits 9-11 of each entry's flags take the low three bits
     * of mask and the next short takes width, so mask 5 writes 5 << 9 = 2560 into those bits.
     * expandTable first adds absent entries and puts the cursor on entry from.
     */
    private static void rewriteMaskRun(DataBuffer source, DataBuffer target) {
        source.readUnsignedByte();
        int from = source.readUnsignedByte();
        int to = source.readUnsignedByte();
        int mask = source.readUnsignedByte();
        short width = source.readShort();
        int cells = expandTable(target, from, to);
        if (cells != 0) {
            while(from < to) {
                int flags = target.readUnsignedShort();
                flags &= -3585;
                flags |= mask << 9 & 3584;
                target.truncate(target.getPosition() - 2);
                target.writeShort(flags);
                target.writeShort(width);
                // Flags and width fill 4 of the 20 entry bytes; skipping 16 lands on the next
                // entry.
                target.skipBytes(16);
                ++from;
            }
        }

    }

    /**
     * Applies 22052: the first entry of [from, to) gets flags bit 1 set and bit 2 cleared, the
     * others bit 2 set and bit 1 cleared.
     */
    private static void rewriteFlagRun(DataBuffer source, DataBuffer target) {
        int from = source.readUnsignedByte();
        int to = source.readUnsignedByte();
        int cells = expandTable(target, from, to);
        if (cells != 0) {
            for(int i = from; i < to; ++i) {
                int flags = target.readUnsignedShort();
                if (i == from) {
                    flags |= 1;
                    flags &= -3;
                } else {
                    flags |= 2;
                    flags &= -2;
                }

                target.truncate(target.getPosition() - 2);
                target.writeShort(flags);
                target.skipBytes(18);
            }
        }

    }

    /**
     * Applies 22053, clearing flags bits 1 and 2 over [from, to); each entry is the flags short
     * plus 18 skipped bytes.
     */
    private static void clearFlagRun(DataBuffer source, DataBuffer target) {
        int from = source.readUnsignedByte();
        int to = source.readUnsignedByte();
        if (expandTable(target, from, to) != 0) {
            while(from < to) {
                int flags = target.readUnsignedShort() & -2 & -3;
                target.truncate(target.getPosition() - 2);
                target.writeShort(flags);
                target.skipBytes(18);
                ++from;
            }
        }

    }

    /**
     * Applies 54816 (compact) or 54831 to entries [from, to). For each side whose bit is set in
     * sides (bits 0-3), that side's 4-byte slot gets width, then the style byte in compact form
     * (left untouched otherwise), then lineStyle. The full form also carries a colour int, written
     * into the per-side tables 54810 to 54813 for each selected side.
     */
    private static void rewriteGlyphRows(DataBuffer source, DataBuffer target, boolean compact) {
        source.readUnsignedByte();
        int from = source.readUnsignedByte();
        int to = source.readUnsignedByte();
        int sides = source.readUnsignedByte();
        int colour = 0;
        int width;
        int style;
        if (compact) {
            width = source.readUnsignedShort();
            style = source.readUnsignedByte();
        } else {
            colour = source.readInt();
            width = source.readUnsignedShort();
            style = 0;
        }

        int lineStyle = source.readUnsignedByte();
        int cells = expandTable(target, from, to);
        if (cells != 0) {
            for(int i = from; i < to; ++i) {
                // The flags short and the next short are passed over; the four 4-byte side slots
                // fill the remaining 16 bytes, so the cursor ends on the next entry.
                target.skipBytes(4);

                for(int side = 0; side < 4; ++side) {
                    if ((1 << side & sides) != 0) {
                        target.writeShort(width);
                        if (compact) {
                            target.writeByte(style);
                        } else {
                            target.skipBytes(1);
                        }

                        target.writeByte(lineStyle);
                    } else {
                        target.skipBytes(4);
                    }
                }
            }

            if (!compact) {
                // The colour goes into the four-byte scratch buffer so rewriteTable can copy it
                // from kind's mark.
                kind.setPosition(0);
                kind.writeInt(colour);
                if ((sides & 1) != 0) {
                    rewriteTable(target, cells, from, to, 54810, 4, padInt, kind);
                }

                if ((sides & 2) != 0) {
                    rewriteTable(target, cells, from, to, 54811, 4, padInt, kind);
                }

                if ((sides & 4) != 0) {
                    rewriteTable(target, cells, from, to, 54812, 4, padInt, kind);
                }

                if ((sides & 8) != 0) {
                    rewriteTable(target, cells, from, to, 54813, 4, padInt, kind);
                }
            }

        }
    }

    /**
     * Reads a one-byte state for one flag bit: 0 and 1 clear or set the bit in flags and mark it
     * in timestamp; 128 clears it in both; 129 clears it in both and sets the shadow bit bit << 44
     * in timestamp. 0, 1 and 128 clear the shadow bit, and other values change nothing. The
     * highest bit used, 262144 (2^18), shifts to 2^62, still inside a long.
     */
    private static void setFlagBit(DataBuffer buffer, TextAttributes attributes, long bit) {
        int state = buffer.readUnsignedByte();
        if (state == 0) {
            attributes.flags &= ~bit;
            attributes.timestamp |= bit;
            attributes.timestamp &= ~(bit << 44);
        } else if (state == 1) {
            attributes.flags |= bit;
            attributes.timestamp |= bit;
            attributes.timestamp &= ~(bit << 44);
        } else if (state == 128) {
            attributes.timestamp &= ~(bit << 44);
            attributes.flags &= ~bit;
            attributes.timestamp &= ~bit;
        } else if (state == 129) {
            attributes.timestamp |= bit << 44;
            attributes.flags &= ~bit;
            attributes.timestamp &= ~bit;
        }

    }

    /**
     * Reads a 10814 byte and compacts its sparse code, so 55 is stored as 17; unknown codes become
     * 0 yet still mark underline as present.
     */
    private static void readQuality(DataBuffer buffer, TextAttributes attributes) {
        int code = buffer.readUnsignedByte();
        attributes.underline = compactOpcode(code);
        attributes.flags3 |= 16;
    }

    /**
     * Removes up to count entries starting at from in a fixed-size table op and rewrites its
     * length byte, the counterpart of insertEntries. Five 4-byte entries (byte 20, length 21) with
     * from 3 and count 4 lose min(4, 2) = 2 entries, 8 bytes, leaving byte 21 - 8 - 1 = 12. Tables
     * with no entry at from are left alone.
     */
    private static void adjustCount(DataBuffer buffer, int opcode, int entrySize, int from, int count) {
        int length = findOpcodeOffset(opcode, buffer, true);
        if (length != -1) {
            int start = buffer.getPosition();
            buffer.skipBytes(2);
            int entries = buffer.readUnsignedByte() / entrySize;
            if (from < entries) {
                int removed = entrySize * Math.min(count, entries - from);
                buffer.skipBytes(from * entrySize);
                ArrayMover.removeRange(buffer, buffer.getPosition(), removed);
                buffer.truncate(start + 2);
                buffer.writeByte(length - removed - 1);
            }
        }

    }

    /**
     * Builds a program for a row of columns equal cells spanning width from start:
     * writeLevelHeader's ops plus 9239 and 9292, fixed-value ops, a 54792 table and a 54836 op,
     * then hands it to wrapProgram, which moves it out past 488 bytes. columns must be positive,
     * as width is divided by it.
     */
    static void writeHeaderOps(int level, int columns, int start, int width, boolean flagged, DataBuffer out) {
        out.setPosition(0);
        out.writeShort(0);
        out.writeShort(9238);
        out.writeByte(1);
        out.writeShort(9239);
        out.writeByte(1);
        out.writeShort(26185);
        out.writeInt(level);
        if (level > 1) {
            out.writeShort(9291);
            out.writeByte(1);
            out.writeShort(9292);
            out.writeByte(1);
        }

        out.writeShort(38402);
        out.writeShort(108);
        if (flagged) {
            out.writeShort(22027);
            out.writeShort(1);
        }

        out.writeShort(54789);
        out.writeByte(24);

        int i;
        // Six four-byte records, matching the 24 in 54789's length byte.
        for(i = 0; i < 6; ++i) {
            out.writeShort(260);
            out.writeShort(0);
        }

        // Every cell gets width / columns and the last edge is start + width, so the remainder
        // falls into the last cell: width 1000 in 3 columns from 0 gives edges 0, 333, 666, 1000.
        int columnWidth = width / columns;
        out.writeShort(54792);
        // The length field is chosen so countEntries returns columns: for 3 columns 8 + 3 + 60 - 1
        // = 70, and (70 - 1 - 8) / 20 = 3.
        out.writeShort((columns + 1) * 2 + 3 + columns * 20 - 1);
        out.writeByte(columns);

        for(i = 0; i < columns; ++i) {
            out.writeShort(i * columnWidth + start);
        }

        out.writeShort(start + width);

        for(i = 0; i < columns * 20; ++i) {
            out.writeByte(0);
        }

        out.writeShort(54836);
        out.writeShort(6);
        out.writeByte(1);
        out.writeByte(10);
        out.writeByte(3);
        out.writeShort(108);
        wrapProgram(out);
    }

    /**
     * Applies 54827 (length byte, cell, mode) to one entry's flags: mode 0 clears bits 64 and 32,
     * mode 1 keeps only 32, mode 3 sets both, other modes leave them. These give kinds 0, 1 and 3
     * in readTableHeader, the values remapTableRefs writes back as modes.
     */
    private static void rewriteFlagPair(DataBuffer source, DataBuffer target) {
        source.readUnsignedByte();
        int cell = source.readUnsignedByte();
        int mode = source.readUnsignedByte();
        int cells = expandTable(target, cell, cell + 1);
        if (cells != 0) {
            int flags = target.readUnsignedShort();
            switch(mode) {
            case 0:
                flags &= -65;
                flags &= -33;
                break;
            case 1:
                flags &= -65;
                flags |= 32;
                break;
            case 2:
            default:
                break;
            case 3:
                flags |= 64;
                flags |= 32;
            }

            target.truncate(target.getPosition() - 2);
            target.writeShort(flags);
        }

    }

    /**
     * Lowers a program built by writeLevelHeader or writeHeaderOps by one level: 9291 is always
     * removed, 9238 and 26185 are removed at level 1, and otherwise 26185's value is decreased in
     * place. Scanning starts after the two-byte header; after a removal offset stays put so the op
     * that moved into place is read next.
     */
    static void filterOps(DataBuffer buffer, int level) {
        int limit = buffer.getLimit();
        int offset = 2;

        while(offset + 1 < limit) {
            boolean remove = false;
            buffer.truncate(offset);
            int opcode = buffer.readUnsignedShort();
            local.decode(opcode);
            int length = resolveLength(opcode, buffer, local.category);
            offset += 2;
            int value;
            switch(opcode) {
            case 9238:
                if (level == 1) {
                    remove = true;
                }
                break;
            case 9291:
                remove = true;
                break;
            case 26185:
                if (level == 1) {
                    remove = true;
                } else {
                    // The cursor returns to the operand start, since resolveLength may have moved
                    // it.
                    buffer.truncate(offset);
                    value = buffer.readInt();
                    buffer.truncate(offset);
                    buffer.writeInt(value - 1);
                }
            }

            if (remove) {
                ArrayMover.removeRange(buffer, offset - 2, length + 2);
                limit -= length + 2;
                offset -= 2;
            } else {
                offset += length;
            }
        }

    }

    /**
     * Collects stored-program addresses and refreshes table flags. If the op after the header is
     * 26182, its stored program replaces source's contents and its address goes to offsets[0]; a
     * 25707 op met before the table puts its address in offsets[1], the last one winning; both
     * stay -1 otherwise. At the first 54792 op the scan stops, after setting bits 32 and 64 of
     * each entry from table.kinds when a table is given. The edited copy is left in work.
     */
    static void extractHeaders(IndexTable table, DataBuffer source, DataBuffer work, int[] offsets) {
        int index = 0;
        offsets[0] = -1;
        offsets[1] = -1;
        source.truncate(2);
        int address;
        if (source.readUnsignedShort() == 26182) {
            address = source.readInt();
            kind.setPosition(2);
            object.readAt(address, kind.getBuffer(), kind.getMark(), 2);
            kind.truncate(0);
            int size = kind.readUnsignedShort();
            source.setPosition(size);
            object.readAt(address + 2, source.getBuffer(), source.getMark(), size);
            offsets[0] = address;
        } else {
            address = -1;
        }

        source.truncate(0);
        work.setPosition(0);
        work.appendFrom(source, source.getLimit());

        int offset;
        // A loaded stored program has no header of its own, so its scan starts at 0.
        if (address != -1) {
            offset = 0;
        } else {
            offset = 2;
        }

        int length;
        for(; offset + 1 < work.getLimit(); offset += length + 2) {
            work.truncate(offset);
            int opcode = work.readUnsignedShort();
            local.decode(opcode);
            length = resolveLength(opcode, work, local.category);
            if (opcode == 25707) {
                work.truncate(offset + 2);
                offsets[1] = work.readInt();
            } else if (opcode == 54792) {
                if (table != null) {
                    // Skips the opcode so the length field can be read again.
                    offset += 2;
                    work.truncate(offset);
                    int tableLength = work.readUnsignedShort();
                    int cells = work.readUnsignedByte();
                    int entries = (tableLength - 1 - (cells + 1 << 1)) / 20;
                    work.skipBytes(cells + 1 << 1);
                    int position = work.getPosition();

                    for(; index < entries && index < table.kinds.length; ++index) {
                        int flags = work.readUnsignedShort();
                        flags &= -97;
                        if ((table.kinds[index] & 1) != 0) {
                            flags |= 32;
                        }

                        if ((table.kinds[index] & 2) != 0) {
                            flags |= 64;
                        }

                        work.truncate(position);
                        work.writeShort(flags);
                        position += 20;
                        work.truncate(position);
                    }
                }

                return;
            }
        }
    }

    /**
     * Swaps the lowest and third bytes, keeps the middle one and drops the top byte: 0x123456
     * becomes 0x563412.
     */
    private static int swapRgbChannels(int colour) {
        return (colour & 255) << 16 | '\uff00' & colour | (16711680 & colour) >> 16;
    }

    /**
     * Computes the same swap as swapRgbChannels; the writers call this one.
     */
    private static int reverseRgbChannels(int colour) {
        return (colour & 255) << 16 | '\uff00' & colour | (16711680 & colour) >> 16;
    }

    /**
     * Maps palette indexes 1 to 16 to paletteRgb[index - 1]; index 0 gives 16777215, or 0 when
     * transparentZero is set, and other indexes give 0.
     */
    private static int indexToColour(int index, boolean transparentZero) {
        int colour = 0;
        switch(index) {
        case 0:
            if (!transparentZero) {
                colour = 16777215;
            }
            break;
        case 1:
        default:
            break;
        case 2:
            colour = 255;
            break;
        case 3:
            colour = 65535;
            break;
        case 4:
            colour = '\uff00';
            break;
        case 5:
            colour = 16711935;
            break;
        case 6:
            colour = 16711680;
            break;
        case 7:
            colour = 16776960;
            break;
        case 8:
            colour = 16777215;
            break;
        case 9:
            colour = 128;
            break;
        case 10:
            colour = 32896;
            break;
        case 11:
            colour = '耀';
            break;
        case 12:
            colour = 8388736;
            break;
        case 13:
            colour = 8388608;
            break;
        case 14:
            colour = 8421376;
            break;
        case 15:
            colour = 8421504;
            break;
        case 16:
            colour = 12632256;
        }

        return colour;
    }

    /**
     * Rebuilds out as base with the ops of ops applied: ops that isSupported rejects are copied
     * over the same opcode, searching after out's two-byte header, while supported ones either run
     * a table rewriter that edits out in place or, when not listed below, are dropped. Each
     * rewriter reads its operand from ops' cursor, placed just after the opcode.
     */
    static void mergeOps(DataBuffer base, DataBuffer ops, DataBuffer out) {
        int length = 0;
        int limit = ops.getLimit();
        out.setPosition(0);
        base.truncate(0);
        out.appendFrom(base, base.getLimit());

        int offset;
        int opcode;
        for(offset = 0; offset + 1 < limit; offset += length + 2) {
            ops.truncate(offset);
            opcode = ops.readUnsignedShort();
            local.decode(opcode);
            length = resolveLength(opcode, ops, local.category);
            ops.truncate(offset + 2);
            if (!isSupported(opcode, local.mode)) {
                copyOp(opcode, ops, length, out, true);
            } else {
                switch(opcode) {
                case 22050:
                    rewriteShiftedTable(ops, out);
                    break;
                case 22052:
                    rewriteFlagRun(ops, out);
                    break;
                case 22053:
                    clearFlagRun(ops, out);
                    break;
                case 30241:
                    rewriteScaledTable(ops, out);
                    break;
                case 30243:
                    rewriteDeltaRun(ops, out);
                    break;
                case 30247:
                    rewriteBlockTable(ops, out);
                    break;
                case 54816:
                    rewriteGlyphRows(ops, out, true);
                    break;
                case 54827:
                    rewriteFlagPair(ops, out);
                    break;
                case 54829:
                    rewriteAltBlockTable(ops, out);
                    break;
                case 54831:
                    rewriteGlyphRows(ops, out, false);
                    break;
                case 54837:
                    rewriteMaskRun(ops, out);
                }
            }
        }

    }

    /**
     * Keeps only 9238, 26185 and 9291, scanning from offset 0; after a removal the same offset is
     * read again because the following bytes move into it.
     */
    static void stripOpcodes(DataBuffer buffer) {
        int limit = buffer.getLimit();
        int offset = 0;

        while(offset + 1 < limit) {
            buffer.truncate(offset);
            int opcode = buffer.readUnsignedShort();
            local.decode(opcode);
            int length = resolveLength(opcode, buffer, local.category) + 2;
            if (opcode != 9238 && opcode != 26185 && opcode != 9291) {
                ArrayMover.removeRange(buffer, offset, length);
                limit -= length;
                continue;
            }

            offset += length;
        }

    }

    /**
     * Combines base, copied into out unless they are the same buffer, with ops: reconcileStyle
     * first adjusts direction-dependent ops, every opcode in removed is cut from out, every opcode
     * present in ops is cut from out, and ops is appended. Each opcode of ops thus appears once,
     * in ops' order, after the surviving base ops. A 26182 op met in out during the cut raises
     * code -1027.
     */
    static void mergeStreams(DataBuffer base, DataBuffer ops, DataBuffer out, IntVector removed, SettingsState state) {
        int limit = ops.getLimit();
        if (out != base) {
            out.setPosition(0);
            base.truncate(0);
            out.appendFrom(base, base.getLimit());
        }

        if (state != null) {
            reconcileStyle(ops, out, state);
        }

        if (removed != null) {
            for(int i = 0; i < removed.size(); ++i) {
                // findOpcodeOffset returns the operand size, so length + 2 covers the opcode too;
                // the search repeats until no copy is left.
                int length = findOpcodeOffset(removed.elementAt(i), out, false);

                while(length != -1) {
                    int position = out.getPosition();
                    length += 2;
                    ArrayMover.removeRange(out, position, length);
                    length = findOpcodeOffset(removed.elementAt(i), out, false);
                }
            }
        }

        int outLimit = out.getLimit();
        int offset = 0;
        int outOffset = 0;

        while(offset + 1 < limit) {
            ops.truncate(offset);
            int opcode = ops.readUnsignedShort();
            local.decode(opcode);
            // offset already moves to the next op of ops here, because the inner loop decodes
            // out's ops and overwrites local.
            offset = resolveLength(opcode, ops, local.category) + 2 + offset;
            outOffset = 0;

            // drop every copy of this opcode already present in the output
            while(outOffset + 1 < outLimit) {
                out.truncate(outOffset);
                int outOpcode = out.readUnsignedShort();
                local.decode(outOpcode);
                int length = resolveLength(outOpcode, out, local.category);
                if (outOpcode == opcode) {
                    ArrayMover.removeRange(out, outOffset, length + 2);
                    outLimit -= length + 2;
                    continue;
                }

                if (outOpcode == 26182) {
                    throw new CodedException(-1027);
                }

                outOffset += length + 2;
            }
        }

        // After the cut, a single trailing byte can remain past the last whole op; it is trimmed
        // before ops is appended.
        if (outOffset < outLimit && limit > 0) {
            out.setPosition(outOffset);
        }

        // Puts the cursor at the end so ops is appended.
        out.truncate(out.getLimit());
        ops.truncate(0);
        out.appendFrom(ops, ops.getLimit());
    }

    /**
     * Keeps justification and start/end indents consistent when ops is merged into target. The old
     * direction comes from state, overridden by a 9281 in target; the new one from a 9281 in ops,
     * else unchanged. When it changes, the logical justification is recovered and re-mirrored into
     * a 9219, and 33806/33807 are swapped by renaming their opcodes; when it stays right-to-left,
     * only ops is mirrored. 0 and 2 are the only justifications that flip, and both buffers are
     * searched from offset 0.
     */
    public static void reconcileStyle(DataBuffer ops, DataBuffer target, SettingsState state) {
        int mirrored;
        if ((state.row & 512) != 0 && (state.flagBits & 512) != 0) {
            mirrored = 1;
        } else {
            mirrored = 0;
        }

        // findOpcodeOffset leaves the cursor on the opcode; skipping two bytes reaches the
        // one-byte value.
        if (findOpcodeOffset(9281, target, false) != -1) {
            target.skipBytes(2);
            if (target.readByte() != 0) {
                mirrored = 1;
            } else {
                mirrored = 0;
            }
        }

        int newMirrored;
        if (findOpcodeOffset(9281, ops, false) != -1) {
            ops.skipBytes(2);
            newMirrored = ops.readByte() != 0 ? 1 : 0;
        } else {
            newMirrored = mirrored;
        }

        if (newMirrored != mirrored) {
            byte justification;
            // target's 9219 holds a direction-dependent value, so under an old right-to-left
            // direction 0 and 2 are swapped back; a 9313 in target, then one in ops, overrides it
            // as already logical.
            if (findOpcodeOffset(9219, target, false) != -1) {
                target.skipBytes(2);
                justification = target.readByte();
                if (mirrored != 0 && (justification == 0 || justification == 2)) {
                    if (justification == 0) {
                        justification = 2;
                    } else {
                        justification = 0;
                    }
                }
            } else {
                justification = 0;
            }

            if (findOpcodeOffset(9313, target, false) != -1) {
                target.skipBytes(2);
                justification = target.readByte();
            }

            if (findOpcodeOffset(9313, ops, false) != -1) {
                ops.skipBytes(2);
                justification = ops.readByte();
            }

            // A left-to-right target with 9219 = 0 and ops setting 9281 = 1: the logical 0 becomes
            // 2 and goes into ops' 9219 if there is one, otherwise into target's.
            if (justification == 0 || justification == 2) {
                if (newMirrored != 0) {
                    if (justification == 0) {
                        justification = 2;
                    } else {
                        justification = 0;
                    }
                }

                if (findOpcodeOffset(9219, ops, false) != -1) {
                    ops.skipBytes(2);
                    ops.writeByte(justification);
                } else if (findOpcodeOffset(9219, target, false) != -1) {
                    target.skipBytes(2);
                    target.writeByte(justification);
                }
            }

            // Both positions are found before either opcode is renamed; renaming 33807 first would
            // let the search for 33806 find the renamed op.
            int endPosition = -1;
            if (findOpcodeOffset(33807, target, false) != -1) {
                endPosition = target.getPosition();
            }

            int startPosition = -1;
            if (findOpcodeOffset(33806, target, false) != -1) {
                startPosition = target.getPosition();
            }

            if (endPosition != -1) {
                target.truncate(endPosition);
                target.writeShort(33806);
            }

            if (startPosition != -1) {
                target.truncate(startPosition);
                target.writeShort(33807);
            }

            if (newMirrored != 0) {
                int opsEndPosition = -1;
                if (findOpcodeOffset(33807, ops, false) != -1) {
                    opsEndPosition = ops.getPosition();
                }

                int opsStartPosition = -1;
                if (findOpcodeOffset(33806, ops, false) != -1) {
                    opsStartPosition = ops.getPosition();
                }

                if (opsEndPosition != -1) {
                    ops.truncate(opsEndPosition);
                    ops.writeShort(33806);
                }

                if (opsStartPosition != -1) {
                    ops.truncate(opsStartPosition);
                    ops.writeShort(33807);
                }
            }
        } else if (mirrored != 0) {
            // Direction unchanged and right-to-left: ops alone is mirrored, with the same
            // find-then-rename order for the indents and the 0/2 swap for 9219.
            int endPosition = -1;
            if (findOpcodeOffset(33807, ops, false) != -1) {
                endPosition = ops.getPosition();
            }

            int startPosition = -1;
            if (findOpcodeOffset(33806, ops, false) != -1) {
                startPosition = ops.getPosition();
            }

            if (endPosition != -1) {
                ops.truncate(endPosition);
                ops.writeShort(33806);
            }

            if (startPosition != -1) {
                ops.truncate(startPosition);
                ops.writeShort(33807);
            }

            if (findOpcodeOffset(9219, ops, false) != -1) {
                ops.skipBytes(2);
                byte justification = ops.readByte();
                if (justification == 0 || justification == 2) {
                    ops.truncate(ops.getPosition() - 1);
                    ops.writeByte(justification == 0 ? 2 : 0);
                }
            }
        }

    }

    /**
     * Removes the first op with opcode, or every one when all is set, searching again from the
     * start after each removal since later bytes shift.
     */
    static void removeOpcodeRuns(int opcode, DataBuffer buffer, boolean skipHeader, boolean all) {
        for(int length = findOpcodeOffset(opcode, buffer, skipHeader); length != -1; length = findOpcodeOffset(opcode, buffer, skipHeader)) {
            int position = buffer.getPosition();
            length += 2;
            ArrayMover.removeRange(buffer, position, length);
            if (!all) {
                return;
            }
        }

    }

    /**
     * Replaces target with source's mode 4 ops, copied whole and in order.
     */
    static void copyOptionalOps(DataBuffer source, DataBuffer target) {
        int length = 0;
        int limit = source.getLimit();
        target.setPosition(0);

        for(int offset = 0; offset + 1 < limit; offset = length + offset) {
            source.truncate(offset);
            int opcode = source.readUnsignedShort();
            local.decode(opcode);
            length = resolveLength(opcode, source, local.category);
            if (local.mode == 4) {
                source.truncate(offset);
                target.appendFrom(source, length + 2);
            }

            length += 2;
        }

    }

    /**
     * Scans buffer from offset 0, or 2 to pass a header, for the first op with opcode. Returns its
     * operand size from resolveLength with the cursor back on the opcode, so getPosition gives the
     * op start and size + 2 its full length; returns -1 with the cursor at the end when absent.
     * Every decode here overwrites local.
     */
    static int findOpcodeOffset(int opcode, DataBuffer buffer, boolean skipHeader) {
        int limit = buffer.getLimit();
        buffer.truncate(skipHeader ? 2 : 0);
        int offset = buffer.getPosition();

        int length;
        while(true) {
            if (offset + 1 < limit) {
                int current = buffer.readUnsignedShort();
                local.decode(current);
                length = resolveLength(current, buffer, local.category);
                // A non-matching op is stepped over by its operand size plus the opcode;
                // resolveLength has already passed any prefix, so the cursor is reset from offset.
                if (current != opcode) {
                    length += 2;
                    offset += length;
                    buffer.truncate(offset);
                    continue;
                }

                buffer.truncate(offset);
            } else {
                length = -1;
            }

            if (length == -1) {
                buffer.truncate(limit);
            }

            return length;
        }
    }

    /**
     * Returns an op's operand size: a positive category is the fixed size and nothing is read.
     * Otherwise the prefix at the cursor is read and passed: two bytes for 54792 and 54790,
     * readLengthByte for 50709, one byte for the rest. One is added, which for one-byte prefixes
     * counts the prefix itself, so prefix 6 gives 7; callers treat every result as the size with
     * the prefix included.
     */
    static int resolveLength(int opcode, DataBuffer buffer, int length) {
        if (length <= 0) {
            if (opcode != 54792 && opcode != 54790) {
                if (opcode == 50709) {
                    length = readLengthByte(buffer) + 1;
                } else {
                    length = buffer.readUnsignedByte() + 1;
                }
            } else {
                length = buffer.readUnsignedShort() + 1;
            }
        }

        return length;
    }

    /**
     * Replaces target with source's ops of modes 2 and 3, copied whole and in order.
     */
    static void copyGeometryOps(DataBuffer source, DataBuffer target) {
        int length = 0;
        int limit = source.getLimit();
        target.setPosition(0);

        for(int offset = 0; offset + 1 < limit; offset = length + offset) {
            source.truncate(offset);
            int opcode = source.readUnsignedShort();
            local.decode(opcode);
            length = resolveLength(opcode, source, local.category);
            if (local.mode == 2 || local.mode == 3) {
                source.truncate(offset);
                target.appendFrom(source, length + 2);
            }

            length += 2;
        }

    }

    /**
     * Tells whether mergeOps and mergeSecondary treat an op as handled rather than copied: in mode
     * 1 only 9730, 17936, 50689 and 50709, in mode 2 the six listed opcodes, in mode 3 only 52737,
     * and every mode 5 op; mode 4 and other modes never. A match falls through into default, which
     * returns the flag just set, and mode 3 falls into the shared break.
     */
    private static boolean isSupported(int opcode, int mode) {
        boolean supported = false;
        switch(mode) {
        case 1:
            switch(opcode) {
            case 9730:
            case 17936:
            case 50689:
            case 50709:
                supported = true;
            default:
                return supported;
            }
        case 2:
            switch(opcode) {
            case 10802:
            case 10803:
            case 10820:
            case 10822:
            case 51761:
            case 51783:
                supported = true;
            default:
                return supported;
            }
        case 3:
            if (opcode == 52737) {
                supported = true;
            }
        case 4:
        default:
            break;
        case 5:
            supported = true;
        }

        return supported;
    }

    /**
     * Follows a 26182 address: reads the two-byte size and the body from the section into kind and
     * parses it as a program without a style prefix, into state and table only. An empty section
     * raises code -1026. kind holds the body for the whole nested parse.
     */
    private static void readEmbeddedProgram(DataBuffer buffer, SettingsState state, IndexTable table, TableReader reader) {
        int address = buffer.readInt();
        if (object.getLength() == 0) {
            throw new CodedException(-1026);
        } else {
            kind.setPosition(2);
            object.readAt(address, kind.getBuffer(), kind.getMark(), 2);
            kind.truncate(0);
            int size = kind.readUnsignedShort();
            kind.setPosition(size);
            object.readAt(address + 2, kind.getBuffer(), kind.getMark(), size);
            parseOps(kind, false, state, (TextAttributes)null, table, (PageMargins)null, reader);
        }
    }

    /**
     * Installs the section used for stored programs; it must be called before any method that
     * follows or writes a stored-program address.
     */
    public static void setBufferPool(DataSection section) {
        object = section;
    }

    static {
        // kind starts with four bytes, enough for one 4-byte entry; its users resize it as needed.
        padTable = new byte[]{0, 0, 0, -1, 0, 0, 0, -1, 0, 0};
        paletteRgb = new int[]{0, 255, '\uffff', '\uff00', 16711935, 16711680, 16776960, 16777215, 128, 32896, '耀', 8388736, 8388608, 8421376, 8421504, 12632256};
        kind = new DataBuffer(4, false);
    }
}
