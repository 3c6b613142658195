package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/**
 * The spreadsheet engine as the sheet screen drives it: a PlaybackController built as
 * SheetToGoActivity builds it, drawing into an AndroidCanvas, opens a .xls and a .xlsx that the
 * test writes (numbers, text, a date, a percentage, a SUM, an IF over a range, a reference to
 * another sheet), shows their values in their number formats, recalculates what depends on a
 * changed cell, gives a circular reference the error value, saves and opens again; a new workbook
 * is saved as .xlsx.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetEngineTest {

    /** The canvas the grid is drawn on, keeping the texts drawn. */
    static class Grid extends AndroidCanvas {
        final Vector texts = new Vector();

        Grid() {
            super(1600, 900);
        }

        @Override
        public int appendRange(String s, int start, int end, int x, int y) {
            texts.addElement(s.substring(start, start + end));
            return super.appendRange(s, start, end, x, y);
        }

        @Override
        public int drawCharsAt(char[] chars, int start, int count, int x, int y) {
            texts.addElement(new String(chars, start, count));
            return super.drawCharsAt(chars, start, count, x, y);
        }
    }

    /** The screen's side: open, save and progress reports, and the formula bar. */
    static class Screen implements ErrorCallback, ProgressCallback, TextOutput {
        volatile boolean done;
        volatile Throwable error;
        final StringBuffer formulaBar = new StringBuffer();

        public void onError(Throwable e) { error = e; done = true; }
        public void onWarning(Throwable e) { error = e; done = true; }
        public void onDone() {}
        public boolean onUpdate(int step, float progress) { return false; }
        public void onError2(Throwable e) { error = e; }
        public int getLength() { return formulaBar.length(); }
        public void setRange(int start, int length) {}
        public void appendTo(StringBuffer buffer) { buffer.append(formulaBar); }
        public void appendRange(StringBuffer buffer, int start, int length) { buffer.append(formulaBar.substring(start, start + length)); }
        public int getCount() { return 0; }
        public void appendHeader(StringBuffer buffer) {}
        public void reset() { formulaBar.setLength(0); }
        public void appendFooter(StringBuffer buffer) { buffer.append(formulaBar); }
        public void appendItem(StringBuffer buffer) { formulaBar.setLength(0); formulaBar.append(buffer); }
    }

    private Screen screen;
    private Grid grid;
    private PlaybackController sheet;

    /** What SheetToGoActivity loads before its first workbook: function and error names, the locale. */
    @Before
    public void formatNames() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (int i = 0; i < 380; i++) {
            LocaleFormatTables.formatCache[i] = res.getString(2131034693 + i).toCharArray();
        }
        for (int i = 0; i < 7; i++) {
            LocaleFormatTables.dayNames[i] = res.getString(2131034686 + i);
        }
        LocaleFormatTables.separator = res.getString(2131034678);
        for (int i = 0; i < 3; i++) {
            LocaleFormatTables.pairLabels[i] = LocaleFormatTables.separator + (i + 1);
        }
        LocaleFormatTables.monthName = res.getString(2131034684);
        LocaleFormatTables.eraName = res.getString(2131034685);
        LocaleFormatTables.setLocale(LocaleFormatTables.indexOfLocale("en-us"));
    }

    private void await() throws Exception {
        for (int i = 0; i < 600 && !screen.done; i++) {
            Thread.sleep(50);
        }
        assertTrue("the engine answers", screen.done);
        screen.done = false;
        if (screen.error != null) {
            throw new AssertionError(screen.error);
        }
    }

    /** Opens the file as the screen does, on a fresh controller. */
    private void open(File f) throws Exception {
        open(f, null);
    }

    private void open(File f, String password) throws Exception {
        screen = new Screen();
        grid = new Grid();
        sheet = new PlaybackController(new ListenerRegistry(), screen, screen, screen);
        sheet.setViewMode(1);
        sheet.attachView(grid, 1000, 1.5F, true);
        sheet.open(f.getPath(), false, password);
        await();
        // Loaded, the screen lets a writable workbook be edited (SheetLoadedRunnable).
        sheet.setActive(true);
    }

    /** The texts the grid shows once it is drawn again. */
    private String shown() {
        grid.texts.removeAllElements();
        sheet.repaint();
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < grid.texts.size(); i++) {
            all.append('|').append(grid.texts.elementAt(i));
        }
        return all.append('|').toString();
    }

    /** Waits until the grid shows every one of the texts (a recalculation runs on its own thread). */
    private String showsAll(String... texts) throws Exception {
        String now = shown();
        for (int i = 0; i < 200; i++) {
            boolean all = true;
            for (String t : texts) {
                all &= now.contains("|" + t + "|");
            }
            if (all) {
                return now;
            }
            Thread.sleep(50);
            now = shown();
        }
        for (String t : texts) {
            assertTrue(t + " in " + now, now.contains("|" + t + "|"));
        }
        return now;
    }

    /** Saves through the screen's save command, once the recalculation lets it. */
    private void save() throws Exception {
        for (int i = 0; i < 100 && sheet.getState() != 5; i++) {
            sheet.refresh();
            if (sheet.getState() != 5) {
                Thread.sleep(50);
            }
        }
        await();
    }

    private static File xls() throws Exception {
        File f = File.createTempFile("book", ".xls");
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet data = wb.createSheet("Data");
        wb.createSheet("Rates").createRow(0).createCell(0).setCellValue(0.5);
        Row r0 = data.createRow(0);
        r0.createCell(0).setCellValue("Apples");
        CellStyle red = wb.createCellStyle();
        org.apache.poi.ss.usermodel.Font font = wb.createFont();
        font.setBold(true);
        font.setColor(org.apache.poi.ss.usermodel.IndexedColors.RED.index);
        red.setFont(font);
        r0.getCell(0).setCellStyle(red);
        r0.createCell(1).setCellValue(120);
        Row r1 = data.createRow(1);
        r1.createCell(0).setCellValue("Pears");
        r1.createCell(1).setCellValue(300);
        Row r2 = data.createRow(2);
        r2.createCell(0).setCellValue("Total");
        r2.createCell(1).setCellFormula("SUM(B1:B2)");
        r2.createCell(2).setCellFormula("IF(COUNTIF(B1:B2,\">200\")>0,\"some big\",\"all small\")");
        r2.createCell(3).setCellFormula("B3*Rates!A1");
        Row r3 = data.createRow(3);
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.MARCH, 15);
        Cell date = r3.createCell(0);
        date.setCellValue(day.getTime());
        CellStyle dateStyle = wb.createCellStyle();
        dateStyle.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
        date.setCellStyle(dateStyle);
        Cell share = r3.createCell(1);
        share.setCellValue(0.256);
        CellStyle percent = wb.createCellStyle();
        percent.setDataFormat(wb.createDataFormat().getFormat("0.0%"));
        share.setCellStyle(percent);
        FileOutputStream out = new FileOutputStream(f);
        wb.write(out);
        out.close();
        wb.close();
        return f;
    }

    private static void put(ZipOutputStream z, String name, String text) throws Exception {
        z.putNextEntry(new ZipEntry(name));
        z.write(text.getBytes("UTF-8"));
        z.closeEntry();
    }

    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n";
    private static final String MAIN = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
    private static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    /** The same workbook as xls() as Excel writes it, with the formulas' last values. */
    private static File xlsx() throws Exception {
        return xlsx(false);
    }

    private static final String CHART = "http://schemas.openxmlformats.org/drawingml/2006/chart";

    public static File xlsx(boolean chart) throws Exception {
        return xlsx(chart, chart, 1, 2);
    }

    /** With a chart whose axes have the given ids, and with the theme part or without it. */
    private static File xlsx(boolean chart, boolean theme, int catAx, int valAx) throws Exception {
        File f = File.createTempFile("book", ".xlsx");
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
        String sheetType = "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml";
        put(z, "[Content_Types].xml", XML + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
            + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
            + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
            + "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>"
            + "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"" + sheetType + "\"/>"
            + "<Override PartName=\"/xl/worksheets/sheet2.xml\" ContentType=\"" + sheetType + "\"/>"
            + "<Override PartName=\"/xl/styles.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml\"/>"
            + "<Override PartName=\"/xl/sharedStrings.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml\"/>"
            + (chart ? "<Override PartName=\"/xl/drawings/drawing1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.drawing+xml\"/>"
                + "<Override PartName=\"/xl/charts/chart1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.drawingml.chart+xml\"/>"
                + (theme ? "<Override PartName=\"/xl/theme/theme1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.theme+xml\"/>" : "")
                + "<Override PartName=\"/xl/chartsheets/sheet1.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.chartsheet+xml\"/>" : "")
            + "</Types>");
        put(z, "_rels/.rels", XML + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
            + "<Relationship Id=\"rId1\" Type=\"" + REL + "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>");
        put(z, "xl/workbook.xml", XML + "<workbook xmlns=\"" + MAIN + "\" xmlns:r=\"" + REL + "\"><bookViews><workbookView activeTab=\"0\"/></bookViews>"
            + "<sheets><sheet name=\"Data\" sheetId=\"1\" r:id=\"rId1\"/><sheet name=\"Rates\" sheetId=\"2\" r:id=\"rId2\"/>"
            + (chart ? "<sheet name=\"Chart1\" sheetId=\"3\" r:id=\"rId6\"/>" : "") + "</sheets></workbook>");
        put(z, "xl/_rels/workbook.xml.rels", XML + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
            + "<Relationship Id=\"rId1\" Type=\"" + REL + "/worksheet\" Target=\"worksheets/sheet1.xml\"/>"
            + "<Relationship Id=\"rId2\" Type=\"" + REL + "/worksheet\" Target=\"worksheets/sheet2.xml\"/>"
            + "<Relationship Id=\"rId3\" Type=\"" + REL + "/styles\" Target=\"styles.xml\"/>"
            + "<Relationship Id=\"rId4\" Type=\"" + REL + "/sharedStrings\" Target=\"sharedStrings.xml\"/>"
            + (chart ? (theme ? "<Relationship Id=\"rId5\" Type=\"" + REL + "/theme\" Target=\"theme/theme1.xml\"/>" : "")
                + "<Relationship Id=\"rId6\" Type=\"" + REL + "/chartsheet\" Target=\"chartsheets/sheet1.xml\"/>" : "") + "</Relationships>");
        put(z, "xl/styles.xml", XML + "<styleSheet xmlns=\"" + MAIN + "\"><numFmts count=\"1\"><numFmt numFmtId=\"164\" formatCode=\"yyyy-mm-dd\"/></numFmts>"
            + "<fonts count=\"1\"><font><sz val=\"11\"/><name val=\"Calibri\"/></font></fonts>"
            + "<fills count=\"2\"><fill><patternFill patternType=\"none\"/></fill><fill><patternFill patternType=\"gray125\"/></fill></fills>"
            + "<borders count=\"1\"><border><left/><right/><top/><bottom/><diagonal/></border></borders>"
            + "<cellStyleXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellStyleXfs>"
            + "<cellXfs count=\"3\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\"/>"
            + "<xf numFmtId=\"164\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\" applyNumberFormat=\"1\"/>"
            + "<xf numFmtId=\"10\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\" applyNumberFormat=\"1\"/></cellXfs>"
            + "<cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles></styleSheet>");
        put(z, "xl/sharedStrings.xml", XML + "<sst xmlns=\"" + MAIN + "\" count=\"5\" uniqueCount=\"5\"><si><t>Apples</t></si><si><t>Pears</t></si>"
            + "<si><t>Total</t></si><si><t>some big</t></si><si><t>all small</t></si></sst>");
        put(z, "xl/worksheets/sheet1.xml", XML + "<worksheet xmlns=\"" + MAIN + "\" xmlns:r=\"" + REL + "\"><dimension ref=\"A1:D4\"/>"
            + "<sheetViews><sheetView tabSelected=\"1\" workbookViewId=\"0\"/></sheetViews><sheetFormatPr defaultRowHeight=\"15\"/><sheetData>" + "\n ".repeat(1000)
            + "<row r=\"1\"><c r=\"A1\" t=\"s\"><v>0</v></c><c r=\"B1\"><v>120</v></c><c r=\"E1\" t=\"s\"><v>4</v></c></row>"
            + "<row r=\"2\"><c r=\"A2\" t=\"s\"><v>1</v></c><c r=\"B2\"><v>300</v></c></row>"
            + "<row r=\"3\"><c r=\"A3\" t=\"s\"><v>2</v></c><c r=\"B3\"><f>SUM(B1:B2)</f><v>420</v></c>"
            + "<c r=\"C3\" t=\"str\"><f>IF(COUNTIF(B1:B2,\"&gt;200\")&gt;0,\"some big\",\"all small\")</f><v>some big</v></c>"
            + "<c r=\"D3\"><f>B3*Rates!A1</f><v>210</v></c></row>"
            + "<row r=\"4\"><c r=\"A4\" s=\"1\"><v>45366</v></c><c r=\"B4\" s=\"2\"><v>0.256</v></c></row>"
            + "</sheetData><pageMargins left=\"0.7\" right=\"0.7\" top=\"0.75\" bottom=\"0.75\" header=\"0.3\" footer=\"0.3\"/>"
            + (chart ? "<drawing r:id=\"rId1\"/>" : "") + "</worksheet>");
        if (chart) {
            put(z, "xl/chartsheets/sheet1.xml", XML + "<chartsheet xmlns=\"" + MAIN + "\" xmlns:r=\"" + REL + "\"><drawing r:id=\"rId1\"/></chartsheet>");
            put(z, "xl/chartsheets/_rels/sheet1.xml.rels", XML + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + REL + "/drawing\" Target=\"../drawings/drawing1.xml\"/></Relationships>");
            put(z, "xl/worksheets/_rels/sheet1.xml.rels", XML + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + REL + "/drawing\" Target=\"../drawings/drawing1.xml\"/></Relationships>");
            put(z, "xl/drawings/_rels/drawing1.xml.rels", XML + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + REL + "/chart\" Target=\"../charts/chart1.xml\"/></Relationships>");
            put(z, "xl/drawings/drawing1.xml", XML + "<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">"
                + "<xdr:twoCellAnchor><xdr:from><xdr:col>4</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>1</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:from>"
                + "<xdr:to><xdr:col>10</xdr:col><xdr:colOff>0</xdr:colOff><xdr:row>15</xdr:row><xdr:rowOff>0</xdr:rowOff></xdr:to>"
                + "<xdr:graphicFrame macro=\"\"><xdr:nvGraphicFramePr><xdr:cNvPr id=\"2\" name=\"Chart 1\"/><xdr:cNvGraphicFramePr/></xdr:nvGraphicFramePr>"
                + "<xdr:xfrm><a:off x=\"0\" y=\"0\"/><a:ext cx=\"0\" cy=\"0\"/></xdr:xfrm><a:graphic><a:graphicData uri=\"" + CHART + "\">"
                + "<c:chart xmlns:c=\"" + CHART + "\" xmlns:r=\"" + REL + "\" r:id=\"rId1\"/></a:graphicData></a:graphic></xdr:graphicFrame><xdr:clientData/></xdr:twoCellAnchor></xdr:wsDr>");
            StringBuffer colors = new StringBuffer();
            String[] names = {"dk1", "lt1", "dk2", "lt2", "accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "hlink", "folHlink"};
            String[] rgbs = {"000000", "FFFFFF", "1F497D", "EEECE1", "4F81BD", "C0504D", "9BBB59", "8064A2", "4BACC6", "F79646", "0000FF", "800080"};
            for (int i = 0; i < names.length; i++) {
                colors.append("<a:").append(names[i]).append("><a:srgbClr val=\"").append(rgbs[i]).append("\"/></a:").append(names[i]).append(">");
            }
            if (theme) put(z, "xl/theme/theme1.xml", XML + "<a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" name=\"Office Theme\"><a:themeElements>"
                + "<a:clrScheme name=\"Office\">" + colors + "</a:clrScheme>"
                + "<a:fontScheme name=\"Office\"><a:majorFont><a:latin typeface=\"Cambria\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/></a:majorFont>"
                + "<a:minorFont><a:latin typeface=\"Calibri\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/></a:minorFont></a:fontScheme>"
                + "<a:fmtScheme name=\"Office\"><a:fillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:fillStyleLst>"
                + "<a:lnStyleLst><a:ln w=\"9525\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln><a:ln w=\"25400\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln><a:ln w=\"38100\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln></a:lnStyleLst>"
                + "<a:effectStyleLst><a:effectStyle><a:effectLst/></a:effectStyle><a:effectStyle><a:effectLst/></a:effectStyle><a:effectStyle><a:effectLst/></a:effectStyle></a:effectStyleLst>"
                + "<a:bgFillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:bgFillStyleLst></a:fmtScheme>"
                + "</a:themeElements></a:theme>");
            put(z, "xl/charts/chart1.xml", XML + "<c:chartSpace xmlns:c=\"" + CHART + "\" xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" xmlns:r=\"" + REL + "\">"
                + "<c:chart><c:plotArea><c:layout/><c:barChart><c:barDir val=\"col\"/><c:grouping val=\"clustered\"/><c:varyColors val=\"0\"/>"
                + "<c:ser><c:idx val=\"0\"/><c:order val=\"0\"/><c:tx><c:strRef><c:f>Data!$A$3</c:f><c:strCache><c:ptCount val=\"1\"/><c:pt idx=\"0\"><c:v>Total</c:v></c:pt></c:strCache></c:strRef></c:tx>"
                + "<c:cat><c:strRef><c:f>Data!$A$1:$A$2</c:f><c:strCache><c:ptCount val=\"2\"/><c:pt idx=\"0\"><c:v>Apples</c:v></c:pt><c:pt idx=\"1\"><c:v>Pears</c:v></c:pt></c:strCache></c:strRef></c:cat>"
                + "<c:val><c:numRef><c:f>Data!$B$1:$B$2</c:f><c:numCache><c:formatCode>General</c:formatCode><c:ptCount val=\"2\"/><c:pt idx=\"0\"><c:v>120</c:v></c:pt><c:pt idx=\"1\"><c:v>300</c:v></c:pt></c:numCache></c:numRef></c:val>"
                + "</c:ser><c:axId val=\"" + catAx + "\"/><c:axId val=\"" + valAx + "\"/></c:barChart>"
                + "<c:catAx><c:axId val=\"" + catAx + "\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:axPos val=\"b\"/><c:crossAx val=\"" + valAx + "\"/></c:catAx>"
                + "<c:valAx><c:axId val=\"" + valAx + "\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:axPos val=\"l\"/><c:crossAx val=\"" + catAx + "\"/></c:valAx>"
                + "</c:plotArea><c:legend><c:legendPos val=\"r\"/></c:legend></c:chart></c:chartSpace>");
        }
        put(z, "xl/worksheets/sheet2.xml", XML + "<worksheet xmlns=\"" + MAIN + "\"><sheetData><row r=\"1\"><c r=\"A1\"><v>0.5</v></c></row></sheetData></worksheet>");
        z.close();
        return f;
    }

    private static String part(File f, String name) throws Exception {
        ZipFile zip = new ZipFile(f);
        InputStream in = zip.getInputStream(zip.getEntry(name));
        String text = new String(in.readAllBytes(), "UTF-8");
        zip.close();
        return text;
    }

    @Test
    public void xlsOpensWithItsValuesInTheirFormats() throws Exception {
        open(xls());
        assertEquals(2, sheet.getSheetCount());
        assertEquals("Rates", sheet.getSheetName(1));
        showsAll("Apples", "120", "300", "Total", "420", "some big", "210", "2024-03-15", "25.6%");
        assertEquals("no progress bar once open", 0, sheet.getProgress());
    }

    @Test
    public void xlsxOpensWithItsValuesInTheirFormats() throws Exception {
        open(xlsx());
        assertEquals(2, sheet.getSheetCount());
        showsAll("Apples", "120", "300", "Total", "420", "some big", "210", "2024-03-15", "25.60%");
        sheet.setActive(true);
        sheet.moveCursor(3, 4, 0);
        assertEquals("all small", sheet.getCellContent());
    }

    /** A changed cell recalculates the SUM, the IF over the range and the reference through them. */
    @Test
    public void aChangedCellRecalculatesItsDependents() throws Exception {
        open(xlsx());
        assertTrue(sheet.setCellText("B2", "80"));
        showsAll("200", "all small", "100");
        assertTrue(sheet.setCellText("B5", "=AVERAGE(B1:B2)+Rates!A1"));
        showsAll("100.5");
    }

    /** A formula that reaches itself keeps its text and shows #VALUE!; a formula with a mistake is refused. */
    @Test
    public void aCircularReferenceShowsTheErrorValue() throws Exception {
        open(xls());
        assertTrue(sheet.setCellText("E1", "=E2+1"));
        assertTrue(sheet.setCellText("E2", "=E1*2"));
        assertTrue(sheet.setCellText("F1", "=F1"));
        showsAll("#VALUE!");
        assertFalse(sheet.setCellText("F2", "=SUM(B1:B2"));
    }

    @Test
    public void xlsSavedAndOpenedAgainKeepsValuesFormulasAndFormats() throws Exception {
        File f = xls();
        open(f);
        assertTrue(sheet.setCellText("B1", "1000"));
        assertTrue(sheet.setCellText("A6", "=B3/2"));
        showsAll("1300", "650");
        save();
        HSSFWorkbook saved = new HSSFWorkbook(new FileInputStream(f));
        Sheet data = saved.getSheetAt(0);
        assertEquals(1000, data.getRow(0).getCell(1).getNumericCellValue(), 0);
        assertEquals("SUM(B1:B2)", data.getRow(2).getCell(1).getCellFormula());
        assertEquals(1300, data.getRow(2).getCell(1).getNumericCellValue(), 0);
        assertEquals("B3/2", data.getRow(5).getCell(0).getCellFormula());
        assertEquals("yyyy-mm-dd", data.getRow(3).getCell(0).getCellStyle().getDataFormatString());
        org.apache.poi.hssf.usermodel.HSSFFont font = saved.getFontAt(data.getRow(0).getCell(0).getCellStyle().getFontIndex());
        assertTrue(font.getBold());
        assertEquals(org.apache.poi.ss.usermodel.IndexedColors.RED.index, font.getColor());
        saved.close();
        sheet.dispose();
        open(f);
        showsAll("1000", "1300", "650", "some big", "2024-03-15", "25.6%");
    }

    @Test
    public void xlsxSavedAndOpenedAgainKeepsValuesFormulasAndFormats() throws Exception {
        File f = xlsx();
        open(f);
        assertTrue(sheet.setCellText("B1", "1000"));
        assertTrue(sheet.setCellText("A6", "=B3/2"));
        assertTrue(sheet.setCellText("A7", "note"));
        assertTrue(sheet.setCellText("A8", "15%"));
        sheet.setActive(true);
        PropertyTracker font = new PropertyTracker();
        sheet.applyNumberFormatToSelection(font);
        font.setStyleBit1(true);
        font.setColumnEnd(0x0000FF);
        sheet.applyNumberFormat(font);
        showsAll("1300", "650");
        save();
        String styles = part(f, "xl/styles.xml");
        assertTrue(styles, styles.contains("<b/><color rgb=\"FF0000FF\"/></font>") && styles.contains("<xf numFmtId=\"0\" fontId=\"1\""));
        String xml = part(f, "xl/worksheets/sheet1.xml");
        assertTrue(xml, xml.contains("<f>SUM(B1:B2)</f><v>1300</v>"));
        assertTrue(xml, xml.contains("<f>B3/2</f><v>650</v>"));
        assertTrue(xml, xml.contains("<c r=\"A4\" s=\"1\"><v>45366</v>"));
        sheet.dispose();
        open(f);
        showsAll("1000", "1300", "650", "note", "15%", "some big", "2024-03-15", "25.60%");
    }

    /** Whole rows and columns reach the sheet's far edge, and a reference may span sheets. */
    @Test
    public void wholeRowsColumnsAndSheetRangesAreSummed() throws Exception {
        open(xls());
        assertTrue(sheet.setCellText("E5", "=SUM(1:2)*10"));
        assertTrue(sheet.setCellText("C7", "=SUM(B:B)"));
        assertTrue(sheet.setCellText("E7", "=SUM(Data:Rates!B2)"));
        showsAll("4200", "840.256", "300");
    }

    /** Formulas whose operands do not fit show the error names of strings.xml. */
    @Test
    public void formulaErrorsShowTheirNames() throws Exception {
        open(xls());
        assertTrue(sheet.setCellText("E1", "=B1/0"));
        assertTrue(sheet.setCellText("E2", "=VLOOKUP(\"Plums\",A1:B2,2,FALSE)"));
        assertTrue(sheet.setCellText("E3", "=A1+1"));
        assertTrue(sheet.setCellText("E4", "=SQRT(-1)"));
        assertTrue(sheet.setCellText("E5", "=INDEX(B1:B2,5)"));
        assertTrue(sheet.setCellText("E6", "=NA()"));
        showsAll("#DIV/0!", "#N/A", "#VALUE!", "#NUM!", "#REF!");
        assertFalse(sheet.setCellText("E7", "=NOSUCHFUNCTION(1)"));
    }

    /**
     * The functions compute as the spreadsheet defines them: math and rounding, statistics, text,
     * logic, dates and times, lookups, finance; a blank cell counts as 0 and as blank.
     */
    @Test
    public void functionsComputeTheirResults() throws Exception {
        open(xls());
        String[][] cases = {
            {"=ROUND(2.345,2)", "2.35"}, {"=TRUNC(-2.7)", "-2"}, {"=INT(-2.5)", "-3"}, {"=MOD(-10,3)", "2"},
            {"=FACT(5.9)", "120"}, {"=SQRT(1764)", "42"}, {"=POWER(2,12)", "4096"}, {"=LOG(8,2)", "3"},
            {"=MIN(B1:B2)", "120"}, {"=MAX(B1:B2,7)", "300"}, {"=AVERAGE(B1:B2)", "210"}, {"=COUNTA(A1:B3)", "6"},
            {"=VAR(2,4,4,4,5,5,7,9)", "4.571428571"}, {"=VARP(2,4,4,4,5,5,7,9)*100", "400"}, {"=STDEVP(1,3)", "1"},
            {"=SUMIF(A1:A2,\"Pears\",B1:B2)*3", "900"}, {"=COUNTBLANK(G1:G3)", "3"}, {"=G1+1.5", "1.5"},
            {"=MID(\"spreadsheet\",3,4)", "read"}, {"=PROPER(\"sheet to go\")", "Sheet To Go"}, {"=LEN(A2)&\"!\"", "5!"},
            {"=IF(OR(B1>500,B2>200),\"yes\",\"no\")", "yes"}, {"=ISBLANK(G1)", "TRUE"}, {"=ISNA(NA())", "TRUE"},
            {"=YEAR(A4)*10", "20240"}, {"=WEEKDAY(A4)+100", "106"}, {"=HOUR(0.75)+MINUTE(0.5213)", "48"},
            {"=INDEX(A1:B2,2,1)&\"?\"", "Pears?"}, {"=MATCH(300,B1:B2,0)+10", "12"}, {"=HLOOKUP(\"Apples\",A1:B2,2,FALSE)", "Pears"},
            {"=ROUND(PMT(0.05/12,360,200000),2)", "-1073.64"}, {"=ROUND(FV(0.05,10,-100),2)", "1257.79"},
            {"=ROUND(PV(0.05,10,-100),2)", "772.17"}, {"=ROUND(NPV(0.1,100,100),2)", "173.55"}, {"=SLN(1000,100,9)", "100"},
        };
        int row = 10;
        for (String[] c : cases) {
            assertTrue(c[0], sheet.setCellText("H" + row++, c[0]));
        }
        String[] expected = new String[cases.length];
        for (int i = 0; i < cases.length; i++) {
            expected[i] = cases[i][1];
        }
        showsAll(expected);
    }

    /** The series of a chart the workbook holds, as its cells are now; the chart is saved with the workbook. */
    @Test
    public void aChartFollowsItsCells() throws Exception {
        File f = xlsx(true);
        open(f);
        Vector charts = sheet.getDrawingObjects(0);
        assertEquals(1, charts.size());
        assertTrue("a chart sheet", sheet.isDialogSheet(2) && !sheet.isDialogSheet(0));
        ViewSettings chart = ((ModuleParser) charts.elementAt(0)).getModel();
        ElementGroup series = (ElementGroup) chart.filterInfo.entries.elementAt(0);
        assertEquals(300, ((FunctionSpec) series.tagB).defaults[1], 0);
        assertTrue(sheet.setCellText("B2", "450"));
        assertTrue(sheet.setCellText("A1", "Plums"));
        sheet.loadSheetData(chart);
        assertEquals(450, ((FunctionSpec) series.tagB).defaults[1], 0);
        assertEquals("Plums", ((ItemList) series.tagA).items.elementAt(0));
        assertEquals("Total", ((ItemList) series.data).items.elementAt(0));
        save();
        String saved = part(f, "xl/charts/chart1.xml");
        assertTrue(saved, saved.contains("<c:f>'Data'!$B$1:$B$2</c:f>"));
        sheet.dispose();
        open(f);
        assertEquals(1, sheet.getDrawingObjects(0).size());
    }

    /** A workbook without a theme part opens and shows its cells, and its chart draws. */
    @Test
    public void anXlsxWithoutAThemeOpens() throws Exception {
        open(xlsx(true, false, 1, 2));
        showsAll("Apples", "420", "some big", "2024-03-15");
        String drawn = drawnChart();
        assertTrue(drawn, drawn.contains("ApplesPears") && drawn.contains("300"));
    }

    /** A chart whose axes have ids as large as Excel gives them draws with both its axes. */
    @Test
    public void aChartWithExcelAxisIdsDraws() throws Exception {
        open(xlsx(true, true, 50010752, 50012288));
        String drawn = drawnChart();
        assertTrue(drawn, drawn.contains("ApplesPears") && drawn.contains("300"));
    }

    /** The texts of the first chart, drawn as the chart viewer draws it, with its legend. */
    private String drawnChart() {
        Grid chart = new Grid();
        ChartPaintRequest draw = new ChartPaintRequest();
        draw.document = chart;
        draw.mode = 0x10000;
        draw.bounds.set(0, 0, 2880, 2160);
        draw.view = new DrawingTextLayout(new SlideTextMetrics(chart, SlideTextMetrics.DEFAULT_FLAGS));
        draw.view.setModel(new CharSequenceModel(sheet.getChartData(0)));
        ChartPainter.paint(draw, ((ModuleParser) sheet.getDrawingObjects(0).elementAt(0)).getModel());
        return chart.texts.toString().replace(", ", "");
    }

    /** Typed numbers, percentages, money and dates are stored as numbers and keep the format typed. */
    @Test
    public void typedValuesTakeTheFormatTheyWereTypedIn() throws Exception {
        open(xls());
        assertTrue(sheet.setCellText("F1", "1,234.5"));
        assertTrue(sheet.setCellText("F2", "15%"));
        assertTrue(sheet.setCellText("F3", "$12.50"));
        assertTrue(sheet.setCellText("F4", "3/15/2024"));
        assertTrue(sheet.setCellText("F5", "=F1*2+F2"));
        // Money takes the currency format, whose "_)" leaves room for a closing parenthesis.
        showsAll("1,234.50", "15%", "$12.50 ", "3/15/2024", "2469.15");
    }

    /** In a workbook of the 1904 date system a typed date with a time keeps its day. */
    @Test
    public void aDateWithATimeTypedIn1904KeepsItsDay() throws Exception {
        File plain = xlsx();
        File f = File.createTempFile("book1904", ".xlsx");
        ZipFile in = new ZipFile(plain);
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
        for (ZipEntry e : java.util.Collections.list(in.entries())) {
            String text = new String(in.getInputStream(e).readAllBytes(), "UTF-8");
            put(z, e.getName(), text.replace("<bookViews>", "<workbookPr date1904=\"1\"/><bookViews>"));
        }
        z.close();
        in.close();
        open(f);
        assertTrue(sheet.setCellText("F1", "3/15/2024 10:30"));
        assertTrue(sheet.setCellText("F2", "=YEAR(F1)*10000+MONTH(F1)*100+DAY(F1)"));
        showsAll("20240315");
    }

    /** Moves the active cell down and right (up and left when negative), as the arrow keys do. */
    private void select(int down, int right) {
        sheet.moveCursor(down < 0 ? 0 : 1, Math.abs(down), 0);
        sheet.moveCursor(right < 0 ? 2 : 3, Math.abs(right), 0);
    }

    /**
     * A row inserted above the data moves it down with the formulas that read it, and the
     * recalculation follows; undo and redo step through the edits; deleting the row and putting a
     * column in and out move the formulas back and forth.
     */
    @Test
    public void rowsAndColumnsGoInAndOutWithUndo() throws Exception {
        open(xls());
        sheet.setActive(true);
        select(1, 0);
        sheet.insertRows();
        select(2, 1);
        assertEquals("B4", sheet.getCellReference());
        assertEquals("=SUM(B1:B3)", sheet.getCellContent());
        assertTrue(sheet.setCellText("B2", "5"));
        showsAll("425", "some big");
        sheet.undo();
        showsAll("420");
        sheet.redo();
        showsAll("425");
        select(-2, -1);
        sheet.deleteRows();
        select(1, 1);
        assertEquals("B3", sheet.getCellReference());
        assertEquals("=SUM(B1:B2)", sheet.getCellContent());
        showsAll("420");
        sheet.insertColumns();
        assertEquals("", sheet.getCellContent());
        sheet.moveCursor(3, 1, 0);
        assertEquals("=SUM(C1:C2)", sheet.getCellContent());
        sheet.moveCursor(2, 1, 0);
        sheet.deleteColumns();
        assertEquals("=SUM(B1:B2)", sheet.getCellContent());
    }

    /** The row and column menus hide the selected rows and columns and show them again; hidden rows and columns stay hidden as rows and columns before them go or come. */
    @Test
    public void rowsAndColumnsHideAndShowAgain() throws Exception {
        open(xls());
        sheet.setActive(true);
        select(1, 0);
        sheet.deleteSelectedRows();
        assertFalse(shown().contains("|300|"));
        sheet.deleteSelectedColumns();
        showsAll("300");
        select(0, 1);
        sheet.deleteCellsShiftLeft();
        assertFalse(shown().contains("|120|"));
        sheet.deleteCellsShiftUp();
        showsAll("120", "300");
        select(1, 0);
        sheet.deleteSelectedRows();
        select(-2, 0);
        sheet.deleteRows();
        showsAll("Pears", "2024-03-15");
        assertFalse("the hidden row moves up with the rows below a deleted one", shown().contains("|420|"));
        sheet.deleteCellsShiftLeft();
        sheet.insertRows();
        sheet.insertColumns();
        String now = showsAll("Pears", "2024-03-15");
        assertFalse("the hidden row and column move down and right past inserted ones", now.contains("|420|") || now.contains("|300|"));
    }

    /** Rows deleted across the 8192-row boundary of the cell store leave the rows around them. */
    @Test
    public void rowsDeletedAcrossTheStoresBoundaryKeepTheRowsAroundThem() throws Exception {
        File f = File.createTempFile("long", ".xls");
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet data = wb.createSheet("Data");
        String[] texts = {"keep", null, "gone1", "gone2", "gone3", "gone4", "gone5", "next"};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                data.createRow(8187 + i).createCell(0).setCellValue(texts[i]);
            }
        }
        FileOutputStream out = new FileOutputStream(f);
        wb.write(out);
        out.close();
        wb.close();
        open(f);
        sheet.moveCursor(1, 8189, 0);
        sheet.moveCursor(1, 4, 1);
        sheet.deleteRows();
        assertEquals("A8190", sheet.getCellReference());
        assertEquals("next", sheet.getCellContent());
        sheet.moveCursor(0, 2, 0);
        assertEquals("keep", sheet.getCellContent());
    }

    /** A formula filled down is stored once, shared by the cells below it, as Excel writes it; the workbook opens. */
    @Test
    public void anXlsxWithASharedFormulaOpens() throws Exception {
        File plain = xlsx();
        File f = File.createTempFile("shared", ".xlsx");
        ZipFile in = new ZipFile(plain);
        ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f));
        for (ZipEntry e : java.util.Collections.list(in.entries())) {
            String text = new String(in.getInputStream(e).readAllBytes(), "UTF-8");
            put(z, e.getName(), text.replace("</row></sheetData>", "</row><row r=\"5\"><c r=\"B5\"><f t=\"shared\" ref=\"B5:B6\" si=\"0\">B1*2</f><v>240</v></c></row>"
                + "<row r=\"6\"><c r=\"B6\"><f t=\"shared\" si=\"0\"/><v>600</v></c></row></sheetData>"));
        }
        z.close();
        in.close();
        open(f);
        showsAll("Apples", "240", "600");
    }

    /** With the whole sheet selected (a tap on the corner), the row menu shows the hidden rows again. */
    @Test
    public void hiddenRowsShowAgainWithTheWholeSheetSelected() throws Exception {
        open(xls());
        select(1, 0);
        sheet.deleteSelectedRows();
        assertFalse(shown().contains("|300|"));
        sheet.pointerPressed(1, 1, 0);
        sheet.seekRange(1, 1, 0);
        sheet.deleteSelectedColumns();
        showsAll("300");
    }

    /** A merged area moves with the rows and columns put in before it. */
    @Test
    public void aMergedAreaMovesWithInsertedRowsAndColumns() throws Exception {
        File f = File.createTempFile("merged", ".xls");
        HSSFWorkbook wb = new HSSFWorkbook();
        Row r = wb.createSheet("Data").createRow(1);
        r.createCell(0).setCellValue("wide");
        r.createCell(1).setCellValue("under");
        wb.getSheetAt(0).addMergedRegion(new org.apache.poi.ss.util.CellRangeAddress(1, 1, 0, 1));
        FileOutputStream out = new FileOutputStream(f);
        wb.write(out);
        out.close();
        wb.close();
        open(f);
        sheet.setActive(true);
        sheet.insertRows();
        sheet.insertColumns();
        String now = showsAll("wide");
        assertFalse("the cell under the merged area stays covered", now.contains("|under|"));
    }

    /** Replace all changes every matching cell and reports how many it changed. */
    @Test
    public void replaceAllCountsTheCellsItChanged() throws Exception {
        open(xls());
        sheet.setActive(true);
        assertEquals(2, sheet.saveFileAs("p", "P", 0, null));
        showsAll("APPles", "Pears");
        assertEquals(0, sheet.saveFileAs("plums", "x", 0, null));
    }

    /** An .xlsx keeps a row and a sheet inserted before its data when saved, with the formulas that follow them. */
    @Test
    public void xlsxSavedKeepsInsertedRowsAndSheets() throws Exception {
        File f = xlsx();
        open(f);
        sheet.setActive(true);
        sheet.insertRows();
        sheet.insertNamedSheet("First", 0);
        save();
        sheet.dispose();
        open(f);
        assertEquals(3, sheet.getSheetCount());
        assertEquals("First", sheet.getSheetName(0));
        sheet.afterSheetChange(1);
        showsAll("Apples", "420", "210", "some big");
    }

    /** Cells copied and pasted elsewhere keep their relative references; a cut moves them. */
    @Test
    public void copiedCellsPasteWithTheirReferencesMoved() throws Exception {
        open(xls());
        sheet.setActive(true);
        select(2, 1);
        assertTrue(sheet.markStart());
        sheet.moveCursor(3, 4, 0);
        sheet.pasteToSelection();
        assertEquals("F3", sheet.getCellReference());
        assertEquals("=SUM(F1:F2)", sheet.getCellContent());
        assertTrue(sheet.setCellText("F1", "1000"));
        assertTrue(sheet.setCellText("F2", "2000"));
        showsAll("3000", "420");
        sheet.moveCells();
        sheet.moveCursor(1, 2, 0);
        sheet.pasteToSelection();
        assertEquals("=SUM(F3:F4)", sheet.getCellContent());
        sheet.moveCursor(0, 2, 0);
        assertEquals("", sheet.getCellContent());
    }

    /** The file's bytes put in an OLE package encrypted with the password, as Excel does. */
    private static File encrypted(File plain, String password, org.apache.poi.poifs.crypt.EncryptionMode mode) throws Exception {
        File f = File.createTempFile("locked", plain.getName().substring(plain.getName().lastIndexOf('.')));
        org.apache.poi.poifs.filesystem.POIFSFileSystem fs = new org.apache.poi.poifs.filesystem.POIFSFileSystem();
        org.apache.poi.poifs.crypt.EncryptionInfo info = new org.apache.poi.poifs.crypt.EncryptionInfo(mode);
        org.apache.poi.poifs.crypt.Encryptor encryptor = info.getEncryptor();
        encryptor.confirmPassword(password);
        java.io.OutputStream data = encryptor.getDataStream(fs);
        data.write(java.nio.file.Files.readAllBytes(plain.toPath()));
        data.close();
        FileOutputStream out = new FileOutputStream(f);
        fs.writeFilesystem(out);
        out.close();
        fs.close();
        return f;
    }

    /**
     * An encrypted workbook without its password, or with a wrong one, reports the flagged error
     * the screen asks for a password on; with the password it opens, and it is saved encrypted.
     */
    @Test
    public void encryptedWorkbooksOpenWithTheirPassword() throws Exception {
        File xls = File.createTempFile("locked", ".xls");
        org.apache.poi.hssf.record.crypto.Biff8EncryptionKey.setCurrentUserPassword("secret");
        try {
            HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls()));
            FileOutputStream out = new FileOutputStream(xls);
            wb.write(out);
            out.close();
            wb.close();
        } finally {
            org.apache.poi.hssf.record.crypto.Biff8EncryptionKey.setCurrentUserPassword(null);
        }
        File[] files = {xls, encrypted(xlsx(), "secret", org.apache.poi.poifs.crypt.EncryptionMode.agile)};
        for (File f : files) {
            try {
                open(f, "wrong");
                throw new IllegalStateException("opened with a wrong password: " + f);
            } catch (AssertionError e) {
                assertTrue(String.valueOf(screen.error), screen.error instanceof FlagException);
                assertEquals(0, sheet.getState());
            }
            open(f, "secret");
            assertTrue(sheet.isEncrypted());
            showsAll("Apples", "420", "some big", "2024-03-15");
            assertTrue(sheet.setCellText("B1", "1000"));
            showsAll("1300");
            save();
            sheet.dispose();
            open(f, "secret");
            showsAll("1000", "1300");
        }
    }

    /** Save as writes the edited workbook to a new file in the format it was opened in and leaves the old file as it was. */
    @Test
    public void saveAsWritesANewFileInTheSameFormat() throws Exception {
        File[] files = {xls(), xlsx()};
        for (File f : files) {
            File copy = File.createTempFile("copy", f.getName().substring(f.getName().lastIndexOf('.')));
            copy.delete();
            open(f);
            assertTrue(sheet.setCellText("B2", "3000"));
            showsAll("3120");
            for (int i = 0; i < 100 && sheet.getState() != 5; i++) {
                sheet.removeFile(copy.getPath());
                if (sheet.getState() != 5) {
                    Thread.sleep(50);
                }
            }
            await();
            sheet.dispose();
            open(copy);
            showsAll("3000", "3120", "some big", "2024-03-15");
            sheet.dispose();
            open(f);
            showsAll("300", "420");
        }
    }

    /** A new workbook starts empty and is saved as .xlsx, which opens again with what was typed. */
    @Test
    public void aNewWorkbookIsSavedAsXlsx() throws Exception {
        File f = File.createTempFile("new", ".xlsx");
        f.delete();
        screen = new Screen();
        grid = new Grid();
        sheet = new PlaybackController(new ListenerRegistry(), screen, screen, screen);
        sheet.setViewMode(1);
        sheet.attachView(grid, 1000, 1.5F, true);
        sheet.create(f.getPath(), 12, false);
        await();
        sheet.setActive(true);
        assertTrue(sheet.setCellText("A1", "70"));
        assertTrue(sheet.setCellText("A2", "=A1*6"));
        showsAll("420");
        save();
        assertTrue(part(f, "xl/worksheets/sheet1.xml").contains("<f>A1*6</f><v>420</v>"));
        sheet.dispose();
        open(f);
        showsAll("70", "420");
    }
}
