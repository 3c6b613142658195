package com.quanetro.dxtg.ptg.render;

/**
 * Something drawn over a page, such as an annotation's shape: its colour (RGB), fill opacity
 * (0 to 1), blend mode and the group (annotation) it belongs to.
 */
public class RenderObj
{
	public int color;
	public double fillOpacity = 1.0;
	public int blendMode;
	public int groupNum;

	public void setFillOpacity(double fillOpacity)
	{
		this.fillOpacity = fillOpacity;
	}

	public void setBlendMode(int blendMode)
	{
		this.blendMode = blendMode;
	}

	public void setGroupNum(int groupNum)
	{
		this.groupNum = groupNum;
	}
}
