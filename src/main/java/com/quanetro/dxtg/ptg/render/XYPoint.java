package com.quanetro.dxtg.ptg.render;

public class XYPoint
{
	public int x;
	public int y;

	public XYPoint()
	{
	}

	public XYPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public XYPoint(XYPoint pt)
	{
		this(pt.x, pt.y);
	}
}
