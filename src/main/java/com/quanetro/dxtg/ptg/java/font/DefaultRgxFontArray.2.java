package com.quanetro.dxtg.ptg.java.font;

public class DefaultRgxFontArray extends RgxFontArray
{
   /**
    * create and initialize a DefaultRgxFontArray
    */
   public DefaultRgxFontArray()
   {
      super("");
   }

}
