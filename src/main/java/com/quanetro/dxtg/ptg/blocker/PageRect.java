package com.quanetro.dxtg.ptg.blocker;

import com.quanetro.dxtg.ptg.pdf.LinkGoTo;
import com.quanetro.dxtg.ptg.render.XYRect;

import java.util.Vector;

/**
 * Rectangles on a page that make up one object: a run of text (type 1), an image (type 2), a
 * link to a place in the document (type 3, with its destination in link) or a link to a URI
 * (type 4, with the URI in str). A text run may carry its text in str.
 */
public class PageRect
{
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_GOTO = 3;
	public static final int TYPE_URI = 4;

	public Vector<XYRect> rects;
	/**
	 * Writing mode of each rect: 0 horizontal, 1 vertical.
	 */
	public Vector<Integer> wModes;
	public int type;
	public String str;
	public LinkGoTo link;

	public PageRect(Vector<XYRect> rects, int type)
	{
		this.rects = rects;
		this.type = type;
		wModes = new Vector<Integer>();
		for (int i = 0; i < rects.size(); i++)
			wModes.addElement(Integer.valueOf(0));
	}
}
