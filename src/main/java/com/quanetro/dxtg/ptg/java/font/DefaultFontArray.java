package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray extends RgxFontArray {

    private static final String string = "";

}
