package com.quanetro.dxtg.ptg.java.font;

public class S1 extends RgxFontArray {
	private static final String string = "";

    // Empty String Constructor
    public S1()
    {
        super(string);
    }
}
