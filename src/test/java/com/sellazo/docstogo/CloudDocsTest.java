package com.sellazo.docstogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.FileBrowserActivity;
import com.quanetro.dxtg.common.android.ToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.sellazo.docstogo.stubs.DocsListStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.GoogleDocsProvider;
import unnamed.LaunchParams;
import unnamed.AppStorageDirs;
import unnamed.StoreRegistry;

@RunWith(RobolectricTestRunner.class)
public class CloudDocsTest {
    private static File folder;
    private static DocsListStandIn server;

    /** DocsClient reads the docs.host setting once, so one server serves the whole class. */
    @BeforeClass
    public static void startServer() throws Exception {
        folder = Files.createTempDirectory("cloud").toFile();
        write(new File(folder, "Budget.xls"), "budget bytes");
        write(new File(folder, "Letter.doc"), "letter bytes");
        server = new DocsListStandIn(folder, "user@example.com", "secret");
        System.setProperty("docs.host", server.getHost());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("docs.host");
        server.stop();
    }

    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /** The sign-in, list and download run on background threads that post back to the main one. */
    private static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** The browser in cloud mode, as the launcher's cloud row starts it. */
    private static FileBrowserActivity browse() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        intent.setAction(ToGoActivity.ACTION_BROWSE);
        LaunchParams params = new LaunchParams();
        params.setDataStore(2);
        params.setStayAfterLaunch(true);
        params.writeTo(intent);
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        settle();
        return browser;
    }

    /** Fills in the sign-in prompt, which shows while no account is stored. */
    private static void signIn(String password) throws Exception {
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.ET_Expr)).setText("user@example.com");
        ((EditText) prompt.findViewById(R.id.ET_List)).setText(password);
        prompt.findViewById(R.id.BT_OK).performClick();
        settle();
    }

    private static View row(FileBrowserActivity browser, int index) {
        ListView list = (ListView) browser.findViewById(R.id.browser_file_list);
        return list.getAdapter().getView(index, null, list);
    }

    @Test
    public void signsInListsTheDocumentsAndOpensOneDownloaded() throws Exception {
        FileBrowserActivity browser = browse();
        signIn("wrong");
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals(browser.getString(R.string.STR_GDOCS_LOGIN_FAILED), ((TextView) refused.findViewById(R.id.dialog_message)).getText().toString());
        refused.findViewById(R.id.dialog_ok).performClick();
        signIn("secret");
        assertEquals(2, ((ListView) browser.findViewById(R.id.browser_file_list)).getAdapter().getCount());
        assertEquals("Budget.xls", ((TextView) row(browser, 0).findViewById(R.id.item_subtitle)).getText().toString());
        assertEquals("Letter.doc", ((TextView) row(browser, 1).findViewById(R.id.item_subtitle)).getText().toString());
        row(browser, 0).performClick();
        settle();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(SheetToGoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("budget bytes", new String(Files.readAllBytes(new File(started.getData().getPath()).toPath()), "UTF-8"));
    }

    /** Save-as to the cloud store (behind the licence gate) hands a file in the new-files folder to the provider; a changed download goes back over its entry. */
    @Test
    public void uploadsALocalDocumentIntoTheFolder() throws Exception {
        GoogleDocsProvider provider = (GoogleDocsProvider) StoreRegistry.getInstance().findStore(2);
        provider.logout();
        FileBrowserActivity browser = browse();
        signIn("secret");
        String path = AppStorageDirs.getNewDirPath() + "Notes.doc";
        write(new File(path), "notes bytes");
        final Throwable[] failed = {new Throwable("no answer")};
        provider.uploadItem(path, browser, (error, saved) -> failed[0] = error);
        settle();
        File uploaded = new File(folder, "Notes.doc");
        String bytes = new String(Files.readAllBytes(uploaded.toPath()), "UTF-8");
        uploaded.delete();
        assertNull(failed[0]);
        assertEquals("notes bytes", bytes);
        // A downloaded document, changed, goes back over its existing entry.
        row(browser, 0).performClick();
        settle();
        String copy = shadowOf(browser).getNextStartedActivity().getData().getPath();
        write(new File(copy), "new budget");
        failed[0] = new Throwable("no answer");
        provider.loadFolder(copy, browser, error -> failed[0] = error);
        settle();
        File budget = new File(folder, "Budget.xls");
        bytes = new String(Files.readAllBytes(budget.toPath()), "UTF-8");
        write(budget, "budget bytes");
        assertNull(failed[0]);
        assertEquals("new budget", bytes);
    }
}
