package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Style that persists 16 ints in a fixed order. flagsPrimary and flagsSecondary record which
 * attributes this style sets explicitly, and the merge methods only fill attributes whose bit is
 * still clear.
 */
public class RunStyle extends CharFormat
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
        flagsExtra = datainput.readInt();
        rowIndex = datainput.readInt();
        color = datainput.readInt();
        fillColor = datainput.readInt();
        borderWidth = datainput.readInt();
        fontStyleIndex = datainput.readInt();
        size = datainput.readInt();
        themeColor = datainput.readInt();
        padding = datainput.readInt();
        rotation = datainput.readInt();
        hangingIndent = datainput.readInt();
        highlight = datainput.readInt();
        leftIndent = datainput.readInt();
        rightIndent = datainput.readInt();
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
        dataoutput.writeInt(flagsExtra);
        dataoutput.writeInt(rowIndex);
        dataoutput.writeInt(color);
        dataoutput.writeInt(fillColor);
        dataoutput.writeInt(borderWidth);
        dataoutput.writeInt(fontStyleIndex);
        dataoutput.writeInt(size);
        dataoutput.writeInt(themeColor);
        dataoutput.writeInt(padding);
        dataoutput.writeInt(rotation);
        dataoutput.writeInt(hangingIndent);
        dataoutput.writeInt(highlight);
        dataoutput.writeInt(leftIndent);
        dataoutput.writeInt(rightIndent);
    }

    /**
     * Copies the flag words and cachedHash on top of the superclass copy. The cached value stays
     * consistent because the fields it was derived from are copied as well.
     */
    public void copyFrom(RunStyle characterstyle)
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
    public void mergeFrom(RunStyle characterstyle, boolean flag)
    {
        if((flagsPrimary & 1) == 0 && (!flag || (characterstyle.flagsPrimary & 1) != 0))
            flagsExtra = flagsExtra & -2 | characterstyle.flagsExtra & 1;
        if((flagsPrimary & 2) == 0 && (!flag || (characterstyle.flagsPrimary & 2) != 0))
            flagsExtra = flagsExtra & -3 | characterstyle.flagsExtra & 2;
        if((flagsSecondary & 8) == 0 && (!flag || (characterstyle.flagsSecondary & 8) != 0))
            fontStyleIndex = characterstyle.fontStyleIndex;
        if((flagsPrimary & 0x20) == 0 && (!flag || (characterstyle.flagsPrimary & 0x20) != 0))
            flagsExtra = flagsExtra & -33 | characterstyle.flagsExtra & 0x20;
        if((flagsPrimary & 0x1000) == 0 && (!flag || (characterstyle.flagsPrimary & 0x1000) != 0))
            flagsExtra = flagsExtra & -4097 | characterstyle.flagsExtra & 0x1000;
        if((flagsSecondary & 0x20) == 0 && (!flag || (characterstyle.flagsSecondary & 0x20) != 0))
            themeColor = characterstyle.themeColor;
        if((flagsSecondary & 0x100) == 0 && (!flag || (characterstyle.flagsSecondary & 0x100) != 0))
            padding = characterstyle.padding;
        if((flagsSecondary & 0x10) == 0 && (!flag || (characterstyle.flagsSecondary & 0x10) != 0))
            size = characterstyle.size;
        if((flagsSecondary & 0x80) == 0 && (!flag || (characterstyle.flagsSecondary & 0x80) != 0))
            hangingIndent = characterstyle.hangingIndent;
        if((flagsSecondary & 0x400) == 0 && (!flag || (characterstyle.flagsSecondary & 0x400) != 0))
            leftIndent = characterstyle.leftIndent;
        if((flagsSecondary & 0x800) == 0 && (!flag || (characterstyle.flagsSecondary & 0x800) != 0))
            rightIndent = characterstyle.rightIndent;
        if((flagsSecondary & 0x200) == 0 && (!flag || (characterstyle.flagsSecondary & 0x200) != 0))
            highlight = characterstyle.highlight;
        // One flag, bit 1 of flagsSecondary, covers bit 0x8000 of flagsExtra, color and
        // alternateColor together.
        if((flagsSecondary & 1) == 0 && (!flag || (characterstyle.flagsSecondary & 1) != 0))
        {
            flagsExtra = flagsExtra & 0xffff7fff | characterstyle.flagsExtra & 0x8000;
            color = characterstyle.color;
            // alternateColor is copied into a new StyledColor instead of sharing the source's
            // object. If the source has no 0x10000 bit and does not mark the attribute, this style
            // keeps its own alternateColor.
            if((characterstyle.flagsExtra & 0x10000) != 0)
            {
                flagsExtra |= 0x10000;
                alternateColor = new StyledColor();
                alternateColor.copyFrom(characterstyle.alternateColor);
            } else
            if((characterstyle.flagsSecondary & 1) != 0)
            {
                flagsExtra &= 0xfffeffff;
                alternateColor = null;
            }
        }
        if((flagsPrimary & 0x20000) == 0 && (!flag || (characterstyle.flagsPrimary & 0x20000) != 0))
            flagsExtra = flagsExtra & 0xfffdffff | characterstyle.flagsExtra & 0x20000;
    }

    @Override
    public RunStyle clone()
    {
        RunStyle characterstyle = new RunStyle();
        characterstyle.copyFrom(this);
        return characterstyle;
    }

    /**
     * Same selection as mergeFrom, but each copied attribute is also marked set here. The first
     * source to supply an attribute wins over later merges. Keep both methods in step when adding
     * attributes.
     */
    public void mergeAndMark(RunStyle characterstyle, boolean flag)
    {
        if((flagsPrimary & 1) == 0 && (!flag || (characterstyle.flagsPrimary & 1) != 0))
        {
            flagsExtra = flagsExtra & -2 | characterstyle.flagsExtra & 1;
            flagsPrimary |= 1;
        }
        if((flagsPrimary & 2) == 0 && (!flag || (characterstyle.flagsPrimary & 2) != 0))
        {
            flagsExtra = flagsExtra & -3 | characterstyle.flagsExtra & 2;
            flagsPrimary |= 2;
        }
        if((flagsSecondary & 8) == 0 && (!flag || (characterstyle.flagsSecondary & 8) != 0))
        {
            fontStyleIndex = characterstyle.fontStyleIndex;
            flagsSecondary |= 8;
        }
        if((flagsPrimary & 0x20) == 0 && (!flag || (characterstyle.flagsPrimary & 0x20) != 0))
        {
            flagsExtra = flagsExtra & -33 | characterstyle.flagsExtra & 0x20;
            flagsPrimary |= 0x20;
        }
        if((flagsPrimary & 0x1000) == 0 && (!flag || (characterstyle.flagsPrimary & 0x1000) != 0))
        {
            flagsExtra = flagsExtra & -4097 | characterstyle.flagsExtra & 0x1000;
            flagsPrimary |= 0x1000;
        }
        if((flagsSecondary & 0x20) == 0 && (!flag || (characterstyle.flagsSecondary & 0x20) != 0))
        {
            themeColor = characterstyle.themeColor;
            flagsSecondary |= 0x20;
        }
        if((flagsSecondary & 0x100) == 0 && (!flag || (characterstyle.flagsSecondary & 0x100) != 0))
        {
            padding = characterstyle.padding;
            flagsSecondary |= 0x100;
        }
        if((flagsSecondary & 0x10) == 0 && (!flag || (characterstyle.flagsSecondary & 0x10) != 0))
        {
            size = characterstyle.size;
            flagsSecondary |= 0x10;
        }
        if((flagsSecondary & 0x80) == 0 && (!flag || (characterstyle.flagsSecondary & 0x80) != 0))
        {
            hangingIndent = characterstyle.hangingIndent;
            flagsSecondary |= 0x80;
        }
        if((flagsSecondary & 0x400) == 0 && (!flag || (characterstyle.flagsSecondary & 0x400) != 0))
        {
            leftIndent = characterstyle.leftIndent;
            flagsSecondary |= 0x400;
        }
        if((flagsSecondary & 0x800) == 0 && (!flag || (characterstyle.flagsSecondary & 0x800) != 0))
        {
            rightIndent = characterstyle.rightIndent;
            flagsSecondary |= 0x800;
        }
        if((flagsSecondary & 0x200) == 0 && (!flag || (characterstyle.flagsSecondary & 0x200) != 0))
        {
            highlight = characterstyle.highlight;
            flagsSecondary |= 0x200;
        }
        if((flagsSecondary & 1) == 0 && (!flag || (characterstyle.flagsSecondary & 1) != 0))
        {
            flagsExtra = flagsExtra & 0xffff7fff | characterstyle.flagsExtra & 0x8000;
            color = characterstyle.color;
            if((characterstyle.flagsExtra & 0x10000) != 0)
            {
                flagsExtra |= 0x10000;
                alternateColor = new StyledColor();
                alternateColor.copyFrom(characterstyle.alternateColor);
            } else
            if((characterstyle.flagsSecondary & 1) != 0)
            {
                flagsExtra &= 0xfffeffff;
                alternateColor = null;
            }
            // Marked after the whole block, including the alternateColor branch, so that the block
            // counts as a single attribute.
            flagsSecondary |= 1;
        }
        if((flagsPrimary & 0x20000) == 0 && (!flag || (characterstyle.flagsPrimary & 0x20000) != 0))
        {
            flagsExtra = flagsExtra & 0xfffdffff | characterstyle.flagsExtra & 0x20000;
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
        RunStyle characterstyle = (RunStyle)obj;
        return flagsExtra == characterstyle.flagsExtra && color == characterstyle.color && fontStyleIndex == characterstyle.fontStyleIndex && size == characterstyle.size && themeColor == characterstyle.themeColor && hangingIndent == characterstyle.hangingIndent && padding == characterstyle.padding && rotation == characterstyle.rotation && flagsPrimary == characterstyle.flagsPrimary && flagsSecondary == characterstyle.flagsSecondary && highlight == characterstyle.highlight && leftIndent == characterstyle.leftIndent && rightIndent == characterstyle.rightIndent;
    }

    @Override
    public int hashCode()
    {
        // Recomputed on every call, so merges need not clear cachedHash. The sum may overflow and
        // themeColor. flagsSecondary is added without a shift. Example: flagsExtra 3 with every other
        // field 0 gives 3.
        cachedHash = flagsExtra + (color << 1) + (hangingIndent << 2) + (padding << 3) + (fontStyleIndex << 4) + (themeColor << 5) + (flagsPrimary << 6) + flagsSecondary + (size << 7) + (rotation << 8);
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
