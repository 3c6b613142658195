package com.sellazo.docstogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.RegistrationUserInfoScreenActivity;
import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

import unnamed.Interval;
import unnamed.MainFieldMenuListener;
import unnamed.AppStorageDirs;
import unnamed.StoreRegistry;
import unnamed.SlideShowController;

/** The slideshow screen, on presentations the test writes, opened as the file browser opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowScreenTest {
    private static final String P = "http://schemas.openxmlformats.org/presentationml/2006/main";
    private static final String A = "http://schemas.openxmlformats.org/drawingml/2006/main";
    private static final String R_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    private static final String CT = "application/vnd.openxmlformats-officedocument.presentationml.";
    private File folder;

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        folder.mkdirs();
        StoreRegistry.getInstance().shutdown();
    }

    static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void put(ZipOutputStream zip, String name, String xml) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" + xml).getBytes("UTF-8"));
        zip.closeEntry();
    }

    private static String rels(String... typeAndTarget) {
        StringBuilder xml = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (int i = 0; i < typeAndTarget.length; i += 2) {
            xml.append("<Relationship Id=\"rId").append(i / 2 + 1).append("\" Type=\"").append(REL).append(typeAndTarget[i])
                    .append("\" Target=\"").append(typeAndTarget[i + 1]).append("\"/>");
        }
        return xml.append("</Relationships>").toString();
    }

    private static String shape(int id, String placeholder, String text) {
        return "<p:sp><p:nvSpPr><p:cNvPr id=\"" + id + "\" name=\"" + placeholder + "\"/><p:cNvSpPr/><p:nvPr><p:ph type=\""
                + placeholder + "\"/></p:nvPr></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"457200\" y=\"" + (id * 1000000)
                + "\"/><a:ext cx=\"8229600\" cy=\"1143000\"/></a:xfrm></p:spPr><p:txBody><a:bodyPr/><a:p><a:r><a:t>" + text
                + "</a:t></a:r></a:p></p:txBody></p:sp>";
    }

    private static String tree(String shapes) {
        return "<p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>"
                + shapes + "</p:spTree></p:cSld>";
    }

    /** A presentation of one slide per title, each with a title and a line of body text. */
    static File presentation(File folder, String name, String... titles) throws Exception {
        File file = new File(folder, name);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        StringBuilder types = new StringBuilder("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"/ppt/presentation.xml\" ContentType=\"" + CT + "presentation.main+xml\"/>"
                + "<Override PartName=\"/ppt/slideMasters/slideMaster1.xml\" ContentType=\"" + CT + "slideMaster+xml\"/>"
                + "<Override PartName=\"/ppt/slideLayouts/slideLayout1.xml\" ContentType=\"" + CT + "slideLayout+xml\"/>"
                + "<Override PartName=\"/ppt/theme/theme1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.theme+xml\"/>");
        StringBuilder ids = new StringBuilder();
        String[] presentationRels = new String[titles.length * 2 + 4];
        presentationRels[0] = "slideMaster";
        presentationRels[1] = "slideMasters/slideMaster1.xml";
        presentationRels[2] = "theme";
        presentationRels[3] = "theme/theme1.xml";
        for (int i = 1; i <= titles.length; i++) {
            types.append("<Override PartName=\"/ppt/slides/slide").append(i).append(".xml\" ContentType=\"").append(CT).append("slide+xml\"/>");
            ids.append("<p:sldId id=\"").append(255 + i).append("\" r:id=\"rId").append(i + 2).append("\"/>");
            presentationRels[2 + 2 * i] = "slide";
            presentationRels[3 + 2 * i] = "slides/slide" + i + ".xml";
            put(zip, "ppt/slides/slide" + i + ".xml", "<p:sld xmlns:a=\"" + A + "\" xmlns:r=\"" + R_NS + "\" xmlns:p=\"" + P + "\">"
                    + tree(shape(2, "title", titles[i - 1]) + shape(3, "body", "Text of " + titles[i - 1])) + "</p:sld>");
            put(zip, "ppt/slides/_rels/slide" + i + ".xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml"));
        }
        put(zip, "[Content_Types].xml", types.append("</Types>").toString());
        put(zip, "_rels/.rels", rels("officeDocument", "ppt/presentation.xml"));
        put(zip, "ppt/presentation.xml", "<p:presentation xmlns:a=\"" + A + "\" xmlns:r=\"" + R_NS + "\" xmlns:p=\"" + P + "\">"
                + "<p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/></p:sldMasterIdLst><p:sldIdLst>" + ids
                + "</p:sldIdLst><p:sldSz cx=\"9144000\" cy=\"6858000\"/><p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>");
        put(zip, "ppt/_rels/presentation.xml.rels", rels(presentationRels));
        put(zip, "ppt/slideMasters/slideMaster1.xml", "<p:sldMaster xmlns:a=\"" + A + "\" xmlns:r=\"" + R_NS + "\" xmlns:p=\"" + P + "\">"
                + tree("") + "<p:clrMap bg1=\"lt1\" tx1=\"dk1\" bg2=\"lt2\" tx2=\"dk2\" accent1=\"accent1\" accent2=\"accent2\" accent3=\"accent3\""
                + " accent4=\"accent4\" accent5=\"accent5\" accent6=\"accent6\" hlink=\"hlink\" folHlink=\"folHlink\"/>"
                + "<p:sldLayoutIdLst><p:sldLayoutId id=\"2147483649\" r:id=\"rId1\"/></p:sldLayoutIdLst></p:sldMaster>");
        put(zip, "ppt/slideMasters/_rels/slideMaster1.xml.rels", rels("slideLayout", "../slideLayouts/slideLayout1.xml", "theme", "../theme/theme1.xml"));
        put(zip, "ppt/slideLayouts/slideLayout1.xml", "<p:sldLayout xmlns:a=\"" + A + "\" xmlns:r=\"" + R_NS + "\" xmlns:p=\"" + P + "\">"
                + tree(shape(2, "title", "Title") + shape(3, "body", "Body")) + "</p:sldLayout>");
        put(zip, "ppt/slideLayouts/_rels/slideLayout1.xml.rels", rels("slideMaster", "../slideMasters/slideMaster1.xml"));
        StringBuilder colours = new StringBuilder();
        String[] names = { "dk1", "lt1", "dk2", "lt2", "accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "hlink", "folHlink" };
        String[] values = { "000000", "FFFFFF", "1F497D", "EEECE1", "4F81BD", "C0504D", "9BBB59", "8064A2", "4BACC6", "F79646", "0000FF", "800080" };
        for (int i = 0; i < names.length; i++) {
            colours.append("<a:").append(names[i]).append("><a:srgbClr val=\"").append(values[i]).append("\"/></a:").append(names[i]).append('>');
        }
        put(zip, "ppt/theme/theme1.xml", "<a:theme xmlns:a=\"" + A + "\" name=\"Office\"><a:themeElements><a:clrScheme name=\"Office\">" + colours
                + "</a:clrScheme><a:fontScheme name=\"Office\"><a:majorFont><a:latin typeface=\"Arial\"/></a:majorFont><a:minorFont>"
                + "<a:latin typeface=\"Arial\"/></a:minorFont></a:fontScheme><a:fmtScheme name=\"Office\"/></a:themeElements></a:theme>");
        zip.close();
        return file;
    }

    /** Opens the file as the file browser does; the first use asks for registration first. */
    static SlideShowToGoActivity open(File file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideShowToGoActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        SlideShowToGoActivity activity = Robolectric.buildActivity(SlideShowToGoActivity.class, intent).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && RegistrationUserInfoScreenActivity.class.getName().equals(started.getComponent().getClassName())) {
            Intent later = new Intent();
            later.putExtra("IS_REGI_SCREEN_AUTO_LAUNCH", true);
            activity.onActivityResult(130, 13, later);
        }
        settle();
        return activity;
    }

    /** What the view shows. */
    private static Bitmap screen(SlideShowToGoActivity activity) {
        View view = SlideShowToGoActivity.getSlideView(activity);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    static String[] titles(SlideShowController presenter) {
        Vector lines = presenter.getLines();
        String[] titles = new String[lines.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = SlideShowToGoActivity.toDisplayString(new String((char[]) lines.elementAt(i)));
        }
        return titles;
    }

    private static void pick(int position) throws Exception {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    @Test
    public void opensThePresentationAtItsFirstSlideInTheSlideView() throws Exception {
        SlideShowToGoActivity activity = open(presentation(folder, "Talk.pptx", "One", "Two", "Three"));
        SlideShowController presenter = SlideShowToGoActivity.getController(activity);
        assertEquals(4, presenter.getState());
        assertEquals(2, presenter.getCurrentRow());
        assertEquals(0, presenter.getCaretPosition());
        assertEquals("One", titles(presenter)[0]);
        assertTrue(activity.getTitle().toString().endsWith("Talk.pptx"));
        // The slide itself is white; the viewer's background around it is grey.
        Bitmap shown = screen(activity);
        View view = SlideShowToGoActivity.getSlideView(activity);
        assertEquals(0xffffffff, shown.getPixel(view.getWidth() / 2, view.getHeight() / 2));
    }

    /** A text file named .pptx gets its loader's message, and the screen behind the message still draws. */
    @Test
    public void aTextFileNamedPptxGetsTheUnsupportedTextMessage() throws Exception {
        File broken = new File(folder, "Broken.pptx");
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not a zip".getBytes());
        out.close();
        SlideShowToGoActivity activity = open(broken);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(activity.getString(R.string.STR_UNSUPPORTED_FORMAT_TEXT), message.getText().toString());
        screen(activity);
    }

    @Test
    public void nextSlideGoToSlideAndZoomEachChangeTheSlideShown() throws Exception {
        SlideShowToGoActivity activity = open(presentation(folder, "Steps.pptx", "One", "Two", "Three"));
        SlideShowController presenter = SlideShowToGoActivity.getController(activity);
        Bitmap first = screen(activity);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_next_slide));
        settle();
        assertEquals(1, presenter.getCaretPosition());
        Bitmap second = screen(activity);
        assertFalse(first.sameAs(second));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_go_to_slide));
        pick(2);
        assertEquals(2, presenter.getCaretPosition());
        Bitmap third = screen(activity);
        assertFalse(second.sameAs(third));

        // The first zoom level is the largest.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_zoom));
        pick(0);
        assertEquals(SlideShowToGoActivity.getZoomValues(activity)[0], presenter.getSelectionEnd());
        assertFalse(third.sameAs(screen(activity)));
    }

    @Test
    public void swipingTheSlideLeftShowsTheNextSlide() throws Exception {
        SlideShowToGoActivity activity = open(presentation(folder, "Swipe.pptx", "One", "Two"));
        View view = SlideShowToGoActivity.getSlideView(activity);
        int w = view.getWidth();
        int y = view.getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 7 / 8, y, 0));
        for (int i = 6; i >= 1; i--) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (7 - i), MotionEvent.ACTION_MOVE, w * i / 8, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, w / 8, y, 0));
        settle();
        assertEquals(1, SlideShowToGoActivity.getController(activity).getCaretPosition());
    }

    @Test
    public void theMenuSwitchesOutlineNotesSlideViewAndFullScreen() throws Exception {
        SlideShowToGoActivity activity = open(presentation(folder, "Views.pptx", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"));
        SlideShowController presenter = SlideShowToGoActivity.getController(activity);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_outline_view));
        assertEquals(0, presenter.getCurrentRow());
        // The outline's text stays on its screen after painting, down to the foot of the view.
        settle();
        Bitmap outline = screen(activity);
        int dark = 0;
        for (int y = outline.getHeight() * 4 / 5; y < outline.getHeight(); y++) {
            for (int x = 0; x < outline.getWidth(); x++) {
                dark += (outline.getPixel(x, y) & 0xff) < 80 ? 1 : 0;
            }
        }
        assertTrue("dark " + dark, dark > 50);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_notes_view));
        assertEquals(1, presenter.getCurrentRow());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_full_screen));
        assertEquals(2, presenter.getCurrentRow());
        assertEquals(View.GONE, activity.findViewById(R.id.togo_ad_container).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getActionBar().isShowing());
        // Back leaves full screen and stays in the document.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
        settle();
        assertTrue(activity.getActionBar().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void findShowsTheFindBarAndItsOptions() throws Exception {
        SlideShowToGoActivity activity = open(presentation(folder, "Find.pptx", "One", "Two"));
        Dialog before = ShadowDialog.getLatestDialog();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_find));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sstg_find_bar).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The program is not licensed, so typing does not reach the slide, and the field's menu is locked. */
    @Test
    public void slideTextAndTheFieldMenuAreLockedWithoutALicence() throws Exception {
        SlideShowToGoActivity activity = open(presentation(folder, "Locked.pptx", "One", "Two"));
        SlideShowController presenter = SlideShowToGoActivity.getController(activity);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_outline_view));
        settle();
        assertEquals(0, presenter.getCurrentRow());
        SlideShowToGoActivity.MainField field = SlideShowToGoActivity.getSlideView(activity);
        assertTrue(field.editing);
        field.getText().append("New ");
        settle();
        assertEquals("One", titles(presenter)[0]);

        // Leaving the outline with the caret inside a title empties the field and deletes nothing.
        presenter.applyRangeStyle(new Interval(2, 2), 0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_slide_view));
        assertEquals(2, presenter.getCurrentRow());
        assertEquals("One", titles(presenter)[0]);
        // The field's items have no feature of their own: the locked-feature dialog shows instead
        // of the outline.
        new MainFieldMenuListener(field).onMenuItemClick(new RoboMenuItem(2131034618));
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertEquals(2, presenter.getCurrentRow());
    }

    @Test
    public void preferencesTurnTheSlideCacheOn() throws Exception {
        SlideShowToGoActivity activity = open(presentation(folder, "Cache.pptx", "One"));
        boolean before = DocsToGoApp.getSettings().useCache;
        // Off by default: the slide shown is not kept in the slide cache.
        assertFalse(before);
        assertEquals(0, new File(AppStorageDirs.getDefaultPath(0) + "sstg_cache").list().length);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_preferences));
        Dialog options = ShadowDialog.getLatestDialog();
        ((CheckBox) options.findViewById(R.id.cb_1)).setChecked(!before);
        options.findViewById(R.id.apply).performClick();
        assertEquals(!before, DocsToGoApp.getSettings().useCache);
    }
}
