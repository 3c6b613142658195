package com.quanetro.dxtg.ptg.render;

import android.graphics.Bitmap;

/**
 * An image drawn over a page into a rect.
 */
public class ImageObj extends RenderObj
{
	public Bitmap bitmap;
	public XYRect rect;

	public ImageObj(Bitmap bitmap, XYRect rect)
	{
		this.bitmap = bitmap;
		this.rect = rect;
	}
}
