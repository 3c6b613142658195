package com.quanetro.dxtg.ptg.app;

import android.widget.Toast;

import com.quanetro.dxtg.ptg.blocker.ObjRange;
import com.quanetro.dxtg.ptg.blocker.PageRect;
import com.quanetro.dxtg.ptg.pdf.CpdfRender;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds text in the document, ignoring case: the hits on the current page and, past them, the
 * next page holding the text, searched on a thread. The current hit is shown.
 */
public class FindManager
{
	private final RenderView renderView;
	private boolean findMode;
	private volatile boolean finding;
	private volatile boolean cancelled;
	private String curText;
	private final Vector<PageRect> hitRects = new Vector<PageRect>();
	private int hitIndex = -1;

	public FindManager(RenderView renderView)
	{
		this.renderView = renderView;
	}

	public boolean inFindMode()
	{
		return findMode;
	}

	public boolean isFinding()
	{
		return finding;
	}

	void start()
	{
		findMode = true;
	}

	/**
	 * Drops the hits, which belong to the page being left, and any search under way.
	 */
	public void pause()
	{
		cancelled = true;
		hitRects.clear();
		hitIndex = -1;
	}

	public void stop()
	{
		pause();
		findMode = false;
		curText = null;
	}

	public String getCurText()
	{
		return curText;
	}

	public int getNumHits()
	{
		return hitRects.size();
	}

	public int getHitIndex()
	{
		return hitIndex;
	}

	public PageRect getHitRect(int index)
	{
		return index >= 0 && index < hitRects.size() ? hitRects.elementAt(index) : null;
	}

	private static Matcher matcher(String text, String pageText)
	{
		return Pattern.compile(text, Pattern.CASE_INSENSITIVE | Pattern.LITERAL).matcher(pageText);
	}

	/**
	 * Finds the text's hits on the current page.
	 */
	public void calcHitRects(String text)
	{
		curText = text;
		hitRects.clear();
		RenderState rs = renderView.getRenderState();
		String pageText = rs.pdfRender.getPageText(rs.pageNum);
		if (pageText != null && text.length() > 0) {
			Matcher m = matcher(text, pageText);
			while (m.find()) {
				PageRect pageRect = rs.pdfRender.getPageRectFromObjRange(new ObjRange(m.start(), m.end() - 1), false, rs.readMode, rs.pageNum);
				if (pageRect != null)
					hitRects.addElement(pageRect);
			}
		}
		hitIndex = Math.min(hitIndex, hitRects.size() - 1);
	}

	/**
	 * Shows the next (or previous) hit of the text, going on to the other pages past the last.
	 */
	public void find(final String text, final boolean forward)
	{
		if (text == null || text.length() == 0 || finding)
			return;
		findMode = true;
		if (!text.equals(curText) || hitRects.isEmpty()) {
			calcHitRects(text);
			if (!hitRects.isEmpty()) {
				showHit(forward ? 0 : hitRects.size() - 1);
				return;
			}
		}
		else {
			int next = hitIndex + (forward ? 1 : -1);
			if (next >= 0 && next < hitRects.size()) {
				showHit(next);
				return;
			}
		}

		final RenderState rs = renderView.getRenderState();
		final CpdfRender pdfRender = rs.pdfRender;
		final int start = rs.pageNum;
		final int numPages = rs.getNumPages();
		finding = true;
		cancelled = false;
		toast("ptg_finding");
		new Thread() {
			@Override
			public void run() {
				int found = -1;
				boolean wrapped = false;
				for (int k = 1; k <= numPages && !cancelled; k++) {
					int page = forward ? (start - 1 + k) % numPages + 1 : ((start - 1 - k) % numPages + numPages) % numPages + 1;
					wrapped |= forward ? page <= start : page >= start;
					String pageText = pdfRender.getPageText(page);
					if (pageText != null && matcher(text, pageText).find()) {
						found = page;
						break;
					}
				}
				final int foundPage = found;
				final boolean wrappedAround = wrapped;
				renderView.post(new Runnable() {
					@Override
					public void run() {
						finding = false;
						if (cancelled || renderView.getRenderState() != rs)
							return;
						if (foundPage < 0) {
							toast("ptg_find_no_matches");
							return;
						}
						if (wrappedAround)
							toast("ptg_find_complete");
						renderView.gotoPage(foundPage, null, true, false, true);
						calcHitRects(text);
						if (!hitRects.isEmpty())
							showHit(forward ? 0 : hitRects.size() - 1);
					}
				});
			}
		}.start();
	}

	private void showHit(int index)
	{
		hitIndex = index;
		renderView.ensureVisible(getHitRect(index), false);
		renderView.invalidate();
	}

	private void toast(String name)
	{
		Toast.makeText(renderView.getContext(), ResourceHelper.getStringId(name), Toast.LENGTH_SHORT).show();
	}
}
