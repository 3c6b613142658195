package com.quanetro.dxtg.ptg.java.font;

public class C1 extends RgxFontArray {

    private static final String string = "";

	//==================================================================
	// C1() - constructor
	//
	public C1 ()
	{
		super (string);
	}
}
