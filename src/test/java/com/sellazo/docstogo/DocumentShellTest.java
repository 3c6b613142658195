package com.sellazo.docstogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DataStoreChooserActivity;
import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.FileBrowserActivity;
import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;
import com.quanetro.dxtg.common.android.ToGoActivity;
import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;
import com.quanetro.dxtg.stg.control.android.SheetToGoActivity;
import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PasswordInputDialog;
import unnamed.StoreRegistry;
import unnamed.ToGoDialogResultListener;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentShellTest {
    private File folder;

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        folder.mkdirs();
        // The stores are one per process; they read this test's storage again, as the browser
        // has them do when it starts.
        StoreRegistry.getInstance().shutdown();
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /**
     * Opens the file as the file browser does. The first use asks for registration; the
     * registration screen's later answer (13) lets the document load.
     */
    private static SheetToGoActivity open(File file) throws Exception {
        return open(SheetToGoActivity.class, file, "application/vnd.ms-excel");
    }

    private static <T extends ToGoActivity> T open(Class<T> screen, File file, String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);
        AnimationUtils.currentAnimationTimeMillis(); // no stale animation clock from an earlier test (see LauncherTest)
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(RegistrationUserInfoScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent later = new Intent();
        later.putExtra("IS_REGI_SCREEN_AUTO_LAUNCH", true);
        activity.onActivityResult(130, 13, later);
        settle();
        return activity;
    }

    /**
     * Save as is one of the screen's licensed commands: as the program is configured (no licence),
     * it offers the upgrade and writes nothing.
     */
    @Test
    public void opensTheDocumentAndItsSaveAsOffersTheUpgrade() throws Exception {
        File budget = new File(folder, "Budget.xls");
        HSSFWorkbook workbook = new HSSFWorkbook();
        workbook.createSheet("Sheet1").createRow(0).createCell(0).setCellValue("Total");
        FileOutputStream out = new FileOutputStream(budget);
        workbook.write(out);
        out.close();
        SheetToGoActivity activity = open(budget);
        assertEquals(budget.getPath(), activity.documentPath);
        assertTrue(activity.getTitle().toString().endsWith("Budget.xls"));
        assertEquals(budget.getPath(), DocsToGoApp.getSettings().recentFiles[0]);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_as));
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        settle();
        assertEquals(1, folder.list().length);
    }

    /** The slideshow screen leaves Save As to the shell, which writes the copy where it is asked. */
    @Test
    public void opensTheDocumentAndSavesItAsANewFileInItsFolder() throws Exception {
        File budget = SlideShowScreenTest.presentation(folder, "Budget.pptx", "Total");
        SlideShowToGoActivity activity = open(SlideShowToGoActivity.class, budget, "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        assertEquals(budget.getPath(), activity.documentPath);
        assertTrue(activity.getTitle().toString().endsWith("Budget.pptx"));
        assertEquals(budget.getPath(), DocsToGoApp.getSettings().recentFiles[0]);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save_as));
        Dialog saveAs = ShadowDialog.getLatestDialog();
        assertEquals("Budget", ((EditText) saveAs.findViewById(R.id.save_as_name)).getText().toString());
        ((EditText) saveAs.findViewById(R.id.save_as_name)).setText("Copy");
        saveAs.findViewById(R.id.save_as_save).performClick();
        settle();
        File copy = new File(folder, "Copy.pptx");
        assertTrue(copy.exists());
        assertEquals(copy.getPath(), activity.documentPath);
    }

    /** The store chooser opens the browser on a store; the cloud documents want a licence first. */
    @Test
    public void theStoreChooserOpensTheBrowserAndOffersTheUpgradeForTheCloud() {
        DataStoreChooserActivity chooser = Robolectric.buildActivity(DataStoreChooserActivity.class).setup().get();
        ListView stores = (ListView) chooser.findViewById(R.id.store_list);
        View cloud = stores.getAdapter().getView(DataStoreChooserActivity.getGalleryStoreIndex(), null, stores);
        cloud.performClick();
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());

        stores.getAdapter().getView(DataStoreChooserActivity.getDeviceStoreIndex(), null, stores).performClick();
        assertEquals(FileBrowserActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The card's row opens the desktop-sync folders, which the launcher's row keeps behind its
     * licence (LauncherStartListener's promotion dialog); the cloud row has the browser's name for
     * its store.
     */
    @Test
    public void theStoreChoosersCardRowWantsTheLicenceAsTheLaunchersDesktopRowDoes() {
        DataStoreChooserActivity chooser = Robolectric.buildActivity(DataStoreChooserActivity.class).setup().get();
        ListView stores = (ListView) chooser.findViewById(R.id.store_list);
        stores.getAdapter().getView(DataStoreChooserActivity.getCardStoreIndex(), null, stores).performClick();
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertEquals("PromoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        View cloud = stores.getAdapter().getView(DataStoreChooserActivity.getGalleryStoreIndex(), null, stores);
        assertEquals(chooser.getString(R.string.text_google_docs), ((TextView) cloud.findViewById(R.id.title)).getText().toString());
    }

    /**
     * An encrypted workbook: without a licence the screen offers the upgrade; the password prompt
     * a licensed screen shows instead opens it when its OK button is pressed.
     */
    @Test
    public void thePasswordPromptsOkOpensTheEncryptedWorkbook() throws Exception {
        File locked = new File(folder, "Locked.xls");
        HSSFWorkbook workbook = new HSSFWorkbook();
        workbook.createSheet("Sheet1").createRow(0).createCell(0).setCellValue("Total");
        Biff8EncryptionKey.setCurrentUserPassword("secret");
        try (FileOutputStream out = new FileOutputStream(locked)) {
            workbook.write(out);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        SheetToGoActivity activity = open(locked);
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        new PasswordInputDialog(activity, new ToGoDialogResultListener(activity)).show();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.text_title)).setText("secret");
        prompt.findViewById(R.id.ok_button).performClick();
        settle();
        assertTrue(activity.controller.isEncrypted());
        assertEquals("Total", activity.cellField.getText().toString());
    }

    /** A file its app cannot read gets the message its loader's code means, not an empty one. */
    @Test
    public void aFileThatIsNoWorkbookGetsTheNotRecognizedMessage() throws Exception {
        SheetToGoActivity activity = open(text(new File(folder, "Broken.xlsx")));
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(activity.getString(R.string.STR_INVALID_FORMAT_NOT_RECOGNIZED), message.getText().toString());
    }

    @Test
    public void aPlainTextFileInTheWordScreenGetsTheUnsupportedTextMessage() throws Exception {
        WordToGoActivity activity = open(WordToGoActivity.class, text(new File(folder, "Notes.docx")), "application/msword");
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(activity.getString(R.string.STR_UNSUPPORTED_FORMAT_TEXT), message.getText().toString());
    }

    private static File text(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write("not a zip".getBytes());
        out.close();
        return file;
    }

    @Test
    public void aMissingFileGetsTheFileNotFoundMessage() throws Exception {
        File missing = new File(folder, "Gone.xls");
        SheetToGoActivity activity = open(missing);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertTrue(message.getText().toString().startsWith(activity.getString(R.string.STR_FILE_NOT_FOUND)));
    }
}
