package com.quanetro.dxtg.ptg.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.quanetro.dxtg.ptg.app.PDFHandler;
import com.quanetro.dxtg.ptg.app.Utils;
import com.quanetro.dxtg.ptg.pdf.CpdfRender;

/**
 * Lays a document's pages out for a view of width x height pixels and draws them.
 *
 * In page view all pages stand in one strip, down the view (vertical layout) or across it, each
 * centred across the strip, at one zoom level: hundredths of a percent, where 10000 shows a
 * point of the page as a point of the screen. Page coordinates are pixels at hUserDPI (the
 * screen DPI); the layout is in pixels at hDevDPI (the screen DPI scaled by the zoom). In a
 * single-page layout each page fills at least a screenful of the strip. In the reading view only
 * the current page is laid out, as CpdfRender.reflowPage wraps its text.
 */
public class RenderContext
{
	public static final int LAYOUT_SINGLE_PAGE = 0x1;
	public static final int LAYOUT_CONTINUOUS = 0x2;
	public static final int LAYOUT_FIT_PAGES = 0x4;
	public static final int LAYOUT_HORIZONTAL = 0x10000;
	public static final int LAYOUT_VERTICAL = 0x20000;

	public int hUserDPI;
	public int vUserDPI;
	public int hDevDPI;
	public int vDevDPI;
	/** The view's pixels, drawn by drawPages. */
	public Bitmap bm;

	private final CpdfRender pdfRender;
	private final int width;
	private final int height;
	private final int dpi;
	private final int rotation;
	private final int layout;
	private final int fillColor;
	private final Drawable background;
	private final int pad;

	private int curPage = 1;
	private boolean reflow;
	private XYRect[] devRects = new XYRect[0];
	private XYPoint scrollRange = new XYPoint();
	private XYPoint scroll = new XYPoint();
	private int reflowStep;
	private int reflowScreens = 1;

	public RenderContext(PDFHandler ph, CpdfRender pdfRender, int width, int height, int dpi, int scrollbarWH,
		int rotation, int layout, int fillColor, Drawable background)
	{
		this.pdfRender = pdfRender;
		this.width = width;
		this.height = height;
		this.dpi = dpi;
		this.rotation = rotation;
		this.layout = layout;
		this.fillColor = fillColor;
		this.background = background;
		pad = Math.max(1, dpi / 16);
		hUserDPI = vUserDPI = hDevDPI = vDevDPI = dpi;
		bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public int getRotation()
	{
		return rotation;
	}

	public boolean isSinglePageLayout()
	{
		return (layout & LAYOUT_SINGLE_PAGE) != 0;
	}

	public boolean isFitPagesLayout()
	{
		return (layout & LAYOUT_FIT_PAGES) != 0;
	}

	public boolean isHorizontalLayout()
	{
		return (layout & LAYOUT_HORIZONTAL) != 0;
	}

	public boolean isVerticalLayout()
	{
		return !isHorizontalLayout();
	}

	public int getPagePadX()
	{
		return pad;
	}

	public int getPagePadY()
	{
		return pad;
	}

	public int getOvershootX()
	{
		return pad;
	}

	public int getOvershootY()
	{
		return pad;
	}

	//==================================================================
	// zoom levels
	//==================================================================

	/**
	 * The page's shown size in points, turned by the view's rotation.
	 */
	private float[] pageSize(int pageNum)
	{
		float[] size = pdfRender.getPageSize(pageNum);
		return rotation == 90 || rotation == 270 ? new float[] { size[1], size[0] } : size;
	}

	private int zoomToFit(int pixels, float points)
	{
		return Math.max(1, (int)((pixels - 2 * pad) * 72f * 10000 / (points * dpi)));
	}

	public int calcFitWidthZoomLevel()
	{
		return zoomToFit(width, pageSize(curPage)[0]);
	}

	public int calcFitHeightZoomLevel()
	{
		return zoomToFit(height, pageSize(curPage)[1]);
	}

	public int calcWholePageZoomLevel()
	{
		return Math.min(calcFitWidthZoomLevel(), calcFitHeightZoomLevel());
	}

	/**
	 * Fit width on a landscape view, the whole page on a portrait one.
	 */
	public int calcDefaultZoomLevel()
	{
		return width > height ? calcFitWidthZoomLevel() : calcWholePageZoomLevel();
	}

	/**
	 * The zoom level at which w x h page pixels fill the view.
	 */
	public int calcFitZoomLevel(int w, int h)
	{
		return Math.max(1, Math.min((width - 2 * pad) * 10000 / Math.max(1, w), (height - 2 * pad) * 10000 / Math.max(1, h)));
	}

	//==================================================================
	// layout
	//==================================================================

	/**
	 * Lays the pages out at a zoom level; 0, 1 and 2 stand for whole page, fit width and fit
	 * height of the given page.
	 */
	public void calcPage(int zoomLevel, int pageNum)
	{
		reflow = false;
		curPage = pageNum;
		int zoom = zoomLevel == 0 ? calcWholePageZoomLevel() : zoomLevel == 1 ? calcFitWidthZoomLevel() : zoomLevel == 2 ? calcFitHeightZoomLevel() : zoomLevel;
		hUserDPI = vUserDPI = dpi;
		hDevDPI = vDevDPI = Math.max(1, dpi * zoom / 10000);
		int numPages = pdfRender.getCachedNumPages();
		devRects = new XYRect[numPages + 1];
		boolean horizontal = isHorizontalLayout();
		int across = horizontal ? height : width;
		for (int page = 1; page <= numPages; page++) {
			XYRect r = devSize(page);
			devRects[page] = r;
			across = Math.max(across, (horizontal ? r.height : r.width) + 2 * pad);
		}
		int along = 0;
		for (int page = 1; page <= numPages; page++) {
			XYRect r = devRects[page];
			int size = horizontal ? r.width : r.height;
			int slot = size + pad;
			int offset = pad;
			if (isSinglePageLayout()) {
				// the page stands alone in a screenful
				slot = Math.max(size + 2 * pad, horizontal ? width : height);
				offset = (slot - size) / 2;
			}
			if (horizontal) {
				r.x = along + offset;
				r.y = (across - r.height) / 2;
			}
			else {
				r.x = (across - r.width) / 2;
				r.y = along + offset;
			}
			along += slot;
		}
		if (!isSinglePageLayout())
			along += pad;
		scrollRange = horizontal ? new XYPoint(along, across) : new XYPoint(across, along);
	}

	private XYRect devSize(int pageNum)
	{
		float[] size = pageSize(pageNum);
		return new XYRect(0, 0, Math.round(size[0] * hDevDPI / 72f), Math.round(size[1] * vDevDPI / 72f));
	}

	/**
	 * Lays the page's text out for the reading view at a reading level (10000 is 12 point text).
	 */
	public void calcReflow(int readingLevel, int pageNum, int clientWidth, int clientHeight, boolean pageBlocked)
	{
		reflow = true;
		curPage = pageNum;
		hUserDPI = vUserDPI = hDevDPI = vDevDPI = dpi;
		float fontPx = 12f * dpi / 72f * readingLevel / 10000f;
		int[] size = pdfRender.reflowPage(pageNum, clientWidth, clientHeight, pad, fontPx, isHorizontalLayout());
		reflowStep = size[2];
		reflowScreens = size[3];
		devRects = new XYRect[pdfRender.getCachedNumPages() + 1];
		devRects[pageNum] = new XYRect(0, 0, size[0], size[1]);
		scrollRange = new XYPoint(size[0], size[1]);
	}

	public XYRect getDevRect(int pageNum)
	{
		XYRect r = pageNum > 0 && pageNum < devRects.length ? devRects[pageNum] : null;
		if (r == null)
			r = curPage < devRects.length && devRects[curPage] != null ? devRects[curPage] : new XYRect(0, 0, width, height);
		return new XYRect(r);
	}

	/**
	 * The page's size in page pixels, turned by the view's rotation; with reflow set and the
	 * reading view laid out, the size of its text.
	 */
	public XYRect getUserRect(int pageNum, boolean reflow)
	{
		if (reflow && this.reflow)
			return getDevRect(pageNum);
		float[] size = pageSize(pageNum);
		return new XYRect(0, 0, Math.round(size[0] * hUserDPI / 72f), Math.round(size[1] * vUserDPI / 72f));
	}

	public XYPoint getScrollRange()
	{
		return new XYPoint(scrollRange);
	}

	public void updateScroll(XYPoint scroll)
	{
		this.scroll = new XYPoint(scroll);
	}

	/**
	 * The page showing most in a view scrolled to the point (the last updated scroll when null).
	 */
	public int getMostVisiblePage(XYPoint scroll)
	{
		if (reflow)
			return curPage;
		if (scroll == null)
			scroll = this.scroll;
		int best = curPage;
		long bestArea = -1;
		for (int page = 1; page < devRects.length; page++) {
			XYRect r = devRects[page];
			long w = Math.min(r.x + r.width, scroll.x + width) - Math.max(r.x, scroll.x);
			long h = Math.min(r.y + r.height, scroll.y + height) - Math.max(r.y, scroll.y);
			long area = w > 0 && h > 0 ? w * h : 0;
			if (area > bestArea) {
				bestArea = area;
				best = page;
			}
		}
		return best;
	}

	/**
	 * The page under a point of the view, or the nearest one along the strip.
	 */
	public int getPageFromPoint(XYPoint pt)
	{
		if (reflow)
			return curPage;
		int x = pt.x + scroll.x;
		int y = pt.y + scroll.y;
		int best = curPage;
		long bestDist = Long.MAX_VALUE;
		for (int page = 1; page < devRects.length; page++) {
			XYRect r = devRects[page];
			long dx = x < r.x ? r.x - x : x > r.x + r.width ? x - r.x - r.width : 0;
			long dy = y < r.y ? r.y - y : y > r.y + r.height ? y - r.y - r.height : 0;
			if (dx + dy < bestDist) {
				bestDist = dx + dy;
				best = page;
			}
		}
		return best;
	}

	//==================================================================
	// reading view screenfuls
	//==================================================================

	private XYPoint screenful(int index)
	{
		return isHorizontalLayout() ? new XYPoint(index * reflowStep, 0) : new XYPoint(0, index * reflowStep);
	}

	private int along(XYPoint pt)
	{
		return isHorizontalLayout() ? pt.x : pt.y;
	}

	public XYPoint getFirstReflowPos()
	{
		return screenful(0);
	}

	public XYPoint getLastReflowPos()
	{
		return screenful(reflowScreens - 1);
	}

	/**
	 * The first screenful past the scroll, or null at the last one.
	 */
	public XYPoint getNextReflowPos(XYPoint scroll)
	{
		for (int i = 0; i < reflowScreens; i++) {
			if (along(screenful(i)) > along(scroll))
				return screenful(i);
		}
		return null;
	}

	public XYPoint getPrevReflowPos(XYPoint scroll)
	{
		for (int i = reflowScreens - 1; i >= 0; i--) {
			if (along(screenful(i)) < along(scroll))
				return screenful(i);
		}
		return null;
	}

	//==================================================================
	// drawing
	//==================================================================

	/**
	 * Draws the view scrolled to the point into bm, and bm onto the canvas when one is given,
	 * with a message over it when msg is not null. Without showProgress a page that has been
	 * drawn before is shown scaled from that drawing rather than drawn anew.
	 */
	public void drawPages(Canvas canvas, XYPoint scroll, String msg, boolean showProgress)
	{
		if (bm == null)
			return;
		this.scroll = new XYPoint(scroll);
		Canvas c = new Canvas(bm);
		c.drawColor(fillColor);
		if (background != null) {
			background.setBounds(0, 0, width, height);
			background.draw(c);
		}
		if (reflow) {
			XYRect r = getDevRect(curPage);
			if (pdfRender.getDrawWithBitmap(curPage)) {
				drawPage(c, curPage, new XYRect(0, 0, width, height), calcWholePageZoomLevel() * dpi / 10000, true);
			}
			else {
				// the text stands on a white page
				Paint paper = new Paint();
				paper.setColor(Color.WHITE);
				r.translate(-scroll.x, -scroll.y);
				c.drawRect(r.getRect(), paper);
				pdfRender.drawReflow(c, curPage, r.x, r.y);
			}
		}
		else {
			for (int page = 1; page < devRects.length; page++) {
				XYRect r = new XYRect(devRects[page]);
				r.translate(-scroll.x, -scroll.y);
				if (r.x < width && r.y < height && r.x + r.width > 0 && r.y + r.height > 0)
					drawPage(c, page, r, hDevDPI, showProgress || page != curPage && pdfRender.getPriority() == 0);
			}
		}
		if (msg != null)
			Utils.drawMsg(c, new Rect(0, 0, width, height), msg);
		if (canvas != null)
			canvas.drawBitmap(bm, 0, 0, null);
	}

	/**
	 * Draws a page into the view rect r (which may run past the view) at devDPI.
	 */
	private void drawPage(Canvas c, int pageNum, XYRect r, int devDPI, boolean render)
	{
		if (!render) {
			Bitmap cached = pdfRender.getCachedPageBitmap(pageNum, rotation);
			if (cached != null) {
				c.drawBitmap(cached, null, r.getRect(), null);
				return;
			}
		}
		float[] size = pageSize(pageNum);
		int pageW = Math.round(size[0] * devDPI / 72f);
		int pageH = Math.round(size[1] * devDPI / 72f);
		XYRect region;
		if ((long)pageW * pageH * 4 <= (long)width * height * 8) {
			// a page of up to two screenfuls is drawn whole, and kept for redrawing
			region = new XYRect(0, 0, pageW, pageH);
		}
		else {
			int left = Math.max(0, -r.x);
			int top = Math.max(0, -r.y);
			region = new XYRect(left, top, Math.min(pageW, width - r.x) - left, Math.min(pageH, height - r.y) - top);
		}
		Bitmap page = pdfRender.getPageBitmap(pageNum, devDPI, rotation, region);
		if (page != null)
			c.drawBitmap(page, r.x + region.x, r.y + region.y, null);
	}

	/**
	 * Drops what was drawn; with all, the whole view is cleared to the fill colour.
	 */
	public void reset(boolean all)
	{
		if (all && bm != null)
			bm.eraseColor(fillColor);
	}

	public void recycle()
	{
		if (bm != null)
			bm.recycle();
		bm = null;
	}
}
