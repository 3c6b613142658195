package unnamed;

import java.util.Vector;

/**
 * Serves text in one of two modes. In replaced mode it reads a plain replacement string. In source
 * mode it reads a RichTextBlock's text buffers and run tables. Editing operations throw error
 * -30.
 */
public class CharSequenceModel
  implements EditTarget
{
  public boolean replaced = false;
  public RunStyle savedAttributes = null;
  public MarkedParagraphProps savedParagraph = null;
  public Vector pieces = null;
  public String replacement = null;
  public RichTextBlock source = null;
  public RunStyle attrBuffer = new RunStyle();
  public MarkedParagraphProps paraBuffer = new MarkedParagraphProps();

  public CharSequenceModel(Vector pieces)
  {
      this.pieces = pieces;
  }

  @Override
  public int size5()
  {
      return pieces.size();
  }

  /**
   * Copies length chars from a logical offset that may span several source buffers. For example,
   * with buffers "abc" and "defg", offset 2 and length 3, it copies "c" then "de". It always
   * returns length.
   */
  @Override
  public int readChars(int offset, int length, char[] dest, int destPos, int flags)
  {
    if (!this.replaced)
    {
      int remaining = length;
      int copied = 0;
      boolean started = false;
      int consumed = 0;
      for(int index = 0; index < this.source.textBuffers.size(); index++)
      {
        StringBuffer buffer = (StringBuffer)this.source.textBuffers.elementAt(index);
        if (started)
        {
          // After the starting buffer, each later buffer is copied from its beginning.
          copied = Math.min(remaining, buffer.length());
          buffer.getChars(0, copied, dest, destPos);
        }
        else if (buffer.length() + consumed > offset)
        {
          int start = offset - consumed;
          started = true;
          copied = Math.min(buffer.length() - start, remaining);
          buffer.getChars(start, start + copied, dest, destPos);
        }
        
        // Until the starting buffer is found, copied is 0, so only consumed advances.
        remaining -= copied;
        destPos += copied;
        consumed += buffer.length();
        if (remaining == 0)
          break;
      }
    }
    else
    {
      this.replacement.getChars(offset, offset + length, dest, destPos);
    }
    return length;
  }

  @Override
  public int insertText(int position, BitTable chars, int start, int count)
  {
    throw new DocsToGoException(-30);
  }

  @Override
  public String getText(int start, int end)
  {
    throw new DocsToGoException(-30);
  }

  @Override
  public void setAttribute(int offset, Interval range, int flags)
  {
    int index;
    if (this.replaced)
    {
      range.from = 0;
      range.to = this.replacement.length();
    }
    else
    {
      // A negative search result -(p + 1) becomes p - 1, the run before the insertion point. For
      // example, boundaries [0, 5, 9] and offset 7 give run 1, range 5 to 9.
      index = ArrayUtils.binarySearchRange(this.source.primaryPath.getData(), offset, 0, this.source.primaryPath.size());
      if (index < 0)
        index = -index - 2;
      range.from = this.source.primaryPath.elementAt(index);
      range.to = this.source.primaryPath.elementAt(index + 1);
    }
  }

  /**
   * Sets a fixed 1000-char range starting at offset. A null range is left alone.
   */
  @Override
  public void setAttributeWith(int offset, Interval range, Coordinate point, int flags)
  {
    if (range != null)
    {
      range.from = offset;
      range.to = (range.from + 1000);
    }
  }

  @Override
  public void setBorder(int position, Interval range, TextStyleState style, int indent)
  {
    int offset;
    short li;
    if (this.replaced)
    {
      range.from = 0;
      range.to = this.replacement.length();
      style.applyStyle(this.savedAttributes);
    }
    else
    {
      offset = ArrayUtils.binarySearchRange(this.source.secondaryPath.getData(), position, 0, this.source.secondaryPath.size());
      if (offset < 0)
        offset = -offset - 2;
      // Each run has a 2-byte style index, so run n is read at byte 2n.
      this.source.secondaryBuffer.truncate(offset * 2);
      li = this.source.secondaryBuffer.readShort();
      // The saved attributes are merged first and the run's own style second.
      this.attrBuffer.reset();
      this.attrBuffer.mergeFrom(this.savedAttributes, true);
      this.attrBuffer.mergeFrom((RunStyle) this.source.pathList.elementAt(li), true);
      style.reset();
      style.applyStyle(this.attrBuffer);

      range.from = this.source.secondaryPath.elementAt(offset);
      range.to = this.source.secondaryPath.elementAt(offset + 1);
    }

    // These overrides are applied in both modes, after any run style, so they always take effect.
    style.fillColor = 16777215;
    style.borderWidth = -1;
    style.indent <<= 3;
  }

  @Override
  public void setFill(int position, TextStyleState style, int indent)
  {
    throw new DocsToGoException(-30);
  }

  @Override
  public void setFormat(int index, FontFaceEntry target)
  {
    FontFaceEntry piece = (FontFaceEntry)this.pieces.elementAt(index);

    target.endRow = piece.endRow;
    target.startRow = piece.startRow;
    target.name = piece.name;
  }

  @Override
  public void setCellStyle(int position, IndexedState range, ParagraphProps format, int offset)
  {
    if (this.replaced)
    {
      range.from = 0;
      range.to = this.replacement.length();

      format.copyFrom(this.savedParagraph);
    }
    else
    {
      int index = ArrayUtils.binarySearchRange(this.source.primaryPath.getData(), position, 0, this.source.primaryPath.size());
      if (index < 0)
        index = -index - 2;
      if (format != null)
      {
        this.source.primaryBuffer.truncate(index * 2);
        short li = this.source.primaryBuffer.readShort();

        this.paraBuffer.reset();
        this.paraBuffer.mergeWith(this.savedParagraph, true);
        this.paraBuffer.mergeWith((MarkedParagraphProps) this.source.bufferList.elementAt(li), true);
        format.reset();
        format.copyFrom(this.paraBuffer);
      }

      if (range != null)
      {
        range.from = this.source.primaryPath.elementAt(index);
        range.to = this.source.primaryPath.elementAt(index + 1);
      }
    }
  }

  @Override
  public void setFlag(int position, boolean value, Interval range, int offset)
  {
    throw new DocsToGoException(-30);
  }

  @Override
  public void setRange(Interval range, int offset)
  {
    // Both ends at -1 mark an empty range.
    range.to = -1;
    range.from = -1;
  }

  protected void setSource(RichTextBlock source)
  {
    this.source = source;
    this.replaced = false;
    this.replacement = null;
  }

  /**
   * The attributes and paragraph are cloned, so both must be non-null. Content of any other type,
   * or an HtmlTagSpec with no values, leaves the current mode unchanged.
   */
  public void setContent(Object content, RunStyle attributes, MarkedParagraphProps paragraph) {
    this.savedAttributes = attributes.clone();
    this.savedParagraph = paragraph.clone();

    if ((content instanceof String))
    {
      setReplacement((String)content);
    }
    else if ((content instanceof RichTextBlock))
    {
      setSource((RichTextBlock)content);
    }
    else if (((content instanceof HtmlTagSpec)) && (((HtmlTagSpec)content).items.size() > 0))
    {
      // Only the first value of the tag is used as the replacement text.
      setReplacement((String)((HtmlTagSpec)content).items.elementAt(0));
    }
  }

  protected void setReplacement(String text)
  {
    this.source = null;
    this.replaced = true;
    this.replacement = text;
  }

  @Override
  public boolean matchesChar(char ch, int start, int end)
  {
    return false;
  }

  @Override
  public boolean matchesCharStyle(char ch, int position, ParagraphProps format, int offset)
  {
    return false;
  }

  /**
   * Describes the whole content as a single view starting at 0.
   */
  @Override
  public boolean accepts(int position, BaseView view, int flags)
  {
    view.from = 0;
    view.marker = 0;

    if (this.replaced)
      view.to = this.replacement.length();
    else
      view.to = this.source.count;

    return true;
  }

  /**
   * Returns 0 when no replacement or source is set.
   */
  public int size()
  {
    int i = 0;

    if (this.replaced)
    {
      if (this.replacement != null)
        i = this.replacement.length();
    }
    else if (this.source != null)
    {
      i = this.source.count;
    }

    return i;
  }

  @Override
  public int indexOf(int from, int to)
  {
    throw new DocsToGoException(-30);
  }

  @Override
  public boolean checkCharStyle(char ch, int position, ParagraphProps format, int offset)
  {
    return false;
  }

  @Override
  public int lastIndexOf(int from, int to)
  {
    throw new DocsToGoException(-30);
  }

  @Override
  public String getNameAt(int index)
  {
    throw new DocsToGoException(-30);
  }

  @Override
  public String getValueAt(int index)
  {
    throw new DocsToGoException(-30);
  }

  @Override
  public String getLabelAt(int index)
  {
    throw new DocsToGoException(-30);
  }

  @Override
  public int getOffset(int index)
  {
    throw new DocsToGoException(-30);
  }
}
