package com.quanetro.dxtg.common.android.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.FileBrowserActivity;
import com.quanetro.dxtg.common.android.ToGoActivity;
import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;
import com.sellazo.docstogo.R;

import java.util.ArrayList;

import unnamed.ActivityHelper;
import unnamed.CheckableLauncherItem;
import unnamed.ChoiceDialogListener;
import unnamed.ChoiceSource;
import unnamed.DesktopSyncManager;
import unnamed.DialogFactory;
import unnamed.ListDialogFactory;
import unnamed.DialogHelper;
import unnamed.HelpLauncher;
import unnamed.ItemInfo;
import unnamed.LaunchParams;
import unnamed.LauncherActionFourListener;
import unnamed.LauncherActionThreeListener;
import unnamed.LauncherItemListener;
import unnamed.LauncherLayoutListener;
import unnamed.LauncherMenuListener;
import unnamed.LauncherModeListener;
import unnamed.LauncherPrimaryClickListener;
import unnamed.LauncherRefreshListener;
import unnamed.LauncherSecondaryClickListener;
import unnamed.LauncherStartAction;
import unnamed.LauncherStartListener;
import unnamed.LicenseManager;
import unnamed.NamedCount;
import unnamed.SampleFilesInstaller;
import unnamed.StorageChooserDialog;

/**
 * The home screen. Its rows open the file browser on the local files (mode 0), the desktop sync
 * folders (1), the online documents (2), the recent (3) and starred (4) files, and the upgrade
 * store. The header's buttons open the options menu and the new-document menu. The row and menu
 * handlers reach this screen's state through the static methods below.
 */
public class LauncherActivity extends Activity {
    /** The dialog that offers desktop sync for purchase. */
    private static final int DIALOG_DESKTOP_SYNC_PURCHASE = 4;
    /** The preference keys of the advanced options. */
    private static final int PREF_REMEMBER_LAST_DIR = 0;

    public int orientation;
    private LicenseManager license;
    private ActivityHelper helper;
    private DesktopSyncManager accounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        license = LicenseManager.get();
        helper = new ActivityHelper(this, DocsToGoApp.getSettings());
        accounts = DesktopSyncManager.getInstance();
        setupLayout(this);
        // Copies the sample documents onto the storage where they are not there yet.
        new SampleFilesInstaller().start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupLayout(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 130) {
            helper.handleRegistrationResult(requestCode, resultCode, data, new LauncherStartAction(this));
        } else if (requestCode == 131) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        if (id != DIALOG_DESKTOP_SYNC_PURCHASE) return super.onCreateDialog(id);
        return new AlertDialog.Builder(this)
                .setMessage(R.string.STR_DESKTOP_SYNC_PURCHASE)
                .setPositiveButton(R.string.STR_PURCHASE, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        helper.shareApp(id);
                    }
                })
                .setNegativeButton(R.string.STR_CANCEL, null)
                .create();
    }

    /** The rows, in the order they are shown. */
    private ArrayList buildItems() {
        int text = getResources().getColor(android.R.color.black);
        boolean paid = license.isLicensed();
        ArrayList items = new ArrayList();
        items.add(new CheckableLauncherItem(R.drawable.launcher_local, R.string.STR_LOCAL_FILES,
                R.string.STR_LOCAL_FILES_BUTTON_SUBTEXT, text, 0, 0, true, new LauncherLayoutListener(this)));
        items.add(new CheckableLauncherItem(R.drawable.launcher_desktop, R.string.STR_DESKTOP_FILES,
                R.string.STR_DESKTOP_FILES_BUTTON_SUBTEXT, text, 1, 1, paid, new LauncherStartListener(this)));
        items.add(new CheckableLauncherItem(R.drawable.launcher_google, R.string.STR_GOOGLE_FILES,
                R.string.STR_GOOGLE_FILES_BUTTON_SUBTEXT, text, 2, 2, paid, new LauncherModeListener(this)));
        items.add(new CheckableLauncherItem(R.drawable.launcher_recent, R.string.STR_RECENT_FILES,
                R.string.STR_RECENT_FILES_BUTTON_SUBTEXT, text, 3, 3, true, new LauncherActionThreeListener(this)));
        items.add(new CheckableLauncherItem(R.drawable.launcher_starred, R.string.STR_STARRED_FILES,
                R.string.STR_STARRED_FILES_BUTTON_SUBTEXT, text, 4, 4, true, new LauncherActionFourListener(this)));
        items.add(new CheckableLauncherItem(R.drawable.launcher_store, R.string.STR_UPGRADE_STORE,
                R.string.STR_UPGRADE_STORE_BUTTON_SUBTEXT, text, 5, 5, true, new LauncherRefreshListener(this)));
        return items;
    }

    /** Lays the screen out for the current orientation, with its header buttons and rows. */
    public static void setupLayout(LauncherActivity a) {
        a.orientation = a.getResources().getConfiguration().orientation;
        a.setContentView(R.layout.launcher);
        a.findViewById(R.id.launcher_menu_button).setOnClickListener(new LauncherPrimaryClickListener(a));
        a.findViewById(R.id.launcher_new_button).setOnClickListener(new LauncherSecondaryClickListener(a));
        refreshDocuments(a);
    }

    /** Reads the licence state again and rebuilds the rows from it. */
    public static void refreshDocuments(LauncherActivity a) {
        a.license = LicenseManager.get(true);
        LauncherListView list = (LauncherListView) a.findViewById(R.id.launcher_list);
        list.setAdapter(new LauncherListAdapter(a, a.buildItems()));
    }

    public static void openFileBrowser(LauncherActivity a, int dataStore) {
        Intent intent = new Intent(a, FileBrowserActivity.class);
        intent.setAction(ToGoActivity.ACTION_BROWSE);
        LaunchParams params = new LaunchParams();
        params.setDataStore(dataStore);
        // Launched on its own, the browser opens the chosen document itself and stays behind it.
        params.setStayAfterLaunch(true);
        params.writeTo(intent);
        a.startActivity(intent);
    }

    public static void openUpgradeStore(LauncherActivity a) {
        a.startActivity(new Intent(a, UpgradeStoreActivity.class));
    }

    /** The options menu; LauncherMenuListener runs the chosen item by its label's id. */
    public static void showOpenMenu(LauncherActivity a) {
        int[] labels = { R.string.STR_MENU_ABOUT, R.string.STR_MENU_CHECK_FOR_UPDATES, R.string.STR_MENU_REGISTER,
                R.string.STR_JUMP_SCREEN_FEEDBACK, R.string.STR_ADVANCED_OPTIONS, R.string.STR_MANAGE_DESKTOPS,
                R.string.STR_GREMLIN_HORDES };
        NamedCount[] items = new NamedCount[labels.length];
        for (int i = 0; i < labels.length; i++) {
            items[i] = new NamedCount(a.getString(labels[i]), labels[i]);
        }
        ListDialogFactory.showList(a, null, items, -1, 0, new LauncherMenuListener(a, items));
    }

    /** The new-document menu; each item's count is the document type launchToGoActivity takes. */
    public static void showCreateMenu(LauncherActivity a) {
        NamedCount[] items = { new NamedCount(a.getString(R.string.STR_WORDTOGO), 0),
                new NamedCount(a.getString(R.string.STR_SHEETTOGO), 1),
                new NamedCount(a.getString(R.string.STR_SLIDESHOWTOGO), 2) };
        ListDialogFactory.showList(a, a.getString(R.string.STR_MENU_NEW), items, -1, 0, new LauncherItemListener(a, items));
    }

    /**
     * Opens a new document of the type: 0 word, 1 sheet, 2 slideshow, with the view intent the file
     * browser's new document sends (a document screen falls back to the launcher on any other).
     */
    public static void launchToGoActivity(LauncherActivity a, int type) {
        Class target = type == 0 ? WordToGoActivity.class
                : type == 1 ? SheetToGoActivity.class : SlideShowToGoActivity.class;
        Intent intent = new Intent(a, target);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra(ToGoActivity.EXTRA_CREATE_NEW, true);
        intent.putExtra(ToGoActivity.EXTRA_TRP, true);
        a.startActivity(intent);
    }

    /** The local files cannot be browsed: says why, from the state of the external storage. */
    public static void checkExternalStorage(LauncherActivity a) {
        String state = Environment.getExternalStorageState();
        int message = Environment.MEDIA_SHARED.equals(state) ? R.string.STR_SHARED_SDCARD
                : Environment.MEDIA_UNMOUNTED.equals(state) ? R.string.STR_UNMOUNTED_SDCARD : R.string.STR_NO_SDCARD;
        new AlertDialog.Builder(a).setTitle(R.string.STR_NO_SDCARD_TITLE).setMessage(message)
                .setPositiveButton(R.string.STR_OK, null).show();
    }

    public static void showUnavailable(LauncherActivity a) {
        DialogHelper.showSimpleMessage(a, a.getString(R.string.STR_SDCARD_NEEDED), null);
    }

    /** Mails the user the steps that pair a desktop with this device's sync folder. */
    public static void sendFeedbackEmail(LauncherActivity a) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, a.getString(R.string.STR_SYNC_DESKTOP_FILES_EMAIL_SUBJECT));
        intent.putExtra(Intent.EXTRA_TEXT, a.getString(R.string.STR_SYNC_DESKTOP_FILES_EMAIL_MESSAGE));
        try {
            a.startActivity(Intent.createChooser(intent, a.getString(R.string.STR_SYNC_DESKTOP_FILES_EMAIL_CHOOSER_TITLE)));
        } catch (ActivityNotFoundException e) {
            DialogHelper.showSimpleMessage(a, a.getString(R.string.STR_SYNC_DESKTOP_FILES_NO_APP_ERROR), null);
        }
    }

    /** Menu "Check for updates": the product's version page. */
    public static void showRegistrationInfo(LauncherActivity a) {
        HelpLauncher.openProductPage(a, DocsToGoApp.getSettings());
    }

    /** Menu "Feedback": the feedback page. */
    public static void showUpgradeInfo(LauncherActivity a) {
        HelpLauncher.openSite(a);
    }

    /** Menu "Advanced options": check boxes for the settings, stored when the dialog is closed. */
    public static void showSettingsDialog(LauncherActivity a) {
        ChoiceDialogListener listener = new ChoiceDialogListener(a, null);
        listener.choices = new ChoiceSource[] { new ItemInfo(a.getString(R.string.STR_REMEMBER_LAST_LOCATION),
                DocsToGoApp.getSettings().rememberLastDir, true, PREF_REMEMBER_LAST_DIR) };
        Dialog dialog = DialogFactory.createDialog(a, a.getString(R.string.STR_ADVANCED_OPTIONS),
                a.getString(R.string.STR_OK), a.getString(R.string.STR_CANCEL), listener.choices);
        if (dialog != null) {
            dialog.setOnCancelListener(listener);
            dialog.setOnDismissListener(listener);
        }
    }

    public static void applyPreference(LauncherActivity a, int key, boolean checked) {
        if (key == PREF_REMEMBER_LAST_DIR) DocsToGoApp.getSettings().setRememberLastDir(checked);
    }

    /** Menu "Manage desktops": the sync folders on the storage, each of which can be deleted. */
    public static void showAboutDialog(LauncherActivity a) {
        new StorageChooserDialog(a, a).show();
    }

    /** Menu "Gremlins": the test harness runs only inside a document, so here nothing happens. */
    public static void doNothing(LauncherActivity a) {
    }

    public static Activity getHostActivity(LauncherActivity a) {
        return a;
    }

    public static Resources getAppResources(LauncherActivity a) {
        return a.getResources();
    }

    public static LicenseManager getPurchaseState(LauncherActivity a) {
        return a.license;
    }

    public static LicenseManager getPurchaseStatus(LauncherActivity a) {
        return a.license;
    }

    public static ActivityHelper getBillingHandler(LauncherActivity a) {
        return a.helper;
    }

    public static ActivityHelper getAuthHandler(LauncherActivity a) {
        return a.helper;
    }

    public static ActivityHelper getResultHandler(LauncherActivity a) {
        return a.helper;
    }

    public static ActivityHelper getSyncHandler(LauncherActivity a) {
        return a.helper;
    }

    public static Activity getDialogHandler(LauncherActivity a) {
        return a;
    }

    public static DesktopSyncManager getHelper(LauncherActivity a) {
        return a.accounts;
    }

    public static DesktopSyncManager getFileRegistry(LauncherActivity a) {
        return a.accounts;
    }
}
