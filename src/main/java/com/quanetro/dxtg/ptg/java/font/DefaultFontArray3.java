package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray3 extends RgxFontArray {

    private static final String string = "";

}
