package com.quanetro.dxtg.ptg.java.font;

public class T1 extends RgxFontArray
{

	private final static String string = "" ;


    // Passes an empty name to the superclass.
    public T1() {
        super(string);
    }
}
