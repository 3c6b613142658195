package com.quanetro.dxtg.ptg.app;

import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A bar of commands over a selection.
 */
public class PopupBar extends PopupWindow
{
	private final View parent;

	public PopupBar(View parent, View content)
	{
		super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.parent = parent;
	}

	/**
	 * Shows the bar centred above the anchor point (view coordinates), or below the float point
	 * when there is no room above.
	 */
	public void show(Point anchorPt, Point floatPt)
	{
		View content = getContentView();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int w = content.getMeasuredWidth();
		int h = content.getMeasuredHeight();
		Point pt = anchorPt.y - h >= 0 ? new Point(anchorPt.x, anchorPt.y - h) : floatPt;
		int[] loc = new int[2];
		parent.getLocationOnScreen(loc);
		showAtLocation(parent, Gravity.NO_GRAVITY, loc[0] + pt.x - w / 2, loc[1] + pt.y);
	}
}
