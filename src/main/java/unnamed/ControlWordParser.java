package unnamed;

import java.util.Vector;

public class ControlWordParser implements ByteStringConstants {
    // Preset color names paired with their RGB values
    protected static final Object[][] colorTable = {{eU, new Integer(15792383)}, {eV, new Integer(16444375)},
            {eW, new Integer(65535)}, {eX, new Integer(8388564)}, {eY, new Integer(15794175)},
            {eZ, new Integer(16119260)}, {fa, new Integer(16770244)}, {fb, new Integer(0)},
            {fc, new Integer(16772045)}, {fd, new Integer(255)}, {fe, new Integer(9055202)},
            {ff, new Integer(10824234)}, {fg, new Integer(14596231)}, {fh, new Integer(6266528)},
            {fi, new Integer(8388352)}, {fj, new Integer(13789470)}, {fk, new Integer(16744272)},
            {fl, new Integer(6591981)}, {fm, new Integer(16775388)}, {fn, new Integer(14423100)},
            {fo, new Integer(65535)}, {fp, new Integer(16716947)}, {fq, new Integer(49151)},
            {fr, new Integer(6908265)}, {fs, new Integer(139)}, {ft, new Integer(35723)},
            {fu, new Integer(12092939)}, {fv, new Integer(11119017)}, {fw, new Integer(25600)},
            {fx, new Integer(12433259)}, {fy, new Integer(9109643)}, {fz, new Integer(5597999)},
            {fA, new Integer(16747520)}, {fB, new Integer(10040012)}, {fC, new Integer(9109504)},
            {fD, new Integer(15308410)}, {fE, new Integer(9419915)}, {fF, new Integer(4734347)},
            {fG, new Integer(3100495)}, {fH, new Integer(52945)}, {fI, new Integer(9699539)},
            {fJ, new Integer(2003199)}, {fK, new Integer(11674146)}, {fL, new Integer(16775920)},
            {fM, new Integer(2263842)}, {fN, new Integer(16711935)}, {fO, new Integer(14474460)},
            {fP, new Integer(16316671)}, {fQ, new Integer(16766720)}, {fR, new Integer(14329120)},
            {fS, new Integer(8421504)}, {fT, new Integer(32768)}, {fU, new Integer(11403055)},
            {fV, new Integer(15794160)}, {fW, new Integer(16738740)}, {fX, new Integer(13458524)},
            {fY, new Integer(4915330)}, {fZ, new Integer(16777200)}, {ga, new Integer(15787660)},
            {gb, new Integer(15132410)}, {gc, new Integer(16773365)}, {gd, new Integer(8190976)},
            {ge, new Integer(16775885)}, {gf, new Integer(65280)}, {gg, new Integer(3329330)},
            {gh, new Integer(16445670)}, {gi, new Integer(11393254)}, {gj, new Integer(15761536)},
            {gk, new Integer(14745599)}, {gl, new Integer(16448120)}, {gm, new Integer(13882323)},
            {gn, new Integer(9498256)}, {go, new Integer(16758465)}, {gp, new Integer(16752762)},
            {gq, new Integer(2142890)}, {gr, new Integer(8900346)}, {gs, new Integer(7833753)},
            {gt, new Integer(11584734)}, {gu, new Integer(16777184)}, {gv, new Integer(16711935)},
            {gw, new Integer(8388608)}, {gx, new Integer(6737322)}, {gy, new Integer(205)},
            {gz, new Integer(12211667)}, {gA, new Integer(9662683)}, {gB, new Integer(3978097)},
            {gC, new Integer(8087790)}, {gD, new Integer(64154)}, {gE, new Integer(4772300)},
            {gF, new Integer(13047173)}, {gG, new Integer(1644912)}, {gH, new Integer(16121850)},
            {gI, new Integer(16770273)}, {gJ, new Integer(16770229)}, {gK, new Integer(16768685)},
            {gL, new Integer(128)}, {gM, new Integer(16643558)}, {gN, new Integer(8421376)},
            {gO, new Integer(7048739)}, {gP, new Integer(16753920)}, {gQ, new Integer(16729344)},
            {gR, new Integer(14315734)}, {gS, new Integer(15657130)}, {gT, new Integer(10025880)},
            {gU, new Integer(11529966)}, {gV, new Integer(14381203)}, {gW, new Integer(16773077)},
            {gX, new Integer(16767673)}, {gY, new Integer(13468991)}, {gZ, new Integer(16761035)},
            {ha, new Integer(14524637)}, {hb, new Integer(11591910)}, {hc, new Integer(8388736)},
            {hd, new Integer(16711680)}, {he, new Integer(12357519)}, {hf, new Integer(4286945)},
            {hg, new Integer(9127187)}, {hh_2, new Integer(16416882)}, {hi, new Integer(16032864)},
            {hj, new Integer(3050327)}, {hk, new Integer(16774638)}, {hl, new Integer(10506797)},
            {hm, new Integer(12632256)}, {hn, new Integer(8900331)}, {ho, new Integer(6970061)},
            {hp, new Integer(7372944)}, {hq, new Integer(16775930)}, {hr, new Integer(65407)},
            {hs, new Integer(4620980)}, {ht, new Integer(13808780)}, {hu, new Integer(32896)},
            {hv, new Integer(14204888)}, {hw, new Integer(16737095)}, {hx, new Integer(4251856)},
            {hy, new Integer(15631086)}, {hz, new Integer(16113331)}, {hA, new Integer(16777215)},
            {hB, new Integer(16119285)}, {hC, new Integer(16776960)}, {hD, new Integer(10145074)}};
    /**
     * Theme source for fonts, styles and colour resolution. A null value disables every theme
     * lookup in this class.
     */
    protected DocumentParser themeFonts;
    protected StringTable stringTable;
    public OpcPackage linkResolver;
    /**
     * colorSpec is shared scratch space for several readers. Each reader resets or replaces it
     * before use, so its content is valid only until the next reader runs.
     */
    protected StyledColor colorSpec;
    protected StyledColor fillSpec;
    protected StyledColor effectSpec;

    protected IntVector resourceContext;
    protected PresetGeometry tableLayouter = null;
    protected Vector faceList = null;
    /**
     * tokenStream and tokens are shared by every reader. A reader is entered with the opening
     * token of its element current and usually returns with the matching end tag current.
     */
    protected XmlTokenReader tokenStream = new XmlTokenReader();
    protected XmlToken tokens = new XmlToken();

    /**
     * Works on a copy of bits with the known types removed, so ops written by children do not
     * change the caller's table. Without the nl attribute, the children are not consumed here and
     * no effect is added. An unmatched nl value counts as kind 0.
     */
    private void readSpanProperties(EffectPipeline pipeline, BitTable bits) {
        BitTable spanBits = bits.duplicate();
        int idx = this.tokens.indexOf(nl);
        spanBits.removeAll(BitTable.KNOWN_TYPES);
        if (idx != -1) {
            int kind = this.tokens.attrEquals(idx, nm) ? 0 : this.tokens.attrEquals(idx, no) ? 1 : this.tokens.attrEquals(idx, np) ? 2 : this.tokens.attrEquals(idx, nn) ? 3 : this.tokens.attrEquals(idx, nq) ? 4 : 0;
            while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(nd)) {
                if (this.tokens.isOpen(nr)) {
                    readTableOps(spanBits);
                } else if (this.tokens.isEmptyTag(mN)) {
                    copyPendingOps(spanBits);
                } else if (this.tokens.isOpen(mP)) {
                    writeFieldOps(mP, spanBits);
                } else if (this.tokens.isEmptyTag(mO)) {
                    spanBits.setIntValue(13, 0, 0);
                } else if (this.tokens.isOpen(mQ)) {
                    writeRoundedOps(false, mQ, spanBits);
                } else if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            }
            pipeline.addEffect(kind, spanBits);
        }
    }

    private void readSpacing(EffectPipeline pipeline) {
        int idx = this.tokens.indexOf(ni);
        pipeline.addAlpha(idx != -1 ? XmlBytes.getFieldInt(this.tokens, idx) : 100000);
    }

    private void readEndBlock(EffectPipeline pipeline) {
        pipeline.addGrayscale();
    }

    /**
     * Needs two operands in a row. The token read between them moves past the first operand. If
     * the second is missing, no shift is added, although the first was already resolved.
     */
    private void readFrameValue(EffectPipeline pipeline) {
        if (this.colorSpec == null) {
            this.colorSpec = new StyledColor();
        }
        this.colorSpec.reset();
        if (readColorOperandUntil(this.colorSpec, mX)) {
            int color = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
            this.tokenStream.readToken(this.tokens);
            this.colorSpec.reset();
            if (readColorOperandUntil(this.colorSpec, mX)) {
                pipeline.addColorShift(color, this.colorSpec.resolveColor(this.themeFonts, this.resourceContext));
            }
        }
    }

    /**
     * Resolves a font reference to an index into faceList, appending a new entry when the name is
     * not yet listed. A value starting with '+' or '-' is a theme reference. Only "+mj-lt" and
     * "+mn-lt" are resolved, and only when themeFonts is set. Any other theme reference leaves
     * both the index and the name unset, so the method returns 0.
     */
    protected int findOrAddFace(XmlToken tokenList) {
        int fallback = 0;
        NamedRange2 face = new NamedRange2();
        int faceIndex = -1;
        for (int pos = 0; pos < tokenList.count; pos++) {
            if (tokenList.hasAttr(pos, jM)) {
                String s = XmlBytes.getFieldString(tokenList, pos);
                if (s.length() > 0) {
                    if (s.charAt(0) == '+' || s.charAt(0) == '-') {
                        if (this.themeFonts != null && s.equals("+mj-lt")) {
                            faceIndex = this.themeFonts.getMajorFontIndex();
                        } else if (this.themeFonts != null && s.equals("+mn-lt")) {
                            faceIndex = this.themeFonts.getMinorFontIndex();
                        }
                    } else {
                        face.name = s;
                    }
                }
            } else if (tokenList.hasAttr(pos, jN)) {
                face.endRow = XmlBytes.getFieldInt(tokenList, pos);
            } else if (tokenList.hasAttr(pos, jO)) {
                // Only the high nibble (mask 0xF0) decides startRow: 0x10 gives 0, 0x20 gives 1,
                // 0x30 gives 2, 0x50 gives 4, and anything else gives 3. For example, 0x22 masks
                // to 0x20 and gives 1.
                switch (XmlBytes.getFieldInt(tokenList, pos) & 240) {
                    case 16:
                        face.startRow = 0;
                        break;
                    case 32:
                        face.startRow = 1;
                        break;
                    case 48:
                        face.startRow = 2;
                        break;
                    case 80:
                        face.startRow = 4;
                        break;
                    default:
                        face.startRow = 3;
                        break;
                }
            }
        }
        if (face.name != null) {
            int pos = 0;
            // The search runs only while no theme index was found. A theme match therefore wins
            // over an explicit name, and that name is then neither searched nor added.
            while (faceIndex == -1 && pos < this.faceList.size()) {
                // Names are compared for exact equality, so names differing only in case become
                // separate entries.
                if (((NamedRange2) this.faceList.elementAt(pos)).name.compareTo(face.name) == 0) {
                    faceIndex = pos;
                }
                pos++;
            }
            if (faceIndex == -1) {
                // faceList must have been supplied through setContext before a named face reaches
                // this point. New faces are appended, so existing indices never shift.
                this.faceList.addElement(face);
                faceIndex = this.faceList.size() - 1;
            }
        }
        if (faceIndex != -1) {
            return faceIndex;
        }
        return fallback;
    }

    /**
     * lF gives 0, lG gives 1, and anything else gives 2. writeAlignmentOp applies the same
     * mapping.
     */
    protected void writeAlignment(int index, int opcode, BitTable bits) {
        bits.setIntValue(opcode, this.tokens.attrEquals(index, lF) ? 0 : this.tokens.attrEquals(index, lG) ? 1 : 2, 0);
    }

    /**
     * An unmatched value leaves lineStyle as it was. getBorderKey holds the inverse table, and the
     * two must stay in step.
     */
    protected void readLineStyle(XmlToken tokenList, int index, CellRange2 cell) {
        if (tokenList.attrEquals(index, lQ)) {
            cell.lineStyle = 0;
        } else if (tokenList.attrEquals(index, lR)) {
            cell.lineStyle = 1;
        } else if (tokenList.attrEquals(index, lS)) {
            cell.lineStyle = 2;
        } else if (tokenList.attrEquals(index, lT)) {
            cell.lineStyle = 3;
        } else if (tokenList.attrEquals(index, lU)) {
            cell.lineStyle = 4;
        } else if (tokenList.attrEquals(index, lV)) {
            cell.lineStyle = 5;
        } else if (tokenList.attrEquals(index, lW)) {
            cell.lineStyle = 6;
        } else if (tokenList.attrEquals(index, lX)) {
            cell.lineStyle = 7;
        } else if (tokenList.attrEquals(index, lY)) {
            cell.lineStyle = 8;
        } else if (tokenList.attrEquals(index, lZ)) {
            cell.lineStyle = 9;
        } else if (tokenList.attrEquals(index, ma)) {
            cell.lineStyle = 10;
        } else if (tokenList.attrEquals(index, mb)) {
            cell.lineStyle = 11;
        } else if (tokenList.attrEquals(index, mc)) {
            cell.lineStyle = 12;
        } else if (tokenList.attrEquals(index, md)) {
            cell.lineStyle = 13;
        } else if (tokenList.attrEquals(index, me)) {
            cell.lineStyle = 14;
        } else if (tokenList.attrEquals(index, mf)) {
            cell.lineStyle = 15;
        }
    }

    /**
     * Any unmatched value falls back to 1, the same index as kk.
     */
    protected void readFontStyleIndex(XmlToken tokenList, int index, StyleRecord4 style) {
        if (tokenList.attrEquals(index, kj)) {
            style.fontStyleIndex = 0;
        } else if (tokenList.attrEquals(index, kk)) {
            style.fontStyleIndex = 1;
        } else if (tokenList.attrEquals(index, kl)) {
            style.fontStyleIndex = 2;
        } else if (tokenList.attrEquals(index, km)) {
            style.fontStyleIndex = 3;
        } else if (tokenList.attrEquals(index, kn)) {
            style.fontStyleIndex = 4;
        } else if (tokenList.attrEquals(index, ko)) {
            style.fontStyleIndex = 5;
        } else if (tokenList.attrEquals(index, kp_2)) {
            style.fontStyleIndex = 6;
        } else if (tokenList.attrEquals(index, kq)) {
            style.fontStyleIndex = 7;
        } else if (tokenList.attrEquals(index, kr)) {
            style.fontStyleIndex = 8;
        } else if (tokenList.attrEquals(index, ks)) {
            style.fontStyleIndex = 9;
        } else if (tokenList.attrEquals(index, kt)) {
            style.fontStyleIndex = 10;
        } else if (tokenList.attrEquals(index, ku)) {
            style.fontStyleIndex = 11;
        } else if (tokenList.attrEquals(index, kv)) {
            style.fontStyleIndex = 12;
        } else if (tokenList.attrEquals(index, kw)) {
            style.fontStyleIndex = 13;
        } else if (tokenList.attrEquals(index, kx)) {
            style.fontStyleIndex = 14;
        } else if (tokenList.attrEquals(index, ky)) {
            style.fontStyleIndex = 15;
        } else if (tokenList.attrEquals(index, kz)) {
            style.fontStyleIndex = 16;
        } else if (tokenList.attrEquals(index, kA)) {
            style.fontStyleIndex = 17;
        } else {
            style.fontStyleIndex = 1;
        }
    }

    protected void writeHeaderPrologue(BitTable bits, int value) {
        bits.setIntValue(5, value, 0);
        bits.setIntValue(6, 134217733, 0);
        bits.setIntValue(13, 1048592, 0);
        bits.setIntValue(4, 0, 0);
    }

    protected void writeStyledRun(BitTable bits, byte[] tag) {
        StyledColor color = null;
        int idx = this.tokens.indexOf(ez);
        if (idx >= 0) {
            int value = XmlBytes.getFieldInt(this.tokens, idx);
            if (value >= 0 && this.themeFonts != null) {
                color = new StyledColor();
                color.reset();
                readColorRecord(tag, color);
                // A value of 1001 or more selects the extended style table with 1000 subtracted,
                // for example 1003 becomes extended style 3. Exactly 1000 still goes to
                // applyStyle.
                if (value >= 1001) {
                    value -= 1000;
                    this.themeFonts.applyExtendedStyle(value, bits, color, this.resourceContext);
                } else {
                    this.themeFonts.applyStyle(value, bits, color, this.resourceContext);
                }
            }
        }
        // readColorRecord consumed the element up to its end tag only when color was created. In
        // every other case (no ez, a negative value, or no themeFonts), an element with children
        // is skipped here so the caller's loop stays aligned.
        if (color == null && this.tokens.type == 2) {
            this.tokenStream.skipElement();
        }
    }

    /**
     * Must be called before parsing. faceList receives new faces from findOrAddFace, and
     * themeFonts may be null, in which case theme lookups are skipped.
     */
    public void setContext(Vector faceList, DocumentParser themeFonts, StringTable stringTable) {
        this.faceList = faceList;
        this.themeFonts = themeFonts;
        this.stringTable = stringTable;
    }

    /**
     * Adds a colour key only when both the nf and the ng operand were read. If either operand
     * cannot be found, the method returns at once without reaching the end of ne, and nothing is
     * added. The flag defaults to true when nh is absent.
     */
    protected void readMetrics(EffectPipeline effectSequence) {
        boolean z = true;
        boolean foundSwitch = false;
        int idx = this.tokens.indexOf(nh);
        if (idx != -1) {
            z = XmlBytes.isTruthy(this.tokens, idx);
        }
        if (this.colorSpec == null) {
            this.colorSpec = new StyledColor();
        }
        boolean gotFrom = false;
        int fromColor = 0;
        int toColor = 0;
        while (true) {
            if (this.tokenStream.readToken(this.tokens)) {
                if (!this.tokens.isStart(nf)) {
                    if (!this.tokens.isStart(ng)) {
                        if (this.tokens.isEnd(ne)) {
                            break;
                        }
                    } else {
                        this.colorSpec.reset();
                        if (!readColorOperandUntil(this.colorSpec, nf)) {
                            return;
                        }
                        toColor = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
                        foundSwitch = true;
                    }
                } else {
                    this.colorSpec.reset();
                    if (!readColorOperandUntil(this.colorSpec, nf)) {
                        return;
                    }
                    fromColor = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
                    gotFrom = true;
                }
            } else {
                break;
            }
        }
        if (gotFrom && foundSwitch) {
            effectSequence.addColorKey(fromColor, toColor, z);
        }
    }

    /**
     * Each named child fills one pair of fields in d. The pj child holds nested link ops that all
     * go to d.links.
     */
    protected void readStyleSheet(DocumentState5 d) {
        int idx = this.tokens.indexOf(oW);
        if (idx >= 0) {
            d.name = XmlBytes.getFieldString(this.tokens, idx);
        }
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(oV)) {
            if (this.tokens.isStart(oX)) {
                readBoxProps(oX, d.margins, d.pageBreak);
            } else if (this.tokens.isStart(oY)) {
                readBoxProps(oY, d.header, d.wrap);
            } else if (this.tokens.isStart(oZ)) {
                readBoxProps(oZ, d.borders, d.keepTogether);
            } else if (this.tokens.isStart(pa_2)) {
                readBoxProps(pa_2, d.footer, d.hidden);
            } else if (this.tokens.isStart(pb)) {
                readBoxProps(pb, d.colors, d.italic);
            } else if (this.tokens.isStart(pc)) {
                readBoxProps(pc, d.lines, d.underline);
            } else if (this.tokens.isStart(pd)) {
                readBoxProps(pd, d.styles, d.strike);
            } else if (this.tokens.isStart(pe)) {
                readBoxProps(pe, d.tables, d.superscript);
            } else if (this.tokens.isStart(pf_2)) {
                readBoxProps(pf_2, d.images, d.subscript);
            } else if (this.tokens.isStart(pg)) {
                readBoxProps(pg, d.comments, d.frozen);
            } else if (this.tokens.isStart(ph)) {
                readBoxProps(ph, d.notes, d.readOnlyFlag);
            } else if (this.tokens.isStart(pi)) {
                readBoxProps(pi, d.shapes, d.protectedFlag);
            } else if (this.tokens.isStart(pj)) {
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(pj)) {
                    if (this.tokens.isStart(pn)) {
                        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(pn)) {
                            if (this.tokens.isStart(mQ)) {
                                writeRoundedOps(false, mQ, d.links);
                            } else if (this.tokens.isStart(mP)) {
                                writeFieldOps(mP, d.links);
                            } else if (this.tokens.isStart(mN)) {
                                copyPendingOps(d.links);
                            } else if (this.tokens.isStart(nr)) {
                                readTableOps(d.links);
                            } else if (this.tokens.isEmptyTag(mO)) {
                                d.links.setIntValue(13, 0, 0);
                            }
                        }
                    } else if (this.tokens.isStart(lm)) {
                        writeStyledRun(d.links, lm);
                    } else if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                }
            } else if (this.tokens.isStart(pk)) {
                readBoxProps(pk, d.bookmarks, d.autoFit);
            }
        }
    }

    /**
     * The primary set writes slots 18, 20 and 21, and the other set writes 19, 22 and 23.
     * Attributes that are absent leave their slots unchanged.
     */
    protected void writeOffsets(boolean primary, BitTable bits) {
        int firstOp;
        int secondOp;
        int thirdOp;
        if (primary) {
            firstOp = 18;
            secondOp = 20;
            thirdOp = 21;
        } else {
            firstOp = 19;
            secondOp = 22;
            thirdOp = 23;
        }
        int idx2 = this.tokens.indexOf(og);
        if (idx2 >= 0) {
            writeCellAlign(idx2, firstOp, bits);
        }
        int idx3 = this.tokens.indexOf(ey);
        if (idx3 >= 0) {
            writeAlignmentOp(idx3, secondOp, bits);
        }
        int idx4 = this.tokens.indexOf(ka);
        if (idx4 >= 0) {
            writeAlignment(idx4, thirdOp, bits);
        }
    }

    protected void writeRoundedOps(boolean primary, byte[] tag, BitTable bits) {
        // Only an element with children is processed. A self-closing one leaves bits unchanged.
        if (this.tokens.type == 2) {
            bits.setIntValue(13, 1048592, 0);
            while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(tag)) {
                if (this.tokens.isEmptyTag(mS)) {
                    int idx = this.tokens.indexOf(kO);
                    if (idx >= 0) {
                        if (this.tokens.attrEquals(idx, ov)) {
                            bits.setIntValue(83, 0, 0);
                        } else if (this.tokens.attrEquals(idx, ow)) {
                            bits.setIntValue(83, 1, 0);
                        } else if (this.tokens.attrEquals(idx, ox)) {
                            bits.setIntValue(83, 2, 0);
                        } else if (this.tokens.attrEquals(idx, oy)) {
                            bits.setIntValue(83, 3, 0);
                        } else if (this.tokens.attrEquals(idx, oz)) {
                            bits.setIntValue(83, 4, 0);
                        } else if (this.tokens.attrEquals(idx, oA)) {
                            bits.setIntValue(83, 5, 0);
                        } else if (this.tokens.attrEquals(idx, oB)) {
                            bits.setIntValue(83, 6, 0);
                        } else if (this.tokens.attrEquals(idx, oC)) {
                            bits.setIntValue(83, 7, 0);
                        } else if (this.tokens.attrEquals(idx, oD)) {
                            bits.setIntValue(83, 8, 0);
                        }
                    }
                    int idx2 = this.tokens.indexOf(oq);
                    if (idx2 >= 0) {
                        if (this.tokens.attrEquals(idx2, os)) {
                            bits.setIntValue(84, 1, 0);
                        } else if (this.tokens.attrEquals(idx2, ot)) {
                            bits.setIntValue(84, 2, 0);
                        } else if (this.tokens.attrEquals(idx2, ou)) {
                            bits.setIntValue(84, 3, 0);
                        } else {
                            bits.setIntValue(84, 0, 0);
                        }
                    }
                    int idx3 = this.tokens.indexOf(om);
                    if (idx3 >= 0) {
                        // Converts a value in thousandths of a percent (100000 = 100%) to 16.16
                        // fixed point, because 100000 * 0.65536 = 65536 = 1.0. For example, 50000
                        // gives 32768 and 25000 gives 16384. The cast truncates.
                        bits.setIntValue(85, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx3)) * 0.65536d), 0);
                    }
                    int idx4 = this.tokens.indexOf(on);
                    if (idx4 >= 0) {
                        bits.setIntValue(86, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx4)) * 0.65536d), 0);
                    }
                    int idx5 = this.tokens.indexOf(oo);
                    if (idx5 >= 0) {
                        // This factor equals 576 / 914400, so EMU are scaled to the same
                        // 576-per-inch units as toTwips. Here it goes through a double and
                        // truncates, for example 914400 gives 576. The result cannot overflow an
                        // int the way a plain int product would.
                        bits.setIntValue(87, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx5)) * 6.299212598425197E-4d), 0);
                    }
                    int idx6 = this.tokens.indexOf(op);
                    if (idx6 >= 0) {
                        bits.setIntValue(88, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx6)) * 6.299212598425197E-4d), 0);
                    }
                    // Slot 4 becomes 2 whenever an mS child appears, even if none of its
                    // attributes matched.
                    bits.setIntValue(4, 2, 0);
                } else if (this.tokens.isEmptyTag(mR)) {
                    int idx7 = this.tokens.indexOf(nv);
                    if (idx7 >= 0) {
                        bits.setIntValue(39, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx7)) * 0.65536d), 0);
                    }
                    int idx8 = this.tokens.indexOf(nw);
                    if (idx8 >= 0) {
                        bits.setIntValue(37, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx8)) * 0.65536d), 0);
                    }
                    int idx9 = this.tokens.indexOf(nx);
                    if (idx9 >= 0) {
                        bits.setIntValue(40, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx9)) * 0.65536d), 0);
                    }
                    int idx10 = this.tokens.indexOf(ny);
                    if (idx10 >= 0) {
                        bits.setIntValue(38, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx10)) * 0.65536d), 0);
                    }
                } else if (this.tokens.isOpen(mU)) {
                    int idx11 = this.tokens.indexOf(mW);
                    if (idx11 >= 0 && this.linkResolver != null) {
                        // The target is looked up through linkResolver and added to stringTable,
                        // and the index it returns is stored plus one. stringTable must be set
                        // whenever linkResolver is set.
                        int k = this.stringTable.addString(this.linkResolver.getTargetById(XmlBytes.getFieldBytes(this.tokens, idx11))) + 1;
                        if (primary) {
                            bits.setIntValue(0, k, 4);
                        } else {
                            // On the non-primary path, slot 4 receives 3 only if nothing has set
                            // it yet. A kind written earlier, for example 2 from an mS child, is
                            // kept.
                            if (!bits.isSet(4)) {
                                bits.setIntValue(4, 3, 0);
                            }
                            bits.setIntValue(7, k, 4);
                        }
                    }
                    if (this.tokens.type == 2) {
                        readCellOps(bits);
                    }
                } else if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            }
        }
    }

    protected void readTextRange(byte[] tag, Rect2 area, BitTable c) {
        int offsetG = 0;
        // -193 is ~0xC0, so this clears flag bits 64 and 128 before they are set again from oQ and
        // oR. The values therefore come only from the current element.
        c.flipFlags &= -193;
        // Slot 45 is zeroed first so that an earlier value does not survive when oS is absent.
        if (c.isSet(45)) {
            c.setIntValue(45, 0, 0);
        }
        int idx = this.tokens.indexOf(oQ);
        if (idx >= 0 && XmlBytes.getFieldInt(this.tokens, idx) != 0) {
            c.flipFlags |= 64;
        }
        int idx2 = this.tokens.indexOf(oR);
        if (idx2 >= 0 && XmlBytes.getFieldInt(this.tokens, idx2) != 0) {
            c.flipFlags |= 128;
        }
        int idx3 = this.tokens.indexOf(oS);
        if (idx3 >= 0) {
            // Converts an angle in 60000ths of a degree to degrees in 16.16 fixed point, because
            // 65536 / 60000 = 1.0922666... For example, 5400000 (90 degrees) gives 5898240, which
            // is 90 << 16.
            c.setIntValue(45, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx3)) * 1.09226666667d), 0);
        }
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        int i5 = 0;
        int i6 = 0;
        int i7 = 0;
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(tag)) {
            if (this.tokens.isEmptyTag(oI)) {
                int idx4 = this.tokens.indexOf(oM);
                if (idx4 >= 0) {
                    i7 = XmlBytes.getFieldInt(this.tokens, idx4);
                }
                int idx5 = this.tokens.indexOf(oN);
                if (idx5 >= 0) {
                    i6 = XmlBytes.getFieldInt(this.tokens, idx5);
                }
            } else if (this.tokens.isEmptyTag(oJ)) {
                c.rangeStart |= 2;
                int idx6 = this.tokens.indexOf(oO);
                if (idx6 >= 0) {
                    i5 = XmlBytes.getFieldInt(this.tokens, idx6);
                }
                int idx7 = this.tokens.indexOf(oP);
                if (idx7 >= 0) {
                    i4 = XmlBytes.getFieldInt(this.tokens, idx7);
                }
            } else if (this.tokens.isEmptyTag(oK)) {
                int idx8 = this.tokens.indexOf(oM);
                if (idx8 >= 0) {
                    i = XmlBytes.getFieldInt(this.tokens, idx8);
                }
                int idx9 = this.tokens.indexOf(oN);
                if (idx9 >= 0) {
                    offsetG = XmlBytes.getFieldInt(this.tokens, idx9);
                }
            } else if (this.tokens.isEmptyTag(oL)) {
                c.rangeStart |= 16;
                int idx10 = this.tokens.indexOf(oO);
                if (idx10 >= 0) {
                    i3 = XmlBytes.getFieldInt(this.tokens, idx10);
                }
                int idx11 = this.tokens.indexOf(oP);
                if (idx11 >= 0) {
                    i2 = XmlBytes.getFieldInt(this.tokens, idx11);
                }
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        // Bit 2 is set only when an oJ child appeared. Without one, the offset and extent values
        // read from oI are discarded.
        if ((c.rangeStart & 2) != 0) {
            // A range with no parent is converted from EMU to 576-per-inch units. A range with a
            // parent keeps the raw values, because they lie in the parent's coordinate space. For
            // example, with no parent, an offset of 914400 and an extent of 457200 give intCount
            // 576 and objCount 576 + 288 = 864.
            if (c.parent == null) {
                c.markCount = toTwips(i4);
                c.intCount = toTwips(i5);
                c.objCount = toTwips(i5) + toTwips(i7);
                c.lineCount = toTwips(i4) + toTwips(i6);
            } else {
                c.intCount = i5;
                c.markCount = i4;
                c.objCount = i5 + i7;
                c.lineCount = i4 + i6;
            }
            // area always receives the raw, unconverted values, even when the BitTable fields were
            // converted above.
            if (area != null) {
                area.left = i5;
                area.top = i4;
                area.right = i5 + i7;
                area.bottom = i4 + i6;
            }
        }
        // The values from the bit-16 group are stored raw, with no unit conversion and whether or
        // not there is a parent.
        if ((c.rangeStart & 16) != 0) {
            c.pendingCount = i3;
            c.tagCount = i2;
            c.dirtyCount = i + i3;
            c.version = offsetG + i2;
        }
    }

    protected void readParagraph(byte[] direction, BitTable bits, EffectPipeline pipeline) {
        EffectPipeline effectSequence1 = new EffectPipeline();
        int hiddenIdx = this.tokens.indexOf(mx);
        if (hiddenIdx != -1) {
        }
        int idx = this.tokens.indexOf(og);
        // Replay mode 0 is chosen both when og is absent and when it equals nj. Any other og value
        // selects 1.
        if (idx == -1 || this.tokens.attrEquals(idx, nj)) {
            effectSequence1.setReplayMode(0);
        } else {
            effectSequence1.setReplayMode(1);
        }
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(direction)) {
            if (this.tokens.isStart(mX)) {
                readFrameValue(effectSequence1);
            } else if (this.tokens.isOpen(mY)) {
                readEndBlock(effectSequence1);
            } else if (this.tokens.isOpen(mZ)) {
                readSpacing(effectSequence1);
            } else if (this.tokens.isStart(nd)) {
                readSpanProperties(effectSequence1, bits);
            } else if (this.tokens.isStart(ne)) {
                readMetrics(effectSequence1);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        // These are identity comparisons. Callers must pass the constant arrays na or nc
        // themselves, not equal copies. For any other tag, the sequence that was built is
        // discarded.
        if (direction == na) {
            bits.setObjectValue(101, effectSequence1, 0);
        } else if (direction == nc) {
            pipeline.addNested(effectSequence1);
        }
    }

    protected void readBoxProps(byte[] direction, BitTable bits, StyleRecord4 m) {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(direction)) {
            if (this.tokens.isStart(pl)) {
                readTableCell(bits);
            } else if (this.tokens.isStart(pw)) {
                readParagraphDefaults(m);
            }
        }
    }

    /**
     * Fills cell, style and d from one element. lineSpacing 100 and width 576 (one inch in toTwips
     * units) are defaults that attributes and children may replace.
     */
    protected void readObjectStyle(byte[] tag, CellRange2 cell, StyleRecord4 style, DataRecord d, boolean pick) {
        boolean doneReading = false;
        cell.lineSpacing = 100;
        cell.width = 576;
        for (int idx = 0; idx < this.tokens.count; idx++) {
            if (this.tokens.hasAttr(idx, kO)) {
                readBorderWidth(this.tokens, idx, cell);
            } else if (this.tokens.hasAttr(idx, kP)) {
                cell.flagsHigh |= 1;
                cell.leftMargin = toTwips(XmlBytes.getFieldInt(this.tokens, idx));
            } else if (this.tokens.hasAttr(idx, kQ)) {
                cell.flagsHigh |= 4;
                cell.rightMargin = toTwips(XmlBytes.getFieldInt(this.tokens, idx));
            } else if (this.tokens.hasAttr(idx, kR)) {
                cell.flagsHigh |= 1024;
                cell.width = toTwips(XmlBytes.getFieldInt(this.tokens, idx));
            } else if (this.tokens.hasAttr(idx, mq)) {
                // flagsLow bit 256 records that mq was given. flags bit 256 is set when its value
                // is anything other than ex. mr uses the opposite sense: its bit is set only when
                // the value equals ex.
                cell.flagsLow |= 256;
                if (!this.tokens.attrEquals(idx, ex)) {
                    cell.flags |= 256;
                }
            } else if (this.tokens.hasAttr(idx, mr)) {
                cell.flagsLow |= 512;
                if (this.tokens.attrEquals(idx, ex)) {
                    cell.flags |= 512;
                }
            }
        }
        if (this.tokens.isEmptyTag(tag)) {
            doneReading = true;
        }
        while (!doneReading && this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isEnd(tag)) {
                doneReading = true;
            } else if (this.tokens.isStart(kS)) {
                cell.flagsHigh |= 32;
                cell.lineSpacing = readIndent(kS);
            } else if (this.tokens.isStart(kT)) {
                cell.flagsHigh |= 8;
                cell.topMargin = readIndent(kT);
            } else if (this.tokens.isStart(kU)) {
                cell.flagsHigh |= 16;
                cell.bottomMargin = readIndent(kU);
            } else if (this.tokens.isOpen(kV)) {
                cell.flagsLow |= 65536;
                // Reading stops at the end of kV and also at the end of the outer tag, so a
                // malformed list cannot run past its element.
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(kV)) {
                    if (this.tokens.isEnd(tag)) {
                        doneReading = true;
                        break;
                    } else if (this.tokens.isOpen(lh)) {
                        cell.flags |= 4194304;
                        cell.count++;
                        // A missing nz adds no stop and an unmatched kO adds no break type, so
                        // stops and breakTypes need not line up. count grows for every lh either
                        // way.
                        int idx2 = this.tokens.indexOf(nz);
                        if (idx2 >= 0) {
                            cell.stops.addElement(toTwips(XmlBytes.getFieldInt(this.tokens, idx2)));
                        }
                        int idx3 = this.tokens.indexOf(kO);
                        if (idx3 >= 0) {
                            if (this.tokens.attrEquals(idx3, lz)) {
                                cell.breakTypes.addElement(0);
                            } else if (this.tokens.attrEquals(idx3, lt)) {
                                cell.breakTypes.addElement(1);
                            } else if (this.tokens.attrEquals(idx3, lu)) {
                                cell.breakTypes.addElement(2);
                            } else if (this.tokens.attrEquals(idx3, lA)) {
                                cell.breakTypes.addElement(7);
                            }
                        }
                    }
                }
            } else if (this.tokens.isOpen(kW)) {
                readLayoutProps(kW, style, d, pick);
            } else if (this.tokens.isEmptyTag(kX)) {
                cell.flagsLow |= 65536;
                cell.flags |= 65536;
                int idx4 = this.tokens.indexOf(lC);
                if (idx4 >= 0) {
                    String s = XmlBytes.decodeUtf8(this.tokens.data, this.tokens.starts[idx4], this.tokens.lengths[idx4]);
                    cell.flagsHigh |= 4096;
                    cell.fillChar = s.charAt(0);
                }
            } else if (this.tokens.isEmptyTag(kY)) {
                cell.flagsLow |= 1048576;
                cell.flags |= 1048576;
                int idx5 = this.tokens.indexOf(lD);
                if (idx5 >= 0) {
                    readLineStyle(this.tokens, idx5, cell);
                }
                int idx6 = this.tokens.indexOf(lE);
                if (idx6 >= 0) {
                    cell.rotation = XmlBytes.getFieldInt(this.tokens, idx6);
                }
            } else if (this.tokens.isOpen(kZ)) {
                cell.flagsLow |= 65536;
                cell.flags |= 65536;
                if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            } else if (this.tokens.isEmptyTag(la)) {
                cell.flagsLow |= 131072;
                cell.flags |= 131072;
                cell.flagsHigh |= 8192;
                cell.faceIndex = findOrAddFace(this.tokens);
            } else if (this.tokens.isEmptyTag(lb)) {
                int idx7 = this.tokens.indexOf(lB);
                if (idx7 >= 0) {
                    cell.flagsLow |= 262144;
                    cell.flags |= 262144;
                    cell.flagsHigh |= 16384;
                    cell.indent = XmlBytes.getFieldInt(this.tokens, idx7);
                    // Dividing by 1000 truncates, for example 150000 becomes 150.
                    cell.indent /= 1000;
                }
            } else if (this.tokens.isEmptyTag(lc)) {
                int idx8 = this.tokens.indexOf(lB);
                if (idx8 >= 0) {
                    cell.flagsLow |= 262144;
                    cell.flags |= 262144;
                    cell.flagsHigh |= 16384;
                    cell.indent = XmlBytes.getFieldInt(this.tokens, idx8);
                    // Negates the value and scales it by 8/100, for example 500 becomes -40.
                    cell.indent = (-cell.indent << 3) / 100;
                }
            } else if (this.tokens.isEmptyTag(ld)) {
                cell.flagsLow |= 65536;
                cell.flagsLow |= 1048576;
                cell.flags |= (cell.flags & -65537);
                cell.flags |= (cell.flags & -1048577);
            } else if (this.tokens.isStart(le)) {
                if (this.effectSpec == null) {
                    this.effectSpec = new StyledColor();
                }
                this.effectSpec.reset();
                readColorRecord(le, this.effectSpec);
                cell.flagsLow |= 524288;
                cell.flags |= 524288;
                cell.flagsHigh |= 32768;
                cell.fillColor = this.effectSpec.resolveColor(this.themeFonts, this.resourceContext);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
    }

    /**
     * For a token of type 4, only the current token is examined and nothing more is read.
     * Otherwise every token up to the end tag is offered to readColorOperand, and a stream that
     * ends first throws DocumentFormatException(-26).
     */
    protected void readColorRecord(byte[] direction, StyledColor c) {
        boolean readComplete = false;
        if (this.tokens.type == 4) {
            readColorOperand(c);
            return;
        }
        while (!readComplete) {
            readColorOperand(c);
            if (this.tokenStream.readToken(this.tokens)) {
                if (this.tokens.isEnd(direction)) {
                    readComplete = true;
                }
            } else {
                throw new DocumentFormatException(-26);
            }
        }
    }

    /**
     * Rebuilds c from scratch. Each recognised child adds one (code, weight) pair. Weights are
     * taken raw for codes 1-4, divided by 1000 for most others, and divided by 60000 for codes 13
     * and 15, for example 5400000 becomes 90. Codes 7, 8, 9, 16 and 17 carry no value and get -1.
     * A child that needs lB but lacks it adds nothing.
     */
    protected void readSizeList(byte[] direction, ColorOperations c) {
        boolean done = false;
        int weight = -1;
        int size = -1;
        c.clear();
        // A self-closing tag or an end tag leaves c empty.
        if (!this.tokens.isEnd(direction) && !this.tokens.isEmptyTag(direction)) {
            while (!done && this.tokenStream.readToken(this.tokens)) {
                if (this.tokens.isEnd(direction)) {
                    done = true;
                    weight = -1;
                    size = -1;
                } else if (this.tokens.isOpen(iW)) {
                    int idx = this.tokens.indexOf(lB);
                    if (idx >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx);
                        size = 1;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(iX)) {
                    int idx2 = this.tokens.indexOf(lB);
                    if (idx2 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx2);
                        size = 2;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(iY)) {
                    int idx3 = this.tokens.indexOf(lB);
                    if (idx3 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx3);
                        size = 3;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(iZ)) {
                    int idx4 = this.tokens.indexOf(lB);
                    if (idx4 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx4);
                        size = 4;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(ja)) {
                    int idx5 = this.tokens.indexOf(lB);
                    if (idx5 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx5) / 1000;
                        size = 5;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jb)) {
                    int idx6 = this.tokens.indexOf(lB);
                    if (idx6 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx6) / 1000;
                        size = 6;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jc)) {
                    weight = -1;
                    size = 7;
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jd)) {
                    weight = -1;
                    size = 8;
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(je)) {
                    weight = -1;
                    size = 9;
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jf)) {
                    int idx7 = this.tokens.indexOf(lB);
                    if (idx7 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx7) / 1000;
                        size = 10;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jg)) {
                    int idx8 = this.tokens.indexOf(lB);
                    if (idx8 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx8) / 1000;
                        size = 11;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jh)) {
                    int idx9 = this.tokens.indexOf(lB);
                    if (idx9 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx9) / 1000;
                        size = 12;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(ji)) {
                    int idx10 = this.tokens.indexOf(lB);
                    if (idx10 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx10) / 60000;
                        size = 13;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jj)) {
                    int idx11 = this.tokens.indexOf(lB);
                    if (idx11 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx11) / 1000;
                        size = 14;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jk)) {
                    int idx12 = this.tokens.indexOf(lB);
                    if (idx12 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx12) / 60000;
                        size = 15;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jl)) {
                    weight = -1;
                    size = 16;
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jm)) {
                    weight = -1;
                    size = 17;
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jn)) {
                    int idx13 = this.tokens.indexOf(lB);
                    if (idx13 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx13) / 1000;
                        size = 18;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jo)) {
                    int idx14 = this.tokens.indexOf(lB);
                    if (idx14 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx14) / 1000;
                        size = 19;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jp)) {
                    int idx15 = this.tokens.indexOf(lB);
                    if (idx15 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx15) / 1000;
                        size = 20;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jq)) {
                    int idx16 = this.tokens.indexOf(lB);
                    if (idx16 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx16) / 1000;
                        size = 21;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jr)) {
                    int idx17 = this.tokens.indexOf(lB);
                    if (idx17 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx17) / 1000;
                        size = 22;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(js)) {
                    int idx18 = this.tokens.indexOf(lB);
                    if (idx18 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx18) / 1000;
                        size = 23;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jt)) {
                    int idx19 = this.tokens.indexOf(lB);
                    if (idx19 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx19) / 1000;
                        size = 24;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(ju)) {
                    int idx20 = this.tokens.indexOf(lB);
                    if (idx20 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx20) / 1000;
                        size = 25;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jv)) {
                    int idx21 = this.tokens.indexOf(lB);
                    if (idx21 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx21) / 1000;
                        size = 26;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jw)) {
                    int idx22 = this.tokens.indexOf(lB);
                    if (idx22 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx22) / 1000;
                        size = 27;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(jx)) {
                    int idx23 = this.tokens.indexOf(lB);
                    if (idx23 >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx23) / 1000;
                        size = 28;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else {
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                    weight = -1;
                    size = -1;
                }
                // The end tag and unrecognised children set size to -1, so they add no pair.
                if (size != -1) {
                    c.add(size, weight);
                }
            }
        }
    }

    /**
     * Slot 0 is always filled, so every array needs at least one element. Later slots are filled
     * only when all three arrays are long enough; otherwise that child element is skipped. A
     * repeated child replaces the records from the earlier one.
     */
    protected void readColumnStyles(byte[] tag, CellRange2[] cell, StyleRecord4[] style, DataRecord[] d, boolean b) {
        boolean readComplete = false;
        while (!readComplete && this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isEnd(tag)) {
                readComplete = true;
            } else if (this.tokens.isStart(lH)) {
                cell[0] = new CellRange2();
                style[0] = new StyleRecord4();
                d[0] = new DataRecord();
                readObjectStyle(lH, cell[0], style[0], d[0], b);
            } else if (this.tokens.isStart(lI)) {
                if (cell.length < 2 || style.length < 2 || d.length < 2) {
                    this.tokenStream.skipElement();
                } else {
                    cell[1] = new CellRange2();
                    style[1] = new StyleRecord4();
                    d[1] = new DataRecord();
                    readObjectStyle(lI, cell[1], style[1], d[1], b);
                }
            } else if (this.tokens.isStart(lJ)) {
                if (cell.length < 3 || style.length < 3 || d.length < 3) {
                    this.tokenStream.skipElement();
                } else {
                    cell[2] = new CellRange2();
                    style[2] = new StyleRecord4();
                    d[2] = new DataRecord();
                    readObjectStyle(lJ, cell[2], style[2], d[2], b);
                }
            } else if (this.tokens.isStart(lK)) {
                if (cell.length < 4 || style.length < 4 || d.length < 4) {
                    this.tokenStream.skipElement();
                } else {
                    cell[3] = new CellRange2();
                    style[3] = new StyleRecord4();
                    d[3] = new DataRecord();
                    readObjectStyle(lK, cell[3], style[3], d[3], b);
                }
            } else if (this.tokens.isStart(lL)) {
                if (cell.length < 5 || style.length < 5 || d.length < 5) {
                    this.tokenStream.skipElement();
                } else {
                    cell[4] = new CellRange2();
                    style[4] = new StyleRecord4();
                    d[4] = new DataRecord();
                    readObjectStyle(lL, cell[4], style[4], d[4], b);
                }
            } else if (this.tokens.isStart(lM)) {
                if (cell.length < 6 || style.length < 6 || d.length < 6) {
                    this.tokenStream.skipElement();
                } else {
                    cell[5] = new CellRange2();
                    style[5] = new StyleRecord4();
                    d[5] = new DataRecord();
                    readObjectStyle(lM, cell[5], style[5], d[5], b);
                }
            } else if (this.tokens.isStart(lN)) {
                if (cell.length < 7 || style.length < 7 || d.length < 7) {
                    this.tokenStream.skipElement();
                } else {
                    cell[6] = new CellRange2();
                    style[6] = new StyleRecord4();
                    d[6] = new DataRecord();
                    readObjectStyle(lN, cell[6], style[6], d[6], b);
                }
            } else if (this.tokens.isStart(lO)) {
                if (cell.length < 8 || style.length < 8 || d.length < 8) {
                    this.tokenStream.skipElement();
                } else {
                    cell[7] = new CellRange2();
                    style[7] = new StyleRecord4();
                    d[7] = new DataRecord();
                    readObjectStyle(lO, cell[7], style[7], d[7], b);
                }
            } else if (this.tokens.isStart(lP)) {
                if (cell.length < 9 || style.length < 9 || d.length < 9) {
                    this.tokenStream.skipElement();
                } else {
                    cell[8] = new CellRange2();
                    style[8] = new StyleRecord4();
                    d[8] = new DataRecord();
                    readObjectStyle(lP, cell[8], style[8], d[8], b);
                }
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
    }

    /**
     * Reads one colour operand from the current token and reports whether it was one. The flag bit
     * records the kind: 4 for a list style index, 16 for hex, 8 for per-channel percentages, 2 for
     * a preset name, and 32 for hex taken from eS. Only the eM branch resets the record first, so
     * the others add to what is already there.
     */
    protected boolean readColorOperand(StyledColor c) {
        boolean found = false;
        if (this.tokens.isOpen(eM)) {
            c.reset();
            int idx = this.tokens.indexOf(lB);
            if (idx >= 0) {
                c.color = readListStyleIndex(this.tokens, idx);
            }
            c.flags |= 4;
            readColorRecord(eM, c.colorTransform);
            found = true;
        } else if (this.tokens.isOpen(eN)) {
            int idx2 = this.tokens.indexOf(lB);
            if (idx2 >= 0) {
                c.color = XmlBytes.getFieldHex(this.tokens, idx2);
            }
            c.flags |= 16;
            readColorRecord(eN, c.colorTransform);
            found = true;
        } else if (this.tokens.isOpen(eO)) {
            int idx3 = 0;
            while (idx3 < this.tokens.count) {
                if (this.tokens.hasAttr(idx3, nx)) {
                    // Each channel arrives as 0..100000. It is raised to the power 0.454545 (about
                    // 1/2.2) and scaled to a 0..255 byte. For example, 100000 gives 255 and 50000
                    // gives 0.7298 * 255 = 186. The three channels are ORed into color at shifts
                    // 16, 8 and 0, so color must already be zero (after reset) for the result to
                    // be a clean RGB value. An input above 100000 yields more than 255 and carries
                    // into the next channel up.
                    c.color |= ((int) (MathFunctions.pow(((double) XmlBytes.getFieldInt(this.tokens, idx3)) / 100000.0d, 0.454545d) * 255.0d)) << 16;
                } else if (this.tokens.hasAttr(idx3, eT)) {
                    c.color |= ((int) (MathFunctions.pow(((double) XmlBytes.getFieldInt(this.tokens, idx3)) / 100000.0d, 0.454545d) * 255.0d)) << 8;
                } else if (this.tokens.hasAttr(idx3, ny)) {
                    c.color |= (int) (MathFunctions.pow(((double) XmlBytes.getFieldInt(this.tokens, idx3)) / 100000.0d, 0.454545d) * 255.0d);
                }
                idx3++;
            }
            c.flags |= 8;
            readColorRecord(eO, c.colorTransform);
            found = true;
        } else if (this.tokens.isOpen(eP)) {
            // eP counts as a colour operand but sets no value and no flag.
            found = true;
        } else if (this.tokens.isOpen(eQ)) {
            int idx4 = this.tokens.indexOf(lB);
            if (idx4 >= 0) {
                int i = 0;
                // The first matching name wins, and several values appear under more than one
                // name. An unknown name leaves color and flags unchanged but still counts as
                // found.
                while (i < colorTable.length) {
                    if (this.tokens.attrEquals(idx4, (byte[]) colorTable[i][0])) {
                        c.flags |= 2;
                        c.color = ((Integer) colorTable[i][1]).intValue();
                        break;
                    } else {
                        i++;
                    }
                }
            }
            found = true;
        } else if (this.tokens.isOpen(eR)) {
            int idx5 = this.tokens.indexOf(eS);
            if (idx5 >= 0) {
                c.color = XmlBytes.getFieldHex(this.tokens, idx5);
            }
            c.flags |= 32;
            readColorRecord(eR, c.colorTransform);
            found = true;
        }
        return found;
    }

    /**
     * Tries the current token first and then reads forward until an operand is found, the end tag
     * is reached, or the stream runs out. It returns false in the last two cases.
     */
    protected boolean readColorOperandUntil(StyledColor colorRec, byte[] tag) {
        boolean found = false;
        while (!found && !this.tokens.isEnd(tag)) {
            found = readColorOperand(colorRec);
            if (!found && !this.tokenStream.readToken(this.tokens)) {
                break;
            }
        }
        return found;
    }

    protected boolean readLayoutProps(byte[] tag, StyleRecord4 style, DataRecord d, boolean b) {
        boolean terminated = false;
        // Defaults: size 36 and the theme font chosen by b (major when true, minor when false).
        // Attributes on the tag may then override them.
        style.size = 36;
        style.themeColor = 0;
        if (this.themeFonts != null) {
            if (b) {
                style.themeColor = this.themeFonts.getMajorFontIndex();
            } else {
                style.themeColor = this.themeFonts.getMinorFontIndex();
            }
        }
        for (int idx2 = 0; idx2 < this.tokens.count; idx2++) {
            if (this.tokens.hasAttr(idx2, jV)) {
                style.flagsPrimary |= 1;
                if (this.tokens.attrEquals(idx2, ex)) {
                    style.flagsExtra |= 1;
                }
            } else if (this.tokens.hasAttr(idx2, jW)) {
                style.flagsPrimary |= 2;
                if (this.tokens.attrEquals(idx2, ex)) {
                    style.flagsExtra |= 2;
                }
            } else if (this.tokens.hasAttr(idx2, jX)) {
                style.flagsSecondary |= 8;
                readFontStyleIndex(this.tokens, idx2, style);
            } else if (this.tokens.hasAttr(idx2, jY)) {
                style.flagsSecondary |= 16;
                style.size = XmlBytes.getFieldInt(this.tokens, idx2);
                // Doubles and then divides by 100. For example, 1800 becomes 36, which matches the
                // default of 36.
                style.size *= 2;
                style.size /= 100;
            } else if (this.tokens.hasAttr(idx2, jZ)) {
                style.flagsPrimary |= 12;
                if (this.tokens.attrEquals(idx2, kf)) {
                    style.flagsExtra |= 4;
                } else if (this.tokens.attrEquals(idx2, kg)) {
                    style.flagsExtra |= 8;
                }
            } else if (this.tokens.hasAttr(idx2, oa)) {
                style.flagsPrimary |= 192;
                if (this.tokens.attrEquals(idx2, kh)) {
                    style.flagsExtra |= 128;
                } else if (this.tokens.attrEquals(idx2, ki)) {
                    style.flagsExtra |= 64;
                }
            } else if (this.tokens.hasAttr(idx2, kb)) {
                if (d != null) {
                    d.flags |= 1;
                    d.dateFormat = BuiltinFormatTable.lookupLocaleIndex(XmlBytes.getFieldString(this.tokens, idx2));
                }
            } else if (this.tokens.hasAttr(idx2, kc)) {
                if (d != null) {
                    d.flags |= 2;
                    d.timeFormat = BuiltinFormatTable.lookupLocaleIndex(XmlBytes.getFieldString(this.tokens, idx2));
                }
            } else if (this.tokens.hasAttr(idx2, kd)) {
                style.flagsSecondary |= 128;
                // Dividing by 1000 truncates toward zero, for example 150000 becomes 150.
                style.hangingIndent = XmlBytes.getFieldInt(this.tokens, idx2) / 1000;
            } else if (this.tokens.hasAttr(idx2, li)) {
                style.flagsSecondary |= 1024;
                style.leftIndent = XmlBytes.getFieldInt(this.tokens, idx2);
                // Scales by 8/100. For example, 1000 becomes 80. The shift happens before the
                // division to keep precision.
                style.leftIndent <<= 3;
                style.leftIndent /= 100;
            } else if (this.tokens.hasAttr(idx2, lj)) {
                style.flagsSecondary |= 2048;
                style.rightIndent = XmlBytes.getFieldInt(this.tokens, idx2);
                style.rightIndent <<= 3;
                style.rightIndent /= 100;
            } else if (this.tokens.hasAttr(idx2, ke)) {
                style.flagsPrimary |= 131072;
                if (this.tokens.attrEquals(idx2, ex)) {
                    style.flagsExtra |= 131072;
                }
            }
        }
        // A self-closing tag has no children, so reading stops after the attributes.
        boolean done = this.tokens.isEmptyTag(tag);
        while (!done && this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isEnd(tag)) {
                done = true;
            } else if (this.tokens.isOpen(ls)) {
                int faceIndex = findOrAddFace(this.tokens);
                if (faceIndex >= 0) {
                    style.flagsSecondary |= 32;
                    style.themeColor = faceIndex;
                }
            } else if (this.tokens.isOpen(jP) || this.tokens.isOpen(jQ) || this.tokens.isOpen(jR)) {
                this.tokenStream.skipElement();
            } else if (this.tokens.isOpen(kB)) {
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(kB)) {
                    if (this.tokens.isStart(mP)) {
                        if (this.colorSpec == null) {
                            this.colorSpec = new StyledColor();
                        }
                        this.colorSpec.reset();
                        readColorRecord(mP, this.colorSpec);
                        style.highlight = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
                        style.flagsSecondary |= 512;
                    }
                }
            } else if (this.tokens.isOpen(mP)) {
                if (this.colorSpec == null) {
                    this.colorSpec = new StyledColor();
                }
                this.colorSpec.reset();
                readColorRecord(mP, this.colorSpec);
                // Flag 4 marks a colour given by list style index (see readColorOperand). Its
                // resolution is deferred: a copy is kept in alternateColor and style.color is left
                // unchanged.
                if ((this.colorSpec.flags & 4) != 0) {
                    style.flagsExtra |= 65536;
                    style.alternateColor = new StyledColor();
                    style.alternateColor.copyFrom(this.colorSpec);
                } else {
                    style.color = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
                }
                style.flagsSecondary |= 1;
                // highlight follows the text colour only if no explicit highlight (bit 512) was
                // read earlier. When the colour was deferred and resolution is possible, the
                // deferred colour is resolved for it.
                if ((style.flagsSecondary & 512) == 0) {
                    if (this.themeFonts == null || style.alternateColor == null || this.resourceContext == null) {
                        style.highlight = style.color;
                    } else {
                        style.highlight = style.alternateColor.resolveColor(this.themeFonts, this.resourceContext);
                    }
                    style.flagsSecondary |= 512;
                }
            } else if (this.tokens.isOpen(nr)) {
                readAverageColor(style);
            } else if (this.tokens.isOpen(lk)) {
                if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                    // The return value reports only whether an lk element appeared. The attributes
                    // and other children are applied either way.
                    terminated = true;
                } else {
                    terminated = true;
                }
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        return terminated;
    }

    /**
     * Matches attribute names with hasAttr. readListStyleIndex uses the same mapping on attribute
     * values with attrEquals. The codes are not in declaration order: iN and iO give 15 and 16
     * ahead of iP's 8. Keep both tables in step. iF, or no match, gives 0.
     */
    protected int readNumberingStyle(XmlToken tokenList, int index) {
        int value = 0;
        if (!tokenList.hasAttr(index, iF)) {
            if (tokenList.hasAttr(index, iG)) {
                value = 1;
            } else if (tokenList.hasAttr(index, iH)) {
                value = 2;
            } else if (tokenList.hasAttr(index, iI)) {
                value = 3;
            } else if (tokenList.hasAttr(index, iJ)) {
                value = 4;
            } else if (tokenList.hasAttr(index, iK)) {
                value = 5;
            } else if (tokenList.hasAttr(index, iL)) {
                value = 6;
            } else if (tokenList.hasAttr(index, iM)) {
                value = 7;
            } else if (tokenList.hasAttr(index, iN)) {
                value = 15;
            } else if (tokenList.hasAttr(index, iO)) {
                value = 16;
            } else if (tokenList.hasAttr(index, iP)) {
                value = 8;
            } else if (tokenList.hasAttr(index, iQ)) {
                value = 9;
            } else if (tokenList.hasAttr(index, iR)) {
                value = 12;
            } else if (tokenList.hasAttr(index, iS)) {
                value = 13;
            } else if (tokenList.hasAttr(index, iT)) {
                value = 14;
            } else if (tokenList.hasAttr(index, iU)) {
                value = 10;
            } else if (tokenList.hasAttr(index, iV)) {
                value = 11;
            }
        }
        return value;
    }

    protected void writeAlignmentOp(int index, int opcode, BitTable bits) {
        bits.setIntValue(opcode, this.tokens.attrEquals(index, lF) ? 0 : this.tokens.attrEquals(index, lG) ? 1 : 2, 0);
    }

    /**
     * flagsLow 7 marks all three width bits as specified, even when the value is unmatched and
     * nothing is ORed into flags. lw and lx both give 3, and lv and ly_2 both give 4.
     */
    protected void readBorderWidth(XmlToken tokenList, int index, CellRange2 cell) {
        cell.flagsLow |= 7;
        if (tokenList.attrEquals(index, lt)) {
            cell.flags |= 1;
        } else if (tokenList.attrEquals(index, lu)) {
            cell.flags |= 2;
        } else if (tokenList.attrEquals(index, lv)) {
            cell.flags |= 4;
        } else if (tokenList.attrEquals(index, lw)) {
            cell.flags |= 3;
        } else if (tokenList.attrEquals(index, lx)) {
            cell.flags |= 3;
        } else if (tokenList.attrEquals(index, ly_2)) {
            cell.flags |= 4;
        } else {
            cell.flags |= 0;
        }
    }

    protected void readParagraphDefaults(StyleRecord4 m) {
        // py sets the matching flagsExtra bit and pz clears it. flagsPrimary records that the
        // attribute was given.
        int idx = this.tokens.indexOf(jV);
        if (idx >= 0) {
            m.flagsPrimary |= 1;
            if (this.tokens.attrEquals(idx, py)) {
                m.flagsExtra |= 1;
            } else if (this.tokens.attrEquals(idx, pz)) {
                m.flagsExtra &= -2;
            } else {
                m.flagsPrimary |= -2;
            }
        }
        int idx2 = this.tokens.indexOf(jW);
        if (idx2 >= 0) {
            m.flagsPrimary |= 2;
            if (this.tokens.attrEquals(idx2, py)) {
                m.flagsExtra |= 2;
            } else if (this.tokens.attrEquals(idx2, pz)) {
                m.flagsExtra &= -3;
            } else {
                m.flagsPrimary |= -3;
            }
        }
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(pw)) {
            if (this.tokens.isStart(px)) {
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(px)) {
                    if (this.tokens.isStart(ls)) {
                        int faceIndex = findOrAddFace(this.tokens);
                        if (faceIndex >= 0) {
                            m.flagsSecondary |= 32;
                            m.themeColor = faceIndex;
                        }
                    } else if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                }
            } else if (this.tokens.isStart(ln)) {
                readBackground(m);
            } else if (!this.tokens.isOpen(pA)) {
                if (this.colorSpec == null) {
                    this.colorSpec = new StyledColor();
                }
                readColorOperand(this.colorSpec);
                m.color = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
                m.flagsSecondary |= 1;
            }
        }
    }

    /**
     * Dispatches each child of the element to its writer. readParagraph gets a null pipeline
     * because for na it stores its result in bits.
     */
    protected void writeParagraphOps(byte[] tag, BitTable bits) {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(tag)) {
            if (this.tokens.isStart(oH)) {
                writeInlineOps(oH, bits);
            } else if (this.tokens.isOpen(ms)) {
                readTabStops(bits);
            } else if (this.tokens.isOpen(mt)) {
                writeTableLayout(bits);
            } else if (this.tokens.isOpen(mM)) {
                readSectionOps(bits);
            } else if (this.tokens.isOpen(nr)) {
                readTableOps(bits);
            } else if (this.tokens.isEmptyTag(mN)) {
                copyPendingOps(bits);
            } else if (this.tokens.isOpen(mP)) {
                writeFieldOps(mP, bits);
            } else if (this.tokens.isEmptyTag(mO)) {
                bits.setIntValue(13, 0, 0);
            } else if (this.tokens.isOpen(mQ)) {
                writeRoundedOps(false, mQ, bits);
            } else if (this.tokens.isStart(na)) {
                readParagraph(na, bits, (EffectPipeline) null);
            } else if (this.tokens.isStart(nb)) {
                writeGroupOps(bits);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
    }

    protected int readListStyleIndex(XmlToken tokenList, int index) {
        int value = 0;
        if (!tokenList.attrEquals(index, iF)) {
            if (tokenList.attrEquals(index, iG)) {
                value = 1;
            } else if (tokenList.attrEquals(index, iH)) {
                value = 2;
            } else if (tokenList.attrEquals(index, iI)) {
                value = 3;
            } else if (tokenList.attrEquals(index, iJ)) {
                value = 4;
            } else if (tokenList.attrEquals(index, iK)) {
                value = 5;
            } else if (tokenList.attrEquals(index, iL)) {
                value = 6;
            } else if (tokenList.attrEquals(index, iM)) {
                value = 7;
            } else if (tokenList.attrEquals(index, iN)) {
                value = 15;
            } else if (tokenList.attrEquals(index, iO)) {
                value = 16;
            } else if (tokenList.attrEquals(index, iP)) {
                value = 8;
            } else if (tokenList.attrEquals(index, iQ)) {
                value = 9;
            } else if (tokenList.attrEquals(index, iR)) {
                value = 12;
            } else if (tokenList.attrEquals(index, iS)) {
                value = 13;
            } else if (tokenList.attrEquals(index, iT)) {
                value = 14;
            } else if (tokenList.attrEquals(index, iU)) {
                value = 10;
            } else if (tokenList.attrEquals(index, iV)) {
                value = 11;
            }
        }
        return value;
    }

    /**
     * oh gives 5, oi 2, oj 1, ok 3 and ol 4. Any other value gives 0.
     */
    protected void writeCellAlign(int index, int opcode, BitTable bits) {
        bits.setIntValue(opcode, this.tokens.attrEquals(index, oh) ? 5 : this.tokens.attrEquals(index, oi) ? 2 : this.tokens.attrEquals(index, oj) ? 1 : this.tokens.attrEquals(index, ok) ? 3 : this.tokens.attrEquals(index, ol) ? 4 : 0, 0);
    }

    protected void readTableCell(BitTable bits) {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(pl)) {
            if (this.tokens.isOpen(pm)) {
                readSpanOps(bits);
            } else if (this.tokens.isStart(pn)) {
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(pn)) {
                    if (this.tokens.isStart(mQ)) {
                        writeRoundedOps(false, mQ, bits);
                    } else if (this.tokens.isStart(mP)) {
                        writeFieldOps(mP, bits);
                    } else if (this.tokens.isStart(mN)) {
                        copyPendingOps(bits);
                    } else if (this.tokens.isStart(nr)) {
                        readTableOps(bits);
                    } else if (this.tokens.isEmptyTag(mO)) {
                        bits.setIntValue(13, 0, 0);
                    }
                }
            } else if (this.tokens.isStart(lm)) {
                writeStyledRun(bits, lm);
            }
        }
    }

    protected void readBackground(StyleRecord4 style) {
        int idx = this.tokens.indexOf(ez);
        if (idx >= 0 && this.themeFonts != null) {
            if (this.tokens.attrEquals(idx, jK)) {
                style.flagsSecondary |= 32;
                style.themeColor = this.themeFonts.getMinorFontIndex();
            } else if (this.tokens.attrEquals(idx, jL)) {
                style.flagsSecondary |= 32;
                style.themeColor = this.themeFonts.getMajorFontIndex();
            }
        }
        if (this.tokens.isStart(ln)) {
            StyledColor colorRec = new StyledColor();
            colorRec.reset();
            readColorRecord(ln, colorRec);
            style.flagsSecondary |= 1;
            style.color = colorRec.resolveColor(this.themeFonts, this.resourceContext);
        }
    }

    protected void writeInlineOps(byte[] tag, BitTable bits) {
        readTextRange(tag, null, bits);
    }

    /**
     * A self-closing element has no block children, so nothing is read. Each recognised child
     * builds a fresh table through readBlockOps into its own slot from 89 to 96.
     */
    protected void readSpanOps(BitTable bits) {
        if (this.tokens.type != 4) {
            while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(pm)) {
                if (this.tokens.isStart(pr)) {
                    bits.setObjectValue(89, readBlockOps(pr), 0);
                } else if (this.tokens.isStart(pu)) {
                    bits.setObjectValue(91, readBlockOps(pu), 0);
                } else if (this.tokens.isStart(ps)) {
                    bits.setObjectValue(90, readBlockOps(ps), 0);
                } else if (this.tokens.isStart(po)) {
                    bits.setObjectValue(92, readBlockOps(po), 0);
                } else if (this.tokens.isStart(pt)) {
                    bits.setObjectValue(95, readBlockOps(pt), 0);
                } else if (this.tokens.isStart(pv)) {
                    bits.setObjectValue(96, readBlockOps(pv), 0);
                } else if (this.tokens.isStart(pq)) {
                    bits.setObjectValue(94, readBlockOps(pq), 0);
                } else if (this.tokens.isStart(pp)) {
                    bits.setObjectValue(93, readBlockOps(pp), 0);
                } else if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            }
        }
    }

    /**
     * Averages the resolved colours of all nH stops per channel, with truncation. For example,
     * 0xFF0000 and 0x0000FF give 127 red and 127 blue, which is 0x7F007F. With no stops,
     * style.color is left as it was, but highlight is still defaulted to it.
     */
    protected void readAverageColor(StyleRecord4 style) {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(nr)) {
            if (this.tokens.isStart(nG)) {
                if (this.colorSpec == null) {
                    this.colorSpec = new StyledColor();
                }
                this.colorSpec.reset();
                int count = 0;
                int sumB = 0;
                int sumG = 0;
                int sumR = 0;
                while (true) {
                    if (!this.tokenStream.readToken(this.tokens)) {
                        break;
                    } else if (this.tokens.isStart(nH)) {
                        readColorRecord(nH, this.colorSpec);
                        int color = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
                        sumR += (16711680 & color) >> 16;
                        sumG += (65280 & color) >> 8;
                        sumB += color & 255;
                        count++;
                    } else if (this.tokens.isEnd(nG)) {
                        if (count != 0) {
                            style.color = ((int) (((double) sumB) / ((double) count))) | (((int) (((double) sumG) / ((double) count))) << 8 | ((int) (((double) sumR) / ((double) count))) << 16);
                            style.flagsSecondary |= 1;
                        }
                        break;
                    }
                }
            }
        }
        if ((style.flagsSecondary & 512) == 0) {
            style.highlight = style.color;
            style.flagsSecondary |= 512;
        }
    }

    protected void writeImageOps(byte[] tag, BitTable bits) {
        // A childless element with no attributes leaves bits untouched. Slot 27 is not even set.
        if (this.tokens.type == 4 && this.tokens.count == 0) {
            return;
        }
        bits.setIntValue(27, 524296, 0);
        int idx = this.tokens.indexOf(ey);
        if (idx >= 0) {
            bits.setIntValue(16, XmlBytes.getFieldInt(this.tokens, idx), 0);
        }
        int idx2 = this.tokens.indexOf(oa);
        if (idx2 >= 0) {
            if (this.tokens.attrEquals(idx2, oc)) {
                bits.setIntValue(25, 2, 0);
            } else if (this.tokens.attrEquals(idx2, ob)) {
                bits.setIntValue(25, 0, 0);
            } else if (this.tokens.attrEquals(idx2, od)) {
                bits.setIntValue(25, 1, 0);
            }
        } else {
            bits.setIntValue(25, 2, 0);
        }
        if (this.tokens.type != 4) {
            // colorSpec is cleared so that slot 14 receives only a colour read by a child of this
            // element (through writeFieldOps or readTableOps). Without this, a colour left over
            // from an earlier element would be written.
            this.colorSpec = null;
            while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(tag)) {
                if (this.tokens.isEmptyTag(mO)) {
                    bits.setIntValue(27, 0, 0);
                } else if (this.tokens.isEmptyTag(oe)) {
                    writeOffsets(true, bits);
                } else if (this.tokens.isEmptyTag(of)) {
                    writeOffsets(false, bits);
                } else if (this.tokens.isOpen(mP)) {
                    // bits is null here, so only the element is consumed. Its colour stays in
                    // colorSpec for slot 14.
                    writeFieldOps(mP, null);
                } else if (this.tokens.isOpen(nr)) {
                    readTableOps(null);
                } else if (this.tokens.isEmptyTag(oE)) {
                    bits.setIntValue(24, 0, 0);
                } else if (this.tokens.isEmptyTag(oG)) {
                    bits.setIntValue(24, 2, 0);
                } else if (this.tokens.isEmptyTag(oF)) {
                    bits.setIntValue(24, 1, 0);
                } else if (this.tokens.isEmptyTag(nO)) {
                    readAlignRule(bits);
                } else if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            }
            if (this.colorSpec != null) {
                bits.setIntValue(14, this.colorSpec.resolveColor(this.themeFonts, this.resourceContext), 0);
            }
        }
    }

    /**
     * Stores its pipeline in slot 101, the same slot that readParagraph uses for na. Whichever
     * runs last wins.
     */
    protected void writeGroupOps(BitTable bits) {
        EffectPipeline pipeline = new EffectPipeline();
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(nb)) {
            if (this.tokens.isStart(nd)) {
                readSpanProperties(pipeline, bits);
            }
        }
        bits.setObjectValue(101, pipeline, 0);
    }

    protected void writeFieldOps(byte[] tag, BitTable bits) {
        if (this.colorSpec == null) {
            this.colorSpec = new StyledColor();
        }
        this.colorSpec.reset();
        readColorRecord(tag, this.colorSpec);
        // With a null bits, the colour is only read into colorSpec, for the caller to use.
        if (bits != null) {
            writeHeaderPrologue(bits, this.colorSpec.resolveColor(this.themeFonts, this.resourceContext));
        }
    }

    /**
     * Copies the geometry from tableLayouter into bits. Coordinates are shifted into 16.16. Slot
     * 51 holds a count followed by (bufferA, bufferB) int pairs, and slot 52 a count followed by
     * (byte, short) records. bufferB must be at least as long as bufferA, and bufferD at least as
     * long as bufferC.
     */
    protected void writeTableLayout(BitTable bits) {
        Rect2 clip = new Rect2();
        Stores geom = new Stores();
        if (this.tableLayouter == null) {
            this.tableLayouter = new PresetGeometry();
        }
        this.tableLayouter.readGeometry(this.tokenStream, bits, clip, geom);
        bits.setIntValue(46, clip.left << 16, 0);
        bits.setIntValue(47, clip.top << 16, 0);
        bits.setIntValue(48, clip.right << 16, 0);
        bits.setIntValue(49, clip.bottom << 16, 0);
        EndianByteBuffer rectList = new EndianByteBuffer();
        rectList.writeInt(1);
        rectList.writeInt(geom.scroller.left << 16);
        rectList.writeInt(geom.scroller.top << 16);
        rectList.writeInt(geom.scroller.right << 16);
        rectList.writeInt(geom.scroller.bottom << 16);
        bits.setObjectValue(72, rectList, 0);
        int count = geom.bufferA.size();
        EndianByteBuffer buf = new EndianByteBuffer();
        buf.writeInt(count);
        for (int i = 0; i < count; i++) {
            buf.writeInt(geom.bufferA.elementAt(i));
            buf.writeInt(geom.bufferB.elementAt(i));
        }
        bits.setObjectValue(51, buf, 0);
        bits.setIntValue(50, 4, 0);
        int count2 = geom.bufferC.size();
        EndianByteBuffer buffer = new EndianByteBuffer();
        buffer.writeInt(count2);
        for (int i2 = 0; i2 < count2; i2++) {
            buffer.writeByte((byte) geom.bufferC.elementAt(i2));
            buffer.writeShort((short) geom.bufferD.elementAt(i2));
        }
        bits.setObjectValue(52, buffer, 0);
        // Clears flag bits 64 and 128, the same bits readTextRange sets from oQ and oR.
        bits.flipFlags &= -193;
    }

    /**
     * Returns the key for line style index 0..15. Any other index returns null.
     */
    protected byte[] getBorderKey(int index) {
        if (index == 0) {
            return lQ;
        }
        if (index == 1) {
            return lR;
        }
        if (index == 2) {
            return lS;
        }
        if (index == 3) {
            return lT;
        }
        if (index == 4) {
            return lU;
        }
        if (index == 5) {
            return lV;
        }
        if (index == 6) {
            return lW;
        }
        if (index == 7) {
            return lX;
        }
        if (index == 8) {
            return lY;
        }
        if (index == 9) {
            return lZ;
        }
        if (index == 10) {
            return ma;
        }
        if (index == 11) {
            return mb;
        }
        if (index == 12) {
            return mc;
        }
        if (index == 13) {
            return md;
        }
        if (index == 14) {
            return me;
        }
        if (index == 15) {
            return mf;
        }
        return null;
    }

    /**
     * Converts EMU to this code's layout units at 576 per inch, since 914400 EMU make one inch.
     * The product is taken in long because emu * 576 overflows an int once emu passes about 3.7
     * million (roughly four inches). For example, 914400 gives 576, 457200 gives 288 and 12700
     * (one point) gives 8. Integer division truncates toward zero, so small negative offsets
     * become 0.
     */
    protected int toTwips(int emu) {
        return (int) (emu * 576L / 914400L);
    }

    /**
     * An unknown preset name maps to 0. A childless element ends after the name lookup.
     */
    protected void readTabStops(BitTable bits) {
        int idx = this.tokens.indexOf(mu);
        if (idx >= 0) {
            bits.rangeStart |= 1;
            String name = XmlBytes.getFieldString(this.tokens, idx);
            Integer toGeometryTemplateIndex = (Integer) PresetGeometry.presetIndexByName.get(name);
            if (toGeometryTemplateIndex == null) {
                bits.rangeEnd = 0;
            } else {
                bits.rangeEnd = toGeometryTemplateIndex.intValue();
            }
        }
        if (this.tokens.type != 2) {
            return;
        }
        while (this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isStart(mv)) {
                Vector stops = new Vector();
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(mv)) {
                    if (this.tokens.isEmptyTag(mw)) {
                        String[] entry = new String[2];
                        int idx2 = this.tokens.indexOf(mx);
                        entry[0] = XmlBytes.getFieldString(this.tokens, idx2);
                        int idx3 = this.tokens.indexOf(my);
                        // A stop without my returns at once, leaving slot 53 unset and the rest of
                        // the element unread.
                        if (idx3 < 0) {
                            return;
                        }
                        entry[1] = XmlBytes.getFieldString(this.tokens, idx3);
                        stops.addElement(entry);
                    }
                }
                bits.setObjectValue(53, stops, 0);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            } else if (this.tokens.isEnd(ms)) {
                return;
            }
        }
    }

    /**
     * Each call starts from an empty table, so blocks never share values.
     */
    protected BitTable readBlockOps(byte[] tag) {
        BitTable bits = new BitTable();
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(tag)) {
            if (this.tokens.isStart(lq)) {
                readSectionOps(bits);
            } else if (this.tokens.isStart(ll)) {
                readImageRef(bits);
            }
        }
        return bits;
    }

    protected void writeMarginOps(BitTable bits) {
        int idx = this.tokens.indexOf(oS);
        // Slot 108 is always written. It is 0 when oS is absent, and otherwise the angle converted
        // to 16.16 degrees.
        bits.setIntValue(108, (int) (idx >= 0 ? ((double) XmlBytes.getFieldInt(this.tokens, idx)) * 1.09226666667d : 0.0d), 0);
        int yStart2 = -1;
        int xStart2 = -1;
        int yOffset = -1;
        int xOffset = -1;
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(io)) {
            if (this.tokens.isEmptyTag(oI)) {
                int idx2 = this.tokens.indexOf(oM);
                if (idx2 >= 0) {
                    xStart2 = XmlBytes.getFieldInt(this.tokens, idx2);
                }
                int idx3 = this.tokens.indexOf(oN);
                if (idx3 >= 0) {
                    yStart2 = XmlBytes.getFieldInt(this.tokens, idx3);
                }
            } else if (this.tokens.isEmptyTag(oJ)) {
                bits.rangeStart |= 2;
                int idx4 = this.tokens.indexOf(oO);
                if (idx4 >= 0) {
                    yOffset = XmlBytes.getFieldInt(this.tokens, idx4);
                }
                int idx5 = this.tokens.indexOf(oP);
                if (idx5 >= 0) {
                    xOffset = XmlBytes.getFieldInt(this.tokens, idx5);
                }
            }
        }
        // The four values are written only when all of them were seen. -1 is the not-seen marker,
        // so an actual value of -1 also suppresses the output.
        if (!(xOffset == -1 || yOffset == -1 || xStart2 == -1 || yStart2 == -1)) {
            // As in readTextRange, only a table with no parent has its values converted from EMU.
            // A table with a parent keeps them raw.
            if (bits.parent == null) {
                bits.setIntValue(109, toTwips(xOffset), 0);
                bits.setIntValue(110, toTwips(yOffset), 0);
                bits.setIntValue(112, toTwips(xStart2) + toTwips(yOffset), 0);
                bits.setIntValue(111, toTwips(yStart2) + toTwips(xOffset), 0);
                return;
            }
            bits.setIntValue(109, xOffset, 0);
            bits.setIntValue(110, yOffset, 0);
            bits.setIntValue(112, xStart2 + yOffset, 0);
            bits.setIntValue(111, yStart2 + xOffset, 0);
        }
    }

    /**
     * Returns the last lf or lg value seen. lf is divided by 1000, for example 150000 becomes 150.
     * lg is negated and scaled by 8/100, for example 500 becomes -40. Either child without lB
     * throws DocumentFormatException(-11). With neither child the result is 0.
     */
    protected int readIndent(byte[] tag) {
        boolean done = false;
        int value = 0;
        while (!done && this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isEnd(tag)) {
                done = true;
            } else if (this.tokens.isEmptyTag(lf)) {
                int idx = this.tokens.indexOf(lB);
                if (idx < 0) {
                    throw new DocumentFormatException(-11);
                }
                value = XmlBytes.getFieldInt(this.tokens, idx) / 1000;
            } else if (this.tokens.isEmptyTag(lg)) {
                int idx2 = this.tokens.indexOf(lB);
                if (idx2 < 0) {
                    throw new DocumentFormatException(-11);
                }
                value = (-XmlBytes.getFieldInt(this.tokens, idx2) << 3) / 100;
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        return value;
    }

    /**
     * Copies every known type that the parent has into bits, keeping object values as objects and
     * int values as ints. Without a parent, nothing changes.
     */
    protected void copyPendingOps(BitTable bits) {
        BitTable parent = bits.parent;
        if (parent != null) {
            for (int idx = 0; idx < BitTable.KNOWN_TYPES.length; idx++) {
                if (parent.isSet(BitTable.KNOWN_TYPES[idx])) {
                    if (parent.hasObject(BitTable.KNOWN_TYPES[idx])) {
                        bits.setObjectValue(BitTable.KNOWN_TYPES[idx], parent.getObject(BitTable.KNOWN_TYPES[idx]), 0);
                    } else {
                        bits.setIntValue(BitTable.KNOWN_TYPES[idx], parent.getIntValue(BitTable.KNOWN_TYPES[idx]), 0);
                    }
                }
            }
        }
    }

    /**
     * Returns the colour only for direct kinds: hex (16), eS hex (32) or per-channel percentages
     * (8). A list-style or preset colour yields 0.
     */
    protected int readIntValue(byte[] direction) {
        int value = 0;
        if (this.colorSpec == null) {
            this.colorSpec = new StyledColor();
        } else {
            this.colorSpec.reset();
        }
        readColorRecord(direction, this.colorSpec);
        if ((this.colorSpec.flags & 16) != 0 || (this.colorSpec.flags & 32) != 0 || (this.colorSpec.flags & 8) != 0) {
            return this.colorSpec.color;
        }
        return value;
    }

    /**
     * Negative values or a missing themeFonts skip the style. In that case an element with
     * children is skipped so the reader stays aligned.
     */
    protected void readImageRef(BitTable bits) {
        StyledColor colorRec = null;
        int idx = this.tokens.indexOf(ez);
        if (idx >= 0) {
            int v = XmlBytes.getFieldInt(this.tokens, idx);
            if (!(v < 0 || this.themeFonts == null)) {
                colorRec = new StyledColor();
                colorRec.reset();
                readColorRecord(ll, colorRec);
                this.themeFonts.applyImageStyle(v, bits, colorRec, this.resourceContext);
            }
        }
        if (colorRec == null && this.tokens.type == 2) {
            this.tokenStream.skipElement();
        }
    }

    /**
     * The colour record is read only to consume the element. applyExtendedStyle receives null
     * instead of that colour.
     */
    protected void readShapeOps(BitTable bits) {
        StyledColor colorRec = null;
        int idx = this.tokens.indexOf(ez);
        if (idx >= 0) {
            int v = XmlBytes.getFieldInt(this.tokens, idx);
            if (!(v < 0 || this.themeFonts == null)) {
                colorRec = new StyledColor();
                colorRec.reset();
                readColorRecord(nJ, colorRec);
                this.themeFonts.applyExtendedStyle(v, bits, null, this.resourceContext);
            }
        }
        if (colorRec == null && this.tokens.type == 2) {
            this.tokenStream.skipElement();
        }
    }

    protected void readTextBoxRef(BitTable bits) {
        StyledColor colorRec = null;
        int idx = this.tokens.indexOf(ez);
        if (idx >= 0) {
            int v = XmlBytes.getFieldInt(this.tokens, idx);
            if (!(v < 0 || this.themeFonts == null)) {
                colorRec = new StyledColor();
                colorRec.reset();
                readColorRecord(lo, colorRec);
                this.themeFonts.applyTextBoxStyle(v, bits, colorRec, this.resourceContext);
            }
        }
        if (colorRec == null && this.tokens.type == 2) {
            this.tokenStream.skipElement();
        }
    }

    /**
     * The prologue is written even without an mV child. It then uses the colour of a freshly reset
     * record.
     */
    protected void readFooterOps(BitTable bits) {
        boolean done = false;
        if (this.colorSpec == null) {
            this.colorSpec = new StyledColor();
        }
        this.colorSpec.reset();
        while (!done && this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isEnd(mT)) {
                done = true;
            } else if (this.tokens.isStart(mV)) {
                readColorRecord(mV, this.colorSpec);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        writeHeaderPrologue(bits, this.colorSpec.resolveColor(this.themeFonts, this.resourceContext));
    }

    /**
     * The pipeline is stored in slot 99 only when at least one effect was added. An empty one
     * leaves the slot as it was.
     */
    protected void readCellOps(BitTable bits) {
        EffectPipeline effectSequence = new EffectPipeline();
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(mU)) {
            if (this.tokens.isStart(mX)) {
                readFrameValue(effectSequence);
            } else if (this.tokens.isOpen(mY)) {
                readEndBlock(effectSequence);
            } else if (this.tokens.isOpen(mZ)) {
                readSpacing(effectSequence);
            } else if (this.tokens.isStart(ne)) {
                readMetrics(effectSequence);
            }
        }
        effectSequence.setReplayMode(1);
        if (effectSequence.getSize() > 0) {
            bits.setObjectValue(99, effectSequence, 0);
        }
    }

    /**
     * The nL value nM gives 1 and nN gives 0. Any other value counts as 1 when its number is
     * positive.
     */
    protected void readTableOps(BitTable bits) {
        EndianByteBuffer bs = new EndianByteBuffer();
        if (this.colorSpec == null) {
            this.colorSpec = new StyledColor();
        }
        int idx = this.tokens.indexOf(nL);
        if (idx >= 0 && bits != null) {
            if (this.tokens.attrEquals(idx, nM)) {
                bits.setIntValue(82, 1, 0);
            } else if (this.tokens.attrEquals(idx, nN)) {
                bits.setIntValue(82, 0, 0);
            } else if (XmlBytes.getFieldInt(this.tokens, idx) > 0) {
                bits.setIntValue(82, 1, 0);
            } else {
                bits.setIntValue(82, 0, 0);
            }
        }
        bs.writeInt(0);
        int density = 0;
        int renderFlags = 4;
        int rollCount = 0;
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(nr)) {
            if (this.tokens.isOpen(nt)) {
                int idx2 = this.tokens.indexOf(nA);
                if (idx2 >= 0) {
                    if (this.tokens.attrEquals(idx2, nD)) {
                        renderFlags = 5;
                    } else if (this.tokens.attrEquals(idx2, nE)) {
                        renderFlags = 6;
                    } else if (this.tokens.attrEquals(idx2, nF)) {
                        renderFlags = 5;
                    }
                }
                if (this.tokens.type == 2) {
                    while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(nt)) {
                        if (this.tokens.isEmptyTag(nu) && bits != null) {
                            int idx3 = this.tokens.indexOf(nv);
                            if (idx3 >= 0) {
                                bits.setIntValue(76, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx3)) * 0.65536d), 0);
                            }
                            int idx4 = this.tokens.indexOf(nx);
                            if (idx4 >= 0) {
                                bits.setIntValue(10, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx4)) * 0.65536d), 0);
                            }
                            int idx5 = this.tokens.indexOf(nw);
                            if (idx5 >= 0) {
                                bits.setIntValue(75, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx5)) * 0.65536d), 0);
                            }
                            int idx6 = this.tokens.indexOf(ny);
                            if (idx6 >= 0) {
                                bits.setIntValue(11, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx6)) * 0.65536d), 0);
                            }
                        }
                    }
                }
            } else if (this.tokens.isEmptyTag(ns)) {
                int idx7 = this.tokens.indexOf(nB);
                if (idx7 >= 0) {
                    // Angle in 60000ths of a degree becomes 16.16 degrees. For example, 2700000
                    // (45 degrees) gives 2949120 = 45 << 16.
                    density = (int) (((double) XmlBytes.getFieldInt(this.tokens, idx7)) * 65536.0d / 60000.0d);
                }
                // The presence of the nC attribute alone selects 7, whatever its value. It also
                // overrides any value chosen from an nt child read earlier.
                if (this.tokens.indexOf(nC) >= 0) {
                    renderFlags = 7;
                }
            } else if (this.tokens.isStart(nG)) {
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(nG)) {
                    if (this.tokens.isStart(nH)) {
                        int idx8 = this.tokens.indexOf(nz);
                        int roll = (int) (((double) XmlBytes.getFieldInt(this.tokens, idx8)) * 0.65536d);
                        readColorRecord(nH, this.colorSpec);
                        bs.writeInt(this.colorSpec.resolveColor(this.themeFonts, this.resourceContext));
                        bs.writeInt(roll);
                        rollCount++;
                    }
                }
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        // Nothing reaches bits unless at least one stop was read. A null bits is allowed: the
        // element is then only consumed, which is how writeImageOps calls this.
        if (rollCount > 0 && bits != null) {
            // Rewinds to the placeholder and writes the true stop count. The buffer is then laid
            // out as the count followed by count pairs of (resolved colour, position in 16.16).
            bs.setPosition(0);
            bs.writeInt(rollCount);
            bits.setIntValue(13, 1048592, 0);
            bits.setIntValue(4, renderFlags, 0);
            bits.setIntValue(8, density, 0);
            bits.setObjectValue(69, bs, 0);
        }
    }

    protected void readSectionOps(BitTable bits) {
        writeImageOps(lq, bits);
    }

    /**
     * nV, or any unmatched value, leaves slot 17 unchanged.
     */
    protected void readAlignRule(BitTable bits) {
        int idx = this.tokens.indexOf(lB);
        if (idx >= 0 && !this.tokens.attrEquals(idx, nV)) {
            if (this.tokens.attrEquals(idx, nP)) {
                bits.setIntValue(17, 6, 0);
            } else if (this.tokens.attrEquals(idx, nQ)) {
                bits.setIntValue(17, 8, 0);
            } else if (this.tokens.attrEquals(idx, nR)) {
                bits.setIntValue(17, 5, 0);
            } else if (this.tokens.attrEquals(idx, nS)) {
                bits.setIntValue(17, 7, 0);
            } else if (this.tokens.attrEquals(idx, nT)) {
                bits.setIntValue(17, 9, 0);
            } else if (this.tokens.attrEquals(idx, nU)) {
                bits.setIntValue(17, 10, 0);
            } else if (this.tokens.attrEquals(idx, nW)) {
                bits.setIntValue(17, 1, 0);
            } else if (this.tokens.attrEquals(idx, nX)) {
                bits.setIntValue(17, 3, 0);
            } else if (this.tokens.attrEquals(idx, nY)) {
                bits.setIntValue(17, 4, 0);
            } else if (this.tokens.attrEquals(idx, nZ)) {
                bits.setIntValue(17, 2, 0);
            }
        }
    }
}
