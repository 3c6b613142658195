/*
 * Holds a page-settings byte record in a DataBuffer and records its length in FibTable slot 31.
 * The record comes from writeDefaultSettings, which builds a 500-byte default, or from setBuffer,
 * which copies one in. Page-style values are then read from fixed offsets into a
 * PresentationState. Throughout, truncate(n) is used to move to offset n before each field is read
 * or written.
 */
package unnamed;

class PageSettingsCodec {
    /**
     * flush writes the buffer's limit into slot 31 of this FibTable. writeDefaultSettings writes
     * to the table it is passed, not to this field.
     */
    private FibTable sink;
    /**
     * Null until setBuffer runs, and only readPageData checks for that. flush, setFlagBit,
     * copyBufferTo and readColorTable need setBuffer or writeDefaultSettings to be called first.
     */
    private DataBuffer buffer;

    PageSettingsCodec(FibTable fib) {
        this.sink = fib;
    }

    void flush() {
        sink.assign(31, buffer.getLimit());
    }

    void writeDefaultSettings(FibTable fibTable) {
        DataBuffer buf = new DataBuffer(500, false);
        buf.setPosition(500);
        buf.clearContents();

        // Fixed 500-byte default record, written field by field at known offsets
        buf.truncate(0);
        byte temp = (byte)0;
        buf.writeByte((byte) (temp | 0x20 | 2));
        buf.truncate(2);
        short temp2 = 0;
        buf.writeShort((short) (temp2 | 4));
        buf.truncate(4);
        temp = 0;
        buf.writeByte((byte) (temp | 0x30 | 1));
        buf.truncate(5);
        buf.writeByte((byte) 8);
        buf.truncate(6);
        temp = 0;
        buf.writeByte((byte) (temp | 8 | 4));
        buf.truncate(7);
        temp = 0;
        buf.writeByte((byte) (temp | 0x10 | 8));
        buf.truncate(10);
        buf.writeShort((short)720);
        buf.truncate(14);
        buf.writeShort((short)360);
        buf.truncate(32);
        buf.writeShort((short)1);
        buf.truncate(52);
        short temp3 = 0;
        buf.writeShort((short) (temp3 | 4));
        buf.truncate(54);
        temp3 = 0;
        buf.writeShort((short) (temp3 | 0x1000 | 3));
        buf.truncate(82);
        int temp4 = 0;
        // The combined value is 1 | 0x320 = 0x321.
        buf.writeShort((short) (temp4 | 1 | 0x320 | 0 | 0 | 0 | 0));
        buf.truncate(400);
        // These four shorts follow each other, at offsets 400, 402, 404 and 406.
        buf.writeShort((short)1800);
        buf.writeShort((short)1440);
        buf.writeShort((short)180);
        buf.writeShort((short)180);
        temp4 = 0;
        // 1 | 0x80 | 0x100 | 0x8000 = 0x8181, written at offset 408.
        buf.writeShort((short) (temp4 | 1 | 0x80 | 0x100 | 0x8000));
        buf.truncate(410);
        temp4 = 0;
        // 18 | 0x1000 | 0x2000 = 0x3012, written at offset 410.
        buf.writeShort((short) (temp4 | 18  | 0x1000 | 0x2000));
        buf.truncate(492);
        buf.writeShort((short) 0);
        buf.truncate(494);
        buf.writeShort((short)2);
        // Slot 31 is released before it is assigned the new record's length.
        fibTable.release(31);
        fibTable.assign(31, buf.getLimit());
        setBuffer(buf);
    }

    /**
     * buf's bytes go into a fresh DataBuffer owned by this codec, so setFlagBit changes the copy
     * and not buf.
     */
    void setBuffer(DataBuffer buf) {
        buffer = new DataBuffer(false);
        buffer.write(buf.getBuffer(), buf.getMark(), buf.getLimit());
    }

    /**
     * Does nothing when no buffer has been set. The two start values keep the top 14 bits of their
     * short, so the short 4 written at offsets 2 and 52 by the defaults gives (4 & 0xFFFC) >> 2 =
     * 1.
     */
    void readPageData(PresentationState ps) {
        if (buffer != null) {
            buffer.truncate(492);
            ps.pageStyle.footnoteFormat = buffer.readShort();
            buffer.truncate(2);
            ps.pageStyle.footnoteStart = (buffer.readShort() & 0xFFFC) >> 2;
            buffer.truncate(494);
            ps.pageStyle.endnoteFormat = buffer.readShort();
            buffer.truncate(52);
            ps.pageStyle.endnoteStart = (buffer.readShort() & 0xFFFC) >> 2;
            buffer.truncate(6);
            short temp = buffer.readShort();
            ps.pageStyle.usesDefaults = (temp & 4) != 0;
            buffer.truncate(4);
            short temp2 = buffer.readShort();
            // This is the same 0x8000 bit at offset 4 that setFlagBit sets or clears.
            ps.pageStyle.toggleEnabled = ((temp2 & 0x8000) != 0);
            readColorTable(ps);
        }
    }

    /**
     * The read moves the position past the field, so the second truncate(4) is needed to write the
     * new value back over the same two bytes.
     */
    void setFlagBit(boolean setBit) {
        buffer.truncate(4);
        int temp = buffer.readUnsignedShort();
        if (setBit) {
            temp |= 0x8000;
        } else {
            temp &= ~0x8000;
        }
        buffer.truncate(4);
        buffer.writeShort(temp);
    }

    void copyBufferTo(DataBuffer saveBuf) {
        saveBuf.write(buffer.getBuffer(), buffer.getMark(), buffer.getLimit());
    }

    // Reads the two character tables stored after offset 90 and puts them in the slot chosen by the flags
    void readColorTable(PresentationState ps) {
        // 2 is the slot used when the charset value is 1.
        int index = 2;
        buffer.truncate(90);
        short temp = buffer.readShort();
        // This bit fills slot [2][0] with the small-kana table, and it applies even when the
        // method returns early below.
        if ((temp & 0x0400) != 0)
            ps.pageStyle.lineBreakRules[2][0] = PunctuationTables.smallKana;
        // For example, a flags short of 0x0110 gives (0x110 & 0x18) >> 3 = 2, so reading
        // continues, and (0x110 & 0x380) >> 7 = 2, which selects slot 0.
        int charSet = (temp & 0x18) >> 3;
        if (charSet != 2)
            return;
        int defaultCharset = (temp & 0x380) >> 7;
        // Values 2, 3 and 4 map to slots 0, 3 and 1, value 1 keeps slot 2, and values 0, 5, 6 and
        // 7 are used as the slot unchanged.
        switch (defaultCharset) {
            case 1:
                break;
            case 2:
                index = 0;
                break;
            case 3:
                index = 3;
                break;
            case 4:
                index = 1;
                break;
            default:
                index = defaultCharset;
                break;
        }

        // A charset value of 0 loads no tables.
        if (defaultCharset > 0) {
            // The two counts follow the flags short, at offsets 92 and 94. A negative first count
            // stops loading, and the second is masked to 0..255.
            short temp3 = buffer.readShort();
            int temp2 = buffer.readShort() & 0xFF;
            if (temp3 < 0)
                return;
            int[] table1 = new int[temp3];
            int[] table2 = new int[temp2];
            for (int i = 0; i < table1.length; i++) {
                int temp4 = buffer.readChar();
                table1[i] = temp4;
            }
            // The first table's chars start right after the counts, at offset 96. The second table
            // always starts at offset 298.
            buffer.truncate(298);
            for (int i2 = 0; i2 < table2.length; i2++) {
                int temp4 = buffer.readChar();
                table2[i2] = temp4;
            }
            // Both tables are sorted in ascending order before they are stored in the chosen slot.
            ArrayUtils.sortRange(table1, 0, table1.length);
            ArrayUtils.sortRange(table2, 0, table2.length);
            ps.pageStyle.lineBreakRules[index][0] = table1;
            ps.pageStyle.lineBreakRules[index][1] = table2;
        }
    }
}
