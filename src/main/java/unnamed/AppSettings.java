/*
 * Loads, migrates and persists application settings in one Android SharedPreferences file, keeping
 * each stored key in a public field. load() reads every key into the fields and reads the display
 * density, which picks the zoom and page-width tables. It then seeds or rechecks the four per-app
 * zoom values, runs version and registration upgrades, and repairs stored paths. save() writes
 * every field back in one commit, and the setters change their field and call it. The integer
 * appId 0 to 3 selects one of the four per-app fields in each switch; other values fall through to
 * a default or skip the save.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Vector;

/**
 * Holds every setting persisted in the shared preferences file PREFS_FILE_NAME. A
 * subclass must set context before load(), save() or reset() run, since each of them dereferences
 * it. Every setter below calls save(), which rewrites all keys, not just the one that changed.
 */
public abstract class AppSettings
{
    /**
     * Every method opens the file under this name with mode 0 (private to the app), so reassigning
     * this public field redirects all later loads and saves.
     */
    public static String PREFS_FILE_NAME = "DXTG_PrefsFile";
    /**
     * Keys ending in _i hold a list's item count, and the items sit under the base key with the
     * index appended, for example dtg_recent0, dtg_recent1 and so on up to count minus one.
     */
    private static String USERNAME_KEY = "common_username";
    private static String INITIALS_KEY = "common_initials";
    private static String FIRST_USE_STATE_KEY = "common_first_use_state";
    private static String REGISTRATION_STATUS_KEY = "common_registration_status";
    private static String REGI_NUMBER_KEY = "common_regi_number";
    private static String ACTIVATION_KEY_KEY = "common_activation_key";
    private static String LAST_REGI_DISPLAY_TIME_KEY = "common_last_regi_display_time";
    private static String FIRST_NAME_KEY = "common_first_name";
    private static String LAST_NAME_KEY = "common_last_name";
    private static String EMAIL_KEY = "common_email";
    private static String DEMO_CHECK_KEY = "common_democheck";
    private static String KEY_CHECK_KEY = "common_keycheck";
    private static String AUTO_ACT_CHECK_KEY = "common_autoactcheck";
    private static String VERSION_NUMBER_KEY = "common_version_number";
    private static String GENERIC_REGI_NUMBER_KEY = "common_generic_regi_number";
    private static String GENERIC_ACTIVATION_KEY_KEY = "common_generic_activation_key";
    private static String WARN_BEFORE_EMAILING_DISABLED_KEY = "common_warn_before_emailing_disabled";
    private static String LAST_VOLUME_REGI_FAIL_KEY = "common_last_volume_regi_fail";
    private static String GREMLINS_SEED_KEY = "common_gremlins_seed";
    private static String GREMLINS_EVENT_COUNT_KEY = "common_gremlins_event_count";
    private static String GREMLINS_RUN_BINARY_SAVE_KEY = "common_gremlins_run_binary_save";
    private static String REMEMBER_LAST_DIR_KEY = "dtg_remember_last_dir";
    private static String RECENT_FILES_KEY = "dtg_recent";
    private static String RECENT_FILES_COUNT_KEY = "dtg_recent_i";
    private static String STARRED_FILES_COUNT_KEY = "common_starred_files_i";
    private static String STARRED_FILES_KEY = "common_starred_files";
    private static String LAST_BROWSED_ROOTS_COUNT_KEY = "common_last_browsed_roots_i";
    private static String LAST_BROWSED_ROOTS_KEY = "common_last_browsed_roots";
    private static String LAST_BROWSED_PATHS_KEY = "common_last_browsed_paths";
    private static String GDOCS_USERNAME_KEY = "gdocs_username";
    private static String GDOCS_PASSWORD_KEY = "gdocs_password";
    private static String VERSION3_REGI_KEY = "version3_regi";
    private static String VERSION3_KEY_KEY = "version3_key";
    private static String SYNC_ROOT_KEY = "dt_sync_root";
    private static String WTG_CMP_TAB_KEY = "wtg_cmp_tab";
    private static String WTG_TAP_KEY_KEY = "wtg_tap_key";
    private static String WTG_INS_CLR_KEY = "wtg_ins_clr";
    private static String WTG_DEL_CLR_KEY = "wtg_del_clr";
    private static String WTG_CMT_CLR_KEY = "wtg_cmt_clr";
    private static String WTG_FMT_CLR_KEY = "wtg_fmt_clr";
    private static String WTG_TCO_KEY = "wtg_tco";
    private static String WTG_RECENT_KEY = "wtg_recent";
    private static String WTG_RECENT_COUNT_KEY = "wtg_recent_i";
    private static String WTG_CURRENT_DOC_KEY = "wtg_current_doc";
    private static String WTG_ZOOM_KEY = "wtg_zoom";
    private static String WTG_FORMAT_PREF_KEY = "wtg_format_pref";
    private static String STG_INS_ROW_WARN_KEY = "stg_ins_row_warn";
    private static String STG_INS_COL_WARN_KEY = "stg_ins_col_warn";
    private static String STG_DEL_ROW_WARN_KEY = "stg_del_row_warn";
    private static String STG_DEL_COL_WARN_KEY = "stg_del_col_warn";
    private static String STG_LOCALE_KEY = "stg_locale";
    private static String STG_RECENT_KEY = "stg_recent";
    private static String STG_RECENT_COUNT_KEY = "stg_recent_i";
    private static String STG_CURRENT_DOC_KEY = "stg_current_doc";
    private static String STG_ZOOM_KEY = "stg_zoom";
    private static String STG_FORMAT_PREF_KEY = "stg_format_pref";
    private static String SSTG_HIDE_BULLETS_DLG_KEY = "sstg_hide_bullets_dlg";
    private static String SSTG_USE_CACHE_KEY = "sstg_use_cache";
    private static String SSTG_RECENT_KEY = "sstg_recent";
    private static String SSTG_RECENT_COUNT_KEY = "sstg_recent_i";
    private static String SSTG_CURRENT_DOC_KEY = "sstg_current_doc";
    private static String SSTG_ZOOM_KEY = "sstg_zoom";
    private static String SSTG_FORMAT_PREF_KEY = "sstg_format_pref";
    private static String PTG_RECENT_KEY = "ptg_recent";
    private static String PTG_RECENT_COUNT_KEY = "ptg_recent_i";
    private static String PTG_CURRENT_DOC_KEY = "ptg_current_doc";
    private static String PTG_ZOOM_KEY = "ptg_zoom";
    private static String PTG_FORMAT_PREF_KEY = "ptg_format_pref";
    /**
     * Default for most string keys; upgradeRegistration compares appVersion with it to spot a
     * stored file that holds no version.
     */
    private static String EMPTY_STRING = "";
    /**
     * These markers are matched against the stored version with contains(), so they test for a
     * substring rather than equality.
     */
    private static String VERSION_1_0 = "1.0";
    private static String VERSION_2_0 = "2.0";
    private static String VERSION_2_5 = "2.5";
    /**
     * Sizes both the recentFiles array and the buffer in migrateRecentFiles; save() writes the
     * array length, not the number of filled slots, as the stored count.
     */
    public static int MAX_RECENT_FILES = 100;
    /**
     * Computed in int arithmetic before widening: 1000*60*60*24 = 86,400,000, which fits in an
     * int; MS_PER_HOUR is 3,600,000 and bounds the window in checkVolumeRegiFailure.
     */
    public static long MS_PER_DAY = 1000 * 60 * 60 * 24;
    public static long MS_PER_WEEK = MS_PER_DAY * 7;
    public static long MS_PER_HOUR = 1000 * 60 * 60;
    /**
     * Bit flags combined with |: all three set gives 0x07, the value load() uses when no flag is
     * stored.
     */
    public static int FIRST_USE_FLAG_NONE = 0;
    public static int FIRST_USE_FLAG_1 = 0x01;
    public static int FIRST_USE_FLAG_2 = 0x02;
    public static int FIRST_USE_FLAG_4 = 0x04;
    public static int REGI_STATUS_NONE = 0;
    public static int REGI_STATUS_THREE = 3;
    /**
     * Each table is in descending order; the small ones multiply out to 2400, 1800, 1200, 960,
     * 720, 480 (levels), 1800, 1200, 600 (steps) and 2160 down to 300 (page widths).
     */
    private static final int ZOOM_LEVELS_SMALL[] = { 200 * 12, 150 * 12, 100 * 12, 80 * 12, 60 * 12, 40 * 12 };
    private static final int ZOOM_LEVELS_LARGE[] = { 2600, 2100, 1400, 1200, 960, 720 };
    private static final int ZOOM_STEPS_SMALL[] = { 150 * 12, 100 * 12, 50 * 12 };
    private static final int ZOOM_STEPS_LARGE[] = { 200 * 12, 150 * 12, 100 * 12 };
    private static final int PAGE_WIDTHS_SMALL[] = { 180 * 12, 140 * 12, 100 * 12, 75 * 12, 50 * 12, 25 * 12 };
    private static final int PAGE_WIDTHS_LARGE[] = { 220 * 12, 180 * 12, 140 * 12, 120 * 12, 100 * 12, 75 * 12 };
    /**
     * Returns a fresh one-entry array on every call and is the only table for appId 3, so
     * nearestLevel for that app always yields 0.
     */
    public int[] getZoomLevelsTiny() { return new int[] { 0 }; }
    /**
     * Index 1 of the steps table: 1200 below density 1.5 and 1800 at or above it; load() uses this
     * as the default zoom for appId 2.
     */
    public int getSmallZoom() { return getZoomSteps()[1]; }
    public int getMinZoom() { return getZoomLevelsTiny()[0]; } // 0
    /**
     * Index 2 of the levels table: 1200 on the small table, 1400 on the large one; the default
     * zoom for appId 1.
     */
    public int getMidZoom() { return getZoomLevels()[2]; }
    /**
     * Index 2 of the page-width table: 1200 small, 1680 large; the default zoom for appId 0.
     */
    public int getLargeZoom() { return getPageWidths()[2]; }
    /**
     * The three table getters switch to the large tables at density 1.5 or more; before load()
     * reads the display metrics displayDensity is still 1.0, so they return the small tables.
     */
    public int[] getPageWidths()
    {
        if (displayDensity >= 1.5f) return PAGE_WIDTHS_LARGE;
        return PAGE_WIDTHS_SMALL;
    }
    public int[] getZoomLevels()
    {
        if (displayDensity >= 1.5f) return ZOOM_LEVELS_LARGE;
        return ZOOM_LEVELS_SMALL;
    }
    public int[] getZoomSteps()
    {
        if (displayDensity >= 1.5f) return ZOOM_STEPS_LARGE;
        return ZOOM_STEPS_SMALL;
    }
    /**
     * Linear scan for the entry with the smallest absolute difference; strict < keeps the earlier
     * index on ties. With the small levels, 1300 gives 1200 (diff 100), and 1500 gives 1800
     * because its diff of 300 ties with 1200 and comes first. A null or empty table returns zoom
     * unchanged.
     */
    private int nearestLevel(int zoom, int[] levels)
    {
        int smallestDiff = Integer.MAX_VALUE;
        int diff;
        int nearest = 0;
        if (levels != null && levels.length != 0)
        {
            for (int i = 0; i < levels.length; i++)
            {
                diff = Math.abs(levels[i] - zoom);
                if (diff < smallestDiff)
                {
                    smallestDiff = diff;
                    nearest = i;
                }
            }
        }
        else
        {
            return zoom;
        }
        return levels[nearest];
    }
    /**
     * Maps each appId to its table; any other id returns null, which nearestLevel treats as no
     * snapping.
     */
    public int[] getZoomLevels(int appId)
    {
        switch (appId)
        {
        case 0:
            return getPageWidths();
        case 1:
            return getZoomLevels();
        case 2:
            return getZoomSteps();
        case 3:
            return getZoomLevelsTiny();
        }
        return null;
    }
    /**
     * Reads the zoom already loaded into the field, then writes that same value back to the field
     * and to its key. This happens when the value is not an entry of the app's table or the key is
     * absent. Example: stgZoom 1300 on the small table has nearest 1200, so 1300 is committed; on
     * a fresh file each default from load() is committed here.
     */
    private void loadZoom(SharedPreferences settings, int appId)
    {
        int zoom = getZoom(appId);
        int[] zoomLevels;
        String zoomKey = null;
        switch (appId)
        {
        case 0:
            zoomKey = WTG_ZOOM_KEY;
            break;
        case 1:
            zoomKey = STG_ZOOM_KEY;
            break;
        case 2:
            zoomKey = SSTG_ZOOM_KEY;
            break;
        case 3:
            zoomKey = PTG_ZOOM_KEY;
            break;
        }
        zoomLevels = getZoomLevels(appId);
        if (nearestLevel(zoom, zoomLevels) != zoom ||
            !settings.contains(zoomKey))
        {
            switch (appId)
            {
            case 0:
                wtgZoom = zoom;
                break;
            case 1:
                stgZoom = zoom;
                break;
            case 2:
                sstgZoom = zoom;
                break;
            case 3:
                ptgZoom = zoom;
                break;
            }
            // Uses its own editor and commit, touching only this key rather than going through
            // save().
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(zoomKey, zoom);
            editor.commit();
        }
    }
    /**
     * Between load() and loadVersion this holds the stored version string; loadVersion then
     * replaces it with the installed package's versionName.
     */
    public String appVersion = EMPTY_STRING;
    public String productName = EMPTY_STRING;
    public String productInitials = EMPTY_STRING;
    /**
     * Persisted under WARN_BEFORE_EMAILING_DISABLED_KEY; load() defaults it to true even though
     * this initializer is false.
     */
    public boolean warnBeforeEmailing = false;
    /**
     * Filled from index 0; the first null slot marks the end of the list for migrateRecentFiles
     * and fixRecentPaths.
     */
    public String recentFiles[] = new String[MAX_RECENT_FILES];
    public boolean rememberLastDir = true;
    public String currentWordDoc = null;
    public String currentSpreadDoc = null;
    public String currentSlideDoc = null;
    public String currentPdfDoc = null;
    public String username = null;
    public String initials = null;
    public String regiNumber = null;
    public String activationKey = null;
    public String firstName = null;
    public String lastName = null;
    public String email = null;
    public boolean demoCheck = false;
    public boolean keyCheck = false;
    public boolean autoActCheck = false;
    public long lastRegiDisplayTime = 0;
    public int wtgFormatPref = -1;
    public int stgFormatPref = -1;
    public int sstgFormatPref = -1;
    public int ptgFormatPref = -1;
    public int wtgZoom = 0;
    public int stgZoom = 0;
    public int sstgZoom = 0;
    public int ptgZoom = 0;
    public int gremlinsSeed = 0;
    public int gremlinsEventCount = 1000;
    public boolean gremlinsRunBinarySave = false;
    /**
     * Raw collections: starredFiles holds path Strings, and lastBrowsedRoots maps a root String to
     * the last path browsed under it.
     */
    public Vector starredFiles = new Vector();
    public HashMap lastBrowsedRoots = new HashMap();
    public String gdocsUsername = null;
    public String gdocsPassword = null;
    public String syncRoot = null;
    // wtg prefs settings
    public boolean tapKey = true;
    /**
     * Fields without initializers start at false or 0 until load() reads them.
     */
    public boolean compTabEnabled;
    public int insColor;
    public int delColor;
    public int cmtColor;
    public int fmtColor;
    public int tco;
    // stg prefs settings
    public boolean insRowWarn;
    public boolean insColWarn;
    public boolean delRowWarn;
    public boolean delColWarn;
    public int locale;
    // sstg prefs settings
    public boolean hideBulletsDlg;
    public boolean useCache;
    
    /**
     * Overwritten by load() on every load, so this initializer only matters before the first load.
     */
    public int firstUseState = FIRST_USE_FLAG_1;
    public int registrationStatus = REGI_STATUS_NONE;
    
    protected Context context = null;
    /**
     * Only load() assigns this, from DisplayMetrics.density; if reading the metrics throws, the
     * previous value stays.
     */
    protected float displayDensity = 1.0f;

    /**
     * Needs both regiNumber and activationKey non-empty. It tries the code against the current
     * appVersion, then two fixed version constants, returning true on the first match. When called
     * from upgradeRegistration, appVersion is still the stored version.
     */
    private boolean matchesRegistration(String prodId)
    {
        if (regiNumber != null && regiNumber.length() > 0 &&
            activationKey != null && activationKey.length() > 0)
        {
            if (CodeValidator.verifyCode(regiNumber, prodId, appVersion, activationKey))
                return true;
            if (CodeValidator.verifyCode(regiNumber, prodId, ProductConfig.versionTwo,
                activationKey)) return true;
            if (CodeValidator.verifyCode(regiNumber, prodId, ProductConfig.versionTwoPointFive,
                activationKey)) return true;
        }
        return false;
    }
    /**
     * Checks the stored registration against ProductConfig.fullCode1; upgradeRegistration tests
     * this before isOldRegistered.
     */
    private boolean isLegacyRegistered()
    {
        return matchesRegistration(ProductConfig.fullCode1);
    }
    /**
     * Same check against ProductConfig.prereleaseCode.
     */
    private boolean isOldRegistered()
    {
        return matchesRegistration(ProductConfig.prereleaseCode);
    }
    /**
     * Rewrites registration and first-use fields based on the stored version and reports whether
     * anything changed, so loadVersion knows to save. It dereferences regiNumber and
     * activationKey, which load() defaults to "" so they are non-null here. The blocks are not
     * exclusive: a stored file with an empty version and a non-empty regiNumber passes through
     * both of the first two.
     */
    private boolean upgradeRegistration(SharedPreferences settings)
    {
        boolean refresh = false;
        if (appVersion.equals(EMPTY_STRING) && regiNumber.length() != 0)
        {
            // upgrading from old serial number state
            if (regiNumber.equals(ProductConfig.productIdSeventh))
            {
                regiNumber = EMPTY_STRING;
                productName = ProductConfig.productIdSeventh;
                productInitials = ProductConfig.productIdSpecial;
            }
            else if (firstUseState == FIRST_USE_FLAG_NONE &&
                     activationKey.length() != 0)
            {
                registrationStatus = REGI_STATUS_THREE;
                productName = ProductConfig.productIdSeventh;
                productInitials = ProductConfig.productIdSpecial;
            }
            // Worked flags: state 0x01 becomes 0x01|0x04 = 5 and then 7 after the |FLAG_2 below;
            // state 0x02 becomes 0x04 and then 6.
            if (firstUseState == 0x01)
            {
                firstUseState = FIRST_USE_FLAG_NONE;
                firstUseState |= FIRST_USE_FLAG_1;
                firstUseState |= FIRST_USE_FLAG_4;
            }
            else if (firstUseState == 0x02)
            {
                firstUseState = FIRST_USE_FLAG_NONE;
                firstUseState |= FIRST_USE_FLAG_4;
            }
            firstUseState |= FIRST_USE_FLAG_2;
            refresh = true;
        }
        // In the empty-version case the block above has already set FLAG_2, so firstUseState is no
        // longer NONE and FLAG_4 is not added here. Example: state 0 and status NONE give 2 above,
        // then 3 here. FLAG_4 is added here only for a stored version containing 1.0 with state 0
        // and no registration.
        if (appVersion.contains(VERSION_1_0) ||
            (appVersion.equals(EMPTY_STRING) && regiNumber.length() != 0))
        {
            // upgrading from 1.0 or had old serial number state
            if (firstUseState == FIRST_USE_FLAG_NONE &&
                registrationStatus == REGI_STATUS_NONE)
            {
                firstUseState |= FIRST_USE_FLAG_4;
            }
            firstUseState |= FIRST_USE_FLAG_1;
            firstUseState |= FIRST_USE_FLAG_2;
            refresh = true;
        }
        if (appVersion.contains(VERSION_2_0) ||
            appVersion.contains(VERSION_2_5))
        {
            // upgrading from 2.0 or 2.5
            firstUseState |= FIRST_USE_FLAG_1;
            firstUseState |= FIRST_USE_FLAG_2;
            refresh = true;
        }
        try
        {
        // A stored "2.5" parses to 2.5, below 3.002, so the block runs. An empty string or a
        // multi-dot version such as 3.1.2 throws NumberFormatException, which the catch below
        // absorbs, keeping refresh as set so far.
        if (Float.parseFloat(appVersion) < 3.002f)
        {
            // upgrading from a version before 3.002
            if (isLegacyRegistered())
            {
                autoActCheck = true;
                refresh = true;
            }
            else if (isOldRegistered())
            {
                keyCheck = true;
                refresh = true;
            }
            // Returns true at once: the pair is replaced from the VERSION3 keys, with the
            // ProtectionKeys constants as defaults when those keys are absent.
            if (regiNumber != null && regiNumber.equals(ProtectionKeys.serialOne))
            {
                regiNumber = settings.getString(VERSION3_REGI_KEY, ProtectionKeys.serialOne);
                activationKey = settings.getString(VERSION3_KEY_KEY, ProtectionKeys.serialFour);
                keyCheck = true;
                return true;
            }
        }
        }
        catch (Throwable t)
        {
        	// Any failure, including the parse, leaves the method returning refresh.
        	t.printStackTrace();
        }
        return refresh;
    }
    /**
     * The order is required. The registration upgrade must see the stored version, the product
     * fields are synced next, and only then is appVersion overwritten with the installed
     * versionName. A failed package lookup is rethrown as a RuntimeException carrying only the
     * message, which aborts load().
     */
    private void loadVersion(SharedPreferences settings)
    {
        boolean save = upgradeRegistration(settings);
        String regID = ProductConfig.getProductCode();
        String regKey = ProductConfig.getLicenseKey();
        // On a fresh file productName is "", so this always differs and forces a save.
        if (!productName.equals(regID))
        {
            productName = regID;
            productInitials = regKey;
            save = true;
        }
        try
        {
            appVersion = context.getPackageManager().getPackageInfo(
                "com.sellazo.docstogo", 0).versionName;
        }
        catch (Throwable t)
        {
        	t.printStackTrace();
            throw new RuntimeException(t.getMessage());
        }
        // When nothing changed, the stored version key keeps its old value until some later save()
        // writes appVersion.
        if (save)
        {
            save();
        }
    }
    /**
     * Moves one app's per-app recent list into the shared list, appending after the first null
     * slot. Example: with 2 shared entries and 3 old ones, writeIndex is 2 and the old entries
     * land in slots 2 to 4. load() calls it for appIds 0 to 3 in order, so the lists concatenate
     * in that order and are cut off at 100 slots.
     */
    private void migrateRecentFiles(SharedPreferences settings, int appId)
    {
        String key = null;
        String countKey = null;
        switch (appId)
        {
        case 0:
            key = WTG_RECENT_KEY;
            countKey = WTG_RECENT_COUNT_KEY;
            break;
        case 1:
            key = STG_RECENT_KEY;
            countKey = STG_RECENT_COUNT_KEY;
            break;
        case 2:
            key = SSTG_RECENT_KEY;
            countKey = SSTG_RECENT_COUNT_KEY;
            break;
        case 3:
            key = PTG_RECENT_KEY;
            countKey = PTG_RECENT_COUNT_KEY;
            break;
        }
        String[] oldRecentFiles = new String[MAX_RECENT_FILES];
        int count;
        int i;
        int writeIndex = 0;
        // A zero count means there is nothing to migrate for this app, and no write happens.
        count = settings.getInt(countKey, 0);
        if (count != 0)
        {
            for (i = 0; i < count && i < oldRecentFiles.length; i++)
            {
                oldRecentFiles[i] =
                    settings.getString(key + Integer.toString(i), null);
            }
            // Counts filled slots up to the first null; entries after a gap would be overwritten.
            for (i = 0; i < recentFiles.length &&
                     recentFiles[i] != null; i++)
                writeIndex++;
            for (i = 0; i < count && i < oldRecentFiles.length &&
                     writeIndex + i < recentFiles.length; i++)
            {
                recentFiles[writeIndex + i] = oldRecentFiles[i];
            }
            SharedPreferences.Editor editor = settings.edit();
            // Stores the full array length (100) as the count, matching what save() writes.
            editor.putInt(RECENT_FILES_COUNT_KEY, recentFiles.length);
            for (i = 0; i < recentFiles.length; i++)
            {
                editor.putString(RECENT_FILES_KEY + Integer.toString(i), recentFiles[i]);
            }
            editor.putInt(countKey, 0);
            // On Android, putString with a null value removes the key, so this loop deletes the
            // old per-app entries once their count is zeroed.
            for (i = 0; i < count; i++)
            {
                editor.putString(key + Integer.toString(i), null);
            }
            editor.commit();
        }
    }
    /**
     * Runs only when the device's external storage directory equals StoragePaths.externalRoot. It
     * scans until the first empty entry or the first entry already under externalRoot, and
     * prefixes legacy-rooted entries with mountPrefix only when both paths exist. save is flagged
     * for every legacy-rooted entry, even one left unchanged.
     */
    private void fixRecentPaths()
    {
        if (!Environment.getExternalStorageDirectory().getAbsolutePath().
            equals(StoragePaths.externalRoot)) return;
        boolean save = false;
        for (int i = 0; i < recentFiles.length; i++)
        {
            if (recentFiles[i] == null || recentFiles[i].length() == 0) break;
            if (recentFiles[i].startsWith(StoragePaths.externalRoot)) break;
            if (recentFiles[i].startsWith(StoragePaths.legacyRoot))
            {
                // move the path under the mount prefix when both locations exist
                String newPath = StoragePaths.mountPrefix + recentFiles[i];
                if (StoragePaths.pathExists(newPath) && StoragePaths.pathExists(recentFiles[i]))
                {
                    recentFiles[i] = newPath;
                }
                save = true;
            }
        }
        if (save) save();
    }
    /**
     * Same scan and rule as fixRecentPaths, applied to the starredFiles vector in place.
     */
    private void fixStarredPaths()
    {
        if (!Environment.getExternalStorageDirectory().getAbsolutePath().
            equals(StoragePaths.externalRoot)) return;
        boolean save = false;
        String path;
        for (int i = 0; i < starredFiles.size(); i++)
        {
            path = (String)starredFiles.elementAt(i);
            if (path == null || path.length() == 0) break;
            if (path.startsWith(StoragePaths.externalRoot)) break;
            if (path.startsWith(StoragePaths.legacyRoot))
            {
                String newPath = StoragePaths.mountPrefix + path;
                if (StoragePaths.pathExists(newPath) && StoragePaths.pathExists(path))
                {
                    starredFiles.setElementAt(newPath, i);
                }
                save = true;
            }
        }
        if (save) save();
    }
    /**
     * Unknown appId returns null.
     */
    public String getDocPath(int appId)
    {
        String path = null;
        switch (appId)
        {
        case 0:
            path = currentWordDoc;
            break;
        case 1:
            path = currentSpreadDoc;
            break;
        case 2:
            path = currentSlideDoc;
            break;
        case 3:
            path = currentPdfDoc;
            break;
        }
        return path;
    }
    /**
     * Fills every field from the file, with defaults for absent keys. The order matters: density
     * is read before the zoom defaults that depend on it, and loadVersion runs after all the
     * fields it reads are loaded.
     */
    public void load()
    {
        SharedPreferences settings = 
            context.getSharedPreferences(PREFS_FILE_NAME, 0);
        username = settings.getString(USERNAME_KEY, EMPTY_STRING);
        initials = settings.getString(INITIALS_KEY, EMPTY_STRING);
        // -1 marks an absent key, in which case all three first-use flags (7) are set.
        int firstUseFlag = settings.getInt(FIRST_USE_STATE_KEY, -1);
        if (firstUseFlag == -1)
        {
            // no stored flag: set all first-use flags
            firstUseFlag = FIRST_USE_FLAG_NONE;
            firstUseFlag |= FIRST_USE_FLAG_1 | FIRST_USE_FLAG_2 | FIRST_USE_FLAG_4;
        }
        firstUseState = firstUseFlag;
        registrationStatus = settings.getInt(REGISTRATION_STATUS_KEY, REGI_STATUS_NONE);
        regiNumber = settings.getString(REGI_NUMBER_KEY, EMPTY_STRING);
        activationKey = settings.getString(ACTIVATION_KEY_KEY, EMPTY_STRING);
        lastRegiDisplayTime = settings.getLong(LAST_REGI_DISPLAY_TIME_KEY, 0);
        firstName = settings.getString(FIRST_NAME_KEY, EMPTY_STRING);
        lastName = settings.getString(LAST_NAME_KEY, EMPTY_STRING);
        email = settings.getString(EMAIL_KEY, EMPTY_STRING);
        demoCheck = settings.getBoolean(DEMO_CHECK_KEY, false);
        keyCheck = settings.getBoolean(KEY_CHECK_KEY, false);
        autoActCheck = settings.getBoolean(AUTO_ACT_CHECK_KEY, false);
        // The count written by save() is the array length, and slots saved as null were removed,
        // so those indices read back as null. The loop writes into recentFiles, which has
        // MAX_RECENT_FILES slots.
        int count = settings.getInt(RECENT_FILES_COUNT_KEY, 0);
        for (int i = 0; i < count; i++)
        {
            recentFiles[i] = settings.
                getString(RECENT_FILES_KEY + Integer.toString(i), null);
        }
        // Migrates old per-app lists only when no shared count exists yet.
        if (count == 0)
        {
            migrateRecentFiles(settings, 0);
            migrateRecentFiles(settings, 1);
            migrateRecentFiles(settings, 2);
            migrateRecentFiles(settings, 3);
        }
        // add() appends, so this expects an empty vector, as the initializer or reset() provides.
        count = settings.getInt(STARRED_FILES_COUNT_KEY, 0);
        for (int i = 0; i < count; i++)
        {
            starredFiles.add(settings.
                getString(STARRED_FILES_KEY + Integer.toString(i), null));
        }
        count = settings.getInt(LAST_BROWSED_ROOTS_COUNT_KEY, 0);
        for (int i = 0; i < count; i++)
        {
            String rootKey = settings.
                getString(LAST_BROWSED_ROOTS_KEY + Integer.toString(i), null);
            String pathKey = settings.
                getString(LAST_BROWSED_PATHS_KEY + Integer.toString(i), null);
            // A pair missing either its root or its path is skipped.
            if (rootKey != null && pathKey != null)
                lastBrowsedRoots.put(rootKey, pathKey);
        }
        rememberLastDir = settings.getBoolean(REMEMBER_LAST_DIR_KEY, true);
        currentWordDoc =
            settings.getString(WTG_CURRENT_DOC_KEY, null);
        currentSpreadDoc =
            settings.getString(STG_CURRENT_DOC_KEY, null);
        currentSlideDoc =
            settings.getString(SSTG_CURRENT_DOC_KEY, null);
        currentPdfDoc =
            settings.getString(PTG_CURRENT_DOC_KEY, null);
        gdocsUsername = settings.getString(GDOCS_USERNAME_KEY, EMPTY_STRING);
        gdocsPassword = settings.getString(GDOCS_PASSWORD_KEY, EMPTY_STRING);
        // Defaults to the external storage path; a trailing slash is ensured, so /a/b becomes
        // /a/b/.
        String rootKey = settings.getString(SYNC_ROOT_KEY,
            Environment.getExternalStorageDirectory().getAbsolutePath());
        syncRoot = rootKey;
        if (!syncRoot.endsWith("/")) syncRoot += "/";
        // Failures are ignored and displayDensity keeps its previous value (1.0 on first load).
        try
        {
            WindowManager wm =
                (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            displayDensity = outMetrics.density;
        }
        catch (Throwable t)
        {
        }
        // Defaults come from the density-dependent getters, so a fresh file on a 1.5 density
        // screen gives wtgZoom 1680, stgZoom 1400, sstgZoom 1800 and ptgZoom 0.
        wtgZoom = settings.getInt(WTG_ZOOM_KEY, getLargeZoom());
        stgZoom = settings.getInt(STG_ZOOM_KEY, getMidZoom());
        sstgZoom = settings.getInt(SSTG_ZOOM_KEY, getSmallZoom());
        ptgZoom = settings.getInt(PTG_ZOOM_KEY, getMinZoom());
        loadZoom(settings, 0);
        loadZoom(settings, 1);
        loadZoom(settings, 2);
        loadZoom(settings, 3);
        wtgFormatPref = settings.getInt(WTG_FORMAT_PREF_KEY, 14); // 14 = default preference
        stgFormatPref = settings.getInt(STG_FORMAT_PREF_KEY, 14); // 14 = default preference
        sstgFormatPref = settings.getInt(SSTG_FORMAT_PREF_KEY, 14); // 14 = default preference
        ptgFormatPref = settings.getInt(PTG_FORMAT_PREF_KEY, 14); // 14 = default preference

        // This stored value is what VersionDialog.checkVersion and upgradeRegistration see;
        // loadVersion replaces it afterwards.
        appVersion = settings.getString(VERSION_NUMBER_KEY, EMPTY_STRING);
        VersionDialog.checkVersion(context, appVersion);
        productName = settings.getString(GENERIC_REGI_NUMBER_KEY, EMPTY_STRING);
        productInitials = settings.getString(GENERIC_ACTIVATION_KEY_KEY, EMPTY_STRING);
        warnBeforeEmailing = settings.
            getBoolean(WARN_BEFORE_EMAILING_DISABLED_KEY, true);
        gremlinsEventCount = settings.getInt(GREMLINS_EVENT_COUNT_KEY, 1000);
        gremlinsSeed = settings.getInt(GREMLINS_SEED_KEY, 0);
        gremlinsRunBinarySave = settings.getBoolean(GREMLINS_RUN_BINARY_SAVE_KEY, true);
        // wtg prefs settings
        tapKey = settings.getBoolean(WTG_TAP_KEY_KEY, true);
        // stg prefs settings
        insRowWarn = settings.getBoolean(STG_INS_ROW_WARN_KEY, false);
        insColWarn = settings.getBoolean(STG_INS_COL_WARN_KEY, false);
        delRowWarn = settings.getBoolean(STG_DEL_ROW_WARN_KEY, false);
        delColWarn = settings.getBoolean(STG_DEL_COL_WARN_KEY, false);
        locale = settings.getInt(STG_LOCALE_KEY, -1);
        // wtg prefs settings
        compTabEnabled = settings.getBoolean(WTG_CMP_TAB_KEY, false);
        insColor = settings.getInt(WTG_INS_CLR_KEY, 0);
        delColor = settings.getInt(WTG_DEL_CLR_KEY, 0);
        cmtColor = settings.getInt(WTG_CMT_CLR_KEY, 0);
        fmtColor = settings.getInt(WTG_FMT_CLR_KEY, 0);
        // reset() assigns the same default constant.
        tco = settings.getInt(WTG_TCO_KEY, 0x40808684);
        // sstg prefs settings
        hideBulletsDlg = settings.getBoolean(SSTG_HIDE_BULLETS_DLG_KEY, false);
        useCache = settings.getBoolean(SSTG_USE_CACHE_KEY, false);

        // May call save(), which writes every field loaded above.
        loadVersion(settings);
        // Each fix may call save(); any Throwable is printed so that path repair cannot abort
        // load().
        try
        {
            fixRecentPaths();
            fixStarredPaths();
        }
        catch(Throwable t)
        {
        	t.printStackTrace();
        }
    }
    /**
     * Unknown appId returns 0.
     */
    public int getFormatPref(int appId)
    {
        int formatPref = 0;
        switch (appId)
        {
        case 0:
            formatPref = wtgFormatPref;
            break;
        case 1:
            formatPref = stgFormatPref;
            break;
        case 2:
            formatPref = sstgFormatPref;
            break;
        case 3:
            formatPref = ptgFormatPref;
            break;
        }
        return formatPref;
    }
    /**
     * An unknown appId stores nothing and skips the save.
     */
    public void setFormatPref(int formatPref, int appId)
    {
        boolean valid = true;
        switch (appId)
        {
        case 0:
            wtgFormatPref = formatPref;
            break;
        case 1:
            stgFormatPref = formatPref;
            break;
        case 2:
            sstgFormatPref = formatPref;
            break;
        case 3:
            ptgFormatPref = formatPref;
            break;
        default:
            valid = false;
        }
        if (valid) save();
    }
    /**
     * Writes every field in one commit, except LAST_VOLUME_REGI_FAIL_KEY, which only
     * setVolumeRegiFail touches. Null string fields remove their keys.
     */
    public void save()
    {
        SharedPreferences settings =
            context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(USERNAME_KEY, username);
        editor.putString(INITIALS_KEY, initials);
        editor.putInt(FIRST_USE_STATE_KEY, firstUseState);
        editor.putInt(REGISTRATION_STATUS_KEY, registrationStatus);
        editor.putString(REGI_NUMBER_KEY, regiNumber);
        editor.putString(ACTIVATION_KEY_KEY, activationKey);
        editor.putLong(LAST_REGI_DISPLAY_TIME_KEY, lastRegiDisplayTime);
        editor.putString(FIRST_NAME_KEY, firstName);
        editor.putString(LAST_NAME_KEY, lastName);
        editor.putString(EMAIL_KEY, email);
        editor.putBoolean(DEMO_CHECK_KEY, demoCheck);
        editor.putBoolean(KEY_CHECK_KEY, keyCheck);
        editor.putBoolean(AUTO_ACT_CHECK_KEY, autoActCheck);
        editor.putString(VERSION_NUMBER_KEY, appVersion);
        editor.putString(GENERIC_REGI_NUMBER_KEY, productName);
        editor.putString(GENERIC_ACTIVATION_KEY_KEY, productInitials);
        editor.putInt(RECENT_FILES_COUNT_KEY, recentFiles.length);
        for (int i = 0; i < recentFiles.length; i++)
        {
            editor.putString(
                RECENT_FILES_KEY + Integer.toString(i), recentFiles[i]);
        }
        // Items at indices beyond a shrunk size stay in the file but are not read, because load()
        // reads only count items.
        editor.putInt(STARRED_FILES_COUNT_KEY, starredFiles.size());
        for (int i = 0; i < starredFiles.size(); i++)
        {
            editor.putString(STARRED_FILES_KEY + Integer.toString(i), 
                (String)starredFiles.elementAt(i));
        }
        editor.putInt(LAST_BROWSED_ROOTS_COUNT_KEY, lastBrowsedRoots.size());
        // HashMap key order is unspecified, but within one save each index pairs a root with its
        // own path, which is all load() needs.
        String[] browsedRoots =
            (String[])lastBrowsedRoots.keySet().toArray(new String[0]);
        for (int i = 0; i < lastBrowsedRoots.size(); i++)
        {
            editor.putString(LAST_BROWSED_ROOTS_KEY + Integer.toString(i), browsedRoots[i]);
            editor.putString(LAST_BROWSED_PATHS_KEY + Integer.toString(i),
                (String)lastBrowsedRoots.get(browsedRoots[i]));
        }
        editor.putBoolean(REMEMBER_LAST_DIR_KEY, rememberLastDir);
        editor.putString(WTG_CURRENT_DOC_KEY, currentWordDoc);
        editor.putString(STG_CURRENT_DOC_KEY, currentSpreadDoc);
        editor.putString(SSTG_CURRENT_DOC_KEY, currentSlideDoc);
        editor.putString(PTG_CURRENT_DOC_KEY, currentPdfDoc);
        editor.putString(GDOCS_USERNAME_KEY, gdocsUsername);
        editor.putString(GDOCS_PASSWORD_KEY, gdocsPassword);
        editor.putString(SYNC_ROOT_KEY, syncRoot);
        editor.putInt(WTG_ZOOM_KEY, wtgZoom);
        editor.putInt(STG_ZOOM_KEY, stgZoom);
        editor.putInt(SSTG_ZOOM_KEY, sstgZoom);
        editor.putInt(PTG_ZOOM_KEY, ptgZoom);
        editor.putInt(WTG_FORMAT_PREF_KEY, wtgFormatPref);
        editor.putInt(STG_FORMAT_PREF_KEY, stgFormatPref);
        editor.putInt(SSTG_FORMAT_PREF_KEY, sstgFormatPref);
        editor.putInt(PTG_FORMAT_PREF_KEY, ptgFormatPref);
        
        editor.putBoolean(WARN_BEFORE_EMAILING_DISABLED_KEY, warnBeforeEmailing);
        editor.putBoolean(GREMLINS_RUN_BINARY_SAVE_KEY, gremlinsRunBinarySave);
        editor.putInt(GREMLINS_EVENT_COUNT_KEY, gremlinsEventCount);
        editor.putInt(GREMLINS_SEED_KEY, gremlinsSeed);
        // stg prefs settings
        editor.putBoolean(STG_INS_ROW_WARN_KEY, insRowWarn);
        editor.putBoolean(STG_INS_COL_WARN_KEY, insColWarn);
        editor.putBoolean(STG_DEL_ROW_WARN_KEY, delRowWarn);
        editor.putBoolean(STG_DEL_COL_WARN_KEY, delColWarn);
        editor.putInt(STG_LOCALE_KEY, locale);
        // wtg prefs settings
        editor.putBoolean(WTG_CMP_TAB_KEY, compTabEnabled);
        editor.putBoolean(WTG_TAP_KEY_KEY, tapKey);
        editor.putInt(WTG_INS_CLR_KEY, insColor);
        editor.putInt(WTG_DEL_CLR_KEY, delColor);
        editor.putInt(WTG_CMT_CLR_KEY, cmtColor);
        editor.putInt(WTG_FMT_CLR_KEY, fmtColor);
        editor.putInt(WTG_TCO_KEY, tco);
        // sstg prefs settings
        editor.putBoolean(SSTG_HIDE_BULLETS_DLG_KEY, hideBulletsDlg);
        editor.putBoolean(SSTG_USE_CACHE_KEY, useCache);

        
        // commit() writes synchronously; its boolean result is not checked.
        editor.commit();
    }
    /**
     * An unknown appId changes nothing and skips the save.
     */
    public void setDocPath(String path, int appId)
    {
        boolean valid = true;
        switch (appId)
        {
        case 0:
            currentWordDoc = path;
            break;
        case 1:
            currentSpreadDoc = path;
            break;
        case 2:
            currentSlideDoc = path;
            break;
        case 3:
            currentPdfDoc = path;
            break;
        default:
            valid = false;
        }
        if (valid) save();
    }
    /**
     * Null arguments are ignored. A path equal to the stored one ignoring case skips both the put
     * and the save, so the stored casing is kept.
     */
    public void putBrowsedRoot(String root, String path)
    {
        if (root == null || path == null) return;
        String prevPath = (String)lastBrowsedRoots.get(root);
        if (prevPath != null && prevPath.equalsIgnoreCase(path)) return;
        lastBrowsedRoots.put(root, path);
        save();
    }
    public void setNameAndEmail(String firstName, String lastName, String email)
    {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        save();
    }
    /**
     * Keeps the caller's vector itself, so later changes the caller makes to it are written by the
     * next save().
     */
    public void setStarredFiles(Vector starredFiles)
    {
        this.starredFiles = starredFiles;
        save();
    }
    public void setRememberLastDir(boolean rememberDir)
    {
        rememberLastDir = rememberDir;
        save();
    }
    /**
     * Keeps the caller's array. load() reads the saved count into an array of MAX_RECENT_FILES
     * slots, so this array is expected to be no longer than that.
     */
    public void setRecentFiles(String[] recentFiles)
    {
        this.recentFiles = recentFiles;
        save();
    }
    /**
     * Unknown appId returns 0.
     */
    public int getZoom(int appId)
    {
        int zoom = 0;
        switch (appId)
        {
        case 0:
            zoom = wtgZoom;
            break;
        case 1:
            zoom = stgZoom;
            break;
        case 2:
            zoom = sstgZoom;
            break;
        case 3:
            zoom = ptgZoom;
            break;
        }
        return zoom;
    }
    /**
     * Stores the value without snapping it; loadZoom rechecks it against the table on the next
     * load().
     */
    public void setZoom(int zoom, int appId)
    {
        boolean valid = true;
        switch (appId)
        {
        case 0:
            wtgZoom = zoom;
            break;
        case 1:
            stgZoom = zoom;
            break;
        case 2:
            sstgZoom = zoom;
            break;
        case 3:
            ptgZoom = zoom;
            break;
        default:
            valid = false;
        }
        if (valid) save();
    }
    public void setRegiNumber(String newRegi)
    {
        regiNumber = newRegi;
        save();
    }
    public void setUserAndInitials(String newUser, String newInitials)
    {
        username = newUser;
        initials = newInitials;
        save();
    }
    public void setDemoCheck(boolean val)
    {
        demoCheck = val;
        save();
    }
    /**
     * Clears the whole file, replaces the collections and reloads. Fresh containers are required
     * because load() appends starred files rather than replacing them.
     */
    public void reset()
    {
        SharedPreferences settings =
            context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // reset local settings
        warnBeforeEmailing = false;
        insRowWarn = false;
        insColWarn = false;
        delRowWarn = false;
        delColWarn = false;
        locale = -1;
        compTabEnabled = false;
        tapKey = true;
        insColor = 0;
        delColor = 0;
        cmtColor = 0;
        fmtColor = 0;
        tco = 0x40808684;
        // resetting
        editor.clear();
        editor.commit();
        recentFiles = new String[MAX_RECENT_FILES];
        starredFiles = new Vector();
        lastBrowsedRoots = new HashMap();
        load();
    }
    /**
     * No trailing slash is added here; load() adds one the next time it reads the key.
     */
    public void setSyncRoot(String dir)
    {
        syncRoot = dir;
        save();
    }
    public void setGremlinsRunBinarySave(boolean runBinarySave)
    {
        gremlinsRunBinarySave = runBinarySave;
        save();
    }
    public void setGremlinsSeed(int seed)
    {
        gremlinsSeed = seed;
        save();
    }
    public void setGremlinsEventCount(int eventCount)
    {
        gremlinsEventCount = eventCount;
        save();
    }
    public void setWarnBeforeEmailing(boolean enabled)
    {
        warnBeforeEmailing = enabled;
        save();
    }
    public void setActivationKey(String key)
    {
        activationKey = key;
        save();
    }
    public void setLocale(int id)
    {
        locale = id;
        save();
    }
    public void setRegistrationStatus(int val)
    {
         registrationStatus = val;
         save();
    }
    public void setGdocsCredentials(String username, String password)
    {
        gdocsUsername = username;
        gdocsPassword = password;
        save();
    }
    public void setFirstUseState(int state)
    {
        firstUseState = state;
        save();
    }
    /**
     * Writes only this key: the current time on failure, or -1 to clear it, which
     * checkVolumeRegiFailure reads as no failure.
     */
    public void setVolumeRegiFail(boolean fail)
    {
        SharedPreferences settings =
            context.getSharedPreferences(PREFS_FILE_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(LAST_VOLUME_REGI_FAIL_KEY, 
                       (fail) ? System.currentTimeMillis() : -1);
        editor.commit();
    }
    /**
     * Check for volume registration failure.
     * @return zero if no failure is recorded, one if the last failure
     *         was less than an hour ago, and two if an hour or more
     *         has passed, in which case the failure record is cleared.
     */
    public int checkVolumeRegiFailure()
    {
        int status = 0;
        SharedPreferences settings =
            context.getSharedPreferences(PREFS_FILE_NAME, 0);
        long lastFail = settings.getLong(LAST_VOLUME_REGI_FAIL_KEY, -1);
        if (lastFail != -1)
        {
            // Example: a failure 30 minutes ago gives 1 and 2 hours ago gives 2. A timestamp in
            // the future makes the difference negative, which also gives 1.
            if (System.currentTimeMillis() - lastFail < MS_PER_HOUR)
            {
                status = 1;
            }
            else
            {
                status = 2;
                // Clears the record so the next check returns 0.
                setVolumeRegiFail(false);
            }
        }
        return status;
    }
    public void setAutoActCheck(boolean checked)
    {
        autoActCheck = checked;
        save();
    }
    public void setKeyCheck(boolean checked)
    {
        keyCheck = checked;
        save();
    }
    /**
     * Stores the time in lastRegiDisplayTime, persisted under LAST_REGI_DISPLAY_TIME_KEY.
     */
    public void setSyncTime(long time)
    {
        lastRegiDisplayTime = time;
        save();
    }
    public void setInsRowWarn(boolean warn)
    {
        insRowWarn = warn;
        save();
    }
    public void setInsColWarn(boolean warn)
    {
        insColWarn = warn;
        save();
    }
    public void setDelRowWarn(boolean warn)
    {
        delRowWarn = warn;
        save();
    }
    public void setDelColWarn(boolean warn)
    {
        delColWarn = warn;
        save();
    }
    public void setInsColor(int color)
    {
        insColor = color;
        save();
    }
    public void setDelColor(int color)
    {
        delColor = color;
        save();
    }
    public void setCmtColor(int color)
    {
        cmtColor = color;
        save();
    }
    public void setTco(int color)
    {
        tco = color;
        save();
    }
    public void setTapKey(boolean val)
    {
        tapKey = val;
        save();
    }
    public void setUseCache(boolean useCache)
    {
        this.useCache = useCache;
        save();
    }
    public void setCompTab(boolean enabled)
    {
        compTabEnabled = enabled;
        save();
    }
}
