package com.quanetro.dxtg.ptg.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.quanetro.dxtg.ptg.app.PDFHandler;
import com.quanetro.dxtg.ptg.blocker.BlockObj;
import com.quanetro.dxtg.ptg.blocker.ObjRange;
import com.quanetro.dxtg.ptg.blocker.PageRect;
import com.quanetro.dxtg.ptg.render.RgxFontDict;
import com.quanetro.dxtg.ptg.render.XYPoint;
import com.quanetro.dxtg.ptg.render.XYRect;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitRectangleDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.pdfbox.util.Matrix;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The PDF engine. It opens a document with Apache PDFBox and answers the viewer's questions about
 * its pages: their pixels, text, links, outline and properties.
 *
 * Coordinates: "scaled user" is PDF user space in hundredths of a point (origin at the bottom
 * left, y up). "Page" coordinates (named dev in cvtScaledUserToDev) are the page as shown, with
 * its /Rotate applied, origin at the top left, in pixels at the page's user DPI. Reading-view
 * ("reflow") coordinates are the pixels of the page's text as reflowPage lays it out.
 */
public class CpdfRender
{
	private final RgxFontDict fontDict;
	/** Bytes of rendered page bitmaps kept for redrawing. */
	private final int bitmapCacheMax;

	private PDDocument doc;
	private PDFRenderer renderer;
	private PDFHandler observer;
	private boolean linksEnabled;
	private int priority;
	private int numPages;

	private final Map<Integer, PageInfo> pages = new HashMap<Integer, PageInfo>();
	private final LinkedHashMap<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
	private int bitmapBytes;

	private static final float LINE_SPACING = 1.4f;

	/**
	 * What is known of a page: its shown size in points, the DPIs it was last loaded at, its text
	 * with one rect (in points) per character, and its reading-view layout.
	 */
	private static class PageInfo
	{
		PDRectangle crop;
		int rotate;
		float w;
		float h;
		int hUserDPI = 72;
		int vUserDPI = 72;
		boolean ctm;
		String text;
		/** x, y, width, height in points of each character; x is NaN for an inserted separator. */
		float[] rects;
		/** left, top, right, bottom in points of each image the page draws */
		ArrayList<float[]> imageRects = new ArrayList<float[]>();
		Vector<BlockObj> images = new Vector<BlockObj>();
		boolean error;
		boolean blank;
		float[] reflow;
		ArrayList<Object[]> reflowWords = new ArrayList<Object[]>();
		float fontPx;
	}

	public CpdfRender(RgxFontDict fontDict, int inflateCacheMax, int openFileFlag, int bufferCacheMax, int grayCacheMax, boolean largeHeap)
	{
		this.fontDict = fontDict;
		this.bitmapCacheMax = inflateCacheMax;
	}

	//==================================================================
	// opening and closing
	//==================================================================

	public void loadFile(String pathName, String password, PDFHandler handler)
		throws BadCatalogException, DamagedException, EncryptedException, OpenFileException
	{
		File file = new File(pathName);
		if (!file.isFile() || !file.canRead())
			throw new OpenFileException(pathName);
		PDDocument document = null;
		try {
			document = Loader.loadPDF(file, password != null ? password : "");
		}
		catch (IOException e) {
			openFailed(e);
		}
		open(document, handler);
	}

	public void loadFile(RandomAccessFile file, String password, PDFHandler handler)
		throws BadCatalogException, DamagedException, EncryptedException, OpenFileException
	{
		byte[] data;
		try {
			data = new byte[(int)file.length()];
			file.seek(0);
			file.readFully(data);
		}
		catch (IOException e) {
			throw new OpenFileException(e.getMessage());
		}
		PDDocument document = null;
		try {
			document = Loader.loadPDF(data, password != null ? password : "");
		}
		catch (IOException e) {
			openFailed(e);
		}
		open(document, handler);
	}

	private static void openFailed(IOException e) throws DamagedException, EncryptedException
	{
		if (e instanceof InvalidPasswordException)
			throw new EncryptedException(e.getMessage());
		String msg = String.valueOf(e.getMessage());
		// PDFBox opens only the standard (password) security handler without further material
		if (msg.contains("security handler") || msg.contains("decryption material")) {
			PDFError.nonStandardSecurityHandler = true;
			throw new EncryptedException(msg);
		}
		throw new DamagedException(msg);
	}

	private void open(PDDocument document, PDFHandler handler) throws BadCatalogException
	{
		int count;
		try {
			count = document.getDocumentCatalog() != null ? document.getNumberOfPages() : 0;
		}
		catch (RuntimeException e) {
			count = 0;
		}
		if (count <= 0) {
			try {
				document.close();
			}
			catch (IOException e) { }
			throw new BadCatalogException("no pages");
		}
		synchronized (this) {
			if (doc != null) {
				try {
					doc.close();
				}
				catch (IOException e) { }
			}
			doc = document;
			renderer = new PDFRenderer(document);
			numPages = count;
			pages.clear();
			bitmaps.clear();
			bitmapBytes = 0;
		}
		// tell the viewer the document is ready
		if (handler != null) {
			setPdfObserver(handler);
			handler.pdfUpdate(PDFHandler.DOC_READY, 0);
		}
	}

	public synchronized void close()
	{
		if (doc != null) {
			try {
				doc.close();
			}
			catch (IOException e) { }
		}
		doc = null;
		renderer = null;
		numPages = 0;
		pages.clear();
		for (Bitmap bm : bitmaps.values())
			bm.recycle();
		bitmaps.clear();
		bitmapBytes = 0;
		fontDict.close();
	}

	public void setPdfObserver(PDFHandler observer)
	{
		this.observer = observer;
	}

	public void enableLinks(boolean enable)
	{
		linksEnabled = enable;
	}

	/**
	 * Returns the previous priority. While it is above 0, drawing prefers cached pixels to new
	 * renders.
	 */
	public int setPriority(int priority)
	{
		int old = this.priority;
		this.priority = priority;
		return old;
	}

	public int getPriority()
	{
		return priority;
	}

	public int getCachedNumPages()
	{
		return numPages;
	}

	//==================================================================
	// pages
	//==================================================================

	private PageInfo info(int pageNum)
	{
		PageInfo pi = pages.get(pageNum);
		if (pi == null) {
			pi = new PageInfo();
			PDPage page = doc.getPage(pageNum - 1);
			pi.crop = page.getCropBox();
			pi.rotate = ((page.getRotation() % 360) + 360) % 360;
			boolean turned = pi.rotate == 90 || pi.rotate == 270;
			pi.w = turned ? pi.crop.getHeight() : pi.crop.getWidth();
			pi.h = turned ? pi.crop.getWidth() : pi.crop.getHeight();
			pages.put(pageNum, pi);
		}
		return pi;
	}

	/**
	 * Width and height of the page as shown, in points.
	 */
	public synchronized float[] getPageSize(int pageNum)
	{
		PageInfo pi = info(pageNum);
		return new float[] { pi.w, pi.h };
	}

	/**
	 * Loads the page at the given DPIs: its text, then its links when links are enabled. The
	 * observer hears of each step. Pixels are drawn on demand, so textOnly needs no other pass;
	 * redrawAll drops the page's kept pixels.
	 */
	public void loadPdfPage(int pageNum, int hUserDPI, int vUserDPI, int hDevDPI, int vDevDPI, int width, int height,
		boolean redrawAll, boolean readMode, boolean textOnly)
	{
		synchronized (this) {
			if (doc == null || pageNum < 1 || pageNum > numPages)
				return;
			setPdfPageZoom(pageNum, hUserDPI, vUserDPI, hDevDPI, vDevDPI, width, height, textOnly, readMode);
			ensureText(pageNum);
			if (redrawAll)
				dropBitmaps(pageNum);
		}
		PDFHandler handler = observer;
		if (handler != null) {
			handler.pdfUpdate(PDFHandler.PAGE_BLOCKED, pageNum);
			handler.pdfUpdate(PDFHandler.PAGE_FINISHED, pageNum);
			if (linksEnabled)
				handler.pdfUpdate(PDFHandler.PAGE_LINKIFIED, pageNum);
		}
	}

	public synchronized void setPdfPageZoom(int pageNum, int hUserDPI, int vUserDPI, int hDevDPI, int vDevDPI, int width, int height,
		boolean textOnly, boolean readMode)
	{
		if (doc == null || pageNum < 1 || pageNum > numPages)
			return;
		PageInfo pi = info(pageNum);
		pi.hUserDPI = hUserDPI;
		pi.vUserDPI = vUserDPI;
		pi.ctm = true;
	}

	public synchronized boolean hasCTM(int pageNum)
	{
		PageInfo pi = pages.get(pageNum);
		return pi != null && pi.ctm;
	}

	private PageInfo loaded(int pageNum)
	{
		PageInfo pi = pages.get(pageNum);
		return pi != null && pi.text != null ? pi : null;
	}

	public synchronized boolean isTextOnly(int pageNum)
	{
		PageInfo pi = loaded(pageNum);
		return pi != null && pi.images.isEmpty() && pi.text.trim().length() > 0;
	}

	public synchronized boolean isPageBlank(int pageNum)
	{
		PageInfo pi = loaded(pageNum);
		return pi != null && pi.blank;
	}

	public synchronized boolean isPageError(int pageNum)
	{
		PageInfo pi = pages.get(pageNum);
		return pi != null && pi.error;
	}

	/**
	 * A page without text cannot be reflowed for the reading view and is drawn as its picture.
	 */
	public synchronized boolean getDrawWithBitmap(int pageNum)
	{
		PageInfo pi = loaded(pageNum);
		return pi != null && pi.text.trim().length() == 0;
	}

	public boolean getUseBitmapForProgress()
	{
		return isBitmapCacheEnabled();
	}

	public boolean isBitmapCacheEnabled()
	{
		return bitmapCacheMax > 0;
	}

	//==================================================================
	// text
	//==================================================================

	/**
	 * Collects a page's text in reading order with the rect of each character, and the rects of
	 * the images it draws.
	 */
	private class TextGrabber extends PDFTextStripper
	{
		private final PageInfo pi;
		private final StringBuilder text = new StringBuilder();
		private final ArrayList<float[]> rects = new ArrayList<float[]>();

		TextGrabber(PageInfo pi) throws IOException
		{
			this.pi = pi;
			setSortByPosition(true);
		}

		private void add(char c, float x, float y, float w, float h)
		{
			text.append(c);
			rects.add(new float[] { x, y, w, h });
		}

		@Override
		protected void writeString(String str, List<TextPosition> textPositions)
		{
			for (TextPosition tp : textPositions) {
				String u = tp.getUnicode();
				float size = tp.getFontSizeInPt() > 0 ? tp.getFontSizeInPt() : tp.getHeight();
				float w = tp.getWidth() / Math.max(1, u.length());
				for (int i = 0; i < u.length(); i++)
					add(u.charAt(i), tp.getX() + w * i, tp.getY() - size * 0.8f, w, size);
			}
		}

		@Override
		protected void writeWordSeparator()
		{
			add(' ', Float.NaN, 0, 0, 0);
		}

		@Override
		protected void writeLineSeparator()
		{
			add('\n', Float.NaN, 0, 0, 0);
		}

		@Override
		protected void processOperator(Operator operator, List<COSBase> operands) throws IOException
		{
			super.processOperator(operator, operands);
			if ("Do".equals(operator.getName()) && !operands.isEmpty() && operands.get(0) instanceof COSName &&
				getResources() != null && getResources().getXObject((COSName)operands.get(0)) instanceof PDImageXObject) {
				// an image fills the unit square of the current transformation
				Matrix ctm = getGraphicsState().getCurrentTransformationMatrix();
				float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
				for (int corner = 0; corner < 4; corner++) {
					Point2D.Float p = ctm.transformPoint(corner & 1, corner >> 1);
					float[] s = toShown(pi, p.x, p.y);
					minX = Math.min(minX, s[0]);
					minY = Math.min(minY, s[1]);
					maxX = Math.max(maxX, s[0]);
					maxY = Math.max(maxY, s[1]);
				}
				pi.imageRects.add(new float[] { minX, minY, maxX, maxY });
				pi.images.addElement(new BlockObj());
			}
		}
	}

	private void ensureText(int pageNum)
	{
		PageInfo pi = info(pageNum);
		if (pi.text != null)
			return;
		pi.imageRects.clear();
		pi.images.clear();
		try {
			TextGrabber grabber = new TextGrabber(pi);
			grabber.setStartPage(pageNum);
			grabber.setEndPage(pageNum);
			grabber.writeText(doc, new StringWriter());
			pi.text = grabber.text.toString();
			pi.rects = new float[pi.text.length() * 4];
			for (int i = 0; i < grabber.rects.size(); i++)
				System.arraycopy(grabber.rects.get(i), 0, pi.rects, i * 4, 4);
			pi.blank = pi.text.trim().length() == 0 && pi.images.isEmpty() && !doc.getPage(pageNum - 1).hasContents();
		}
		catch (IOException | RuntimeException e) {
			pi.text = "";
			pi.rects = new float[0];
			pi.error = true;
		}
	}

	public synchronized String getPageText(int pageNum)
	{
		if (doc == null || pageNum < 1 || pageNum > numPages)
			return null;
		ensureText(pageNum);
		return pages.get(pageNum).text;
	}

	/**
	 * The rect of character i in page or reading-view coordinates, or null for a separator.
	 */
	private XYRect charRect(PageInfo pi, int i, boolean readMode)
	{
		float[] r = readMode ? pi.reflow : pi.rects;
		if (r == null || i * 4 + 3 >= r.length || Float.isNaN(r[i * 4]))
			return null;
		float sx = readMode ? 1 : pi.hUserDPI / 72f;
		float sy = readMode ? 1 : pi.vUserDPI / 72f;
		int x = Math.round(r[i * 4] * sx);
		int y = Math.round(r[i * 4 + 1] * sy);
		return new XYRect(x, y, Math.max(1, Math.round((r[i * 4] + r[i * 4 + 2]) * sx) - x), Math.max(1, Math.round((r[i * 4 + 1] + r[i * 4 + 3]) * sy) - y));
	}

	private static double distance(XYRect r, int x, int y)
	{
		double dx = x < r.x ? r.x - x : x > r.x + r.width ? x - r.x - r.width : 0;
		double dy = y < r.y ? r.y - y : y > r.y + r.height ? y - r.y - r.height : 0;
		// a point beside a line is nearer to it than a point as far above or below
		return dx + dy * 4;
	}

	/**
	 * The character under the point, or else the nearest one; -1 when the page has none.
	 */
	private int nearestChar(PageInfo pi, Point pt, boolean readMode)
	{
		int best = -1;
		double bestDist = Double.MAX_VALUE;
		for (int i = 0; i < pi.text.length(); i++) {
			XYRect r = charRect(pi, i, readMode);
			if (r == null)
				continue;
			double d = distance(r, pt.x, pt.y);
			if (d < bestDist) {
				bestDist = d;
				best = i;
			}
		}
		return best;
	}

	public synchronized boolean isTextAtPoint(Point pt, boolean readMode, int pageNum)
	{
		if (doc == null || pt == null)
			return false;
		ensureText(pageNum);
		PageInfo pi = pages.get(pageNum);
		for (int i = 0; i < pi.text.length(); i++) {
			XYRect r = charRect(pi, i, readMode);
			if (r != null && r.contains(pt.x, pt.y))
				return true;
		}
		return false;
	}

	/**
	 * The text between two points. With area set, it is every character whose centre lies in the
	 * rect the points span; otherwise the run from the character at p0 to the one at p1. With
	 * word set, it is the word at p0. Null when nothing is there.
	 */
	public synchronized ObjRange getObjRangeFromPoints(Point p0, Point p1, boolean area, boolean readMode, boolean word, int pageNum)
	{
		if (doc == null || p0 == null || p1 == null)
			return null;
		ensureText(pageNum);
		PageInfo pi = pages.get(pageNum);
		String text = pi.text;
		if (area) {
			long left = Math.min(p0.x, p1.x), right = Math.max((long)p0.x, p1.x);
			long top = Math.min(p0.y, p1.y), bottom = Math.max((long)p0.y, p1.y);
			int first = -1, last = -1;
			for (int i = 0; i < text.length(); i++) {
				XYRect r = charRect(pi, i, readMode);
				if (r == null)
					continue;
				long cx = r.x + r.width / 2, cy = r.y + r.height / 2;
				if (cx >= left && cx <= right && cy >= top && cy <= bottom) {
					if (first < 0)
						first = i;
					last = i;
				}
			}
			return first < 0 ? null : new ObjRange(first, last);
		}
		int i0 = nearestChar(pi, p0, readMode);
		if (i0 < 0)
			return null;
		if (word) {
			if (!Character.isLetterOrDigit(text.charAt(i0)))
				return new ObjRange(i0, i0);
			int start = i0, end = i0;
			while (start > 0 && Character.isLetterOrDigit(text.charAt(start - 1)))
				start--;
			while (end + 1 < text.length() && Character.isLetterOrDigit(text.charAt(end + 1)))
				end++;
			return new ObjRange(start, end);
		}
		int i1 = nearestChar(pi, p1, readMode);
		return new ObjRange(Math.min(i0, i1), Math.max(i0, i1));
	}

	/**
	 * The rects of a run of text, one per line it covers, with the text itself when withText is
	 * set. Null when the run holds nothing to show.
	 */
	public synchronized PageRect getPageRectFromObjRange(ObjRange range, boolean withText, boolean readMode, int pageNum)
	{
		if (doc == null || range == null)
			return null;
		ensureText(pageNum);
		PageInfo pi = pages.get(pageNum);
		int start = Math.max(0, range.start);
		int end = Math.min(pi.text.length() - 1, range.end);
		Vector<XYRect> rects = new Vector<XYRect>();
		XYRect line = null;
		for (int i = start; i <= end; i++) {
			XYRect r = charRect(pi, i, readMode);
			if (r == null)
				continue;
			int overlap = Math.min(line == null ? 0 : line.y + line.height, r.y + r.height) - Math.max(line == null ? 0 : line.y, r.y);
			if (line != null && r.x >= line.x && overlap * 2 >= Math.min(line.height, r.height)) {
				line.union(r);
			}
			else {
				line = new XYRect(r);
				rects.addElement(line);
			}
		}
		if (rects.isEmpty())
			return null;
		PageRect pageRect = new PageRect(rects, PageRect.TYPE_TEXT);
		if (withText)
			pageRect.str = pi.text.substring(start, end + 1);
		return pageRect;
	}

	/**
	 * The text under rects given in page coordinates, as rects of the given mode.
	 */
	public synchronized PageRect getPageRectFromTextRects(Vector<XYRect> rects, boolean withText, boolean readMode, int pageNum)
	{
		if (doc == null)
			return null;
		ensureText(pageNum);
		PageInfo pi = pages.get(pageNum);
		int first = -1, last = -1;
		for (int i = 0; i < pi.text.length(); i++) {
			XYRect r = charRect(pi, i, false);
			if (r == null)
				continue;
			for (XYRect target : rects) {
				if (r.x < target.x + target.width && target.x < r.x + r.width && r.y < target.y + target.height && target.y < r.y + r.height) {
					if (first < 0)
						first = i;
					last = i;
					break;
				}
			}
		}
		return first < 0 ? null : getPageRectFromObjRange(new ObjRange(first, last), withText, readMode, pageNum);
	}

	/**
	 * Where images given in page coordinates are in the given mode. The reading view shows no
	 * images, so there an image stands at the first text that follows its top.
	 */
	public synchronized PageRect getPageRectFromImageRects(Vector<XYRect> rects, boolean readMode, int pageNum)
	{
		if (doc == null || rects.isEmpty())
			return null;
		if (!readMode)
			return new PageRect(new Vector<XYRect>(rects), PageRect.TYPE_IMAGE);
		ensureText(pageNum);
		PageInfo pi = pages.get(pageNum);
		int i = textAfter(pi, rects.firstElement().y);
		XYRect r = i < 0 ? null : charRect(pi, i, true);
		if (r == null)
			return null;
		Vector<XYRect> result = new Vector<XYRect>();
		result.addElement(r);
		return new PageRect(result, PageRect.TYPE_IMAGE);
	}

	private int textAfter(PageInfo pi, int pageY)
	{
		for (int i = 0; i < pi.text.length(); i++) {
			XYRect r = charRect(pi, i, false);
			if (r != null && r.y + r.height >= pageY)
				return i;
		}
		return -1;
	}

	/**
	 * The image under a page point. The same image always gives the same block. The reading view
	 * shows no images.
	 */
	public synchronized BlockObj getImageBlockObjFromPoint(Point pt, boolean readMode, int pageNum)
	{
		if (doc == null || readMode || pt == null)
			return null;
		ensureText(pageNum);
		PageInfo pi = pages.get(pageNum);
		float sx = pi.hUserDPI / 72f, sy = pi.vUserDPI / 72f;
		for (int i = 0; i < pi.images.size(); i++) {
			float[] r = pi.imageRects.get(i);
			if (pt.x >= r[0] * sx && pt.x <= r[2] * sx && pt.y >= r[1] * sy && pt.y <= r[3] * sy) {
				// the page's block, placed at the current DPI and in the reading view
				BlockObj block = pi.images.elementAt(i);
				block.xBegin = Math.round(r[0] * sx);
				block.yBegin = Math.round(r[1] * sy);
				block.xEnd = Math.round(r[2] * sx);
				block.yEnd = Math.round(r[3] * sy);
				int after = textAfter(pi, block.yBegin);
				XYRect reflow = after < 0 ? null : charRect(pi, after, true);
				if (reflow != null) {
					block.reflowXBegin = reflow.x;
					block.reflowYBegin = reflow.y;
					block.reflowXEnd = reflow.x + reflow.width;
					block.reflowYEnd = reflow.y + reflow.height;
				}
				return block;
			}
		}
		return null;
	}

	/**
	 * The top left of a run of text, in the given mode's coordinates.
	 */
	public synchronized XYPoint getScrollOffset(ObjRange range, int pageNum, boolean readMode)
	{
		PageRect pageRect = getPageRectFromObjRange(range, false, readMode, pageNum);
		if (pageRect == null)
			return new XYPoint();
		XYRect r = pageRect.rects.firstElement();
		return new XYPoint(r.x, r.y);
	}

	/**
	 * The place in the given mode of a point in page coordinates: in the reading view, the text
	 * nearest to it.
	 */
	public synchronized XYPoint getScrollOffset(XYPoint pagePt, int pageNum, boolean readMode)
	{
		if (!readMode || doc == null)
			return new XYPoint(pagePt);
		ensureText(pageNum);
		PageInfo pi = pages.get(pageNum);
		int i = nearestChar(pi, new Point(pagePt.x, pagePt.y), false);
		XYRect r = i < 0 ? null : charRect(pi, i, true);
		return r == null ? new XYPoint() : new XYPoint(r.x, r.y);
	}

	public synchronized boolean okToExtractText()
	{
		return doc != null && doc.getCurrentAccessPermission().canExtractContent();
	}

	//==================================================================
	// coordinates
	//==================================================================

	/**
	 * A point of user space in points to the shown page in points.
	 */
	private static float[] toShown(PageInfo pi, float ux, float uy)
	{
		float x = ux - pi.crop.getLowerLeftX();
		float y = uy - pi.crop.getLowerLeftY();
		float w = pi.crop.getWidth();
		float h = pi.crop.getHeight();
		switch (pi.rotate) {
			case 90: return new float[] { y, x };
			case 180: return new float[] { w - x, y };
			case 270: return new float[] { h - y, w - x };
			default: return new float[] { x, h - y };
		}
	}

	private static float[] fromShown(PageInfo pi, float sx, float sy)
	{
		float w = pi.crop.getWidth();
		float h = pi.crop.getHeight();
		float x, y;
		switch (pi.rotate) {
			case 90: x = sy; y = sx; break;
			case 180: x = w - sx; y = sy; break;
			case 270: x = w - sy; y = h - sx; break;
			default: x = sx; y = h - sy; break;
		}
		return new float[] { x + pi.crop.getLowerLeftX(), y + pi.crop.getLowerLeftY() };
	}

	public synchronized XYPoint cvtScaledUserToDev(int x, int y, int pageNum)
	{
		PageInfo pi = info(pageNum);
		float[] s = toShown(pi, x / 100f, y / 100f);
		return new XYPoint(Math.round(s[0] * pi.hUserDPI / 72f), Math.round(s[1] * pi.vUserDPI / 72f));
	}

	public synchronized XYPoint cvtDevToScaledUser(int x, int y, int pageNum)
	{
		PageInfo pi = info(pageNum);
		float[] u = fromShown(pi, x * 72f / pi.hUserDPI, y * 72f / pi.vUserDPI);
		return new XYPoint(Math.round(u[0] * 100), Math.round(u[1] * 100));
	}

	//==================================================================
	// links and outline
	//==================================================================

	/**
	 * What a destination or action does, or null for one the viewer cannot follow.
	 */
	LinkAction makeAction(PDDestination dest, PDAction action) throws IOException
	{
		if (dest == null && action instanceof PDActionGoTo)
			dest = ((PDActionGoTo)action).getDestination();
		if (dest instanceof PDNamedDestination)
			dest = doc.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination)dest);
		if (dest instanceof PDPageDestination) {
			PDPageDestination pageDest = (PDPageDestination)dest;
			int index = pageDest.retrievePageNumber();
			if (index < 0 || index >= numPages)
				return new LinkGoTo(-1, 0, 0);
			PDRectangle crop = doc.getPage(index).getCropBox();
			float left = -1, top = -1;
			if (pageDest instanceof PDPageXYZDestination) {
				left = ((PDPageXYZDestination)pageDest).getLeft();
				top = ((PDPageXYZDestination)pageDest).getTop();
			}
			else if (pageDest instanceof PDPageFitWidthDestination) {
				top = ((PDPageFitWidthDestination)pageDest).getTop();
			}
			else if (pageDest instanceof PDPageFitRectangleDestination) {
				left = ((PDPageFitRectangleDestination)pageDest).getLeft();
				top = ((PDPageFitRectangleDestination)pageDest).getTop();
			}
			// a missing left or top keeps the page's edge
			if (left < 0)
				left = crop.getLowerLeftX();
			if (top < 0)
				top = crop.getUpperRightY();
			return new LinkGoTo(index, Math.round(left * 100), Math.round(top * 100));
		}
		if (action instanceof PDActionURI && ((PDActionURI)action).getURI() != null)
			return new LinkURI(((PDActionURI)action).getURI());
		return null;
	}

	/**
	 * The page's links: their rects in the given mode and where they go.
	 */
	public synchronized Vector<PageRect> getLinkRects(boolean readMode, int pageNum)
	{
		Vector<PageRect> links = new Vector<PageRect>();
		if (doc == null || pageNum < 1 || pageNum > numPages)
			return links;
		PageInfo pi = info(pageNum);
		try {
			for (PDAnnotation annot : doc.getPage(pageNum - 1).getAnnotations()) {
				if (!(annot instanceof PDAnnotationLink) || annot.getRectangle() == null)
					continue;
				PDAnnotationLink link = (PDAnnotationLink)annot;
				LinkAction action = makeAction(link.getDestination(), link.getAction());
				if (action == null)
					continue;
				PDRectangle r = annot.getRectangle();
				float[] a = toShown(pi, r.getLowerLeftX(), r.getLowerLeftY());
				float[] b = toShown(pi, r.getUpperRightX(), r.getUpperRightY());
				float sx = pi.hUserDPI / 72f, sy = pi.vUserDPI / 72f;
				int x = Math.round(Math.min(a[0], b[0]) * sx), y = Math.round(Math.min(a[1], b[1]) * sy);
				Vector<XYRect> rects = new Vector<XYRect>();
				rects.addElement(new XYRect(x, y, Math.round(Math.max(a[0], b[0]) * sx) - x, Math.round(Math.max(a[1], b[1]) * sy) - y));
				if (readMode) {
					PageRect text = getPageRectFromTextRects(rects, false, true, pageNum);
					if (text == null)
						continue;
					rects = text.rects;
				}
				PageRect pageRect = new PageRect(rects, action.getKind() == LinkAction.GOTO ? PageRect.TYPE_GOTO : PageRect.TYPE_URI);
				if (action instanceof LinkGoTo)
					pageRect.link = (LinkGoTo)action;
				else
					pageRect.str = ((LinkURI)action).getURI();
				links.addElement(pageRect);
			}
		}
		catch (IOException e) { }
		return links;
	}

	/**
	 * The top level of the outline, or null when the document has none.
	 */
	public synchronized Vector<OutlineItem> getOutline()
	{
		PDDocumentOutline outline = doc != null ? doc.getDocumentCatalog().getDocumentOutline() : null;
		return outline != null ? OutlineItem.children(outline, this) : null;
	}

	//==================================================================
	// document properties
	//==================================================================

	private PDDocumentInformation docInfo()
	{
		return doc != null ? doc.getDocumentInformation() : new PDDocumentInformation();
	}

	public synchronized String getTitle()
	{
		return docInfo().getTitle();
	}

	public synchronized String getAuthor()
	{
		return docInfo().getAuthor();
	}

	public synchronized String getSubject()
	{
		return docInfo().getSubject();
	}

	public synchronized String getKeywords()
	{
		return docInfo().getKeywords();
	}

	public synchronized GregorianCalendar getModDate()
	{
		Calendar date = docInfo().getModificationDate();
		if (date == null || date instanceof GregorianCalendar)
			return (GregorianCalendar)date;
		GregorianCalendar gc = new GregorianCalendar(date.getTimeZone());
		gc.setTimeInMillis(date.getTimeInMillis());
		return gc;
	}

	//==================================================================
	// pixels
	//==================================================================

	/**
	 * A part of the page drawn at devDPI and turned by rotation (0, 90, 180 or 270 degrees
	 * clockwise). region is in pixels of the whole turned page. A render of the whole page is kept
	 * while it fits the cache. Null when the page cannot be drawn.
	 */
	public synchronized Bitmap getPageBitmap(int pageNum, int devDPI, int rotation, XYRect region)
	{
		if (renderer == null || region.width <= 0 || region.height <= 0)
			return null;
		String key = pageNum + "/" + devDPI + "/" + rotation + "/" + region.x + "," + region.y + "," + region.width + "," + region.height;
		Bitmap bm = bitmaps.get(key);
		if (bm != null && !bm.isRecycled())
			return bm;
		PageInfo pi = info(pageNum);
		float scale = devDPI / 72f;
		BufferedImage img = new BufferedImage(region.width, region.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		try {
			// PDFBox clears the page to the background colour before drawing it
			g.setBackground(java.awt.Color.WHITE);
			g.clearRect(0, 0, region.width, region.height);
			g.translate(-region.x, -region.y);
			if (rotation == 90) {
				g.translate(pi.h * scale, 0);
				g.rotate(Math.PI / 2);
			}
			else if (rotation == 180) {
				g.translate(pi.w * scale, pi.h * scale);
				g.rotate(Math.PI);
			}
			else if (rotation == 270) {
				g.translate(0, pi.w * scale);
				g.rotate(-Math.PI / 2);
			}
			renderer.renderPageToGraphics(pageNum - 1, g, scale);
		}
		catch (IOException | RuntimeException e) {
			pi.error = true;
			return null;
		}
		finally {
			g.dispose();
		}
		int[] pixels = img.getRGB(0, 0, region.width, region.height, null, 0, region.width);
		bm = Bitmap.createBitmap(pixels, region.width, region.height, Bitmap.Config.ARGB_8888);
		int bytes = region.width * region.height * 4;
		if (bytes <= bitmapCacheMax / 2) {
			// keep it, dropping the least recently drawn renders to make room
			Iterator<Map.Entry<String, Bitmap>> it = bitmaps.entrySet().iterator();
			while (bitmapBytes + bytes > bitmapCacheMax && it.hasNext()) {
				Bitmap old = it.next().getValue();
				bitmapBytes -= old.getWidth() * old.getHeight() * 4;
				it.remove();
			}
			bitmaps.put(key, bm);
			bitmapBytes += bytes;
		}
		return bm;
	}

	/**
	 * The last whole-page render of the page at the given rotation, at whatever DPI, or null.
	 */
	public synchronized Bitmap getCachedPageBitmap(int pageNum, int rotation)
	{
		Bitmap found = null;
		String prefix = pageNum + "/";
		for (Map.Entry<String, Bitmap> e : bitmaps.entrySet()) {
			String[] key = e.getKey().split("/");
			if (e.getKey().startsWith(prefix) && key[2].equals(Integer.toString(rotation)) && key[3].startsWith("0,0,"))
				found = e.getValue();
		}
		return found;
	}

	private void dropBitmaps(int pageNum)
	{
		Iterator<Map.Entry<String, Bitmap>> it = bitmaps.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Bitmap> e = it.next();
			if (e.getKey().startsWith(pageNum + "/")) {
				bitmapBytes -= e.getValue().getWidth() * e.getValue().getHeight() * 4;
				it.remove();
			}
		}
	}

	//==================================================================
	// reading view
	//==================================================================

	/**
	 * Lays the page's text out for the reading view: words wrapped to the client width in lines
	 * of fontPx pixels, one client-sized screenful after another, down the view or (horizontal)
	 * across it. Returns the width and height of the whole, the distance between screenfuls and
	 * their count.
	 */
	public synchronized int[] reflowPage(int pageNum, int clientW, int clientH, int pad, float fontPx, boolean horizontal)
	{
		ensureText(pageNum);
		PageInfo pi = pages.get(pageNum);
		String text = pi.text;
		Paint paint = reflowPaint(fontPx);
		int lineH = (int)Math.ceil(fontPx * LINE_SPACING);
		int lineW = Math.max(1, clientW - 2 * pad);
		int linesPerScreen = Math.max(1, (clientH - 2 * pad) / lineH);
		float spaceW = paint.measureText(" ");
		pi.fontPx = fontPx;
		pi.reflow = new float[text.length() * 4];
		java.util.Arrays.fill(pi.reflow, Float.NaN);
		pi.reflowWords.clear();
		int line = 0;
		float x = 0;
		int i = 0;
		while (i < text.length()) {
			if (Character.isWhitespace(text.charAt(i))) {
				i++;
				continue;
			}
			int end = i;
			while (end < text.length() && !Character.isWhitespace(text.charAt(end)))
				end++;
			float wordW = paint.measureText(text, i, end);
			if (x > 0 && x + wordW > lineW) {
				line++;
				x = 0;
			}
			int left, top;
			if (horizontal) {
				left = (line / linesPerScreen) * clientW + pad;
				top = pad + (line % linesPerScreen) * lineH;
			}
			else {
				left = pad;
				top = pad + line * lineH;
			}
			pi.reflowWords.add(new Object[] { text.substring(i, end), Float.valueOf(left + x), Integer.valueOf(top) });
			for (int c = i; c < end; c++) {
				float cw = paint.measureText(text, c, c + 1);
				pi.reflow[c * 4] = left + x;
				pi.reflow[c * 4 + 1] = top;
				pi.reflow[c * 4 + 2] = cw;
				pi.reflow[c * 4 + 3] = lineH;
				x += cw;
			}
			x += spaceW;
			i = end;
		}
		int screens = pi.reflowWords.isEmpty() ? 1 : line / linesPerScreen + 1;
		int step = horizontal ? clientW : linesPerScreen * lineH;
		return horizontal
			? new int[] { screens * clientW, clientH, step, screens }
			: new int[] { clientW, (screens - 1) * step + clientH, step, screens };
	}

	private static Paint reflowPaint(float fontPx)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(fontPx);
		return paint;
	}

	/**
	 * Draws the page's reading-view text with its origin at (dx, dy).
	 */
	public synchronized void drawReflow(Canvas canvas, int pageNum, int dx, int dy)
	{
		PageInfo pi = pages.get(pageNum);
		if (pi == null || pi.reflow == null)
			return;
		Paint paint = reflowPaint(pi.fontPx);
		float ascent = -paint.ascent();
		for (Object[] word : pi.reflowWords) {
			float x = ((Float)word[1]).floatValue() + dx;
			int y = ((Integer)word[2]).intValue() + dy;
			if (x < canvas.getWidth() && y < canvas.getHeight() && y + pi.fontPx * LINE_SPACING > 0)
				canvas.drawText((String)word[0], x, y + ascent, paint);
		}
	}
}
