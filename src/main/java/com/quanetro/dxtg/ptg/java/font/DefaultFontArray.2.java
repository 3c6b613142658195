package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray extends RgxFontArray 
{
	//==================================================================
	// DefaultFontArray() - constructor
	//
	public DefaultFontArray ()
	{
		super ("");
	}
	
}
