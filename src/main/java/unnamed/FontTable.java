/*
 * Static registry of built-in fallback fonts, each carrying four 32-bit words that mark which
 * range ids it covers. supportsBit tests one id against those words. findFont searches a caller's
 * fonts first, then the font registered for a locale id, then the built-in list in insertion
 * order. codePageMask ORs in a value for each covered id. The static block fills both the list and
 * the locale map once, when the class loads.
 */
package unnamed;

import java.util.Hashtable;

public class FontTable {

    /**
     * Built-in fonts in registration order; findFont and findFontByName return the first match in
     * this order.
     */
    private static LabelRecord[] fonts = new LabelRecord[0];

    /**
     * Maps a locale id boxed as Integer to its built-in font. The static block registers four
     * entries, so other locale ids fall through to the list scan.
     */
    private static Hashtable fontsByCharset = new Hashtable(4);

    private FontTable() {
    }

    /**
     * Walks ids 0 to 127 across the four words and ORs in the value BuiltinFormatTable gives for
     * each id the font covers. Id 0 counts as covered for every font, so its value is always
     * included.
     */
    public static int codePageMask(LabelRecord font) {
        int mask = 0;
        for (int w = 0; w < 4; w++) {
            for (int b = 0; b < 32; b++) {
                int abid = w * 32 + b;
                if (supportsBit(abid, font)) {
                    mask |= BuiltinFormatTable.lookupWidth(abid);
                }
            }
        }
        return mask;
    }

    /**
     * The caller's fonts take precedence, then the locale's font, then any built-in font, and null
     * means no font covers abid. An abid below 1 matches the first font examined, so a non-empty
     * fontz returns its first element.
     */
    public static LabelRecord findFont(int abid, int lcid, LabelRecord[] fontz) {
        LabelRecord font;
        for (int i = 0; i < fontz.length; i++) {
            if (supportsBit(abid, fontz[i])) {
                return fontz[i];
            }
        }
        // A freshly boxed Integer finds the entry because Integer equality and hashing compare the
        // int value.
        font = (LabelRecord) fontsByCharset.get(new Integer(lcid));
        if ((font != null) && supportsBit(abid, font)) {
            return font;
        }
        for (int i = 0; i < fonts.length; i++) {
            if (supportsBit(abid, fonts[i])) {
                return fonts[i];
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match among built-in fonts only; name must not be null.
     */
    public static LabelRecord findFontByName(String name) {
        for (int i = 0; i < fonts.length; i++) {
            if (name.equals(fonts[i].name))
                return fonts[i];
        }
        return null;
    }

    /**
     * Ids below 1 count as supported by every font. Otherwise the id splits into word and bit,
     * e.g. id 37 is word 1, bit 5, so with four words valid ids stay below 128.
     */
    public static boolean supportsBit(int abid, LabelRecord font) {
        if (abid < 1)
            return true;
        int word = abid / 32;
        int bit = abid % 32;
        return (font.extra[word] & (1 << bit)) != 0;
    }

    // built-in fallback fonts; the four extra words hold one bit per range id
    static {
        LabelRecord font;
        font = new LabelRecord();
        font.name = "MS Mincho"; //$NON-NLS-1$
        font.id = 2;
        font.extra[0] = 0xA00002BF;
        font.extra[1] = 0x68C7FCFB;
        font.extra[2] = 0x00000010;
        font.extra[3] = 0x00000000;
        font.version = 128;
        fonts = (LabelRecord[]) ArrayUtils.append(fonts, font, true);
        // The first four fonts are also registered under a locale id, so findFont can prefer them
        // for that locale.
        fontsByCharset.put(new Integer(1041), font);
        font = new LabelRecord();
        font.name = "Batang"; //$NON-NLS-1$
        font.id = 0;
        font.extra[0] = 0xB00002AF;
        font.extra[1] = 0x69D77CFB;
        font.extra[2] = 0x00000030;
        font.extra[3] = 0x00000000;
        font.version = 129;
        fonts = (LabelRecord[]) ArrayUtils.append(fonts, font, true);
        fontsByCharset.put(new Integer(1042), font);
        font = new LabelRecord();
        font.name = "PMingLiU"; //$NON-NLS-1$
        font.id = 0;
        font.extra[0] = 0x00000003;
        font.extra[1] = 0x080E0000;
        font.extra[2] = 0x00000016;
        font.extra[3] = 0x00000000;
        font.version = 136;
        fonts = (LabelRecord[]) ArrayUtils.append(fonts, font, true);
        fontsByCharset.put(new Integer(1028), font);
        font = new LabelRecord();
        font.name = "SimSun"; //$NON-NLS-1$
        font.id = 3;
        font.extra[0] = 0x00000003;
        font.extra[1] = 0x080E0000;
        font.extra[2] = 0x00000010;
        font.extra[3] = 0x00000000;
        font.version = 134;
        fonts = (LabelRecord[]) ArrayUtils.append(fonts, font, true);
        fontsByCharset.put(new Integer(2052), font);
        font = new LabelRecord();
        font.name = "Calibri"; //$NON-NLS-1$
        font.id = 1;
        font.extra[0] = 0xA00002EF;
        font.extra[1] = 0x4000207B;
        font.extra[2] = 0x00000000;
        font.extra[3] = 0x00000000;
        font.version = 0;
        // From here on fonts go into the list only, with no locale entry, and are reached only by
        // the list scan or by name.
        fonts = (LabelRecord[]) ArrayUtils.append(fonts, font, true);
        font = new LabelRecord();
        font.name = "Times New Roman"; //$NON-NLS-1$
        font.id = 0;
        font.extra[0] = 0x20002A87;
        font.extra[1] = 0x80000000;
        font.extra[2] = 0x00000008;
        font.extra[3] = 0x00000000;
        font.version = 0;
        fonts = (LabelRecord[]) ArrayUtils.append(fonts, font, true);
        font = new LabelRecord();
        font.name = "Cambria"; //$NON-NLS-1$
        font.id = 0;
        font.extra[0] = 0xA00002EF;
        font.extra[1] = 0x4000004B;
        font.extra[2] = 0x00000000;
        font.extra[3] = 0x00000000;
        font.version = 0;
        fonts = (LabelRecord[]) ArrayUtils.append(fonts, font, true);
        font = new LabelRecord();
        font.name = "Arial"; //$NON-NLS-1$
        font.id = 1;
        font.extra[0] = 0x20002A87;
        font.extra[1] = 0x80000000;
        font.extra[2] = 0x00000008;
        font.extra[3] = 0x00000000;
        font.version = 0;
        fonts = (LabelRecord[]) ArrayUtils.append(fonts, font, true);
        font = new LabelRecord();
        font.name = "Arial Unicode MS"; //$NON-NLS-1$
        font.id = 1;
        font.extra[0] = 0xF7FFAFFF;
        font.extra[1] = 0xE9DFFFFF;
        font.extra[2] = 0x0000003F;
        font.extra[3] = 0x00000000;
        font.version = 128;
        fonts = (LabelRecord[]) ArrayUtils.append(fonts, font, true);
    }

}
