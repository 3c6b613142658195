package unnamed;

/**
 * Contains the built-in number and date formats for every locale ID.
 */
public class BuiltinFormatTable {

  public static StringPair[][] blockTable;

  /**
   * Builds the table of built-in format strings for a locale. Entries that the
   * locale does not define fall back to default formats.
   * 
   * @param id
   *          Locale ID.
   * @return The format chars, indexed by built-in format number.
   */
  public static char[][] getBuiltinFormats(int id) {
    // A fresh array of 59 slots (indices 0 to 58) is allocated on every call, so the caller owns
    // it. Index 58 is the highest slot written, so adding a built-in number above 58 requires
    // raising this length.
    char[][] formats = new char[59][];
    // Each branch fills only the locale-specific slots: 4 to 9, 19 and 20 in every branch, 21 to
    // 39 in a few, and 40 to 58 only for 77. Every branch, including default, must set 4 to 9,
    // because the code after the switch reads them. 4 and 8 feed slot 10, and 4 to 9 are copied
    // into the fallback slots, so leaving one out either throws or leaves a null behind. Java
    // rejects a case label that appears twice, so each ID belongs to exactly one branch.
    switch (id) {
    case 1:
    case 5:
      formats[4] = "dd/mm/yyyy".toCharArray();
      // The Java literal "dd\\-mmm\\-yy" holds the text dd\-mmm\-yy. In the format code, the
      // backslash makes the following hyphen a literal character rather than a code.
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "hh:mm".toCharArray();
      formats[9] = "hh:mm:ss".toCharArray();
      formats[19] = "dd\\ mmmm\\ yyyy".toCharArray();
      formats[20] = "hh:mm:ss".toCharArray();
      break;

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

    case 22:
    case 24:
    case 26:
      formats[4] = "dd/mm/yyyy".toCharArray();
      formats[5] = "dd\\-mmm\\-yy".toCharArray();
      formats[6] = "dd\\-mmm".toCharArray();
      formats[7] = "mmm\\-yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      // Double quotes inside the format code enclose literal text, so \"de\" is printed as the two
      // letters de. The backslash-escaped spaces and comma around it are literal as well.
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

    case 50:
      formats[4] = "yyyy/mm/dd".toCharArray();
      // Here a quoted "-" is used where other locales write \-. Both forms print a literal hyphen.
      formats[5] = "dd\"-\"m\"-\"yy".toCharArray();
      formats[6] = "dd\"-\"m".toCharArray();
      formats[7] = "m\"-\"yy".toCharArray();
      formats[8] = "h:mm".toCharArray();
      formats[9] = "h:mm:ss".toCharArray();
      formats[19] = "yyyy\"\u5e74\"m\"\u6708\"d\u65e5\"".toCharArray();
      formats[20] = "h:mm:ss".toCharArray();
      // This locale fills slots 21 to 39 itself, so the null checks after the switch leave them
      // alone. Several slots hold identical strings, but each comes from its own toCharArray call
      // and is a separate array.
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
      // IDs 52 and 53 share this branch and set slots 21 to 39 directly, so none of those slots
      // falls back to formats[4] or formats[9].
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
      // This is the only branch that sets slots 40 to 58. Every other ID receives the defaults
      // assigned after the switch.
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

    // Any ID not listed above takes this branch. That includes 0, negative values, 8, and anything
    // above 78.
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
      // No branch sets slot 10, so it is always built here. It joins formats[4] and formats[8]
      // with one space; the default branch gives "m/d/yyyy h:mm" and case 1 gives "dd/mm/yyyy
      // hh:mm". new String throws NullPointerException if either source is null. This step must
      // stay before the fallback block, because formats[55] copies formats[10].
      formats[10] = (new String(formats[4]) + " " + new String(formats[8])).toCharArray();
    }

    // Slots 0 to 3 and 11 to 18 are always produced by FormatUtil, whatever the locale ID. They
    // run after the switch, so any value a branch placed in these slots would be overwritten.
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
      // The fallback stores the same char[] instance as formats[4]; no copy is made. Changing the
      // characters of one slot in place therefore changes every slot that shares the array. Only
      // null slots are filled, so a value set by the switch always wins.
      formats[21] = formats[4];
    }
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
      // Slots 26 to 29 fall back to the time with seconds in formats[9] rather than the short
      // date. For the default branch this gives "h:mm:ss".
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
    // Slots 30 to 39 fall back to the short date in formats[4], again sharing that array instance.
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
    if (formats[40] == null) {
      // Slots 40 to 47 get fixed number formats that do not depend on the locale. Each is a new
      // array, shared with no other slot.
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
    if (formats[48] == null) {
      // Slots 48 and 49 both share the array of formats[4].
      formats[48] = formats[4];
    }
    if (formats[49] == null) {
      formats[49] = formats[4];
    }
    if (formats[50] == null) {
      // From here through slot 55, slot 50+k takes formats[5+k]. With the default branch,
      // formats[50] is "d\-mmm\-yy" and formats[53] is "h:mm".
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
      // This relies on formats[10] already being built above. If it were built after this point,
      // slot 55 would stay null.
      formats[55] = formats[10];
    }
    if (formats[56] == null) {
      // Slots 56 to 58 get fixed elapsed-time formats that are the same for every locale except
      // 77.
      formats[56] = "mm:ss".toCharArray();
    }
    if (formats[57] == null) {
      formats[57] = "[h]:mm:ss".toCharArray();
    }
    if (formats[58] == null) {
      formats[58] = "mm:ss.0".toCharArray();
    }
    // At this point slots 4 to 10 and 19 to 58 are never null, because each is set by every
    // branch, built above, or filled by a fallback. Slots 0 to 3 and 11 to 18 hold whatever
    // FormatUtil returned.
    return formats;
  }

}
