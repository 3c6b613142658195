package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Style that persists 16 ints in a fixed order. flagsPrimary and flagsSecondary record which
 * attributes this style sets explicitly, and the merge methods only fill attributes whose bit is
 * still clear.
 */
public class CharacterStyle extends CharFormat
    implements Persistable
{

    /**
     * Clears the superclass first, then the two flag words and cachedHash. readFrom depends on
     * this so that nothing survives from an earlier read.
     */
    @Override
    public void reset()
    {
        super.reset();
        flagsPrimary = 0;
        flagsSecondary = 0;
        cachedHash = 0;
    }

    /**
     * Reads exactly 16 ints, 64 bytes, which is what getDefaultSize returns. The order must match
     * writeTo field for field, because the stream carries no count or tags.
     */
    @Override
    public void readFrom(DataInput datainput)
        throws IOException
    {
        reset();
        flagsPrimary = datainput.readInt();
        flagsSecondary = datainput.readInt();
        fontSize = datainput.readInt();
        rowIndex = datainput.readInt();
        fontColor = datainput.readInt();
        fillColor = datainput.readInt();
        borderWidth = datainput.readInt();
        alignment = datainput.readInt();
        indent = datainput.readInt();
        wrap = datainput.readInt();
        padding = datainput.readInt();
        rotation = datainput.readInt();
        underline = datainput.readInt();
        marginTop = datainput.readInt();
        marginBottom = datainput.readInt();
        lineSpacing = datainput.readInt();
    }

    /**
     * Any change to this order must be made in readFrom too, or every later field is read into the
     * wrong member.
     */
    @Override
    public void writeTo(DataOutput dataoutput)
        throws IOException
    {
        dataoutput.writeInt(flagsPrimary);
        dataoutput.writeInt(flagsSecondary);
        dataoutput.writeInt(fontSize);
        dataoutput.writeInt(rowIndex);
        dataoutput.writeInt(fontColor);
        dataoutput.writeInt(fillColor);
        dataoutput.writeInt(borderWidth);
        dataoutput.writeInt(alignment);
        dataoutput.writeInt(indent);
        dataoutput.writeInt(wrap);
        dataoutput.writeInt(padding);
        dataoutput.writeInt(rotation);
        dataoutput.writeInt(underline);
        dataoutput.writeInt(marginTop);
        dataoutput.writeInt(marginBottom);
        dataoutput.writeInt(lineSpacing);
    }

    /**
     * Copies the flag words and cachedHash on top of the superclass copy. The cached value stays
     * consistent because the fields it was derived from are copied as well.
     */
    public void copyFrom(CharacterStyle characterstyle)
    {
        super.copyFrom(characterstyle);
        flagsPrimary = characterstyle.flagsPrimary;
        flagsSecondary = characterstyle.flagsSecondary;
        cachedHash = characterstyle.cachedHash;
    }

    /**
     * Copies each attribute this style has not marked as set. When flag is false the source value
     * is taken even if the source does not mark it; when true, only attributes the source marks
     * are taken. This style's flags are left unchanged, so a later merge can overwrite the same
     * attributes again.
     */
    public void mergeFrom(CharacterStyle characterstyle, boolean flag)
    {
        if((flagsPrimary & 1) == 0 && (!flag || (characterstyle.flagsPrimary & 1) != 0))
            fontSize = fontSize & -2 | characterstyle.fontSize & 1;
        if((flagsPrimary & 2) == 0 && (!flag || (characterstyle.flagsPrimary & 2) != 0))
            fontSize = fontSize & -3 | characterstyle.fontSize & 2;
        if((flagsSecondary & 8) == 0 && (!flag || (characterstyle.flagsSecondary & 8) != 0))
            alignment = characterstyle.alignment;
        if((flagsPrimary & 0x20) == 0 && (!flag || (characterstyle.flagsPrimary & 0x20) != 0))
            fontSize = fontSize & -33 | characterstyle.fontSize & 0x20;
        if((flagsPrimary & 0x1000) == 0 && (!flag || (characterstyle.flagsPrimary & 0x1000) != 0))
            fontSize = fontSize & -4097 | characterstyle.fontSize & 0x1000;
        if((flagsSecondary & 0x20) == 0 && (!flag || (characterstyle.flagsSecondary & 0x20) != 0))
            wrap = characterstyle.wrap;
        if((flagsSecondary & 0x100) == 0 && (!flag || (characterstyle.flagsSecondary & 0x100) != 0))
            padding = characterstyle.padding;
        if((flagsSecondary & 0x10) == 0 && (!flag || (characterstyle.flagsSecondary & 0x10) != 0))
            indent = characterstyle.indent;
        if((flagsSecondary & 0x80) == 0 && (!flag || (characterstyle.flagsSecondary & 0x80) != 0))
            underline = characterstyle.underline;
        if((flagsSecondary & 0x400) == 0 && (!flag || (characterstyle.flagsSecondary & 0x400) != 0))
            marginBottom = characterstyle.marginBottom;
        if((flagsSecondary & 0x800) == 0 && (!flag || (characterstyle.flagsSecondary & 0x800) != 0))
            lineSpacing = characterstyle.lineSpacing;
        if((flagsSecondary & 0x200) == 0 && (!flag || (characterstyle.flagsSecondary & 0x200) != 0))
            marginTop = characterstyle.marginTop;
        // One flag, bit 1 of flagsSecondary, covers bit 0x8000 of fontSize, fontColor and
        // numberFormat together.
        if((flagsSecondary & 1) == 0 && (!flag || (characterstyle.flagsSecondary & 1) != 0))
        {
            fontSize = fontSize & 0xffff7fff | characterstyle.fontSize & 0x8000;
            fontColor = characterstyle.fontColor;
            // numberFormat is copied into a new StyledColor instead of sharing the source's
            // object. If the source has no 0x10000 bit and does not mark the attribute, this style
            // keeps its own numberFormat.
            if((characterstyle.fontSize & 0x10000) != 0)
            {
                fontSize |= 0x10000;
                numberFormat = new StyledColor();
                numberFormat.copyFrom(characterstyle.numberFormat);
            } else
            if((characterstyle.flagsSecondary & 1) != 0)
            {
                fontSize &= 0xfffeffff;
                numberFormat = null;
            }
        }
        if((flagsPrimary & 0x20000) == 0 && (!flag || (characterstyle.flagsPrimary & 0x20000) != 0))
            fontSize = fontSize & 0xfffdffff | characterstyle.fontSize & 0x20000;
    }

    @Override
    public CharacterStyle clone()
    {
        CharacterStyle characterstyle = new CharacterStyle();
        characterstyle.copyFrom(this);
        return characterstyle;
    }

    /**
     * Same selection as mergeFrom, but each copied attribute is also marked set here. The first
     * source to supply an attribute wins over later merges. Keep both methods in step when adding
     * attributes.
     */
    public void mergeAndMark(CharacterStyle characterstyle, boolean flag)
    {
        if((flagsPrimary & 1) == 0 && (!flag || (characterstyle.flagsPrimary & 1) != 0))
        {
            fontSize = fontSize & -2 | characterstyle.fontSize & 1;
            flagsPrimary |= 1;
        }
        if((flagsPrimary & 2) == 0 && (!flag || (characterstyle.flagsPrimary & 2) != 0))
        {
            fontSize = fontSize & -3 | characterstyle.fontSize & 2;
            flagsPrimary |= 2;
        }
        if((flagsSecondary & 8) == 0 && (!flag || (characterstyle.flagsSecondary & 8) != 0))
        {
            alignment = characterstyle.alignment;
            flagsSecondary |= 8;
        }
        if((flagsPrimary & 0x20) == 0 && (!flag || (characterstyle.flagsPrimary & 0x20) != 0))
        {
            fontSize = fontSize & -33 | characterstyle.fontSize & 0x20;
            flagsPrimary |= 0x20;
        }
        if((flagsPrimary & 0x1000) == 0 && (!flag || (characterstyle.flagsPrimary & 0x1000) != 0))
        {
            fontSize = fontSize & -4097 | characterstyle.fontSize & 0x1000;
            flagsPrimary |= 0x1000;
        }
        if((flagsSecondary & 0x20) == 0 && (!flag || (characterstyle.flagsSecondary & 0x20) != 0))
        {
            wrap = characterstyle.wrap;
            flagsSecondary |= 0x20;
        }
        if((flagsSecondary & 0x100) == 0 && (!flag || (characterstyle.flagsSecondary & 0x100) != 0))
        {
            padding = characterstyle.padding;
            flagsSecondary |= 0x100;
        }
        if((flagsSecondary & 0x10) == 0 && (!flag || (characterstyle.flagsSecondary & 0x10) != 0))
        {
            indent = characterstyle.indent;
            flagsSecondary |= 0x10;
        }
        if((flagsSecondary & 0x80) == 0 && (!flag || (characterstyle.flagsSecondary & 0x80) != 0))
        {
            underline = characterstyle.underline;
            flagsSecondary |= 0x80;
        }
        if((flagsSecondary & 0x400) == 0 && (!flag || (characterstyle.flagsSecondary & 0x400) != 0))
        {
            marginBottom = characterstyle.marginBottom;
            flagsSecondary |= 0x400;
        }
        if((flagsSecondary & 0x800) == 0 && (!flag || (characterstyle.flagsSecondary & 0x800) != 0))
        {
            lineSpacing = characterstyle.lineSpacing;
            flagsSecondary |= 0x800;
        }
        if((flagsSecondary & 0x200) == 0 && (!flag || (characterstyle.flagsSecondary & 0x200) != 0))
        {
            marginTop = characterstyle.marginTop;
            flagsSecondary |= 0x200;
        }
        if((flagsSecondary & 1) == 0 && (!flag || (characterstyle.flagsSecondary & 1) != 0))
        {
            fontSize = fontSize & 0xffff7fff | characterstyle.fontSize & 0x8000;
            fontColor = characterstyle.fontColor;
            if((characterstyle.fontSize & 0x10000) != 0)
            {
                fontSize |= 0x10000;
                numberFormat = new StyledColor();
                numberFormat.copyFrom(characterstyle.numberFormat);
            } else
            if((characterstyle.flagsSecondary & 1) != 0)
            {
                fontSize &= 0xfffeffff;
                numberFormat = null;
            }
            // Marked after the whole block, including the numberFormat branch, so that the block
            // counts as a single attribute.
            flagsSecondary |= 1;
        }
        if((flagsPrimary & 0x20000) == 0 && (!flag || (characterstyle.flagsPrimary & 0x20000) != 0))
        {
            fontSize = fontSize & 0xfffdffff | characterstyle.fontSize & 0x20000;
            flagsPrimary |= 0x20000;
        }
    }

    /**
     * 16 serialized ints of 4 bytes each.
     */
    public int getDefaultSize()
    {
        return 64;
    }

    /**
     * Compares the listed fields and the flag words. cachedHash is not compared.
     */
    @Override
    public boolean equals(Object obj)
    {
        CharacterStyle characterstyle = (CharacterStyle)obj;
        return fontSize == characterstyle.fontSize && fontColor == characterstyle.fontColor && alignment == characterstyle.alignment && indent == characterstyle.indent && wrap == characterstyle.wrap && underline == characterstyle.underline && padding == characterstyle.padding && rotation == characterstyle.rotation && flagsPrimary == characterstyle.flagsPrimary && flagsSecondary == characterstyle.flagsSecondary && marginTop == characterstyle.marginTop && marginBottom == characterstyle.marginBottom && lineSpacing == characterstyle.lineSpacing;
    }

    @Override
    public int hashCode()
    {
        // Recomputed on every call, so merges need not clear cachedHash. The sum may overflow and
        // wrap. flagsSecondary is added without a shift. Example: fontSize 3 with every other
        // field 0 gives 3.
        cachedHash = fontSize + (fontColor << 1) + (underline << 2) + (padding << 3) + (alignment << 4) + (wrap << 5) + (flagsPrimary << 6) + flagsSecondary + (indent << 7) + (rotation << 8);
        // Keeps 0, the value reset leaves in cachedHash, from being a result. All-zero fields
        // therefore hash to 1.
        if(cachedHash == 0)
            cachedHash = 1;
        return cachedHash;
    }

    public int flagsPrimary;
    public int flagsSecondary;
    private int cachedHash;
}
