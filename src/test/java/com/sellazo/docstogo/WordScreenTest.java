package com.sellazo.docstogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;
import com.quanetro.dxtg.wtg.control.android.FormatBookmarksActivity;
import com.quanetro.dxtg.wtg.control.android.FormatBulletsActivity;
import com.quanetro.dxtg.wtg.control.android.GraphicViewerActivity;
import com.quanetro.dxtg.wtg.control.android.WordToGoActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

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
import unnamed.WordCounts;
import unnamed.ColorDialog;
import unnamed.ColorPalette;
import unnamed.FeatureGate;
import unnamed.CharRange;
import unnamed.FormatBulletsView;
import unnamed.ParagraphFormat;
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

    /** Saves as the shell does and reads the saved document's body. */
    private static String saved(WordToGoActivity activity, File file) throws Exception {
        settle();
        activity.getDocumentController().refresh();
        for (int i = 0; i < 20 && WordToGoActivity.getController(activity).getState() == 5; i++) {
            settle();
        }
        ZipFile zip = new ZipFile(file);
        String body = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
        zip.close();
        return body;
    }

    private static ParagraphFormat paragraphFormat(WordToGoActivity activity) {
        ParagraphFormat format = new ParagraphFormat();
        WordToGoActivity.getController(activity).visitRuns(format);
        return format;
    }

    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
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
    public void anOpenedDocxIsAddedToTheRecentFiles() throws Exception {
        File file = docx("Recent.docx", "text");
        open(file);
        assertEquals(file.getPath(), DocsToGoApp.getSettings().recentFiles[0]);
    }

    @Test
    public void typingIsLockedAndTheSessionBelowTheGateTypesAndSaves() throws Exception {
        File file = docx("Typed.docx", "end");
        WordToGoActivity activity = open(file);
        // Without a licence typing is locked: what the field takes does not reach the document.
        assertFalse(FeatureGate.isAllowed(activity.getState(), FeatureGate.EDIT));
        activity.mainField.getText().insert(0, "Hi ");
        settle();
        assertTrue(text(activity).startsWith("end"));

        WordToGoActivity.setEditMode(activity, true);
        WordToGoActivity.getController(activity).feedInput(new StringBuffer("Hi "));
        settle();
        assertTrue(text(activity).startsWith("Hi end"));
        assertTrue(saved(activity, file).contains("Hi end"));
    }

    @Test
    public void theParagraphMenuCentresTheText() throws Exception {
        // Two paragraphs: the first one's new format lays out the text after it too.
        File file = docx("Centre.docx", "middle</w:t></w:r></w:p><w:p><w:r><w:t>below");
        WordToGoActivity activity = open(file);
        WordToGoActivity.setEditMode(activity, true);
        int lineSpacing = paragraphFormat(activity).getLineHeight();
        activity.onOptionsItemSelected(new RoboMenuItem(2131035529));
        Dialog paragraph = ShadowDialog.getLatestDialog();
        ((Spinner) paragraph.findViewById(R.id.screen_host_orientation_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        paragraph.findViewById(R.id.screen_host_ok_button).performClick();
        settle();
        assertEquals(1, paragraphFormat(activity).getJustification());
        // The line spacing the dialog was not asked to change stays as it was.
        assertEquals(lineSpacing, paragraphFormat(activity).getLineHeight());
        assertTrue(saved(activity, file).contains("<w:jc w:val=\"center\"/>"));
    }

    /** The font dialog's own size, left empty, keeps the size that was chosen before. */
    @Test
    public void anEmptyOwnFontSizeKeepsTheChosenSize() throws Exception {
        WordToGoActivity activity = open(docx("Size.docx", "text"));
        WordToGoActivity.showSelectedTextOptions(activity);
        Spinner sizes = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.word_font_size);
        // The spinner's choices as its layout reports them: the size shown, then its own entry.
        int chosen = sizes.getSelectedItemPosition();
        sizes.getOnItemSelectedListener().onItemSelected(sizes, null, chosen, chosen);
        int own = 0;
        while (!sizes.getItemAtPosition(own).toString().startsWith("Custom")) own++;
        sizes.getOnItemSelectedListener().onItemSelected(sizes, null, own, own);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        assertEquals(chosen, sizes.getSelectedItemPosition());
    }

    @Test
    public void findSelectsTheWordAndReplaceAllIsLockedAndRunsBelowTheGate() throws Exception {
        File file = docx("Find.docx", "Dear reader");
        WordToGoActivity activity = open(file);
        // Cancelled with nothing looked for, the find bar closes: it has nothing to find next.
        activity.onOptionsItemSelected(new RoboMenuItem(2131034161));
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.word_find_bar).getVisibility());
        activity.onOptionsItemSelected(new RoboMenuItem(2131034161));
        Dialog find = ShadowDialog.getLatestDialog();
        ((EditText) find.findViewById(R.id.findinput)).setText("reader");
        ((EditText) find.findViewById(R.id.replaceinput)).setText("friend");
        find.findViewById(R.id.find).performClick();
        settle();
        CharRange selection = new CharRange();
        WordToGoActivity.getController(activity).copySelection(selection);
        assertEquals(5, selection.start);
        assertEquals(11, selection.end);

        // Without a licence replacing is locked: the purchase dialog, and the text stays.
        find.findViewById(R.id.replaceall).performClick();
        settle();
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertTrue(text(activity).startsWith("Dear reader"));

        WordToGoActivity.setEditMode(activity, true);
        assertEquals(1, WordToGoActivity.getController(activity).saveFileAs("reader", "friend", 0, null));
        settle();
        assertTrue(text(activity).startsWith("Dear friend"));
        String body = saved(activity, file);
        assertTrue(body, body.contains(">friend<") && !body.contains("reader"));
    }

    @Test
    public void findAnswersNotFoundAndAsksToGoOnFromTheStart() throws Exception {
        WordToGoActivity activity = open(docx("Absent.docx", "Dear reader"));
        activity.onOptionsItemSelected(new RoboMenuItem(2131034161));
        Dialog find = ShadowDialog.getLatestDialog();
        ((EditText) find.findViewById(R.id.findinput)).setText("absent");
        find.findViewById(R.id.find).performClick();
        settle();
        assertEquals(activity.getString(R.string.ptg_find_no_matches), shownMessage());

        // From after "Dear", its search reaches the end of the text first.
        WordToGoActivity.getController(activity).seekTo(6);
        activity.findViewById(R.id.btn_feature4).performClick();
        find = ShadowDialog.getLatestDialog();
        ((EditText) find.findViewById(R.id.findinput)).setText("Dear");
        find.findViewById(R.id.find).performClick();
        settle();
        assertEquals(activity.getString(R.string.STR_FIND_WRAP_DOCUMENT_END), shownMessage());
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
    public void aBookmarkIsInsertedFromTheMenuAndAnEmptyNameIsRefused() throws Exception {
        File file = docx("Marks.docx", "text");
        WordToGoActivity activity = open(file);
        // Without a licence editing is locked; the menu's commands run below that gate.
        assertFalse(FeatureGate.isAllowed(activity.getLicense(), FeatureGate.EDITING));
        WordToGoActivity.setEditMode(activity, true);
        activity.onOptionsItemSelected(new RoboMenuItem(2131035520));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.name_input_field)).setText("Start");
        name.findViewById(R.id.name_input_ok).performClick();
        String body = saved(activity, file);
        assertTrue(body, body.contains("w:name=\"Start\""));

        activity.onOptionsItemSelected(new RoboMenuItem(2131035532));
        Intent started = shadowOf(activity).getNextStartedActivity();
        FormatBookmarksActivity bookmarks = Robolectric.buildActivity(FormatBookmarksActivity.class, started).setup().get();
        ListView list = (ListView) bookmarks.findViewById(R.id.format_bookmarks_list);
        shadowOf(list).performItemClick(0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.format_bookmark_name)).setText("  ");
        rename.findViewById(R.id.format_bookmark_rename).performClick();
        assertEquals(bookmarks.getString(R.string.WTG_INVALID_BOOKMARK_NAME), shownMessage());
        assertTrue(rename.isShowing());
    }

    @Test
    public void theBulletsMenuIsLockedAndTheBulletsScreenMakesAList() throws Exception {
        File file = docx("List.docx", "item");
        WordToGoActivity activity = open(file);
        // Without a licence the bullets command is locked, and editing too; the bullets screen
        // runs below those gates.
        activity.onOptionsItemSelected(new RoboMenuItem(2131035530));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        WordToGoActivity.setEditMode(activity, true);

        WordToGoActivity.showSelectedParagraphOptions(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        FormatBulletsActivity bullets = Robolectric.buildActivity(FormatBulletsActivity.class, started).setup().get();
        // "None" and the five bullet styles.
        assertEquals(6, FormatBulletsActivity.getBulletItems(bullets).size());
        ((View) FormatBulletsActivity.getBulletItems(bullets).elementAt(1)).performClick();
        bullets.findViewById(R.id.format_bullets_ok).performClick();
        settle();
        assertTrue(saved(activity, file).contains("<w:numPr>"));
    }

    /** A package whose one paragraph starts with a 40 by 30 red PNG picture. */
    private File pictureDocx(String name) throws Exception {
        File file = new File(folder, name);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        put(zip, "[Content_Types].xml", "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"png\" ContentType=\"image/png\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
        put(zip, "_rels/.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
        put(zip, "word/_rels/document.xml.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId5\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\" Target=\"media/image1.png\"/></Relationships>");
        zip.putNextEntry(new ZipEntry("word/media/image1.png"));
        BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                red.setRGB(x, y, 0xcc2222);
            }
        }
        ImageIO.write(red, "png", zip);
        zip.closeEntry();
        put(zip, "word/document.xml", "<?xml version=\"1.0\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
                + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\""
                + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:pic=\"http://schemas.openxmlformats.org/drawingml/2006/picture\"><w:body><w:p>"
                + "<w:r><w:drawing><wp:inline><wp:extent cx=\"1905000\" cy=\"1428750\"/><wp:docPr id=\"1\" name=\"Picture 1\"/><a:graphic>"
                + "<a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/picture\"><pic:pic><pic:nvPicPr><pic:cNvPr id=\"1\" name=\"image1.png\"/><pic:cNvPicPr/></pic:nvPicPr>"
                + "<pic:blipFill><a:blip r:embed=\"rId5\"/></pic:blipFill><pic:spPr><a:xfrm><a:ext cx=\"1905000\" cy=\"1428750\"/></a:xfrm></pic:spPr></pic:pic>"
                + "</a:graphicData></a:graphic></wp:inline></w:drawing></w:r><w:r><w:t>A red picture.</w:t></w:r></w:p></w:body></w:document>");
        zip.close();
        return file;
    }

    @Test
    public void anOpenedPictureShowsInTheViewer() throws Exception {
        WordToGoActivity activity = open(pictureDocx("Picture.docx"));
        // A tap on the picture at the start of the first line.
        activity.mainField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.mainField.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
        assertEquals(5, GraphicViewerActivity.displayMode);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphicViewerActivity.class.getName(), started.getComponent().getClassName());
        GraphicViewerActivity viewer = Robolectric.buildActivity(GraphicViewerActivity.class, started).setup().get();
        settle();
        assertNotNull(GraphicViewerActivity.getGraphicView(viewer));
    }

    /** Whether the page shows the red of pictureDocx's picture. */
    private static boolean showsThePicture(WordToGoActivity activity) {
        android.graphics.Bitmap page = WordToGoActivity.getDocumentLayout(activity).getBitmap();
        for (int y = 0; y < page.getHeight(); y += 4) {
            for (int x = 0; x < page.getWidth(); x += 4) {
                if (page.getPixel(x, y) == 0xffce2021) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theViewListNamesTheTrackedChangesModesAndThePictureIsDrawnAgain() throws Exception {
        WordToGoActivity activity = open(pictureDocx("Modes.docx"));
        assertTrue(showsThePicture(activity));
        activity.onOptionsItemSelected(new RoboMenuItem(2131034165));
        ListView modes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        View finalRow = (View) modes.getAdapter().getItem(1);
        assertEquals(activity.getString(R.string.word_view_final), ((TextView) finalRow.findViewById(R.id.WizRowText)).getText().toString());
        shadowOf(modes).performItemClick(1);
        settle();
        assertTrue(showsThePicture(activity));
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
