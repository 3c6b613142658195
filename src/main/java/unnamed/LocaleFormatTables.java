/*
 * Serves fixed tables of spreadsheet-style format pattern text, keyed by an integer id: grouped
 * date patterns with one label per group when there are several, time patterns, and special number
 * patterns paired with display names. Each lookup is a switch that builds new arrays on every
 * call, apart from one slot that copyName takes from getBuiltinFormats, so callers can change what
 * they get without affecting later results. setLocale lets the base class switch first, then
 * rebuilds the shared char fields and raises localeVersion. copyName and mapTypeCode also fill
 * reserved slots from inherited format fields at call time, so those slots follow current state
 * rather than the id passed in.
 */
package unnamed;

/**
 * Locale-specific format pattern tables: date and time patterns, special number
 * formats (postal codes, phone numbers and the like) with their display names,
 * and the labels of alternative calendar groups.
 *
 * <p>Each lookup method takes a locale index and returns the patterns for that locale.</p>
 */
public class LocaleFormatTables extends BuiltinFormatTable {

    /**
     * Starts as 79 null slots, so its valid indexes run from 0 to 78; 78 is also the highest id
     * that the switch statements below give a case of its own.
     */
    public static String[] localeLabels = new String[79];
    public static String[] pairLabels = new String[3];
    public static String separator = "";
    public static String fallbackName = "";
    /**
     * Holds 380 rows that all start null; each row is a char[], the same form in which every
     * lookup method below hands out a pattern, so a pattern can be stored in a row without
     * conversion.
     */
    public static char[][] formatCache = new char[380][];

    public static String[] dayNames = new String[7];
    public static String monthName = "";
    public static String eraName = "";
    public static String[] extraLabels = new String[9];

    public static String timeLabel = "";
    /**
     * copyAlias puts this value last in every non-empty array it returns, after one or six group
     * labels. It starts empty, so until other code assigns it those arrays end in an empty string;
     * an empty value still takes its slot, so the array lengths never depend on it.
     */
    public static String suffix = "";
    /**
     * copyAlias reads dateLabelA for id 50 and dateLabelB for id 51, each followed by suffix,
     * which gives two labels for the two groups that copyName builds for those ids.
     */
    public static String dateLabelA = "";
    public static String dateLabelB = "";
    /**
     * yearLabel, monthLabel, dayLabel, weekLabel, hourLabel and halfLabel are read together, in
     * that order, by copyAlias for ids 57 to 72; with suffix added that makes seven labels, one
     * for each group of the seven-group grid copyName builds for the same ids.
     */
    public static String yearLabel = "";
    public static String monthLabel = "";
    public static String dayLabel = "";
    public static String weekLabel = "";
    public static String hourLabel = "";
    public static String halfLabel = "";
    /**
     * copyAlias reads this only for id 77, placing it before suffix, which matches the two groups
     * copyName builds for that id.
     */
    public static String weekdayLabel = "";

    /**
     * configureSeparators assigns this field and the six after it on every setLocale call. Until
     * the first call they are null unless other code assigns them, so a reader that runs earlier
     * gets null rather than an empty array.
     */
    public static char[] dayChars = null;
    public static char[] monthChars = null;
    public static char[] yearChars = null;
    public static char[] ampmChars = null;
    public static char[] timeChars = null;
    public static char[] separatorChars = null;
    public static char[] percentChars = null;
    /** 'L' where digits group in lakhs (the Hindi locale), so groups before the last may hold two. */
    public static char flagChar = ' ';
    /** Raised by every setLocale, so formatters can tell when their cached styles are stale. */
    public static int localeVersion = 0;

    /**
     * Sets the locale for format table lookups.
     */
    public static void setLocale(int locale) {
        // Runs first because configureSeparators and the flagChar test read inherited static
        // fields (digitSets, digitShapeFlag, defaultFirstDay). Placed after the base call, they
        // see the values that call leaves behind rather than the ones from before it.
        BuiltinFormatTable.setLocale(locale);
        // Replaces all seven char fields, so none of them keeps an array chosen for the previous
        // locale. If it throws, the exception leaves setLocale before flagChar and localeVersion
        // change, so a reader comparing the version sees no change for that call.
        configureSeparators();
        // Any defaultFirstDay other than exactly 76 yields a space, so an 'L' left by an earlier
        // call is cleared whenever the new value differs.
        flagChar = defaultFirstDay == 76 ? 'L' : ' ';
        // Raised last, after every other field has its new value. As an int it wraps to
        // Integer.MIN_VALUE one step after Integer.MAX_VALUE, so an inequality test against a
        // saved copy keeps working past the wrap, while a greater-than test would not.
        localeVersion++;
    }

    /**
     * Fills the seven static char fields from inherited state. It is private and setLocale is its
     * only caller, which runs it after the base-class locale switch.
     */
    private static void configureSeparators() {
        // dayChars and yearChars both hold the digitSets[4] array itself, not copies, so a write
        // through either field shows through the other field and through digitSets.
        dayChars = digitSets[4];
        // Index 20 requires digitSets to have at least 21 entries. With fewer, this line throws
        // ArrayIndexOutOfBoundsException after dayChars has already been replaced, leaving every
        // field below it with its old value.
        monthChars = digitSets[20];
        yearChars = digitSets[4];
        // When digitShapeFlag is true the field shares digitSets[8] as it is. Otherwise new String
        // copies that set, a space and AM/PM are appended, and toCharArray makes a new array, so a
        // set reading h:mm would become h:mm AM/PM and nothing aliases digitSets.
        ampmChars = digitShapeFlag ? digitSets[8] : (new String(digitSets[8]) + " AM/PM").toCharArray();
        // Like the other direct assignments here, this shares the digitSets[10] array instead of
        // copying it, so later writes to that entry of digitSets show through timeChars.
        timeChars = digitSets[10];
        // The three arguments are constants, while each other field here comes from inherited
        // state, so any dependence of this value on the locale can only come from inside
        // FormatUtil.buildChars.
        separatorChars = FormatUtil.buildChars(2, 3, 1);
        // toCharArray makes a new two-character array on every call, so each setLocale swaps in a
        // different object with the same content; a caller still holding the earlier array keeps
        // its own separate copy.
        percentChars = "0%".toCharArray();
    }

    /**
     * Returns the labels of the date pattern groups for a locale.
     * Returns an empty array for locales with a single group.
     */
    public static String[] copyAlias(int formatId) {
        String[] result;
        // Result lengths follow copyName for the same id: 2 for ids 50, 51 and 77, 7 for ids 57 to
        // 72, and 0 for every other id, each of which gets a single group from copyName. Labels
        // are read from the static fields when the call runs and placed in a new array, so later
        // assignments to those fields leave arrays already returned unchanged.
        switch (formatId) {
            case 50:
                result = new String[]{dateLabelA, suffix};
                break;
            case 51:
                result = new String[]{dateLabelB, suffix};
                break;
            // All sixteen ids share one seven-label list, just as copyName gives them one
            // seven-group grid; suffix is the only field this branch shares with the other
            // branches.
            case 57: case 58: case 59: case 60: case 61: case 62: case 63: case 64: case 65: case 66: case 67: case 68: case 69: case 70: case 71: case 72:
                result = new String[]{yearLabel, monthLabel, dayLabel, weekLabel, hourLabel, halfLabel, suffix};
                break;
            case 77:
                result = new String[]{weekdayLabel, suffix};
                break;
            default:
                // Covers ids 1 to 49, 52 to 56, 73 to 76 and 78, plus any id outside 1 to 78. Each
                // call allocates its own zero-length array, so indexing the result at 0 throws
                // ArrayIndexOutOfBoundsException.
                result = new String[0];
                break;
        }
        return result;
    }

    /**
     * Returns the date format patterns for a locale, grouped as [group][slot].
     * Slots 0 and 1 of the last group are filled with the locale's short and
     * long date formats when that group has room for them.
     */
    public static char[][][] copyName(int formatId) {
        char[][][] grid;
        // Every branch fills all slots of its groups except slots 0 and 1 of the last group, which
        // stay null for the step after the switch. Groups before the last exist only for ids 50,
        // 51, 57 to 72 and 77, and they are filled from slot 0. The smallest last group has six
        // slots (ids 6, 30 and 40), so the length test after the switch passes for every id.
        switch (formatId) {
            case 1:
                grid = new char[1][9][];
                // Patterns use spreadsheet number-format syntax: runs of d, m and y are day, month
                // and year fields, a backslash makes the next character literal, and the closing
                // ;@ adds a section for text values. With dd/mm/yyyy, day 5 of month 3 shows as
                // 05/03 followed by a four-digit year, while d/m/yy gives 5/3 and a two-digit
                // year.
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "d/m/yy;@".toCharArray();
                // Each doubled backslash in the Java literal stores one backslash, so the pattern
                // text is d\.m\.yy and the dots print as literal characters between the fields.
                grid[0][5] = "d\\.m\\.yy;@".toCharArray();
                grid[0][6] = "yyyy\\-mm\\-dd;@".toCharArray();
                // A pattern may open with a bracketed [$-…] tag. This class stores the tag as
                // ordinary leading text and never parses it, so only code that later formats with
                // the pattern acts on it.
                grid[0][7] = "[$-809]dd\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-809]d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 2:
                // Fifteen slots, with 2 to 14 set here; only slots 8, 9, 13 and 14 carry a [$-…]
                // tag, and the others are bare patterns made of fields and separators.
                grid = new char[1][15][];
                grid[0][2] = "d/mm/yyyy;@".toCharArray();
                grid[0][3] = "d/mm/yy;@".toCharArray();
                grid[0][4] = "d/m/yy;@".toCharArray();
                grid[0][5] = "d/m/yyyy;@".toCharArray();
                grid[0][6] = "dd/mm/yy;@".toCharArray();
                grid[0][7] = "dd/mm/yyyy;@".toCharArray();
                grid[0][8] = "[$-C09]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-C09]dd\\-mmmm\\-yyyy;@".toCharArray();
                grid[0][10] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][11] = "yy/mm/dd;@".toCharArray();
                grid[0][12] = "yyyy/mm/dd;@".toCharArray();
                // dddd is the full weekday name, mmmm the full month name and mmm the short one.
                // The escaped comma and spaces print literally, so this slot shows weekday, day,
                // month name and year in that order.
                grid[0][13] = "[$-C09]dddd\\,\\ d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][14] = "[$-C09]d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 3:
                grid = new char[1][10][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "d/m/yy;@".toCharArray();
                grid[0][5] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][6] = "yy\\-mm\\-dd;@".toCharArray();
                grid[0][7] = "m/dd/yy;@".toCharArray();
                grid[0][8] = "[$-1009]mmmm\\ d\\,\\ yyyy;@".toCharArray();
                grid[0][9] = "[$-1009]d\\-mmm\\-yy;@".toCharArray();
                break;
            case 4:
                grid = new char[1][9][];
                grid[0][2] = "d/mm/yyyy;@".toCharArray();
                grid[0][3] = "d/mm/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "d\\.mm\\.yy;@".toCharArray();
                grid[0][6] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][7] = "[$-1409]dddd\\,\\ d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-1409]d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 5:
                grid = new char[1][9][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "d/m/yy;@".toCharArray();
                grid[0][5] = "d\\.m\\.yy;@".toCharArray();
                grid[0][6] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][7] = "[$-1809]dd\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-1809]d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 6:
                grid = new char[1][6][];
                grid[0][2] = "yyyy/mm/dd;@".toCharArray();
                grid[0][3] = "yy/mm/dd;@".toCharArray();
                grid[0][4] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][5] = "[$-1C09]dd\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 7:
                grid = new char[1][9][];
                // Day and month order differs by id: here the month comes first, as in the default
                // branch, while id 1 puts the day first, so a slot number alone does not name the
                // same layout across ids.
                grid[0][2] = "mm/dd/yyyy;@".toCharArray();
                grid[0][3] = "mm/dd/yy;@".toCharArray();
                grid[0][4] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][5] = "[$-2409]dddd\\,\\ mmmm\\ dd\\,\\ yyyy;@".toCharArray();
                grid[0][6] = "[$-2409]mmmm\\ dd\\,\\ yyyy;@".toCharArray();
                grid[0][7] = "[$-2409]dddd\\,\\ dd\\ mmmm\\,\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-2409]dd\\ mmmm\\,\\ yyyy;@".toCharArray();
                break;
            case 8:
                grid = new char[1][13][];
                grid[0][2] = "m/d/yyyy;@".toCharArray();
                grid[0][3] = "m/d/yy;@".toCharArray();
                grid[0][4] = "mm/dd/yy;@".toCharArray();
                grid[0][5] = "mm/dd/yyyy;@".toCharArray();
                grid[0][6] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][7] = "yy/mm/dd;@".toCharArray();
                grid[0][8] = "[$-3409]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-3409]dddd\\,\\ mmmm\\ dd\\,\\ yyyy;@".toCharArray();
                grid[0][10] = "[$-3409]mmmm\\ dd\\,\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-3409]dddd\\,\\ dd\\ mmmm\\,\\ yyyy;@".toCharArray();
                grid[0][12] = "[$-3409]dd\\ mmmm\\,\\ yyyy;@".toCharArray();
                break;
            case 9:
                grid = new char[1][17][];
                // d/m has no year field at all, so day 5 of month 3 shows as just 5/3.
                grid[0][2] = "d/m;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "[$-40C]d\\-mmm;@".toCharArray();
                grid[0][6] = "[$-40C]d\\-mmm\\-yy;@".toCharArray();
                grid[0][7] = "[$-40C]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][8] = "[$-40C]mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-40C]mmmm\\-yy;@".toCharArray();
                grid[0][10] = "[$-40C]d\\ mmmm\\ yyyy;@".toCharArray();
                // AM/PM makes h a 12-hour field, so 14:30 shows as 2:30 PM; slot 12 holds the same
                // date and time on a 24-hour clock, without the tag.
                grid[0][11] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "d/m/yy\\ h:mm;@".toCharArray();
                // mmmmm, five m characters, shows only the first letter of the month name in
                // spreadsheet syntax; slot 14 adds a two-digit year after an escaped dash.
                grid[0][13] = "[$-40C]mmmmm;@".toCharArray();
                grid[0][14] = "[$-40C]mmmmm\\-yy;@".toCharArray();
                grid[0][15] = "m/d/yyyy;@".toCharArray();
                grid[0][16] = "[$-40C]d\\-mmm\\-yyyy;@".toCharArray();
                break;
            case 10:
                grid = new char[1][12][];
                grid[0][2] = "d/mm/yyyy;@".toCharArray();
                grid[0][3] = "d/mm/yy;@".toCharArray();
                grid[0][4] = "dd\\.mm\\.yy;@".toCharArray();
                grid[0][5] = "yy/mm/dd;@".toCharArray();
                grid[0][6] = "dd\\-mm\\-yy;@".toCharArray();
                grid[0][7] = "dd/mm/yyyy;@".toCharArray();
                grid[0][8] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][9] = "[$-80C]dddd\\ d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][10] = "[$-80C]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-80C]dd\\-mmm\\-yy;@".toCharArray();
                break;
            case 11:
                grid = new char[1][9][];
                grid[0][2] = "yyyy/mm/dd;@".toCharArray();
                grid[0][3] = "yy/mm/dd;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "yy\\ mm\\ dd;@".toCharArray();
                // Slots 4 and 6 hold the same text as separate arrays. Nothing here removes
                // repeats, so a caller listing the slots sees the pattern twice, and writing into
                // one array leaves the other unchanged.
                grid[0][6] = "dd/mm/yy;@".toCharArray();
                grid[0][7] = "[$-C0C]d\\ mmmm\\,\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-C0C]d\\ mmm\\ yyyy;@".toCharArray();
                break;
            case 12:
                grid = new char[1][10][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "dd\\.mm\\.yy;@".toCharArray();
                grid[0][5] = "dd\\-mm\\-yy;@".toCharArray();
                grid[0][6] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][7] = "[$-140C]dddd\\ d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-140C]d\\ mmm\\ yy;@".toCharArray();
                grid[0][9] = "[$-140C]d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 13:
                grid = new char[1][10][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "dd\\.mm\\.yy;@".toCharArray();
                grid[0][5] = "dd\\-mm\\-yy;@".toCharArray();
                grid[0][6] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][7] = "[$-180C]dddd\\ d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-180C]d\\ mmm\\ yy;@".toCharArray();
                grid[0][9] = "[$-180C]d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 14:
                grid = new char[1][10][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                // A slash followed by an escaped space prints a slash and then a space, giving the
                // stored text dd/\ m/\ yy; ids 14 and 16 to 21 use this slash-space form in
                // several slots.
                grid[0][4] = "dd/\\ m/\\ yy;@".toCharArray();
                grid[0][5] = "d/m/yy;@".toCharArray();
                grid[0][6] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][7] = "[$-100C]dddd\\,\\ d/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-100C]d/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][9] = "[$-100C]d\\ mmm\\ yy;@".toCharArray();
                break;
            case 15:
                grid = new char[1][17][];
                grid[0][2] = "d/m;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "[$-410]d\\-mmm;@".toCharArray();
                grid[0][6] = "[$-410]d\\-mmm\\-yy;@".toCharArray();
                grid[0][7] = "[$-410]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][8] = "[$-410]mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-410]mmmm\\-yy;@".toCharArray();
                grid[0][10] = "[$-410]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "d/m/yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-410]mmmmm;@".toCharArray();
                grid[0][14] = "[$-410]mmmmm\\-yy;@".toCharArray();
                grid[0][15] = "d/m/yyyy;@".toCharArray();
                grid[0][16] = "[$-410]d\\-mmm\\-yyyy;@".toCharArray();
                break;
            case 16:
                grid = new char[1][11][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "dd/\\ mm/\\ yy;@".toCharArray();
                grid[0][5] = "d/m/yy;@".toCharArray();
                grid[0][6] = "dd/m/yy;@".toCharArray();
                grid[0][7] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][8] = "[$-810]dddd\\,\\ d/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][9] = "[$-810]d\\-mmm\\-yy;@".toCharArray();
                grid[0][10] = "[$-810]d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 17:
                grid = new char[1][17][];
                grid[0][2] = "d/m;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                // mmm followed by a slash, with no year, prints the day, a slash and a space, the
                // short month name and a trailing slash.
                grid[0][5] = "[$-407]d/\\ mmm/;@".toCharArray();
                grid[0][6] = "[$-407]d/\\ mmm/\\ yy;@".toCharArray();
                grid[0][7] = "[$-407]d/\\ mmm\\ yy;@".toCharArray();
                grid[0][8] = "[$-407]mmm/\\ yy;@".toCharArray();
                grid[0][9] = "[$-407]mmmm\\ yy;@".toCharArray();
                grid[0][10] = "[$-407]d/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "d/m/yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-407]mmmmm;@".toCharArray();
                grid[0][14] = "[$-407]mmmmm\\ yy;@".toCharArray();
                grid[0][15] = "d/m/yyyy;@".toCharArray();
                grid[0][16] = "[$-407]d/\\ mmm/\\ yyyy;@".toCharArray();
                break;
            case 18:
                grid = new char[1][10][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "dd/m/yyyy;@".toCharArray();
                grid[0][5] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][6] = "[$-C07]dddd\\,\\ dd/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][7] = "[$-C07]d/mmmm\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-C07]d/mmmyyyy;@".toCharArray();
                grid[0][9] = "[$-C07]d\\ mmm\\ yyyy;@".toCharArray();
                break;
            case 19:
                grid = new char[1][12][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "d/mm/yy;@".toCharArray();
                grid[0][5] = "dd/\\ m/\\ yy;@".toCharArray();
                grid[0][6] = "d/m/yy;@".toCharArray();
                grid[0][7] = "dd/mm/yyyy;@".toCharArray();
                grid[0][8] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][9] = "[$-1407]dddd\\,\\ d/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][10] = "[$-1407]d/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-1407]d/\\ mmm\\ yy;@".toCharArray();
                break;
            case 20:
                grid = new char[1][11][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "d/mm/yy;@".toCharArray();
                grid[0][5] = "d/m/yy;@".toCharArray();
                grid[0][6] = "d/m/yyyy;@".toCharArray();
                grid[0][7] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][8] = "[$-1007]dddd\\,\\ d/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][9] = "[$-1007]d/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][10] = "[$-1007]d/\\ mmm\\ yyyy;@".toCharArray();
                break;
            case 21:
                grid = new char[1][12][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "d/mm/yy;@".toCharArray();
                grid[0][5] = "dd/\\ m/\\ yy;@".toCharArray();
                grid[0][6] = "d/m/yy;@".toCharArray();
                grid[0][7] = "dd/mm/yyyy;@".toCharArray();
                grid[0][8] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][9] = "[$-807]dddd\\,\\ d/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][10] = "[$-807]d/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-807]d/\\ mmm\\ yy;@".toCharArray();
                break;
            case 22:
                grid = new char[1][17][];
                // Every separator in this id's list is an escaped dash rather than a slash, so
                // with d\-m day 5 of month 3 shows as 5-3.
                grid[0][2] = "d\\-m;@".toCharArray();
                grid[0][3] = "d\\-m\\-yy;@".toCharArray();
                grid[0][4] = "dd\\-mm\\-yy;@".toCharArray();
                grid[0][5] = "[$-C0A]d\\-mmm;@".toCharArray();
                grid[0][6] = "[$-C0A]d\\-mmm\\-yy;@".toCharArray();
                grid[0][7] = "[$-C0A]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][8] = "[$-C0A]mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-C0A]mmmm\\-yy;@".toCharArray();
                // Text between double quotes, written with escaped quotes in Java, prints as it
                // is. This pattern therefore puts the quoted word between the day and the month
                // name and again before the year, with escaped spaces around each.
                grid[0][10] = "[$-C0A]d\\ \"de\"\\ mmmm\\ \"de\"\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-409]d\\-m\\-yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "d\\-m\\-yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-C0A]mmmmm;@".toCharArray();
                grid[0][14] = "[$-C0A]mmmmm\\-yy;@".toCharArray();
                grid[0][15] = "d\\-m\\-yyyy;@".toCharArray();
                grid[0][16] = "[$-C0A]d\\-mmm\\-yyyy;@".toCharArray();
                break;
            case 23:
                grid = new char[1][10][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "d/m/yy;@".toCharArray();
                grid[0][5] = "dd\\-mm\\-yy;@".toCharArray();
                grid[0][6] = "yyyy\\-mm\\-dd;@".toCharArray();
                // Here the quoted text includes the spaces around the word, so no backslash
                // escapes are needed between the fields; ids 23 to 29 and 37 use this quoted form.
                grid[0][7] = "[$-2C0A]dddd\\,\\ dd\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][8] = "[$-2C0A]dddd\\ d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][9] = "[$-2C0A]d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                break;
            case 24:
                grid = new char[1][10][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "d/m/yy;@".toCharArray();
                grid[0][6] = "yyyy/mm/dd;@".toCharArray();
                grid[0][7] = "[$-340A]dddd\\,\\ dd\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][8] = "[$-340A]dddd\\ d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][9] = "[$-340A]d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                break;
            case 25:
                grid = new char[1][11][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "d/mm/yyyy;@".toCharArray();
                grid[0][5] = "d/m/yy;@".toCharArray();
                grid[0][6] = "dd\\-mm\\-yy;@".toCharArray();
                grid[0][7] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][8] = "[$-240A]dddd\\,\\ dd\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][9] = "[$-240A]dddd\\ d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][10] = "[$-240A]d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                break;
            case 26:
                grid = new char[1][10][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "d/m/yy;@".toCharArray();
                grid[0][5] = "dd\\-mm\\-yy;@".toCharArray();
                grid[0][6] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][7] = "[$-300A]dddd\\,\\ dd\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][8] = "[$-300A]dddd\\ d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][9] = "[$-300A]d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                break;
            case 27:
                grid = new char[1][7][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "mm\\-dd\\-yyyy;@".toCharArray();
                grid[0][5] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][6] = "[$-440A]dddd\\,\\ dd\" de \"mmmm\" de \"yyyy;@".toCharArray();
                break;
            case 28:
                grid = new char[1][11][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "d/mm/yy;@".toCharArray();
                grid[0][5] = "d/m/yy;@".toCharArray();
                grid[0][6] = "dd\\-mm\\-yy;@".toCharArray();
                grid[0][7] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][8] = "[$-80A]dddd\\,\\ dd\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][9] = "[$-80A]dddd\\ d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][10] = "[$-80A]d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                break;
            case 29:
                grid = new char[1][7][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "mm\\-dd\\-yyyy;@".toCharArray();
                grid[0][5] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][6] = "[$-500A]dddd\\,\\ dd\" de \"mmmm\" de \"yyyy;@".toCharArray();
                break;
            case 30:
                grid = new char[1][6][];
                grid[0][2] = "yyyy/mm/dd;@".toCharArray();
                grid[0][3] = "yy/mm/dd;@".toCharArray();
                grid[0][4] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][5] = "[$-436]dd\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 31:
                grid = new char[1][21][];
                // Year and month come before the day here, as in yy/m/d and yy/mm/dd, the reverse
                // of id 1's day-first order.
                grid[0][2] = "m/d;@".toCharArray();
                grid[0][3] = "yy/m/d;@".toCharArray();
                grid[0][4] = "yy/mm/dd;@".toCharArray();
                grid[0][5] = "[$-42D]mmm\\-d;@".toCharArray();
                grid[0][6] = "[$-42D]yy\\-mmm\\-d;@".toCharArray();
                grid[0][7] = "[$-42D]yy\\-mmm\\-dd;@".toCharArray();
                grid[0][8] = "[$-42D]yy\\-mmm;@".toCharArray();
                grid[0][9] = "[$-42D]yy\\-mmmm;@".toCharArray();
                // Quoted text can follow a field directly with no separator, as with the year and
                // its quoted suffix here; escaped spaces then divide the year, month and day
                // groups.
                grid[0][10] = "[$-42D]yyyy\"(e)ko\"\\ mmmm\"ren\"\\ d\"a\";@".toCharArray();
                grid[0][11] = "[$-42D]yy/m/d/\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "yy/m/d/\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-42D]mmmmm;@".toCharArray();
                grid[0][14] = "[$-42D]yy\\-mmmmm;@".toCharArray();
                grid[0][15] = "yyyy/m/d;@".toCharArray();
                grid[0][16] = "[$-42D]yyyy\\-mmm\\-d;@".toCharArray();
                grid[0][17] = "yyyy\\.mm\\.dd;@".toCharArray();
                grid[0][18] = "[$-42D]yyyy\"ko\"\\ mmmm\"ren\"\\ d\"a\";@".toCharArray();
                grid[0][19] = "[$-42D]yyyy\"ko\"\\ mmmm\"k\"\\ d\"a\";@".toCharArray();
                grid[0][20] = "[$-42D]yyyy\"ko\"\\ mmmm;@".toCharArray();
                break;
            case 32:
                grid = new char[1][8][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "yyyy\\-mm\\-dd;@".toCharArray();
                // Quoted separators with spaces inside print as they are, so day, month name and
                // year are joined by a spaced slash without escapes; slots 6 and 7 quote a bare
                // slash and a single space in the same way.
                grid[0][5] = "[$-403]dddd\\,\\ d\" / \"mmmm\" / \"yyyy;@".toCharArray();
                grid[0][6] = "[$-403]d\"/\"mmmm\"/\"yyyy;@".toCharArray();
                grid[0][7] = "[$-403]d\" \"mmmm\" \"yyyy;@".toCharArray();
                break;
            case 33:
                grid = new char[1][17][];
                grid[0][2] = "d/m;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "[$-405]d\\-mmm\\.;@".toCharArray();
                grid[0][6] = "[$-405]d/mmm/yy;@".toCharArray();
                grid[0][7] = "[$-405]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][8] = "[$-405]mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-405]mmmm\\ yy;@".toCharArray();
                grid[0][10] = "[$-405]d\\.\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "d/m/yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-405]mmmmm;@".toCharArray();
                grid[0][14] = "[$-405]mmmmm\\-yy;@".toCharArray();
                grid[0][15] = "d/m/yyyy;@".toCharArray();
                grid[0][16] = "[$-405]d\\-mmm\\-yyyy;@".toCharArray();
                break;
            case 34:
                grid = new char[1][22][];
                grid[0][2] = "dd/mm/yy;@".toCharArray();
                grid[0][3] = "[$-406]d\\.\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][4] = "yyyy/mm/dd;@".toCharArray();
                grid[0][5] = "yyyy\\.mm\\.dd;@".toCharArray();
                grid[0][6] = "yy/mm/dd;@".toCharArray();
                grid[0][7] = "[$-406]mmmm\\ yyyy;@".toCharArray();
                grid[0][8] = "d\\.m\\.yy;@".toCharArray();
                grid[0][9] = "d/m\\ yyyy;@".toCharArray();
                // Slots 10 to 12 add times to this date table. In spreadsheet syntax mm right
                // after hh is read as minutes, so in dd/mm/yy hh:mm the first mm is the month and
                // the second is the minutes.
                grid[0][10] = "dd/mm/yy\\ hh:mm;@".toCharArray();
                grid[0][11] = "dd/mm/yy\\ hh:mm:ss;@".toCharArray();
                grid[0][12] = "yyyy/mm/dd\\ hh:mm;@".toCharArray();
                grid[0][13] = "[$-406]mmmm\\ yy;@".toCharArray();
                grid[0][14] = "dd\\.mm\\.yyyy;@".toCharArray();
                grid[0][15] = "d\\.m\\.yyyy;@".toCharArray();
                grid[0][16] = "dd\\.mm\\.yy;@".toCharArray();
                grid[0][17] = "dd/mm\\ yyyy;@".toCharArray();
                grid[0][18] = "dd/mm\\ yy;@".toCharArray();
                grid[0][19] = "d/m\\ yy;@".toCharArray();
                grid[0][20] = "[$-406]mmmmm;@".toCharArray();
                grid[0][21] = "[$-406]mmmmm/yy;@".toCharArray();
                break;
            case 35:
                grid = new char[1][11][];
                grid[0][2] = "d/mm/yyyy;@".toCharArray();
                grid[0][3] = "d/mm/yy;@".toCharArray();
                grid[0][4] = "dd\\-mm\\-yy;@".toCharArray();
                grid[0][5] = "dd\\.mm\\.yy;@".toCharArray();
                grid[0][6] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][7] = "[$-813]dddd\\ d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-813]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-813]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][10] = "[$-813]dd\\ mmm\\ yy;@".toCharArray();
                break;
            case 36:
                grid = new char[1][17][];
                grid[0][2] = "d/m;@".toCharArray();
                grid[0][3] = "d/mm/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "[$-413]d/mmm;@".toCharArray();
                grid[0][6] = "[$-413]d/mmm/yy;@".toCharArray();
                grid[0][7] = "[$-413]dd/mmm/yy;@".toCharArray();
                grid[0][8] = "[$-413]mmm/yy;@".toCharArray();
                grid[0][9] = "[$-413]mmmm/yy;@".toCharArray();
                grid[0][10] = "[$-413]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-409]d/mm/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "d/mm/yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-413]mmmmm;@".toCharArray();
                grid[0][14] = "[$-413]mmmmm/yy;@".toCharArray();
                grid[0][15] = "m/d/yyyy;@".toCharArray();
                grid[0][16] = "[$-413]d/mmm/yyyy;@".toCharArray();
                break;
            case 37:
                grid = new char[1][11][];
                grid[0][2] = "dd/mm/yy;@".toCharArray();
                grid[0][3] = "d/mm/yy;@".toCharArray();
                grid[0][4] = "d/m/yy;@".toCharArray();
                grid[0][5] = "dd\\-mm\\-yy;@".toCharArray();
                grid[0][6] = "dd\\.mm\\.yy;@".toCharArray();
                grid[0][7] = "dd/mm/yyyy;@".toCharArray();
                grid[0][8] = "[$-456]dddd\\,\\ dd\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][9] = "[$-456]dddd\\ d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                grid[0][10] = "[$-456]d\" de \"mmmm\" de \"yyyy;@".toCharArray();
                break;
            case 38:
                grid = new char[1][16][];
                grid[0][2] = "d/m;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "d/m/yyyy;@".toCharArray();
                grid[0][6] = "[$-408]d\\-mmm;@".toCharArray();
                grid[0][7] = "[$-408]d\\-mmm\\-yy;@".toCharArray();
                grid[0][8] = "[$-408]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-408]mmm\\-yy;@".toCharArray();
                grid[0][10] = "[$-408]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-408]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "d/m/yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-408]mmmmm;@".toCharArray();
                grid[0][14] = "[$-408]mmmmm\\-yy;@".toCharArray();
                grid[0][15] = "[$-408]d\\-mmm\\-yyyy;@".toCharArray();
                break;
            case 39:
                grid = new char[1][20][];
                // Escaped dots and spaces follow the fields, so month 3, day 5 prints as 3. 5.
                // with literal dots.
                grid[0][2] = "m\\.\\ d\\.;@".toCharArray();
                grid[0][3] = "yyyy/\\ m/\\ d\\.;@".toCharArray();
                grid[0][4] = "yyyy/mm/dd;@".toCharArray();
                grid[0][5] = "[$-40E]yyyy/\\ mmm/\\ d\\.;@".toCharArray();
                grid[0][6] = "[$-40E]yy/\\ mmmm\\ d\\.;@".toCharArray();
                grid[0][7] = "[$-40E]mmmm\\ d\\.;@".toCharArray();
                grid[0][8] = "[$-40E]yyyy/\\ mmm\\.;@".toCharArray();
                grid[0][9] = "[$-40E]yyyy/\\ mmmm;@".toCharArray();
                grid[0][10] = "[$-40E]yyyy/\\ mmmm\\ d\\.;@".toCharArray();
                // A date and a 12-hour time in one pattern; slot 12 drops the tag and AM/PM to
                // give the 24-hour version.
                grid[0][11] = "[$-40E]yyyy/\\ m/\\ d\\.\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "yyyy/\\ m/\\ d\\.\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-40E]mmm/\\ d\\.;@".toCharArray();
                grid[0][14] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][15] = "yyyy\\ mm\\ dd;@".toCharArray();
                grid[0][16] = "yyyy\\.mm\\.dd;@".toCharArray();
                grid[0][17] = "[$-40E]mmmmm\\.;@".toCharArray();
                grid[0][18] = "[$-40E]yy\\-mmmmm\\.;@".toCharArray();
                grid[0][19] = "[$-40E]yy/\\ mmmm;@".toCharArray();
                break;
            case 40:
                grid = new char[1][6][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "dd/mm/yy;@".toCharArray();
                grid[0][4] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][5] = "[$-421]dd\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 41:
                grid = new char[1][18][];
                grid[0][2] = "d/m/;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "d/m/yyyy;@".toCharArray();
                grid[0][5] = "dd/mm/yy;@".toCharArray();
                grid[0][6] = "dd/mm/yyyy;@".toCharArray();
                grid[0][7] = "[$-414]d/\\ mmm\\.;@".toCharArray();
                grid[0][8] = "[$-414]d/\\ mmmm;@".toCharArray();
                grid[0][9] = "[$-414]d/\\ mmm\\.\\ yyyy;@".toCharArray();
                grid[0][10] = "[$-414]d/\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-414]mmm\\.\\ yy;@".toCharArray();
                grid[0][12] = "[$-414]mmmm\\ yy;@".toCharArray();
                grid[0][13] = "[$-414]mmmm\\ yyyy;@".toCharArray();
                grid[0][14] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][15] = "dd/mm/yy\\ h:mm;@".toCharArray();
                grid[0][16] = "[$-409]m/d/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][17] = "m/d/yy\\ h:mm;@".toCharArray();
                break;
            case 42:
                grid = new char[1][8][];
                grid[0][2] = "dd\\.mm\\.yyyy;@".toCharArray();
                grid[0][3] = "dd\\.mm\\.yy;@".toCharArray();
                grid[0][4] = "d\\.m\\.yy;@".toCharArray();
                grid[0][5] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][6] = "[$-814]d\\.\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][7] = "[$-814]dd\\.\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 43:
                grid = new char[1][17][];
                grid[0][2] = "d/mm;@".toCharArray();
                grid[0][3] = "yyyy/mm/dd;@".toCharArray();
                grid[0][4] = "yy/mm/dd;@".toCharArray();
                grid[0][5] = "[$-415]d\\ mmm;@".toCharArray();
                grid[0][6] = "[$-415]d\\ mmm\\ yy;@".toCharArray();
                grid[0][7] = "[$-415]dd\\ mmm\\ yy;@".toCharArray();
                grid[0][8] = "[$-415]mmm\\ yy;@".toCharArray();
                grid[0][9] = "[$-415]mmmm\\ yy;@".toCharArray();
                grid[0][10] = "[$-415]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-409]dd/mm/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "dd/mm/yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-415]mmmmm;@".toCharArray();
                // mmmmm, an escaped dot and yy print the month's first letter, a dot and a
                // two-digit year.
                grid[0][14] = "[$-415]mmmmm\\.yy;@".toCharArray();
                grid[0][15] = "d/m/yyyy;@".toCharArray();
                grid[0][16] = "[$-415]d/mmm/yyyy;@".toCharArray();
                break;
            case 44:
                grid = new char[1][13][];
                grid[0][2] = "d/m;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "[$-416]d\\-mmm;@".toCharArray();
                grid[0][6] = "[$-416]d\\-mmm\\-yy;@".toCharArray();
                grid[0][7] = "[$-416]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][8] = "[$-416]mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-416]mmmm\\-yy;@".toCharArray();
                grid[0][10] = "[$-416]d\\ \\ mmmm\\,\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "d/m/yy\\ h:mm;@".toCharArray();
                break;
            case 45:
                grid = new char[1][17][];
                grid[0][2] = "dd/mm/yyyy;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "[$-816]d/mmm;@".toCharArray();
                grid[0][6] = "[$-816]d/mmm/yy;@".toCharArray();
                grid[0][7] = "[$-816]dd/mmm/yy;@".toCharArray();
                grid[0][8] = "[$-816]mmm/yy;@".toCharArray();
                grid[0][9] = "[$-816]mmmm\\ yy;@".toCharArray();
                grid[0][10] = "[$-816]d\\ \"de\"\\ mmmm\\ \"de\"\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "d/m/yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-816]mmmmm;@".toCharArray();
                grid[0][14] = "[$-816]mmmmm/yy;@".toCharArray();
                grid[0][15] = "d/m/yyyy;@".toCharArray();
                grid[0][16] = "[$-816]d/mmm/yyyy;@".toCharArray();
                break;
            case 46:
                grid = new char[1][17][];
                grid[0][2] = "d/m;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "[$-419]d\\ mmm;@".toCharArray();
                grid[0][6] = "[$-419]d\\ mmm\\ yy;@".toCharArray();
                grid[0][7] = "[$-419]dd\\ mmm\\ yy;@".toCharArray();
                // Tags are not uniform within one id: this slot and slots 10 and 14 use
                // four-character tags, while the rest use three-character ones.
                grid[0][8] = "[$-F419]yyyy\\,\\ mmmm;@".toCharArray();
                grid[0][9] = "[$-419]mmmm\\ yyyy;@".toCharArray();
                // Java turns the unicode escape into a single character before the literal is
                // read, so the stored text has a backslash and then that character, marking it
                // literal, followed by an escaped dot.
                grid[0][10] = "[$-FC19]dd\\ mmmm\\ yyyy\\ \\\u0433\\.;@".toCharArray();
                grid[0][11] = "[$-409]dd/mm/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "dd/mm/yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-419]mmmm;@".toCharArray();
                grid[0][14] = "[$-FC19]yyyy\\,\\ dd\\ mmmm;@".toCharArray();
                grid[0][15] = "d/m/yyyy;@".toCharArray();
                grid[0][16] = "[$-419]d\\-mmm\\-yyyy;@".toCharArray();
                break;
            case 47:
                grid = new char[1][17][];
                grid[0][2] = "d/m;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "[$-41B]d\\-mmm\\.;@".toCharArray();
                grid[0][6] = "[$-41B]d/mmm/yy;@".toCharArray();
                grid[0][7] = "[$-41B]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][8] = "[$-41B]mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-41B]mmmm\\ yy;@".toCharArray();
                grid[0][10] = "[$-41B]d\\.\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "d/m/yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-41B]mmmmm;@".toCharArray();
                grid[0][14] = "[$-41B]mmmmm\\-yy;@".toCharArray();
                grid[0][15] = "d/m/yyyy;@".toCharArray();
                grid[0][16] = "[$-41B]d/mmm/yyyy;@".toCharArray();
                break;
            case 48:
                grid = new char[1][17][];
                grid[0][2] = "d/m;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "[$-41F]d\\ mmmm;@".toCharArray();
                grid[0][6] = "[$-41F]d\\ mmmm\\ yy;@".toCharArray();
                grid[0][7] = "[$-41F]dd\\ mmmm\\ yy;@".toCharArray();
                grid[0][8] = "dd/mm/yyyy;@".toCharArray();
                grid[0][9] = "[$-41F]mmmm\\ yy;@".toCharArray();
                grid[0][10] = "[$-41F]d\\ mmmm\\ yyyy;@".toCharArray();
                // Slots 11 and 12 each join a date and an h:mm time in one pattern; slot 12
                // carries a [$-…] tag with a spelled-out month, and slot 11 has neither.
                grid[0][11] = "d/m/yy\\ h:mm;@".toCharArray();
                grid[0][12] = "[$-41F]d\\ mmmm\\ yyyy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-41F]mmmmm;@".toCharArray();
                grid[0][14] = "[$-41F]mmmmm\\ yy;@".toCharArray();
                grid[0][15] = "m/d/yyyy;@".toCharArray();
                grid[0][16] = "[$-41F]d\\ mmm\\ yyyy;@".toCharArray();
                break;
            case 49:
                grid = new char[1][17][];
                grid[0][2] = "d/m;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "[$-418]d\\-mmm;@".toCharArray();
                grid[0][6] = "[$-418]d\\-mmm\\-yy;@".toCharArray();
                grid[0][7] = "[$-418]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][8] = "[$-418]mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-418]mmmm\\-yy;@".toCharArray();
                grid[0][10] = "[$-418]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "d/m/yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-418]mmmmm;@".toCharArray();
                grid[0][14] = "[$-418]mmmmm\\-yy;@".toCharArray();
                grid[0][15] = "d/m/yyyy;@".toCharArray();
                grid[0][16] = "[$-418]d\\-mmm\\-yyyy;@".toCharArray();
                break;
            case 50:
                // Two groups built row by row, so the rows differ in length (2 and 18). grid[0] is
                // fully filled here at slots 0 and 1, while grid[1], the last, gets its slots 0
                // and 1 after the switch, so that step never overwrites grid[0].
                grid = new char[2][][];
                grid[1] = new char[18][];
                grid[1][2] = "yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[1][3] = "yyyy\"\u5e74\"m\"\u6708\";@".toCharArray();
                grid[1][4] = "m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[1][5] = "yyyy/m/d;@".toCharArray();
                grid[1][6] = "[$-409]yyyy/m/d\\ h:mm\\ AM/PM;@".toCharArray();
                grid[1][7] = "yyyy/m/d\\ h:mm;@".toCharArray();
                grid[1][8] = "m/d;@".toCharArray();
                grid[1][9] = "m/d/yy;@".toCharArray();
                grid[1][10] = "mm/dd/yy;@".toCharArray();
                grid[1][11] = "[$-409]d\\-mmm;@".toCharArray();
                grid[1][12] = "[$-409]d\\-mmm\\-yy;@".toCharArray();
                grid[1][13] = "[$-409]dd\\-mmm\\-yy;@".toCharArray();
                grid[1][14] = "[$-409]mmm\\-yy;@".toCharArray();
                grid[1][15] = "[$-409]mmmm\\-yy;@".toCharArray();
                grid[1][16] = "[$-409]mmmmm;@".toCharArray();
                grid[1][17] = "[$-409]mmmmm\\-yy;@".toCharArray();
                grid[0] = new char[2][];
                grid[0][0] = "[$-411]ge\\.m\\.d;@".toCharArray();
                grid[0][1] = "[$-411]ggge\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                break;
            case 51:
                grid = new char[2][][];
                // grid[1] is the last group here: it has 22 slots, of which 2 to 21 are set now.
                // grid[0], assigned afterwards with six filled slots, needs no later fill.
                grid[1] = new char[22][];
                grid[1][2] = "yyyy\"\ub144\"\\ m\"\uc6d4\"\\ d\"\uc77c\";@".toCharArray();
                grid[1][3] = "yy\"\u5e74\"\\ m\"\u6708\"\\ d\"\u65e5\";@".toCharArray();
                grid[1][4] = "yyyy\"\ub144\"\\ m\"\uc6d4\";@".toCharArray();
                grid[1][5] = "m\"\uc6d4\"\\ d\"\uc77c\";@".toCharArray();
                grid[1][6] = "yy\"-\"m\"-\"d;@".toCharArray();
                grid[1][7] = "yy\"-\"m\"-\"d\\ h:mm;@".toCharArray();
                grid[1][8] = "[$-412]yy\"-\"m\"-\"d\\ AM/PM\\ h:mm;@".toCharArray();
                grid[1][9] = "[$-409]yy\"-\"m\"-\"d\\ h:mm\\ AM/PM;@".toCharArray();
                grid[1][10] = "yy\"/\"m\"/\"d;@".toCharArray();
                grid[1][11] = "yyyy\"-\"m\"-\"d;@".toCharArray();
                grid[1][12] = "yyyy\"/\"m\"/\"d;@".toCharArray();
                grid[1][13] = "m\"/\"d;@".toCharArray();
                grid[1][14] = "m\"/\"d\"/\"yy;@".toCharArray();
                grid[1][15] = "mm\"/\"dd\"/\"yy;@".toCharArray();
                grid[1][16] = "[$-409]d\"-\"mmm;@".toCharArray();
                grid[1][17] = "[$-409]d\"-\"mmm\"-\"yy;@".toCharArray();
                grid[1][18] = "[$-409]mmm\"-\"yy;@".toCharArray();
                grid[1][19] = "[$-409]mmmm\"-\"yy;@".toCharArray();
                grid[1][20] = "[$-409]mmmmm;@".toCharArray();
                grid[1][21] = "[$-409]mmmmm/yy;@".toCharArray();
                grid[0] = new char[6][];
                grid[0][0] = "[$-50000]yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][1] = "[$-50000]yy/m/d;@".toCharArray();
                grid[0][2] = "[$-50412]yyyy\"\ub144\"\\ m\"\uc6d4\"\\ d\"\uc77c\"\\ dddd;@".toCharArray();
                grid[0][3] = "[$-50000]yyyy\"\ub144\"\\ m\"\uc6d4\"\\ d\"\uc77c\";@".toCharArray();
                grid[0][4] = "[$-50412]yyyy\"\ub144\"\\ mm\"\uc6d4\"\\ dd\"\uc77c\"\\ dddd;@".toCharArray();
                grid[0][5] = "[$-50000]yyyy\"\ub144\"\\ mm\"\uc6d4\"\\ dd\"\uc77c\";@".toCharArray();
                break;
            case 52:
                grid = new char[1][14][];
                grid[0][2] = "d/m/yyyy;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "yy/m/d;@".toCharArray();
                grid[0][6] = "yy/mm/dd;@".toCharArray();
                grid[0][7] = "yyyy/m/d;@".toCharArray();
                grid[0][8] = "yyyy/mm/dd;@".toCharArray();
                grid[0][9] = "yyyy\\-mm\\-dd;@".toCharArray();
                // Escaped commas and spaces sit between the fields, so this slot shows the
                // weekday, day, month name, a comma and the year.
                grid[0][10] = "[$-C04]dddd\\,\\ d\\ mmmm\\,\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-C04]d\\ mmmm\\,\\ yyyy;@".toCharArray();
                // dddd placed before year, month and day puts the weekday name first; slot 13 is
                // the same date without the weekday and without the tag.
                grid[0][12] = "[$-C04]dddd\\ yyyy\\ mm\\ dd;@".toCharArray();
                grid[0][13] = "yyyy\\ mm\\ dd;@".toCharArray();
                break;
            case 53:
                grid = new char[1][14][];
                grid[0][2] = "d/m/yyyy;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "yy/m/d;@".toCharArray();
                grid[0][6] = "yy/mm/dd;@".toCharArray();
                grid[0][7] = "yyyy/m/d;@".toCharArray();
                grid[0][8] = "yyyy/mm/dd;@".toCharArray();
                grid[0][9] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][10] = "[$-1404]dddd\\,\\ d\\ mmmm\\,\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-1404]d\\ mmmm\\,\\ yyyy;@".toCharArray();
                grid[0][12] = "[$-1404]dddd\\ yyyy\\ mm\\ dd;@".toCharArray();
                grid[0][13] = "yyyy\\ mm\\ dd;@".toCharArray();
                break;
            case 54:
                grid = new char[1][24][];
                // [DBNum1] and the [$-…] tag after it are stored as leading text; slots 2, 3 and 4
                // equal slots 5, 6 and 7 except for that prefix.
                grid[0][2] = "[DBNum1][$-804]yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][3] = "[DBNum1][$-804]yyyy\"\u5e74\"m\"\u6708\";@".toCharArray();
                grid[0][4] = "[DBNum1][$-804]m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][5] = "yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][6] = "yyyy\"\u5e74\"m\"\u6708\";@".toCharArray();
                grid[0][7] = "m\"\u6708\"d\"\u65e5\";@".toCharArray();
                // dddd and ddd alone, behind a tag, show only the full or the short weekday name
                // and no date numbers.
                grid[0][8] = "[$-804]dddd;@".toCharArray();
                grid[0][9] = "[$-804]ddd;@".toCharArray();
                grid[0][10] = "yyyy/m/d;@".toCharArray();
                grid[0][11] = "[$-409]yyyy/m/d\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "yyyy/m/d\\ h:mm;@".toCharArray();
                grid[0][13] = "yy/m/d;@".toCharArray();
                grid[0][14] = "m/d;@".toCharArray();
                grid[0][15] = "m/d/yy;@".toCharArray();
                grid[0][16] = "mm/dd/yy;@".toCharArray();
                grid[0][17] = "[$-409]d/mmm;@".toCharArray();
                grid[0][18] = "[$-409]d/mmm/yy;@".toCharArray();
                grid[0][19] = "[$-409]dd/mmm/yy;@".toCharArray();
                grid[0][20] = "[$-409]mmm/yy;@".toCharArray();
                grid[0][21] = "[$-409]mmmm/yy;@".toCharArray();
                grid[0][22] = "[$-409]mmmmm;@".toCharArray();
                grid[0][23] = "[$-409]mmmmm/yy;@".toCharArray();
                break;
            case 55:
                grid = new char[1][14][];
                grid[0][2] = "d/m/yyyy;@".toCharArray();
                grid[0][3] = "d/m/yy;@".toCharArray();
                grid[0][4] = "dd/mm/yy;@".toCharArray();
                grid[0][5] = "yy/m/d;@".toCharArray();
                grid[0][6] = "yy/mm/dd;@".toCharArray();
                grid[0][7] = "yyyy/m/d;@".toCharArray();
                grid[0][8] = "yyyy/mm/dd;@".toCharArray();
                grid[0][9] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][10] = "[$-1004]dddd\\,\\ d\\ mmmm\\,\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-1004]d\\ mmmm\\,\\ yyyy;@".toCharArray();
                grid[0][12] = "[$-1004]dddd\\ yyyy\\ mm\\ dd;@".toCharArray();
                grid[0][13] = "yyyy\\ mm\\ dd;@".toCharArray();
                break;
            case 56:
                grid = new char[1][25][];
                grid[0][2] = "yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][3] = "[$-404]ggge\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][4] = "[$-404]gge\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][5] = "[$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][6] = "m\"\u6708\"d\"\u65e5\";@".toCharArray();
                // Slots 7, 8 and 9 repeat slots 3, 4 and 5 with [DBNum1] in front; slots 10 and 11
                // repeat slots 2 and 6 with both [DBNum1] and a [$-…] tag in front.
                grid[0][7] = "[DBNum1][$-404]ggge\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][8] = "[DBNum1][$-404]gge\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][9] = "[DBNum1][$-404]e\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][10] = "[DBNum1][$-404]yyyy\"\u5e74\"m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][11] = "[DBNum1][$-404]m\"\u6708\"d\"\u65e5\";@".toCharArray();
                grid[0][12] = "[$-404]dddd;@".toCharArray();
                grid[0][13] = "[$-404]ddd;@".toCharArray();
                grid[0][14] = "yyyy/m/d;@".toCharArray();
                grid[0][15] = "[$-404]e/m/d;@".toCharArray();
                grid[0][16] = "yyyy/m/d\\ h:mm;@".toCharArray();
                grid[0][17] = "[$-409]yyyy/m/d\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][18] = "m/d;@".toCharArray();
                grid[0][19] = "m/d/yy;@".toCharArray();
                grid[0][20] = "mm/dd/yy;@".toCharArray();
                grid[0][21] = "[$-409]d\\-mmm;@".toCharArray();
                grid[0][22] = "[$-409]d\\-mmm\\-yy;@".toCharArray();
                grid[0][23] = "[$-409]mmmmm;@".toCharArray();
                grid[0][24] = "[$-409]mmmmm\\-yy;@".toCharArray();
                break;
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                // Seven groups: groups 0 to 5 are filled from slot 0, and only group 6, the last,
                // keeps slots 0 and 1 for the step after the switch. Within each of groups 1 to 5,
                // the two patterns share the same text after the tag and differ only in the tag's
                // leading digit.
                grid = new char[7][][];
                grid[0] = new char[9][];
                grid[0][0] = "[$-1060000]B2d/mm/yyyy;@".toCharArray();
                grid[0][1] = "[$-1060000]B2yyyy/mm/dd;@".toCharArray();
                grid[0][2] = "[$-1060401]B2d/mm/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][3] = "[$-1060409]B2d/mm/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][4] = "[$-2060000]B2d/mm/yyyy;@".toCharArray();
                grid[0][5] = "[$-2060000]B2yyyy/mm/dd;@".toCharArray();
                grid[0][6] = "[$-2060401]B2d/mm/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][7] = "[$-2060401]B2d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-1060401]B2d\\ mmmm\\ yyyy;@".toCharArray();
                grid[1] = new char[2][];
                grid[1][0] = "[$-10A0000]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[1][1] = "[$-20A0000]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[2] = new char[2][];
                grid[2][0] = "[$-10B0000]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[2][1] = "[$-20B0000]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[3] = new char[2][];
                grid[3][0] = "[$-10C0000]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[3][1] = "[$-20C0000]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[4] = new char[2][];
                grid[4][0] = "[$-1020000]B1d\\ mmmm\\ yyyy;@".toCharArray();
                grid[4][1] = "[$-2020000]B1d\\ mmmm\\ yyyy;@".toCharArray();
                grid[5] = new char[2][];
                grid[5][0] = "[$-1090000]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[5][1] = "[$-2090000]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[6] = new char[9][];
                grid[6][2] = "[$-1010000]d/m/yyyy;@".toCharArray();
                grid[6][3] = "[$-1010000]yyyy/mm/dd;@".toCharArray();
                grid[6][4] = "[$-1010401]d/m/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[6][5] = "[$-1010409]d/m/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[6][6] = "[$-2010000]d/mm/yyyy;@".toCharArray();
                grid[6][7] = "[$-2010000]yyyy/mm/dd;@".toCharArray();
                grid[6][8] = "[$-2010401]d/mm/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                break;
            case 73:
                grid = new char[1][13][];
                // All eleven patterns start with a [$-…] tag, so no slot from 2 to 12 holds a bare
                // pattern; slots 0 and 1 come from the step after the switch.
                grid[0][2] = "[$-1010000]d/m/yy;@".toCharArray();
                grid[0][3] = "[$-1010000]d/m/yyyy;@".toCharArray();
                grid[0][4] = "[$-1010000]d\\.m\\.yy;@".toCharArray();
                grid[0][5] = "[$-1010000]d\\.m\\.yyyy;@".toCharArray();
                grid[0][6] = "[$-1010000]m/d/yyyy;@".toCharArray();
                grid[0][7] = "[$-1010409]d/m/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][8] = "[$-1010409]d/m/yyyy\\ h:mm;@".toCharArray();
                grid[0][9] = "[$-101040D]d\\ mmm\\ yy;@".toCharArray();
                grid[0][10] = "[$-101040D]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-1010409]d\\ mmm\\ yy;@".toCharArray();
                grid[0][12] = "[$-1010409]d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 74:
                grid = new char[1][22][];
                grid[0][2] = "yyyy/mm/dd;@".toCharArray();
                grid[0][3] = "yyyy/mm/dd\\ hh:mm;@".toCharArray();
                grid[0][4] = "yy/mm/dd;@".toCharArray();
                grid[0][5] = "yy/mm/dd\\ hh:mm;@".toCharArray();
                grid[0][6] = "d/m\\ yyyy;@".toCharArray();
                grid[0][7] = "d/m\\ /yy;@".toCharArray();
                grid[0][8] = "d/m\\ yy;@".toCharArray();
                grid[0][9] = "d/m/yy;@".toCharArray();
                // Quoted text with a trailing space, then an escaped space, prints the word
                // followed by two spaces before the day.
                grid[0][10] = "[$-41D]\"den \"\\ d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-41D]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][12] = "[$-41D]d\\ mmmm\\ /yy;@".toCharArray();
                grid[0][13] = "[$-41D]mmmmm;@".toCharArray();
                grid[0][14] = "[$-41D]mmmmm/yy;@".toCharArray();
                grid[0][15] = "yyyy\\ mm\\ dd;@".toCharArray();
                grid[0][16] = "[$-41D]mmmm;@".toCharArray();
                grid[0][17] = "[$-41D]dd/mmm;@".toCharArray();
                grid[0][18] = "[$-41D]mmmm\\ yyyy;@".toCharArray();
                grid[0][19] = "[$-41D]mmmm\\ /yy;@".toCharArray();
                grid[0][20] = "[$-41D]mmm/yy;@".toCharArray();
                // yyyy alone shows only the four-digit year, the shortest pattern in this id's
                // list.
                grid[0][21] = "yyyy;@".toCharArray();
                break;
            case 75:
                grid = new char[1][7][];
                grid[0][2] = "d\\.m\\.yyyy;@".toCharArray();
                grid[0][3] = "dd\\.mm\\.yyyy;@".toCharArray();
                grid[0][4] = "d\\.m\\.yy;@".toCharArray();
                grid[0][5] = "yyyy\\-mm\\-dd;@".toCharArray();
                grid[0][6] = "[$-81D]\"den \"d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 76:
                grid = new char[1][16][];
                // Slots 2 to 5 and 6 to 9 hold the same four patterns, differing only in the tag's
                // leading digit (4 or 1); slots 10 to 15 form three pairs, each a short d mmm yy
                // and a long d mmmm yyyy under one tag.
                grid[0][2] = "[$-4010000]d/m/yy;@".toCharArray();
                grid[0][3] = "[$-4010000]d/m/yyyy;@".toCharArray();
                grid[0][4] = "[$-4010439]d/m/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][5] = "[$-4010409]d/m/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][6] = "[$-1010000]d/m/yy;@".toCharArray();
                grid[0][7] = "[$-1010000]d/m/yyyy;@".toCharArray();
                grid[0][8] = "[$-1010439]d/m/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][9] = "[$-1010409]d/m/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][10] = "[$-1010439]d\\ mmm\\ yy;@".toCharArray();
                grid[0][11] = "[$-1010439]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][12] = "[$-4010439]d\\ mmm\\ yy;@".toCharArray();
                grid[0][13] = "[$-4010439]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][14] = "[$-1010409]d\\ mmm\\ yy;@".toCharArray();
                grid[0][15] = "[$-1010409]d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 77:
                grid = new char[2][][];
                // grid[0] has 11 slots filled from 0; grid[1], the last group, has 15, with slots
                // 2 to 14 set here and slots 0 and 1 left for after the switch.
                grid[0] = new char[11][];
                grid[0][0] = "[$-1070000]d/m/yy;@".toCharArray();
                grid[0][1] = "[$-1070000]d/mm/yyyy;@".toCharArray();
                grid[0][2] = "[$-1070000]d/mm/yyyy\\ h:mm\\ \"\u0e19.\";@".toCharArray();
                grid[0][3] = "[$-1070409]d/mm/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][4] = "[$-D070000]d/m/yy;@".toCharArray();
                grid[0][5] = "[$-D070000]d/mm/yyyy;@".toCharArray();
                grid[0][6] = "[$-D070000]d/mm/yyyy\\ h:mm\\ \"\u0e19.\";@".toCharArray();
                grid[0][7] = "[$-D07041E]d\\ mmm\\ yy;@".toCharArray();
                grid[0][8] = "[$-D07041E]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][9] = "[$-107041E]d\\ mmm\\ yy;@".toCharArray();
                grid[0][10] = "[$-107041E]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[1] = new char[15][];
                grid[1][2] = "[$-1010000]d/m/yy;@".toCharArray();
                grid[1][3] = "[$-1010000]d/m/yyyy;@".toCharArray();
                grid[1][4] = "[$-1010000]d/m/yyyy\\ h:mm\\ \"\u0e19.\";@".toCharArray();
                grid[1][5] = "[$-1010409]d/m/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[1][6] = "[$-D010000]d/m/yy;@".toCharArray();
                grid[1][7] = "[$-D010000]d/mm/yyyy;@".toCharArray();
                grid[1][8] = "[$-D010000]d/mm/yyyy\\ h:mm\\ \"\u0e19.\";@".toCharArray();
                grid[1][9] = "[$-101041E]d\\ mmm\\ yy;@".toCharArray();
                grid[1][10] = "[$-101041E]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[1][11] = "[$-D01041E]d\\ mmm\\ yy;@".toCharArray();
                grid[1][12] = "[$-D01041E]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[1][13] = "[$-1010409]d\\ mmm\\ yy;@".toCharArray();
                grid[1][14] = "[$-1010409]d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            case 78:
                grid = new char[1][12][];
                grid[0][2] = "[$-1010000]d/m/yy;@".toCharArray();
                grid[0][3] = "[$-1010000]d/m/yyyy;@".toCharArray();
                grid[0][4] = "[$-101042A]d/m/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][5] = "[$-1010409]d/m/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][6] = "[$-101042A]d\\ mmm\\ yy;@".toCharArray();
                grid[0][7] = "[$-101042A]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][8] = "[$-101040C]d\\ mmm\\ yy;@".toCharArray();
                grid[0][9] = "[$-101040C]d\\ mmmm\\ yyyy;@".toCharArray();
                grid[0][10] = "[$-1010409]d\\ mmm\\ yy;@".toCharArray();
                grid[0][11] = "[$-1010409]d\\ mmmm\\ yyyy;@".toCharArray();
                break;
            default:
                // Reached only for ids outside 1 to 78, including 0 and negative ids, since each
                // id in that range has its own case; it builds one 17-slot group of month-first
                // patterns such as m/d/yy.
                grid = new char[1][17][];
                grid[0][2] = "m/d;@".toCharArray();
                grid[0][3] = "m/d/yy;@".toCharArray();
                grid[0][4] = "mm/dd/yy;@".toCharArray();
                grid[0][5] = "[$-409]d\\-mmm;@".toCharArray();
                grid[0][6] = "[$-409]d\\-mmm\\-yy;@".toCharArray();
                grid[0][7] = "[$-409]dd\\-mmm\\-yy;@".toCharArray();
                grid[0][8] = "[$-409]mmm\\-yy;@".toCharArray();
                grid[0][9] = "[$-409]mmmm\\-yy;@".toCharArray();
                grid[0][10] = "[$-409]mmmm\\ d\\,\\ yyyy;@".toCharArray();
                grid[0][11] = "[$-409]m/d/yy\\ h:mm\\ AM/PM;@".toCharArray();
                grid[0][12] = "m/d/yy\\ h:mm;@".toCharArray();
                grid[0][13] = "[$-409]mmmmm;@".toCharArray();
                grid[0][14] = "[$-409]mmmmm\\-yy;@".toCharArray();
                grid[0][15] = "m/d/yyyy;@".toCharArray();
                grid[0][16] = "[$-409]d\\-mmm\\-yyyy;@".toCharArray();
                break;
        }
        // grid.length - 1 picks the only group for single-group ids and the last group otherwise,
        // which in every branch is the one whose slots 0 and 1 were left empty. The length check
        // keeps a last group shorter than two slots from throwing; the branches above never build
        // one.
        if(grid[grid.length - 1].length >= 2) {
            // Takes element 4 of the array getBuiltinFormats returns for this id and stores that
            // reference without copying it here, so the slot shares its array with that table. A
            // returned array shorter than five entries makes this line throw
            // ArrayIndexOutOfBoundsException.
            grid[grid.length - 1][0] = getBuiltinFormats(formatId)[4];
            // longDateFormat is an inherited static field read now, and toCharArray gives this
            // call its own copy of its current text. A null value would throw NullPointerException
            // here, after slot 0 has already been set.
            grid[grid.length - 1][1] = longDateFormat.toCharArray();
        }
        // The grid, its groups and every pattern row are new on each call, apart from slot 0 of
        // the last group, which holds the array taken from getBuiltinFormats.
        return grid;
    }

    /**
     * Returns the time format patterns for a locale; slot 0 holds the locale's time format.
     */
    public static char[][] mapTypeCode(int formatId) {
        // Index 0 is reserved in every branch and filled from longTimeFormat after the switch, so
        // locale entries start at 1. Cases 7 and 8 share one list, as do 12 and 13. Some entries,
        // such as "d/m/yy h:mm" for id 9, also appear in copyName's table for the same id.
        char[][] codes;
        switch (formatId) {
            case 1:
                // h:mm:ss shows a time of 9 hours, 5 minutes and 7 seconds as 9:05:07, while
                // hh:mm:ss pads the hour to 09:05:07; adding AM/PM switches to a 12-hour clock, so
                // 21:05:07 shows as 9:05:07 PM.
                codes = new char[5][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                codes[3] = "[$-409]hh:mm:ss\\ AM/PM;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                break;
            case 2:
                codes = new char[4][];
                // Slot order varies by id: hh:mm:ss sits in slot 1 for id 1 but in slot 3 here, so
                // a slot number alone does not name the same layout across ids.
                codes[1] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                codes[3] = "hh:mm:ss;@".toCharArray();
                break;
            case 3:
                codes = new char[5][];
                codes[1] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "[$-409]hh:mm:ss\\ AM/PM;@".toCharArray();
                codes[3] = "hh:mm:ss;@".toCharArray();
                codes[4] = "h:mm:ss;@".toCharArray();
                break;
            case 4:
                codes = new char[5][];
                codes[1] = "[$-1409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "[$-1409]hh:mm:ss\\ AM/PM;@".toCharArray();
                codes[3] = "hh:mm:ss;@".toCharArray();
                codes[4] = "h:mm:ss;@".toCharArray();
                break;
            case 5:
                codes = new char[3][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                break;
            case 6:
                codes = new char[3][];
                codes[1] = "[$-409]hh:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                break;
            case 7:
            case 8:
                codes = new char[5][];
                codes[1] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "[$-409]hh:mm:ss\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "hh:mm:ss;@".toCharArray();
                break;
            case 9:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                // [h] counts elapsed hours without wrapping at 24, so a span of one and a half
                // days shows as 36:00:00; mm:ss.0 in slot 5 shows minutes, seconds and tenths,
                // such as 02:05.3.
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "d/m/yy\\ h:mm;@".toCharArray();
                break;
            case 10:
                codes = new char[6][];
                codes[1] = "h:mm:ss;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                codes[3] = "h\\.mm;@".toCharArray();
                // Quoted text prints as it is, so the hour, the quoted h with its spaces and then
                // mm show 9:05 as 9 h 05.
                codes[4] = "h\" h \"mm;@".toCharArray();
                // Each field is followed by a quoted unit word with spaces, giving 9 h 5 min 7 s
                // with a trailing space, because m and s here are unpadded.
                codes[5] = "h\" h \"m\" min \"s\" s \";@".toCharArray();
                break;
            case 11:
                codes = new char[5][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                codes[3] = "h\" h \"mm;@".toCharArray();
                codes[4] = "h:mm;@".toCharArray();
                break;
            case 12:
            case 13:
                codes = new char[5][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                codes[3] = "hh\\.mm;@".toCharArray();
                codes[4] = "hh\" h \"mm;@".toCharArray();
                break;
            case 14:
                codes = new char[4][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                codes[3] = "hh/mm\" h\";@".toCharArray();
                break;
            case 15:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                // The colon is escaped here but bare in id 9's otherwise identical slot 5; both
                // forms print a colon between minutes and seconds.
                codes[5] = "mm\\:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "d/m/yy\\ h:mm;@".toCharArray();
                break;
            case 16:
                codes = new char[4][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                codes[3] = "h/mm\" h\";@".toCharArray();
                break;
            case 17:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "d/m/yy\\ h:mm;@".toCharArray();
                break;
            case 18:
                codes = new char[5][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                codes[3] = "hh:mm;@".toCharArray();
                // The quoted word, with its leading space, follows the minutes, so 9:05 shows as
                // 09:05 followed by that word.
                codes[4] = "hh:mm\" Uhr\";@".toCharArray();
                break;
            case 19:
                codes = new char[6][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                codes[3] = "h/mm\" h\";@".toCharArray();
                codes[4] = "hh/mm\" h\";@".toCharArray();
                codes[5] = "h/mm\" Uhr\";@".toCharArray();
                break;
            case 20:
                codes = new char[5][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                codes[3] = "h/mm;@".toCharArray();
                codes[4] = "h/mm\" Uhr \";@".toCharArray();
                break;
            case 21:
                codes = new char[6][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                codes[3] = "h/mm\" h\";@".toCharArray();
                codes[4] = "hh/mm\" h\";@".toCharArray();
                codes[5] = "h/mm\" Uhr\";@".toCharArray();
                break;
            case 22:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]d\\-m\\-yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "d\\-m\\-yy\\ h:mm;@".toCharArray();
                break;
            case 23:
                codes = new char[5][];
                // Both 12-hour entries carry a tag different from the one used by ids 1 to 3;
                // slots 3 and 4 are the untagged 24-hour versions.
                codes[1] = "[$-2C0A]hh:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "[$-2C0A]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[3] = "hh:mm:ss;@".toCharArray();
                codes[4] = "h:mm:ss;@".toCharArray();
                break;
            case 24:
                codes = new char[3][];
                codes[1] = "h:mm:ss;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                break;
            case 25:
                codes = new char[5][];
                codes[1] = "[$-240A]hh:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "[$-240A]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "hh:mm:ss;@".toCharArray();
                break;
            case 26:
                codes = new char[3][];
                codes[1] = "h:mm:ss;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                break;
            case 27:
                codes = new char[3][];
                codes[1] = "[$-440A]hh:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                break;
            case 28:
                codes = new char[5][];
                codes[1] = "[$-80A]hh:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "[$-80A]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "hh:mm:ss;@".toCharArray();
                break;
            case 29:
                codes = new char[3][];
                codes[1] = "[$-500A]hh:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                break;
            case 30:
                codes = new char[3][];
                codes[1] = "[$-409]hh:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                break;
            case 31:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]yy/m/d\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "yy/m/d\\ h:mm;@".toCharArray();
                break;
            case 32:
                codes = new char[3][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "hh:mm;@".toCharArray();
                break;
            case 33:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "d/m/yy\\ h:mm;@".toCharArray();
                break;
            case 34:
                codes = new char[9][];
                codes[1] = "hh:mm;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                codes[3] = "[$-409]hh:mm\\ AM/PM;@".toCharArray();
                codes[4] = "[$-409]hh:mm:ss\\ AM/PM;@".toCharArray();
                // Slots 5 to 8 join dates and times. Slot 6 is month-first while slots 5 and 7 are
                // day-first, and the mm after hh in each is read as minutes.
                codes[5] = "dd/mm/yy\\ hh:mm;@".toCharArray();
                codes[6] = "mm/dd/yy\\ hh:mm:ss;@".toCharArray();
                codes[7] = "dd/mm/yy\\ hh:mm:ss;@".toCharArray();
                codes[8] = "yyyy/mm/dd\\ hh:mm;@".toCharArray();
                break;
            case 35:
                codes = new char[5][];
                codes[1] = "h:mm:ss;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                // The escaped dot separates hour and minutes, and the quoted text with its leading
                // space trails the time, so 9:05 shows as 9.05 followed by that text.
                codes[3] = "h\\.mm\" u.\";@".toCharArray();
                codes[4] = "h:mm;@".toCharArray();
                break;
            case 36:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]d/mm/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "d/mm/yy\\ h:mm;@".toCharArray();
                break;
            case 37:
                codes = new char[5][];
                codes[1] = "h:mm:ss;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                codes[3] = "hh:mm;@".toCharArray();
                codes[4] = "[$-456]hh:mm:ss\\ AM/PM;@".toCharArray();
                break;
            case 38:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-408]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-408]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-408]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "d/m/yy\\ h:mm;@".toCharArray();
                break;
            case 39:
                codes = new char[12][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-40E]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-40E]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                // Escaped dots and spaces follow the year, month and day, then comes a 12-hour
                // time; slot 8 is the untagged 24-hour form.
                codes[7] = "[$-40E]yyyy\\.\\ m\\.\\ d\\.\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "yyyy\\.\\ m\\.\\ d\\.\\ h:mm;@".toCharArray();
                // Quoted words between the fields take the place of the colon, with escaped spaces
                // on both sides; slot 10 drops the tag and AM/PM, and slot 11 uses a longer quoted
                // word after the minutes.
                codes[9] = "[$-40E]h\\ \"\u00f3ra\"\\ m\\ \"perc\"\\ AM/PM;@".toCharArray();
                codes[10] = "h\\ \"\u00f3ra\"\\ m\\ \"perc\";@".toCharArray();
                codes[11] = "[$-40E]h\\ \"\u00f3ra\"\\ m\\ \"perckor\"\\ AM/PM;@".toCharArray();
                break;
            case 40:
                codes = new char[3][];
                codes[1] = "h:mm:ss;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                break;
            case 41:
                codes = new char[9][];
                codes[1] = "hh:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "hh:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                // Every character of the prefix is escaped one by one, so it prints as 'kl '
                // before the time, and the escaped dot gives 09.05 for 9:05; id 42's slot 3 writes
                // a similar prefix with quotes instead and without the apostrophes.
                codes[5] = "\\'\\k\\l\\ \\'hh\\.mm;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]m/d/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "m/d/yy\\ hh:mm;@".toCharArray();
                break;
            case 42:
                codes = new char[5][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                codes[3] = "\"kl \"hh\\.mm;@".toCharArray();
                codes[4] = "hh\\.mm\\.ss;@".toCharArray();
                break;
            case 43:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]yy/mm/dd\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "yy/mm/dd\\ h:mm;@".toCharArray();
                break;
            case 44:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "d/m/yy\\ h:mm;@".toCharArray();
                break;
            case 45:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "d/m/yy\\ h:mm;@".toCharArray();
                break;
            case 46:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]dd/mm/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "dd/mm/yy\\ h:mm;@".toCharArray();
                break;
            case 47:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "d/m/yy\\ h:mm;@".toCharArray();
                break;
            case 48:
                codes = new char[8][];
                codes[1] = "hh:mm;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                codes[3] = "mm:ss.0;@".toCharArray();
                // Slots 4 to 7 pair dates with hh:mm; they differ in day and month padding and in
                // year length, and slot 7 puts the month first.
                codes[4] = "d/m/yy\\ hh:mm;@".toCharArray();
                codes[5] = "dd/mm/yy\\ hh:mm;@".toCharArray();
                codes[6] = "d/m/yyyy\\ hh:mm;@".toCharArray();
                codes[7] = "m/d/yy\\ hh:mm;@".toCharArray();
                break;
            case 49:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]d/m/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "d/m/yy\\ h:mm;@".toCharArray();
                break;
            case 50:
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "[$-409]yyyy/m/d\\ h:mm\\ AM/PM;@".toCharArray();
                codes[6] = "yyyy/m/d\\ h:mm;@".toCharArray();
                codes[7] = "h\"時\"mm\"分\";@".toCharArray();
                codes[8] = "h\"時\"mm\"分\"ss\"秒\";@".toCharArray();
                break;
            case 51:
                codes = new char[13][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                // AM/PM placed before h prints the marker first, so 21:05 shows as PM 9:05; slot 5
                // puts the marker after the time instead.
                codes[3] = "[$-412]AM/PM\\ h:mm;@".toCharArray();
                codes[4] = "[$-412]AM/PM\\ h:mm:ss;@".toCharArray();
                codes[5] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[6] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[7] = "yyyy\"-\"m\"-\"d\\ h:mm;@".toCharArray();
                codes[8] = "[$-412]yyyy\"-\"m\"-\"d\\ AM/PM\\ h:mm;@".toCharArray();
                codes[9] = "[$-409]yyyy\"-\"m\"-\"d\\ h:mm\\ AM/PM;@".toCharArray();
                codes[10] = "h\"시\"\\ mm\"분\";@".toCharArray();
                codes[11] = "h\"시\"\\ mm\"분\"\\ ss\"초\";@".toCharArray();
                codes[12] = "[$-412]AM/PM\\ h\"시\"\\ mm\"분\";@".toCharArray();
                break;
            case 52:
                codes = new char[3][];
                codes[1] = "h:mm:ss;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                break;
            case 53:
                codes = new char[3][];
                codes[1] = "h:mm:ss;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                break;
            case 54:
                codes = new char[11][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "h\"时\"mm\"分\";@".toCharArray();
                codes[6] = "h\"时\"mm\"分\"ss\"秒\";@".toCharArray();
                // There is no separator between AM/PM and h, so the marker prints directly against
                // the hour.
                codes[7] = "AM/PMh\"时\"mm\"分\";@".toCharArray();
                codes[8] = "AM/PMh\"时\"mm\"分\"ss\"秒\";@".toCharArray();
                codes[9] = "[DBNum1][$-804]h\"时\"mm\"分\";@".toCharArray();
                codes[10] = "[DBNum1][$-804]AM/PMh\"时\"mm\"分\";@".toCharArray();
                break;
            case 55:
                codes = new char[5][];
                codes[1] = "[$-409]AM/PM\\ h:mm:ss;@".toCharArray();
                codes[2] = "[$-409]AM/PM\\ hh:mm:ss;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "hh:mm:ss;@".toCharArray();
                break;
            case 56:
                codes = new char[11][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "[$-409]yyyy/m/d\\ h:mm\\ AM/PM;@".toCharArray();
                codes[6] = "yyyy/m/d\\ h:mm;@".toCharArray();
                codes[7] = "h\"?\"mm\"?\";@".toCharArray();
                codes[8] = "h\"?\"mm\"?\"ss\"?\";@".toCharArray();
                codes[9] = "AM/PMh\"?\"mm\"?\";@".toCharArray();
                codes[10] = "AM/PMh\"?\"mm\"?\"ss\"?\";@".toCharArray();
                break;
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                codes = new char[7][];
                // All sixteen ids from 57 to 72 share this list; slots 1 to 3 and 4 to 6 hold the
                // same three time layouts, differing only in the tag's leading digit.
                codes[1] = "[$-1000000]h:mm:ss;@".toCharArray();
                codes[2] = "[$-1000401]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "[$-1000409]h:mm\\ AM/PM;@".toCharArray();
                codes[4] = "[$-2000000]h:mm:ss;@".toCharArray();
                codes[5] = "[$-2000401]h:mm\\ AM/PM;@".toCharArray();
                codes[6] = "[$-2000409]h:mm\\ AM/PM;@".toCharArray();
                break;
            case 73:
                codes = new char[7][];
                codes[1] = "[$-1000000]h:mm;@".toCharArray();
                codes[2] = "[$-1000409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "[$-1000000]h:mm:ss;@".toCharArray();
                codes[4] = "[$-1000409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "[$-1010409]d/m/yyyy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[6] = "[$-1010409]d/m/yyyy\\ h:mm;@".toCharArray();
                break;
            case 74:
                codes = new char[9][];
                codes[1] = "hh:mm;@".toCharArray();
                codes[2] = "hh:mm:ss;@".toCharArray();
                // A quoted prefix with a trailing space prints before the time, so 9:05 shows as
                // kl 09:05; slot 4 does the same with seconds.
                codes[3] = "\"kl \"hh:mm;@".toCharArray();
                codes[4] = "\"kl \"hh:mm:ss;@".toCharArray();
                codes[5] = "[$-409]yyyy/mm/dd\\ h:mm\\ AM/PM;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "yyyy/mm/dd\\ hh:mm;@".toCharArray();
                codes[8] = "[$-409]yyyy/mm/dd\\ h:mm\\ AM/PM;@".toCharArray();
                break;
            case 75:
                codes = new char[4][];
                codes[1] = "hh:mm:ss;@".toCharArray();
                codes[2] = "h:mm:ss;@".toCharArray();
                // Uses the same quoted prefix as id 74, but before an unpadded hour, so 9:05 shows
                // as kl 9:05.
                codes[3] = "\"kl \"h:mm;@".toCharArray();
                break;
            case 76:
                codes = new char[9][];
                // Slots 1 and 2 share their time text, as do slots 3 and 4 and slots 6 and 7, each
                // pair differing only in the tag's leading digit (1 or 4); slots 5 and 8 have no
                // partner with a leading 4.
                codes[1] = "[$-1000000]h:mm;@".toCharArray();
                codes[2] = "[$-4000000]h:mm;@".toCharArray();
                codes[3] = "[$-1000439]h:mm\\ AM/PM;@".toCharArray();
                codes[4] = "[$-4000439]h:mm\\ AM/PM;@".toCharArray();
                codes[5] = "[$-1000409]h:mm\\ AM/PM;@".toCharArray();
                codes[6] = "[$-1000439]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[7] = "[$-4000439]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[8] = "[$-1000409]h:mm:ss\\ AM/PM;@".toCharArray();
                break;
            case 77:
                codes = new char[9][];
                // Slots 1 to 4 and 5 to 8 hold the same four time layouts, differing only in the
                // tag's leading character (D or 1), just as id 77's number formats split into
                // D-tagged and 1-tagged halves.
                codes[1] = "[$-D000000]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[2] = "[$-D000000]h:mm:ss;@".toCharArray();
                codes[3] = "[$-D000000]h:mm\\ \"\u0e19.\";@".toCharArray();
                codes[4] = "[$-D000409]h:mm\\ AM/PM;@".toCharArray();
                codes[5] = "[$-1000000]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[6] = "[$-1000000]h:mm:ss;@".toCharArray();
                codes[7] = "[$-1000000]h:mm\\ \"\u0e19.\";@".toCharArray();
                codes[8] = "[$-1000409]h:mm\\ AM/PM;@".toCharArray();
                break;
            case 78:
                codes = new char[5][];
                codes[1] = "[$-1000000]h:mm;@".toCharArray();
                codes[2] = "[$-100042A]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[3] = "[$-1000409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[4] = "[$-1000000]h:mm:ss;@".toCharArray();
                break;
            default:
                // Reached only for ids outside 1 to 78, since every id in that range has a case.
                // Slot 0 is still filled from longTimeFormat after the switch.
                codes = new char[9][];
                codes[1] = "h:mm;@".toCharArray();
                codes[2] = "[$-409]h:mm\\ AM/PM;@".toCharArray();
                codes[3] = "h:mm:ss;@".toCharArray();
                codes[4] = "[$-409]h:mm:ss\\ AM/PM;@".toCharArray();
                codes[5] = "mm:ss.0;@".toCharArray();
                codes[6] = "[h]:mm:ss;@".toCharArray();
                codes[7] = "[$-409]m/d/yy\\ h:mm\\ AM/PM;@".toCharArray();
                codes[8] = "m/d/yy\\ h:mm;@".toCharArray();
                break;
        }
        // Every branch leaves index 0 empty and sizes the array at 3 or more, so this condition
        // holds for all shown branches. It only matters for a future zero-length branch, where
        // writing codes[0] would throw. longTimeFormat is inherited static state read at call time, so
        // slot 0 follows that field's current value rather than formatId. toCharArray hands each
        // call its own array.
        if(codes.length >= 1) {
            codes[0] = longTimeFormat.toCharArray();
        }
        // Both the outer array and every row are new on each call, so callers can change them
        // without affecting later results.
        return codes;
    }

    /**
     * Returns the locale's special number formats (postal codes, phone numbers and the like),
     * or an empty array when the locale has none.
     */
    public static char[][] getNumberFormats(int formatId) {
        // Only compared with zero at the end: 0 selects an empty result, and any other value
        // returns codes. Each branch that assigns codes leaves slotCount equal to its pattern
        // count, and each branch that sets it to 0 leaves codes null, so the method never returns
        // null.
        int slotCount = 4;
        // Stays null in the zero-count branches; returning codes directly there would hand back
        // null instead of an empty array.
        char[][] codes = (char[][])null;
        switch (formatId) {
            // These 29 ids have no special number formats; together with 52, 53, 55, the ids 57 to
            // 72 other than 68, and ids 75 and 76, they are exactly the ids for which
            // getFormatDescriptions also returns an empty array.
            case 1: case 2: case 4: case 5: case 6: case 7: case 8: case 10: case 12: case 13: case 14: case 16: case 18: case 19: case 20: case 21: case 23: case 24: case 25: case 26: case 27: case 28: case 29: case 30: case 32: case 35: case 37: case 40: case 42:
                slotCount = 0;
                break;
            case 3:
                // A bracketed condition picks the section: values up to 9999999 use ###-#### and
                // larger ones ###-###-####, so 1234567 shows as 123-4567 and 9876543210 as
                // 987-654-3210. 000 000 000 pads to nine digits, so 12345 shows as 000 012 345.
                codes = new char[][]{"[<=9999999]###\\-####;###\\-###\\-####".toCharArray(), "000\\ 000\\ 000".toCharArray()};
                slotCount = 2;
                break;
            case 9:
                // 00000 pads to five digits, so 501 shows as 00501. The fifth pattern has two
                // conditions and an unconditioned third section: 1234567 falls through to 000-0000
                // and prints 123-4567, while 12345678 takes the middle section and prints (1)
                // 234-5678.
                codes = new char[][]{"00000".toCharArray(), "[>=3000000000000]#\" \"##\" \"##\" \"##\" \"###\" \"###\" | \"##;#\" \"##\" \"##\" \"##\" \"###\" \"###".toCharArray(), "0#\" \"##\" \"##\" \"##\" \"##".toCharArray(), "0##\\-000\" \"00\" \"00".toCharArray(), "[>=10000000000]#\\-###\\-###\\-###;[>=10000000]\\(###\\)\" \"###\\-####;000\\-0000".toCharArray(), "##\" \"00\" \"00".toCharArray(), "#\" \"00\" \"00\" \"00".toCharArray(), "0##\"/\"000\" \"00\" \"00".toCharArray()};
                slotCount = 8;
                break;
            case 11:
                // Holds the same two patterns as id 3 in reverse order; getFormatDescriptions
                // swaps the names for these two ids in the same way, so index pairing still holds.
                codes = new char[][]{"000\\ 000\\ 000".toCharArray(), "[<=9999999]###\\-####;###\\-###\\-####".toCharArray()};
                slotCount = 2;
                break;
            case 15:
                // Makes no slotCount assignment, so the initial 4 stays and matches the four
                // patterns, as it does for ids 22, 33, 38, 41, 44 to 47, 49, 73, 74 and the
                // default branch.
                codes = new char[][]{"00000".toCharArray(), "############".toCharArray(), "[<=9999999]####\\-####;\\(0###\\)\\ ####\\-####".toCharArray(), "000\\-00\\-0000".toCharArray()};
                break;
            case 17:
                // Escaped letters print literally before a padded number, so 501 shows as A-00501
                // with the second pattern. In the sixth pattern, @ is the text placeholder between
                // escaped brackets, so the text abc shows as [abc].
                codes = new char[][]{"00000".toCharArray(), "\\A\\-00000".toCharArray(), "\\C\\H\\-00000".toCharArray(), "\\D\\-00000".toCharArray(), "\\L\\-00000".toCharArray(), "\\[@\\]".toCharArray(), "0000\\-00\\ 00\\ 00".toCharArray(), "000\\.00\\.000\\.000".toCharArray(), "\\I\\S\\B\\N\\ #\\-###\\-#####\\-#".toCharArray(), "\\I\\S\\B\\N\\ #\\-####\\-####\\-#".toCharArray(), "\\I\\S\\B\\N\\ #\\-#####\\-###\\-#".toCharArray()};
                slotCount = 11;
                break;
            case 22:
                // Same four patterns as id 49 and the default branch; 00000-0000 prints nine
                // digits with a dash before the last four, so 123456789 shows as 12345-6789.
                codes = new char[][]{"00000".toCharArray(), "00000\\-0000".toCharArray(), "[<=9999999]###\\-####;\\(###\\)\\ ###\\-####".toCharArray(), "000\\-00\\-0000".toCharArray()};
                break;
            case 31:
                // The last two patterns add a tag to a whole-number form and a two-decimal form,
                // so 3.14159 shows as 3 and as 3.14.
                codes = new char[][]{"00000".toCharArray(), "00000\\-0000".toCharArray(), "[<=9999999]###\\-####;\\(###\\)\\ ###\\-####".toCharArray(), "000\\-00\\-0000".toCharArray(), "[$-42D]0".toCharArray(), "[$-42D]0.00".toCharArray()};
                slotCount = 6;
                break;
            case 33:
                // Same four patterns as id 47. The third splits at 99999: 12345 shows as 123 45,
                // while 123456 takes the second section and shows as 12 34 56.
                codes = new char[][]{"000\\ 00".toCharArray(), "00000".toCharArray(), "[<=99999]###\\ ##;##\\ ##\\ ##".toCharArray(), "[<=9999999]###\\ ##\\ ##;##\\ ##\\ ##\\ ##".toCharArray()};
                break;
            case 34:
                // #### has no zero placeholders, so 0 prints nothing in that pattern while 123
                // prints 123; ## ## ## ## splits eight digits into pairs, so 12345678 shows as 12
                // 34 56 78.
                codes = new char[][]{"####".toCharArray(), "##\\ ##\\ ##\\ ##".toCharArray(), "##\\ ##\\ ##\\-####".toCharArray()};
                slotCount = 3;
                break;
            case 36:
                // In 0#########, only the leftmost placeholder is a zero, so it keeps one leading
                // zero: 12345678 shows as 012345678.
                codes = new char[][]{"00.00.00.000".toCharArray(), "0#########".toCharArray(), "####\\-##\\-###".toCharArray(), "0#\\-#######".toCharArray(), "0##\\-#######".toCharArray(), "0###\\-######".toCharArray()};
                slotCount = 6;
                break;
            case 38:
                // The second pattern keeps values up to 999999 as plain digits; larger ones put a
                // zero-led group in parentheses, so 210123456 shows as (210) 123456.
                codes = new char[][]{"00000".toCharArray(), "[<=999999]######;\\(0##\\)\\ ######".toCharArray(), "[<=9999999]#######;\\(\\+###\\)\\ #######".toCharArray(), "00000000".toCharArray()};
                break;
            case 39:
                // The third pattern tests two conditions left to right before its unconditioned
                // third section: values of at least 3620000000 take the first layout, values of at
                // least 20000000 the second, and anything smaller the third.
                codes = new char[][]{"\"H-\"0000".toCharArray(), "00000000\\-0\\-00".toCharArray(), "[>=3620000000]#\\ \\(##\\)\\ ###\\-###;[>=20000000]#\\ \\(##\\)\\ ###\\-###;#\\ \\(#\\)\\ ###\\-##\\-##".toCharArray(), "000000\\-0\\-00".toCharArray(), "0000\\ 0000\\ 0000\\ 0000".toCharArray(), "[<=999999999]\\(##\\)\\ ###\\-##\\-##;[<=6999999999]0#\\ \\(##\\)###\\-##\\-##;#\\ \\(##\\)\\ ###\\-##\\-##".toCharArray()};
                slotCount = 6;
                break;
            case 41:
                // [<=9999]0000;General pads values up to 9999 to four digits and shows larger ones
                // in General form, so 501 gives 0501 and 123456 gives 123456; the second pattern
                // adds a quoted N- prefix under the same rule.
                codes = new char[][]{"[<=9999]0000;General".toCharArray(), "[<=9999]\"N-\"0000;General".toCharArray(), "[<=99999999]##_ ##_ ##_ ##;\\(\\+##\\)_ ##_ ##_ ##_ ##".toCharArray(), "000000\\-00000".toCharArray()};
                break;
            case 43:
                // 00-000 pads to five digits and prints a dash after the second, so 1234 shows as
                // 01-234.
                codes = new char[][]{"00\\-000".toCharArray(), "[<=999999]###\\-###;\\(###\\)\\ ###\\-###".toCharArray(), "[<=9999999]###\\-##\\-##;\\(###\\)\\ ###\\-##\\-##".toCharArray(), "00000000000".toCharArray(), "000\\-000\\-00\\-00".toCharArray()};
                slotCount = 5;
                break;
            case 44:
                // 00000-000 prints eight digits with a dash before the last three, so 12345678
                // shows as 12345-678.
                codes = new char[][]{"00000".toCharArray(), "00000\\-000".toCharArray(), "[<=9999999]###\\-####;\\(###\\)\\ ###\\-####".toCharArray(), "000000000\\-00".toCharArray()};
                break;
            case 45:
                // 0000 pads to four digits, so 501 shows as 0501; the conditional third pattern
                // splits at 999999999 and moves larger values into a parenthesised layout.
                codes = new char[][]{"0000".toCharArray(), "0000\\-000".toCharArray(), "[<=999999999]###\\ ###\\ ###;\\(###\\)\\ ###\\ ###\\ ###".toCharArray(), "000000000".toCharArray()};
                break;
            case 46:
                // 000000 pads to six digits and the fourth pattern, 0000, pads to four, so 501
                // shows as 000501 and as 0501.
                codes = new char[][]{"000000".toCharArray(), "00000\\-0000".toCharArray(), "[<=9999999]###\\-####;\\(###\\)\\ ###\\-####".toCharArray(), "0000".toCharArray()};
                break;
            case 47:
                codes = new char[][]{"000\\ 00".toCharArray(), "00000".toCharArray(), "[<=99999]###\\ ##;##\\ ##\\ ##".toCharArray(), "[<=9999999]###\\ ##\\ ##;##\\ ##\\ ##\\ ##".toCharArray()};
                break;
            case 48:
                // The last two patterns are tagged whole-number and two-decimal forms like id 31's
                // last two, so 2.5 shows as 3 and as 2.50.
                codes = new char[][]{"00000".toCharArray(), "[<=9999999]###\\-####;\\(###\\)\\ ###\\-####".toCharArray(), "00000000".toCharArray(), "[$-41F]0".toCharArray(), "[$-41F]0.00".toCharArray()};
                slotCount = 5;
                break;
            case 49:
                codes = new char[][]{"00000".toCharArray(), "00000\\-0000".toCharArray(), "[<=9999999]###\\-####;\\(###\\)\\ ###\\-####".toCharArray(), "000\\-00\\-0000".toCharArray()};
                break;
            case 50:
                // The first pattern has two conditions and a third section, so 12 shows as 012,
                // 1234 as 012-34 and 1234567 as 123-4567. The last four patterns are General or
                // digit forms that differ only in their bracketed prefixes.
                codes = new char[][]{"[<=999]000;[<=9999]000\\-00;000\\-0000".toCharArray(), "[<=99999999]####\\-####;\\(00\\)\\ ####\\-####".toCharArray(), "\"\u25b3\"\\ #,##0;\"\u25b2\"\\ #,##0".toCharArray(), "[DBNum1][$-411]General".toCharArray(), "[DBNum2][$-411]General".toCharArray(), "[DBNum3][$-411]0".toCharArray(), "[DBNum3][$-411]#,##0".toCharArray()};
                slotCount = 7;
                break;
            case 51:
                // 000-000 pads to six digits with a dash in the middle, so 1234 shows as 001-234;
                // the last three patterns are General under different leading tags.
                codes = new char[][]{"000\\-000".toCharArray(), "[<=999999]####\\-####;\\(0##\\)\\ ####\\-####".toCharArray(), "[<=9999999]###\\-####;\\(0##\\)\\ ###\\-####".toCharArray(), "000000\\-0000000".toCharArray(), "[DBNum1][$-412]General".toCharArray(), "[DBNum2][$-412]General".toCharArray(), "[$-412]General".toCharArray()};
                slotCount = 7;
                break;
            case 54:
                // Only three patterns: a six-digit padded code and two General forms that differ
                // in their bracketed prefix.
                codes = new char[][]{"000000".toCharArray(), "[DBNum1][$-804]General".toCharArray(), "[DBNum2][$-804]General".toCharArray()};
                slotCount = 3;
                break;
            case 52:
            case 53:
            case 55:
                // These three ids still get single-group date tables from copyName and time lists
                // from mapTypeCode; only their special number formats are empty.
                slotCount = 0;
                break;
            case 56:
                // The fifth pattern uses a strict > test, so 99999999 itself falls to the second
                // section: 123456789 shows as 0123-456-789, while 12345 shows as 000-012-345.
                codes = new char[][]{"000".toCharArray(), "0000000\\-0".toCharArray(), "[<=9999999]###\\-####;\\(0#\\)\\ ###\\-####".toCharArray(), "[<=99999999]####\\-####;\\(0#\\)\\ ####\\-####".toCharArray(), "[>99999999]0000\\-000\\-000;000\\-000\\-000".toCharArray(), "[DBNum1][$-404]General".toCharArray(), "[DBNum2][$-404]General".toCharArray()};
                slotCount = 7;
                break;
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 69:
            case 70:
            case 71:
            case 72:
                // Fifteen of the sixteen ids that share copyName's seven-group grid have no
                // special number formats; id 68 has its own case below.
                slotCount = 0;
                break;
            case 68:
                // The first four and the last four patterns carry the default branch's four
                // layouts under tags that differ only in their leading digit (1 or 2); in the
                // third pattern of each half, both sections carry the tag.
                codes = new char[][]{"[$-1000000]00000".toCharArray(), "[$-1000000]00000\\-0000".toCharArray(), "[<=9999999][$-1000000]###\\-####;[$-1000000]\\(###\\)\\ ###\\-####".toCharArray(), "[$-1000000]000\\-00\\-0000".toCharArray(), "[$-2000000]00000".toCharArray(), "[$-2000000]00000\\-0000".toCharArray(), "[<=9999999][$-2000000]###\\-####;[$-2000000]\\(###\\)\\ ###\\-####".toCharArray(), "[$-2000000]000\\-00\\-0000".toCharArray()};
                slotCount = 8;
                break;
            case 73:
                // The first three patterns follow the default layouts under a tag; the fourth
                // replaces the default's dashed nine-digit form with 00000000-0.
                codes = new char[][]{"[$-1000000]00000".toCharArray(), "[$-1000000]00000\\-0000".toCharArray(), "[<=9999999][$-1000000]###\\-####;[$-1000000]\\(###\\)\\ ###\\-####".toCharArray(), "[$-1000000]00000000\\-0".toCharArray()};
                break;
            case 74:
                // A quoted S- prints before a padded five-digit code split by an escaped space, so
                // 12345 shows as S-123 45.
                codes = new char[][]{"000\\ 00".toCharArray(), "\"S-\"000\\ 00".toCharArray(), "##\\-####\\-###\\-#".toCharArray(), "######\\-####".toCharArray()};
                break;
            case 75:
                slotCount = 0;
                break;
            case 76:
                slotCount = 0;
                break;
            case 77:
                // The first three patterns and the last three share their text and differ only in
                // the tag's leading character (D or 1), in the same way as id 77's time list.
                codes = new char[][]{"[<=99999999][$-D000000]0\\-####\\-####;[$-D000000]#\\-####\\-####".toCharArray(), "[$-D000000]00\\-0000000\\-0".toCharArray(), "[$-D000000]0\\ 0000\\ 00000\\ 00\\ 0".toCharArray(), "[<=99999999][$-1000000]0\\-####\\-####;[$-1000000]#\\-####\\-####".toCharArray(), "[$-1000000]00\\-0000000\\-0".toCharArray(), "[$-1000000]0\\ 0000\\ 00000\\ 00\\ 0".toCharArray()};
                slotCount = 6;
                break;
            case 78:
                // Up to 9999999 the first pattern prints ###-####, and larger values put the
                // leading digit in parentheses, so 21234567 shows as (2) 123-4567; the second does
                // the same at 999999, so 12345678 shows as (12) 345-678.
                codes = new char[][]{"[<=9999999][$-1000000]###\\-####;[$-1000000]\\(#\\)\\ ###\\-####".toCharArray(), "[<=999999][$-1000000]###\\-###;[$-1000000]\\(##\\)\\ ###\\-###".toCharArray()};
                slotCount = 2;
                break;
            default:
                // Reached only for ids outside 1 to 78, since every id in that range has its own
                // case; it holds the same four patterns as ids 22 and 49.
                codes = new char[][]{"00000".toCharArray(), "00000\\-0000".toCharArray(), "[<=9999999]###\\-####;\\(###\\)\\ ###\\-####".toCharArray(), "000\\-00\\-0000".toCharArray()};
                break;
        }

        // An empty result is a new zero-length array, never a shared constant, and codes was built
        // in its branch during this call, so no two calls share an array.
        return slotCount == 0 ? new char[0][] : codes;
    }

    /**
     * Returns the display names of the locale's special number formats,
     * or an empty array when the locale has none.
     */
    public static String[] getFormatDescriptions(int formatId) {
        // Mirrors getNumberFormats: the same ids give an empty result, and for every other id the
        // names array has as many entries as that method's pattern array, so index i of one lines
        // up with index i of the other. Here every non-empty branch sets slotCount explicitly,
        // including ids 15, 22 and the default, which leave it at 4 in getNumberFormats.
        int slotCount = 4;
        String[] descriptions = (String[])null;
        switch (formatId) {
            // These are the same 29 ids as the first case of getNumberFormats, so both methods
            // return empty arrays for them together.
            case 1:  case 2:  case 4:  case 5:  case 6:  case 7:  case 8:  case 10:  case 12:  case 13:  case 14:  case 16:  case 18:  case 19:  case 20:  case 21:  case 23:  case 24:  case 25:  case 26:  case 27:  case 28:  case 29:  case 30:  case 32:  case 35:  case 37:  case 40:  case 42:
                slotCount = 0;
                break;
            case 3:
                // Two names in the same order as id 3's two patterns: the conditional ###-####
                // form first, the nine-digit padded form second.
                descriptions = new String[] {"Phone Number", "Social Insurance Number"};
                slotCount = 2;
                break;
            case 9:
                descriptions = new String[] {"Code postal", "Numéro de sécurité sociale", "Numéro de téléphone", "Numéro de téléphone (Belgique)", "Numéro de téléphone (Canada)", "Numéro de téléphone (Luxembourg)", "Numéro de téléphone (Maroc)", "Numéro de téléphone (Suisse)"};
                slotCount = 8;
                break;
            case 11:
                // Same two names as id 3 but swapped, following the swapped order of id 11's
                // patterns.
                descriptions = new String[] {"Numéro de sécurité sociale", "Numéro de téléphone"};
                slotCount = 2;
                break;
            case 15:
                descriptions = new String[] {"C.A.P.", "Codice fiscale", "Numero telefonico", "Numero Previdenza Sociale"};
                slotCount = 4;
                break;
            case 17:
                // Eleven names for the eleven patterns; the last three carry the x-grouping of the
                // three ISBN patterns in the same order, so the name with x-xxx-xxxxx-x sits at
                // the index of #-###-#####-#.
                descriptions = new String[] {"Postleitzahl", "Postleitzahl (A)", "Postleitzahl (CH)", "Postleitzahl (D)", "Postleitzahl (L)", "Versicherungsnachweis-Nr. (D)", "Sozialversicherungsnummer (A)", "Sozialversicherungsnummer (CH)", "ISBN-Format (ISBN x-xxx-xxxxx-x)", "ISBN-Format (ISBN x-xxxx-xxxx-x)", "ISBN-Format (ISBN x-xxxxx-xxx-x)"};
                slotCount = 11;
                break;
            case 22:
                descriptions = new String[] {"Código postal", "Código postal + 4", "Número de teléfono", "Número del seguro social"};
                slotCount = 4;
                break;
            case 31:
                descriptions = new String[] {"Posta-kodea", "Posta-kodea + 4", "Telefono-zenbakia", "Gizarte-segurantzako zenbakia", "Ehunekoa 0", "Ehunekoa 0,00"};
                slotCount = 6;
                break;
            case 33:
                descriptions = new String[] {"PSČ", "PSČ (bez mezery)", "telefonní číslo", "telefonní číslo (dlouhé)"};
                slotCount = 4;
                break;
            case 34:
                // Three names, one for each of id 34's three patterns.
                descriptions = new String[] {"Postnummer", "Telefonnummer", "Personnummer"};
                slotCount = 3;
                break;
            case 36:
                descriptions = new String[] {"Rekeningnummer", "Telefoonnummer", "Sofi-nummer", "Gratis telefoonnummer", "Plaats", "Regionaal"};
                slotCount = 6;
                break;
            case 38:
                descriptions = new String[] {"Ταχυδρομικός κώδικας", "Αριθμός κινητού", "Αριθμός τηλεφώνου", "ΑΦΜ"};
                slotCount = 4;
                break;
            case 39:
                descriptions = new String[] {"Irányítószám", "Adószám", "Telefonszám", "Társadalombiztosítási szám", "Bankkártya", "Mobilszám"};
                slotCount = 6;
                break;
            case 41:
                descriptions = new String[] {"Postnummer", "N-Postnummer", "Telefonnummer", "Personnummer"};
                slotCount = 4;
                break;
            case 43:
                descriptions = new String[] {"Kod pocztowy", "Numer telefonu - 6 cyfr", "Numer telefonu - 7 cyfr", "Numer PESEL", "Numer NIP"};
                slotCount = 5;
                break;
            case 44:
                descriptions = new String[] {"CEP", "CEP + 3", "Telefone", "CIC"};
                slotCount = 4;
                break;
            case 45:
                descriptions = new String[] {"Código Postal", "Código Postal + 3", "Número de Telefone", "Número de Segurança Social"};
                slotCount = 4;
                break;
            case 46:
                descriptions = new String[] {"\u041b\u043e\u0447\u0442\u043e\u0432\u044b\u0439 \u0438\u043d\u0434\u0435\u043a\u0441", "Индекс + 4", "\u041d\u043e\u043c\u0435\u0440 \u0442\u0435\u043b\u0435\u0444\u043e\u0430", "Табельный номер"};
                slotCount = 4;
                break;
            case 47:
                descriptions = new String[] {"PSČ", "PSČ (bez medzery)", "Telefónne číslo", "Telefónne číslo (dlhé)"};
                slotCount = 4;
                break;
            case 48:
                descriptions = new String[] {"Posta Kodu", "Telefon Numarası", "(Sosyal) Sigorta Numarası", "Yüzde Oranı 0", "Yüzde Oranı 0,00"};
                slotCount = 5;
                break;
            case 49:
                descriptions = new String[] {"Cod Poştal", "Cod Poştal + 4", "Număr de telefon", "Cod numeric personal"};
                slotCount = 4;
                break;
            case 50:
                descriptions = new String[] {"郵便番号", "電話番号(東京)", "正負記号(+ = △ ; - = ▲ )", "漢数字(十二万三千四百)", "大字(壱拾弐萬参阡四百)", "全角(１２３４５)", "全角 桁区切り(１２,３４５)"};
                slotCount = 7;
                break;
            case 51:
                descriptions = new String[] {"우편 번호", "전화 번호 (국번 4자리)", "전화 번호 (국번 3자리)", "주민등록번호", "숫자(한자)", "숫자(한자-갖은자)", "숫자(한글)"};
                slotCount = 7;
                break;
            case 52:
            case 53:
            case 55:
                // Empty here as in getNumberFormats, although these ids do have date and time
                // tables.
                slotCount = 0;
                break;
            case 54:
                descriptions = new String[] {"邮政编码", "中文小写数字", "中文大写数字"};
                slotCount = 3;
                break;
            case 56:
                descriptions = new String[] {"郵遞區號", "郵政劃撥帳號", "一般電話號碼(7位數)", "一般電話號碼(8位數)", "行動電話、呼叫器號碼", "一萬二千三百四十五", "壹萬貳仟參佰肆拾伍"};
                slotCount = 7;
                break;
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 69:
            case 70:
            case 71:
            case 72:
                // Same fifteen ids as the matching empty case in getNumberFormats; id 68 has its
                // own case.
                slotCount = 0;
                break;
            case 68:
                // Eight names: four in English, then four in Arabic script, lining up with the two
                // tagged halves of id 68's eight patterns.
                descriptions = new String[] {"Zip Code", "Zip Code + 4", "Phone Number", "Social Security Number", "رمز بريدي", "رمز بريدي + 4", "رقم هاتف", "رقم الضمان الإجتماعي"};
                slotCount = 8;
                break;
            case 73:
                descriptions = new String[] {"מיקוד", "מיקוד + 4", "\u05de\u05e1\u05e4\u05e8 \u05d8\u05dc\u05e4\u05df\u05d5", "מספר תעודת זהות"};
                slotCount = 4;
                break;
            case 74:
                descriptions = new String[] {"Postnummer", "S-Postnummer", "ISBN", "Personnummer"};
                slotCount = 4;
                break;
            case 75:
                slotCount = 0;
                break;
            case 76:
                slotCount = 0;
                break;
            case 77:
                // Six names: three in Thai script, then three in English, lining up with the
                // D-tagged and 1-tagged halves of id 77's patterns.
                descriptions = new String[] {"หมายเลขโทรศัพท์", "หมายเลขประกันสังคม", "หมายเลขบัตรประชาชน", "Phone Number", "Social Security Number", "Identification Number"};
                slotCount = 6;
                break;
            case 78:
                descriptions = new String[] {"Metro Phone Number", "Suburb Phone Number"};
                slotCount = 2;
                break;
            default:
                // The four English names are the same as the first four in id 68's list; this
                // branch is reached only for ids outside 1 to 78.
                descriptions = new String[] {"Zip Code", "Zip Code + 4", "Phone Number", "Social Security Number"};
                slotCount = 4;
                break;
        }
        // The array is new on each call, so callers can reorder or replace its entries; the String
        // elements are constants and cannot be changed through it.
        return slotCount == 0 ? new String[0] : descriptions;
    }
}
