/*
 * Subclass of RgxFontArray that passes one fixed string constant to its superclass constructor.
 */
package com.quanetro.dxtg.ptg.java.font;

public class H2 extends RgxFontArray
{
  private static final String string = "";


	public H2() {
		super(string);
	}
}
