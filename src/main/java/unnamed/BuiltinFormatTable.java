/*
 * Holds built-in locale data for formatting numbers and dates, all in static fields. The data
 * covers weekday and month names for 33 language slots, AM/PM designators, maps between language
 * tags and Windows LCIDs, Japanese era data, per-locale built-in format strings, separator
 * characters and a classifier that sorts chars into blocks. The static block allocates every
 * table, fills the name and designator tables, then runs initLcidTable, initCategories and
 * initSymbols. setLocale takes a locale index (the numbers indexOfLocale returns) and sets the
 * separators and currentIndex through configureSeparators and setFormatFlags. currentIndex then
 * chooses the fallback LCID in defaultIds that mapTypeCode, getFormatName and lookupEntry use, and
 * findBlockIndex keeps its last matched range in shared fields between calls.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Hashtable;

/**
 * Every member is static and no instance is ever created, so the class acts as one global table. A
 * change made through setLocale, or a direct write to one of the public fields, is seen by every
 * caller of every method here.
 */
public class BuiltinFormatTable {
    /**
     * Designator strings shared by reference. The static block stores these same String objects
     * into ampmTable, and getFormatName returns them directly for the LCID groups it tests before
     * it consults ampmTable.
     */
    private static String amDesignator = "AM";
    private static String pmDesignator = "PM";
    /**
     * One-letter forms. The default branch of the ampmTable switch uses them as amShort and
     * pmShort, and getFormatName returns them for sub-indexes 2 and 3 of 0x0C0A, 0x340A and
     * 0x300A.
     */
    private static String amShortDesignator = "A";
    private static String pmShortDesignator = "P";
    /**
     * The dotted long forms and the two-letter prefix forms below are used as a set. Slots 2 and
     * 11 of ampmTable, and getFormatName for 0x1409, take the dotted pair as am/pm and the prefix
     * pair as amShort/pmShort.
     */
    private static String amDottedDesignator = "a.m.";
    private static String pmDottedDesignator = "p.m.";
    private static String amPrefixDesignator = "a.";
    private static String pmPrefixDesignator = "p.";
    /**
     * Paired with amDesignator only for ampmTable slot 5, where this one string becomes both pm
     * and pmShort.
     */
    private static String nmSuffixDesignator = "nm";
    /**
     * Used only for ampmTable slot 12, the slot the name sections mark as Greek. The same string
     * fills both am and amShort.
     */
    private static String greekAmDesignator = "\u03c0\u03bc";
    private static String greekPmDesignator = "\u03bc\u03bc";
    /**
     * Assigned to ampmTable slot 8, for the long and the short forms alike.
     */
    private static String croatianAmDesignator = "dop.";
    private static String croatianPmDesignator = "odp.";
    /**
     * Assigned to ampmTable slot 13, for the long and the short forms alike.
     */
    private static String spanishAmDesignator = "de.";
    private static String spanishPmDesignator = "du.";
    /**
     * Shared by ampmTable slots 25 and 26, which hold the two Chinese name variants.
     */
    private static String chineseAmDesignator = "\u4e0a\u5348";
    private static String chinesePmDesignator = "\u4e0b\u5348";
    /**
     * Single-character designators for ampmTable slot 27. The one string serves as both the long
     * and the short form.
     */
    private static String arabicAmDesignator = "\u0635";
    private static String arabicPmDesignator = "\u0645";
    /**
     * Used for ampmTable slot 30, which is the Hindi slot of the name tables.
     */
    private static String hindiAmDesignator = "\u092a\u0942\u0930\u094d\u0935\u093e\u0939\u094d\u0928";
    private static String hindiPmDesignator = "\u0905\u092a\u0930\u093e\u0939\u094d\u0928";
    /**
     * Used for ampmTable slot 32, which is the Vietnamese slot of the name tables, as both the
     * long and the short forms.
     */
    private static String saDesignator = "SA";
    private static String chDesignator = "CH";
    /**
     * Hungarian month names whose short forms have no trailing period. lookupEntry returns these
     * instead of entries[13] when its id argument is 0 and the fallback LCID maps to slot 13. The
     * long names and initials are the same String objects that entries[13] holds.
     */
    private static MonthName[] defaultEntriesA = new MonthName[12];
    /**
     * Basque month names whose short forms have no trailing period. lookupEntry returns these
     * instead of entries[6] when its id argument is 0 and the defaultIds fallback maps to slot 6.
     */
    private static MonthName[] basqueMonths = new MonthName[12];
    /**
     * Basque weekday names without the trailing periods used in blockTable[6]. lookupInfo picks
     * them when its id argument is exactly 0 and that id resolves to slot 6 through the defaultIds
     * fallback.
     */
    private static StringPair[] basqueWeekdays = new StringPair[7];
    /**
     * Gregorian month names in Arabic script, with the short and long forms identical. lookupEntry
     * returns them for category 0x0b. Within slot 27 it also returns them for ids 0x0401, 0x0c01,
     * 0x1001, 0x2001, 0x2401, 0x3401, 0x3801, 0x3c01 and 0x4001.
     */
    private static MonthName[] levantineMonths = new MonthName[12];
    /**
     * French-derived Arabic month names. lookupEntry chooses them for category 0x0c, and in slot
     * 27 for ids 0x1401, 0x1801 and 0x1c01.
     */
    private static MonthName[] maghrebMonths = new MonthName[12];
    /**
     * Transliterated Arabic weekday names. lookupInfo returns them when the category is 0x06 and
     * the low byte of its id argument is 0x09.
     */
    private static StringPair[] dhivehiWeekdays = new StringPair[7];
    /**
     * lookupEntry returns these when the category is 0x06 and the low byte of the id is 0x09.
     */
    private static MonthName[] islamicMonths = new MonthName[12];
    /**
     * Capitalized French weekday names. lookupInfo uses them when the category is 0x06 and the low
     * byte of the id is 0x0c.
     */
    private static StringPair[] frenchWeekdays = new StringPair[7];
    /**
     * Hijri month names in French transliteration. lookupEntry picks them when the category is
     * 0x06 and the low byte of the id is 0x0c.
     */
    private static MonthName[] altEntriesA = new MonthName[12];
    /**
     * Hijri month names in Arabic script. lookupEntry uses them for category 0x06 when the low
     * byte of the id is neither 0x09 nor 0x0c.
     */
    private static MonthName[] altEntriesB = new MonthName[12];
    /**
     * Returned by getNamedValue for every locale other than 1041, because only 1041 has era names.
     */
    private static String blank = "";
    /**
     * The doubled backslashes in the Java literal leave one backslash before each comma and space
     * at runtime, which marks those characters as literal text in the pattern. The body after the
     * bracket equals the default long date that getBuiltinFormats puts in slot 19.
     */
    public static String longDateFormat = "[$-F800]dddd\\,\\ mmmm\\ dd\\,\\ yyyy";
    /**
     * The body after the bracketed prefix equals the default time pattern that getBuiltinFormats
     * puts in slot 20.
     */
    public static String longTimeFormat = "[$-F400]h:mm:ss\\ AM/PM";
    // Weekday names per language: [language][day]
    public static StringPair[][] blockTable;
    // Month names per language: [language][month]
    public static MonthName[][] entries;
    // AM/PM designators per language
    private static DocumentMetadata[] ampmTable;
    /**
     * Holds the locale index last passed to setLocale, whatever its name suggests.
     * configureSeparators switches on it, isPeriodEnd compares it with 76, and setLocale passes it
     * to getBuiltinFormats. The cases run from 1 to 78; 0 and any other value take the default
     * branches.
     */
    public static int defaultFirstDay;
    /**
     * Set only by setFormatFlags. The static block starts with '.' for grouping and ',' for
     * decimals, while the default branch of configureSeparators sets the reverse, so these values
     * depend on whether setLocale has run.
     */
    public static char groupSeparator;
    public static char decimalSeparator;
    /**
     * Receives 0, 1 or 2 from configureSeparators. For example, cases 6 and 11 set 2, and the
     * default branch sets 0.
     */
    public static int calendarKind;
    /**
     * Date separator from configureSeparators: '/', '-' or '.'. dateSeparator2 receives ':' in
     * every case except case 15, which sets '.'.
     */
    public static char dateSeparator;
    public static char dateSeparator2;
    /**
     * Recomputed by configureSeparators after each setFormatFlags call: ';' when decimalSeparator
     * is ',', and ',' otherwise.
     */
    public static char listSeparator;
    public static boolean digitShapeFlag;
    /**
     * Index shared by defaultIds, categoryTable and currencySymbols, each 98 long.
     * configureSeparators sets it between 2 and 97 (7 by default), so copyAlias and copyName never
     * read from slots 0 or 1, which they overwrite. It stays 0 until setLocale runs, and
     * defaultIds[0] is -1.
     */
    public static int currentIndex;
    /**
     * Only slot 1 is ever written, by setLocale, with currencySymbols[currentIndex]. The other 97
     * slots stay null.
     */
    public static String[] formatDescriptions;
    /**
     * Holds the 59-entry table from getBuiltinFormats once setLocale has run, and null before
     * that. getDigits indexes it by the position of a match in calendarIdTable, so setLocale must
     * run before any call that can match.
     */
    public static char[][] digitSets;
    /**
     * Per-index values from initCategories. On each setLocale, copyAlias overwrites slots 0 and 1
     * with the entry for currentIndex.
     */
    public static int[] categoryTable;
    /**
     * An LCID for each index from 0 to 97, read through currentIndex. mapTypeCode retries with it,
     * getFormatName starts from it when given 0, and lookupEntry consults it for slot 27.
     */
    public static int[] defaultIds;
    /**
     * Symbol text per index, parallel to defaultIds. copyName copies the current entry into slot 1
     * on each setLocale.
     */
    public static String[] currencySymbols;
    /**
     * Reported by isCompact. The static block sets it to false.
     */
    public static boolean compactMode;
    /**
     * Returned by getUserLocaleId. isNonEnglish is true only when this value differs from 0x0409,
     * which is 1033.
     */
    public static int defaultLcid;
    /**
     * Returned by getCalendarType. It is 1033 after static initialization.
     */
    public static int activeLcid;
    /**
     * Returned by getSymbolCount. The value is this LCID, not a count.
     */
    public static int fallbackLcid;
    /**
     * Bounds of the last range that findBlockIndex chose to remember, with its block number in
     * cacheIndex. Starting at -1/-1 makes the first containment test fail for every char, because
     * no char is at most -1.
     */
    public static int cacheStart;
    public static int cacheEnd;
    public static int cacheIndex;
    // Locale tag to Windows LCID
    private static Hashtable localeIndexMap;
    /**
     * One-entry memo for getLocaleName. It is seeded with 1033 and "en-US", so the first call for
     * 1033 skips the switch.
     */
    private static int cachedLcid;
    private static String cachedName;
    /**
     * 59 ids whose positions line up with the 59 slots of digitSets. getDigits scans it in order
     * and uses the first position that matches. Positions 19 and 20 both hold -1, so getDigits(-1)
     * returns digitSets[19].
     */
    public static int[] calendarIdTable;
    /**
     * Three name styles (rows) by five eras (columns). getNamedValue picks the column with
     * findRangeIndex, which returns 1 to 4, so column 0 is never reached that way.
     */
    private static String[][] eraAbbreviations;
    // Japanese era start dates as { year, month, day }
    private static int[][] boundaries;
    
    static {
        // Array.newInstance with two dimensions allocates the full 33-by-7 grid at once, with
        // every element null. The nested loops further down must create the StringPair objects
        // before any name is assigned, or those assignments would throw NullPointerException.
        blockTable = (StringPair[][])Array.newInstance(StringPair.class, new int[] { 33, 7 });
        // 33 language slots of 12 months each. The slot numbers must agree with the codes
        // mapTypeCode returns, which run from 0 to 32.
        entries = (MonthName[][])Array.newInstance(MonthName.class, new int[] { 33, 12 });
        // One DocumentMetadata per language slot, holding am, pm, amShort and pmShort. The switch
        // at the end of this block fills them.
        ampmTable = new DocumentMetadata[33];
        // 0 is not a case in configureSeparators or getBuiltinFormats, so setLocale(0) takes their
        // default branches.
        defaultFirstDay = 0;
        groupSeparator = '.';
        decimalSeparator = ',';
        calendarKind = 0;
        dateSeparator = '/';
        dateSeparator2 = ':';
        listSeparator = ',';
        digitShapeFlag = false;
        currentIndex = 0;
        // formatDescriptions, categoryTable, defaultIds and currencySymbols are all allocated with length
        // 98, so any index shared among them must stay below 98. The block leaves them holding
        // null and zero.
        formatDescriptions = new String[98];
        // Stays null here. Only setLocale assigns digitSets.
        digitSets = null;
        categoryTable = new int[98];
        defaultIds = new int[98];
        currencySymbols = new String[98];
        compactMode = false;
        // All three LCID fields start at 1033. getUserLocaleId, getCalendarType and getSymbolCount
        // return them unchanged.
        defaultLcid = 1033;
        activeLcid = 1033;
        fallbackLcid = 1033;
        cacheStart = -1;
        cacheEnd = -1;
        cacheIndex = -1;
        // Initial capacity 383. The puts below fill the map once, during class initialization.
        localeIndexMap = new Hashtable<Object, Object>(383);
        cachedLcid = 1033;
        cachedName = "en-US";
        (calendarIdTable = new int[59])[0] = 5;
        BuiltinFormatTable.calendarIdTable[1] = 6;
        BuiltinFormatTable.calendarIdTable[2] = 7;
        BuiltinFormatTable.calendarIdTable[3] = 8;
        BuiltinFormatTable.calendarIdTable[4] = 14;
        BuiltinFormatTable.calendarIdTable[5] = 15;
        BuiltinFormatTable.calendarIdTable[6] = 16;
        BuiltinFormatTable.calendarIdTable[7] = 17;
        BuiltinFormatTable.calendarIdTable[8] = 20;
        BuiltinFormatTable.calendarIdTable[9] = 21;
        BuiltinFormatTable.calendarIdTable[10] = 22;
        BuiltinFormatTable.calendarIdTable[11] = 37;
        BuiltinFormatTable.calendarIdTable[12] = 38;
        BuiltinFormatTable.calendarIdTable[13] = 39;
        BuiltinFormatTable.calendarIdTable[14] = 40;
        BuiltinFormatTable.calendarIdTable[15] = 41;
        BuiltinFormatTable.calendarIdTable[16] = 42;
        BuiltinFormatTable.calendarIdTable[17] = 43;
        BuiltinFormatTable.calendarIdTable[18] = 44;
        BuiltinFormatTable.calendarIdTable[19] = -1;
        BuiltinFormatTable.calendarIdTable[20] = -1;
        BuiltinFormatTable.calendarIdTable[21] = 27;
        BuiltinFormatTable.calendarIdTable[22] = 28;
        BuiltinFormatTable.calendarIdTable[23] = 29;
        BuiltinFormatTable.calendarIdTable[24] = 30;
        BuiltinFormatTable.calendarIdTable[25] = 31;
        BuiltinFormatTable.calendarIdTable[26] = 32;
        BuiltinFormatTable.calendarIdTable[27] = 33;
        BuiltinFormatTable.calendarIdTable[28] = 34;
        BuiltinFormatTable.calendarIdTable[29] = 35;
        BuiltinFormatTable.calendarIdTable[30] = 36;
        BuiltinFormatTable.calendarIdTable[31] = 50;
        BuiltinFormatTable.calendarIdTable[32] = 51;
        BuiltinFormatTable.calendarIdTable[33] = 52;
        BuiltinFormatTable.calendarIdTable[34] = 53;
        BuiltinFormatTable.calendarIdTable[35] = 54;
        BuiltinFormatTable.calendarIdTable[36] = 55;
        BuiltinFormatTable.calendarIdTable[37] = 56;
        BuiltinFormatTable.calendarIdTable[38] = 57;
        BuiltinFormatTable.calendarIdTable[39] = 58;
        BuiltinFormatTable.calendarIdTable[40] = 59;
        BuiltinFormatTable.calendarIdTable[41] = 60;
        BuiltinFormatTable.calendarIdTable[42] = 61;
        BuiltinFormatTable.calendarIdTable[43] = 62;
        BuiltinFormatTable.calendarIdTable[44] = 67;
        BuiltinFormatTable.calendarIdTable[45] = 68;
        BuiltinFormatTable.calendarIdTable[46] = 69;
        BuiltinFormatTable.calendarIdTable[47] = 70;
        BuiltinFormatTable.calendarIdTable[48] = 71;
        BuiltinFormatTable.calendarIdTable[49] = 72;
        BuiltinFormatTable.calendarIdTable[50] = 73;
        BuiltinFormatTable.calendarIdTable[51] = 74;
        BuiltinFormatTable.calendarIdTable[52] = 75;
        BuiltinFormatTable.calendarIdTable[53] = 76;
        BuiltinFormatTable.calendarIdTable[54] = 77;
        BuiltinFormatTable.calendarIdTable[55] = 78;
        BuiltinFormatTable.calendarIdTable[56] = 79;
        BuiltinFormatTable.calendarIdTable[57] = 80;
        BuiltinFormatTable.calendarIdTable[58] = 81;
        // Keys are compared with equals, so letter case and script subtags must match exactly. For
        // example, getLocaleName(0x0c0a) returns "es-ES", and this map takes that string back to
        // 3082, which is 0x0c0a.
        BuiltinFormatTable.localeIndexMap.put("af-ZA", new Integer(1078));
        BuiltinFormatTable.localeIndexMap.put("sq-AL", new Integer(1052));
        BuiltinFormatTable.localeIndexMap.put("gsw-FR", new Integer(1156));
        BuiltinFormatTable.localeIndexMap.put("am-ET", new Integer(1118));
        BuiltinFormatTable.localeIndexMap.put("ar-DZ", new Integer(5121));
        BuiltinFormatTable.localeIndexMap.put("ar-BH", new Integer(15361));
        BuiltinFormatTable.localeIndexMap.put("ar-EG", new Integer(3073));
        BuiltinFormatTable.localeIndexMap.put("ar-IQ", new Integer(2049));
        BuiltinFormatTable.localeIndexMap.put("ar-JO", new Integer(11265));
        BuiltinFormatTable.localeIndexMap.put("ar-KW", new Integer(13313));
        BuiltinFormatTable.localeIndexMap.put("ar-LB", new Integer(12289));
        BuiltinFormatTable.localeIndexMap.put("ar-LY", new Integer(4097));
        BuiltinFormatTable.localeIndexMap.put("ar-MA", new Integer(6145));
        BuiltinFormatTable.localeIndexMap.put("ar-OM", new Integer(8193));
        BuiltinFormatTable.localeIndexMap.put("ar-QA", new Integer(16385));
        BuiltinFormatTable.localeIndexMap.put("ar-SA", new Integer(1025));
        BuiltinFormatTable.localeIndexMap.put("ar-SY", new Integer(10241));
        BuiltinFormatTable.localeIndexMap.put("ar-TN", new Integer(7169));
        BuiltinFormatTable.localeIndexMap.put("ar-AE", new Integer(14337));
        BuiltinFormatTable.localeIndexMap.put("ar-YE", new Integer(9217));
        BuiltinFormatTable.localeIndexMap.put("hy-AM", new Integer(1067));
        BuiltinFormatTable.localeIndexMap.put("as-IN", new Integer(1101));
        BuiltinFormatTable.localeIndexMap.put("az-Cyrl-AZ", new Integer(2092));
        BuiltinFormatTable.localeIndexMap.put("az-Latn-AZ", new Integer(1068));
        BuiltinFormatTable.localeIndexMap.put("ba-RU", new Integer(1133));
        BuiltinFormatTable.localeIndexMap.put("eu-ES", new Integer(1069));
        BuiltinFormatTable.localeIndexMap.put("be-BY", new Integer(1059));
        BuiltinFormatTable.localeIndexMap.put("bn-IN", new Integer(1093));
        BuiltinFormatTable.localeIndexMap.put("bs-Cyrl-BA", new Integer(8218));
        BuiltinFormatTable.localeIndexMap.put("bs-Latn-BA", new Integer(5146));
        BuiltinFormatTable.localeIndexMap.put("br-FR", new Integer(1150));
        BuiltinFormatTable.localeIndexMap.put("bg-BG", new Integer(1026));
        BuiltinFormatTable.localeIndexMap.put("ca-ES", new Integer(1027));
        BuiltinFormatTable.localeIndexMap.put("zh-HK", new Integer(3076));
        BuiltinFormatTable.localeIndexMap.put("zh-MO", new Integer(5124));
        BuiltinFormatTable.localeIndexMap.put("zh-CN", new Integer(2052));
        BuiltinFormatTable.localeIndexMap.put("zh-SG", new Integer(4100));
        BuiltinFormatTable.localeIndexMap.put("zh-TW", new Integer(1028));
        BuiltinFormatTable.localeIndexMap.put("hr-BA", new Integer(4122));
        BuiltinFormatTable.localeIndexMap.put("hr-HR", new Integer(1050));
        BuiltinFormatTable.localeIndexMap.put("cs-CZ", new Integer(1029));
        BuiltinFormatTable.localeIndexMap.put("da-DK", new Integer(1030));
        BuiltinFormatTable.localeIndexMap.put("prs-AF", new Integer(1164));
        BuiltinFormatTable.localeIndexMap.put("dv-MV", new Integer(1125));
        BuiltinFormatTable.localeIndexMap.put("nl-BE", new Integer(2067));
        BuiltinFormatTable.localeIndexMap.put("nl-NL", new Integer(1043));
        BuiltinFormatTable.localeIndexMap.put("en-AU", new Integer(3081));
        BuiltinFormatTable.localeIndexMap.put("en-BZ", new Integer(10249));
        BuiltinFormatTable.localeIndexMap.put("en-CA", new Integer(4105));
        BuiltinFormatTable.localeIndexMap.put("en-029", new Integer(9225));
        BuiltinFormatTable.localeIndexMap.put("en-IN", new Integer(16393));
        BuiltinFormatTable.localeIndexMap.put("en-IE", new Integer(6153));
        BuiltinFormatTable.localeIndexMap.put("en-JM", new Integer(8201));
        BuiltinFormatTable.localeIndexMap.put("en-MY", new Integer(17417));
        BuiltinFormatTable.localeIndexMap.put("en-NZ", new Integer(5129));
        BuiltinFormatTable.localeIndexMap.put("en-PH", new Integer(13321));
        BuiltinFormatTable.localeIndexMap.put("en-SG", new Integer(18441));
        BuiltinFormatTable.localeIndexMap.put("en-ZA", new Integer(7177));
        BuiltinFormatTable.localeIndexMap.put("en-TT", new Integer(11273));
        BuiltinFormatTable.localeIndexMap.put("en-GB", new Integer(2057));
        BuiltinFormatTable.localeIndexMap.put("en-US", new Integer(1033));
        BuiltinFormatTable.localeIndexMap.put("en-ZW", new Integer(12297));
        BuiltinFormatTable.localeIndexMap.put("et-EE", new Integer(1061));
        BuiltinFormatTable.localeIndexMap.put("fo-FO", new Integer(1080));
        BuiltinFormatTable.localeIndexMap.put("fil-PH", new Integer(1124));
        BuiltinFormatTable.localeIndexMap.put("fi-FI", new Integer(1035));
        BuiltinFormatTable.localeIndexMap.put("fr-BE", new Integer(2060));
        BuiltinFormatTable.localeIndexMap.put("fr-CA", new Integer(3084));
        BuiltinFormatTable.localeIndexMap.put("fr-FR", new Integer(1036));
        BuiltinFormatTable.localeIndexMap.put("fr-LU", new Integer(5132));
        BuiltinFormatTable.localeIndexMap.put("fr-MC", new Integer(6156));
        BuiltinFormatTable.localeIndexMap.put("fr-CH", new Integer(4108));
        BuiltinFormatTable.localeIndexMap.put("fy-NL", new Integer(1122));
        BuiltinFormatTable.localeIndexMap.put("gl-ES", new Integer(1110));
        BuiltinFormatTable.localeIndexMap.put("ka-GE", new Integer(1079));
        BuiltinFormatTable.localeIndexMap.put("de-AT", new Integer(3079));
        BuiltinFormatTable.localeIndexMap.put("de-DE", new Integer(1031));
        BuiltinFormatTable.localeIndexMap.put("de-LI", new Integer(5127));
        BuiltinFormatTable.localeIndexMap.put("de-LU", new Integer(4103));
        BuiltinFormatTable.localeIndexMap.put("de-CH", new Integer(2055));
        BuiltinFormatTable.localeIndexMap.put("el-GR", new Integer(1032));
        BuiltinFormatTable.localeIndexMap.put("kl-GL", new Integer(1135));
        BuiltinFormatTable.localeIndexMap.put("gu-IN", new Integer(1095));
        BuiltinFormatTable.localeIndexMap.put("ha-Latn-NG", new Integer(1128));
        BuiltinFormatTable.localeIndexMap.put("he-IL", new Integer(1037));
        BuiltinFormatTable.localeIndexMap.put("hi-IN", new Integer(1081));
        BuiltinFormatTable.localeIndexMap.put("hu-HU", new Integer(1038));
        BuiltinFormatTable.localeIndexMap.put("is-IS", new Integer(1039));
        BuiltinFormatTable.localeIndexMap.put("ig-NG", new Integer(1136));
        BuiltinFormatTable.localeIndexMap.put("id-ID", new Integer(1057));
        BuiltinFormatTable.localeIndexMap.put("iu-Latn-CA", new Integer(2141));
        BuiltinFormatTable.localeIndexMap.put("iu-Cans-CA", new Integer(1117));
        BuiltinFormatTable.localeIndexMap.put("ga-IE", new Integer(2108));
        BuiltinFormatTable.localeIndexMap.put("it-IT", new Integer(1040));
        BuiltinFormatTable.localeIndexMap.put("it-CH", new Integer(2064));
        BuiltinFormatTable.localeIndexMap.put("ja-JP", new Integer(1041));
        BuiltinFormatTable.localeIndexMap.put("kn-IN", new Integer(1099));
        BuiltinFormatTable.localeIndexMap.put("kk-KZ", new Integer(1087));
        BuiltinFormatTable.localeIndexMap.put("kh-KH", new Integer(1107));
        BuiltinFormatTable.localeIndexMap.put("qut-GT", new Integer(1158));
        BuiltinFormatTable.localeIndexMap.put("rw-RW", new Integer(1159));
        BuiltinFormatTable.localeIndexMap.put("kok-IN", new Integer(1111));
        BuiltinFormatTable.localeIndexMap.put("ko-KR", new Integer(1042));
        BuiltinFormatTable.localeIndexMap.put("ky-KG", new Integer(1088));
        BuiltinFormatTable.localeIndexMap.put("lo-LA", new Integer(1108));
        BuiltinFormatTable.localeIndexMap.put("lv-LV", new Integer(1062));
        BuiltinFormatTable.localeIndexMap.put("lt-LT", new Integer(1063));
        BuiltinFormatTable.localeIndexMap.put("dsb-DE", new Integer(2094));
        BuiltinFormatTable.localeIndexMap.put("lb-LU", new Integer(1134));
        BuiltinFormatTable.localeIndexMap.put("mk-MK", new Integer(1071));
        BuiltinFormatTable.localeIndexMap.put("ms-BN", new Integer(2110));
        BuiltinFormatTable.localeIndexMap.put("ms-MY", new Integer(1086));
        BuiltinFormatTable.localeIndexMap.put("ml-IN", new Integer(1100));
        BuiltinFormatTable.localeIndexMap.put("mt-MT", new Integer(1082));
        BuiltinFormatTable.localeIndexMap.put("mi-NZ", new Integer(1153));
        BuiltinFormatTable.localeIndexMap.put("arn-CL", new Integer(1146));
        BuiltinFormatTable.localeIndexMap.put("mr-IN", new Integer(1102));
        BuiltinFormatTable.localeIndexMap.put("moh-CA", new Integer(1148));
        BuiltinFormatTable.localeIndexMap.put("mn-Cyrl-MN", new Integer(1104));
        BuiltinFormatTable.localeIndexMap.put("mn-Mong-CN", new Integer(2128));
        BuiltinFormatTable.localeIndexMap.put("ne-NP", new Integer(1121));
        BuiltinFormatTable.localeIndexMap.put("nb-NO", new Integer(1044));
        BuiltinFormatTable.localeIndexMap.put("nn-NO", new Integer(2068));
        BuiltinFormatTable.localeIndexMap.put("oc-FR", new Integer(1154));
        BuiltinFormatTable.localeIndexMap.put("or-IN", new Integer(1096));
        BuiltinFormatTable.localeIndexMap.put("ps-AF", new Integer(1123));
        BuiltinFormatTable.localeIndexMap.put("fa-IR", new Integer(1065));
        BuiltinFormatTable.localeIndexMap.put("pl-PL", new Integer(1045));
        BuiltinFormatTable.localeIndexMap.put("pt-BR", new Integer(1046));
        BuiltinFormatTable.localeIndexMap.put("pt-PT", new Integer(2070));
        BuiltinFormatTable.localeIndexMap.put("pa-IN", new Integer(1094));
        BuiltinFormatTable.localeIndexMap.put("quz-BO", new Integer(1131));
        BuiltinFormatTable.localeIndexMap.put("quz-EC", new Integer(2155));
        BuiltinFormatTable.localeIndexMap.put("quz-PE", new Integer(3179));
        BuiltinFormatTable.localeIndexMap.put("ro-RO", new Integer(1048));
        BuiltinFormatTable.localeIndexMap.put("rm-CH", new Integer(1047));
        BuiltinFormatTable.localeIndexMap.put("ru-RU", new Integer(1049));
        BuiltinFormatTable.localeIndexMap.put("smn-FI", new Integer(9275));
        BuiltinFormatTable.localeIndexMap.put("smj-NO", new Integer(4155));
        BuiltinFormatTable.localeIndexMap.put("smj-SE", new Integer(5179));
        BuiltinFormatTable.localeIndexMap.put("se-FI", new Integer(3131));
        BuiltinFormatTable.localeIndexMap.put("se-NO", new Integer(1083));
        BuiltinFormatTable.localeIndexMap.put("se-SE", new Integer(2107));
        BuiltinFormatTable.localeIndexMap.put("sms-FI", new Integer(8251));
        BuiltinFormatTable.localeIndexMap.put("sma-NO", new Integer(6203));
        BuiltinFormatTable.localeIndexMap.put("sma-SE", new Integer(7227));
        BuiltinFormatTable.localeIndexMap.put("sa-IN", new Integer(1103));
        BuiltinFormatTable.localeIndexMap.put("sr-Cyrl-BA", new Integer(7194));
        BuiltinFormatTable.localeIndexMap.put("sr-Latn-BA", new Integer(6170));
        BuiltinFormatTable.localeIndexMap.put("sr-Cyrl-CS", new Integer(3098));
        BuiltinFormatTable.localeIndexMap.put("sr-Latn-CS", new Integer(2074));
        BuiltinFormatTable.localeIndexMap.put("ns-ZA", new Integer(1132));
        BuiltinFormatTable.localeIndexMap.put("tn-ZA", new Integer(1074));
        BuiltinFormatTable.localeIndexMap.put("si-LK", new Integer(1115));
        BuiltinFormatTable.localeIndexMap.put("sk-SK", new Integer(1051));
        BuiltinFormatTable.localeIndexMap.put("sl-SI", new Integer(1060));
        BuiltinFormatTable.localeIndexMap.put("es-AR", new Integer(11274));
        BuiltinFormatTable.localeIndexMap.put("es-BO", new Integer(16394));
        BuiltinFormatTable.localeIndexMap.put("es-CL", new Integer(13322));
        BuiltinFormatTable.localeIndexMap.put("es-CO", new Integer(9226));
        BuiltinFormatTable.localeIndexMap.put("es-CR", new Integer(5130));
        BuiltinFormatTable.localeIndexMap.put("es-DO", new Integer(7178));
        BuiltinFormatTable.localeIndexMap.put("es-EC", new Integer(12298));
        BuiltinFormatTable.localeIndexMap.put("es-SV", new Integer(17418));
        BuiltinFormatTable.localeIndexMap.put("es-GT", new Integer(4106));
        BuiltinFormatTable.localeIndexMap.put("es-HN", new Integer(18442));
        BuiltinFormatTable.localeIndexMap.put("es-MX", new Integer(2058));
        BuiltinFormatTable.localeIndexMap.put("es-NI", new Integer(19466));
        BuiltinFormatTable.localeIndexMap.put("es-PA", new Integer(6154));
        BuiltinFormatTable.localeIndexMap.put("es-PY", new Integer(15370));
        BuiltinFormatTable.localeIndexMap.put("es-PE", new Integer(10250));
        BuiltinFormatTable.localeIndexMap.put("es-PR", new Integer(20490));
        BuiltinFormatTable.localeIndexMap.put("es-ES", new Integer(3082));
        // The only key with an underscore suffix. getLocaleName returns the same string for
        // 0x040a, which is 1034.
        BuiltinFormatTable.localeIndexMap.put("es-ES_tradnl", new Integer(1034));
        BuiltinFormatTable.localeIndexMap.put("es-US", new Integer(21514));
        BuiltinFormatTable.localeIndexMap.put("es-UY", new Integer(14346));
        BuiltinFormatTable.localeIndexMap.put("es-VE", new Integer(8202));
        BuiltinFormatTable.localeIndexMap.put("sw-KE", new Integer(1089));
        BuiltinFormatTable.localeIndexMap.put("sv-FI", new Integer(2077));
        BuiltinFormatTable.localeIndexMap.put("sv-SE", new Integer(1053));
        BuiltinFormatTable.localeIndexMap.put("syr-SY", new Integer(1114));
        BuiltinFormatTable.localeIndexMap.put("tg-Cyrl-TJ", new Integer(1064));
        BuiltinFormatTable.localeIndexMap.put("tzm-Latn-DZ", new Integer(2143));
        BuiltinFormatTable.localeIndexMap.put("ta-IN", new Integer(1097));
        BuiltinFormatTable.localeIndexMap.put("tt-RU", new Integer(1092));
        BuiltinFormatTable.localeIndexMap.put("te-IN", new Integer(1098));
        BuiltinFormatTable.localeIndexMap.put("th-TH", new Integer(1054));
        BuiltinFormatTable.localeIndexMap.put("bo-BT", new Integer(2129));
        BuiltinFormatTable.localeIndexMap.put("bo-CN", new Integer(1105));
        BuiltinFormatTable.localeIndexMap.put("tr-TR", new Integer(1055));
        BuiltinFormatTable.localeIndexMap.put("tk-TM", new Integer(1090));
        BuiltinFormatTable.localeIndexMap.put("ug-CN", new Integer(1152));
        BuiltinFormatTable.localeIndexMap.put("uk-UA", new Integer(1058));
        BuiltinFormatTable.localeIndexMap.put("wen-DE", new Integer(1070));
        BuiltinFormatTable.localeIndexMap.put("tr-IN", new Integer(2080));
        BuiltinFormatTable.localeIndexMap.put("ur-PK", new Integer(1056));
        BuiltinFormatTable.localeIndexMap.put("uz-Cyrl-UZ", new Integer(2115));
        BuiltinFormatTable.localeIndexMap.put("uz-Latn-UZ", new Integer(1091));
        BuiltinFormatTable.localeIndexMap.put("vi-VN", new Integer(1066));
        BuiltinFormatTable.localeIndexMap.put("cy-GB", new Integer(1106));
        BuiltinFormatTable.localeIndexMap.put("wo-SN", new Integer(1160));
        BuiltinFormatTable.localeIndexMap.put("xh-ZA", new Integer(1076));
        BuiltinFormatTable.localeIndexMap.put("sah-RU", new Integer(1157));
        BuiltinFormatTable.localeIndexMap.put("ii-CN", new Integer(1144));
        BuiltinFormatTable.localeIndexMap.put("yo-NG", new Integer(1130));
        BuiltinFormatTable.localeIndexMap.put("zu-ZA", new Integer(1077));
        // Three rows by five columns from Array.newInstance, so every element slot exists before
        // the assignments below. Column 0 of each row is the empty string.
        eraAbbreviations = (String[][])Array.newInstance(String.class, new int[] { 3, 5 });
        BuiltinFormatTable.eraAbbreviations[0][0] = "";
        // Row 0 holds one Latin letter per era, in column order 1 to 4.
        BuiltinFormatTable.eraAbbreviations[0][1] = "M";
        BuiltinFormatTable.eraAbbreviations[0][2] = "T";
        BuiltinFormatTable.eraAbbreviations[0][3] = "S";
        BuiltinFormatTable.eraAbbreviations[0][4] = "H";
        BuiltinFormatTable.eraAbbreviations[1][0] = "";
        // Row 1 holds one ideograph per era. Each one is the first character of the two-character
        // form in the same column of row 2.
        BuiltinFormatTable.eraAbbreviations[1][1] = "\u660e";
        BuiltinFormatTable.eraAbbreviations[1][2] = "\u5927";
        BuiltinFormatTable.eraAbbreviations[1][3] = "\u662d";
        BuiltinFormatTable.eraAbbreviations[1][4] = "\u5e73";
        BuiltinFormatTable.eraAbbreviations[2][0] = "";
        BuiltinFormatTable.eraAbbreviations[2][1] = "\u660e\u6cbb";
        BuiltinFormatTable.eraAbbreviations[2][2] = "\u5927\u6b63";
        BuiltinFormatTable.eraAbbreviations[2][3] = "\u662d\u548c";
        BuiltinFormatTable.eraAbbreviations[2][4] = "\u5e73\u6210";
        // Four rows of { year, month, day } in ascending order. findRangeIndex walks the rows in
        // order, so any new row must be appended in date order.
        boundaries = new int[4][];
        // This first date only serves as the base year for toEraYear. findRangeIndex starts its
        // loop at row 1 and never compares against it.
        BuiltinFormatTable.boundaries[0] = new int[] { 1868, 10, 23 };
        BuiltinFormatTable.boundaries[1] = new int[] { 1912, 7, 29 };
        BuiltinFormatTable.boundaries[2] = new int[] { 1926, 12, 24 };
        BuiltinFormatTable.boundaries[3] = new int[] { 1989, 1, 7 };
        // Declared once and reused as the inner counter of both nested loops.
        int ii;
        // Creates every StringPair before the name sections below write their fields.
        for(int i = 0; i < 33; i++) {
            for(ii = 0; ii < 7; ii++)
                blockTable[i][ii] = new StringPair();
        }
        for(int i = 0; i < 33; i++) {
            for(ii = 0; ii < 12; ii++)
                entries[i][ii] = new MonthName();
        }
        // Creates the designator holders that the switch at the end of the block fills.
        for(int i = 0; i < 33; i++)
            ampmTable[i] = new DocumentMetadata();
        // The seven auxiliary month tables need their MonthName objects before the language
        // sections write into them.
        for(int i = 0; i < 12; i++) {
            defaultEntriesA[i] = new MonthName();
            basqueMonths[i] = new MonthName();
            levantineMonths[i] = new MonthName();
            maghrebMonths[i] = new MonthName();
            islamicMonths[i] = new MonthName();
            altEntriesB[i] = new MonthName();
            altEntriesA[i] = new MonthName();
        }
        // The three auxiliary weekday tables need their StringPair objects before the Basque,
        // Arabic and French sections fill them.
        for(int i = 0; i < 7; i++) {
            basqueWeekdays[i] = new StringPair();
            dhivehiWeekdays[i] = new StringPair();
            frenchWeekdays[i] = new StringPair();
        }
        // English weekdays
        BuiltinFormatTable.blockTable[0][0].shortName = "Sun";
        // blockTable is indexed [slot][day], and day 0 is Sunday, as these assignments show. Every
        // slot keeps that day order.
        BuiltinFormatTable.blockTable[0][1].shortName = "Mon";
        BuiltinFormatTable.blockTable[0][2].shortName = "Tue";
        BuiltinFormatTable.blockTable[0][3].shortName = "Wed";
        BuiltinFormatTable.blockTable[0][4].shortName = "Thu";
        BuiltinFormatTable.blockTable[0][5].shortName = "Fri";
        BuiltinFormatTable.blockTable[0][6].shortName = "Sat";
        // Long weekday names. Callers of lookupInfo read shortName or longName from the same
        // StringPair.
        BuiltinFormatTable.blockTable[0][0].longName = "Sunday";
        BuiltinFormatTable.blockTable[0][1].longName = "Monday";
        BuiltinFormatTable.blockTable[0][2].longName = "Tuesday";
        BuiltinFormatTable.blockTable[0][3].longName = "Wednesday";
        BuiltinFormatTable.blockTable[0][4].longName = "Thursday";
        BuiltinFormatTable.blockTable[0][5].longName = "Friday";
        BuiltinFormatTable.blockTable[0][6].longName = "Saturday";
        // English months
        BuiltinFormatTable.entries[0][0].shortName = "Jan";
        BuiltinFormatTable.entries[0][1].shortName = "Feb";
        BuiltinFormatTable.entries[0][2].shortName = "Mar";
        BuiltinFormatTable.entries[0][3].shortName = "Apr";
        BuiltinFormatTable.entries[0][4].shortName = "May";
        BuiltinFormatTable.entries[0][5].shortName = "Jun";
        BuiltinFormatTable.entries[0][6].shortName = "Jul";
        BuiltinFormatTable.entries[0][7].shortName = "Aug";
        BuiltinFormatTable.entries[0][8].shortName = "Sep";
        BuiltinFormatTable.entries[0][9].shortName = "Oct";
        BuiltinFormatTable.entries[0][10].shortName = "Nov";
        BuiltinFormatTable.entries[0][11].shortName = "Dec";
        // The month index runs from 0 (January) to 11 (December), so the third argument of
        // lookupEntry must lie in 0 to 11.
        BuiltinFormatTable.entries[0][0].longName = "January";
        BuiltinFormatTable.entries[0][1].longName = "February";
        BuiltinFormatTable.entries[0][2].longName = "March";
        BuiltinFormatTable.entries[0][3].longName = "April";
        BuiltinFormatTable.entries[0][4].longName = "May";
        BuiltinFormatTable.entries[0][5].longName = "June";
        BuiltinFormatTable.entries[0][6].longName = "July";
        BuiltinFormatTable.entries[0][7].longName = "August";
        BuiltinFormatTable.entries[0][8].longName = "September";
        BuiltinFormatTable.entries[0][9].longName = "October";
        BuiltinFormatTable.entries[0][10].longName = "November";
        BuiltinFormatTable.entries[0][11].longName = "December";
        // Each initial is the first char of the long name, so "January" gives "J". substring(0, 1)
        // needs a non-empty name, which every entry here has. The initials are derived rather than
        // typed, so they follow any change to longName made above the loop.
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[0][i].initial = BuiltinFormatTable.entries[0][i].longName.substring(0, 1);
        }
        // German weekdays
        BuiltinFormatTable.blockTable[1][0].shortName = "So";
        // Two-letter short names, unlike the three-letter ones in slot 0.
        BuiltinFormatTable.blockTable[1][1].shortName = "Mo";
        BuiltinFormatTable.blockTable[1][2].shortName = "Di";
        BuiltinFormatTable.blockTable[1][3].shortName = "Mi";
        BuiltinFormatTable.blockTable[1][4].shortName = "Do";
        BuiltinFormatTable.blockTable[1][5].shortName = "Fr";
        BuiltinFormatTable.blockTable[1][6].shortName = "Sa";
        BuiltinFormatTable.blockTable[1][0].longName = "Sonntag";
        BuiltinFormatTable.blockTable[1][1].longName = "Montag";
        BuiltinFormatTable.blockTable[1][2].longName = "Dienstag";
        BuiltinFormatTable.blockTable[1][3].longName = "Mittwoch";
        BuiltinFormatTable.blockTable[1][4].longName = "Donnerstag";
        BuiltinFormatTable.blockTable[1][5].longName = "Freitag";
        BuiltinFormatTable.blockTable[1][6].longName = "Samstag";
        // German months
        BuiltinFormatTable.entries[1][0].shortName = "Jan";
        BuiltinFormatTable.entries[1][1].shortName = "Feb";
        // Short month names are not always the first three letters of the long name: the third
        // month's short form here is "Mrz".
        BuiltinFormatTable.entries[1][2].shortName = "Mrz";
        BuiltinFormatTable.entries[1][3].shortName = "Apr";
        BuiltinFormatTable.entries[1][4].shortName = "Mai";
        BuiltinFormatTable.entries[1][5].shortName = "Jun";
        BuiltinFormatTable.entries[1][6].shortName = "Jul";
        BuiltinFormatTable.entries[1][7].shortName = "Aug";
        BuiltinFormatTable.entries[1][8].shortName = "Sep";
        BuiltinFormatTable.entries[1][9].shortName = "Okt";
        BuiltinFormatTable.entries[1][10].shortName = "Nov";
        BuiltinFormatTable.entries[1][11].shortName = "Dez";
        BuiltinFormatTable.entries[1][0].longName = "Januar";
        BuiltinFormatTable.entries[1][1].longName = "Februar";
        BuiltinFormatTable.entries[1][2].longName = "M\u00e4rz";
        BuiltinFormatTable.entries[1][3].longName = "April";
        BuiltinFormatTable.entries[1][4].longName = "Mai";
        BuiltinFormatTable.entries[1][5].longName = "Juni";
        BuiltinFormatTable.entries[1][6].longName = "Juli";
        BuiltinFormatTable.entries[1][7].longName = "August";
        BuiltinFormatTable.entries[1][8].longName = "September";
        BuiltinFormatTable.entries[1][9].longName = "Oktober";
        BuiltinFormatTable.entries[1][10].longName = "November";
        BuiltinFormatTable.entries[1][11].longName = "Dezember";
        // Initials do not identify a month: the third and fifth months both give "M", and "Juni"
        // and "Juli" both give "J".
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[1][i].initial = BuiltinFormatTable.entries[1][i].longName.substring(0, 1);
        }
        // Spanish weekdays
        BuiltinFormatTable.blockTable[2][0].shortName = "Dom";
        // Spanish short weekday names are three letters, some with accented letters.
        BuiltinFormatTable.blockTable[2][1].shortName = "Lun";
        BuiltinFormatTable.blockTable[2][2].shortName = "Mar";
        BuiltinFormatTable.blockTable[2][3].shortName = "Mi\u00e9";
        BuiltinFormatTable.blockTable[2][4].shortName = "Jue";
        BuiltinFormatTable.blockTable[2][5].shortName = "Vie";
        BuiltinFormatTable.blockTable[2][6].shortName = "S\u00e1b";
        BuiltinFormatTable.blockTable[2][0].longName = "Domingo";
        BuiltinFormatTable.blockTable[2][1].longName = "Lunes";
        BuiltinFormatTable.blockTable[2][2].longName = "Martes";
        BuiltinFormatTable.blockTable[2][3].longName = "Mi\u00e9rcoles";
        BuiltinFormatTable.blockTable[2][4].longName = "Jueves";
        BuiltinFormatTable.blockTable[2][5].longName = "Viernes";
        BuiltinFormatTable.blockTable[2][6].longName = "S\u00e1bado";
        // Spanish months
        BuiltinFormatTable.entries[2][0].shortName = "Ene";
        BuiltinFormatTable.entries[2][1].shortName = "Feb";
        BuiltinFormatTable.entries[2][2].shortName = "Mar";
        BuiltinFormatTable.entries[2][3].shortName = "Abr";
        BuiltinFormatTable.entries[2][4].shortName = "May";
        BuiltinFormatTable.entries[2][5].shortName = "Jun";
        BuiltinFormatTable.entries[2][6].shortName = "Jul";
        BuiltinFormatTable.entries[2][7].shortName = "Ago";
        BuiltinFormatTable.entries[2][8].shortName = "Sep";
        BuiltinFormatTable.entries[2][9].shortName = "Oct";
        BuiltinFormatTable.entries[2][10].shortName = "Nov";
        BuiltinFormatTable.entries[2][11].shortName = "Dic";
        BuiltinFormatTable.entries[2][0].longName = "Enero";
        BuiltinFormatTable.entries[2][1].longName = "Febrero";
        BuiltinFormatTable.entries[2][2].longName = "Marzo";
        BuiltinFormatTable.entries[2][3].longName = "Abril";
        BuiltinFormatTable.entries[2][4].longName = "Mayo";
        BuiltinFormatTable.entries[2][5].longName = "Junio";
        BuiltinFormatTable.entries[2][6].longName = "Julio";
        BuiltinFormatTable.entries[2][7].longName = "Agosto";
        BuiltinFormatTable.entries[2][8].longName = "Septiembre";
        BuiltinFormatTable.entries[2][9].longName = "Octubre";
        BuiltinFormatTable.entries[2][10].longName = "Noviembre";
        BuiltinFormatTable.entries[2][11].longName = "Diciembre";
        // Initials are capitals here because the long names are capitalized; "Enero" gives "E".
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[2][i].initial = BuiltinFormatTable.entries[2][i].longName.substring(0, 1);
        }
        // French weekdays
        BuiltinFormatTable.blockTable[3][0].shortName = "dim.";
        // French short names keep their trailing period, for example "lun.". lookupInfo returns
        // these both for category 0x09 and for slot 3.
        BuiltinFormatTable.blockTable[3][1].shortName = "lun.";
        BuiltinFormatTable.blockTable[3][2].shortName = "mar.";
        BuiltinFormatTable.blockTable[3][3].shortName = "mer.";
        BuiltinFormatTable.blockTable[3][4].shortName = "jeu.";
        BuiltinFormatTable.blockTable[3][5].shortName = "ven.";
        BuiltinFormatTable.blockTable[3][6].shortName = "sam.";
        BuiltinFormatTable.blockTable[3][0].longName = "dimanche";
        BuiltinFormatTable.blockTable[3][1].longName = "lundi";
        BuiltinFormatTable.blockTable[3][2].longName = "mardi";
        BuiltinFormatTable.blockTable[3][3].longName = "mercredi";
        BuiltinFormatTable.blockTable[3][4].longName = "jeudi";
        BuiltinFormatTable.blockTable[3][5].longName = "vendredi";
        BuiltinFormatTable.blockTable[3][6].longName = "samedi";
        // French months
        BuiltinFormatTable.entries[3][0].shortName = "janv.";
        // Abbreviations end with '.', while short months such as "mars" and "mai" are the same as
        // their long names.
        BuiltinFormatTable.entries[3][1].shortName = "f\u00e9vr.";
        BuiltinFormatTable.entries[3][2].shortName = "mars";
        BuiltinFormatTable.entries[3][3].shortName = "avr.";
        BuiltinFormatTable.entries[3][4].shortName = "mai";
        BuiltinFormatTable.entries[3][5].shortName = "juin";
        BuiltinFormatTable.entries[3][6].shortName = "juil.";
        BuiltinFormatTable.entries[3][7].shortName = "ao\u00fbt";
        BuiltinFormatTable.entries[3][8].shortName = "sept.";
        BuiltinFormatTable.entries[3][9].shortName = "oct.";
        BuiltinFormatTable.entries[3][10].shortName = "nov.";
        BuiltinFormatTable.entries[3][11].shortName = "d\u00e9c.";
        BuiltinFormatTable.entries[3][0].longName = "janvier";
        BuiltinFormatTable.entries[3][1].longName = "f\u00e9vrier";
        BuiltinFormatTable.entries[3][2].longName = "mars";
        BuiltinFormatTable.entries[3][3].longName = "avril";
        BuiltinFormatTable.entries[3][4].longName = "mai";
        BuiltinFormatTable.entries[3][5].longName = "juin";
        BuiltinFormatTable.entries[3][6].longName = "juillet";
        BuiltinFormatTable.entries[3][7].longName = "ao\u00fbt";
        BuiltinFormatTable.entries[3][8].longName = "septembre";
        BuiltinFormatTable.entries[3][9].longName = "octobre";
        BuiltinFormatTable.entries[3][10].longName = "novembre";
        BuiltinFormatTable.entries[3][11].longName = "d\u00e9cembre";
        // Lower-case long names give lower-case initials, so "janvier" gives "j".
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[3][i].initial = BuiltinFormatTable.entries[3][i].longName.substring(0, 1);
        }
        // Italian weekdays
        BuiltinFormatTable.blockTable[4][0].shortName = "dom";
        // Italian short names are lower case with no period, like the long names.
        BuiltinFormatTable.blockTable[4][1].shortName = "lun";
        BuiltinFormatTable.blockTable[4][2].shortName = "mar";
        BuiltinFormatTable.blockTable[4][3].shortName = "mer";
        BuiltinFormatTable.blockTable[4][4].shortName = "gio";
        BuiltinFormatTable.blockTable[4][5].shortName = "ven";
        BuiltinFormatTable.blockTable[4][6].shortName = "sab";
        BuiltinFormatTable.blockTable[4][0].longName = "domenica";
        BuiltinFormatTable.blockTable[4][1].longName = "luned\u00ec";
        BuiltinFormatTable.blockTable[4][2].longName = "marted\u00ec";
        BuiltinFormatTable.blockTable[4][3].longName = "mercoled\u00ec";
        BuiltinFormatTable.blockTable[4][4].longName = "gioved\u00ec";
        BuiltinFormatTable.blockTable[4][5].longName = "venerd\u00ec";
        BuiltinFormatTable.blockTable[4][6].longName = "sabato";
        // Italian months
        BuiltinFormatTable.entries[4][0].shortName = "gen";
        BuiltinFormatTable.entries[4][1].shortName = "feb";
        BuiltinFormatTable.entries[4][2].shortName = "mar";
        BuiltinFormatTable.entries[4][3].shortName = "apr";
        BuiltinFormatTable.entries[4][4].shortName = "mag";
        BuiltinFormatTable.entries[4][5].shortName = "giu";
        BuiltinFormatTable.entries[4][6].shortName = "lug";
        BuiltinFormatTable.entries[4][7].shortName = "ago";
        BuiltinFormatTable.entries[4][8].shortName = "set";
        BuiltinFormatTable.entries[4][9].shortName = "ott";
        BuiltinFormatTable.entries[4][10].shortName = "nov";
        BuiltinFormatTable.entries[4][11].shortName = "dic";
        BuiltinFormatTable.entries[4][0].longName = "gennaio";
        BuiltinFormatTable.entries[4][1].longName = "febbraio";
        BuiltinFormatTable.entries[4][2].longName = "marzo";
        BuiltinFormatTable.entries[4][3].longName = "aprile";
        BuiltinFormatTable.entries[4][4].longName = "maggio";
        BuiltinFormatTable.entries[4][5].longName = "giugno";
        BuiltinFormatTable.entries[4][6].longName = "luglio";
        BuiltinFormatTable.entries[4][7].longName = "agosto";
        BuiltinFormatTable.entries[4][8].longName = "settembre";
        BuiltinFormatTable.entries[4][9].longName = "ottobre";
        BuiltinFormatTable.entries[4][10].longName = "novembre";
        BuiltinFormatTable.entries[4][11].longName = "dicembre";
        // Italian initials are lower case; "gennaio" gives "g".
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[4][i].initial = BuiltinFormatTable.entries[4][i].longName.substring(0, 1);
        }
        // Afrikaans weekdays
        BuiltinFormatTable.blockTable[5][0].shortName = "Son";
        // Slot 5 gets the "AM"/"nm" pair in the designator switch at the end of the block.
        BuiltinFormatTable.blockTable[5][1].shortName = "Maan";
        BuiltinFormatTable.blockTable[5][2].shortName = "Dins";
        BuiltinFormatTable.blockTable[5][3].shortName = "Woen";
        BuiltinFormatTable.blockTable[5][4].shortName = "Dond";
        BuiltinFormatTable.blockTable[5][5].shortName = "Vry";
        BuiltinFormatTable.blockTable[5][6].shortName = "Sat";
        BuiltinFormatTable.blockTable[5][0].longName = "Sondag";
        BuiltinFormatTable.blockTable[5][1].longName = "Maandag";
        BuiltinFormatTable.blockTable[5][2].longName = "Dinsdag";
        BuiltinFormatTable.blockTable[5][3].longName = "Woensdag";
        BuiltinFormatTable.blockTable[5][4].longName = "Donderdag";
        BuiltinFormatTable.blockTable[5][5].longName = "Vrydag";
        BuiltinFormatTable.blockTable[5][6].longName = "Saterdag";
        // Afrikaans months
        BuiltinFormatTable.entries[5][0].shortName = "Jan";
        BuiltinFormatTable.entries[5][1].shortName = "Feb";
        BuiltinFormatTable.entries[5][2].shortName = "Mar";
        BuiltinFormatTable.entries[5][3].shortName = "Apr";
        BuiltinFormatTable.entries[5][4].shortName = "Mei";
        BuiltinFormatTable.entries[5][5].shortName = "Jun";
        BuiltinFormatTable.entries[5][6].shortName = "Jul";
        BuiltinFormatTable.entries[5][7].shortName = "Aug";
        BuiltinFormatTable.entries[5][8].shortName = "Sep";
        BuiltinFormatTable.entries[5][9].shortName = "Okt";
        BuiltinFormatTable.entries[5][10].shortName = "Nov";
        BuiltinFormatTable.entries[5][11].shortName = "Des";
        BuiltinFormatTable.entries[5][0].longName = "Januarie";
        BuiltinFormatTable.entries[5][1].longName = "Februarie";
        BuiltinFormatTable.entries[5][2].longName = "Maart";
        BuiltinFormatTable.entries[5][3].longName = "April";
        BuiltinFormatTable.entries[5][4].longName = "Mei";
        BuiltinFormatTable.entries[5][5].longName = "Junie";
        BuiltinFormatTable.entries[5][6].longName = "Julie";
        BuiltinFormatTable.entries[5][7].longName = "Augustus";
        BuiltinFormatTable.entries[5][8].longName = "September";
        BuiltinFormatTable.entries[5][9].longName = "Oktober";
        BuiltinFormatTable.entries[5][10].longName = "November";
        BuiltinFormatTable.entries[5][11].longName = "Desember";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[5][i].initial = BuiltinFormatTable.entries[5][i].longName.substring(0, 1);
        }
        // Basque weekdays
        BuiltinFormatTable.blockTable[6][0].shortName = "ig.";
        // blockTable[6] keeps the trailing periods. basqueWeekdays below holds the same
        // abbreviations without them.
        BuiltinFormatTable.blockTable[6][1].shortName = "al.";
        BuiltinFormatTable.blockTable[6][2].shortName = "as.";
        BuiltinFormatTable.blockTable[6][3].shortName = "az.";
        BuiltinFormatTable.blockTable[6][4].shortName = "og.";
        BuiltinFormatTable.blockTable[6][5].shortName = "or.";
        BuiltinFormatTable.blockTable[6][6].shortName = "lr.";
        // Undotted copies for the special case in lookupInfo: a zero id whose fallback LCID maps
        // to slot 6.
        BuiltinFormatTable.basqueWeekdays[0].shortName = "ig";
        BuiltinFormatTable.basqueWeekdays[1].shortName = "al";
        BuiltinFormatTable.basqueWeekdays[2].shortName = "as";
        BuiltinFormatTable.basqueWeekdays[3].shortName = "az";
        BuiltinFormatTable.basqueWeekdays[4].shortName = "og";
        BuiltinFormatTable.basqueWeekdays[5].shortName = "or";
        BuiltinFormatTable.basqueWeekdays[6].shortName = "lr";
        // Each chained assignment stores one String object in both tables, so the long names are
        // shared rather than duplicated.
        BuiltinFormatTable.basqueWeekdays[0].longName = (BuiltinFormatTable.blockTable[6][0].longName = "igandea");
        BuiltinFormatTable.basqueWeekdays[1].longName = (BuiltinFormatTable.blockTable[6][1].longName = "astelehena");
        BuiltinFormatTable.basqueWeekdays[2].longName = (BuiltinFormatTable.blockTable[6][2].longName = "asteartea");
        BuiltinFormatTable.basqueWeekdays[3].longName = (BuiltinFormatTable.blockTable[6][3].longName = "asteazkena");
        BuiltinFormatTable.basqueWeekdays[4].longName = (BuiltinFormatTable.blockTable[6][4].longName = "osteguna");
        BuiltinFormatTable.basqueWeekdays[5].longName = (BuiltinFormatTable.blockTable[6][5].longName = "ostirala");
        BuiltinFormatTable.basqueWeekdays[6].longName = (BuiltinFormatTable.blockTable[6][6].longName = "larunbata");
        // Basque months
        BuiltinFormatTable.entries[6][0].shortName = "urt.";
        BuiltinFormatTable.entries[6][1].shortName = "ots.";
        BuiltinFormatTable.entries[6][2].shortName = "mar.";
        BuiltinFormatTable.entries[6][3].shortName = "api.";
        BuiltinFormatTable.entries[6][4].shortName = "mai.";
        BuiltinFormatTable.entries[6][5].shortName = "eka.";
        BuiltinFormatTable.entries[6][6].shortName = "uzt.";
        BuiltinFormatTable.entries[6][7].shortName = "abu.";
        BuiltinFormatTable.entries[6][8].shortName = "ira.";
        BuiltinFormatTable.entries[6][9].shortName = "urr.";
        BuiltinFormatTable.entries[6][10].shortName = "aza.";
        BuiltinFormatTable.entries[6][11].shortName = "abe.";
        // Undotted month abbreviations that lookupEntry returns for a zero id resolving to slot 6.
        BuiltinFormatTable.basqueMonths[0].shortName = "urt";
        BuiltinFormatTable.basqueMonths[1].shortName = "ots";
        BuiltinFormatTable.basqueMonths[2].shortName = "mar";
        BuiltinFormatTable.basqueMonths[3].shortName = "api";
        BuiltinFormatTable.basqueMonths[4].shortName = "mai";
        BuiltinFormatTable.basqueMonths[5].shortName = "eka";
        BuiltinFormatTable.basqueMonths[6].shortName = "uzt";
        BuiltinFormatTable.basqueMonths[7].shortName = "abu";
        BuiltinFormatTable.basqueMonths[8].shortName = "ira";
        BuiltinFormatTable.basqueMonths[9].shortName = "urr";
        BuiltinFormatTable.basqueMonths[10].shortName = "aza";
        BuiltinFormatTable.basqueMonths[11].shortName = "abe";
        BuiltinFormatTable.basqueMonths[0].longName = (BuiltinFormatTable.entries[6][0].longName = "urtarrila");
        BuiltinFormatTable.basqueMonths[1].longName = (BuiltinFormatTable.entries[6][1].longName = "otsaila");
        BuiltinFormatTable.basqueMonths[2].longName = (BuiltinFormatTable.entries[6][2].longName = "martxoa");
        BuiltinFormatTable.basqueMonths[3].longName = (BuiltinFormatTable.entries[6][3].longName = "apirila");
        BuiltinFormatTable.basqueMonths[4].longName = (BuiltinFormatTable.entries[6][4].longName = "maiatza");
        BuiltinFormatTable.basqueMonths[5].longName = (BuiltinFormatTable.entries[6][5].longName = "ekaina");
        BuiltinFormatTable.basqueMonths[6].longName = (BuiltinFormatTable.entries[6][6].longName = "uztaila");
        BuiltinFormatTable.basqueMonths[7].longName = (BuiltinFormatTable.entries[6][7].longName = "abuztua");
        BuiltinFormatTable.basqueMonths[8].longName = (BuiltinFormatTable.entries[6][8].longName = "iraila");
        BuiltinFormatTable.basqueMonths[9].longName = (BuiltinFormatTable.entries[6][9].longName = "urria");
        BuiltinFormatTable.basqueMonths[10].longName = (BuiltinFormatTable.entries[6][10].longName = "azaroa");
        BuiltinFormatTable.basqueMonths[11].longName = (BuiltinFormatTable.entries[6][11].longName = "abendua");
        for(int i = 0; i < 12; i++) {
            // The nested assignment writes one initial into both entries[6] and basqueMonths. It
            // runs after the long names are set, which it depends on.
            BuiltinFormatTable.basqueMonths[i].initial = (BuiltinFormatTable.entries[6][i].initial = BuiltinFormatTable.entries[6][i].longName.substring(0, 1));
        }
        // Catalan weekdays
        BuiltinFormatTable.blockTable[7][0].shortName = "dg.";
        BuiltinFormatTable.blockTable[7][1].shortName = "dl.";
        BuiltinFormatTable.blockTable[7][2].shortName = "dt.";
        BuiltinFormatTable.blockTable[7][3].shortName = "dc.";
        BuiltinFormatTable.blockTable[7][4].shortName = "dj.";
        BuiltinFormatTable.blockTable[7][5].shortName = "dv.";
        BuiltinFormatTable.blockTable[7][6].shortName = "ds.";
        // Every Catalan long weekday name starts with "di", so those names share an initial if one
        // is derived.
        BuiltinFormatTable.blockTable[7][0].longName = "diumenge";
        BuiltinFormatTable.blockTable[7][1].longName = "dilluns";
        BuiltinFormatTable.blockTable[7][2].longName = "dimarts";
        BuiltinFormatTable.blockTable[7][3].longName = "dimecres";
        BuiltinFormatTable.blockTable[7][4].longName = "dijous";
        BuiltinFormatTable.blockTable[7][5].longName = "divendres";
        BuiltinFormatTable.blockTable[7][6].longName = "dissabte";
        // Catalan months
        BuiltinFormatTable.entries[7][0].shortName = "gen";
        BuiltinFormatTable.entries[7][1].shortName = "feb";
        BuiltinFormatTable.entries[7][2].shortName = "mar\u00e7";
        BuiltinFormatTable.entries[7][3].shortName = "abr";
        BuiltinFormatTable.entries[7][4].shortName = "maig";
        BuiltinFormatTable.entries[7][5].shortName = "juny";
        BuiltinFormatTable.entries[7][6].shortName = "jul";
        BuiltinFormatTable.entries[7][7].shortName = "ag";
        BuiltinFormatTable.entries[7][8].shortName = "set";
        BuiltinFormatTable.entries[7][9].shortName = "oct";
        BuiltinFormatTable.entries[7][10].shortName = "nov";
        BuiltinFormatTable.entries[7][11].shortName = "des";
        BuiltinFormatTable.entries[7][0].longName = "gener";
        BuiltinFormatTable.entries[7][1].longName = "febrer";
        BuiltinFormatTable.entries[7][2].longName = "mar\u00e7";
        BuiltinFormatTable.entries[7][3].longName = "abril";
        BuiltinFormatTable.entries[7][4].longName = "maig";
        BuiltinFormatTable.entries[7][5].longName = "juny";
        BuiltinFormatTable.entries[7][6].longName = "juliol";
        BuiltinFormatTable.entries[7][7].longName = "agost";
        BuiltinFormatTable.entries[7][8].longName = "setembre";
        BuiltinFormatTable.entries[7][9].longName = "octubre";
        BuiltinFormatTable.entries[7][10].longName = "novembre";
        BuiltinFormatTable.entries[7][11].longName = "desembre";
        // Catalan initials repeat across months; "maig" and the third month both give "m".
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[7][i].initial = BuiltinFormatTable.entries[7][i].longName.substring(0, 1);
        }
        // Czech weekdays
        BuiltinFormatTable.blockTable[8][0].shortName = "ne";
        // Slot 8 receives the "dop."/"odp." pair in the designator switch at the end of the block.
        BuiltinFormatTable.blockTable[8][1].shortName = "po";
        BuiltinFormatTable.blockTable[8][2].shortName = "\u00fat";
        BuiltinFormatTable.blockTable[8][3].shortName = "st";
        BuiltinFormatTable.blockTable[8][4].shortName = "\u010dt";
        BuiltinFormatTable.blockTable[8][5].shortName = "p\u00e1";
        BuiltinFormatTable.blockTable[8][6].shortName = "so";
        BuiltinFormatTable.blockTable[8][0].longName = "ned\u011ble";
        BuiltinFormatTable.blockTable[8][1].longName = "pond\u011bl\u00ed";
        BuiltinFormatTable.blockTable[8][2].longName = "\u00fater\u00fd";
        BuiltinFormatTable.blockTable[8][3].longName = "st\u0159eda";
        BuiltinFormatTable.blockTable[8][4].longName = "\u010dtvrtek";
        BuiltinFormatTable.blockTable[8][5].longName = "p\u00e1tek";
        BuiltinFormatTable.blockTable[8][6].longName = "sobota";
        // Czech months
        BuiltinFormatTable.entries[8][0].shortName = "I";
        // Czech short months are Roman numerals "I" to "XII", so getShortName yields numerals
        // while getFullName yields words.
        BuiltinFormatTable.entries[8][1].shortName = "II";
        BuiltinFormatTable.entries[8][2].shortName = "III";
        BuiltinFormatTable.entries[8][3].shortName = "IV";
        BuiltinFormatTable.entries[8][4].shortName = "V";
        BuiltinFormatTable.entries[8][5].shortName = "VI";
        BuiltinFormatTable.entries[8][6].shortName = "VII";
        BuiltinFormatTable.entries[8][7].shortName = "VIII";
        BuiltinFormatTable.entries[8][8].shortName = "IX";
        BuiltinFormatTable.entries[8][9].shortName = "X";
        BuiltinFormatTable.entries[8][10].shortName = "XI";
        BuiltinFormatTable.entries[8][11].shortName = "XII";
        BuiltinFormatTable.entries[8][0].longName = "leden";
        BuiltinFormatTable.entries[8][1].longName = "\u00fanor";
        BuiltinFormatTable.entries[8][2].longName = "b\u0159ezen";
        BuiltinFormatTable.entries[8][3].longName = "duben";
        BuiltinFormatTable.entries[8][4].longName = "kv\u011bten";
        BuiltinFormatTable.entries[8][5].longName = "\u010derven";
        BuiltinFormatTable.entries[8][6].longName = "\u010dervenec";
        BuiltinFormatTable.entries[8][7].longName = "srpen";
        BuiltinFormatTable.entries[8][8].longName = "z\u00e1\u0159\u00ed";
        BuiltinFormatTable.entries[8][9].longName = "\u0159\u00edjen";
        BuiltinFormatTable.entries[8][10].longName = "listopad";
        BuiltinFormatTable.entries[8][11].longName = "prosinec";
        // The initials come from the long names, not the numerals: "leden" gives "l", not "I".
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[8][i].initial = BuiltinFormatTable.entries[8][i].longName.substring(0, 1);
        }
        // Danish weekdays
        BuiltinFormatTable.blockTable[9][0].shortName = "s\u00f8";
        BuiltinFormatTable.blockTable[9][1].shortName = "ma";
        BuiltinFormatTable.blockTable[9][2].shortName = "ti";
        BuiltinFormatTable.blockTable[9][3].shortName = "on";
        BuiltinFormatTable.blockTable[9][4].shortName = "to";
        BuiltinFormatTable.blockTable[9][5].shortName = "fr";
        BuiltinFormatTable.blockTable[9][6].shortName = "l\u00f8";
        BuiltinFormatTable.blockTable[9][0].longName = "s\u00f8ndag";
        BuiltinFormatTable.blockTable[9][1].longName = "mandag";
        BuiltinFormatTable.blockTable[9][2].longName = "tirsdag";
        BuiltinFormatTable.blockTable[9][3].longName = "onsdag";
        BuiltinFormatTable.blockTable[9][4].longName = "torsdag";
        BuiltinFormatTable.blockTable[9][5].longName = "fredag";
        BuiltinFormatTable.blockTable[9][6].longName = "l\u00f8rdag";
        // Danish months
        BuiltinFormatTable.entries[9][0].shortName = "jan";
        // Danish month abbreviations differ from Norwegian slot 15 only for May ("maj") and
        // December ("dec").
        BuiltinFormatTable.entries[9][1].shortName = "feb";
        BuiltinFormatTable.entries[9][2].shortName = "mar";
        BuiltinFormatTable.entries[9][3].shortName = "apr";
        BuiltinFormatTable.entries[9][4].shortName = "maj";
        BuiltinFormatTable.entries[9][5].shortName = "jun";
        BuiltinFormatTable.entries[9][6].shortName = "jul";
        BuiltinFormatTable.entries[9][7].shortName = "aug";
        BuiltinFormatTable.entries[9][8].shortName = "sep";
        BuiltinFormatTable.entries[9][9].shortName = "okt";
        BuiltinFormatTable.entries[9][10].shortName = "nov";
        BuiltinFormatTable.entries[9][11].shortName = "dec";
        BuiltinFormatTable.entries[9][0].longName = "januar";
        BuiltinFormatTable.entries[9][1].longName = "februar";
        BuiltinFormatTable.entries[9][2].longName = "marts";
        BuiltinFormatTable.entries[9][3].longName = "april";
        BuiltinFormatTable.entries[9][4].longName = "maj";
        BuiltinFormatTable.entries[9][5].longName = "juni";
        BuiltinFormatTable.entries[9][6].longName = "juli";
        BuiltinFormatTable.entries[9][7].longName = "august";
        BuiltinFormatTable.entries[9][8].longName = "september";
        BuiltinFormatTable.entries[9][9].longName = "oktober";
        BuiltinFormatTable.entries[9][10].longName = "november";
        BuiltinFormatTable.entries[9][11].longName = "december";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[9][i].initial = BuiltinFormatTable.entries[9][i].longName.substring(0, 1);
        }
        // Dutch weekdays
        BuiltinFormatTable.blockTable[10][0].shortName = "zo";
        BuiltinFormatTable.blockTable[10][1].shortName = "ma";
        BuiltinFormatTable.blockTable[10][2].shortName = "di";
        BuiltinFormatTable.blockTable[10][3].shortName = "wo";
        BuiltinFormatTable.blockTable[10][4].shortName = "do";
        BuiltinFormatTable.blockTable[10][5].shortName = "vr";
        BuiltinFormatTable.blockTable[10][6].shortName = "za";
        BuiltinFormatTable.blockTable[10][0].longName = "zondag";
        BuiltinFormatTable.blockTable[10][1].longName = "maandag";
        BuiltinFormatTable.blockTable[10][2].longName = "dinsdag";
        BuiltinFormatTable.blockTable[10][3].longName = "woensdag";
        BuiltinFormatTable.blockTable[10][4].longName = "donderdag";
        BuiltinFormatTable.blockTable[10][5].longName = "vrijdag";
        BuiltinFormatTable.blockTable[10][6].longName = "zaterdag";
        // Dutch months
        BuiltinFormatTable.entries[10][0].shortName = "jan";
        // Dutch abbreviates the third month as "mrt", not as its first three letters.
        BuiltinFormatTable.entries[10][1].shortName = "feb";
        BuiltinFormatTable.entries[10][2].shortName = "mrt";
        BuiltinFormatTable.entries[10][3].shortName = "apr";
        BuiltinFormatTable.entries[10][4].shortName = "mei";
        BuiltinFormatTable.entries[10][5].shortName = "jun";
        BuiltinFormatTable.entries[10][6].shortName = "jul";
        BuiltinFormatTable.entries[10][7].shortName = "aug";
        BuiltinFormatTable.entries[10][8].shortName = "sep";
        BuiltinFormatTable.entries[10][9].shortName = "okt";
        BuiltinFormatTable.entries[10][10].shortName = "nov";
        BuiltinFormatTable.entries[10][11].shortName = "dec";
        BuiltinFormatTable.entries[10][0].longName = "januari";
        BuiltinFormatTable.entries[10][1].longName = "februari";
        BuiltinFormatTable.entries[10][2].longName = "maart";
        BuiltinFormatTable.entries[10][3].longName = "april";
        BuiltinFormatTable.entries[10][4].longName = "mei";
        BuiltinFormatTable.entries[10][5].longName = "juni";
        BuiltinFormatTable.entries[10][6].longName = "juli";
        BuiltinFormatTable.entries[10][7].longName = "augustus";
        BuiltinFormatTable.entries[10][8].longName = "september";
        BuiltinFormatTable.entries[10][9].longName = "oktober";
        BuiltinFormatTable.entries[10][10].longName = "november";
        BuiltinFormatTable.entries[10][11].longName = "december";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[10][i].initial = BuiltinFormatTable.entries[10][i].longName.substring(0, 1);
        }
        // Galician weekdays
        BuiltinFormatTable.blockTable[11][0].shortName = "dom";
        // Monday's short and long names are both "luns".
        BuiltinFormatTable.blockTable[11][1].shortName = "luns";
        BuiltinFormatTable.blockTable[11][2].shortName = "mar";
        BuiltinFormatTable.blockTable[11][3].shortName = "m\u00e9r";
        BuiltinFormatTable.blockTable[11][4].shortName = "xov";
        BuiltinFormatTable.blockTable[11][5].shortName = "ven";
        BuiltinFormatTable.blockTable[11][6].shortName = "sab";
        BuiltinFormatTable.blockTable[11][0].longName = "domingo";
        BuiltinFormatTable.blockTable[11][1].longName = "luns";
        BuiltinFormatTable.blockTable[11][2].longName = "martes";
        BuiltinFormatTable.blockTable[11][3].longName = "m\u00e9rcores";
        BuiltinFormatTable.blockTable[11][4].longName = "xoves";
        BuiltinFormatTable.blockTable[11][5].longName = "venres";
        BuiltinFormatTable.blockTable[11][6].longName = "s\u00e1bado";
        // Galician months
        BuiltinFormatTable.entries[11][0].shortName = "xan";
        BuiltinFormatTable.entries[11][1].shortName = "feb";
        BuiltinFormatTable.entries[11][2].shortName = "mar";
        BuiltinFormatTable.entries[11][3].shortName = "abr";
        BuiltinFormatTable.entries[11][4].shortName = "maio";
        BuiltinFormatTable.entries[11][5].shortName = "xu\u00f1";
        BuiltinFormatTable.entries[11][6].shortName = "xull";
        BuiltinFormatTable.entries[11][7].shortName = "ago";
        BuiltinFormatTable.entries[11][8].shortName = "set";
        BuiltinFormatTable.entries[11][9].shortName = "out";
        BuiltinFormatTable.entries[11][10].shortName = "nov";
        BuiltinFormatTable.entries[11][11].shortName = "dec";
        BuiltinFormatTable.entries[11][0].longName = "xaneiro";
        BuiltinFormatTable.entries[11][1].longName = "febreiro";
        BuiltinFormatTable.entries[11][2].longName = "marzo";
        BuiltinFormatTable.entries[11][3].longName = "abril";
        BuiltinFormatTable.entries[11][4].longName = "maio";
        BuiltinFormatTable.entries[11][5].longName = "xu\u00f1o";
        BuiltinFormatTable.entries[11][6].longName = "xullo";
        BuiltinFormatTable.entries[11][7].longName = "agosto";
        BuiltinFormatTable.entries[11][8].longName = "setembro";
        BuiltinFormatTable.entries[11][9].longName = "outubro";
        BuiltinFormatTable.entries[11][10].longName = "novembro";
        BuiltinFormatTable.entries[11][11].longName = "decembro";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[11][i].initial = BuiltinFormatTable.entries[11][i].longName.substring(0, 1);
        }
        // Greek weekdays
        BuiltinFormatTable.blockTable[12][0].shortName = new String(new char[] { '\u039a', '\u03c5', '\u03c1' });
        // Built from char arrays rather than literals. new String(char[]) copies the chars, so
        // each of these is a separate String object with the listed content.
        BuiltinFormatTable.blockTable[12][1].shortName = new String(new char[] { '\u0394', '\u03b5', '\u03c5' });
        BuiltinFormatTable.blockTable[12][2].shortName = new String(new char[] { '\u03a4', '\u03c1', '\u03b9' });
        BuiltinFormatTable.blockTable[12][3].shortName = new String(new char[] { '\u03a4', '\u03b5', '\u03c4' });
        BuiltinFormatTable.blockTable[12][4].shortName = new String(new char[] { '\u03a0', '\u03b5', '\u03bc' });
        BuiltinFormatTable.blockTable[12][5].shortName = new String(new char[] { '\u03a0', '\u03b1', '\u03c1' });
        BuiltinFormatTable.blockTable[12][6].shortName = new String(new char[] { '\u03a3', '\u03b1', '\u03b2' });
        BuiltinFormatTable.blockTable[12][0].longName = new String(new char[] { '\u039a', '\u03c5', '\u03c1', '\u03b9', '\u03b1', '\u03ba', '\u03ae' });
        BuiltinFormatTable.blockTable[12][1].longName = new String(new char[] { '\u0394', '\u03b5', '\u03c5', '\u03c4', '\u03ad', '\u03c1', '\u03b1' });
        BuiltinFormatTable.blockTable[12][2].longName = new String(new char[] { '\u03a4', '\u03c1', '\u03af', '\u03c4', '\u03b7' });
        BuiltinFormatTable.blockTable[12][3].longName = new String(new char[] { '\u03a4', '\u03b5', '\u03c4', '\u03ac', '\u03c1', '\u03c4', '\u03b7' });
        BuiltinFormatTable.blockTable[12][4].longName = new String(new char[] { '\u03a0', '\u03ad', '\u03bc', '\u03c0', '\u03c4', '\u03b7' });
        BuiltinFormatTable.blockTable[12][5].longName = new String(new char[] { '\u03a0', '\u03b1', '\u03c1', '\u03b1', '\u03c3', '\u03ba', '\u03b5', '\u03c5', '\u03ae' });
        BuiltinFormatTable.blockTable[12][6].longName = new String(new char[] { '\u03a3', '\u03ac', '\u03b2', '\u03b2', '\u03b1', '\u03c4', '\u03bf' });
        // Greek months
        BuiltinFormatTable.entries[12][0].shortName = new String(new char[] { '\u0399', '\u03b1', '\u03bd' });
        BuiltinFormatTable.entries[12][1].shortName = new String(new char[] { '\u03a6', '\u03b5', '\u03b2' });
        BuiltinFormatTable.entries[12][2].shortName = new String(new char[] { '\u039c', '\u03b1', '\u03c1' });
        BuiltinFormatTable.entries[12][3].shortName = new String(new char[] { '\u0391', '\u03c0', '\u03c1' });
        BuiltinFormatTable.entries[12][4].shortName = new String(new char[] { '\u039c', '\u03b1', '\u03ca' });
        BuiltinFormatTable.entries[12][5].shortName = new String(new char[] { '\u0399', '\u03bf', '\u03c5', '\u03bd' });
        BuiltinFormatTable.entries[12][6].shortName = new String(new char[] { '\u0399', '\u03bf', '\u03c5', '\u03bb' });
        BuiltinFormatTable.entries[12][7].shortName = new String(new char[] { '\u0391', '\u03c5', '\u03b3' });
        BuiltinFormatTable.entries[12][8].shortName = new String(new char[] { '\u03a3', '\u03b5', '\u03c0' });
        BuiltinFormatTable.entries[12][9].shortName = new String(new char[] { '\u039f', '\u03ba', '\u03c4' });
        BuiltinFormatTable.entries[12][10].shortName = new String(new char[] { '\u039d', '\u03bf', '\u03b5' });
        BuiltinFormatTable.entries[12][11].shortName = new String(new char[] { '\u0394', '\u03b5', '\u03ba' });
        // Greek long month names, built the same way from char arrays.
        BuiltinFormatTable.entries[12][0].longName = new String(new char[] { '\u0399', '\u03b1', '\u03bd', '\u03bf', '\u03c5', '\u03ac', '\u03c1', '\u03b9', '\u03bf', '\u03c2' });
        BuiltinFormatTable.entries[12][1].longName = new String(new char[] { '\u03a6', '\u03b5', '\u03b2', '\u03c1', '\u03bf', '\u03c5', '\u03ac', '\u03c1', '\u03b9', '\u03bf', '\u03c2' });
        BuiltinFormatTable.entries[12][2].longName = new String(new char[] { '\u039c', '\u03ac', '\u03c1', '\u03c4', '\u03b9', '\u03bf', '\u03c2' });
        BuiltinFormatTable.entries[12][3].longName = new String(new char[] { '\u0391', '\u03c0', '\u03c1', '\u03af', '\u03bb', '\u03b9', '\u03bf', '\u03c2' });
        BuiltinFormatTable.entries[12][4].longName = new String(new char[] { '\u039c', '\u03ac', '\u03b9', '\u03bf', '\u03c2' });
        BuiltinFormatTable.entries[12][5].longName = new String(new char[] { '\u0399', '\u03bf', '\u03cd', '\u03bd', '\u03b9', '\u03bf', '\u03c2' });
        BuiltinFormatTable.entries[12][6].longName = new String(new char[] { '\u0399', '\u03bf', '\u03cd', '\u03bb', '\u03b9', '\u03bf', '\u03c2' });
        BuiltinFormatTable.entries[12][7].longName = new String(new char[] { '\u0391', '\u03cd', '\u03b3', '\u03bf', '\u03c5', '\u03c3', '\u03c4', '\u03bf', '\u03c2' });
        BuiltinFormatTable.entries[12][8].longName = new String(new char[] { '\u03a3', '\u03b5', '\u03c0', '\u03c4', '\u03ad', '\u03bc', '\u03b2', '\u03c1', '\u03b9', '\u03bf', '\u03c2' });
        BuiltinFormatTable.entries[12][9].longName = new String(new char[] { '\u039f', '\u03ba', '\u03c4', '\u03ce', '\u03b2', '\u03c1', '\u03b9', '\u03bf', '\u03c2' });
        BuiltinFormatTable.entries[12][10].longName = new String(new char[] { '\u039d', '\u03bf', '\u03ad', '\u03bc', '\u03b2', '\u03c1', '\u03b9', '\u03bf', '\u03c2' });
        BuiltinFormatTable.entries[12][11].longName = new String(new char[] { '\u0394', '\u03b5', '\u03ba', '\u03ad', '\u03bc', '\u03b2', '\u03c1', '\u03b9', '\u03bf', '\u03c2' });
        // Each initial is the first Greek capital of the long name.
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[12][i].initial = BuiltinFormatTable.entries[12][i].longName.substring(0, 1);
        }
        // Hungarian weekdays
        BuiltinFormatTable.blockTable[13][0].shortName = "V";
        // Short weekday names vary from one letter ("V") to three ("Sze").
        BuiltinFormatTable.blockTable[13][1].shortName = "H";
        BuiltinFormatTable.blockTable[13][2].shortName = "K";
        BuiltinFormatTable.blockTable[13][3].shortName = "Sze";
        BuiltinFormatTable.blockTable[13][4].shortName = "Cs";
        BuiltinFormatTable.blockTable[13][5].shortName = "P";
        BuiltinFormatTable.blockTable[13][6].shortName = "Szo";
        BuiltinFormatTable.blockTable[13][0].longName = "vas\u00e1rnap";
        BuiltinFormatTable.blockTable[13][1].longName = "h\u00e9tf\u0151";
        BuiltinFormatTable.blockTable[13][2].longName = "kedd";
        BuiltinFormatTable.blockTable[13][3].longName = "szerda";
        BuiltinFormatTable.blockTable[13][4].longName = "cs\u00fct\u00f6rt\u00f6k";
        BuiltinFormatTable.blockTable[13][5].longName = "p\u00e9ntek";
        BuiltinFormatTable.blockTable[13][6].longName = "szombat";
        // Hungarian months
        BuiltinFormatTable.entries[13][0].shortName = "jan.";
        // The dotted abbreviations go into entries[13]; defaultEntriesA below holds the undotted
        // ones.
        BuiltinFormatTable.entries[13][1].shortName = "febr.";
        BuiltinFormatTable.entries[13][2].shortName = "m\u00e1rc.";
        BuiltinFormatTable.entries[13][3].shortName = "\u00e1pr.";
        BuiltinFormatTable.entries[13][4].shortName = "m\u00e1j.";
        BuiltinFormatTable.entries[13][5].shortName = "j\u00fan.";
        BuiltinFormatTable.entries[13][6].shortName = "j\u00fal.";
        BuiltinFormatTable.entries[13][7].shortName = "aug.";
        BuiltinFormatTable.entries[13][8].shortName = "szept.";
        BuiltinFormatTable.entries[13][9].shortName = "okt.";
        BuiltinFormatTable.entries[13][10].shortName = "nov.";
        BuiltinFormatTable.entries[13][11].shortName = "dec.";
        // The undotted set that lookupEntry returns when its id argument is 0 and the fallback
        // LCID maps to slot 13. For example, setLocale(39) sets currentIndex 48, where defaultIds
        // holds 0x040e, whose low byte 0x0e maps to 13.
        BuiltinFormatTable.defaultEntriesA[0].shortName = "jan";
        BuiltinFormatTable.defaultEntriesA[1].shortName = "febr";
        BuiltinFormatTable.defaultEntriesA[2].shortName = "m\u00e1rc";
        BuiltinFormatTable.defaultEntriesA[3].shortName = "\u00e1pr";
        BuiltinFormatTable.defaultEntriesA[4].shortName = "m\u00e1j";
        BuiltinFormatTable.defaultEntriesA[5].shortName = "j\u00fan";
        BuiltinFormatTable.defaultEntriesA[6].shortName = "j\u00fal";
        BuiltinFormatTable.defaultEntriesA[7].shortName = "aug";
        BuiltinFormatTable.defaultEntriesA[8].shortName = "szept";
        BuiltinFormatTable.defaultEntriesA[9].shortName = "okt";
        BuiltinFormatTable.defaultEntriesA[10].shortName = "nov";
        BuiltinFormatTable.defaultEntriesA[11].shortName = "dec";
        // Chained assignments share each long-name String between entries[13] and defaultEntriesA.
        BuiltinFormatTable.defaultEntriesA[0].longName = (BuiltinFormatTable.entries[13][0].longName = "janu\u00e1r");
        BuiltinFormatTable.defaultEntriesA[1].longName = (BuiltinFormatTable.entries[13][1].longName = "febru\u00e1r");
        BuiltinFormatTable.defaultEntriesA[2].longName = (BuiltinFormatTable.entries[13][2].longName = "m\u00e1rcius");
        BuiltinFormatTable.defaultEntriesA[3].longName = (BuiltinFormatTable.entries[13][3].longName = "\u00e1prilis");
        BuiltinFormatTable.defaultEntriesA[4].longName = (BuiltinFormatTable.entries[13][4].longName = "m\u00e1jus");
        BuiltinFormatTable.defaultEntriesA[5].longName = (BuiltinFormatTable.entries[13][5].longName = "j\u00fanius");
        BuiltinFormatTable.defaultEntriesA[6].longName = (BuiltinFormatTable.entries[13][6].longName = "j\u00falius");
        BuiltinFormatTable.defaultEntriesA[7].longName = (BuiltinFormatTable.entries[13][7].longName = "augusztus");
        BuiltinFormatTable.defaultEntriesA[8].longName = (BuiltinFormatTable.entries[13][8].longName = "szeptember");
        BuiltinFormatTable.defaultEntriesA[9].longName = (BuiltinFormatTable.entries[13][9].longName = "okt\u00f3ber");
        BuiltinFormatTable.defaultEntriesA[10].longName = (BuiltinFormatTable.entries[13][10].longName = "november");
        BuiltinFormatTable.defaultEntriesA[11].longName = (BuiltinFormatTable.entries[13][11].longName = "december");
        for(int i = 0; i < 12; i++) {
            // Some initials are accented letters, because they are taken from long names that
            // begin with one.
            BuiltinFormatTable.defaultEntriesA[i].initial = (BuiltinFormatTable.entries[13][i].initial = BuiltinFormatTable.entries[13][i].longName.substring(0, 1));
        }
        // Indonesian weekdays
        BuiltinFormatTable.blockTable[14][0].shortName = "Minggu";
        // Short and long names are the same except for Monday and Tuesday, and Sunday's short name
        // is the full word.
        BuiltinFormatTable.blockTable[14][1].shortName = "Sen";
        BuiltinFormatTable.blockTable[14][2].shortName = "Sel";
        BuiltinFormatTable.blockTable[14][3].shortName = "Rabu";
        BuiltinFormatTable.blockTable[14][4].shortName = "Kamis";
        BuiltinFormatTable.blockTable[14][5].shortName = "Jumat";
        BuiltinFormatTable.blockTable[14][6].shortName = "Sabtu";
        BuiltinFormatTable.blockTable[14][0].longName = "Minggu";
        BuiltinFormatTable.blockTable[14][1].longName = "Senin";
        BuiltinFormatTable.blockTable[14][2].longName = "Selasa";
        BuiltinFormatTable.blockTable[14][3].longName = "Rabu";
        BuiltinFormatTable.blockTable[14][4].longName = "Kamis";
        BuiltinFormatTable.blockTable[14][5].longName = "Jumat";
        BuiltinFormatTable.blockTable[14][6].longName = "Sabtu";
        // Indonesian months
        BuiltinFormatTable.entries[14][0].shortName = "Jan";
        BuiltinFormatTable.entries[14][1].shortName = "Feb";
        BuiltinFormatTable.entries[14][2].shortName = "Mar";
        BuiltinFormatTable.entries[14][3].shortName = "Apr";
        BuiltinFormatTable.entries[14][4].shortName = "Mei";
        BuiltinFormatTable.entries[14][5].shortName = "Jun";
        BuiltinFormatTable.entries[14][6].shortName = "Jul";
        // Some Indonesian month abbreviations run to five letters, such as "Agust".
        BuiltinFormatTable.entries[14][7].shortName = "Agust";
        BuiltinFormatTable.entries[14][8].shortName = "Sep";
        BuiltinFormatTable.entries[14][9].shortName = "Okt";
        BuiltinFormatTable.entries[14][10].shortName = "Nop";
        BuiltinFormatTable.entries[14][11].shortName = "Des";
        BuiltinFormatTable.entries[14][0].longName = "Januari";
        BuiltinFormatTable.entries[14][1].longName = "Februari";
        BuiltinFormatTable.entries[14][2].longName = "Maret";
        BuiltinFormatTable.entries[14][3].longName = "April";
        BuiltinFormatTable.entries[14][4].longName = "Mei";
        BuiltinFormatTable.entries[14][5].longName = "Juni";
        BuiltinFormatTable.entries[14][6].longName = "Juli";
        BuiltinFormatTable.entries[14][7].longName = "Agustus";
        BuiltinFormatTable.entries[14][8].longName = "September";
        BuiltinFormatTable.entries[14][9].longName = "Oktober";
        BuiltinFormatTable.entries[14][10].longName = "Nopember";
        BuiltinFormatTable.entries[14][11].longName = "Desember";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[14][i].initial = BuiltinFormatTable.entries[14][i].longName.substring(0, 1);
        }
        // Norwegian weekdays
        BuiltinFormatTable.blockTable[15][0].shortName = "s\u00f8";
        // Identical to the weekday names in slot 9. The months differ only in spellings such as
        // "mai" and "des".
        BuiltinFormatTable.blockTable[15][1].shortName = "ma";
        BuiltinFormatTable.blockTable[15][2].shortName = "ti";
        BuiltinFormatTable.blockTable[15][3].shortName = "on";
        BuiltinFormatTable.blockTable[15][4].shortName = "to";
        BuiltinFormatTable.blockTable[15][5].shortName = "fr";
        BuiltinFormatTable.blockTable[15][6].shortName = "l\u00f8";
        BuiltinFormatTable.blockTable[15][0].longName = "s\u00f8ndag";
        BuiltinFormatTable.blockTable[15][1].longName = "mandag";
        BuiltinFormatTable.blockTable[15][2].longName = "tirsdag";
        BuiltinFormatTable.blockTable[15][3].longName = "onsdag";
        BuiltinFormatTable.blockTable[15][4].longName = "torsdag";
        BuiltinFormatTable.blockTable[15][5].longName = "fredag";
        BuiltinFormatTable.blockTable[15][6].longName = "l\u00f8rdag";
        // Norwegian months
        BuiltinFormatTable.entries[15][0].shortName = "jan";
        BuiltinFormatTable.entries[15][1].shortName = "feb";
        BuiltinFormatTable.entries[15][2].shortName = "mar";
        BuiltinFormatTable.entries[15][3].shortName = "apr";
        BuiltinFormatTable.entries[15][4].shortName = "mai";
        BuiltinFormatTable.entries[15][5].shortName = "jun";
        BuiltinFormatTable.entries[15][6].shortName = "jul";
        BuiltinFormatTable.entries[15][7].shortName = "aug";
        BuiltinFormatTable.entries[15][8].shortName = "sep";
        BuiltinFormatTable.entries[15][9].shortName = "okt";
        BuiltinFormatTable.entries[15][10].shortName = "nov";
        BuiltinFormatTable.entries[15][11].shortName = "des";
        BuiltinFormatTable.entries[15][0].longName = "januar";
        BuiltinFormatTable.entries[15][1].longName = "februar";
        BuiltinFormatTable.entries[15][2].longName = "mars";
        BuiltinFormatTable.entries[15][3].longName = "april";
        BuiltinFormatTable.entries[15][4].longName = "mai";
        BuiltinFormatTable.entries[15][5].longName = "juni";
        BuiltinFormatTable.entries[15][6].longName = "juli";
        BuiltinFormatTable.entries[15][7].longName = "august";
        BuiltinFormatTable.entries[15][8].longName = "september";
        BuiltinFormatTable.entries[15][9].longName = "oktober";
        BuiltinFormatTable.entries[15][10].longName = "november";
        BuiltinFormatTable.entries[15][11].longName = "desember";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[15][i].initial = BuiltinFormatTable.entries[15][i].longName.substring(0, 1);
        }
        // Polish weekdays
        BuiltinFormatTable.blockTable[16][0].shortName = "N";
        // Sunday's short name is one letter, while the other days use two.
        BuiltinFormatTable.blockTable[16][1].shortName = "Pn";
        BuiltinFormatTable.blockTable[16][2].shortName = "Wt";
        BuiltinFormatTable.blockTable[16][3].shortName = "\u015ar";
        BuiltinFormatTable.blockTable[16][4].shortName = "Cz";
        BuiltinFormatTable.blockTable[16][5].shortName = "Pt";
        BuiltinFormatTable.blockTable[16][6].shortName = "So";
        BuiltinFormatTable.blockTable[16][0].longName = "niedziela";
        BuiltinFormatTable.blockTable[16][1].longName = "poniedzia\u0142ek";
        BuiltinFormatTable.blockTable[16][2].longName = "wtorek";
        BuiltinFormatTable.blockTable[16][3].longName = "\u015broda";
        BuiltinFormatTable.blockTable[16][4].longName = "czwartek";
        BuiltinFormatTable.blockTable[16][5].longName = "pi\u0105tek";
        BuiltinFormatTable.blockTable[16][6].longName = "sobota";
        // Polish months
        BuiltinFormatTable.entries[16][0].shortName = "sty";
        BuiltinFormatTable.entries[16][1].shortName = "lut";
        BuiltinFormatTable.entries[16][2].shortName = "mar";
        BuiltinFormatTable.entries[16][3].shortName = "kwi";
        BuiltinFormatTable.entries[16][4].shortName = "maj";
        BuiltinFormatTable.entries[16][5].shortName = "cze";
        BuiltinFormatTable.entries[16][6].shortName = "lip";
        BuiltinFormatTable.entries[16][7].shortName = "sie";
        BuiltinFormatTable.entries[16][8].shortName = "wrz";
        BuiltinFormatTable.entries[16][9].shortName = "pa\u017a";
        BuiltinFormatTable.entries[16][10].shortName = "lis";
        BuiltinFormatTable.entries[16][11].shortName = "gru";
        BuiltinFormatTable.entries[16][0].longName = "stycze\u0144";
        BuiltinFormatTable.entries[16][1].longName = "luty";
        BuiltinFormatTable.entries[16][2].longName = "marzec";
        BuiltinFormatTable.entries[16][3].longName = "kwiecie\u0144";
        BuiltinFormatTable.entries[16][4].longName = "maj";
        BuiltinFormatTable.entries[16][5].longName = "czerwiec";
        BuiltinFormatTable.entries[16][6].longName = "lipiec";
        BuiltinFormatTable.entries[16][7].longName = "sierpie\u0144";
        BuiltinFormatTable.entries[16][8].longName = "wrzesie\u0144";
        BuiltinFormatTable.entries[16][9].longName = "pa\u017adziernik";
        BuiltinFormatTable.entries[16][10].longName = "listopad";
        BuiltinFormatTable.entries[16][11].longName = "grudzie\u0144";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[16][i].initial = BuiltinFormatTable.entries[16][i].longName.substring(0, 1);
        }
        // Portuguese weekdays
        BuiltinFormatTable.blockTable[17][0].shortName = "dom";
        // Slots 17 and 18 carry identical weekday names. mapTypeCode picks 17 for id 0x0416 and 18
        // for other ids with low byte 0x16, such as 0x0816.
        BuiltinFormatTable.blockTable[17][1].shortName = "seg";
        BuiltinFormatTable.blockTable[17][2].shortName = "ter";
        BuiltinFormatTable.blockTable[17][3].shortName = "qua";
        BuiltinFormatTable.blockTable[17][4].shortName = "qui";
        BuiltinFormatTable.blockTable[17][5].shortName = "sex";
        BuiltinFormatTable.blockTable[17][6].shortName = "s\u00e1b";
        BuiltinFormatTable.blockTable[17][0].longName = "domingo";
        BuiltinFormatTable.blockTable[17][1].longName = "segunda-feira";
        BuiltinFormatTable.blockTable[17][2].longName = "ter\u00e7a-feira";
        BuiltinFormatTable.blockTable[17][3].longName = "quarta-feira";
        BuiltinFormatTable.blockTable[17][4].longName = "quinta-feira";
        BuiltinFormatTable.blockTable[17][5].longName = "sexta-feira";
        BuiltinFormatTable.blockTable[17][6].longName = "s\u00e1bado";
        // Portuguese months, lower case
        BuiltinFormatTable.entries[17][0].shortName = "jan";
        BuiltinFormatTable.entries[17][1].shortName = "fev";
        BuiltinFormatTable.entries[17][2].shortName = "mar";
        BuiltinFormatTable.entries[17][3].shortName = "abr";
        BuiltinFormatTable.entries[17][4].shortName = "mai";
        BuiltinFormatTable.entries[17][5].shortName = "jun";
        BuiltinFormatTable.entries[17][6].shortName = "jul";
        BuiltinFormatTable.entries[17][7].shortName = "ago";
        BuiltinFormatTable.entries[17][8].shortName = "set";
        BuiltinFormatTable.entries[17][9].shortName = "out";
        BuiltinFormatTable.entries[17][10].shortName = "nov";
        BuiltinFormatTable.entries[17][11].shortName = "dez";
        BuiltinFormatTable.entries[17][0].longName = "janeiro";
        BuiltinFormatTable.entries[17][1].longName = "fevereiro";
        BuiltinFormatTable.entries[17][2].longName = "mar\u00e7o";
        BuiltinFormatTable.entries[17][3].longName = "abril";
        BuiltinFormatTable.entries[17][4].longName = "maio";
        BuiltinFormatTable.entries[17][5].longName = "junho";
        BuiltinFormatTable.entries[17][6].longName = "julho";
        BuiltinFormatTable.entries[17][7].longName = "agosto";
        BuiltinFormatTable.entries[17][8].longName = "setembro";
        BuiltinFormatTable.entries[17][9].longName = "outubro";
        BuiltinFormatTable.entries[17][10].longName = "novembro";
        BuiltinFormatTable.entries[17][11].longName = "dezembro";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[17][i].initial = BuiltinFormatTable.entries[17][i].longName.substring(0, 1);
        }
        // Portuguese weekdays
        BuiltinFormatTable.blockTable[18][0].shortName = "dom";
        BuiltinFormatTable.blockTable[18][1].shortName = "seg";
        BuiltinFormatTable.blockTable[18][2].shortName = "ter";
        BuiltinFormatTable.blockTable[18][3].shortName = "qua";
        BuiltinFormatTable.blockTable[18][4].shortName = "qui";
        BuiltinFormatTable.blockTable[18][5].shortName = "sex";
        BuiltinFormatTable.blockTable[18][6].shortName = "s\u00e1b";
        BuiltinFormatTable.blockTable[18][0].longName = "domingo";
        BuiltinFormatTable.blockTable[18][1].longName = "segunda-feira";
        BuiltinFormatTable.blockTable[18][2].longName = "ter\u00e7a-feira";
        BuiltinFormatTable.blockTable[18][3].longName = "quarta-feira";
        BuiltinFormatTable.blockTable[18][4].longName = "quinta-feira";
        BuiltinFormatTable.blockTable[18][5].longName = "sexta-feira";
        BuiltinFormatTable.blockTable[18][6].longName = "s\u00e1bado";
        // Portuguese months, capitalized
        BuiltinFormatTable.entries[18][0].shortName = "Jan";
        // Capitalized month names are the only difference from slot 17.
        BuiltinFormatTable.entries[18][1].shortName = "Fev";
        BuiltinFormatTable.entries[18][2].shortName = "Mar";
        BuiltinFormatTable.entries[18][3].shortName = "Abr";
        BuiltinFormatTable.entries[18][4].shortName = "Mai";
        BuiltinFormatTable.entries[18][5].shortName = "Jun";
        BuiltinFormatTable.entries[18][6].shortName = "Jul";
        BuiltinFormatTable.entries[18][7].shortName = "Ago";
        BuiltinFormatTable.entries[18][8].shortName = "Set";
        BuiltinFormatTable.entries[18][9].shortName = "Out";
        BuiltinFormatTable.entries[18][10].shortName = "Nov";
        BuiltinFormatTable.entries[18][11].shortName = "Dez";
        BuiltinFormatTable.entries[18][0].longName = "Janeiro";
        BuiltinFormatTable.entries[18][1].longName = "Fevereiro";
        BuiltinFormatTable.entries[18][2].longName = "Mar\u00e7o";
        BuiltinFormatTable.entries[18][3].longName = "Abril";
        BuiltinFormatTable.entries[18][4].longName = "Maio";
        BuiltinFormatTable.entries[18][5].longName = "Junho";
        BuiltinFormatTable.entries[18][6].longName = "Julho";
        BuiltinFormatTable.entries[18][7].longName = "Agosto";
        BuiltinFormatTable.entries[18][8].longName = "Setembro";
        BuiltinFormatTable.entries[18][9].longName = "Outubro";
        BuiltinFormatTable.entries[18][10].longName = "Novembro";
        BuiltinFormatTable.entries[18][11].longName = "Dezembro";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[18][i].initial = BuiltinFormatTable.entries[18][i].longName.substring(0, 1);
        }
        // Russian weekdays
        BuiltinFormatTable.blockTable[19][0].shortName = "\u0412\u0441";
        // Short weekday names are capitalized while the long names are lower case; the months do
        // the opposite.
        BuiltinFormatTable.blockTable[19][1].shortName = "\u041f\u043d";
        BuiltinFormatTable.blockTable[19][2].shortName = "\u0412\u0442";
        BuiltinFormatTable.blockTable[19][3].shortName = "\u0421\u0440";
        BuiltinFormatTable.blockTable[19][4].shortName = "\u0427\u0442";
        BuiltinFormatTable.blockTable[19][5].shortName = "\u041f\u0442";
        BuiltinFormatTable.blockTable[19][6].shortName = "\u0421\u0431";
        BuiltinFormatTable.blockTable[19][0].longName = "\u0432\u043e\u0441\u043a\u0440\u0435\u0441\u0435\u043d\u044c\u0435";
        BuiltinFormatTable.blockTable[19][1].longName = "\u043f\u043e\u043d\u0435\u0434\u0435\u043b\u044c\u043d\u0438\u043a";
        BuiltinFormatTable.blockTable[19][2].longName = "\u0432\u0442\u043e\u0440\u043d\u0438\u043a";
        BuiltinFormatTable.blockTable[19][3].longName = "\u0441\u0440\u0435\u0434\u0430";
        BuiltinFormatTable.blockTable[19][4].longName = "\u0447\u0435\u0442\u0432\u0435\u0440\u0433";
        BuiltinFormatTable.blockTable[19][5].longName = "\u043f\u044f\u0442\u043d\u0438\u0446\u0430";
        BuiltinFormatTable.blockTable[19][6].longName = "\u0441\u0443\u0431\u0431\u043e\u0442\u0430";
        // Russian months
        BuiltinFormatTable.entries[19][0].shortName = "\u044f\u043d\u0432";
        // Three-letter lower-case month abbreviations.
        BuiltinFormatTable.entries[19][1].shortName = "\u0444\u0435\u0432";
        BuiltinFormatTable.entries[19][2].shortName = "\u043c\u0430\u0440";
        BuiltinFormatTable.entries[19][3].shortName = "\u0430\u043f\u0440";
        BuiltinFormatTable.entries[19][4].shortName = "\u043c\u0430\u0439";
        BuiltinFormatTable.entries[19][5].shortName = "\u0438\u044e\u043d";
        BuiltinFormatTable.entries[19][6].shortName = "\u0438\u044e\u043b";
        BuiltinFormatTable.entries[19][7].shortName = "\u0430\u0432\u0433";
        BuiltinFormatTable.entries[19][8].shortName = "\u0441\u0435\u043d";
        BuiltinFormatTable.entries[19][9].shortName = "\u043e\u043a\u0442";
        BuiltinFormatTable.entries[19][10].shortName = "\u043d\u043e\u044f";
        BuiltinFormatTable.entries[19][11].shortName = "\u0434\u0435\u043a";
        BuiltinFormatTable.entries[19][0].longName = "\u042f\u043d\u0432\u0430\u0440\u044c";
        BuiltinFormatTable.entries[19][1].longName = "\u0424\u0435\u0432\u0440\u0430\u043b\u044c";
        BuiltinFormatTable.entries[19][2].longName = "\u041c\u0430\u0440\u0442";
        BuiltinFormatTable.entries[19][3].longName = "\u0410\u043f\u0440\u0435\u043b\u044c";
        BuiltinFormatTable.entries[19][4].longName = "\u041c\u0430\u0439";
        BuiltinFormatTable.entries[19][5].longName = "\u0418\u044e\u043d\u044c";
        BuiltinFormatTable.entries[19][6].longName = "\u0418\u044e\u043b\u044c";
        BuiltinFormatTable.entries[19][7].longName = "\u0410\u0432\u0433\u0443\u0441\u0442";
        BuiltinFormatTable.entries[19][8].longName = "\u0421\u0435\u043d\u0442\u044f\u0431\u0440\u044c";
        BuiltinFormatTable.entries[19][9].longName = "\u041e\u043a\u0442\u044f\u0431\u0440\u044c";
        BuiltinFormatTable.entries[19][10].longName = "\u041d\u043e\u044f\u0431\u0440\u044c";
        BuiltinFormatTable.entries[19][11].longName = "\u0414\u0435\u043a\u0430\u0431\u0440\u044c";
        // These initials come out as capitals because the long month names are capitalized.
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[19][i].initial = BuiltinFormatTable.entries[19][i].longName.substring(0, 1);
        }
        // Slovak weekdays
        BuiltinFormatTable.blockTable[20][0].shortName = "ne";
        BuiltinFormatTable.blockTable[20][1].shortName = "po";
        BuiltinFormatTable.blockTable[20][2].shortName = "ut";
        BuiltinFormatTable.blockTable[20][3].shortName = "st";
        BuiltinFormatTable.blockTable[20][4].shortName = "\u0161t";
        BuiltinFormatTable.blockTable[20][5].shortName = "pi";
        BuiltinFormatTable.blockTable[20][6].shortName = "so";
        BuiltinFormatTable.blockTable[20][0].longName = "nede\u013ea";
        BuiltinFormatTable.blockTable[20][1].longName = "pondelok";
        BuiltinFormatTable.blockTable[20][2].longName = "utorok";
        BuiltinFormatTable.blockTable[20][3].longName = "streda";
        BuiltinFormatTable.blockTable[20][4].longName = "\u0161tvrtok";
        BuiltinFormatTable.blockTable[20][5].longName = "piatok";
        BuiltinFormatTable.blockTable[20][6].longName = "sobota";
        // Slovak months
        BuiltinFormatTable.entries[20][0].shortName = "I";
        // Roman numerals, as in slot 8.
        BuiltinFormatTable.entries[20][1].shortName = "II";
        BuiltinFormatTable.entries[20][2].shortName = "III";
        BuiltinFormatTable.entries[20][3].shortName = "IV";
        BuiltinFormatTable.entries[20][4].shortName = "V";
        BuiltinFormatTable.entries[20][5].shortName = "VI";
        BuiltinFormatTable.entries[20][6].shortName = "VII";
        BuiltinFormatTable.entries[20][7].shortName = "VIII";
        BuiltinFormatTable.entries[20][8].shortName = "IX";
        BuiltinFormatTable.entries[20][9].shortName = "X";
        BuiltinFormatTable.entries[20][10].shortName = "XI";
        BuiltinFormatTable.entries[20][11].shortName = "XII";
        BuiltinFormatTable.entries[20][0].longName = "janu\u00e1r";
        BuiltinFormatTable.entries[20][1].longName = "febru\u00e1r";
        BuiltinFormatTable.entries[20][2].longName = "marec";
        BuiltinFormatTable.entries[20][3].longName = "apr\u00edl";
        BuiltinFormatTable.entries[20][4].longName = "m\u00e1j";
        BuiltinFormatTable.entries[20][5].longName = "j\u00fan";
        BuiltinFormatTable.entries[20][6].longName = "j\u00fal";
        BuiltinFormatTable.entries[20][7].longName = "august";
        BuiltinFormatTable.entries[20][8].longName = "september";
        BuiltinFormatTable.entries[20][9].longName = "okt\u00f3ber";
        BuiltinFormatTable.entries[20][10].longName = "november";
        BuiltinFormatTable.entries[20][11].longName = "december";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[20][i].initial = BuiltinFormatTable.entries[20][i].longName.substring(0, 1);
        }
        // Turkish weekdays
        BuiltinFormatTable.blockTable[21][0].shortName = "Paz";
        // Turkish short weekday names are three letters.
        BuiltinFormatTable.blockTable[21][1].shortName = "Pzt";
        BuiltinFormatTable.blockTable[21][2].shortName = "Sal";
        BuiltinFormatTable.blockTable[21][3].shortName = "\u00c7ar";
        BuiltinFormatTable.blockTable[21][4].shortName = "Per";
        BuiltinFormatTable.blockTable[21][5].shortName = "Cum";
        BuiltinFormatTable.blockTable[21][6].shortName = "Cmt";
        BuiltinFormatTable.blockTable[21][0].longName = "Pazar";
        BuiltinFormatTable.blockTable[21][1].longName = "Pazartesi";
        BuiltinFormatTable.blockTable[21][2].longName = "Sal\u0131";
        BuiltinFormatTable.blockTable[21][3].longName = "\u00c7ar\u015famba";
        BuiltinFormatTable.blockTable[21][4].longName = "Per\u015fembe";
        BuiltinFormatTable.blockTable[21][5].longName = "Cuma";
        BuiltinFormatTable.blockTable[21][6].longName = "Cumartesi";
        // Turkish months
        BuiltinFormatTable.entries[21][0].shortName = "Oca";
        BuiltinFormatTable.entries[21][1].shortName = "\u015eub";
        BuiltinFormatTable.entries[21][2].shortName = "Mar";
        BuiltinFormatTable.entries[21][3].shortName = "Nis";
        BuiltinFormatTable.entries[21][4].shortName = "May";
        BuiltinFormatTable.entries[21][5].shortName = "Haz";
        BuiltinFormatTable.entries[21][6].shortName = "Tem";
        BuiltinFormatTable.entries[21][7].shortName = "A\u011fu";
        BuiltinFormatTable.entries[21][8].shortName = "Eyl";
        BuiltinFormatTable.entries[21][9].shortName = "Eki";
        BuiltinFormatTable.entries[21][10].shortName = "Kas";
        BuiltinFormatTable.entries[21][11].shortName = "Ara";
        BuiltinFormatTable.entries[21][0].longName = "Ocak";
        BuiltinFormatTable.entries[21][1].longName = "\u015eubat";
        BuiltinFormatTable.entries[21][2].longName = "Mart";
        BuiltinFormatTable.entries[21][3].longName = "Nisan";
        BuiltinFormatTable.entries[21][4].longName = "May\u0131s";
        BuiltinFormatTable.entries[21][5].longName = "Haziran";
        BuiltinFormatTable.entries[21][6].longName = "Temmuz";
        BuiltinFormatTable.entries[21][7].longName = "A\u011fustos";
        BuiltinFormatTable.entries[21][8].longName = "Eyl\u00fcl";
        BuiltinFormatTable.entries[21][9].longName = "Ekim";
        BuiltinFormatTable.entries[21][10].longName = "Kas\u0131m";
        BuiltinFormatTable.entries[21][11].longName = "Aral\u0131k";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[21][i].initial = BuiltinFormatTable.entries[21][i].longName.substring(0, 1);
        }
        // Romanian weekdays
        BuiltinFormatTable.blockTable[22][0].shortName = "D";
        // Short weekday names are one or two letters; "Ma" and "Mi" tell Tuesday from Wednesday.
        BuiltinFormatTable.blockTable[22][1].shortName = "L";
        BuiltinFormatTable.blockTable[22][2].shortName = "Ma";
        BuiltinFormatTable.blockTable[22][3].shortName = "Mi";
        BuiltinFormatTable.blockTable[22][4].shortName = "J";
        BuiltinFormatTable.blockTable[22][5].shortName = "V";
        BuiltinFormatTable.blockTable[22][6].shortName = "S";
        BuiltinFormatTable.blockTable[22][0].longName = "duminic\u0103";
        BuiltinFormatTable.blockTable[22][1].longName = "luni";
        BuiltinFormatTable.blockTable[22][2].longName = "mar\u021bi";
        BuiltinFormatTable.blockTable[22][3].longName = "miercuri";
        BuiltinFormatTable.blockTable[22][4].longName = "joi";
        BuiltinFormatTable.blockTable[22][5].longName = "vineri";
        BuiltinFormatTable.blockTable[22][6].longName = "s\u00e2mb\u0103t\u0103";
        // Romanian months
        BuiltinFormatTable.entries[22][0].shortName = "ian.";
        // Romanian month abbreviations end with a period.
        BuiltinFormatTable.entries[22][1].shortName = "feb.";
        BuiltinFormatTable.entries[22][2].shortName = "mar.";
        BuiltinFormatTable.entries[22][3].shortName = "apr.";
        BuiltinFormatTable.entries[22][4].shortName = "mai.";
        BuiltinFormatTable.entries[22][5].shortName = "iun.";
        BuiltinFormatTable.entries[22][6].shortName = "iul.";
        BuiltinFormatTable.entries[22][7].shortName = "aug.";
        BuiltinFormatTable.entries[22][8].shortName = "sep.";
        BuiltinFormatTable.entries[22][9].shortName = "oct.";
        BuiltinFormatTable.entries[22][10].shortName = "nov.";
        BuiltinFormatTable.entries[22][11].shortName = "dec.";
        BuiltinFormatTable.entries[22][0].longName = "ianuarie";
        BuiltinFormatTable.entries[22][1].longName = "februarie";
        BuiltinFormatTable.entries[22][2].longName = "martie";
        BuiltinFormatTable.entries[22][3].longName = "aprilie";
        BuiltinFormatTable.entries[22][4].longName = "mai";
        BuiltinFormatTable.entries[22][5].longName = "iunie";
        BuiltinFormatTable.entries[22][6].longName = "iulie";
        BuiltinFormatTable.entries[22][7].longName = "august";
        BuiltinFormatTable.entries[22][8].longName = "septembrie";
        BuiltinFormatTable.entries[22][9].longName = "octombrie";
        BuiltinFormatTable.entries[22][10].longName = "noiembrie";
        BuiltinFormatTable.entries[22][11].longName = "decembrie";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[22][i].initial = BuiltinFormatTable.entries[22][i].longName.substring(0, 1);
        }
        // Japanese weekdays
        BuiltinFormatTable.blockTable[24][0].shortName = "\u65e5";
        // Slot 24 holds the Japanese names and slot 23 the Korean ones. Only the slot number
        // matters to mapTypeCode, which returns 24 for low byte 0x11 and 23 for low byte 0x12.
        BuiltinFormatTable.blockTable[24][1].shortName = "\u6708";
        BuiltinFormatTable.blockTable[24][2].shortName = "\u706b";
        BuiltinFormatTable.blockTable[24][3].shortName = "\u6c34";
        BuiltinFormatTable.blockTable[24][4].shortName = "\u6728";
        BuiltinFormatTable.blockTable[24][5].shortName = "\u91d1";
        BuiltinFormatTable.blockTable[24][6].shortName = "\u571f";
        BuiltinFormatTable.blockTable[24][0].longName = "\u65e5\u66dc\u65e5";
        BuiltinFormatTable.blockTable[24][1].longName = "\u6708\u66dc\u65e5";
        BuiltinFormatTable.blockTable[24][2].longName = "\u706b\u66dc\u65e5";
        BuiltinFormatTable.blockTable[24][3].longName = "\u6c34\u66dc\u65e5";
        BuiltinFormatTable.blockTable[24][4].longName = "\u6728\u66dc\u65e5";
        BuiltinFormatTable.blockTable[24][5].longName = "\u91d1\u66dc\u65e5";
        BuiltinFormatTable.blockTable[24][6].longName = "\u571f\u66dc\u65e5";
        // Japanese months
        BuiltinFormatTable.entries[24][0].shortName = "1";
        // Short months are the bare numbers "1" to "12"; each long name adds one character after
        // the number.
        BuiltinFormatTable.entries[24][1].shortName = "2";
        BuiltinFormatTable.entries[24][2].shortName = "3";
        BuiltinFormatTable.entries[24][3].shortName = "4";
        BuiltinFormatTable.entries[24][4].shortName = "5";
        BuiltinFormatTable.entries[24][5].shortName = "6";
        BuiltinFormatTable.entries[24][6].shortName = "7";
        BuiltinFormatTable.entries[24][7].shortName = "8";
        BuiltinFormatTable.entries[24][8].shortName = "9";
        BuiltinFormatTable.entries[24][9].shortName = "10";
        BuiltinFormatTable.entries[24][10].shortName = "11";
        BuiltinFormatTable.entries[24][11].shortName = "12";
        BuiltinFormatTable.entries[24][0].longName = "1\u6708";
        BuiltinFormatTable.entries[24][1].longName = "2\u6708";
        BuiltinFormatTable.entries[24][2].longName = "3\u6708";
        BuiltinFormatTable.entries[24][3].longName = "4\u6708";
        BuiltinFormatTable.entries[24][4].longName = "5\u6708";
        BuiltinFormatTable.entries[24][5].longName = "6\u6708";
        BuiltinFormatTable.entries[24][6].longName = "7\u6708";
        BuiltinFormatTable.entries[24][7].longName = "8\u6708";
        BuiltinFormatTable.entries[24][8].longName = "9\u6708";
        BuiltinFormatTable.entries[24][9].longName = "10\u6708";
        BuiltinFormatTable.entries[24][10].longName = "11\u6708";
        BuiltinFormatTable.entries[24][11].longName = "12\u6708";
        // The initial is the first char of the long name, so months 1, 10, 11 and 12 all get "1".
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[24][i].initial = BuiltinFormatTable.entries[24][i].longName.substring(0, 1);
        }
        // Korean weekdays
        BuiltinFormatTable.blockTable[23][0].shortName = "\uc77c";
        // Short weekday names are single characters, and the long names are three characters.
        BuiltinFormatTable.blockTable[23][1].shortName = "\uc6d4";
        BuiltinFormatTable.blockTable[23][2].shortName = "\ud654";
        BuiltinFormatTable.blockTable[23][3].shortName = "\uc218";
        BuiltinFormatTable.blockTable[23][4].shortName = "\ubaa9";
        BuiltinFormatTable.blockTable[23][5].shortName = "\uae08";
        BuiltinFormatTable.blockTable[23][6].shortName = "\ud1a0";
        BuiltinFormatTable.blockTable[23][0].longName = "\uc77c\uc694\uc77c";
        BuiltinFormatTable.blockTable[23][1].longName = "\uc6d4\uc694\uc77c";
        BuiltinFormatTable.blockTable[23][2].longName = "\ud654\uc694\uc77c";
        BuiltinFormatTable.blockTable[23][3].longName = "\uc218\uc694\uc77c";
        BuiltinFormatTable.blockTable[23][4].longName = "\ubaa9\uc694\uc77c";
        BuiltinFormatTable.blockTable[23][5].longName = "\uae08\uc694\uc77c";
        BuiltinFormatTable.blockTable[23][6].longName = "\ud1a0\uc694\uc77c";
        // Korean months
        BuiltinFormatTable.entries[23][0].shortName = "1";
        BuiltinFormatTable.entries[23][1].shortName = "2";
        BuiltinFormatTable.entries[23][2].shortName = "3";
        BuiltinFormatTable.entries[23][3].shortName = "4";
        BuiltinFormatTable.entries[23][4].shortName = "5";
        BuiltinFormatTable.entries[23][5].shortName = "6";
        BuiltinFormatTable.entries[23][6].shortName = "7";
        BuiltinFormatTable.entries[23][7].shortName = "8";
        BuiltinFormatTable.entries[23][8].shortName = "9";
        BuiltinFormatTable.entries[23][9].shortName = "10";
        BuiltinFormatTable.entries[23][10].shortName = "11";
        BuiltinFormatTable.entries[23][11].shortName = "12";
        BuiltinFormatTable.entries[23][0].longName = "1\uc6d4";
        BuiltinFormatTable.entries[23][1].longName = "2\uc6d4";
        BuiltinFormatTable.entries[23][2].longName = "3\uc6d4";
        BuiltinFormatTable.entries[23][3].longName = "4\uc6d4";
        BuiltinFormatTable.entries[23][4].longName = "5\uc6d4";
        BuiltinFormatTable.entries[23][5].longName = "6\uc6d4";
        BuiltinFormatTable.entries[23][6].longName = "7\uc6d4";
        BuiltinFormatTable.entries[23][7].longName = "8\uc6d4";
        BuiltinFormatTable.entries[23][8].longName = "9\uc6d4";
        BuiltinFormatTable.entries[23][9].longName = "10\uc6d4";
        BuiltinFormatTable.entries[23][10].longName = "11\uc6d4";
        BuiltinFormatTable.entries[23][11].longName = "12\uc6d4";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[23][i].initial = BuiltinFormatTable.entries[23][i].longName.substring(0, 1);
        }
        // Chinese weekdays
        BuiltinFormatTable.blockTable[25][0].shortName = "\u65e5";
        BuiltinFormatTable.blockTable[25][1].shortName = "\u4e00";
        BuiltinFormatTable.blockTable[25][2].shortName = "\u4e8c";
        BuiltinFormatTable.blockTable[25][3].shortName = "\u4e09";
        BuiltinFormatTable.blockTable[25][4].shortName = "\u56db";
        BuiltinFormatTable.blockTable[25][5].shortName = "\u4e94";
        BuiltinFormatTable.blockTable[25][6].shortName = "\u516d";
        BuiltinFormatTable.blockTable[25][0].longName = "\u661f\u671f\u65e5";
        BuiltinFormatTable.blockTable[25][1].longName = "\u661f\u671f\u4e00";
        BuiltinFormatTable.blockTable[25][2].longName = "\u661f\u671f\u4e8c";
        BuiltinFormatTable.blockTable[25][3].longName = "\u661f\u671f\u4e09";
        BuiltinFormatTable.blockTable[25][4].longName = "\u661f\u671f\u56db";
        BuiltinFormatTable.blockTable[25][5].longName = "\u661f\u671f\u4e94";
        BuiltinFormatTable.blockTable[25][6].longName = "\u661f\u671f\u516d";
        // Chinese months
        BuiltinFormatTable.entries[25][0].shortName = "\u4e00\u6708";
        // Short month names are already full words, two or three characters long.
        BuiltinFormatTable.entries[25][1].shortName = "\u4e8c\u6708";
        BuiltinFormatTable.entries[25][2].shortName = "\u4e09\u6708";
        BuiltinFormatTable.entries[25][3].shortName = "\u56db\u6708";
        BuiltinFormatTable.entries[25][4].shortName = "\u4e94\u6708";
        BuiltinFormatTable.entries[25][5].shortName = "\u516d\u6708";
        BuiltinFormatTable.entries[25][6].shortName = "\u4e03\u6708";
        BuiltinFormatTable.entries[25][7].shortName = "\u516b\u6708";
        BuiltinFormatTable.entries[25][8].shortName = "\u4e5d\u6708";
        BuiltinFormatTable.entries[25][9].shortName = "\u5341\u6708";
        BuiltinFormatTable.entries[25][10].shortName = "\u5341\u4e00\u6708";
        BuiltinFormatTable.entries[25][11].shortName = "\u5341\u4e8c\u6708";
        // The long month names reuse the short-name String objects, so slot 25's short and long
        // month names are identical.
        BuiltinFormatTable.entries[25][0].longName = BuiltinFormatTable.entries[25][0].shortName;
        BuiltinFormatTable.entries[25][1].longName = BuiltinFormatTable.entries[25][1].shortName;
        BuiltinFormatTable.entries[25][2].longName = BuiltinFormatTable.entries[25][2].shortName;
        BuiltinFormatTable.entries[25][3].longName = BuiltinFormatTable.entries[25][3].shortName;
        BuiltinFormatTable.entries[25][4].longName = BuiltinFormatTable.entries[25][4].shortName;
        BuiltinFormatTable.entries[25][5].longName = BuiltinFormatTable.entries[25][5].shortName;
        BuiltinFormatTable.entries[25][6].longName = BuiltinFormatTable.entries[25][6].shortName;
        BuiltinFormatTable.entries[25][7].longName = BuiltinFormatTable.entries[25][7].shortName;
        BuiltinFormatTable.entries[25][8].longName = BuiltinFormatTable.entries[25][8].shortName;
        BuiltinFormatTable.entries[25][9].longName = BuiltinFormatTable.entries[25][9].shortName;
        BuiltinFormatTable.entries[25][10].longName = BuiltinFormatTable.entries[25][10].shortName;
        BuiltinFormatTable.entries[25][11].longName = BuiltinFormatTable.entries[25][11].shortName;
        // Months 11 and 12 begin with the same character as month 10, so all three share one
        // initial.
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[25][i].initial = BuiltinFormatTable.entries[25][i].longName.substring(0, 1);
        }
        // Chinese weekdays, long names only
        BuiltinFormatTable.blockTable[26][0].shortName = BuiltinFormatTable.blockTable[25][0].longName;
        // Slot 26 copies slot 25's long weekday names into both fields, so its short names are the
        // full forms.
        BuiltinFormatTable.blockTable[26][1].shortName = BuiltinFormatTable.blockTable[25][1].longName;
        BuiltinFormatTable.blockTable[26][2].shortName = BuiltinFormatTable.blockTable[25][2].longName;
        BuiltinFormatTable.blockTable[26][3].shortName = BuiltinFormatTable.blockTable[25][3].longName;
        BuiltinFormatTable.blockTable[26][4].shortName = BuiltinFormatTable.blockTable[25][4].longName;
        BuiltinFormatTable.blockTable[26][5].shortName = BuiltinFormatTable.blockTable[25][5].longName;
        BuiltinFormatTable.blockTable[26][6].shortName = BuiltinFormatTable.blockTable[25][6].longName;
        BuiltinFormatTable.blockTable[26][0].longName = BuiltinFormatTable.blockTable[25][0].longName;
        BuiltinFormatTable.blockTable[26][1].longName = BuiltinFormatTable.blockTable[25][1].longName;
        BuiltinFormatTable.blockTable[26][2].longName = BuiltinFormatTable.blockTable[25][2].longName;
        BuiltinFormatTable.blockTable[26][3].longName = BuiltinFormatTable.blockTable[25][3].longName;
        BuiltinFormatTable.blockTable[26][4].longName = BuiltinFormatTable.blockTable[25][4].longName;
        BuiltinFormatTable.blockTable[26][5].longName = BuiltinFormatTable.blockTable[25][5].longName;
        BuiltinFormatTable.blockTable[26][6].longName = BuiltinFormatTable.blockTable[25][6].longName;
        // Chinese months, copied
        BuiltinFormatTable.entries[26][0].shortName = BuiltinFormatTable.entries[25][0].longName;
        // Month names are copied by reference from slot 25. mapTypeCode returns 25 for ids such as
        // 0x0804, and 26 for ids with low byte 4 whose high byte is neither 0x08 nor 0x0C, such as
        // 0x0404.
        BuiltinFormatTable.entries[26][1].shortName = BuiltinFormatTable.entries[25][1].longName;
        BuiltinFormatTable.entries[26][2].shortName = BuiltinFormatTable.entries[25][2].longName;
        BuiltinFormatTable.entries[26][3].shortName = BuiltinFormatTable.entries[25][3].longName;
        BuiltinFormatTable.entries[26][4].shortName = BuiltinFormatTable.entries[25][4].longName;
        BuiltinFormatTable.entries[26][5].shortName = BuiltinFormatTable.entries[25][5].longName;
        BuiltinFormatTable.entries[26][6].shortName = BuiltinFormatTable.entries[25][6].longName;
        BuiltinFormatTable.entries[26][7].shortName = BuiltinFormatTable.entries[25][7].longName;
        BuiltinFormatTable.entries[26][8].shortName = BuiltinFormatTable.entries[25][8].longName;
        BuiltinFormatTable.entries[26][9].shortName = BuiltinFormatTable.entries[25][9].longName;
        BuiltinFormatTable.entries[26][10].shortName = BuiltinFormatTable.entries[25][10].longName;
        BuiltinFormatTable.entries[26][11].shortName = BuiltinFormatTable.entries[25][11].longName;
        BuiltinFormatTable.entries[26][0].longName = BuiltinFormatTable.entries[25][0].longName;
        BuiltinFormatTable.entries[26][1].longName = BuiltinFormatTable.entries[25][1].longName;
        BuiltinFormatTable.entries[26][2].longName = BuiltinFormatTable.entries[25][2].longName;
        BuiltinFormatTable.entries[26][3].longName = BuiltinFormatTable.entries[25][3].longName;
        BuiltinFormatTable.entries[26][4].longName = BuiltinFormatTable.entries[25][4].longName;
        BuiltinFormatTable.entries[26][5].longName = BuiltinFormatTable.entries[25][5].longName;
        BuiltinFormatTable.entries[26][6].longName = BuiltinFormatTable.entries[25][6].longName;
        BuiltinFormatTable.entries[26][7].longName = BuiltinFormatTable.entries[25][7].longName;
        BuiltinFormatTable.entries[26][8].longName = BuiltinFormatTable.entries[25][8].longName;
        BuiltinFormatTable.entries[26][9].longName = BuiltinFormatTable.entries[25][9].longName;
        BuiltinFormatTable.entries[26][10].longName = BuiltinFormatTable.entries[25][10].longName;
        BuiltinFormatTable.entries[26][11].longName = BuiltinFormatTable.entries[25][11].longName;
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[26][i].initial = BuiltinFormatTable.entries[26][i].longName.substring(0, 1);
        }
        // Arabic weekdays
        BuiltinFormatTable.blockTable[27][0].longName = (BuiltinFormatTable.blockTable[27][0].shortName = "\u0627\u0644\u0623\u062d\u062f");
        // Each chained assignment writes one String into shortName and then longName, so slot 27
        // has no separate abbreviations.
        BuiltinFormatTable.blockTable[27][1].longName = (BuiltinFormatTable.blockTable[27][1].shortName = "\u0627\u0644\u0625\u062b\u0646\u064a\u0646");
        BuiltinFormatTable.blockTable[27][2].longName = (BuiltinFormatTable.blockTable[27][2].shortName = "\u0627\u0644\u062b\u0644\u0627\u062b\u0627\u0621");
        BuiltinFormatTable.blockTable[27][3].longName = (BuiltinFormatTable.blockTable[27][3].shortName = "\u0627\u0644\u0623\u0631\u0628\u0639\u0627\u0621");
        BuiltinFormatTable.blockTable[27][4].longName = (BuiltinFormatTable.blockTable[27][4].shortName = "\u0627\u0644\u062e\u0645\u064a\u0633");
        BuiltinFormatTable.blockTable[27][5].longName = (BuiltinFormatTable.blockTable[27][5].shortName = "\u0627\u0644\u062c\u0645\u0639\u0629");
        BuiltinFormatTable.blockTable[27][6].longName = (BuiltinFormatTable.blockTable[27][6].shortName = "\u0627\u0644\u0633\u0628\u062a");
        // Arabic months
        BuiltinFormatTable.entries[27][0].longName = (BuiltinFormatTable.entries[27][0].shortName = "\u0643\u0627\u0646\u0648\u0646\u00a0\u0627\u0644\u062b\u0627\u0646\u064a");
        // Some names contain U+00A0 between words, so splitting on an ASCII space leaves them
        // whole.
        BuiltinFormatTable.entries[27][1].longName = (BuiltinFormatTable.entries[27][1].shortName = "\u0634\u0628\u0627\u0637");
        BuiltinFormatTable.entries[27][2].longName = (BuiltinFormatTable.entries[27][2].shortName = "\u0622\u0630\u0627\u0631");
        BuiltinFormatTable.entries[27][3].longName = (BuiltinFormatTable.entries[27][3].shortName = "\u0646\u064a\u0633\u0627\u0646");
        BuiltinFormatTable.entries[27][4].longName = (BuiltinFormatTable.entries[27][4].shortName = "\u0623\u064a\u0627\u0631");
        BuiltinFormatTable.entries[27][5].longName = (BuiltinFormatTable.entries[27][5].shortName = "\u062d\u0632\u064a\u0631\u0627\u0646");
        BuiltinFormatTable.entries[27][6].longName = (BuiltinFormatTable.entries[27][6].shortName = "\u062a\u0645\u0648\u0632");
        BuiltinFormatTable.entries[27][7].longName = (BuiltinFormatTable.entries[27][7].shortName = "\u0622\u0628");
        BuiltinFormatTable.entries[27][8].longName = (BuiltinFormatTable.entries[27][8].shortName = "\u0623\u064a\u0644\u0648\u0644");
        BuiltinFormatTable.entries[27][9].longName = (BuiltinFormatTable.entries[27][9].shortName = "\u062a\u0634\u0631\u064a\u0646\u00a0\u0627\u0644\u0623\u0648\u0644");
        BuiltinFormatTable.entries[27][10].longName = (BuiltinFormatTable.entries[27][10].shortName = "\u062a\u0634\u0631\u064a\u0646\u00a0\u0627\u0644\u062b\u0627\u0646\u064a");
        BuiltinFormatTable.entries[27][11].longName = (BuiltinFormatTable.entries[27][11].shortName = "\u0643\u0627\u0646\u0648\u0646\u00a0\u0627\u0644\u0623\u0648\u0644");
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[27][i].initial = BuiltinFormatTable.entries[27][i].longName.substring(0, 1);
        }
        // Arabic Gregorian month names
        BuiltinFormatTable.levantineMonths[0].longName = (BuiltinFormatTable.levantineMonths[0].shortName = "\u064a\u0646\u0627\u064a\u0631");
        // Short and long forms are one String per month, as in slot 27.
        BuiltinFormatTable.levantineMonths[1].longName = (BuiltinFormatTable.levantineMonths[1].shortName = "\u0641\u0628\u0631\u0627\u064a\u0631");
        BuiltinFormatTable.levantineMonths[2].longName = (BuiltinFormatTable.levantineMonths[2].shortName = "\u0645\u0627\u0631\u0633");
        BuiltinFormatTable.levantineMonths[3].longName = (BuiltinFormatTable.levantineMonths[3].shortName = "\u0623\u0628\u0631\u064a\u0644");
        BuiltinFormatTable.levantineMonths[4].longName = (BuiltinFormatTable.levantineMonths[4].shortName = "\u0645\u0627\u064a\u0648");
        BuiltinFormatTable.levantineMonths[5].longName = (BuiltinFormatTable.levantineMonths[5].shortName = "\u064a\u0648\u0646\u064a\u0648");
        BuiltinFormatTable.levantineMonths[6].longName = (BuiltinFormatTable.levantineMonths[6].shortName = "\u064a\u0648\u0644\u064a\u0648");
        BuiltinFormatTable.levantineMonths[7].longName = (BuiltinFormatTable.levantineMonths[7].shortName = "\u0623\u063a\u0633\u0637\u0633");
        BuiltinFormatTable.levantineMonths[8].longName = (BuiltinFormatTable.levantineMonths[8].shortName = "\u0633\u0628\u062a\u0645\u0628\u0631");
        BuiltinFormatTable.levantineMonths[9].longName = (BuiltinFormatTable.levantineMonths[9].shortName = "\u0623\u0643\u062a\u0648\u0628\u0631");
        BuiltinFormatTable.levantineMonths[10].longName = (BuiltinFormatTable.levantineMonths[10].shortName = "\u0646\u0648\u0641\u0645\u0628\u0631");
        BuiltinFormatTable.levantineMonths[11].longName = (BuiltinFormatTable.levantineMonths[11].shortName = "\u062f\u064a\u0633\u0645\u0628\u0631");
        // Each initial is the first char of the Arabic-script name. Every auxiliary month table
        // derives its initials this way.
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.levantineMonths[i].initial = BuiltinFormatTable.levantineMonths[i].longName.substring(0, 1);
        }
        // Arabic Gregorian month names, French-derived
        BuiltinFormatTable.maghrebMonths[0].longName = (BuiltinFormatTable.maghrebMonths[0].shortName = "\u062c\u0627\u0646\u0641\u064a\u064a\u0647");
        BuiltinFormatTable.maghrebMonths[1].longName = (BuiltinFormatTable.maghrebMonths[1].shortName = "\u0641\u064a\u0641\u0631\u064a\u064a\u0647");
        BuiltinFormatTable.maghrebMonths[2].longName = (BuiltinFormatTable.maghrebMonths[2].shortName = "\u0645\u0627\u0631\u0633");
        BuiltinFormatTable.maghrebMonths[3].longName = (BuiltinFormatTable.maghrebMonths[3].shortName = "\u0623\u0641\u0631\u064a\u0644");
        BuiltinFormatTable.maghrebMonths[4].longName = (BuiltinFormatTable.maghrebMonths[4].shortName = "\u0645\u064a");
        BuiltinFormatTable.maghrebMonths[5].longName = (BuiltinFormatTable.maghrebMonths[5].shortName = "\u062c\u0648\u0627\u0646");
        BuiltinFormatTable.maghrebMonths[6].longName = (BuiltinFormatTable.maghrebMonths[6].shortName = "\u062c\u0648\u064a\u064a\u0647");
        BuiltinFormatTable.maghrebMonths[7].longName = (BuiltinFormatTable.maghrebMonths[7].shortName = "\u0623\u0648\u062a");
        BuiltinFormatTable.maghrebMonths[8].longName = (BuiltinFormatTable.maghrebMonths[8].shortName = "\u0633\u0628\u062a\u0645\u0628\u0631");
        BuiltinFormatTable.maghrebMonths[9].longName = (BuiltinFormatTable.maghrebMonths[9].shortName = "\u0623\u0643\u062a\u0648\u0628\u0631");
        BuiltinFormatTable.maghrebMonths[10].longName = (BuiltinFormatTable.maghrebMonths[10].shortName = "\u0646\u0648\u0641\u0645\u0628\u0631");
        BuiltinFormatTable.maghrebMonths[11].longName = (BuiltinFormatTable.maghrebMonths[11].shortName = "\u062f\u064a\u0633\u0645\u0628\u0631");
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.maghrebMonths[i].initial = BuiltinFormatTable.maghrebMonths[i].longName.substring(0, 1);
        }
        // Hebrew weekdays
        BuiltinFormatTable.blockTable[28][0].shortName = "\u05d0";
        // Short weekday names are single letters; the long names use U+00A0 between words.
        BuiltinFormatTable.blockTable[28][1].shortName = "\u05d1";
        BuiltinFormatTable.blockTable[28][2].shortName = "\u05d2";
        BuiltinFormatTable.blockTable[28][3].shortName = "\u05d3";
        BuiltinFormatTable.blockTable[28][4].shortName = "\u05d4";
        BuiltinFormatTable.blockTable[28][5].shortName = "\u05d5";
        BuiltinFormatTable.blockTable[28][6].shortName = "\u05e9";
        BuiltinFormatTable.blockTable[28][0].longName = "\u05d9\u05d5\u05dd\u00a0\u05e8\u05d0\u05e9\u05d5\u05df";
        BuiltinFormatTable.blockTable[28][1].longName = "\u05d9\u05d5\u05dd\u00a0\u05e9\u05e0\u05d9";
        BuiltinFormatTable.blockTable[28][2].longName = "\u05d9\u05d5\u05dd\u00a0\u05e9\u05dc\u05d9\u05e9\u05d9";
        BuiltinFormatTable.blockTable[28][3].longName = "\u05d9\u05d5\u05dd\u00a0\u05e8\u05d1\u05d9\u05e2\u05d9";
        BuiltinFormatTable.blockTable[28][4].longName = "\u05d9\u05d5\u05dd\u00a0\u05d7\u05de\u05d9\u05e9\u05d9";
        BuiltinFormatTable.blockTable[28][5].longName = "\u05d9\u05d5\u05dd\u00a0\u05e9\u05d9\u05e9\u05d9";
        BuiltinFormatTable.blockTable[28][6].longName = "\u05e9\u05d1\u05ea";
        // Hebrew months
        BuiltinFormatTable.entries[28][0].longName = (BuiltinFormatTable.entries[28][0].shortName = "\u05d9\u05e0\u05d5\u05d0\u05e8");
        BuiltinFormatTable.entries[28][1].longName = (BuiltinFormatTable.entries[28][1].shortName = "\u05e4\u05d1\u05e8\u05d5\u05d0\u05e8");
        BuiltinFormatTable.entries[28][2].longName = (BuiltinFormatTable.entries[28][2].shortName = "\u05de\u05e8\u05e5");
        BuiltinFormatTable.entries[28][3].longName = (BuiltinFormatTable.entries[28][3].shortName = "\u05d0\u05e4\u05e8\u05d9\u05dc");
        BuiltinFormatTable.entries[28][4].longName = (BuiltinFormatTable.entries[28][4].shortName = "\u05de\u05d0\u05d9");
        BuiltinFormatTable.entries[28][5].longName = (BuiltinFormatTable.entries[28][5].shortName = "\u05d9\u05d5\u05e0\u05d9");
        BuiltinFormatTable.entries[28][6].longName = (BuiltinFormatTable.entries[28][6].shortName = "\u05d9\u05d5\u05dc\u05d9");
        BuiltinFormatTable.entries[28][7].longName = (BuiltinFormatTable.entries[28][7].shortName = "\u05d0\u05d5\u05d2\u05d5\u05e1\u05d8");
        BuiltinFormatTable.entries[28][8].longName = (BuiltinFormatTable.entries[28][8].shortName = "\u05e1\u05e4\u05d8\u05de\u05d1\u05e8");
        BuiltinFormatTable.entries[28][9].longName = (BuiltinFormatTable.entries[28][9].shortName = "\u05d0\u05d5\u05e7\u05d8\u05d5\u05d1\u05e8");
        BuiltinFormatTable.entries[28][10].longName = (BuiltinFormatTable.entries[28][10].shortName = "\u05e0\u05d5\u05d1\u05de\u05d1\u05e8");
        BuiltinFormatTable.entries[28][11].longName = (BuiltinFormatTable.entries[28][11].shortName = "\u05d3\u05e6\u05de\u05d1\u05e8");
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[28][i].initial = BuiltinFormatTable.entries[28][i].longName.substring(0, 1);
        }
        // Arabic weekday names in Latin transliteration
        BuiltinFormatTable.dhivehiWeekdays[0].longName = (BuiltinFormatTable.dhivehiWeekdays[0].shortName = "AlAhad");
        // Latin transliterations, some with apostrophes; the short and long forms are the same.
        BuiltinFormatTable.dhivehiWeekdays[1].longName = (BuiltinFormatTable.dhivehiWeekdays[1].shortName = "AlEthnien");
        BuiltinFormatTable.dhivehiWeekdays[2].longName = (BuiltinFormatTable.dhivehiWeekdays[2].shortName = "AthThulatha");
        BuiltinFormatTable.dhivehiWeekdays[3].longName = (BuiltinFormatTable.dhivehiWeekdays[3].shortName = "AlArbia'a");
        BuiltinFormatTable.dhivehiWeekdays[4].longName = (BuiltinFormatTable.dhivehiWeekdays[4].shortName = "AlKhamis");
        BuiltinFormatTable.dhivehiWeekdays[5].longName = (BuiltinFormatTable.dhivehiWeekdays[5].shortName = "AlJumaa");
        BuiltinFormatTable.dhivehiWeekdays[6].longName = (BuiltinFormatTable.dhivehiWeekdays[6].shortName = "AsSabt");
        // Hijri month names in Latin transliteration
        BuiltinFormatTable.islamicMonths[0].longName = (BuiltinFormatTable.islamicMonths[0].shortName = "Muharram");
        BuiltinFormatTable.islamicMonths[1].longName = (BuiltinFormatTable.islamicMonths[1].shortName = "Safar");
        BuiltinFormatTable.islamicMonths[2].longName = (BuiltinFormatTable.islamicMonths[2].shortName = "Rabi' Awwal");
        BuiltinFormatTable.islamicMonths[3].longName = (BuiltinFormatTable.islamicMonths[3].shortName = "Rabi' Thani");
        BuiltinFormatTable.islamicMonths[4].longName = (BuiltinFormatTable.islamicMonths[4].shortName = "Jamada El Oula");
        BuiltinFormatTable.islamicMonths[5].longName = (BuiltinFormatTable.islamicMonths[5].shortName = "Jamada El Thaniah");
        BuiltinFormatTable.islamicMonths[6].longName = (BuiltinFormatTable.islamicMonths[6].shortName = "Rajab");
        BuiltinFormatTable.islamicMonths[7].longName = (BuiltinFormatTable.islamicMonths[7].shortName = "Sha'ban");
        BuiltinFormatTable.islamicMonths[8].longName = (BuiltinFormatTable.islamicMonths[8].shortName = "Ramadan");
        BuiltinFormatTable.islamicMonths[9].longName = (BuiltinFormatTable.islamicMonths[9].shortName = "Shawwal");
        BuiltinFormatTable.islamicMonths[10].longName = (BuiltinFormatTable.islamicMonths[10].shortName = "Thoul Ki'dah");
        BuiltinFormatTable.islamicMonths[11].longName = (BuiltinFormatTable.islamicMonths[11].shortName = "Thoul Hijjah");
        // Transliterated names give Latin initials, such as "M" for "Muharram".
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.islamicMonths[i].initial = BuiltinFormatTable.islamicMonths[i].longName.substring(0, 1);
        }
        // French weekday names, capitalized
        BuiltinFormatTable.frenchWeekdays[0].longName = (BuiltinFormatTable.frenchWeekdays[0].shortName = "Dimanche");
        BuiltinFormatTable.frenchWeekdays[1].longName = (BuiltinFormatTable.frenchWeekdays[1].shortName = "Lundi");
        BuiltinFormatTable.frenchWeekdays[2].longName = (BuiltinFormatTable.frenchWeekdays[2].shortName = "Mardi");
        BuiltinFormatTable.frenchWeekdays[3].longName = (BuiltinFormatTable.frenchWeekdays[3].shortName = "Mercredi");
        BuiltinFormatTable.frenchWeekdays[4].longName = (BuiltinFormatTable.frenchWeekdays[4].shortName = "Jeudi");
        BuiltinFormatTable.frenchWeekdays[5].longName = (BuiltinFormatTable.frenchWeekdays[5].shortName = "Vendredi");
        BuiltinFormatTable.frenchWeekdays[6].longName = (BuiltinFormatTable.frenchWeekdays[6].shortName = "Samedi");
        // Hijri month names in French transliteration
        BuiltinFormatTable.altEntriesA[0].longName = (BuiltinFormatTable.altEntriesA[0].shortName = "Mouharam");
        // Spellings differ from islamicMonths in places, such as "Mouharam" and "Chaaban".
        BuiltinFormatTable.altEntriesA[1].longName = (BuiltinFormatTable.altEntriesA[1].shortName = "Safar");
        BuiltinFormatTable.altEntriesA[2].longName = (BuiltinFormatTable.altEntriesA[2].shortName = "Rabi' Aoual");
        BuiltinFormatTable.altEntriesA[3].longName = (BuiltinFormatTable.altEntriesA[3].shortName = "Rabi' Thani");
        BuiltinFormatTable.altEntriesA[4].longName = (BuiltinFormatTable.altEntriesA[4].shortName = "Jamada El Oula");
        BuiltinFormatTable.altEntriesA[5].longName = (BuiltinFormatTable.altEntriesA[5].shortName = "Jamada El Thaniah");
        BuiltinFormatTable.altEntriesA[6].longName = (BuiltinFormatTable.altEntriesA[6].shortName = "Rajab");
        BuiltinFormatTable.altEntriesA[7].longName = (BuiltinFormatTable.altEntriesA[7].shortName = "Chaaban");
        BuiltinFormatTable.altEntriesA[8].longName = (BuiltinFormatTable.altEntriesA[8].shortName = "Ramadan");
        BuiltinFormatTable.altEntriesA[9].longName = (BuiltinFormatTable.altEntriesA[9].shortName = "Chaoual");
        BuiltinFormatTable.altEntriesA[10].longName = (BuiltinFormatTable.altEntriesA[10].shortName = "Zoul Ki'dah");
        BuiltinFormatTable.altEntriesA[11].longName = (BuiltinFormatTable.altEntriesA[11].shortName = "Zoul Hijjah");
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.altEntriesA[i].initial = BuiltinFormatTable.altEntriesA[i].longName.substring(0, 1);
        }
        // Hijri month names in Arabic
        BuiltinFormatTable.altEntriesB[0].longName = (BuiltinFormatTable.altEntriesB[0].shortName = "\u0645\u062d\u0631\u0645");
        // Several of these names use U+00A0 between words, like the other Arabic-script tables.
        BuiltinFormatTable.altEntriesB[1].longName = (BuiltinFormatTable.altEntriesB[1].shortName = "\u0635\u0641\u0631");
        BuiltinFormatTable.altEntriesB[2].longName = (BuiltinFormatTable.altEntriesB[2].shortName = "\u0631\u0628\u064a\u0639\u00a0\u0627\u0644\u0623\u0648\u0644");
        BuiltinFormatTable.altEntriesB[3].longName = (BuiltinFormatTable.altEntriesB[3].shortName = "\u0631\u0628\u064a\u0639\u00a0\u0627\u0644\u062b\u0627\u0646\u064a");
        BuiltinFormatTable.altEntriesB[4].longName = (BuiltinFormatTable.altEntriesB[4].shortName = "\u062c\u0645\u0627\u062f\u0649\u00a0\u0627\u0644\u0623\u0648\u0644\u0649");
        BuiltinFormatTable.altEntriesB[5].longName = (BuiltinFormatTable.altEntriesB[5].shortName = "\u062c\u0645\u0627\u062f\u0649\u00a0\u0627\u0644\u062b\u0627\u0646\u064a\u0629");
        BuiltinFormatTable.altEntriesB[6].longName = (BuiltinFormatTable.altEntriesB[6].shortName = "\u0631\u062c\u0628");
        BuiltinFormatTable.altEntriesB[7].longName = (BuiltinFormatTable.altEntriesB[7].shortName = "\u0634\u0639\u0628\u0627\u0646");
        BuiltinFormatTable.altEntriesB[8].longName = (BuiltinFormatTable.altEntriesB[8].shortName = "\u0631\u0645\u0636\u0627\u0646");
        BuiltinFormatTable.altEntriesB[9].longName = (BuiltinFormatTable.altEntriesB[9].shortName = "\u0634\u0648\u0627\u0644");
        BuiltinFormatTable.altEntriesB[10].longName = (BuiltinFormatTable.altEntriesB[10].shortName = "\u0630\u0648\u00a0\u0627\u0644\u0642\u0639\u062f\u0629");
        BuiltinFormatTable.altEntriesB[11].longName = (BuiltinFormatTable.altEntriesB[11].shortName = "\u0630\u0648\u00a0\u0627\u0644\u062d\u062c\u0629");
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.altEntriesB[i].initial = BuiltinFormatTable.altEntriesB[i].longName.substring(0, 1);
        }
        // Swedish weekdays
        BuiltinFormatTable.blockTable[29][0].shortName = "s\u00f6";
        BuiltinFormatTable.blockTable[29][1].shortName = "m\u00e5";
        BuiltinFormatTable.blockTable[29][2].shortName = "ti";
        BuiltinFormatTable.blockTable[29][3].shortName = "on";
        BuiltinFormatTable.blockTable[29][4].shortName = "to";
        BuiltinFormatTable.blockTable[29][5].shortName = "fr";
        BuiltinFormatTable.blockTable[29][6].shortName = "l\u00f6";
        BuiltinFormatTable.blockTable[29][0].longName = "s\u00f6ndag";
        BuiltinFormatTable.blockTable[29][1].longName = "m\u00e5ndag";
        BuiltinFormatTable.blockTable[29][2].longName = "tisdag";
        BuiltinFormatTable.blockTable[29][3].longName = "onsdag";
        BuiltinFormatTable.blockTable[29][4].longName = "torsdag";
        BuiltinFormatTable.blockTable[29][5].longName = "fredag";
        BuiltinFormatTable.blockTable[29][6].longName = "l\u00f6rdag";
        // Swedish months
        BuiltinFormatTable.entries[29][0].shortName = "jan";
        BuiltinFormatTable.entries[29][1].shortName = "feb";
        BuiltinFormatTable.entries[29][2].shortName = "mar";
        BuiltinFormatTable.entries[29][3].shortName = "apr";
        BuiltinFormatTable.entries[29][4].shortName = "maj";
        BuiltinFormatTable.entries[29][5].shortName = "jun";
        BuiltinFormatTable.entries[29][6].shortName = "jul";
        BuiltinFormatTable.entries[29][7].shortName = "aug";
        BuiltinFormatTable.entries[29][8].shortName = "sep";
        BuiltinFormatTable.entries[29][9].shortName = "okt";
        BuiltinFormatTable.entries[29][10].shortName = "nov";
        BuiltinFormatTable.entries[29][11].shortName = "dec";
        BuiltinFormatTable.entries[29][0].longName = "januari";
        BuiltinFormatTable.entries[29][1].longName = "februari";
        BuiltinFormatTable.entries[29][2].longName = "mars";
        BuiltinFormatTable.entries[29][3].longName = "april";
        BuiltinFormatTable.entries[29][4].longName = "maj";
        BuiltinFormatTable.entries[29][5].longName = "juni";
        BuiltinFormatTable.entries[29][6].longName = "juli";
        BuiltinFormatTable.entries[29][7].longName = "augusti";
        BuiltinFormatTable.entries[29][8].longName = "september";
        BuiltinFormatTable.entries[29][9].longName = "oktober";
        BuiltinFormatTable.entries[29][10].longName = "november";
        BuiltinFormatTable.entries[29][11].longName = "december";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[29][i].initial = BuiltinFormatTable.entries[29][i].longName.substring(0, 1);
        }
        // Hindi weekdays
        BuiltinFormatTable.blockTable[30][0].shortName = "\u0930\u0935\u093f.";
        // Short weekday names end with a period.
        BuiltinFormatTable.blockTable[30][1].shortName = "\u0938\u094b\u092e.";
        BuiltinFormatTable.blockTable[30][2].shortName = "\u092e\u0902\u0917\u0932.";
        BuiltinFormatTable.blockTable[30][3].shortName = "\u092c\u0941\u0927.";
        BuiltinFormatTable.blockTable[30][4].shortName = "\u0917\u0941\u0930\u0941.";
        BuiltinFormatTable.blockTable[30][5].shortName = "\u0936\u0941\u0915\u094d\u0930.";
        BuiltinFormatTable.blockTable[30][6].shortName = "\u0936\u0928\u093f.";
        BuiltinFormatTable.blockTable[30][0].longName = "\u0930\u0935\u093f\u0935\u093e\u0930";
        BuiltinFormatTable.blockTable[30][1].longName = "\u0938\u094b\u092e\u0935\u093e\u0930";
        BuiltinFormatTable.blockTable[30][2].longName = "\u092e\u0902\u0917\u0932\u0935\u093e\u0930";
        BuiltinFormatTable.blockTable[30][3].longName = "\u092c\u0941\u0927\u0935\u093e\u0930";
        BuiltinFormatTable.blockTable[30][4].longName = "\u0917\u0941\u0930\u0941\u0935\u093e\u0930";
        BuiltinFormatTable.blockTable[30][5].longName = "\u0936\u0941\u0915\u094d\u0930\u0935\u093e\u0930";
        BuiltinFormatTable.blockTable[30][6].longName = "\u0936\u0928\u093f\u0935\u093e\u0930";
        // Hindi months
        BuiltinFormatTable.entries[30][0].shortName = "\u091c\u0928\u0935\u0930\u0940";
        BuiltinFormatTable.entries[30][1].shortName = "\u092b\u0930\u0935\u0930\u0940";
        BuiltinFormatTable.entries[30][2].shortName = "\u092e\u093e\u0930\u094d\u091a";
        BuiltinFormatTable.entries[30][3].shortName = "\u0905\u092a\u094d\u0930\u0948\u0932";
        BuiltinFormatTable.entries[30][4].shortName = "\u092e\u0908";
        BuiltinFormatTable.entries[30][5].shortName = "\u091c\u0942\u0928";
        BuiltinFormatTable.entries[30][6].shortName = "\u091c\u0941\u0932\u093e\u0908";
        BuiltinFormatTable.entries[30][7].shortName = "\u0905\u0917\u0938\u094d\u0924";
        BuiltinFormatTable.entries[30][8].shortName = "\u0938\u093f\u0924\u092e\u094d\u092c\u0930";
        BuiltinFormatTable.entries[30][9].shortName = "\u0905\u0915\u094d\u0924\u0942\u092c\u0930";
        BuiltinFormatTable.entries[30][10].shortName = "\u0928\u0935\u092e\u094d\u092c\u0930";
        BuiltinFormatTable.entries[30][11].shortName = "\u0926\u093f\u0938\u092e\u094d\u092c\u0930";
        // These long names repeat the short-name literals. Identical string literals are interned
        // by Java, so each month's short and long fields refer to the same String.
        BuiltinFormatTable.entries[30][0].longName = "\u091c\u0928\u0935\u0930\u0940";
        BuiltinFormatTable.entries[30][1].longName = "\u092b\u0930\u0935\u0930\u0940";
        BuiltinFormatTable.entries[30][2].longName = "\u092e\u093e\u0930\u094d\u091a";
        BuiltinFormatTable.entries[30][3].longName = "\u0905\u092a\u094d\u0930\u0948\u0932";
        BuiltinFormatTable.entries[30][4].longName = "\u092e\u0908";
        BuiltinFormatTable.entries[30][5].longName = "\u091c\u0942\u0928";
        BuiltinFormatTable.entries[30][6].longName = "\u091c\u0941\u0932\u093e\u0908";
        BuiltinFormatTable.entries[30][7].longName = "\u0905\u0917\u0938\u094d\u0924";
        BuiltinFormatTable.entries[30][8].longName = "\u0938\u093f\u0924\u092e\u094d\u092c\u0930";
        BuiltinFormatTable.entries[30][9].longName = "\u0905\u0915\u094d\u0924\u0942\u092c\u0930";
        BuiltinFormatTable.entries[30][10].longName = "\u0928\u0935\u092e\u094d\u092c\u0930";
        BuiltinFormatTable.entries[30][11].longName = "\u0926\u093f\u0938\u092e\u094d\u092c\u0930";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[30][i].initial = BuiltinFormatTable.entries[30][i].longName.substring(0, 1);
        }
        // Thai weekdays
        BuiltinFormatTable.blockTable[31][0].shortName = "\u0e2d\u0e32.";
        // Apart from the periods, every char in the Thai names lies in the range that isThai
        // accepts.
        BuiltinFormatTable.blockTable[31][1].shortName = "\u0e08.";
        BuiltinFormatTable.blockTable[31][2].shortName = "\u0e2d.";
        BuiltinFormatTable.blockTable[31][3].shortName = "\u0e1e.";
        BuiltinFormatTable.blockTable[31][4].shortName = "\u0e1e\u0e24.";
        BuiltinFormatTable.blockTable[31][5].shortName = "\u0e28.";
        BuiltinFormatTable.blockTable[31][6].shortName = "\u0e2a.";
        BuiltinFormatTable.blockTable[31][0].longName = "\u0e2d\u0e32\u0e17\u0e34\u0e15\u0e22\u0e4c";
        BuiltinFormatTable.blockTable[31][1].longName = "\u0e08\u0e31\u0e19\u0e17\u0e23\u0e4c";
        BuiltinFormatTable.blockTable[31][2].longName = "\u0e2d\u0e31\u0e07\u0e04\u0e32\u0e23";
        BuiltinFormatTable.blockTable[31][3].longName = "\u0e1e\u0e38\u0e18";
        BuiltinFormatTable.blockTable[31][4].longName = "\u0e1e\u0e24\u0e2b\u0e31\u0e2a\u0e1a\u0e14\u0e35";
        BuiltinFormatTable.blockTable[31][5].longName = "\u0e28\u0e38\u0e01\u0e23\u0e4c";
        BuiltinFormatTable.blockTable[31][6].longName = "\u0e40\u0e2a\u0e32\u0e23\u0e4c";
        // Thai months
        BuiltinFormatTable.entries[31][0].shortName = "\u0e21.\u0e04.";
        // Thai month abbreviations contain periods inside the string as well as at the end.
        BuiltinFormatTable.entries[31][1].shortName = "\u0e01.\u0e1e.";
        BuiltinFormatTable.entries[31][2].shortName = "\u0e21\u0e35.\u0e04.";
        BuiltinFormatTable.entries[31][3].shortName = "\u0e40\u0e21.\u0e22.";
        BuiltinFormatTable.entries[31][4].shortName = "\u0e1e.\u0e04.";
        BuiltinFormatTable.entries[31][5].shortName = "\u0e21\u0e34.\u0e22.";
        BuiltinFormatTable.entries[31][6].shortName = "\u0e01.\u0e04.";
        BuiltinFormatTable.entries[31][7].shortName = "\u0e2a.\u0e04.";
        BuiltinFormatTable.entries[31][8].shortName = "\u0e01.\u0e22.";
        BuiltinFormatTable.entries[31][9].shortName = "\u0e15.\u0e04.";
        BuiltinFormatTable.entries[31][10].shortName = "\u0e1e.\u0e22.";
        BuiltinFormatTable.entries[31][11].shortName = "\u0e18.\u0e04.";
        BuiltinFormatTable.entries[31][0].longName = "\u0e21\u0e01\u0e23\u0e32\u0e04\u0e21";
        BuiltinFormatTable.entries[31][1].longName = "\u0e01\u0e38\u0e21\u0e20\u0e32\u0e1e\u0e31\u0e19\u0e18\u0e4c";
        BuiltinFormatTable.entries[31][2].longName = "\u0e21\u0e35\u0e19\u0e32\u0e04\u0e21";
        BuiltinFormatTable.entries[31][3].longName = "\u0e40\u0e21\u0e29\u0e32\u0e22\u0e19";
        BuiltinFormatTable.entries[31][4].longName = "\u0e1e\u0e24\u0e29\u0e20\u0e32\u0e04\u0e21";
        BuiltinFormatTable.entries[31][5].longName = "\u0e21\u0e34\u0e16\u0e38\u0e19\u0e32\u0e22\u0e19";
        BuiltinFormatTable.entries[31][6].longName = "\u0e01\u0e23\u0e01\u0e0e\u0e32\u0e04\u0e21";
        BuiltinFormatTable.entries[31][7].longName = "\u0e2a\u0e34\u0e07\u0e2b\u0e32\u0e04\u0e21";
        BuiltinFormatTable.entries[31][8].longName = "\u0e01\u0e31\u0e19\u0e22\u0e32\u0e22\u0e19";
        BuiltinFormatTable.entries[31][9].longName = "\u0e15\u0e38\u0e25\u0e32\u0e04\u0e21";
        BuiltinFormatTable.entries[31][10].longName = "\u0e1e\u0e24\u0e28\u0e08\u0e34\u0e01\u0e32\u0e22\u0e19";
        BuiltinFormatTable.entries[31][11].longName = "\u0e18\u0e31\u0e19\u0e27\u0e32\u0e04\u0e21";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[31][i].initial = BuiltinFormatTable.entries[31][i].longName.substring(0, 1);
        }
        // Vietnamese weekdays
        BuiltinFormatTable.blockTable[32][0].shortName = "cn";
        // Some short names put a combining mark after a base letter, so their char length is
        // greater than the number of letters shown.
        BuiltinFormatTable.blockTable[32][1].shortName = "hai";
        BuiltinFormatTable.blockTable[32][2].shortName = "ba";
        BuiltinFormatTable.blockTable[32][3].shortName = "t\u01b0";
        BuiltinFormatTable.blockTable[32][4].shortName = "n\u0103m";
        BuiltinFormatTable.blockTable[32][5].shortName = "sa\u0301u";
        BuiltinFormatTable.blockTable[32][6].shortName = "ba\u0309y";
        // Long weekday names contain ASCII spaces, unlike the U+00A0 used in the Arabic and Hebrew
        // tables.
        BuiltinFormatTable.blockTable[32][0].longName = "chu\u0309 nh\u00e2\u0323t";
        BuiltinFormatTable.blockTable[32][1].longName = "th\u01b0\u0301 hai";
        BuiltinFormatTable.blockTable[32][2].longName = "th\u01b0\u0301 ba";
        BuiltinFormatTable.blockTable[32][3].longName = "th\u01b0\u0301 t\u01b0";
        BuiltinFormatTable.blockTable[32][4].longName = "th\u01b0\u0301 n\u0103m";
        BuiltinFormatTable.blockTable[32][5].longName = "th\u01b0\u0301 sa\u0301u";
        BuiltinFormatTable.blockTable[32][6].longName = "th\u01b0\u0301 ba\u0309y";
        // Vietnamese months
        BuiltinFormatTable.entries[32][0].shortName = "th1";
        BuiltinFormatTable.entries[32][1].shortName = "th2";
        BuiltinFormatTable.entries[32][2].shortName = "th3";
        BuiltinFormatTable.entries[32][3].shortName = "th4";
        BuiltinFormatTable.entries[32][4].shortName = "th5";
        BuiltinFormatTable.entries[32][5].shortName = "th6";
        BuiltinFormatTable.entries[32][6].shortName = "th7";
        BuiltinFormatTable.entries[32][7].shortName = "th8";
        BuiltinFormatTable.entries[32][8].shortName = "th9";
        BuiltinFormatTable.entries[32][9].shortName = "th10";
        BuiltinFormatTable.entries[32][10].shortName = "th11";
        BuiltinFormatTable.entries[32][11].shortName = "th12";
        // Every long month name begins with the same ASCII letters, so all twelve initials are
        // "t".
        BuiltinFormatTable.entries[32][0].longName = "tha\u0301ng m\u00f4\u0323t";
        BuiltinFormatTable.entries[32][1].longName = "tha\u0301ng hai";
        BuiltinFormatTable.entries[32][2].longName = "tha\u0301ng ba";
        BuiltinFormatTable.entries[32][3].longName = "tha\u0301ng t\u01b0";
        BuiltinFormatTable.entries[32][4].longName = "tha\u0301ng n\u0103m";
        BuiltinFormatTable.entries[32][5].longName = "tha\u0301ng sa\u0301u";
        BuiltinFormatTable.entries[32][6].longName = "tha\u0301ng ba\u0309y";
        BuiltinFormatTable.entries[32][7].longName = "tha\u0301ng ta\u0301m";
        BuiltinFormatTable.entries[32][8].longName = "tha\u0301ng chi\u0301n";
        BuiltinFormatTable.entries[32][9].longName = "tha\u0301ng m\u01b0\u01a1\u0300i";
        BuiltinFormatTable.entries[32][10].longName = "tha\u0301ng m\u01b0\u01a1\u0300i m\u00f4\u0323t";
        BuiltinFormatTable.entries[32][11].longName = "tha\u0301ng m\u01b0\u01a1\u0300i hai";
        for(int i = 0; i < 12; i++) {
            BuiltinFormatTable.entries[32][i].initial = BuiltinFormatTable.entries[32][i].longName.substring(0, 1);
        }
        // One switch per slot. The listed slots get the same string for the long and short forms
        // through chained assignment, and slots 2 and 11 pair the dotted long forms with the
        // prefix short forms.
        for(int i = 0; i < 33; i++) {
            switch(i) {
                case 25:
                case 26: {
                    BuiltinFormatTable.ampmTable[i].am = (BuiltinFormatTable.ampmTable[i].amShort = BuiltinFormatTable.chineseAmDesignator);
                    BuiltinFormatTable.ampmTable[i].pm = (BuiltinFormatTable.ampmTable[i].pmShort = BuiltinFormatTable.chinesePmDesignator);
                    break;
                }
                case 23: {
                    // Slots 23 and 24 use literals instead of named fields; the same string fills
                    // the long and the short form.
                    BuiltinFormatTable.ampmTable[i].am = (BuiltinFormatTable.ampmTable[i].amShort = "\uc624\uc804");
                    BuiltinFormatTable.ampmTable[i].pm = (BuiltinFormatTable.ampmTable[i].pmShort = "\uc624\ud6c4");
                    break;
                }
                case 24: {
                    BuiltinFormatTable.ampmTable[i].am = (BuiltinFormatTable.ampmTable[i].amShort = "\u5348\u524d");
                    BuiltinFormatTable.ampmTable[i].pm = (BuiltinFormatTable.ampmTable[i].pmShort = "\u5348\u5f8c");
                    break;
                }
                case 30: {
                    BuiltinFormatTable.ampmTable[i].am = (BuiltinFormatTable.ampmTable[i].amShort = BuiltinFormatTable.hindiAmDesignator);
                    BuiltinFormatTable.ampmTable[i].pm = (BuiltinFormatTable.ampmTable[i].pmShort = BuiltinFormatTable.hindiPmDesignator);
                    break;
                }
                case 27: {
                    BuiltinFormatTable.ampmTable[i].am = (BuiltinFormatTable.ampmTable[i].amShort = BuiltinFormatTable.arabicAmDesignator);
                    BuiltinFormatTable.ampmTable[i].pm = (BuiltinFormatTable.ampmTable[i].pmShort = BuiltinFormatTable.arabicPmDesignator);
                    break;
                }
                case 12: {
                    BuiltinFormatTable.ampmTable[i].am = (BuiltinFormatTable.ampmTable[i].amShort = BuiltinFormatTable.greekAmDesignator);
                    BuiltinFormatTable.ampmTable[i].pm = (BuiltinFormatTable.ampmTable[i].pmShort = BuiltinFormatTable.greekPmDesignator);
                    break;
                }
                case 32: {
                    BuiltinFormatTable.ampmTable[i].am = (BuiltinFormatTable.ampmTable[i].amShort = BuiltinFormatTable.saDesignator);
                    BuiltinFormatTable.ampmTable[i].pm = (BuiltinFormatTable.ampmTable[i].pmShort = BuiltinFormatTable.chDesignator);
                    break;
                }
                case 8: {
                    BuiltinFormatTable.ampmTable[i].am = (BuiltinFormatTable.ampmTable[i].amShort = BuiltinFormatTable.croatianAmDesignator);
                    BuiltinFormatTable.ampmTable[i].pm = (BuiltinFormatTable.ampmTable[i].pmShort = BuiltinFormatTable.croatianPmDesignator);
                    break;
                }
                case 13: {
                    BuiltinFormatTable.ampmTable[i].am = (BuiltinFormatTable.ampmTable[i].amShort = BuiltinFormatTable.spanishAmDesignator);
                    BuiltinFormatTable.ampmTable[i].pm = (BuiltinFormatTable.ampmTable[i].pmShort = BuiltinFormatTable.spanishPmDesignator);
                    break;
                }
                case 5: {
                    // Slot 5 combines amDesignator with the "nm" form for pm.
                    BuiltinFormatTable.ampmTable[i].am = (BuiltinFormatTable.ampmTable[i].amShort = BuiltinFormatTable.amDesignator);
                    BuiltinFormatTable.ampmTable[i].pm = (BuiltinFormatTable.ampmTable[i].pmShort = BuiltinFormatTable.nmSuffixDesignator);
                    break;
                }
                case 2:
                case 11: {
                    // Besides the default branch, this is the only case where the long and short
                    // forms differ.
                    BuiltinFormatTable.ampmTable[i].am = BuiltinFormatTable.amDottedDesignator;
                    BuiltinFormatTable.ampmTable[i].pm = BuiltinFormatTable.pmDottedDesignator;
                    BuiltinFormatTable.ampmTable[i].amShort = BuiltinFormatTable.amPrefixDesignator;
                    BuiltinFormatTable.ampmTable[i].pmShort = BuiltinFormatTable.pmPrefixDesignator;
                    break;
                }
                default: {
                    // Slot 0 and every slot not listed above, such as 1 and 3, get "AM"/"PM" with
                    // "A"/"P".
                    BuiltinFormatTable.ampmTable[i].am = BuiltinFormatTable.amDesignator;
                    BuiltinFormatTable.ampmTable[i].pm = BuiltinFormatTable.pmDesignator;
                    BuiltinFormatTable.ampmTable[i].amShort = BuiltinFormatTable.amShortDesignator;
                    BuiltinFormatTable.ampmTable[i].pmShort = BuiltinFormatTable.pmShortDesignator;
                    break;
                }
            }
        }
        // These fill defaultIds, categoryTable and currencySymbols after all the arrays exist.
        // setLocale is not called here, so the separators, currentIndex 0 and the null digitSets
        // keep the values set above until a caller selects a locale.
        initLcidTable();
        initCategories();
        initSymbols();
    }

       
  public static int getUserLocaleId() {
    // Returns defaultLcid, which is 1033 after static initialization. isNonEnglish tests this
    // against 0x0409, the same number in hex.
    return defaultLcid;
  }

  // Shifts a Gregorian year into the year count of the locale's calendar.
  public static int adjustForCalendar(int locale, int year) {
    // CalendarUtil.calendarTypeOf chooses the offset: type 5 adds 2333 and type 7 adds 543, so
    // 2000 becomes 4333 or 2543. Any other type returns the year unchanged.
    switch (CalendarUtil.calendarTypeOf(locale)) {
      case 5:   return year + 2333;
      case 7:   return year + 543;
      default:  return year;
    }
  }
  
  // For Japanese (1041) the year is counted from the start of its era.
  public static int toEraYear(int locale, int year, int month, int day) {
    // Only 1041 is shifted. findRangeIndex returns 1 to 4, and the row before it gives the first
    // year: 1990-05-01 gives 4, row 3 starts in 1989, and the result is 1990 - 1989 + 1 = 2. A
    // boundary day stays in the earlier range: 1989-01-07 gives 1989 - 1926 + 1 = 64, while
    // 1989-01-08 gives 1. Dates before 1868 give 0 or less.
    if (locale == 1041) {
      return year - boundaries[findRangeIndex(year, month, day)-1][0] + 1;
    } else {
      return year;
    }
  }
    
  // Maps a language tag to the index of its locale; 0 stands for en-US and for unknown tags.
  public static int indexOfLocale(String tag) {
    // Lower-cases the tag with CaseConverter, then tests language families in a fixed order.
    // English, French, Italian, German and Spanish need the bare code or the code followed by '-';
    // the later families use a plain prefix test, so any tag starting with "ca" maps to 32.
    int index = 0;
    String lowerTag = CaseConverter.toLower(tag);
    // English tags that are not listed, such as "en-in", stay 0 like unknown tags. Unlisted
    // French, Italian, German and Spanish tags fall to their family default instead: 9, 15, 17 and
    // 22.
    if (lowerTag.equals("en") || lowerTag.startsWith("en-")) {
      if (lowerTag.equals("en-gb")) {
        index = 1;
      } else if (lowerTag.equals("en-au")) {
        index = 2;
      } else if (lowerTag.equals("en-ca")) {
        index = 3;
      } else if (lowerTag.equals("en-nz")) {
        index = 4;
      } else if (lowerTag.equals("en-ie")) {
        index = 5;
      } else if (lowerTag.equals("en-za")) {
        index = 6;
      } else if (lowerTag.equals("en-029")) {
        index = 7;
      } else if (lowerTag.equals("en-ph")) {
        index = 8;
      }
    } else if (lowerTag.equals("fr") || lowerTag.startsWith("fr-")) {
      if (lowerTag.equals("fr-be")) {
        index = 10;
      } else if (lowerTag.equals("fr-ca")) {
        index = 11;
      } else if (lowerTag.equals("fr-lu")) {
        index = 12;
      } else if (lowerTag.equals("fr-mc")) {
        index = 13;
      } else if (lowerTag.equals("fr-ch")) {
        index = 14;
      } else {
        // Plain "fr" and French tags that are not listed get 9.
        index = 9;
      }
    } else if (lowerTag.equals("it") || lowerTag.startsWith("it-")) {
      if (lowerTag.equals("it-ch")) {
        index = 16;
      } else {
        index = 15;
      }
    } else if (lowerTag.equals("de") || lowerTag.startsWith("de-")) {
      if (lowerTag.equals("de-at")) {
        index = 18;
      } else if (lowerTag.equals("de-li")) {
        index = 19;
      } else if (lowerTag.equals("de-lu")) {
        index = 20;
      } else if (lowerTag.equals("de-ch")) {
        index = 21;
      } else {
        index = 17;
      }
    } else if (lowerTag.equals("es") || lowerTag.startsWith("es-")) {
      if (lowerTag.equals("es-ar")) {
        index = 23;
      } else if (lowerTag.equals("es-cl")) {
        index = 24;
      } else if (lowerTag.equals("es-co")) {
        index = 25;
      } else if (lowerTag.equals("es-ec")) {
        index = 26;
      } else if (lowerTag.equals("es-sv")) {
        index = 27;
      } else if (lowerTag.equals("es-mx")) {
        index = 28;
      } else if (lowerTag.equals("es-pr")) {
        index = 29;
      } else {
        index = 22;
      }
    } else if (lowerTag.startsWith("af")) {
      // From here on, startsWith matches any tag that begins with the letters, so "afr" also gives
      // 30. The results are the case labels of configureSeparators and getBuiltinFormats: "de-at"
      // gives 18, which selects '.' grouping, ',' decimals, '.' dates, currentIndex 35 and the
      // short date "dd/mm/yyyy".
      index = 30;
    } else if (lowerTag.startsWith("eu")) {
      index = 31;
    } else if (lowerTag.startsWith("ca")) {
      index = 32;
    } else if (lowerTag.startsWith("cs")) {
      index = 33;
    } else if (lowerTag.startsWith("da")) {
      index = 34;
    } else if (lowerTag.startsWith("nl")) {
      if (lowerTag.equals("nl-be")) {
        index = 35;
      } else {
        index = 36;
      }
    } else if (lowerTag.startsWith("gl")) {
      index = 37;
    } else if (lowerTag.startsWith("el")) {
      index = 38;
    } else if (lowerTag.startsWith("hu")) {
      index = 39;
    } else if (lowerTag.startsWith("id")) {
      index = 40;
    } else if (lowerTag.startsWith("nb")) {
      index = 41;
    } else if (lowerTag.startsWith("nn")) {
      index = 42;
    } else if (lowerTag.startsWith("pl")) {
      index = 43;
    } else if (lowerTag.startsWith("pt")) {
      // "pt-br" gives 44, and every other Portuguese tag gives 45.
      if (lowerTag.equals("pt-br")) {
        index = 44;
      } else {
        index = 45;
      }
    } else if (lowerTag.startsWith("ru")) {
      index = 46;
    } else if (lowerTag.startsWith("sk")) {
      index = 47;
    } else if (lowerTag.startsWith("tr")) {
      index = 48;
    } else if (lowerTag.startsWith("ro")) {
      index = 49;
    } else if (lowerTag.startsWith("ko")) {
      // Korean gives 51 and Japanese 50. setLocale(50) selects currentIndex 19, whose defaultIds
      // entry is 0x0411, and getLocaleName maps that to "ja-JP".
      index = 51;
    } else if (lowerTag.startsWith("ja")) {
      index = 50;
    } else if (lowerTag.startsWith("zh")) {
      if (lowerTag.equals("zh-hk")) {
        index = 52;
      } else if (lowerTag.equals("zh-mo")) {
        index = 53;
      } else if (lowerTag.equals("zh-cn")) {
        index = 54;
      } else if (lowerTag.equals("zh-sg")) {
        index = 55;
      } else {
        // Plain "zh" and any unlisted Chinese tag, such as "zh-tw", give 56.
        index = 56;
      }
    } else if (lowerTag.startsWith("ar")) {
      if (lowerTag.equals("ar-dz")) {
        index = 57;
      } else if (lowerTag.equals("ar-bh")) {
        index = 58;
      } else if (lowerTag.equals("ar-eg")) {
        index = 59;
      } else if (lowerTag.equals("ar-iq")) {
        index = 60;
      } else if (lowerTag.equals("ar-jo")) {
        index = 61;
      } else if (lowerTag.equals("ar-kw")) {
        index = 62;
      } else if (lowerTag.equals("ar-lb")) {
        index = 63;
      } else if (lowerTag.equals("ar-ly")) {
        index = 64;
      } else if (lowerTag.equals("ar-ma")) {
        index = 65;
      } else if (lowerTag.equals("ar-om")) {
        index = 66;
      } else if (lowerTag.equals("ar-qa")) {
        index = 67;
      } else if (lowerTag.equals("ar-sy")) {
        index = 69;
      } else if (lowerTag.equals("ar-tn")) {
        index = 70;
      } else if (lowerTag.equals("ar-ae")) {
        index = 71;
      } else if (lowerTag.equals("ar-ye")) {
        index = 72;
      } else {
        // Unlisted Arabic tags, including "ar-sa", give 68. The listed tags therefore use 57 to 67
        // and 69 to 72.
        index = 68;
      }
    } else if (lowerTag.startsWith("he")) {
      index = 73;
    } else if (lowerTag.startsWith("sv")) {
      if (lowerTag.equals("sv-fi")) {
        index = 75;
      } else {
        index = 74;
      }
    } else if (lowerTag.startsWith("hi")) {
      index = 76;
    } else if (lowerTag.startsWith("th")) {
      index = 77;
    } else if (lowerTag.startsWith("vi")) {
      index = 78;
    }
    return index;
  }

  public static String getEraName(int locale, int year, int month) {
    // Returns a month's long name, despite the method name. lookupEntry picks the table from the
    // first argument's category and the second argument's id, then indexes it with the third
    // argument, which must be 0 to 11.
    return lookupEntry(locale, year, month).longName;
  }

  public static String getNamedValue(int locale, int year, int month, int day, int nameStyle) {
    // Era names exist only for 1041; every other locale gets blank. For 1041, findRangeIndex gives
    // a column from 1 to 4 and nameStyle picks a row from 0 to 2, so 1990-05-01 with style 0
    // yields "H". A style outside 0 to 2 throws ArrayIndexOutOfBoundsException.
    if (locale != 1041) {
      return blank;
    }
    return eraAbbreviations[nameStyle][findRangeIndex(year, month, day)];
  }
    
  private static void setFormatFlags(char groupSep, char decimalSep, int calendarKind, char dateSep, char dateSep2, boolean digitShapeFlag, int index) {
    // The calendarKind and digitShapeFlag parameters shadow the fields, so those two assignments
    // need the class prefix; without it, each would assign a parameter to itself. listSeparator is
    // left to configureSeparators, which derives it after this call.
    decimalSeparator = decimalSep;
    groupSeparator = groupSep;
    BuiltinFormatTable.calendarKind = calendarKind;
    dateSeparator = dateSep;
    dateSeparator2 = dateSep2;
    currentIndex = index;
    BuiltinFormatTable.digitShapeFlag = digitShapeFlag;
  }
  
  public static boolean isThai(char digit) {
    // Tests the range 0x0E00 to 0x0E7F, inclusive at both ends. Every char of slot 31's names lies
    // in it except the ASCII periods in the short names.
    return digit >= 0x0E00 && digit <= 0x0E7F;
  }

  public static char[] getDigits(int locale) {
    // Scans for the first position whose id equals the argument and returns digitSets at that
    // position, which is a built-in format entry from getBuiltinFormats. For example, getDigits(5)
    // returns digitSets[0]. No match returns null.
    for (int index = 0; index < 59; index++) {
      if (calendarIdTable[index] == locale) {
        return digitSets[index];
      }
    }
    return null;
  }
  
  public static int getCharCategory(char ch) {
    // findBlockIndex gives the block number and lookupWidth maps it: 'A' is block 0 and gives 1, a
    // char in 19968–40959 is block 59 and gives 2, a char in 1424–1535 is block 11 and gives 4,
    // and a control char is -1 and gives 8. The call also updates findBlockIndex's cache.
    return lookupWidth(findBlockIndex(ch));
  }
  
  public static int lookupLocaleIndex(String name) {
    // Returns the LCID stored for the exact tag, not an index, and 0 for an unknown tag. Hashtable
    // rejects a null key, so a null name throws NullPointerException.
    Integer value = (Integer) localeIndexMap.get(name);
    return value == null ? 0 : value.intValue();
  }
  
  public static String getFormatName(int ampmBase, int symbolSubIndex) {
    // Zero means the current locale: the base becomes defaultIds[currentIndex], which is 0x1409
    // after setLocale(4).
    if (ampmBase == 0) {
      ampmBase = defaultIds[currentIndex];
    }
    // mapTypeCode runs for every base, but its result is used only when none of the explicit LCID
    // groups below matches.
    int ampmIndex = mapTypeCode(ampmBase);
    // 0x1409 returns the dotted and prefix pairs directly for sub-indexes 0 to 3.
    if (ampmBase == 0x1409) {
      switch (symbolSubIndex) {
        case 0:  return amDottedDesignator;
        case 1:  return pmDottedDesignator;
        case 2:  return amPrefixDesignator;
        case 3:  return pmPrefixDesignator;
      }
    } else if (ampmBase == 0x0C0A || ampmBase == 0x340A || ampmBase == 0x300A) {
      // These three LCIDs return the plain "AM"/"PM" and "A"/"P" designators.
      switch (symbolSubIndex) {
        case 0:  return amDesignator;
        case 1:  return pmDesignator;
        case 2:  return amShortDesignator;
        case 3:  return pmShortDesignator;
      }
    } else if (ampmBase == 0x1404 || ampmBase == 0x1004 || ampmBase == 0x040d) {
      // These three LCIDs return the long forms even for the short sub-indexes 2 and 3.
      switch (symbolSubIndex) {
        case 0:  return amDesignator;
        case 1:  return pmDesignator;
        case 2:  return amDesignator;
        case 3:  return pmDesignator;
      }
    }
    /** we fall here if none of the above matched **/
    switch (symbolSubIndex) {
      // Otherwise the slot from mapTypeCode, always 0 to 32, selects the ampmTable row. 0x0411 has
      // low byte 0x11 and maps to 24, so sub-index 0 returns that row's am string. An id that maps
      // to 0 gets slot 0's "AM", "PM", "A" and "P".
      case 0:  return ampmTable[ampmIndex].am;
      case 1:  return ampmTable[ampmIndex].pm;
      case 2:  return ampmTable[ampmIndex].amShort;
      case 3:  return ampmTable[ampmIndex].pmShort;
    }

    // Any sub-index outside 0 to 3 ends here and yields "AM".
    return amDesignator;
  }
  
  public static String getShortName(int locale, int year, int month) {
    // Short month name from the same table choice as getFullName; only the field read differs.
    return lookupEntry(locale, year, month).shortName;
  }

  public static void setLocale(int locale) {
    // defaultFirstDay is set first. The steps after configureSeparators read currentIndex rather than
    // the argument, and digitSets is replaced last from defaultFirstDay.
    defaultFirstDay = locale;
    // For example, setLocale(18) runs case 18, which sets currentIndex 35. categoryTable[0] and
    // [1] then become categoryTable[35], which is 2, currencySymbols[1] becomes
    // currencySymbols[35], and digitSets is rebuilt from getBuiltinFormats(18).
    configureSeparators();
    copyAlias(currentIndex);
    copyName(currentIndex);
    // Reads from currentIndex after copyName, so the label equals the value just copied into
    // currencySymbols[1].
    formatDescriptions[1] = getIndexLabel(currentIndex);
    digitSets = getBuiltinFormats(defaultFirstDay);
  }
  
  public static boolean isNonEnglish() {
    // With the static defaults this returns false, because defaultLcid starts at 1033.
    return getUserLocaleId() != 0x0409;
  }
    
  public static int getDigitWidth(char ch) {
    // Starts at 2. That value remains for spaces, ASCII punctuation and the symbol ranges tested
    // in the default branch.
    int result = 2;
    switch (ch) {
      // Separators and signs in ASCII, superscript, subscript, small and fullwidth forms, plus the
      // two no-break spaces and the Arabic comma, all return 4.
      case '/':
      case '+':
      case '-':
      case '.':
      case ':':
      case ',':
      case '\u2044':      // FRACTION SLASH
      case '\u2212':      // MINUS SIGN
      case '\u207A':      // SUPERSCRIPT PLUS SIGN
      case '\u207B':      // SUPERSCRIPT MINUS
      case '\u208A':      // SUBSCRIPT PLUS SIGN
      case '\u208B':      // SUBSCRIPT MINUS
      case '\uFE50':      // SMALL COMMA 
      case '\uFE52':      // SMALL FULL STOP 
      case '\uFE55':      // SMALL COLON 
      case '\uFE62':      // SMALL PLUS SIGN 
      case '\uFE63':      // SMALL HYPHEN-MINUS 
      case '\uFB29':      // HEBREW LETTER ALTERNATIVE PLUS SIGN 
      case '\uFF0C':      // FULLWIDTH COMMA 
      case '\uFF0E':      // FULLWIDTH FULL STOP 
      case '\uFF0F':      // FULLWIDTH SOLIDUS 
      case '\uFF1A':      // FULLWIDTH COLON 
      case '\uFF0B':      // FULLWIDTH PLUS SIGN 
      case '\uFF0D':      // FULLWIDTH HYPHEN-MINUS  
      case '\u202F':      // NARROW NO-BREAK SPACE
      case '\u00A0':      // NO-BREAK SPACE
      case '\u060C':      // ARABIC COMMA
        result = 4;      // separators
        break;
      case '0':
      case '1':
      case '2':
      case '3':
      case '4':
      case '5':
      case '6':
      case '7':
      case '8':
      case '9':
      // Besides ASCII, the digit cases include superscript, subscript, Arabic-Indic, extended
      // Arabic-Indic and fullwidth digits.
      case '\u00B2':
      case '\u00B3':
      case '\u00B9':
      case '\u0660':
      case '\u0661':
      case '\u0662':
      case '\u0663':
      case '\u0664':
      case '\u0665':
      case '\u0666':
      case '\u0667':
      case '\u0668':
      case '\u0669':
      case '\u06F0':
      case '\u06F1':
      case '\u06F2':
      case '\u06F3':
      case '\u06F4':
      case '\u06F5':
      case '\u06F6':
      case '\u06F7':
      case '\u06F8':
      case '\u06F9':
      case '\u2070':
      case '\u2074':
      case '\u2075':
      case '\u2076':
      case '\u2077':
      case '\u2078':
      case '\u2079':
      case '\u2080':
      case '\u2081':
      case '\u2082':
      case '\u2083':
      case '\u2084':
      case '\u2085':
      case '\u2086':
      case '\u2087':
      case '\u2088':
      case '\u2089':
      case '\uFF10':
      case '\uFF11':
      case '\uFF12':
      case '\uFF13':
      case '\uFF14':
      case '\uFF15':
      case '\uFF16':
      case '\uFF17':
      case '\uFF18':
      case '\uFF19':
        result = 3;      // digits
        break;
      default:
        // symbol and punctuation ranges keep the default category
        if (ch <= 0x002f || (ch >= 0x003a && ch <= 0x0040) || (ch >= 0x005b && ch <= 0x0060)
            || (ch >= 0x007b && ch <= 0x00bf) || (ch >= 0x02b9 && ch <= 0x02ff)
            || (ch >= 0x2010 && ch <= 0x215f) || (ch >= 0x2190 && ch <= 0x27ef)
            || (ch >= 0x2983 && ch <= 0x3020) || (ch >= 0xfe59 && ch <= 0xfe64)
            || (ch >= 0xff01 && ch <= 0xff0f) || (ch >= 0xff1a && ch <= 0xff20)
            || (ch >= 0xff3b && ch <= 0xff40) || (ch >= 0xff5b && ch <= 0xff64)
            || (ch >= 0xffe0 && ch <= 0xffec)) {
          // Chars in these ranges keep 2: ' ' (0x20) and '@' (0x40) do, and 'A' (0x41) does not.
          break;
        }
        // Other chars are sorted by block. Blocks 0x0b (1424–1535), 0x0e (1984–2047), 0x3e
        // (64256–64335) and 0x48 (1920–1983) give 1, and 0x0d (1536–1791) gives 1 except for its
        // two digit runs. Every other block, including 0 for Latin letters, returns 0, so 'A'
        // yields 0.
        switch (findBlockIndex(ch)) {
          case 0x000b:
          case 0x000e:
          case 0x003e:
          case 0x0048:
            break;
          case 0x000d:
            if ((ch >= 0x06f0 && ch <= 0x06f9) || (ch >= 0x0660 && ch <= 0x0669)) return 0;
            break;
          default:
            return 0;
        }
        result = 1;
        break;
    }    
    return result;
  }

  public static String getFullName(int index, int yearNumber, int month) {
    // Long month name, from the same lookup as getEraName and getShortName.
    return lookupEntry(index, yearNumber, month).longName;
  }

  public static boolean isCompact() {
    return compactMode;
  }
  
  // Hindi (76) groups the first three digits, then every two; all others group by three.
  public static boolean isPeriodEnd(int width) {
    // With defaultFirstDay 76, widths 3, 5 and 7 end a group, while 4 and 6 do not. Otherwise 3, 6
    // and 9 do. A zero or negative width never ends a group. 0x004C is 76, the index indexOfLocale
    // gives for Hindi tags.
    if (width > 0) {
      if (defaultFirstDay == 0x004C) {
        if (width == 3 || (width > 3 && (width-3)%2 == 0)) return true; 
      } else {
        if (width % 3 == 0) return true;             
      }
    }
    return false;
  }
  
  public static int getCalendarType() {
    // Returns activeLcid, which is 1033 after static initialization.
    return activeLcid;
  }
  


    // Range and index of the last block that was remembered for quick lookup

    public static int findBlockIndex(char ch) {
        // Returns -1 for control chars and unmatched values, otherwise a block number from 0 to
        // 118 with gaps. The cached range from an earlier call is tested first, and only some
        // branches store their range. Branch order settles overlaps, so a char in 10624–10751 gets
        // block 37.
        int blockIndex = 0;

        // With the initial -1/-1 bounds this test fails for every char, because a char is never at
        // most -1.
        if (ch >= cacheStart && ch <= cacheEnd) {
            blockIndex = cacheIndex;
        } else if (ch == ' ') {
            // a space stays in block 0
        } else if (ch >= 33 && ch <= 127) {
            // Storing this range lets a following ASCII char, or a space, skip the whole chain on
            // the next call.
            cacheStart = 32;
            cacheEnd = 127;
            cacheIndex = 0;
            blockIndex = cacheIndex;
        } else if (ch < 32) {
            // Control chars below 32 are never cached, because the lowest cached start is 32, so
            // they always reach this branch.
            blockIndex = -1;
        } else if (ch >= 128 && ch <= 255) {
            // Latin-1 chars from 128 to 255 get block 1 without changing the cache.
            blockIndex = 1;
        } else if (ch >= 256 && ch <= 383) {
            blockIndex = 2;
        } else if (ch >= 384 && ch <= 591) {
            blockIndex = 3;
        } else if (ch >= 592 && ch <= 687) {
            blockIndex = 4;
        } else if (ch >= 7424 && ch <= 7615) {
            blockIndex = 4;
        } else if ((ch >= 688 && ch <= 767) ||
                (ch >= 42752 && ch <= 42783)) {
            blockIndex = 5;
        } else if ((ch >= 768 && ch <= 879) ||
                (ch >= 7616 && ch <= 7679)) {
            blockIndex = 6;
        } else if (ch >= 880 && ch <= 1023) {
            cacheStart = 880;
            cacheEnd = 1023;
            cacheIndex = 7;
            blockIndex = 7;
        } else if (ch >= 11392 && ch <= 11519) {
            cacheStart = 11392;
            cacheEnd = 11519;
            cacheIndex = 8;
            blockIndex = 8;
        } else if (ch >= 1024 && ch <= 1327) {
            cacheStart = 1024;
            cacheEnd = 1327;
            cacheIndex = 9;
            blockIndex = 9;
        } else if ((ch >= 11744 && ch <= 11775) ||
                (ch >= 42560 && ch <= 42655)) {
            blockIndex = 9;
        } else if (ch >= 1328 && ch <= 1423) {
            cacheStart = 1328;
            cacheEnd = 1423;
            cacheIndex = 10;
            blockIndex = 10;
        } else if (ch >= 1424 && ch <= 1535) {
            cacheStart = 1424;
            cacheEnd = 1535;
            cacheIndex = 11;
            blockIndex = 11;
        } else if (ch >= 42240 && ch <= 42559) {
            cacheStart = 42240;
            cacheEnd = 42559;
            cacheIndex = 12;
            blockIndex = 12;
        } else if (ch >= 1536 && ch <= 1791) {
            cacheStart = 1536;
            cacheEnd = 1791;
            cacheIndex = 13;
            blockIndex = 13;
        } else if (ch >= 1872 && ch <= 1919) {
            blockIndex = 13;
        } else if (ch >= 1984 && ch <= 2047) {
            blockIndex = 14;
        } else if (ch >= 2304 && ch <= 2431) {
            cacheStart = 2304;
            cacheEnd = 2431;
            cacheIndex = 15;
            blockIndex = 15;
        } else if (ch >= 2432 && ch <= 2559) {
            cacheStart = 2432;
            cacheEnd = 2559;
            cacheIndex = 16;
            blockIndex = 16;
        } else if (ch >= 2560 && ch <= 2687) {
            cacheStart = 2560;
            cacheEnd = 2687;
            cacheIndex = 17;
            blockIndex = 17;
        } else if (ch >= 2688 && ch <= 2815) {
            cacheStart = 2688;
            cacheEnd = 2815;
            cacheIndex = 18;
            blockIndex = 18;
        } else if (ch >= 2816 && ch <= 2943) {
            cacheStart = 2816;
            cacheEnd = 2943;
            cacheIndex = 19;
            blockIndex = 19;
        } else if (ch >= 2944 && ch <= 3071) {
            cacheStart = 2944;
            cacheEnd = 3071;
            cacheIndex = 20;
            blockIndex = 20;
        } else if (ch >= 3072 && ch <= 3199) {
            cacheStart = 3072;
            cacheEnd = 3199;
            cacheIndex = 21;
            blockIndex = 21;
        } else if (ch >= 3200 && ch <= 3327) {
            cacheStart = 3200;
            cacheEnd = 3327;
            cacheIndex = 22;
            blockIndex = 22;
        } else if (ch >= 3328 && ch <= 3455) {
            cacheStart = 3328;
            cacheEnd = 3455;
            cacheIndex = 23;
            blockIndex = 23;
        } else if (ch >= 3584 && ch <= 3711) {
            cacheStart = 3584;
            cacheEnd = 3711;
            cacheIndex = 24;
            blockIndex = 24;
        } else if (ch >= 3712 && ch <= 3839) {
            cacheStart = 3712;
            cacheEnd = 3839;
            cacheIndex = 25;
            blockIndex = 25;
        } else if (ch >= 4256 && ch <= 4351) {
            cacheStart = 4256;
            cacheEnd = 4351;
            cacheIndex = 26;
            blockIndex = 26;
        } else if (ch >= 11520 && ch <= 11567) {
            blockIndex = 26;
        } else if (ch >= 6912 && ch <= 7039) {
            cacheStart = 6912;
            cacheEnd = 7039;
            cacheIndex = 27;
            blockIndex = 27;
        } else if (ch >= 4352 && ch <= 4607) {
            blockIndex = 28;
        } else if (ch >= 7680 && ch <= 7935 ||
                ch >= 11360 && ch <= 11391 ||
                ch >= 42784 && ch <= 43007) {
            blockIndex = 29;
        } else if (ch >= 7936 && ch <= 8191) {
            blockIndex = 30;
        } else if (ch >= 8192 && ch <= 8303 ||
                ch >= 11776 && ch <= 11903) {
            blockIndex = 31;
        } else if (ch >= 8304 && ch <= 8351) {
            blockIndex = 32;
        } else if (ch >= 8352 && ch <= 8399) {
            blockIndex = 33;
        } else if (ch >= 8400 && ch <= 8447) {
            blockIndex = 34;
        } else if (ch >= 8448 && ch <= 8527) {
            blockIndex = 35;
        } else if (ch >= 8528 && ch <= 8591) {
            blockIndex = 36;
        } else if (ch >= 8592 && ch <= 8703 ||
                ch >= 10224 && ch <= 10239 ||
                ch >= 10496 && ch <= 10751 ||
                ch >= 11008 && ch <= 11263) {
            blockIndex = 37;
        } else if (ch >= 8704 && ch <= 8959 ||
                ch >= 10752 && ch <= 11007 ||
                ch >= 10176 && ch <= 10223 ||
                ch >= 10624 && ch <= 10751) {
            blockIndex = 38;
        } else if (ch >= 8960 && ch <= 9215) {
            blockIndex = 39;
        } else if (ch >= 9216 && ch <= 9279) {
            blockIndex = 40;
        } else if (ch >= 9280 && ch <= 9311) {
            blockIndex = 41;
        } else if (ch >= 9312 && ch <= 9471) {
            blockIndex = 42;
        } else if (ch >= 9472 && ch <= 9599) {
            blockIndex = 43;
        } else if (ch >= 9600 && ch <= 9631) {
            blockIndex = 44;
        } else if (ch >= 9632 && ch <= 9727) {
            blockIndex = 45;
        } else if (ch >= 9728 && ch <= 9983) {
            blockIndex = 46;
        } else if (ch >= 9984 && ch <= 10175) {
            blockIndex = 47;
        } else if (ch >= 12288 && ch <= 12351) {
            blockIndex = 48;
        } else if (ch >= 12352 && ch <= 12447) {
            blockIndex = 49;
        } else if (ch >= 12448 && ch <= 12543 ||
                ch >= 12784 && ch <= 12799) {
            blockIndex = 50;
        } else if (ch >= 12544 && ch <= 12591 ||
                ch >= 12704 && ch <= 12735) {
            blockIndex = 51;
        } else if (ch >= 12592 && ch <= 12687) {
            blockIndex = 52;
        } else if (ch >= 43072 && ch <= 43135) {
            blockIndex = 53;
        } else if (ch >= 12800 && ch <= 13055) {
            blockIndex = 54;
        } else if (ch >= 13056 && ch <= 13311) {
            blockIndex = 55;
        } else if (ch >= 44032 && ch <= 55215) {
            cacheStart = 44032;
            cacheEnd = 55215;
            cacheIndex = 56;
            blockIndex = 56;
        } else if (ch >= 55296 && ch <= 57343) {
            // Surrogate code units get block 57 one at a time, because the method sees UTF-16
            // chars rather than code points.
            blockIndex = 57;
        } else if (ch >= 19968 && ch <= 40959) {
            // CJK unified ideographs are cached as block 59. The other CJK-related ranges below
            // share block 59 without caching.
            cacheStart = 19968;
            cacheEnd = 40959;
            cacheIndex = 59;
            blockIndex = 59;
        } else if (ch >= 11904 && ch <= 12031 ||
                ch >= 12032 && ch <= 12255 ||
                ch >= 12272 && ch <= 12287 ||
                ch >= 13312 && ch <= 19903 ||
                ch >= 12688 && ch <= 12703) {
            blockIndex = 59;
        } else if (ch >= 57344 && ch <= 63743) {
            blockIndex = 60;
        } else if (ch >= 63744 && ch <= 64255 ||
                ch >= 12736 && ch <= 12783) {
            blockIndex = 61;
        } else if (ch >= 64256 && ch <= 64335) {
            blockIndex = 62;
        } else if (ch >= 64336 && ch <= 65023) {
            blockIndex = 63;
        } else if (ch >= 65056 && ch <= 65071) {
            blockIndex = 64;
        } else if (ch >= 65072 && ch <= 65103 ||
                ch >= 65040 && ch <= 65055) {
            blockIndex = 65;
        } else if (ch >= 65104 && ch <= 65135) {
            blockIndex = 66;
        } else if (ch >= 65136 && ch <= 65279) {
            blockIndex = 67;
        } else if (ch >= 65280 && ch <= 65519) {
            cacheStart = 65280;
            cacheEnd = 65519;
            cacheIndex = 68;
            blockIndex = 68;
        } else if (ch >= 65520 && ch <= 65535) {
            blockIndex = 69;
        } else if (ch >= 3840 && ch <= 4095) {
            cacheStart = 3840;
            cacheEnd = 4095;
            cacheIndex = 70;
            blockIndex = 70;
        } else if (ch >= 1792 && ch <= 1871) {
            cacheStart = 1792;
            cacheEnd = 1871;
            cacheIndex = 71;
            blockIndex = 71;
        } else if (ch >= 1920 && ch <= 1983) {
            cacheStart = 1920;
            cacheEnd = 1983;
            cacheIndex = 72;
            blockIndex = 72;
        } else if (ch >= 3456 && ch <= 3583) {
            cacheStart = 3456;
            cacheEnd = 3583;
            cacheIndex = 73;
            blockIndex = 73;
        } else if (ch >= 4096 && ch <= 4255) {
            cacheStart = 4096;
            cacheEnd = 4255;
            cacheIndex = 74;
            blockIndex = 74;
        } else if (ch >= 4608 && ch <= 5023) {
            cacheStart = 4608;
            cacheEnd = 5023;
            cacheIndex = 75;
            blockIndex = 75;
        } else if (ch >= 11648 && ch <= 11743) {
            blockIndex = 75;
        } else if (ch >= 5024 && ch <= 5119) {
            cacheStart = 5024;
            cacheEnd = 5119;
            cacheIndex = 76;
            blockIndex = 76;
        } else if (ch >= 5120 && ch <= 5759) {
            cacheStart = 5120;
            cacheEnd = 5759;
            cacheIndex = 77;
            blockIndex = 77;
        } else if (ch >= 5760 && ch <= 5791) {
            cacheStart = 5760;
            cacheEnd = 5791;
            cacheIndex = 78;
            blockIndex = 78;
        } else if (ch >= 5792 && ch <= 5887) {
            cacheStart = 5792;
            cacheEnd = 5887;
            cacheIndex = 79;
            blockIndex = 79;
        } else if (ch >= 6016 && ch <= 6143) {
            cacheStart = 6016;
            cacheEnd = 6143;
            cacheIndex = 80;
            blockIndex = 80;
        } else if (ch >= 6624 && ch <= 6655) {
            blockIndex = 80;
        } else if (ch >= 6144 && ch <= 6319) {
            cacheStart = 6144;
            cacheEnd = 6319;
            cacheIndex = 81;
            blockIndex = 81;
        } else if (ch >= 10240 && ch <= 10495) {
            cacheStart = 10240;
            cacheEnd = 10495;
            cacheIndex = 82;
            blockIndex = 82;
        } else if (ch >= 40960 && ch <= 42191) {
            cacheStart = 40960;
            cacheEnd = 42191;
            cacheIndex = 83;
            blockIndex = 83;
        } else if (ch >= 5888 && ch <= 6015) {
            cacheStart = 5888;
            cacheEnd = 6015;
            cacheIndex = 84;
            blockIndex = 84;
        } else if (ch >= 65024 && ch <= 65039) {
            cacheStart = 65024;
            cacheEnd = 65039;
            cacheIndex = 91;
            blockIndex = 91;
        } else if (ch >= 6400 && ch <= 6479) {
            cacheStart = 6400;
            cacheEnd = 6479;
            cacheIndex = 93;
            blockIndex = 93;
        } else if (ch >= 6480 && ch <= 6527) {
            cacheStart = 6480;
            cacheEnd = 6527;
            cacheIndex = 94;
            blockIndex = 94;
        } else if (ch >= 6528 && ch <= 6623) {
            cacheStart = 6528;
            cacheEnd = 6623;
            cacheIndex = 95;
            blockIndex = 95;
        } else if (ch >= 6656 && ch <= 6687) {
            cacheStart = 6656;
            cacheEnd = 6687;
            cacheIndex = 96;
            blockIndex = 96;
        } else if (ch >= 11264 && ch <= 11359) {
            cacheStart = 11264;
            cacheEnd = 11359;
            cacheIndex = 97;
            blockIndex = 97;
        } else if (ch >= 11568 && ch <= 11647) {
            cacheStart = 11568;
            cacheEnd = 11647;
            cacheIndex = 98;
            blockIndex = 98;
        } else if (ch >= 19904 && ch <= 19967) {
            cacheStart = 19904;
            cacheEnd = 19967;
            cacheIndex = 99;
            blockIndex = 99;
        } else if (ch >= 43008 && ch <= 43055) {
            cacheStart = 43008;
            cacheEnd = 43055;
            cacheIndex = 100;
            blockIndex = 100;
        } else if (ch >= 7040 && ch <= 7103) {
            cacheStart = 7040;
            cacheEnd = 7103;
            cacheIndex = 112;
            blockIndex = 112;
        } else if (ch >= 7168 && ch <= 7247) {
            cacheStart = 7168;
            cacheEnd = 7247;
            cacheIndex = 113;
            blockIndex = 113;
        } else if (ch >= 7248 && ch <= 7295) {
            cacheStart = 7248;
            cacheEnd = 7295;
            cacheIndex = 114;
            blockIndex = 114;
        } else if (ch >= 43136 && ch <= 43231) {
            cacheStart = 43136;
            cacheEnd = 43231;
            cacheIndex = 115;
            blockIndex = 115;
        } else if (ch >= 43264 && ch <= 43311) {
            cacheStart = 43264;
            cacheEnd = 43311;
            cacheIndex = 116;
            blockIndex = 116;
        } else if (ch >= 43312 && ch <= 43359) {
            cacheStart = 43312;
            cacheEnd = 43359;
            cacheIndex = 117;
            blockIndex = 117;
        } else if (ch >= 43520 && ch <= 43615) {
            cacheStart = 43520;
            cacheEnd = 43615;
            cacheIndex = 118;
            blockIndex = 118;
        } else {
            // Any value not listed, such as a gap between ranges, returns -1, which lookupWidth
            // turns into 8.
            blockIndex = -1;
        }

        return blockIndex;
    }

    public static String getBlockName(int row, int column, int rowSpan) {
        // Returns a weekday's short name. lookupInfo picks a table from the first argument's
        // category and the second argument's id; the third argument is the day, 0 to 6, with 0 for
        // Sunday.
        return lookupInfo(row, column, rowSpan).shortName;
    }


  /**
   * Builds the table of built-in format strings for a locale. Entries that the
   * locale does not define fall back to default formats.
   * 
   * @param id
   *          Locale ID.
   * @return The format chars, indexed by built-in format number.
   */
  public static char[][] getBuiltinFormats(int id) {
    // All 59 slots start null. The switch fills slots 4 to 9, 19 and 20 for every id, plus 21 to
    // 39 for ids 50 to 56 and 40 to 58 for id 77. Slots 0 to 3 and 10 to 18 are built after it,
    // and the remaining nulls get fallbacks, so no slot is null on return.
    char[][] formats = new char[59][];
    switch (id) {
    // Cases use locale indexes: 1 is "en-gb" and 5 is "en-ie" in indexOfLocale. In these Java
    // literals, "\\-" becomes one backslash before '-', which marks the hyphen as literal text in
    // the pattern.
    case 1:
    case 5:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dd\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    // Cases 2 and 4 ("en-au" and "en-nz") use unpadded hours and a 12-hour long time.
    case 2:
    case 4:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "d\\-mmm\\-yy".toCharArray();
      formats[6] = "d\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss\\ AM/PM".toCharArray();
      break;

    case 3:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "mmmm\\ d\\,\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss\\ AM/PM".toCharArray();
      break;

    case 6:
      formats[4] = "yyyy/mm/dd".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dd\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    // Case 7 ("en-029") is the only English case that puts the month first in the short date.
    case 7:
      formats[4] = "mm/dd/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ mmmm\\ dd\\,\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss\\ AM/PM".toCharArray();
      break;

    case 9:
    case 12:
    case 13:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dddd\\ d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 10:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "d\\-mmm\\-yy".toCharArray();
      formats[6] = "d\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\ d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 11:
      formats[4] = "yyyy/mm/dd".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 14:
    case 16:
    case 20:
    case 21:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ d/\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 15:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\ d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 17:
    case 19:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd/\\ mmm\\ yy".toCharArray();
      formats[6] = "dd/\\ mmm".toCharArray();
      formats[7] = "mmm\\ yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ d/\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 18:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ dd/\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    // The quoted "de" segments are literal text; the escaped quotes in the Java literal place the
    // quote characters into the pattern.
    case 22:
    case 24:
    case 26:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ dd\\ \"de\"\\ mmmm\\ \"de\"\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 23:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ dd\\ \"de\"\\ mmmm\\ \"de\"\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss\\ AM/PM".toCharArray();
      break;

    case 25:
    case 27:
    case 28:
    case 29:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ dd\\ \"de\"\\ mmmm\\ \"de\"\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss\\ AM/PM".toCharArray();
      break;

    case 30:
      formats[4] = "yyyy/mm/dd".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dd\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss\\ AM/PM".toCharArray();
      break;

    case 31:
      formats[4] = "yyyy/mm/dd".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-y".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ yyyy\\.\"eko\"\\ mmmm\\k\\ d".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 32:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ d\\ /\\ mmmm\\ /\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 33:
      formats[4] = "d/m/yyyy".toCharArray();
      formats[5] = "d/mmm/yy".toCharArray();
      formats[6] = "d/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "d/\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 34:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "d\\.\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 35:
      formats[4] = "d/mm/yyyy".toCharArray();
      formats[5] = "d/mmm/yy".toCharArray();
      formats[6] = "d/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\ d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 36:
      formats[4] = "d/m/yyyy".toCharArray();
      formats[5] = "d/mmm/yy".toCharArray();
      formats[6] = "d/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\ d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 37:
      formats[4] = "dd/mm/yy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ dd\\ \"de\"\\ mmmm\\ \"de\"\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 38:
      formats[4] = "d/m/yyyy".toCharArray();
      formats[5] = "d\\-mmm\\-yy".toCharArray();
      formats[6] = "d\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss\\ AM/PM".toCharArray();
      break;

    case 39:
      formats[4] = "yyyy/mm/dd".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "yyyy/\\ mmmm\\ d/".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 40:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dd\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 41:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "d/\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 42:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "d/\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 43:
      formats[4] = "yyyy/mm/dd".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 44:
      formats[4] = "d/m/yyyy".toCharArray();
      formats[5] = "d/mmm/yy".toCharArray();
      formats[6] = "d/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ d\\ \"de\"\\ mmmm\\ \"de\"\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 45:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ d\\ \"de\"\\ mmmm\\ \"de\"\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 46:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      // The trailing "\\r\\." escapes each char of the literal suffix one by one.
      formats[19] = "d\\ mmmm\\ yyyy\\ \\r\\.".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 47:
      formats[4] = "d/m/yyyy".toCharArray();
      formats[5] = "d/mmm/yy".toCharArray();
      formats[6] = "d/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "d/\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    case 48:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dd\\ mmmm\\ yyyy\\ dddd".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 49:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    // Japanese (50) fills the extended slots 21 to 39 itself, so the fallbacks below leave them as
    // given. The bracketed prefixes are part of the pattern text.
    case 50:
      formats[4] = "yyyy/mm/dd".toCharArray();
      formats[5] = "dd\"-\"m\"-\"yy".toCharArray();
      formats[6] = "dd\"-\"m".toCharArray();
      formats[7] = "m\"-\"yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      formats[21] = "[$-411]ge.mm.dd".toCharArray();
      formats[22] = "[$-411]ggge\"\u5e74\"mm\"\u6708\"dd\"\u65e5\"".toCharArray();
      formats[23] = "[$-411]ggge\"\u5e74\"mm\"\u6708\"dd\"\u65e5\"".toCharArray();
      formats[24] = "mm/dd/yy".toCharArray();
      formats[25] = "yyyy\"\u5e74\"mm\"\u6708\"dd\"\u65e5\"".toCharArray();
      formats[26] = "h\"\u6642\"mm\"\u5206\"".toCharArray();
      formats[27] = "h\"\u6642\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[28] = "yyyy\"\u5e74\"mm\"\u6708\"".toCharArray();
      formats[29] = "mm\"\u6708\"dd\"\u65e5\"".toCharArray();
      formats[30] = "[$-411]ge.mm.dd".toCharArray();
      formats[31] = "[$-411]ge.mm.dd".toCharArray();
      formats[32] = "[$-411]ggge\"\u5e74\"mm\"\u6708\"dd\"\u65e5\"".toCharArray();
      formats[33] = "yyyy\"\u5e74\"mm\"\u6708\"".toCharArray();
      formats[34] = "mm\"\u6708\"dd\"\u65e5\"".toCharArray();
      formats[35] = "[$-411]ggge\"\u5e74\"mm\"\u6708\"dd\"\u65e5\"".toCharArray();
      formats[36] = "yyyy\"\u5e74\"mm\"\u6708\"".toCharArray();
      formats[37] = "mm\"\u6708\"dd\"\u65e5\"".toCharArray();
      formats[38] = "[$-411]ge.mm.dd".toCharArray();
      formats[39] = "[$-411]ggge\"\u5e74\"mm\"\u6708\"dd\"\u65e5\"".toCharArray();
      break;

    case 51:
      formats[4] = "yyyy/mm/dd".toCharArray();
      formats[5] = "dd/m/yy".toCharArray();
      formats[6] = "dd/m".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      // Korean (51) also fills slots 21 to 39, mixing Hangul and ideograph date patterns.
      formats[19] = "yyyy\"\ub144 \"m\"\uc6d4 \"d\"\uc77c \"dddd".toCharArray();
      formats[20] = "AM/PM\\ h:mm:ss".toCharArray();
      formats[21] = "yyyy\"\u5e74 \"mm\"\u6708 \"dd\"\u65e5\"".toCharArray();
      formats[22] = "mm-dd".toCharArray();
      formats[23] = "mm-dd".toCharArray();
      formats[24] = "mm-dd-yy".toCharArray();
      formats[25] = "yyyy\"\ub144 \"mm\"\uc6d4 \"dd\"\uc77c\"".toCharArray();
      formats[26] = "h\"\uc2dc \"mm\"\ubd84\"".toCharArray();
      formats[27] = "h\"\uc2dc \"mm\"\ubd84 \"ss\"\ucd08\"".toCharArray();
      formats[28] = "yyyy\"/\"mm\"/\"dd".toCharArray();
      formats[29] = "yyyy-mm-dd".toCharArray();
      formats[30] = "yyyy\"\u5e74 \"mm\"\u6708 \"dd\"\u65e5\"".toCharArray();
      formats[31] = "yyyy\"\u5e74 \"mm\"\u6708 \"dd\"\u65e5\"".toCharArray();
      formats[32] = "mm-dd".toCharArray();
      formats[33] = "yyyy\"/\"mm\"/\"dd".toCharArray();
      formats[34] = "yyyy-mm-dd".toCharArray();
      formats[35] = "mm-dd".toCharArray();
      formats[36] = "yyyy\"/\"mm\"/\"dd".toCharArray();
      formats[37] = "yyyy-mm-dd".toCharArray();
      formats[38] = "yyyy\"\u5e74 \"mm\"\u6708 \"dd\"\u65e5\"".toCharArray();
      formats[39] = "mm-dd".toCharArray();
      break;

    // Indexes 52 and 53 ("zh-hk" and "zh-mo") share one block, which includes the time formats
    // with an AM/PM prefix.
    case 52:
    case 53:
      formats[4] = "d/m/yyyy".toCharArray();
      formats[5] = "d\\-mmm\\-yy".toCharArray();
      formats[6] = "d\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ d\\ mmmm\\,\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      formats[21] = "[$-404]e/m/d".toCharArray();
      formats[22] = "[$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[23] = "[$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[24] = "m/d/yy".toCharArray();
      formats[25] = "yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[26] = "hh\"\u6642\"mm\"\u5206\"".toCharArray();
      formats[27] = "hh\"\u6642\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[28] = "AM/PMhh\"\u6642\"mm\"\u5206\"".toCharArray();
      formats[29] = "AM/PMhh\"\u6642\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[30] = "[$-404]e/m/d".toCharArray();
      formats[31] = "[$-404]e/m/d".toCharArray();
      formats[32] = "[$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[33] = "AM/PMhh\"\u6642\"mm\"\u5206\"".toCharArray();
      formats[34] = "AM/PMhh\"\u6642\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[35] = "[$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[36] = "AM/PMhh\"\u6642\"mm\"\u5206\"".toCharArray();
      formats[37] = "AM/PMhh\"\u6642\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[38] = "[$-404]e/m/d".toCharArray();
      formats[39] = "[$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      break;

    case 54:
      formats[4] = "yyyy\\-m\\-d".toCharArray();
      formats[5] = "d\\-mmm\\-yy".toCharArray();
      formats[6] = "d\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      formats[21] = "yyyy\"\u5e74\"m\"\u6708\"".toCharArray();
      formats[22] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[23] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[24] = "m-d-yy".toCharArray();
      formats[25] = "yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[26] = "h\"\u65f6\"mm\"\u5206\"".toCharArray();
      formats[27] = "h\"\u65f6\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[28] = "AM/PMh\"\u65f6\"mm\"\u5206\"".toCharArray();
      formats[29] = "AM/PMh\"\u65f6\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[30] = "yyyy\"\u5e74\"m\"\u6708\"".toCharArray();
      formats[31] = "yyyy\"\u5e74\"m\"\u6708\"".toCharArray();
      formats[32] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[33] = "yyyy\"\u5e74\"m\"\u6708\"".toCharArray();
      formats[34] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[35] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[36] = "AM/PMh\"\u65f6\"mm\"\u5206\"".toCharArray();
      formats[37] = "AM/PMh\"\u65f6\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[38] = "yyyy\"\u5e74\"m\"\u6708\"".toCharArray();
      formats[39] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      break;

    case 55:
      formats[4] = "d/m/yyyy".toCharArray();
      formats[5] = "d\\-mmm\\-yy".toCharArray();
      formats[6] = "d\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ d\\ mmmm\\,\\ yyyy".toCharArray();
      formats[20] = "AM/PM\\ h:mm:ss".toCharArray();
      formats[21] = "yyyy\"\u5e74\"m\"\u6708\"".toCharArray();
      formats[22] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[23] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[24] = "m-d-yy".toCharArray();
      formats[25] = "yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[26] = "hh\"\u65f6\"mm\"\u5206\"".toCharArray();
      formats[27] = "hh\"\u65f6\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[28] = "AM/PMhh\"\u65f6\"mm\"\u5206\"".toCharArray();
      formats[29] = "AM/PMhh\"\u65f6\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[30] = "yyyy\"\u5e74\"m\"\u6708\"".toCharArray();
      formats[31] = "yyyy\"\u5e74\"m\"\u6708\"".toCharArray();
      formats[32] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[33] = "yyyy\"\u5e74\"m\"\u6708\"".toCharArray();
      formats[34] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[35] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[36] = "AM/PMhh\"\u65f6\"mm\"\u5206\"".toCharArray();
      formats[37] = "AM/PMhh\"\u65f6\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[38] = "yyyy\"\u5e74\"m\"\u6708\"".toCharArray();
      formats[39] = "m\"\u6708\"d\"\u65e5\"".toCharArray();
      break;

    case 56:
      formats[4] = "yyyy/m/d".toCharArray();
      formats[5] = "d\\-mmm\\-yy".toCharArray();
      formats[6] = "d\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[20] = "AM/PM\\ hh:mm:ss".toCharArray();
      formats[21] = "[$-404]e/m/d".toCharArray();
      formats[22] = "[$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[23] = "[$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[24] = "m/d/yy".toCharArray();
      formats[25] = "yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[26] = "hh\"\u6642\"mm\"\u5206\"".toCharArray();
      formats[27] = "hh\"\u6642\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[28] = "AM/PMhh\"\u6642\"mm\"\u5206\"".toCharArray();
      formats[29] = "AM/PMhh\"\u6642\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[30] = "[$-404]e/m/d".toCharArray();
      formats[31] = "[$-404]e/m/d".toCharArray();
      formats[32] = "[$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[33] = "AM/PMhh\"\u6642\"mm\"\u5206\"".toCharArray();
      formats[34] = "AM/PMhh\"\u6642\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[35] = "[$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      formats[36] = "AM/PMhh\"\u6642\"mm\"\u5206\"".toCharArray();
      formats[37] = "AM/PMhh\"\u6642\"mm\"\u5206\"ss\"\u79d2\"".toCharArray();
      formats[38] = "[$-404]e/m/d".toCharArray();
      formats[39] = "[$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\"".toCharArray();
      break;

    // Indexes 57, 65 and 70 ("ar-dz", "ar-ma" and "ar-tn") use '-' in the short date, matching the
    // '-' date separator their configureSeparators cases set.
    case 57:
    case 65:
    case 70:
      formats[4] = "dd\\-mm\\-yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dd\\ mmmm\\,\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      break;

    // The remaining Arabic indexes, including 68 for unlisted Arabic tags, share these patterns.
    case 58:
    case 59:
    case 60:
    case 61:
    case 62:
    case 63:
    case 64:
    case 66:
    case 67:
    case 68:
    case 69:
    case 71:
    case 72:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dd\\ mmmm\\,\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss\\ AM/PM".toCharArray();
      break;

    case 73:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dddd\\ dd\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    // Swedish (74) and Swedish-Finland (75) share the quoted "den" prefix in the long date but
    // differ in the short date.
    case 74:
      formats[4] = "yyyy/mm/dd".toCharArray();
      formats[5] = "dd/mmm/yy".toCharArray();
      formats[6] = "dd/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "\"den\"\\ d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 75:
      formats[4] = "d/m/yyyy".toCharArray();
      formats[5] = "d/mmm/yy".toCharArray();
      formats[6] = "d/mmm".toCharArray();
      formats[7] = "mmm/yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "\"den\"\\ d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 76:
      formats[4] = "dd\\-mm\\-yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dd\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

    case 77:
      // this locale also replaces the number and date formats 40 to 58
      formats[4] = "d/m/yyyy".toCharArray();
      formats[5] = "d\\-mmm\\-yy".toCharArray();
      formats[6] = "d\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "d\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      formats[40] = "[$-D01041E]0".toCharArray();
      formats[41] = "[$-D01041E]0.00".toCharArray();
      formats[42] = "[$-D01041E]#,##0".toCharArray();
      formats[43] = "[$-D01041E]#,##0.00".toCharArray();
      formats[44] = "[$-D01041E]0%".toCharArray();
      formats[45] = "[$-D01041E]0.00%".toCharArray();
      formats[46] = "[$-D01041E]# ?/?".toCharArray();
      formats[47] = "[$-D01041E]# ??/??".toCharArray();
      formats[48] = "[$-D07041E]d/m/yyyy".toCharArray();
      formats[49] = "[$-D07041E]d-mmm-yy".toCharArray();
      formats[50] = "[$-D01041E]d-mmm".toCharArray();
      formats[51] = "[$-D07041E]mmm-yy".toCharArray();
      formats[52] = "[$-D01041E]h:mm".toCharArray();
      formats[53] = "[$-D01041E]h:mm:ss".toCharArray();
      formats[54] = "[$-D07041E]d/m/yyyy h:mm".toCharArray();
      formats[55] = "[$-D01041E]mm:ss".toCharArray();
      formats[56] = "[$-D01041E][h]:mm:ss".toCharArray();
      formats[57] = "[$-D01041E]mm:ss.0".toCharArray();
      formats[58] = "[$-107041E]d/m/yy".toCharArray();
      break;

    case 78:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dd\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss\\ AM/PM".toCharArray();
      break;

    // Index 0, unknown indexes and any index without a case, such as 8 ("en-ph"), get these
    // US-style formats.
    default:
      formats[4] = "m/d/yyyy".toCharArray();
      formats[5] = "d\\-mmm\\-yy".toCharArray();
      formats[6] = "d\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "dddd\\,\\ mmmm\\ dd\\,\\ yyyy".toCharArray();
      formats[20] = "h:mm:ss\\ AM/PM".toCharArray();
      break;
    }

    // combined date and time
    if (formats[10] == null) {
      // No case sets slot 10, so it is always the short date, a space and the short time; the
      // default gives "m/d/yyyy h:mm". It has to be built before the fallbacks, because slot 55
      // copies it.
      formats[10] = (new String(formats[4]) + " " + new String(formats[8])).toCharArray();
    }

    // FormatUtil builds slots 0 to 3 and 11 to 18 for every locale; no case writes them.
    formats[0] = FormatUtil.buildFormat(0, 2, 1);
    formats[1] = FormatUtil.buildFormat(0, 3, 1);
    formats[2] = FormatUtil.buildFormat(2, 2, 1);
    formats[3] = FormatUtil.buildFormat(2, 3, 1);
    formats[11] = FormatUtil.buildFormat(0, 2, 0);
    formats[12] = FormatUtil.buildFormat(0, 3, 0);
    formats[13] = FormatUtil.buildFormat(2, 2, 0);
    formats[14] = FormatUtil.buildFormat(2, 3, 0);
    formats[15] = FormatUtil.buildFormatVariant(0, 0);
    formats[16] = FormatUtil.buildFormatVariant(0, 1);
    formats[17] = FormatUtil.buildFormatVariant(2, 0);
    formats[18] = FormatUtil.buildFormatVariant(2, 1);

    // Fill entries the locale left unset with fallback formats
    if (formats[21] == null) {
      formats[21] = formats[4];
    }
    // Slots 21 to 25 and 30 to 39 fall back to the short date in slot 4, and 26 to 29 to the time
    // in slot 9. These are shared char[] references, so changing one array in place changes every
    // slot that holds it.
    if (formats[22] == null) {
      formats[22] = formats[4];
    }
    if (formats[23] == null) {
      formats[23] = formats[4];
    }
    if (formats[24] == null) {
      formats[24] = formats[4];
    }
    if (formats[25] == null) {
      formats[25] = formats[4];
    }
    if (formats[26] == null) {
      formats[26] = formats[9];
    }
    if (formats[27] == null) {
      formats[27] = formats[9];
    }
    if (formats[28] == null) {
      formats[28] = formats[9];
    }
    if (formats[29] == null) {
      formats[29] = formats[9];
    }
    if (formats[30] == null) {
      formats[30] = formats[4];
    }
    if (formats[31] == null) {
      formats[31] = formats[4];
    }
    if (formats[32] == null) {
      formats[32] = formats[4];
    }
    if (formats[33] == null) {
      formats[33] = formats[4];
    }
    if (formats[34] == null) {
      formats[34] = formats[4];
    }
    if (formats[35] == null) {
      formats[35] = formats[4];
    }
    if (formats[36] == null) {
      formats[36] = formats[4];
    }
    if (formats[37] == null) {
      formats[37] = formats[4];
    }
    if (formats[38] == null) {
      formats[38] = formats[4];
    }
    if (formats[39] == null) {
      formats[39] = formats[4];
    }
    // Number formats 40 to 47 default to plain patterns; only case 77 supplies prefixed versions.
    if (formats[40] == null) {
      formats[40] = "0".toCharArray();
    }
    if (formats[41] == null) {
      formats[41] = "0.00".toCharArray();
    }
    if (formats[42] == null) {
      formats[42] = "#,##0".toCharArray();
    }
    if (formats[43] == null) {
      formats[43] = "#,##0.00".toCharArray();
    }
    if (formats[44] == null) {
      formats[44] = "0%".toCharArray();
    }
    if (formats[45] == null) {
      formats[45] = "0.00%".toCharArray();
    }
    if (formats[46] == null) {
      formats[46] = "# ?/?".toCharArray();
    }
    if (formats[47] == null) {
      formats[47] = "# ??/??".toCharArray();
    }
    // Slots 48 and 49 take slot 4, and slots 50 to 55 take slots 5 to 10 in order, so for the
    // default locale slot 53 is "h:mm" and slot 55 is the combined date and time.
    if (formats[48] == null) {
      formats[48] = formats[4];
    }
    if (formats[49] == null) {
      formats[49] = formats[4];
    }
    if (formats[50] == null) {
      formats[50] = formats[5];
    }
    if (formats[51] == null) {
      formats[51] = formats[6];
    }
    if (formats[52] == null) {
      formats[52] = formats[7];
    }
    if (formats[53] == null) {
      formats[53] = formats[8];
    }
    if (formats[54] == null) {
      formats[54] = formats[9];
    }
    if (formats[55] == null) {
      formats[55] = formats[10];
    }
    // Slots 56 to 58 default to duration patterns.
    if (formats[56] == null) {
      formats[56] = "mm:ss".toCharArray();
    }
    if (formats[57] == null) {
      formats[57] = "[h]:mm:ss".toCharArray();
    }
    if (formats[58] == null) {
      formats[58] = "mm:ss.0".toCharArray();
    }
    return formats;
  }


    

    

    
    public static int getSymbolCount()
    {
        // Returns fallbackLcid, an LCID rather than a count; it is 1033 after static
        // initialization.
        return fallbackLcid;
    }


    public static String getIndexLabel(int index)
    {
        // A plain read, so the index must be 0 to 97. Slot 1 holds whatever copyName last copied,
        // and "$" until setLocale runs.
        String result;
        result = currencySymbols[index];

        return result;
    }


    public static String getEntryName(int i, int locale, int fileIndex)
    {
        // Weekday long name from lookupInfo; the second argument acts as the id and the third as
        // the day, 0 to 6.
        return lookupInfo(i, locale, fileIndex).longName;
    }


    public static int classifyFlag(int flags)
    {
        // Only values with bit 0x800000 set are classified. CharCategories.categoryOf then gives 1
        // for category 0x05 and 2 for 0x07. Everything else gives 0, including a set bit with any
        // other category.
        if ((flags & 0x800000) != 0)
        {
            switch (CharCategories.categoryOf(flags))
            {
                case 0x05:
                    return 1;

                case 0x07:
                    return 2;
            }
        }

        return 0;
    }

    // Returns the index of the first boundary that lies at or beyond the given triple
    private static int findRangeIndex(int startA, int startB, int startC)
    {
        // Compares the triple in order of year, month and day against rows 1 to 3 and stops at the
        // first row it does not pass. An equal triple also stops, so (1912, 7, 29) gives 1 and
        // (1912, 7, 30) gives 2. Passing every row returns 4, so results lie in 1 to 4.
        int pos;
        for (pos = 1; pos < boundaries.length; pos++)
        {
            if (startA < boundaries[pos][0])
            {
                break;
            }
            if (startA == boundaries[pos][0])
            {
                if (startB < boundaries[pos][1])
                {
                    break;
                }
                if (startB == boundaries[pos][1])
                {
                    if (startC <= boundaries[pos][2])
                    {
                        break;
                    }
                }
            }
        }
        return pos;
    }
    
    private static void configureSeparators()
    {
        // The arguments to setFormatFlags are: grouping char, decimal char, calendarKind, date
        // separator, second separator, flag, and the index that becomes currentIndex. Each index
        // lines up with defaultIds: case 1 sets 17, which holds 0x0809 ("en-GB"), and case 18 sets
        // 35, which holds 0x0c07 ("de-AT").
        switch (defaultFirstDay)
        {
            case 1:
                setFormatFlags(',', '.', 1, '/', ':', true, 17);
                break;

            case 2:
                setFormatFlags(',', '.', 1, '/', ':', false, 3);
                break;

            case 3:
                setFormatFlags(',', '.', 1, '/', ':', false, 4);
                break;

            case 4:
                setFormatFlags(',', '.', 1, '/', ':', false, 6);
                break;

            case 5:
                setFormatFlags(',', '.', 1, '/', ':', true, 26);
                break;

            case 6:
                // Case 6 ("en-za") sets calendarKind 2 and currentIndex 66, whose defaultIds entry
                // is 0x1c09, which getLocaleName maps to "en-ZA".
                setFormatFlags(',', '.', 2, '/', ':', false, 66);
                break;

            case 7:
                setFormatFlags(',', '.', 0, '/', ':', false, 5);
                break;

            case 8:
                setFormatFlags(',', '.', 0, '/', ':', false, 64);
                break;

            case 9:
                // U+00A0, a no-break space, groups digits here and in several cases below.
                setFormatFlags('\u00a0', ',', 1, '/', ':', true, 31);
                break;

            case 10:
                setFormatFlags('.', ',', 1, '/', ':', true, 30);
                break;

            case 11:
                setFormatFlags('\u00a0', ',', 2, '-', ':', true, 8);
                break;

            case 12:
                setFormatFlags('\u00a0', ',', 1, '/', ':', true, 32);
                break;

            case 13:
                setFormatFlags('\u00a0', ',', 1, '/', ':', true, 33);
                break;

            case 14:
                // An apostrophe groups digits in cases 14, 16, 19 and 21, each with '.' as the
                // date separator.
                setFormatFlags('\'', '.', 1, '.', ':', true, 70);
                break;

            case 15:
                // Case 15 is the only case that passes '.' as the second separator.
                setFormatFlags('.', ',', 1, '/', '.', true, 39);
                break;

            case 16:
                setFormatFlags('\'', '.', 1, '.', ':', true, 72);
                break;

            case 17:
                setFormatFlags('.', ',', 1, '.', ':', true, 36);
                break;

            case 18:
                setFormatFlags('.', ',', 1, '.', ':', true, 35);
                break;

            case 19:
                setFormatFlags('\'', '.', 1, '.', ':', true, 47);
                break;

            case 20:
                setFormatFlags('.', ',', 1, '.', ':', true, 37);
                break;

            case 21:
                setFormatFlags('\'', '.', 1, '.', ':', true, 71);
                break;

            case 22:
                setFormatFlags('.', ',', 1, '/', ':', true, 44);
                break;

            case 23:
                setFormatFlags('.', ',', 1, '/', ':', false, 10);
                break;

            case 24:
                setFormatFlags('.', ',', 1, '-', ':', true, 11);
                break;

            case 25:
                setFormatFlags('.', ',', 1, '/', ':', false, 12);
                break;

            case 26:
                setFormatFlags('.', ',', 1, '/', ':', true, 13);
                break;

            case 27:
                setFormatFlags(',', '.', 1, '/', ':', false, 14);
                break;

            case 28:
                setFormatFlags(',', '.', 1, '/', ':', false, 15);
                break;

            case 29:
                setFormatFlags(',', '.', 1, '/', ':', false, 16);
                break;

            case 30:
                setFormatFlags(',', '.', 2, '/', ':', false, 65);
                break;

            case 31:
                setFormatFlags('.', ',', 2, '/', ':', true, 22);
                break;

            case 32:
                setFormatFlags('.', ',', 1, '/', ':', true, 23);
                break;

            case 33:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 50);
                break;

            case 34:
                setFormatFlags('.', ',', 1, '-', ':', true, 51);
                break;

            case 35:
                setFormatFlags('.', ',', 1, '/', ':', true, 24);
                break;

            case 36:
                setFormatFlags('.', ',', 1, '-', ':', true, 25);
                break;

            case 37:
                setFormatFlags('.', ',', 1, '/', ':', true, 34);
                break;

            case 38:
                setFormatFlags('.', ',', 1, '/', ':', false, 38);
                break;

            case 39:
                setFormatFlags('\u00a0', ',', 2, '.', ':', true, 48);
                break;

            case 40:
                setFormatFlags('.', ',', 1, '/', ':', true, 69);
                break;

            case 41:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 54);
                break;

            case 42:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 55);
                break;

            case 43:
                setFormatFlags('\u00a0', ',', 2, '-', ':', true, 76);
                break;

            case 44:
                setFormatFlags('.', ',', 1, '/', ':', true, 68);
                break;

            case 45:
                setFormatFlags('.', ',', 1, '-', ':', true, 40);

                break;

            case 46:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 77);
                break;

            case 47:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 74);
                break;

            case 48:
                setFormatFlags('.', ',', 1, '.', ':', true, 75);
                break;

            case 49:
                setFormatFlags('.', ',', 1, '.', ':', true, 58);
                break;

            case 50:
                setFormatFlags(',', '.', 2, '/', ':', true, 19);
                break;

            case 51:
                setFormatFlags(',', '.', 2, '-', ':', false, 21);
                break;

            case 52:
                setFormatFlags(',', '.', 1, '/', ':', true, 49);
                break;

            case 53:
                setFormatFlags(',', '.', 1, '/', ':', true, 63);
                break;

            case 54:
                setFormatFlags(',', '.', 2, '-', ':', true, 20);
                break;

            case 55:
                setFormatFlags(',', '.', 1, '/', ':', false, 2);
                break;

            case 56:
                setFormatFlags(',', '.', 2, '/', ':', false, 62);
                break;

            case 57:
                setFormatFlags(',', '.', 1, '-', ':', true, 78);
                break;

            case 58:
                setFormatFlags(',', '.', 1, '/', ':', true, 79);
                break;

            case 59:
                setFormatFlags(',', '.', 1, '/', ':', true, 80);
                break;

            case 60:
                setFormatFlags(',', '.', 1, '/', ':', true, 81);
                break;

            case 61:
                setFormatFlags(',', '.', 1, '/', ':', true, 82);
                break;

            case 62:
                setFormatFlags(',', '.', 1, '/', ':', true, 83);
                break;

            case 63:
                setFormatFlags(',', '.', 1, '/', ':', true, 84);
                break;

            case 64:
                setFormatFlags(',', '.', 1, '/', ':', true, 85);
                break;

            case 65:
                setFormatFlags(',', '.', 1, '-', ':', true, 86);
                break;

            case 66:
                setFormatFlags(',', '.', 1, '/', ':', true, 87);

                break;

            case 67:
                setFormatFlags(',', '.', 1, '/', ':', true, 88);

                break;

            case 68:
                setFormatFlags(',', '.', 1, '/', ':', true, 89);

                break;

            case 69:
                setFormatFlags(',', '.', 1, '/', ':', true, 90);

                break;

            case 70:
                setFormatFlags(',', '.', 1, '-', ':', true, 91);
                break;

            case 71:
                setFormatFlags(',', '.', 1, '/', ':', true, 92);
                break;

            case 72:
                setFormatFlags(',', '.', 1, '/', ':', true, 93);
                break;

            case 73:
                setFormatFlags(',', '.', 1, '/', ':', true, 94);
                break;

            case 74:
                setFormatFlags('\u00a0', ',', 2, '-', ':', true, 56);
                break;

            case 75:
                setFormatFlags('\u00a0', ',', 1, '.', ':', true, 46);
                break;

            case 76:
                setFormatFlags(',', '.', 1, '-', ':', true, 95);
                break;

            case 77:
                setFormatFlags(',', '.', 1, '/', ':', true, 96);
                break;

            case 78:
                setFormatFlags('.', ',', 1, '/', ':', false, 97);
                break;

            default:
                // Index 0 and any value above 78 end here, with currentIndex 7, whose defaultIds
                // entry is 0x0409.
                setFormatFlags(',', '.', 0, '/', ':', false, 7);
                break;
        }

        // Where the comma is the decimal separator, function arguments are separated by ';'.
        if (decimalSeparator == ',')
        {
            listSeparator = ';';
        }
        else
        {
            // Every case above sets decimalSeparator to '.' or ',', so this branch always means
            // '.'.
            listSeparator = ',';
        }
    }


    /**
     * Chooses a 12-entry month table and returns entry a, which must be 0 to 11. The category of
     * the first argument, from CharCategories, picks English, French (slot 3) or an Arabic table.
     * For category 0x06, the low byte of the second argument picks a Hijri table. Any other
     * category maps the second argument through mapTypeCode.
     */
    private static MonthName lookupEntry(int flags, int i, int a)
    {
        MonthName result;

        switch (CharCategories.categoryOf(flags))
        {
            case 0x02:
                result = entries[0][a];
                break;

            case 0x06:
                // Only the low byte counts: 0x0409 and 0x1009 both select islamicMonths.
                if ((i & 0x0ff) == 0x09)
                {
                    result = islamicMonths[a];
                }
                else if ((i & 0x0ff) == 0x0c)
                {
                    result = altEntriesA[a];
                }
                else
                {
                    result = altEntriesB[a];
                }
                break;

            case 0x09:
                result = entries[3][a];
                break;

            case 0x0a:
                result = entries[27][a];
                break;

            case 0x0b:
                result = levantineMonths[a];
                break;

            case 0x0c:
                result = maghrebMonths[a];
                break;

            default:
                // A zero second argument is not a listed low byte in mapTypeCode, so it resolves
                // through defaultIds[currentIndex]. That is how the zero tests below reach the
                // undotted tables.
                int mappedType = mapTypeCode(i);
                switch (mappedType)
                {
                    // For example, after setLocale(31), currentIndex 22 holds 0x042d, whose low
                    // byte 0x2d maps to 6, so a zero argument returns basqueMonths.
                    case 6:
                        if (i == 0)
                        {
                            result = basqueMonths[a];
                        }
                        else
                        {
                            result = entries[mappedType][a];
                        }
                        break;

                    case 13:
                        if (i == 0)
                        {
                            result = defaultEntriesA[a];
                        }
                        else
                        {
                            result = entries[mappedType][a];
                        }
                        break;

                    case 27:
                        // without an explicit id, the current default id decides
                        switch (i == 0 ? defaultIds[currentIndex] : i)
                        {
                            // For example, setLocale(58) gives currentIndex 79, whose entry 0x3c01
                            // is in this list, so a zero argument returns levantineMonths.
                            case 0x0401:
                            case 0x0c01:
                            case 0x1001:
                            case 0x2001:
                            case 0x2401:
                            case 0x3401:
                            case 0x3801:
                            case 0x3c01:
                            case 0x4001:
                                result = levantineMonths[a];
                                break;

                            case 0x0801:
                            case 0x2801:
                            case 0x2c01:
                            case 0x3001:
                                result = entries[mappedType][a];
                                break;

                            // getLocaleName maps these ids to "ar-DZ", "ar-MA" and "ar-TN".
                            case 0x1401:
                            case 0x1801:
                            case 0x1c01:
                                result = maghrebMonths[a];
                                break;

                            default:
                                result = entries[mappedType][a];
                                break;
                        }
                        break;

                    default:
                        // Every code from mapTypeCode is 0 to 32, which is a valid row of entries.
                        result = entries[mappedType][a];
                        break;
                }
                break;
        }

        return result;
    }


    private static void initCategories()
    {
        // Values are per index, parallel to defaultIds and currencySymbols. copyAlias overwrites
        // slots 0 and 1 on each setLocale, and writing slot 21 before slot 20 does not change the
        // result.
        categoryTable[0] = 0;
        categoryTable[1] = 0;
        categoryTable[2] = 1;
        categoryTable[3] = 0;
        categoryTable[4] = 0;
        categoryTable[5] = 0;
        categoryTable[6] = 0;
        categoryTable[7] = 1;
        categoryTable[8] = 7;
        categoryTable[9] = 1;
        categoryTable[10] = 10;
        categoryTable[11] = 2;
        categoryTable[12] = 3;
        categoryTable[13] = 3;
        categoryTable[14] = 1;
        categoryTable[15] = 0;
        categoryTable[16] = 3;
        categoryTable[17] = 0;
        categoryTable[18] = 0;
        categoryTable[19] = 0;
        categoryTable[21] = 0;
        categoryTable[20] = 8;
        categoryTable[22] = 6;
        categoryTable[23] = 6;
        categoryTable[24] = 6;
        categoryTable[25] = 18;
        categoryTable[26] = 0;
        categoryTable[27] = 3;
        categoryTable[28] = 7;
        categoryTable[29] = 6;
        categoryTable[30] = 6;
        categoryTable[31] = 6;
        categoryTable[32] = 6;
        categoryTable[33] = 6;
        categoryTable[34] = 2;
        categoryTable[35] = 2;
        categoryTable[36] = 6;
        categoryTable[37] = 6;
        categoryTable[38] = 6;
        categoryTable[39] = 2;
        categoryTable[40] = 6;
        categoryTable[41] = 6;
        categoryTable[42] = 6;
        categoryTable[43] = 6;
        categoryTable[44] = 6;
        categoryTable[45] = 6;
        categoryTable[46] = 6;
        categoryTable[47] = 10;
        categoryTable[48] = 6;
        categoryTable[49] = 1;
        categoryTable[50] = 6;
        categoryTable[51] = 10;
        categoryTable[52] = 6;
        categoryTable[53] = 10;
        categoryTable[54] = 10;
        categoryTable[55] = 10;
        categoryTable[56] = 6;
        categoryTable[57] = 6;
        categoryTable[58] = 6;
        categoryTable[59] = 0;
        categoryTable[60] = 2;
        categoryTable[61] = 6;
        categoryTable[62] = 0;
        categoryTable[63] = 1;
        categoryTable[64] = 1;
        categoryTable[65] = 10;
        categoryTable[66] = 10;
        categoryTable[67] = 1;
        categoryTable[68] = 3;
        categoryTable[69] = 0;
        categoryTable[70] = 10;
        categoryTable[71] = 10;
        categoryTable[72] = 10;
        categoryTable[73] = 6;
        categoryTable[74] = 6;
        categoryTable[75] = 6;
        categoryTable[76] = 6;
        categoryTable[77] = 4;
        categoryTable[78] = 18;
        categoryTable[79] = 18;
        categoryTable[80] = 18;
        categoryTable[81] = 18;
        categoryTable[82] = 18;
        categoryTable[83] = 18;
        categoryTable[84] = 18;
        categoryTable[85] = 18;
        categoryTable[86] = 18;
        categoryTable[87] = 18;
        categoryTable[88] = 18;
        categoryTable[89] = 18;
        categoryTable[90] = 18;
        categoryTable[91] = 18;
        categoryTable[92] = 18;
        categoryTable[93] = 18;
        categoryTable[94] = 10;
        categoryTable[95] = 10;
        categoryTable[96] = 0;
        categoryTable[97] = 6;

    }

    public static boolean isSpecialType(int flags)
    {
        // Only the low byte matters: 0x0401 and 0x3c01 (low byte 1) and 0x040d (low byte 13)
        // return true.
        int i = flags & 0xff;
        if (i == 1 || i == 13)
        {
            return true;
        }
        return false;
    }


    public static int getTypeWidth(int flags)
    {
        // By low byte: 1, 13, 30 and 57 give 4, as for 0x041e and 0x0439; 4, 17 and 18 give 2, as
        // for 0x0804, 0x0411 and 0x0412; any other low byte gives 1.
        int i = flags & 0x0ff;

        switch (i)
        {
            case 1:
            case 13:
            case 30:
            case 57:
                return 4;

            case 4:
            case 17:
            case 18:
                return 2;

            default:
                return 1;
        }
    }


    /**
     * Weekday counterpart of lookupEntry. The first argument's category selects English (0x02),
     * French slot 3 (0x09) or Arabic slot 27 (0x0a to 0x0c). Category 0x06 tries dhivehiWeekdays
     * and frenchWeekdays by the low byte of the second argument. Other categories map the second
     * argument through mapTypeCode. The third argument must be 0 to 6.
     */
    private static StringPair lookupInfo(int i, int flags, int a)
    {
        StringPair result;
        switch (CharCategories.categoryOf(i))
        {
            case 0x02:
                result = blockTable[0][a];
                break;

            case 0x06:
                if ((flags & 0x0ff) == 0x09)
                {
                    result = dhivehiWeekdays[a];
                    break;
                }
                if ((flags & 0x0ff) == 0x0c)
                {
                    result = frenchWeekdays[a];
                    break;
                }
                // other values share the table below
            case 0x0a:
            case 0x0b:
            case 0x0c:
                result = blockTable[27][a];
                break;

            case 0x09:
                result = blockTable[3][a];
                break;

            default:
                int mappedType = mapTypeCode(flags);
                // Unlike lookupEntry, only slot 6 has a zero-id special case here; the Hungarian
                // weekdays have no undotted copy.
                if (mappedType == 0x06 && flags == 0)
                {
                    result = basqueWeekdays[a];
                }
                else
                {
                    result = blockTable[mappedType][a];
                }
                break;
        }
        return result;
    }

    private static void initSymbols()
    {
        // Symbols per index, parallel to defaultIds: index 17 (0x0809) gets U+00A3, index 35
        // (0x0c07) gets U+20AC and index 19 (0x0411) gets U+00A5. copyName replaces slot 1's "$"
        // on each setLocale.
        currencySymbols[0] = "";
        currencySymbols[1] = "$";
        currencySymbols[2] = "$";
        currencySymbols[3] = "$";
        currencySymbols[4] = "$";
        currencySymbols[5] = "$";
        currencySymbols[6] = "$";
        currencySymbols[7] = "$";
        currencySymbols[8] = "$";
        currencySymbols[9] = "$";
        currencySymbols[10] = "$";
        currencySymbols[11] = "$";
        currencySymbols[12] = "$";
        currencySymbols[13] = "$";
        currencySymbols[14] = "$";
        currencySymbols[15] = "$";
        currencySymbols[16] = "$";
        currencySymbols[17] = "\u00a3";
        currencySymbols[18] = "\u00a3";
        currencySymbols[19] = "\u00a5";
        currencySymbols[21] = "\u20a9";
        currencySymbols[20] = "\u00a5";
        currencySymbols[22] = "\u20ac";
        currencySymbols[23] = "\u20ac";
        currencySymbols[24] = "\u20ac";
        currencySymbols[25] = "\u20ac";
        currencySymbols[26] = "\u20ac";
        currencySymbols[27] = "\u20ac";
        currencySymbols[28] = "\u20ac";
        currencySymbols[29] = "\u20ac";
        currencySymbols[30] = "\u20ac";
        currencySymbols[31] = "\u20ac";
        currencySymbols[32] = "\u20ac";
        currencySymbols[33] = "\u20ac";
        currencySymbols[34] = "\u20ac";
        currencySymbols[35] = "\u20ac";
        currencySymbols[36] = "\u20ac";
        currencySymbols[37] = "\u20ac";
        currencySymbols[38] = "\u20ac";
        currencySymbols[39] = "\u20ac";
        currencySymbols[40] = "\u20ac";
        currencySymbols[41] = "\u20ac";
        currencySymbols[42] = "\u20ac";
        currencySymbols[43] = "\u20ac";
        currencySymbols[44] = "\u20ac";
        currencySymbols[45] = "\u20ac";
        currencySymbols[46] = "\u20ac";
        currencySymbols[47] = "CHF";
        currencySymbols[48] = "Ft";
        currencySymbols[49] = "HK$";
        currencySymbols[50] = "K\u010d";
        currencySymbols[51] = "kr";
        currencySymbols[52] = "kr";
        currencySymbols[53] = "kr";
        currencySymbols[54] = "kr";
        currencySymbols[55] = "kr";
        currencySymbols[56] = "kr";
        currencySymbols[57] = "kr.";
        currencySymbols[58] = "lei";
        currencySymbols[59] = "Lm";
        currencySymbols[60] = "Ls";
        currencySymbols[61] = "Lt";
        currencySymbols[62] = "NT$";
        currencySymbols[63] = "P";
        currencySymbols[64] = "Php";
        currencySymbols[65] = "R";
        currencySymbols[66] = "R";
        currencySymbols[67] = "R";
        currencySymbols[68] = "R$";
        currencySymbols[69] = "Rp";
        currencySymbols[70] = "SFr.";
        currencySymbols[71] = "SFr.";
        currencySymbols[72] = "SFr.";
        currencySymbols[73] = "SIT";
        currencySymbols[74] = "Sk";
        currencySymbols[75] = "TL";
        currencySymbols[76] = "z\u0142";
        currencySymbols[77] = "p.";
        currencySymbols[78] = "\u062f.\u062c.";
        currencySymbols[79] = "\u062f.\u0628.";
        currencySymbols[80] = "\u062c.\u0645.";
        currencySymbols[81] = "\u062f.\u0639.";
        currencySymbols[82] = "\u062f.\u0627.";
        currencySymbols[83] = "\u062f.\u0643.";
        currencySymbols[84] = "\u0644.\u0644.";
        currencySymbols[85] = "\u062f.\u0644.";
        currencySymbols[86] = "\u062f.\u0645.";
        currencySymbols[87] = "\u0631.\u0639.";
        currencySymbols[88] = "\u0631.\u0642.";
        currencySymbols[89] = "\u0631.\u0633.";
        currencySymbols[90] = "\u0644.\u0633.";
        currencySymbols[91] = "\u062f.\u062a.";
        currencySymbols[92] = "\u062f.\u0625.";
        currencySymbols[93] = "\u0631.\u064a.";
        currencySymbols[94] = "\u20aa";
        currencySymbols[95] = "\u0930\u0941";
        currencySymbols[96] = "\u0e3f";
        currencySymbols[97] = "\u20ab";
    }


    /**
     * Returns the locale name for a Windows LCID, or an empty string if the
     * LCID is unknown. The result of the last lookup is cached.
     */
    public static String getLocaleName(int lcid) {

        // A call for the last id returns without running the switch. cachedLcid is updated before
        // the switch, so an unknown id caches the empty string and a repeat call returns it from
        // the cache. Alternating between two ids runs the switch every time.
        if (lcid == cachedLcid)
            return cachedName;

        cachedLcid = lcid;

        // Cases are grouped by high byte, and one language keeps the same low byte across groups:
        // 0x0407 "de-DE", 0x0807 "de-CH", 0x0c07 "de-AT". localeIndexMap maps many of these tags
        // back, such as "de-AT" to 3079.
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
                // Unknown ids, including the bare 0x0001 and 0x0002 stored in defaultIds, give the
                // empty string.
                cachedName = "";
        }

        return cachedName;
    }

    private static void initLcidTable() {

        // fallback LCIDs used by mapTypeCode; the first two entries are unset (-1)

        defaultIds[ 0] = -1;
        // configureSeparators sets only 2 to 97 as currentIndex, so these -1 values are read only
        // before setLocale runs, while currentIndex is still 0.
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
        defaultIds[21] = 0x0412;
        defaultIds[20] = 0x0804;
        defaultIds[22] = 0x042d;
        defaultIds[23] = 0x0403;
        defaultIds[24] = 0x0813;
        defaultIds[25] = 0x0413;
        defaultIds[26] = 0x1809;
        // Slots 27 and 28 hold bare low-byte ids. mapTypeCode gives 27 for 0x0001, but 0x02 is not
        // among its cases, so 0x0002 goes through the fallback.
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
        // In the decimal block numbers findBlockIndex returns: 4 for blocks 11, 13 to 25, 62, 70
        // to 74 and 80; 2 for blocks 28, 48 to 52, 54 to 56, 59, 61, 65, 66, 68 and 83; 1 for
        // block 0.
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
        // The source is always 2 to 97 when called from setLocale, so it is never one of the two
        // slots being overwritten.
        categoryTable[0] = categoryTable[source];
        categoryTable[1] = categoryTable[source];
    }

    private static void copyName(int source) {
        // Only slot 1 changes; slot 0 keeps its initial value.
        currencySymbols[1] = currencySymbols[source];
    }

    /**
     * Maps the low byte of an LCID to a type code. If the low byte is not
     * listed, the lookup is retried once with defaultIds[currentIndex].
     * Returns 0 if nothing matches.
     */
    private static int mapTypeCode(int op) {
        // Returns a language slot from 0 to 32 for blockTable, entries and ampmTable. 0x0804 has
        // low byte 4 and high byte 0x08 and gives 25, and 0x0404 gives 26. 0x0c04 is a listed low
        // byte but leaves code at 0, so it uses slot 0 without retrying; low byte 0x09 also yields
        // 0.
        int code = 0;
        int type = op & 0xFF;
        int attempt = 0;
        // At most two passes: the first with the argument, the second with
        // defaultIds[currentIndex]. Before setLocale that entry is -1, whose low byte 0xFF is not
        // listed, so attempt reaches 2 and the method returns 0.
        while (attempt < 2) {
            switch (type) {
                case 0x01: code = 0x1b; break;
                case 0x03: code = 0x07; break;
                case 0x04:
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
                    // Replacing op also changes the high-byte tests for low bytes 4 and 0x16 on
                    // the retry, which then read the fallback id.
                    op = defaultIds[currentIndex];
                    type = op & 0xFF;
                    attempt++;
                    continue;
            }
            // Reached after any listed case. It ends the loop so that a second pass cannot replace
            // the code already found.
            break;
        }
        return code;
    }
}
