package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/**
 * The number format rules the sheet shows its values by (NumberFormatter over the format
 * tables): digits, grouping, percent, scientific, fractions, currency, the sections for
 * negatives and zero with their colours, dates, times and elapsed time, and General.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatRulesTest {
    @Before
    public void locale() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (int i = 0; i < 7; i++) {
            LocaleFormatTables.dayNames[i] = res.getString(2131034686 + i);
        }
        LocaleFormatTables.setLocale(LocaleFormatTables.indexOfLocale("en-us"));
    }

    private static String shown(String pattern, double value) {
        StringBuffer out = new StringBuffer();
        NumberFormatter.format(value, pattern.toCharArray(), out, new EditState(), -1, null);
        return out.toString();
    }

    @Test
    public void numbersFollowTheirPattern() {
        assertEquals("3.14", shown("0.00", 3.14159));
        assertEquals("2.3", shown("0.0", 2.25));
        assertEquals("1,234,567", shown("#,##0", 1234567.4));
        assertEquals("26%", shown("0%", 0.256));
        assertEquals("1.23E+04", shown("0.00E+00", 12345));
        assertEquals("1 3/4", shown("# ?/?", 1.75));
        assertEquals("$1,234.50", shown("$#,##0.00", 1234.5));
        assertEquals("0.333333333", shown("General", 1.0 / 3));
        assertEquals("1.23457E+12", shown("General", 1234567890123.0));
    }

    @Test
    public void sectionsTakeNegativesAndZeroWithTheirColour() {
        assertEquals("(1,234.50)", shown("#,##0.00;(#,##0.00)", -1234.5));
        assertEquals("zero", shown("0.00;-0.00;\"zero\"", 0));
        EditState colour = new EditState();
        StringBuffer out = new StringBuffer();
        NumberFormatter.format(-5, "[Red]0;[Blue]-0".toCharArray(), out, colour, -1, null);
        assertEquals("-5", out.toString());
        assertTrue(colour.dirty);
        assertEquals(0xff0000ff, colour.row);
        NumberFormatter.format(5, "0.0".toCharArray(), out, colour, -1, null);
        assertFalse(colour.dirty);
    }

    @Test
    public void generalKeepsTheTextAroundItsNumber() {
        assertEquals("5 kg", shown("General\" kg\"", 5));
        assertEquals("(5)", shown("General;(General)", -5));
    }

    @Test
    public void serialNumbersAreDatesAndTimes() {
        assertEquals("2024-03-15", shown("yyyy-mm-dd", 45366));
        assertEquals("15-Mar-24", shown("d-mmm-yy", 45366));
        assertEquals("March 15, 2024", shown("mmmm d, yyyy", 45366));
        assertEquals("Friday", shown("dddd", 45366));
        assertEquals("6:00 PM", shown("h:mm AM/PM", 0.75));
        assertEquals("12:30:40", shown("hh:mm:ss", 0.5213));
        assertEquals("36:00", shown("[h]:mm", 1.5));
    }
}
