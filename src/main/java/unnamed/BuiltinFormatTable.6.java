package unnamed;

// Maps Windows locale identifiers (LCIDs) to locale names and holds the
// LCID fallback table used when mapping type codes.
public class BuiltinFormatTable
{
    public static int status;
    public static char firstChar;
    public static char secondChar;
    public static char thirdChar;
    public static boolean enabled;
    /**
     * Index into defaultIds, read only when mapTypeCode meets an unlisted low byte.
     */
    public static int currentIndex;
    public static int[] categoryTable;
    /**
     * Fallback LCIDs for mapTypeCode, selected by currentIndex and filled by initLcidTable.
     * Entries 0 and 1 are -1, which never matches a listed type.
     */
    public static int[] defaultIds;
    public static String[] currencySymbols;
    /**
     * One-entry cache shared by all callers of getLocaleName; only the most recent lookup is kept.
     */
    private static int cachedLcid;
    private static String cachedName;

    /**
     * Returns the locale name for a Windows LCID, or an empty string if the
     * LCID is unknown. The result of the last lookup is cached.
     */
    public static String getLocaleName(int lcid) {

        if (lcid == cachedLcid)
            return cachedName;

        // The key is stored before the switch. Every branch, default included, assigns cachedName,
        // so key and name match again by the time the method returns.
        cachedLcid = lcid;

        // An LCID carries the language in its low bits and the sublanguage above them, so the
        // cases are grouped by high byte. For example, 0x0409 is "en-US", 0x0809 is "en-GB" and
        // 0x0c09 is "en-AU".
        switch (lcid) {

            case 0x0401: cachedName = "ar-SA";         break;
            case 0x0402: cachedName = "bg-BG";         break;
            case 0x0403: cachedName = "ca-ES";         break;
            case 0x0404: cachedName = "zh-TW";         break;
            case 0x0405: cachedName = "cs-CZ";         break;
            case 0x0406: cachedName = "da-DK";         break;
            case 0x0407: cachedName = "de-DE";         break;
            case 0x0408: cachedName = "el-GR";         break;
            case 0x0409: cachedName = "en-US";         break;
            case 0x040a: cachedName = "es-ES_tradnl";  break;
            case 0x040b: cachedName = "fi-FI";         break;
            case 0x040c: cachedName = "fr-FR";         break;
            case 0x040d: cachedName = "he-IL";         break;
            case 0x040e: cachedName = "hu-HU";         break;
            case 0x040f: cachedName = "is-IS";         break;
            case 0x0410: cachedName = "it-IT";         break;
            case 0x0411: cachedName = "ja-JP";         break;
            case 0x0412: cachedName = "ko-KR";         break;
            case 0x0413: cachedName = "nl-NL";         break;
            case 0x0414: cachedName = "nb-NO";         break;
            case 0x0415: cachedName = "pl-PL";         break;
            case 0x0416: cachedName = "pt-BR";         break;
            case 0x0417: cachedName = "rm-CH";         break;
            case 0x0418: cachedName = "ro-RO";         break;
            case 0x0419: cachedName = "ru-RU";         break;
            case 0x041a: cachedName = "hr-HR";         break;
            case 0x041b: cachedName = "sk-SK";         break;
            case 0x041c: cachedName = "sq-AL";         break;
            case 0x041d: cachedName = "sv-SE";         break;
            case 0x041e: cachedName = "th-TH";         break;
            case 0x041f: cachedName = "tr-TR";         break;
            case 0x0420: cachedName = "ur-PK";         break;
            case 0x0421: cachedName = "id-ID";         break;
            case 0x0422: cachedName = "uk-UA";         break;
            case 0x0423: cachedName = "be-BY";         break;
            case 0x0424: cachedName = "sl-SI";         break;
            case 0x0425: cachedName = "et-EE";         break;
            case 0x0426: cachedName = "lv-LV";         break;
            case 0x0427: cachedName = "lt-LT";         break;
            case 0x0428: cachedName = "tg-Cyrl-TJ";    break;
            case 0x0429: cachedName = "fa-IR";         break;
            case 0x042a: cachedName = "vi-VN";         break;
            case 0x042b: cachedName = "hy-AM";         break;
            case 0x042c: cachedName = "az-Latn-AZ";    break;
            case 0x042d: cachedName = "eu-ES";         break;
            case 0x042e: cachedName = "wen-DE";        break;
            case 0x042f: cachedName = "mk-MK";         break;
            case 0x0432: cachedName = "tn-ZA";         break;
            case 0x0434: cachedName = "xh-ZA";         break;
            case 0x0435: cachedName = "zu-ZA";         break;
            case 0x0436: cachedName = "af-ZA";         break;
            case 0x0437: cachedName = "ka-GE";         break;
            case 0x0438: cachedName = "fo-FO";         break;
            case 0x0439: cachedName = "hi-IN";         break;
            case 0x043a: cachedName = "mt-MT";         break;
            case 0x043b: cachedName = "se-NO";         break;
            case 0x043e: cachedName = "ms-MY";         break;
            case 0x043f: cachedName = "kk-KZ";         break;
            case 0x0440: cachedName = "ky-KG";         break;
            case 0x0441: cachedName = "sw-KE";         break;
            case 0x0442: cachedName = "tk-TM";         break;
            case 0x0443: cachedName = "uz-Latn-UZ";    break;
            case 0x0444: cachedName = "tt-RU";         break;
            case 0x0445: cachedName = "bn-IN";         break;
            case 0x0446: cachedName = "pa-IN";         break;
            case 0x0447: cachedName = "gu-IN";         break;
            case 0x0448: cachedName = "or-IN";         break;
            case 0x0449: cachedName = "ta-IN";         break;
            case 0x044a: cachedName = "te-IN";         break;
            case 0x044b: cachedName = "kn-IN";         break;
            case 0x044c: cachedName = "ml-IN";         break;
            case 0x044d: cachedName = "as-IN";         break;
            case 0x044e: cachedName = "mr-IN";         break;
            case 0x044f: cachedName = "sa-IN";         break;
            case 0x0450: cachedName = "mn-Cyrl-MN";    break;
            case 0x0451: cachedName = "bo-CN";         break;
            case 0x0452: cachedName = "cy-GB";         break;
            case 0x0453: cachedName = "kh-KH";         break;
            case 0x0454: cachedName = "lo-LA";         break;
            case 0x0456: cachedName = "gl-ES";         break;
            case 0x0457: cachedName = "kok-IN";        break;
            case 0x045a: cachedName = "syr-SY";        break;
            case 0x045b: cachedName = "si-LK";         break;
            case 0x045d: cachedName = "iu-Cans-CA";    break;
            case 0x045e: cachedName = "am-ET";         break;
            case 0x0461: cachedName = "ne-NP";         break;
            case 0x0462: cachedName = "fy-NL";         break;
            case 0x0463: cachedName = "ps-AF";         break;
            case 0x0464: cachedName = "fil-PH";        break;
            case 0x0465: cachedName = "dv-MV";         break;
            case 0x0468: cachedName = "ha-Latn-NG";    break;
            case 0x046a: cachedName = "yo-NG";         break;
            case 0x046b: cachedName = "quz-BO";        break;
            case 0x046c: cachedName = "ns-ZA";         break;
            case 0x046d: cachedName = "ba-RU";         break;
            case 0x046e: cachedName = "lb-LU";         break;
            case 0x046f: cachedName = "kl-GL";         break;
            case 0x0470: cachedName = "ig-NG";         break;
            case 0x0478: cachedName = "ii-CN";         break;
            case 0x047a: cachedName = "arn-CL";        break;
            case 0x047c: cachedName = "moh-CA";        break;
            case 0x047e: cachedName = "br-FR";         break;
            case 0x0480: cachedName = "ug-CN";         break;
            case 0x0481: cachedName = "mi-NZ";         break;
            case 0x0482: cachedName = "oc-FR";         break;
            case 0x0484: cachedName = "gsw-FR";        break;
            case 0x0485: cachedName = "sah-RU";        break;
            case 0x0486: cachedName = "qut-GT";        break;
            case 0x0487: cachedName = "rw-RW";         break;
            case 0x0488: cachedName = "wo-SN";         break;
            case 0x048c: cachedName = "prs-AF";        break;

            case 0x0801: cachedName = "ar-IQ";         break;
            case 0x0804: cachedName = "zh-CN";         break;
            case 0x0807: cachedName = "de-CH";         break;
            case 0x0809: cachedName = "en-GB";         break;
            case 0x080a: cachedName = "es-MX";         break;
            case 0x080c: cachedName = "fr-BE";         break;
            case 0x0810: cachedName = "it-CH";         break;
            case 0x0813: cachedName = "nl-BE";         break;
            case 0x0814: cachedName = "nn-NO";         break;
            case 0x0816: cachedName = "pt-PT";         break;
            case 0x081a: cachedName = "sr-Latn-CS";    break;
            case 0x081d: cachedName = "sv-FI";         break;
            case 0x0820: cachedName = "tr-IN";         break;
            case 0x082c: cachedName = "az-Cyrl-AZ";    break;
            case 0x082e: cachedName = "dsb-DE";        break;
            case 0x083b: cachedName = "se-SE";         break;
            case 0x083c: cachedName = "ga-IE";         break;
            case 0x083e: cachedName = "ms-BN";         break;
            case 0x0843: cachedName = "uz-Cyrl-UZ";    break;
            case 0x0850: cachedName = "mn-Mong-CN";    break;
            case 0x0851: cachedName = "bo-BT";         break;
            case 0x085d: cachedName = "iu-Latn-CA";    break;
            case 0x085f: cachedName = "tzm-Latn-DZ";   break;
            case 0x086b: cachedName = "quz-EC";        break;

            case 0x0c01: cachedName = "ar-EG";         break;
            case 0x0c04: cachedName = "zh-HK";         break;
            case 0x0c07: cachedName = "de-AT";         break;
            case 0x0c09: cachedName = "en-AU";         break;
            case 0x0c0a: cachedName = "es-ES";         break;
            case 0x0c0c: cachedName = "fr-CA";         break;
            case 0x0c1a: cachedName = "sr-Cyrl-CS";    break;
            case 0x0c3b: cachedName = "se-FI";         break;
            case 0x0c6b: cachedName = "quz-PE";        break;

            case 0x1001: cachedName = "ar-LY";         break;
            case 0x1004: cachedName = "zh-SG";         break;
            case 0x1007: cachedName = "de-LU";         break;
            case 0x1009: cachedName = "en-CA";         break;
            case 0x100a: cachedName = "es-GT";         break;
            case 0x100c: cachedName = "fr-CH";         break;
            case 0x101a: cachedName = "hr-BA";         break;
            case 0x103b: cachedName = "smj-NO";        break;

            case 0x1401: cachedName = "ar-DZ";         break;
            case 0x1404: cachedName = "zh-MO";         break;
            case 0x1407: cachedName = "de-LI";         break;
            case 0x1409: cachedName = "en-NZ";         break;
            case 0x140a: cachedName = "es-CR";         break;
            case 0x140c: cachedName = "fr-LU";         break;
            case 0x141a: cachedName = "bs-Latn-BA";    break;
            case 0x143b: cachedName = "smj-SE";        break;

            case 0x1801: cachedName = "ar-MA";         break;
            case 0x1809: cachedName = "en-IE";         break;
            case 0x180a: cachedName = "es-PA";         break;
            case 0x180c: cachedName = "fr-MC";         break;
            case 0x181a: cachedName = "sr-Latn-BA";    break;
            case 0x183b: cachedName = "sma-NO";        break;

            case 0x1c01: cachedName = "ar-TN";         break;
            case 0x1c09: cachedName = "en-ZA";         break;
            case 0x1c0a: cachedName = "es-DO";         break;
            case 0x1c1a: cachedName = "sr-Cyrl-BA";    break;
            case 0x1c3b: cachedName = "sma-SE";        break;

            case 0x2001: cachedName = "ar-OM";         break;
            case 0x2009: cachedName = "en-JM";         break;
            case 0x200a: cachedName = "es-VE";         break;
            case 0x201a: cachedName = "bs-Cyrl-BA";    break;
            case 0x203b: cachedName = "sms-FI";        break;

            case 0x2401: cachedName = "ar-YE";         break;
            case 0x2409: cachedName = "en-029";        break;
            case 0x240a: cachedName = "es-CO";         break;

            case 0x243b: cachedName = "smn-FI";        break;

            case 0x2801: cachedName = "ar-SY";         break;
            case 0x2809: cachedName = "en-BZ";         break;
            case 0x280a: cachedName = "es-PE";         break;

            case 0x2c01: cachedName = "ar-JO";         break;
            case 0x2c09: cachedName = "en-TT";         break;
            case 0x2c0a: cachedName = "es-AR";         break;

            case 0x3001: cachedName = "ar-LB";         break;
            case 0x3009: cachedName = "en-ZW";         break;
            case 0x300a: cachedName = "es-EC";         break;

            case 0x3401: cachedName = "ar-KW";         break;
            case 0x3409: cachedName = "en-PH";         break;
            case 0x340a: cachedName = "es-CL";         break;

            case 0x3801: cachedName = "ar-AE";         break;
            case 0x380a: cachedName = "es-UY";         break;

            case 0x3c01: cachedName = "ar-BH";         break;
            case 0x3c0a: cachedName = "es-PY";         break;

            case 0x4001: cachedName = "ar-QA";         break;
            case 0x4009: cachedName = "en-IN";         break;
            case 0x400a: cachedName = "es-BO";         break;

            case 0x4409: cachedName = "en-MY";         break;
            case 0x440a: cachedName = "es-SV";         break;

            case 0x4809: cachedName = "en-SG";         break;
            case 0x480a: cachedName = "es-HN";         break;

            case 0x4c0a: cachedName = "es-NI";         break;

            case 0x500a: cachedName = "es-PR";         break;

            case 0x540a: cachedName = "es-US";         break;

            default:
                // Unknown LCIDs are cached too, so repeating an unknown lookup returns "" without
                // reaching the switch.
                cachedName = "";
        }

        return cachedName;
    }

    /**
     * Writes indices 0 to 97, so defaultIds must already hold at least 98 entries; this method
     * allocates nothing.
     */
    private static void initLcidTable() {

        // fallback LCIDs used by mapTypeCode; the first two entries are unset (-1)

        defaultIds[ 0] = -1;
        defaultIds[ 1] = -1;
        defaultIds[ 2] = 0x1004;
        defaultIds[ 3] = 0x0c09;
        defaultIds[ 4] = 0x1009;
        defaultIds[ 5] = 0x2409;
        defaultIds[ 6] = 0x1409;
        defaultIds[ 7] = 0x0409;
        defaultIds[ 8] = 0x0c0c;
        defaultIds[ 9] = 0x083e;
        defaultIds[10] = 0x2c0a;
        defaultIds[11] = 0x340a;
        defaultIds[12] = 0x240a;
        defaultIds[13] = 0x300a;
        defaultIds[14] = 0x440a;
        defaultIds[15] = 0x080a;
        defaultIds[16] = 0x500a;
        defaultIds[17] = 0x0809;
        defaultIds[18] = 0x0452;
        defaultIds[19] = 0x0411;
        // Index 21 is written before 20. Each index is set exactly once, so the order has no
        // effect.
        defaultIds[21] = 0x0412;
        defaultIds[20] = 0x0804;
        defaultIds[22] = 0x042d;
        defaultIds[23] = 0x0403;
        defaultIds[24] = 0x0813;
        defaultIds[25] = 0x0413;
        defaultIds[26] = 0x1809;
        // These two entries carry no sublanguage bits. In mapTypeCode, 0x0001 maps to 0x1b, while
        // 0x0002 has an unlisted low byte and yields 0. Neither is a case in getLocaleName, which
        // returns "" for both.
        defaultIds[27] = 0x0002;
        defaultIds[28] = 0x0001;
        defaultIds[29] = 0x040b;
        defaultIds[30] = 0x080c;
        defaultIds[31] = 0x040c;
        defaultIds[32] = 0x140c;
        defaultIds[33] = 0x180c;
        defaultIds[34] = 0x0456;
        defaultIds[35] = 0x0c07;
        defaultIds[36] = 0x0407;
        defaultIds[37] = 0x1007;
        defaultIds[38] = 0x0408;
        defaultIds[39] = 0x0410;
        defaultIds[40] = 0x0816;
        defaultIds[41] = 0x243b;
        defaultIds[42] = 0x0c3b;
        defaultIds[43] = 0x203b;
        defaultIds[44] = 0x0c0a;
        defaultIds[45] = 0x040a;
        defaultIds[46] = 0x081d;
        defaultIds[47] = 0x1407;
        defaultIds[48] = 0x040e;
        defaultIds[49] = 0x0c04;
        defaultIds[50] = 0x0405;
        defaultIds[51] = 0x0406;
        defaultIds[52] = 0x0425;
        defaultIds[53] = 0x0438;
        defaultIds[54] = 0x0414;
        defaultIds[55] = 0x0814;
        defaultIds[56] = 0x041d;
        defaultIds[57] = 0x040f;
        defaultIds[58] = 0x0418;
        defaultIds[59] = 0x043a;
        defaultIds[60] = 0x0426;
        defaultIds[61] = 0x0427;
        defaultIds[62] = 0x0404;
        defaultIds[63] = 0x1404;
        defaultIds[64] = 0x3409;
        defaultIds[65] = 0x0436;
        defaultIds[66] = 0x1c09;
        defaultIds[67] = 0x043e;
        defaultIds[68] = 0x0416;
        defaultIds[69] = 0x0421;
        defaultIds[70] = 0x100c;
        defaultIds[71] = 0x0807;
        defaultIds[72] = 0x0810;
        defaultIds[73] = 0x0424;
        defaultIds[74] = 0x041b;
        defaultIds[75] = 0x041f;
        defaultIds[76] = 0x0415;
        defaultIds[77] = 0x0419;
        defaultIds[78] = 0x1401;
        defaultIds[79] = 0x3c01;
        defaultIds[80] = 0x0c01;
        defaultIds[81] = 0x0801;
        defaultIds[82] = 0x2c01;
        defaultIds[83] = 0x3401;
        defaultIds[84] = 0x3001;
        defaultIds[85] = 0x1001;
        defaultIds[86] = 0x1801;
        defaultIds[87] = 0x2001;
        defaultIds[88] = 0x4001;
        defaultIds[89] = 0x0401;
        defaultIds[90] = 0x2801;
        defaultIds[91] = 0x1c01;
        defaultIds[92] = 0x3801;
        defaultIds[93] = 0x2401;
        defaultIds[94] = 0x040d;
        defaultIds[95] = 0x0439;
        defaultIds[96] = 0x041e;
        defaultIds[97] = 0x042a;
    }

    /**
     * Returns the width for the given index: 1, 2 or 4 for the listed
     * indices, otherwise 8.
     */
    public static int lookupWidth(int fmt) {
        // Any value not listed, including negatives and values above 0x53, falls through to 8.
        switch (fmt) {
            case 0x00: return 1;
            case 0x0b:
            case 0x0d:
            case 0x0e:
            case 0x0f:
            case 0x10:
            case 0x11:
            case 0x12:
            case 0x13:
            case 0x14:
            case 0x15:
            case 0x16:
            case 0x17:
            case 0x18:
            case 0x19:
            case 0x3e:
            case 0x46:
            case 0x47:
            case 0x48:
            case 0x49:
            case 0x4a:
            case 0x50: return 4;
            case 0x1c:
            case 0x30:
            case 0x31:
            case 0x32:
            case 0x33:
            case 0x34:
            case 0x36:
            case 0x37:
            case 0x38:
            case 0x3b:
            case 0x3d:
            case 0x41:
            case 0x42:
            case 0x44:
            case 0x53: return 2;
        }

        return 8;
    }

    private static void copyAlias(int source) {
        // Both slots receive the same value, and source must be a valid index. Source 0 or 1 still
        // leaves both slots equal, because the source slot is only ever overwritten with its own
        // value.
        categoryTable[0] = categoryTable[source];
        categoryTable[1] = categoryTable[source];
    }

    private static void copyName(int source) {
        // Slot 1 then refers to the same String as slot source, which must be a valid index into
        // currencySymbols.
        currencySymbols[1] = currencySymbols[source];
    }

    /**
     * Maps the low byte of an LCID to a type code. If the low byte is not
     * listed, the lookup is retried once with defaultIds[currentIndex].
     * Returns 0 if nothing matches.
     */
    private static int mapTypeCode(int op) {
        // Starts at 0 so that listed types which assign nothing, and a fallback that also misses,
        // return 0.
        int code = 0;
        // Only the low byte selects the case; the high byte matters just for types 0x04 and 0x16.
        int type = op & 0xFF;
        int attempt = 0;
        // At most two passes: first the op as given, then one fallback LCID from defaultIds. If
        // the fallback's low byte is also unlisted, attempt reaches 2 and the loop ends with code
        // still 0, so fallbacks never chain.
        while (attempt < 2) {
            switch (type) {
                case 0x01: code = 0x1b; break;
                case 0x03: code = 0x07; break;
                case 0x04:
                    // Only bits 8 to 15 are compared. 0x0804 gives 0x19, and 0x0c04 leaves code at
                    // 0 without a fallback. Any other high byte, such as 0x0404 or 0x1004, gives
                    // 0x1a.
                    if ((op & 0xFF00) == 0x0800) {
                        code = 0x19;
                        break;
                    }
                    if ((op & 0xFF00) != 0x0C00) {
                        code = 0x1a;
                    }
                    break;
                case 0x05: code = 0x08; break;
                case 0x06: code = 0x09; break;
                case 0x07: code = 0x01; break;
                case 0x08: code = 0x0c; break;
                // Type 0x09 is listed but leaves code at 0. It ends the lookup with 0 and never
                // consults the fallback, unlike an unlisted type. For example, 0x0409 and 0x0809
                // both return 0 on the first pass.
                case 0x09: break;
                case 0x0a: code = 0x02; break;
                case 0x0c: code = 0x03; break;
                case 0x0d: code = 0x1c; break;
                case 0x0e: code = 0x0d; break;
                case 0x10: code = 0x04; break;
                case 0x11: code = 0x18; break;
                case 0x12: code = 0x17; break;
                case 0x13: code = 0x0a; break;
                case 0x14: code = 0x0f; break;
                case 0x15: code = 0x10; break;
                // 0x0416 gives 0x11; every other high byte, such as 0x0816, gives 0x12.
                case 0x16: code = (op & 0xFF00) == 0x0400 ? 0x11 : 0x12; break;
                case 0x18: code = 0x16; break;
                case 0x19: code = 0x13; break;
                case 0x1b: code = 0x14; break;
                case 0x1d: code = 0x1d; break;
                case 0x1e: code = 0x1f; break;
                case 0x1f: code = 0x15; break;
                case 0x21: code = 0x0e; break;
                case 0x2a: code = 0x20; break;
                case 0x2d: code = 0x06; break;
                case 0x36: code = 0x05; break;
                case 0x39: code = 0x1e; break;
                case 0x56: code = 0x0b; break;
                default:
                    // This replaces the whole op, not just the type, so the high-byte tests for
                    // 0x04 and 0x16 then apply to the fallback's sublanguage. currentIndex must be
                    // a valid index into defaultIds here. For example, op 0x0422 with currentIndex
                    // 31 falls back to 0x040c, type 0x0c, and returns 0x03. currentIndex 0 or 1
                    // gives -1, whose low byte 0xFF is unlisted, so the result is 0.
                    op = defaultIds[currentIndex];
                    type = op & 0xFF;
                    attempt++;
                    continue;
            }
            // A break inside the switch only leaves the switch. This one ends the loop for every
            // listed type, and the default branch skips it through continue.
            break;
        }
        return code;
    }
}
