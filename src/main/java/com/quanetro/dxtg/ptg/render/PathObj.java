package com.quanetro.dxtg.ptg.render;

import android.graphics.Path;

/**
 * A stroked path over a page, clipped to a rect or path, with an optional image.
 */
public class PathObj extends RenderObj
{
	public XYRect updateRect;
	public float lineWidth;
	public Path path;
	public int lineCap;
	public int lineJoin;
	public XYRect clipRect;
	public Path clipPath;
	public ImageObj imageObj;

	public PathObj(XYRect updateRect, int color, float lineWidth, Path path, int lineCap, int lineJoin, XYRect clipRect, Path clipPath, ImageObj imageObj)
	{
		this.updateRect = updateRect;
		this.color = color;
		this.lineWidth = lineWidth;
		this.path = path;
		this.lineCap = lineCap;
		this.lineJoin = lineJoin;
		this.clipRect = clipRect;
		this.clipPath = clipPath;
		this.imageObj = imageObj;
	}
}
