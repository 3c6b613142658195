/*
 * Builds an RTF document in memory and writes it to a file. init must run first. It sets the
 * target file and the font source, creates empty font and color tables with font 0 in slot 0, and
 * creates the body buffer. Callers then append paragraph formatting, character formatting and
 * escaped text to the body, and fonts and colors are registered in the tables as they are used.
 * write closes the outer group, builds the header from the collected tables, and writes the header
 * followed by the body as UTF-8.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Rtf writing helper class.
 */
class RtfWriter {
  final static char[] EMPTY = new char[0];
  /**
   * Control words are kept as char arrays so they can be appended straight to a StringBuffer;
   * numeric parameters are appended right after them.
   */
  final static char[] PARAGRAPH = new char[]{'\\', 'p', 'a', 'r'};
  final static char[] TAB = new char[]{'\\', 't', 'a', 'b'};
  final static char[] BACKSLASH = new char[]{'\\', '\\'};
  final static char[] PAGE_BREAK = new char[]{'\\', 'p', 'a', 'g', 'e'};
  final static char[] OPEN_GROUP = new char[]{'{'};
  final static char[] CLOSE_GROUP = new char[]{'}'};
  final static char[] PLAIN = new char[]{'\\', 'p', 'l', 'a', 'i', 'n'};
  final static char[] BOLD = new char[]{'\\', 'b'};
  final static char[] ITALIC = new char[]{'\\', 'i'};
  final static char[] COMPLEX_BOLD = new char[]{'\\', 'c', 's', 'b'};
  final static char[] COMPLEX_ITALIC = new char[]{'\\', 'c', 's', 'i'};
  final static char[] UNDERLINE = new char[]{'\\', 'u', 'l'};
  final static char[] FONT_NUMBER = new char[]{'\\', 'f'};
  final static char[] HIGHLIGHT_FONT = new char[]{'\\', 'h', 'f'};
  final static char[] ASIAN_FONT = new char[]{'\\', 'a', 'f'};
  final static char[] BIDI_FONT = new char[]{'\\', 'b', 'f'};
  final static char[] FONT_SIZE = new char[]{'\\', 'f', 's'};
  final static char[] COMPLEX_FONT_SIZE = new char[]{'\\', 'c', 's', 'f', 's'};
  final static char[] LANG = new char[]{'\\', 'l', 'l'};
  final static char[] LANG_EAST_ASIA = new char[]{'\\', 'a', 'l'};
  final static char[] LANG_COMPLEX = new char[]{'\\', 'b', 'l'};
  final static char[] SUBSCRIPT = new char[]{'\\', 'd', 'n'};
  final static char[] SUPERSCRIPT = new char[]{'\\', 'u', 'p'};
  final static char[] NO_SUPER_SUB = new char[]{'\\', 'n', 'o', 's', 'u', 'p', 'e', 'r', 's', 'u', 'b'};
  final static char[] SMALL_CAPS = new char[]{'\\', 'c', 'a', 'p', 's'};
  final static char[] SMALL_CAPS_OFF = new char[]{'\\', 's', 'c', 'a', 'p', 's'};
  final static char[] STRIKE = new char[]{'\\', 's', 't', 'r', 'i', 'k', 'e'};
  final static char[] DOUBLE_STRIKE = new char[]{'\\', 's', 't', 'r', 'i', 'k', 'e', 'd', 'l'};
  final static char[] CHAR_FOREGROUND = new char[]{'\\', 'c', 'f'};
  final static char[] CHAR_BACKGROUND = new char[]{'\\', 'c', 'b'};
  final static char[] PARAGRAPH_DEFAULTS = new char[]{'\\', 'p', 'a', 'r', 'd'};
  final static char[] KEEP_NEXT = new char[]{'\\', 'q', 'c'};
  final static char[] LEFT_INDENT = new char[]{'\\', 'q', 'l'};
  final static char[] RIGHT_ALIGN = new char[]{'\\', 'q', 'r'};
  final static char[] JUSTIFY = new char[]{'\\', 'q', 'j'};
  final static char[] LEFT_INDENT_FIRST = new char[]{'\\', 'l', 'i'};
  final static char[] RIGHT_INDENT = new char[]{'\\', 'r', 'i'};
  final static char[] FIRST_INDENT = new char[]{'\\', 'f', 'i'};
  final static char[] SPACE_BEFORE = new char[]{'\\', 's', 'b'};
  final static char[] SPACE_AFTER = new char[]{'\\', 's', 'a'};
  final static char[] LINE_SPACING = new char[]{'\\', 's', 'l'};
  final static char[] LINE_SPACING_MULT = new char[]{'\\', 's', 'i', 'm', 'u', 'l', 't'};
  final static char[] RTL_PARAGRAPH = new char[]{'\\', 'r', 't', 'f'};
  final static char[] FONT_TABLE_CMD = new char[]{'\\', 'f', 'o', 'n', 't', 't', 'b', 'l'};
  final static char[] COLOR_TABLE_CMD = new char[]{'\\', 'c', 'o', 'l', 'o', 'r', 't', 'b', 'l'};
  final static char[] RED = new char[]{'\\', 'r', 'e', 'd'};
  final static char[] GREEN = new char[]{'\\', 'g', 'r', 'e', 'e', 'n'};
  final static char[] BLUE = new char[]{'\\', 'b', 'l', 'u', 'e'};
  final static char[] START_BRACE = new char[]{'\\', '{'};
  final static char[] END_BRACE = new char[]{'\\', '}'};
  final static char[] LINE = new char[]{'\\', 'l', 'i', 'n', 'e'};
  final static char[] FONT_HINT = new char[]{'\\', 'f', 'h', 'i', 'n', 't'};
  final static char[] CAPS_CMD = new char[]{'\\', 'c', 's'};
  final static char[] RTL_CMD = new char[]{'\\', 'r', 't', 'l', 'p'};
  final static char[] RTL_CHAR = new char[]{'\\', 'r', 't', 'l', 'c'};
  String fileName;
  /**
   * Holds font ids, and a font's position in this vector is the number written after \f. The
   * header's font table is built from the same order.
   */
  IntVector fontTable;
  /**
   * Holds colors as packed RGB ints in first-use order; entry i is written as color i + 1 because
   * the table starts with an empty entry.
   */
  IntVector colorTable;
  WordDocumentModel fontSource;
  /**
   * Body text only; the header is built separately at write time because the tables keep growing
   * while the body is appended.
   */
  StringBuffer output;

  /**
   * Every field stays null until init runs, so init must be called before any append or write.
   */
  RtfWriter() {
    fileName = null;
    fontTable = null;
    colorTable = null;
    fontSource = null;
    output = null;
  }

  /**
   * Color table handler.
   *
   * @param rgb color to look up
   * @return index of the color in the color table
   */
  private int colorIndex(int rgb) {
    // Linear lookup that adds a color once. A repeated color reuses its index, e.g. with
    // [0xFF0000] a lookup of 0x00FF00 appends it and returns 1.
    if (!colorTable.contains(rgb))
      colorTable.add(rgb);
    return colorTable.indexOf(rgb);
  }

  /**
   * Method to write escape sequences
   *
   * @param c character to escape
   */
  private void appendEscaped(char c) {
    // Each escaped character gets its own group, e.g. '{' becomes "{\{}".
    openGroup();
    switch (c) {
      case 10: // '\n'
      case 13: // '\r'
      case 7: // '\007'
      {
        output.append(PARAGRAPH);
        break;
      }

      case 9: // '\t'
        output.append(TAB);
        break;

      case 12: // '\f'
        output.append(PAGE_BREAK);
        break;

      case 123: // '{'
        output.append(START_BRACE);
        break;

      case 125: // '}'
        output.append(END_BRACE);
        break;

      case 92: // '\\'
        output.append(BACKSLASH);
        break;

      case 11: // '\013'
        output.append(LINE);
        break;

      // A character above 127 is written as the control word u with its signed 16-bit value, then
      // '?' for readers that do not know that word. Any other control character below space leaves
      // an empty group, so it is dropped.
      default:
        if (c > 127) {
          output.append("\\u");
          output.append((short) c);
          output.append('?');
        }
        break;
    }
    closeGroup();
  }

  /**
   * Append a color table entry.
   *
   * @param rgb    color to write
   * @param buffer destination
   */
  private void appendColor(int rgb, StringBuffer buffer) {
    // Unpacks 0xRRGGBB, e.g. 0xFF8000 (16744448) gives blue 0, green 128 and red 255, written as
    // "\red255\green128\blue0;".
    int blue = rgb % 256;
    int green = (rgb / 256) % 256;
    int red = ((rgb / 256) / 256) % 256;
    buffer.append(RED);
    buffer.append(red);
    buffer.append(GREEN);
    buffer.append(green);
    buffer.append(BLUE);
    buffer.append(blue);
    buffer.append(';');
  }

  /**
   * Font table handler.
   *
   * @param itc font to look up
   * @return index of the font in the font table
   */
  private int fontIndex(int itc) {
    if (!fontTable.contains(itc))
      fontTable.add(itc);
    // Index 0 is taken by font 0 from init, so the first other font id used gets index 1 and is
    // written as \f1.
    return fontTable.indexOf(itc);
  }

  /**
   * Build the document header with the font and color tables.
   *
   * @return the header
   */
  private StringBuffer buildDocument() {
    LabelRecord record = new LabelRecord();
    StringBuffer buffer = new StringBuffer();
    // Opens the document group that write closes with closeGroup before the header is built, and
    // opens the font table group that is closed after the loop.
    buffer.append("{\\rtf1\\ansi\\deff0{\\fonttbl");
    for (int i = 0; i < fontTable.size(); i++) {
      buffer.append(OPEN_GROUP);
      buffer.append(FONT_NUMBER);
      buffer.append(i);
      buffer.append("\\fnil\\fcharset0");
      int fontId = fontTable.elementAt(i);
      // getFontInfo fills the single reusable record for each font id. Its id and name are read
      // straight away, before the next iteration overwrites them.
      fontSource.getFontInfo(fontId, record);
      buffer.append(FONT_HINT);
      buffer.append(record.id);
      buffer.append("\\fprq0");
      buffer.append(' ');
      buffer.append(record.name);
      buffer.append(';');
      buffer.append(CLOSE_GROUP);
    }
    buffer.append(CLOSE_GROUP);
    buffer.append(OPEN_GROUP);
    buffer.append(COLOR_TABLE_CMD);
    // This lone ';' is the empty first color entry, which is why appendCharacter adds 1 to every
    // colorIndex result.
    buffer.append(';');
    for (int i = 0; i < colorTable.size(); i++) {
      int rgb = colorTable.elementAt(i);
      appendColor(rgb, buffer);
    }
    buffer.append(CLOSE_GROUP);
    return buffer;
  }

  void openGroup() {
    output.append(OPEN_GROUP);
  }

  /**
   * Appends a paragraph shell for the given paragraph format.
   *
   * @param px paragraph format to write
   */
  void appendParagraph(ParagraphFormat px) {
    int just = px.getJustification();
    int leftIndent = px.getEffectiveIndent();
    int rightIndent = px.getStartOffset();
    int firstIndent = px.getEffectiveFirstLine();
    int spaceBefore = px.getEndOffset();
    int spaceAfter = px.getAfterSpacing();
    int lineRule = px.getBulletKind();
    int spacing = px.getLineHeight();
    // \pard resets paragraph properties first, so only values that differ from zero (or from 240
    // for spacing) need to be written.
    output.append(PARAGRAPH_DEFAULTS);
    // Justification 0, or any value other than 1 to 4, appends no alignment word.
    if (just != 0)
      switch (just) {
        case 2:
          output.append(RIGHT_ALIGN);
          break;

        case 1:
          output.append(KEEP_NEXT);
          break;

        case 3:
        case 4:
          output.append(JUSTIFY);
          break;
      }
    if (leftIndent != 0) {
      output.append(LEFT_INDENT_FIRST);
      output.append(leftIndent);
    }
    if (rightIndent != 0) {
      output.append(RIGHT_INDENT);
      output.append(rightIndent);
    }
    if (firstIndent != 0) {
      output.append(FIRST_INDENT);
      output.append(firstIndent);
    }
    if (spaceBefore != 0) {
      output.append(SPACE_BEFORE);
      output.append(spaceBefore);
    }
    if (spaceAfter != 0) {
      output.append(SPACE_AFTER);
      output.append(spaceAfter);
    }
    // A line height of 240 is treated as the default and omitted. Otherwise the rule picks the
    // multiplier: lineRule 0 appends 1 and lineRule 1 or 2 appends 0.
    if (spacing != 240) {
      output.append(LINE_SPACING);
      output.append(spacing);
      output.append(LINE_SPACING_MULT);
      if (lineRule == 0)
        output.append(1);
      else if (lineRule == 1 || lineRule == 2)
        output.append(0);
    }
    // A page-break flag of 1 appends RTL_CMD.
    if (px.getPageBreakFlag() == 1)
      output.append(RTL_CMD);
  }

  /**
   * Writes a character shell for the given character data.
   *
   * @param ci character format to write
   */
  void appendCharacter(FormatSettings ci) {
    int underline = ci.getUnderline();
    int size = ci.getFontSize();
    int complexSize = ci.getBidiFontSize();
    int foreground = ci.getColor();
    int highlight = ci.getHighlight();
    int background = ci.getShading();
    int font = ci.getFont();
    int highlightFont = ci.getOtherFont();
    int asianFont = ci.getEastAsiaFont();
    int bidiFont = ci.getBidiFont();
    int language = ci.getLanguage();
    int languageEastAsia = ci.getEastAsiaLanguage();
    int languageComplex = ci.getBidiLanguage();
    // \plain resets character formatting, so each following word is emitted only when it differs
    // from the assumed default.
    output.append(PLAIN);
    if (ci.hasFlagBit0())
      output.append(BOLD);
    if (ci.hasFlagBit1())
      output.append(ITALIC);
    if (ci.hasFlagBit17())
      output.append(COMPLEX_BOLD);
    if (ci.hasFlagBit18())
      output.append(COMPLEX_ITALIC);
    if (underline > 0) {
      output.append(UNDERLINE);
      output.append(underline);
    }
    // Size 24 is the omitted default for both the regular and the complex size; any other value is
    // written as is.
    if (size != 24) {
      output.append(FONT_SIZE);
      output.append(size);
    }
    if (complexSize != 24) {
      output.append(COMPLEX_FONT_SIZE);
      output.append(complexSize);
    }
    // Languages equal to 0x409, 0x404 and 0x401 are omitted for the regular, East Asian and
    // complex scripts respectively.
    if (language != 0x409) {
      output.append(LANG);
      output.append(language);
    }
    if (languageEastAsia != 0x404) {
      output.append(LANG_EAST_ASIA);
      output.append(languageEastAsia);
    }
    if (languageComplex != 0x401) {
      output.append(LANG_COMPLEX);
      output.append(languageComplex);
    }
    // Mode 2 gives subscript and mode 1 gives superscript; any other mode writes neither.
    if (ci.getMode() == 2)
      output.append(SUBSCRIPT);
    else if (ci.getMode() == 1)
      output.append(SUPERSCRIPT);
    if (ci.hasFlagBit7())
      output.append(SMALL_CAPS);
    if (ci.hasFlagBit6())
      output.append(SMALL_CAPS_OFF);
    if (ci.hasFlagBit2())
      output.append(STRIKE);
    if (ci.hasFlagBit3())
      output.append(DOUBLE_STRIKE);
    // Color 0 is never registered. Any other color is added to the table on first use, e.g. the
    // first new color is written as \cf1.
    if (foreground != 0) {
      output.append(CHAR_FOREGROUND);
      output.append(colorIndex(foreground) + 1);
    }
    // A highlight other than -1 replaces the shading value, so only one of them reaches \cb. A
    // resulting 0xffffff is omitted.
    if (highlight != -1)
      background = highlight;
    if (background != 0xffffff) {
      output.append(CHAR_BACKGROUND);
      output.append(colorIndex(background) + 1);
    }
    // Font id 0 is omitted because the body's default is \f0 (deff0) and slot 0 already holds font
    // 0.
    if (font != 0) {
      output.append(FONT_NUMBER);
      output.append(fontIndex(font));
    }
    if (highlightFont != 0) {
      output.append(HIGHLIGHT_FONT);
      output.append(fontIndex(highlightFont));
    }
    if (asianFont != 0) {
      output.append(ASIAN_FONT);
      output.append(fontIndex(asianFont));
    }
    if (bidiFont != 0) {
      output.append(BIDI_FONT);
      output.append(fontIndex(bidiFont));
    }
    if (ci.hasFlagBit16())
      output.append(CAPS_CMD);
    if (ci.hasFlagBit15())
      output.append(RTL_CHAR);
  }

  /**
   * Initializes the shell
   *
   * @param s   Filename
   * @param mp  Document to query fonts from
   */
  void init(String s, WordDocumentModel mp) {
    fileName = s;
    fontSource = mp;
    fontTable = new IntVector();
    colorTable = new IntVector();
    // Body writing starts empty; appendText and the append methods assume this buffer exists.
    output = new StringBuffer();
    //font 0 always takes the first slot
    fontTable.add(0);
  }

  /**
   * Writes a run of text. Escaping is handled automatically.
   *
   * @param chars text to write
   * @param i     number of characters to write
   */
  void appendText(char[] chars, int i) {
    // Only the first `i` characters are written. Characters below space or above 127, backslash, and
    // braces are escaped; all others are appended unchanged.
    int start = 0;
    // start marks the beginning of the pending run of plain characters. Each special character
    // flushes that run, emits its escape, and moves start past itself.
    openGroup();
    int n;
    for (n = 0; n < i; n++)
      if (chars[n] < ' ' || chars[n] > 127 || chars[n] == '\\' || chars[n] == '{' || chars[n] == '}') {
        output.append(chars, start, n - start);
        appendEscaped(chars[n]);
        start = n + 1;
      }

    // Flushes the tail after the last escape. For "a{b" with i = 3 the output is "{a{\{}b}".
    output.append(chars, start, n - start);
    closeGroup();
  }

  void closeGroup() {
    output.append(CLOSE_GROUP);
  }

  /**
   * Write document to file.
   */
  void write() {
    // Closes the group opened by the header's "{\rtf1", since the header is written before the
    // body.
    closeGroup();
    StringBuffer header = buildDocument();
    try {
      // Header first, then body. The writer is only closed on success; any IOException from
      // opening, writing or closing becomes CodedException(-1050).
      OutputStreamWriter writer = new OutputStreamWriter(new SyncingFileOutputStream(fileName), "UTF-8");
      writer.write(header.toString());
      writer.write(output.toString());
      writer.flush();
      writer.close();
    } catch (IOException ex) {
      throw new CodedException(-1050);
    }
  }

}
