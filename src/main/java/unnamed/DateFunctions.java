package unnamed;

import java.util.Calendar;
import java.util.Vector;

/**
 * The date and time functions, chosen by function code in evaluate: DATE, TIME, DAY, MONTH, YEAR,
 * WEEKDAY, HOUR, MINUTE, SECOND, NOW and TODAY. Serial values follow the workbook's date system
 * (isReady2 is the 1904 system). NOW and TODAY read the clock taken by the last refreshCalendar,
 * so one recalculation sees one time.
 */
public class DateFunctions implements FunctionHandler {
    private static final DateFields fields = new DateFields();
    private static long now = System.currentTimeMillis();

    /** Takes the clock that NOW and TODAY report until the next call. */
    public static synchronized void refreshCalendar() {
        now = System.currentTimeMillis();
    }

    private static Object number(SpreadsheetController controller, EvalScope scope, Object arg) {
        return CellEvaluator.resolveValue(controller, scope, arg, 256);
    }

    /** Splits a serial value into the shared fields, or returns false when it is negative. */
    private static boolean split(double serial, boolean date1904) {
        if (serial < 0) {
            return false;
        }
        DateConverter.addUnits(fields, (int) Math.floor(serial), date1904, false);
        int seconds = DateConverter.timeOfDaySeconds(serial);
        fields.hour = seconds / 3600;
        fields.minute = seconds / 60 % 60;
        fields.second = seconds % 60;
        return true;
    }

    private static Object date(SpreadsheetController controller, EvalScope scope, Vector args) {
        Object[] v = new Object[3];
        for (int i = 0; i < 3; i++) {
            v[i] = number(controller, scope, args.elementAt(i));
            if (v[i] instanceof LevelCode) {
                return v[i];
            }
        }
        int year = (int) ((DoubleHolder) v[0]).value;
        int month = (int) Math.floor(((DoubleHolder) v[1]).value) - 1;
        int day = (int) Math.floor(((DoubleHolder) v[2]).value);
        // Years below 1900 count from 1900, as in DATE(99,1,1), which is 1999.
        if (year < 1900) {
            year += 1900;
        }
        year += Math.floorDiv(month, 12);
        month = Math.floorMod(month, 12);
        if (year < 1900 || year > 9999) {
            return LevelCode.LEVEL_5;
        }
        DateConverter.clearDateTime(fields);
        fields.year = year - 1900;
        fields.month = month;
        fields.day = 1;
        double serial = DateConverter.toJulianDay(fields, controller.isReady2()) + day - 1;
        return serial < 0 ? (Object) LevelCode.LEVEL_5 : CellEvaluator.newNumber(serial);
    }

    private static Object time(SpreadsheetController controller, EvalScope scope, Vector args) {
        double total = 0;
        double[] scale = {3600, 60, 1};
        for (int i = 0; i < 3; i++) {
            Object v = number(controller, scope, args.elementAt(i));
            if (v instanceof LevelCode) {
                return v;
            }
            total += Math.floor(((DoubleHolder) v).value) * scale[i];
        }
        if (total < 0) {
            return LevelCode.LEVEL_5;
        }
        return CellEvaluator.newNumber((total % 86400) / 86400.0);
    }

    /** DAY, MONTH, YEAR, HOUR, MINUTE and SECOND of a serial value. */
    private static Object part(SpreadsheetController controller, EvalScope scope, Object arg, int code) {
        Object v = number(controller, scope, arg);
        if (v instanceof LevelCode) {
            return v;
        }
        synchronized (fields) {
            if (!split(((DoubleHolder) v).value, controller.isReady2())) {
                return LevelCode.LEVEL_5;
            }
            switch (code) {
                case 67: return CellEvaluator.newNumber(fields.day);
                case 68: return CellEvaluator.newNumber(fields.month + 1);
                case 69: return CellEvaluator.newNumber(fields.year + 1900);
                case 71: return CellEvaluator.newNumber(fields.hour);
                case 72: return CellEvaluator.newNumber(fields.minute);
                default: return CellEvaluator.newNumber(fields.second);
            }
        }
    }

    /** WEEKDAY: type 1 counts Sunday as 1, type 2 Monday as 1, type 3 Monday as 0. */
    private static Object weekday(SpreadsheetController controller, EvalScope scope, Vector args) {
        Object v = number(controller, scope, args.elementAt(0));
        if (v instanceof LevelCode) {
            return v;
        }
        int type = 1;
        if (args.size() > 1) {
            Object t = number(controller, scope, args.elementAt(1));
            if (t instanceof LevelCode) {
                return t;
            }
            type = (int) ((DoubleHolder) t).value;
        }
        synchronized (fields) {
            if (!split(((DoubleHolder) v).value, controller.isReady2())) {
                return LevelCode.LEVEL_5;
            }
            int sunday0 = fields.weekday;
            switch (type) {
                case 1: return CellEvaluator.newNumber(sunday0 + 1);
                case 2: return CellEvaluator.newNumber((sunday0 + 6) % 7 + 1);
                case 3: return CellEvaluator.newNumber((sunday0 + 6) % 7);
                default: return LevelCode.LEVEL_5;
            }
        }
    }

    private static double serialNow(boolean date1904, boolean withTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        synchronized (fields) {
            DateConverter.clearDateTime(fields);
            fields.year = c.get(Calendar.YEAR) - 1900;
            fields.month = c.get(Calendar.MONTH);
            fields.day = c.get(Calendar.DAY_OF_MONTH);
            if (withTime) {
                fields.hour = c.get(Calendar.HOUR_OF_DAY);
                fields.minute = c.get(Calendar.MINUTE);
                fields.second = c.get(Calendar.SECOND);
            }
            return DateConverter.toDoubleDate(fields, date1904);
        }
    }

    @Override
    public Object evaluate(SpreadsheetController controller, EvalScope scope, int code, Vector args) {
        switch (code) {
            case 65: return date(controller, scope, args);
            case 66: return time(controller, scope, args);
            case 67:
            case 68:
            case 69:
            case 71:
            case 72:
            case 73: return part(controller, scope, args.elementAt(0), code);
            case 70: return weekday(controller, scope, args);
            case 74: return CellEvaluator.newNumber(serialNow(controller.isReady2(), true));
            case 221: return CellEvaluator.newNumber(serialNow(controller.isReady2(), false));
            default: return LevelCode.LEVEL_2;
        }
    }
}
