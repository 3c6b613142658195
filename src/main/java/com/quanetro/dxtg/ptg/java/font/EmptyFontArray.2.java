package com.quanetro.dxtg.ptg.java.font;

public class EmptyFontArray
    extends RgxFontArray
{
    /**
     * Empty FontArray constructor.
     */
    public EmptyFontArray()
    {
        super("");
    }
}
