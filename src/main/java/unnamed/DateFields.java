package unnamed;

/**
 * A date and time split into fields: year as an offset from 1900, month 0 to 11, day from 1,
 * hour, minute, second, the weekday and day of the year, and calendarFlag, which is -1 until a
 * calendar is chosen.
 */
public class DateFields {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int weekday;
    public int dayOfYear;
    public int calendarFlag = -1;
}
