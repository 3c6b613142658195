package com.quanetro.dxtg.ptg.app;

import com.quanetro.dxtg.ptg.pdf.CpdfRender;
import com.quanetro.dxtg.ptg.pdf.LinkGoTo;
import com.quanetro.dxtg.ptg.render.XYPoint;

/**
 * Where a link inside the document goes: a page number (from 1) and the point to scroll to, in
 * scaled user coordinates. It is valid when the page is one of the document's.
 */
public class LinkTarget
{
	private final int pageNum;
	private final int xScroll;
	private final int yScroll;
	private final boolean valid;

	public LinkTarget(LinkGoTo link, CpdfRender pdfRender)
	{
		pageNum = link != null ? link.getPageIndex() + 1 : 0;
		xScroll = link != null ? link.getLeft() : 0;
		yScroll = link != null ? link.getTop() : 0;
		valid = pageNum >= 1 && pageNum <= pdfRender.getCachedNumPages();
	}

	public boolean isValid()
	{
		return valid;
	}

	public int getPageNum()
	{
		return pageNum;
	}

	public XYPoint getScrollPoint()
	{
		return new XYPoint(xScroll, yScroll);
	}

	public int getXScroll()
	{
		return xScroll;
	}

	public int getYScroll()
	{
		return yScroll;
	}
}
