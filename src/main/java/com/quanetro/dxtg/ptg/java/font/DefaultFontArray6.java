package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray6 extends RgxFontArray
{

	private final static String string = "" ;

}
