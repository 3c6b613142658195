package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The presentation engine through its controller, built as the slideshow screen builds it
 * (SlideShowController over an AppEnvironment, the outline's text canvases, screen and slide canvases):
 * .pptx and .ppt files of three slides (a title, bullet text, a red oval and a blue picture) open
 * with their slides, titles and notes (the notes view shows the shown slide's note), every slide renders into the screen's bitmap with its text,
 * shape and picture, an edited title and a new slide order survive save and reopen (both formats), a wrong
 * password reaches the screen as the flagged error, a slide inserted after another keeps its place
 * and title, and a new presentation starts with its two slides of text, in both formats.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideControllerTest {
    private static final int SIDE = 600;
    private static final Object DONE = "done";

    /** The screen's part: load results (onError) and save results (onWarning) in arrival order. */
    static class Screen implements ErrorCallback, ValueListener {
        final LinkedBlockingQueue<Object> loads = new LinkedBlockingQueue<Object>();
        final LinkedBlockingQueue<Object> saves = new LinkedBlockingQueue<Object>();
        final AtomicInteger rendered = new AtomicInteger();

        public void onError(Throwable error) {
            loads.add(error == null ? DONE : error);
        }

        public void onWarning(Throwable error) {
            saves.add(error == null ? DONE : error);
        }

        public void onDone() {
        }

        /** A page render's result notice (event 10 with the cancelled flag). */
        public void onValue(int type, Sized value) {
            lastRenderEvent = System.currentTimeMillis();
            if (value instanceof BooleanFlagItem) {
                rendered.incrementAndGet();
            }
        }

        volatile long lastRenderEvent;
    }

    private final AppEnvironment env = new AppEnvironment();
    private final Screen screen = new Screen();
    private AndroidCanvas screenCanvas;

    private AndroidCanvas outlineCanvas;

    private SlideShowController controller() {
        SlideShowController presenter = new SlideShowController(env, screen);
        screenCanvas = (AndroidCanvas) env.createBitmap(SIDE, SIDE);
        outlineCanvas = (AndroidCanvas) env.createBitmap(SIDE, SIDE);
        RenderSink slideCanvas = env.createBitmap(SIDE, SIDE);
        presenter.initModel(new ScaledTextCanvas(outlineCanvas, env.getSettings(), 1000), env.createRenderer(slideCanvas),
                new ScaledTextCanvas((AndroidCanvas) env.createBitmap(SIDE, SIDE), env.getSettings(), 1000),
                new ScaledTextCanvas((AndroidCanvas) env.createBitmap(SIDE, SIDE), env.getSettings(), 1000),
                screenCanvas, slideCanvas, 1000, -2);
        env.getSettings().addListener(10, screen);
        return presenter;
    }


    private SlideShowController open(String path, String password) throws Exception {
        SlideShowController presenter = controller();
        presenter.open(path, false, password);
        assertEquals(DONE, screen.loads.poll(20, TimeUnit.SECONDS));
        // The loaded screen hands its view's size on (SlideShowSizeUpdateRunnable).
        presenter.setCaret(SIDE, SIDE);
        return presenter;
    }

    /** Waits until the background layout has reached every slide: the controller is then editable (mode 4). */
    private static void awaitLayout(SlideShowController presenter) throws Exception {
        for (int i = 0; i < 200 && presenter.getState() != 4; i++) {
            Thread.sleep(50);
        }
        assertEquals(4, presenter.getState());
    }

    private static String titles(SlideShowController presenter) {
        Vector lines = presenter.getLines();
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            all.append(new String((char[]) lines.elementAt(i))).append('|');
        }
        return all.toString();
    }

    private static String text(SlideShowController presenter) {
        return text(presenter, 0);
    }

    /** A story's text: 0 the outline, 1 the notes, a paragraph a '|'. */
    private static String text(SlideShowController presenter, int story) {
        TextLayoutEngine model = presenter.getModel();
        char[] chars = new char[model.getFlags(story)];
        model.readChars(0, chars.length, chars, 0, story);
        return new String(chars).replace('\r', '|');
    }

    /**
     * Shows a slide as the screen does (setIndent), waits for its render to end and the renders
     * to go quiet (a late notice of an earlier render may come first), then copies it to the
     * screen canvas.
     */
    private Bitmap show(SlideShowController presenter, int slide) throws Exception {
        int before = screen.rendered.get();
        presenter.setIndent(slide);
        for (int i = 0; i < 200 && screen.rendered.get() == before; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 100 && System.currentTimeMillis() - screen.lastRenderEvent < 1500; i++) {
            Thread.sleep(50);
        }
        presenter.flushIfPending();
        return screenCanvas.getBitmap();
    }

    /** Pixels close to the colour: [dark (text), red (the oval), blue (the picture)]. */
    private static int[] count(Bitmap b) {
        int[] n = new int[3];
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, bl = p & 0xff;
                if (r < 80 && g < 80 && bl < 80) {
                    n[0]++;
                } else if (r > 200 && g < 60 && bl < 60) {
                    n[1]++;
                } else if (r < 60 && g < 60 && bl > 200) {
                    n[2]++;
                }
            }
        }
        return n;
    }

    private static byte[] bluePng() {
        Bitmap blue = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xFF0000FF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void aPptxOpensThroughTheControllerWithItsSlidesTitlesAndNotes() throws Exception {
        SlideShowController presenter = open(SlideEngineTest.makePptx(null, "Speaker note").getPath(), null);
        awaitLayout(presenter);
        assertEquals(3, presenter.getLineLength());
        assertEquals("First Title|Bullets|Shapes|", titles(presenter));
        assertEquals("First Title|Bullets|First point|Second point|Shapes||", text(presenter));
        // Each slide's notes, an empty paragraph for a slide without notes.
        assertEquals("|Speaker note||", text(presenter, 1));
        // The notes view shows the note of the slide shown, under its title bar.
        show(presenter, 1);
        presenter.setIndex(1);
        int dark = 0;
        for (int i = 0; i < 100 && dark < 50; i++) {
            Thread.sleep(50);
            Bitmap notes = outlineCanvas.getBitmap();
            dark = 0;
            for (int y = 22; y < 40; y++) {
                for (int x = 0; x < SIDE / 2; x++) {
                    dark += (notes.getPixel(x, y) & 0xff) < 80 ? 1 : 0;
                }
            }
        }
        assertTrue("note " + dark, dark >= 50);
        // The title bar is grey.
        int bar = outlineCanvas.getBitmap().getPixel(SIDE - 50, 10);
        assertTrue(Integer.toHexString(bar), Math.abs((bar & 0xFF) - 0xAA) < 8 && Math.abs((bar >> 16 & 0xFF) - 0xAA) < 8);
    }

    /** Find in the outline selects each match in turn. */
    @Test
    public void findInTheOutlineSelectsEachMatch() throws Exception {
        SlideShowController presenter = open(SlideEngineTest.makePptx().getPath(), null);
        awaitLayout(presenter);
        Interval selection = new Interval();
        assertEquals(0, presenter.openFile("point", 0, null));
        presenter.getModel().setRange(selection, 0);
        assertEquals(26, selection.from);
        assertEquals(0, presenter.openFile("point", 0, null));
        presenter.getModel().setRange(selection, 0);
        assertEquals(39, selection.from);
    }

    @Test
    public void aPptOpensThroughTheControllerAndAnEditedTitleAndNewOrderSurviveSaveAndReopen() throws Exception {
        String path = SlideEngineTest.makePpt(null).getPath();
        SlideShowController presenter = open(path, null);
        assertEquals(3, presenter.getLineLength());
        assertEquals("First Title|Bullets|Shapes|", titles(presenter));
        // The text box of the .ppt is no body placeholder, so only the titles form its outline.
        assertEquals("First Title|Bullets|Shapes||", text(presenter));
        awaitLayout(presenter);
        presenter.setIndex(0);
        presenter.applyRangeStyle(new Interval(0, 0), 0);
        presenter.insertBuffer(new StringBuffer("Edited "));
        presenter.applyIndexes(new int[] {2, 0, 1}, true);
        presenter.refresh();
        assertEquals(DONE, screen.saves.poll(20, TimeUnit.SECONDS));
        presenter.releaseModel();

        SlideShowController reopened = open(path, null);
        assertEquals("Shapes|Edited First Title|Bullets||", text(reopened));
        // The slides moved with their titles: the oval is on the first slide now.
        assertTrue(count(show(reopened, 0))[1] > 2000);
    }

    private void assertSlidesRender(File file) throws Exception {
        SlideShowController presenter = open(file.getPath(), null);
        int[] title = count(show(presenter, 0));
        int[] bullets = count(show(presenter, 1));
        int[] shapes = count(show(presenter, 2));
        assertTrue("title text " + title[0], title[0] > 50);
        assertTrue("bullet text " + bullets[0] + " > " + title[0], bullets[0] > title[0]);
        assertEquals(0, title[1]);
        assertTrue("oval " + shapes[1], shapes[1] > 2000);
        assertTrue("picture " + shapes[2], shapes[2] > 1000);
        assertTrue("shapes title " + shapes[0], shapes[0] > 50);
    }

    @Test
    public void eachPptxSlideRendersItsTextShapeAndPicture() throws Exception {
        assertSlidesRender(SlideEngineTest.makePptx(bluePng()));
    }

    @Test
    public void eachPptSlideRendersItsTextShapeAndPicture() throws Exception {
        assertSlidesRender(SlideEngineTest.makePpt(null, bluePng()));
    }

    @Test
    public void anEditedTitleAndANewSlideOrderSurviveSaveAndReopen() throws Exception {
        String path = SlideEngineTest.makePptx().getPath();
        SlideShowController presenter = open(path, null);
        awaitLayout(presenter);
        presenter.setIndex(0);
        presenter.applyRangeStyle(new Interval(0, 0), 0);
        presenter.insertBuffer(new StringBuffer("Edited "));
        int body = text(presenter).indexOf("First point");
        presenter.applyRangeStyle(new Interval(body, body), 0);
        presenter.insertBuffer(new StringBuffer("Now "));
        presenter.applyIndexes(new int[] {2, 0, 1}, true);
        assertEquals("Shapes|Edited First Title|Bullets|", titles(presenter));
        presenter.refresh();
        assertEquals(DONE, screen.saves.poll(20, TimeUnit.SECONDS));
        presenter.releaseModel();

        SlideShowController reopened = open(path, null);
        assertEquals("Shapes|Edited First Title|Bullets|", titles(reopened));
        assertEquals("Shapes|Edited First Title|Bullets|Now First point|Second point||", text(reopened));
    }

    /** The screen's duplicate slide (cutSelection) on the last slide, whose shapes hold no text. */
    @Test
    public void aDuplicatedSlideSurvivesSaveAndReopen() throws Exception {
        String path = SlideEngineTest.makePptx().getPath();
        SlideShowController presenter = open(path, null);
        awaitLayout(presenter);
        show(presenter, 2);
        presenter.cutSelection();
        assertEquals("First Title|Bullets|Shapes|Shapes|", titles(presenter));
        presenter.refresh();
        assertEquals(DONE, screen.saves.poll(20, TimeUnit.SECONDS));
        presenter.releaseModel();
        // The copy is listed under the next free slide id (ids start at 256).
        ZipFile zip = new ZipFile(path);
        String list = new String(SlideEngineTest.bytes(zip.getInputStream(zip.getEntry("ppt/presentation.xml"))), "UTF-8");
        zip.close();
        assertTrue(list, list.contains("<p:sldId id=\"259\""));
        assertEquals("First Title|Bullets|Shapes|Shapes|", titles(open(path, null)));
    }

    /** The same on a .ppt, on a first slide with a red oval and a blue picture: the copy is its source's equal, right after it. */
    @Test
    public void aDuplicatedPptSlideKeepsItsTitleAndShapeAndTheOrder() throws Exception {
        String path = SlideEngineTest.makePpt(null, bluePng()).getPath();
        SlideShowController presenter = open(path, null);
        awaitLayout(presenter);
        presenter.applyIndexes(new int[] {2, 0, 1}, true);
        show(presenter, 0);
        presenter.cutSelection();
        presenter.refresh();
        assertEquals(DONE, screen.saves.poll(20, TimeUnit.SECONDS));
        presenter.releaseModel();
        SlideShowController reopened = open(path, null);
        assertEquals("Shapes|Shapes|First Title|Bullets|", titles(reopened));
        int[] copy = count(show(reopened, 1));
        assertTrue(copy[1] > 2000 && copy[2] > 1000);
    }

    /** The screen's insert slide (pasteSelection) after the slide shown, titled and saved. */
    private void assertInsertedSlideSurvives(String path, String before) throws Exception {
        SlideShowController presenter = open(path, null);
        awaitLayout(presenter);
        show(presenter, 1);
        presenter.pasteSelection();
        assertEquals(4, presenter.getLineLength());
        presenter.setIndex(0);
        // The new slide's title and body paragraphs are the two empty ones before "Shapes".
        int title = text(presenter).indexOf("Shapes") - 2;
        presenter.applyRangeStyle(new Interval(title, title), 0);
        presenter.insertBuffer(new StringBuffer("New Title"));
        assertEquals("First Title|Bullets|New Title|Shapes|", titles(presenter));
        presenter.refresh();
        assertEquals(DONE, screen.saves.poll(20, TimeUnit.SECONDS));
        presenter.releaseModel();

        SlideShowController reopened = open(path, null);
        assertEquals("First Title|Bullets|New Title|Shapes|", titles(reopened));
        assertEquals(before + "New Title||Shapes||", text(reopened));
    }

    @Test
    public void aSlideInsertedInAPptxSurvivesSaveAndReopen() throws Exception {
        assertInsertedSlideSurvives(SlideEngineTest.makePptx().getPath(), "First Title|Bullets|First point|Second point|");
    }

    @Test
    public void aSlideInsertedInAPptSurvivesSaveAndReopen() throws Exception {
        assertInsertedSlideSurvives(SlideEngineTest.makePpt(null).getPath(), "First Title|Bullets|");
    }

    @Test
    public void aWrongPasswordReachesTheScreenAsTheFlaggedError() throws Exception {
        String path = SlideEngineTest.makePpt("secret").getPath();
        SlideShowController presenter = controller();
        presenter.open(path, false, "wrong");
        Object error = screen.loads.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(error), error instanceof FlagException && ((FlagException) error).isFlagged());
        assertEquals(0, presenter.getState());

        // The user types the password meanwhile; the worker has long finished the failed load
        // (a request queued while it still delivers the error would be dropped with it).
        Thread.sleep(1000);
        presenter.open(path, false, "secret");
        assertEquals(DONE, screen.loads.poll(20, TimeUnit.SECONDS));
        assertEquals("First Title|Bullets|Shapes|", titles(presenter));
    }

    /** format is the code the document shell creates a new presentation with: 10 .pptx, 9 .ppt. */
    /**
     * A new presentation in the format the document shell creates it with (10 .pptx, 9 .ppt): a
     * title slide and a second slide, with the new file strings as their title and body text; it
     * shows, and saves as it reads.
     */
    private void assertNewPresentation(String suffix, int format) throws Exception {
        File file = File.createTempFile("new", suffix);
        file.delete();
        SlideShowController presenter = controller();
        presenter.create(file.getPath(), format, false);
        assertEquals(DONE, screen.loads.poll(20, TimeUnit.SECONDS));
        presenter.setCaret(SIDE, SIDE);
        SlideResourceManager strings = SlideResourceManager.getInstance();
        String expected = strings.getString(4) + "|" + strings.getString(5) + "|" + strings.getString(6) + "|" + strings.getString(7) + "||";
        assertEquals(2, presenter.getLineLength());
        assertEquals(expected, text(presenter));
        assertTrue(strings.getString(4).length() > 0);
        // A new presentation opens in the outline; the slide view shows its second slide.
        presenter.setIndex(2);
        assertTrue(count(show(presenter, 1))[0] > 50);
        // The new file is a temporary one: the shell saves it under a name of the user's
        // (removeFile, the controller's save as).
        awaitLayout(presenter);
        File saved = File.createTempFile("saved", suffix);
        presenter.removeFile(saved.getPath());
        assertEquals(DONE, screen.saves.poll(20, TimeUnit.SECONDS));
        presenter.releaseModel();

        SlideShowController reopened = open(saved.getPath(), null);
        assertEquals(expected, text(reopened));
    }

    @Test
    public void aNewPptxStartsWithTwoSlidesOfText() throws Exception {
        assertNewPresentation(".pptx", 10);
    }

    @Test
    public void aNewPptStartsWithTwoSlidesOfText() throws Exception {
        assertNewPresentation(".ppt", 9);
    }

    @Test
    public void withTheCacheOnEverySlideIsKeptOnDiskAndShownFromIt() throws Exception {
        SlideShowController presenter = controller();
        presenter.setFlag(true);
        presenter.open(SlideEngineTest.makePptx().getPath(), false, null);
        assertEquals(DONE, screen.loads.poll(20, TimeUnit.SECONDS));
        presenter.setCaret(SIDE, SIDE);
        // The slides are rendered in the background into sstg_cache, one PNG per slide and size.
        File dir = new File(AppStorageDirs.getDefaultPath(0) + "sstg_cache/");
        File third = new File(dir, "slide2_600x450.png");
        for (int i = 0; i < 200 && !(new File(dir, "slide0_600x450.png").exists() && new File(dir, "slide1_600x450.png").exists() && third.exists()); i++) {
            Thread.sleep(50);
        }
        assertTrue(java.util.Arrays.toString(dir.list()), third.exists());
        Thread.sleep(500);
        // A slide shown later comes from its file: one changed on disk is what the screen shows.
        Bitmap green = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF00FF00);
        java.io.FileOutputStream out = new java.io.FileOutputStream(third);
        green.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Bitmap shown = show(presenter, 2);
        assertEquals(0xFF00FF00, shown.getPixel(300, 225));
    }
}
