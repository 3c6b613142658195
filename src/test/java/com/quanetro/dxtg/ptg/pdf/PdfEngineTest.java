package com.quanetro.dxtg.ptg.pdf;

import static org.junit.Assert.*;

import android.graphics.Point;

import com.quanetro.dxtg.ptg.app.LinkTarget;
import com.quanetro.dxtg.ptg.app.PdfSamples;
import com.quanetro.dxtg.ptg.blocker.ObjRange;
import com.quanetro.dxtg.ptg.blocker.PageRect;
import com.quanetro.dxtg.ptg.cpdf.PdfAnnot;
import com.quanetro.dxtg.ptg.render.RgxFontDict;
import com.quanetro.dxtg.ptg.render.XYPoint;
import com.quanetro.dxtg.ptg.render.XYRect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class PdfEngineTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private CpdfRender open(File file, String password) throws Exception
	{
		CpdfRender pdf = new CpdfRender(new RgxFontDict(), 4000000, 0, 500000, 2000000, false);
		pdf.loadFile(file.getPath(), password, null);
		return pdf;
	}

	/** Page coordinates are pixels at the user DPI, from the page's top left. */
	private CpdfRender openThreePages() throws Exception
	{
		CpdfRender pdf = open(PdfSamples.threePages(tmp.getRoot()), null);
		for (int page = 1; page <= 3; page++)
			pdf.loadPdfPage(page, 144, 144, 144, 144, 320, 480, false, false, false);
		return pdf;
	}

	@Test
	public void openErrorsAreTold() throws Exception
	{
		File locked = PdfSamples.passwordProtected(tmp.getRoot());
		try {
			open(locked, null);
			fail();
		}
		catch (EncryptedException e) { }
		try {
			open(locked, "wrong");
			fail();
		}
		catch (EncryptedException e) { }
		assertEquals("Secret", open(locked, "user").getPageText(1).trim());

		try {
			open(new File(tmp.getRoot(), "missing.pdf"), null);
			fail();
		}
		catch (OpenFileException e) { }
		File junk = tmp.newFile("junk.pdf");
		FileOutputStream out = new FileOutputStream(junk);
		out.write("not a pdf at all".getBytes());
		out.close();
		try {
			open(junk, null);
			fail();
		}
		catch (DamagedException e) { }
	}

	@Test
	public void textRangesFollowThePoints() throws Exception
	{
		CpdfRender pdf = openThreePages();
		String text = pdf.getPageText(1);
		assertTrue(text, text.startsWith("Page 1 apple"));

		// the word at a point: "apple" starts 7 characters in, about 160 points from the left at
		// the baseline 92 points from the top (144 DPI doubles both)
		PageRect first = pdf.getPageRectFromObjRange(new ObjRange(0, 0), false, false, 1);
		XYRect p = first.rects.firstElement();
		assertEquals(144, p.x, 4);
		ObjRange word = pdf.getObjRangeFromPoints(new Point(330, p.y + p.height / 2), new Point(330, p.y + p.height / 2), false, false, true, 1);
		assertEquals("apple", text.substring(word.start, word.end + 1));
		assertTrue(pdf.isTextAtPoint(new Point(330, p.y + p.height / 2), false, 1));
		assertFalse(pdf.isTextAtPoint(new Point(330, 10), false, 1));

		// a run between two points, and everything in an area; both lines come as two rects
		ObjRange all = pdf.getObjRangeFromPoints(new Point(0, 0), new Point(Integer.MAX_VALUE, Integer.MAX_VALUE), true, false, false, 1);
		PageRect both = pdf.getPageRectFromObjRange(all, true, false, 1);
		assertEquals(2, both.rects.size());
		assertEquals("Page 1 apple\nGo to page three", both.str.trim());
		ObjRange run = pdf.getObjRangeFromPoints(new Point(p.x + 1, p.y + 5), new Point(p.x + 1, p.y + 620), false, false, false, 1);
		assertEquals(0, run.start);
		assertEquals('G', text.charAt(run.end));
	}

	@Test
	public void outlineAndLinksLeadToTheirPages() throws Exception
	{
		CpdfRender pdf = openThreePages();
		Vector<OutlineItem> outline = pdf.getOutline();
		assertEquals(3, outline.size());
		assertEquals("Part 2", outline.elementAt(1).getTitle());
		LinkTarget target = new LinkTarget((LinkGoTo)outline.elementAt(1).getAction(), pdf);
		assertTrue(target.isValid());
		assertEquals(2, target.getPageNum());
		// the top of the page in scaled user space is the top of the page in page coordinates
		XYPoint top = pdf.cvtScaledUserToDev(target.getXScroll(), target.getYScroll(), 2);
		assertEquals(0, top.y);
		XYPoint back = pdf.cvtDevToScaledUser(144, 288, 2);
		assertEquals(7200, back.x);
		assertEquals(79200 - 14400, back.y);

		Vector<PageRect> links = pdf.getLinkRects(false, 1);
		assertEquals(1, links.size());
		PageRect link = links.firstElement();
		assertEquals(PageRect.TYPE_GOTO, link.type);
		assertEquals(3, new LinkTarget(link.link, pdf).getPageNum());
		// the link's rect, 70 to 290 across and 372 to 402 points down the page, at 144 DPI
		XYRect r = link.rects.firstElement();
		assertArrayEquals(new int[] { 140, 744, 440, 60 }, new int[] { r.x, r.y, r.width, r.height });
		assertTrue(pdf.getLinkRects(false, 2).isEmpty());
		assertFalse(new LinkTarget(new LinkGoTo(-1, 0, 0), pdf).isValid());
	}

	@Test
	public void readingViewWrapsTextIntoScreenfuls() throws Exception
	{
		CpdfRender pdf = openThreePages();
		String text = pdf.getPageText(1);
		// 10 pixel text in a column too narrow for two words, with 5 pixel margins: a word a
		// line, lines of 14 pixels, 5 lines a screenful
		int[] size = pdf.reflowPage(1, 11, 80, 5, 10f, false);
		String[] words = text.trim().split("\\s+");
		assertEquals(7, words.length);
		int from = 0;
		for (int line = 0; line < words.length; line++) {
			int start = text.indexOf(words[line], from);
			from = start + words[line].length();
			XYPoint at = pdf.getScrollOffset(new ObjRange(start, from - 1), 1, true);
			assertEquals(5, at.x);
			assertEquals(5 + 14 * line, at.y);
		}
		assertArrayEquals(new int[] { 11, 70 + 80, 70, 2 }, size);
	}

	/** An annotation's date may stop after any field, as the PDF format allows. */
	@Test
	public void annotationDatesMayOmitTheirLastFields() throws Exception
	{
		assertEquals(new GregorianCalendar(2023, 4, 1).getTimeInMillis(), PdfAnnot.pdfDateToLong("D:202305"));
	}
}
