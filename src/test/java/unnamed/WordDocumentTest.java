package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.HWPFDocumentCore;
import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The word document model as the session drives it: a document opened through its store, edited
 * (typing, backspace, formats, find and replace) and saved through the edit journal, then opened
 * again; for .docx files and for .doc files the model creates.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDocumentTest {
    private static final String W = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"";

    /** The model's owner: it hears the end of loading (onError) and of saving (onWarning). */
    private static class Owner implements ErrorCallback {
        volatile boolean loaded;
        volatile boolean saved;
        volatile Throwable error;

        public void onError(Throwable e) {
            error = e;
            loaded = true;
        }

        public void onWarning(Throwable e) {
            error = e;
            saved = true;
        }

        public void onDone() {
        }

        void waitFor(boolean saving) throws InterruptedException {
            for (int i = 0; i < 400 && !(saving ? saved : loaded); i++) {
                Thread.sleep(25);
            }
            assertTrue(saving ? saved : loaded);
            assertNull(error);
        }
    }

    private static void put(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.closeEntry();
    }

    static File docx(String body) throws IOException {
        return docx(body, null);
    }

    /** A .docx of body, with a numbering part of the given abstractNum and num elements. */
    static File docx(String body, String numbering) throws IOException {
        return docx(body, numbering, null);
    }

    /** The same, with a header part (header1.xml, relationship rId2) when header is not null. */
    static File docx(String body, String numbering, String header) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "test.docx");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        put(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/><Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
                + (numbering == null ? "" : "<Override PartName=\"/word/numbering.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml\"/>")
                + (header == null ? "" : "<Override PartName=\"/word/header1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml\"/>")
                + "</Types>");
        put(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
        put(zip, "word/_rels/document.xml.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + (numbering == null ? "" : "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering\" Target=\"numbering.xml\"/>")
                + (header == null ? "" : "<Relationship Id=\"rId2\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/header\" Target=\"header1.xml\"/>")
                + "</Relationships>");
        if (numbering != null) {
            put(zip, "word/numbering.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:numbering " + W + ">" + numbering + "</w:numbering>");
        }
        if (header != null) {
            put(zip, "word/header1.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:hdr " + W + ">" + header + "</w:hdr>");
        }
        put(zip, "word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document " + W
                + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"><w:body>" + body
                + (header == null ? "<w:sectPr/>" : "<w:sectPr><w:headerReference w:type=\"default\" r:id=\"rId2\"/></w:sectPr>")
                + "</w:body></w:document>");
        zip.close();
        return file;
    }

    static String text(TextEditor model) {
        char[] chars = new char[model.getLength()];
        model.getChars(0, chars.length, chars, 0);
        return new String(chars);
    }

    /** A new document of the format the screen's new-file command gives (1 .docx, 2 .doc). */
    private static TextEditor create(String path, int format, Owner owner) throws InterruptedException {
        TextEditor model = new TextEditor(new ListenerRegistry(), new TypedObjectFactory(), owner, true);
        model.startSession(path, format, false);
        owner.waitFor(false);
        return model;
    }

    private static TextEditor open(String path, Owner owner) throws InterruptedException {
        TextEditor model = new TextEditor(new ListenerRegistry(), new TypedObjectFactory(), owner, true);
        model.startWithTemplate(path, false, null);
        owner.waitFor(false);
        return model;
    }

    @Test
    public void docxIsOpenedEditedSavedAndOpenedAgain() throws Exception {
        File file = docx("<w:p><w:r><w:t>Hello </w:t></w:r><w:r><w:rPr><w:b/></w:rPr><w:t>bold</w:t></w:r></w:p>"
                + "<w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"3000\"/></w:tblGrid><w:tr>"
                + "<w:tc><w:p><w:r><w:t>A1</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>B1</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
                + "<w:p><w:r><w:t>End</w:t></w:r></w:p>");
        Owner owner = new Owner();
        TextEditor model = open(file.getPath(), owner);
        assertEquals("Hello bold\rA1\u0007B1\u0007\u0007End\r", text(model));
        // Paragraphs, table levels and cells as the view reads them
        CharRange range = new CharRange();
        model.getParagraph(12, range);
        assertEquals(11, range.start);
        assertEquals(14, range.end);
        assertEquals(1, model.getDepth(12));
        assertEquals(0, model.getDepth(19));
        model.getCell(11, 1, 1, range);
        assertEquals(14, range.start);
        assertEquals(1, model.getColumn(15, 1));
        BaseState style = new BaseState();
        model.getCharStyle(7, null, style);
        assertEquals(1L, style.flags & 1L);
        // Typing and backspace, then a save through the journal
        model.moveSelection(5, 5);
        model.handleInput(new StringBuffer("XY"), 0, true);
        model.handleInput(new StringBuffer(), 2, true);
        assertEquals("HelloX bold\r", text(model).substring(0, 12));
        owner.saved = false;
        model.commitChanges();
        owner.waitFor(true);
        model.close();

        Owner again = new Owner();
        TextEditor reopened = open(file.getPath(), again);
        assertEquals("HelloX bold\rA1\u0007B1\u0007\u0007End\r", text(reopened));
        reopened.close();
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(file);
        assertTrue(new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8").contains("<w:t xml:space=\"preserve\">HelloX </w:t>"));
        zip.close();
    }

    /** Two paragraphs joined above a table leave the table's cells in it. */
    @Test
    public void paragraphsJoinedAboveATableKeepItsCells() throws Exception {
        File file = docx("<w:p><w:r><w:t>One</w:t></w:r></w:p><w:p><w:r><w:t>Two</w:t></w:r></w:p>"
                + "<w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/><w:gridCol w:w=\"3000\"/></w:tblGrid><w:tr>"
                + "<w:tc><w:p><w:r><w:t>A1</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>B1</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
                + "<w:p><w:r><w:t>End</w:t></w:r></w:p>");
        Owner owner = new Owner();
        TextEditor model = open(file.getPath(), owner);
        model.moveSelection(4, 4);
        model.handleInput(new StringBuffer(), 2, true);
        assertEquals("OneTwo\rA1\u0007B1\u0007\u0007End\r", text(model));
        assertEquals(1, model.getDepth(10));
        model.close();
    }

    @Test
    public void newDocIsWrittenAndReadBackWithItsFormats() throws Exception {
        File created = new File(RuntimeEnvironment.getApplication().getFilesDir(), "new.doc");
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved.doc");
        Owner owner = new Owner();
        TextEditor model = create(created.getPath(), 2, owner);
        assertEquals("\r", text(model));
        model.handleInput(new StringBuffer("Hello world\rSecond"), 0, true);
        model.moveSelection(0, 5);
        FormatSettings bold = new FormatSettings();
        bold.setPrimaryFlag(true);
        model.applyFormatSettings(bold);
        owner.saved = false;
        model.sendText(saved.getPath());
        owner.waitFor(true);
        model.close();

        Owner again = new Owner();
        TextEditor reopened = open(saved.getPath(), again);
        assertEquals("Hello world\rSecond\r", text(reopened));
        BaseState style = new BaseState();
        reopened.getCharStyle(1, null, style);
        assertEquals(1L, style.flags & 1L);
        reopened.getCharStyle(8, null, style);
        assertEquals(0L, style.flags & 1L);
        CharRange range = new CharRange();
        reopened.getParagraph(14, range);
        assertEquals(12, range.start);
        reopened.close();
    }

    @Test
    public void docWithABulletListIsSavedAndReopened() throws Exception {
        File created = new File(RuntimeEnvironment.getApplication().getFilesDir(), "list.doc");
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "list-saved.doc");
        Owner owner = new Owner();
        TextEditor model = create(created.getPath(), 2, owner);
        model.handleInput(new StringBuffer("Intro\rOne\rTwo"), 0, true);
        model.moveSelection(7, 12);
        model.insertItem(model.getListSource().getItem(0, 1), null, false);
        owner.saved = false;
        model.sendText(saved.getPath());
        owner.waitFor(true);
        model.close();

        Owner again = new Owner();
        TextEditor reopened = open(saved.getPath(), again);
        assertEquals("Intro\rOne\rTwo\r", text(reopened));
        assertEquals("", reopened.getLabelText(0));
        assertEquals(reopened.getLabelText(6), reopened.getLabelText(10));
        assertFalse(reopened.getLabelText(6).isEmpty());
        reopened.close();
        // Another reader (POI) finds the list too.
        HWPFDocument doc = new HWPFDocument(new FileInputStream(saved));
        assertFalse(doc.getRange().getParagraph(0).isInList());
        assertTrue(doc.getRange().getParagraph(2).isInList());
    }

    @Test
    public void docxHeaderAndListAreKeptWhenTheTextIsSavedAs() throws Exception {
        String item = "<w:p><w:pPr><w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr></w:pPr><w:r><w:t>%s</w:t></w:r></w:p>";
        File file = docx("<w:p><w:r><w:rPr><w:b/></w:rPr><w:t>Title</w:t></w:r></w:p>" + String.format(item, "One") + String.format(item, "Two"),
                "<w:abstractNum w:abstractNumId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:numFmt w:val=\"decimal\"/><w:lvlText w:val=\"%1.\"/></w:lvl></w:abstractNum>"
                + "<w:num w:numId=\"1\"><w:abstractNumId w:val=\"0\"/></w:num>",
                "<w:p><w:r><w:t>Page head</w:t></w:r></w:p>");
        Owner owner = new Owner();
        TextEditor model = open(file.getPath(), owner);
        assertEquals("Title\rOne\rTwo\r", text(model));
        assertEquals("2.", model.getLabelText(10));
        model.moveSelection(5, 5);
        model.handleInput(new StringBuffer("!"), 0, true);
        // Saved as a new file
        File saved = new File(file.getParentFile(), "headed.docx");
        owner.saved = false;
        model.sendText(saved.getPath());
        owner.waitFor(true);
        model.close();

        Owner again = new Owner();
        TextEditor reopened = open(saved.getPath(), again);
        assertEquals("Title!\rOne\rTwo\r", text(reopened));
        assertEquals("1.", reopened.getLabelText(7));
        assertEquals("2.", reopened.getLabelText(11));
        reopened.close();
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(saved);
        String document = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
        assertTrue(document.contains("headerReference"));
        assertTrue(new String(zip.getInputStream(zip.getEntry("word/header1.xml")).readAllBytes(), "UTF-8").contains("Page head"));
        zip.close();
    }

    @Test
    public void rtfHtmlAndPlainTextAreToldApartAndRefusedWithTheirMessages() throws Exception {
        String[] contents = {"{\\rtf1\\ansi Hello\\par}", "<html><body>Hello</body></html>", "Hello\r\nworld\r\n"};
        int[] messages = {1, 2, 4};
        for (int i = 0; i < contents.length; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "other.doc");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(contents[i].getBytes("UTF-8"));
            }
            Owner owner = new Owner();
            assertNull(openWith(file.getPath(), null, owner));
            assertEquals(messages[i], ((DocsToGoException) owner.error).getMessageId());
        }
    }

    @Test
    public void encryptedDocxRefusesAWrongPassword() throws Exception {
        File plain = docx("<w:p><w:r><w:t>Secret</w:t></w:r></w:p>");
        File locked = new File(plain.getParentFile(), "locked.docx");
        org.apache.poi.poifs.filesystem.POIFSFileSystem fs = new org.apache.poi.poifs.filesystem.POIFSFileSystem();
        EncryptionInfo info = new EncryptionInfo(EncryptionMode.agile);
        org.apache.poi.poifs.crypt.Encryptor enc = info.getEncryptor();
        enc.confirmPassword("secret");
        try (java.io.OutputStream os = enc.getDataStream(fs); FileInputStream in = new FileInputStream(plain)) {
            in.transferTo(os);
        }
        try (FileOutputStream out = new FileOutputStream(locked)) {
            fs.writeFilesystem(out);
        }
        Owner wrong = new Owner();
        assertNull(openWith(locked.getPath(), "wrong", wrong));
        assertTrue(((FlagException) wrong.error).isFlagged());
        Owner right = new Owner();
        TextEditor opened = openWith(locked.getPath(), "secret", right);
        assertEquals("Secret\r", text(opened));
        opened.close();
    }

    @Test
    public void newDocxKeepsTypedTextBoldAListAndATableWhenSavedAs() throws Exception {
        File created = new File(RuntimeEnvironment.getApplication().getFilesDir(), "new.docx");
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "new-saved.docx");
        Owner owner = new Owner();
        TextEditor model = create(created.getPath(), 1, owner);
        // Typed into the new document's empty paragraph
        model.handleInput(new StringBuffer("Hello world\rSecond\rThird"), 0, true);
        model.moveSelection(0, 5);
        FormatSettings bold = new FormatSettings();
        bold.setPrimaryFlag(true);
        model.applyFormatSettings(bold);
        model.moveSelection(13, 20);
        model.insertItem(model.getListSource().getItem(1, 1), null, false);
        model.moveSelection(0, 0);
        model.insertTable(2, 2);
        owner.saved = false;
        model.sendText(saved.getPath());
        owner.waitFor(true);
        model.close();

        Owner again = new Owner();
        TextEditor reopened = open(saved.getPath(), again);
        assertEquals("\u0007\u0007\u0007\u0007\u0007\u0007Hello world\rSecond\rThird\r", text(reopened));
        BaseState style = new BaseState();
        reopened.getCharStyle(6, null, style);
        assertEquals(1L, style.flags & 1L);
        reopened.getCharStyle(12, null, style);
        assertEquals(0L, style.flags & 1L);
        assertEquals("", reopened.getLabelText(8));
        assertFalse(reopened.getLabelText(18).isEmpty());
        assertFalse(reopened.getLabelText(18).equals(reopened.getLabelText(25)));
        assertEquals(1, reopened.getDepth(0));
        reopened.close();
    }

    @Test
    public void docxTableInsertedAtAnEmptyParagraphIsSavedBeforeIt() throws Exception {
        File file = docx("<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr></w:p><w:p><w:r><w:t>A</w:t></w:r></w:p><w:p></w:p><w:p><w:r><w:t>B</w:t></w:r></w:p>");
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "table-saved.docx");
        Owner owner = new Owner();
        TextEditor model = open(file.getPath(), owner);
        model.moveSelection(3, 3);
        model.insertTable(1, 1);
        model.moveSelection(0, 0);
        model.insertTable(1, 1);
        assertEquals("\u0007\u0007\rA\r\u0007\u0007\rB\r", text(model));
        owner.saved = false;
        model.sendText(saved.getPath());
        owner.waitFor(true);
        model.close();

        Owner again = new Owner();
        TextEditor reopened = open(saved.getPath(), again);
        assertEquals("\u0007\u0007\rA\r\u0007\u0007\rB\r", text(reopened));
        reopened.close();
    }

    @Test
    public void docxPictureIsAnObjectOfItsImageKindWithItsData() throws Exception {
        android.graphics.Bitmap blue = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        blue.eraseColor(0xFF0000FF);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        blue.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.docx");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        String rels = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">";
        put(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/><Default Extension=\"png\" ContentType=\"image/png\"/>"
                + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
        put(zip, "_rels/.rels", rels + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
        put(zip, "word/_rels/document.xml.rels", rels + "<Relationship Id=\"rId5\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\" Target=\"media/image1.png\"/></Relationships>");
        zip.putNextEntry(new ZipEntry("word/media/image1.png"));
        zip.write(png.toByteArray());
        zip.closeEntry();
        put(zip, "word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document " + W + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\""
                + " xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><w:body>"
                + "<w:p><w:r><w:t>Pic</w:t></w:r><w:r><w:drawing><wp:inline><wp:extent cx=\"914400\" cy=\"685800\"/><a:graphic><a:graphicData><a:blip r:embed=\"rId5\"/>"
                + "</a:graphicData></a:graphic></wp:inline></w:drawing></w:r></w:p><w:sectPr/></w:body></w:document>");
        zip.close();
        Owner owner = new Owner();
        TextEditor model = open(file.getPath(), owner);
        assertEquals("Pic\u0001\r", text(model));
        // A PNG, as the view's picture decoder takes it (the .doc store's kind 5)
        assertEquals(5, model.getObjectType(3));
        byte[] data = model.openStream(3).readAllBytes();
        assertEquals(40, android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());
        // Text typed right before the picture leaves the picture the object, at its new place
        model.moveSelection(3, 3);
        model.handleInput(new StringBuffer("X"), 0, true);
        assertEquals(5, model.getObjectType(4));
        model.close();
    }

    @Test
    public void findWrapsAndReplaceAllCountsInTheStory() throws Exception {
        File file = docx("<w:p><w:r><w:t>one two one</w:t></w:r></w:p><w:p><w:r><w:t>One more</w:t></w:r></w:p>");
        Owner owner = new Owner();
        TextEditor model = open(file.getPath(), owner);
        model.moveSelection(5, 5);
        // From the caret on, in any case, then the end of the story asks to go on from its start,
        // which finds the one before the caret.
        assertEquals(0, model.lookupTag("one", 0, null));
        CharRange selection = new CharRange();
        model.copySelection(selection);
        assertEquals(8, selection.start);
        assertEquals(0, model.lookupTag("one", 0, null));
        model.copySelection(selection);
        assertEquals(12, selection.start);
        assertEquals(3, model.lookupTag("one", 0, null));
        assertEquals(0, model.getSpanAt(1, (FloatPredicate) null));
        model.copySelection(selection);
        assertEquals(0, selection.start);
        // Whole words only, any case: all three; replacing changes the lengths after them.
        assertEquals(3, model.replaceText("one", "1", 1, null));
        assertEquals("1 two 1\r1 more\r", text(model));
        model.close();
    }

    @Test
    public void tablesBookmarksAndLinksOfADocSurviveItsSave() throws Exception {
        File created = new File(RuntimeEnvironment.getApplication().getFilesDir(), "parts.doc");
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "parts-saved.doc");
        Owner owner = new Owner();
        TextEditor model = create(created.getPath(), 2, owner);
        model.handleInput(new StringBuffer("Intro\rafter"), 0, true);
        model.moveSelection(0, 5);
        model.addBookmark("start");
        model.moveSelection(6, 6);
        model.insertTable(2, 2);
        model.moveSelection(0, 0);
        model.insertLink("http://example.com", "link");
        owner.saved = false;
        model.sendText(saved.getPath());
        owner.waitFor(true);
        model.close();

        Owner again = new Owner();
        TextEditor reopened = open(saved.getPath(), again);
        String text = text(reopened);
        int table = text.indexOf('\u0007');
        assertEquals("Intro\r\u0007\u0007\u0007\u0007\u0007\u0007after\r", text.substring(table - 6));
        // The table's six marks (two cells and a row end, twice) are rows of their own at level 1;
        // the paragraph after the table is back at level 0.
        assertEquals(1, reopened.getDepth(table));
        CharRange cell = new CharRange();
        reopened.getCell(table, 1, 1, cell);
        assertEquals(table + 1, cell.start);
        assertEquals(0, reopened.getDepth(table + 6));
        assertEquals(1, reopened.getBookmarkCount());
        assertEquals("start", reopened.getBookmarkName(0));
        TaggedValue link = new TaggedValue();
        reopened.getField(text.indexOf("link") + 1, link);
        assertEquals("http://example.com", link.getStringValue());
        reopened.close();
    }

    /** Opens path with password; returns the model, or null with owner.error set. */
    private static TextEditor openWith(String path, String password, Owner owner) throws InterruptedException {
        TextEditor model = new TextEditor(new ListenerRegistry(), new TypedObjectFactory(), owner, true);
        model.startWithTemplate(path, false, password);
        for (int i = 0; i < 400 && !owner.loaded; i++) {
            Thread.sleep(25);
        }
        assertTrue(owner.loaded);
        if (owner.error != null) {
            model.close();
            return null;
        }
        return model;
    }

    @Test
    public void encryptedDocAsksForItsPasswordAndRefusesAWrongOne() throws Exception {
        File created = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain.doc");
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plain-saved.doc");
        Owner owner = new Owner();
        TextEditor model = create(created.getPath(), 2, owner);
        model.handleInput(new StringBuffer("Secret text\rSecond"), 0, true);
        owner.saved = false;
        model.sendText(saved.getPath());
        owner.waitFor(true);
        model.close();

        // Another writer (POI) encrypts it with RC4 under "secret", as Word 97 does.
        File encrypted = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locked.doc");
        HWPFDocument doc = new HWPFDocument(new FileInputStream(saved));
        Field info = HWPFDocumentCore.class.getDeclaredField("_encryptionInfo");
        info.setAccessible(true);
        info.set(doc, new EncryptionInfo(EncryptionMode.binaryRC4));
        doc.getFileInformationBlock().getFibBase().setFEncrypted(true);
        Biff8EncryptionKey.setCurrentUserPassword("secret");
        try (FileOutputStream out = new FileOutputStream(encrypted)) {
            doc.write(out);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
        }

        // No password: the store asks for one; a wrong one is flagged (the screen's error).
        Owner asked = new Owner();
        assertNull(openWith(encrypted.getPath(), null, asked));
        assertFalse(((FlagException) asked.error).isFlagged());
        Owner wrong = new Owner();
        assertNull(openWith(encrypted.getPath(), "wrong", wrong));
        assertTrue(((FlagException) wrong.error).isFlagged());
        Owner right = new Owner();
        TextEditor opened = openWith(encrypted.getPath(), "secret", right);
        assertEquals("Secret text\rSecond\r", text(opened));
        opened.close();
    }

    /** A file whose content is RTF is refused as the loader refuses it: message 1, the unsupported rtf text. */
    @Test
    public void rtfContentIsRefusedAsAnUnsupportedFormat() throws Exception {
        File rtf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.doc");
        try (FileOutputStream out = new FileOutputStream(rtf)) {
            out.write("{\\rtf1\\ansi Hello\\par}".getBytes("US-ASCII"));
        }
        Owner owner = new Owner();
        assertNull(openWith(rtf.getPath(), null, owner));
        assertEquals(1, ((DocsToGoException) owner.error).getMessageId());
    }

    /** A document part's paragraph, run and text tags, scanned as the part is read, are told apart. */
    @Test
    public void paragraphRunAndTextTagsAreToldApart() throws Exception {
        XmlTokenReader reader = new XmlTokenReader();
        reader.setInput(new java.io.ByteArrayInputStream(("<w:p " + W + "><w:r><w:t>x</w:t></w:r></w:p>").getBytes("UTF-8")));
        XmlToken token = new XmlToken();
        ParagraphRunTracker tracker = new ParagraphRunTracker();
        tracker.reset(-1, 0, 0);
        while (reader.readToken(token)) {
            tracker.process(token);
        }
        assertEquals(3, tracker.entryCount());
        assertEquals(3, tracker.entryAt(0).flags);
        assertEquals(2, tracker.entryAt(1).flags);
        assertEquals(1, tracker.entryAt(2).flags);
    }

    /** A paragraph written as RTF reads back, in another reader (the JDK's), with its text and indents. */
    @Test
    public void rtfWriterKeepsBracesAccentsAndAHangingIndent() throws Exception {
        File file = docx("<w:p><w:pPr><w:ind w:left=\"720\" w:hanging=\"360\"/></w:pPr><w:r><w:t>a{b} caf\u00e9</w:t></w:r></w:p>");
        Owner owner = new Owner();
        TextEditor model = open(file.getPath(), owner);
        ParagraphFormat format = new ParagraphFormat();
        model.visitRuns(format);
        File rtf = new File(file.getParentFile(), "note.rtf");
        RtfWriter writer = new RtfWriter();
        writer.init(rtf.getPath(), model);
        writer.appendParagraph(format);
        char[] chars = text(model).toCharArray();
        writer.appendText(chars, chars.length);
        writer.write();
        model.close();
        javax.swing.text.StyledDocument doc = new javax.swing.text.DefaultStyledDocument();
        try (FileInputStream in = new FileInputStream(rtf)) {
            new javax.swing.text.rtf.RTFEditorKit().read(in, doc, 0);
        }
        assertEquals("a{b} caf\u00e9\n", doc.getText(0, doc.getLength()));
        javax.swing.text.AttributeSet paragraph = doc.getParagraphElement(0).getAttributes();
        assertEquals(36f, javax.swing.text.StyleConstants.getLeftIndent(paragraph), 0.01f);
        assertEquals(-18f, javax.swing.text.StyleConstants.getFirstLineIndent(paragraph), 0.01f);
    }
}
