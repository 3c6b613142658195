package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray5 extends RgxFontArray {
	private static final String string = "";
	
}
