package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.ShapeType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The presentation engine as the slide show's worker drives it (DocumentReader): .pptx and .ppt
 * files of three slides (a title, bullet text, a shape) open with their slides and text, edits
 * and a new slide order saved through the change log survive a reopen, a wrong password gives the
 * flagged error and a new presentation starts with its one slide.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideEngineTest {
    private static final FloatPredicate NO_CANCEL = new FloatPredicate() {
        public boolean accept(float f) {
            return false;
        }
    };

    private static String text(java.util.Vector buffers) {
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < buffers.size(); i++) {
            all.append((StringBuffer) buffers.elementAt(i));
        }
        return all.toString();
    }

    private static String slideXml(String title, String[] body, boolean oval) {
        return slideXml(title, body, oval, false);
    }

    private static String slideXml(String title, String[] body, boolean oval, boolean picture) {
        StringBuffer s = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<p:sld xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>");
        s.append("<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Title 1\"/><p:cNvSpPr/><p:nvPr><p:ph type=\"title\"/></p:nvPr></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"457200\" y=\"274638\"/><a:ext cx=\"8229600\" cy=\"1143000\"/></a:xfrm></p:spPr><p:txBody><a:bodyPr/><a:lstStyle/><a:p><a:r><a:rPr lang=\"en-US\" sz=\"4400\"/><a:t>").append(title).append("</a:t></a:r></a:p></p:txBody></p:sp>");
        if (body != null) {
            s.append("<p:sp><p:nvSpPr><p:cNvPr id=\"3\" name=\"Content 2\"/><p:cNvSpPr/><p:nvPr><p:ph idx=\"1\"/></p:nvPr></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"457200\" y=\"1600200\"/><a:ext cx=\"8229600\" cy=\"4525963\"/></a:xfrm></p:spPr><p:txBody><a:bodyPr/><a:lstStyle/>");
            for (String line : body) {
                s.append("<a:p><a:pPr><a:buChar char=\"&#8226;\"/></a:pPr><a:r><a:rPr lang=\"en-US\"/><a:t>").append(line).append("</a:t></a:r></a:p>");
            }
            s.append("</p:txBody></p:sp>");
        }
        if (oval) {
            s.append("<p:sp><p:nvSpPr><p:cNvPr id=\"4\" name=\"Oval 3\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"5000000\" y=\"3000000\"/><a:ext cx=\"2000000\" cy=\"1500000\"/></a:xfrm><a:prstGeom prst=\"ellipse\"><a:avLst/></a:prstGeom><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill></p:spPr></p:sp>");
        }
        if (picture) {
            s.append("<p:pic><p:nvPicPr><p:cNvPr id=\"5\" name=\"Picture 4\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr><p:blipFill><a:blip r:embed=\"rId9\"/><a:stretch><a:fillRect/></a:stretch></p:blipFill><p:spPr><a:xfrm><a:off x=\"1000000\" y=\"3000000\"/><a:ext cx=\"2000000\" cy=\"1500000\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr></p:pic>");
        }
        return s.append("</p:spTree></p:cSld><p:clrMapOvr><a:masterClrMapping/></p:clrMapOvr></p:sld>").toString();
    }

    static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static File makePptx() throws Exception {
        return makePptx(null);
    }

    static File makePptx(byte[] png) throws Exception {
        return makePptx(png, null);
    }

    /**
     * Three slides on the blank presentation a new document starts from; the third shows png when
     * given, and the second has notes when given.
     */
    static File makePptx(byte[] png, String notes) throws Exception {
        File blank = File.createTempFile("blank", ".pptx");
        blank.delete();
        new DocumentReader().openFile(blank.getPath(), 10, NO_CANCEL);
        File file = File.createTempFile("three", ".pptx");
        ZipFile zip = new ZipFile(blank);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        byte[] slideRels = bytes(zip.getInputStream(zip.getEntry("ppt/slides/_rels/slide1.xml.rels")));
        for (Enumeration e = zip.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            String s = new String(bytes(zip.getInputStream(entry)), "UTF-8");
            if (entry.getName().equals("ppt/slides/slide1.xml")) {
                s = slideXml("First Title", null, false);
            } else if (entry.getName().equals("[Content_Types].xml")) {
                if (!s.contains("Extension=\"png\"")) {
                    s = s.replace("</Types>", "<Default Extension=\"png\" ContentType=\"image/png\"/></Types>");
                }
                s = s.replace("</Types>", "<Override PartName=\"/ppt/slides/slide2.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.presentationml.slide+xml\"/><Override PartName=\"/ppt/slides/slide3.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.presentationml.slide+xml\"/></Types>");
            } else if (entry.getName().equals("ppt/presentation.xml")) {
                s = s.replace("<p:sldId id=\"256\" r:id=\"rId2\"/>", "<p:sldId id=\"256\" r:id=\"rId2\"/><p:sldId id=\"257\" r:id=\"rId20\"/><p:sldId id=\"258\" r:id=\"rId21\"/>");
            } else if (entry.getName().equals("ppt/_rels/presentation.xml.rels")) {
                s = s.replace("</Relationships>", "<Relationship Id=\"rId20\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide\" Target=\"slides/slide2.xml\"/><Relationship Id=\"rId21\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide\" Target=\"slides/slide3.xml\"/></Relationships>");
            }
            out.putNextEntry(new ZipEntry(entry.getName()));
            out.write(s.getBytes("UTF-8"));
            out.closeEntry();
        }
        String[][] more = {{"ppt/slides/slide2.xml", slideXml("Bullets", new String[] {"First point", "Second point"}, false)},
                           {"ppt/slides/slide3.xml", slideXml("Shapes", null, true, png != null)}};
        for (String[] part : more) {
            out.putNextEntry(new ZipEntry(part[0]));
            out.write(part[1].getBytes("UTF-8"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry(part[0].replace("slides/", "slides/_rels/") + ".rels"));
            String rels = new String(slideRels, "UTF-8");
            if (notes != null && part[0].endsWith("slide2.xml")) {
                rels = rels.replace("</Relationships>", "<Relationship Id=\"rId8\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide\" Target=\"../notesSlides/notesSlide1.xml\"/></Relationships>");
            }
            if (png != null && part[0].endsWith("slide3.xml")) {
                rels = rels.replace("</Relationships>", "<Relationship Id=\"rId9\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\" Target=\"../media/image1.png\"/></Relationships>");
            }
            out.write(rels.getBytes("UTF-8"));
            out.closeEntry();
        }
        if (notes != null) {
            out.putNextEntry(new ZipEntry("ppt/notesSlides/notesSlide1.xml"));
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<p:notes xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\"><p:cSld><p:spTree><p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>"
                    + "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Notes Placeholder 1\"/><p:cNvSpPr/><p:nvPr><p:ph type=\"body\" idx=\"1\"/></p:nvPr></p:nvSpPr><p:spPr/><p:txBody><a:bodyPr/><a:lstStyle/><a:p><a:r><a:rPr lang=\"en-US\"/><a:t>" + notes + "</a:t></a:r></a:p></p:txBody></p:sp>"
                    + "</p:spTree></p:cSld><p:clrMapOvr><a:masterClrMapping/></p:clrMapOvr></p:notes>").getBytes("UTF-8"));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("ppt/notesSlides/_rels/notesSlide1.xml.rels"));
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\"><Relationship Id=\"rId2\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide\" Target=\"../slides/slide2.xml\"/></Relationships>").getBytes("UTF-8"));
            out.closeEntry();
        }
        if (png != null) {
            out.putNextEntry(new ZipEntry("ppt/media/image1.png"));
            out.write(png);
            out.closeEntry();
        }
        out.close();
        zip.close();
        return file;
    }

    static File makePpt(String password) throws Exception {
        return makePpt(password, null);
    }

    /** The same three slides as a .ppt; the third shows png when given. */
    static File makePpt(String password, byte[] png) throws Exception {
        HSLFSlideShow show = new HSLFSlideShow();
        show.createSlide().addTitle().setText("First Title");
        HSLFSlide bullets = show.createSlide();
        bullets.addTitle().setText("Bullets");
        HSLFTextBox box = new HSLFTextBox();
        box.setText("First point\rSecond point");
        box.setAnchor(new java.awt.Rectangle(50, 150, 400, 100));
        bullets.addShape(box);
        HSLFSlide shapes = show.createSlide();
        shapes.addTitle().setText("Shapes");
        HSLFAutoShape oval = new HSLFAutoShape(ShapeType.ELLIPSE);
        oval.setAnchor(new java.awt.Rectangle(300, 200, 150, 100));
        oval.setFillColor(Color.RED);
        shapes.addShape(oval);
        if (png != null) {
            HSLFPictureShape picture = new HSLFPictureShape(show.addPicture(png, PictureData.PictureType.PNG));
            picture.setAnchor(new java.awt.Rectangle(80, 200, 150, 100));
            shapes.addShape(picture);
        }
        File file = File.createTempFile("three", ".ppt");
        FileOutputStream out = new FileOutputStream(file);
        Biff8EncryptionKey.setCurrentUserPassword(password);
        try {
            show.write(out);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
            out.close();
        }
        return file;
    }

    private static BitTable shapeOf(TextStyleInfo slide, int type) {
        for (int i = 0; i < slide.entries.size(); i++) {
            BitTable shape = (BitTable) slide.entries.elementAt(i);
            if (shape.rangeEnd == type) {
                return shape;
            }
        }
        return null;
    }

    private static void assertThreeSlides(DocumentSettings doc) {
        assertEquals(3, doc.pendingItems.size());
        String all = text(doc.listeners) + text(doc.pages);
        assertTrue(all, text(doc.listeners).startsWith("First Title\rBullets\r"));
        assertTrue(all, all.contains("First point\rSecond point\r"));
        BitTable oval = shapeOf((TextStyleInfo) doc.pendingItems.elementAt(2), 3);
        assertTrue(oval != null && oval.isSet(13) && (oval.getIntValue(5) & 0xFFFFFF) == 0xFF0000);
        assertTrue(oval.objCount > oval.intCount && oval.lineCount > oval.markCount);
    }

    @Test
    public void aPptxOpensWithItsSlidesTitlesBulletsAndShape() throws Exception {
        DocumentSettings doc = new DocumentReader().openWithName(makePptx().getPath(), null, NO_CANCEL);
        assertThreeSlides(doc);
        // Title and body placeholders form the outline, each slide's lines under its id.
        assertEquals("First Title\rBullets\rFirst point\rSecond point\rShapes\r\r", text(doc.listeners));
        assertEquals(5, doc.titleAttr.size());
    }

    @Test
    public void aPptOpensWithItsSlidesTitlesTextAndShape() throws Exception {
        assertThreeSlides(new DocumentReader().openWithName(makePpt(null).getPath(), null, NO_CANCEL));
    }

    @Test
    public void aPptxWithAFolderEntryAndAUtf8NameOpensWithAllItsParts() throws Exception {
        // Zip tools write folder entries (here with a data descriptor) and flag UTF-8 names.
        File file = File.createTempFile("folders", ".pptx");
        ZipFile zip = new ZipFile(makePptx());
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.putNextEntry(new ZipEntry("ppt/"));
        out.closeEntry();
        out.putNextEntry(new ZipEntry("ppt/media/Gr\u00fc\u00dfe.txt"));
        out.write('x');
        out.closeEntry();
        for (Enumeration e = zip.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            out.putNextEntry(new ZipEntry(entry.getName()));
            out.write(bytes(zip.getInputStream(entry)));
            out.closeEntry();
        }
        out.close();
        zip.close();
        assertThreeSlides(new DocumentReader().openWithName(file.getPath(), null, NO_CANCEL));
        ZipArchive archive = new ZipArchive();
        archive.open(file.getPath());
        assertTrue(archive.getEntry("ppt/media/Gr\u00fc\u00dfe.txt") != null);
    }

    /** Writes records as the change log does: a 31-byte header, then the payload. */
    private static void record(SlideEditLog log, ChangeRecord record) {
        java.util.Vector one = new java.util.Vector();
        one.addElement(record);
        log.write(one);
    }

    @Test
    public void anEditedTitleAndANewSlideOrderSurviveSaveAndReopen() throws Exception {
        String path = makePptx().getPath();
        DocumentReader reader = new DocumentReader();
        reader.openWithName(path, null, NO_CANCEL);
        SlideEditLog log = new SlideEditLog();
        log.size();
        TextData edit = new TextData();
        edit.insertChars(0, 0, "Edited".toCharArray());
        edit.endOffset = 5;
        edit.pendingDeletes = 5;
        edit.sizeA = 256;
        edit.sizeB = 2;
        edit.sizeC = 0;
        edit.sizeD = 5;
        record(log, edit);
        BufferedBlockRecord order = new BufferedBlockRecord();
        order.type = 3;
        order.buffer.writeInt(258);
        order.buffer.writeInt(256);
        order.buffer.writeInt(257);
        record(log, order);
        String saved = path + ".saved.pptx";
        reader.onSaveDocument(saved, log.getFileName(), NO_CANCEL);
        reader.onClose();
        // The package's entries are dated the day they were written.
        ZipFile zip = new ZipFile(saved);
        assertTrue(Math.abs(zip.getEntry("ppt/presentation.xml").getTime() - System.currentTimeMillis()) < 86400000L);
        zip.close();

        DocumentSettings doc = new DocumentReader().openWithName(saved, null, NO_CANCEL);
        assertEquals("Shapes\rEdited Title\rBullets\rFirst point\rSecond point\r\r", text(doc.listeners));
        assertEquals(258, ((TextStyleInfo) doc.pendingItems.elementAt(0)).id);
    }

    @Test
    public void aWrongPasswordGivesTheFlaggedErrorAndTheRightOneOpens() throws Exception {
        String path = makePpt("secret").getPath();
        try {
            new DocumentReader().openWithName(path, "wrong", NO_CANCEL);
            fail("a wrong password opened the file");
        } catch (FlagException e) {
            assertTrue(e.isFlagged());
        }
        assertThreeSlides(new DocumentReader().openWithName(path, "secret", NO_CANCEL));
    }

    @Test
    public void aNewPresentationStartsWithOneEmptySlide() throws Exception {
        File file = File.createTempFile("new", ".pptx");
        file.delete();
        DocumentSettings doc = new DocumentReader().openFile(file.getPath(), 10, NO_CANCEL);
        assertEquals(1, doc.pendingItems.size());
        assertTrue(file.length() > 0);
    }
}
