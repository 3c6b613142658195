package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray6 extends RgxFontArray {

    // Passes an empty name to the superclass.
    public DefaultFontArray6() {
        super("");
    }
}
