package unnamed;
import java.util.Hashtable;

public class BuiltinFormatTable
{
  private static String amDesignator = "AM";
  private static String pmDesignator = "PM";
  private static String amShortDesignator = "A";
  private static String pmShortDesignator = "P";
  private static String amDottedDesignator = "a.m.";
  private static String pmDottedDesignator = "p.m.";
  private static String amPrefixDesignator = "a.";
  private static String pmPrefixDesignator = "p.";
  private static String emptyEraName = "";
  public static String longDateFormat = "[$-F800]dddd\\,\\ mmmm\\ dd\\,\\ yyyy";
  public static String longTimeFormat = "[$-F400]h:mm:ss\\ AM/PM";
  public static FormatSpec[][] formatSpecs;
  public static EraEntry[][] eraEntries;
  private static AmPmSymbols[] ampmTable;
  public static int localeIndex;
  public static char groupSeparator;
  public static char decimalSeparator;
  public static int calendarKind;
  public static char dateSeparator;
  public static char dateSeparator2;
  public static char auxSeparator;
  public static boolean digitShapeFlag;
  public static int currentIndex;
  public static String[] formatNames;
  public static char[][] digitSets;
  public static int[] defaultIds;
  public static boolean compactMode;
  public static int defaultLcid;
  public static int activeLcid;
  private static Hashtable localeIndexMap;
  public static int[] calendarIdTable;
  private static String[][] eraAbbreviations;
  private static int[][] boundaries;
       
  public static int getUserLocaleId() {
    return defaultLcid;
  }

  // Shifts a Gregorian year into the year count of the locale's calendar.
  public static int adjustForCalendar(int locale, int year) {
    switch (CalendarUtil.calendarTypeOf(locale)) {
      // Calendar type 5 adds 2333 and type 7 adds 543, so under type 7 the year 100 becomes 643.
      // Every other type keeps the year as given.
      case 5:   return year + 2333;
      case 7:   return year + 543;
      default:  return year;
    }
  }
  
  // For Japanese (1041) the year is counted from the start of its era.
  public static int toEraYear(int locale, int year, int month, int day) {
    if (locale == 1041) {
      // findRangeIndex must return at least 1, or the row index is -1 and the lookup throws. The
      // +1 makes the era's first year count as 1, so for an era starting in year S, year S+1 gives
      // 2.
      return year - boundaries[findRangeIndex(year, month, day)-1][0] + 1;
    } else {
      return year;
    }
  }
    
  // Maps a language tag to the index of its locale; 0 stands for en-US and for unknown tags.
  public static int indexOfLocale(String tag) {
    // Branches are tested in order and the first match wins. An en-* tag not listed below stays 0.
    int index = 0;
    String lowerTag = LocaleUtil.toLower(tag);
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
        // Arabic tags that are not listed get 68, which sits between ar-qa (67) and ar-sy (69).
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
    return lookupEntry(locale, year, month).eraName;
  }

  public static String getNamedValue(int locale, int year, int month, int day, int nameStyle) {
    if (locale != 1041) {
      return emptyEraName;
    }
    // Unlike toEraYear, this indexes the column with findRangeIndex as it is, without subtracting
    // 1.
    return eraAbbreviations[nameStyle][findRangeIndex(year, month, day)];
  }
    
  private static void setFormatFlags(char decimalSep, char groupSep, int calendarKind, char dateSep, char dateSep2, boolean digitShapeFlag, int index) {
    // The parameters calendarKind and digitShapeFlag share names with static fields, so those two
    // fields are assigned through the class name.
    decimalSeparator = decimalSep;
    groupSeparator = groupSep;
    BuiltinFormatTable.calendarKind = calendarKind;
    dateSeparator = dateSep;
    dateSeparator2 = dateSep2;
    currentIndex = index;
    BuiltinFormatTable.digitShapeFlag = digitShapeFlag;
  }
  
  public static boolean isThai(char digit) {
    // This is the Unicode Thai block, U+0E00 to U+0E7F inclusive.
    return digit >= 0x0E00 && digit <= 0x0E7F;
  }

  public static char[] getDigits(int locale) {
    // Only the first 59 entries of calendarIdTable are searched. Null means the locale has no
    // digit set, and callers must handle it.
    for (int index = 0; index < 59; index++) {
      if (calendarIdTable[index] == locale) {
        return digitSets[index];
      }
    }
    return null;
  }
  
  public static int getCharCategory(char ch) {
    return lookupWidth(findBlockIndex(ch));
  }
  
  public static int lookupLocaleIndex(String name) {
    Integer value = (Integer) localeIndexMap.get(name);
    // An unknown name maps to 0, the same index indexOfLocale uses for en-US.
    return value == null ? 0 : value.intValue();
  }
  
  public static String getFormatName(int ampmBase, int symbolSubIndex) {
    // A zero base means the default id for currentIndex.
    if (ampmBase == 0) {
      ampmBase = defaultIds[currentIndex];
    }
    // The mapped index is used only by the table fallback, but it is computed before the special
    // codes are checked.
    int ampmIndex = mapTypeCode(ampmBase);
    if (ampmBase == 0x1409) {
      // For every branch, symbolSubIndex 0 to 3 selects am, pm, short am and short pm. Any other
      // value drops through to the table switch and finally to "AM".
      switch (symbolSubIndex) {
        case 0:  return amDottedDesignator;
        case 1:  return pmDottedDesignator;
        case 2:  return amPrefixDesignator;
        case 3:  return pmPrefixDesignator;
      }
    } else if (ampmBase == 0x0C0A || ampmBase == 0x340A || ampmBase == 0x300A) {
      switch (symbolSubIndex) {
        case 0:  return amDesignator;
        case 1:  return pmDesignator;
        case 2:  return amShortDesignator;
        case 3:  return pmShortDesignator;
      }
    } else if (ampmBase == 0x1404 || ampmBase == 0x1004 || ampmBase == 0x040d) {
      // These codes have no short form, so indexes 2 and 3 repeat the full designators.
      switch (symbolSubIndex) {
        case 0:  return amDesignator;
        case 1:  return pmDesignator;
        case 2:  return amDesignator;
        case 3:  return pmDesignator;
      }
    }
    /** we fall here if none of the above matched **/
    switch (symbolSubIndex) {
      case 0:  return ampmTable[ampmIndex].am;
      case 1:  return ampmTable[ampmIndex].pm;
      case 2:  return ampmTable[ampmIndex].amShort;
      case 3:  return ampmTable[ampmIndex].pmShort;
    }

    return amDesignator;
  }
  
  public static String getShortName(int locale, int year, int month) {
    return lookupEntry(locale, year, month).shortName;
  }

  public static void setLocale(int locale) {
    // localeIndex is set first. The steps after configureSeparators read currentIndex rather than
    // the argument, and digitSets is replaced last from localeIndex.
    localeIndex = locale;
    configureSeparators();
    copyAlias(currentIndex);
    copyName(currentIndex);
    formatNames[1] = getSymbol(currentIndex);
    digitSets = getBuiltinFormats(localeIndex);
  }
  
  public static boolean isNonEnglish() {
    // This is true for every user locale id except 0x0409 (en-US).
    return getUserLocaleId() != 0x0409;
  }
    
  public static int getDigitWidth(char ch) {
    // Results are 4 for separators, 3 for digits, 2 for the symbol ranges below, 1 for the listed
    // blocks and 0 otherwise. The explicit cases are checked before the range test, so '/', '+' or
    // '.' get 4 even though they lie inside the 2 range.
    int result = 2;
    switch (ch) {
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
          break;
        }
        // Only the listed block indexes from findBlockIndex fall through to 1; every other block
        // returns 0.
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
    return lookupEntry(index, yearNumber, month).fullName;
  }

  public static boolean isCompact() {
    return compactMode;
  }
  
  // Hindi (76) groups the first three digits, then every two; all others group by three.
  public static boolean isPeriodEnd(int width) {
    if (width > 0) {
      // 0x004C is 76, the index indexOfLocale gives "hi". Widths 3, 5, 7 and 9 end a group there,
      // while 4 and 6 do not. Other locales end groups at 3, 6 and 9. Zero or negative widths
      // never end a group.
      if (localeIndex == 0x004C) {
        if (width == 3 || (width > 3 && (width-3)%2 == 0)) return true; 
      } else {
        if (width % 3 == 0) return true;             
      }
    }
    return false;
  }
  
  public static int getCalendarType() {
    return activeLcid;
  }
  
}
