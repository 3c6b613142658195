package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray4 extends RgxFontArray {

	public DefaultFontArray4() {
		super("");
	}
}
