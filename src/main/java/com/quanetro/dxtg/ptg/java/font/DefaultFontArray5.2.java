package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray5 extends RgxFontArray
{
    // Empty String Constructor
    public DefaultFontArray5()
    {
        super("");
    }
}
