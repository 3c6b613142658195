package unnamed;

/**
 * Converts between date fields (year as an offset from 1900, month 0 to 11, day from 1), day
 * numbers where 1/1/0001 is 1, and serial date values in the 1900 or 1904 system.
 */
public class DateConverter {

    /**
     * Row 0 is a common year and row 1 a leap year; index by the 0-based month.
     */
    public static final int[][] monthDays = {
            {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31},
            {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};
    /**
     * Days before each month, with index 12 holding the year length. A leap-year March starts
     * after 60 days.
     */
    public static final int[][] cumulativeMonthDays = {
            {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365},
            {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335, 366}};

    private static final int[] hijriMonthOffsets; //number of days from the beginning of the year to the start of this month
    private static final int[] hijriYearLengths; //number of days in each of the 30 years of a cycle

    private DateConverter() {

    }

    /**
     * Returns the time of day of a serial date value in whole seconds.
     */
    public static int timeOfDaySeconds(double date) {
        date += 0.5 / (24 * 60 * 60); //add half a second so the value is rounded to the nearest second
        // floor keeps the fraction in [0, 1) for negative values too. 0.75 gives 64800 seconds,
        // which is 18:00.
        double fraction = date - Math.floor(date);
        return (int) (fraction * (24 * 60 * 60));
    }

    /**
     * Resets the given date to day 1 of month 0 in year 0 at midnight.
     */
    public static void clearDateTime(DateFields dateFields) {
        if (dateFields == null)
            throw new NullPointerException();

        dateFields.second = 0;
        dateFields.minute = 0;
        dateFields.hour = 0;

        dateFields.day = 1;
        dateFields.month = 0;
        dateFields.year = 0;
        // weekday and dayOfYear are left unchanged.
        dateFields.calendarFlag = -1;

    }

    /**
     * Converts a serial date value to a day number where 1/1/0001 is 1.
     */
    public static int dayOfYearToJulian(int dayNumber, boolean leapYear) {
        // When leapYear is true, serial values count from day 695056 with no adjustment.
        if (leapYear)
            return dayNumber + 695056;
        else {
            // Serials above 59 count the nonexistent 2/29/1900, so one is taken off. Serial 61
            // gives 693655 (3/1/1900), and serial 60 gives the same day as 59.
            if (dayNumber > 59) //date after 2/28
                return dayNumber + 693595 - 1;
            else
                return dayNumber + 693595;
        }
    }

    /**
     * Returns the day number of the given date plus the given number of days.
     */
    public static int addDays(DateFields dateFields, int numDays) {
        // The result is a day number, not a serial value.
        int dayNum = toDayNumber(dateFields);
        return dayNum + numDays;
    }

    /**
     * Returns the given date as a serial date value.
     */
    public static int toJulianDay(DateFields dateFields, boolean leapYear) {
        // The result is a serial value, and leapYear selects the 1904 system.
        return fromJulianDay(toDayNumber(dateFields), leapYear);
    }

    /**
     * Returns the day number at which serial date values start.
     */
    public static int baseJulianDay(boolean dayEquals0is2200) {
        if (dayEquals0is2200)
            return 695056;  //1/1/1904
        else
            return 693595;  //12/31/1899
    }

    /**
     * Adds months to the given date, limiting the day to the length of the resulting month.
     */
    public static void addMonths(DateFields dateFields, int numMonths, boolean leapYear) {
        // The month plus numMonths must stay at 0 or above, or the month index goes negative.
        int totalMonths = dateFields.month + numMonths;
        int years = totalMonths / 12;
        dateFields.month = totalMonths % 12;
        dateFields.year += years;

        int leapFlag = 0;
        if (isLeapYear(dateFields.year + 1900))
            leapFlag = 1;

        // The clamp uses the new year. Jan 31 plus one month gives Feb 29 in 2024 and Feb 28 in
        // 2023.
        if (dateFields.day > monthDays[leapFlag][dateFields.month])
            dateFields.day = monthDays[leapFlag][dateFields.month];
    }

    /**
     * Sets the given date from a serial date value, using the Hijri calendar if requested.
     * A zero value outside the 1904 date system resets the date instead.
     */
    public static void addUnits(DateFields dateFields, int numUnits, boolean days, boolean isHijri) {
        // A zero with days false resets the fields, while a zero with days true is converted
        // normally.
        if (numUnits == 0 && !days)
            resetDateTime(dateFields, isHijri);
        else {
            if (isHijri)
                setFromHijriDay(dateFields, baseJulianDayAlt(numUnits, days));
            else
                setFromJulianDay(dateFields, dayOfYearToJulian(numUnits, days));
        }
    }

    /**
     * Returns true if the year is a leap year.
     */
    public static boolean isLeapYear(int fullYear) {
        // Gregorian rule: 1900 is not a leap year, but 2000 is.
        return ((fullYear % 4 == 0) && (fullYear % 100 != 0)) || (fullYear % 400 == 0);
    }

    /**
     * Returns the given date and time as a serial date value with the time as a fraction of a day.
     */
    public static double toDoubleDate(DateFields dateFields, boolean leapYear) {
        // A time of 18:00 adds 64800 / 86400 = 0.75.
        return toJulianDay(dateFields, leapYear) + ((dateFields.hour * 3600 + dateFields.minute * 60 + dateFields.second) / 86400.0);
    }

    /**
     * Converts a year to an offset from 1900; years 0 to 29 are taken as 2000 to 2029.
     */
    public static int normalizeYear(int rawYear) {
        // 24 becomes 2024 and returns 124, and 1999 returns 99. Values from 30 to 1899 come back
        // unchanged.
        if (rawYear >= 0 && rawYear <= 29) // Map 1 DIGIT and 2 DIGIT entry to 2000
            rawYear += 2000;
        if (rawYear >= 1900)
            return rawYear - 1900;
        return rawYear;
    }

    /**
     * Converts a serial date value to the day count used for the Hijri calendar.
     */
    public static int baseJulianDayAlt(int dayNumber, boolean dayEquals0is2200) {
        // This applies the same 1900 correction as dayOfYearToJulian, and both branches are 226660
        // below the values there.
        if (dayEquals0is2200)
            return dayNumber + 468396;
        else {
            if (dayNumber > 59) //date after 2/28
                return dayNumber + 466935 - 1;
            else
                return dayNumber + 466935;
        }
    }

    /**
     * Returns the day number of the given date minus the given number of days.
     */
    public static int subtractDays(DateFields dateFields, int numDays) {
        int dayNum = toDayNumber(dateFields);
        return dayNum - numDays;
    }

    /**
     * Subtracts months from the given date, limiting the day to the length of the resulting month.
     */
    public static void subtractMonths(DateFields dateFields, int numMonths, boolean leapYear) {
        // The check runs before any change, so a throw leaves the fields untouched. The year never
        // drops below 0, even after the borrow below.
        int years = numMonths / 12;
        numMonths = numMonths % 12;
        if (dateFields.year <= years)
            throw new XmlParseException(-12);
        dateFields.year -= years;

        if (dateFields.month >= numMonths)
            dateFields.month -= numMonths;
        else {
            // Borrows a year, so month 1 minus 3 gives month 10 of the previous year.
            dateFields.month = 12 - (numMonths - dateFields.month);
            dateFields.year--;
        }
        int leapFlag = 0;

        if (isLeapYear(dateFields.year + 1900))
            leapFlag = 1;
        if (dateFields.day > monthDays[leapFlag][dateFields.month])
            dateFields.day = monthDays[leapFlag][dateFields.month];
    }

    /**
     * Checks ranges only: the year offset is 0 to 8099 and the day 1 to 31 whatever the month, so
     * 2/31 passes.
     */
    public static boolean isValidDateTime(DateFields fields) {
        if (fields.year < 0 || fields.year + 1900 > 9999)
            return false;
        if (fields.month < 0 || fields.month > 11 || fields.day < 1 || fields.day > 31)
            return false;
        if (fields.hour < 0 || fields.hour > 23 ||
                fields.minute < 0 || fields.minute > 59 ||
                fields.second < 0 || fields.second > 59)
            return false;
        return true;
    }

    /**
     * Converts a day number where 1/1/0001 is 1 to a serial date value.
     */
    public static int fromJulianDay(int julianDay, boolean dayEquals0is2200) {
        if (dayEquals0is2200)
            return julianDay - 695056;
        else {
            int daysAfter12_31_1899 = julianDay - 693595;

            // The serial numbering counts a 2/29/1900 that doesn't exist, so later dates are one higher
            if (daysAfter12_31_1899 > 59) //number represents a date 3/1/1900 or later
                daysAfter12_31_1899 += 1;
            return daysAfter12_31_1899;
        }
    }

    private static int toDayNumber(DateFields dateFields) {
        // Counts the days in all earlier years: 365 each plus y/4 - y/100 + y/400 leap days. Here
        // centuries is y/100 and centuries>>2 is y/400.
        int previousYear = dateFields.year + 1900 - 1;
        int quadYears = previousYear >> 2;
        int centuries = quadYears / 25;
        int dayNumber = previousYear * 365 + quadYears - centuries + (centuries >> 2);
        int tempLeap = 0;

        if (isLeapYear(dateFields.year + 1900))
            tempLeap = 1;

        // Year 0 (1900), month 0, day 1 gives 693595 + 0 + 1 = 693596.
        dayNumber += cumulativeMonthDays[tempLeap][dateFields.month] + dateFields.day;
        // Results below 1, which fall before 1/1/0001, throw XmlParseException(-13).
        if (dayNumber >= 1)
            return dayNumber;
        else
            throw new XmlParseException(-13);
    }

    /**
     * Sets the given <CODE>DateFields</CODE> object from a day number where 1/1/0001 is 1.
     *
     * @param julianDay the day number
     */
    private static void setFromJulianDay(DateFields dateFields, int julianDay) {
        // Integer conversion from a Julian Day Number to a Gregorian date. Adding 1721425 turns
        // day 1 into JDN 1721426, which is 1/1/0001.
        int l1 = julianDay + 1721425 + 32045;
        int l2 = 4 * (l1 + 36524) / 146097 - 1;
        int l3 = l1 - 146097 * l2 / 4;
        int l4 = 4 * (l3 + 365) / 1461 - 1;
        int l5 = l3 - l4 * 1461 / 4;
        // l6 counts months from March (0) to February (11), so l6 / 10 moves January and February
        // into the next year.
        int l6 = (5 * (l5 - 1) + 2) / 153;
        // Day 1 is a Monday, so weekday runs from 0 (Sunday) to 6. Day 693596 (1/1/1900) gives 1.
        int l7 = (julianDay - 1) % 7 + 1;

        if (l7 == 7)
            l7 = 0;
        int l8 = l5 - (2 + l6 * 153) / 5;
        // Converts to a month that is 0-based from January: l6 of 0 gives 2, and l6 of 10 gives 0.
        int l9 = (l6 + 3) - 12 * (l6 / 10) - 1;
        int l10 = l4 + 100 * l2 + (l6 / 10) - 4800 - 1900;
        int leapFlag = 0;

        if (isLeapYear(l10 + 1900))
            leapFlag = 1;
        // This is the day of the year, counted from 1.
        int l11 = l8 + cumulativeMonthDays[leapFlag][l9];

        dateFields.day = l8;
        dateFields.month = l9;
        dateFields.year = l10;
        dateFields.weekday = l7;
        dateFields.dayOfYear = l11;
        dateFields.calendarFlag = 0;
    }

    private static void resetDateTime(DateFields dateFields, boolean dayEquals0is2200) {
        if (dayEquals0is2200) {
            dateFields.second = 0;
            dateFields.minute = 0;
            dateFields.hour = 0;

            dateFields.day = 29;
            dateFields.month = 7;
            dateFields.year = -583;
            dateFields.weekday = 6;
            dateFields.dayOfYear = -1;
            dateFields.calendarFlag = -1;
        } else {
            dateFields.second = 0;
            dateFields.minute = 0;
            dateFields.hour = 0;

            dateFields.day = 0;
            dateFields.month = 0;
            dateFields.year = 0;
            dateFields.weekday = 6;
            dateFields.dayOfYear = -1;
            dateFields.calendarFlag = -1;
        }
    }

    private static void setFromHijriDay(DateFields df, int baseJulianDay) {
        // (n - 1) % 7 + 1 gives 1 to 7 for a positive n.
        df.weekday = (baseJulianDay - 1) % 7 + 1;
        if (df.weekday == 7)
            df.weekday = 0;

        // The cycle length is the sum of hijriYearLengths: 19 × 354 + 11 × 355.
        int year = 30 * (baseJulianDay / 10631);        // 10631 days in a 30 year hijri cycle

        int dimy = baseJulianDay % 10631;

        int i = 0;
        // Steps over whole years of the cycle, leaving dimy as the 0-based day within year i.
        while (i < hijriYearLengths.length && dimy - hijriYearLengths[i] >= 0) {
            dimy -= hijriYearLengths[i];
            i++;
        }
        if (i == hijriYearLengths.length)       // stay in the last year of the cycle
        {
            i--;
        }
        year += i;
        // The year uses the same offset-from-1900 convention as the Gregorian fields.
        year -= 1900;
        df.year = year;

        // A miss becomes the last month starting at or before dimy, so a dimy of 40 gives month 1.
        df.month = ArrayUtils.binarySearch(hijriMonthOffsets, dimy);
        if (df.month < 0)
            df.month = (-1 * df.month) - 2;

        // A dimy of 40 gives day 40 + 1 - 30 = 11.
        df.day = dimy + 1 - hijriMonthOffsets[df.month];
        df.dayOfYear = dimy + 1;
        df.calendarFlag = 0;
    }

    static {
        // Month starts for months that alternate 30 and 29 days; the last entry is the 355-day
        // year length.
        hijriMonthOffsets = new int[]
                {
                        0, 30, 59, 89, 118, 148, 177, 207, 236, 266, 295, 325, 355
                };

        hijriYearLengths = new int[]
                {
                        354, 354, 355, 354, 354, 355, 354, 355, 354, 354, 355, 354, 354, 355, 354, 355, 354, 354,
                        355, 354, 354, 355, 354, 354, 355, 354, 355, 354, 354, 355
                };
    }
}
