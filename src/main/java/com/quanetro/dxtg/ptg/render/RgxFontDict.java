package com.quanetro.dxtg.ptg.render;

import com.quanetro.dxtg.ptg.java.font.C1;
import com.quanetro.dxtg.ptg.java.font.C2;
import com.quanetro.dxtg.ptg.java.font.D1;
import com.quanetro.dxtg.ptg.java.font.EdgeSet;
import com.quanetro.dxtg.ptg.java.font.H1;
import com.quanetro.dxtg.ptg.java.font.H2;
import com.quanetro.dxtg.ptg.java.font.S1;
import com.quanetro.dxtg.ptg.java.font.T1;
import com.quanetro.dxtg.ptg.java.font.T2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/**
 * Font cache: base fonts are decoded lazily from compressed data, and standard fonts are built on
 * top of them. Each one is built once and kept until close().
 */
public class RgxFontDict
{
  /**
   * Must equal the length of stdFontTable. getFont accepts indices 0 to 13 only.
   */
  public static final int numStdFonts = 14;

//======================================================================
//  private constants
//======================================================================

  private static final int RgxCourierFont         = 0;
  private static final int RgxCourierBoldFont     = 1;
  private static final int RgxHelveticaFont       = 2;
  private static final int RgxHelveticaBoldFont   = 3;
  private static final int RgxSymbolFont          = 4;
  private static final int RgxTimesBoldFont       = 5;
  private static final int RgxTimesRomanFont      = 6;
  private static final int RgxZapfDingbatsFont    = 7;

  /**
   * One slot for each base font constant 0 to 7. getBaseFont accepts only these indices.
   */
  private static final int numBaseFonts           = 8;
  /**
   * Every per-character table has one entry for each character code 0 to 255.
   */
  private static final int RgxFontNumChars        = 256;

//======================================================================
//  define how to draw the standard fonts based on the base fonts plus
//  an italic flag
//======================================================================

  private static final stdFontInfo[] stdFontTable =
  {
    new stdFontInfo(RgxCourierFont, 0),           // Courier
    new stdFontInfo(RgxCourierBoldFont, 0),       //  Bold
    new stdFontInfo(RgxCourierBoldFont, 19),      //  Bold-Oblique
    new stdFontInfo(RgxCourierFont, 19),          //  Oblique
    new stdFontInfo(RgxHelveticaFont, 0),         // Helvetica
    new stdFontInfo(RgxHelveticaBoldFont, 0),     //  Bold
    new stdFontInfo(RgxHelveticaBoldFont, 21),    //  Bold-Oblique
    new stdFontInfo(RgxHelveticaFont, 21),        //  Oblique
    new stdFontInfo(RgxSymbolFont, 0),            // Symbol
    new stdFontInfo(RgxTimesBoldFont, 0),         // Times-Bold
    new stdFontInfo(RgxTimesBoldFont, 29),        //  Bold Italic
    new stdFontInfo(RgxTimesRomanFont, 29),       //  Italic
    new stdFontInfo(RgxTimesRomanFont, 0),        //  Roman
    new stdFontInfo(RgxZapfDingbatsFont, 0)       // ZapfDingbats
  };

//======================================================================
//  table for managing the base fonts as they're loaded in
//======================================================================

  private rgxBaseFont[] rgxBaseFonts;

//======================================================================
//  table for maange the standard fonts based on base fonts
//======================================================================

  private RgxFont[] rgxFonts;

//======================================================================
//  c'tor
//======================================================================

  public RgxFontDict()
  {
    rgxBaseFonts = new rgxBaseFont[numBaseFonts];
    rgxFonts = new RgxFont[numStdFonts];
  }

//======================================================================
//  close
//======================================================================

  public void close()
  {
    // close all loaded base fonts
      
    for (int i = 0; i < numBaseFonts; i++)
    {
      // The entries stay non-null after this, so a later getBaseFont or getFont returns these
      // emptied objects and does not reload them.
      if (rgxBaseFonts[i] != null)
      {
        rgxBaseFonts[i].xOffsets = null;
        rgxBaseFonts[i].baselines = null;
        rgxBaseFonts[i].edgeSet = null;
      }
    }

    // close all loaded text fonts

    for (int i = 0; i < numStdFonts; i++)
    {
      if (rgxFonts[i] != null)
      {
        rgxFonts[i].xOffsets = null;
        rgxFonts[i].baselines = null;
        rgxFonts[i].edgeSet = null;
      }
    }
  }

  /**
   * Returns null on an IOException without caching anything, so the next call tries the load
   * again.
   */
  public rgxBaseFont getBaseFont(int fontNumber)
  {
    if (rgxBaseFonts[fontNumber] == null)
    {
      try
      {
        // load the font
        byte[] compressedData = null;
        switch ( fontNumber )
        {
          case RgxCourierFont :
            compressedData = (new C1 ()).getFont ();
            break;
          case RgxCourierBoldFont :
            compressedData = (new C2 ()).getFont ();
            break;
          case RgxHelveticaFont :
            compressedData = (new H1 ()).getFont ();
            break;
          case RgxHelveticaBoldFont :
            compressedData = (new H2 ()).getFont ();
            break;
          case RgxSymbolFont :
            compressedData = (new S1 ()).getFont ();
            break;
          case RgxTimesBoldFont :
            compressedData = (new T2 ()).getFont ();
            break;
          case RgxTimesRomanFont :
            compressedData = (new T1 ()).getFont ();
            break;
          case RgxZapfDingbatsFont :
            compressedData = (new D1 ()).getFont ();
            break;
		    }

        // decompress the font data
        ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
        // The inflated stream starts with a 4-byte big-endian length of the data that follows. For
        // example, bytes 00 00 12 34 give 0x1234 = 4660.
        InflaterInputStream is = new InflaterInputStream(bais);
        int length = 0;
        for (int j = 0; j < 4; j++)
        {
          length = (length << 8) + (is.read() & 0xFF);
        }
        byte[] data = new byte[length];
        int offset = 0;
        for (;;)
        {
          // read() may return fewer bytes than asked for, so keep reading until the buffer is full
          // or the stream ends. With a length of 0 the first read returns 0 and the loop stops.
          int numRead = is.read(data, offset, data.length - offset);
          if (numRead <= 0)
          {
            break;
          }
          offset += numRead;
        }
        is.close();
        // Too little data is turned into an IOException, so the caller gets null.
        if (offset != data.length)
        {
          throw new IOException();
        }

        // parse the tables from the start of the decompressed data
        offset = 0;

        // get the x offsets out of the font data
        short[] xOffsets = new short[RgxFontNumChars];
        // The layout is three tables of 256 big-endian 16-bit values, 512 bytes each and 1536 in
        // all, followed by the glyph data.
        for (int i = 0; i < RgxFontNumChars; i++)
        {
          int high = data[offset++] & 0xFF;
          int low = data[offset++] & 0xFF;
          // Values above 0x7FFF wrap to negative shorts.
          xOffsets[i] = (short)((high << 8) + low);
        }

        // get the baselines out of the font data
        short[] baselines = new short[RgxFontNumChars];
        for (int i = 0; i < RgxFontNumChars; i++)
        {
          int high = data[offset++] & 0xFF;
          int low = data[offset++] & 0xFF;
          baselines[i] = (short)((high << 8) + low);
        }

        // get the character edge set offsets out of the font data
        short[] glyphOffsets = new short[RgxFontNumChars];
        // These offsets are used against glyphData, which starts after the 1536 table bytes, not
        // against data.
        for (int i = 0; i < RgxFontNumChars; i++)
        {
          int high = data[offset++] & 0xFF;
          int low = data[offset++] & 0xFF;
          glyphOffsets[i] = (short)((high << 8) + low);
        }

        // create the glyph edge set from the remaining part of the array
        int glyphLength = data.length - offset;
        byte[] glyphData = new byte[glyphLength];
        System.arraycopy(data, offset, glyphData, 0, glyphLength);
        EdgeSet edgeSet = new EdgeSet(250);
        edgeSet.setInfo(glyphData, glyphOffsets, RgxFontNumChars);

        // create the base font object
        rgxBaseFonts[fontNumber] = new rgxBaseFont(xOffsets, baselines, edgeSet);
      }
      catch (IOException e)
      {
        // ignore errors... we'll return null as a result
        return null;
      }
    }

    // return the font at the requested index
    return rgxBaseFonts[fontNumber];
  }

//======================================================================
//  determine / get the font at the given position
//======================================================================

  public RgxFont getFont(int fontNumber)
  {
    // Several standard fonts share one base font, e.g. Courier and Courier-Oblique both use base
    // 0, so each base font is decoded only once.
    if (rgxFonts[fontNumber] == null)
    {
      rgxBaseFont baseFont = getBaseFont(stdFontTable[fontNumber].baseFontNumber);
      int italicSlant = stdFontTable[fontNumber].italicSlant;
      // The base font's arrays and edge set are passed by reference, together with this style's
      // slant.
      rgxFonts[fontNumber] = new RgxFont(baseFont.xOffsets, baseFont.baselines, baseFont.edgeSet, italicSlant);
    }

    return rgxFonts[fontNumber];
  }

//======================================================================
//  here's the stdFontInfo class used as the elements to the
//  standard fonts table
//======================================================================

  private static class stdFontInfo
  {
    int baseFontNumber;
    /**
     * 0 for upright styles. Oblique and italic styles use the nonzero value from stdFontTable.
     */
    int italicSlant;

    stdFontInfo(int baseFontNumber, int italicSlant)
    {
      this.baseFontNumber = baseFontNumber;
      this.italicSlant = italicSlant;
    }
  }

  private static class rgxBaseFont
  {
    short[] xOffsets;
    short[] baselines;
    EdgeSet edgeSet;

    rgxBaseFont(short[] xOffsets, short[] baselines, EdgeSet edgeSet)
    {
      this.xOffsets = xOffsets;
      this.baselines = baselines;
      this.edgeSet = edgeSet;
    }
  }
}
