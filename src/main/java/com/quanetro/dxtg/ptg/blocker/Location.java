package com.quanetro.dxtg.ptg.blocker;

import com.quanetro.dxtg.ptg.render.XYPoint;
import com.quanetro.dxtg.ptg.render.XYRect;

/**
 * A place to scroll to once its page is loaded: a type (0 for none) and the object that goes with
 * it, a point, a text range, a rect or a string.
 */
public class Location
{
	private int type;
	private Object obj;

	public void set(int type, Object obj)
	{
		this.type = type;
		this.obj = obj;
	}

	public void reset()
	{
		set(0, null);
	}

	public int getType()
	{
		return type;
	}

	public XYPoint getPoint()
	{
		return (XYPoint)obj;
	}

	public ObjRange getRange()
	{
		return (ObjRange)obj;
	}

	public XYRect getRect()
	{
		return (XYRect)obj;
	}

	public String getString()
	{
		return (String)obj;
	}
}
