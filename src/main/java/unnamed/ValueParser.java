package unnamed;

import java.util.Calendar;

/**
 * Parses cell input text into numbers, percentages, dates, times and
 * currency values. The parse routines share static scratch state.
 */
public class ValueParser {
   /**
    * Suffixes that Double.parseDouble accepts but that are not taken
    * as numbers here.
    */
   private static String suffixF = "F";
   private static String suffixLowerF = "f";
   private static String suffixD = "D";
   private static String suffixLowerD = "d";

   /**
    * Scratch positions of grouping/decimal characters during a
    * numeric parse.
    */
   private static int[] digitPositions = new int[32];

   /**
    * Scratch buffer for the characters handed to the number parser.
    */
   private static StringBuffer buffer = new StringBuffer();

   /**
    * Reusable date fields used on each date parse call.
    */
   private static DateFields dateInfo = new DateFields();

   /**
    * Reusable result used by parse routines.
    */
   private static NumericState numberResult = new NumericState();

   /**
    * Reusable digit run holder used during scanning passes.
    */
   private static CharRun cursor = new CharRun();

   /**
    * Default system calendar backing current date lookups.
    */
   private static Calendar calendar = Calendar.getInstance();

   /**
    * Parses number from string, mapping the locale's separators.
    * Throws NumberFormatException if the string did not contain a valid
    * number or the value overflows.
    */
   public static double parseNumber(String numberText) {
      // Double.parseDouble accepts a trailing type suffix, as in "1.5f" or "2d". Such text is
      // refused here so it is not taken as a number.
      if (numberText.endsWith( suffixF ) || numberText.endsWith( suffixLowerF ) || numberText.endsWith( suffixD ) || numberText.endsWith( suffixLowerD ))
         throw new NumberFormatException();

      // Double.parseDouble accepts no grouping characters, so text containing one throws on every
      // branch below. Grouped numbers are read by parseNumeric, which leaves the grouping out
      // first.
      double result;

      //Deal with the very common cases: ',' '.' or neither
      if ((LocaleFormatTables.groupSeparator == ',') && (LocaleFormatTables.decimalSeparator == '.')) {
         //Commas or dots (or none) used as separators.
         result = Double.parseDouble( numberText );
      }
      else {
         // With neither locale separator present nothing needs mapping, whatever the locale.
         if ((numberText.indexOf( LocaleFormatTables.groupSeparator ) == -1) && (numberText.indexOf( LocaleFormatTables.decimalSeparator ) == -1)) {
            //No separators in the string.
            result = Double.parseDouble( numberText );
         }
         else {
            //Strange separators used.
            int length = numberText.length();
            StringBuffer buf = new StringBuffer( numberText );

            // One pass with else-if maps each character once. With '.' as group and ',' as
            // decimal, "1.234,5" becomes "1,234.5" rather than both collapsing to one character.
            for (int i = 0; i < length; i++) {
               if (buf.charAt( i ) == LocaleFormatTables.groupSeparator) {
                  buf.setCharAt( i, ',' );
               }
               else if (buf.charAt( i ) == LocaleFormatTables.decimalSeparator) {
                  buf.setCharAt( i, '.' );
               }
            }

            result = Double.parseDouble( buf.toString() );
         }
      }

      // Reject overflowed "INFINITY" values
      if (Double.isInfinite( result )) {
         // Double.parseDouble returns infinity for magnitudes beyond double range, as in "1e400",
         // and also accepts the word "Infinity". Both are refused.
         throw new NumberFormatException();
      }

      return result;
   }

   /**
    * Maps a typed year to the value stored in the date fields, or -1 when it is out of range. The
    * reading follows the first section of the format reached from context.getDefault() through
    * applyStyle and tryApplyEdit. With isReady2 every lower bound rises by offset, 4.
    */
   private static int resolveYear(FormulaContext context, int year) {
      int offset = 4;
      boolean varianceFlag = context.isReady2();

      CellRange immediate = new CellRange();
      int storageIndex = context.getDefault();
      context.applyStyle( storageIndex, immediate );
      CellFormatState effFormat = new CellFormatState();
      CellRef editCell = new CellRef();
      context.tryApplyEdit( storageIndex, immediate.x, immediate.y, true, editCell );
      context.applyFormat( editCell.styleIndex, effFormat );

      QuadBuffer pars = new QuadBuffer();

      NumberFormatter.parseFormat( context.getChars( effFormat.right ), pars );

      int flags = BuiltinFormatTable.classifyFlag( pars.slots[0].formatCode );

      // Depending on the format type, the year value is interpreted differently.
      switch (flags) {
         // Below 100 wraps. From 100 up to 4232 (4236 with isReady2) is refused. Up to 9999 shifts
         // down by 2333, and 10000 or more is refused.
         case 1:
            //Years offset by 2333.
            if (year < 100) {
               // The two digits are moved before wrapping: 33 gives (67 + 33) % 100 = 0, and 40
               // gives 7.
               year = DateConverter.normalizeYear( (67 + year) % 100 );
            }
            else if (year < (4233 + ((varianceFlag ? 1 : 0) != 0 ? offset : 0/*1904*/))) {
               year = -1; //Invalid!
            }
            else if (year < 10000) {
               // For example 4300 becomes normalizeYear(1967).
               year = DateConverter.normalizeYear( year - 2333 );
            }
            else {
               year = -1; //Invalid!
            }
            break;

         // Same scheme with bounds 2443 (2447 with isReady2) and a shift of 543.
         case 2:
            //Years offset by 543.
            if (year < 100) {
               // 43 gives (57 + 43) % 100 = 0, and 50 gives 7.
               year = DateConverter.normalizeYear( (57 + year) % 100 );
            }
            else if (year < (2443 + ((varianceFlag ? 1 : 0) != 0 ? offset : 0/*1904*/))) {
               year = -1; //Invalid!
            }
            else if (year < 10000) {
               // For example 2500 becomes normalizeYear(1957).
               year = DateConverter.normalizeYear( year - 543 );
            }
            else {
               year = -1; //Invalid!
            }
            break;

         default:
            //Normal format: reject years from 100 up to 1900.
            if (year < 100) {
               year = DateConverter.normalizeYear( year );
            }
            else if (year < (1900 + ((varianceFlag ? 1 : 0) != 0 ? offset : 0/*1904*/))) {
               year = -1; //Invalid!
            }
            else if (year < 10000) {
               year = DateConverter.normalizeYear( year );
            }
            else {
               year = -1; //Invalid!
            }
      }

      return year;
   }

   /**
    * Marks the input as text with value 0 and drops one leading apostrophe, recording it in
    * quoted. The buffer must not be empty because charAt(0) is read unguarded. Both callers reach
    * here only with text in it.
    */
   private static void stripQuote(StringBuffer inputString, MatchState state) {
      // Treat the input as text
      state.kind = 2;
      state.value = 0.0;

      if (inputString.charAt( 0 ) == '\'') {
         inputString.deleteCharAt( 0 );
         state.quoted = true;
      }
   }

   /**
    * Tries percent, date, currency, then plain number, and stops at the first success. Each
    * attempt overwrites the shared numberResult, so it is read only right after the call that
    * filled it. Empty text returns false and leaves state as it was.
    */
   private static boolean parseGeneral(FormulaContext context, String numText, MatchState state) {
      boolean success = false;

      if (numText.length() != 0) {
         boolean parentheses;

         //Expressions in parentheses are read as negative.
         {
            String tempText = stripParens( numText );
            // Reference comparison is intended. stripParens returns the very same instance when it
            // removes nothing, so inequality means the parentheses were removed.
            parentheses = (tempText != numText);
            numText = tempText;
         }

         // stripParens only strips text of length 3 or more, so at least one character remains.
         // parsePercent and parseCurrency need that.
         success = parsePercent( numText, state );

         if (!success)
            success = parseDate( context, numText, state );

         if (!success)
            success = parseCurrency( numText, state );

         if (!success) {
            success = parseNumeric( numText, 0, numText.length(), numberResult );

            if (success) {
               state.kind = 3;
               state.value = numberResult.value;

               if (numberResult.negative) {
                  // numberResult.negative is set by parseNumeric when a decimal point was found,
                  // so here it picks the format with decimals.
                  state.format = FormatStrings.formatCodes[4];
               }
               else {
                  state.format = FormatStrings.formatCodes[3];
               }
            }
         }

         //Expressions in parentheses are read as negative.
         if (success && parentheses) {
            // Negation comes after whichever parser succeeded, dates included, so "(5%)" gives
            // -0.05.
            state.value *= -1.0;
         }
      }

      return success;
   }

   /**
    * Parses the user's new cell value string into the proper
    * value type.
    */
   public static boolean parseInput(FormulaContext context, StringBuffer textBuffer, CellRef cellRef, MatchState state) {
      boolean result = true;
      // result stays true on every path except the formula branch, where FormulaParser decides it.
      state.reset();

      if ((cellRef != null) && (textBuffer.length() > 0)) {
         CellFormatState cellFormat = new CellFormatState();

         context.applyFormat( cellRef.styleIndex, cellFormat );

         char[] pars = context.getChars( cellFormat.right );


         // A format of exactly "@" keeps any input as text, even one starting with '='.
         if ((pars.length == 1) && (pars[0] == '@')) {
            stripQuote( textBuffer, state );

            return result;
         }
      }

      // Without a cell reference, text starting with '=' is not a formula and falls through to
      // value parsing.
      if (textBuffer.length() > 0 && textBuffer.charAt( 0 ) == '=' && cellRef != null) {
         //Formulas, and only formulas, have a reference cell in the below function.
         CellAddress refCellInfo = new CellAddress();

         // Row, column and sheet go into start, end and line of CellAddress.
         refCellInfo.start = cellRef.row;
         refCellInfo.end = cellRef.col;
         refCellInfo.line = cellRef.sheet;

         //Let FormulaParser fill in the state.
         result = FormulaParser.parseFormula( context, textBuffer, refCellInfo, state );
      }
      else {
         // Surrounding whitespace is removed for every value check. The quote handling below still
         // works on the untrimmed buffer.
         String inputString = textBuffer.toString().trim();

         try {
            //If it still works, then text is a number string.
            state.value = parseNumber( inputString );
            state.kind = 3;
         }
         catch (NumberFormatException ex) {
            //Must be text string or empty string
            String trimmedUpper = inputString.toUpperCase();

            // The check uses the untrimmed buffer, so whitespace-only input does not take this
            // branch.
            if (textBuffer.length() == 0) {
               // Can't store null, convert empty text to number = 0
               state.kind = 1;
               state.value = 0;

               return result;
            }
            else if (trimmedUpper.equals( LocaleFormatTables.monthName )) {
               state.kind = 5;
               state.value = 1;

               return result;
            }
            else if (trimmedUpper.equals( LocaleFormatTables.eraName )) {
               state.kind = 5;
               state.value = 0;

               return result;
            }
            else if (trimmedUpper.equals( LocaleFormatTables.dayNames[0] )) {
               state.kind = 4;
               state.value = 7;

               return result;
            }
            else if (trimmedUpper.equals( LocaleFormatTables.dayNames[1] )) {
               state.kind = 4;
               state.value = 42;

               return result;
            }
            else if (trimmedUpper.equals( LocaleFormatTables.dayNames[2] )) {
               state.kind = 4;
               state.value = 29;

               return result;
            }
            else if (trimmedUpper.equals( LocaleFormatTables.dayNames[3] )) {
               state.kind = 4;
               state.value = 0;

               return result;
            }
            else if (trimmedUpper.equals( LocaleFormatTables.dayNames[4] )) {
               state.kind = 4;
               state.value = 36;

               return result;
            }
            else if (trimmedUpper.equals( LocaleFormatTables.dayNames[5] )) {
               state.kind = 4;
               state.value = 23;

               return result;
            }
            else if (trimmedUpper.equals( LocaleFormatTables.dayNames[6] )) {
               state.kind = 4;
               state.value = 15;

               return result;
            }

            // Input that no parser accepts is kept as text.
            if (!parseGeneral( context, inputString, state )) {
               stripQuote( textBuffer, state );
            }
         }
      }

      return result;
   }

   /**
    * Parse as many digits as possible from a string starting at offset
    * iPos. Return true iff at least one digit is parsed. On success
    * alnumState receives the parsed value, the position after the
    * digits and the character at which scanning stopped.
    */
   private static boolean parseDigits(String inputString, int iPos, CharRun alnumState) {
      // Clears and refills the shared buffer, the same one parseNumeric uses.
      boolean success = false;
      int length = inputString.length();

      //The results of the function are stored temporarily in a buffer.
      buffer.setLength( 0 ); //Truncate.
      char c = 0;
      int curPos = iPos;

      // Only ASCII '0' to '9' count, so any other character ends the run.
      while (curPos < length) {
         c = inputString.charAt( curPos );

         //Collect digits up to the first non-digit.
         if ((c >= '0') && (c <= '9')) {
            buffer.append( c );
            curPos++;
         }
         else {
            break;
         }
      }

      // When no digit is found, alnumState is left unchanged, so callers must check the return
      // value before reading it.
      if (curPos != iPos) {
         double f;

         try {
            f = Double.parseDouble( buffer.toString() );
         }
         catch (NumberFormatException ex) {
            return false;
         }

         // Example: "12/5" from 0 gives start 12, length 2, character '/'. If the digits run to
         // the end, character is the last digit. A run too large for int saturates to
         // Integer.MAX_VALUE in the cast.
         alnumState.start = (int) f;
         alnumState.length = curPos;
         alnumState.character = c;

         success = true;
      }

      return success;
   }

   /**
    * Parse the range [start, limit) of a string as a number written with
    * the locale's grouping and decimal characters. On success the result
    * receives the value, whether a decimal point was found and whether
    * grouping characters were used.
    */
   private static boolean parseNumeric(String inputString, int start, int limit, NumericState result) {
      boolean success = true;
      int groupCount = 0, posDecimal = -1, posE = -1;
      // This shares the static array. One slot is kept for the closing position added after the
      // scan, so at most 31 grouping characters are accepted.
      int[] groupPositions = digitPositions; // All grouping positions
      int curPos = start;

      buffer.setLength( 0 ); //Truncate

      while (curPos < limit && success) {
         char c = inputString.charAt( curPos );

         // When the group separator is a no-break space, a plain space also counts as grouping.
         if ((c == LocaleFormatTables.groupSeparator) || ((LocaleFormatTables.groupSeparator == 0xa0) && (c == ' '))) {
            //Grouping chars are only recorded, not passed to the number parser.
            //One slot stays free for the closing position.
            if (groupCount < groupPositions.length - 1) {
               groupPositions[groupCount++] = curPos;
            }
            else {
               success = false;
            }
         }
         else {
            if (c == LocaleFormatTables.decimalSeparator) {
               //Decimal point can only appear once.
               if (posDecimal != -1) {
                  success = false;
               }

               posDecimal = curPos;
            }
            else if ((c == 'E') || (c == 'e')) { //Exponent char found?
               if (posE != -1) success = false;
               posE = curPos;
            }
            else if (((c < '0') || (c > '9')) && (c != ' ') && (c != '-') && (c != '+')) {
               success = false; //Cannot parse non-digit and nonsign except separators.
            }

            // Digits, signs, spaces, 'E' and the locale decimal character go to buffer.
            // parseNumber maps the decimal character.
            buffer.append( c );
         }

         curPos++;
      }

      if (success) {
         double f;
         try {
            // Grouping characters were left out of buffer, so parseNumber never sees them.
            f = parseNumber( buffer.toString() );
         }
         catch (NumberFormatException ex) {
            return false;
         }

         //The last group ends at the decimal point, the exponent or the end.
         if (posDecimal != -1) {
            // The closing position makes the last group end at the decimal point, the 'E' or the
            // range end.
            groupPositions[groupCount++] = posDecimal;
         }
         else if (posE != -1) {
            groupPositions[groupCount++] = posE;
         }
         else {
            groupPositions[groupCount++] = curPos;
         }

         //Groups hold three digits; with flag 'L' all but the last may also hold two.
         for (int i = 0; i < groupCount - 1; i++) {
            // Positions are absolute, so a gap of 4 means three digits between marks. In "1,234.5"
            // the comma is at 1 and the decimal at 5, a gap of 4. With flag 'L', "1,23,456" has
            // commas at 1 and 4 and ends at 8: the first gap of 3 is allowed, the last must be 4.
            // Digits before the first separator are not checked. Without separators groupCount is
            // 1 and nothing is checked.
            if ((i != (groupCount) - 2) && (LocaleFormatTables.flagChar == 'L')) {
               if ((groupPositions[i] != groupPositions[i + 1] - 4) && (groupPositions[i] != groupPositions[i + 1] - 3)) {
                  success = false;

                  break;
               }
            }
            else if (groupPositions[i] != groupPositions[i + 1] - 4) {
               success = false;

               break;
            }
         }

         if (success) {
            result.value = f;
            result.negative = posDecimal != -1;
            result.done = (groupCount > 1);
         }
      }

      return success;
   }

   /**
    * Check if the beginning or end of a string correspond
    * to a percent format. String must be trimmed.
    */
   private static boolean parsePercent(String inputString, MatchState state) {
      boolean success = false;
      int length = inputString.length();
      int limit = length;
      int start = 0;
      boolean negative;

      // Empty text is not allowed because charAt(0) is read without a check. One leading sign may
      // come before '%' or before the number, as in "-%5" or "-5%".
      if ((inputString.charAt( 0 ) == '-') || (inputString.charAt( 0 ) == '+')) {
         negative = (inputString.charAt( 0 ) == '-');
         start = 1;

         if (1 == length) {
            return success;
         }
      }
      else {
         negative = false;
      }

      // If only the sign and '%' remain, the numeric range is empty and parseNumeric fails, so
      // "-%" is not a percent.
      if (inputString.charAt( start ) == '%') {
         // "%XXXX"
         start++;
      }
      else if (inputString.charAt( limit - 1 ) == '%') {
         // "XXXX%"
         limit--;
      }
      else {
         return success;
      }

      if (parseNumeric( inputString, start, limit, numberResult )) {
         if (negative) {
            numberResult.value *= -1.0;
         }

         state.kind = 3;
         // Stored as a fraction: "12.5%" gives 0.125.
         state.value = numberResult.value / 100.;

         // negative here means a decimal point was found, and it picks the format with decimals.
         if (!numberResult.negative) {
            state.format = FormatStrings.formatCodes[9];
         }
         else {
            state.format = FormatStrings.formatCodes[10];
         }

         success = true;
      }

      return success;
   }

   /**
    * Picks a currency format from the symbol, from whether the symbol came first (left), and from
    * post, which callers set when a decimal point was found. Euro and dollar use both flags; pound
    * and yen use only post. Any other symbol gets index 4. Example: '$', left, post gives index 5,
    * dollarDefault.
    */
   private static char[] currencyFormats(char origin, boolean left, boolean post) {
      char[] format;
      int idx; //Index of format code, as enumerated below
      //compute index
      switch (origin) {
         case '\u20ac':
            idx = (left ? (post ? 1 : 0) : (post ? 3 : 2));
            break;

         case '$':
            idx = (left ? (post ? 5 : 4) : (post ? 7 : 6));
            break;

         case '\u00a3':
            idx = (post ? 9 : 8);
            break;

         case '\u00a5':
            idx = (post ? 11 : 10);
            break;

         default:
            idx = 4;
            break;
      }

      switch (idx) {
         case 0:
            format = FormatStrings.euroDefault;
            break;

         case 1:
            format = FormatStrings.euroBoth;
            break;

         case 2:
            format = FormatStrings.euroAlt;
            break;

         case 3:
            format = FormatStrings.euroPrefixed;
            break;

         case 4:
            format = FormatStrings.dollarAlt;
            break;

         case 5:
            format = FormatStrings.dollarDefault;
            break;

         case 6:
            format = FormatStrings.dollarPrefixed;
            break;

         case 7:
            format = FormatStrings.dollarBoth;
            break;

         case 8:
            format = FormatStrings.poundDefault;
            break;

         case 9:
            format = FormatStrings.poundPrefixed;
            break;

         case 10:
            format = FormatStrings.yenDefault;
            break;

         case 11:
            format = FormatStrings.yenPrefixed;
            break;

         default:
            format = FormatStrings.dollarDefault;
            break;
      }

      return format;
   }

   /**
    * Returns the string without its enclosing parentheses if it has the
    * format (XXXXX) and holds no sign or date/time separators; otherwise
    * returns the string itself.
    */
   private static String stripParens(String localNumStr) {
      int l = localNumStr.length();

      // At least one character must sit between the parentheses.
      if (l < 3) {
         return localNumStr;
      }

      //Check if enclosed in parens.
      if ((localNumStr.charAt( 0 ) != '(') || (localNumStr.charAt( l - 1 ) != ')')) {
         // Returning the argument itself, not a copy, lets parseGeneral detect "no change" by
         // reference.
         return localNumStr;
      }

      //Make sure there are no date related chars in parens
      for (int i = 1; i < l - 1; i++) {
         char c = localNumStr.charAt( i );

         // Any sign, '/', ':' or locale date separator inside leaves the text unchanged, so "(-5)"
         // and "(1/2)" are not read as negated values.
         if ((c == '-') || (c == '+') || (c == '/') || (c == ':') || (c == LocaleFormatTables.dateSeparator) || (c == LocaleFormatTables.dateSeparator2)) {
            return localNumStr;
         }
      }

      l = l - 2; //Discount both parens

      //Copy everything but first and trailing parens.
      return new String( localNumStr.toCharArray(), 1, l );
   }

   /**
    * Decode a date and/or time string in the locale's day, month and year
    * order, with an optional am/pm marker after the time.
    * It is assumed that "localNumStr" is trimmed.
    * On success the state receives the serial date value and a matching format.
    */
   private static boolean parseDate(FormulaContext context, String localNumStr, MatchState state) {
      boolean state1;
      int slashes = 0, colons = 0;
      boolean hasDate = false, hasTime = false;
      int localDay = LocaleFormatTables.calendarKind;
      char dSlash = LocaleFormatTables.dateSeparator;
      char dColon = LocaleFormatTables.dateSeparator2;
      Calendar calDate = calendar;
      int numDate = localNumStr.length();
      // Shared static fields; clearDateTime below runs before any field is set.
      DateFields localDate = dateInfo;
      CharRun cursorRun = cursor;
      double doubleParse;
      boolean apm = false, seconds = false;
      int pos = 0;

      // Scan the string for date and time separators
      for (int i = 0; i < numDate; i++) {
         char c = localNumStr.charAt( i );

         // '/' is always accepted. Once one is seen, dSlash becomes '/', so the locale separator
         // is no longer counted and later parsing expects '/' throughout.
         if ((c == dSlash) || (c == '/')) {
            if (c == '/') {
               dSlash = '/';
            }

            // A separator in last position is counted but does not make the text a date. A
            // trailing colon is handled the same way for time.
            if ((i + 1) != numDate) {
               hasDate = true; //Does slash end date?
            }

            slashes++;
         }

         if ((c == dColon) || (c == ':')) {
            if (c == ':') {
               dColon = ':';
            }

            colons++;
            hasTime = (i + 1) == numDate ? hasTime : true; //Does colon end time date?
         }
      }

      // At most two of each separator: day, month and year, or hours, minutes and seconds.
      if ((!hasTime && !hasDate) || (slashes > 2) || (colons > 2)) {
         return false;
      }

      // From here cursorRun.length is the scan position. Only parseDigits and the explicit steps
      // below move it.
      cursorRun.length = 0;

      //Clear the fields of the tentative date.
      DateConverter.clearDateTime( localDate );

      //Parse the date part.
      if (hasDate) {
         state1 = parseDigits( localNumStr, cursorRun.length, cursorRun ); //Get first number
         if (!(state1 && (cursorRun.character == dSlash))) {
            return false; //Fail if not a slash or no number.
         }

         // dateOrder 2 reads year, month, day, or month then day with one separator. Order 1 reads
         // day then month, and any other value month then day, with the year last in both. Months
         // are stored minus one, so 3 becomes 2.
         if (localDay == 2) {
            // "yy?mm?dd"
            if (slashes == 1) {
               localDate.month = cursorRun.start - 1; // "yy?mm"
            }
            else {
               localDate.year = resolveYear( context, cursorRun.start ); //Get year
            }
         }
         else if (localDay == 1) {
            // "mm?dd?yy"
            localDate.day = cursorRun.start;
         }
         else {
            // "dd?mm?yy"
            localDate.month = cursorRun.start - 1;
         }

         //Find the next number.
         cursorRun.length++;
         state1 = parseDigits( localNumStr, cursorRun.length, cursorRun );

         // With one separator the second number may be followed by anything, such as the space
         // before a time. With two it must be followed by the date separator.
         if (!state1 || ((slashes == 2) && (cursorRun.character != dSlash))) {
            return false; //Fail if not a slash or no number.
         }

         if (localDay == 2) {
            // "yy?mm?dd" || "yy?dd"
            if (slashes == 1) {
               localDate.day = cursorRun.start;
            }
            else {
               localDate.month = cursorRun.start - 1;
            }
         }
         else if (localDay == 1) {
            // "mm?dd|mm?dd?yy"
            localDate.month = cursorRun.start - 1;
         }
         else {
            // "dd?mm"|"dd?mm?yy"
            localDate.day = cursorRun.start;
         }

         //Get the third number: either "yy" or "yyyy", or the day
         if (slashes == 2) {
            // Reading starts one past the separator. cursorRun.length changes only if digits are
            // found.
            state1 = parseDigits( localNumStr, cursorRun.length + 1, cursorRun );

            if (!state1) {
               return false; //No number.
            }

            if (localDay == 2) {
               // "yy?mm?dd"
               localDate.day = cursorRun.start;
            }
            else {
               // "mm?dd?yy" || "dd?mm?yy"
               localDate.year = resolveYear( context, cursorRun.start );
            }
         }
         else {
            // "mm?dd" || "dd?mm": current year
            localDate.year = (calDate.get( Calendar.YEAR ) - 1900);
         }

         //Skip past white-space.
         while (cursorRun.length < numDate) {
            if (localNumStr.charAt( cursorRun.length ) == ' ') {
               cursorRun.length++;
            }
            else break;
         }

         // Without a time part, only spaces may follow the date.
         if (!hasTime && (cursorRun.length != numDate)) {
            return false; //Date is an invalid entry.
         }

         if (!DateConverter.isValidDateTime( localDate )) {
            return false; //Date is out of range.
         }
      }

      //Parse the time part.
      if (hasTime) {
         if (!hasDate && context.isReady2()) {
            localDate.year = DateConverter.normalizeYear( 4 + 1900 ); //1904 date system.
            localDate.day = 1;
         }

         //Find hrs
         state1 = parseDigits( localNumStr, cursorRun.length, cursorRun );
         if (!(state1 && (cursorRun.character == dColon))) {
            return false; //Fail if not a dColon.
         }
         localDate.hour = cursorRun.start;

         //Find mns
         cursorRun.length++;
         state1 = parseDigits( localNumStr, cursorRun.length, cursorRun );
         // With two colons the minute must be followed by another colon; with one, anything may
         // follow.
         if (!(state1 && ((colons != 2) || (cursorRun.character == dColon)))) {
            return false; //Fail if not a colon or no number.
         }
         localDate.minute = cursorRun.start;

         //Find optional seconds.
         if (colons == 2) {
            //Find scd
            cursorRun.length++;
            state1 = parseDigits( localNumStr, cursorRun.length, cursorRun );
            if (!state1) {
               return false; //Failed to find a valid number.
            }
            localDate.second = cursorRun.start;
            seconds = true; //This time shows seconds.
         }

         //Skip past white-space.
         pos = cursorRun.length;

         for (int i = pos; i < numDate; i++) {
            if (localNumStr.charAt( i ) == ' ') {
               pos = i + 1;
            }
            else break;
         }

         // Match the rest against the am/pm names
         String amString = BuiltinFormatTable.getFormatName( 0, 0 ).toLowerCase();
         String pmString = BuiltinFormatTable.getFormatName( 0, 1 ).toLowerCase();
         String am2cString = BuiltinFormatTable.getFormatName( 0, 2 ).toLowerCase();
         String pm2cString = BuiltinFormatTable.getFormatName( 0, 3 ).toLowerCase();

         String tempString = (localNumStr.substring( pos )).toLowerCase();

         // The whole lower-cased remainder must be a leading part of a name, so a single letter
         // can match. AM names are tried first.
         if (tempString.length() > 0) {
            if (amString.startsWith( tempString )) {
               pos += tempString.length();

               // AM turns 12 into 0. Any marker refuses hours over 12.
               if (localDate.hour == 12) {
                  localDate.hour = 0;
               }
               else if ((localDate.hour < 0) || (localDate.hour > 12)) {
                  return false;
               }

               apm = true; //Match AM
            }
            else if (am2cString.startsWith( tempString )) {
               pos += tempString.length();

               if (localDate.hour == 12) {
                  localDate.hour = 0;
               }
               else if ((localDate.hour < 0) || (localDate.hour > 12)) {
                  return false;
               }

               apm = true;
            }
            else if (pmString.startsWith( tempString )) {
               pos += tempString.length();

               // PM adds 12 to hours 0 to 11, so 3 becomes 15 and 12 stays 12.
               if ((localDate.hour >= 0) && (localDate.hour < 12)) {
                  localDate.hour += 12;
               }
               else if ((localDate.hour < 0) || (localDate.hour > 12)) {
                  return false;
               }

               apm = true; //Match PM
            }
            else if (pm2cString.startsWith( tempString )) {
               pos += tempString.length();

               if ((localDate.hour >= 0) && (localDate.hour < 12)) {
                  localDate.hour += 12;
               }
               else if ((localDate.hour < 0) || (localDate.hour > 12)) {
                  return false;
               }

               apm = true;
            }
         }

         // Fallback for "P", "PM", "P.", "A", "AM" and "A." in either case when the table names
         // did not match. A 'P' or 'A' followed by any other character sets no marker, and the end
         // check below then fails.
         if (!apm) {
            // "?A/P?M"
            if ((pos < numDate) && ((localNumStr.charAt( pos ) == 'p') || (localNumStr.charAt( pos ) == 'P'))) {
               // "P?M"|"PX"
               if ((pos + 1) < numDate) {
                  // "P?M"
                  if ((localNumStr.charAt( pos + 1 ) == 'm') || (localNumStr.charAt( pos + 1 ) == 'M') || (localNumStr.charAt( pos + 1 ) == '.')) {
                     if ((localDate.hour >= 0) && (localDate.hour < 12)) {
                        localDate.hour += 12;
                     }
                     else if ((localDate.hour < 0) || (localDate.hour > 12)) {
                        return false;
                     }

                     pos += 2;
                     apm = true; //Match "PM" or "P."
                  }
               }
               else {
                  pos++;

                  if ((localDate.hour >= 0) && (localDate.hour < 12)) {
                     localDate.hour += 12;
                  }
                  else if ((localDate.hour < 0) || (localDate.hour > 12)) {
                     return false;
                  }

                  apm = true; //Match a single "P"
               }
            }
            else if ((pos < numDate) && ((localNumStr.charAt( pos ) == 'a') || (localNumStr.charAt( pos ) == 'A'))) {
               if (((pos + 1) < numDate)) {
                  if ((localNumStr.charAt( pos + 1 ) == 'm') || (localNumStr.charAt( pos + 1 ) == 'M') || (localNumStr.charAt( pos + 1 ) == '.')) {
                     if (localDate.hour == 12) {
                        localDate.hour = 0;
                     }
                     else if ((localDate.hour < 0) || (localDate.hour > 12)) {
                        return false;
                     }

                     pos += 2;
                     apm = true; //Match "AM" or "A."
                  }
               }
               else
               {
                  if (localDate.hour == 12) {
                     localDate.hour = 0;
                  }
                  else if ((localDate.hour < 0) || (localDate.hour > 12)) {
                     return false;
                  }

                  pos++; //"A"
                  apm = true; //Match a single "A".
               }
            }
         }

         //Must be at end of string after skipping final white-space.
         for (int i = pos; i < numDate; i++) {
            if (localNumStr.charAt( i ) != ' ') {
               return false;
            }
         }

         if (!DateConverter.isValidDateTime( localDate )) {
            return false; //Time is an invalid entry.
         }
      }

      //Finalize date.
      //A time alone has no day, except in the 1904 date system.
      if (!hasDate && !context.isReady2()) {
         localDate.day = 0;
      }

      //Compute the serial date for the sheet's date system.
      doubleParse = DateConverter.toDoubleDate( localDate, context.isReady2() );

      // Dates and times come back as kind 3 like plain numbers; only the format differs.
      state.kind = 3;
      state.value = doubleParse;

      if (hasDate && hasTime) {
         state.format = LocaleFormatTables.digitSets[10];
      }
      else if (hasDate) {
         state.format = LocaleFormatTables.digitSets[4];
      }
      else if (apm) {
         // Use a format with am/pm info.
         if (seconds) {
            state.format = FormatStrings.formatCodes[19];
         }
         else {
            state.format = FormatStrings.formatCodes[18];
         }
      }
      else {
         if (seconds) {
            state.format = LocaleFormatTables.digitSets[9];
         }
         else {
            state.format = LocaleFormatTables.digitSets[8];
         }
      }

      return true;
   }

   /**
    * Check for a number with a leading or trailing currency symbol:
    * dollar, euro, pound or yen.
    */
   private static boolean parseCurrency(String inputString, MatchState state) {
      boolean success = false;
      int length = inputString.length();
      int limit = length;
      int start = 0;
      // Non-empty input is required, since the first and last characters are read unguarded.
      char startChar = inputString.charAt( 0 );
      char endChar = inputString.charAt( length - 1 );
      boolean currencySymbol, negative;

      if ((startChar == '-') || (startChar == '+')) {
         negative = (startChar == '-');

         if (1 == length) {
            return success;
         }

         // After a sign the symbol is looked for in the second character, as in "-$5".
         startChar = inputString.charAt( 1 );
         start = 1;
      }
      else {
         negative = false;
      }

      // Look for currency symbol as last or first char and remove it from string
      if ((startChar == '$') || (startChar == '\u20ac') || (startChar == '\u00a3') || (startChar == '\u00a5')) {
         //Removed currency from before number
         start++;
         currencySymbol = true;
      }
      else if ((endChar == '$') || (endChar == '\u20ac') || (endChar == '\u00a3') || (endChar == '\u00a5')) {
         // For a trailing symbol, startChar takes the symbol so currencyFormats sees it.
         // currencySymbol false marks it as trailing.
         startChar = endChar; //Removed currency from end of number
         limit--;
         currencySymbol = false;
      }
      else {
         return success;
      }

      // A lone symbol, or a sign with a symbol, leaves an empty range that parseNumeric rejects.
      if (parseNumeric( inputString, start, limit, numberResult )) {
         if (negative) numberResult.value *= -1.0;
         state.kind = 3;
         state.value = numberResult.value;
         // numberResult.negative, set when a decimal point is present, goes in as post.
         state.format = currencyFormats( startChar, currencySymbol, numberResult.negative );

         success = true;
      }

      return success;
   }
}
