package com.quanetro.dxtg.ptg.render;

/**
 * A point in page or screen units.
 */
public class XYPoint
{
	public int	x;
	public int	y;

	public XYPoint()
	{
	}

	public XYPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public XYPoint(XYPoint xyPoint)
	{
		this.x = xyPoint.x;
		this.y = xyPoint.y;
	}
}
