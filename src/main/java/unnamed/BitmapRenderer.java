/*
 * Renders the chart described by a ViewSettings into a new AndroidCanvas of the requested pixel
 * size and returns that canvas's bitmap. The chart is laid out in a page space 2880 units wide,
 * with a height that keeps the output's aspect ratio. A ChartPaintRequest carries the target,
 * bounds, scale and a text layout over the sheet list into ChartPainter.paint, which runs between
 * beginFrame and endFrame.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import com.sellazo.docstogo.R;

/**
 * Renders a chart page to an Android Bitmap.
 */
public class BitmapRenderer {

    public static Bitmap renderPage(final ViewSettings settings,
            final int width, final int height,
            final Resources resources) {


        // Build a SizedRect covering the desired output dimensions
        SizedRect viewportRect = new SizedRect(0, 0, width, height);

        final float units = 2880.0F;
        // Page height in units follows the output aspect ratio: a 400 by 300 request gives 300 /
        // 400 * 2880 = 2160.
        final float max = (float) viewportRect.height / viewportRect.width * units;
        final int pageWidth = viewportRect.width;
        final int pageHeight = viewportRect.height;

        AndroidCanvas renderTarget
                = new AndroidCanvas(pageWidth, pageHeight);
        renderTarget.setRenderMode(2);
        InclusiveRect pixelRect = new InclusiveRect();
        new ChartPaintRequest();
        pixelRect.set(0, 0, (int) units, (int) (max));
        final ChartPaintRequest ds = new ChartPaintRequest();

        ds.filter = null;
        ds.dirty = true;
        ds.document = renderTarget;
        // Pixels per page unit in 16.16 fixed point; for width 400 this is 400 / 2880 * 65536,
        // about 9102.
        ds.mode = (int) (pageWidth / units * 65536.0F);
        ds.bounds = pixelRect;

        ds.page = null;
        ds.cursor = null;
        ds.view = new DrawingTextLayout(new SlideTextMetrics(renderTarget, SlideTextMetrics.DEFAULT_MODE));

        CharSequenceModel spreadsheetModel = new CharSequenceModel(settings.sheetList);
        ds.view.setModel(spreadsheetModel);

        renderTarget.beginFrame();

        // clipRect and setClip take 16.16 coordinates, hence the shifts by 16.
        renderTarget.clipRect(0, 0,
                pixelRect.width() << 16,
                pixelRect.height() << 16);
        renderTarget.clear(0xFFFFFFFF);

        renderTarget.setColor(0xFFFFFFFF);
        renderTarget.setClip(0, 0,
                pixelRect.width() << 16,
                pixelRect.height() << 16);

        // Item names come from the series string resource before painting starts.
        settings.nameItems(resources.getString(R.string.STR_SERIES));


        ChartPainter.paint(ds, settings);

        renderTarget.endFrame();

        return renderTarget.getBitmap();


    }
}
