package com.quanetro.dxtg.ptg.java.font;

public class T2 extends RgxFontArray {

    private static final String string = "";

   /**
    * create and initialize a DefaultRgxFontArray
    */
   public T2()
   {
      super(string);
   }
}
