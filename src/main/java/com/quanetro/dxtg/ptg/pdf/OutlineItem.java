package com.quanetro.dxtg.ptg.pdf;

import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.util.Vector;

/**
 * An entry of the document outline (bookmarks). Its children are read by open() and dropped by
 * close().
 */
public class OutlineItem
{
	private final PDOutlineItem item;
	private final CpdfRender pdfRender;
	private Vector<OutlineItem> kids = new Vector<OutlineItem>();

	OutlineItem(PDOutlineItem item, CpdfRender pdfRender)
	{
		this.item = item;
		this.pdfRender = pdfRender;
	}

	static Vector<OutlineItem> children(PDOutlineNode node, CpdfRender pdfRender)
	{
		Vector<OutlineItem> items = new Vector<OutlineItem>();
		for (PDOutlineItem child : node.children())
			items.addElement(new OutlineItem(child, pdfRender));
		return items;
	}

	public void open()
	{
		synchronized (pdfRender) {
			kids = children(item, pdfRender);
		}
	}

	public void close()
	{
		kids = new Vector<OutlineItem>();
	}

	public Vector<OutlineItem> getKids()
	{
		return kids;
	}

	public boolean hasKids()
	{
		return item.hasChildren();
	}

	public String getTitle()
	{
		String title = item.getTitle();
		return title != null ? title : "";
	}

	/**
	 * The entry's destination or action, or null when it has neither or an unsupported one.
	 */
	public LinkAction getAction()
	{
		try {
			return pdfRender.makeAction(item.getDestination(), item.getAction());
		}
		catch (java.io.IOException e) {
			return null;
		}
	}
}
