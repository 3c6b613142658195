package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray3 extends RgxFontArray 
{
	public DefaultFontArray3() {  
		super(""); 
	}
}
