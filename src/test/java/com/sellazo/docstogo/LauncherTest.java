package com.sellazo.docstogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.FileBrowserActivity;
import com.quanetro.dxtg.common.android.ToGoActivity;
import com.quanetro.dxtg.common.android.launcher.UpgradeStoreActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AccountStore;
import unnamed.ContextHolder;
import unnamed.DesktopSyncManager;
import unnamed.SyncAccount;
import unnamed.NumberFormatter;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The host device has its external storage mounted. */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The manifest's MAIN/LAUNCHER activity, started inside the application. */
    private Activity start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
                main.setClassName(app, info.activityInfo.name)).setup().get();
    }

    private static View choose(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return row;
    }

    @Test
    public void rowsShowTheirLabelsAndOpenTheScreensTheCodeNames() throws Exception {
        Activity launcher = start();
        ListView list = (ListView) launcher.findViewById(R.id.launcher_list);
        String[] titles = { "Local files", "Desktop files", "Cloud files", "Recent files", "Starred files", "Upgrade store" };
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.launcher_item_title)).getText().toString());
        }
        choose(list, 3);
        Intent browser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FileBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(ToGoActivity.ACTION_BROWSE, browser.getAction());
        assertEquals(3, browser.getIntExtra("DATASTORE", -1));
        choose(list, 5);
        assertEquals(UpgradeStoreActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // Online documents need a licence: unlicensed, the row offers the purchase instead.
        choose(list, 2);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void createMenuOpensANewDocumentOfTheChosenType() throws Exception {
        Activity launcher = start();
        launcher.findViewById(R.id.launcher_new_button).performClick();
        choose((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv), 1);
        Intent create = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SheetToGoActivity.class.getName(), create.getComponent().getClassName());
        // Robolectric restarts the clock for each test but keeps the animation clock's last reading,
        // so a frame would stamp the sheet's fling in the future and the frozen idle never ends it.
        AnimationUtils.currentAnimationTimeMillis();
        SheetToGoActivity sheet = Robolectric.buildActivity(SheetToGoActivity.class, create).setup().get();
        // The first use asks for registration; its later answer (13) lets the new document open.
        sheet.onActivityResult(130, 13, new Intent().putExtra("IS_REGI_SCREEN_AUTO_LAUNCH", true));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse(sheet.isFinishing());
        assertTrue(sheet.getTitle().toString(), sheet.getTitle().toString().endsWith(".xls"));
    }

    @Test
    public void advancedOptionIsStoredAndReadBackAfterARestart() throws Exception {
        Activity launcher = start();
        launcher.findViewById(R.id.launcher_menu_button).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        choose(menu, 4);
        Dialog options = ShadowDialog.getLatestDialog();
        choose((ListView) options.findViewById(R.id.ChoiceListSpinner), 0);
        options.findViewById(R.id.ChoiceListOkButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ContextHolder restarted = new ContextHolder(RuntimeEnvironment.getApplication());
        restarted.load();
        assertFalse(restarted.rememberLastDir);
    }

    @Test
    public void numbersFormatInAnyAppBeforeAWorkbookOpens() throws Exception {
        start();
        StringBuffer text = new StringBuffer();
        NumberFormatter.formatNumber(1234.5, text);
        assertEquals("1234.5", text.toString());
    }

    @Test
    public void manageDesktopsDeletesADesktopFolderAfterConfirmation() throws Exception {
        Activity launcher = start();
        File sync = new File(DocsToGoApp.getSettings().syncRoot, "QuaneTroSync");
        File desktop = new File(sync, "Office");
        desktop.mkdirs();
        new FileOutputStream(new File(desktop, "Notes.doc")).close();
        new File(sync, ".dtaccounts").createNewFile();
        SyncAccount office = new SyncAccount();
        office.id = "1";
        office.name = "Office PC";
        office.rootAlias = "Office";
        AccountStore.saveAccounts(new Vector(Collections.singletonList(office)));
        launcher.findViewById(R.id.launcher_menu_button).performClick();
        choose((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv), 5);
        Dialog desktops = ShadowDialog.getLatestDialog();
        assertEquals("Office PC", ((TextView) desktops.findViewById(R.id.row_container).findViewById(R.id.info)).getText().toString());
        desktops.findViewById(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_confirm).performClick();
        assertFalse(desktop.exists());
        assertEquals(0, DesktopSyncManager.getInstance().getAccountCount());
    }

    @Test
    public void theLauncherInstallsTheSampleFiles() throws Exception {
        start();
        File sample = new File(Environment.getExternalStorageDirectory(), "documents/Sample Files/ACME Sales Numbers.xls");
        for (int i = 0; i < 200 && sample.length() < 4096; i++) {
            Thread.sleep(20);
        }
        assertEquals(4096, sample.length());
    }
}
