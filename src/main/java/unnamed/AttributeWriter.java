package unnamed;

public class AttributeWriter implements ByteConstants {

    /**
     * The 16 named colors as RGB integers. colorValueOf and colorBytes use the same values, so all
     * three must stay in step.
     */
    private static final int[] colorTable = {0, 255, 65535, 65280, 16711935,
        16711680, 16776960, 16777215, 128, 32896, 32768, 8388736, 8388608,
        8421376, 8421504, 12632256};

    /**
     * Blends a highlight element. wVal gives the shade pattern code, wColor the fill (auto
     * is 0) and wFill the color (auto is white). Missing attributes keep color white, fill 0
     * and shade 0, and a repeated attribute takes its last value.
     */
    static int readBackground(XmlToken tokens) {
        int color = 0xFFFFFF;
        int fill = 0x000000;
        int shade = 0;
        int i = 0;
        while (i < tokens.count) {
            if (tokens.hasAttr(i, wVal)) {
                shade = mapCodeIndex(tokens, i);
            } else if (tokens.hasAttr(i, wColor)) {
                fill = tokens.hasValue(i, valueAuto) ? 0 : XmlBytes.getFieldHex(tokens, i);
            } else if (tokens.hasAttr(i, wFill)) {
                color = tokens.hasValue(i, valueAuto) ? 0xFFFFFF : XmlBytes.getFieldHex(
                        tokens, i);
            }
            i++;
        }
        // The pattern code becomes the fraction that weights the blend of color and fill.
        double d = StateSerializer.toFraction(shade);
        return StateSerializer.blendColor(color, fill, d);
    }

    /**
     * Maps a border kind value to the number that pickSymbol writes back. The checks run in a
     * fixed, non-numeric order, the first match wins, and no match gives 0.
     */
    private static int colorIndexOf(XmlToken tl, int index) {
        int result = 0;
        if (tl.hasValue(index, BORDER_KIND_1)) {
            result = 1;
        } else if (tl.hasValue(index, BORDER_KIND_2)) {
            result = 2;
        } else if (tl.hasValue(index, BORDER_KIND_3)) {
            result = 3;
        } else if (tl.hasValue(index, BORDER_KIND_5)) {
            result = 5;
        } else if (tl.hasValue(index, BORDER_KIND_4)) {
            result = 4;
        } else if (tl.hasValue(index, BORDER_KIND_10)) {
            result = 10;
        } else if (tl.hasValue(index, BORDER_KIND_6)) {
            result = 6;
        } else if (tl.hasValue(index, BORDER_KIND_11)) {
            result = 11;
        } else if (tl.hasValue(index, BORDER_KIND_15)) {
            result = 15;
        } else if (tl.hasValue(index, BORDER_KIND_17)) {
            result = 17;
        } else if (tl.hasValue(index, BORDER_KIND_7)) {
            result = 7;
        } else if (tl.hasValue(index, BORDER_KIND_12)) {
            result = 12;
        } else if (tl.hasValue(index, BORDER_KIND_8)) {
            result = 8;
        } else if (tl.hasValue(index, BORDER_KIND_13)) {
            result = 13;
        } else if (tl.hasValue(index, BORDER_KIND_9)) {
            result = 9;
        } else if (tl.hasValue(index, BORDER_KIND_14)) {
            result = 14;
        } else if (tl.hasValue(index, BORDER_KIND_16)) {
            result = 16;
        }
        return result;
    }

    /**
     * Writes the pending indent bits (1 left, 2 right, 4 first line) into el. Returns mask with
     * those bits cleared so the caller adds only what is left.
     */
    private static int writeFlagAttrs(FormatOp fmt, int mask, HtmlElement el) {
        if ((mask & 1) != 0) {
            el.putIntAttr(wLeft, fmt.getEffectiveIndent());
            mask &= ~1;
        }
        if ((mask & 2) != 0) {
            el.putIntAttr(wRight, fmt.getEndOffset());
            mask &= ~2;
        }
        if ((mask & 4) != 0) {
            // A negative first-line indent is stored as a positive hanging indent, so -360 becomes
            // wHanging 360. The other attribute of the pair is removed so only one remains.
            // readSection negates the hanging value back.
            int val = fmt.getEffectiveFirstLine();
            if (val < 0) {
                el.removeAttr(wFirstLine);
                el.putIntAttr(wHanging, 0 - val);
            } else {
                el.removeAttr(wHanging);
                el.putIntAttr(wFirstLine, val);
            }
            mask &= ~4;
        }
        if (el.attrCount() == 0) {
            el.reset();
        }
        return mask;
    }

    /**
     * Rewrites one END_ATTR section. The drop cap (0x80) goes into the LEFT_MARGIN_ATTR entry and
     * the outline index (0x40) into RIGHT_MARGIN_ATTR, and either entry is appended when the
     * section lacked it. With r null, only the appended entries are written. Returns the bytes
     * written, which is 0 when nothing was.
     */
    private static int writeEntries(FormatOp fmt, XmlTokenReader r, XmlToken tl, DataBuffer out,
                                    int offset) {
        int rem = fmt.getMask();
        HtmlElement el = new HtmlElement();
        int used = 0;
        if (r != null) {
            while (r.readToken(tl) && !tl.isEnd(END_ATTR)) {
                el.loadFrom(tl);
                if (tl.isOpen(LEFT_MARGIN_ATTR)) {
                    if ((rem & 0x80) != 0) {
                        el.putIntAttr(wVal, fmt.getDropCap());
                        rem &= ~0x80;
                    }
                } else if (tl.isOpen(RIGHT_MARGIN_ATTR)) {
                    if ((rem & 0x40) != 0) {
                        el.putIntAttr(wVal, fmt.getOutlineIndex());
                        rem &= ~0x40;
                    }
                } else if (tl.isEntry(END_ATTR)) {
                    r.skipElement();
                    continue;
                }
                int wrote = el.writeTo(out, offset + used);
                used += wrote;
            }
        }
        if ((rem & 0x80) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(LEFT_MARGIN_ATTR, wVal, XmlBytes.intToBytes(
                    fmt.getDropCap()), out, offset + used);
            used += wrote;
        }
        if ((rem & 0x40) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(RIGHT_MARGIN_ATTR, wVal, XmlBytes.intToBytes(
                    fmt.getOutlineIndex()), out, offset + used);
            used += wrote;
        }
        // The open tag goes at the starting offset, ahead of the entries, and the close tag after
        // them. Both are written only when at least one entry was.
        if (used > 0) {
            int wrote = XmlBytes.writeOpenTag(END_ATTR, out, offset);
            used += wrote;
            wrote = XmlBytes.writeEndTag(END_ATTR, out, offset + used);
            used += wrote;
        }
        return used;
    }

    /**
     * Copies the current element token by token, including the first token, until a kind-3 token
     * appears at the starting cursor value. That token is written too. Copying also stops when the
     * stream runs out. Returns the bytes written.
     */
    private static int writeRepeatedEntry(XmlTokenReader r, XmlToken tl, DataBuffer out, int offset) {
        int used = 0;
        int tokenIndex = tl.depth;
        HtmlElement el = new HtmlElement();
        do {
            el.loadFrom(tl);
            int wrote = el.writeTo(out, offset + used);
            used += wrote;
        } while ((tl.depth != tokenIndex || tl.type != 3) && r.readToken(tl));
        return used;
    }

    // Packs "YYYY-MM-DD[Thh:mm]" into year-1900, month, day, hour and minute bit fields.
    public static int parseDate(byte[] buf, int start, int len) {
        // A leading '-' (45) is skipped while searching for the separator, but the year text
        // handed to parseInt starts at it. Month and day are read as exactly two digits each.
        // Without a 'T' after the day, hour and minute stay 0. Fields pack as year<<20, month<<16,
        // day<<11, hour<<6 and minute. For example, month 5, day 17 and 08:30 give 327680 + 34816
        // + 512 + 30 = 363038, plus the year part.
        int y = 0;
        int mo = 0;
        int d = 0;
        int h = 0;
        int mi = 0;
        int c = start;
        if (buf[c] == 45) {
            c++;
        }
        while (c < start + len) {
            if (buf[c] == 45) {
                y = XmlBytes.parseInt(buf, start, c - start);
                y -= 1900;
                break;
            }
            c++;
        }
        // This skips the separator before the month. The later step of 3 skips the month digits
        // and the following separator.
        c++;
        mo = XmlBytes.parseInt(buf, c, 2);
        c += 3;
        d = XmlBytes.parseInt(buf, c, 2);
        c += 2;
        if (c < start + len) {
            if (buf[c] == 84) {
                c++;
                h = XmlBytes.parseInt(buf, c, 2);
                c += 3;
                mi = XmlBytes.parseInt(buf, c, 2);
            }
        }
        y = y << 20;
        mo = mo << 16;
        d = d << 11;
        h = h << 6;
        return y | mo | d | h | mi;
    }

    // Writes the flag's value if its bit is still pending and clears that bit.
    private static long writeBitFlag(HtmlElement el, long mask, boolean value, long bit) {
        if ((mask & bit) != 0L) {
            if (value) {
                el.putAttr(wVal, valueTrue);
            } else {
                el.putAttr(wVal, valueFalse);
            }
            mask &= ~bit;
        }
        return mask;
    }

    /**
     * Copies whichever of FONT_ATTR, NAME_ATTR and DATE_ATTR are present. Missing ones leave
     * reader unchanged. The date is stored in size, packed by parseDate.
     */
    static void readBounds(XmlToken tl, CachedData reader) {
        int index = tl.indexOf(FONT_ATTR);
        if (index >= 0) {
            reader.data = XmlBytes.getFieldBytes(tl, index);
        }
        index = tl.indexOf(NAME_ATTR);
        if (index >= 0) {
            reader.name = XmlBytes.getFieldString(tl, index);
        }
        index = tl.indexOf(DATE_ATTR);
        if (index >= 0) {
            reader.size = parseDate(tl.data, tl.starts[index], tl.lengths[index]);
        }
    }

    /**
     * Rewrites one style element read from r into out, then appends tags for whatever is still
     * pending. The mask bits follow readSection's presentMask: 1 left, 2 right, 4 first line, 8
     * space before, 0x10 after, 0x20 line spacing, 0x40 outline index, 0x80 drop cap and 0x100
     * background. closeRem holds 7 for justification and 0x100 and 0x200 for the two boolean
     * blocks. Each bit is cleared once written, so every value is emitted at most once.
     */
    static void writeStyle(FormatOp fmt, XmlTokenReader r, XmlToken tl, WordDocument doc,
                           DataBuffer out, int offset) {
        HtmlElement el = new HtmlElement();
        int closeRem = fmt.getFlags();
        int mask = fmt.getMask();
        // A pending outline index or drop cap means the first END_ATTR section is regenerated
        // through writeEntries. Any later END_ATTR sections are copied unchanged.
        boolean noInnerAttrs = (mask & 0x40) != 0 || (mask & 0x80) != 0;
        // Left indent and first-line indent are dropped in two cases: a positive outline index is
        // pending, or a drop cap is pending without an outline index. Bits 1 and 4 are cleared
        // here so the trailing indent group does not add them back.
        boolean clearFirstLine = ((mask & 0x40) != 0 && fmt.getOutlineIndex() > 0) || ((mask & 0x40) == 0 && (mask & 0x80) != 0);
        // An outline index of -1 removes the END_ATTR section. Existing ones are skipped and none
        // is appended at the end.
        boolean isEndStyle = (mask & 0x40) != 0 && fmt.getOutlineIndex() == -1;
        if (clearFirstLine) {
            mask = mask & ~1 & ~4;
        }
        int used = 0;
        if (r != null) {
            while (r.readToken(tl) && !tl.isEnd(BLOCK_END)) {
                el.loadFrom(tl);
                if (tl.isEntry(END_ATTR)) {
                    if (isEndStyle) {
                        r.skipElement();
                        continue;
                    }
                    if (noInnerAttrs) {
                        int wrote = writeEntries(fmt, r, tl, out, offset + used);
                        used += wrote;
                        noInnerAttrs = false;
                    } else {
                        int wrote = writeRepeatedEntry(r, tl, out, offset + used);
                        used += wrote;
                    }
                    continue;
                } else if ((closeRem & 7) != 0 && tl.isOpen(TABLE_ATTR)) {
                    el.putAttr(wVal, selectTable(fmt.getJustification()));
                    closeRem &= ~7;
                } else if (tl.isOpen(wInd)) {
                    if (clearFirstLine) {
                        el.removeAttr(wLeft);
                        el.removeAttr(wFirstLine);
                        el.removeAttr(wHanging);
                    }
                    mask = writeFlagAttrs(fmt, mask, el);
                } else if (tl.isOpen(wSpacing)) {
                    mask = writeBoxAttrs(fmt, mask, el);
                } else if ((mask & 0x100) != 0 && tl.isOpen(BACKGROUND_ATTR)) {
                    // With no block for the id, the element is reset. The 0x100 bit is still
                    // cleared, so no background tag is appended at the end either.
                    byte[] v = doc.getBlock(fmt.getSpecialIndent());
                    if (v != null) {
                        el.putAttr(wVal, v);
                    } else {
                        el.reset();
                    }
                    mask &= ~0x100;
                } else if ((closeRem & 0x100) != 0 && tl.isBlock(BIT_ATTR_A)) {
                    // This is inverted to match readSection, which clears 0x100 when the value is
                    // missing or truthy. A set 0x100 bit is therefore written as false.
                    el.putAttr(wVal, (fmt.getProperties().bits & 0x100) != 0 ? valueFalse : valueTrue);
                    closeRem &= ~0x100;
                } else if ((closeRem & 0x200) != 0 && tl.isBlock(BIT_ATTR_B)) {
                    el.putAttr(wVal, (fmt.getProperties().bits & 0x200) != 0 ? valueTrue : valueFalse);
                    closeRem &= ~0x200;
                } else if (tl.type == 2) {
                    int wrote = writeRepeatedEntry(r, tl, out, offset + used);
                    used += wrote;
                    continue;
                }
                int wrote = el.writeTo(out, offset + used);
                used += wrote;
            }
        }
        // No END_ATTR section was seen, so one is built from the pending outline index and drop
        // cap alone.
        if (noInnerAttrs && !isEndStyle) {
            int wrote = writeEntries(fmt, null, null, out, offset + used);
            used += wrote;
        }
        if ((closeRem & 7) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(TABLE_ATTR, wVal, selectTable(fmt.getJustification()), out, offset + used);
            used += wrote;
        }
        // Indent values left without an existing group element get a new group holding just those
        // attributes. The spacing block below does the same.
        if ((mask & 1) != 0 || (mask & 2) != 0 || (mask & 4) != 0) {
            el.setNameAndType(wInd, 4);
            mask = writeFlagAttrs(fmt, mask, el);
            int wrote = el.writeTo(out, offset + used);
            used += wrote;
        }
        if ((mask & 8) != 0 || (mask & 16) != 0 || (mask & 32) != 0) {
            el.setNameAndType(wSpacing, 4);
            mask = writeBoxAttrs(fmt, mask, el);
            int wrote = el.writeTo(out, offset + used);
            used += wrote;
        }
        if ((mask & 0x100) != 0) {
            byte[] v = doc.getBlock(fmt.getSpecialIndent());
            if (v != null) {
                int wrote = XmlBytes.writeOpenTagWithAttr(BACKGROUND_ATTR, wVal, v, out, offset + used);
                used += wrote;
            }
        }
        if ((closeRem & 0x100) != 0) {
            byte[] v = (fmt.getProperties().bits & 0x100) != 0 ? valueFalse : valueTrue;
            int wrote = XmlBytes.writeOpenTagWithAttr(BIT_ATTR_A, wVal, v, out, offset + used);
            used += wrote;
        }
        if ((closeRem & 0x200) != 0) {
            // A set 0x200 is written as a tag with no value. readSection reads a missing value as
            // true, so the bit round-trips.
            if ((fmt.getProperties().bits & 0x200) != 0) {
                int wrote = XmlBytes.writeEmptyTag(BIT_ATTR_B, out, offset + used);
                used += wrote;
            } else {
                int wrote = XmlBytes.writeOpenTagWithAttr(BIT_ATTR_B, wVal, valueFalse, out, offset + used);
                used += wrote;
            }
        }
        // The wrapper is written only when something was. Its open tag goes at the starting
        // offset, ahead of the children, and its close tag after them.
        if (used > 0) {
            int wrote = XmlBytes.writeOpenTag(BLOCK_END, out, offset);
            used += wrote;
            wrote = XmlBytes.writeEndTag(BLOCK_END, out, offset + used);
            used += wrote;
        }
    }

    /**
     * Rewrites one NESTED_BLOCK element from sc. rem holds the changed boolean flags by bit value.
     * attrMask marks value attributes: 2 color, 4 highlight, 8 shade, 16 box, 32 para,
     * 256/512/1024 the three locales and 16384 extra. Bits 64, 2048, 4096 and 8192 mark stored
     * indexes for the four group strings. Existing children receive the pending values and the
     * rest is appended as new tags.
     */
    static void writeNodeAttrs(SpanCollector sc, XmlTokenReader xml, XmlToken tl, SharedStringTable st, DataBuffer out, int offset) {
        HtmlElement el = new HtmlElement();
        long rem = sc.getChanges();
        int attrMask = sc.getPresence();
        byte[] linkVal = null;
        byte[] linkAttr4 = null;
        byte[] linkAttr5 = null;
        byte[] bytes = null;
        String str = sc.getKey();
        // An explicit string wins over a stored table index. The index is used only when its
        // presence bit is set.
        if (str != null) {
            linkVal = st.getEntry(st.internString(str));
        } else if ((attrMask & 64) != 0) {
            linkVal = st.getEntry(sc.getKeyIndex());
        }
        str = sc.getValue();
        if (str != null) {
            linkAttr4 = st.getEntry(st.internString(str));
        } else if ((attrMask & 2048) != 0) {
            linkAttr4 = st.getEntry(sc.getValueIndex());
        }
        str = sc.getAlias();
        if (str != null) {
            linkAttr5 = st.getEntry(st.internString(str));
        } else if ((attrMask & 4096) != 0) {
            linkAttr5 = st.getEntry(sc.getAliasIndex());
        }
        str = sc.getLabel();
        if (str != null) {
            bytes = st.getEntry(st.internString(str));
        } else if ((attrMask & 8192) != 0) {
            bytes = st.getEntry(sc.getLabelIndex());
        }
        // Empty strings are treated as absent, so no empty group attribute is written.
        if (linkVal != null && linkVal.length <= 0) {
            linkVal = null;
        }
        if (linkAttr4 != null && linkAttr4.length <= 0) {
            linkAttr4 = null;
        }
        if (linkAttr5 != null && linkAttr5.length <= 0) {
            linkAttr5 = null;
        }
        if (bytes != null && bytes.length <= 0) {
            bytes = null;
        }
        int used = 0;
        if (xml != null) {
            while (xml.readToken(tl) && !tl.isEnd(NESTED_BLOCK)) {
                // Elements with children are copied whole before loadFrom, so their nested flags
                // are left as they are.
                if (tl.type == 2) {
                    int wrote = writeRepeatedEntry(xml, tl, out, offset + used);
                    used += wrote;
                    continue;
                }
                el.loadFrom(tl);
                if (tl.isOpen(FLAG_ATTR_1)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit0(), 1L);
                } else if (tl.isOpen(FLAG_ATTR_2)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit1(), 2L);
                } else if (tl.isOpen(FLAG_ATTR_4)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit2(), 4L);
                } else if (tl.isOpen(FLAG_ATTR_8)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit3(), 8L);
                } else if (tl.isOpen(FLAG_ATTR_64)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit6(), 64L);
                } else if (tl.isOpen(FLAG_ATTR_128)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit7(), 128L);
                } else if (tl.isBlock(FLAG_ATTR_32768)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit15(), 32768L);
                } else if (tl.isBlock(TARGET_ATTR)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit16(), 65536L);
                } else if (tl.isBlock(FLAG_ATTR_131072)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit17(), 131072L);
                } else if (tl.isBlock(FLAG_ATTR_262144)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit18(), 262144L);
                } else if ((rem & 3072L) != 0 && tl.isOpen(ALIGN_ATTR)) {
                    el.putAttr(wVal, pickPattern(sc.getMode()));
                    rem &= ~3072L;
                } else if ((attrMask & 16) != 0 && tl.isOpen(BOX_ATTR)) {
                    el.putAttr(wVal, pickSymbol(sc.getBorderKind()));
                    attrMask &= ~16;
                } else if ((attrMask & 2) != 0 && tl.isOpen(wColor)) {
                    el.putAttr(wVal, toBytes6(sc.getColor()));
                    attrMask &= ~2;
                } else if ((attrMask & 32) != 0 && tl.isOpen(PARA_ATTR)) {
                    el.putIntAttr(wVal, sc.getPaletteIndex());
                    attrMask &= ~32;
                } else if ((attrMask & 16384) != 0 && tl.isOpen(EXTRA_ATTR)) {
                    el.putIntAttr(wVal, sc.getLimit());
                    attrMask &= ~16384;
                } else if (tl.isOpen(GROUP_ATTR)) {
                    if (linkVal != null) {
                        el.putAttr(LINK_ATTR, linkVal);
                        linkVal = null;
                    }
                    if (bytes != null) {
                        el.putAttr(ALT_LINK_ATTR, bytes);
                        bytes = null;
                    }
                    if (linkAttr4 != null) {
                        el.putAttr(TITLE_ATTR, linkAttr4);
                        linkAttr4 = null;
                    }
                    if (linkAttr5 != null) {
                        el.putAttr(TARGET_ATTR, linkAttr5);
                        linkAttr5 = null;
                    }
                } else if ((attrMask & 4) != 0 && tl.isOpen(HIGHLIGHT_ATTR)) {
                    // wFill is removed so that readBackground, when reading this element back,
                    // keeps its white default for it.
                    el.putAttr(wColor, toBytes6(sc.getShadeColor()));
                    el.removeAttr(wFill);
                    el.putAttr(wVal, SHADE_PATTERN_1);
                    attrMask &= ~4;
                } else if ((attrMask & 8) != 0 && tl.isOpen(SHADE_ATTR)) {
                    int color = sc.getForeColor();
                    // -1 and white are not written. readFields reads a shade element without a
                    // value as white.
                    if (color != -1 && color != 0xFFFFFF) {
                        el.putAttr(wVal, colorBytes(color));
                    } else {
                        el.reset();
                    }
                    attrMask &= ~8;
                } else if (tl.isBlock(CELL_ATTR_3)) {
                    if ((attrMask & 256) != 0) {
                        el.putAttr(wVal, LocaleNames.getLocaleName(
                                sc.getLocaleA()).getBytes());
                        attrMask &= ~256;
                    }
                    if ((attrMask & 512) != 0) {
                        el.putAttr(TITLE_ATTR,
                                   LocaleNames.getLocaleName(sc.getLocaleB()).getBytes());
                        attrMask &= ~512;
                    }
                    if ((attrMask & 1024) != 0) {
                        el.putAttr(BIT_ATTR_B,
                                   LocaleNames.getLocaleName(sc.getLocaleC()).getBytes());
                        attrMask &= ~1024;
                    }
                }
                int wrote = el.writeTo(out, offset + used);
                used += wrote;
            }
        }
        if ((1L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(FLAG_ATTR_1, wVal,
                    sc.hasFlagBit0() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((2L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(FLAG_ATTR_2, wVal,
                    sc.hasFlagBit1() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((4L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(FLAG_ATTR_4, wVal,
                    sc.hasFlagBit2() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((8L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(FLAG_ATTR_8, wVal,
                    sc.hasFlagBit3() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((64L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(FLAG_ATTR_64, wVal,
                    sc.hasFlagBit6() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((128L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(FLAG_ATTR_128,
                    wVal, sc.hasFlagBit7() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        // FLAG_ATTR_256 has no branch in the loop above, so a pending 256 bit is only ever emitted
        // here. Its value comes from the store's border flags.
        if ((256L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(FLAG_ATTR_256,
                    wVal, (sc.getStore().borderFlags & 256L) != 0L ? valueTrue : valueFalse,
                    out, offset + used);
            used += wrote;
        }
        if ((32768L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(FLAG_ATTR_32768,
                    wVal, sc.hasFlagBit15() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((65536L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(TARGET_ATTR, wVal,
                    sc.hasFlagBit16() ? valueTrue : valueFalse, out, offset + used);
            used += wrote;
        }
        if ((131072L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(FLAG_ATTR_131072,
                    wVal, sc.hasFlagBit17() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((262144L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(FLAG_ATTR_262144,
                    wVal, sc.hasFlagBit18() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((rem & 3072L) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(ALIGN_ATTR, wVal, pickPattern(
                    sc.getMode()), out, offset + used);
            used += wrote;
        }
        if ((attrMask & 16) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(BOX_ATTR, wVal,
                    pickSymbol(sc.getBorderKind()), out, offset + used);
            used += wrote;
        }
        if ((attrMask & 2) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wColor, wVal,
                    toBytes6(sc.getColor()), out, offset + used);
            used += wrote;
        }
        if ((attrMask & 32) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(PARA_ATTR, wVal,
                    XmlBytes.intToBytes(sc.getPaletteIndex()), out, offset + used);
            used += wrote;
        }
        if ((attrMask & 16384) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(EXTRA_ATTR, wVal,
                    XmlBytes.intToBytes(sc.getLimit()), out, offset + used);
            used += wrote;
        }
        if (linkVal != null || linkAttr4 != null || bytes != null || linkAttr5 != null) {
            el.setNameAndType(GROUP_ATTR, 4);
            if (linkVal != null) {
                el.putAttr(LINK_ATTR, linkVal);
            }
            if (bytes != null) {
                el.putAttr(ALT_LINK_ATTR, bytes);
            }
            if (linkAttr4 != null) {
                el.putAttr(TITLE_ATTR, linkAttr4);
            }
            if (linkAttr5 != null) {
                el.putAttr(TARGET_ATTR, linkAttr5);
            }
            int wrote = el.writeTo(out, offset + used);
            used += wrote;
        }
        if ((attrMask & 4) != 0) {
            el.setNameAndType(HIGHLIGHT_ATTR, 4);
            el.putAttr(wColor, toBytes6(sc.getShadeColor()));
            el.putAttr(wVal, SHADE_PATTERN_1);
            int wrote = el.writeTo(out, offset + used);
            used += wrote;
        }
        if ((attrMask & 8) != 0) {
            int color = sc.getForeColor();
            if (color != -1 && color != 0xFFFFFF) {
                int wrote = XmlBytes.writeOpenTagWithAttr(SHADE_ATTR, wVal, colorBytes(color), out, offset + used);
                used += wrote;
            }
        }
        // 1792 is 256 | 512 | 1024, meaning any of the three locales.
        if ((attrMask & 1792) != 0) {
            el = new HtmlElement();
            el.setNameAndType(CELL_ATTR_3, 4);
            if ((attrMask & 256) != 0) {
                el.putAttr(wVal, LocaleNames.getLocaleName(
                        sc.getLocaleA()).getBytes());
            }
            if ((attrMask & 512) != 0) {
                el.putAttr(TITLE_ATTR,
                           LocaleNames.getLocaleName(sc.getLocaleB()).getBytes());
            }
            if ((attrMask & 1024) != 0) {
                el.putAttr(BIT_ATTR_B,
                           LocaleNames.getLocaleName(sc.getLocaleC()).getBytes());
            }
            int wrote = el.writeTo(out, offset + used);
            used += wrote;
        }
        // As in writeStyle, the wrapper is written only when something was, with its open tag at
        // the starting offset.
        if (used > 0) {
            int wrote = XmlBytes.writeOpenTag(NESTED_BLOCK, out, offset);
            used += wrote;
            wrote = XmlBytes.writeEndTag(NESTED_BLOCK, out, offset + used);
            used += wrote;
        }
    }

    /**
     * Reads a TASK_END block into t. A null t reads nothing and leaves the stream where it is.
     * done is set even when the element has no children.
     */
    public static void readMetrics(XmlTokenReader r, XmlToken tl, FlaggedTask t) {
        if (t != null) {
            t.done = true;
            if (tl.type == 2) {
                while (r.readToken(tl) && !tl.isEnd(TASK_END)) {
                    if (tl.isBlock(STATUS_ATTR)) {
                        int idx = tl.indexOf(SOURCE_ATTR);
                        // Bit 1 is set only when SOURCE_ATTR has ENABLED_VALUE. A missing
                        // attribute clears it.
                        if (idx != -1 && tl.hasValue(idx, ENABLED_VALUE)) {
                            t.flags |= 1;
                        } else {
                            t.flags &= ~1;
                        }
                    } else if (tl.isBlock(PROPS_ATTR)) {
                        for (int i = 0; i < tl.count; i++) {
                            if (tl.hasAttr(i, BORDER_ATTR_A)) {
                                t.heightA = XmlBytes.getFieldInt(tl, i);
                            } else if (tl.hasAttr(i, BORDER_ATTR_B)) {
                                t.marginB = XmlBytes.getFieldInt(tl, i);
                            } else if (tl.hasAttr(i, wLeft)) {
                                t.widthA = XmlBytes.getFieldInt(tl, i);
                            } else if (tl.hasAttr(i, wRight)) {
                                t.marginA = XmlBytes.getFieldInt(tl, i);
                            }
                        }
                    }
                    if (tl.type == 2) {
                        r.skipElement();
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Reads one BLOCK_END element into state, and into cell and task where they are given. A null
     * cell skips nested field blocks, and a null pk skips BODY_ATTR. presentMask bits mark values
     * that were given, and changedMask bits mark fields of state.bits that were touched.
     */
    static void readSection(
            XmlTokenReader r,
            XmlToken tl,
            BufferReader ref,
            WordDocument doc,
            SharedStringTable str,
            SettingsState state,
            CellData cell,
            StateBundle pk,
            FlaggedTask task) {
        while (r.readToken(tl) && !tl.isEnd(BLOCK_END)) {
            if (tl.isEntry(NESTED_BLOCK)) {
                if (cell != null) {
                    if (pk != null) {
                        readFields(r, tl, doc, str, cell, pk.chartState, pk.printState, pk.pageState, false);
                    } else {
                        readFields(r, tl, doc, str, cell, null, null, null, false);
                    }
                } else {
                    r.skipElement();
                }
            } else if (tl.isOpen(BACKGROUND_ATTR)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    int key = doc.findBlockIndex(tl.data, tl.starts[idx], tl.lengths[idx]);
                    // Only keys whose entry value is 0 are accepted. Otherwise the background is
                    // left unset.
                    if (doc.getEntryValue(key) == 0) {
                        state.styleId = key;
                        state.presentMask |= 0x100;
                    }
                }
            } else if (tl.isOpen(wInd)) {
                for (int i = 0; i < tl.count; i++) {
                    int val = XmlBytes.getFieldInt(tl, i);
                    if (tl.hasAttr(i, wLeft)) {
                        state.leftIndent = val;
                        state.presentMask |= 1;
                    } else if (tl.hasAttr(i, wRight)) {
                        state.rightIndent = val;
                        state.presentMask |= 2;
                    } else if (tl.hasAttr(i, wFirstLine)) {
                        state.firstLineIndent = val;
                        state.presentMask |= 4;
                    } else if (tl.hasAttr(i, wHanging)) {
                        state.firstLineIndent = 0 - val;
                        state.presentMask |= 4;
                    }
                }
            } else if (tl.isOpen(TABLE_ATTR)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    // Justification occupies bits 0 to 2. An unrecognized value leaves 0 there but
                    // still marks the field changed.
                    state.bits &= ~7;
                    if (tl.hasValue(idx, TABLE_BYTES_0)) {
                        state.bits |= 0;
                    } else if (tl.hasValue(idx, TABLE_BYTES_1)) {
                        state.bits |= 1;
                    } else if (tl.hasValue(idx, TABLE_BYTES_2)) {
                        state.bits |= 2;
                    } else if (tl.hasValue(idx, TABLE_BYTES_3)) {
                        state.bits |= 3;
                    } else if (tl.hasValue(idx, TABLE_BYTES_4)) {
                        state.bits |= 4;
                    }
                    state.changedMask |= 7;
                }
            } else if (tl.isOpen(wSpacing)) {
                for (int i = 0; i < tl.count; i++) {
                    if (tl.hasAttr(i, wBefore)) {
                        state.spaceBefore = XmlBytes.getFieldInt(tl, i);
                        state.presentMask |= 8;
                    } else if (tl.hasAttr(i, wAfter)) {
                        state.spaceAfter = XmlBytes.getFieldInt(tl, i);
                        state.presentMask |= 0x10;
                    } else if (tl.hasAttr(i, wLine)) {
                        state.lineSpacing = XmlBytes.getFieldInt(tl, i);
                        state.presentMask |= 0x20;
                        // Line spacing also marks the rule bits 0x20 and 0x40 as changed, even
                        // when no wLineRule follows.
                        state.changedMask |= 0x60;
                    } else if (tl.hasAttr(i, wLineRule)) {
                        // Exact sets 0x40 and at-least sets 0x20. Any other value leaves both bits
                        // clear.
                        state.bits &= ~0x60;
                        if (tl.hasValue(i, valueExact)) {
                            state.bits |= 0x40;
                        } else if (tl.hasValue(i, valueAtLeast)) {
                            state.bits |= 0x20;
                        }
                    }
                }
            } else if (tl.isEntry(END_ATTR)) {
                // Reads entries until the END_ATTR close. Other tokens are passed over one at a
                // time.
                while (r.readToken(tl)) {
                    if (tl.isOpen(LEFT_MARGIN_ATTR)) {
                        int idx = tl.indexOf(wVal);
                        if (idx != -1) {
                            state.dropCap = XmlBytes.getFieldInt(tl, idx);
                            state.presentMask |= 0x80;
                        }
                    } else if (tl.isOpen(RIGHT_MARGIN_ATTR)) {
                        int idx = tl.indexOf(wVal);
                        if (idx != -1) {
                            state.outlineIndex = ref.read(tl.data, tl.starts[idx], tl.lengths[idx]);
                            state.presentMask |= 0x40;
                        }
                    } else {
                        if (tl.isEnd(END_ATTR)) {
                            break;
                        }
                        continue;
                    }
                }
            } else if (tl.isOpen(TRACK_ATTR)) {
                int idx = tl.indexOf(wVal);
                // NO_VALUE_A, VANISH_VALUE or valueFalse clear 0x80. Any other value, or none,
                // sets it.
                if (idx != -1 && (tl.hasValue(idx, NO_VALUE_A) || tl.hasValue(idx, VANISH_VALUE) || tl.hasValue(idx, valueFalse))) {
                    state.bits &= ~0x80;
                } else {
                    state.bits |= 0x80;
                }
                state.changedMask |= 0x80;
            } else if (tl.isEntry(TAB_STOPS_ATTR)) {
                while (r.readToken(tl)) {
                    if (tl.isOpen(CELL_ATTR)) {
                        // The four lists are kept in step. Each receives one call with the
                        // defaults -1, 0, 0 and 0, and the values parsed below are stored at idx,
                        // which is secondary's count read before those calls.
                        int idx = state.flags.secondary.getCount();
                        state.flags.secondary.getFormula(-1);
                        state.flags.compact.getFormula(0);
                        state.flags.mode.getFormula(0);
                        state.flags.primary.getFormula(0);
                        for (int i = 0; i < tl.count; i++) {
                            if (tl.hasAttr(i, wVal)) {
                                if (tl.hasValue(i, NONE_VALUE)) {
                                    // NONE_VALUE is recorded in primary. The other wVal values
                                    // go to compact as 0 to 3.
                                    state.flags.primary.setSlot(1, idx);
                                } else if (tl.hasValue(i, TABLE_BYTES_0)) {
                                    state.flags.compact.setSlot(0, idx);
                                } else if (tl.hasValue(i, TABLE_BYTES_1)) {
                                    state.flags.compact.setSlot(1, idx);
                                } else if (tl.hasValue(i, TABLE_BYTES_2)) {
                                    state.flags.compact.setSlot(2, idx);
                                } else if (tl.hasValue(i, STYLE_VALUE_3)) {
                                    state.flags.compact.setSlot(3, idx);
                                }
                            } else if (tl.hasAttr(i, TAB_POS_ATTR)) {
                                int val = XmlBytes.getFieldInt(tl, i);
                                state.flags.secondary.setSlot(val, idx);
                            } else if (tl.hasAttr(i, TAB_KIND_ATTR)) {
                                if (tl.hasValue(i, TAB_LEADER_4)) {
                                    state.flags.mode.setSlot(1, idx);
                                } else if (tl.hasValue(i, TAB_LEADER_5)) {
                                    state.flags.mode.setSlot(2, idx);
                                } else if (tl.hasValue(i, TAB_LEADER_6)) {
                                    state.flags.mode.setSlot(3, idx);
                                } else if (tl.hasValue(i, TAB_LEADER_7)) {
                                    state.flags.mode.setSlot(4, idx);
                                } else if (tl.hasValue(i, TAB_LEADER_8)) {
                                    state.flags.mode.setSlot(5, idx);
                                }
                            }
                        }
                        continue;
                    } else if (tl.isEnd(TAB_STOPS_ATTR)) {
                        break;
                    }
                }
            } else if (tl.isEntry(BODY_ATTR)) {
                if (pk != null) {
                    readBounds(tl, pk.settings);
                    while (r.readToken(tl)) {
                        if (tl.isEntry(BLOCK_END)) {
                            // Nested sections in the body are read into pk.settings.settings with
                            // no cell, pk or task. A body nested inside them is therefore skipped
                            // rather than read.
                            readSection(r, tl, ref, doc, str, pk.settings.settings, null, null, null);
                        } else if (!tl.isEnd(BODY_ATTR)) {
                            if (tl.type == 2) {
                                r.skipElement();
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    r.skipElement();
                }
            } else if (tl.isBlock(BIT_ATTR_A)) {
                int idx = tl.indexOf(wVal);
                // BIT_ATTR_A is stored inverted: a missing or truthy value clears 0x100.
                // BIT_ATTR_B below is stored directly: a missing or truthy value sets 0x200.
                // writeStyle mirrors both.
                if (idx < 0 || XmlBytes.isTruthy(tl, idx)) {
                    state.bits &= ~0x100;
                } else {
                    state.bits |= 0x100;
                }
                state.changedMask |= 0x100;
            } else if (tl.isBlock(BIT_ATTR_B)) {
                int idx = tl.indexOf(wVal);
                if (idx == -1 || XmlBytes.isTruthy(tl, idx)) {
                    state.bits |= 0x200;
                } else {
                    state.bits &= ~0x200;
                }
                state.changedMask |= 0x200;
            } else if (tl.isBlock(TASK_END)) {
                if (task != null) {
                    readMetrics(r, tl, task);
                }

            } else {
                if (tl.type == 2) {
                    r.skipElement();
                }
            }
        }
    }

    /**
     * Reads one NESTED_BLOCK element into d and returns at its end. Each value sets its bit in
     * flags3. Boolean flags set their bit in flags2 and their value in borderFlags. A null
     * tracker, printBounds or pageBounds skips the element that would have filled it.
     */
    static void readFields(
            XmlTokenReader r,
            XmlToken tl,
            WordDocument doc,
            SharedStringTable sst,
            CellData d,
            ResettableTracker tracker,
            CachedData printBounds,
            CachedData pageBounds,
            boolean b) {
        long val;
        while (r.readToken(tl)) {
            val = 0L;
            if (tl.isOpen(CELL_ATTR_2)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    int key = doc.findBlockIndex(tl.data, tl.starts[idx], tl.lengths[idx]);
                    // Only keys whose entry value is 1 are taken here. readSection accepts
                    // BACKGROUND_ATTR keys only when the value is 0.
                    if (doc.getEntryValue(key) == 1) {
                        d.cellType = key;
                        d.flags3 |= 1;
                    }
                }
            } else if (tl.isEnd(NESTED_BLOCK)) {
                return;
            } else if (tl.isOpen(GROUP_ATTR)) {
                // DESC_ATTR and its siblings override the matching LINK-style attribute whatever
                // the order. The done flag blocks a LINK value that comes later, and a DESC value
                // overwrites one that came earlier. The pairs are DESC/LINK, DESC_ALT/ALT_LINK,
                // PATH/TITLE and PATH_ALT/TARGET.
                boolean done0 = false;
                boolean done1 = false;
                boolean done2 = false;
                boolean done3 = false;
                for (int i = 0; i < tl.count; i++) {
                    if (tl.hasAttr(i, LINK_ATTR)) {
                        if (!done0) {
                            d.textValue = sst.mapIndex(tl.data, tl.starts[i], tl.lengths[i]);
                            d.flags3 |= 0x40;
                        }
                    } else if (tl.hasAttr(i, ALT_LINK_ATTR)) {
                        if (!done1) {
                            d.textValueAlt = sst.mapIndex(tl.data, tl.starts[i], tl.lengths[i]);
                            d.flags3 |= 0x2000;
                        }
                    } else if (tl.hasAttr(i, TITLE_ATTR)) {
                        if (!done2) {
                            d.fontName = sst.mapIndex(tl.data, tl.starts[i], tl.lengths[i]);
                            d.flags3 |= 0x800;
                        }
                    } else if (tl.hasAttr(i, TARGET_ATTR)) {
                        if (!done3) {
                            d.fontNameAlt = sst.mapIndex(tl.data, tl.starts[i], tl.lengths[i]);
                            d.flags3 |= 0x1000;
                        }
                    } else if (tl.hasAttr(i, DESC_ATTR)) {
                        done0 = true;
                        d.textValue = sst.findOrDefault(tl.data, tl.starts[i], tl.lengths[i]);
                        d.flags3 |= 0x40;
                    } else if (tl.hasAttr(i, DESC_ALT_ATTR)) {
                        done1 = true;
                        d.textValueAlt = sst.findOrDefault(tl.data, tl.starts[i], tl.lengths[i]);
                        d.flags3 |= 0x2000;
                    } else if (tl.hasAttr(i, PATH_ATTR)) {
                        // With b set, a path equal to either root-path constant marks doc
                        // modified. The path is stored either way.
                        if (b) {
                            if (tl.lengths[i] == ROOT_PATH_BYTES.length && ArrayUtil.regionEqualsBytes(
                                    tl.data, tl.starts[i], ROOT_PATH_BYTES, 0,
                                    ROOT_PATH_BYTES.length)) {
                                doc.modified = true;
                            } else if (tl.lengths[i] == ROOT_PATH_ALT_BYTES.length && ArrayUtil.regionEqualsBytes(
                                    tl.data, tl.starts[i], ROOT_PATH_ALT_BYTES, 0,
                                    ROOT_PATH_ALT_BYTES.length)) {
                                doc.modified = true;
                            }
                        }
                        done2 = true;
                        d.fontName = sst.findOrDefault(tl.data, tl.starts[i], tl.lengths[i]);
                        d.flags3 |= 0x800;
                    } else if (tl.hasAttr(i, PATH_ALT_ATTR)) {
                        done3 = true;
                        d.fontNameAlt = sst.findOrDefault(tl.data, tl.starts[i], tl.lengths[i]);
                        d.flags3 |= 0x1000;
                    }
                }
            } else if (tl.isOpen(PARA_ATTR)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    d.spacing = XmlBytes.getFieldInt(tl, idx);
                    d.flags3 |= 0x20;
                }
            } else if (tl.isOpen(FLAG_ATTR_1)) {
                val = 1L;
            } else if (tl.isOpen(FLAG_ATTR_2)) {
                val = 2L;
            } else if (tl.isOpen(BOX_ATTR)) {
                // The box bit is set even without a value, leaving alignment at 0.
                d.alignment = 0;
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    d.alignment = colorIndexOf(tl, idx);
                }
                d.flags3 |= 0x10;
            } else if (tl.isOpen(wColor)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    if (tl.hasValue(idx, valueAuto)) {
                        d.fillColor = 0;
                    } else {
                        d.fillColor = XmlBytes.getFieldHex(tl, idx);
                    }
                    d.flags3 |= 2;
                }
            } else if (tl.isOpen(SHADE_ATTR)) {
                // A shade element without a value means white. This matches writeNodeAttrs, which
                // never writes white.
                d.textColor = 0xFFFFFF;
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    int x = colorValueOf(tl, idx);
                    d.textColor = x;
                }
                d.flags3 |= 8;
            } else if (tl.isOpen(HIGHLIGHT_ATTR)) {
                d.shadeColor = readBackground(tl);
                d.flags3 |= 4;
            } else if (tl.isOpen(ALIGN_ATTR)) {
                // Both alignment bits are cleared first and marked as given, so an unrecognized
                // value reads as neither.
                d.borderFlags &= ~0xC00L;
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    if (tl.hasValue(idx, ALIGN_LEFT)) {
                        d.borderFlags |= 1024L;
                    } else if (tl.hasValue(idx, ALIGN_RIGHT)) {
                        d.borderFlags |= 2048L;
                    }
                }
                d.flags2 |= 0xC00L;
            } else if (tl.isOpen(FLAG_ATTR_4)) {
                val = 4L;
            } else if (tl.isOpen(FLAG_ATTR_8)) {
                val = 8L;
            } else if (tl.isOpen(FLAG_ATTR_64)) {
                val = 64L;
            } else if (tl.isOpen(FLAG_ATTR_128)) {
                val = 128L;
            } else if (tl.isOpen(FLAG_ATTR_256)) {
                val = 256L;
            } else if (tl.isOpen(BOUNDS_ATTR_A)) {
                if (pageBounds != null) {
                    readBounds(tl, pageBounds);
                }
            } else if (tl.isOpen(BOUNDS_ATTR_B)) {
                if (printBounds != null) {
                    readBounds(tl, printBounds);
                }
            } else if (tl.isOpen(FLAG_ATTR_16)) {
                val = 0x10;
            } else if (tl.isOpen(FLAG_ATTR_32)) {
                val = 0x20;
            } else if (tl.isOpen(FLAG_ATTR_4096)) {
                val = 0x1000;
            } else if (tl.isOpen(FLAG_ATTR_8192)) {
                val = 0x2000;
            } else if (tl.isEntry(ROW_ATTR)) {
                if (tracker == null) {
                    r.skipElement();
                } else {
                    readBounds(tl, tracker);
                    while (r.readToken(tl)) {
                        // Cells inside a row go to the tracker's own cell data, not to d.
                        if (tl.isEntry(NESTED_BLOCK)) {
                            readFields(r, tl, doc, sst, tracker.cellData, null, null, null, false);
                            continue;
                        }
                        if (tl.isEnd(ROW_ATTR)) {
                            break;
                        }
                        if (tl.type == 2) {
                            r.skipElement();
                        }
                    }
                }
            } else if (tl.isBlock(CELL_ATTR_3)) {
                int idx;
                idx = tl.indexOf(wVal);
                if (idx >= 0) {
                    d.formatName = LocaleNames.getLocaleId(XmlBytes.getFieldString(
                            tl, idx));
                    d.flags3 |= 0x100;
                }
                idx = tl.indexOf(TITLE_ATTR);
                if (idx >= 0) {
                    d.formatNameAlt = LocaleNames.getLocaleId(XmlBytes.getFieldString(
                            tl, idx));
                    d.flags3 |= 0x200;
                }
                idx = tl.indexOf(BIT_ATTR_B);
                if (idx >= 0) {
                    d.formatNameB = LocaleNames.getLocaleId(XmlBytes.getFieldString(
                            tl, idx));
                    d.flags3 |= 0x400;
                }
            } else if (tl.isBlock(FLAG_ATTR_32768)) {
                val = 0x8000;
            } else if (tl.isBlock(TARGET_ATTR)) {
                val = 0x10000;
            } else if (tl.isBlock(FLAG_ATTR_131072)) {
                val = 0x20000;
            } else if (tl.isBlock(FLAG_ATTR_262144)) {
                val = 0x40000;
            } else if (tl.isBlock(EXTRA_ATTR)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    d.extraValue = XmlBytes.getFieldInt(tl, idx);
                    d.flags3 |= 0x4000;
                }
            } else {
                // Unrecognized elements with children are skipped whole. val stays 0, so no flag
                // changes.
                if (tl.type == 2) {
                    r.skipElement();
                }
                continue;
            }
            // A boolean flag is cleared by NO_VALUE_A, VANISH_VALUE or valueFalse and set by
            // anything else, including a missing value. flags2 records that the flag was given at
            // all.
            if (val != 0L) {
                int idx = tl.indexOf(wVal);
                if (idx != -1 && (tl.hasValue(idx, NO_VALUE_A) || tl.hasValue(idx, VANISH_VALUE) || tl.hasValue(idx, valueFalse))) {
                    d.borderFlags &= ~val;
                } else {
                    d.borderFlags |= val;
                }
                d.flags2 |= val;
            }
        }
    }

    /**
     * Turns justification code 1 to 4 into its value. 0 and out-of-range codes give TABLE_BYTES_0,
     * which readSection parses back as 0.
     */
    static byte[] selectTable(int val) {
        byte[] x = null;
        switch (val) {
            case 1:
                x = TABLE_BYTES_1;
                break;
            case 2:
                x = TABLE_BYTES_2;
                break;
            case 3:
                x = TABLE_BYTES_3;
                break;
            case 4:
                x = TABLE_BYTES_4;
                break;
            case 0:
            default:
                x = TABLE_BYTES_0;
        }
        return x;
    }

    /**
     * Maps a named color value to its RGB integer, so valueGreen gives 0xFF00. DEFAULT_VALUE
     * gives white and no match gives 0.
     */
    private static int colorValueOf(XmlToken tl, int index) {
        int result = 0;
        if (tl.hasValue(index, valueBlack)) {
            result = 0;
        } else if (tl.hasValue(index, valueBlue)) {
            result = 0xFF;
        } else if (tl.hasValue(index, valueCyan)) {
            result = 0xFFFF;
        } else if (tl.hasValue(index, valueGreen)) {
            result = 0xFF00;
        } else if (tl.hasValue(index, valueMagenta)) {
            result = 0xFF00FF;
        } else if (tl.hasValue(index, valueRed)) {
            result = 0xFF0000;
        } else if (tl.hasValue(index, valueYellow)) {
            result = 0xFFFF00;
        } else if (tl.hasValue(index, valueWhite)) {
            result = 0xFFFFFF;
        } else if (tl.hasValue(index, valueDarkBlue)) {
            result = 128;
        } else if (tl.hasValue(index, valueDarkCyan)) {
            result = 32896;
        } else if (tl.hasValue(index, valueDarkGreen)) {
            result = 32768;
        } else if (tl.hasValue(index, valueDarkMagenta)) {
            result = 8388736;
        } else if (tl.hasValue(index, valueDarkRed)) {
            result = 8388608;
        } else if (tl.hasValue(index, valueDarkYellow)) {
            result = 8421376;
        } else if (tl.hasValue(index, valueDarkGray)) {
            result = 8421504;
        } else if (tl.hasValue(index, valueLightGray)) {
            result = 12632256;
        } else if (tl.hasValue(index, DEFAULT_VALUE)) {
            result = 0xFFFFFF;
        }
        return result;
    }

    /**
     * Follows the same pattern as writeFlagAttrs for bits 8, 0x10 and 0x20: space before, space
     * after and line spacing.
     */
    private static int writeBoxAttrs(FormatOp fmt, int mask, HtmlElement el) {
        if ((mask & 8) != 0) {
            el.putIntAttr(wBefore, fmt.getLeftIndent2());
            mask &= ~8;
        }

        if ((mask & 0x10) != 0) {
            el.putIntAttr(wAfter, fmt.getRightIndent2());
            mask &= ~0x10;
        }

        if ((mask & 0x20) != 0) {
            el.putIntAttr(wLine, fmt.getLineHeight());
            // Bullet kind 2 writes the at-least rule and 1 the exact rule. Any other kind leaves
            // no rule attribute.
            if (fmt.getBulletKind() == 2) {
                el.putAttr(wLineRule, valueAtLeast);
            } else if (fmt.getBulletKind() == 1) {
                el.putAttr(wLineRule, valueExact);
            } else {
                el.removeAttr(wLineRule);
            }
            mask &= ~0x20;
        }

        if (el.attrCount() == 0) {
            el.reset();
        }

        return mask;
    }

    // Inverse of parseDate: renders the packed value as "YYYY-MM-DDThh:mm:00Z".
    public static String formatDate(int dateInt) {
        // Month takes 4 bits, day and hour 5, minute 6 and the year offset 9. Only years 1900 to
        // 2411 read back as parsed, and seconds are always written as 00.
        int mo = (dateInt >> 16) & 15;
        int d = (dateInt >> 11) & 31;
        int h = (dateInt >> 6) & 31;
        int mi = dateInt & 63;
        return (new StringBuffer(24)).append(1900 + ((dateInt >> 20) & 511)).append("-").append(mo < 10 ? "0" : "").append(
                mo).append("-").append(d < 10 ? "0" : "").append(d).append(
                "T").append(h < 10 ? "0" : "").append(h).append(":").append(
                mi < 10 ? "0" : "").append(mi).append(":").append("00Z").toString();
    }

    /**
     * Maps a shade pattern value to its code. No match gives 0, the same as NONE_VALUE.
     */
    private static int mapCodeIndex(XmlToken tl, int index) {
        int result = 0;
        if (tl.hasValue(index, NONE_VALUE)) {
            result = 0;
        } else if (tl.hasValue(index, SHADE_PATTERN_1)) {
            result = 0x01;
        } else if (tl.hasValue(index, SHADE_PATTERN_14)) {
            result = 0x0E;
        } else if (tl.hasValue(index, SHADE_PATTERN_15)) {
            result = 0x0F;
        } else if (tl.hasValue(index, SHADE_PATTERN_17)) {
            result = 0x11;
        } else if (tl.hasValue(index, SHADE_PATTERN_16)) {
            result = 0x10;
        } else if (tl.hasValue(index, SHADE_PATTERN_18)) {
            result = 0x12;
        } else if (tl.hasValue(index, SHADE_PATTERN_19)) {
            result = 0x13;
        } else if (tl.hasValue(index, SHADE_PATTERN_20)) {
            result = 0x14;
        } else if (tl.hasValue(index, SHADE_PATTERN_21)) {
            result = 0x15;
        } else if (tl.hasValue(index, SHADE_PATTERN_23)) {
            result = 0x17;
        } else if (tl.hasValue(index, SHADE_PATTERN_22)) {
            result = 0x16;
        } else if (tl.hasValue(index, SHADE_PATTERN_24)) {
            result = 0x18;
        } else if (tl.hasValue(index, SHADE_PATTERN_25)) {
            result = 0x19;
        } else if (tl.hasValue(index, SHADE_PATTERN_2)) {
            result = 0x02;
        } else if (tl.hasValue(index, SHADE_PATTERN_3)) {
            result = 0x03;
        } else if (tl.hasValue(index, SHADE_PATTERN_37)) {
            result = 0x25;
        } else if (tl.hasValue(index, SHADE_PATTERN_38)) {
            result = 0x26;
        } else if (tl.hasValue(index, SHADE_PATTERN_4)) {
            result = 0x04;
        } else if (tl.hasValue(index, SHADE_PATTERN_5)) {
            result = 0x05;
        } else if (tl.hasValue(index, SHADE_PATTERN_6)) {
            result = 0x06;
        } else if (tl.hasValue(index, SHADE_PATTERN_43)) {
            result = 0x2B;
        } else if (tl.hasValue(index, SHADE_PATTERN_44)) {
            result = 0x2C;
        } else if (tl.hasValue(index, SHADE_PATTERN_7)) {
            result = 0x07;
        } else if (tl.hasValue(index, SHADE_PATTERN_46)) {
            result = 0x2E;
        } else if (tl.hasValue(index, SHADE_PATTERN_8)) {
            result = 0x08;
        } else if (tl.hasValue(index, SHADE_PATTERN_49)) {
            result = 0x31;
        } else if (tl.hasValue(index, SHADE_PATTERN_9)) {
            result = 0x09;
        } else if (tl.hasValue(index, SHADE_PATTERN_51)) {
            result = 0x33;
        } else if (tl.hasValue(index, SHADE_PATTERN_52)) {
            result = 0x34;
        } else if (tl.hasValue(index, SHADE_PATTERN_10)) {
            result = 0x0A;
        } else if (tl.hasValue(index, SHADE_PATTERN_11)) {
            result = 0x0B;
        } else if (tl.hasValue(index, SHADE_PATTERN_12)) {
            result = 0x0C;
        } else if (tl.hasValue(index, SHADE_PATTERN_57)) {
            result = 0x39;
        } else if (tl.hasValue(index, SHADE_PATTERN_58)) {
            result = 0x3A;
        } else if (tl.hasValue(index, SHADE_PATTERN_13)) {
            result = 0x0D;
        } else if (tl.hasValue(index, SHADE_PATTERN_60)) {
            result = 0x3C;
        }
        return result;
    }

    /**
     * Mode 1 writes ALIGN_LEFT and 2 writes ALIGN_RIGHT, matching readFields' 1024 and 2048 bits.
     * Anything else writes ALIGN_DEFAULT.
     */
    private static byte[] pickPattern(int val) {
        byte[] x = null;
        switch (val) {
            case 0:
                x = ALIGN_DEFAULT;
                break;
            case 1:
                x = ALIGN_LEFT;
                break;
            case 2:
                x = ALIGN_RIGHT;
                break;
            default:
                x = ALIGN_DEFAULT;
        }
        return x;
    }

    /**
     * This is the inverse of colorIndexOf. 0 and out-of-range kinds write DEFAULT_VALUE.
     */
    private static byte[] pickSymbol(int val) {
        byte[] x = null;
        if (val == 0) {
            x = DEFAULT_VALUE;
        } else if (val == 1) {
            x = BORDER_KIND_1;
        } else if (val == 2) {
            x = BORDER_KIND_2;
        } else if (val == 3) {
            x = BORDER_KIND_3;
        } else if (val == 4) {
            x = BORDER_KIND_4;
        } else if (val == 5) {
            x = BORDER_KIND_5;
        } else if (val == 6) {
            x = BORDER_KIND_6;
        } else if (val == 7) {
            x = BORDER_KIND_7;
        } else if (val == 8) {
            x = BORDER_KIND_8;
        } else if (val == 9) {
            x = BORDER_KIND_9;
        } else if (val == 10) {
            x = BORDER_KIND_10;
        } else if (val == 11) {
            x = BORDER_KIND_11;
        } else if (val == 12) {
            x = BORDER_KIND_12;
        } else if (val == 13) {
            x = BORDER_KIND_13;
        } else if (val == 14) {
            x = BORDER_KIND_14;
        } else if (val == 15) {
            x = BORDER_KIND_15;
        } else if (val == 16) {
            x = BORDER_KIND_16;
        } else if (val == 17) {
            x = BORDER_KIND_17;
        } else {
            x = DEFAULT_VALUE;
        }
        return x;
    }

    /**
     * Snaps an RGB value to the nearest colorTable entry and writes that entry's named value.
     */
    private static byte[] colorBytes(int color) {
        int v = colorTable[CharClassTable.nearestPaletteIndex(color, colorTable)];
        byte[] x = null;
        switch (v) {
            case 0:
                x = valueBlack;
                break;
            case 128:
                x = valueDarkBlue;
                break;
            case 255:
                x = valueBlue;
                break;
            case 65280:
                x = valueGreen;
                break;
            case 8388608:
                x = valueDarkRed;
                break;
            case 65535:
                x = valueCyan;
                break;
            case 16711935:
                x = valueMagenta;
                break;
            case 16776960:
                x = valueYellow;
                break;
            case 12632256:
                x = valueLightGray;
                break;
            case 8388736:
                x = valueDarkMagenta;
                break;
            case 32768:
                x = valueDarkGreen;
                break;
            case 32896:
                x = valueDarkCyan;
                break;
            case 8421376:
                x = valueDarkYellow;
                break;
            case 16711680:
                x = valueRed;
                break;
            case 8421504:
                x = valueDarkGray;
                break;
            case 16777215:
                x = valueWhite;
                break;
            default:
                x = valueBlack;
        }
        return x;
    }

    private static byte[] toBytes6(int val) {
        // Only the low 24 bits are kept, so -1 formats as 0xFFFFFF.
        val &= 16777215;
        byte[] buf = new byte[6];
        XmlBytes.writeHex(val, buf, 0, 6);
        return buf;
    }


}
