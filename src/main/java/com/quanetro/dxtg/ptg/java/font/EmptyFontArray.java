package com.quanetro.dxtg.ptg.java.font;

public class EmptyFontArray extends RgxFontArray
{
 // ----------------------------------------------------------------
    // Fields

    private static final String string = "";

}
