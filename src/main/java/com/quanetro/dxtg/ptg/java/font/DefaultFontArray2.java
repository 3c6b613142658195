package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray2 extends RgxFontArray
{
    private static final String string = "";
}
