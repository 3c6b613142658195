/*
 * Passes a fixed string constant to the RgxFontArray superclass constructor on construction.
 */
package com.quanetro.dxtg.ptg.java.font;

public class H1 extends RgxFontArray {

    private static final String string = "";

	public H1() {  
		super(string); 
	}
}
