/*
 * Converts a stream of XML tokens that describe fills, lines, colours, effects, text runs and
 * paragraph properties into values stored in BitTable slots, RunStyle, MarkedParagraphProps and
 * related records. All readers share one cursor: tokenStream fills the single XmlToken held in
 * tokens. Each method expects tokens to hold the start of its element when it is called, and reads
 * forward to that element's end tag, so the caller's loop can carry on from there. Colour elements
 * are gathered into StyledColor records and turned into integers by resolveColor, using themeFonts
 * and resourceContext. Numbered style, font and colour references are resolved through themeFonts
 * whenever it is set. setContext supplies the face list, the theme source and the string table
 * that several readers need, and the scratch record colorSpec is shared between methods, which is
 * why each reader resets it before use.
 */
package unnamed;

import java.util.Vector;

/**
 * Unqualified names such as A_SOLID_FILL, COLOR_RED, VAL or ONE are not declared in this class, so
 * they come into scope through ParserInterface.
 */
public class ControlWordParser implements ParserInterface {
    // Preset color names paired with their RGB values
    protected static final Object[][] colorTable = {{COLOR_ALICE_BLUE, new Integer(15792383)}, {COLOR_ANTIQUE_WHITE, new Integer(16444375)},
            {COLOR_AQUA, new Integer(65535)}, {COLOR_AQUAMARINE, new Integer(8388564)}, {COLOR_AZURE, new Integer(15794175)},
            {COLOR_BEIGE, new Integer(16119260)}, {COLOR_BISQUE, new Integer(16770244)}, {COLOR_BLACK, new Integer(0)},
            {COLOR_BLANCHED_ALMOND, new Integer(16772045)}, {COLOR_BLUE, new Integer(255)}, {COLOR_BLUE_VIOLET, new Integer(9055202)},
            {COLOR_BROWN, new Integer(10824234)}, {COLOR_BURLY_WOOD, new Integer(14596231)}, {COLOR_CADET_BLUE, new Integer(6266528)},
            {COLOR_CHARTREUSE, new Integer(8388352)}, {COLOR_CHOCOLATE, new Integer(13789470)}, {COLOR_CORAL, new Integer(16744272)},
            {COLOR_CORNFLOWER_BLUE, new Integer(6591981)}, {COLOR_CORNSILK, new Integer(16775388)}, {COLOR_CRIMSON, new Integer(14423100)},
            {COLOR_CYAN, new Integer(65535)}, {COLOR_DEEP_PINK, new Integer(16716947)}, {COLOR_DEEP_SKY_BLUE, new Integer(49151)},
            {COLOR_DIM_GRAY, new Integer(6908265)}, {COLOR_DK_BLUE, new Integer(139)}, {COLOR_DK_CYAN, new Integer(35723)},
            {COLOR_DK_GOLDENROD, new Integer(12092939)}, {COLOR_DK_GRAY, new Integer(11119017)}, {COLOR_DK_GREEN, new Integer(25600)},
            {COLOR_DK_KHAKI, new Integer(12433259)}, {COLOR_DK_MAGENTA, new Integer(9109643)}, {COLOR_DK_OLIVE_GREEN, new Integer(5597999)},
            {COLOR_DK_ORANGE, new Integer(16747520)}, {COLOR_DK_ORCHID, new Integer(10040012)}, {COLOR_DK_RED, new Integer(9109504)},
            {COLOR_DK_SALMON, new Integer(15308410)}, {COLOR_DK_SEA_GREEN, new Integer(9419915)}, {COLOR_DK_SLATE_BLUE, new Integer(4734347)},
            {COLOR_DK_SLATE_GRAY, new Integer(3100495)}, {COLOR_DK_TURQUOISE, new Integer(52945)}, {COLOR_DK_VIOLET, new Integer(9699539)},
            {COLOR_DODGER_BLUE, new Integer(2003199)}, {COLOR_FIREBRICK, new Integer(11674146)}, {COLOR_FLORAL_WHITE, new Integer(16775920)},
            {COLOR_FOREST_GREEN, new Integer(2263842)}, {COLOR_FUCHSIA, new Integer(16711935)}, {COLOR_GAINSBORO, new Integer(14474460)},
            {COLOR_GHOST_WHITE, new Integer(16316671)}, {COLOR_GOLD, new Integer(16766720)}, {COLOR_GOLDENROD, new Integer(14329120)},
            {COLOR_GRAY, new Integer(8421504)}, {COLOR_GREEN, new Integer(32768)}, {COLOR_GREEN_YELLOW, new Integer(11403055)},
            {COLOR_HONEYDEW, new Integer(15794160)}, {COLOR_HOT_PINK, new Integer(16738740)}, {COLOR_INDIAN_RED, new Integer(13458524)},
            {COLOR_INDIGO, new Integer(4915330)}, {COLOR_IVORY, new Integer(16777200)}, {COLOR_KHAKI, new Integer(15787660)},
            {COLOR_LAVENDER, new Integer(15132410)}, {COLOR_LAVENDER_BLUSH, new Integer(16773365)}, {COLOR_LAWN_GREEN, new Integer(8190976)},
            {COLOR_LEMON_CHIFFON, new Integer(16775885)}, {COLOR_LIME, new Integer(65280)}, {COLOR_LIME_GREEN, new Integer(3329330)},
            {COLOR_LINEN, new Integer(16445670)}, {COLOR_LT_BLUE, new Integer(11393254)}, {COLOR_LT_CORAL, new Integer(15761536)},
            {COLOR_LT_CYAN, new Integer(14745599)}, {COLOR_LT_GOLDENROD_YELLOW, new Integer(16448120)}, {COLOR_LT_GRAY, new Integer(13882323)},
            {COLOR_LT_GREEN, new Integer(9498256)}, {COLOR_LT_PINK, new Integer(16758465)}, {COLOR_LT_SALMON, new Integer(16752762)},
            {COLOR_LT_SEA_GREEN, new Integer(2142890)}, {COLOR_LT_SKY_BLUE, new Integer(8900346)}, {COLOR_LT_SLATE_GRAY, new Integer(7833753)},
            {COLOR_LT_STEEL_BLUE, new Integer(11584734)}, {COLOR_LT_YELLOW, new Integer(16777184)}, {COLOR_MAGENTA, new Integer(16711935)},
            {COLOR_MAROON, new Integer(8388608)}, {COLOR_MED_AQUAMARINE, new Integer(6737322)}, {COLOR_MED_BLUE, new Integer(205)},
            {COLOR_MED_ORCHID, new Integer(12211667)}, {COLOR_MED_PURPLE, new Integer(9662683)}, {COLOR_MED_SEA_GREEN, new Integer(3978097)},
            {COLOR_MED_SLATE_BLUE, new Integer(8087790)}, {COLOR_MED_SPRING_GREEN, new Integer(64154)}, {COLOR_MED_TURQUOISE, new Integer(4772300)},
            {COLOR_MED_VIOLET_RED, new Integer(13047173)}, {COLOR_MIDNIGHT_BLUE, new Integer(1644912)}, {COLOR_MINT_CREAM, new Integer(16121850)},
            {COLOR_MISTY_ROSE, new Integer(16770273)}, {COLOR_MOCCASIN, new Integer(16770229)}, {COLOR_NAVAJO_WHITE, new Integer(16768685)},
            {COLOR_NAVY, new Integer(128)}, {COLOR_OLD_LACE, new Integer(16643558)}, {COLOR_OLIVE, new Integer(8421376)},
            {COLOR_OLIVE_DRAB, new Integer(7048739)}, {COLOR_ORANGE, new Integer(16753920)}, {COLOR_ORANGE_RED, new Integer(16729344)},
            {COLOR_ORCHID, new Integer(14315734)}, {COLOR_PALE_GOLDENROD, new Integer(15657130)}, {COLOR_PALE_GREEN, new Integer(10025880)},
            {COLOR_PALE_TURQUOISE, new Integer(11529966)}, {COLOR_PALE_VIOLET_RED, new Integer(14381203)}, {COLOR_PAPAYA_WHIP, new Integer(16773077)},
            {COLOR_PEACH_PUFF, new Integer(16767673)}, {COLOR_PERU, new Integer(13468991)}, {COLOR_PINK, new Integer(16761035)},
            {COLOR_PLUM, new Integer(14524637)}, {COLOR_POWDER_BLUE, new Integer(11591910)}, {COLOR_PURPLE, new Integer(8388736)},
            {COLOR_RED, new Integer(16711680)}, {COLOR_ROSY_BROWN, new Integer(12357519)}, {COLOR_ROYAL_BLUE, new Integer(4286945)},
            {COLOR_SADDLE_BROWN, new Integer(9127187)}, {COLOR_SALMON, new Integer(16416882)}, {COLOR_SANDY_BROWN, new Integer(16032864)},
            {COLOR_SEA_GREEN, new Integer(3050327)}, {COLOR_SEA_SHELL, new Integer(16774638)}, {COLOR_SIENNA, new Integer(10506797)},
            {COLOR_SILVER, new Integer(12632256)}, {COLOR_SKY_BLUE, new Integer(8900331)}, {COLOR_SLATE_BLUE, new Integer(6970061)},
            {COLOR_SLATE_GRAY, new Integer(7372944)}, {COLOR_SNOW, new Integer(16775930)}, {COLOR_SPRING_GREEN, new Integer(65407)},
            {COLOR_STEEL_BLUE, new Integer(4620980)}, {COLOR_TAN, new Integer(13808780)}, {COLOR_TEAL, new Integer(32896)},
            {COLOR_THISTLE, new Integer(14204888)}, {COLOR_TOMATO, new Integer(16737095)}, {COLOR_TURQUOISE, new Integer(4251856)},
            {COLOR_VIOLET, new Integer(15631086)}, {COLOR_WHEAT, new Integer(16113331)}, {COLOR_WHITE, new Integer(16777215)},
            {COLOR_WHITE_SMOKE, new Integer(16119285)}, {COLOR_YELLOW, new Integer(16776960)}, {COLOR_YELLOW_GREEN, new Integer(10145074)}};
    /**
     * Theme source. It supplies the major and minor font indices and applies numbered style, image
     * and text box references. Each direct use here is guarded by a null check or only passed on
     * to resolveColor, so parsing without a theme still runs, but those references are then left
     * unapplied.
     */
    protected DocumentParser themeFonts;
    /**
     * Receives blip targets in writeRoundedOps. The index it returns, plus one, is what goes into
     * the bits. It is set by setContext.
     */
    protected StringTable stringTable;
    /**
     * Source used to turn an R_EMBED id into a target in writeRoundedOps. While it is null, A_BLIP
     * references store nothing.
     */
    public OpcPackage part;
    /**
     * Shared scratch colour. Many readers reset and refill it, so its contents are valid only
     * until the next reader runs. writeImageOps depends on this: it clears the field and then
     * reads back whatever the fill readers left in it.
     */
    protected StyledColor colorSpec;
    protected StyledColor fillSpec;
    /**
     * Separate scratch colour used for A_BU_CLR in readObjectStyle, so reading that colour does
     * not disturb a colour held in colorSpec.
     */
    protected StyledColor effectSpec;

    /**
     * Passed together with themeFonts to every resolveColor and apply call. When it is null,
     * readLayoutProps uses style.color for highlight instead of resolving a scheme colour.
     */
    protected IntVector resourceContext;
    /**
     * Created on first use by writeTableLayout and reused for every later custom geometry element.
     */
    protected PresetGeometry tableLayouter = null;
    /**
     * Shared list of FontFaceEntry records. findOrAddFace searches it and appends to it, and the
     * face index it returns is a position in this list. It must be set through setContext before
     * any face with a name is read.
     */
    protected Vector faceList = null;
    /**
     * The single token cursor. readToken loads the next token into tokens, and skipElement moves
     * past the rest of the current element. Any method that reads ahead therefore changes what
     * tokens holds for its caller.
     */
    protected XmlTokenReader tokenStream = new XmlTokenReader();
    /**
     * Readers treat a token of type 2 as an element with content that must be consumed or skipped
     * with skipElement. indexOf returns -1 for an attribute that is absent.
     */
    protected XmlToken tokens = new XmlToken();

    /**
     * Works on a copy of bits with the known types removed, so ops written by children do not
     * change the caller's table. Without the BLEND attribute, the children are not consumed here and
     * no effect is added. An unmatched BLEND value counts as kind 0.
     */
    private void readSpanProperties(EffectPipeline pipeline, BitTable bits) {
        BitTable spanBits = bits.duplicate();
        int idx = this.tokens.indexOf(BLEND);
        spanBits.removeAll(BitTable.KNOWN_TYPES);
        if (idx != -1) {
            // Kinds are BLEND_MULT 0, BLEND_LIGHTEN 1, BLEND_DARKEN 2, BLEND_OVER 3 and
            // BLEND_SCREEN 4. The final 0 makes an unknown value look the same as BLEND_MULT to
            // the pipeline.
            int kind = this.tokens.attrEquals(idx, BLEND_MULT) ? 0 : this.tokens.attrEquals(idx, BLEND_LIGHTEN) ? 1 : this.tokens.attrEquals(idx, BLEND_DARKEN) ? 2 : this.tokens.attrEquals(idx, BLEND_OVER) ? 3 : this.tokens.attrEquals(idx, BLEND_SCREEN) ? 4 : 0;
            // The child handlers are the same fill writers that writeParagraphOps uses, but they
            // write into spanBits. Unlisted children with content are skipped as a whole, so only
            // the A_FILL_OVERLAY end tag stops the loop.
            while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_FILL_OVERLAY)) {
                if (this.tokens.isOpen(A_GRAD_FILL)) {
                    readTableOps(spanBits);
                } else if (this.tokens.isEmptyTag(A_GRP_FILL)) {
                    copyPendingOps(spanBits);
                } else if (this.tokens.isOpen(A_SOLID_FILL)) {
                    writeFieldOps(A_SOLID_FILL, spanBits);
                } else if (this.tokens.isEmptyTag(A_NO_FILL)) {
                    spanBits.setIntValue(13, 0, 0);
                } else if (this.tokens.isOpen(A_BLIP_FILL)) {
                    writeRoundedOps(false, A_BLIP_FILL, spanBits);
                } else if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            }
            // The effect is added after all children have been read, so it carries every fill op
            // written above.
            pipeline.addEffect(kind, spanBits);
        }
    }

    private void readSpacing(EffectPipeline pipeline) {
        // AMT defaults to 100000 when the attribute is absent, and the value is passed to addAlpha
        // without scaling.
        int idx = this.tokens.indexOf(AMT);
        pipeline.addAlpha(idx != -1 ? XmlBytes.getFieldInt(this.tokens, idx) : 100000);
    }

    /**
     * Grayscale takes no parameters. Any content of the element is not read here, so the caller's
     * loop walks through it.
     */
    private void readEndBlock(EffectPipeline pipeline) {
        pipeline.addGrayscale();
    }

    /**
     * Needs two colour operands inside A_DUOTONE. The first is resolved at once, because the
     * search for the second reuses and resets colorSpec. If either operand is missing, no shift is
     * added, and the search has stopped at the A_DUOTONE end tag or at the end of the stream.
     */
    private void readFrameValue(EffectPipeline pipeline) {
        if (this.colorSpec == null) {
            this.colorSpec = new StyledColor();
        }
        this.colorSpec.reset();
        if (readColorOperandUntil(this.colorSpec, A_DUOTONE)) {
            int color = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
            // Moves the cursor past the first operand. Without this step, an operand that leaves
            // the cursor on its own start tag, such as A_PRST_CLR, would be found a second time as
            // the second colour.
            this.tokenStream.readToken(this.tokens);
            this.colorSpec.reset();
            if (readColorOperandUntil(this.colorSpec, A_DUOTONE)) {
                pipeline.addColorShift(color, this.colorSpec.resolveColor(this.themeFonts, this.resourceContext));
            }
        }
    }

    /**
     * Builds a candidate face from the TYPEFACE, CHARSET and PITCH_FAMILY attributes of the token
     * and returns its position in faceList, appending it if the name is new. A theme reference,
     * "+mj-lt" or "+mn-lt", takes the theme's major or minor index instead. Other names that start
     * with + or - are ignored. When neither gives an index, the result is fallback, which is 0.
     */
    protected int findOrAddFace(XmlToken tokenList) {
        int fallback = 0;
        FontFaceEntry face = new FontFaceEntry();
        int faceIndex = -1;
        for (int pos = 0; pos < tokenList.count; pos++) {
            if (tokenList.hasAttr(pos, TYPEFACE)) {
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
            } else if (tokenList.hasAttr(pos, CHARSET)) {
                face.endRow = XmlBytes.getFieldInt(tokenList, pos);
            } else if (tokenList.hasAttr(pos, PITCH_FAMILY)) {
                // The upper four bits of PITCH_FAMILY choose startRow: 16 gives 0, 32 gives 1, 48
                // gives 2, 80 gives 4, and anything else gives 3. For example, 34 masks to 32 and
                // gives 1, while 0 or 64 give 3.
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
        // A theme index found above bypasses this search, so the named face is then not added.
        // Names must match exactly under compareTo. On a match the new entry, including its
        // CHARSET and PITCH_FAMILY, is dropped and the earlier entry's index is returned.
        if (face.name != null) {
            int pos = 0;
            while (faceIndex == -1 && pos < this.faceList.size()) {
                if (((FontFaceEntry) this.faceList.elementAt(pos)).name.compareTo(face.name) == 0) {
                    faceIndex = pos;
                }
                pos++;
            }
            if (faceIndex == -1) {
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
     * SM gives 0, MED gives 1, and anything else gives 2. writeAlignmentOp applies the same
     * mapping.
     */
    protected void writeAlignment(int index, int opcode, BitTable bits) {
        bits.setIntValue(opcode, this.tokens.attrEquals(index, SM) ? 0 : this.tokens.attrEquals(index, MED) ? 1 : 2, 0);
    }

    /**
     * Maps the TYPE value of A_BU_AUTO_NUM to a number from 0 to 15 in cell.flags. getBorderKey(n)
     * returns the constant that gives n here, so the two methods must stay in step. An unmatched
     * value leaves flags as it was.
     */
    protected void readLineStyle(XmlToken tokenList, int index, MarkedParagraphProps cell) {
        if (tokenList.attrEquals(index, ALPHA_LC_PERIOD)) {
            cell.flags = 0;
        } else if (tokenList.attrEquals(index, ALPHA_UC_PERIOD)) {
            cell.flags = 1;
        } else if (tokenList.attrEquals(index, ARABIC_PAREN_R)) {
            cell.flags = 2;
        } else if (tokenList.attrEquals(index, ARABIC_PERIOD)) {
            cell.flags = 3;
        } else if (tokenList.attrEquals(index, ROMAN_LC_PAREN_BOTH)) {
            cell.flags = 4;
        } else if (tokenList.attrEquals(index, ROMAN_LC_PAREN_R)) {
            cell.flags = 5;
        } else if (tokenList.attrEquals(index, ROMAN_LC_PERIOD)) {
            cell.flags = 6;
        } else if (tokenList.attrEquals(index, ROMAN_UC_PERIOD)) {
            cell.flags = 7;
        } else if (tokenList.attrEquals(index, ALPHA_LC_PAREN_BOTH)) {
            cell.flags = 8;
        } else if (tokenList.attrEquals(index, ALPHA_LC_PAREN_R)) {
            cell.flags = 9;
        } else if (tokenList.attrEquals(index, ALPHA_UC_PAREN_BOTH)) {
            cell.flags = 10;
        } else if (tokenList.attrEquals(index, ALPHA_UC_PAREN_R)) {
            cell.flags = 11;
        } else if (tokenList.attrEquals(index, ARABIC_PAREN_BOTH)) {
            cell.flags = 12;
        } else if (tokenList.attrEquals(index, ARABIC_PLAIN)) {
            cell.flags = 13;
        } else if (tokenList.attrEquals(index, ROMAN_UC_PAREN_BOTH)) {
            cell.flags = 14;
        } else if (tokenList.attrEquals(index, ROMAN_UC_PAREN_R)) {
            cell.flags = 15;
        }
    }

    /**
     * Any unmatched value falls back to 1, the same index as U_SNG.
     */
    protected void readFontStyleIndex(XmlToken tokenList, int index, RunStyle style) {
        // Called for the RPR_U attribute from readLayoutProps, which has already set
        // flagsSecondary bit 8 before this runs.
        if (tokenList.attrEquals(index, CAPS_NONE)) {
            style.fontStyleIndex = 0;
        } else if (tokenList.attrEquals(index, U_SNG)) {
            style.fontStyleIndex = 1;
        } else if (tokenList.attrEquals(index, U_WORDS)) {
            style.fontStyleIndex = 2;
        } else if (tokenList.attrEquals(index, U_DBL)) {
            style.fontStyleIndex = 3;
        } else if (tokenList.attrEquals(index, U_DOTTED)) {
            style.fontStyleIndex = 4;
        } else if (tokenList.attrEquals(index, U_HEAVY)) {
            style.fontStyleIndex = 5;
        } else if (tokenList.attrEquals(index, U_DASH)) {
            style.fontStyleIndex = 6;
        } else if (tokenList.attrEquals(index, U_DOT_DASH)) {
            style.fontStyleIndex = 7;
        } else if (tokenList.attrEquals(index, U_DOT_DOT_DASH)) {
            style.fontStyleIndex = 8;
        } else if (tokenList.attrEquals(index, U_WAVY)) {
            style.fontStyleIndex = 9;
        } else if (tokenList.attrEquals(index, U_DOTTED_HEAVY)) {
            style.fontStyleIndex = 10;
        } else if (tokenList.attrEquals(index, U_DASH_HEAVY)) {
            style.fontStyleIndex = 11;
        } else if (tokenList.attrEquals(index, U_DOT_DASH_HEAVY)) {
            style.fontStyleIndex = 12;
        } else if (tokenList.attrEquals(index, U_DOT_DOT_DASH_HEAVY)) {
            style.fontStyleIndex = 13;
        } else if (tokenList.attrEquals(index, U_WAVY_HEAVY)) {
            style.fontStyleIndex = 14;
        } else if (tokenList.attrEquals(index, U_DASH_LONG)) {
            style.fontStyleIndex = 15;
        } else if (tokenList.attrEquals(index, U_WAVY_DBL)) {
            style.fontStyleIndex = 16;
        } else if (tokenList.attrEquals(index, U_DASH_LONG_HEAVY)) {
            style.fontStyleIndex = 17;
        } else {
            style.fontStyleIndex = 1;
        }
    }

    /**
     * Writes the solid fill record: the resolved colour into slot 5 and fixed values into slots 6,
     * 13 and 4. Other writers use the same slots. Slot 13 gets 1048592 from writeRoundedOps and
     * readTableOps and 0 for A_NO_FILL. Slot 4 gets 2 or 3 for blip fills and 4 to 7 for
     * gradients. Whichever writer runs last on a table decides its fill kind.
     */
    protected void writeHeaderPrologue(BitTable bits, int value) {
        bits.setIntValue(5, value, 0);
        bits.setIntValue(6, 134217733, 0);
        bits.setIntValue(13, 1048592, 0);
        bits.setIntValue(4, 0, 0);
    }

    /**
     * Applies a numbered theme style taken from IDX. Values from 1001 up go to applyExtendedStyle
     * after 1000 is subtracted, so 1003 becomes extended style 3. Values from 0 to 1000 go to
     * applyStyle unchanged, 1000 included. The colour inside the element is read first and passed
     * along with bits.
     */
    protected void writeStyledRun(BitTable bits, byte[] tag) {
        StyledColor color = null;
        int idx = this.tokens.indexOf(IDX);
        if (idx >= 0) {
            int value = XmlBytes.getFieldInt(this.tokens, idx);
            if (value >= 0 && this.themeFonts != null) {
                color = new StyledColor();
                color.reset();
                readColorRecord(tag, color);
                if (value >= 1001) {
                    value -= 1000;
                    this.themeFonts.applyExtendedStyle(value, bits, color, this.resourceContext);
                } else {
                    this.themeFonts.applyStyle(value, bits, color, this.resourceContext);
                }
            }
        }
        // readColorRecord consumed the element up to its end tag only when color was created. In
        // every other case (no IDX, a negative value, or no themeFonts), an element with children
        // is skipped here so the caller's loop stays aligned.
        if (color == null && this.tokens.type == 2) {
            this.tokenStream.skipElement();
        }
    }

    /**
     * Must run before parsing whenever faces, theme references or blip targets are involved. The
     * three objects are stored by reference, so this parser and the caller share them.
     */
    public void setContext(Vector faceList, DocumentParser themeFonts, StringTable stringTable) {
        this.faceList = faceList;
        this.themeFonts = themeFonts;
        this.stringTable = stringTable;
    }

    /**
     * Adds a colour key only when both the A_CLR_FROM and the A_CLR_TO operand were read. If either operand
     * cannot be found, the method returns at once without reaching the end of A_CLR_CHANGE, and nothing is
     * added. The flag defaults to true when USE_A is absent.
     */
    protected void readMetrics(EffectPipeline effectSequence) {
        boolean z = true;
        boolean foundSwitch = false;
        int idx = this.tokens.indexOf(USE_A);
        if (idx != -1) {
            z = XmlBytes.isTruthy(this.tokens, idx);
        }
        if (this.colorSpec == null) {
            this.colorSpec = new StyledColor();
        }
        boolean gotFrom = false;
        int fromColor = 0;
        int toColor = 0;
        // Only the start tags of A_CLR_FROM and A_CLR_TO matter; every other token is passed over
        // one at a time. The loop also ends at the end of the stream, and a key is still added if
        // both colours had been read by then.
        while (true) {
            if (this.tokenStream.readToken(this.tokens)) {
                if (!this.tokens.isStart(A_CLR_FROM)) {
                    if (!this.tokens.isStart(A_CLR_TO)) {
                        if (this.tokens.isEnd(A_CLR_CHANGE)) {
                            break;
                        }
                    } else {
                        this.colorSpec.reset();
                        if (!readColorOperandUntil(this.colorSpec, A_CLR_FROM)) {
                            return;
                        }
                        toColor = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
                        foundSwitch = true;
                    }
                } else {
                    this.colorSpec.reset();
                    if (!readColorOperandUntil(this.colorSpec, A_CLR_FROM)) {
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
     * Each named child fills one pair of fields in d. The A_TBL_BG child holds nested link ops that all
     * go to d.links.
     */
    protected void readStyleSheet(DocumentState5 d) {
        // STYLE_ID, when present, becomes d.name. Children not listed below, including unknown
        // elements with content, are not skipped as a whole: the loop reads through their tokens
        // until it reaches the A_TBL_STYLE end tag.
        int idx = this.tokens.indexOf(STYLE_ID);
        if (idx >= 0) {
            d.name = XmlBytes.getFieldString(this.tokens, idx);
        }
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_TBL_STYLE)) {
            if (this.tokens.isStart(A_BAND1_H)) {
                readBoxProps(A_BAND1_H, d.margins, d.pageBreak);
            } else if (this.tokens.isStart(A_BAND2_H)) {
                readBoxProps(A_BAND2_H, d.header, d.wrap);
            } else if (this.tokens.isStart(A_BAND1_V)) {
                readBoxProps(A_BAND1_V, d.borders, d.keepTogether);
            } else if (this.tokens.isStart(A_BAND2_V)) {
                readBoxProps(A_BAND2_V, d.footer, d.hidden);
            } else if (this.tokens.isStart(A_FIRST_COL)) {
                readBoxProps(A_FIRST_COL, d.colors, d.italic);
            } else if (this.tokens.isStart(A_FIRST_ROW)) {
                readBoxProps(A_FIRST_ROW, d.lines, d.underline);
            } else if (this.tokens.isStart(A_LAST_COL)) {
                readBoxProps(A_LAST_COL, d.styles, d.strike);
            } else if (this.tokens.isStart(A_LAST_ROW)) {
                readBoxProps(A_LAST_ROW, d.tables, d.superscript);
            } else if (this.tokens.isStart(A_NE_CELL)) {
                readBoxProps(A_NE_CELL, d.images, d.subscript);
            } else if (this.tokens.isStart(A_SE_CELL)) {
                readBoxProps(A_SE_CELL, d.comments, d.frozen);
            } else if (this.tokens.isStart(A_SW_CELL)) {
                readBoxProps(A_SW_CELL, d.notes, d.readOnlyFlag);
            } else if (this.tokens.isStart(A_NW_CELL)) {
                readBoxProps(A_NW_CELL, d.shapes, d.protectedFlag);
            } else if (this.tokens.isStart(A_TBL_BG)) {
                // A_TBL_BG holds explicit fills inside A_FILL or a theme reference in A_FILL_REF.
                // Both write into d.links, so a later one replaces slots that an earlier one set.
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_TBL_BG)) {
                    if (this.tokens.isStart(A_FILL)) {
                        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_FILL)) {
                            if (this.tokens.isStart(A_BLIP_FILL)) {
                                writeRoundedOps(false, A_BLIP_FILL, d.links);
                            } else if (this.tokens.isStart(A_SOLID_FILL)) {
                                writeFieldOps(A_SOLID_FILL, d.links);
                            } else if (this.tokens.isStart(A_GRP_FILL)) {
                                copyPendingOps(d.links);
                            } else if (this.tokens.isStart(A_GRAD_FILL)) {
                                readTableOps(d.links);
                            } else if (this.tokens.isEmptyTag(A_NO_FILL)) {
                                d.links.setIntValue(13, 0, 0);
                            }
                        }
                    } else if (this.tokens.isStart(A_FILL_REF)) {
                        writeStyledRun(d.links, A_FILL_REF);
                    } else if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                }
            } else if (this.tokens.isStart(A_WHOLE_TBL)) {
                readBoxProps(A_WHOLE_TBL, d.bookmarks, d.autoFit);
            }
        }
    }

    /**
     * Writes the attributes of A_HEAD_END (primary) to slots 18, 20 and 21, and those of
     * A_TAIL_END to slots 19, 22 and 23. END_TYPE goes through writeCellAlign, W through
     * writeAlignmentOp and LEN through writeAlignment. A missing attribute leaves its slot
     * untouched.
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
        int idx2 = this.tokens.indexOf(END_TYPE);
        if (idx2 >= 0) {
            writeCellAlign(idx2, firstOp, bits);
        }
        int idx3 = this.tokens.indexOf(W);
        if (idx3 >= 0) {
            writeAlignmentOp(idx3, secondOp, bits);
        }
        int idx4 = this.tokens.indexOf(LEN);
        if (idx4 >= 0) {
            writeAlignment(idx4, thirdOp, bits);
        }
    }

    /**
     * Reads a blip fill. A_TILE sets slots 83 to 88 and slot 4. A_SRC_RECT sets slots 37 to 40.
     * A_BLIP stores the image reference and its effects. Nothing at all is written unless the
     * current token has content, so an empty element leaves bits unchanged.
     */
    protected void writeRoundedOps(boolean primary, byte[] tag, BitTable bits) {
        if (this.tokens.type == 2) {
            bits.setIntValue(13, 1048592, 0);
            while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(tag)) {
                if (this.tokens.isEmptyTag(A_TILE)) {
                    int idx = this.tokens.indexOf(ALGN);
                    if (idx >= 0) {
                        // ALGN maps the nine TILE_ALIGN values to 0 to 8 in listed order. An
                        // unknown value leaves slot 83 unset.
                        if (this.tokens.attrEquals(idx, TILE_ALIGN_B)) {
                            bits.setIntValue(83, 0, 0);
                        } else if (this.tokens.attrEquals(idx, TILE_ALIGN_BL)) {
                            bits.setIntValue(83, 1, 0);
                        } else if (this.tokens.attrEquals(idx, TILE_ALIGN_BR)) {
                            bits.setIntValue(83, 2, 0);
                        } else if (this.tokens.attrEquals(idx, TILE_ALIGN_CTR)) {
                            bits.setIntValue(83, 3, 0);
                        } else if (this.tokens.attrEquals(idx, TILE_ALIGN_L)) {
                            bits.setIntValue(83, 4, 0);
                        } else if (this.tokens.attrEquals(idx, TILE_ALIGN_R)) {
                            bits.setIntValue(83, 5, 0);
                        } else if (this.tokens.attrEquals(idx, TILE_ALIGN_T)) {
                            bits.setIntValue(83, 6, 0);
                        } else if (this.tokens.attrEquals(idx, TILE_ALIGN_TL)) {
                            bits.setIntValue(83, 7, 0);
                        } else if (this.tokens.attrEquals(idx, TILE_ALIGN_TR)) {
                            bits.setIntValue(83, 8, 0);
                        }
                    }
                    int idx2 = this.tokens.indexOf(FLIP);
                    if (idx2 >= 0) {
                        // If FLIP is present but is none of FLIP_X, FLIP_Y or FLIP_XY, slot 84
                        // gets 0 rather than being left alone.
                        if (this.tokens.attrEquals(idx2, FLIP_X)) {
                            bits.setIntValue(84, 1, 0);
                        } else if (this.tokens.attrEquals(idx2, FLIP_Y)) {
                            bits.setIntValue(84, 2, 0);
                        } else if (this.tokens.attrEquals(idx2, FLIP_XY)) {
                            bits.setIntValue(84, 3, 0);
                        } else {
                            bits.setIntValue(84, 0, 0);
                        }
                    }
                    int idx3 = this.tokens.indexOf(SX);
                    if (idx3 >= 0) {
                        // Scaled by 0.65536, so 100000 becomes 65536 and 50000 becomes 32768.
                        bits.setIntValue(85, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx3)) * 0.65536d), 0);
                    }
                    int idx4 = this.tokens.indexOf(SY);
                    if (idx4 >= 0) {
                        bits.setIntValue(86, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx4)) * 0.65536d), 0);
                    }
                    int idx5 = this.tokens.indexOf(TX);
                    if (idx5 >= 0) {
                        // 6.299212598425197E-4 equals 576/914400, the ratio toTwips uses, so a TX
                        // of 914400 becomes 576. Unlike toTwips, the product is computed in double
                        // and then truncated.
                        bits.setIntValue(87, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx5)) * 6.299212598425197E-4d), 0);
                    }
                    int idx6 = this.tokens.indexOf(TY);
                    if (idx6 >= 0) {
                        bits.setIntValue(88, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx6)) * 6.299212598425197E-4d), 0);
                    }
                    // Slot 4 becomes 2 whenever an A_TILE child appears, even if none of its
                    // attributes matched.
                    bits.setIntValue(4, 2, 0);
                } else if (this.tokens.isEmptyTag(A_SRC_RECT)) {
                    // RECT_L, RECT_T, RECT_R and RECT_B go to slots 39, 37, 40 and 38. They are
                    // scaled like SX, so 25000 becomes 16384.
                    int idx7 = this.tokens.indexOf(RECT_L);
                    if (idx7 >= 0) {
                        bits.setIntValue(39, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx7)) * 0.65536d), 0);
                    }
                    int idx8 = this.tokens.indexOf(RECT_T);
                    if (idx8 >= 0) {
                        bits.setIntValue(37, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx8)) * 0.65536d), 0);
                    }
                    int idx9 = this.tokens.indexOf(RECT_R);
                    if (idx9 >= 0) {
                        bits.setIntValue(40, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx9)) * 0.65536d), 0);
                    }
                    int idx10 = this.tokens.indexOf(RECT_B);
                    if (idx10 >= 0) {
                        bits.setIntValue(38, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx10)) * 0.65536d), 0);
                    }
                } else if (this.tokens.isOpen(A_BLIP)) {
                    int idx11 = this.tokens.indexOf(R_EMBED);
                    if (idx11 >= 0 && this.part != null) {
                        // The target is looked up through part and added to stringTable,
                        // and the index it returns is stored plus one. stringTable must be set
                        // whenever part is set.
                        int k = this.stringTable.addString(this.part.getTargetById(XmlBytes.getFieldBytes(this.tokens, idx11))) + 1;
                        if (primary) {
                            bits.setIntValue(0, k, 4);
                        } else {
                            // On the non-primary path, slot 4 receives 3 only if nothing has set
                            // it yet. A kind written earlier, for example 2 from an A_TILE child, is
                            // kept.
                            if (!bits.isSet(4)) {
                                bits.setIntValue(4, 3, 0);
                            }
                            bits.setIntValue(7, k, 4);
                        }
                    }
                    // Effects nested inside A_BLIP, such as A_DUOTONE or A_GRAYSCL, are collected
                    // by readCellOps, which reads up to the A_BLIP end tag.
                    if (this.tokens.type == 2) {
                        readCellOps(bits);
                    }
                } else if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            }
        }
    }

    /**
     * Reads a transform element: FLIP_H, FLIP_V and ROT from its attributes, then A_OFF, A_EXT,
     * A_CH_OFF and A_CH_EXT from its children. i5 and i4 hold the A_OFF x and y, and i7 and i6 the
     * A_EXT cx and cy. i3 and i2 hold the A_CH_OFF x and y, and i and offsetG the A_CH_EXT cx and
     * cy.
     */
    protected void readTextRange(byte[] tag, InclusiveRect area, BitTable c) {
        int offsetG = 0;
        // -193 is ~0xC0, so this clears flag bits 64 and 128 before they are set again from FLIP_H and
        // FLIP_V. The values therefore come only from the current element.
        c.maxDepth &= -193;
        // Slot 45 is zeroed first so that an earlier value does not survive when ROT is absent.
        if (c.isSet(45)) {
            c.setIntValue(45, 0, 0);
        }
        int idx = this.tokens.indexOf(FLIP_H);
        if (idx >= 0 && XmlBytes.getFieldInt(this.tokens, idx) != 0) {
            c.maxDepth |= 64;
        }
        int idx2 = this.tokens.indexOf(FLIP_V);
        if (idx2 >= 0 && XmlBytes.getFieldInt(this.tokens, idx2) != 0) {
            c.maxDepth |= 128;
        }
        int idx3 = this.tokens.indexOf(ROT);
        if (idx3 >= 0) {
            // ROT is multiplied by 1.09226666667, which is 65536/60000. For example, 5400000
            // becomes 5898240, which is 90 shifted left by 16.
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
            if (this.tokens.isEmptyTag(A_EXT)) {
                int idx4 = this.tokens.indexOf(CX);
                if (idx4 >= 0) {
                    i7 = XmlBytes.getFieldInt(this.tokens, idx4);
                }
                int idx5 = this.tokens.indexOf(CY);
                if (idx5 >= 0) {
                    i6 = XmlBytes.getFieldInt(this.tokens, idx5);
                }
            } else if (this.tokens.isEmptyTag(A_OFF)) {
                // rangeStart bits are only ORed here, never cleared. A bit already set by an
                // earlier element therefore keeps the matching block below active, using this
                // call's values, which stay 0 when their children are absent.
                c.rangeStart |= 2;
                int idx6 = this.tokens.indexOf(X);
                if (idx6 >= 0) {
                    i5 = XmlBytes.getFieldInt(this.tokens, idx6);
                }
                int idx7 = this.tokens.indexOf(Y);
                if (idx7 >= 0) {
                    i4 = XmlBytes.getFieldInt(this.tokens, idx7);
                }
            } else if (this.tokens.isEmptyTag(A_CH_EXT)) {
                int idx8 = this.tokens.indexOf(CX);
                if (idx8 >= 0) {
                    i = XmlBytes.getFieldInt(this.tokens, idx8);
                }
                int idx9 = this.tokens.indexOf(CY);
                if (idx9 >= 0) {
                    offsetG = XmlBytes.getFieldInt(this.tokens, idx9);
                }
            } else if (this.tokens.isEmptyTag(A_CH_OFF)) {
                c.rangeStart |= 16;
                int idx10 = this.tokens.indexOf(X);
                if (idx10 >= 0) {
                    i3 = XmlBytes.getFieldInt(this.tokens, idx10);
                }
                int idx11 = this.tokens.indexOf(Y);
                if (idx11 >= 0) {
                    i2 = XmlBytes.getFieldInt(this.tokens, idx11);
                }
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        // Bit 2 is set only when an A_OFF child appeared. Without one, the offset and extent values
        // read from A_EXT are discarded.
        if ((c.rangeStart & 2) != 0) {
            // A table without a parent gets its values through toTwips, while a nested one keeps
            // the raw values. For example, an A_OFF x of 914400 and an A_EXT cx of 1828800 give
            // intCount 576 and objCount 576 + 1152 = 1728 at top level. Nested, they give 914400
            // and 2743200. Each term is converted before adding, so truncation applies to each
            // term separately.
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
            // area receives the raw values in both branches above, never the converted ones.
            if (area != null) {
                area.left = i5;
                area.top = i4;
                area.right = i5 + i7;
                area.bottom = i4 + i6;
            }
        }
        // The child block is stored raw whether or not there is a parent. dirtyCount and version
        // are the end positions x plus cx and y plus cy, so a child offset of 100 with extent 400
        // gives 500.
        if ((c.rangeStart & 16) != 0) {
            c.pendingCount = i3;
            c.tagCount = i2;
            c.dirtyCount = i + i3;
            c.version = offsetG + i2;
        }
    }

    /**
     * Collects the effects of the element named by direction into a fresh pipeline, then stores
     * that pipeline according to direction once the element's end tag is reached.
     */
    protected void readParagraph(byte[] direction, BitTable bits, EffectPipeline pipeline) {
        EffectPipeline effectSequence1 = new EffectPipeline();
        int hiddenIdx = this.tokens.indexOf(NAME);
        if (hiddenIdx != -1) {
        }
        int idx = this.tokens.indexOf(END_TYPE);
        // Replay mode 0 is chosen both when END_TYPE is absent and when it equals SIB. Any other END_TYPE value
        // selects 1.
        if (idx == -1 || this.tokens.attrEquals(idx, SIB)) {
            effectSequence1.setReplayMode(0);
        } else {
            effectSequence1.setReplayMode(1);
        }
        // Uses the same effect handlers as readCellOps, plus A_FILL_OVERLAY, which needs bits as
        // the source of its copied span table. Other elements with content are skipped as a whole.
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(direction)) {
            if (this.tokens.isStart(A_DUOTONE)) {
                readFrameValue(effectSequence1);
            } else if (this.tokens.isOpen(A_GRAYSCL)) {
                readEndBlock(effectSequence1);
            } else if (this.tokens.isOpen(A_ALPHA_MOD_FIX)) {
                readSpacing(effectSequence1);
            } else if (this.tokens.isStart(A_FILL_OVERLAY)) {
                readSpanProperties(effectSequence1, bits);
            } else if (this.tokens.isStart(A_CLR_CHANGE)) {
                readMetrics(effectSequence1);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        // These are identity comparisons. Callers must pass the constant arrays A_EFFECT_DAG or A_CONT
        // themselves, not equal copies. For any other tag, the sequence that was built is
        // discarded.
        if (direction == A_EFFECT_DAG) {
            bits.setObjectValue(101, effectSequence1, 0);
        } else if (direction == A_CONT) {
            pipeline.addPipeline(effectSequence1);
        }
    }

    /**
     * Only A_TC_STYLE and A_TC_TX_STYLE children are read. Other tokens are passed over one at a
     * time rather than skipped as elements.
     */
    protected void readBoxProps(byte[] direction, BitTable bits, RunStyle m) {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(direction)) {
            if (this.tokens.isStart(A_TC_STYLE)) {
                readTableCell(bits);
            } else if (this.tokens.isStart(A_TC_TX_STYLE)) {
                readParagraphDefaults(m);
            }
        }
    }

    /**
     * Reads paragraph properties into cell, first from attributes and then from children;
     * A_DEF_R_PR run properties go to style and d. zoom and rotation are reset to 100 and 576, so
     * they keep these defaults unless A_LN_SPC or DEF_TAB_SZ set them; 576 is toTwips(914400).
     * flagsHigh bits record which fields were set: 1 startY, 4 endX, 8 endY, 16 mode, 32 zoom,
     * 1024 rotation.
     */
    protected void readObjectStyle(byte[] tag, MarkedParagraphProps cell, RunStyle style, DataRecord d, boolean pick) {
        boolean doneReading = false;
        cell.zoom = 100;
        cell.rotation = 576;
        for (int idx = 0; idx < this.tokens.count; idx++) {
            if (this.tokens.hasAttr(idx, ALGN)) {
                readBorderWidth(this.tokens, idx, cell);
            } else if (this.tokens.hasAttr(idx, MAR_L)) {
                cell.flagsHigh |= 1;
                // MAR_L, INDENT and DEF_TAB_SZ go through toTwips, so 457200 becomes 288.
                cell.startY = toTwips(XmlBytes.getFieldInt(this.tokens, idx));
            } else if (this.tokens.hasAttr(idx, INDENT)) {
                cell.flagsHigh |= 4;
                cell.endX = toTwips(XmlBytes.getFieldInt(this.tokens, idx));
            } else if (this.tokens.hasAttr(idx, DEF_TAB_SZ)) {
                cell.flagsHigh |= 1024;
                cell.rotation = toTwips(XmlBytes.getFieldInt(this.tokens, idx));
            } else if (this.tokens.hasAttr(idx, EA_LN_BRK)) {
                // flagsLow bit 256 records that EA_LN_BRK was given. flags bit 256 is set when its value
                // is anything other than ONE. RTL uses the opposite sense: its bit is set only when
                // the value equals ONE.
                cell.flagsLow |= 256;
                if (!this.tokens.attrEquals(idx, ONE)) {
                    cell.y |= 256;
                }
            } else if (this.tokens.hasAttr(idx, RTL)) {
                cell.flagsLow |= 512;
                if (this.tokens.attrEquals(idx, ONE)) {
                    cell.y |= 512;
                }
            }
        }
        // An empty element has no children, so only its attributes apply.
        if (this.tokens.isEmptyTag(tag)) {
            doneReading = true;
        }
        while (!doneReading && this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isEnd(tag)) {
                doneReading = true;
            } else if (this.tokens.isStart(A_LN_SPC)) {
                cell.flagsHigh |= 32;
                cell.zoom = readIndent(A_LN_SPC);
            } else if (this.tokens.isStart(A_SPC_BEF)) {
                cell.flagsHigh |= 8;
                cell.endY = readIndent(A_SPC_BEF);
            } else if (this.tokens.isStart(A_SPC_AFT)) {
                cell.flagsHigh |= 16;
                cell.mode = readIndent(A_SPC_AFT);
            } else if (this.tokens.isOpen(A_TAB_LST)) {
                cell.flagsLow |= 65536;
                // Reading stops at the end of A_TAB_LST and also at the end of the outer tag, so a
                // malformed list cannot run past its element.
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_TAB_LST)) {
                    if (this.tokens.isEnd(tag)) {
                        doneReading = true;
                        break;
                    } else if (this.tokens.isOpen(A_TAB)) {
                        // Each A_TAB sets bit 4194304 in y and adds one to pageIndex, whatever its
                        // attributes.
                        cell.y |= 4194304;
                        cell.pageIndex++;
                        // A missing POS adds no stop and an unmatched ALGN adds no break type, so
                        // stops and breakTypes need not line up. count grows for every A_TAB either
                        // way.
                        int idx2 = this.tokens.indexOf(POS);
                        // POS goes through toTwips, so 914400 becomes 576. ALGN_L gives 0,
                        // ALGN_CTR 1, ALGN_R 2 and ALGN_DEC 7.
                        if (idx2 >= 0) {
                            cell.pathA.addElement(toTwips(XmlBytes.getFieldInt(this.tokens, idx2)));
                        }
                        int idx3 = this.tokens.indexOf(ALGN);
                        if (idx3 >= 0) {
                            if (this.tokens.attrEquals(idx3, ALGN_L)) {
                                cell.pathB.addElement(0);
                            } else if (this.tokens.attrEquals(idx3, ALGN_CTR)) {
                                cell.pathB.addElement(1);
                            } else if (this.tokens.attrEquals(idx3, ALGN_R)) {
                                cell.pathB.addElement(2);
                            } else if (this.tokens.attrEquals(idx3, ALGN_DEC)) {
                                cell.pathB.addElement(7);
                            }
                        }
                    }
                }
            } else if (this.tokens.isOpen(A_DEF_R_PR)) {
                // pick decides whether readLayoutProps starts themeColor from the theme's major or
                // minor face.
                readLayoutProps(A_DEF_R_PR, style, d, pick);
            } else if (this.tokens.isEmptyTag(A_BU_CHAR)) {
                cell.flagsLow |= 65536;
                cell.y |= 65536;
                int idx4 = this.tokens.indexOf(CHAR);
                if (idx4 >= 0) {
                    String s = XmlBytes.decodeString(this.tokens.data, this.tokens.starts[idx4], this.tokens.lengths[idx4]);
                    cell.flagsHigh |= 4096;
                    // Only the first character of CHAR is kept, stored as its char value, with
                    // flagsHigh bit 4096 marking it.
                    cell.height = s.charAt(0);
                }
            } else if (this.tokens.isEmptyTag(A_BU_AUTO_NUM)) {
                cell.flagsLow |= 1048576;
                cell.y |= 1048576;
                int idx5 = this.tokens.indexOf(TYPE);
                if (idx5 >= 0) {
                    readLineStyle(this.tokens, idx5, cell);
                }
                int idx6 = this.tokens.indexOf(START_AT);
                if (idx6 >= 0) {
                    cell.scale = XmlBytes.getFieldInt(this.tokens, idx6);
                }
            } else if (this.tokens.isOpen(A_BU_BLIP)) {
                cell.flagsLow |= 65536;
                cell.y |= 65536;
                if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            } else if (this.tokens.isEmptyTag(A_BU_FONT)) {
                cell.flagsLow |= 131072;
                cell.y |= 131072;
                cell.flagsHigh |= 8192;
                // Stores the face index built from the TYPEFACE, CHARSET and PITCH_FAMILY of this
                // element. It is 0 when nothing resolves.
                cell.offsetX = findOrAddFace(this.tokens);
            } else if (this.tokens.isEmptyTag(A_BU_SZ_PCT)) {
                int idx7 = this.tokens.indexOf(VAL);
                if (idx7 >= 0) {
                    cell.flagsLow |= 262144;
                    cell.y |= 262144;
                    cell.flagsHigh |= 16384;
                    cell.offsetY = XmlBytes.getFieldInt(this.tokens, idx7);
                    // Divided by 1000, so 75000 becomes 75.
                    cell.offsetY /= 1000;
                }
            } else if (this.tokens.isEmptyTag(A_BU_SZ_PTS)) {
                int idx8 = this.tokens.indexOf(VAL);
                if (idx8 >= 0) {
                    cell.flagsLow |= 262144;
                    cell.y |= 262144;
                    cell.flagsHigh |= 16384;
                    cell.offsetY = XmlBytes.getFieldInt(this.tokens, idx8);
                    // Negated and scaled by 8/100, as readIndent does for A_SPC_PTS, so 1200
                    // becomes -96. A point size is therefore stored as a negative number, while a
                    // positive percentage stays positive.
                    cell.offsetY = (-cell.offsetY << 3) / 100;
                }
            } else if (this.tokens.isEmptyTag(A_BU_NONE)) {
                cell.flagsLow |= 65536;
                cell.flagsLow |= 1048576;
                cell.y |= (cell.y & -65537);
                cell.y |= (cell.y & -1048577);
            } else if (this.tokens.isStart(A_BU_CLR)) {
                if (this.effectSpec == null) {
                    this.effectSpec = new StyledColor();
                }
                this.effectSpec.reset();
                readColorRecord(A_BU_CLR, this.effectSpec);
                // Bit 524288 in flagsLow and y marks the colour as given, and startX holds it
                // resolved through the theme and context.
                cell.flagsLow |= 524288;
                cell.y |= 524288;
                cell.flagsHigh |= 32768;
                cell.startX = this.effectSpec.resolveColor(this.themeFonts, this.resourceContext);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
    }

    /**
     * Reads the colour operands of the element named by direction. A type 4 token gets one operand
     * attempt on itself and no reading ahead. Otherwise each token, starting with the current one,
     * is tried as an operand and then the next token is read, until the end tag of direction.
     * Later operands write into the same record. Running out of tokens first throws
     * DocumentFormatException(-26).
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
     * A child that needs VAL but lacks it adds nothing.
     */
    protected void readSizeList(byte[] direction, ColorOperations c) {
        boolean done = false;
        int weight = -1;
        int size = -1;
        // c is emptied first, so an element without transforms leaves an empty list rather than
        // the previous colour's list.
        c.clear();
        // If the current token is already the end tag or an empty tag, the element has no children
        // and no transforms are read.
        if (!this.tokens.isEnd(direction) && !this.tokens.isEmptyTag(direction)) {
            while (!done && this.tokenStream.readToken(this.tokens)) {
                if (this.tokens.isEnd(direction)) {
                    done = true;
                    weight = -1;
                    size = -1;
                } else if (this.tokens.isOpen(A_ALPHA)) {
                    int idx = this.tokens.indexOf(VAL);
                    if (idx >= 0) {
                        weight = XmlBytes.getFieldInt(this.tokens, idx);
                        size = 1;
                    } else {
                        weight = -1;
                        size = -1;
                    }
                    // Each child is skipped whole when it has content, so tags nested inside a
                    // transform cannot end this loop early.
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(A_ALPHA_MOD)) {
                    int idx2 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_ALPHA_OFF)) {
                    int idx3 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_BLUE)) {
                    int idx4 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_BLUE_MOD)) {
                    int idx5 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_BLUE_OFF)) {
                    int idx6 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_COMP)) {
                    weight = -1;
                    size = 7;
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(A_GAMMA)) {
                    weight = -1;
                    size = 8;
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(A_GRAY)) {
                    weight = -1;
                    size = 9;
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(A_GREEN)) {
                    int idx7 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_GREEN_MOD)) {
                    int idx8 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_GREEN_OFF)) {
                    int idx9 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_HUE)) {
                    int idx10 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_HUE_MOD)) {
                    int idx11 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_HUE_OFF)) {
                    int idx12 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_INV)) {
                    weight = -1;
                    size = 16;
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(A_INV_GAMMA)) {
                    weight = -1;
                    size = 17;
                    if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                } else if (this.tokens.isOpen(A_LUM)) {
                    int idx13 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_LUM_MOD)) {
                    int idx14 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_LUM_OFF)) {
                    int idx15 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_RED)) {
                    int idx16 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_RED_MOD)) {
                    int idx17 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_RED_OFF)) {
                    int idx18 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_SAT)) {
                    int idx19 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_SAT_MOD)) {
                    int idx20 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_SAT_OFF)) {
                    int idx21 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_SHADE)) {
                    int idx22 = this.tokens.indexOf(VAL);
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
                } else if (this.tokens.isOpen(A_TINT)) {
                    int idx23 = this.tokens.indexOf(VAL);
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
                // weight and size are set again for every child. A child missing VAL leaves size
                // at -1, so nothing from an earlier child is added twice.
                if (size != -1) {
                    c.add(size, weight);
                }
            }
        }
    }

    /**
     * Fills level n of the three parallel arrays, from 1 to 9, at index n minus 1, using fresh
     * objects read from A_LVLn_P_PR. A level whose index does not fit every array is skipped
     * whole. Level 1 has no such check, so the arrays need at least one element. Levels absent
     * from the element keep whatever the arrays already held.
     */
    protected void readColumnStyles(byte[] tag, MarkedParagraphProps[] cell, RunStyle[] style, DataRecord[] d, boolean b) {
        boolean readComplete = false;
        while (!readComplete && this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isEnd(tag)) {
                readComplete = true;
            } else if (this.tokens.isStart(A_LVL1_P_PR)) {
                cell[0] = new MarkedParagraphProps();
                style[0] = new RunStyle();
                d[0] = new DataRecord();
                readObjectStyle(A_LVL1_P_PR, cell[0], style[0], d[0], b);
            } else if (this.tokens.isStart(A_LVL2_P_PR)) {
                if (cell.length < 2 || style.length < 2 || d.length < 2) {
                    this.tokenStream.skipElement();
                } else {
                    cell[1] = new MarkedParagraphProps();
                    style[1] = new RunStyle();
                    d[1] = new DataRecord();
                    readObjectStyle(A_LVL2_P_PR, cell[1], style[1], d[1], b);
                }
            } else if (this.tokens.isStart(A_LVL3_P_PR)) {
                if (cell.length < 3 || style.length < 3 || d.length < 3) {
                    this.tokenStream.skipElement();
                } else {
                    cell[2] = new MarkedParagraphProps();
                    style[2] = new RunStyle();
                    d[2] = new DataRecord();
                    readObjectStyle(A_LVL3_P_PR, cell[2], style[2], d[2], b);
                }
            } else if (this.tokens.isStart(A_LVL4_P_PR)) {
                if (cell.length < 4 || style.length < 4 || d.length < 4) {
                    this.tokenStream.skipElement();
                } else {
                    cell[3] = new MarkedParagraphProps();
                    style[3] = new RunStyle();
                    d[3] = new DataRecord();
                    readObjectStyle(A_LVL4_P_PR, cell[3], style[3], d[3], b);
                }
            } else if (this.tokens.isStart(A_LVL5_P_PR)) {
                if (cell.length < 5 || style.length < 5 || d.length < 5) {
                    this.tokenStream.skipElement();
                } else {
                    cell[4] = new MarkedParagraphProps();
                    style[4] = new RunStyle();
                    d[4] = new DataRecord();
                    readObjectStyle(A_LVL5_P_PR, cell[4], style[4], d[4], b);
                }
            } else if (this.tokens.isStart(A_LVL6_P_PR)) {
                if (cell.length < 6 || style.length < 6 || d.length < 6) {
                    this.tokenStream.skipElement();
                } else {
                    cell[5] = new MarkedParagraphProps();
                    style[5] = new RunStyle();
                    d[5] = new DataRecord();
                    readObjectStyle(A_LVL6_P_PR, cell[5], style[5], d[5], b);
                }
            } else if (this.tokens.isStart(A_LVL7_P_PR)) {
                if (cell.length < 7 || style.length < 7 || d.length < 7) {
                    this.tokenStream.skipElement();
                } else {
                    cell[6] = new MarkedParagraphProps();
                    style[6] = new RunStyle();
                    d[6] = new DataRecord();
                    readObjectStyle(A_LVL7_P_PR, cell[6], style[6], d[6], b);
                }
            } else if (this.tokens.isStart(A_LVL8_P_PR)) {
                if (cell.length < 8 || style.length < 8 || d.length < 8) {
                    this.tokenStream.skipElement();
                } else {
                    cell[7] = new MarkedParagraphProps();
                    style[7] = new RunStyle();
                    d[7] = new DataRecord();
                    readObjectStyle(A_LVL8_P_PR, cell[7], style[7], d[7], b);
                }
            } else if (this.tokens.isStart(A_LVL9_P_PR)) {
                if (cell.length < 9 || style.length < 9 || d.length < 9) {
                    this.tokenStream.skipElement();
                } else {
                    cell[8] = new MarkedParagraphProps();
                    style[8] = new RunStyle();
                    d[8] = new DataRecord();
                    readObjectStyle(A_LVL9_P_PR, cell[8], style[8], d[8], b);
                }
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
    }

    /**
     * Reads one colour operand from the current token and reports whether it was one. The flag bit
     * records the kind: 4 for a list style index, 16 for hex, 8 for per-channel percentages, 2 for
     * a preset name, and 32 for hex taken from LAST_CLR. Only the A_SCHEME_CLR branch resets the record first, so
     * the others add to what is already there.
     */
    protected boolean readColorOperand(StyledColor c) {
        boolean found = false;
        if (this.tokens.isOpen(A_SCHEME_CLR)) {
            // A scheme colour replaces everything earlier in the record. readListStyleIndex maps
            // VAL to a theme slot number, for example ACCENT2 gives 1, and resolveColor looks it
            // up later.
            c.reset();
            int idx = this.tokens.indexOf(VAL);
            if (idx >= 0) {
                c.color = readListStyleIndex(this.tokens, idx);
            }
            c.flags |= 4;
            readSizeList(A_SCHEME_CLR, c.colorTransform);
            found = true;
        } else if (this.tokens.isOpen(A_SRGB_CLR)) {
            // VAL is read as hex and replaces color; flags set by earlier operands stay set.
            int idx2 = this.tokens.indexOf(VAL);
            if (idx2 >= 0) {
                c.color = XmlBytes.getFieldHex(this.tokens, idx2);
            }
            c.flags |= 16;
            readSizeList(A_SRGB_CLR, c.colorTransform);
            found = true;
        } else if (this.tokens.isOpen(A_SCRGB_CLR)) {
            int idx3 = 0;
            while (idx3 < this.tokens.count) {
                if (this.tokens.hasAttr(idx3, RECT_R)) {
                    // Each of RECT_R, G and RECT_B is taken as a fraction of 100000, raised to
                    // 0.454545 and scaled to 255, then ORed into its byte of color: 100000 gives
                    // 255, 50000 gives 186, and 0 gives 0. Because it ORs, the result holds the
                    // intended channels only when those bits were clear beforehand, as they are
                    // after reset.
                    c.color |= ((int) (MathFunctions.pow(((double) XmlBytes.getFieldInt(this.tokens, idx3)) / 100000.0d, 0.454545d) * 255.0d)) << 16;
                } else if (this.tokens.hasAttr(idx3, G)) {
                    c.color |= ((int) (MathFunctions.pow(((double) XmlBytes.getFieldInt(this.tokens, idx3)) / 100000.0d, 0.454545d) * 255.0d)) << 8;
                } else if (this.tokens.hasAttr(idx3, RECT_B)) {
                    c.color |= (int) (MathFunctions.pow(((double) XmlBytes.getFieldInt(this.tokens, idx3)) / 100000.0d, 0.454545d) * 255.0d);
                }
                idx3++;
            }
            c.flags |= 8;
            readSizeList(A_SCRGB_CLR, c.colorTransform);
            found = true;
        } else if (this.tokens.isOpen(A_HSL_CLR)) {
            // A_HSL_CLR counts as a colour operand but sets no value and no flag.
            found = true;
        } else if (this.tokens.isOpen(A_PRST_CLR)) {
            // The preset name is looked up in colorTable in order. The first match sets flag 2 and
            // the RGB value, and an unknown name leaves the record unchanged. This branch does not
            // call readSizeList, so the element's transforms are not read and the cursor stays on
            // its start tag.
            int idx4 = this.tokens.indexOf(VAL);
            if (idx4 >= 0) {
                int i = 0;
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
        } else if (this.tokens.isOpen(A_SYS_CLR)) {
            int idx5 = this.tokens.indexOf(LAST_CLR);
            if (idx5 >= 0) {
                // LAST_CLR is read as hex, just as A_SRGB_CLR reads VAL.
                c.color = XmlBytes.getFieldHex(this.tokens, idx5);
            }
            c.flags |= 32;
            readSizeList(A_SYS_CLR, c.colorTransform);
            found = true;
        }
        return found;
    }

    /**
     * Tries the current token and then the following ones until one is a colour operand, stopping
     * at the end tag of tag or at the end of the stream. When it returns false, colorRec has not
     * been changed by this call.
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

    /**
     * Reads run properties into style, first from the attributes of tag and then from its
     * children, and language indices into d when d is not null. size starts at 36, which is what
     * an SZ of 1800 converts to below. themeColor starts at the theme's major face when b is true,
     * its minor face otherwise, or 0 without a theme. flagsPrimary records which on/off attributes
     * were present, and flagsExtra holds their values.
     */
    protected boolean readLayoutProps(byte[] tag, RunStyle style, DataRecord d, boolean b) {
        boolean terminated = false;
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
            if (this.tokens.hasAttr(idx2, RPR_B)) {
                style.flagsPrimary |= 1;
                if (this.tokens.attrEquals(idx2, ONE)) {
                    style.flagsExtra |= 1;
                }
            } else if (this.tokens.hasAttr(idx2, RPR_I)) {
                style.flagsPrimary |= 2;
                if (this.tokens.attrEquals(idx2, ONE)) {
                    style.flagsExtra |= 2;
                }
            } else if (this.tokens.hasAttr(idx2, RPR_U)) {
                style.flagsSecondary |= 8;
                readFontStyleIndex(this.tokens, idx2, style);
            } else if (this.tokens.hasAttr(idx2, SZ)) {
                style.flagsSecondary |= 16;
                // SZ is multiplied by 2 and divided by 100: 1100 becomes 22 and 1800 becomes 36.
                // The integer steps truncate, so 1050 becomes 21.
                style.size = XmlBytes.getFieldInt(this.tokens, idx2);
                style.size *= 2;
                style.size /= 100;
            } else if (this.tokens.hasAttr(idx2, STRIKE)) {
                // Both strike bits, 4 and 8, are marked present. SNG_STRIKE sets value 4,
                // DBL_STRIKE sets value 8, and any other value sets neither.
                style.flagsPrimary |= 12;
                if (this.tokens.attrEquals(idx2, SNG_STRIKE)) {
                    style.flagsExtra |= 4;
                } else if (this.tokens.attrEquals(idx2, DBL_STRIKE)) {
                    style.flagsExtra |= 8;
                }
            } else if (this.tokens.hasAttr(idx2, LINE_CAP)) {
                // Caps work the same way: 192 marks both bits present, CAPS_ALL sets 128 and
                // CAPS_SMALL sets 64.
                style.flagsPrimary |= 192;
                if (this.tokens.attrEquals(idx2, CAPS_ALL)) {
                    style.flagsExtra |= 128;
                } else if (this.tokens.attrEquals(idx2, CAPS_SMALL)) {
                    style.flagsExtra |= 64;
                }
            } else if (this.tokens.hasAttr(idx2, LANG)) {
                if (d != null) {
                    d.flags |= 1;
                    // BuiltinFormatTable.lookupLocaleIndex turns the language string into an
                    // index. With d null, LANG and ALT_LANG are ignored.
                    d.x = BuiltinFormatTable.lookupLocaleIndex(XmlBytes.getFieldString(this.tokens, idx2));
                }
            } else if (this.tokens.hasAttr(idx2, ALT_LANG)) {
                if (d != null) {
                    d.flags |= 2;
                    d.y = BuiltinFormatTable.lookupLocaleIndex(XmlBytes.getFieldString(this.tokens, idx2));
                }
            } else if (this.tokens.hasAttr(idx2, BASELINE)) {
                style.flagsSecondary |= 128;
                // BASELINE is divided by 1000, so 30000 becomes 30 and -25000 becomes -25.
                style.hangingIndent = XmlBytes.getFieldInt(this.tokens, idx2) / 1000;
            } else if (this.tokens.hasAttr(idx2, SPC)) {
                style.flagsSecondary |= 1024;
                // SPC and KERN are scaled by 8/100 through a shift and then a division: 300
                // becomes 24 and 1200 becomes 96.
                style.leftIndent = XmlBytes.getFieldInt(this.tokens, idx2);
                style.leftIndent <<= 3;
                style.leftIndent /= 100;
            } else if (this.tokens.hasAttr(idx2, KERN)) {
                style.flagsSecondary |= 2048;
                style.rightIndent = XmlBytes.getFieldInt(this.tokens, idx2);
                style.rightIndent <<= 3;
                style.rightIndent /= 100;
            } else if (this.tokens.hasAttr(idx2, NORMALIZE_H)) {
                style.flagsPrimary |= 131072;
                if (this.tokens.attrEquals(idx2, ONE)) {
                    style.flagsExtra |= 131072;
                }
            }
        }
        // An empty tag stops here with only its attributes applied. Otherwise children are read
        // until the end tag of tag.
        boolean done = this.tokens.isEmptyTag(tag);
        while (!done && this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isEnd(tag)) {
                done = true;
            } else if (this.tokens.isOpen(A_LATIN)) {
                // findOrAddFace returns 0 when the element names no usable face. 0 passes this
                // check, so themeColor is then set to 0 with flag 32.
                int faceIndex = findOrAddFace(this.tokens);
                if (faceIndex >= 0) {
                    style.flagsSecondary |= 32;
                    style.themeColor = faceIndex;
                }
            } else if (this.tokens.isOpen(CS) || this.tokens.isOpen(EA) || this.tokens.isOpen(SYM)) {
                this.tokenStream.skipElement();
            } else if (this.tokens.isOpen(A_U_FILL)) {
                // The underline fill colour goes into highlight with flag 512. The A_SOLID_FILL
                // branch below sets highlight only while 512 is clear, so an A_U_FILL colour wins
                // whichever order the two elements come in.
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_U_FILL)) {
                    if (this.tokens.isStart(A_SOLID_FILL)) {
                        if (this.colorSpec == null) {
                            this.colorSpec = new StyledColor();
                        }
                        this.colorSpec.reset();
                        readColorRecord(A_SOLID_FILL, this.colorSpec);
                        style.highlight = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
                        style.flagsSecondary |= 512;
                    }
                }
            } else if (this.tokens.isOpen(A_SOLID_FILL)) {
                if (this.colorSpec == null) {
                    this.colorSpec = new StyledColor();
                }
                this.colorSpec.reset();
                readColorRecord(A_SOLID_FILL, this.colorSpec);
                // A scheme colour, flag 4, is kept as an unresolved copy in alternateColor, marked
                // by flagsExtra 65536. style.color is then left as it was.
                if ((this.colorSpec.flags & 4) != 0) {
                    style.flagsExtra |= 65536;
                    style.alternateColor = new StyledColor();
                    style.alternateColor.copyFrom(this.colorSpec);
                } else {
                    style.color = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
                }
                style.flagsSecondary |= 1;
                if ((style.flagsSecondary & 512) == 0) {
                    // highlight falls back to style.color when there is no scheme colour or
                    // nothing to resolve it with. With a scheme colour and both theme and context
                    // set, it is resolved from alternateColor.
                    if (this.themeFonts == null || style.alternateColor == null || this.resourceContext == null) {
                        style.highlight = style.color;
                    } else {
                        style.highlight = style.alternateColor.resolveColor(this.themeFonts, this.resourceContext);
                    }
                    style.flagsSecondary |= 512;
                }
            } else if (this.tokens.isOpen(A_GRAD_FILL)) {
                readAverageColor(style);
            } else if (this.tokens.isOpen(A_HLINK_CLICK)) {
                if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                    // The return value reports only whether an A_HLINK_CLICK element appeared. The attributes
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
     * values with attrEquals. The codes are not in declaration order: DK1 and DK2 give 15 and 16
     * ahead of FOL_HLINK's 8. Keep both tables in step. ACCENT1, or no match, gives 0.
     */
    protected int readNumberingStyle(XmlToken tokenList, int index) {
        int value = 0;
        if (!tokenList.hasAttr(index, ACCENT1)) {
            if (tokenList.hasAttr(index, ACCENT2)) {
                value = 1;
            } else if (tokenList.hasAttr(index, ACCENT3)) {
                value = 2;
            } else if (tokenList.hasAttr(index, ACCENT4)) {
                value = 3;
            } else if (tokenList.hasAttr(index, ACCENT5)) {
                value = 4;
            } else if (tokenList.hasAttr(index, ACCENT6)) {
                value = 5;
            } else if (tokenList.hasAttr(index, BG1)) {
                value = 6;
            } else if (tokenList.hasAttr(index, BG2)) {
                value = 7;
            } else if (tokenList.hasAttr(index, DK1)) {
                value = 15;
            } else if (tokenList.hasAttr(index, DK2)) {
                value = 16;
            } else if (tokenList.hasAttr(index, FOL_HLINK)) {
                value = 8;
            } else if (tokenList.hasAttr(index, HLINK)) {
                value = 9;
            } else if (tokenList.hasAttr(index, LT1)) {
                value = 12;
            } else if (tokenList.hasAttr(index, LT2)) {
                value = 13;
            } else if (tokenList.hasAttr(index, PH_CLR)) {
                value = 14;
            } else if (tokenList.hasAttr(index, TX1)) {
                value = 10;
            } else if (tokenList.hasAttr(index, TX2)) {
                value = 11;
            }
        }
        return value;
    }

    /**
     * Writes the same values as writeAlignment. writeOffsets uses this method for W and
     * writeAlignment for LEN.
     */
    protected void writeAlignmentOp(int index, int opcode, BitTable bits) {
        bits.setIntValue(opcode, this.tokens.attrEquals(index, SM) ? 0 : this.tokens.attrEquals(index, MED) ? 1 : 2, 0);
    }

    /**
     * flagsLow 7 marks all three width bits as specified, even when the value is unmatched and
     * nothing is ORed into flags. ALGN_JUST and ALGN_JUST_LOW both give 3, and ALGN_DIST and ALGN_THAI_DIST both give 4.
     */
    protected void readBorderWidth(XmlToken tokenList, int index, MarkedParagraphProps cell) {
        cell.flagsLow |= 7;
        if (tokenList.attrEquals(index, ALGN_CTR)) {
            cell.y |= 1;
        } else if (tokenList.attrEquals(index, ALGN_R)) {
            cell.y |= 2;
        } else if (tokenList.attrEquals(index, ALGN_DIST)) {
            cell.y |= 4;
        } else if (tokenList.attrEquals(index, ALGN_JUST)) {
            cell.y |= 3;
        } else if (tokenList.attrEquals(index, ALGN_JUST_LOW)) {
            cell.y |= 3;
        } else if (tokenList.attrEquals(index, ALGN_THAI_DIST)) {
            cell.y |= 4;
        } else {
            cell.y |= 0;
        }
    }

    protected void readParagraphDefaults(RunStyle m) {
        // ON sets the matching flagsExtra bit and OFF clears it. flagsPrimary records that the
        // attribute was given.
        int idx = this.tokens.indexOf(RPR_B);
        if (idx >= 0) {
            m.flagsPrimary |= 1;
            if (this.tokens.attrEquals(idx, ON)) {
                m.flagsExtra |= 1;
            } else if (this.tokens.attrEquals(idx, OFF)) {
                m.flagsExtra &= -2;
            } else {
                // A value that is neither ON nor OFF clears the presence bit set just above, so
                // the attribute counts as absent.
                m.flagsPrimary &= -2;
            }
        }
        int idx2 = this.tokens.indexOf(RPR_I);
        if (idx2 >= 0) {
            m.flagsPrimary |= 2;
            if (this.tokens.attrEquals(idx2, ON)) {
                m.flagsExtra |= 2;
            } else if (this.tokens.attrEquals(idx2, OFF)) {
                m.flagsExtra &= -3;
            } else {
                m.flagsPrimary &= -3;
            }
        }
        // Every token that is not A_FONT, A_FONT_REF or A_EXT_LST, end tags included, goes to
        // readColorOperand and is re-resolved into m.color with flag 1, whether it is a colour or
        // not. colorSpec is not reset here, so m.color ends up holding the last colour read in
        // this element, or the colour colorSpec already held.
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_TC_TX_STYLE)) {
            if (this.tokens.isStart(A_FONT)) {
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_FONT)) {
                    if (this.tokens.isStart(A_LATIN)) {
                        int faceIndex = findOrAddFace(this.tokens);
                        if (faceIndex >= 0) {
                            m.flagsSecondary |= 32;
                            m.themeColor = faceIndex;
                        }
                    } else if (this.tokens.type == 2) {
                        this.tokenStream.skipElement();
                    }
                }
            } else if (this.tokens.isStart(A_FONT_REF)) {
                readBackground(m);
            } else if (!this.tokens.isOpen(A_EXT_LST)) {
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
     * because for A_EFFECT_DAG it stores its result in bits.
     */
    protected void writeParagraphOps(byte[] tag, BitTable bits) {
        // The fill handlers match those in readSpanProperties and readTableCell. Preset geometry
        // goes to readTabStops, custom geometry to writeTableLayout, A_LN to the line reader and
        // A_XFRM to the transform reader. Each of them reads to its own end tag.
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(tag)) {
            if (this.tokens.isStart(A_XFRM)) {
                writeInlineOps(A_XFRM, bits);
            } else if (this.tokens.isOpen(A_PRST_GEOM)) {
                readTabStops(bits);
            } else if (this.tokens.isOpen(A_CUST_GEOM)) {
                writeTableLayout(bits);
            } else if (this.tokens.isOpen(A_LN)) {
                readSectionOps(bits);
            } else if (this.tokens.isOpen(A_GRAD_FILL)) {
                readTableOps(bits);
            } else if (this.tokens.isEmptyTag(A_GRP_FILL)) {
                copyPendingOps(bits);
            } else if (this.tokens.isOpen(A_SOLID_FILL)) {
                writeFieldOps(A_SOLID_FILL, bits);
            } else if (this.tokens.isEmptyTag(A_NO_FILL)) {
                bits.setIntValue(13, 0, 0);
            } else if (this.tokens.isOpen(A_BLIP_FILL)) {
                writeRoundedOps(false, A_BLIP_FILL, bits);
            } else if (this.tokens.isStart(A_EFFECT_DAG)) {
                readParagraph(A_EFFECT_DAG, bits, (EffectPipeline) null);
            } else if (this.tokens.isStart(A_EFFECT_LST)) {
                writeGroupOps(bits);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
    }

    /**
     * Called by readColorOperand for the VAL of A_SCHEME_CLR. The result is stored in
     * StyledColor.color with flag 4 and resolved later through resolveColor.
     */
    protected int readListStyleIndex(XmlToken tokenList, int index) {
        int value = 0;
        if (!tokenList.attrEquals(index, ACCENT1)) {
            if (tokenList.attrEquals(index, ACCENT2)) {
                value = 1;
            } else if (tokenList.attrEquals(index, ACCENT3)) {
                value = 2;
            } else if (tokenList.attrEquals(index, ACCENT4)) {
                value = 3;
            } else if (tokenList.attrEquals(index, ACCENT5)) {
                value = 4;
            } else if (tokenList.attrEquals(index, ACCENT6)) {
                value = 5;
            } else if (tokenList.attrEquals(index, BG1)) {
                value = 6;
            } else if (tokenList.attrEquals(index, BG2)) {
                value = 7;
            } else if (tokenList.attrEquals(index, DK1)) {
                value = 15;
            } else if (tokenList.attrEquals(index, DK2)) {
                value = 16;
            } else if (tokenList.attrEquals(index, FOL_HLINK)) {
                value = 8;
            } else if (tokenList.attrEquals(index, HLINK)) {
                value = 9;
            } else if (tokenList.attrEquals(index, LT1)) {
                value = 12;
            } else if (tokenList.attrEquals(index, LT2)) {
                value = 13;
            } else if (tokenList.attrEquals(index, PH_CLR)) {
                value = 14;
            } else if (tokenList.attrEquals(index, TX1)) {
                value = 10;
            } else if (tokenList.attrEquals(index, TX2)) {
                value = 11;
            }
        }
        return value;
    }

    /**
     * oh gives 5, END_STEALTH 2, END_TRIANGLE 1, ok 3 and END_OVAL 4. Any other value gives 0.
     */
    protected void writeCellAlign(int index, int opcode, BitTable bits) {
        bits.setIntValue(opcode, this.tokens.attrEquals(index, END_ARROW) ? 5 : this.tokens.attrEquals(index, END_STEALTH) ? 2 : this.tokens.attrEquals(index, END_TRIANGLE) ? 1 : this.tokens.attrEquals(index, END_DIAMOND) ? 3 : this.tokens.attrEquals(index, END_OVAL) ? 4 : 0, 0);
    }

    /**
     * Reads a cell style: borders in A_TC_BDR through readSpanOps, explicit fills in A_FILL, or a
     * theme fill reference in A_FILL_REF. Other children are passed over token by token.
     */
    protected void readTableCell(BitTable bits) {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_TC_STYLE)) {
            if (this.tokens.isOpen(A_TC_BDR)) {
                readSpanOps(bits);
            } else if (this.tokens.isStart(A_FILL)) {
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_FILL)) {
                    if (this.tokens.isStart(A_BLIP_FILL)) {
                        writeRoundedOps(false, A_BLIP_FILL, bits);
                    } else if (this.tokens.isStart(A_SOLID_FILL)) {
                        writeFieldOps(A_SOLID_FILL, bits);
                    } else if (this.tokens.isStart(A_GRP_FILL)) {
                        copyPendingOps(bits);
                    } else if (this.tokens.isStart(A_GRAD_FILL)) {
                        readTableOps(bits);
                    } else if (this.tokens.isEmptyTag(A_NO_FILL)) {
                        bits.setIntValue(13, 0, 0);
                    }
                }
            } else if (this.tokens.isStart(A_FILL_REF)) {
                writeStyledRun(bits, A_FILL_REF);
            }
        }
    }

    /**
     * An IDX of MINOR or MAJOR sets themeColor to the theme's face index with flag 32; without a
     * theme, nothing is set. A start tag also carries a colour, which is read to the end of
     * A_FONT_REF and resolved into style.color with flag 1. An empty element gives no colour.
     */
    protected void readBackground(RunStyle style) {
        int idx = this.tokens.indexOf(IDX);
        if (idx >= 0 && this.themeFonts != null) {
            if (this.tokens.attrEquals(idx, MINOR)) {
                style.flagsSecondary |= 32;
                style.themeColor = this.themeFonts.getMinorFontIndex();
            } else if (this.tokens.attrEquals(idx, MAJOR)) {
                style.flagsSecondary |= 32;
                style.themeColor = this.themeFonts.getMajorFontIndex();
            }
        }
        if (this.tokens.isStart(A_FONT_REF)) {
            StyledColor colorRec = new StyledColor();
            colorRec.reset();
            readColorRecord(A_FONT_REF, colorRec);
            style.flagsSecondary |= 1;
            style.color = colorRec.resolveColor(this.themeFonts, this.resourceContext);
        }
    }

    /**
     * A transform that has no area rectangle to fill.
     */
    protected void writeInlineOps(byte[] tag, BitTable bits) {
        readTextRange(tag, null, bits);
    }

    /**
     * Each border side gets its own BitTable from readBlockOps: left 89, right 90, top 91, bottom
     * 92, A_INSIDE_H 93, A_INSIDE_V 94, A_TL2BR 95 and A_TR2BL 96. A type 4 token has no sides to
     * read.
     */
    protected void readSpanOps(BitTable bits) {
        if (this.tokens.type != 4) {
            while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_TC_BDR)) {
                if (this.tokens.isStart(A_LEFT)) {
                    bits.setObjectValue(89, readBlockOps(A_LEFT), 0);
                } else if (this.tokens.isStart(A_TOP)) {
                    bits.setObjectValue(91, readBlockOps(A_TOP), 0);
                } else if (this.tokens.isStart(A_RIGHT)) {
                    bits.setObjectValue(90, readBlockOps(A_RIGHT), 0);
                } else if (this.tokens.isStart(A_BOTTOM)) {
                    bits.setObjectValue(92, readBlockOps(A_BOTTOM), 0);
                } else if (this.tokens.isStart(A_TL2BR)) {
                    bits.setObjectValue(95, readBlockOps(A_TL2BR), 0);
                } else if (this.tokens.isStart(A_TR2BL)) {
                    bits.setObjectValue(96, readBlockOps(A_TR2BL), 0);
                } else if (this.tokens.isStart(A_INSIDE_V)) {
                    bits.setObjectValue(94, readBlockOps(A_INSIDE_V), 0);
                } else if (this.tokens.isStart(A_INSIDE_H)) {
                    bits.setObjectValue(93, readBlockOps(A_INSIDE_H), 0);
                } else if (this.tokens.type == 2) {
                    this.tokenStream.skipElement();
                }
            }
        }
    }

    /**
     * Averages the resolved colours of all A_GS stops per channel, with truncation. For example,
     * 0xFF0000 and 0x0000FF give 127 red and 127 blue, which is 0x7F007F. With no stops,
     * style.color is left as it was, but highlight is still defaulted to it.
     */
    protected void readAverageColor(RunStyle style) {
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_GRAD_FILL)) {
            if (this.tokens.isStart(A_GS_LST)) {
                if (this.colorSpec == null) {
                    this.colorSpec = new StyledColor();
                }
                // colorSpec is reset once for the whole list, not once per stop, so each stop's
                // operand writes over the record the previous stop left.
                this.colorSpec.reset();
                int count = 0;
                int sumB = 0;
                int sumG = 0;
                int sumR = 0;
                while (true) {
                    if (!this.tokenStream.readToken(this.tokens)) {
                        break;
                    } else if (this.tokens.isStart(A_GS)) {
                        readColorRecord(A_GS, this.colorSpec);
                        int color = this.colorSpec.resolveColor(this.themeFonts, this.resourceContext);
                        sumR += (16711680 & color) >> 16;
                        sumG += (65280 & color) >> 8;
                        sumB += color & 255;
                        count++;
                    } else if (this.tokens.isEnd(A_GS_LST)) {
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

    /**
     * Reads a line element. W goes raw into slot 16, the cap into 25 (2 when LINE_CAP is absent),
     * the join into 24, the dash into 17, and the end markers through writeOffsets. Slot 27 is set
     * to 524296 first, and A_NO_FILL sets it to 0. A type 4 token with no attributes writes
     * nothing.
     */
    protected void writeImageOps(byte[] tag, BitTable bits) {
        if (this.tokens.type == 4 && this.tokens.count == 0) {
            return;
        }
        bits.setIntValue(27, 524296, 0);
        int idx = this.tokens.indexOf(W);
        if (idx >= 0) {
            bits.setIntValue(16, XmlBytes.getFieldInt(this.tokens, idx), 0);
        }
        int idx2 = this.tokens.indexOf(LINE_CAP);
        if (idx2 >= 0) {
            if (this.tokens.attrEquals(idx2, LINE_CAP_FLAT)) {
                // LINE_CAP_FLAT gives 2, LINE_CAP_RND 0 and LINE_CAP_SQ 1. An unknown value leaves
                // slot 25 unset, while an absent attribute gives 2.
                bits.setIntValue(25, 2, 0);
            } else if (this.tokens.attrEquals(idx2, LINE_CAP_RND)) {
                bits.setIntValue(25, 0, 0);
            } else if (this.tokens.attrEquals(idx2, LINE_CAP_SQ)) {
                bits.setIntValue(25, 1, 0);
            }
        } else {
            bits.setIntValue(25, 2, 0);
        }
        if (this.tokens.type != 4) {
            // colorSpec is cleared, so it is non-null at the end only if a solid or gradient fill
            // in this line refilled it. With bits passed as null, those readers leave their colour
            // only in colorSpec, and the final block copies it into slot 14. After a gradient it
            // holds the colour of the last stop.
            this.colorSpec = null;
            while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(tag)) {
                if (this.tokens.isEmptyTag(A_NO_FILL)) {
                    bits.setIntValue(27, 0, 0);
                } else if (this.tokens.isEmptyTag(A_HEAD_END)) {
                    writeOffsets(true, bits);
                } else if (this.tokens.isEmptyTag(A_TAIL_END)) {
                    writeOffsets(false, bits);
                } else if (this.tokens.isOpen(A_SOLID_FILL)) {
                    writeFieldOps(A_SOLID_FILL, null);
                } else if (this.tokens.isOpen(A_GRAD_FILL)) {
                    readTableOps(null);
                } else if (this.tokens.isEmptyTag(A_BEVEL)) {
                    bits.setIntValue(24, 0, 0);
                } else if (this.tokens.isEmptyTag(A_ROUND)) {
                    bits.setIntValue(24, 2, 0);
                } else if (this.tokens.isEmptyTag(A_MITER)) {
                    bits.setIntValue(24, 1, 0);
                } else if (this.tokens.isEmptyTag(A_PRST_DASH)) {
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
     * Stores its pipeline in slot 101, the same slot that readParagraph uses for A_EFFECT_DAG. Whichever
     * runs last wins.
     */
    protected void writeGroupOps(BitTable bits) {
        // Other children of A_EFFECT_LST are not skipped; their tokens are read through until the
        // A_EFFECT_LST end tag. The pipeline is stored even when it is empty.
        EffectPipeline pipeline = new EffectPipeline();
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_EFFECT_LST)) {
            if (this.tokens.isStart(A_FILL_OVERLAY)) {
                readSpanProperties(pipeline, bits);
            }
        }
        bits.setObjectValue(101, pipeline, 0);
    }

    /**
     * With bits null, only colorSpec is filled; writeImageOps reads the colour back from there.
     */
    protected void writeFieldOps(byte[] tag, BitTable bits) {
        if (this.colorSpec == null) {
            this.colorSpec = new StyledColor();
        }
        this.colorSpec.reset();
        readColorRecord(tag, this.colorSpec);
        if (bits != null) {
            writeHeaderPrologue(bits, this.colorSpec.resolveColor(this.themeFonts, this.resourceContext));
        }
    }

    /**
     * Copies the geometry from tableLayouter into bits. Coordinates are shifted into 16.16. Slot
     * 51 holds a count followed by (bufferA, bufferB) int pairs, and slot 52 a count followed by
     * (byte, short) records. bufferB must be at least as long as bufferA, and scroller at least as
     * long as pathOps.
     */
    protected void writeTableLayout(BitTable bits) {
        InclusiveRect clip = new InclusiveRect();
        Stores geom = new Stores();
        if (this.tableLayouter == null) {
            this.tableLayouter = new PresetGeometry();
        }
        this.tableLayouter.readGeometry(this.tokenStream, bits, clip, geom);
        // Each value is shifted left by 16, so 100 becomes 6553600. Slot 72 then holds a one-entry
        // list: the count 1 followed by the four bounds.
        bits.setIntValue(46, clip.left << 16, 0);
        bits.setIntValue(47, clip.top << 16, 0);
        bits.setIntValue(48, clip.right << 16, 0);
        bits.setIntValue(49, clip.bottom << 16, 0);
        EndianByteBuffer rectList = new EndianByteBuffer();
        rectList.writeInt(1);
        rectList.writeInt(geom.bounds.left << 16);
        rectList.writeInt(geom.bounds.top << 16);
        rectList.writeInt(geom.bounds.right << 16);
        rectList.writeInt(geom.bounds.bottom << 16);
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
        int count2 = geom.pathOps.size();
        EndianByteBuffer buffer = new EndianByteBuffer();
        buffer.writeInt(count2);
        for (int i2 = 0; i2 < count2; i2++) {
            buffer.writeByte((byte) geom.pathOps.elementAt(i2));
            buffer.writeShort((short) geom.scroller.elementAt(i2));
        }
        bits.setObjectValue(52, buffer, 0);
        // Clears flag bits 64 and 128, the same bits readTextRange sets from FLIP_H and FLIP_V.
        bits.maxDepth &= -193;
    }

    /**
     * Inverse of readLineStyle: returns the constant that readLineStyle maps to index, for 0 to
     * 15, and null for any other index.
     */
    protected byte[] getBorderKey(int index) {
        if (index == 0) {
            return ALPHA_LC_PERIOD;
        }
        if (index == 1) {
            return ALPHA_UC_PERIOD;
        }
        if (index == 2) {
            return ARABIC_PAREN_R;
        }
        if (index == 3) {
            return ARABIC_PERIOD;
        }
        if (index == 4) {
            return ROMAN_LC_PAREN_BOTH;
        }
        if (index == 5) {
            return ROMAN_LC_PAREN_R;
        }
        if (index == 6) {
            return ROMAN_LC_PERIOD;
        }
        if (index == 7) {
            return ROMAN_UC_PERIOD;
        }
        if (index == 8) {
            return ALPHA_LC_PAREN_BOTH;
        }
        if (index == 9) {
            return ALPHA_LC_PAREN_R;
        }
        if (index == 10) {
            return ALPHA_UC_PAREN_BOTH;
        }
        if (index == 11) {
            return ALPHA_UC_PAREN_R;
        }
        if (index == 12) {
            return ARABIC_PAREN_BOTH;
        }
        if (index == 13) {
            return ARABIC_PLAIN;
        }
        if (index == 14) {
            return ROMAN_UC_PAREN_BOTH;
        }
        if (index == 15) {
            return ROMAN_UC_PAREN_R;
        }
        return null;
    }

    /**
     * Multiplies in long so large inputs do not overflow. In int, 576 times anything above 3728270
     * would pass the int limit. 914400 gives 576, 457200 gives 288, and 1000 gives 0 because the
     * division truncates toward zero.
     */
    protected int toTwips(int emu) {
        return (int) (emu * 576L / 914400L);
    }

    /**
     * Reads a preset geometry. PRST becomes rangeEnd through PresetGeometry.presetIndexByName,
     * with rangeStart bit 1 set, and an unknown name gives 0. A_GD children of A_AV_LST become
     * String[2] entries of NAME and FMLA in a Vector stored in slot 53. An element without content
     * stops after the attributes.
     */
    protected void readTabStops(BitTable bits) {
        int idx = this.tokens.indexOf(PRST);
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
            if (this.tokens.isStart(A_AV_LST)) {
                Vector stops = new Vector();
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_AV_LST)) {
                    if (this.tokens.isEmptyTag(A_GD)) {
                        String[] entry = new String[2];
                        int idx2 = this.tokens.indexOf(NAME);
                        entry[0] = XmlBytes.getFieldString(this.tokens, idx2);
                        int idx3 = this.tokens.indexOf(FMLA);
                        if (idx3 < 0) {
                            // An A_GD without FMLA ends the method here, before slot 53 is set and
                            // before the A_PRST_GEOM end tag is reached.
                            return;
                        }
                        entry[1] = XmlBytes.getFieldString(this.tokens, idx3);
                        stops.addElement(entry);
                    }
                }
                bits.setObjectValue(53, stops, 0);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            } else if (this.tokens.isEnd(A_PRST_GEOM)) {
                return;
            }
        }
    }

    /**
     * Returns a new BitTable for one border side, filled from FMT_LN line properties and A_LN_REF
     * theme references. Children of other kinds are read through token by token.
     */
    protected BitTable readBlockOps(byte[] tag) {
        BitTable bits = new BitTable();
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(tag)) {
            if (this.tokens.isStart(FMT_LN)) {
                readSectionOps(bits);
            } else if (this.tokens.isStart(A_LN_REF)) {
                readImageRef(bits);
            }
        }
        return bits;
    }

    protected void writeMarginOps(BitTable bits) {
        // Reads a placeholder transform up to the DSP_PH end tag into slots 108 to 112. xOffset
        // holds the A_OFF Y and yOffset holds the X. So slot 109 gets Y, 110 gets X, 112 gets X
        // plus CX, and 111 gets Y plus CY.
        int idx = this.tokens.indexOf(ROT);
        // Slot 108 is always written. It is 0 when ROT is absent, and otherwise the angle converted
        // to 16.16 degrees.
        bits.setIntValue(108, (int) (idx >= 0 ? ((double) XmlBytes.getFieldInt(this.tokens, idx)) * 1.09226666667d : 0.0d), 0);
        int yStart2 = -1;
        int xStart2 = -1;
        int yOffset = -1;
        int xOffset = -1;
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(DSP_PH)) {
            if (this.tokens.isEmptyTag(A_EXT)) {
                int idx2 = this.tokens.indexOf(CX);
                if (idx2 >= 0) {
                    xStart2 = XmlBytes.getFieldInt(this.tokens, idx2);
                }
                int idx3 = this.tokens.indexOf(CY);
                if (idx3 >= 0) {
                    yStart2 = XmlBytes.getFieldInt(this.tokens, idx3);
                }
            } else if (this.tokens.isEmptyTag(A_OFF)) {
                bits.rangeStart |= 2;
                int idx4 = this.tokens.indexOf(X);
                if (idx4 >= 0) {
                    yOffset = XmlBytes.getFieldInt(this.tokens, idx4);
                }
                int idx5 = this.tokens.indexOf(Y);
                if (idx5 >= 0) {
                    xOffset = XmlBytes.getFieldInt(this.tokens, idx5);
                }
            }
        }
        // All four values are needed, and -1 marks one that was not read, so a literal -1 in the
        // element also counts as missing. Nested tables keep raw values, while top-level ones
        // convert each term through toTwips: an X of 914400 and a CX of 914400 give slot 112 the
        // value 1152.
        if (!(xOffset == -1 || yOffset == -1 || xStart2 == -1 || yStart2 == -1)) {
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
     * Returns the last A_SPC_PCT or A_SPC_PTS value seen. A_SPC_PCT is divided by 1000, for example 150000 becomes 150.
     * A_SPC_PTS is negated and scaled by 8/100, for example 500 becomes -40. Either child without VAL
     * throws DocumentFormatException(-11). With neither child the result is 0.
     */
    protected int readIndent(byte[] tag) {
        boolean done = false;
        int value = 0;
        while (!done && this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isEnd(tag)) {
                done = true;
            } else if (this.tokens.isEmptyTag(A_SPC_PCT)) {
                int idx = this.tokens.indexOf(VAL);
                if (idx < 0) {
                    throw new DocumentFormatException(-11);
                }
                value = XmlBytes.getFieldInt(this.tokens, idx) / 1000;
            } else if (this.tokens.isEmptyTag(A_SPC_PTS)) {
                int idx2 = this.tokens.indexOf(VAL);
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
     * Used for A_GRP_FILL. Copies each KNOWN_TYPES slot that is set on the parent table into bits,
     * keeping objects as objects and ints as ints. Slots the parent lacks keep their current
     * values in bits, and without a parent nothing happens.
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
     * Returns the colour only for direct kinds: hex (16), LAST_CLR hex (32) or per-channel percentages
     * (8). A list-style or preset colour yields 0.
     */
    protected int readIntValue(byte[] direction) {
        // A new StyledColor is used without a reset. An existing one is reset so that flags from
        // an earlier read cannot pass the test below.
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
     * Same pattern as writeStyledRun, for line references. A non-negative IDX with a theme reads
     * the colour and applies image style v. Otherwise an element with content is skipped.
     */
    protected void readImageRef(BitTable bits) {
        StyledColor colorRec = null;
        int idx = this.tokens.indexOf(IDX);
        if (idx >= 0) {
            int v = XmlBytes.getFieldInt(this.tokens, idx);
            if (!(v < 0 || this.themeFonts == null)) {
                colorRec = new StyledColor();
                colorRec.reset();
                readColorRecord(A_LN_REF, colorRec);
                this.themeFonts.applyImageStyle(v, bits, colorRec, this.resourceContext);
            }
        }
        if (colorRec == null && this.tokens.type == 2) {
            this.tokenStream.skipElement();
        }
    }

    /**
     * Like readImageRef, but the colour read from P_BG_REF only consumes the element:
     * applyExtendedStyle receives null for the colour. v is passed without the 1000 offset that
     * writeStyledRun subtracts.
     */
    protected void readShapeOps(BitTable bits) {
        StyledColor colorRec = null;
        int idx = this.tokens.indexOf(IDX);
        if (idx >= 0) {
            int v = XmlBytes.getFieldInt(this.tokens, idx);
            if (!(v < 0 || this.themeFonts == null)) {
                colorRec = new StyledColor();
                colorRec.reset();
                readColorRecord(P_BG_REF, colorRec);
                this.themeFonts.applyExtendedStyle(v, bits, null, this.resourceContext);
            }
        }
        if (colorRec == null && this.tokens.type == 2) {
            this.tokenStream.skipElement();
        }
    }

    /**
     * Same pattern for A_EFFECT_REF: the colour read from the element is passed to
     * applyTextBoxStyle together with IDX.
     */
    protected void readTextBoxRef(BitTable bits) {
        StyledColor colorRec = null;
        int idx = this.tokens.indexOf(IDX);
        if (idx >= 0) {
            int v = XmlBytes.getFieldInt(this.tokens, idx);
            if (!(v < 0 || this.themeFonts == null)) {
                colorRec = new StyledColor();
                colorRec.reset();
                readColorRecord(A_EFFECT_REF, colorRec);
                this.themeFonts.applyTextBoxStyle(v, bits, colorRec, this.resourceContext);
            }
        }
        if (colorRec == null && this.tokens.type == 2) {
            this.tokenStream.skipElement();
        }
    }

    /**
     * The prologue is written even without an A_BG_CLR child. It then uses the colour of a freshly reset
     * record.
     */
    protected void readFooterOps(BitTable bits) {
        // Reads a pattern fill. Only the A_BG_CLR colour is used; other children with content are
        // skipped.
        boolean done = false;
        if (this.colorSpec == null) {
            this.colorSpec = new StyledColor();
        }
        this.colorSpec.reset();
        while (!done && this.tokenStream.readToken(this.tokens)) {
            if (this.tokens.isEnd(A_PATT_FILL)) {
                done = true;
            } else if (this.tokens.isStart(A_BG_CLR)) {
                readColorRecord(A_BG_CLR, this.colorSpec);
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        writeHeaderPrologue(bits, this.colorSpec.resolveColor(this.themeFonts, this.resourceContext));
    }

    protected void readCellOps(BitTable bits) {
        // Collects the effects inside A_BLIP. Children other than the four listed are read through
        // token by token. The pipeline is stored in slot 99, with replay mode 1, only when it
        // holds at least one effect.
        EffectPipeline effectSequence = new EffectPipeline();
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_BLIP)) {
            if (this.tokens.isStart(A_DUOTONE)) {
                readFrameValue(effectSequence);
            } else if (this.tokens.isOpen(A_GRAYSCL)) {
                readEndBlock(effectSequence);
            } else if (this.tokens.isOpen(A_ALPHA_MOD_FIX)) {
                readSpacing(effectSequence);
            } else if (this.tokens.isStart(A_CLR_CHANGE)) {
                readMetrics(effectSequence);
            }
        }
        effectSequence.setReplayMode(1);
        if (effectSequence.getSize() > 0) {
            bits.setObjectValue(99, effectSequence, 0);
        }
    }

    /**
     * The ROT_WITH_SHAPE value VALUE_TRUE gives 1 and VALUE_FALSE gives 0. Any other value counts as 1 when its number is
     * positive.
     */
    protected void readTableOps(BitTable bits) {
        EndianByteBuffer bs = new EndianByteBuffer();
        if (this.colorSpec == null) {
            this.colorSpec = new StyledColor();
        }
        int idx = this.tokens.indexOf(ROT_WITH_SHAPE);
        if (idx >= 0 && bits != null) {
            if (this.tokens.attrEquals(idx, VALUE_TRUE)) {
                bits.setIntValue(82, 1, 0);
            } else if (this.tokens.attrEquals(idx, VALUE_FALSE)) {
                bits.setIntValue(82, 0, 0);
            } else if (XmlBytes.getFieldInt(this.tokens, idx) > 0) {
                bits.setIntValue(82, 1, 0);
            } else {
                bits.setIntValue(82, 0, 0);
            }
        }
        // Placeholder count at the start of bs. Once all stops are read, the position is reset to
        // 0 and the real count is written over it. bs then holds the count followed by one pair of
        // ints, colour and position, per stop.
        bs.writeInt(0);
        int density = 0;
        int renderFlags = 4;
        int rollCount = 0;
        while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_GRAD_FILL)) {
            // PATH_RECT and PATH_CIRCLE give 5 and PATH_SHAPE gives 6. Anything else keeps the
            // current value, starting at 4.
            if (this.tokens.isOpen(A_PATH)) {
                int idx2 = this.tokens.indexOf(PATH);
                if (idx2 >= 0) {
                    if (this.tokens.attrEquals(idx2, PATH_RECT)) {
                        renderFlags = 5;
                    } else if (this.tokens.attrEquals(idx2, PATH_SHAPE)) {
                        renderFlags = 6;
                    } else if (this.tokens.attrEquals(idx2, PATH_CIRCLE)) {
                        renderFlags = 5;
                    }
                }
                if (this.tokens.type == 2) {
                    while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_PATH)) {
                        // A_FILL_TO_RECT edges are scaled by 0.65536 into slots 76, 10, 75 and 11
                        // for RECT_L, RECT_R, RECT_T and RECT_B, so 50000 becomes 32768. With bits
                        // null they are read but not stored.
                        if (this.tokens.isEmptyTag(A_FILL_TO_RECT) && bits != null) {
                            int idx3 = this.tokens.indexOf(RECT_L);
                            if (idx3 >= 0) {
                                bits.setIntValue(76, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx3)) * 0.65536d), 0);
                            }
                            int idx4 = this.tokens.indexOf(RECT_R);
                            if (idx4 >= 0) {
                                bits.setIntValue(10, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx4)) * 0.65536d), 0);
                            }
                            int idx5 = this.tokens.indexOf(RECT_T);
                            if (idx5 >= 0) {
                                bits.setIntValue(75, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx5)) * 0.65536d), 0);
                            }
                            int idx6 = this.tokens.indexOf(RECT_B);
                            if (idx6 >= 0) {
                                bits.setIntValue(11, (int) (((double) XmlBytes.getFieldInt(this.tokens, idx6)) * 0.65536d), 0);
                            }
                        }
                    }
                }
            } else if (this.tokens.isEmptyTag(A_LIN)) {
                int idx7 = this.tokens.indexOf(ANG);
                if (idx7 >= 0) {
                    // ANG is multiplied by 65536/60000: 5400000 becomes 5898240 and 2700000
                    // becomes 2949120.
                    density = (int) (((double) XmlBytes.getFieldInt(this.tokens, idx7)) * 65536.0d / 60000.0d);
                }
                // The presence of the SCALED attribute alone selects 7, whatever its value. It also
                // overrides any value chosen from an A_PATH child read earlier.
                if (this.tokens.indexOf(SCALED) >= 0) {
                    renderFlags = 7;
                }
            } else if (this.tokens.isStart(A_GS_LST)) {
                while (this.tokenStream.readToken(this.tokens) && !this.tokens.isEnd(A_GS_LST)) {
                    if (this.tokens.isStart(A_GS)) {
                        int idx8 = this.tokens.indexOf(POS);
                        // POS is scaled by 0.65536, so 100000 becomes 65536. colorSpec is not
                        // reset anywhere in this method, so each stop's colour is read into the
                        // record that the previous stop, or an earlier reader, left behind.
                        int roll = (int) (((double) XmlBytes.getFieldInt(this.tokens, idx8)) * 0.65536d);
                        readColorRecord(A_GS, this.colorSpec);
                        bs.writeInt(this.colorSpec.resolveColor(this.themeFonts, this.resourceContext));
                        bs.writeInt(roll);
                        rollCount++;
                    }
                }
            } else if (this.tokens.type == 2) {
                this.tokenStream.skipElement();
            }
        }
        // Nothing is written when no stop was read or bits is null. colorSpec still holds the last
        // stop's colour for writeImageOps.
        if (rollCount > 0 && bits != null) {
            bs.setPosition(0);
            bs.writeInt(rollCount);
            bits.setIntValue(13, 1048592, 0);
            bits.setIntValue(4, renderFlags, 0);
            bits.setIntValue(8, density, 0);
            bits.setObjectValue(69, bs, 0);
        }
    }

    protected void readSectionOps(BitTable bits) {
        // Line properties are read up to the FMT_LN end tag.
        writeImageOps(FMT_LN, bits);
    }

    /**
     * DASH_SOLID, or any unmatched value, leaves slot 17 unchanged.
     */
    protected void readAlignRule(BitTable bits) {
        int idx = this.tokens.indexOf(VAL);
        // The DASH_SYS values give 1 to 4 and the others 5 to 10: DASH_DOT 5, DASH_DASH 6,
        // DASH_LG_DASH 7, DASH_DASH_DOT 8, DASH_LG_DASH_DOT 9 and DASH_LG_DASH_DOT_DOT 10.
        if (idx >= 0 && !this.tokens.attrEquals(idx, DASH_SOLID)) {
            if (this.tokens.attrEquals(idx, DASH_DASH)) {
                bits.setIntValue(17, 6, 0);
            } else if (this.tokens.attrEquals(idx, DASH_DASH_DOT)) {
                bits.setIntValue(17, 8, 0);
            } else if (this.tokens.attrEquals(idx, DASH_DOT)) {
                bits.setIntValue(17, 5, 0);
            } else if (this.tokens.attrEquals(idx, DASH_LG_DASH)) {
                bits.setIntValue(17, 7, 0);
            } else if (this.tokens.attrEquals(idx, DASH_LG_DASH_DOT)) {
                bits.setIntValue(17, 9, 0);
            } else if (this.tokens.attrEquals(idx, DASH_LG_DASH_DOT_DOT)) {
                bits.setIntValue(17, 10, 0);
            } else if (this.tokens.attrEquals(idx, DASH_SYS_DASH)) {
                bits.setIntValue(17, 1, 0);
            } else if (this.tokens.attrEquals(idx, DASH_SYS_DASH_DOT)) {
                bits.setIntValue(17, 3, 0);
            } else if (this.tokens.attrEquals(idx, DASH_SYS_DASH_DOT_DOT)) {
                bits.setIntValue(17, 4, 0);
            } else if (this.tokens.attrEquals(idx, DASH_SYS_DOT)) {
                bits.setIntValue(17, 2, 0);
            }
        }
    }
}
