/*
 * Provides a no-argument font array whose parent constructor always receives the same fixed static
 * string.
 */
package com.quanetro.dxtg.ptg.java.font;

public class D1 extends RgxFontArray
{
 // ----------------------------------------------------------------
    // Fields

    private static final String string = "";

    /**
     * Empty FontArray constructor.
     */
    public D1()
    {
        super(string);
    }
}
