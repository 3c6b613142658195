/*
 * Turns list numbers and nesting levels into marker text, indent pairs and marker font settings
 * for numbered and bulleted paragraphs. The delimiter, bullet and label methods clear the caller's
 * StringBuffer before writing, while appendNumber adds to whatever it already holds. The apply
 * methods pass a left indent and a hanging offset to ParagraphFormat.setIndents, and the bullet
 * variants may also set font names and codes on a FormatSettings. The index methods are plain
 * integer lookups with no shared state, so calls can come in any order.
 */
package unnamed;

class NumberFormatUtil {
    /**
     * Returns 2 when argument equals 1 or 2; otherwise 0.
     */
    static int classifyLevel(int x) {
        switch (x) {
            case 1:
            case 2:
                return 2;
        }
        return 0;
    }

    /**
     * For b in 1, 4 or 7 this returns 4, and for b in 2, 5 or 8 it returns 2. For b 0 the result
     * depends on a: 2 gives 1, 3 gives 3, 4 gives 4, and any other a gives 0. Any other b gives 0.
     * Example: (3, 0) returns 3 and (3, 5) returns 2.
     */
    static int symbolIndex(int a, int b) {
        int result = 0;
        switch (b) {
            case 0:
                switch (a) {
                    case 2:
                        result = 1;
                        break;
                    case 3:
                        return 3;
                    case 4:
                        return 4;
                }
                break;
            case 7:
            case 4:
            case 1:
                return 4;
            case 8:
            case 5:
            case 2:
                return 2;
        }
        return result;
    }

    /**
     * Only b == 0 consults classifyLevel on a, so (0, anything, 2) gives 2 and any non-zero b
     * gives 0.
     */
    static int firstLevelValue(int b, int c, int a) {
        return (b == 0) ? classifyLevel(a) : 0;
    }

    // Builds a lower-case Roman numeral using the subtractive rule (900=CM, 400=CD, 90=XC, 40=XL, 9=IX, 4=IV).
    private static String toRomanNumeral(int n, boolean upper) {
        // Values are subtracted greedily from largest to smallest. Only thousands, hundreds, tens
        // and units can repeat; every other step fires at most once. Example: 1994 becomes m (994
        // left), cm (94), xc (4), iv, giving mcmxciv. Zero or negative n yields an empty string.
        StringBuffer sb = new StringBuffer();
        while (n >= 1000) {
            sb.append('m');
            n -= 1000;
        }
        if (n >= 900) {
            sb.append('c');
            sb.append('m');
            n -= 900;
        }
        if (n >= 500) {
            sb.append('d');
            n -= 500;
        }
        if (n >= 400) {
            sb.append('c');
            sb.append('d');
            n -= 400;
        }
        while (n >= 100) {
            sb.append('c');
            n -= 100;
        }
        if (n >= 90) {
            sb.append('x');
            sb.append('c');
            n -= 90;
        }
        if (n >= 50) {
            sb.append('l');
            n -= 50;
        }
        if (n >= 40) {
            sb.append('x');
            sb.append('l');
            n -= 40;
        }
        while (n >= 10) {
            sb.append('x');
            n -= 10;
        }
        if (n >= 9) {
            sb.append('i');
            sb.append('x');
            n -= 9;
        }
        if (n >= 5) {
            sb.append('v');
            n -= 5;
        }
        if (n >= 4) {
            sb.append('i');
            sb.append('v');
            n -= 4;
        }
        while (n >= 1) {
            sb.append('i');
            --n;
        }
        return upper ? CaseConverter.toUpper(sb.toString()) : sb.toString();
    }

    /**
     * Levels 1 to 8 get a left indent of 720 × (level + 1), so level 3 gets 2880. Their hang is
     * -180 for levels 2, 5 and 8 and -360 otherwise. Only the default branch, reached by level 0
     * or any level outside 1–8, looks at kind: kind 2 gets -180.
     */
    static void applyIndent(int kind, int level, ParagraphFormat tf, FormatSettings rc) {
        int hang;
        int left;
        switch (level) {
            case 1:
                left = 1440;
                hang = -360;
                break;
            case 2:
                left = 2160;
                hang = -180;
                break;
            case 3:
                left = 2880;
                hang = -360;
                break;
            case 4:
                left = 3600;
                hang = -360;
                break;
            case 5:
                left = 4320;
                hang = -180;
                break;
            case 6:
                left = 5040;
                hang = -360;
                break;
            case 7:
                left = 5760;
                hang = -360;
                break;
            case 8:
                left = 6480;
                hang = -180;
                break;
            default:
                if (kind == 2) {
                    left = 720;
                    hang = -180;
                } else {
                    left = 720;
                    hang = -360;
                }
                break;
        }

        tf.setIndents(left, hang);
    }

    /**
     * Kind -1 appends nothing. Kinds 1 and 2 give Roman numerals (upper and lower), 3 and 4 give
     * letters (upper and lower), and 5 gives an ordinal. Kind 0 and any unlisted kind give plain
     * decimal. The buffer is not cleared, so existing text stays in front. Example: num 4 with
     * kind 2 appends iv.
     */
    static void appendNumber(int num, int kind, StringBuffer sb) {
        String result;
        switch (kind) {
            case -1:
                result = "";
                break;
            case 0:
            default:
                result = Integer.toString(num);
                break;
            case 1:
                result = toRomanNumeral(num, true);
                break;
            case 2:
                result = toRomanNumeral(num, false);
                break;
            case 3:
                result = toLetters(num, true);
                break;
            case 4:
                result = toLetters(num, false);
                break;
            case 5:
                result = toOrdinal(num);
                break;
        }
        sb.append(result);
    }

    /**
     * For a 0 this delegates to symbolIndex(0, b), and a 1 computes the same values inline: 4 for
     * b 1, 4 or 7, 2 for b 2, 5 or 8, and otherwise 0. An a of 2 always gives 0 and an a of 3
     * always gives 23.
     */
    static int lookupIndex(int a, int b) {
        int result = 0;
        if (a == 0) {
            result = symbolIndex(0, b);
            return result;
        } else if (a == 1) {
            switch (b) {
                case 1:
                case 4:
                case 7:
                    return 4;
                case 2:
                case 5:
                case 8:
                    return 2;
                case 3:
                case 6:
            }
            return result;
        } else if (a == 2) {
            return result;
        } else if (a != 3) {
            // Any other a uses its own table. b 0 gives 1, b 1 gives 3, b 2 and 4 give 0, and b 3,
            // 5 and 7 give 4. Every remaining b, such as 6 or 8, gives 2.
            switch (b) {
                case 0:
                    result = 1;
                    break;
                case 1:
                    result = 3;
                    break;
                case 2:
                case 4:
                    break;
                case 3:
                case 5:
                case 7:
                    result = 4;
                    break;
                default:
                    result = 2;
                    break;
            }
            return result;
        } else {
            result = 23;
            return result;
        }
    }

    /**
     * The suffix comes from the last digit, except that a last-two-digit value of 11, 12 or 13
     * forces th. Examples: 22 becomes 22nd, 112 becomes 112th, and 103 becomes 103rd.
     */
    private static String toOrdinal(int num) {
        String numStr = Integer.toString(num);
        StringBuffer buf = new StringBuffer(numStr);
        switch (num % 10) {
            case 1:
                if (11 == num % 100) {
                    buf.append('t');
                    buf.append('h');
                } else {
                    buf.append('s');
                    buf.append('t');
                }
                break;
            case 2:
                if (12 == num % 100) {
                    buf.append('t');
                    buf.append('h');
                } else {
                    buf.append('n');
                    buf.append('d');
                }
                break;
            case 3:
                if (13 == num % 100) {
                    buf.append('t');
                    buf.append('h');
                } else {
                    buf.append('r');
                    buf.append('d');
                }
                break;
            default:
                buf.append('t');
                buf.append('h');
                break;
        }
        return buf.toString();
    }

    // Alphabetic label: a..z, then aa..zz, and so on.
    private static String toLetters(int num, boolean upper) {
        // This shifts a 1-based num to 0-based, so 1 maps to a and 27 to aa. A num of 0 is not
        // shifted and also gives a.
        if (num > 0) {
            num--;
        }
        // The single letter is repeated quotient times instead of spelling base-26 digits.
        // Example: 28 becomes 27, so quotient is 2 and remainder 1, giving bb.
        int quotient = (num / 26) + 1;
        int remainder = num % 26;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < quotient; ++i) {
            sb.append((char) ('a' + remainder));
        }
        return upper ? CaseConverter.toUpper(sb.toString()) : sb.toString();
    }

    /**
     * The indent is 720 × (level + 1) with a fixed -360 hang, so level 2 gives 2160. The font then
     * cycles by level: Courier New for 1, 4 and 7, Wingdings for 2, 5 and 8, and Symbol otherwise.
     * Only level 0 is decided by fontId: 0 gives Symbol, 1 gives Courier New, and any other value
     * gives Wingdings. Only the Courier New branches also set an alias.
     */
    static void applyBulletFont(int fontId, int level, ParagraphFormat tf, FormatSettings rc) {
        tf.setIndents(720 * (level + 1), -360);

        switch (level) {
            case 0:
                if (fontId == 0) {
                    rc.setKey("Symbol", 0);
                    rc.setLabel("Symbol", 0);
                } else if (fontId == 1) {
                    rc.setKey("Courier New", 2);
                    rc.setLabel("Courier New", 2);
                    rc.setAlias("Courier New", 2);
                } else {
                    rc.setKey("Wingdings", 3);
                    rc.setLabel("Wingdings", 3);
                }
                break;
            case 1:
            case 4:
            case 7:
                rc.setKey("Courier New", 2);
                rc.setLabel("Courier New", 2);
                rc.setAlias("Courier New", 2);
                break;
            case 2:
            case 5:
            case 8:
                rc.setKey("Wingdings", 3);
                rc.setLabel("Wingdings", 3);
                break;
            default:
                rc.setKey("Symbol", 0);
                rc.setLabel("Symbol", 0);
                break;
        }
    }

    /**
     * Replaces the buffer with delim as a char followed by one punctuation mark. The result ends
     * in ')' only when delim is 0 and kind is 1 or 4; every other pair gets a period.
     */
    static void appendDelimiter(int kind, int delim, StringBuffer sb) {
        sb.setLength(0);
        sb.append((char) delim);
        if (delim == 0) {
            if (kind == 1 || kind == 4) {
                sb.append(')');
            } else {
                sb.append('.');
            }
        } else {
            sb.append('.');
        }
    }

    /**
     * There are three indent schemes. With sym 1 or 3, each level adds 360 and the hang is -360
     * (level 2 gives 1080). With sym 2, a table deepens the hang with the level (level 3 gives
     * 1728 and -648; level 0 or out-of-range levels give 360 and -360). Any other sym uses 720 per
     * level for levels 1 to 8, 0 otherwise, with no hang.
     */
    static void applyBulletIndent(int sym, int level, ParagraphFormat tf, FormatSettings rc) {
        int hang;
        int indent;
        if (sym == 1 || sym == 3) {
            indent = (level + 1) * 360;
            hang = -360;
        } else if (sym == 2) {
            switch (level) {
                case 1:
                    indent = 792;
                    hang = -432;
                    break;
                case 2:
                    indent = 1224;
                    hang = -504;
                    break;
                case 3:
                    indent = 1728;
                    hang = -648;
                    break;
                case 4:
                    indent = 2232;
                    hang = -792;
                    break;
                case 5:
                    indent = 2736;
                    hang = -936;
                    break;
                case 6:
                    indent = 3240;
                    hang = -1080;
                    break;
                case 7:
                    indent = 3744;
                    hang = -1224;
                    break;
                case 8:
                    indent = 4320;
                    hang = -1440;
                    break;
                default:
                    indent = 360;
                    hang = -360;
                    break;
            }
        } else {
            switch (level) {
                case 1:
                    indent = 720;
                    break;
                case 2:
                    indent = 1440;
                    break;
                case 3:
                    indent = 2160;
                    break;
                case 4:
                    indent = 2880;
                    break;
                case 5:
                    indent = 3600;
                    break;
                case 6:
                    indent = 4320;
                    break;
                case 7:
                    indent = 5040;
                    break;
                case 8:
                    indent = 5760;
                    break;
                default:
                    indent = 0;
                    break;
            }
            hang = 0;
        }
        tf.setIndents(indent, hang);
        // Only sym 3 sets a marker font, and it does so after the indent. Levels 0, 1, 2, 5 and 6
        // get Wingdings; all other levels get Symbol.
        if (sym == 3) {
            switch (level) {
                case 0:
                case 1:
                case 2:
                case 5:
                case 6:
                    rc.setKey("Wingdings", 3);
                    break;
                default:
                    rc.setKey("Symbol", 0);
                    break;
            }
        }
    }

    /**
     * Clears the buffer and writes one char. Indices 1 to 8 choose by a three-step cycle (1, 4, 7
     * / 2, 5, 8 / 3, 6) whatever the level. Only idx 0 or an index outside 1–8 lets level decide,
     * and levels above 3 share one char.
     */
    static void appendBulletChar(int level, int idx, StringBuffer sb) {
        sb.setLength(0);
        switch (idx) {
            case 1:
            case 4:
            case 7:
                sb.append('o');
                break;
            case 2:
            case 5:
            case 8:
                sb.append((char) 167);
                break;
            case 3:
            case 6:
                sb.append((char) 183);
                break;
            default:
                switch (level) {
                    case 0:
                        sb.append((char) 183);
                        break;
                    case 1:
                        sb.append('o');
                        break;
                    case 2:
                        sb.append((char) 167);
                        break;
                    case 3:
                        sb.append((char) 216);
                        break;
                    default:
                        sb.append((char) 252);
                        break;
                }
                break;
        }
    }

    /**
     * Clears the buffer, then writes idx as a raw char code with punctuation shaped by level.
     * Level 0 goes through appendDelimiter with kind 0, so it always ends in a period.
     */
    static void appendLabel(int level, int idx, StringBuffer sb) {
        sb.setLength(0);
        if (level == 0) {
            appendDelimiter(0, idx, sb);
        } else if (level == 1) {
            // Level 1 groups idx in threes. Indices 0–2 give the char then ')', 3–5 wrap it in
            // parentheses, and 6–8 end it with a period. Any other idx leaves the buffer empty.
            switch (idx) {
                case 0:
                case 1:
                case 2:
                    sb.append((char) idx);
                    sb.append(')');
                    break;
                case 3:
                case 4:
                case 5:
                    sb.append('(');
                    sb.append((char) idx);
                    sb.append(')');
                    break;
                case 6:
                case 7:
                case 8:
                    sb.append((char) idx);
                    sb.append('.');
                    break;
            }

        } else if (level == 2) {
            // Level 2 writes a char-and-period pair for each value from 0 to idx, so idx 2 yields
            // three pairs and a negative idx yields nothing.
            for (int i = 0; i <= idx; ++i) {
                sb.append((char) i);
                sb.append('.');
            }
        } else if (level == 3) {
            // Level 3 appends one char with no punctuation. Indices 1 and 5 share a value, as do 2
            // and 6, 3 and 7, and 4 and 8. Index 0 or any other value gives v.
            switch (idx) {
                default:
                    sb.append('v');
                    break;
                case 1:
                    sb.append((char) 216);
                    break;
                case 2:
                case 6:
                    sb.append((char) 167);
                    break;
                case 3:
                case 7:
                    sb.append((char) 183);
                    break;
                case 4:
                case 8:
                    sb.append((char) 168);
                    break;
                case 5:
                    sb.append((char) 216);
                    break;
            }
        } else {
            // Any other level, including a negative one: idx 0–2 end in a period, idx 3 ends in
            // ')', and any remaining idx is wrapped in parentheses.
            switch (idx) {
                case 0:
                case 1:
                case 2:
                case 3:
                    sb.append((char) idx);
                    sb.append(idx != 3 ? '.' : ')');
                    break;
                default:
                    sb.append('(');
                    sb.append((char) idx);
                    sb.append(')');
                    break;
            }
        }
    }
}
