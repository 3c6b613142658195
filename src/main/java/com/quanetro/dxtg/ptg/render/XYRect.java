/*
 * Integer rectangle stored as an origin plus a size, with point and rectangle containment tests,
 * an edge-adjacency test, in-place growth and translation, and conversion to Android Rect and
 * RectF, where right and bottom become x+width and y+height.
 */
package com.quanetro.dxtg.ptg.render;

import android.graphics.Rect;
import android.graphics.RectF;

public class XYRect
{
	public int	x;
	public int	y;
	public int	width;
	public int	height;

	public XYRect()
	{
	}

	public XYRect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public XYRect(XYRect xyRect)
	{
		this.x = xyRect.x;
		this.y = xyRect.y;
		this.width = xyRect.width;
		this.height = xyRect.height;
	}

	/**
	 * True when r has the same y and height and its horizontal span covers x+width+1; for x=0,
	 * width=10 that point is 11, so an r at x=11, width=5 (spanning 11..16) adjoins.
	 */
	public boolean adjoins(XYRect r)
	{
		if (r.y != y || r.height != height)
			return false;

		int pointOfAdjunction = x+width+1;
		if (!(r.x <= pointOfAdjunction && (r.x+r.width) >= pointOfAdjunction))
			return false;

		return true;
	}

	/**
	 * Edges are inclusive, so a point exactly at x+width or y+height still counts as inside.
	 */
	public boolean contains(int px,int py)
	{
		return (px >= x &&
			px <= x+width &&
			py >= y &&
			py <= y+height);
	}

	public boolean contains(XYRect xyRect)
	{
		return (
			xyRect.x >= x
			&& xyRect.y >= y
			&& xyRect.x+xyRect.width <= x+width
			&& xyRect.y+xyRect.height <= y+height);
	}
	
	public Rect getRect()
	{
		Rect r = new Rect();
		r.left = x;
		r.top = y;
		r.right = x+width;
		r.bottom = y+height;
		
		return r;
	}
	
	public RectF getRectF()
	{
		RectF r = new RectF();
		r.left = x;
		r.top = y;
		r.right = x+width;
		r.bottom = y+height;
		
		return r;
	}
	
	public void	intersect(XYRect r)
	{
		if (r.x >= x)
		{
			int x1 = x+width;
			x = Math.min(r.x,x+width);
			width = x1 - x;
		}

		if (r.y >= y)
		{
			int y1 = y + height;
			y = Math.min(r.y,y+height);
			height = y1 - y;
		}

		if ((r.x+r.width) <= x+width)
		{
			width = Math.max(0,(r.x+r.width)-x);
		}

		if ((r.y+r.height) <= y+height)
		{
			height = Math.max(0,(r.y+r.height)-y);
		}
	}

	public void set(int x,int y, int w, int h)
	{
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}
	
	public void translate ( int dx, int dy ) {
		x += dx;
		y += dy;
	}

	public void union (int x1, int y1, int x2, int y2) {
		int l = Math.min (x1, x1);
		int t = Math.min (y1, y1);
		int r = Math.max (x1+x2, x1+x2);
		int b = Math.max (y1+y2, y1+y2);
		
		int newWidth = r-l;
		int newHeight = b-t;
	}

	/**
	 * Grows this rectangle in place to the smallest one covering both; for (0,0,10,10) and
	 * (5,5,10,10) the result is (0,0,15,15).
	 */
	public void union (XYRect r) {
		int l = Math.min (x, r.x);
		int t = Math.min (y, r.y);
		int r1 = Math.max (x+width, r.x+r.width);
		int b = Math.max (y+height, r.y+r.height);
		
		x = l;
		y = t;
		width = r1-l;
		height = b-t;
	}
}
