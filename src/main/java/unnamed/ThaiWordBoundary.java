package unnamed;

import java.text.BreakIterator;
import java.util.Locale;

public class ThaiWordBoundary
{
    private static String languageCode;
    private static Locale wordLocale;
    /**
     * -1 means not checked yet, 0 unsupported and 1 supported, so the locale scan runs only once.
     */
    private static int thaiSupport;

    static {
        ThaiWordBoundary.languageCode = "th";
        ThaiWordBoundary.wordLocale = new Locale(ThaiWordBoundary.languageCode);
        ThaiWordBoundary.thaiSupport = -1;
    }

    private ThaiWordBoundary() {
    }

    /**
     * Finds the word around a position; without Thai word breaking the
     * selection is the single character at idx.
     * 
     * @param text - the characters
     * @param lineOffset - start of the text range in the array
     * @param length - length of the text range
     * @param idx - the position to select around
     * @param out - will hold the low and high selection boundaries.
     */
    public static void findWordBounds(char[] text, int lineOffset, int length, int idx, WordSpan out) {
        // Without Thai support the selection is the single character at idx.
        if (!isThaiAvailable()) {
            out.low = idx;
            out.high = idx + 1;
        }
        else {
            computeWordBounds(text, lineOffset, length, idx, out);
        }
    }

    /**
     * Check the device for support of Thai locale.
     */
    public static boolean isThaiAvailable() {
        if (ThaiWordBoundary.thaiSupport == -1) {
            final Locale[] availableLocales = BreakIterator.getAvailableLocales();
            for (int i = 0; i < availableLocales.length; ++i) {
                if (availableLocales[i].getLanguage().equals(ThaiWordBoundary.languageCode)) {
                    ThaiWordBoundary.thaiSupport = 1;
                    return true;
                }
            }
            ThaiWordBoundary.thaiSupport = 0;
            return false;
        }
        return ThaiWordBoundary.thaiSupport == 1;
    }

    /**
     * Finds the word around a position with a Thai word break iterator.
     * 
     * @param text - the characters
     * @param lineOffset - start of the text range in the array
     * @param length - length of the text range
     * @param idx - the position to select around
     * @param out - will hold the low and high selection boundaries.
     */
    private static void computeWordBounds(char[] text, int lineOffset, int length, int idx, WordSpan out) {
        final BreakIterator instance = BreakIterator.getWordInstance(ThaiWordBoundary.wordLocale);
        instance.setText(new String(text, lineOffset, length));
        int breakIter = -1;
        int n3;
        // breakIter ends as the last boundary at or before idx, and n3 as the first boundary after
        // it, or -1 (BreakIterator.DONE) when there is none. For "abc def" with offset 0 and idx
        // 5, boundaries 3, 4 and 7 give low 4 and high 7.
        while (true) {
            n3 = instance.next();
            if (n3 > idx - lineOffset) {
                break;
            }
            if (n3 == -1) {
                break;
            }
            breakIter = n3;
        }
        // The initial -1 becomes lineOffset when idx lies before the first boundary.
        out.low = Math.max(lineOffset, breakIter + lineOffset);
        out.high = Math.min(lineOffset + length, n3 + lineOffset);
        // With no boundary past idx, the word runs to the end of the range.
        if (n3 == -1) {
            out.high = lineOffset + length;
        }
    }
}
