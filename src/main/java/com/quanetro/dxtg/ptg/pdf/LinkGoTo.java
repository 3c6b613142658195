package com.quanetro.dxtg.ptg.pdf;

/**
 * Goes to a place in the document: a page (index from 0, -1 when the destination names no page
 * of the document) and its left and top in scaled user coordinates (hundredths of a point).
 */
public class LinkGoTo extends LinkAction
{
	private final int pageIndex;
	private final int left;
	private final int top;

	public LinkGoTo(int pageIndex, int left, int top)
	{
		this.pageIndex = pageIndex;
		this.left = left;
		this.top = top;
	}

	@Override
	public int getKind()
	{
		return GOTO;
	}

	public int getPageIndex()
	{
		return pageIndex;
	}

	public int getLeft()
	{
		return left;
	}

	public int getTop()
	{
		return top;
	}
}
