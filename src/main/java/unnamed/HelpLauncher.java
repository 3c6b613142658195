/*
 * Builds addresses of web pages and opens them with an ACTION_VIEW intent. buildUrl appends query
 * parameters to the base address plus a page name: registration number, variant code, platform,
 * installed version name and a locale code. launchUrl opens the result. Every public open method
 * does nothing while DebugLog.verbose is set. When no app can handle the intent, the
 * ActivityNotFoundException is caught and ignored.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import com.sellazo.docstogo.R;

public class HelpLauncher {
    public static String baseUrl = "https://www.vendor.example/";
    public static String keyLang = "lang";
    public static String keyPlatform = "hh_platform";
    public static String keyRegistration = "rgfull";
    public static String keyProdCode = "prodcode";
    public static String keyVersion = "version";
    public static String platformCode = "AND";
    public static String defaultHelpPage = "dtgandroidstdhelp";

    public static void openSite(Context context) {
        String url;
        if (!DebugLog.verbose) {
            // openSite does not go through buildUrl, so its address carries no query parameters.
            url = baseUrl + getHelpPath();
            Intent browseIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            try {
                context.startActivity(browseIntent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    public static String buildUrl(Context context, AppSettings appSettings, String page) {
        String url = baseUrl + page;
        String regCode = appSettings.regiNumber;
        // The parameter order is fixed: registration first after "?", then product code, platform,
        // version and language, each after "&".
        url = url + "?" + keyRegistration + "=" + regCode;
        String prodCode = ProductConfig.getVariantCode();
        url = url + "&" + keyProdCode + "=" + prodCode;
        url = url + "&" + keyPlatform + "=" + getPlatformName();
        PackageManager pm = context.getPackageManager();
        String url2;
        try {
            // The version is looked up under the hard-coded package name. Any failure is printed
            // and rethrown wrapped in DocsToGoException, so buildUrl fails instead of leaving the
            // version out.
            String versionName = pm.getPackageInfo("com.sellazo.docstogo", 0).versionName;
            url2 = url + "&" + keyVersion + "=" + versionName;
        } catch (Throwable e) {
            e.printStackTrace();
            throw new DocsToGoException(e);
        }
        String language = getLocaleCode(context);
        return url2 + "&" + keyLang + "=" + language;
    }

    private static String getLocaleCode(Context context) {
        String code = context.getResources().getString(R.string.locale_string);
        // Four locale strings map to short codes and any other string passes through; the result
        // is then uppercased. For example, "zh_TW" gives "ZT" and "de" gives "DE".
        if (code.equalsIgnoreCase("ja")) {
            code = "jp";
        } else if (code.equalsIgnoreCase("zh_CN")) {
            code = "zs";
        } else if (code.equalsIgnoreCase("zh_TW")) {
            code = "zt";
        } else if (code.equalsIgnoreCase("pt_BR")) {
            code = "bp";
        }
        return code.toUpperCase();
    }

    public static void openHelp(Context context, AppSettings appSettings) {
        if (!DebugLog.verbose) {
            launchUrl(context, appSettings, getDefaultHelpPage());
        }
    }

    private static String getDefaultHelpPage() {
        return defaultHelpPage;
    }

    private static String getHelpPath() {
        return ProductConfig.getFeedbackButtonId();
    }

    public static void openProductPage(Context context, AppSettings appSettings) {
        if (!DebugLog.verbose) {
            launchUrl(context, appSettings, getRegistrationCode(appSettings));
        }
    }

    private static String getRegistrationCode(AppSettings appSettings) {
        return ProductConfig.getVersionCheckerKey();
    }

    public static void openOrderPage(Context context, AppSettings appSettings) {
        if (!DebugLog.verbose) {
            launchUrl(context, appSettings, ProductConfig.getWhatsNewKey());
        }
    }

    public static void openPage(Context context, AppSettings appSettings, String page) {
        if (!DebugLog.verbose) {
            launchUrl(context, appSettings, page);
        }
    }

    private static void launchUrl(Context context, AppSettings appSettings, String page) {
        String url = buildUrl(context, appSettings, page);
        Intent browseIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        try {
            context.startActivity(browseIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private static String getPlatformName() {
        return platformCode;
    }

    public static void openFeaturePage(Context context, AppSettings appSettings) {
        if (!DebugLog.verbose) {
            launchUrl(context, appSettings, ProductConfig.getAlreadyPurchasedKey());
        }
    }
}
