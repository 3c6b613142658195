package com.quanetro.dxtg.common.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import java.util.Locale;

import unnamed.ContextHolder;
import unnamed.LocaleFormatTables;

/**
 * The application. It keeps the one instance of the process and its settings, a ContextHolder over
 * this context that is loaded when the application starts. The screens reach both through the
 * static getters below; the settings getters all hand out the same object.
 */
public class DocsToGoApp extends Application {
    private static DocsToGoApp instance;
    private static ContextHolder settings;
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(getMainLooper());
        settings = new ContextHolder(this);
        settings.load();
        // Number formats (a chart in any app) read the format locale's tables: the chosen locale,
        // else the device's, as the sheet screen picks it too.
        Locale device = Locale.getDefault();
        LocaleFormatTables.setLocale(settings.locale != -1 ? settings.locale
                : LocaleFormatTables.indexOfLocale((device.getLanguage() + "-" + device.getCountry()).toLowerCase()));
    }

    public static DocsToGoApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context a() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    public static Resources b() {
        return instance.getResources();
    }

    public static ContextHolder getSettings() {
        return settings;
    }

    public static ContextHolder getContextHolder() {
        return settings;
    }

    public static ContextHolder c() {
        return settings;
    }

    public static ContextHolder getApp() {
        return settings;
    }

    public static ContextHolder getPreferences() {
        return settings;
    }

    public static ContextHolder getProductId() {
        return settings;
    }

    public static ContextHolder getProductInfo() {
        return settings;
    }

    public static ContextHolder getSharedState() {
        return settings;
    }

    /** Runs r on the main thread. */
    public static void post(Runnable r) {
        handler.post(r);
    }
}
