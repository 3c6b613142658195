package com.sellazo.docstogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.FileBrowserActivity;
import com.quanetro.dxtg.common.android.ToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.LaunchParams;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private File root;

    @Before
    public void storage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        write(new File(root, "Docs/Budget.xls"));
        write(new File(root, "Docs/Letter.doc"));
        new File(root, "Empty").mkdirs();
    }

    private static void write(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(file.getName().getBytes("UTF-8"));
        out.close();
    }

    /** Started as the launcher's browse rows start it. */
    private static FileBrowserActivity browse(int store) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        intent.setAction(ToGoActivity.ACTION_BROWSE);
        LaunchParams params = new LaunchParams();
        params.setDataStore(store);
        params.setStayAfterLaunch(true);
        params.writeTo(intent);
        return settled(Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get());
    }

    private static <T> T settled(T activity) {
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ListView list(Activity browser) {
        return (ListView) browser.findViewById(R.id.browser_file_list);
    }

    private static View row(Activity browser, int index) {
        ListView list = list(browser);
        return list.getAdapter().getView(index, null, list);
    }

    private static List<String> names(Activity browser) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list(browser).getAdapter().getCount(); i++) {
            names.add(((TextView) row(browser, i).findViewById(R.id.item_subtitle)).getText().toString());
        }
        return names;
    }

    private static void tap(Activity browser, int index) {
        row(browser, index).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void back(Activity browser) {
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        browser.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void browsesLocalStorageIntoFoldersAndBackUp() {
        FileBrowserActivity browser = browse(0);
        assertEquals("[Docs, Empty]", names(browser).toString());
        tap(browser, 0);
        assertEquals("[Budget.xls, Letter.doc]", names(browser).toString());
        // Files get the icon of their type, folders the folder icon.
        assertEquals(R.drawable.file_icon_xls, shadowOf(((TextView) row(browser, 0).findViewById(R.id.item_title)).getCompoundDrawables()[0]).getCreatedFromResId());
        back(browser);
        assertEquals("[Docs, Empty]", names(browser).toString());
        tap(browser, 1);
        assertEquals(View.VISIBLE, browser.findViewById(R.id.emptyview).getVisibility());
        assertEquals(browser.getString(R.string.an_FindNoFilesResultMsg), ((TextView) browser.findViewById(R.id.emptyview)).getText().toString());
    }

    @Test
    public void opensADocumentInTheAppForItsType() {
        FileBrowserActivity browser = browse(0);
        tap(browser, 0);
        tap(browser, 0);
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(SheetToGoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(root, "Docs/Budget.xls")), started.getData());
        assertTrue(started.getBooleanExtra(ToGoActivity.EXTRA_TRP, false));
    }

    @Test
    public void deletesTheSelectedFileAfterConfirmation() {
        FileBrowserActivity browser = browse(0);
        tap(browser, 0);
        browser.findViewById(R.id.browser_select_toggle).performClick();
        row(browser, 1).findViewById(R.id.check_button).performClick();
        browser.findViewById(R.id.browser_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(root, "Docs/Letter.doc").exists());
        assertEquals("[Budget.xls]", names(browser).toString());
    }

    @Test
    public void starredAndRecentFilesListWhatWasStarredAndOpened() {
        FileBrowserActivity browser = browse(0);
        tap(browser, 0);
        row(browser, 0).findViewById(R.id.star_button).performClick();
        String budget = new File(root, "Docs/Budget.xls").getPath();
        assertTrue(DocsToGoApp.getSettings().starredFiles.contains(budget));
        assertEquals("[Budget.xls]", names(browse(4)).toString());
        browser.dialogHelper.addRecentItem(new File(root, "Docs/Letter.doc").getPath());
        assertEquals("[Letter.doc]", names(browse(3)).toString());
    }

    @Test
    public void sortIsAFullVersionFeature() {
        FileBrowserActivity browser = browse(0);
        browser.findViewById(R.id.browser_sort).performClick();
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }

    @Test
    public void anotherAppGetsTheChosenFileThroughTheDocumentProvider() throws Exception {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setClass(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        FileBrowserActivity browser = settled(Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get());
        tap(browser, 0);
        tap(browser, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        Uri chosen = shadowOf(browser).getResultIntent().getData();
        Cursor file = RuntimeEnvironment.getApplication().getContentResolver().query(chosen, null, null, null, null);
        assertTrue(file.moveToFirst());
        assertEquals(new File(root, "Docs/Budget.xls").getPath(), file.getString(file.getColumnIndex("_data")));
        assertEquals("Budget.xls", file.getString(file.getColumnIndex("_display_name")));
        file.close();
    }
}
