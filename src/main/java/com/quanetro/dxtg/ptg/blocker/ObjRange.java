package com.quanetro.dxtg.ptg.blocker;

/**
 * A run of a page's text: indexes of its first and last characters (both inclusive) in the page
 * text that CpdfRender.getPageText returns.
 */
public class ObjRange
{
	public int start;
	public int end;

	public ObjRange(int start, int end)
	{
		this.start = start;
		this.end = end;
	}
}
