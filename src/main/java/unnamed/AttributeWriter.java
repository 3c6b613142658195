/*
 * Converts paragraph (wPPr), run (wRPr) and section (wSectPr) properties between an XML token
 * stream and in-memory format records, in both directions. The read side (readSection, readFields,
 * readMetrics, readBounds) walks tokens up to the closing tag of its element, stores each value it
 * recognizes and sets a bit recording that the value was given. The write side (writeStyle,
 * writeNodeAttrs) copies an existing element token by token. It patches children whose bits are
 * still pending, clearing each bit once written, then appends tags for the bits that no child
 * matched, and adds the outer wrapper only when something was written. Small lookup pairs give the
 * same codes on both sides: colorIndexOf with pickSymbol, colorValueOf with colorBytes, parseDate
 * with formatDate, and readSection's justification codes with selectTable. The reader and the
 * token passed down are shared cursor state, so every walker that takes them advances the same
 * reader and overwrites the same token.
 */
package unnamed;

public class AttributeWriter implements ByteConstants {

    /**
     * Palette for colorBytes: the sixteen RGB values that colorValueOf yields for named colors,
     * for example 0xFF00 for green and 128 for dark blue. colorBytes snaps an arbitrary RGB value
     * to one of these entries and then names it.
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
        // Defaults hold for absent attributes. With only wVal present, color stays white and fill
        // stays black, and only the pattern code varies.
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
        // The pattern code becomes a weight through StateSerializer.toFraction and is used to
        // blend color with fill. writeNodeAttrs writes shading as pattern solid with wColor and no
        // wFill, so reading that back blends white with the shading color at the solid code's
        // weight.
        float d = StateSerializer.toFraction(shade);
        return StateSerializer.blendColor(color, fill, d);
    }

    /**
     * Maps a wU value to the underline code kept in TimedRecord.underline, and pickSymbol maps
     * each code back to the same value. The codes do not follow the order of the checks:
     * valueThick is 5 and valueDotted is 4. valueNone and unknown values give 0.
     */
    private static int colorIndexOf(XmlToken tl, int index) {
        int result = 0;
        if (tl.hasValue(index, valueSingle)) {
            result = 1;
        } else if (tl.hasValue(index, valueWords)) {
            result = 2;
        } else if (tl.hasValue(index, valueDouble)) {
            result = 3;
        } else if (tl.hasValue(index, valueThick)) {
            result = 5;
        } else if (tl.hasValue(index, valueDotted)) {
            result = 4;
        } else if (tl.hasValue(index, valueDottedHeavy)) {
            result = 10;
        } else if (tl.hasValue(index, valueDash)) {
            result = 6;
        } else if (tl.hasValue(index, valueDashedHeavy)) {
            result = 11;
        } else if (tl.hasValue(index, valueDashLong)) {
            result = 15;
        } else if (tl.hasValue(index, valueDashLongHeavy)) {
            result = 17;
        } else if (tl.hasValue(index, valueDotDash)) {
            result = 7;
        } else if (tl.hasValue(index, valueDashDotHeavy)) {
            result = 12;
        } else if (tl.hasValue(index, valueDotDotDash)) {
            result = 8;
        } else if (tl.hasValue(index, valueDashDotDotHeavy)) {
            result = 13;
        } else if (tl.hasValue(index, valueWave)) {
            result = 9;
        } else if (tl.hasValue(index, valueWavyHeavy)) {
            result = 14;
        } else if (tl.hasValue(index, valueWavyDouble)) {
            result = 16;
        }
        return result;
    }

    /**
     * Writes the pending indent attributes into el: bit 1 writes wLeft from getEffectiveIndent,
     * bit 2 writes wRight from getStartOffset and bit 4 writes the first-line pair. It returns
     * mask with those bits cleared so that writeStyle's append step does not emit them a second
     * time. Other bits pass through unchanged.
     */
    private static int writeFlagAttrs(ParagraphFormat fmt, int mask, HtmlElement el) {
        if ((mask & 1) != 0) {
            el.putIntAttr(wLeft, fmt.getEffectiveIndent());
            mask &= ~1;
        }
        if ((mask & 2) != 0) {
            el.putIntAttr(wRight, fmt.getStartOffset());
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
        // An element left with no attribute, such as an existing wInd whose attributes
        // clearFirstLine removed while nothing was pending, is reset before writeStyle writes it.
        if (el.attrCount() == 0) {
            el.reset();
        }
        return mask;
    }

    /**
     * Rewrites one wNumPr section. The drop cap (0x80) goes into the wIlvl entry and
     * the outline index (0x40) into wNumId, and either entry is appended when the
     * section lacked it. With r null, only the appended entries are written. Returns the bytes
     * written, which is 0 when nothing was.
     */
    private static int writeEntries(ParagraphFormat fmt, XmlTokenReader r, XmlToken tl, DataBuffer out,
                                    int offset) {
        // This is a fresh copy of the format mask, separate from writeStyle's local mask, and only
        // bits 0x40 and 0x80 are consulted here.
        int rem = fmt.getMask();
        HtmlElement el = new HtmlElement();
        int used = 0;
        if (r != null) {
            // Reads children up to the wNumPr close. The close is not copied, because the wrapper
            // is rebuilt once at the end.
            while (r.readToken(tl) && !tl.isEnd(wNumPr)) {
                el.loadFrom(tl);
                if (tl.isOpen(wIlvl)) {
                    if ((rem & 0x80) != 0) {
                        el.putIntAttr(wVal, fmt.getDropCap());
                        rem &= ~0x80;
                    }
                } else if (tl.isOpen(wNumId)) {
                    if ((rem & 0x40) != 0) {
                        el.putIntAttr(wVal, fmt.getOutlineIndex());
                        rem &= ~0x40;
                    }
                } else if (tl.isEntry(wNumPr)) {
                    r.skipElement();
                    continue;
                }
                int wrote = el.writeTo(out, offset + used);
                used += wrote;
            }
        }
        // Pending values that had no matching child are appended after the copied children, with
        // wIlvl before wNumId.
        if ((rem & 0x80) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wIlvl, wVal, XmlBytes.intToBytes(
                    fmt.getDropCap()), out, offset + used);
            used += wrote;
        }
        if ((rem & 0x40) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wNumId, wVal, XmlBytes.intToBytes(
                    fmt.getOutlineIndex()), out, offset + used);
            used += wrote;
        }
        // The open tag is placed at the section's starting offset and the close after all the
        // content, and used counts both. A section with no children left and nothing pending
        // yields 0 bytes and disappears from the output.
        if (used > 0) {
            int wrote = XmlBytes.writeOpenTag(wNumPr, out, offset);
            used += wrote;
            wrote = XmlBytes.writeEndTag(wNumPr, out, offset + used);
            used += wrote;
        }
        return used;
    }

    /**
     * Copies the current token and every following token until the type 3 token at the starting
     * depth has been copied, so a whole element passes through with its subtree. The first token
     * is written before anything is read. If the reader runs out first, copying stops. Returns the
     * number of bytes written.
     */
    private static int writeRepeatedEntry(XmlTokenReader r, XmlToken tl, DataBuffer out, int offset) {
        int used = 0;
        // Depth identifies the matching close. Type 3 tokens at deeper levels belong to nested
        // children and do not stop the copy.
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
        int y = 0;
        int mo = 0;
        int d = 0;
        int h = 0;
        int mi = 0;
        int c = start;
        // Byte 45 is '-' in ASCII. A leading '-' is stepped over so that the year search does not
        // stop on it, but the year is still parsed starting at start.
        if (buf[c] == 45) {
            c++;
        }
        // Finds the '-' that ends the year, so the year may have any number of digits.
        while (c < start + len) {
            if (buf[c] == 45) {
                y = XmlBytes.parseInt(buf, start, c - start);
                // Stored as an offset from 1900. formatDate keeps nine bits of it, so only offsets
                // 0 to 511 come back unchanged.
                y -= 1900;
                break;
            }
            c++;
        }
        // Steps past the '-' to the two month digits. The later c += 3 skips the month and the
        // second '-' to reach the day.
        c++;
        mo = XmlBytes.parseInt(buf, c, 2);
        c += 3;
        d = XmlBytes.parseInt(buf, c, 2);
        c += 2;
        // The time part is optional and is read only when a 'T' (byte 84) follows the day. Seconds
        // or a zone suffix after the minutes are ignored.
        if (c < start + len) {
            if (buf[c] == 84) {
                c++;
                h = XmlBytes.parseInt(buf, c, 2);
                c += 3;
                mi = XmlBytes.parseInt(buf, c, 2);
            }
        }
        // Bit layout: minutes in bits 0-5, hour from bit 6, day from bit 11, month from bit 16 and
        // the year offset from bit 20. For example, day 1, hour 2 and minute 3 give
        // (1<<11)|(2<<6)|3 = 2048+128+3 = 2179.
        y = y << 20;
        mo = mo << 16;
        d = d << 11;
        h = h << 6;
        return y | mo | d | h | mi;
    }

    // Writes the flag's value if its bit is still pending and clears that bit.
    private static long writeBitFlag(HtmlElement el, long mask, boolean value, long bit) {
        // Only the first element matching a bit is rewritten. A later duplicate finds the bit
        // already cleared and is copied as loaded.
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
     * Copies whichever of wId, wAuthor and wDate are present. Missing ones leave
     * reader unchanged. The date is stored in size, packed by parseDate.
     */
    static void readBounds(XmlToken tl, CachedData reader) {
        int index = tl.indexOf(wId);
        if (index >= 0) {
            // wId is kept as raw bytes, while wAuthor is decoded into a String.
            reader.data = XmlBytes.getFieldBytes(tl, index);
        }
        index = tl.indexOf(wAuthor);
        if (index >= 0) {
            reader.name = XmlBytes.getFieldString(tl, index);
        }
        index = tl.indexOf(wDate);
        if (index >= 0) {
            // The date is parsed directly from the token's byte range, and the packed int goes
            // into size.
            reader.size = parseDate(tl.data, tl.starts[index], tl.lengths[index]);
        }
    }

    /**
     * Rewrites one wPPr element from fmt. mask (getMask) carries value bits: 1, 2 and 4 for indent
     * left, right and first line; 8, 16 and 32 for spacing before, after and line; 0x40 for the
     * outline index; 0x80 for the drop cap; and 0x100 for the paragraph style. closeRem (getFlags)
     * carries bits 7 for justification, 0x100 for wKinsoku and 0x200 for wBidi. These are the same
     * bit numbers readSection sets in column and row.
     */
    static void writeStyle(ParagraphFormat fmt, XmlTokenReader r, XmlToken tl, WordDocument doc,
                           DataBuffer out, int offset) {
        HtmlElement el = new HtmlElement();
        int closeRem = fmt.getFlags();
        int mask = fmt.getMask();
        // A pending outline index or drop cap means the first wNumPr section is regenerated
        // through writeEntries. Any later wNumPr sections are copied unchanged.
        boolean noInnerAttrs = (mask & 0x40) != 0 || (mask & 0x80) != 0;
        boolean clearFirstLine = ((mask & 0x40) != 0 && fmt.getOutlineIndex() > 0) || ((mask & 0x40) == 0 && (mask & 0x80) != 0);
        // An outline index of -1 removes the wNumPr section. Existing ones are skipped and none
        // is appended at the end.
        boolean isEndStyle = (mask & 0x40) != 0 && fmt.getOutlineIndex() == -1;
        // Left indent and first line are suppressed when a positive outline index or a lone drop
        // cap is pending. Bits 1 and 4 leave mask, and an existing wInd loses wLeft, wFirstLine
        // and wHanging, while wRight (bit 2) is kept. Example: mask 0x45 with outline index 3
        // becomes 0x40.
        if (clearFirstLine) {
            mask = mask & ~1 & ~4;
        }
        int used = 0;
        if (r != null) {
            // Reads children up to the wPPr close, which is not copied here. The wrapper is
            // rebuilt once after the append step.
            while (r.readToken(tl) && !tl.isEnd(wPPr)) {
                el.loadFrom(tl);
                if (tl.isEntry(wNumPr)) {
                    if (isEndStyle) {
                        r.skipElement();
                        continue;
                    }
                    // Only the first wNumPr is regenerated. Clearing noInnerAttrs also stops the
                    // append step after the loop from adding a second wNumPr.
                    if (noInnerAttrs) {
                        int wrote = writeEntries(fmt, r, tl, out, offset + used);
                        used += wrote;
                        noInnerAttrs = false;
                    } else {
                        int wrote = writeRepeatedEntry(r, tl, out, offset + used);
                        used += wrote;
                    }
                    continue;
                } else if ((closeRem & 7) != 0 && tl.isOpen(wJc)) {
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
                } else if ((mask & 0x100) != 0 && tl.isOpen(wPStyle)) {
                    // The style reference bytes come from doc.getBlock at getSpecialIndent. When
                    // that returns null, the existing wPStyle is reset instead of being given a
                    // value.
                    byte[] v = doc.getBlock(fmt.getSpecialIndent());
                    if (v != null) {
                        el.putAttr(wVal, v);
                    } else {
                        el.reset();
                    }
                    mask &= ~0x100;
                } else if ((closeRem & 0x100) != 0 && tl.isBlock(wKinsoku)) {
                    el.putAttr(wVal, (fmt.getProperties().flagBits & 0x100) != 0 ? valueFalse : valueTrue);
                    closeRem &= ~0x100;
                } else if ((closeRem & 0x200) != 0 && tl.isBlock(wBidi)) {
                    el.putAttr(wVal, (fmt.getProperties().flagBits & 0x200) != 0 ? valueTrue : valueFalse);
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
        // No wNumPr section was seen, so one is built from the pending outline index and drop
        // cap alone.
        if (noInnerAttrs && !isEndStyle) {
            int wrote = writeEntries(fmt, null, null, out, offset + used);
            used += wrote;
        }
        // Appended children follow a fixed order: wNumPr, wJc, wInd, wSpacing, wPStyle, wKinsoku,
        // then wBidi.
        if ((closeRem & 7) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wJc, wVal, selectTable(fmt.getJustification()), out, offset + used);
            used += wrote;
        }
        // An indent bit that is still set means no wInd child took it, so a new wInd of type 4 is
        // built with the same writeFlagAttrs logic. When clearFirstLine applied, only bit 2 can
        // remain at this point.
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
        // Unlike the in-loop case, a null block here simply adds no wPStyle.
        if ((mask & 0x100) != 0) {
            byte[] v = doc.getBlock(fmt.getSpecialIndent());
            if (v != null) {
                int wrote = XmlBytes.writeOpenTagWithAttr(wPStyle, wVal, v, out, offset + used);
                used += wrote;
            }
        }
        if ((closeRem & 0x100) != 0) {
            byte[] v = (fmt.getProperties().flagBits & 0x100) != 0 ? valueFalse : valueTrue;
            int wrote = XmlBytes.writeOpenTagWithAttr(wKinsoku, wVal, v, out, offset + used);
            used += wrote;
        }
        if ((closeRem & 0x200) != 0) {
            // readSection treats a wBidi without wVal as set, so the set case is written as an
            // empty tag and only the cleared case needs an explicit valueFalse.
            if ((fmt.getProperties().flagBits & 0x200) != 0) {
                int wrote = XmlBytes.writeEmptyTag(wBidi, out, offset + used);
                used += wrote;
            } else {
                int wrote = XmlBytes.writeOpenTagWithAttr(wBidi, wVal, valueFalse, out, offset + used);
                used += wrote;
            }
        }
        // wPPr is written only if some child was written. A null reader with nothing pending, or
        // an element whose children all vanished, produces no bytes.
        if (used > 0) {
            int wrote = XmlBytes.writeOpenTag(wPPr, out, offset);
            used += wrote;
            wrote = XmlBytes.writeEndTag(wPPr, out, offset + used);
            used += wrote;
        }
    }

    /**
     * Rewrites one wRPr element from sc. rem holds the changed boolean flags by bit value.
     * attrMask marks value attributes: 2 color, 4 highlight, 8 shade, 16 box, 32 para,
     * 256/512/1024 the three locales and 16384 extra. Bits 64, 2048, 4096 and 8192 mark stored
     * indexes for the four group strings. Existing children receive the pending values and the
     * rest is appended as new tags.
     */
    static void writeNodeAttrs(FormatSettings sc, XmlTokenReader xml, XmlToken tl, SharedStringTable st, DataBuffer out, int offset) {
        HtmlElement el = new HtmlElement();
        long rem = sc.getChanges();
        int attrMask = sc.getPresence();
        byte[] linkVal = null;
        byte[] linkAttr4 = null;
        byte[] linkAttr5 = null;
        byte[] bytes = null;
        // Each of the four font strings prefers the direct string, interned into st, and otherwise
        // uses the stored index when its presence bit (64, 2048, 4096 or 8192) is set. The key
        // goes to wAscii, the value to wEastAsia, the alias to wCs and the label to wHAnsi.
        String str = sc.getKey();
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
        // An empty table entry counts as no font, so it neither patches an existing wRFonts nor
        // causes a new one to be appended.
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
            while (xml.readToken(tl) && !tl.isEnd(wRPr)) {
                // Children that have content are copied whole before any matching takes place, so
                // only leaf children are patched.
                if (tl.type == 2) {
                    int wrote = writeRepeatedEntry(xml, tl, out, offset + used);
                    used += wrote;
                    continue;
                }
                el.loadFrom(tl);
                // The boolean bits are the same values readFields stores: 1 b, 2 i, 4 strike, 8
                // dstrike, 64 smallCaps, 128 caps, 0x8000 rtl, 0x10000 cs, 0x20000 bCs and 0x40000
                // iCs.
                if (tl.isOpen(wB)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit0(), 1L);
                } else if (tl.isOpen(wI)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit1(), 2L);
                } else if (tl.isOpen(wStrike)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit2(), 4L);
                } else if (tl.isOpen(wDstrike)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit3(), 8L);
                } else if (tl.isOpen(wSmallCaps)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit6(), 64L);
                } else if (tl.isOpen(wCaps)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit7(), 128L);
                } else if (tl.isBlock(wRtl)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit15(), 32768L);
                } else if (tl.isBlock(wCs)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit16(), 65536L);
                } else if (tl.isBlock(wBCs)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit17(), 131072L);
                } else if (tl.isBlock(wICs)) {
                    rem = writeBitFlag(el, rem, sc.hasFlagBit18(), 262144L);
                } else if ((rem & 3072L) != 0 && tl.isOpen(wVertAlign)) {
                    el.putAttr(wVal, pickPattern(sc.getMode()));
                    rem &= ~3072L;
                } else if ((attrMask & 16) != 0 && tl.isOpen(wU)) {
                    el.putAttr(wVal, pickSymbol(sc.getUnderline()));
                    attrMask &= ~16;
                } else if ((attrMask & 2) != 0 && tl.isOpen(wColor)) {
                    el.putAttr(wVal, toBytes6(sc.getColor()));
                    attrMask &= ~2;
                } else if ((attrMask & 32) != 0 && tl.isOpen(wSz)) {
                    el.putIntAttr(wVal, sc.getFontSize());
                    attrMask &= ~32;
                } else if ((attrMask & 16384) != 0 && tl.isOpen(wSzCs)) {
                    el.putIntAttr(wVal, sc.getBidiFontSize());
                    attrMask &= ~16384;
                } else if (tl.isOpen(wRFonts)) {
                    // Each font is set to null once placed, so the append step below writes only
                    // the fonts that no existing wRFonts received.
                    if (linkVal != null) {
                        el.putAttr(wAscii, linkVal);
                        linkVal = null;
                    }
                    if (bytes != null) {
                        el.putAttr(wHAnsi, bytes);
                        bytes = null;
                    }
                    if (linkAttr4 != null) {
                        el.putAttr(wEastAsia, linkAttr4);
                        linkAttr4 = null;
                    }
                    if (linkAttr5 != null) {
                        el.putAttr(wCs, linkAttr5);
                        linkAttr5 = null;
                    }
                } else if ((attrMask & 4) != 0 && tl.isOpen(wShd)) {
                    // wFill is removed so that readBackground, when reading this element back,
                    // keeps its white default for it.
                    el.putAttr(wColor, toBytes6(sc.getShading()));
                    el.removeAttr(wFill);
                    el.putAttr(wVal, valueSolid);
                    attrMask &= ~4;
                } else if ((attrMask & 8) != 0 && tl.isOpen(wHighlight)) {
                    int color = sc.getHighlight();
                    if (color != -1 && color != 0xFFFFFF) {
                        el.putAttr(wVal, colorBytes(color));
                    } else {
                        el.reset();
                    }
                    attrMask &= ~8;
                } else if (tl.isBlock(wLang)) {
                    if ((attrMask & 256) != 0) {
                        el.putAttr(wVal, BuiltinFormatTable.getLocaleName(
                                sc.getLanguage()).getBytes());
                        attrMask &= ~256;
                    }
                    if ((attrMask & 512) != 0) {
                        el.putAttr(wEastAsia,
                                   BuiltinFormatTable.getLocaleName(sc.getEastAsiaLanguage()).getBytes());
                        attrMask &= ~512;
                    }
                    if ((attrMask & 1024) != 0) {
                        el.putAttr(wBidi,
                                   BuiltinFormatTable.getLocaleName(sc.getBidiLanguage()).getBytes());
                        attrMask &= ~1024;
                    }
                }
                int wrote = el.writeTo(out, offset + used);
                used += wrote;
            }
        }
        // Bits still set in rem found no matching child, so each becomes a new tag with an
        // explicit true or false value. Bit 256 is the only one that takes its value from the
        // store rather than from a flag getter.
        if ((1L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wB, wVal,
                    sc.hasFlagBit0() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((2L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wI, wVal,
                    sc.hasFlagBit1() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((4L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wStrike, wVal,
                    sc.hasFlagBit2() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((8L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wDstrike, wVal,
                    sc.hasFlagBit3() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((64L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wSmallCaps, wVal,
                    sc.hasFlagBit6() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((128L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wCaps,
                    wVal, sc.hasFlagBit7() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        // wVanish has no branch in the loop above, so a pending 256 bit is only ever emitted
        // here. Its value comes from the store's border flags.
        if ((256L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wVanish,
                    wVal, (sc.getStore().flags & 256L) != 0L ? valueTrue : valueFalse,
                    out, offset + used);
            used += wrote;
        }
        if ((32768L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wRtl,
                    wVal, sc.hasFlagBit15() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((65536L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wCs, wVal,
                    sc.hasFlagBit16() ? valueTrue : valueFalse, out, offset + used);
            used += wrote;
        }
        if ((131072L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wBCs,
                    wVal, sc.hasFlagBit17() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((262144L & rem) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wICs,
                    wVal, sc.hasFlagBit18() ? valueTrue : valueFalse, out, offset
                    + used);
            used += wrote;
        }
        if ((rem & 3072L) != 0L) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wVertAlign, wVal, pickPattern(
                    sc.getMode()), out, offset + used);
            used += wrote;
        }
        if ((attrMask & 16) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wU, wVal,
                    pickSymbol(sc.getUnderline()), out, offset + used);
            used += wrote;
        }
        if ((attrMask & 2) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wColor, wVal,
                    toBytes6(sc.getColor()), out, offset + used);
            used += wrote;
        }
        if ((attrMask & 32) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wSz, wVal,
                    XmlBytes.intToBytes(sc.getFontSize()), out, offset + used);
            used += wrote;
        }
        if ((attrMask & 16384) != 0) {
            int wrote = XmlBytes.writeOpenTagWithAttr(wSzCs, wVal,
                    XmlBytes.intToBytes(sc.getBidiFontSize()), out, offset + used);
            used += wrote;
        }
        // A new wRFonts is built only from the fonts left unplaced, in the order ascii, hAnsi,
        // eastAsia, cs.
        if (linkVal != null || linkAttr4 != null || bytes != null || linkAttr5 != null) {
            el.setNameAndType(wRFonts, 4);
            if (linkVal != null) {
                el.putAttr(wAscii, linkVal);
            }
            if (bytes != null) {
                el.putAttr(wHAnsi, bytes);
            }
            if (linkAttr4 != null) {
                el.putAttr(wEastAsia, linkAttr4);
            }
            if (linkAttr5 != null) {
                el.putAttr(wCs, linkAttr5);
            }
            int wrote = el.writeTo(out, offset + used);
            used += wrote;
        }
        // As in the in-loop case, the appended wShd has no wFill, so a reader of it keeps its
        // white default for that attribute.
        if ((attrMask & 4) != 0) {
            el.setNameAndType(wShd, 4);
            el.putAttr(wColor, toBytes6(sc.getShading()));
            el.putAttr(wVal, valueSolid);
            int wrote = el.writeTo(out, offset + used);
            used += wrote;
        }
        // No tag is appended for a highlight of -1 or white.
        if ((attrMask & 8) != 0) {
            int color = sc.getHighlight();
            if (color != -1 && color != 0xFFFFFF) {
                int wrote = XmlBytes.writeOpenTagWithAttr(wHighlight, wVal, colorBytes(color), out, offset + used);
                used += wrote;
            }
        }
        // 1792 is 256 | 512 | 1024, the three locale bits, so wLang is appended when any of them
        // is still pending.
        if ((attrMask & 1792) != 0) {
            el = new HtmlElement();
            el.setNameAndType(wLang, 4);
            if ((attrMask & 256) != 0) {
                el.putAttr(wVal, BuiltinFormatTable.getLocaleName(
                        sc.getLanguage()).getBytes());
            }
            if ((attrMask & 512) != 0) {
                el.putAttr(wEastAsia,
                           BuiltinFormatTable.getLocaleName(sc.getEastAsiaLanguage()).getBytes());
            }
            if ((attrMask & 1024) != 0) {
                el.putAttr(wBidi,
                           BuiltinFormatTable.getLocaleName(sc.getBidiLanguage()).getBytes());
            }
            int wrote = el.writeTo(out, offset + used);
            used += wrote;
        }
        // As with wPPr, the wRPr wrapper is written only when at least one child was written.
        if (used > 0) {
            int wrote = XmlBytes.writeOpenTag(wRPr, out, offset);
            used += wrote;
            wrote = XmlBytes.writeEndTag(wRPr, out, offset + used);
            used += wrote;
        }
    }

    /**
     * Reads a wSectPr block into t. A null t reads nothing and leaves the stream where it is.
     * done is set even when the element has no children.
     */
    public static void readMetrics(XmlTokenReader r, XmlToken tl, FlaggedTask t) {
        if (t != null) {
            t.done = true;
            if (tl.type == 2) {
                while (r.readToken(tl) && !tl.isEnd(wSectPr)) {
                    if (tl.isBlock(wPgSz)) {
                        int idx = tl.indexOf(wOrient);
                        // Bit 1 is set only when wOrient has valueLandscape. A missing
                        // attribute clears it.
                        if (idx != -1 && tl.hasValue(idx, valueLandscape)) {
                            t.flags |= 1;
                        } else {
                            t.flags &= ~1;
                        }
                    } else if (tl.isBlock(wPgMar)) {
                        // Margins are read as integers. An absent margin attribute keeps the
                        // previous value in t.
                        for (int i = 0; i < tl.count; i++) {
                            if (tl.hasAttr(i, wTop)) {
                                t.topMargin = XmlBytes.getFieldInt(tl, i);
                            } else if (tl.hasAttr(i, wBottom)) {
                                t.bottomMargin = XmlBytes.getFieldInt(tl, i);
                            } else if (tl.hasAttr(i, wLeft)) {
                                t.leftMargin = XmlBytes.getFieldInt(tl, i);
                            } else if (tl.hasAttr(i, wRight)) {
                                t.rightMargin = XmlBytes.getFieldInt(tl, i);
                            }
                        }
                    }
                    // A child with content of its own is skipped after being inspected, so the
                    // walk stays at wSectPr's direct children.
                    if (tl.type == 2) {
                        r.skipElement();
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Reads one wPPr element into state, and into cell and task where they are given. A null
     * cell skips nested field blocks, and a null pk skips wPPrChange. presentMask bits mark values
     * that were given, and changedMask bits mark fields of state.flagBits that were touched.
     */
    static void readSection(
            XmlTokenReader r,
            XmlToken tl,
            BufferReader ref,
            WordDocument doc,
            SharedStringTable str,
            SettingsState state,
            TimedRecord cell,
            StateBundle pk,
            FlaggedTask task) {
        while (r.readToken(tl) && !tl.isEnd(wPPr)) {
            // Run properties go to readFields with cell. pk.chartState receives wRPrChange,
            // pk.printState receives wDel and pk.pageState receives wIns, and the final false
            // leaves doc.modified untouched.
            if (tl.isEntry(wRPr)) {
                if (cell != null) {
                    if (pk != null) {
                        readFields(r, tl, doc, str, cell, pk.chartState, pk.printState, pk.pageState, false);
                    } else {
                        readFields(r, tl, doc, str, cell, null, null, null, false);
                    }
                } else {
                    r.skipElement();
                }
            } else if (tl.isOpen(wPStyle)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    // The style name is looked up in doc. A key whose entry value is not 0 is
                    // dropped without setting column bit 0x100.
                    int key = doc.findBlockIndex(tl.data, tl.starts[idx], tl.lengths[idx]);
                    if (doc.getEntryValue(key) == 0) {
                        state.styleIndex = key;
                        state.column |= 0x100;
                    }
                }
            } else if (tl.isOpen(wInd)) {
                // Every attribute is parsed as an integer, but only the four indent attributes are
                // stored. Column bits 1, 2 and 4 are the same bits writeStyle uses for indents.
                // Example: wHanging 720 stores firstLineIndent -720.
                for (int i = 0; i < tl.count; i++) {
                    int val = XmlBytes.getFieldInt(tl, i);
                    if (tl.hasAttr(i, wLeft)) {
                        state.leftIndent = val;
                        state.column |= 1;
                    } else if (tl.hasAttr(i, wRight)) {
                        state.rightIndent = val;
                        state.column |= 2;
                    } else if (tl.hasAttr(i, wFirstLine)) {
                        state.firstLineIndent = val;
                        state.column |= 4;
                    } else if (tl.hasAttr(i, wHanging)) {
                        state.firstLineIndent = 0 - val;
                        state.column |= 4;
                    }
                }
            } else if (tl.isOpen(wJc)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    // The three justification bits are cleared before the new code is ORed in, so
                    // an unrecognized value leaves 0, the same as valueLeft. A wJc without wVal
                    // changes nothing and marks nothing.
                    state.flagBits &= ~7;
                    if (tl.hasValue(idx, valueLeft)) {
                        state.flagBits |= 0;
                    } else if (tl.hasValue(idx, valueCenter)) {
                        state.flagBits |= 1;
                    } else if (tl.hasValue(idx, valueRight)) {
                        state.flagBits |= 2;
                    } else if (tl.hasValue(idx, valueBoth)) {
                        state.flagBits |= 3;
                    } else if (tl.hasValue(idx, valueDistribute)) {
                        state.flagBits |= 4;
                    }
                    state.row |= 7;
                }
            } else if (tl.isOpen(wSpacing)) {
                for (int i = 0; i < tl.count; i++) {
                    if (tl.hasAttr(i, wBefore)) {
                        state.spaceBefore = XmlBytes.getFieldInt(tl, i);
                        state.column |= 8;
                    } else if (tl.hasAttr(i, wAfter)) {
                        state.spaceAfter = XmlBytes.getFieldInt(tl, i);
                        state.column |= 0x10;
                    } else if (tl.hasAttr(i, wLine)) {
                        state.lineSpacing = XmlBytes.getFieldInt(tl, i);
                        state.column |= 0x20;
                        // Line spacing also marks the rule bits 0x20 and 0x40 as changed, even
                        // when no wLineRule follows.
                        state.row |= 0x60;
                    } else if (tl.hasAttr(i, wLineRule)) {
                        // An unrecognized wLineRule leaves both rule bits clear, and the rule by
                        // itself sets no row bit.
                        state.flagBits &= ~0x60;
                        if (tl.hasValue(i, valueExact)) {
                            state.flagBits |= 0x40;
                        } else if (tl.hasValue(i, valueAtLeast)) {
                            state.flagBits |= 0x20;
                        }
                    }
                }
            } else if (tl.isEntry(wNumPr)) {
                // Reads entries until the wNumPr close. Other tokens are passed over one at a
                // time.
                while (r.readToken(tl)) {
                    // wIlvl is stored as an integer level, while wNumId goes through ref.read.
                    // Column bits 0x80 and 0x40 are the bit numbers writeStyle uses for the drop
                    // cap and the outline index.
                    if (tl.isOpen(wIlvl)) {
                        int idx = tl.indexOf(wVal);
                        if (idx != -1) {
                            state.listLevel = XmlBytes.getFieldInt(tl, idx);
                            state.column |= 0x80;
                        }
                    } else if (tl.isOpen(wNumId)) {
                        int idx = tl.indexOf(wVal);
                        if (idx != -1) {
                            state.listIndex = ref.read(tl.data, tl.starts[idx], tl.lengths[idx]);
                            state.column |= 0x40;
                        }
                    } else {
                        if (tl.isEnd(wNumPr)) {
                            break;
                        }
                        continue;
                    }
                }
            } else if (tl.isOpen(wPageBreakBefore)) {
                int idx = tl.indexOf(wVal);
                // valueZero, valueOff or valueFalse clear 0x80. Any other value, or none,
                // sets it.
                if (idx != -1 && (tl.hasValue(idx, valueZero) || tl.hasValue(idx, valueOff) || tl.hasValue(idx, valueFalse))) {
                    state.flagBits &= ~0x80;
                } else {
                    state.flagBits |= 0x80;
                }
                state.row |= 0x80;
            } else if (tl.isEntry(wTabs)) {
                // Each wTab appends one slot to all four parallel vectors at once, so they stay
                // the same length and idx addresses the same tab in each. The defaults, kept when
                // an attribute is absent, are position -1 and 0 for the other three.
                while (r.readToken(tl)) {
                    if (tl.isOpen(wTab)) {
                        int idx = state.flags.firstValues.size();
                        state.flags.firstValues.add(-1);
                        state.flags.secondValues.add(0);
                        state.flags.thirdValues.add(0);
                        state.flags.pendingState.add(0);
                        for (int i = 0; i < tl.count; i++) {
                            if (tl.hasAttr(i, wVal)) {
                                if (tl.hasValue(i, valueClear)) {
                                    // valueClear is recorded in primary. The other wVal values
                                    // go to compact as 0 to 3.
                                    state.flags.pendingState.setElementAt(1, idx);
                                } else if (tl.hasValue(i, valueLeft)) {
                                    state.flags.secondValues.setElementAt(0, idx);
                                } else if (tl.hasValue(i, valueCenter)) {
                                    state.flags.secondValues.setElementAt(1, idx);
                                } else if (tl.hasValue(i, valueRight)) {
                                    state.flags.secondValues.setElementAt(2, idx);
                                } else if (tl.hasValue(i, valueDecimal)) {
                                    state.flags.secondValues.setElementAt(3, idx);
                                }
                            } else if (tl.hasAttr(i, wPos)) {
                                int val = XmlBytes.getFieldInt(tl, i);
                                state.flags.firstValues.setElementAt(val, idx);
                            } else if (tl.hasAttr(i, wLeader)) {
                                // Leader codes are dot 1, hyphen 2, underscore 3, heavy 4 and
                                // middleDot 5. Any other value keeps 0.
                                if (tl.hasValue(i, valueDot)) {
                                    state.flags.thirdValues.setElementAt(1, idx);
                                } else if (tl.hasValue(i, valueHyphen)) {
                                    state.flags.thirdValues.setElementAt(2, idx);
                                } else if (tl.hasValue(i, valueUnderscore)) {
                                    state.flags.thirdValues.setElementAt(3, idx);
                                } else if (tl.hasValue(i, valueHeavy)) {
                                    state.flags.thirdValues.setElementAt(4, idx);
                                } else if (tl.hasValue(i, valueMiddleDot)) {
                                    state.flags.thirdValues.setElementAt(5, idx);
                                }
                            }
                        }
                        continue;
                    } else if (tl.isEnd(wTabs)) {
                        break;
                    }
                }
            } else if (tl.isEntry(wPPrChange)) {
                // The change's wId, wAuthor and wDate go into pk.textState before its body is
                // read.
                if (pk != null) {
                    readBounds(tl, pk.textState);
                    while (r.readToken(tl)) {
                        if (tl.isEntry(wPPr)) {
                            // Nested sections in the body are read into pk.textState.state with
                            // no cell, pk or task. A body nested inside them is therefore skipped
                            // rather than read.
                            readSection(r, tl, ref, doc, str, pk.textState.state, null, null, null);
                        } else if (!tl.isEnd(wPPrChange)) {
                            // Other children with content are skipped whole. Leaf tokens are
                            // passed over.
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
            } else if (tl.isBlock(wKinsoku)) {
                int idx = tl.indexOf(wVal);
                // wKinsoku is stored inverted: a missing or truthy value clears 0x100.
                // wBidi below is stored directly: a missing or truthy value sets 0x200.
                // writeStyle mirrors both.
                if (idx < 0 || XmlBytes.isTruthy(tl, idx)) {
                    state.flagBits &= ~0x100;
                } else {
                    state.flagBits |= 0x100;
                }
                state.row |= 0x100;
            } else if (tl.isBlock(wBidi)) {
                int idx = tl.indexOf(wVal);
                if (idx == -1 || XmlBytes.isTruthy(tl, idx)) {
                    state.flagBits |= 0x200;
                } else {
                    state.flagBits &= ~0x200;
                }
                state.row |= 0x200;
            } else if (tl.isBlock(wSectPr)) {
                if (task != null) {
                    readMetrics(r, tl, task);
                }

            } else {
                // Unrecognized elements with children are skipped whole, so their descendants are
                // not taken for wPPr children. Unrecognized leaves are passed over.
                if (tl.type == 2) {
                    r.skipElement();
                }
            }
        }
    }

    /**
     * Reads one wRPr element into d and returns at its end. Each value sets its bit in
     * flags3. Boolean flags set their bit in flags2 and their value in borderFlags. A null
     * tracker, printBounds or pageBounds skips the element that would have filled it.
     */
    static void readFields(
            XmlTokenReader r,
            XmlToken tl,
            WordDocument doc,
            SharedStringTable sst,
            TimedRecord d,
            ResettableTracker tracker,
            CachedData printBounds,
            CachedData pageBounds,
            boolean b) {
        long val;
        while (r.readToken(tl)) {
            // val holds the boolean flag bit for this token. It stays 0 for value elements, and
            // then the shared flag handling at the end of the loop is skipped.
            val = 0L;
            if (tl.isOpen(wRStyle)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    int key = doc.findBlockIndex(tl.data, tl.starts[idx], tl.lengths[idx]);
                    // Only keys whose entry value is 1 are taken here. readSection accepts
                    // wPStyle keys only when the value is 0.
                    if (doc.getEntryValue(key) == 1) {
                        d.styleIndex = key;
                        d.flags3 |= 1;
                    }
                }
            } else if (tl.isEnd(wRPr)) {
                return;
            } else if (tl.isOpen(wRFonts)) {
                // wAsciiTheme and its siblings override the matching LINK-style attribute whatever
                // the order. The done flag blocks a LINK value that comes later, and a DESC value
                // overwrites one that came earlier. The pairs are DESC/LINK, DESC_ALT/ALT_LINK,
                // PATH/TITLE and PATH_ALT/TARGET.
                boolean done0 = false;
                boolean done1 = false;
                boolean done2 = false;
                boolean done3 = false;
                // Plain font names go through sst.mapIndex and theme names through
                // sst.findOrDefault. The flags3 bits 0x40, 0x2000, 0x800 and 0x1000 are the same
                // bits writeNodeAttrs tests for its ascii, hAnsi, eastAsia and cs fonts.
                for (int i = 0; i < tl.count; i++) {
                    if (tl.hasAttr(i, wAscii)) {
                        if (!done0) {
                            d.font = sst.mapIndex(tl.data, tl.starts[i], tl.lengths[i]);
                            d.flags3 |= 0x40;
                        }
                    } else if (tl.hasAttr(i, wHAnsi)) {
                        if (!done1) {
                            d.otherFont = sst.mapIndex(tl.data, tl.starts[i], tl.lengths[i]);
                            d.flags3 |= 0x2000;
                        }
                    } else if (tl.hasAttr(i, wEastAsia)) {
                        if (!done2) {
                            d.eastAsiaFont = sst.mapIndex(tl.data, tl.starts[i], tl.lengths[i]);
                            d.flags3 |= 0x800;
                        }
                    } else if (tl.hasAttr(i, wCs)) {
                        if (!done3) {
                            d.bidiFont = sst.mapIndex(tl.data, tl.starts[i], tl.lengths[i]);
                            d.flags3 |= 0x1000;
                        }
                    } else if (tl.hasAttr(i, wAsciiTheme)) {
                        done0 = true;
                        d.font = sst.findOrDefault(tl.data, tl.starts[i], tl.lengths[i]);
                        d.flags3 |= 0x40;
                    } else if (tl.hasAttr(i, wHAnsiTheme)) {
                        done1 = true;
                        d.otherFont = sst.findOrDefault(tl.data, tl.starts[i], tl.lengths[i]);
                        d.flags3 |= 0x2000;
                    } else if (tl.hasAttr(i, wEastAsiaTheme)) {
                        // With b true, a theme value equal in length and bytes to
                        // valueMinorEastAsia or valueMajorEastAsia sets doc.modified. The font
                        // index is read either way.
                        if (b) {
                            if (tl.lengths[i] == valueMinorEastAsia.length && ArrayUtils.regionEqualsBytes(
                                    tl.data, tl.starts[i], valueMinorEastAsia, 0,
                                    valueMinorEastAsia.length)) {
                                doc.modified = true;
                            } else if (tl.lengths[i] == valueMajorEastAsia.length && ArrayUtils.regionEqualsBytes(
                                    tl.data, tl.starts[i], valueMajorEastAsia, 0,
                                    valueMajorEastAsia.length)) {
                                doc.modified = true;
                            }
                        }
                        done2 = true;
                        d.eastAsiaFont = sst.findOrDefault(tl.data, tl.starts[i], tl.lengths[i]);
                        d.flags3 |= 0x800;
                    } else if (tl.hasAttr(i, wCstheme)) {
                        done3 = true;
                        d.bidiFont = sst.findOrDefault(tl.data, tl.starts[i], tl.lengths[i]);
                        d.flags3 |= 0x1000;
                    }
                }
            } else if (tl.isOpen(wSz)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    d.fontSize = XmlBytes.getFieldInt(tl, idx);
                    d.flags3 |= 0x20;
                }
            } else if (tl.isOpen(wB)) {
                val = 1L;
            } else if (tl.isOpen(wI)) {
                val = 2L;
            } else if (tl.isOpen(wU)) {
                // underline is reset first, so a wU without wVal stores 0 and still marks 0x10.
                d.underline = 0;
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    d.underline = colorIndexOf(tl, idx);
                }
                d.flags3 |= 0x10;
            } else if (tl.isOpen(wColor)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    // valueAuto stores 0 and any other value is parsed as hex. A wColor without
                    // wVal is ignored entirely.
                    if (tl.hasValue(idx, valueAuto)) {
                        d.color = 0;
                    } else {
                        d.color = XmlBytes.getFieldHex(tl, idx);
                    }
                    d.flags3 |= 2;
                }
            } else if (tl.isOpen(wHighlight)) {
                // A wHighlight without wVal stores white, which writeNodeAttrs treats as no
                // highlight.
                d.highlight = 0xFFFFFF;
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    int x = colorValueOf(tl, idx);
                    d.highlight = x;
                }
                d.flags3 |= 8;
            } else if (tl.isOpen(wShd)) {
                d.shading = readBackground(tl);
                d.flags3 |= 4;
            } else if (tl.isOpen(wVertAlign)) {
                // Both vertical-alignment bits are cleared and then at most one is set: 1024 for
                // superscript, 2048 for subscript, neither for anything else. Both are marked in
                // timestamp regardless, giving the 3072 pair that writeNodeAttrs checks.
                d.flags &= ~0xC00L;
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    if (tl.hasValue(idx, valueSuperscript)) {
                        d.flags |= 1024L;
                    } else if (tl.hasValue(idx, valueSubscript)) {
                        d.flags |= 2048L;
                    }
                }
                d.timestamp |= 0xC00L;
            } else if (tl.isOpen(wStrike)) {
                val = 4L;
            } else if (tl.isOpen(wDstrike)) {
                val = 8L;
            } else if (tl.isOpen(wSmallCaps)) {
                val = 64L;
            } else if (tl.isOpen(wCaps)) {
                val = 128L;
            } else if (tl.isOpen(wVanish)) {
                val = 256L;
            } else if (tl.isOpen(wIns)) {
                // wIns fills pageBounds and wDel fills printBounds, and only the attributes of
                // these elements are read.
                if (pageBounds != null) {
                    readBounds(tl, pageBounds);
                }
            } else if (tl.isOpen(wDel)) {
                if (printBounds != null) {
                    readBounds(tl, printBounds);
                }
            } else if (tl.isOpen(wOutline)) {
                val = 0x10;
            } else if (tl.isOpen(wShadow)) {
                val = 0x20;
            } else if (tl.isOpen(wEmboss)) {
                val = 0x1000;
            } else if (tl.isOpen(wImprint)) {
                val = 0x2000;
            } else if (tl.isEntry(wRPrChange)) {
                // The change's wId, wAuthor and wDate go to tracker, and a nested wRPr is read
                // recursively into tracker.progress with null trackers. A change inside that body
                // is therefore skipped.
                if (tracker == null) {
                    r.skipElement();
                } else {
                    readBounds(tl, tracker);
                    while (r.readToken(tl)) {
                        if (tl.isEntry(wRPr)) {
                            readFields(r, tl, doc, sst, tracker.progress, null, null, null, false);
                            continue;
                        }
                        if (tl.isEnd(wRPrChange)) {
                            break;
                        }
                        if (tl.type == 2) {
                            r.skipElement();
                        }
                    }
                }
            } else if (tl.isBlock(wLang)) {
                int idx;
                idx = tl.indexOf(wVal);
                if (idx >= 0) {
                    // Locale names are turned into indexes by
                    // BuiltinFormatTable.lookupLocaleIndex. writeNodeAttrs turns these indexes
                    // back into names with getLocaleName.
                    d.language = BuiltinFormatTable.lookupLocaleIndex(XmlBytes.getFieldString(
                            tl, idx));
                    d.flags3 |= 0x100;
                }
                idx = tl.indexOf(wEastAsia);
                if (idx >= 0) {
                    d.eastAsiaLanguage = BuiltinFormatTable.lookupLocaleIndex(XmlBytes.getFieldString(
                            tl, idx));
                    d.flags3 |= 0x200;
                }
                idx = tl.indexOf(wBidi);
                if (idx >= 0) {
                    d.bidiLanguage = BuiltinFormatTable.lookupLocaleIndex(XmlBytes.getFieldString(
                            tl, idx));
                    d.flags3 |= 0x400;
                }
            } else if (tl.isBlock(wRtl)) {
                val = 0x8000;
            } else if (tl.isBlock(wCs)) {
                val = 0x10000;
            } else if (tl.isBlock(wBCs)) {
                val = 0x20000;
            } else if (tl.isBlock(wICs)) {
                val = 0x40000;
            } else if (tl.isBlock(wSzCs)) {
                int idx = tl.indexOf(wVal);
                if (idx != -1) {
                    d.bidiFontSize = XmlBytes.getFieldInt(tl, idx);
                    d.flags3 |= 0x4000;
                }
            } else {
                // An unrecognized element with content is skipped whole, and continue bypasses the
                // flag handling below.
                if (tl.type == 2) {
                    r.skipElement();
                }
                continue;
            }
            // A boolean flag is cleared by valueZero, valueOff or valueFalse and set by
            // anything else, including a missing value. flags2 records that the flag was given at
            // all.
            if (val != 0L) {
                // Example: wB with wVal valueFalse clears bit 1 in flags but still sets bit 1 in
                // timestamp, so writeNodeAttrs later writes wB with an explicit false.
                int idx = tl.indexOf(wVal);
                if (idx != -1 && (tl.hasValue(idx, valueZero) || tl.hasValue(idx, valueOff) || tl.hasValue(idx, valueFalse))) {
                    d.flags &= ~val;
                } else {
                    d.flags |= val;
                }
                d.timestamp |= val;
            }
        }
    }

    /**
     * Turns justification code 1 to 4 into its value. 0 and out-of-range codes give valueLeft,
     * which readSection parses back as 0.
     */
    static byte[] selectTable(int val) {
        byte[] x = null;
        switch (val) {
            case 1:
                x = valueCenter;
                break;
            case 2:
                x = valueRight;
                break;
            case 3:
                x = valueBoth;
                break;
            case 4:
                x = valueDistribute;
                break;
            case 0:
            default:
                x = valueLeft;
        }
        return x;
    }

    /**
     * Maps a named color value to its RGB integer, so valueGreen gives 0xFF00. valueNone
     * gives white and no match gives 0.
     */
    private static int colorValueOf(XmlToken tl, int index) {
        // The results are the colorTable entries, so colorBytes can name them back. valueWhite and
        // valueNone both give 0xFFFFFF, which writeNodeAttrs treats as no highlight.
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
        } else if (tl.hasValue(index, valueNone)) {
            result = 0xFFFFFF;
        }
        return result;
    }

    /**
     * Spacing counterpart of writeFlagAttrs. Bit 8 writes wBefore from getEndOffset, 0x10 writes
     * wAfter from getAfterSpacing and 0x20 writes wLine from getLineHeight, and each bit is
     * cleared once written. The reduced mask goes back to writeStyle for its append step.
     */
    private static int writeBoxAttrs(ParagraphFormat fmt, int mask, HtmlElement el) {
        if ((mask & 8) != 0) {
            el.putIntAttr(wBefore, fmt.getEndOffset());
            mask &= ~8;
        }

        if ((mask & 0x10) != 0) {
            el.putIntAttr(wAfter, fmt.getAfterSpacing());
            mask &= ~0x10;
        }

        if ((mask & 0x20) != 0) {
            el.putIntAttr(wLine, fmt.getLineHeight());
            // The rule follows getBulletKind: kind 2 writes at least, kind 1 writes exact, and any
            // other kind removes wLineRule. readSection reads exact back as flag 0x40 and at least
            // as 0x20.
            if (fmt.getBulletKind() == 2) {
                el.putAttr(wLineRule, valueAtLeast);
            } else if (fmt.getBulletKind() == 1) {
                el.putAttr(wLineRule, valueExact);
            } else {
                el.removeAttr(wLineRule);
            }
            mask &= ~0x20;
        }

        // As in writeFlagAttrs, an existing wSpacing left with no attributes is reset before
        // writeStyle writes it.
        if (el.attrCount() == 0) {
            el.reset();
        }

        return mask;
    }

    // Inverse of parseDate: renders the packed value as "YYYY-MM-DDThh:mm:00Z".
    public static String formatDate(int dateInt) {
        // Field widths are month 4 bits, day 5, hour 5, minute 6 and year offset 9, and each field
        // below 10 gets a leading zero. Seconds are not stored, so ":00Z" is appended
        // unconditionally.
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
     * Maps a shade pattern value to its code. No match gives 0, the same as valueClear.
     */
    private static int mapCodeIndex(XmlToken tl, int index) {
        // Codes do not follow the order of the checks. For example, valuePct12 is 0x25 while
        // valuePct10 is 0x03 and valuePct20 is 0x04. readBackground passes the code to
        // StateSerializer.toFraction.
        int result = 0;
        if (tl.hasValue(index, valueClear)) {
            result = 0;
        } else if (tl.hasValue(index, valueSolid)) {
            result = 0x01;
        } else if (tl.hasValue(index, valueHorzStripe)) {
            result = 0x0E;
        } else if (tl.hasValue(index, valueVertStripe)) {
            result = 0x0F;
        } else if (tl.hasValue(index, valueDiagStripe)) {
            result = 0x11;
        } else if (tl.hasValue(index, valueReverseDiagStripe)) {
            result = 0x10;
        } else if (tl.hasValue(index, valueHorzCross)) {
            result = 0x12;
        } else if (tl.hasValue(index, valueDiagCross)) {
            result = 0x13;
        } else if (tl.hasValue(index, valueThinHorzStripe)) {
            result = 0x14;
        } else if (tl.hasValue(index, valueThinVertStripe)) {
            result = 0x15;
        } else if (tl.hasValue(index, valueThinDiagStripe)) {
            result = 0x17;
        } else if (tl.hasValue(index, valueThinReverseDiagStripe)) {
            result = 0x16;
        } else if (tl.hasValue(index, valueThinHorzCross)) {
            result = 0x18;
        } else if (tl.hasValue(index, valueThinDiagCross)) {
            result = 0x19;
        } else if (tl.hasValue(index, valuePct5)) {
            result = 0x02;
        } else if (tl.hasValue(index, valuePct10)) {
            result = 0x03;
        } else if (tl.hasValue(index, valuePct12)) {
            result = 0x25;
        } else if (tl.hasValue(index, valuePct15)) {
            result = 0x26;
        } else if (tl.hasValue(index, valuePct20)) {
            result = 0x04;
        } else if (tl.hasValue(index, valuePct25)) {
            result = 0x05;
        } else if (tl.hasValue(index, valuePct30)) {
            result = 0x06;
        } else if (tl.hasValue(index, valuePct35)) {
            result = 0x2B;
        } else if (tl.hasValue(index, valuePct37)) {
            result = 0x2C;
        } else if (tl.hasValue(index, valuePct40)) {
            result = 0x07;
        } else if (tl.hasValue(index, valuePct45)) {
            result = 0x2E;
        } else if (tl.hasValue(index, valuePct50)) {
            result = 0x08;
        } else if (tl.hasValue(index, valuePct55)) {
            result = 0x31;
        } else if (tl.hasValue(index, valuePct60)) {
            result = 0x09;
        } else if (tl.hasValue(index, valuePct62)) {
            result = 0x33;
        } else if (tl.hasValue(index, valuePct65)) {
            result = 0x34;
        } else if (tl.hasValue(index, valuePct70)) {
            result = 0x0A;
        } else if (tl.hasValue(index, valuePct75)) {
            result = 0x0B;
        } else if (tl.hasValue(index, valuePct80)) {
            result = 0x0C;
        } else if (tl.hasValue(index, valuePct85)) {
            result = 0x39;
        } else if (tl.hasValue(index, valuePct87)) {
            result = 0x3A;
        } else if (tl.hasValue(index, valuePct90)) {
            result = 0x0D;
        } else if (tl.hasValue(index, valuePct95)) {
            result = 0x3C;
        }
        return result;
    }

    /**
     * Mode 1 writes valueSuperscript and 2 writes valueSubscript, matching readFields' 1024 and 2048 bits.
     * Anything else writes valueBaseline.
     */
    private static byte[] pickPattern(int val) {
        byte[] x = null;
        switch (val) {
            case 0:
                x = valueBaseline;
                break;
            case 1:
                x = valueSuperscript;
                break;
            case 2:
                x = valueSubscript;
                break;
            default:
                x = valueBaseline;
        }
        return x;
    }

    /**
     * This is the inverse of colorIndexOf. 0 and out-of-range kinds write valueNone.
     */
    private static byte[] pickSymbol(int val) {
        byte[] x = null;
        if (val == 0) {
            x = valueNone;
        } else if (val == 1) {
            x = valueSingle;
        } else if (val == 2) {
            x = valueWords;
        } else if (val == 3) {
            x = valueDouble;
        } else if (val == 4) {
            x = valueDotted;
        } else if (val == 5) {
            x = valueThick;
        } else if (val == 6) {
            x = valueDash;
        } else if (val == 7) {
            x = valueDotDash;
        } else if (val == 8) {
            x = valueDotDotDash;
        } else if (val == 9) {
            x = valueWave;
        } else if (val == 10) {
            x = valueDottedHeavy;
        } else if (val == 11) {
            x = valueDashedHeavy;
        } else if (val == 12) {
            x = valueDashDotHeavy;
        } else if (val == 13) {
            x = valueDashDotDotHeavy;
        } else if (val == 14) {
            x = valueWavyHeavy;
        } else if (val == 15) {
            x = valueDashLong;
        } else if (val == 16) {
            x = valueWavyDouble;
        } else if (val == 17) {
            x = valueDashLongHeavy;
        } else {
            x = valueNone;
        }
        return x;
    }

    /**
     * Snaps an RGB value to a colorTable entry through ColorPalette.nearestPaletteIndex, then
     * names that entry. Every colorTable value has a case in the switch.
     */
    private static byte[] colorBytes(int color) {
        int v = colorTable[ColorPalette.nearestPaletteIndex(color, colorTable)];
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

    /**
     * Keeps the low 24 bits and writes them as six hex digits through writeHex, so -1 is written
     * as 0xFFFFFF. readFields and readBackground read such values back with getFieldHex.
     */
    private static byte[] toBytes6(int val) {
        val &= 16777215;
        byte[] buf = new byte[6];
        XmlBytes.writeHex(val, buf, 0, 6);
        return buf;
    }


}
