/*
 * Holds one paragraph's formatting, split between plain fields and a FlagsRecord whose row and
 * column ints are masks of which properties have been set. Setters store a value, often clamped,
 * and OR its bits into a mask. write emits both masks and flagBits, then only the fields whose
 * bits are set. read follows the same order after reset, so the two must change together.
 * mergeFrom folds several KeyContext states into one, and the getEffective methods turn mixed
 * indents back into numbers.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ParagraphFormat
{
  private FlagsRecord props = new FlagsRecord();
  private int justification;
  /**
   * indentBase and spacingValue are the inputs that computeIndents turns into the three fields
   * below; a negative spacingValue moves the indent to rightIndent.
   */
  private int indentBase;
  private int spacingValue;
  private int firstLineIndent;
  private int leftIndent;
  private int rightIndent;
  /**
   * False until the first mergeFrom, which copies the state when this is false and compares
   * against it afterwards.
   */
  private boolean initialized;
  private int bulletKind;
  private int pageBreakFlag;

  /**
   * Bit 0x40 wins over 0x20: flags 0x60 give 1, 0x20 alone gives 2, and neither gives 0.
   */
  private int decodeBulletKind(int flags)
  {
    int kind = 0;
    if ((flags & 0x40) != 0)
      kind = 1;
    else if ((flags & 0x20) != 0)
      kind = 2;
    return kind;
  }

  /**
   * Base 720 with spacing 360 gives first 720, left 360, right 0. Spacing -360 gives first 360,
   * left 0, right 360, so only one side is non-zero.
   */
  private void computeIndents()
  {
    if (this.spacingValue >= 0)
    {
      this.firstLineIndent = this.indentBase;
      this.leftIndent = this.spacingValue;
      this.rightIndent = 0;
    }
    else
    {
      this.firstLineIndent = (this.indentBase + this.spacingValue);
      this.leftIndent = 0;
      this.rightIndent = (-this.spacingValue);
    }
  }

  /**
   * Scales by the unit's factor and truncates toward zero: unit 1 with 0.5 gives 720, unit 0 with
   * 1.99 gives 39, and any other unit gives 0.
   */
  public int toTwips(double value, int unit)
  {
    int i = 0;
    switch (unit)
    {
    case 0:
      i = (int)(20.0D * value);
      break;
    case 1:
      i = (int)(1440.0D * value);
      break;
    case 2:
      i = (int)(566.9291D * value);
    }
    return i;
  }

  public void reset()
  {
    this.props.clearFlags();
    this.indentBase = 0;
    this.spacingValue = 0;
    this.firstLineIndent = 0;
    this.leftIndent = 0;
    this.rightIndent = 0;
    this.initialized = false;
    this.justification = 0;
    this.pageBreakFlag = 0;
  }

  /**
   * Values outside 0 to 4, such as 5, become 0. Row bits 7 are what read and write test before the
   * justification word.
   */
  public void setJustification(int value)
  {
    this.justification = ((value < 0) || (value > 4) ? 0 : value);
    this.props.row |= 7;
  }

  /**
   * Also keeps the pair in props, base as props.leftIndent and spacing as props.firstLineIndent.
   * It sets column bits 1 and 4, either of which makes write emit the five-word indent block.
   */
  public void setIndents(int base, int spacing)
  {
    this.indentBase = base;
    this.spacingValue = spacing;
    computeIndents();
    this.props.leftIndent = base;
    this.props.firstLineIndent = spacing;
    this.props.column |= 1;
    this.props.column |= 4;
  }

  /**
   * Justification goes through setJustification only when it differs, so only then are row bits 7
   * ORed onto the copied row.
   */
  public void copyFrom(ParagraphFormat other)
  {
    this.props.copyFrom(other.props);
    this.indentBase = other.indentBase;
    this.spacingValue = other.spacingValue;
    this.firstLineIndent = other.firstLineIndent;
    this.leftIndent = other.leftIndent;
    this.rightIndent = other.rightIndent;
    this.initialized = other.initialized;
    this.pageBreakFlag = other.pageBreakFlag;
    this.bulletKind = other.bulletKind;
    if (other.getJustification() != this.justification)
      setJustification(other.getJustification());
  }

  /**
   * Starting with reset zeroes the indent and justification fields that the stream may not carry.
   * Any failure, running out of input included, is rethrown as CodedException.
   */
  public void read(DataInput input)
  {
    try
    {
      reset();
      this.props.row = input.readInt();
      this.props.column = input.readInt();
      this.props.flagBits = input.readInt();
      if ((this.props.row & 0x7) != 0)
        this.justification = input.readInt();
      if ((this.props.column & 0x5) != 0)
      {
        this.indentBase = input.readInt();
        this.spacingValue = input.readInt();
        this.firstLineIndent = input.readInt();
        this.leftIndent = input.readInt();
        this.rightIndent = input.readInt();
      }
      if ((this.props.column & 0x2) != 0)
        this.props.rightIndent = input.readInt();
      if ((this.props.column & 0x8) != 0)
        this.props.spaceBefore = input.readInt();
      if ((this.props.column & 0x10) != 0)
        this.props.spaceAfter = input.readInt();
      if ((this.props.column & 0x40) != 0)
        this.props.listIndex = input.readInt();
      if ((this.props.column & 0x80) != 0)
        this.props.listLevel = input.readInt();
      if ((this.props.column & 0x100) != 0)
        this.props.styleIndex = input.readInt();
      if ((this.props.column & 0x20) != 0)
      {
        this.bulletKind = input.readInt();
        this.props.lineSpacing = input.readInt();
      }
    }
    catch (Throwable e)
    {
      throw new CodedException(e);
    }
  }

  public void write(DataOutput output)
  {
    try
    {
      output.writeInt(this.props.row);
      output.writeInt(this.props.column);
      output.writeInt(this.props.flagBits);
      if ((this.props.row & 0x7) != 0)
        output.writeInt(this.justification);
      if ((this.props.column & 0x5) != 0)
      {
        output.writeInt(this.indentBase);
        output.writeInt(this.spacingValue);
        output.writeInt(this.firstLineIndent);
        output.writeInt(this.leftIndent);
        output.writeInt(this.rightIndent);
      }
      if ((this.props.column & 0x2) != 0)
        output.writeInt(this.props.rightIndent);
      if ((this.props.column & 0x8) != 0)
        output.writeInt(this.props.spaceBefore);
      if ((this.props.column & 0x10) != 0)
        output.writeInt(this.props.spaceAfter);
      if ((this.props.column & 0x40) != 0)
        output.writeInt(this.props.listIndex);
      if ((this.props.column & 0x80) != 0)
        output.writeInt(this.props.listLevel);
      if ((this.props.column & 0x100) != 0)
        output.writeInt(this.props.styleIndex);
      if ((this.props.column & 0x20) != 0)
      {
        output.writeInt(this.bulletKind);
        output.writeInt(this.props.lineSpacing);
      }
    }
    catch (IOException e)
    {
      throw new CodedException(e);
    }
  }

  // The first state is copied; values that differ in later states are marked with 2147483647.
  public void mergeFrom(KeyContext state)
  {
    if (!this.initialized)
    {
      this.props.copyFrom(state);
      // The low three bits of flagBits give justification; state.leftIndent serves as the base and
      // state.firstLineIndent as the signed spacing, matching setIndents.
      this.justification = (state.flagBits & 0x7);
      this.indentBase = state.leftIndent;
      this.spacingValue = state.firstLineIndent;
      computeIndents();
      this.pageBreakFlag = (((state.flagBits & 0x200) == 0) ? 0 : 1);
      this.bulletKind = decodeBulletKind(state.flagBits);
      this.initialized = true;
    }
    else
    {
      if ((state.flagBits & 0x7) != this.justification)
        this.justification = 2147483647;
      // Later states go through the same split as computeIndents. After a first state of 720 and
      // -360 (first 360, right 360), a state of 720 and 0 marks first as mixed, since 360 is not
      // 720. It marks left and right together, since right is 360, not 0.
      if (state.firstLineIndent >= 0)
      {
        if (this.firstLineIndent != state.leftIndent)
          this.firstLineIndent = 2147483647;
        if ((this.leftIndent != state.firstLineIndent) || (this.rightIndent != 0))
        {
          this.leftIndent = 2147483647;
          this.rightIndent = 2147483647;
        }
      }
      else
      {
        if (this.firstLineIndent != state.leftIndent + state.firstLineIndent)
          this.firstLineIndent = 2147483647;
        if (this.rightIndent != -state.firstLineIndent)
        {
          this.leftIndent = 2147483647;
          this.rightIndent = 2147483647;
        }
      }
      // A different kind marks lineSpacing mixed too, as the two are written as a pair.
      if (decodeBulletKind(state.flagBits) != this.bulletKind)
      {
        this.bulletKind = 2147483647;
        this.props.lineSpacing = 2147483647;
      }
      // This compares bit 512 of the first state's flagBits kept in props, not pageBreakFlag; a
      // mismatch marks justification mixed as well.
      if ((this.props.flagBits & 0x200) != (state.flagBits & 0x200))
      {
        this.pageBreakFlag = 2147483647;
        this.justification = 2147483647;
      }
      if (this.props.styleIndex != state.styleIndex)
        this.props.styleIndex = 2147483647;
      if (this.props.leftIndent != state.leftIndent)
        this.props.leftIndent = 2147483647;
      if (this.props.rightIndent != state.rightIndent)
        this.props.rightIndent = 2147483647;
      if (this.props.firstLineIndent != state.firstLineIndent)
        this.props.firstLineIndent = 2147483647;
      if (this.props.spaceBefore != state.spaceBefore)
        this.props.spaceBefore = 2147483647;
      if (this.props.spaceAfter != state.spaceAfter)
        this.props.spaceAfter = 2147483647;
      if (this.props.lineSpacing != state.lineSpacing)
        this.props.lineSpacing = 2147483647;
      if (this.props.listIndex != state.listIndex)
        this.props.listIndex = 2147483647;
      if (this.props.listLevel != state.listLevel)
        this.props.listLevel = 2147483647;
    }
  }

  /**
   * Sets or clears flagBits bit 512 (-513 has every bit but 512), mirrors it in pageBreakFlag and
   * marks row bit 512.
   */
  public void setKeepTogether(boolean keep)
  {
    if (keep)
      this.props.flagBits |= 512;
    else
      this.props.flagBits &= -513;
    this.pageBreakFlag = (keep ? 1 : 0);
    this.props.row |= 512;
  }

  public int getFlags()
  {
    return this.props.row;
  }

  public void setFirstLineIndent(int value)
  {
    this.firstLineIndent = value;
    this.props.column |= 1;
  }

  /**
   * Kinds other than 0, 1 and 2 reset the pair to kind 0 and height 240. The height is clamped to
   * 2..31680, so 40000 becomes 31680, and column bit 32 makes write emit both values.
   */
  public void setLineHeight(int kind, int height)
  {
    if ((kind != 0) && (kind != 1) && (kind != 2))
    {
      kind = 0;
      height = 240;
    }
    int clamped = Math.max(Math.min(height, 31680), 2);
    this.bulletKind = kind;
    this.props.lineSpacing = clamped;
    this.props.row |= 96;
    this.props.column |= 32;
  }

  public boolean sameAs(ParagraphFormat other)
  {
    return (this.indentBase == other.indentBase) && (this.spacingValue == other.spacingValue) && (this.firstLineIndent == other.firstLineIndent) && (this.leftIndent == other.leftIndent) && (this.rightIndent == other.rightIndent) && (this.initialized == other.initialized) && (this.justification == other.justification) && (this.pageBreakFlag == other.pageBreakFlag) && (this.props.isSameAs(other.props));
  }

  /**
   * Divides by the same factors as toTwips: unit 1 with 720 gives 0.5, and an unknown unit gives
   * 0.0.
   */
  public double fromTwips(int value, int unit)
  {
    double d = 0.0D;
    switch (unit)
    {
    case 0:
      d = value / 20.0D;
      break;
    case 1:
      d = value / 1440.0D;
      break;
    case 2:
      d = value / 566.9291D;
    }
    return d;
  }

  public int getMask()
  {
    return this.props.column;
  }

  /**
   * Zeroing rightIndent keeps only one side non-zero; just column bit 4 is set.
   */
  public void setLeftIndent(int value)
  {
    this.leftIndent = value;
    this.rightIndent = 0;
    this.props.column |= 4;
  }

  /**
   * Copies only the values that differ, through the setters, so each change sets its mask bits.
   * setLeftIndent runs before setRightIndent and each zeroes the other side, so the result matches
   * other when at most one of its sides is non-zero. Kind and height go together because
   * setLineHeight takes both.
   */
  public void mergeChanges(ParagraphFormat other)
  {
    if (getJustification() != other.getJustification())
      setJustification(other.getJustification());
    if (getFirstLineIndent() != other.getFirstLineIndent())
      setFirstLineIndent(other.getFirstLineIndent());
    if (getStartOffset() != other.getStartOffset())
      setStartOffset(other.getStartOffset());
    if (getLeftIndent() != other.getLeftIndent())
      setLeftIndent(other.getLeftIndent());
    if (getRightIndent() != other.getRightIndent())
      setRightIndent(other.getRightIndent());
    if (getEndOffset() != other.getEndOffset())
      setEndOffset(other.getEndOffset());
    if (getAfterSpacing() != other.getAfterSpacing())
      setAfterSpacing(other.getAfterSpacing());
    int height = other.getLineHeight();
    int kind = other.getBulletKind();
    if ((getLineHeight() != height) || (kind != getBulletKind()))
      setLineHeight(kind, height);
  }

  public FlagsRecord getProperties()
  {
    return this.props;
  }

  public void setRightIndent(int value)
  {
    this.rightIndent = value;
    this.leftIndent = 0;
    this.props.column |= 1;
    this.props.column |= 4;
  }

  public int getJustification()
  {
    return this.justification;
  }

  /**
   * Clamped to -31680..31680, so 40000 becomes 31680, and stored in props.rightIndent under column
   * bit 2.
   */
  public void setStartOffset(int value)
  {
    int clamped = Math.max(Math.min(value, 31680), -31680);
    this.props.rightIndent = clamped;
    this.props.column |= 2;
  }

  public int getPageBreakFlag()
  {
    return this.pageBreakFlag;
  }

  /**
   * Clamped to 0..31680, so -5 becomes 0, and stored in props.spaceBefore under column bit 8.
   */
  public void setEndOffset(int value)
  {
    int clamped = Math.max(Math.min(value, 31680), 0);
    this.props.spaceBefore = clamped;
    this.props.column |= 8;
  }

  public int getFirstLineIndent()
  {
    return this.firstLineIndent;
  }

  public void setAfterSpacing(int value)
  {
    int clamped = Math.max(Math.min(value, 31680), 0);
    this.props.spaceAfter = clamped;
    this.props.column |= 16;
  }

  public int getLeftIndent()
  {
    return this.leftIndent;
  }

  public void setOutlineIndex(int value)
  {
    this.props.listIndex = value;
    this.props.column |= 64;
  }

  public int getRightIndent()
  {
    return this.rightIndent;
  }

  /**
   * Clamped to 0..8, so 12 becomes 8, and stored in props.listLevel under column bit 128.
   */
  public void setDropCap(int value)
  {
    int clamped = Math.max(Math.min(value, 8), 0);
    this.props.listLevel = clamped;
    this.props.column |= 128;
  }

  // Mixed (2147483647) values fall back to those derived from the base indent.
  public int getEffectiveIndent()
  {
    int right = this.rightIndent;
    int first = this.firstLineIndent;
    if (right == 2147483647)
    {
      if (this.spacingValue < 0)
        right = -this.spacingValue;
      else
        right = 0;
    }
    if (first == 2147483647)
    {
      if (this.spacingValue < 0)
        first = this.indentBase + this.spacingValue;
      else
        first = this.indentBase;
    }
    // With first 360 and right 360 the result is 720. Mixed values with base 720 and spacing -360
    // fall back to the same 360 and 360. The sum is clamped to -31680..31680.
    return Math.max(Math.min(first + right, 31680), -31680);
  }

  public void setSpecialIndent(int value)
  {
    this.props.styleIndex = value;
    this.props.column |= 256;
  }

  /**
   * Returns leftIndent when it is non-zero, otherwise minus the right-side offset, with mixed
   * sides falling back to what spacingValue implies. Left 0 and right 360 give -360, and left 360
   * gives 360; the result is clamped to -31680..31680.
   */
  public int getEffectiveFirstLine()
  {
    int offset = 0;
    int left = this.leftIndent;
    int right = this.rightIndent;
    if (left == 2147483647)
    {
      if (this.spacingValue > 0)
        left = this.spacingValue;
      else
        left = 0;
    }
    if (right == 2147483647)
    {
      if (this.spacingValue < 0)
        offset = -this.spacingValue;
    }
    else
      offset = right;
    return Math.max(Math.min(left == 0 ? -offset : left, 31680), -31680);
  }

  public int getStartOffset()
  {
    return this.props.rightIndent;
  }

  public int getEndOffset()
  {
    return this.props.spaceBefore;
  }

  public int getAfterSpacing()
  {
    return this.props.spaceAfter;
  }

  public int getOutlineIndex()
  {
    return this.props.listIndex;
  }

  public int getDropCap()
  {
    return this.props.listLevel;
  }

  public int getSpecialIndent()
  {
    return this.props.styleIndex;
  }

  public int getBulletKind()
  {
    return this.bulletKind;
  }

  public int getLineHeight()
  {
    return this.props.lineSpacing;
  }
}
