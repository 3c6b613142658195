/*
 * Builds preview strings and format pattern character arrays for numbered format categories, and
 * maps a stored pattern back to the category and settings that reproduce it. resolveFormat is the
 * hub: an ItemStyle's row picks the source (patterns built here, FormatUtil helpers, or the locale
 * tables and custom formats, indexed by indent and width), and both setFormatChars and the search
 * in detectFormat go through it. The held pattern is copied in and out by setPattern and
 * getPattern, and stored by write and read. The formatting methods hand context to
 * NumberFormatter.formatField, and formatValue also passes the values from setRawValue, so those
 * setters should run first.
 */
package unnamed;

/**
 * Builds sample text and format patterns for the number-format categories, and maps a pattern back
 * to its category in detectFormat. The format tables below are fetched once, when the instance is
 * created, for the LocaleFormatTables.defaultFirstDay in effect then.
 */
public class CellFormatter 
{
    /**
     * Context used for formatting.
     */
    private FormulaContext context;
    /**
     * Passed as the second argument of NumberFormatter.formatField by formatValue; the sample
     * builders pass 3 in that place instead.
     */
    private int integerValue;
    /**
     * Value formatted by formatValue only; the sample methods format fixed values of their own.
     */
    private double doubleValue;
    /**
     * The current format pattern.
     */
    private char[] pattern;
    /**
     * Number of custom formats that countFormats reports for category 11, set together with
     * customFormats and kept apart from the array's length, so detectFormat tries exactly this
     * many entries.
     */
    private int customCount;
    /**
     * The user-defined number formats
     */
    private char[][] customFormats;
    /**
     * Names of the locale format sets.
     */
    private String[] formatNames = LocaleFormatTables.copyAlias(LocaleFormatTables.defaultFirstDay);
    /**
     * The system number formats.
     */
    private char[][][] formatTable = LocaleFormatTables.copyName(LocaleFormatTables.defaultFirstDay);
    /**
     * Built-in number formats.
     */
    private char[][] builtinFormats = LocaleFormatTables.mapTypeCode(LocaleFormatTables.defaultFirstDay);
    /**
     * Special number formats.
     */
    private char[][] specialFormats = LocaleFormatTables.getNumberFormats(LocaleFormatTables.defaultFirstDay);
    /**
     * Format descriptions.
     */
    private String[] labels = LocaleFormatTables.getFormatDescriptions(LocaleFormatTables.defaultFirstDay);

    /**
     * Builds the sample text for a format with the given currency.
     */
    private String formatWithFlags(int row, int column, int height) 
    {
        // Row picks the sample variant (0 to 3), column is the number of decimals, and height
        // indexes categoryTable and the currency labels; categoryTable bits: 1 parentheses for
        // negatives, 2 pad the symbol with a space, 4 symbol after the digits, 8 symbol in front
        // of the minus, 0x10 minus after the digits.
        StringBuffer result = new StringBuffer();
        boolean brackets = (LocaleFormatTables.categoryTable[height] & 1) != 0;
        boolean spacing = (LocaleFormatTables.categoryTable[height] & 0x10) != 0;
        // Row 0 always gets a leading minus and row 1 no sign; rows 2 and 3 get a leading minus
        // only when neither parentheses (bit 1) nor a trailing minus (0x10) is set.
        boolean prefix = row == 0 || (row > 1 && !brackets && !spacing);
        boolean postFix = (row > 1 && (spacing));
        boolean parenthesis = (row > 1 && (brackets));
        boolean padding = (LocaleFormatTables.categoryTable[height] & 2) != 0;
        boolean paddingLeft = (LocaleFormatTables.categoryTable[height] & 4) != 0;
        // Bit 8 counts only in rows 2 and 3, and only where a leading minus is written does it put
        // the symbol in front of that minus.
        boolean appendCurrencySymbol = row > 1 && (LocaleFormatTables.categoryTable[height] & 8) != 0;
        String currencySymbol = LocaleFormatTables.getIndexLabel(height);
        // Rows 1 and 3 get the bracketed timeLabel suffix; buildPaddedFormat adds [Red] to these
        // same style numbers.
        boolean appendDatePattern = (row == 1 || row == 3);

        // The space goes on the side facing the digits: in front of the symbol when it trails them
        // (bit 4), behind it otherwise.
        if (padding) 
        {
            if (paddingLeft)
            {
                currencySymbol = " " + currencySymbol;
            } 
            else
            {
                currencySymbol = currencySymbol + " ";
            }
        }

        if (prefix) 
        {
            if (appendCurrencySymbol)
            {
                result.append(currencySymbol);
            }
            result.append('-');
        } 
        else if (parenthesis) 
        {
            result.append('(');
        }

        // The symbol goes before the digits only when bit 4 is clear and bit 8 did not apply.
        if (!paddingLeft && !appendCurrencySymbol) 
        {
            result.append(currencySymbol);
        }

        // Example: row 0, two decimals and categoryTable[height] = 0 give '-', the symbol, '1',
        // the group separator, '234', the decimal separator and '10'.
        appendDigits(result, column, true);

        if (paddingLeft) 
        {
            result.append(currencySymbol);
        }

        if (postFix) 
        {
            result.append('-');
        } 
        else if (parenthesis) 
        {
            result.append(')');
        }

        if (appendDatePattern) 
        {
            result.append(" [").append(LocaleFormatTables.timeLabel).append("]");
        }

        return result.toString();
    }

    /**
     * Builds the sample text for a plain number format.
     */
    private String formatBasic(int row, int column, boolean isparseGrouping) 
    {
        StringBuffer result = new StringBuffer();
        boolean brackets = (LocaleFormatTables.categoryTable[LocaleFormatTables.currentIndex]
                & 1) != 0;

        // Row 0 always gets '-', row 1 no sign, and rows 2 and 3 either '-' or parentheses,
        // depending on bit 1 of categoryTable at LocaleFormatTables.currentIndex; no currency
        // symbol is involved here.
        boolean prefix = row == 0 || (row > 1 && !brackets);
        boolean parentheses = (row > 1 && brackets);
        // This flag selects the bracketed timeLabel suffix for rows 1 and 3, matching
        // formatWithFlags. Example: row 3 with bit 1 set, no grouping and one decimal gives
        // '(1234', the decimal separator, '0) [', timeLabel, ']'.
        boolean dashes = (row == 1 || row == 3);

        if (prefix) 
        {
            result.append('-');
        } 
        else if (parentheses) 
        {
            result.append('(');
        }

        appendDigits(result, column, isparseGrouping);

        if (parentheses) 
        {
            result.append(')');
        }

        if (dashes) 
        {
            result.append(" [").append(LocaleFormatTables.timeLabel).append("]");
        }

        return result.toString();
    }

    /**
     * Appends sample digits with the given number of decimals.
     */
    private void appendDigits(StringBuffer numbers, int visibleDigits, boolean withGroupSeparators) 
    {
        // The integer part is always 1234, with the group separator after the 1 when requested.
        numbers.append('1');

        if (withGroupSeparators)
        {
            numbers.append(LocaleFormatTables.groupSeparator);
        }
        numbers.append("234");

        if (visibleDigits > 0)
        {
            numbers.append(LocaleFormatTables.decimalSeparator);
        }
 
        // Decimals count down and end in 0, as 9 - i % 10 for i from 30 - visibleDigits to 29.
        // Example: 3 decimals run i = 27, 28, 29 and append '210'; 10 decimals append
        // '9876543210'; 0 decimals add neither separator nor digits.
        for (int i = 30 - visibleDigits; i < 30; i++) 
        {
            numbers.append(9 - (i % 10));
        }
    }

    /**
     * Returns true if given character is a literal (small constant)
     */
    private static boolean isLiteralChar(char word) 
    {
        // A single one of these characters in quotes is unwrapped by normalizeFormat and
        // localizeFormat, and normalizeFormat also drops a backslash in front of one.
        boolean result = true;

        switch (word) 
        {
            case ' ':
            case ')':
            case '(':
            case '-':
            case '$':
            case '\u00a3':
            case '\u00a5':
            case '\u20ac':
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * Returns true if the given number formats represent the same thing.
     */
    private boolean sameFormat(char[] firstFormat, char[] secondFormat) 
    {
        // Both patterns are normalized first, so spellings that differ only in escaping, RLM marks
        // or letter case outside quotes compare equal; for example '"$"#,##0' and '\$#,##0' both
        // become '$#,##0'.
        boolean sameCheck = false;
        char[] mainFormat = normalizeFormat(firstFormat);
        char[] otherFormat = normalizeFormat(secondFormat);

        // Different normalized lengths mean no match; otherwise every character must agree.
        if (mainFormat.length == otherFormat.length) 
        {
            int length = mainFormat.length; 
           
            for (int index = 0; index < length; index++)
            {
                if (mainFormat[index] != otherFormat[index]) 
                {
                    return sameCheck;
                }
            }
            
            sameCheck = true;
        }
        return sameCheck;
    }

    /**
     * Returns a char array representation of the number format with
     * given number of digits.
     */
    private char[] buildPaddedFormat(int digits, boolean useGrouping,
            int style) 
    {
        // Style 0 gives only the positive section; 1 adds ';[Red]' and the digits; 2 pads the
        // positive section and adds a negative section with an escaped '(' and ')' or a '-'; 3
        // combines both. Both sections use FormatUtil.appendDigits with the same count and
        // grouping.
        StringBuffer result = new StringBuffer();
        boolean brackets = (LocaleFormatTables.categoryTable[LocaleFormatTables.currentIndex]
                & 1) != 0;
        FormatUtil.appendDigits(result, digits, useGrouping);

        // In spreadsheet format syntax '_' reserves the width of the next character, so '_)' keeps
        // positive values aligned with bracketed negatives.
        if (style > 1) 
        {
            if (brackets)
            {
                result.append("_)");
            }
            else 
            {
                result.append("_ ");
            }
        }

        // Example: style 3 with bit 1 set gives D, '_)', ';[Red]\(', D, '\)', where D is the
        // output of FormatUtil.appendDigits.
        if (style > 0) 
        {
            result.append(';'); 

            if (style == 1 || style == 3) 
            {
                result.append("[Red]");
            }

            if (style > 1)
            {
                if (brackets)
                {
                    result.append("\\(");
                }
                else
                {
                    result.append('-');
                }
            }

            FormatUtil.appendDigits(result, digits, useGrouping);

            if (style > 1 && brackets) 
            {
                result.append("\\)");
            }
        }

        return result.toString().toCharArray();
    }

    /**
     * Resolves the format pattern described by the given style.
     * Falls back to "General" on any failure.
     */
    private char[] resolveFormat(ItemStyle definition) 
    {
        // The other ItemStyle fields are read per row: column is the digit count for rows 1 to 3
        // and the argument for 6 and 8, indent picks the style or table entry, width picks the
        // format set for row 4, and merged the grouping for row 1.
        char[] result = null;

        // Any exception thrown while resolving, such as an index outside a table or customFormats
        // not yet set, yields 'General' instead.
        try {
            switch (definition.row) 
            {
                case 1: 
                    result = buildPaddedFormat(definition.column, 
                                definition.merged, definition.indent);
                    break;
                case 2:
                    result = FormatUtil.formatFraction(definition.column, definition.indent, definition.height);
                    break;
                case 3:
                    result = FormatUtil.formatSimpleFraction(definition.column, definition.height);
                    break;
                case 4:
                    // Returned as stored in the table, not copied, as in rows 5, 10 and 11;
                    // setFormatChars keeps such an array as pattern directly.
                    result = formatTable[definition.width][definition.indent];

                    // wrapped sets bit 0x800000 in the code after the '-'; detectFormat reads
                    // wrapped back from bit 0x800000 of the parsed flags.
                    if (definition.wrapped)
                    {
                        result = replaceColorCode(result);
                    }
                    break;
                case 5:
                    result = builtinFormats[definition.indent];
                    break;
                case 6: 
                    result = FormatUtil.currencySymbol(definition.column);
                    break;
                case 7:
                    result = FormatUtil.monthName(definition.indent);
                    break;
                case 8:
                    result = FormatUtil.dayOfWeekName(definition.column);
                    break;
                case 9:
                    result = "@".toCharArray();
                    break;
                case 10: 
                    result = specialFormats[definition.indent];
                    break;
                case 11: 
                    result = customFormats[definition.indent];
                    break;
                default: 
                    // Row 0 and any unlisted row resolve to 'General'.
                    result = "General".toCharArray();
            }
        } 
        catch (Exception ex) 
        {
            result = "General".toCharArray();
        }

        return result;
    }

    /**
     * Returns a normalized number format. Lowercase letters outside
     * quotes are uppercased, RLM marks are dropped and backslashes
     * before literal characters are removed.
     */
    private char[] normalizeFormat(char[] format) 
    {
        // Output is never longer than the input, since each step writes at most as many characters
        // as it consumes, so a buffer of the input length is enough and is trimmed at the end.
        int length = format.length;
        char[] buffer = new char[length];
        boolean brackets = false;
        int bufLength = 0;

        for (int i = 0; i < length; i++) 
        {
            char cur = format[i];

            // U+200F, the right-to-left mark, is dropped wherever it appears, even inside quotes.
            if (cur == '\u200f')
            {
                continue; 
            }

            // A backslash and its next character are consumed together, inside quotes too; the
            // backslash is kept unless it escapes a character accepted by isLiteralChar.
            if (cur == '\\') 
            {
                if ((i + 1) == length
                        || !isLiteralChar(format[(i + 1)])) 
                {
                    buffer[bufLength++] = cur;
                }
                buffer[bufLength++] = format[(i + 1)];

                i++;
                continue;
            }
            // A quoted single literal character such as '"$"' collapses to the bare character; any
            // other quote opens or closes a quoted run, whose quote marks are kept and whose
            // letters keep their case.
            if (cur == '"') 
            {
                if (!brackets) 
                {
                    if (((i + 2) < length) && (format[(i + 2)] == '"')
                            && (isLiteralChar(format[(i + 1)]))) 
                    {
                        cur = format[(i + 1)];
                        i += 2;
                    } 
                    else 
                    {
                        brackets = true;
                    }
                } 
                else 
                {
                    brackets = false;
                }
            }

            // Only ASCII a to z outside quotes are uppercased, so 'mm' and 'MM' normalize alike.
            if ((!brackets) && (cur >= 'a') && (cur <= 'z')) 
            {
                cur = (char) (cur - 'a' + 'A');
            }

            buffer[bufLength++] = cur;
        }

        char[] normalized = new char[bufLength];
        System.arraycopy(buffer, 0, normalized, 0, bufLength);
        return normalized;
    }

    /**
     * Formats a sample date with the given format of the given format set.
     * The first two formats of the default set are marked with '*'.
     */
    private String formatSampleDate(int index, int formatSet) 
    {
        // Formats a fixed sample value with formatTable[formatSet][index], passing 3 as the
        // integer argument as the other sample builders do.
        StringBuffer result = new StringBuffer();
        NumberFormatter.formatField(context, 3, 36964.5625, formatTable[formatSet][index],
                result, null);

        // The default set is looked up through findDefaultIndex on every call.
        if (index < 2 && formatSet == findDefaultIndex()) 
        {
            result.insert(0, '*');
        }

        return result.toString();
    }

    /**
     * Sets the 0x800000 bit in the hex value found between the first
     * '-' and the following ']'.
     */
    private char[] replaceColorCode(char[] format) 
    {
        String tmp = new String(format);
        // indexOf gives -1 when there is no '-', so pos is 0 and the format comes back unchanged;
        // ']' is searched from the start of the string, not from after the '-'.
        int pos = tmp.indexOf('-') + 1;

        if (pos != 0) 
        { 
            int end = tmp.indexOf(']');

            if (end != -1) 
            {
                int color;

                try 
                {
                    // Text between the '-' and ']' that is empty or not hex leaves the format
                    // unchanged.
                    color = Integer.parseInt(tmp.substring(pos, end), 0x10);
                } 
                catch (NumberFormatException e) 
                {
                    return format;
                }

                // Example: '-1A]' parses '1A' as 26, ORs in 0x800000 and writes '80001a', since
                // Integer.toHexString uses lowercase.
                tmp = tmp.substring(0, pos)
                        + Integer.toHexString(0x800000 | color)
                        + tmp.substring(end, (tmp.length()));
                format = tmp.toCharArray();
            }
        }

        return format;
    }

    /**
     * Simply replaces any system placeholders with actual locale delimiters.
     */
    private String localizeFormat(char[] format) 
    {
        // Copies the pattern while swapping '.' and ',' for the locale's decimal and group
        // separators, and '/' and ':' for the date separators once a date or time letter has been
        // seen in the current section. Output never exceeds the input length, so formatCopy can be
        // sized to it.
        int offset = 0;
        int length = format.length;
        char[] formatCopy = new char[length];
        boolean inDate = false;

        for (int source = 0; source < length; source++) 
        {
            char charAtSource = format[source]; 
            
            // Quoted text and bracketed sections are copied verbatim with their delimiters, so
            // separators inside them are not localized; a quoted single literal character is
            // unwrapped instead.
            if (charAtSource == '"' || charAtSource == '[') 
            {
                char separator;

                if (charAtSource == '"')
                {
                    separator = '"';
                } 
                else
                {
                    separator = ']';
                }

                if ((source + 3) <= length && charAtSource == '"'
                        && format[(source + 2)] == '"'
                        && isLiteralChar(format[(source + 1)])) 
                {
                    formatCopy[offset++] = format[(source + 1)];
                    source += 2;
                } 
                else 
                {
                    formatCopy[offset++] = format[source];

                    while (format[(++source)] != separator)
                    {
                        formatCopy[offset++] = format[source]; 
                    }

                    formatCopy[offset++] = format[source];
                }
            } 
            else if (charAtSource == '\\') 
            {
                // The backslash is dropped and the escaped character copied as is, so an escaped
                // '.' stays a period.
                formatCopy[offset++] = format[++source];
            } 
            else if (charAtSource == '.') 
            {
                // '.' and ',' are replaced anywhere outside quotes and brackets, in date sections
                // too.
                formatCopy[offset++] = LocaleFormatTables.decimalSeparator;
            } 
            else if (charAtSource == ',') 
            {
                formatCopy[offset++] = LocaleFormatTables.groupSeparator;
            } 
            else if (charAtSource == '/' && inDate) 
            {
                formatCopy[offset++] = LocaleFormatTables.dateSeparator;
            } 
            else if (charAtSource == ':' && inDate) 
            {
                formatCopy[offset++] = LocaleFormatTables.dateSeparator2;
            } 
            else 
            {

                // inDate turns on at the first date or time letter and stays on for the rest of
                // the section, even across digits; ';' clears it. Example: 'd/m/yy;0.00' gives d,
                // date separator, m, date separator, yy, ';', 0, decimal separator, 00.
                inDate = charAtSource == 'M' || charAtSource == 'm'
                        || charAtSource == 'D' || charAtSource == 'd'
                        || charAtSource == 'Y' || charAtSource == 'y'
                        || charAtSource == 'H' || charAtSource == 'h'
                        || charAtSource == 'S' || charAtSource == 's' ? true
                        : inDate;

                if (charAtSource == ';')
                {
                    inDate = false;
                }
                formatCopy[offset++] = format[source];
            }
        }

        return new String(formatCopy, 0, offset);
    }

    /**
     * Returns the index of the given built-in format id, or 1 if it
     * is not listed.
     */
    private int findBuiltinIndex(int typeID) 
    {
        // Searches the first 98 entries of defaultIds, the same count getBuiltinCount reports; an
        // unlisted id gives 1, not a failure value, so detectFormat always gets a usable height.
        for (int index = 0; index < 98; index++) 
        {
            if (LocaleFormatTables.defaultIds[index] == typeID)
            {
                return index;
            }
        }
        return 1;
    }

    /**
     * Formats a sample value with the given built-in format; formats
     * starting with "[h" get a short duration as value.
     */
    private String formatElapsedSample(int index) 
    {
        StringBuffer result = new StringBuffer();
        char[] format = builtinFormats[index];

        // The length check keeps format[1] in range; a pattern of exactly '[h' does not qualify.
        // Both branches pass 3 as the integer argument.
        if (format.length > 2 && format[0] == '[' && format[1] == 'h') 
        {
            NumberFormatter.formatField(context, 3, 
                    1.56313657407407, format, result, null);
        } else
        {
            NumberFormatter.formatField(context, 3, 
                    36964.5631388888, format, result, null);
        }

        // Only index 0 is marked with '*'.
        if (index < 1) 
        {
            result.insert(0, '*');
        }

        return result.toString();
    }

    /**
     * Formats the test value with the format of the given style.
     */
    public int formatValue(ItemStyle definition, StringBuffer result) 
    {
        // Unlike the sample builders, this formats the values from setRawValue; the result is
        // state.row only when formatField marked the state dirty, and 0 otherwise.
        EditState state = new EditState();
        char[] format = resolveFormat(definition);
        NumberFormatter.formatField(context, integerValue, doubleValue, format,
                result, state);
        return state.dirty ? state.row : 0;
    }

    /**
     * Formats the value for the given category using the given defaults.
     */
    public String formatByKind(int category, int height, int width,
            boolean isparseGrouping, int round, int mode) 
    {
        // Parameter roles change per category: height is the row or list index, width the decimals
        // (1 and 2), round the currency index (2), mode the format set (4) and isparseGrouping the
        // grouping (1). Categories 0, 3, 6, 8 and 9 give an empty string and unlisted ones null.
        String result = null;

        switch (category) 
        {
            case 0:
            case 3:
            case 6:
            case 8:
            case 9:
                result = "";
                break;
            case 1:
                result = formatBasic(height, width, isparseGrouping);
                break;
            case 2:
                result = formatWithFlags(height, width, round);
                break;
            case 4:
                result = formatSampleDate(height, mode);
                break;
            case 5:
                result = formatElapsedSample(height);
                break;
            case 7:
                result = LocaleFormatTables.extraLabels[height];
                break;
            case 10:
                // labels was fetched at construction, whereas getLabel reads
                // LocaleFormatTables.formatDescriptions directly.
                result = labels[height];
                break;
            case 11:
                // Custom formats are shown localized; customFormats must have been set through
                // setCustomFormats.
                result = localizeFormat(customFormats[height]);
                break;
            default:
        }

        return result;
    }

    /**
     * Sets the test values to format.
     */
    public void setRawValue(int integer, double real) 
    {
        this.integerValue = integer;
        this.doubleValue = real;
    }

    /**
     * Writes the pattern to a stream.
     */
    public void write(DataBuffer buffer) 
    {  
        // A null pattern is written as length 0, which read turns back into null; an empty array
        // reads back as null as well.
        int length = pattern == null ? 0 : pattern.length;
        buffer.writeShort(length);

        for (int index = 0; index < length; index++)
        {
            buffer.writeChar(pattern[index]);
        }
    }

    /**
     * Sets the context used for formatting.
     */
    public void setContext(FormulaContext context) 
    {
        this.context = context;
    }

    /**
     * Sets the pattern from the given style.
     */
    public void setFormatChars(ItemStyle definition) 
    {
        pattern = resolveFormat(definition);
    }

    /**
     * Sets the underlying number format.
     */
    public void setPattern(char[] data) 
    {
        // Stores a copy, so later changes to the caller's array do not reach pattern; getPattern
        // copies likewise.
        if (data == null) 
        {
            pattern = null;
        } 
        else 
        {
            pattern = new char[data.length];
            System.arraycopy(data, 0, pattern, 0, data.length);
        }
    }

    /**
     * Sets the user-defined number formats.
     */
    public void setCustomFormats(char[][] nfmMrules, int length) 
    {
        // The array is kept by reference, not copied, and length is what countFormats reports for
        // category 11.
        customFormats = nfmMrules;
        customCount = length;
    }

    /**
     * Returns true if the given category uses a decimal count.
     */
    public boolean isDateKind(int category) 
    {
        // detectFormat keeps the parsed decimal count in column only for these categories and uses
        // 2 otherwise.
        boolean result;

        switch (category) 
        {
            case 1:
            case 2:
            case 3:
            case 6:
            case 8:
                result = true;
                break;

            default:
                result = false;
        }

        return result;
    }

    /**
     * Multi-locale formats need a little special treatment in some locales
     */
    public boolean isSpecialCase(int category, int height) 
    {
        // True only for the first format set of category 4 when it is multi-locale and
        // defaultFirstDay is 51 or 77; isMultiLocale rejects 51 unless WorkbookModel.readOnly is
        // set.
        return isMultiLocale(category) && height == 0
                && (LocaleFormatTables.defaultFirstDay == 51 
                || LocaleFormatTables.defaultFirstDay == 77);
    }

    /**
     * Copy-Gets the underlying number format.
     */
    public char[] getPattern() 
    {
        char[] result;

        if (pattern == null) 
        {
            result = null;
        } 
        else
        {
            result = new char[pattern.length];
            System.arraycopy(pattern, 0, result, 0, pattern.length);
        }

        return result;
    }

    /**
     * Returns the number of available formats for given category
     * and base - depending on category.
     */
    public int countFormats(int category, int base) 
    {
        // Categories 1 and 2 have four sign and color styles each, category 4 depends on the
        // format set base, and base is ignored elsewhere; categories without a list, including 3,
        // give 0, so detectFormat uses its own candidate counts there.
        int result = 0;

        switch (category) 
        {
            case 1:
            case 2:
                result = 4;
                break;
            case 4:
                result = formatTable[base].length;
                break;
            case 5:
                result = builtinFormats.length;
                break;
            case 7:
                result = LocaleFormatTables.extraLabels.length;
                break;
            case 10:
                result = specialFormats.length;
                break;
            case 11:
                result = customCount;
                break;
            default:
        }

        return result;
    }

    /**
     * Reads the pattern from a stream.
     */
    public void read(DataBuffer buffer) 
    {
        try 
        {
            // A length of 0 leaves pattern null; any failure, including a negative length, is
            // rethrown wrapped in DataException.
            short len = buffer.readShort();  

            if (len == 0) 
            {
                pattern = null;
            } 
            else 
            {
                pattern = new char[len];
                for (int index = 0; index < len; index++)
                {
                    pattern[index] = buffer.readChar();
                }
            }
        } 
        catch (Throwable e) 
        {
            throw new DataException(e);
        }
    }

    /**
     * Returns true if given category is primary.
     */
    public boolean isStandardKind(int kind) 
    {
        return kind == 1;
    }

    /**
     * Returns the names of the locale format sets.
     */
    public String[] getFormatNames() 
    {
        // Returns the internal array itself, so changes by the caller affect findDefaultIndex.
        return formatNames;
    }

    /**
     * Returns the number of built-in format ids.
     */
    public int getBuiltinCount() 
    {
        // Must match the bound searched in findBuiltinIndex.
        return 98;
    }

    /**
     * Returns true for categories 2 and 3.
     */
    public boolean isFractionKind(int category) 
    {
        // These are the two fraction rows that detectFormat tells apart by buffer.count.
        return (category == 2)
                || (category == 3);
    }

    /**
     * Tries to find the category and settings that produce the current
     * pattern. Falls back to the general format if none matches.
     */
    public ItemStyle detectFormat() 
    {
        ItemStyle result = new ItemStyle();

        try 
        {
            // A null pattern gets the same General result as the fallback at the end.
            if (pattern == null) 
            {
                result.row = 0;
                result.column = 2;
                result.height = 1;
            }
            else
            {
                QuadBuffer buffer = new QuadBuffer();
                CharCategories ch = buffer.slots[0];

                // The chain below takes the first kind that applies, so a fraction wins over
                // scientific, elapsed, currency and the rest; fractions with buffer.count at most
                // 2 become row 2 and other fractions row 3, and when nothing applies row stays -1.
                NumberFormatter.parseFormat(pattern, buffer);
                result.row = -1;

                if (ch.isGeneral)
                {
                    result.row = 0;
                }
                else if (ch.isFraction && buffer.count <= 2)
                {
                    result.row = 2;
                }
                else if (ch.isFraction)
                {
                    result.row = 3;
                }
                else if (ch.isScientific)
                {
                    result.row = 4;
                }
                else if (ch.isElapsed)
                {
                    result.row = 5;
                }
                else if (ch.currencyCode != 0)
                {
                    result.row = 6;
                }
                else if (ch.isMonthName)
                {
                    result.row = 7;
                }
                else if (ch.isDayOfWeek)
                {
                    result.row = 8;
                }
                else if (ch.isText)
                {
                    result.row = 9;
                }

                // height is the builtin index, 1 when the id is unknown, and width starts at the
                // first format set.
                result.column = isDateKind(result.row) ? ch.decimals : 2;
                result.merged = ch.mergedFlag;
                result.height = findBuiltinIndex(ch.builtinId);
                result.width = 0;

                result.wrapped = (ch.flags & 0x800000) != 0;
                boolean found = false;
                int c2 = 0;

                // Each pass c sets a candidate row and a count c2, then the inner loop tries
                // indents 0 to c2 - 1 through resolveFormat until sameFormat matches. Pass 0 tries
                // the row found above, passes 1 to 5 try number and fraction rows and run only
                // when no row was found, and passes 6 to 8 try elapsed, special and custom
                // formats.
                for (int c = 0; !found && c < 9; c++) 
                {
                    switch (c) {
                        case 0:
                            if (result.row == -1)
                            {
                                c2 = 0;
                            }
                            else 
                            {
                                c2 = countFormats(result.row, result.width);
                                // At least one candidate is tried even where countFormats gives 0,
                                // as for rows 3, 6, 8 and 9.
                                c2 = Math.max(1, c2);

                                // repeat this step for every locale format set
                                if (result.row == 4 
                                            && result.width < (formatTable.length - 1))
                                {
                                    // c = -1 makes the for-increment rerun pass 0, and width is
                                    // advanced after the inner loop, so each format set is tried
                                    // in turn. Example with three sets: width 0 and 1 loop back,
                                    // width 2 is the last and c = 5 moves on to pass 6.
                                    c = -1;
                                }
                                else
                                {
                                    // Jumping to pass 6 skips passes 1 to 5 once a row was found.
                                    c = 5;
                                }
                            }
                            break;
                        case 1:
                            result.row = 1;
                            result.column = ch.decimals;
                            c2 = countFormats(result.row, -1);
                            break;
                        case 2:
                            result.row = 2;
                            result.height = 0;
                            result.column = ch.decimals;
                            c2 = countFormats(result.row, -1);
                            break;
                        case 3:
                            result.row = 2;
                            result.height = 1;
                            result.column = ch.decimals;
                            c2 = countFormats(result.row, -1);
                            break;
                        case 4:
                            result.row = 3;
                            result.height = 0;
                            result.column = ch.decimals;
                            // countFormats gives 0 for row 3, so a single candidate is tried.
                            c2 = 1;
                            break;
                        case 5:
                            result.row = 3;
                            result.height = 1;
                            result.column = ch.decimals;
                            c2 = 1;
                            break;
                        case 6:
                            if (ch.isElapsed) 
                            {
                                result.row = 5;
                                c2 = countFormats(result.row, -1);
                                break;
                            }
                            else
                            {
                                // Without an elapsed format, c is advanced and control falls
                                // through into pass 7, so the loop's increment goes straight to
                                // pass 8 next.
                                c += 1;
                            }
                        case 7:
                            result.row = 10;
                            result.column = 2;
                            c2 = countFormats(result.row, -1);
                            break;
                        case 8:
                            result.row = 11;
                            result.column = 2;
                            c2 = countFormats(result.row, -1);
                            break;
                    }

                    for (int i = 0; i < c2; i++) 
                    {
                        result.indent = i;
                        char[] format = resolveFormat(result);

                        if (sameFormat(pattern, format)) 
                        {
                            found = true;
                            break;
                        }
                    }

                    // width grows only for row 4 and only while another format set remains, which
                    // drives the repeat of pass 0.
                    if (!found && result.row == 4 
                                && result.width < (formatTable.length - 1))
                    {
                        result.width++;
                    }
                }

                if (!found)
                {
                    // Caught just below, so an unmatched pattern also ends in the General result.
                    throw new RuntimeException("Failed to find a matching number format!");
                }
            }
        } 
        catch (Exception e) 
        {
            // Only row, column, height and indent are reset; width, merged and wrapped keep
            // whatever was set before the failure.
            result.row = 0;
            result.column = 2;
            result.height = 1;
            result.indent = 0;
        }

        return result;
    }

    /**
     * Returns true if the category offers several locale format sets.
     */
    public boolean isMultiLocale(int category) 
    {
        // defaultFirstDay 51 disables the choice unless WorkbookModel.readOnly is set, and a
        // single format set never counts as multi-locale.
        return (category == 4)
                && (WorkbookModel.readOnly || (LocaleFormatTables.defaultFirstDay != 51))
                && formatTable.length > 1;
    }

    /**
     * Returns the index of the default format used in current locale.
     */
    public int findDefaultIndex() 
    {
        // Without a name equal to LocaleFormatTables.suffix the last index is returned, e.g. 2 for
        // three names, and 0 when there are no names.
        int i = 0;

        for (i = 0; i < formatNames.length; i++) 
        {
            if (formatNames[i].equals(LocaleFormatTables.suffix)) 
            {
                break;
            }
        }

        if (i == formatNames.length && i != 0)
        {
            i--;
        }

        return i;
    }

    /**
     * Returns the description with the given index.
     */
    public String getLabel(int height) 
    {
        // Reads the static table directly rather than the labels field that formatByKind uses for
        // category 10.
        return LocaleFormatTables.formatDescriptions[height];
    }
}
