package com.quanetro.dxtg.ptg.java.font;

public class DefaultFontArray4 extends RgxFontArray
{
  private static final String string = "";
}
