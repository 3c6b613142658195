/*
 * Records the span of each element open around a target mark while a stream of XML tokens and
 * marks is fed in. reset sets the target (base), the running mark counter and the offset added to
 * every token position. process then tracks depth in level and keeps RangeState entries indexed by
 * depth, while recordMark counts marks and, at the target, sets complete so that later opening
 * tags stop adding entries. Callers then read the entries and the target's delimiter, start and
 * length.
 */
package unnamed;

import java.util.Vector;

final class ParagraphRunTracker
{

    ParagraphRunTracker()
    {
        complete = false;
        entries = new Vector();
    }

    int entryCount()
    {
        return entries.size();
    }

    RangeState entryAt(int i)
    {
        return (RangeState) entries.elementAt(i);
    }

    /**
     * The mark matching base fixes delimiter, start and length, then drops entries at depth level
     * or deeper unless they closed exactly at this mark's offset.
     */
    void recordMark(char c, int yOffset, int termLength)
    {
        if (position == base)
        {
            delimiter = c;
            start = left + yOffset;
            length = termLength;
            complete = true;
            for (int i = entries.size(); i > level; i--)
            {
                if (((RangeState) entries.elementAt(i - 1)).right != left + yOffset)
                {
                    entries.removeElementAt(i - 1);
                }
            }

        }
        // An entry at the current depth that closed at this offset has its anchorY incremented,
        // for example from 4 to 5.
        if (entries.size() > level && ((RangeState) entries.elementAt(level)).right == left + yOffset)
        {
            ((RangeState) entries.elementAt(level)).anchorY++;
        }
        position++;
    }

    void reset(int i, int j, int k)
    {
        // level keeps its value across a reset.
        entries.removeAllElements();
        base = i;
        position = j;
        left = k;
        complete = false;
    }

    void process(XmlToken xmltoken)
    {
        // Type 2 tokens open a depth and type 3 tokens close one; once complete is set, opening
        // tags only change level.
        if (xmltoken.type == 2)
        {
            if (!complete)
            {
                RangeState rangestate = new RangeState();
                rangestate.anchorX = position;
                rangestate.left = left + xmltoken.start;
                rangestate.top = left + xmltoken.end;
                // flags ranks the tag: 3 for paragraph, 2 for run, 1 for text and 0 for anything
                // else.
                if (xmltoken.hasTag(ByteConstants.TAG_PARAGRAPH))
                {
                    rangestate.flags = 3;
                }
                else if (xmltoken.hasTag(ByteConstants.TAG_RUN))
                {
                    rangestate.flags = 2;
                }
                else if (xmltoken.hasTag(ByteConstants.TAG_TEXT))
                {
                    rangestate.flags = 1;
                }
                else
                {
                    rangestate.flags = 0;
                }
                // An entry already held at this depth is replaced rather than added to.
                if (entries.size() > level)
                {
                    entries.setElementAt(rangestate, level);
                }
                else
                {
                    entries.addElement(rangestate);
                }
            }
            level++;
        }
        else if (xmltoken.type == 3)
        {
            level--;
            if (entries.size() > level)
            {
                RangeState rangestate1 = (RangeState) entries.elementAt(level);
                // A bottom of 0 is read as not yet closed, so an entry's end is set only once.
                if (rangestate1.bottom == 0)
                {
                    rangestate1.anchorY = position;
                    rangestate1.right = left + xmltoken.start;
                    rangestate1.bottom = left + xmltoken.end;
                }
            }
        }
        else if (xmltoken.isEmptyTag(ByteConstants.TAG_PARAGRAPH))
        {
            // An empty paragraph tag counts as a finished break: it fixes the delimiter to a
            // carriage return and the length to the tag's size, and appends an entry whose opening
            // and closing spans are both this tag.
            RangeState rangestate2 = new RangeState();
            complete = true;
            delimiter = '\r';
            length = xmltoken.end - xmltoken.start;
            rangestate2.flags = 3;
            rangestate2.anchorY = position;
            rangestate2.anchorX = position;
            start = left + xmltoken.start;
            rangestate2.right = rangestate2.left = left + xmltoken.start;
            rangestate2.bottom = rangestate2.top = left + xmltoken.end;
            entries.addElement(rangestate2);
        }
    }

    int getBase()
    {
        return base;
    }

    char getMarker()
    {
        return delimiter;
    }

    int getStart()
    {
        return start;
    }

    int getLength()
    {
        return length;
    }

    void popLevel()
    {
        level--;
    }

    private Vector entries;
    private boolean complete;
    private int base;
    private char delimiter;
    private int start;
    private int length;
    /**
     * Running count of marks seen, compared against base.
     */
    private int position;
    /**
     * Offset added to every token position.
     */
    private int left;
    private int level;
}
