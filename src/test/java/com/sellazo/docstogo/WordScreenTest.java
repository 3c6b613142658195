package com.sellazo.docstogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;
import com.quanetro.dxtg.wtg.control.android.FormatBookmarksActivity;
import com.quanetro.dxtg.wtg.control.android.FormatBulletsActivity;
import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity;
import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSettings;
import unnamed.Bounds3;
import unnamed.ColorDialog;
import unnamed.ColorPalette;
import unnamed.FormatBulletsView;
import unnamed.StoreRegistry;

/** The word screen's jobs, each through the screen as the file browser opens a document. */
@RunWith(RobolectricTestRunner.class)
public class WordScreenTest {
    private File folder;

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        folder.mkdirs();
        StoreRegistry.getInstance().shutdown();
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** A one-paragraph WordprocessingML package. */
    private File docx(String name, String text) throws Exception {
        File file = new File(folder, name);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        put(zip, "[Content_Types].xml", "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
        put(zip, "_rels/.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
        put(zip, "word/document.xml", "<?xml version=\"1.0\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                + "<w:body><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:body></w:document>");
        zip.close();
        return file;
    }

    private static void put(ZipOutputStream zip, String name, String content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.closeEntry();
    }

    private static WordToGoActivity open(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordToGoActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        WordToGoActivity activity = Robolectric.buildActivity(WordToGoActivity.class, intent).setup().get();
        assertEquals(RegistrationUserInfoScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent later = new Intent();
        later.putExtra("IS_REGI_SCREEN_AUTO_LAUNCH", true);
        activity.onActivityResult(130, 13, later);
        settle();
        return activity;
    }

    private static String text(WordToGoActivity activity) {
        return String.join("\n", WordToGoActivity.getController(activity).getRows(0));
    }

    @Test
    public void opensADocxAndShowsItsText() throws Exception {
        WordToGoActivity activity = open(docx("Letter.docx", "Dear reader"));
        assertTrue(activity.getTitle().toString().endsWith("Letter.docx"));
        assertTrue(text(activity).startsWith("Dear reader"));
        assertNotNull(activity.mainField);
    }

    @Test
    public void typedTextReachesTheDocument() throws Exception {
        WordToGoActivity activity = open(docx("Typed.docx", "end"));
        WordToGoActivity.setEditMode(activity, true);
        activity.mainField.getText().insert(0, "Hi ");
        settle();
        assertTrue(text(activity).contains("Hi "));
    }

    @Test
    public void wordCountShowsTheCounts() throws Exception {
        WordToGoActivity activity = open(docx("Count.docx", "one two three"));
        activity.onOptionsItemSelected(new RoboMenuItem(2131035533));
        Dialog stats = ShadowDialog.getLatestDialog();
        assertEquals("3", ((TextView) stats.findViewById(R.id.boundsdialog_top_num)).getText().toString());
    }

    @Test
    public void aLockedEditGivesTheLockedFeatureDialog() throws Exception {
        WordToGoActivity activity = open(docx("Locked.docx", "text"));
        activity.mainField.performLongClick();
        // Without a licence the gated items show the upgrade dialog instead of running.
        new unnamed.MenuItemClickListener(activity.mainField).onMenuItemClick(new RoboMenuItem(2131035528));
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEmptyBookmarkNameIsRefused() throws Exception {
        WordToGoActivity activity = open(docx("Marks.docx", "text"));
        FormatBookmarksActivity bookmarks = Robolectric.buildActivity(FormatBookmarksActivity.class).setup().get();
        assertEquals(unnamed.BookmarkResult.ERROR_INVALID_BOOKMARK_NAME, FormatBookmarksActivity.validateName(bookmarks, "", 0));
    }

    @Test
    public void theBulletsScreenListsTheListStyles() throws Exception {
        WordToGoActivity activity = open(docx("List.docx", "item"));
        WordToGoActivity.showSelectedParagraphOptions(activity);
        FormatBulletsActivity bullets = Robolectric.buildActivity(FormatBulletsActivity.class).setup().get();
        // "None" and the five bullet styles.
        assertEquals(6, FormatBulletsActivity.getBulletItems(bullets).size());
    }

    @Test
    public void aPictureOpensInTheViewer() throws Exception {
        GraphicViewerActivity.displayMode = 1;
        GraphicViewerActivity.pendingDocument = new ByteArrayInputStream(new byte[] { 'B', 'M' });
        GraphicViewerActivity viewer = Robolectric.buildActivity(GraphicViewerActivity.class).setup().get();
        settle();
        assertNotNull(GraphicViewerActivity.getGraphicView(viewer));
    }

    @Test
    public void zoomChangesTheFieldScale() throws Exception {
        WordToGoActivity activity = open(docx("Zoom.docx", "text"));
        new unnamed.ZoomListener(activity).onSelected(0);
        int[] levels = DocsToGoApp.getSettings().getZoomLevels(0);
        assertEquals(levels[0] / 1200.0f, WordToGoActivity.MainField.getContent(activity.mainField).getScale(), 0.001f);
    }

    @Test
    public void reviewOptionsStoreThePickedInsertionColour() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings settings = DocsToGoApp.getSettings();
        boolean[] told = { false };
        FormatBulletsView dialog = new FormatBulletsView(host, settings, changed -> told[0] = true);
        dialog.show();
        // "Color" instead of "By author" shows the insertion colour button.
        ((Spinner) dialog.findViewById(R.id.format_bullets_weight_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        View swatch = dialog.findViewById(R.id.format_bullets_background_swatch);
        assertEquals(View.VISIBLE, swatch.getVisibility());

        swatch.performClick();
        ColorDialog colours = (ColorDialog) ShadowDialog.getLatestDialog();
        int pick = ColorPalette.getPalette()[2] == settings.insColor ? 3 : 2;
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) colours.findViewById(R.id.color_dialog_root)).getChildAt(0);
        firstRow.getChildAt(pick).performClick();
        assertFalse(colours.isShowing());

        dialog.findViewById(R.id.format_bullets_apply_btn).performClick();
        assertEquals(ColorPalette.getPalette()[pick], settings.insColor);
        assertTrue(told[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancellingReviewOptionsKeepsTheSettings() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings settings = DocsToGoApp.getSettings();
        int colour = settings.insColor;
        int marks = settings.tco;
        boolean[] told = { false };
        FormatBulletsView dialog = new FormatBulletsView(host, settings, changed -> told[0] = true);
        dialog.show();
        ((Spinner) dialog.findViewById(R.id.format_bullets_alignment_spinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.format_bullets_cancel_btn).performClick();
        assertEquals(colour, settings.insColor);
        assertEquals(marks, settings.tco);
        assertFalse(told[0]);
    }
}
