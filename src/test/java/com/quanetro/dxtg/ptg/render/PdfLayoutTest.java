package com.quanetro.dxtg.ptg.render;

import static org.junit.Assert.*;

import android.graphics.Color;

import com.quanetro.dxtg.ptg.app.PdfSamples;
import com.quanetro.dxtg.ptg.pdf.CpdfRender;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfLayoutTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** A 320 x 480 view at 160 DPI (10 pixel page padding), pages down the view, one a screenful. */
	private RenderContext layout(int rotation) throws Exception
	{
		CpdfRender pdf = new CpdfRender(new RgxFontDict(), 4000000, 0, 500000, 2000000, false);
		pdf.loadFile(PdfSamples.threePages(tmp.getRoot()).getPath(), null, null);
		return new RenderContext(null, pdf, 320, 480, 160, 0, rotation, RenderContext.LAYOUT_VERTICAL | RenderContext.LAYOUT_SINGLE_PAGE, Color.GRAY, null);
	}

	@Test
	public void pagesStandOneAScreenfulAtTheZoomAsked() throws Exception
	{
		RenderContext rc = layout(0);
		// a letter page (612 x 792 points) fits 300 pixels across first: 300 * 72 / 612 / 160
		assertEquals(2205, rc.calcFitWidthZoomLevel());
		assertEquals(2205, rc.calcWholePageZoomLevel());
		rc.calcPage(0, 1);
		assertEquals(35, rc.hDevDPI);
		XYRect page2 = rc.getDevRect(2);
		assertEquals(Math.round(612 * 35 / 72f), page2.width);
		// centred across the view and in its own 480 pixel slot
		assertEquals((320 - page2.width) / 2, page2.x);
		assertEquals(480 + (480 - page2.height) / 2, page2.y);
		assertEquals(3 * 480, rc.getScrollRange().y);
		assertEquals(2, rc.getMostVisiblePage(new XYPoint(0, 480 + 100)));
		rc.updateScroll(new XYPoint(0, 960));
		assertEquals(3, rc.getPageFromPoint(new XYPoint(160, 240)));

		// at 100% a page is its size in inches at the screen DPI
		rc.calcPage(10000, 1);
		assertEquals(160, rc.hDevDPI);
		assertEquals(Math.round(612 * 160 / 72f), rc.getDevRect(1).width);
		assertEquals(Math.round(612 * 160 / 72f) + 20, rc.getScrollRange().x);

		// turned a quarter, the page is as wide as it was high
		RenderContext turned = layout(90);
		turned.calcPage(10000, 1);
		assertEquals(Math.round(792 * 160 / 72f), turned.getDevRect(1).width);
		assertEquals(300 * 72 * 10000 / (792 * 160), turned.calcFitWidthZoomLevel());
	}

	@Test
	public void theReadingViewStepsAScreenfulAtATime() throws Exception
	{
		RenderContext rc = layout(0);
		// 12 point text (38 pixel lines) in a column too narrow for two words: the page's 7 words
		// take 7 lines, 5 to a 210 pixel screenful
		rc.calcReflow(10000, 1, 21, 210, true);
		XYPoint first = rc.getFirstReflowPos();
		XYPoint next = rc.getNextReflowPos(first);
		assertEquals(0, first.y);
		assertNotNull(next);
		assertEquals(next.y, rc.getLastReflowPos().y);
		assertNull(rc.getNextReflowPos(next));
		assertEquals(0, rc.getPrevReflowPos(next).y);
		assertNull(rc.getPrevReflowPos(first));
		assertEquals(5 * 38, next.y);
		assertEquals(next.y + 210, rc.getScrollRange().y);
	}
}
