/*
 * Provides static per-character helpers for text handling: upper-casing with a default-locale rule
 * for 'i', finding the mirrored counterpart of bracket-like chars, testing for combining and Thai
 * marks, and deciding whether a char breaks a word. All state is static and is filled once by the
 * static initializers when the class loads. Every method therefore sees complete tables and needs
 * no setup call or call order. The mirror lookup reads two parallel arrays: a sorted key array
 * searched by binary search, and a value array read at the same index. Methods take single UTF-16
 * char values, so a code point above 0xFFFF arrives as two surrogate halves; isNonWordChar, for
 * example, returns true for each half.
 */
package unnamed;

public class CaseMapper
{
  /**
   * Private and empty, so the class cannot be instantiated from outside; all its fields and
   * methods are static.
   */
  private CaseMapper()
  {
   
  }

  /**
   * Holds the char that toUpperChar returns for 'i'. It starts as 'I' and is replaced by the
   * static block below only when the default locale upper-cases "i" to something else. This
   * initializer runs before that block because static initializers run in source order; if the
   * block moved above these declarations, these assignments would reset both fields to the plain
   * letters afterwards.
   */
  private static char s_turkishUpperI = 'I'; 
  /**
   * Lower-case partner of s_turkishUpperI; it is set in the same branch, so the two fields always
   * switch together.
   */
  private static char s_turkishLowerI = 'i';
  static
  {
    // String.toUpperCase() with no argument uses the default locale as it is at class-load time,
    // so this test runs once and a later change of default locale does not change either field.
    String turkishI = "i";     
    // Any locale whose result differs from "I" selects the pair 0x130 and 0x131, not that locale's
    // own result.
    if(!turkishI.toUpperCase().equals("I"))
    {
      // default locale maps 'i' differently, e.g. Turkish
      s_turkishUpperI = '\u0130';
      s_turkishLowerI = '\u0131';
    }    
    
  } 
  
  // Binary search for the lowest index whose bracket char is not below ch
  public static char mirrorChar(char ch)
  {
    // high is exclusive, and the answer always stays in the range index to high. Starting high at
    // the array length lets the result equal the length when ch is above every key, e.g. ch =
    // 65535, which is larger than the last key 65379.
    int high = s_bracketChars.length;
    int index = 0;
    while(index < high)
    {
      // Gives the same midpoint as (index + high) / 2 rounded down, computed from the gap so the
      // sum is never formed; for index 0 and high 362 it is 181.
      int mid = (high - index) / 2 + index;
      // A key below ch cannot be the answer, so index moves past mid. Otherwise mid may itself be
      // the first key not below ch, so high stops at mid rather than mid - 1. Each pass shrinks
      // the range by at least one, so the loop always ends with index == high.
      if(s_bracketChars[mid] < ch)
      {
        index = mid + 1;
        continue;
      }
      high = mid;
    }
    
    // The bounds test comes first because index equals the length when ch exceeds every key; the
    // equality test rejects chars that only fall between keys. Trace for ch = 41: mids 181, 90,
    // 45, 22, 11, 5, 2 and 1 each hold a key not below 41 and pull high down to 1. Mid 0 holds 40,
    // which moves index to 1. The key at 1 matches, and 40 is returned.
    if(index < s_bracketChars.length &&
        s_bracketChars[index] == ch)
      return s_bracketMirrors[index];
    
    // Chars with no table entry come back unchanged; e.g. 65 stops at index 4 (key 91), fails the
    // equality test and returns 65.
    return ch;
  }
  
  public static char toUpperChar(char ch)
  {
    // Only 'i' gets the locale-dependent result. Character.toUpperCase maps by the Unicode tables
    // alone and ignores the locale, so without this branch 'i' would always become 'I'.
    if(ch == 'i')
      return s_turkishUpperI;
    
    // Character.toUpperCase(char) returns exactly one char, so unlike String.toUpperCase it can
    // never expand a letter into several chars.
    return Character.toUpperCase(ch);
  }
  
  public static boolean isCombiningMark(char ch)
  {
    // 768 is 0x300; one compare rejects every char below it, which covers all ASCII and Latin-1
    // input.
    if(ch < 768)
      return false;
    // Reached only for ch >= 768, so this accepts 768 to 879 (0x300 to 0x36F); e.g. 0x301 returns
    // true.
    if(ch <= 879)
      return true;
    // Second accepted range, 0x1DC0 to 0x1DFF. Chars from 880 to 7615 and above 7679 fall through
    // to false. isNonWordChar treats both of these ranges as word chars, so such a mark never
    // splits a word there.
    if(ch >= 7616 && ch <= 7679)
      return true;
    return false;
  }
 
  public static boolean isThaiMark(char ch)
  {
    // Returns true for exactly the 17 listed chars: 0xE31, 0xE33 to 0xE3A, and 0xE47 to 0xE4E.
    // Neighbours such as 0xE32 and 0xE3B are not listed and return false. All 17 lie inside 3585
    // to 3675, which isNonWordChar treats as word chars.
    switch(ch)
    {
    case '\u0e31':
    case '\u0e33':
    case '\u0e34':
    case '\u0e35':
    case '\u0e36':
    case '\u0e37':
    case '\u0e38':
    case '\u0e39':
    case '\u0e3a':
    case '\u0e47':
    case '\u0e48':
    case '\u0e49':
    case '\u0e4a':
    case '\u0e4b':
    case '\u0e4c':
    case '\u0e4d':
    case '\u0e4e':
      return true;
    default:
      return false;
    }
  }
  
  /**
   * Returns false for chars counted as part of a word and true for everything else. Each test
   * returns at its first match, so the checks are read top to bottom, and the final true applies
   * only to chars no test claims, e.g. space (32), '-' (45) and '.' (46). The full-width
   * hyphen-minus 65293 returns false while the ASCII 45 returns true.
   */
  public static boolean isNonWordChar(char ch)
  {
    if(ch >= 65 && ch <= 90) // A - Z
      return false;
    
    if(ch >= 97 && ch <= 122) // a - z
      return false;
    
    if(ch >= 48 && ch <= 57) // 0 - 9
      return false;
    
    if(ch >= 128 && ch <= 154) // 0x80-0x9a
      return false;
    
    if(ch >= 161 && ch <= 165) // £ and similar symbols
      return false;
    
    if(ch >= 192 && ch <= 255 )// À-ÿ except × and ÷ (ch % 32 == 23)
    {
      // Inside 192 to 255, only two values satisfy ch % 32 == 23: 192 + 23 = 215 and 224 + 23 =
      // 247. These two return true and the other 62 values return false. Values outside every
      // range before this one, such as 155 to 160 and 166 to 191, are not claimed later either and
      // end at the final true; e.g. 170 returns true.
      if(ch % 32 == 23)
        return true;
      
      return false;
    }
    
    // Keeps text such as don't free of non-word chars, so the apostrophe does not split it.
    if(ch == 39) // '
      return false;
    
    if(ch == 31) // unit separator
      return false;
    
    if(ch == 8204) // zero width non joiner
      return false;
    
    if(ch == 8205) // zero width joiner
      return false;

    // Same treatment as 39 for this quotation mark and the ornament below, so words written with
    // them are not split either.
    if(ch == 8217) // right single quotation mark ’
      return false;
    
    if(ch == 10076) // heavy single comma quotation mark ornament
      return false;
     
    // Follows straight on from the Latin-1 block, so every char from 192 to 591 except 215 and 247
    // is a word char.
    if(ch >= 256 && ch <= 591) // Latin Extended-A and -B
      return false;
    
    // 0xAC00 to 0xD7AF is 44032 to 55215. The surrogate range starts above it at 55296 and is
    // claimed by no test, so surrogate halves reach the final true.
    if(ch >= 0xac00 && ch <= 0xd7af) // korean
      return false;
    
    // 0x4E00 to 0x9FFF is 19968 to 40959.
    if(ch >= 0x4e00 && ch <= 0x9fff) // Japanese and Chinese Han 
      return false;
    
    // Full-width letters sit at a fixed offset of 65248 from ASCII: 65313 - 65 = 65248 and 65345 -
    // 97 = 65248. The full-width digits in the block below follow the same rule, since 65296 - 48
    // = 65248.
    if(ch >= 65313 && ch <= 65338) // full width upper letters
      return false;
    
    if(ch >= 65345 && ch <= 65370) // full width lower letters
      return false;
      
    // full width hyphen-minus and apostrophe
    if((ch == 65293) || (ch == 65287))
      return false;
      
    // None of these ranges overlap, and all return false, so their order does not matter. A char
    // in a gap, e.g. 880 to 901, 903, or 1280 to 1424, goes on to the later checks and, unless one
    // claims it, returns true.
    if(
       (ch == 902) ||                    // Greek Uppercase
       (ch >= 904 && ch <= 1011) || // Greek Uppercase and lowercase
       (ch >= 1024 && ch <= 1279) || // Cyrillic
       (ch >= 1425 && ch <= 1522) || // Hebrew
       (ch >= 1569 && ch <= 1775) || // Arabic   
       (ch >= 3585 && ch <= 3675) || // Thai
       (ch >= 4352 && ch <= 4601) || // Korean Jamo (Hangul) Conjoining Jamo
       (ch >= 63744 && ch <= 64217) || // CJK Compatibility Ideographs
       (ch >= 64256 && ch <= 65021) || // Alphabetic Presentation Forms
       (ch >= 65136 && ch <= 65276) || // Arabic Presentation Forms-B Specials
       (ch >= 12593 && ch <= 12686) || // Compatibility Jamo (Hangul)
       (ch >= 13056 && ch <= 13311) || // CJK Compatibility
       (ch >= 65296 && ch <= 65305)) // full width digits
    {
      return false;
    }
     
    // This is the first range isCombiningMark accepts. No earlier test claims 768 to 879, so such
    // chars always reach this line and count as word chars.
    if ((ch >= 0x300) && (ch <= 0x36f)) // Combining Marks
      return false;
    
    // Matches the second range accepted by isCombiningMark, so the two methods agree on which
    // marks stay inside a word.
    if((ch >= 7616) && (ch <= 7679)) // Combining Diacritical Marks Supplement
      return false;
   
    
    // 0x901 to 0x96F is 2305 to 2415. 0x964 (2404) and 0x965 (2405) are left out of it and return
    // true, since no later test claims them.
    if((ch >= 0x901 && ch <= 0x96F) && !(ch == 0x964 || ch == 0x965)) // Devanagari except danda and double danda
      return false;
    
    // Everything not claimed above, including ASCII punctuation and spaces, control chars 0 to 30
    // and 127, and surrogate halves.
    return true;
  }
  
  
  // sorted bracket-like chars, used for binary search in mirrorChar
  private static final char[] s_bracketChars;
  
  
  /**
   * Parallel to s_bracketChars: the mirror of s_bracketChars[i] is s_bracketMirrors[i], so an
   * insertion into one array needs the same index in the other.
   */
  private static final char[] s_bracketMirrors;
  
  /**
   * Runs after the first static block. Both finish during class initialization, before any caller
   * can reach mirrorChar.
   */
  static
  {
    // Sized to hold exactly the 362 entries assigned below, indexes 0 to 361. mirrorChar searches
    // up to s_bracketChars.length, so an unassigned slot would hold 0 and break the ascending
    // order the search depends on.
    s_bracketChars = new char[362];
    s_bracketMirrors = new char[362];
    
    // Keys must stay strictly ascending across the whole table, because the binary search assumes
    // it. Many neighbouring keys form a pair that maps each to the other, as 40 and 41 do here.
    s_bracketChars[0] = 40;
    s_bracketMirrors[0] = 41;
   
    s_bracketChars[1] = 41;
    s_bracketMirrors[1] = 40;
    
    s_bracketChars[2] = 60;
    s_bracketMirrors[2] = 62;
   
    s_bracketChars[3] = 62;
    s_bracketMirrors[3] = 60;
    
    s_bracketChars[4] = 91;
    s_bracketMirrors[4] = 93;
   
    s_bracketChars[5] = 93;
    s_bracketMirrors[5] = 91;
    
    s_bracketChars[6] = 123;
    s_bracketMirrors[6] = 125;
   
    s_bracketChars[7] = 125;
    s_bracketMirrors[7] = 123;
    
    s_bracketChars[8] = 171;
    s_bracketMirrors[8] = 187;
   
    s_bracketChars[9] = 187;
    s_bracketMirrors[9] = 171;
    
    s_bracketChars[10] = 3898;
    s_bracketMirrors[10] = 3899;
   
    s_bracketChars[11] = 3899;
    s_bracketMirrors[11] = 3898;
    
    s_bracketChars[12] = 3900;
    s_bracketMirrors[12] = 3901;
   
    s_bracketChars[13] = 3901;
    s_bracketMirrors[13] = 3900;
    
    s_bracketChars[14] = 5787;
    s_bracketMirrors[14] = 5788;
   
    s_bracketChars[15] = 5788;
    s_bracketMirrors[15] = 5787;
    
    s_bracketChars[16] = 8249;
    s_bracketMirrors[16] = 8250;
   
    s_bracketChars[17] = 8250;
    s_bracketMirrors[17] = 8249;
    
    s_bracketChars[18] = 8261;
    s_bracketMirrors[18] = 8262;
   
    s_bracketChars[19] = 8262;
    s_bracketMirrors[19] = 8261;
    
    s_bracketChars[20] = 8317;
    s_bracketMirrors[20] = 8318;
   
    s_bracketChars[21] = 8318;
    s_bracketMirrors[21] = 8317;
    
    s_bracketChars[22] = 8333;
    s_bracketMirrors[22] = 8334;
   
    s_bracketChars[23] = 8334;
    s_bracketMirrors[23] = 8333;
    
    // Here the mapping crosses over by three instead of pairing neighbours: 8712, 8713 and 8714
    // map to 8715, 8716 and 8717, and those three map back.
    s_bracketChars[24] = 8712;
    s_bracketMirrors[24] = 8715;
   
    s_bracketChars[25] = 8713;
    s_bracketMirrors[25] = 8716;
    
    s_bracketChars[26] = 8714;
    s_bracketMirrors[26] = 8717;
   
    s_bracketChars[27] = 8715;
    s_bracketMirrors[27] = 8712;
    
    s_bracketChars[28] = 8716;
    s_bracketMirrors[28] = 8713;
   
    s_bracketChars[29] = 8717;
    s_bracketMirrors[29] = 8714;
    
    // 8725's partner is far away: it maps to 10741, and index 219 maps 10741 back to 8725. Each
    // direction needs its own entry in sorted position.
    s_bracketChars[30] = 8725;
    s_bracketMirrors[30] = 10741;
   
    s_bracketChars[31] = 8764;
    s_bracketMirrors[31] = 8765;
    
    s_bracketChars[32] = 8765;
    s_bracketMirrors[32] = 8764;
   
    // 8771 maps to 8909; the reverse entry sits at index 99.
    s_bracketChars[33] = 8771;
    s_bracketMirrors[33] = 8909;
    
    s_bracketChars[34] = 8786;
    s_bracketMirrors[34] = 8787;
   
    s_bracketChars[35] = 8787;
    s_bracketMirrors[35] = 8786;
    
    s_bracketChars[36] = 8788;
    s_bracketMirrors[36] = 8789;
   
    s_bracketChars[37] = 8789;
    s_bracketMirrors[37] = 8788;
    
    s_bracketChars[38] = 8804;
    s_bracketMirrors[38] = 8805;
   
    s_bracketChars[39] = 8805;
    s_bracketMirrors[39] = 8804;
    
    s_bracketChars[40] = 8806;
    s_bracketMirrors[40] = 8807;
   
    s_bracketChars[41] = 8807;
    s_bracketMirrors[41] = 8806;
    
    s_bracketChars[42] = 8808;
    s_bracketMirrors[42] = 8809;
   
    s_bracketChars[43] = 8809;
    s_bracketMirrors[43] = 8808;
    
    s_bracketChars[44] = 8810;
    s_bracketMirrors[44] = 8811;
   
    s_bracketChars[45] = 8811;
    s_bracketMirrors[45] = 8810;
    
    s_bracketChars[46] = 8814;
    s_bracketMirrors[46] = 8815;
   
    s_bracketChars[47] = 8815;
    s_bracketMirrors[47] = 8814;
    
    s_bracketChars[48] = 8816;
    s_bracketMirrors[48] = 8817;
   
    s_bracketChars[49] = 8817;
    s_bracketMirrors[49] = 8816;
    
    s_bracketChars[50] = 8818;
    s_bracketMirrors[50] = 8819;
   
    s_bracketChars[51] = 8819;
    s_bracketMirrors[51] = 8818;
    
    s_bracketChars[52] = 8820;
    s_bracketMirrors[52] = 8821;
   
    s_bracketChars[53] = 8821;
    s_bracketMirrors[53] = 8820;
    
    s_bracketChars[54] = 8822;
    s_bracketMirrors[54] = 8823;
   
    s_bracketChars[55] = 8823;
    s_bracketMirrors[55] = 8822;
    
    s_bracketChars[56] = 8824;
    s_bracketMirrors[56] = 8825;
   
    s_bracketChars[57] = 8825;
    s_bracketMirrors[57] = 8824;
    
    s_bracketChars[58] = 8826;
    s_bracketMirrors[58] = 8827;
   
    s_bracketChars[59] = 8827;
    s_bracketMirrors[59] = 8826;
    
    s_bracketChars[60] = 8828;
    s_bracketMirrors[60] = 8829;
   
    s_bracketChars[61] = 8829;
    s_bracketMirrors[61] = 8828;
    
    s_bracketChars[62] = 8830;
    s_bracketMirrors[62] = 8831;
   
    s_bracketChars[63] = 8831;
    s_bracketMirrors[63] = 8830;
    
    s_bracketChars[64] = 8832;
    s_bracketMirrors[64] = 8833;
   
    s_bracketChars[65] = 8833;
    s_bracketMirrors[65] = 8832;
    
    s_bracketChars[66] = 8834;
    s_bracketMirrors[66] = 8835;
   
    s_bracketChars[67] = 8835;
    s_bracketMirrors[67] = 8834;
    
    s_bracketChars[68] = 8836;
    s_bracketMirrors[68] = 8837;
   
    s_bracketChars[69] = 8837;
    s_bracketMirrors[69] = 8836;
    
    s_bracketChars[70] = 8838;
    s_bracketMirrors[70] = 8839;
   
    s_bracketChars[71] = 8839;
    s_bracketMirrors[71] = 8838;
    
    s_bracketChars[72] = 8840;
    s_bracketMirrors[72] = 8841;
   
    s_bracketChars[73] = 8841;
    s_bracketMirrors[73] = 8840;
    
    s_bracketChars[74] = 8842;
    s_bracketMirrors[74] = 8843;
   
    s_bracketChars[75] = 8843;
    s_bracketMirrors[75] = 8842;
    
    s_bracketChars[76] = 8847;
    s_bracketMirrors[76] = 8848;
   
    s_bracketChars[77] = 8848;
    s_bracketMirrors[77] = 8847;
    
    s_bracketChars[78] = 8849;
    s_bracketMirrors[78] = 8850;
   
    s_bracketChars[79] = 8850;
    s_bracketMirrors[79] = 8849;
    
    // 8856 maps to 10680; the reverse entry sits at index 204.
    s_bracketChars[80] = 8856;
    s_bracketMirrors[80] = 10680;
   
    s_bracketChars[81] = 8866;
    s_bracketMirrors[81] = 8867;
    
    s_bracketChars[82] = 8867;
    s_bracketMirrors[82] = 8866;
   
    // Four keys here (8870, 8872, 8873, 8875) map into the 10974 to 10981 run, and indexes 294 to
    // 297 map them back. 8872 maps to 10980 while 8873 maps to 10979, so the values do not follow
    // the order of the keys.
    s_bracketChars[83] = 8870;
    s_bracketMirrors[83] = 10974;
    
    s_bracketChars[84] = 8872;
    s_bracketMirrors[84] = 10980;
   
    s_bracketChars[85] = 8873;
    s_bracketMirrors[85] = 10979;
    
    s_bracketChars[86] = 8875;
    s_bracketMirrors[86] = 10981;
   
    s_bracketChars[87] = 8880;
    s_bracketMirrors[87] = 8881;
    
    s_bracketChars[88] = 8881;
    s_bracketMirrors[88] = 8880;
   
    s_bracketChars[89] = 8882;
    s_bracketMirrors[89] = 8883;
    
    s_bracketChars[90] = 8883;
    s_bracketMirrors[90] = 8882;
   
    s_bracketChars[91] = 8884;
    s_bracketMirrors[91] = 8885;
    
    s_bracketChars[92] = 8885;
    s_bracketMirrors[92] = 8884;
   
    s_bracketChars[93] = 8886;
    s_bracketMirrors[93] = 8887;
    
    s_bracketChars[94] = 8887;
    s_bracketMirrors[94] = 8886;
   
    s_bracketChars[95] = 8905;
    s_bracketMirrors[95] = 8906;
    
    s_bracketChars[96] = 8906;
    s_bracketMirrors[96] = 8905;
   
    s_bracketChars[97] = 8907;
    s_bracketMirrors[97] = 8908;
    
    s_bracketChars[98] = 8908;
    s_bracketMirrors[98] = 8907;
   
    s_bracketChars[99] = 8909;
    s_bracketMirrors[99] = 8771;
    
    s_bracketChars[100] = 8912;
    s_bracketMirrors[100] = 8913;
   
    s_bracketChars[101] = 8913;
    s_bracketMirrors[101] = 8912;
    
    s_bracketChars[102] = 8918;
    s_bracketMirrors[102] = 8919;
   
    s_bracketChars[103] = 8919;
    s_bracketMirrors[103] = 8918;
    
    s_bracketChars[104] = 8920;
    s_bracketMirrors[104] = 8921;
   
    s_bracketChars[105] = 8921;
    s_bracketMirrors[105] = 8920;
    
    s_bracketChars[106] = 8922;
    s_bracketMirrors[106] = 8923;
   
    s_bracketChars[107] = 8923;
    s_bracketMirrors[107] = 8922;
    
    s_bracketChars[108] = 8924;
    s_bracketMirrors[108] = 8925;
   
    s_bracketChars[109] = 8925;
    s_bracketMirrors[109] = 8924;
    
    s_bracketChars[110] = 8926;
    s_bracketMirrors[110] = 8927;
   
    s_bracketChars[111] = 8927;
    s_bracketMirrors[111] = 8926;
    
    s_bracketChars[112] = 8928;
    s_bracketMirrors[112] = 8929;
   
    s_bracketChars[113] = 8929;
    s_bracketMirrors[113] = 8928;
    
    s_bracketChars[114] = 8930;
    s_bracketMirrors[114] = 8931;
   
    s_bracketChars[115] = 8931;
    s_bracketMirrors[115] = 8930;
    
    s_bracketChars[116] = 8932;
    s_bracketMirrors[116] = 8933;
   
    s_bracketChars[117] = 8933;
    s_bracketMirrors[117] = 8932;
    
    s_bracketChars[118] = 8934;
    s_bracketMirrors[118] = 8935;
   
    s_bracketChars[119] = 8935;
    s_bracketMirrors[119] = 8934;
    
    s_bracketChars[120] = 8936;
    s_bracketMirrors[120] = 8937;
   
    s_bracketChars[121] = 8937;
    s_bracketMirrors[121] = 8936;
    
    s_bracketChars[122] = 8938;
    s_bracketMirrors[122] = 8939;
   
    s_bracketChars[123] = 8939;
    s_bracketMirrors[123] = 8938;
    
    s_bracketChars[124] = 8940;
    s_bracketMirrors[124] = 8941;
   
    s_bracketChars[125] = 8941;
    s_bracketMirrors[125] = 8940;
    
    s_bracketChars[126] = 8944;
    s_bracketMirrors[126] = 8945;
   
    s_bracketChars[127] = 8945;
    s_bracketMirrors[127] = 8944;
    
    // 8946, 8947 and 8948 map to 8954, 8955 and 8956 (offset 8), while 8950 and 8951 map to 8957
    // and 8958 (offset 7). 8949 has no entry and is returned unchanged. Indexes 133 to 137 hold
    // the reverse mappings.
    s_bracketChars[128] = 8946;
    s_bracketMirrors[128] = 8954;
   
    s_bracketChars[129] = 8947;
    s_bracketMirrors[129] = 8955;
    
    s_bracketChars[130] = 8948;
    s_bracketMirrors[130] = 8956;
   
    s_bracketChars[131] = 8950;
    s_bracketMirrors[131] = 8957;
    
    s_bracketChars[132] = 8951;
    s_bracketMirrors[132] = 8958;
   
    s_bracketChars[133] = 8954;
    s_bracketMirrors[133] = 8946;
    
    s_bracketChars[134] = 8955;
    s_bracketMirrors[134] = 8947;
   
    s_bracketChars[135] = 8956;
    s_bracketMirrors[135] = 8948;
    
    s_bracketChars[136] = 8957;
    s_bracketMirrors[136] = 8950;
   
    s_bracketChars[137] = 8958;
    s_bracketMirrors[137] = 8951;
    
    s_bracketChars[138] = 8968;
    s_bracketMirrors[138] = 8969;
   
    s_bracketChars[139] = 8969;
    s_bracketMirrors[139] = 8968;
    
    s_bracketChars[140] = 8970;
    s_bracketMirrors[140] = 8971;
   
    s_bracketChars[141] = 8971;
    s_bracketMirrors[141] = 8970;
    
    s_bracketChars[142] = 9001;
    s_bracketMirrors[142] = 9002;
   
    s_bracketChars[143] = 9002;
    s_bracketMirrors[143] = 9001;
    
    s_bracketChars[144] = 10088;
    s_bracketMirrors[144] = 10089;
   
    s_bracketChars[145] = 10089;
    s_bracketMirrors[145] = 10088;
    
    s_bracketChars[146] = 10090;
    s_bracketMirrors[146] = 10091;
   
    s_bracketChars[147] = 10091;
    s_bracketMirrors[147] = 10090;
    
    s_bracketChars[148] = 10092;
    s_bracketMirrors[148] = 10093;
   
    s_bracketChars[149] = 10093;
    s_bracketMirrors[149] = 10092;
    
    s_bracketChars[150] = 10094;
    s_bracketMirrors[150] = 10095;
   
    s_bracketChars[151] = 10095;
    s_bracketMirrors[151] = 10094;
    
    s_bracketChars[152] = 10096;
    s_bracketMirrors[152] = 10097;
   
    s_bracketChars[153] = 10097;
    s_bracketMirrors[153] = 10096;
    
    s_bracketChars[154] = 10098;
    s_bracketMirrors[154] = 10099;
   
    s_bracketChars[155] = 10099;
    s_bracketMirrors[155] = 10098;
    
    s_bracketChars[156] = 10100;
    s_bracketMirrors[156] = 10101;
   
    s_bracketChars[157] = 10101;
    s_bracketMirrors[157] = 10100;
    
    s_bracketChars[158] = 10179;
    s_bracketMirrors[158] = 10180;
   
    s_bracketChars[159] = 10180;
    s_bracketMirrors[159] = 10179;
    
    s_bracketChars[160] = 10181;
    s_bracketMirrors[160] = 10182;
   
    s_bracketChars[161] = 10182;
    s_bracketMirrors[161] = 10181;
    
    s_bracketChars[162] = 10184;
    s_bracketMirrors[162] = 10185;
   
    s_bracketChars[163] = 10185;
    s_bracketMirrors[163] = 10184;
    
    s_bracketChars[164] = 10197;
    s_bracketMirrors[164] = 10198;
   
    s_bracketChars[165] = 10198;
    s_bracketMirrors[165] = 10197;
    
    s_bracketChars[166] = 10205;
    s_bracketMirrors[166] = 10206;
   
    s_bracketChars[167] = 10206;
    s_bracketMirrors[167] = 10205;
    
    s_bracketChars[168] = 10210;
    s_bracketMirrors[168] = 10211;
   
    s_bracketChars[169] = 10211;
    s_bracketMirrors[169] = 10210;
    
    s_bracketChars[170] = 10212;
    s_bracketMirrors[170] = 10213;
   
    s_bracketChars[171] = 10213;
    s_bracketMirrors[171] = 10212;
    
    s_bracketChars[172] = 10214;
    s_bracketMirrors[172] = 10215;
   
    s_bracketChars[173] = 10215;
    s_bracketMirrors[173] = 10214;
    
    s_bracketChars[174] = 10216;
    s_bracketMirrors[174] = 10217;
   
    s_bracketChars[175] = 10217;
    s_bracketMirrors[175] = 10216;
    
    s_bracketChars[176] = 10218;
    s_bracketMirrors[176] = 10219;
   
    s_bracketChars[177] = 10219;
    s_bracketMirrors[177] = 10218;
    
    s_bracketChars[178] = 10220;
    s_bracketMirrors[178] = 10221;
   
    s_bracketChars[179] = 10221;
    s_bracketMirrors[179] = 10220;
    
    s_bracketChars[180] = 10222;
    s_bracketMirrors[180] = 10223;
   
    s_bracketChars[181] = 10223;
    s_bracketMirrors[181] = 10222;
    
    s_bracketChars[182] = 10627;
    s_bracketMirrors[182] = 10628;
   
    s_bracketChars[183] = 10628;
    s_bracketMirrors[183] = 10627;
    
    s_bracketChars[184] = 10629;
    s_bracketMirrors[184] = 10630;
   
    s_bracketChars[185] = 10630;
    s_bracketMirrors[185] = 10629;
    
    s_bracketChars[186] = 10631;
    s_bracketMirrors[186] = 10632;
   
    s_bracketChars[187] = 10632;
    s_bracketMirrors[187] = 10631;
    
    s_bracketChars[188] = 10633;
    s_bracketMirrors[188] = 10634;
   
    s_bracketChars[189] = 10634;
    s_bracketMirrors[189] = 10633;
    
    s_bracketChars[190] = 10635;
    s_bracketMirrors[190] = 10636;
   
    s_bracketChars[191] = 10636;
    s_bracketMirrors[191] = 10635;
    
    // 10637 and 10640 map to each other, as do 10638 and 10639, so this group of four pairs outer
    // with outer and inner with inner.
    s_bracketChars[192] = 10637;
    s_bracketMirrors[192] = 10640;
   
    s_bracketChars[193] = 10638;
    s_bracketMirrors[193] = 10639;
    
    s_bracketChars[194] = 10639;
    s_bracketMirrors[194] = 10638;
   
    s_bracketChars[195] = 10640;
    s_bracketMirrors[195] = 10637;
    
    s_bracketChars[196] = 10641;
    s_bracketMirrors[196] = 10642;
   
    s_bracketChars[197] = 10642;
    s_bracketMirrors[197] = 10641;
    
    s_bracketChars[198] = 10643;
    s_bracketMirrors[198] = 10644;
   
    s_bracketChars[199] = 10644;
    s_bracketMirrors[199] = 10643;
    
    s_bracketChars[200] = 10645;
    s_bracketMirrors[200] = 10646;
   
    s_bracketChars[201] = 10646;
    s_bracketMirrors[201] = 10645;
    
    s_bracketChars[202] = 10647;
    s_bracketMirrors[202] = 10648;
   
    s_bracketChars[203] = 10648;
    s_bracketMirrors[203] = 10647;
    
    // Reverse of index 80; like the other far pairs, it is placed by its own key value, not next
    // to its partner.
    s_bracketChars[204] = 10680;
    s_bracketMirrors[204] = 8856;
   
    s_bracketChars[205] = 10688;
    s_bracketMirrors[205] = 10689;
    
    s_bracketChars[206] = 10689;
    s_bracketMirrors[206] = 10688;
   
    s_bracketChars[207] = 10692;
    s_bracketMirrors[207] = 10693;
    
    s_bracketChars[208] = 10693;
    s_bracketMirrors[208] = 10692;
   
    s_bracketChars[209] = 10703;
    s_bracketMirrors[209] = 10704;
    
    s_bracketChars[210] = 10704;
    s_bracketMirrors[210] = 10703;
   
    s_bracketChars[211] = 10705;
    s_bracketMirrors[211] = 10706;
    
    s_bracketChars[212] = 10706;
    s_bracketMirrors[212] = 10705;
   
    s_bracketChars[213] = 10708;
    s_bracketMirrors[213] = 10709;
    
    s_bracketChars[214] = 10709;
    s_bracketMirrors[214] = 10708;
   
    s_bracketChars[215] = 10712;
    s_bracketMirrors[215] = 10713;
    
    s_bracketChars[216] = 10713;
    s_bracketMirrors[216] = 10712;
   
    s_bracketChars[217] = 10714;
    s_bracketMirrors[217] = 10715;
    
    s_bracketChars[218] = 10715;
    s_bracketMirrors[218] = 10714;
   
    s_bracketChars[219] = 10741;
    s_bracketMirrors[219] = 8725;
    
    s_bracketChars[220] = 10744;
    s_bracketMirrors[220] = 10745;
   
    s_bracketChars[221] = 10745;
    s_bracketMirrors[221] = 10744;
    
    s_bracketChars[222] = 10748;
    s_bracketMirrors[222] = 10749;
   
    s_bracketChars[223] = 10749;
    s_bracketMirrors[223] = 10748;
    
    s_bracketChars[224] = 10795;
    s_bracketMirrors[224] = 10796;
   
    s_bracketChars[225] = 10796;
    s_bracketMirrors[225] = 10795;
    
    s_bracketChars[226] = 10797;
    s_bracketMirrors[226] = 10798;
   
    s_bracketChars[227] = 10798;
    s_bracketMirrors[227] = 10797;
    
    s_bracketChars[228] = 10804;
    s_bracketMirrors[228] = 10805;
   
    s_bracketChars[229] = 10805;
    s_bracketMirrors[229] = 10804;
    
    s_bracketChars[230] = 10812;
    s_bracketMirrors[230] = 10813;
   
    s_bracketChars[231] = 10813;
    s_bracketMirrors[231] = 10812;
    
    s_bracketChars[232] = 10852;
    s_bracketMirrors[232] = 10853;
   
    s_bracketChars[233] = 10853;
    s_bracketMirrors[233] = 10852;
    
    s_bracketChars[234] = 10873;
    s_bracketMirrors[234] = 10874;
   
    s_bracketChars[235] = 10874;
    s_bracketMirrors[235] = 10873;
    
    s_bracketChars[236] = 10877;
    s_bracketMirrors[236] = 10878;
   
    s_bracketChars[237] = 10878;
    s_bracketMirrors[237] = 10877;
    
    s_bracketChars[238] = 10879;
    s_bracketMirrors[238] = 10880;
   
    s_bracketChars[239] = 10880;
    s_bracketMirrors[239] = 10879;
    
    s_bracketChars[240] = 10881;
    s_bracketMirrors[240] = 10882;
   
    s_bracketChars[241] = 10882;
    s_bracketMirrors[241] = 10881;
    
    s_bracketChars[242] = 10883;
    s_bracketMirrors[242] = 10884;
   
    s_bracketChars[243] = 10884;
    s_bracketMirrors[243] = 10883;
    
    s_bracketChars[244] = 10891;
    s_bracketMirrors[244] = 10892;
   
    s_bracketChars[245] = 10892;
    s_bracketMirrors[245] = 10891;
    
    s_bracketChars[246] = 10897;
    s_bracketMirrors[246] = 10898;
   
    s_bracketChars[247] = 10898;
    s_bracketMirrors[247] = 10897;
    
    s_bracketChars[248] = 10899;
    s_bracketMirrors[248] = 10900;
   
    s_bracketChars[249] = 10900;
    s_bracketMirrors[249] = 10899;
    
    s_bracketChars[250] = 10901;
    s_bracketMirrors[250] = 10902;
   
    s_bracketChars[251] = 10902;
    s_bracketMirrors[251] = 10901;
    
    s_bracketChars[252] = 10903;
    s_bracketMirrors[252] = 10904;
   
    s_bracketChars[253] = 10904;
    s_bracketMirrors[253] = 10903;
    
    s_bracketChars[254] = 10905;
    s_bracketMirrors[254] = 10906;
   
    s_bracketChars[255] = 10906;
    s_bracketMirrors[255] = 10905;
    
    s_bracketChars[256] = 10907;
    s_bracketMirrors[256] = 10908;
   
    s_bracketChars[257] = 10908;
    s_bracketMirrors[257] = 10907;
    
    s_bracketChars[258] = 10913;
    s_bracketMirrors[258] = 10914;
   
    s_bracketChars[259] = 10914;
    s_bracketMirrors[259] = 10913;
    
    s_bracketChars[260] = 10918;
    s_bracketMirrors[260] = 10919;
   
    s_bracketChars[261] = 10919;
    s_bracketMirrors[261] = 10918;
    
    s_bracketChars[262] = 10920;
    s_bracketMirrors[262] = 10921;
   
    s_bracketChars[263] = 10921;
    s_bracketMirrors[263] = 10920;
    
    s_bracketChars[264] = 10922;
    s_bracketMirrors[264] = 10923;
   
    s_bracketChars[265] = 10923;
    s_bracketMirrors[265] = 10922;
    
    s_bracketChars[266] = 10924;
    s_bracketMirrors[266] = 10925;
   
    s_bracketChars[267] = 10925;
    s_bracketMirrors[267] = 10924;
    
    s_bracketChars[268] = 10927;
    s_bracketMirrors[268] = 10928;
   
    s_bracketChars[269] = 10928;
    s_bracketMirrors[269] = 10927;
    
    s_bracketChars[270] = 10931;
    s_bracketMirrors[270] = 10932;
   
    s_bracketChars[271] = 10932;
    s_bracketMirrors[271] = 10931;
    
    s_bracketChars[272] = 10939;
    s_bracketMirrors[272] = 10940;
   
    s_bracketChars[273] = 10940;
    s_bracketMirrors[273] = 10939;
    
    s_bracketChars[274] = 10941;
    s_bracketMirrors[274] = 10942;
   
    s_bracketChars[275] = 10942;
    s_bracketMirrors[275] = 10941;
    
    s_bracketChars[276] = 10943;
    s_bracketMirrors[276] = 10944;
   
    s_bracketChars[277] = 10944;
    s_bracketMirrors[277] = 10943;
    
    s_bracketChars[278] = 10945;
    s_bracketMirrors[278] = 10946;
   
    s_bracketChars[279] = 10946;
    s_bracketMirrors[279] = 10945;
    
    s_bracketChars[280] = 10947;
    s_bracketMirrors[280] = 10948;
   
    s_bracketChars[281] = 10948;
    s_bracketMirrors[281] = 10947;
    
    s_bracketChars[282] = 10949;
    s_bracketMirrors[282] = 10950;
   
    s_bracketChars[283] = 10950;
    s_bracketMirrors[283] = 10949;
    
    s_bracketChars[284] = 10957;
    s_bracketMirrors[284] = 10958;
   
    s_bracketChars[285] = 10958;
    s_bracketMirrors[285] = 10957;
    
    s_bracketChars[286] = 10959;
    s_bracketMirrors[286] = 10960;
   
    s_bracketChars[287] = 10960;
    s_bracketMirrors[287] = 10959;
    
    s_bracketChars[288] = 10961;
    s_bracketMirrors[288] = 10962;
   
    s_bracketChars[289] = 10962;
    s_bracketMirrors[289] = 10961;
    
    s_bracketChars[290] = 10963;
    s_bracketMirrors[290] = 10964;
   
    s_bracketChars[291] = 10964;
    s_bracketMirrors[291] = 10963;
    
    s_bracketChars[292] = 10965;
    s_bracketMirrors[292] = 10966;
   
    s_bracketChars[293] = 10966;
    s_bracketMirrors[293] = 10965;
    
    // Reverse entries for the four keys at indexes 83 to 86; their values are out of order in the
    // same way as those keys.
    s_bracketChars[294] = 10974;
    s_bracketMirrors[294] = 8870;
   
    s_bracketChars[295] = 10979;
    s_bracketMirrors[295] = 8873;
    
    s_bracketChars[296] = 10980;
    s_bracketMirrors[296] = 8872;
   
    s_bracketChars[297] = 10981;
    s_bracketMirrors[297] = 8875;
    
    s_bracketChars[298] = 10988;
    s_bracketMirrors[298] = 10989;
   
    s_bracketChars[299] = 10989;
    s_bracketMirrors[299] = 10988;
    
    s_bracketChars[300] = 10999;
    s_bracketMirrors[300] = 11000;
   
    s_bracketChars[301] = 11000;
    s_bracketMirrors[301] = 10999;
    
    s_bracketChars[302] = 11001;
    s_bracketMirrors[302] = 11002;
   
    s_bracketChars[303] = 11002;
    s_bracketMirrors[303] = 11001;
    
    s_bracketChars[304] = 11778;
    s_bracketMirrors[304] = 11779;
   
    s_bracketChars[305] = 11779;
    s_bracketMirrors[305] = 11778;
    
    s_bracketChars[306] = 11780;
    s_bracketMirrors[306] = 11781;
   
    s_bracketChars[307] = 11781;
    s_bracketMirrors[307] = 11780;
    
    s_bracketChars[308] = 11785;
    s_bracketMirrors[308] = 11786;
   
    s_bracketChars[309] = 11786;
    s_bracketMirrors[309] = 11785;
    
    s_bracketChars[310] = 11788;
    s_bracketMirrors[310] = 11789;
   
    s_bracketChars[311] = 11789;
    s_bracketMirrors[311] = 11788;
    
    s_bracketChars[312] = 11804;
    s_bracketMirrors[312] = 11805;
   
    s_bracketChars[313] = 11805;
    s_bracketMirrors[313] = 11804;
    
    s_bracketChars[314] = 11808;
    s_bracketMirrors[314] = 11809;
   
    s_bracketChars[315] = 11809;
    s_bracketMirrors[315] = 11808;
    
    s_bracketChars[316] = 11810;
    s_bracketMirrors[316] = 11811;
   
    s_bracketChars[317] = 11811;
    s_bracketMirrors[317] = 11810;
    
    s_bracketChars[318] = 11812;
    s_bracketMirrors[318] = 11813;
   
    s_bracketChars[319] = 11813;
    s_bracketMirrors[319] = 11812;
    
    s_bracketChars[320] = 11814;
    s_bracketMirrors[320] = 11815;
   
    s_bracketChars[321] = 11815;
    s_bracketMirrors[321] = 11814;
    
    s_bracketChars[322] = 11816;
    s_bracketMirrors[322] = 11817;
   
    s_bracketChars[323] = 11817;
    s_bracketMirrors[323] = 11816;
    
    s_bracketChars[324] = 12296;
    s_bracketMirrors[324] = 12297;
   
    s_bracketChars[325] = 12297;
    s_bracketMirrors[325] = 12296;
    
    s_bracketChars[326] = 12298;
    s_bracketMirrors[326] = 12299;
   
    s_bracketChars[327] = 12299;
    s_bracketMirrors[327] = 12298;
    
    s_bracketChars[328] = 12300;
    s_bracketMirrors[328] = 12301;
   
    s_bracketChars[329] = 12301;
    s_bracketMirrors[329] = 12300;
    
    s_bracketChars[330] = 12302;
    s_bracketMirrors[330] = 12303;
   
    s_bracketChars[331] = 12303;
    s_bracketMirrors[331] = 12302;
    
    s_bracketChars[332] = 12304;
    s_bracketMirrors[332] = 12305;
   
    s_bracketChars[333] = 12305;
    s_bracketMirrors[333] = 12304;
    
    s_bracketChars[334] = 12308;
    s_bracketMirrors[334] = 12309;
   
    s_bracketChars[335] = 12309;
    s_bracketMirrors[335] = 12308;
    
    s_bracketChars[336] = 12310;
    s_bracketMirrors[336] = 12311;
   
    s_bracketChars[337] = 12311;
    s_bracketMirrors[337] = 12310;
    
    s_bracketChars[338] = 12312;
    s_bracketMirrors[338] = 12313;
   
    s_bracketChars[339] = 12313;
    s_bracketMirrors[339] = 12312;
    
    s_bracketChars[340] = 12314;
    s_bracketMirrors[340] = 12315;
   
    s_bracketChars[341] = 12315;
    s_bracketMirrors[341] = 12314;
    
    // Keys jump from 12315 to 65113, so any char in between, including the whole surrogate range,
    // is not found and is returned unchanged.
    s_bracketChars[342] = 65113;
    s_bracketMirrors[342] = 65114;
   
    s_bracketChars[343] = 65114;
    s_bracketMirrors[343] = 65113;
    
    s_bracketChars[344] = 65115;
    s_bracketMirrors[344] = 65116;
   
    s_bracketChars[345] = 65116;
    s_bracketMirrors[345] = 65115;
    
    s_bracketChars[346] = 65117;
    s_bracketMirrors[346] = 65118;
   
    s_bracketChars[347] = 65118;
    s_bracketMirrors[347] = 65117;
    
    s_bracketChars[348] = 65124;
    s_bracketMirrors[348] = 65125;
   
    s_bracketChars[349] = 65125;
    s_bracketMirrors[349] = 65124;
    
    s_bracketChars[350] = 65288;
    s_bracketMirrors[350] = 65289;
   
    s_bracketChars[351] = 65289;
    s_bracketMirrors[351] = 65288;
    
    // 65308 pairs with 65310, and 65309 has no entry. The pairs 65339/65341 and 65371/65373
    // likewise each skip one value.
    s_bracketChars[352] = 65308;
    s_bracketMirrors[352] = 65310;
   
    s_bracketChars[353] = 65310;
    s_bracketMirrors[353] = 65308;
    
    s_bracketChars[354] = 65339;
    s_bracketMirrors[354] = 65341;
   
    s_bracketChars[355] = 65341;
    s_bracketMirrors[355] = 65339;
    
    s_bracketChars[356] = 65371;
    s_bracketMirrors[356] = 65373;
   
    s_bracketChars[357] = 65373;
    s_bracketMirrors[357] = 65371;
    
    s_bracketChars[358] = 65375;
    s_bracketMirrors[358] = 65376;
   
    s_bracketChars[359] = 65376;
    s_bracketMirrors[359] = 65375;
    
    s_bracketChars[360] = 65378;
    s_bracketMirrors[360] = 65379;
   
    s_bracketChars[361] = 65379;
    // Index 361 is the last slot and 65379 is the largest key, so any larger char ends the search
    // with index equal to the length and is returned unchanged.
    s_bracketMirrors[361] = 65378;  
   }
}
