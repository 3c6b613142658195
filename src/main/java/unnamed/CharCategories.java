package unnamed;

/**
 * One section of a number format, as FormatUtil.parseFormat splits it: the section's text with
 * its bracketed colour, condition and locale parts taken out, and what the section holds.
 * The category flags follow the number-format dialog's categories (CellFormatter.detectFormat):
 * isFraction marks a currency symbol, isScientific date parts, isElapsed time parts,
 * currencyCode the number of percent signs, isMonthName a fraction and isDayOfWeek an exponent.
 */
public class CharCategories {
    /** The section text, colour, condition and locale brackets removed. */
    public char[] pattern;
    /** 0x800000 when the section names a locale; bits 16 to 19 then hold its calendar. */
    public int flags;
    /** The same bits as flags, read by the date-input parser. */
    public int formatCode;
    /** The LCID of a [$symbol-LCID] currency, or 0. */
    public int builtinId;
    /**
     * The colour: Integer.MIN_VALUE for none, a positive palette index for [ColorN], and -(n + 1)
     * for the n-th named colour ([Black] is 0, then Blue, Cyan, Green, Magenta, Red, White,
     * Yellow).
     */
    public int conditionIndex;
    /** 0 for no condition, else 1 <, 2 <=, 3 =, 4 >=, 5 >, 6 <>. */
    public int conditionOp;
    public double conditionValue;
    public boolean isGeneral;
    public boolean isText;
    /** True when the section can show a number, that is, it is not a text-only section. */
    public boolean isNumeric;
    /** True when a text value is shown as it is (the General section). */
    public boolean isFormatted;
    /** The section has date parts (hasIntPart) or time parts (hasFracPart). */
    public boolean hasIntPart;
    public boolean hasFracPart;
    public boolean isFraction;
    public boolean isScientific;
    public boolean isElapsed;
    public boolean isMonthName;
    public boolean isDayOfWeek;
    public int currencyCode;
    public int decimals;
    /** The section groups thousands. */
    public boolean mergedFlag;

    public CharCategories() {
        reset();
    }

    public void reset() {
        pattern = FormatUtil.UTF16_CHARSET;
        flags = 0;
        formatCode = 0;
        builtinId = 0;
        conditionIndex = Integer.MIN_VALUE;
        conditionOp = 0;
        conditionValue = 0;
        isGeneral = true;
        isText = false;
        isNumeric = true;
        isFormatted = true;
        hasIntPart = false;
        hasFracPart = false;
        isFraction = false;
        isScientific = false;
        isElapsed = false;
        isMonthName = false;
        isDayOfWeek = false;
        currencyCode = 0;
        decimals = 0;
        mergedFlag = false;
    }

    /** The calendar held in bits 16 to 19 of a section's flags. */
    public static int categoryOf(int flags) {
        return (flags >> 16) & 0xF;
    }
}
