package com.quanetro.dxtg.ptg.java.font;

public class DefaultRgxFontArray extends RgxFontArray {

    private static final String string = "";

}
