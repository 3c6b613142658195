package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A chart part as a workbook holds it, read by ModuleParser the way the spreadsheet reader reads it
 * and drawn by ChartPainter into a bitmap the way the chart viewer draws it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartPainterTest {

    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

    static String fill(int rgb) {
        return "<c:spPr><a:solidFill><a:srgbClr val=\"" + String.format("%06X", rgb & 0xFFFFFF) + "\"/></a:solidFill></c:spPr>";
    }

    /** A series with a cached title, categories Q1.. and values, as a workbook writes it. */
    static String series(int idx, String name, String points, double... values) {
        StringBuilder b = new StringBuilder("<c:ser><c:idx val=\"" + idx + "\"/><c:order val=\"" + idx + "\"/><c:tx><c:strRef>"
                + "<c:f>Sheet1!$B$1</c:f><c:strCache><c:ptCount val=\"1\"/><c:pt idx=\"0\"><c:v>" + name + "</c:v></c:pt>"
                + "</c:strCache></c:strRef></c:tx>" + points + "<c:cat><c:strRef><c:f>Sheet1!$A$2:$A$4</c:f><c:strCache>"
                + "<c:ptCount val=\"" + values.length + "\"/>");
        for (int i = 0; i < values.length; i++) {
            b.append("<c:pt idx=\"" + i + "\"><c:v>Q" + (i + 1) + "</c:v></c:pt>");
        }
        b.append("</c:strCache></c:strRef></c:cat><c:val><c:numRef><c:f>Sheet1!$B$2:$B$4</c:f><c:numCache>"
                + "<c:formatCode>General</c:formatCode><c:ptCount val=\"" + values.length + "\"/>");
        for (int i = 0; i < values.length; i++) {
            b.append("<c:pt idx=\"" + i + "\"><c:v>" + values[i] + "</c:v></c:pt>");
        }
        return b.append("</c:numCache></c:numRef></c:val></c:ser>").toString();
    }

    static ViewSettings read(String plotArea) {
        return read(plotArea, new DocumentParser(), new Vector());
    }

    static ViewSettings read(String plotArea, DocumentParser theme, Vector fonts) {
        String xml = "<c:chartSpace xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" "
                + "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><c:chart><c:title><c:tx><c:rich><a:p><a:r>"
                + "<a:t>Sales</a:t></a:r></a:p></c:rich></c:tx></c:title><c:plotArea>" + plotArea + "</c:plotArea>"
                + "<c:legend><c:legendPos val=\"r\"/></c:legend></c:chart></c:chartSpace>";
        ViewSettings chart = new ViewSettings(new BitTable());
        new ModuleParser(chart).parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), "xl/charts/chart1.xml",
                null, theme, fonts, null);
        // As the spreadsheet screen does before it shows anything.
        LocaleFormatTables.setLocale(LocaleFormatTables.indexOfLocale("en-us"));
        return chart;
    }

    static Bitmap draw(String plotArea) {
        return draw(read(plotArea));
    }

    static Bitmap draw(ViewSettings chart) {
        AndroidCanvas canvas = new AndroidCanvas(720, 540);
        canvas.setRenderMode(2);
        ChartPaintRequest state = new ChartPaintRequest();
        state.dirty = true;
        state.document = canvas;
        state.mode = 16384;
        state.bounds.set(0, 0, 2880, 2160);
        state.view = new DrawingTextLayout(new SlideTextMetrics(canvas, SlideTextMetrics.DEFAULT_MODE));
        canvas.beginFrame();
        canvas.setClip(0, 0, 2880 << 16, 2160 << 16);
        canvas.setBackgroundColor(0xFFFFFFFF);
        canvas.clearRect(0, 0, 2880 << 16, 2160 << 16);
        chart.nameItems("Series");
        ChartPainter.paint(state, chart);
        canvas.endFrame();
        return canvas.getBitmap();
    }

    /** The pixel count of each run of columns holding the colour, left to right. */
    static Vector<Integer> areas(Bitmap bitmap, int color) {
        Vector<Integer> areas = new Vector<>();
        int area = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int column = 0;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if ((bitmap.getPixel(x, y) | 0xFF000000) == color) {
                    column++;
                }
            }
            if (column > 0) {
                area += column;
            } else if (area > 0) {
                areas.add(area);
                area = 0;
            }
        }
        return areas;
    }

    @Test
    public void barChartDrawsEachSeriesInItsColourWithHeightsInProportion() {
        Bitmap bitmap = draw("<c:barChart><c:barDir val=\"col\"/><c:grouping val=\"clustered\"/>"
                + series(0, "North", fill(RED), 10, 20, 30) + series(1, "South", fill(BLUE), 30, 20, 10)
                + "<c:gapWidth val=\"150\"/><c:axId val=\"1\"/><c:axId val=\"2\"/></c:barChart>"
                + "<c:catAx><c:axId val=\"1\"/><c:axPos val=\"b\"/><c:crossAx val=\"2\"/></c:catAx>"
                + "<c:valAx><c:axId val=\"2\"/><c:axPos val=\"l\"/><c:majorGridlines/><c:crossAx val=\"1\"/>"
                + "<c:crossBetween val=\"between\"/></c:valAx>");
        Vector<Integer> red = areas(bitmap, RED);
        Vector<Integer> blue = areas(bitmap, BLUE);
        // Three bars of each series, and one key each in the legend after them.
        assertEquals(4, red.size());
        assertEquals(4, blue.size());
        assertEquals(2.0, red.get(1) / (double) red.get(0), 0.1);
        assertEquals(3.0, red.get(2) / (double) red.get(0), 0.1);
        assertEquals(red.get(2), blue.get(0), red.get(0) / 10);
        assertEquals(red.get(0), blue.get(2), red.get(0) / 10);
        assertEquals(red.get(3), blue.get(3));
    }

    @Test
    public void pieChartDrawsSlicesInTheirPointColoursSizedByShare() {
        String points = "<c:dPt><c:idx val=\"0\"/>" + fill(RED) + "</c:dPt><c:dPt><c:idx val=\"1\"/>" + fill(BLUE)
                + "</c:dPt><c:dPt><c:idx val=\"2\"/>" + fill(GREEN) + "</c:dPt>";
        Bitmap bitmap = draw("<c:pieChart><c:varyColors val=\"1\"/>" + series(0, "Share", points, 1, 1, 2)
                + "<c:firstSliceAng val=\"0\"/></c:pieChart>");
        int red = 0, blue = 0, green = 0;
        for (int area : areas(bitmap, RED)) red += area;
        for (int area : areas(bitmap, BLUE)) blue += area;
        for (int area : areas(bitmap, GREEN)) green += area;
        assertTrue(red > 10000);
        assertEquals(1.0, blue / (double) red, 0.1);
        assertEquals(2.0, green / (double) red, 0.15);
    }

    @Test
    public void valueAxisLabelsStepThroughTheRangeInTheDisplayUnit() {
        ViewSettings chart = read("<c:barChart><c:barDir val=\"col\"/>" + series(0, "Balance", fill(RED), -150, 250, 380)
                + "<c:axId val=\"1\"/><c:axId val=\"2\"/></c:barChart><c:catAx><c:axId val=\"1\"/><c:crossAx val=\"2\"/></c:catAx>"
                + "<c:valAx><c:axId val=\"2\"/><c:crossAx val=\"1\"/><c:crossBetween val=\"between\"/>"
                + "<c:dispUnits><c:builtInUnit val=\"hundreds\"/></c:dispUnits></c:valAx>");
        ChartOptions axis = (ChartOptions) chart.dataRanges[1];
        ChartPainter painter = new ChartPainter(new CharSequenceModel(chart.sheetList), false, null, new AndroidCanvas(10, 10), 65536,
                null, null, new InclusiveRect(), null);
        AxisScale scale = new AxisScale();
        painter.computeScale(axis, chart.filterInfo, chart.filterInfo.kind, scale);
        Vector labels = new Vector();
        painter.buildTickLabels(chart, axis, scale, labels);
        assertEquals("[-2, -1, 0, 1, 2, 3, 4]", labels.toString());
    }

    static final String AXES = "<c:axId val=\"1\"/><c:axId val=\"2\"/>";
    static final String CATEGORY_AND_VALUE_AXES = "<c:catAx><c:axId val=\"1\"/><c:axPos val=\"b\"/><c:crossAx val=\"2\"/></c:catAx>"
            + "<c:valAx><c:axId val=\"2\"/><c:axPos val=\"l\"/><c:crossAx val=\"1\"/><c:crossBetween val=\"between\"/></c:valAx>";

    @Test
    public void lineChartDrawsItsLinesAndMarkersOverAClearPlot() {
        String line = "<c:spPr><a:ln w=\"28575\"><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill></a:ln></c:spPr>"
                + "<c:marker><c:symbol val=\"circle\"/><c:size val=\"7\"/></c:marker>";
        Bitmap bitmap = draw("<c:lineChart><c:grouping val=\"standard\"/>" + series(0, "North", line, 10, 25, 15)
                + "<c:marker val=\"1\"/>" + AXES + "</c:lineChart>" + CATEGORY_AND_VALUE_AXES);
        int red = 0;
        for (int area : areas(bitmap, RED)) red += area;
        assertTrue(red > 1000);
        // The plot's own fill is a cleared colour: the markers drawn in the legend first leave it so.
        assertEquals(0xFFFFFFFF, bitmap.getPixel(360, 100));
    }

    @Test
    public void areaChartFillsUpToEachValue() {
        Bitmap bitmap = draw("<c:areaChart><c:grouping val=\"standard\"/>" + series(0, "North", fill(RED), 10, 20, 30) + AXES
                + "</c:areaChart>" + CATEGORY_AND_VALUE_AXES);
        int left = 0, right = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            left += (bitmap.getPixel(167, y) | 0xFF000000) == RED ? 1 : 0;
            right += (bitmap.getPixel(472, y) | 0xFF000000) == RED ? 1 : 0;
        }
        assertTrue(left > 50);
        // The first and last categories stand at the centres of their slots, 157 pixels wide here.
        assertEquals(3.0, right / (double) left, 0.15);
    }

    @Test
    public void horizontalBarsOverADateAxisDraw() {
        Bitmap bitmap = draw("<c:barChart><c:barDir val=\"bar\"/><c:grouping val=\"clustered\"/>" + series(0, "North", fill(RED), 10, 20, 30)
                + AXES + "</c:barChart><c:dateAx><c:axId val=\"1\"/><c:axPos val=\"l\"/><c:crossAx val=\"2\"/></c:dateAx>"
                + "<c:valAx><c:axId val=\"2\"/><c:axPos val=\"b\"/><c:crossAx val=\"1\"/><c:crossBetween val=\"between\"/></c:valAx>");
        int red = 0;
        for (int area : areas(bitmap, RED)) red += area;
        assertTrue(red > 1000);
    }

    @Test
    public void areaChartWithAShorterSeriesDrawsBoth() {
        Bitmap bitmap = draw("<c:areaChart><c:grouping val=\"standard\"/>" + series(0, "North", fill(RED), 10, 20, 30)
                + series(1, "South", fill(BLUE), 5) + AXES + "</c:areaChart>" + CATEGORY_AND_VALUE_AXES);
        assertTrue(areas(bitmap, RED).size() > 0);
        assertTrue(areas(bitmap, BLUE).size() > 0);
    }

    /** A workbook theme: its accents blue, red and green, and its fill and line styles. */
    static final String THEME = "<a:theme xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" name=\"Office\"><a:themeElements><a:clrScheme name=\"Office\">"
        + "<a:dk1><a:sysClr val=\"windowText\" lastClr=\"000000\"/></a:dk1><a:lt1><a:sysClr val=\"window\" lastClr=\"FFFFFF\"/></a:lt1>"
        + "<a:dk2><a:srgbClr val=\"1F497D\"/></a:dk2><a:lt2><a:srgbClr val=\"EEECE1\"/></a:lt2>"
        + "<a:accent1><a:srgbClr val=\"0000FF\"/></a:accent1><a:accent2><a:srgbClr val=\"FF0000\"/></a:accent2><a:accent3><a:srgbClr val=\"00FF00\"/></a:accent3>"
        + "<a:accent4><a:srgbClr val=\"8064A2\"/></a:accent4><a:accent5><a:srgbClr val=\"4BACC6\"/></a:accent5><a:accent6><a:srgbClr val=\"F79646\"/></a:accent6>"
        + "<a:hlink><a:srgbClr val=\"0000FF\"/></a:hlink><a:folHlink><a:srgbClr val=\"800080\"/></a:folHlink></a:clrScheme>"
        + "<a:fontScheme name=\"Office\"><a:majorFont><a:latin typeface=\"Cambria\"/></a:majorFont><a:minorFont><a:latin typeface=\"Calibri\"/></a:minorFont></a:fontScheme>"
        + "<a:fmtScheme name=\"Office\"><a:fillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:fillStyleLst>"
        + "<a:lnStyleLst><a:ln w=\"9525\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln><a:ln w=\"25400\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln><a:ln w=\"38100\"><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln></a:lnStyleLst>"
        + "<a:effectStyleLst><a:effectStyle><a:effectLst/></a:effectStyle><a:effectStyle><a:effectLst/></a:effectStyle><a:effectStyle><a:effectLst/></a:effectStyle></a:effectStyleLst>"
        + "<a:bgFillStyleLst><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:bgFillStyleLst></a:fmtScheme></a:themeElements></a:theme>";

    @Test
    public void seriesWithoutTheirOwnColoursTakeTheThemeAccentsInTurn() throws Exception {
        ZipArchive workbook = new ZipArchive() {
            @Override
            public java.io.InputStream getStream(String name) {
                return new ByteArrayInputStream(THEME.getBytes(StandardCharsets.UTF_8));
            }
        };
        // As the spreadsheet reader reads the theme before the workbook's charts.
        DocumentParser theme = new DocumentParser();
        Vector fonts = new Vector();
        theme.initialize(new ReopenableStream(workbook, "xl/theme/theme1.xml"), "xl/theme/theme1.xml", null, null, null, null, fonts);
        Bitmap bitmap = draw(read("<c:barChart><c:barDir val=\"col\"/><c:grouping val=\"clustered\"/>" + series(0, "North", "", 10, 20, 30)
                + series(1, "South", "", 30, 20, 10) + AXES + "</c:barChart>" + CATEGORY_AND_VALUE_AXES, theme, fonts));
        Vector<Integer> blue = areas(bitmap, BLUE);
        Vector<Integer> red = areas(bitmap, RED);
        assertEquals(4, blue.size());
        assertEquals(3.0, blue.get(2) / (double) blue.get(0), 0.15);
        assertEquals(3.0, red.get(0) / (double) red.get(2), 0.15);
    }
}
