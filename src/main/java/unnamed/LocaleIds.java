/*
 * Maps locale strings to numeric locale ids and inspects the locales installed on the device.
 * lcidForLocale tries the full language_country id first, then only its two-letter language
 * prefix, and falls back to 0x0409 when neither matches. getDefaultLcid and getLcid feed it the
 * default locale. isRightToLeft and getAvailableLcid ignore the default locale and scan
 * Locale.getAvailableLocales() instead.
 */
package unnamed;

import java.util.Locale;

public class LocaleIds {
    /**
     * Each field holds either a bare language code or a language_country pair in the same
     * underscore form that getDefaultLcid builds, so both passes of lcidForLocale can compare with
     * plain equals.
     */
    private static String langArabic = "ar"; //$NON-NLS-1$
    private static String langCatalan = "ca"; //$NON-NLS-1$
    private static String langCzech = "cs"; //$NON-NLS-1$
    private static String langGerman = "de"; //$NON-NLS-1$
    private static String langGreek = "el"; //$NON-NLS-1$
    private static String langEnglish = "en"; //$NON-NLS-1$
    private static String langBritishEnglish = "en_GB"; //$NON-NLS-1$
    private static String langUsEnglish = "en_US"; //$NON-NLS-1$
    private static String langSpanish = "es"; //$NON-NLS-1$
    private static String langMexicanSpanish = "es_MX"; //$NON-NLS-1$
    private static String langFrench = "fr"; //$NON-NLS-1$
    private static String langCanadianFrench = "fr_CA"; //$NON-NLS-1$
    private static String langHebrew = "he"; //$NON-NLS-1$
    private static String langHungarian = "hu"; //$NON-NLS-1$
    private static String langItalian = "it"; //$NON-NLS-1$
    private static String langJapanese = "ja"; //$NON-NLS-1$
    private static String langKorean = "ko"; //$NON-NLS-1$
    private static String langDutch = "nl"; //$NON-NLS-1$
    private static String langPolish = "pl"; //$NON-NLS-1$
    private static String langPortuguese = "pt"; //$NON-NLS-1$
    private static String langBrazilianPortuguese = "pt_BR"; //$NON-NLS-1$
    private static String langRussian = "ru"; //$NON-NLS-1$
    private static String langTurkish = "tr"; //$NON-NLS-1$
    private static String langChinese = "zh"; //$NON-NLS-1$
    private static String langSimplifiedChinese = "zh_CN"; //$NON-NLS-1$
    private static String langTraditionalChinese = "zh_TW"; //$NON-NLS-1$
    private static String langHongKongChinese = "zh_HK"; //$NON-NLS-1$
    private static String langDanish = "da"; //$NON-NLS-1$
    private static String langBasque = "eu"; //$NON-NLS-1$
    private static String langGalician = "gl"; //$NON-NLS-1$
    private static String langIndonesian = "id"; //$NON-NLS-1$
    private static String langNorwegian = "no"; //$NON-NLS-1$
    private static String langRomanian = "ro"; //$NON-NLS-1$
    private static String langSwedish = "sv"; //$NON-NLS-1$
    private static String langThai = "th"; //$NON-NLS-1$

    /**
     * localeId must be non-null. If it matches nothing in full, it must also be at least two
     * characters long, or the prefix step throws. Example: "fr_CA" matches on the first pass and
     * returns 0x0c0c.
     */
    public static int lcidForLocale(String localeId) {
        String id = localeId;
        final int usEn = 0x0409;
        // iterate through the list of locale ids trying to match one of them
        for (int i = 0; i < 2; i++)  {
            // if we haven't matched a full locale id then see if we can match
            // just the first part of the locale id
            if (i == 1) {
                // Reached only when the full id matched nothing. Example: "fr_BE" fails the first
                // pass, becomes "fr" here, and returns 0x040c.
                id = id.substring(0, 2);
            }
            if (id.equals(langArabic)) {
                return 0x0401;
            }
            else if (id.equals(langCatalan)) {
                return 0x0403;
            }
            else if (id.equals(langCzech)) {
                return 0x0405;
            }
            else if (id.equals(langGerman)) {
                return 0x0407;
            }
            else if (id.equals(langGreek)) {
                return 0x0408;
            }
            else if (id.equals(langEnglish)) {
                // "en" and "en_US" both give usEn, so "en_AU" also ends at usEn through its "en"
                // prefix on the second pass.
                return usEn;
            }
            else if (id.equals(langBritishEnglish)) {
                return 0x0809;
            }
            else if (id.equals(langUsEnglish)) {
                return usEn;
            }
            else if (id.equals(langSpanish)) {
                return 0x40a;
            }
            else if (id.equals(langMexicanSpanish)) {
                return 0x080a;
            }
            else if (id.equals(langFrench)) {
                return 0x040c;
            }
            else if (id.equals(langCanadianFrench)) {
                return 0x0c0c;
            }
            else if (id.equals(langHebrew)) {
                return 0x040d;
            }
            else if (id.equals(langHungarian)) {
                return 0x040e;
            }
            else if (id.equals(langItalian)) {
                return 0x0410;
            }
            else if (id.equals(langJapanese)) {
                return 0x0411;
            }
            else if (id.equals(langKorean)) {
                return 0x0412;
            }
            else if (id.equals(langDutch)) {
                return 0x0413;
            }
            else if (id.equals(langPolish)) {
                return 0x0415;
            }
            else if (id.equals(langPortuguese)) {
                // A bare "pt", or any pt_ country other than pt_BR reached through the prefix,
                // gets 0x0816, while "pt_BR" gets 0x0416 on the first pass.
                return 0x0816;
            }
            else if (id.equals(langBrazilianPortuguese)) {
                return 0x0416;
            }
            else if (id.equals(langRussian)) {
                return 0x0419;
            }
            else if (id.equals(langTurkish)) {
                return 0x041f;
            }
            else if (id.equals(langChinese)) {
                // "zh", "zh_HK" and "zh_TW" all return 0x0404, so an unlisted Chinese id such as
                // "zh_SG" also gets 0x0404 through its "zh" prefix. Only "zh_CN" gets 0x0804.
                return 0x0404;
            }
            else if (id.equals(langSimplifiedChinese)) {
                return 0x0804;
            }
            else if (id.equals(langHongKongChinese)) {
                return 0x0404;
            }
            else if (id.equals(langTraditionalChinese)) {
                return 0x0404;
            }
            else if (id.equals(langDanish)) {
                return 0x0406;
            }
            else if (id.equals(langBasque)) {
                return 0x042d;
            }
            else if (id.equals(langGalician)) {
                return 0x0456;
            }
            else if (id.equals(langIndonesian)) {
                return 0x0421;
            }
            else if (id.equals(langNorwegian)) {
                return 0x0414;
            }
            else if (id.equals(langRomanian)) {
                return 0x0418;
            }
            else if (id.equals(langSwedish)) {
                return 0x041d;
            }
            else if (id.equals(langThai)) {
                return 0x041e;
            }
            // nothing matched on the second pass, so fall back to US English
            else if (i == 1) {
                // Example: "xx_YY" fails the first pass, and "xx" fails the second, so the result
                // is 0x0409.
                return usEn;
            }
        }
        // This should never get hit but java insists
        return usEn;
    }

    /**
     * Returns true if any installed locale has language "ar" or "he", even when the default locale
     * is left-to-right. The loop stops at the first such locale.
     */
    public static boolean isRightToLeft() {
        // iterate through the available locales.  if we find one that
        // matches a right-to-left language return true
        Locale[] locales = Locale.getAvailableLocales();
        boolean rightToLeft = false;
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].getLanguage().equals(langArabic)) {
                rightToLeft = true;
                break;
            }
            else if (locales[i].getLanguage().equals(langHebrew)) {
                rightToLeft = true;
                break;
            }
        }
        return rightToLeft;
    }

    /**
     * Example: installed locales [ja_JP, zh_CN, ko_KR] give 0x0804, and [zh_CN, zh_TW] give
     * 0x0404. [ko_KR] alone gives 0x0412, and no Chinese, Japanese or Korean locale gives 0x0409.
     */
    public static int getAvailableLcid() {
        // get a list of all the locales available in the OS
        Locale[] loacles = Locale.getAvailableLocales();
        // Chinese is preferred over Japanese, and Japanese over Korean
        int lcid = -1;
        int japaneseLcid = -1;
        int koreanLcid = -1;
        for (int i = 0; i < loacles.length; i++) {
            String lang = loacles[i].getLanguage();
            if (lang.equals(langChinese)) {
                // The full language_country id is built only for Chinese locales, because only
                // Chinese needs the country to choose between its two values.
                String locale = loacles[i].getLanguage() + "_" + //$NON-NLS-1$
                    loacles[i].getCountry();
                // Simplified Chinese does not break the loop, so a traditional Chinese locale
                // found later still overwrites the result with 0x0404.
                if (locale.equals(langSimplifiedChinese)) {
                    lcid = 0x0804;
                }
                // any other Chinese locale is returned right away
                // as traditional Chinese
                else {
                    lcid = 0x0404;
                    break;
                }
            }
            else if (lang.equals(langJapanese)) {
                // Japanese and Korean are only recorded here. They are used after the loop, and
                // only if no Chinese locale set lcid.
                japaneseLcid = 0x0411;
            }
            else if (lang.equals(langKorean)) {
                koreanLcid = 0x0412;
            }
        }
        // we didn't find Chinese.  see if we should return Japanese
        // or Korean.  Otherwise, we'll just return English.
        if (lcid == -1) {
            if (japaneseLcid != -1) {
                lcid = japaneseLcid;
            }
            else if (koreanLcid != -1) {
                lcid = koreanLcid;
            }
            else {
                lcid = 0x0409;
            }
        }
        return lcid;
    }

    /**
     * Currently gives exactly the same result as getDefaultLcid.
     */
    public static int getLcid() {
        int lcid = getDefaultLcid();
        return lcid;
    }

    /**
     * Example: a default locale with no country yields "en_", which fails the first pass and then
     * matches "en" as usEn.
     */
    public static int getDefaultLcid() {
        String locale = Locale.getDefault().getLanguage() + "_" + //$NON-NLS-1$
                Locale.getDefault().getCountry();
        return lcidForLocale(locale);
    }
}
