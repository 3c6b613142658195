/*
 * Keeps text formatting attributes in a TimedRecord: boolean bits and a two-bit mode in the long
 * flags word, int attributes whose presence is marked by bits of flags3, and four optional
 * strings, each with an index. Flag and mode setters also OR their bits into the record's
 * timestamp, which getChanges returns as a mask of touched bits. writeTo and readFrom exchange a
 * compact form that carries only present attributes and non-null strings, so both must keep the
 * same field order. intersect folds several records into one and marks values that disagree as -2.
 * copyChangedFrom applies only the attributes that differ in another instance.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class FormatSettings
{

	/**
	 * Backing record. flags holds the flag bits and the mode, flags3 marks which int attributes
	 * are present, and timestamp collects every flag bit written.
	 */
	private TimedRecord	store	= new TimedRecord();
	private String		key;
	private int			keyIndex	= 0;
	private String		value;
	private int			valueIndex	= 0;
	private String		alias;
	private int			aliasIndex	= 0;
	private String		label;
	private int			labelIndex	= 0;
	/**
	 * Stays false until the first intersect call copies a record in; reset clears it so that a new
	 * intersection starts over.
	 */
	private boolean		dirty;

	public FormatSettings()
	{
	}

	/**
	 * Sets or clears the bits of l in flags (-1L ^ l is the complement of l). It always records l
	 * in timestamp, even when the bit already had that value, so getChanges reports every bit
	 * written.
	 */
	private void setFlag(boolean flag, long l)
	{
		if (flag)
		{
			store.flags |= l;
		} else
		{
			store.flags &= -1L ^ l;
		}
		store.timestamp = store.timestamp | l;
	}

	private boolean hasFlag(long l)
	{
		return (store.flags & l) != 0L;
	}

	public int getAliasIndex()
	{
		return aliasIndex;
	}

	public String getLabel()
	{
		return label;
	}

	public int getLabelIndex()
	{
		return labelIndex;
	}

	public int getFontSize()
	{
		return store.fontSize;
	}

	public int getColor()
	{
		return store.color;
	}

	public int getHighlight()
	{
		return store.highlight;
	}

	public int getShading()
	{
		return store.shading;
	}

	public int getLanguage()
	{
		return store.language;
	}

	public int getEastAsiaLanguage()
	{
		return store.eastAsiaLanguage;
	}

	public int getBidiLanguage()
	{
		return store.bidiLanguage;
	}

	/**
	 * Clears the record, the four strings and the dirty mark; the four index fields keep their
	 * values.
	 */
	public void reset()
	{
		store.reset();
		key = null;
		value = null;
		alias = null;
		label = null;
		dirty = false;
	}

	/**
	 * Clamps to 2..3276, so 5000 becomes 3276 and 0 or -2 becomes 2. Bit 0x4000 of flags3 marks
	 * the value present so that writeTo emits it.
	 */
	public void setBidiFontSize(int i)
	{
		store.bidiFontSize = Math.max(Math.min(i, 3276), 2);
		store.flags3 |= 0x4000;
	}

	/**
	 * Copies every field, including dirty; the strings are shared rather than copied, as Java
	 * strings are immutable.
	 */
	public void copyFrom(FormatSettings formatsettings)
	{
		store.copyFrom(formatsettings.store);
		key = formatsettings.key;
		keyIndex = formatsettings.keyIndex;
		value = formatsettings.value;
		valueIndex = formatsettings.valueIndex;
		alias = formatsettings.alias;
		aliasIndex = formatsettings.aliasIndex;
		label = formatsettings.label;
		labelIndex = formatsettings.labelIndex;
		dirty = formatsettings.dirty;
	}

	/**
	 * Reads the layout writeTo produces: timestamp, the presence mask flags3, a one-byte mask of
	 * which strings follow, flags, then each int attribute whose flags3 bit is set, in a fixed
	 * order. Each present string comes last as index, unsigned 16-bit length and UTF-16 chars. Any
	 * failure, including running out of input, is rethrown as CodedException.
	 */
	public void readFrom(DataInput datainput)
	{
		try
		{
			// Reset first so that attributes and strings absent from the stream do not keep values
			// from earlier use.
			reset();
			store.timestamp = datainput.readLong();
			store.flags3 = datainput.readInt();
			// bit mask telling which of the four strings follow
			int limit = datainput.readUnsignedByte();
			store.flags = datainput.readLong();
			// This order must match writeTo exactly, since nothing in the stream names the fields.
			// Values are stored as read, without the clamping the setters apply.
			if ((store.flags3 & 0x10) != 0)
				store.underline = datainput.readInt();
			if ((store.flags3 & 0x40) != 0)
				store.font = datainput.readInt();
			if ((store.flags3 & 0x800) != 0)
				store.eastAsiaFont = datainput.readInt();
			if ((store.flags3 & 0x1000) != 0)
				store.bidiFont = datainput.readInt();
			if ((store.flags3 & 0x2000) != 0)
				store.otherFont = datainput.readInt();
			if ((store.flags3 & 0x20) != 0)
				store.fontSize = datainput.readInt();
			if ((store.flags3 & 0x4000) != 0)
				store.bidiFontSize = datainput.readInt();
			if ((store.flags3 & 2) != 0)
				store.color = datainput.readInt();
			if ((store.flags3 & 8) != 0)
				store.highlight = datainput.readInt();
			if ((store.flags3 & 4) != 0)
				store.shading = datainput.readInt();
			if ((store.flags3 & 0x100) != 0)
				store.language = datainput.readInt();
			if ((store.flags3 & 0x200) != 0)
				store.eastAsiaLanguage = datainput.readInt();
			if ((store.flags3 & 0x400) != 0)
				store.bidiLanguage = datainput.readInt();
			// Example: a mask of 5 (1|4) means the key and then the alias follow, while value and
			// label stay null.
			if ((limit & 1) != 0)
			{
				keyIndex = datainput.readInt();
				// A length of 0 gives an empty array and so an empty, non-null key.
				int i = datainput.readUnsignedShort();
				char ac[] = new char[i];
				for (int j = 0; j < ac.length; j++)
				{
					ac[j] = datainput.readChar();
				}

				key = new String(ac);
			}
			if ((limit & 2) != 0)
			{
				valueIndex = datainput.readInt();
				int k = datainput.readUnsignedShort();
				char ac1[] = new char[k];
				for (int l = 0; l < ac1.length; l++)
				{
					ac1[l] = datainput.readChar();
				}

				value = new String(ac1);
			}
			if ((limit & 4) != 0)
			{
				aliasIndex = datainput.readInt();
				int i1 = datainput.readUnsignedShort();
				char ac2[] = new char[i1];
				for (int j1 = 0; j1 < ac2.length; j1++)
				{
					ac2[j1] = datainput.readChar();
				}

				alias = new String(ac2);
			}
			if ((limit & 8) != 0)
			{
				labelIndex = datainput.readInt();
				int k1 = datainput.readUnsignedShort();
				char ac3[] = new char[k1];
				for (int l1 = 0; l1 < ac3.length; l1++)
				{
					ac3[l1] = datainput.readChar();
				}

				label = new String(ac3);
			}
		} catch (Throwable t)
		{
			throw new CodedException(t);
		}
	}

	/**
	 * Only IOException is wrapped in CodedException. The string mask is not stored anywhere; it is
	 * computed here from which strings are non-null.
	 */
	public void writeTo(DataOutput dataoutput)
	{
		try
		{
			dataoutput.writeLong(store.timestamp);
			dataoutput.writeInt(store.flags3);
			// Bit 1 is key, 2 value, 4 alias and 8 label; with only value and label set, the byte
			// is 10.
			int i = 0;
			i |= key != null ? 1 : 0;
			i |= value != null ? 2 : 0;
			i |= alias != null ? 4 : 0;
			i |= label != null ? 8 : 0;
			dataoutput.writeByte(i);
			dataoutput.writeLong(store.flags);
			// An attribute whose flags3 bit is clear is not written at all, and after readFrom it
			// holds whatever the record's reset left.
			if ((store.flags3 & 0x10) != 0)
				dataoutput.writeInt(store.underline);
			if ((store.flags3 & 0x40) != 0)
				dataoutput.writeInt(store.font);
			if ((store.flags3 & 0x800) != 0)
				dataoutput.writeInt(store.eastAsiaFont);
			if ((store.flags3 & 0x1000) != 0)
				dataoutput.writeInt(store.bidiFont);
			if ((store.flags3 & 0x2000) != 0)
				dataoutput.writeInt(store.otherFont);
			if ((store.flags3 & 0x20) != 0)
				dataoutput.writeInt(store.fontSize);
			if ((store.flags3 & 0x4000) != 0)
				dataoutput.writeInt(store.bidiFontSize);
			if ((store.flags3 & 2) != 0)
				dataoutput.writeInt(store.color);
			if ((store.flags3 & 8) != 0)
				dataoutput.writeInt(store.highlight);
			if ((store.flags3 & 4) != 0)
				dataoutput.writeInt(store.shading);
			if ((store.flags3 & 0x100) != 0)
				dataoutput.writeInt(store.language);
			if ((store.flags3 & 0x200) != 0)
				dataoutput.writeInt(store.eastAsiaLanguage);
			if ((store.flags3 & 0x400) != 0)
				dataoutput.writeInt(store.bidiLanguage);
			if (key != null)
			{
				dataoutput.writeInt(keyIndex);
				dataoutput.writeShort(key.length());
				dataoutput.writeChars(key);
			}
			if (value != null)
			{
				dataoutput.writeInt(valueIndex);
				dataoutput.writeShort(value.length());
				dataoutput.writeChars(value);
			}
			if (alias != null)
			{
				dataoutput.writeInt(aliasIndex);
				dataoutput.writeShort(alias.length());
				dataoutput.writeChars(alias);
			}
			if (label != null)
			{
				dataoutput.writeInt(labelIndex);
				dataoutput.writeShort(label.length());
				dataoutput.writeChars(label);
			}
		} catch (IOException ioexception)
		{
			throw new CodedException(ioexception);
		}
	}

	public void setKey(String s, int i)
	{
		key = s;
		keyIndex = i;
	}

	/**
	 * The first call after reset copies other whole. Later calls keep a flag bit only if every
	 * record had it, and set a differing int attribute to -2. Example: colors 5, 5, 7 give 5, then
	 * 5, then -2, and a later 7 keeps -2. Language fields, flags3 and timestamp are not merged and
	 * keep the first record's values.
	 */
	public void intersect(BaseState other)
	{
		if (!dirty)
		{
			store.copyFrom(other);
			dirty = true;
		} else
		{
			// values that differ between merged records are marked as -2
			store.flags &= other.flags;
			if (store.color != other.color)
				store.color = -2;
			if (store.shading != other.shading)
				store.shading = -2;
			if (store.highlight != other.highlight)
				store.highlight = -2;
			if (store.underline != other.underline)
				store.underline = -2;
			if (store.fontSize != other.fontSize)
				store.fontSize = -2;
			if (store.font != other.font)
				store.font = -2;
			if (store.eastAsiaFont != other.eastAsiaFont)
				store.eastAsiaFont = -2;
			if (store.bidiFont != other.bidiFont)
				store.bidiFont = -2;
			if (store.otherFont != other.otherFont)
				store.otherFont = -2;
			if (store.bidiFontSize != other.bidiFontSize)
				store.bidiFontSize = -2;
		}
	}

	public void setPrimaryFlag(boolean flag)
	{
		setFlag(flag, 1L);
	}

	/**
	 * Returns the timestamp word, used here as the mask of flag bits touched by setFlag and
	 * setMode or loaded by readFrom.
	 */
	public long getChanges()
	{
		return store.timestamp;
	}

	/**
	 * Values outside 0..2 become 0. The old two bits are cleared before the new ones are ORed in,
	 * so going from mode 2 to mode 1 leaves 0x400, not 0xc00. Both bits are marked changed either
	 * way.
	 */
	public void setMode(int i)
	{
		// the mode occupies bits 10 and 11 of the flags
		int mode = i < 0 || i > 2 ? 0 : i;
		store.flags &= ~0xc00L;
		store.flags |= (long) (mode << 10);
		store.timestamp |= 0xc00L;
	}

	public void setValue(String s, int i)
	{
		value = s;
		valueIndex = i;
	}

	public void setSecondaryFlag(boolean flag)
	{
		setFlag(flag, 2L);
	}

	/**
	 * Equal when the records agree per isSameAs and each of the four strings is either null in
	 * both or equal by compareTo; the index fields are not compared.
	 */
	public boolean matches(FormatSettings formatsettings)
	{
		return store.isSameAs(formatsettings.store) &&
				(
				(formatsettings.getKey() == null) && (getKey() == null) ||
				(formatsettings.getKey() != null) && (getKey() != null) && formatsettings.getKey() .compareTo(getKey()) == 0)
				&&
				((formatsettings.getValue() == null) && (getValue() == null) ||
				(formatsettings.getValue() != null) && (getValue() != null) && formatsettings.getValue().compareTo(getValue()) == 0 )
				&&
				((formatsettings.getAlias() == null) && (getAlias() == null) ||
				(formatsettings.getAlias() != null) && (getAlias() != null) && formatsettings.getAlias().compareTo(getAlias()) == 0 )
				&&
				(
				 (formatsettings.getLabel() == null) && (getLabel() == null) ||
				(formatsettings.getLabel() != null) && (getLabel() != null) && formatsettings.getLabel() .compareTo(getLabel()) == 0)
				;
	}

	/**
	 * Mask of int attributes that have been set or read, for example 0x4 for shading and 0x20 for
	 * font size.
	 */
	public int getPresence()
	{
		return store.flags3;
	}

	public void setUnderline(int i)
	{
		store.underline = i;
		store.flags3 |= 0x10;
	}

	/**
	 * Applies other's values through the setters, but only where they differ, so presence and
	 * change bits are raised just for those attributes. Shading is copied only when other marks it
	 * present. Because setShading forces highlight to -1, a copied shading overrides the highlight
	 * copied just before it.
	 */
	public void copyChangedFrom(FormatSettings formatsettings)
	{
		if (hasFlagBit0() != formatsettings.hasFlagBit0())
			setPrimaryFlag(formatsettings.hasFlagBit0());
		if (hasFlagBit1() != formatsettings.hasFlagBit1())
			setSecondaryFlag(formatsettings.hasFlagBit1());
		if (hasFlagBit2() != formatsettings.hasFlagBit2())
			setFlagBit2(formatsettings.hasFlagBit2());
		if (hasFlagBit3() != formatsettings.hasFlagBit3())
			setFlagBit3(formatsettings.hasFlagBit3());
		if (hasFlagBit6() != formatsettings.hasFlagBit6())
			setFlagBit6(formatsettings.hasFlagBit6());
		if (hasFlagBit7() != formatsettings.hasFlagBit7())
			setFlagBit7(formatsettings.hasFlagBit7());
		if (getMode() != formatsettings.getMode())
			setMode(formatsettings.getMode());
		if (getUnderline() != formatsettings.getUnderline())
			setUnderline(formatsettings.getUnderline());
		if (hasFlagBit15() != formatsettings.hasFlagBit15())
			setFlagBit15(formatsettings.hasFlagBit15());
		if (hasFlagBit16() != formatsettings.hasFlagBit16())
			setFlagBit16(formatsettings.hasFlagBit16());
		if (hasFlagBit17() != formatsettings.hasFlagBit17())
			setFlagBit17(formatsettings.hasFlagBit17());
		if (hasFlagBit18() != formatsettings.hasFlagBit18())
			setFlagBit18(formatsettings.hasFlagBit18());
		if (getColor() != formatsettings.getColor())
			setColor(formatsettings.getColor());
		if (getHighlight() != formatsettings.getHighlight())
			setHighlight(formatsettings.getHighlight());
		if ((formatsettings.getPresence() & 4) != 0 && getShading() != formatsettings.getShading())
			setShading(formatsettings.getShading());
		if (getFontSize() != formatsettings.getFontSize())
			setFontSize(formatsettings.getFontSize());
		if (getBidiFontSize() != formatsettings.getBidiFontSize())
			setBidiFontSize(formatsettings.getBidiFontSize());
		if (getLanguage() != formatsettings.getLanguage())
			setLanguage(formatsettings.getLanguage());
		if (getEastAsiaLanguage() != formatsettings.getEastAsiaLanguage())
			setEastAsiaLanguage(formatsettings.getEastAsiaLanguage());
		if (getBidiLanguage() != formatsettings.getBidiLanguage())
			setBidiLanguage(formatsettings.getBidiLanguage());
		// Each string shares a branch with a font: when other has a key it is copied and font is
		// left alone, otherwise font is compared and copied. Value pairs with eastAsiaFont, alias
		// with bidiFont and label with otherFont. A null string in other never clears the one
		// here.
		if (formatsettings.getKey() != null)
			setKey(formatsettings.getKey(), formatsettings.getKeyIndex());
		else if (getFont() != formatsettings.getFont())
			setFont(formatsettings.getFont());
		if (formatsettings.getValue() != null)
			setValue(formatsettings.getValue(), formatsettings.getValueIndex());
		else if (getEastAsiaFont() != formatsettings.getEastAsiaFont())
			setEastAsiaFont(formatsettings.getEastAsiaFont());
		if (formatsettings.getAlias() != null)
			setAlias(formatsettings.getAlias(), formatsettings.getAliasIndex());
		else if (getBidiFont() != formatsettings.getBidiFont())
			setBidiFont(formatsettings.getBidiFont());
		if (formatsettings.getLabel() != null)
			setLabel(formatsettings.getLabel(), formatsettings.getLabelIndex());
		else if (getOtherFont() != formatsettings.getOtherFont())
			setOtherFont(formatsettings.getOtherFont());
	}

	public void setAlias(String s, int i)
	{
		alias = s;
		aliasIndex = i;
	}

	public void setFlagBit15(boolean flag)
	{
		setFlag(flag, 32768L);
	}

	/**
	 * Returns the live record; writes through it bypass the presence and change bits that the
	 * setters maintain.
	 */
	public TimedRecord getStore()
	{
		return store;
	}

	/**
	 * Like the other int setters except the two size setters, this stores the value unchecked and
	 * raises its flags3 bit so that writeTo serializes it.
	 */
	public void setFont(int i)
	{
		store.font = i;
		store.flags3 |= 0x40;
	}

	public void setLabel(String s, int i)
	{
		label = s;
		labelIndex = i;
	}

	public void setFlagBit16(boolean flag)
	{
		setFlag(flag, 65536L);
	}

	public boolean hasFlagBit0()
	{
		return hasFlag(1L);
	}

	public void setFlagBit17(boolean flag)
	{
		setFlag(flag, 131072L);
	}

	public void setEastAsiaFont(int i)
	{
		store.eastAsiaFont = i;
		store.flags3 |= 0x800;
	}

	public boolean hasFlagBit1()
	{
		return hasFlag(2L);
	}

	public void setFlagBit18(boolean flag)
	{
		setFlag(flag, 262144L);
	}

	public void setBidiFont(int i)
	{
		store.bidiFont = i;
		store.flags3 |= 0x1000;
	}

	public boolean hasFlagBit15()
	{
		return hasFlag(32768L);
	}

	/**
	 * Bits 2 and 3 exclude each other. Setting bit 2 clears bit 3 if it is set, which also marks
	 * bit 3 changed; clearing bit 2 leaves bit 3 alone.
	 */
	public void setFlagBit2(boolean flag)
	{
		setFlag(flag, 4L);
		if (flag && hasFlag(8L))
			setFlag(!flag, 8L);
	}

	public void setOtherFont(int i)
	{
		store.otherFont = i;
		store.flags3 |= 0x2000;
	}

	public boolean hasFlagBit16()
	{
		return hasFlag(65536L);
	}

	/**
	 * Mirror of setFlagBit2: setting bit 3 clears bit 2.
	 */
	public void setFlagBit3(boolean flag)
	{
		setFlag(flag, 8L);
		if (flag && hasFlag(4L))
			setFlag(!flag, 4L);
	}

	/**
	 * Same 2..3276 clamp as setBidiFontSize; for example 1 becomes 2.
	 */
	public void setFontSize(int i)
	{
		store.fontSize = Math.max(Math.min(i, 3276), 2);
		store.flags3 |= 0x20;
	}

	public boolean hasFlagBit17()
	{
		return hasFlag(131072L);
	}

	/**
	 * Bits 6 (64) and 7 (128) exclude each other in the same way as bits 2 and 3.
	 */
	public void setFlagBit6(boolean flag)
	{
		setFlag(flag, 64L);
		if (flag && hasFlag(128L))
			setFlag(!flag, 128L);
	}

	public void setColor(int i)
	{
		store.color = i;
		store.flags3 |= 2;
	}

	public boolean hasFlagBit18()
	{
		return hasFlag(262144L);
	}

	public void setFlagBit7(boolean flag)
	{
		setFlag(flag, 128L);
		if (flag && hasFlag(64L))
			setFlag(!flag, 64L);
	}

	public void setHighlight(int i)
	{
		store.highlight = i;
		store.flags3 |= 8;
	}

	public int getBidiFontSize()
	{
		return store.bidiFontSize;
	}

	/**
	 * Also sets highlight to -1 and marks it present, so right after this call a shaded record
	 * carries highlight -1.
	 */
	public void setShading(int i)
	{
		store.shading = i;
		store.flags3 |= 4;
		setHighlight(-1);
	}

	public void setLanguage(int i)
	{
		store.language = i;
		store.flags3 |= 0x100;
	}

	public boolean hasFlagBit2()
	{
		return hasFlag(4L);
	}

	public void setEastAsiaLanguage(int i)
	{
		store.eastAsiaLanguage = i;
		store.flags3 |= 0x200;
	}

	public boolean hasFlagBit3()
	{
		return hasFlag(8L);
	}

	public void setBidiLanguage(int i)
	{
		store.bidiLanguage = i;
		store.flags3 |= 0x400;
	}

	public boolean hasFlagBit6()
	{
		return hasFlag(64L);
	}

	public boolean hasFlagBit7()
	{
		return hasFlag(128L);
	}

	/**
	 * Extracts bits 10 and 11; flags containing 0x800 give mode 2.
	 */
	public int getMode()
	{
		return (int) ((store.flags & 0xc00L) >> 10);
	}

	public int getUnderline()
	{
		return store.underline;
	}

	public int getFont()
	{
		return store.font;
	}

	public int getEastAsiaFont()
	{
		return store.eastAsiaFont;
	}

	public int getBidiFont()
	{
		return store.bidiFont;
	}

	public int getOtherFont()
	{
		return store.otherFont;
	}

	public String getKey()
	{
		return key;
	}

	public int getKeyIndex()
	{
		return keyIndex;
	}

	public String getValue()
	{
		return value;
	}

	public int getValueIndex()
	{
		return valueIndex;
	}

	public String getAlias()
	{
		return alias;
	}
}
