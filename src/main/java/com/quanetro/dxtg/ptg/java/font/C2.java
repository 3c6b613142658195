/*
 * Builds an RgxFontArray by passing its single fixed string constant to the superclass
 * constructor.
 */
package com.quanetro.dxtg.ptg.java.font;

public class C2 extends RgxFontArray
{
    private static final String string = "";

    public C2()
    {
        super(string);
    }
}
