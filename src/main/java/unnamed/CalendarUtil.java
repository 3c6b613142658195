package unnamed;

/**
 * Reads the calendar out of a format's locale code, where bits 16 to 23 name it as number
 * formats write them ([$-70000] is the Thai Buddhist calendar, 7; 5 is the Korean Tangun calendar).
 */
public class CalendarUtil {

    public static int calendarTypeOf(int locale) {
        return (locale >> 16) & 0xFF;
    }
}
