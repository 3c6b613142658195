/*
 * Declares shared byte-array constants, one per markup token, plus a single String array of layout
 * names; there are no methods and no state beyond these fields. Because they sit in an interface,
 * each field is implicitly public, static and final, so a class can implement the interface to use
 * the names unqualified, or read them as ParserInterface.NAME. Several tokens exist under two or
 * more names with identical bytes, and many arrays are the exact leading run of a longer one. Any
 * lookup must therefore compare whole arrays by content and length, not by reference or prefix. No
 * call order applies: the arrays are built once, when the interface is first initialized.
 */
package unnamed;

/**
 * Element, attribute and value names of the OOXML drawing markup, kept as ASCII bytes.
 */
public  interface ParserInterface {
    
    /**
     * final fixes only the reference: the elements of this and every other array here can still be
     * written, and since one array object is shared by all readers, a write would change the token
     * for every user, so callers must treat the contents as read-only. Its leading bytes match
     * those of NS_PRESENTATIONML_OLE, REL_VML_DRAWING and NS_DRAWINGML_DIAGRAM. This array and
     * NS_DRAWINGML_DIAGRAM stay equal up to the byte after 54 and only then differ (116 here, 100
     * there).
     */
    static final byte[] NS_DRAWINGML_TABLE = new byte[]{104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 100, 114, 97, 119, 105, 110, 103, 109, 108, 47, 50, 48, 48, 54, 47, 116, 97, 98, 108, 101}; //http://schemas.openxmlformats.org/drawingml/2006/table
    /**
     * Equal in content to RECT_T and TILE_ALIGN_T, but a separate object: T == RECT_T is false
     * while Arrays.equals(T, RECT_T) is true, so matching has to go by content. The same byte also
     * begins longer arrays such as TX, T_INS and TILE_ALIGN_TL, so a one-byte match must also
     * check that the other side has length 1.
     */
    static final byte[] T = new byte[]{116}; //t
    /**
     * Same content as RPR_B, RECT_B and TILE_ALIGN_B, each its own array object, so the four are
     * interchangeable in any content comparison. This byte is also the first byte of B_INS,
     * TILE_ALIGN_BL and TILE_ALIGN_BR.
     */
    static final byte[] B = new byte[]{98}; //b
    /**
     * A single byte that is also the last byte of ADJ1, ACCENT1 and DATETIME1 and byte index 5 of
     * A_LVL1_P_PR, so it equals only an input of length 1.
     */
    static final byte[] ONE = new byte[]{49}; //1
    /**
     * Also the first byte of WRAP, COLOR_WHEAT, COLOR_WHITE and COLOR_WHITE_SMOKE. Like the other
     * one-byte tokens (G, H, X, Y), it is told apart from those only by length.
     */
    static final byte[] W = new byte[]{119}; //w
    /**
     * Its first byte is RPR_I's only byte, as is the first byte of INDENT and COLOR_INDIGO, so a
     * first-byte check alone cannot tell these apart.
     */
    static final byte[] IDX = new byte[]{105, 100, 120}; //idx
    /**
     * These seven bytes form the exact start of both A_THEME_OVERRIDE and A_THEME_ELEMENTS, so a
     * prefix test against A_THEME would also accept those two. The longer pair are both 15 bytes
     * and first differ at index 7 (79 versus 69), so length alone does not separate them either.
     */
    static final byte[] A_THEME = new byte[]{97, 58, 116, 104, 101, 109, 101}; //a:theme
    static final byte[] A_THEME_OVERRIDE = new byte[]{97, 58, 116, 104, 101, 109, 101, 79, 118, 101, 114, 114, 105, 100, 101}; //a:themeOverride
    static final byte[] A_THEME_ELEMENTS = new byte[]{97, 58, 116, 104, 101, 109, 101, 69, 108, 101, 109, 101, 110, 116, 115}; //a:themeElements
    /**
     * Begins with all six bytes of A_FONT, as A_FONT_REF does, so A_FONT has to be matched at full
     * length to be told apart from either. Its last six bytes are also the last six of
     * A_FMT_SCHEME and A_CLR_SCHEME.
     */
    static final byte[] A_FONT_SCHEME = new byte[]{97, 58, 102, 111, 110, 116, 83, 99, 104, 101, 109, 101}; //a:fontScheme
    /**
     * A_MAJOR_FONT and A_MINOR_FONT are both 11 bytes and are equal except at indices 3 and 4 (97,
     * 106 here; 105, 110 in the minor one), so a comparison must look inside the array, not only
     * at its ends. MAJOR and MINOR hold exactly bytes 2 to 6 of these two arrays.
     */
    static final byte[] A_MAJOR_FONT = new byte[]{97, 58, 109, 97, 106, 111, 114, 70, 111, 110, 116}; //a:majorFont
    static final byte[] A_MINOR_FONT = new byte[]{97, 58, 109, 105, 110, 111, 114, 70, 111, 110, 116}; //a:minorFont
    /**
     * A_FMT_SCHEME, A_CLR_SCHEME and A_SCHEME_CLR all hold 11 bytes, so a length check narrows
     * nothing among them. A_FMT_SCHEME and A_CLR_SCHEME also share their last six bytes.
     */
    static final byte[] A_FMT_SCHEME = new byte[]{97, 58, 102, 109, 116, 83, 99, 104, 101, 109, 101}; //a:fmtScheme
    /**
     * The four style-list names here end in the same eight bytes. Their lengths are 16, 16, 14 and
     * 12 in declared order, and A_BG_FILL_STYLE_LST and A_EFFECT_STYLE_LST tie at 16 and first
     * differ at index 2 (98 versus 101).
     */
    static final byte[] A_BG_FILL_STYLE_LST = new byte[]{97, 58, 98, 103, 70, 105, 108, 108, 83, 116, 121, 108, 101, 76, 115, 116}; //a:bgFillStyleLst
    /**
     * Starts with every byte of A_EFFECT_STYLE, which is 13 bytes against this array's 16, so a
     * match for A_EFFECT_STYLE must reject longer input such as this.
     */
    static final byte[] A_EFFECT_STYLE_LST = new byte[]{97, 58, 101, 102, 102, 101, 99, 116, 83, 116, 121, 108, 101, 76, 115, 116}; //a:effectStyleLst
    /**
     * Starts with all six bytes of A_FILL, like A_FILL_REF, A_FILL_OVERLAY and A_FILL_TO_RECT.
     */
    static final byte[] A_FILL_STYLE_LST = new byte[]{97, 58, 102, 105, 108, 108, 83, 116, 121, 108, 101, 76, 115, 116}; //a:fillStyleLst
    /**
     * Byte for byte the same as FMT_LN_STYLE_LST; the two names point at separate arrays with
     * identical content, so either works in a content comparison but not in an == test. It also
     * starts with the four bytes of A_LN.
     */
    static final byte[] A_LN_STYLE_LST = new byte[]{97, 58, 108, 110, 83, 116, 121, 108, 101, 76, 115, 116}; //a:lnStyleLst
    static final byte[] A_CLR_SCHEME = new byte[]{97, 58, 99, 108, 114, 83, 99, 104, 101, 109, 101}; //a:clrScheme
    /**
     * A_SCHEME_CLR and the five colour-model names after it all end with the bytes 67, 108, 114,
     * the same ending as LAST_CLR and PH_CLR. Their lengths are 11, 9, 10, 8, 9 and 8 in order, so
     * A_HSL_CLR and A_SYS_CLR tie at 8 and first differ at index 2 (104 versus 115).
     */
    static final byte[] A_SCHEME_CLR = new byte[]{97, 58, 115, 99, 104, 101, 109, 101, 67, 108, 114}; //a:schemeClr
    static final byte[] A_SRGB_CLR = new byte[]{97, 58, 115, 114, 103, 98, 67, 108, 114}; //a:srgbClr
    /**
     * Shares its first three bytes and its last five with A_SRGB_CLR, so a test on both ends still
     * confuses the two; only the length (10 versus 9) or a middle byte separates them.
     */
    static final byte[] A_SCRGB_CLR = new byte[]{97, 58, 115, 99, 114, 103, 98, 67, 108, 114}; //a:scrgbClr
    static final byte[] A_HSL_CLR = new byte[]{97, 58, 104, 115, 108, 67, 108, 114}; //a:hslClr
    /**
     * Bytes 2 to 5 are exactly PRST, as they are in A_PRST_GEOM and A_PRST_DASH.
     */
    static final byte[] A_PRST_CLR = new byte[]{97, 58, 112, 114, 115, 116, 67, 108, 114}; //a:prstClr
    static final byte[] A_SYS_CLR = new byte[]{97, 58, 115, 121, 115, 67, 108, 114}; //a:sysClr
    /**
     * Seven bytes, the same length as LAST_COL, with which it shares the first five bytes. The two
     * arrays differ at index 5 (108 here, 111 there).
     */
    static final byte[] LAST_CLR = new byte[]{108, 97, 115, 116, 67, 108, 114}; //lastClr
    /**
     * Also the first byte of each COLOR_ constant from COLOR_GAINSBORO through COLOR_GREEN_YELLOW
     * and of GRID_SPAN, so it matches none of them at full length.
     */
    static final byte[] G = new byte[]{103}; //g
    /**
     * Unlike the A_ element names, the COLOR_ values have no common leading run. Several are the
     * exact prefix of another: COLOR_AQUA, COLOR_BLUE, COLOR_GOLD, COLOR_GREEN, COLOR_LAVENDER,
     * COLOR_LIME, COLOR_OLIVE, COLOR_ORANGE, COLOR_WHITE and COLOR_YELLOW each start a longer
     * colour name. A lookup over this list must therefore compare full lengths.
     */
    static final byte[] COLOR_ALICE_BLUE = new byte[]{97, 108, 105, 99, 101, 66, 108, 117, 101}; //aliceBlue
    static final byte[] COLOR_ANTIQUE_WHITE = new byte[]{97, 110, 116, 105, 113, 117, 101, 87, 104, 105, 116, 101}; //antiqueWhite
    /**
     * Worked case: COLOR_AQUA has 4 bytes and COLOR_AQUAMARINE has 10, with the first 4 identical.
     * Input equal to COLOR_AQUAMARINE passes a starts-with test for COLOR_AQUA, so only an
     * equal-length check picks the right entry.
     */
    static final byte[] COLOR_AQUA = new byte[]{97, 113, 117, 97}; //aqua
    static final byte[] COLOR_AQUAMARINE = new byte[]{97, 113, 117, 97, 109, 97, 114, 105, 110, 101}; //aquamarine
    static final byte[] COLOR_AZURE = new byte[]{97, 122, 117, 114, 101}; //azure
    static final byte[] COLOR_BEIGE = new byte[]{98, 101, 105, 103, 101}; //beige
    static final byte[] COLOR_BISQUE = new byte[]{98, 105, 115, 113, 117, 101}; //bisque
    static final byte[] COLOR_BLACK = new byte[]{98, 108, 97, 99, 107}; //black
    static final byte[] COLOR_BLANCHED_ALMOND = new byte[]{98, 108, 97, 110, 99, 104, 101, 100, 65, 108, 109, 111, 110, 100}; //blanchedAlmond
    /**
     * COLOR_BLUE is also bytes 2 to 5 of A_BLUE, whose first two bytes are the 97, 58 lead that
     * the A_ names share. The same relation holds between COLOR_GREEN and A_GREEN, COLOR_GRAY and
     * A_GRAY, and COLOR_RED and A_RED.
     */
    static final byte[] COLOR_BLUE = new byte[]{98, 108, 117, 101}; //blue
    static final byte[] COLOR_BLUE_VIOLET = new byte[]{98, 108, 117, 101, 86, 105, 111, 108, 101, 116}; //blueViolet
    static final byte[] COLOR_BROWN = new byte[]{98, 114, 111, 119, 110}; //brown
    static final byte[] COLOR_BURLY_WOOD = new byte[]{98, 117, 114, 108, 121, 87, 111, 111, 100}; //burlyWood
    static final byte[] COLOR_CADET_BLUE = new byte[]{99, 97, 100, 101, 116, 66, 108, 117, 101}; //cadetBlue
    static final byte[] COLOR_CHARTREUSE = new byte[]{99, 104, 97, 114, 116, 114, 101, 117, 115, 101}; //chartreuse
    static final byte[] COLOR_CHOCOLATE = new byte[]{99, 104, 111, 99, 111, 108, 97, 116, 101}; //chocolate
    static final byte[] COLOR_CORAL = new byte[]{99, 111, 114, 97, 108}; //coral
    static final byte[] COLOR_CORNFLOWER_BLUE = new byte[]{99, 111, 114, 110, 102, 108, 111, 119, 101, 114, 66, 108, 117, 101}; //cornflowerBlue
    static final byte[] COLOR_CORNSILK = new byte[]{99, 111, 114, 110, 115, 105, 108, 107}; //cornsilk
    static final byte[] COLOR_CRIMSON = new byte[]{99, 114, 105, 109, 115, 111, 110}; //crimson
    static final byte[] COLOR_CYAN = new byte[]{99, 121, 97, 110}; //cyan
    static final byte[] COLOR_DEEP_PINK = new byte[]{100, 101, 101, 112, 80, 105, 110, 107}; //deepPink
    static final byte[] COLOR_DEEP_SKY_BLUE = new byte[]{100, 101, 101, 112, 83, 107, 121, 66, 108, 117, 101}; //deepSkyBlue
    static final byte[] COLOR_DIM_GRAY = new byte[]{100, 105, 109, 71, 114, 97, 121}; //dimGray
    /**
     * The COLOR_DK_ run begins with the same two bytes, 100 and 107, that start DK1 and DK2. DK1's
     * third byte is 49, which none of these colour names has there, so none of them begins with
     * DK1 in full.
     */
    static final byte[] COLOR_DK_BLUE = new byte[]{100, 107, 66, 108, 117, 101}; //dkBlue
    static final byte[] COLOR_DK_CYAN = new byte[]{100, 107, 67, 121, 97, 110}; //dkCyan
    static final byte[] COLOR_DK_GOLDENROD = new byte[]{100, 107, 71, 111, 108, 100, 101, 110, 114, 111, 100}; //dkGoldenrod
    static final byte[] COLOR_DK_GRAY = new byte[]{100, 107, 71, 114, 97, 121}; //dkGray
    static final byte[] COLOR_DK_GREEN = new byte[]{100, 107, 71, 114, 101, 101, 110}; //dkGreen
    static final byte[] COLOR_DK_KHAKI = new byte[]{100, 107, 75, 104, 97, 107, 105}; //dkKhaki
    static final byte[] COLOR_DK_MAGENTA = new byte[]{100, 107, 77, 97, 103, 101, 110, 116, 97}; //dkMagenta
    static final byte[] COLOR_DK_OLIVE_GREEN = new byte[]{100, 107, 79, 108, 105, 118, 101, 71, 114, 101, 101, 110}; //dkOliveGreen
    static final byte[] COLOR_DK_ORANGE = new byte[]{100, 107, 79, 114, 97, 110, 103, 101}; //dkOrange
    static final byte[] COLOR_DK_ORCHID = new byte[]{100, 107, 79, 114, 99, 104, 105, 100}; //dkOrchid
    static final byte[] COLOR_DK_RED = new byte[]{100, 107, 82, 101, 100}; //dkRed
    static final byte[] COLOR_DK_SALMON = new byte[]{100, 107, 83, 97, 108, 109, 111, 110}; //dkSalmon
    static final byte[] COLOR_DK_SEA_GREEN = new byte[]{100, 107, 83, 101, 97, 71, 114, 101, 101, 110}; //dkSeaGreen
    static final byte[] COLOR_DK_SLATE_BLUE = new byte[]{100, 107, 83, 108, 97, 116, 101, 66, 108, 117, 101}; //dkSlateBlue
    static final byte[] COLOR_DK_SLATE_GRAY = new byte[]{100, 107, 83, 108, 97, 116, 101, 71, 114, 97, 121}; //dkSlateGray
    static final byte[] COLOR_DK_TURQUOISE = new byte[]{100, 107, 84, 117, 114, 113, 117, 111, 105, 115, 101}; //dkTurquoise
    static final byte[] COLOR_DK_VIOLET = new byte[]{100, 107, 86, 105, 111, 108, 101, 116}; //dkViolet
    static final byte[] COLOR_DODGER_BLUE = new byte[]{100, 111, 100, 103, 101, 114, 66, 108, 117, 101}; //dodgerBlue
    static final byte[] COLOR_FIREBRICK = new byte[]{102, 105, 114, 101, 98, 114, 105, 99, 107}; //firebrick
    static final byte[] COLOR_FLORAL_WHITE = new byte[]{102, 108, 111, 114, 97, 108, 87, 104, 105, 116, 101}; //floralWhite
    static final byte[] COLOR_FOREST_GREEN = new byte[]{102, 111, 114, 101, 115, 116, 71, 114, 101, 101, 110}; //forestGreen
    static final byte[] COLOR_FUCHSIA = new byte[]{102, 117, 99, 104, 115, 105, 97}; //fuchsia
    static final byte[] COLOR_GAINSBORO = new byte[]{103, 97, 105, 110, 115, 98, 111, 114, 111}; //gainsboro
    static final byte[] COLOR_GHOST_WHITE = new byte[]{103, 104, 111, 115, 116, 87, 104, 105, 116, 101}; //ghostWhite
    /**
     * Four bytes that form the full start of COLOR_GOLDENROD (9 bytes). COLOR_DK_GOLDENROD,
     * COLOR_PALE_GOLDENROD and COLOR_LT_GOLDENROD_YELLOW hold 71 where COLOR_GOLDENROD begins with
     * 103, so a search for COLOR_GOLDENROD inside them fails.
     */
    static final byte[] COLOR_GOLD = new byte[]{103, 111, 108, 100}; //gold
    static final byte[] COLOR_GOLDENROD = new byte[]{103, 111, 108, 100, 101, 110, 114, 111, 100}; //goldenrod
    static final byte[] COLOR_GRAY = new byte[]{103, 114, 97, 121}; //gray
    static final byte[] COLOR_GREEN = new byte[]{103, 114, 101, 101, 110}; //green
    static final byte[] COLOR_GREEN_YELLOW = new byte[]{103, 114, 101, 101, 110, 89, 101, 108, 108, 111, 119}; //greenYellow
    static final byte[] COLOR_HONEYDEW = new byte[]{104, 111, 110, 101, 121, 100, 101, 119}; //honeydew
    static final byte[] COLOR_HOT_PINK = new byte[]{104, 111, 116, 80, 105, 110, 107}; //hotPink
    static final byte[] COLOR_INDIAN_RED = new byte[]{105, 110, 100, 105, 97, 110, 82, 101, 100}; //indianRed
    static final byte[] COLOR_INDIGO = new byte[]{105, 110, 100, 105, 103, 111}; //indigo
    static final byte[] COLOR_IVORY = new byte[]{105, 118, 111, 114, 121}; //ivory
    static final byte[] COLOR_KHAKI = new byte[]{107, 104, 97, 107, 105}; //khaki
    static final byte[] COLOR_LAVENDER = new byte[]{108, 97, 118, 101, 110, 100, 101, 114}; //lavender
    static final byte[] COLOR_LAVENDER_BLUSH = new byte[]{108, 97, 118, 101, 110, 100, 101, 114, 66, 108, 117, 115, 104}; //lavenderBlush
    static final byte[] COLOR_LAWN_GREEN = new byte[]{108, 97, 119, 110, 71, 114, 101, 101, 110}; //lawnGreen
    static final byte[] COLOR_LEMON_CHIFFON = new byte[]{108, 101, 109, 111, 110, 67, 104, 105, 102, 102, 111, 110}; //lemonChiffon
    static final byte[] COLOR_LIME = new byte[]{108, 105, 109, 101}; //lime
    static final byte[] COLOR_LIME_GREEN = new byte[]{108, 105, 109, 101, 71, 114, 101, 101, 110}; //limeGreen
    static final byte[] COLOR_LINEN = new byte[]{108, 105, 110, 101, 110}; //linen
    /**
     * The COLOR_LT_ run begins with the same two bytes, 108 and 116, as LT1 and LT2. As with the
     * dark run, the third byte of LT1 and LT2 (49 or 50) appears at that index in none of these
     * names.
     */
    static final byte[] COLOR_LT_BLUE = new byte[]{108, 116, 66, 108, 117, 101}; //ltBlue
    static final byte[] COLOR_LT_CORAL = new byte[]{108, 116, 67, 111, 114, 97, 108}; //ltCoral
    static final byte[] COLOR_LT_CYAN = new byte[]{108, 116, 67, 121, 97, 110}; //ltCyan
    static final byte[] COLOR_LT_GOLDENROD_YELLOW = new byte[]{108, 116, 71, 111, 108, 100, 101, 110, 114, 111, 100, 89, 101, 108, 108, 111, 119}; //ltGoldenrodYellow
    static final byte[] COLOR_LT_GRAY = new byte[]{108, 116, 71, 114, 97, 121}; //ltGray
    static final byte[] COLOR_LT_GREEN = new byte[]{108, 116, 71, 114, 101, 101, 110}; //ltGreen
    static final byte[] COLOR_LT_PINK = new byte[]{108, 116, 80, 105, 110, 107}; //ltPink
    static final byte[] COLOR_LT_SALMON = new byte[]{108, 116, 83, 97, 108, 109, 111, 110}; //ltSalmon
    static final byte[] COLOR_LT_SEA_GREEN = new byte[]{108, 116, 83, 101, 97, 71, 114, 101, 101, 110}; //ltSeaGreen
    static final byte[] COLOR_LT_SKY_BLUE = new byte[]{108, 116, 83, 107, 121, 66, 108, 117, 101}; //ltSkyBlue
    static final byte[] COLOR_LT_SLATE_GRAY = new byte[]{108, 116, 83, 108, 97, 116, 101, 71, 114, 97, 121}; //ltSlateGray
    static final byte[] COLOR_LT_STEEL_BLUE = new byte[]{108, 116, 83, 116, 101, 101, 108, 66, 108, 117, 101}; //ltSteelBlue
    static final byte[] COLOR_LT_YELLOW = new byte[]{108, 116, 89, 101, 108, 108, 111, 119}; //ltYellow
    static final byte[] COLOR_MAGENTA = new byte[]{109, 97, 103, 101, 110, 116, 97}; //magenta
    static final byte[] COLOR_MAROON = new byte[]{109, 97, 114, 111, 111, 110}; //maroon
    /**
     * The COLOR_MED_ run starts with all three bytes of MED, so MED itself is a prefix of each of
     * these nine names and must be matched at exact length.
     */
    static final byte[] COLOR_MED_AQUAMARINE = new byte[]{109, 101, 100, 65, 113, 117, 97, 109, 97, 114, 105, 110, 101}; //medAquamarine
    static final byte[] COLOR_MED_BLUE = new byte[]{109, 101, 100, 66, 108, 117, 101}; //medBlue
    static final byte[] COLOR_MED_ORCHID = new byte[]{109, 101, 100, 79, 114, 99, 104, 105, 100}; //medOrchid
    static final byte[] COLOR_MED_PURPLE = new byte[]{109, 101, 100, 80, 117, 114, 112, 108, 101}; //medPurple
    static final byte[] COLOR_MED_SEA_GREEN = new byte[]{109, 101, 100, 83, 101, 97, 71, 114, 101, 101, 110}; //medSeaGreen
    static final byte[] COLOR_MED_SLATE_BLUE = new byte[]{109, 101, 100, 83, 108, 97, 116, 101, 66, 108, 117, 101}; //medSlateBlue
    static final byte[] COLOR_MED_SPRING_GREEN = new byte[]{109, 101, 100, 83, 112, 114, 105, 110, 103, 71, 114, 101, 101, 110}; //medSpringGreen
    static final byte[] COLOR_MED_TURQUOISE = new byte[]{109, 101, 100, 84, 117, 114, 113, 117, 111, 105, 115, 101}; //medTurquoise
    static final byte[] COLOR_MED_VIOLET_RED = new byte[]{109, 101, 100, 86, 105, 111, 108, 101, 116, 82, 101, 100}; //medVioletRed
    static final byte[] COLOR_MIDNIGHT_BLUE = new byte[]{109, 105, 100, 110, 105, 103, 104, 116, 66, 108, 117, 101}; //midnightBlue
    static final byte[] COLOR_MINT_CREAM = new byte[]{109, 105, 110, 116, 67, 114, 101, 97, 109}; //mintCream
    static final byte[] COLOR_MISTY_ROSE = new byte[]{109, 105, 115, 116, 121, 82, 111, 115, 101}; //mistyRose
    static final byte[] COLOR_MOCCASIN = new byte[]{109, 111, 99, 99, 97, 115, 105, 110}; //moccasin
    static final byte[] COLOR_NAVAJO_WHITE = new byte[]{110, 97, 118, 97, 106, 111, 87, 104, 105, 116, 101}; //navajoWhite
    static final byte[] COLOR_NAVY = new byte[]{110, 97, 118, 121}; //navy
    static final byte[] COLOR_OLD_LACE = new byte[]{111, 108, 100, 76, 97, 99, 101}; //oldLace
    static final byte[] COLOR_OLIVE = new byte[]{111, 108, 105, 118, 101}; //olive
    static final byte[] COLOR_OLIVE_DRAB = new byte[]{111, 108, 105, 118, 101, 68, 114, 97, 98}; //oliveDrab
    static final byte[] COLOR_ORANGE = new byte[]{111, 114, 97, 110, 103, 101}; //orange
    static final byte[] COLOR_ORANGE_RED = new byte[]{111, 114, 97, 110, 103, 101, 82, 101, 100}; //orangeRed
    static final byte[] COLOR_ORCHID = new byte[]{111, 114, 99, 104, 105, 100}; //orchid
    static final byte[] COLOR_PALE_GOLDENROD = new byte[]{112, 97, 108, 101, 71, 111, 108, 100, 101, 110, 114, 111, 100}; //paleGoldenrod
    static final byte[] COLOR_PALE_GREEN = new byte[]{112, 97, 108, 101, 71, 114, 101, 101, 110}; //paleGreen
    static final byte[] COLOR_PALE_TURQUOISE = new byte[]{112, 97, 108, 101, 84, 117, 114, 113, 117, 111, 105, 115, 101}; //paleTurquoise
    static final byte[] COLOR_PALE_VIOLET_RED = new byte[]{112, 97, 108, 101, 86, 105, 111, 108, 101, 116, 82, 101, 100}; //paleVioletRed
    static final byte[] COLOR_PAPAYA_WHIP = new byte[]{112, 97, 112, 97, 121, 97, 87, 104, 105, 112}; //papayaWhip
    static final byte[] COLOR_PEACH_PUFF = new byte[]{112, 101, 97, 99, 104, 80, 117, 102, 102}; //peachPuff
    static final byte[] COLOR_PERU = new byte[]{112, 101, 114, 117}; //peru
    static final byte[] COLOR_PINK = new byte[]{112, 105, 110, 107}; //pink
    static final byte[] COLOR_PLUM = new byte[]{112, 108, 117, 109}; //plum
    static final byte[] COLOR_POWDER_BLUE = new byte[]{112, 111, 119, 100, 101, 114, 66, 108, 117, 101}; //powderBlue
    static final byte[] COLOR_PURPLE = new byte[]{112, 117, 114, 112, 108, 101}; //purple
    /**
     * These three bytes are also bytes 2 to 4 of A_RED, A_RED_MOD and A_RED_OFF.
     */
    static final byte[] COLOR_RED = new byte[]{114, 101, 100}; //red
    static final byte[] COLOR_ROSY_BROWN = new byte[]{114, 111, 115, 121, 66, 114, 111, 119, 110}; //rosyBrown
    static final byte[] COLOR_ROYAL_BLUE = new byte[]{114, 111, 121, 97, 108, 66, 108, 117, 101}; //royalBlue
    static final byte[] COLOR_SADDLE_BROWN = new byte[]{115, 97, 100, 100, 108, 101, 66, 114, 111, 119, 110}; //saddleBrown
    static final byte[] COLOR_SALMON = new byte[]{115, 97, 108, 109, 111, 110}; //salmon
    static final byte[] COLOR_SANDY_BROWN = new byte[]{115, 97, 110, 100, 121, 66, 114, 111, 119, 110}; //sandyBrown
    static final byte[] COLOR_SEA_GREEN = new byte[]{115, 101, 97, 71, 114, 101, 101, 110}; //seaGreen
    static final byte[] COLOR_SEA_SHELL = new byte[]{115, 101, 97, 83, 104, 101, 108, 108}; //seaShell
    static final byte[] COLOR_SIENNA = new byte[]{115, 105, 101, 110, 110, 97}; //sienna
    static final byte[] COLOR_SILVER = new byte[]{115, 105, 108, 118, 101, 114}; //silver
    static final byte[] COLOR_SKY_BLUE = new byte[]{115, 107, 121, 66, 108, 117, 101}; //skyBlue
    static final byte[] COLOR_SLATE_BLUE = new byte[]{115, 108, 97, 116, 101, 66, 108, 117, 101}; //slateBlue
    static final byte[] COLOR_SLATE_GRAY = new byte[]{115, 108, 97, 116, 101, 71, 114, 97, 121}; //slateGray
    static final byte[] COLOR_SNOW = new byte[]{115, 110, 111, 119}; //snow
    static final byte[] COLOR_SPRING_GREEN = new byte[]{115, 112, 114, 105, 110, 103, 71, 114, 101, 101, 110}; //springGreen
    static final byte[] COLOR_STEEL_BLUE = new byte[]{115, 116, 101, 101, 108, 66, 108, 117, 101}; //steelBlue
    /**
     * Begins with T's single byte, as do COLOR_TEAL, COLOR_THISTLE, COLOR_TOMATO and
     * COLOR_TURQUOISE.
     */
    static final byte[] COLOR_TAN = new byte[]{116, 97, 110}; //tan
    static final byte[] COLOR_TEAL = new byte[]{116, 101, 97, 108}; //teal
    static final byte[] COLOR_THISTLE = new byte[]{116, 104, 105, 115, 116, 108, 101}; //thistle
    static final byte[] COLOR_TOMATO = new byte[]{116, 111, 109, 97, 116, 111}; //tomato
    static final byte[] COLOR_TURQUOISE = new byte[]{116, 117, 114, 113, 117, 111, 105, 115, 101}; //turquoise
    static final byte[] COLOR_VIOLET = new byte[]{118, 105, 111, 108, 101, 116}; //violet
    static final byte[] COLOR_WHEAT = new byte[]{119, 104, 101, 97, 116}; //wheat
    static final byte[] COLOR_WHITE = new byte[]{119, 104, 105, 116, 101}; //white
    static final byte[] COLOR_WHITE_SMOKE = new byte[]{119, 104, 105, 116, 101, 83, 109, 111, 107, 101}; //whiteSmoke
    static final byte[] COLOR_YELLOW = new byte[]{121, 101, 108, 108, 111, 119}; //yellow
    static final byte[] COLOR_YELLOW_GREEN = new byte[]{121, 101, 108, 108, 111, 119, 71, 114, 101, 101, 110}; //yellowGreen
    /**
     * Shares its first two bytes, 112 and 58, with P_BLIP_FILL and P_BG_REF.
     */
    static final byte[] P_OLE_OBJ = new byte[]{112, 58, 111, 108, 101, 79, 98, 106}; //p:oleObj
    /**
     * IMG_W and IMG_H are both 4 bytes and differ only in the last byte (87 versus 72). Neither
     * last byte is the byte held by W or H, so these cannot be recognised by checking that last
     * byte against those one-byte constants.
     */
    static final byte[] IMG_W = new byte[]{105, 109, 103, 87}; //imgW
    static final byte[] IMG_H = new byte[]{105, 109, 103, 72}; //imgH
    /**
     * Shares its leading bytes with the drawing namespace arrays and with REL_VML_DRAWING,
     * diverging only after the run they have in common, so a test on the start of a URI alone
     * cannot pick among them.
     */
    static final byte[] NS_PRESENTATIONML_OLE = new byte[]{104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 112, 114, 101, 115, 101, 110, 116, 97, 116, 105, 111, 110, 109, 108, 47, 50, 48, 48, 54, 47, 111, 108, 101}; //http://schemas.openxmlformats.org/presentationml/2006/ole
    static final byte[] REL_VML_DRAWING = new byte[]{104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 111, 102, 102, 105, 99, 101, 68, 111, 99, 117, 109, 101, 110, 116, 47, 50, 48, 48, 54, 47, 114, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 115, 47, 118, 109, 108, 68, 114, 97, 119, 105, 110, 103}; //http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing
    /**
     * V_SHAPE and V_IMAGEDATA share the two-byte lead 118, 58, and O_SPID and O_RELID share 111,
     * 58. O_SPID is 6 bytes and O_RELID is 7. Bytes 2 to 6 of V_SHAPE equal PATH_SHAPE.
     */
    static final byte[] V_SHAPE = new byte[]{118, 58, 115, 104, 97, 112, 101}; //v:shape
    static final byte[] V_IMAGEDATA = new byte[]{118, 58, 105, 109, 97, 103, 101, 100, 97, 116, 97}; //v:imagedata
    static final byte[] O_SPID = new byte[]{111, 58, 115, 112, 105, 100}; //o:spid
    static final byte[] O_RELID = new byte[]{111, 58, 114, 101, 108, 105, 100}; //o:relid
    /**
     * REL_DIAGRAM_DRAWING and NS_DIAGRAM_DRAWING_2008 agree with the other URI arrays for their
     * first 15 bytes and differ at index 15 (109 here, 111 there). The two of them then run
     * together much further before they split.
     */
    static final byte[] REL_DIAGRAM_DRAWING = new byte[]{104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 109, 105, 99, 114, 111, 115, 111, 102, 116, 46, 99, 111, 109, 47, 111, 102, 102, 105, 99, 101, 47, 50, 48, 48, 55, 47, 114, 101, 108, 97, 116, 105, 111, 110, 115, 104, 105, 112, 115, 47, 100, 105, 97, 103, 114, 97, 109, 68, 114, 97, 119, 105, 110, 103}; //http://schemas.microsoft.com/office/2007/relationships/diagramDrawing
    static final byte[] NS_DRAWINGML_DIAGRAM = new byte[]{104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 111, 112, 101, 110, 120, 109, 108, 102, 111, 114, 109, 97, 116, 115, 46, 111, 114, 103, 47, 100, 114, 97, 119, 105, 110, 103, 109, 108, 47, 50, 48, 48, 54, 47, 100, 105, 97, 103, 114, 97, 109}; //http://schemas.openxmlformats.org/drawingml/2006/diagram
    /**
     * After the four-byte lead its bytes are REL_ID's five followed by one more (115). A search
     * for REL_ID inside this array therefore succeeds at index 4 even though the arrays are not
     * equal.
     */
    static final byte[] DGM_REL_IDS = new byte[]{100, 103, 109, 58, 114, 101, 108, 73, 100, 115}; //dgm:relIds
    /**
     * R_DM, R_CS and R_LO are each 4 bytes. They share the lead 114, 58, which R_EMBED also has,
     * and differ at both remaining indices. R_CS is that lead followed by CS's two bytes.
     */
    static final byte[] R_DM = new byte[]{114, 58, 100, 109}; //r:dm
    static final byte[] R_CS = new byte[]{114, 58, 99, 115}; //r:cs
    static final byte[] R_LO = new byte[]{114, 58, 108, 111}; //r:lo
    /**
     * After the four-byte lead, its nine bytes are exactly the first nine after
     * DSP_DATA_MODEL_EXT's own lead. That array then adds 69, 120 and 116.
     */
    static final byte[] DGM_DATA_MODEL = new byte[]{100, 103, 109, 58, 100, 97, 116, 97, 77, 111, 100, 101, 108}; //dgm:dataModel
    static final byte[] DGM_BG = new byte[]{100, 103, 109, 58, 98, 103}; //dgm:bg
    /**
     * DGM_EXT_LST and A_EXT_LST hold the same six bytes after their leads (4 bytes here, 2 there),
     * so stripping the lead before comparing would make them equal.
     */
    static final byte[] DGM_EXT_LST = new byte[]{100, 103, 109, 58, 101, 120, 116, 76, 115, 116}; //dgm:extLst
    /**
     * After the four-byte lead, its five bytes equal bytes 2 to 6 of A_WHOLE_TBL, which continues
     * with three more.
     */
    static final byte[] DGM_WHOLE = new byte[]{100, 103, 109, 58, 119, 104, 111, 108, 101}; //dgm:whole
    /**
     * Starts with the lead 100, 115, 112, 58 that the DSP_ arrays share. That lead differs from
     * the DGM_ lead 100, 103, 109, 58 at indices 1 and 2.
     */
    static final byte[] DSP_DATA_MODEL_EXT = new byte[]{100, 115, 112, 58, 100, 97, 116, 97, 77, 111, 100, 101, 108, 69, 120, 116}; //dsp:dataModelExt
    static final byte[] NS_DIAGRAM_DRAWING_2008 = new byte[]{104, 116, 116, 112, 58, 47, 47, 115, 99, 104, 101, 109, 97, 115, 46, 109, 105, 99, 114, 111, 115, 111, 102, 116, 46, 99, 111, 109, 47, 111, 102, 102, 105, 99, 101, 47, 100, 114, 97, 119, 105, 110, 103, 47, 50, 48, 48, 56, 47, 100, 105, 97, 103, 114, 97, 109}; //http://schemas.microsoft.com/office/drawing/2008/diagram
    static final byte[] REL_ID = new byte[]{114, 101, 108, 73, 100}; //relId
    static final byte[] DSP_DRAWING = new byte[]{100, 115, 112, 58, 100, 114, 97, 119, 105, 110, 103}; //dsp:drawing
    static final byte[] DSP_SP_TREE = new byte[]{100, 115, 112, 58, 115, 112, 84, 114, 101, 101}; //dsp:spTree
    /**
     * DSP_NV_PR, DSP_NV_SP_PR and DSP_NV_GRP_SP_PR (8, 10 and 13 bytes) share the bytes up to
     * index 5 and split at index 6 (80, 83, 71). All three end with 80, 114, and none is a prefix
     * of another.
     */
    static final byte[] DSP_NV_GRP_SP_PR = new byte[]{100, 115, 112, 58, 110, 118, 71, 114, 112, 83, 112, 80, 114}; //dsp:nvGrpSpPr
    /**
     * DSP_C_NV_PR (9 bytes) and DSP_C_NV_SP_PR (11 bytes) share seven bytes and then differ at
     * index 7 (80 versus 83).
     */
    static final byte[] DSP_C_NV_PR = new byte[]{100, 115, 112, 58, 99, 78, 118, 80, 114}; //dsp:cNvPr
    static final byte[] DSP_GRP_SP_PR = new byte[]{100, 115, 112, 58, 103, 114, 112, 83, 112, 80, 114}; //dsp:grpSpPr
    /**
     * Six bytes forming the full start of DSP_SP_TREE (10) and DSP_SP_PR (8). DSP_GRP_SP likewise
     * starts DSP_GRP_SP_PR, so within the DSP_ group the shorter names need an exact-length match.
     */
    static final byte[] DSP_SP = new byte[]{100, 115, 112, 58, 115, 112}; //dsp:sp
    static final byte[] DSP_NV_SP_PR = new byte[]{100, 115, 112, 58, 110, 118, 83, 112, 80, 114}; //dsp:nvSpPr
    static final byte[] DSP_GRP_SP = new byte[]{100, 115, 112, 58, 103, 114, 112, 83, 112}; //dsp:grpSp
    static final byte[] DSP_SP_PR = new byte[]{100, 115, 112, 58, 115, 112, 80, 114}; //dsp:spPr
    /**
     * The five bytes after its lead are also the five after the lead in DGM_STYLE_LBL, which goes
     * on for three more.
     */
    static final byte[] DSP_STYLE = new byte[]{100, 115, 112, 58, 115, 116, 121, 108, 101}; //dsp:style
    /**
     * The six bytes after its lead are the same as the six after A_TX_BODY's two-byte lead.
     */
    static final byte[] DSP_TX_BODY = new byte[]{100, 115, 112, 58, 116, 120, 66, 111, 100, 121}; //dsp:txBody
    static final byte[] DSP_C_NV_SP_PR = new byte[]{100, 115, 112, 58, 99, 78, 118, 83, 112, 80, 114}; //dsp:cNvSpPr
    static final byte[] DSP_NV_PR = new byte[]{100, 115, 112, 58, 110, 118, 80, 114}; //dsp:nvPr
    /**
     * The two bytes after its lead are the first two of PH_CLR.
     */
    static final byte[] DSP_PH = new byte[]{100, 115, 112, 58, 112, 104}; //dsp:ph
    /**
     * After the lead come TX's two bytes and then bytes 2 to 5 of A_XFRM.
     */
    static final byte[] DSP_TX_XFRM = new byte[]{100, 115, 112, 58, 116, 120, 88, 102, 114, 109}; //dsp:txXfrm
    /**
     * DGM_PT (6 bytes) is the full start of DGM_PT_LST (9 bytes).
     */
    static final byte[] DGM_PT_LST = new byte[]{100, 103, 109, 58, 112, 116, 76, 115, 116}; //dgm:ptLst
    static final byte[] DGM_PT = new byte[]{100, 103, 109, 58, 112, 116}; //dgm:pt
    /**
     * MODEL_ID, STYLE_ID, UNIQUE_ID, REL_ID and A_TABLE_STYLE_ID all end with the bytes 73, 100.
     * PRES_STYLE_IDX holds those two bytes at indices 9 and 10 and then ends with 120.
     */
    static final byte[] MODEL_ID = new byte[]{109, 111, 100, 101, 108, 73, 100}; //modelId
    static final byte[] DGM_PR_SET = new byte[]{100, 103, 109, 58, 112, 114, 83, 101, 116}; //dgm:prSet
    /**
     * PRES_STYLE_LBL, PRES_STYLE_IDX and PRES_STYLE_CNT are all 12 bytes and share the first nine.
     * They split at index 9 (76, 73, 67), so neither length nor the start separates them; the
     * comparison has to reach index 9.
     */
    static final byte[] PRES_STYLE_LBL = new byte[]{112, 114, 101, 115, 83, 116, 121, 108, 101, 76, 98, 108}; //presStyleLbl
    static final byte[] PRES_STYLE_IDX = new byte[]{112, 114, 101, 115, 83, 116, 121, 108, 101, 73, 100, 120}; //presStyleIdx
    static final byte[] PRES_STYLE_CNT = new byte[]{112, 114, 101, 115, 83, 116, 121, 108, 101, 67, 110, 116}; //presStyleCnt
    /**
     * DGM_COLORS_DEF and DGM_LAYOUT_DEF are both 13 bytes and end with 68, 101, 102. DEF is 100,
     * 101, 102, so it is not found as their suffix.
     */
    static final byte[] DGM_COLORS_DEF = new byte[]{100, 103, 109, 58, 99, 111, 108, 111, 114, 115, 68, 101, 102}; //dgm:colorsDef
    static final byte[] DGM_STYLE_LBL = new byte[]{100, 103, 109, 58, 115, 116, 121, 108, 101, 76, 98, 108}; //dgm:styleLbl
    static final byte[] DGM_TX_FILL_CLR_LST = new byte[]{100, 103, 109, 58, 116, 120, 70, 105, 108, 108, 67, 108, 114, 76, 115, 116}; //dgm:txFillClrLst
    static final byte[] METH = new byte[]{109, 101, 116, 104}; //meth
    static final byte[] CYCLE = new byte[]{99, 121, 99, 108, 101}; //cycle
    static final byte[] REPEAT = new byte[]{114, 101, 112, 101, 97, 116}; //repeat
    static final byte[] DGM_LAYOUT_DEF = new byte[]{100, 103, 109, 58, 108, 97, 121, 111, 117, 116, 68, 101, 102}; //dgm:layoutDef
    static final byte[] UNIQUE_ID = new byte[]{117, 110, 105, 113, 117, 101, 73, 100}; //uniqueId
    /**
     * This is the only array of Strings here. Its entries must be converted by a charset on one
     * side before they can be matched against byte data. It holds 11 names in a fixed order, from
     * pList2 at index 0 to pyramid1 at index 10, so any lookup by position depends on that order.
     * Its elements can be replaced just as the bytes in the other arrays can be changed, so it too
     * must be treated as read-only.
     */
    static final String[] DIAGRAM_LAYOUTS = new String[]{"pList2", "vList3", "vList5", "chevron2", "hList6", "arrow5", "arrow1", "cycle4", "pyramid4", "matrix1", "pyramid1"};
    /**
     * ACCENT1 to ACCENT6 differ only in the last byte, which runs 49 to 54 in declared order, so
     * the accent numbered n ends in 48 plus n: ACCENT4 ends in 52.
     */
    static final byte[] ACCENT1 = new byte[]{97, 99, 99, 101, 110, 116, 49}; //accent1
    static final byte[] ACCENT2 = new byte[]{97, 99, 99, 101, 110, 116, 50}; //accent2
    static final byte[] ACCENT3 = new byte[]{97, 99, 99, 101, 110, 116, 51}; //accent3
    static final byte[] ACCENT4 = new byte[]{97, 99, 99, 101, 110, 116, 52}; //accent4
    static final byte[] ACCENT5 = new byte[]{97, 99, 99, 101, 110, 116, 53}; //accent5
    static final byte[] ACCENT6 = new byte[]{97, 99, 99, 101, 110, 116, 54}; //accent6
    /**
     * BG1/BG2, DK1/DK2, LT1/LT2 and TX1/TX2 are pairs of three-byte arrays whose members differ
     * only in the last byte, 49 versus 50. TX is the two-byte start of TX1 and TX2, so it matches
     * them only under a prefix test.
     */
    static final byte[] BG1 = new byte[]{98, 103, 49}; //bg1
    static final byte[] BG2 = new byte[]{98, 103, 50}; //bg2
    static final byte[] DK1 = new byte[]{100, 107, 49}; //dk1
    static final byte[] DK2 = new byte[]{100, 107, 50}; //dk2
    /**
     * HLINK's five bytes are not the tail of FOL_HLINK. FOL_HLINK's last five bytes begin with 72
     * where HLINK begins with 104; the other four are equal.
     */
    static final byte[] FOL_HLINK = new byte[]{102, 111, 108, 72, 108, 105, 110, 107}; //folHlink
    static final byte[] HLINK = new byte[]{104, 108, 105, 110, 107}; //hlink
    static final byte[] LT1 = new byte[]{108, 116, 49}; //lt1
    static final byte[] LT2 = new byte[]{108, 116, 50}; //lt2
    /**
     * Five bytes ending in 67, 108, 114, the same ending as the colour-model element names.
     */
    static final byte[] PH_CLR = new byte[]{112, 104, 67, 108, 114}; //phClr
    static final byte[] TX1 = new byte[]{116, 120, 49}; //tx1
    static final byte[] TX2 = new byte[]{116, 120, 50}; //tx2
    /**
     * A_ALPHA (7 bytes) is the full start of A_ALPHA_MOD and A_ALPHA_OFF (10 each), and
     * A_ALPHA_MOD is in turn the full start of A_ALPHA_MOD_FIX (13). That makes a chain where a
     * prefix test on A_ALPHA accepts all four arrays. A_BLUE, A_GREEN, A_HUE, A_LUM, A_RED and
     * A_SAT follow the same base, MOD, OFF pattern. MOD always adds 77, 111, 100, and OFF adds 79,
     * 102, 102, which differs from OFF's own first byte (111).
     */
    static final byte[] A_ALPHA = new byte[]{97, 58, 97, 108, 112, 104, 97}; //a:alpha
    static final byte[] A_ALPHA_MOD = new byte[]{97, 58, 97, 108, 112, 104, 97, 77, 111, 100}; //a:alphaMod
    static final byte[] A_ALPHA_OFF = new byte[]{97, 58, 97, 108, 112, 104, 97, 79, 102, 102}; //a:alphaOff
    static final byte[] A_BLUE = new byte[]{97, 58, 98, 108, 117, 101}; //a:blue
    static final byte[] A_BLUE_MOD = new byte[]{97, 58, 98, 108, 117, 101, 77, 111, 100}; //a:blueMod
    static final byte[] A_BLUE_OFF = new byte[]{97, 58, 98, 108, 117, 101, 79, 102, 102}; //a:blueOff
    static final byte[] A_COMP = new byte[]{97, 58, 99, 111, 109, 112}; //a:comp
    static final byte[] A_GAMMA = new byte[]{97, 58, 103, 97, 109, 109, 97}; //a:gamma
    /**
     * A_GRAY (6 bytes) is the full start of A_GRAYSCL (9). A_GRAY and A_GREEN share their first
     * four bytes.
     */
    static final byte[] A_GRAY = new byte[]{97, 58, 103, 114, 97, 121}; //a:gray
    static final byte[] A_GREEN = new byte[]{97, 58, 103, 114, 101, 101, 110}; //a:green
    static final byte[] A_GREEN_MOD = new byte[]{97, 58, 103, 114, 101, 101, 110, 77, 111, 100}; //a:greenMod
    static final byte[] A_GREEN_OFF = new byte[]{97, 58, 103, 114, 101, 101, 110, 79, 102, 102}; //a:greenOff
    static final byte[] A_HUE = new byte[]{97, 58, 104, 117, 101}; //a:hue
    static final byte[] A_HUE_MOD = new byte[]{97, 58, 104, 117, 101, 77, 111, 100}; //a:hueMod
    static final byte[] A_HUE_OFF = new byte[]{97, 58, 104, 117, 101, 79, 102, 102}; //a:hueOff
    /**
     * A_INV (5 bytes) is the full start of A_INV_GAMMA (10). The last five bytes of A_INV_GAMMA
     * match A_GAMMA's bytes after its lead except for the first one (71 versus 103).
     */
    static final byte[] A_INV = new byte[]{97, 58, 105, 110, 118}; //a:inv
    static final byte[] A_INV_GAMMA = new byte[]{97, 58, 105, 110, 118, 71, 97, 109, 109, 97}; //a:invGamma
    static final byte[] A_LUM = new byte[]{97, 58, 108, 117, 109}; //a:lum
    static final byte[] A_LUM_MOD = new byte[]{97, 58, 108, 117, 109, 77, 111, 100}; //a:lumMod
    static final byte[] A_LUM_OFF = new byte[]{97, 58, 108, 117, 109, 79, 102, 102}; //a:lumOff
    static final byte[] A_RED = new byte[]{97, 58, 114, 101, 100}; //a:red
    static final byte[] A_RED_MOD = new byte[]{97, 58, 114, 101, 100, 77, 111, 100}; //a:redMod
    static final byte[] A_RED_OFF = new byte[]{97, 58, 114, 101, 100, 79, 102, 102}; //a:redOff
    static final byte[] A_SAT = new byte[]{97, 58, 115, 97, 116}; //a:sat
    static final byte[] A_SAT_MOD = new byte[]{97, 58, 115, 97, 116, 77, 111, 100}; //a:satMod
    static final byte[] A_SAT_OFF = new byte[]{97, 58, 115, 97, 116, 79, 102, 102}; //a:satOff
    static final byte[] A_SHADE = new byte[]{97, 58, 115, 104, 97, 100, 101}; //a:shade
    static final byte[] A_TINT = new byte[]{97, 58, 116, 105, 110, 116}; //a:tint
    /**
     * A_DK1 through A_FOL_HLINK are the bare scheme names (DK1, LT1, ACCENT1, HLINK, FOL_HLINK and
     * the rest) preceded by the lead 97, 58. For example, A_DK1 is 97, 58, 100, 107, 49 against
     * DK1's 100, 107, 49. Stripping that lead before comparing would let one set of names serve
     * for both.
     */
    static final byte[] A_DK1 = new byte[]{97, 58, 100, 107, 49}; //a:dk1
    static final byte[] A_DK2 = new byte[]{97, 58, 100, 107, 50}; //a:dk2
    static final byte[] A_LT1 = new byte[]{97, 58, 108, 116, 49}; //a:lt1
    static final byte[] A_LT2 = new byte[]{97, 58, 108, 116, 50}; //a:lt2
    static final byte[] A_ACCENT1 = new byte[]{97, 58, 97, 99, 99, 101, 110, 116, 49}; //a:accent1
    static final byte[] A_ACCENT2 = new byte[]{97, 58, 97, 99, 99, 101, 110, 116, 50}; //a:accent2
    static final byte[] A_ACCENT3 = new byte[]{97, 58, 97, 99, 99, 101, 110, 116, 51}; //a:accent3
    static final byte[] A_ACCENT4 = new byte[]{97, 58, 97, 99, 99, 101, 110, 116, 52}; //a:accent4
    static final byte[] A_ACCENT5 = new byte[]{97, 58, 97, 99, 99, 101, 110, 116, 53}; //a:accent5
    static final byte[] A_ACCENT6 = new byte[]{97, 58, 97, 99, 99, 101, 110, 116, 54}; //a:accent6
    /**
     * A_HLINK (7 bytes) is the full start of A_HLINK_CLICK (12 bytes).
     */
    static final byte[] A_HLINK = new byte[]{97, 58, 104, 108, 105, 110, 107}; //a:hlink
    static final byte[] A_FOL_HLINK = new byte[]{97, 58, 102, 111, 108, 72, 108, 105, 110, 107}; //a:folHlink
    /**
     * MINOR and MAJOR are both five bytes and differ only at indices 1 and 2.
     */
    static final byte[] MINOR = new byte[]{109, 105, 110, 111, 114}; //minor
    static final byte[] MAJOR = new byte[]{109, 97, 106, 111, 114}; //major
    /**
     * Starts with TYPE's four bytes, just as CHARSET starts with CHAR's four. Both shorter names
     * must therefore be matched at exact length.
     */
    static final byte[] TYPEFACE = new byte[]{116, 121, 112, 101, 102, 97, 99, 101}; //typeface
    static final byte[] CHARSET = new byte[]{99, 104, 97, 114, 115, 101, 116}; //charset
    static final byte[] PITCH_FAMILY = new byte[]{112, 105, 116, 99, 104, 70, 97, 109, 105, 108, 121}; //pitchFamily
    /**
     * EA is the full start of EA_LN_BRK and VALUE_EA_VERT, and CS is the last two bytes of R_CS.
     */
    static final byte[] CS = new byte[]{99, 115}; //cs
    static final byte[] EA = new byte[]{101, 97}; //ea
    static final byte[] SYM = new byte[]{115, 121, 109}; //sym
    /**
     * A_NO_AUTOFIT and A_NORM_AUTOFIT share the bytes 97, 58, 110, 111, which A_NO_FILL also
     * starts with, and split at index 4 (65 versus 114). After that split, A_NORM_AUTOFIT's last
     * seven bytes equal A_NO_AUTOFIT's last seven, so comparing only the ends cannot separate
     * them.
     */
    static final byte[] A_NORM_AUTOFIT = new byte[]{97, 58, 110, 111, 114, 109, 65, 117, 116, 111, 102, 105, 116}; //a:normAutofit
    static final byte[] FONT_SCALE = new byte[]{102, 111, 110, 116, 83, 99, 97, 108, 101}; //fontScale
    static final byte[] LN_SPC_REDUCTION = new byte[]{108, 110, 83, 112, 99, 82, 101, 100, 117, 99, 116, 105, 111, 110}; //lnSpcReduction
    /**
     * RPR_B equals B, RECT_B and TILE_ALIGN_B. RPR_I equals the first byte of IDX. RPR_U's byte
     * appears in no other one-byte array here.
     */
    static final byte[] RPR_B = new byte[]{98}; //b
    static final byte[] RPR_I = new byte[]{105}; //i
    static final byte[] RPR_U = new byte[]{117}; //u
    static final byte[] SZ = new byte[]{115, 122}; //sz
    /**
     * STRIKE is six bytes. SNG_STRIKE and DBL_STRIKE end with six bytes that differ from STRIKE
     * only in the first (83 versus 115), so a byte search for STRIKE inside them fails.
     */
    static final byte[] STRIKE = new byte[]{115, 116, 114, 105, 107, 101}; //strike
    static final byte[] LEN = new byte[]{108, 101, 110}; //len
    static final byte[] LANG = new byte[]{108, 97, 110, 103}; //lang
    static final byte[] ALT_LANG = new byte[]{97, 108, 116, 76, 97, 110, 103}; //altLang
    static final byte[] BASELINE = new byte[]{98, 97, 115, 101, 108, 105, 110, 101}; //baseline
    static final byte[] NORMALIZE_H = new byte[]{110, 111, 114, 109, 97, 108, 105, 122, 101, 72}; //normalizeH
    /**
     * SNG_STRIKE and DBL_STRIKE are both 9 bytes. Their first three bytes are exactly U_SNG and
     * U_DBL, so a prefix test for those underline values would also accept these two.
     */
    static final byte[] SNG_STRIKE = new byte[]{115, 110, 103, 83, 116, 114, 105, 107, 101}; //sngStrike
    static final byte[] DBL_STRIKE = new byte[]{100, 98, 108, 83, 116, 114, 105, 107, 101}; //dblStrike
    /**
     * CAPS_NONE, WRAP_NONE and FLIP_NONE hold the same four bytes in separate arrays, so any two
     * of them are equal under Arrays.equals but not under ==. CAPS_SMALL begins with SM's two
     * bytes.
     */
    static final byte[] CAPS_ALL = new byte[]{97, 108, 108}; //all
    static final byte[] CAPS_SMALL = new byte[]{115, 109, 97, 108, 108}; //small
    static final byte[] CAPS_NONE = new byte[]{110, 111, 110, 101}; //none
    static final byte[] U_SNG = new byte[]{115, 110, 103}; //sng
    static final byte[] U_WORDS = new byte[]{119, 111, 114, 100, 115}; //words
    static final byte[] U_DBL = new byte[]{100, 98, 108}; //dbl
    static final byte[] U_DOTTED = new byte[]{100, 111, 116, 116, 101, 100}; //dotted
    /**
     * The last five bytes of each heavy underline variant differ from U_HEAVY only in the first
     * byte (72 versus 104).
     */
    static final byte[] U_HEAVY = new byte[]{104, 101, 97, 118, 121}; //heavy
    /**
     * Same content as DASH_DASH. It is the start of U_DASH_HEAVY (9 bytes), U_DASH_LONG (8) and
     * U_DASH_LONG_HEAVY (13), and U_DASH_LONG in turn starts U_DASH_LONG_HEAVY. U_DOTTED,
     * U_DOT_DASH, U_DOT_DOT_DASH and U_WAVY likewise start their heavy forms, and U_WAVY also
     * starts U_WAVY_DBL. With this many nested prefixes, only an exact-length comparison gives a
     * single answer per input.
     */
    static final byte[] U_DASH = new byte[]{100, 97, 115, 104}; //dash
    static final byte[] U_DOT_DASH = new byte[]{100, 111, 116, 68, 97, 115, 104}; //dotDash
    static final byte[] U_DOT_DOT_DASH = new byte[]{100, 111, 116, 68, 111, 116, 68, 97, 115, 104}; //dotDotDash
    static final byte[] U_WAVY = new byte[]{119, 97, 118, 121}; //wavy
    static final byte[] U_DOTTED_HEAVY = new byte[]{100, 111, 116, 116, 101, 100, 72, 101, 97, 118, 121}; //dottedHeavy
    static final byte[] U_DASH_HEAVY = new byte[]{100, 97, 115, 104, 72, 101, 97, 118, 121}; //dashHeavy
    static final byte[] U_DOT_DASH_HEAVY = new byte[]{100, 111, 116, 68, 97, 115, 104, 72, 101, 97, 118, 121}; //dotDashHeavy
    static final byte[] U_DOT_DOT_DASH_HEAVY = new byte[]{100, 111, 116, 68, 111, 116, 68, 97, 115, 104, 72, 101, 97, 118, 121}; //dotDotDashHeavy
    static final byte[] U_WAVY_HEAVY = new byte[]{119, 97, 118, 121, 72, 101, 97, 118, 121}; //wavyHeavy
    static final byte[] U_DASH_LONG = new byte[]{100, 97, 115, 104, 76, 111, 110, 103}; //dashLong
    static final byte[] U_WAVY_DBL = new byte[]{119, 97, 118, 121, 68, 98, 108}; //wavyDbl
    static final byte[] U_DASH_LONG_HEAVY = new byte[]{100, 97, 115, 104, 76, 111, 110, 103, 72, 101, 97, 118, 121}; //dashLongHeavy
    static final byte[] A_U_FILL = new byte[]{97, 58, 117, 70, 105, 108, 108}; //a:uFill
    /**
     * ANCHOR (6 bytes) is the full start of ANCHOR_CTR (9 bytes). ANCHOR_CTR's last three bytes
     * differ from ALGN_CTR in the first byte only (67 versus 99).
     */
    static final byte[] ANCHOR = new byte[]{97, 110, 99, 104, 111, 114}; //anchor
    static final byte[] ANCHOR_CTR = new byte[]{97, 110, 99, 104, 111, 114, 67, 116, 114}; //anchorCtr
    /**
     * B_INS, L_INS, R_INS and T_INS are all 4 bytes and differ only at index 0. The values there
     * (98, 108, 114, 116) are the single bytes of RECT_B, RECT_L, RECT_R and RECT_T.
     */
    static final byte[] B_INS = new byte[]{98, 73, 110, 115}; //bIns
    static final byte[] L_INS = new byte[]{108, 73, 110, 115}; //lIns
    static final byte[] R_INS = new byte[]{114, 73, 110, 115}; //rIns
    static final byte[] T_INS = new byte[]{116, 73, 110, 115}; //tIns
    static final byte[] WRAP = new byte[]{119, 114, 97, 112}; //wrap
    static final byte[] A_NO_AUTOFIT = new byte[]{97, 58, 110, 111, 65, 117, 116, 111, 102, 105, 116}; //a:noAutofit
    /**
     * SPC (3 bytes) is the full start of SPC_COL (6 bytes). NUM_COL and SPC_COL end with the same
     * three bytes, which also close BAND_COL, FIRST_COL and LAST_COL.
     */
    static final byte[] NUM_COL = new byte[]{110, 117, 109, 67, 111, 108}; //numCol
    static final byte[] SPC_COL = new byte[]{115, 112, 99, 67, 111, 108}; //spcCol
    static final byte[] WRAP_NONE = new byte[]{110, 111, 110, 101}; //none
    static final byte[] WRAP_SQUARE = new byte[]{115, 113, 117, 97, 114, 101}; //square
    static final byte[] ALGN = new byte[]{97, 108, 103, 110}; //algn
    /**
     * Same content as CELL_MAR_L, as a separate array.
     */
    static final byte[] MAR_L = new byte[]{109, 97, 114, 76}; //marL
    static final byte[] INDENT = new byte[]{105, 110, 100, 101, 110, 116}; //indent
    static final byte[] DEF_TAB_SZ = new byte[]{100, 101, 102, 84, 97, 98, 83, 122}; //defTabSz
    static final byte[] A_LN_SPC = new byte[]{97, 58, 108, 110, 83, 112, 99}; //a:lnSpc
    /**
     * A_SPC_BEF, A_SPC_AFT, A_SPC_PCT and A_SPC_PTS are all 8 bytes and share their first five.
     * A_SPC_PCT and A_SPC_PTS also share a sixth byte and split at index 6 (99 versus 116).
     */
    static final byte[] A_SPC_BEF = new byte[]{97, 58, 115, 112, 99, 66, 101, 102}; //a:spcBef
    static final byte[] A_SPC_AFT = new byte[]{97, 58, 115, 112, 99, 65, 102, 116}; //a:spcAft
    static final byte[] A_TAB_LST = new byte[]{97, 58, 116, 97, 98, 76, 115, 116}; //a:tabLst
    static final byte[] A_DEF_R_PR = new byte[]{97, 58, 100, 101, 102, 82, 80, 114}; //a:defRPr
    /**
     * The eight bullet names share the start 97, 58, 98, 117. A_BU_SZ_PCT and A_BU_SZ_PTS are 9
     * bytes each and split at index 7. Their last three bytes are the same as those that close
     * A_SPC_PCT and A_SPC_PTS.
     */
    static final byte[] A_BU_CHAR = new byte[]{97, 58, 98, 117, 67, 104, 97, 114}; //a:buChar
    static final byte[] A_BU_AUTO_NUM = new byte[]{97, 58, 98, 117, 65, 117, 116, 111, 78, 117, 109}; //a:buAutoNum
    static final byte[] A_BU_BLIP = new byte[]{97, 58, 98, 117, 66, 108, 105, 112}; //a:buBlip
    static final byte[] A_BU_FONT = new byte[]{97, 58, 98, 117, 70, 111, 110, 116}; //a:buFont
    static final byte[] A_BU_SZ_PCT = new byte[]{97, 58, 98, 117, 83, 122, 80, 99, 116}; //a:buSzPct
    static final byte[] A_BU_SZ_PTS = new byte[]{97, 58, 98, 117, 83, 122, 80, 116, 115}; //a:buSzPts
    static final byte[] A_BU_NONE = new byte[]{97, 58, 98, 117, 78, 111, 110, 101}; //a:buNone
    static final byte[] A_BU_CLR = new byte[]{97, 58, 98, 117, 67, 108, 114}; //a:buClr
    static final byte[] A_SPC_PCT = new byte[]{97, 58, 115, 112, 99, 80, 99, 116}; //a:spcPct
    static final byte[] A_SPC_PTS = new byte[]{97, 58, 115, 112, 99, 80, 116, 115}; //a:spcPts
    /**
     * Five bytes that form the full start of A_TAB_LST and A_TABLE_STYLE_ID, while itself
     * beginning with A_T.
     */
    static final byte[] A_TAB = new byte[]{97, 58, 116, 97, 98}; //a:tab
    static final byte[] SPC = new byte[]{115, 112, 99}; //spc
    static final byte[] KERN = new byte[]{107, 101, 114, 110}; //kern
    static final byte[] A_HLINK_CLICK = new byte[]{97, 58, 104, 108, 105, 110, 107, 67, 108, 105, 99, 107}; //a:hlinkClick
    /**
     * A_LN_REF, A_FILL_REF, A_FONT_REF and A_EFFECT_REF end with the same bytes 82, 101, 102. Each
     * begins with the full bytes of A_LN, A_FILL, A_FONT or the eight-byte start shared by the
     * A_EFFECT_ names, so each base name is a prefix of its REF form.
     */
    static final byte[] A_LN_REF = new byte[]{97, 58, 108, 110, 82, 101, 102}; //a:lnRef
    static final byte[] A_FILL_REF = new byte[]{97, 58, 102, 105, 108, 108, 82, 101, 102}; //a:fillRef
    static final byte[] A_FONT_REF = new byte[]{97, 58, 102, 111, 110, 116, 82, 101, 102}; //a:fontRef
    static final byte[] A_EFFECT_REF = new byte[]{97, 58, 101, 102, 102, 101, 99, 116, 82, 101, 102}; //a:effectRef
    static final byte[] FMT_LN_STYLE_LST = new byte[]{97, 58, 108, 110, 83, 116, 121, 108, 101, 76, 115, 116}; //a:lnStyleLst
    /**
     * Same content as A_LN, in a separate array.
     */
    static final byte[] FMT_LN = new byte[]{97, 58, 108, 110}; //a:ln
    static final byte[] A_EFFECT_STYLE = new byte[]{97, 58, 101, 102, 102, 101, 99, 116, 83, 116, 121, 108, 101}; //a:effectStyle
    static final byte[] A_LATIN = new byte[]{97, 58, 108, 97, 116, 105, 110}; //a:latin
    /**
     * ALGN_CTR equals TILE_ALIGN_CTR. ALGN_R equals RECT_R and TILE_ALIGN_R, and ALGN_L equals
     * RECT_L and TILE_ALIGN_L. Each group is a set of distinct arrays with one content.
     */
    static final byte[] ALGN_CTR = new byte[]{99, 116, 114}; //ctr
    static final byte[] ALGN_R = new byte[]{114}; //r
    static final byte[] ALGN_DIST = new byte[]{100, 105, 115, 116}; //dist
    /**
     * ALGN_JUST (4 bytes) is the full start of ALGN_JUST_LOW (7 bytes).
     */
    static final byte[] ALGN_JUST = new byte[]{106, 117, 115, 116}; //just
    static final byte[] ALGN_JUST_LOW = new byte[]{106, 117, 115, 116, 76, 111, 119}; //justLow
    /**
     * Its last four bytes differ from ALGN_DIST only in the first one (68 versus 100).
     */
    static final byte[] ALGN_THAI_DIST = new byte[]{116, 104, 97, 105, 68, 105, 115, 116}; //thaiDist
    static final byte[] ALGN_L = new byte[]{108}; //l
    /**
     * ALGN_DEC and DEF are both three bytes, share the first two, and differ at index 2 (99 versus
     * 102).
     */
    static final byte[] ALGN_DEC = new byte[]{100, 101, 99}; //dec
    static final byte[] VAL = new byte[]{118, 97, 108}; //val
    static final byte[] CHAR = new byte[]{99, 104, 97, 114}; //char
    /**
     * Same content as END_TYPE, and the first four bytes of TYPEFACE.
     */
    static final byte[] TYPE = new byte[]{116, 121, 112, 101}; //type
    static final byte[] START_AT = new byte[]{115, 116, 97, 114, 116, 65, 116}; //startAt
    static final byte[] SM = new byte[]{115, 109}; //sm
    static final byte[] MED = new byte[]{109, 101, 100}; //med
    /**
     * A_LVL1_P_PR to A_LVL9_P_PR are all 9 bytes, hold LVL's three bytes at indices 2 to 4, and
     * differ only at index 5. That byte runs 49 to 57 in declared order, so the array for level n
     * has 48 plus n there; for example, A_LVL4_P_PR has 52.
     */
    static final byte[] A_LVL1_P_PR = new byte[]{97, 58, 108, 118, 108, 49, 112, 80, 114}; //a:lvl1pPr
    static final byte[] A_LVL2_P_PR = new byte[]{97, 58, 108, 118, 108, 50, 112, 80, 114}; //a:lvl2pPr
    static final byte[] A_LVL3_P_PR = new byte[]{97, 58, 108, 118, 108, 51, 112, 80, 114}; //a:lvl3pPr
    static final byte[] A_LVL4_P_PR = new byte[]{97, 58, 108, 118, 108, 52, 112, 80, 114}; //a:lvl4pPr
    static final byte[] A_LVL5_P_PR = new byte[]{97, 58, 108, 118, 108, 53, 112, 80, 114}; //a:lvl5pPr
    static final byte[] A_LVL6_P_PR = new byte[]{97, 58, 108, 118, 108, 54, 112, 80, 114}; //a:lvl6pPr
    static final byte[] A_LVL7_P_PR = new byte[]{97, 58, 108, 118, 108, 55, 112, 80, 114}; //a:lvl7pPr
    static final byte[] A_LVL8_P_PR = new byte[]{97, 58, 108, 118, 108, 56, 112, 80, 114}; //a:lvl8pPr
    static final byte[] A_LVL9_P_PR = new byte[]{97, 58, 108, 118, 108, 57, 112, 80, 114}; //a:lvl9pPr
    /**
     * ALPHA_ and ROMAN_ names come in LC/UC pairs that differ at index 5 alone (76 versus 85); for
     * example, ALPHA_LC_PERIOD and ALPHA_UC_PERIOD are both 13 bytes. Within one case, the PERIOD
     * and PAREN_R forms share eight bytes and split at index 8 (101 versus 97), and PAREN_R and
     * PAREN_BOTH split at index 12 (82 versus 66).
     */
    static final byte[] ALPHA_LC_PERIOD = new byte[]{97, 108, 112, 104, 97, 76, 99, 80, 101, 114, 105, 111, 100}; //alphaLcPeriod
    static final byte[] ALPHA_UC_PERIOD = new byte[]{97, 108, 112, 104, 97, 85, 99, 80, 101, 114, 105, 111, 100}; //alphaUcPeriod
    /**
     * The ARABIC_ names share six leading bytes. ARABIC_PAREN_R (12 bytes) and ARABIC_PAREN_BOTH
     * (15) split at index 11, and ARABIC_PLAIN is the shortest at 11.
     */
    static final byte[] ARABIC_PAREN_R = new byte[]{97, 114, 97, 98, 105, 99, 80, 97, 114, 101, 110, 82}; //arabicParenR
    static final byte[] ARABIC_PERIOD = new byte[]{97, 114, 97, 98, 105, 99, 80, 101, 114, 105, 111, 100}; //arabicPeriod
    static final byte[] ROMAN_LC_PAREN_BOTH = new byte[]{114, 111, 109, 97, 110, 76, 99, 80, 97, 114, 101, 110, 66, 111, 116, 104}; //romanLcParenBoth
    static final byte[] ROMAN_LC_PAREN_R = new byte[]{114, 111, 109, 97, 110, 76, 99, 80, 97, 114, 101, 110, 82}; //romanLcParenR
    static final byte[] ROMAN_LC_PERIOD = new byte[]{114, 111, 109, 97, 110, 76, 99, 80, 101, 114, 105, 111, 100}; //romanLcPeriod
    static final byte[] ROMAN_UC_PERIOD = new byte[]{114, 111, 109, 97, 110, 85, 99, 80, 101, 114, 105, 111, 100}; //romanUcPeriod
    static final byte[] ALPHA_LC_PAREN_BOTH = new byte[]{97, 108, 112, 104, 97, 76, 99, 80, 97, 114, 101, 110, 66, 111, 116, 104}; //alphaLcParenBoth
    static final byte[] ALPHA_LC_PAREN_R = new byte[]{97, 108, 112, 104, 97, 76, 99, 80, 97, 114, 101, 110, 82}; //alphaLcParenR
    static final byte[] ALPHA_UC_PAREN_BOTH = new byte[]{97, 108, 112, 104, 97, 85, 99, 80, 97, 114, 101, 110, 66, 111, 116, 104}; //alphaUcParenBoth
    static final byte[] ALPHA_UC_PAREN_R = new byte[]{97, 108, 112, 104, 97, 85, 99, 80, 97, 114, 101, 110, 82}; //alphaUcParenR
    static final byte[] ARABIC_PAREN_BOTH = new byte[]{97, 114, 97, 98, 105, 99, 80, 97, 114, 101, 110, 66, 111, 116, 104}; //arabicParenBoth
    static final byte[] ARABIC_PLAIN = new byte[]{97, 114, 97, 98, 105, 99, 80, 108, 97, 105, 110}; //arabicPlain
    static final byte[] ROMAN_UC_PAREN_BOTH = new byte[]{114, 111, 109, 97, 110, 85, 99, 80, 97, 114, 101, 110, 66, 111, 116, 104}; //romanUcParenBoth
    static final byte[] ROMAN_UC_PAREN_R = new byte[]{114, 111, 109, 97, 110, 85, 99, 80, 97, 114, 101, 110, 82}; //romanUcParenR
    /**
     * A_P, A_R and A_T are each just the lead plus one byte. That makes them the start of many
     * longer names: A_P begins A_P_PR, A_PATH, A_PATT_FILL and the A_PRST_ names, and A_R begins
     * A_R_PR, A_RED, A_RIGHT and A_ROUND. Worked case: A_P_PR is 97, 58, 112, 80, 114, so a prefix
     * test for A_P accepts it. These three therefore need exact-length matching.
     */
    static final byte[] A_P = new byte[]{97, 58, 112}; //a:p
    static final byte[] A_R = new byte[]{97, 58, 114}; //a:r
    /**
     * Starts more arrays than any of its neighbours, among them A_TAB, A_TBL, A_TC, A_TILE,
     * A_TINT, A_TOP, A_TR, A_TX_BODY, A_TAIL_END and A_THEME.
     */
    static final byte[] A_T = new byte[]{97, 58, 116}; //a:t
    /**
     * A_R_PR and A_P_PR are both 5 bytes and differ only at index 2 (114 versus 112).
     */
    static final byte[] A_R_PR = new byte[]{97, 58, 114, 80, 114}; //a:rPr
    static final byte[] A_BR = new byte[]{97, 58, 98, 114}; //a:br
    static final byte[] A_P_PR = new byte[]{97, 58, 112, 80, 114}; //a:pPr
    static final byte[] A_END_PARA_R_PR = new byte[]{97, 58, 101, 110, 100, 80, 97, 114, 97, 82, 80, 114}; //a:endParaRPr
    static final byte[] A_LST_STYLE = new byte[]{97, 58, 108, 115, 116, 83, 116, 121, 108, 101}; //a:lstStyle
    static final byte[] A_BODY_PR = new byte[]{97, 58, 98, 111, 100, 121, 80, 114}; //a:bodyPr
    /**
     * These three bytes sit at indices 2 to 4 of each A_LVLn_P_PR array.
     */
    static final byte[] LVL = new byte[]{108, 118, 108}; //lvl
    static final byte[] EA_LN_BRK = new byte[]{101, 97, 76, 110, 66, 114, 107}; //eaLnBrk
    static final byte[] RTL = new byte[]{114, 116, 108}; //rtl
    /**
     * A_PRST_GEOM and A_CUST_GEOM are both 10 bytes and share the lead and the last four bytes,
     * differing at indices 2 to 5.
     */
    static final byte[] A_PRST_GEOM = new byte[]{97, 58, 112, 114, 115, 116, 71, 101, 111, 109}; //a:prstGeom
    static final byte[] A_CUST_GEOM = new byte[]{97, 58, 99, 117, 115, 116, 71, 101, 111, 109}; //a:custGeom
    static final byte[] PRST = new byte[]{112, 114, 115, 116}; //prst
    static final byte[] A_AV_LST = new byte[]{97, 58, 97, 118, 76, 115, 116}; //a:avLst
    static final byte[] A_GD = new byte[]{97, 58, 103, 100}; //a:gd
    static final byte[] NAME = new byte[]{110, 97, 109, 101}; //name
    static final byte[] FMLA = new byte[]{102, 109, 108, 97}; //fmla
    /**
     * ADJ is the three-byte start of ADJ1 through ADJ10. ADJ1 to ADJ9 are four bytes whose last
     * byte runs 49 to 57 in order. ADJ10 has five bytes and begins with all of ADJ1, so ADJ1 must
     * be matched at exact length or ADJ10 input is taken for it.
     */
    static final byte[] ADJ = new byte[]{97, 100, 106}; //adj
    static final byte[] ADJ1 = new byte[]{97, 100, 106, 49}; //adj1
    static final byte[] ADJ2 = new byte[]{97, 100, 106, 50}; //adj2
    static final byte[] ADJ3 = new byte[]{97, 100, 106, 51}; //adj3
    static final byte[] ADJ4 = new byte[]{97, 100, 106, 52}; //adj4
    static final byte[] ADJ5 = new byte[]{97, 100, 106, 53}; //adj5
    static final byte[] ADJ6 = new byte[]{97, 100, 106, 54}; //adj6
    static final byte[] ADJ7 = new byte[]{97, 100, 106, 55}; //adj7
    static final byte[] ADJ8 = new byte[]{97, 100, 106, 56}; //adj8
    static final byte[] ADJ9 = new byte[]{97, 100, 106, 57}; //adj9
    static final byte[] ADJ10 = new byte[]{97, 100, 106, 49, 48}; //adj10
    /**
     * A_GRAPHIC (9 bytes) is the full start of A_GRAPHIC_DATA (13 bytes).
     */
    static final byte[] A_GRAPHIC = new byte[]{97, 58, 103, 114, 97, 112, 104, 105, 99}; //a:graphic
    static final byte[] A_GRAPHIC_DATA = new byte[]{97, 58, 103, 114, 97, 112, 104, 105, 99, 68, 97, 116, 97}; //a:graphicData
    /**
     * Same content as FMT_LN, and the four-byte start of A_LN_B, A_LN_L, A_LN_R, A_LN_T, A_LN_SPC,
     * A_LN_REF and A_LN_STYLE_LST.
     */
    static final byte[] A_LN = new byte[]{97, 58, 108, 110}; //a:ln
    /**
     * A_GRP_FILL, A_NO_FILL, A_SOLID_FILL, A_BLIP_FILL, A_PATT_FILL, A_GRAD_FILL and A_U_FILL all
     * end with the same four bytes, so the ending identifies none of them.
     */
    static final byte[] A_GRP_FILL = new byte[]{97, 58, 103, 114, 112, 70, 105, 108, 108}; //a:grpFill
    static final byte[] A_NO_FILL = new byte[]{97, 58, 110, 111, 70, 105, 108, 108}; //a:noFill
    static final byte[] A_SOLID_FILL = new byte[]{97, 58, 115, 111, 108, 105, 100, 70, 105, 108, 108}; //a:solidFill
    /**
     * Starts with all of A_BLIP. P_BLIP_FILL holds the same bytes after its own two-byte lead.
     */
    static final byte[] A_BLIP_FILL = new byte[]{97, 58, 98, 108, 105, 112, 70, 105, 108, 108}; //a:blipFill
    static final byte[] A_SRC_RECT = new byte[]{97, 58, 115, 114, 99, 82, 101, 99, 116}; //a:srcRect
    static final byte[] A_TILE = new byte[]{97, 58, 116, 105, 108, 101}; //a:tile
    static final byte[] A_PATT_FILL = new byte[]{97, 58, 112, 97, 116, 116, 70, 105, 108, 108}; //a:pattFill
    static final byte[] A_BLIP = new byte[]{97, 58, 98, 108, 105, 112}; //a:blip
    static final byte[] A_BG_CLR = new byte[]{97, 58, 98, 103, 67, 108, 114}; //a:bgClr
    static final byte[] R_EMBED = new byte[]{114, 58, 101, 109, 98, 101, 100}; //r:embed
    static final byte[] A_DUOTONE = new byte[]{97, 58, 100, 117, 111, 116, 111, 110, 101}; //a:duotone
    static final byte[] A_GRAYSCL = new byte[]{97, 58, 103, 114, 97, 121, 115, 99, 108}; //a:grayscl
    static final byte[] A_ALPHA_MOD_FIX = new byte[]{97, 58, 97, 108, 112, 104, 97, 77, 111, 100, 70, 105, 120}; //a:alphaModFix
    /**
     * A_EFFECT_DAG and A_EFFECT_LST are both 11 bytes and share eight, splitting at index 8 (68
     * versus 76).
     */
    static final byte[] A_EFFECT_DAG = new byte[]{97, 58, 101, 102, 102, 101, 99, 116, 68, 97, 103}; //a:effectDag
    static final byte[] A_EFFECT_LST = new byte[]{97, 58, 101, 102, 102, 101, 99, 116, 76, 115, 116}; //a:effectLst
    static final byte[] A_CONT = new byte[]{97, 58, 99, 111, 110, 116}; //a:cont
    static final byte[] A_FILL_OVERLAY = new byte[]{97, 58, 102, 105, 108, 108, 79, 118, 101, 114, 108, 97, 121}; //a:fillOverlay
    /**
     * A_CLR_CHANGE, A_CLR_FROM, A_CLR_TO and A_CLR_SCHEME share five bytes and split at index 5.
     * A_CLR_TO is the shortest at 7 bytes.
     */
    static final byte[] A_CLR_CHANGE = new byte[]{97, 58, 99, 108, 114, 67, 104, 97, 110, 103, 101}; //a:clrChange
    static final byte[] A_CLR_FROM = new byte[]{97, 58, 99, 108, 114, 70, 114, 111, 109}; //a:clrFrom
    static final byte[] A_CLR_TO = new byte[]{97, 58, 99, 108, 114, 84, 111}; //a:clrTo
    static final byte[] USE_A = new byte[]{117, 115, 101, 65}; //useA
    static final byte[] AMT = new byte[]{97, 109, 116}; //amt
    static final byte[] SIB = new byte[]{115, 105, 98}; //sib
    static final byte[] TREE = new byte[]{116, 114, 101, 101}; //tree
    static final byte[] BLEND = new byte[]{98, 108, 101, 110, 100}; //blend
    static final byte[] BLEND_MULT = new byte[]{109, 117, 108, 116}; //mult
    static final byte[] BLEND_OVER = new byte[]{111, 118, 101, 114}; //over
    static final byte[] BLEND_LIGHTEN = new byte[]{108, 105, 103, 104, 116, 101, 110}; //lighten
    static final byte[] BLEND_DARKEN = new byte[]{100, 97, 114, 107, 101, 110}; //darken
    static final byte[] BLEND_SCREEN = new byte[]{115, 99, 114, 101, 101, 110}; //screen
    static final byte[] A_GRAD_FILL = new byte[]{97, 58, 103, 114, 97, 100, 70, 105, 108, 108}; //a:gradFill
    static final byte[] A_LIN = new byte[]{97, 58, 108, 105, 110}; //a:lin
    /**
     * PATH's four bytes are A_PATH after its lead. A_PATH and A_PATT_FILL share their first five
     * bytes.
     */
    static final byte[] A_PATH = new byte[]{97, 58, 112, 97, 116, 104}; //a:path
    static final byte[] A_FILL_TO_RECT = new byte[]{97, 58, 102, 105, 108, 108, 84, 111, 82, 101, 99, 116}; //a:fillToRect
    static final byte[] RECT_L = new byte[]{108}; //l
    static final byte[] RECT_T = new byte[]{116}; //t
    static final byte[] RECT_R = new byte[]{114}; //r
    static final byte[] RECT_B = new byte[]{98}; //b
    static final byte[] POS = new byte[]{112, 111, 115}; //pos
    static final byte[] PATH = new byte[]{112, 97, 116, 104}; //path
    static final byte[] ANG = new byte[]{97, 110, 103}; //ang
    static final byte[] SCALED = new byte[]{115, 99, 97, 108, 101, 100}; //scaled
    static final byte[] PATH_RECT = new byte[]{114, 101, 99, 116}; //rect
    static final byte[] PATH_SHAPE = new byte[]{115, 104, 97, 112, 101}; //shape
    static final byte[] PATH_CIRCLE = new byte[]{99, 105, 114, 99, 108, 101}; //circle
    /**
     * A_GS (4 bytes) is the full start of A_GS_LST (7 bytes).
     */
    static final byte[] A_GS_LST = new byte[]{97, 58, 103, 115, 76, 115, 116}; //a:gsLst
    static final byte[] A_GS = new byte[]{97, 58, 103, 115}; //a:gs
    static final byte[] P_BLIP_FILL = new byte[]{112, 58, 98, 108, 105, 112, 70, 105, 108, 108}; //p:blipFill
    static final byte[] P_BG_REF = new byte[]{112, 58, 98, 103, 82, 101, 102}; //p:bgRef
    static final byte[] URI = new byte[]{117, 114, 105}; //uri
    /**
     * ROT (3 bytes) is the full start of this 12-byte array.
     */
    static final byte[] ROT_WITH_SHAPE = new byte[]{114, 111, 116, 87, 105, 116, 104, 83, 104, 97, 112, 101}; //rotWithShape
    /**
     * VALUE_TRUE and VALUE_FALSE (4 and 5 bytes) differ at every shared index, so the first byte
     * is enough to tell one from the other. ON and OFF, in contrast, share their first byte and
     * split at index 1.
     */
    static final byte[] VALUE_TRUE = new byte[]{116, 114, 117, 101}; //true
    static final byte[] VALUE_FALSE = new byte[]{102, 97, 108, 115, 101}; //false
    static final byte[] A_PRST_DASH = new byte[]{97, 58, 112, 114, 115, 116, 68, 97, 115, 104}; //a:prstDash
    /**
     * DASH_DASH (4 bytes) is the full start of DASH_DASH_DOT (7 bytes).
     */
    static final byte[] DASH_DASH = new byte[]{100, 97, 115, 104}; //dash
    static final byte[] DASH_DASH_DOT = new byte[]{100, 97, 115, 104, 68, 111, 116}; //dashDot
    /**
     * These three bytes start U_DOTTED, U_DOTTED_HEAVY, U_DOT_DASH and U_DOT_DOT_DASH, so this
     * value must be matched at exact length.
     */
    static final byte[] DASH_DOT = new byte[]{100, 111, 116}; //dot
    /**
     * DASH_LG_DASH, DASH_LG_DASH_DOT and DASH_LG_DASH_DOT_DOT are 6, 9 and 12 bytes, and each is
     * the full start of the next, the step being the same three bytes 68, 111, 116.
     */
    static final byte[] DASH_LG_DASH = new byte[]{108, 103, 68, 97, 115, 104}; //lgDash
    static final byte[] DASH_LG_DASH_DOT = new byte[]{108, 103, 68, 97, 115, 104, 68, 111, 116}; //lgDashDot
    static final byte[] DASH_LG_DASH_DOT_DOT = new byte[]{108, 103, 68, 97, 115, 104, 68, 111, 116, 68, 111, 116}; //lgDashDotDot
    static final byte[] DASH_SOLID = new byte[]{115, 111, 108, 105, 100}; //solid
    /**
     * DASH_SYS_DASH, DASH_SYS_DASH_DOT and DASH_SYS_DASH_DOT_DOT grow 7, 10, 13 by the same
     * three-byte step. DASH_SYS_DOT shares four bytes with DASH_SYS_DASH and differs at index 4
     * (111 versus 97).
     */
    static final byte[] DASH_SYS_DASH = new byte[]{115, 121, 115, 68, 97, 115, 104}; //sysDash
    static final byte[] DASH_SYS_DASH_DOT = new byte[]{115, 121, 115, 68, 97, 115, 104, 68, 111, 116}; //sysDashDot
    static final byte[] DASH_SYS_DASH_DOT_DOT = new byte[]{115, 121, 115, 68, 97, 115, 104, 68, 111, 116, 68, 111, 116}; //sysDashDotDot
    static final byte[] DASH_SYS_DOT = new byte[]{115, 121, 115, 68, 111, 116}; //sysDot
    /**
     * LINE_CAP_SQ's two bytes are also the start of WRAP_SQUARE.
     */
    static final byte[] LINE_CAP = new byte[]{99, 97, 112}; //cap
    static final byte[] LINE_CAP_RND = new byte[]{114, 110, 100}; //rnd
    static final byte[] LINE_CAP_FLAT = new byte[]{102, 108, 97, 116}; //flat
    static final byte[] LINE_CAP_SQ = new byte[]{115, 113}; //sq
    /**
     * A_HEAD_END and A_TAIL_END are both 9 bytes and share their last three bytes.
     */
    static final byte[] A_HEAD_END = new byte[]{97, 58, 104, 101, 97, 100, 69, 110, 100}; //a:headEnd
    static final byte[] A_TAIL_END = new byte[]{97, 58, 116, 97, 105, 108, 69, 110, 100}; //a:tailEnd
    static final byte[] END_TYPE = new byte[]{116, 121, 112, 101}; //type
    static final byte[] END_ARROW = new byte[]{97, 114, 114, 111, 119}; //arrow
    static final byte[] END_STEALTH = new byte[]{115, 116, 101, 97, 108, 116, 104}; //stealth
    static final byte[] END_TRIANGLE = new byte[]{116, 114, 105, 97, 110, 103, 108, 101}; //triangle
    static final byte[] END_DIAMOND = new byte[]{100, 105, 97, 109, 111, 110, 100}; //diamond
    static final byte[] END_OVAL = new byte[]{111, 118, 97, 108}; //oval
    /**
     * SX and SY differ only in the second byte, which is X's byte in SX and Y's in SY. TX and TY
     * follow the same pattern.
     */
    static final byte[] SX = new byte[]{115, 120}; //sx
    static final byte[] SY = new byte[]{115, 121}; //sy
    static final byte[] TX = new byte[]{116, 120}; //tx
    static final byte[] TY = new byte[]{116, 121}; //ty
    /**
     * FLIP (4 bytes) is the full start of FLIP_H and FLIP_V (5 bytes each).
     */
    static final byte[] FLIP = new byte[]{102, 108, 105, 112}; //flip
    static final byte[] FLIP_NONE = new byte[]{110, 111, 110, 101}; //none
    /**
     * FLIP_X equals X and FLIP_Y equals Y as content. FLIP_XY is X's byte followed by Y's.
     */
    static final byte[] FLIP_X = new byte[]{120}; //x
    static final byte[] FLIP_Y = new byte[]{121}; //y
    static final byte[] FLIP_XY = new byte[]{120, 121}; //xy
    /**
     * TILE_ALIGN_B starts TILE_ALIGN_BL and TILE_ALIGN_BR, and TILE_ALIGN_T starts TILE_ALIGN_TL
     * and TILE_ALIGN_TR. TILE_ALIGN_BR and TILE_ALIGN_TR equal A_BR and A_TR after their two-byte
     * lead.
     */
    static final byte[] TILE_ALIGN_B = new byte[]{98}; //b
    static final byte[] TILE_ALIGN_BL = new byte[]{98, 108}; //bl
    static final byte[] TILE_ALIGN_BR = new byte[]{98, 114}; //br
    static final byte[] TILE_ALIGN_CTR = new byte[]{99, 116, 114}; //ctr
    static final byte[] TILE_ALIGN_L = new byte[]{108}; //l
    static final byte[] TILE_ALIGN_R = new byte[]{114}; //r
    static final byte[] TILE_ALIGN_T = new byte[]{116}; //t
    static final byte[] TILE_ALIGN_TL = new byte[]{116, 108}; //tl
    static final byte[] TILE_ALIGN_TR = new byte[]{116, 114}; //tr
    /**
     * A_BEVEL, A_MITER and A_ROUND are all 7 bytes and differ from index 2 on.
     */
    static final byte[] A_BEVEL = new byte[]{97, 58, 98, 101, 118, 101, 108}; //a:bevel
    static final byte[] A_MITER = new byte[]{97, 58, 109, 105, 116, 101, 114}; //a:miter
    static final byte[] A_ROUND = new byte[]{97, 58, 114, 111, 117, 110, 100}; //a:round
    static final byte[] A_XFRM = new byte[]{97, 58, 120, 102, 114, 109}; //a:xfrm
    /**
     * A_EXT is the full start of A_EXT_LST. A_CH_EXT and A_CH_OFF (7 bytes each) share four bytes
     * and split at index 4. Their last three bytes differ from those of A_EXT and A_OFF only in
     * the first one (69 versus 101, 79 versus 111).
     */
    static final byte[] A_EXT = new byte[]{97, 58, 101, 120, 116}; //a:ext
    static final byte[] A_OFF = new byte[]{97, 58, 111, 102, 102}; //a:off
    static final byte[] A_CH_EXT = new byte[]{97, 58, 99, 104, 69, 120, 116}; //a:chExt
    static final byte[] A_CH_OFF = new byte[]{97, 58, 99, 104, 79, 102, 102}; //a:chOff
    /**
     * CX and CY share their first byte and end with the single bytes of X and Y.
     */
    static final byte[] CX = new byte[]{99, 120}; //cx
    static final byte[] CY = new byte[]{99, 121}; //cy
    static final byte[] X = new byte[]{120}; //x
    static final byte[] Y = new byte[]{121}; //y
    static final byte[] FLIP_H = new byte[]{102, 108, 105, 112, 72}; //flipH
    static final byte[] FLIP_V = new byte[]{102, 108, 105, 112, 86}; //flipV
    static final byte[] ROT = new byte[]{114, 111, 116}; //rot
    /**
     * A_TBL is the start of A_TBL_STYLE, A_TBL_GRID, A_TBL_PR and A_TBL_BG. A_TBL_STYLE (10 bytes)
     * is in turn the full start of A_TBL_STYLE_LST (13 bytes).
     */
    static final byte[] A_TBL_STYLE_LST = new byte[]{97, 58, 116, 98, 108, 83, 116, 121, 108, 101, 76, 115, 116}; //a:tblStyleLst
    static final byte[] DEF = new byte[]{100, 101, 102}; //def
    static final byte[] A_TBL_STYLE = new byte[]{97, 58, 116, 98, 108, 83, 116, 121, 108, 101}; //a:tblStyle
    static final byte[] STYLE_ID = new byte[]{115, 116, 121, 108, 101, 73, 100}; //styleId
    /**
     * A_BAND1_H, A_BAND2_H, A_BAND1_V and A_BAND2_V are all 8 bytes and equal through index 5.
     * Index 6 holds 49 or 50 and index 7 holds 72 or 86, and each of the four combinations occurs
     * once.
     */
    static final byte[] A_BAND1_H = new byte[]{97, 58, 98, 97, 110, 100, 49, 72}; //a:band1H
    static final byte[] A_BAND2_H = new byte[]{97, 58, 98, 97, 110, 100, 50, 72}; //a:band2H
    static final byte[] A_BAND1_V = new byte[]{97, 58, 98, 97, 110, 100, 49, 86}; //a:band1V
    static final byte[] A_BAND2_V = new byte[]{97, 58, 98, 97, 110, 100, 50, 86}; //a:band2V
    /**
     * A_FIRST_COL, A_FIRST_ROW, A_LAST_COL and A_LAST_ROW are FIRST_COL, FIRST_ROW, LAST_COL and
     * LAST_ROW preceded by the lead 97, 58.
     */
    static final byte[] A_FIRST_COL = new byte[]{97, 58, 102, 105, 114, 115, 116, 67, 111, 108}; //a:firstCol
    static final byte[] A_FIRST_ROW = new byte[]{97, 58, 102, 105, 114, 115, 116, 82, 111, 119}; //a:firstRow
    static final byte[] A_LAST_COL = new byte[]{97, 58, 108, 97, 115, 116, 67, 111, 108}; //a:lastCol
    static final byte[] A_LAST_ROW = new byte[]{97, 58, 108, 97, 115, 116, 82, 111, 119}; //a:lastRow
    /**
     * The four corner-cell names are 8 bytes each and share both the lead and the last four bytes,
     * differing only at indices 2 and 3.
     */
    static final byte[] A_NE_CELL = new byte[]{97, 58, 110, 101, 67, 101, 108, 108}; //a:neCell
    static final byte[] A_SE_CELL = new byte[]{97, 58, 115, 101, 67, 101, 108, 108}; //a:seCell
    static final byte[] A_SW_CELL = new byte[]{97, 58, 115, 119, 67, 101, 108, 108}; //a:swCell
    static final byte[] A_NW_CELL = new byte[]{97, 58, 110, 119, 67, 101, 108, 108}; //a:nwCell
    static final byte[] A_TBL_BG = new byte[]{97, 58, 116, 98, 108, 66, 103}; //a:tblBg
    static final byte[] A_WHOLE_TBL = new byte[]{97, 58, 119, 104, 111, 108, 101, 84, 98, 108}; //a:wholeTbl
    static final byte[] A_TC_STYLE = new byte[]{97, 58, 116, 99, 83, 116, 121, 108, 101}; //a:tcStyle
    static final byte[] A_TC_BDR = new byte[]{97, 58, 116, 99, 66, 100, 114}; //a:tcBdr
    static final byte[] A_FILL = new byte[]{97, 58, 102, 105, 108, 108}; //a:fill
    static final byte[] A_BOTTOM = new byte[]{97, 58, 98, 111, 116, 116, 111, 109}; //a:bottom
    static final byte[] A_INSIDE_H = new byte[]{97, 58, 105, 110, 115, 105, 100, 101, 72}; //a:insideH
    static final byte[] A_INSIDE_V = new byte[]{97, 58, 105, 110, 115, 105, 100, 101, 86}; //a:insideV
    static final byte[] A_LEFT = new byte[]{97, 58, 108, 101, 102, 116}; //a:left
    static final byte[] A_RIGHT = new byte[]{97, 58, 114, 105, 103, 104, 116}; //a:right
    /**
     * A_TL2BR and A_TR2BL are both 7 bytes. A_TR is the full start of A_TR2BL, and A_T starts both
     * of them as well as A_TOP.
     */
    static final byte[] A_TL2BR = new byte[]{97, 58, 116, 108, 50, 98, 114}; //a:tl2br
    static final byte[] A_TOP = new byte[]{97, 58, 116, 111, 112}; //a:top
    static final byte[] A_TR2BL = new byte[]{97, 58, 116, 114, 50, 98, 108}; //a:tr2bl
    static final byte[] A_TC_TX_STYLE = new byte[]{97, 58, 116, 99, 84, 120, 83, 116, 121, 108, 101}; //a:tcTxStyle
    static final byte[] A_FONT = new byte[]{97, 58, 102, 111, 110, 116}; //a:font
    static final byte[] ON = new byte[]{111, 110}; //on
    static final byte[] OFF = new byte[]{111, 102, 102}; //off
    static final byte[] A_EXT_LST = new byte[]{97, 58, 101, 120, 116, 76, 115, 116}; //a:extLst
    static final byte[] A_TBL = new byte[]{97, 58, 116, 98, 108}; //a:tbl
    static final byte[] A_TBL_GRID = new byte[]{97, 58, 116, 98, 108, 71, 114, 105, 100}; //a:tblGrid
    static final byte[] A_GRID_COL = new byte[]{97, 58, 103, 114, 105, 100, 67, 111, 108}; //a:gridCol
    static final byte[] A_TBL_PR = new byte[]{97, 58, 116, 98, 108, 80, 114}; //a:tblPr
    /**
     * BAND_COL and BAND_ROW are 7 bytes each and split at index 4. BAND_ROW, FIRST_ROW and
     * LAST_ROW all end with 82, 111, 119.
     */
    static final byte[] BAND_COL = new byte[]{98, 97, 110, 100, 67, 111, 108}; //bandCol
    static final byte[] BAND_ROW = new byte[]{98, 97, 110, 100, 82, 111, 119}; //bandRow
    static final byte[] FIRST_COL = new byte[]{102, 105, 114, 115, 116, 67, 111, 108}; //firstCol
    static final byte[] FIRST_ROW = new byte[]{102, 105, 114, 115, 116, 82, 111, 119}; //firstRow
    static final byte[] LAST_COL = new byte[]{108, 97, 115, 116, 67, 111, 108}; //lastCol
    static final byte[] LAST_ROW = new byte[]{108, 97, 115, 116, 82, 111, 119}; //lastRow
    static final byte[] A_TABLE_STYLE_ID = new byte[]{97, 58, 116, 97, 98, 108, 101, 83, 116, 121, 108, 101, 73, 100}; //a:tableStyleId
    static final byte[] A_TR = new byte[]{97, 58, 116, 114}; //a:tr
    /**
     * Also the first byte of HEIGHT, H_MERGE, HLINK and HORZ_OVERFLOW.
     */
    static final byte[] H = new byte[]{104}; //h
    static final byte[] HEIGHT = new byte[]{104, 101, 105, 103, 104, 116}; //height
    /**
     * A_TC is the start of A_TC_STYLE, A_TC_BDR, A_TC_TX_STYLE and A_TC_PR. A_TC_STYLE (9 bytes)
     * and A_TC_TX_STYLE (11 bytes) share their first four and their last five bytes.
     */
    static final byte[] A_TC = new byte[]{97, 58, 116, 99}; //a:tc
    static final byte[] A_TX_BODY = new byte[]{97, 58, 116, 120, 66, 111, 100, 121}; //a:txBody
    /**
     * GRID_SPAN and ROW_SPAN share their last four bytes. H_MERGE and V_MERGE are 6 bytes each and
     * differ only at index 0 (104 versus 118).
     */
    static final byte[] GRID_SPAN = new byte[]{103, 114, 105, 100, 83, 112, 97, 110}; //gridSpan
    static final byte[] H_MERGE = new byte[]{104, 77, 101, 114, 103, 101}; //hMerge
    static final byte[] ROW_SPAN = new byte[]{114, 111, 119, 83, 112, 97, 110}; //rowSpan
    static final byte[] V_MERGE = new byte[]{118, 77, 101, 114, 103, 101}; //vMerge
    static final byte[] A_TC_PR = new byte[]{97, 58, 116, 99, 80, 114}; //a:tcPr
    /**
     * A_LN_B is the full start of A_LN_BL_TO_TR, and A_LN_T is the full start of A_LN_TL_TO_BR.
     * A_LN_L and A_LN_R are five bytes each, like A_LN_B and A_LN_T.
     */
    static final byte[] A_LN_B = new byte[]{97, 58, 108, 110, 66}; //a:lnB
    static final byte[] A_LN_BL_TO_TR = new byte[]{97, 58, 108, 110, 66, 108, 84, 111, 84, 114}; //a:lnBlToTr
    static final byte[] A_LN_L = new byte[]{97, 58, 108, 110, 76}; //a:lnL
    static final byte[] A_LN_R = new byte[]{97, 58, 108, 110, 82}; //a:lnR
    static final byte[] A_LN_T = new byte[]{97, 58, 108, 110, 84}; //a:lnT
    static final byte[] A_LN_TL_TO_BR = new byte[]{97, 58, 108, 110, 84, 108, 84, 111, 66, 114}; //a:lnTlToBr
    static final byte[] HORZ_OVERFLOW = new byte[]{104, 111, 114, 122, 79, 118, 101, 114, 102, 108, 111, 119}; //horzOverflow
    /**
     * The four cell margins are 4 bytes each and differ only in the last byte. CELL_MAR_L has the
     * same content as MAR_L.
     */
    static final byte[] CELL_MAR_B = new byte[]{109, 97, 114, 66}; //marB
    static final byte[] CELL_MAR_L = new byte[]{109, 97, 114, 76}; //marL
    static final byte[] CELL_MAR_R = new byte[]{109, 97, 114, 82}; //marR
    static final byte[] CELL_MAR_T = new byte[]{109, 97, 114, 84}; //marT
    /**
     * Same content as VALUE_VERT, and the full start of VALUE_VERT270 (7 bytes).
     */
    static final byte[] VERT = new byte[]{118, 101, 114, 116}; //vert
    static final byte[] A_FLD = new byte[]{97, 58, 102, 108, 100}; //a:fld
    /**
     * DATETIME1 to DATETIME9 are 9 bytes and differ only in the last byte (49 to 57 in order).
     * DATETIME10 to DATETIME13 are 10 bytes, each beginning with DATETIME1's nine bytes and then
     * 48 to 51; for example, DATETIME12 is DATETIME1 plus 50. A prefix test for DATETIME1
     * therefore accepts the four longer ones too.
     */
    static final byte[] DATETIME1 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 49}; //datetime1
    static final byte[] DATETIME2 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 50}; //datetime2
    static final byte[] DATETIME3 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 51}; //datetime3
    static final byte[] DATETIME4 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 52}; //datetime4
    static final byte[] DATETIME5 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 53}; //datetime5
    static final byte[] DATETIME6 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 54}; //datetime6
    static final byte[] DATETIME7 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 55}; //datetime7
    static final byte[] DATETIME8 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 56}; //datetime8
    static final byte[] DATETIME9 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 57}; //datetime9
    static final byte[] DATETIME10 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 49, 48}; //datetime10
    static final byte[] DATETIME11 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 49, 49}; //datetime11
    static final byte[] DATETIME12 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 49, 50}; //datetime12
    static final byte[] DATETIME13 = new byte[]{100, 97, 116, 101, 116, 105, 109, 101, 49, 51}; //datetime13
    static final byte[] SLIDENUM = new byte[]{115, 108, 105, 100, 101, 110, 117, 109}; //slidenum
    /**
     * VALUE_WORD_ART_VERT, VALUE_EA_VERT and VALUE_MONGOLIAN_VERT end with four bytes that differ
     * from VERT only in the first (86 versus 118). VALUE_EA_VERT also starts with EA.
     */
    static final byte[] VALUE_VERT = new byte[]{118, 101, 114, 116}; //vert
    static final byte[] VALUE_VERT270 = new byte[]{118, 101, 114, 116, 50, 55, 48}; //vert270
    static final byte[] VALUE_WORD_ART_VERT = new byte[]{119, 111, 114, 100, 65, 114, 116, 86, 101, 114, 116}; //wordArtVert
    static final byte[] VALUE_EA_VERT = new byte[]{101, 97, 86, 101, 114, 116}; //eaVert
    static final byte[] VALUE_MONGOLIAN_VERT = new byte[]{109, 111, 110, 103, 111, 108, 105, 97, 110, 86, 101, 114, 116}; //mongolianVert
    /**
     * At 14 bytes this is the longest of the vertical values and begins with all 11 bytes of
     * VALUE_WORD_ART_VERT. Its last three bytes differ from RTL only in the first (82 versus 114).
     */
    static final byte[] VALUE_WORD_ART_VERT_RTL = new byte[]{119, 111, 114, 100, 65, 114, 116, 86, 101, 114, 116, 82, 116, 108}; //wordArtVertRtl

}
