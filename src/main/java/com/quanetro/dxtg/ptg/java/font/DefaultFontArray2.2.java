package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray2 extends RgxFontArray
{
    public DefaultFontArray2()
    {
        super("");
    }
}
