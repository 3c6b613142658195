/*
 * Reads a theme part. initialize makes a single forward pass with parseStream, which takes the
 * major and minor Latin font face indexes and the twelve colour scheme entries. The same pass
 * records the stream offsets of the four format-scheme style lists and skips their bodies. Later,
 * each apply method seeks the kept ReopenableStream back to one of those offsets. It sets the
 * shared resourceContext, listener and themeFonts fields for the length of the call, parses only
 * the i-th entry of that list into a BitTable, and clears the fields again. getColor maps a colour
 * index to a scheme colour. An optional second stream goes to a StyleSheetParser, and
 * applyStyle(String, ...) forwards to it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class DocumentParser extends ControlWordParser
{

    private String name;
    /**
     * Face index of the major font's Latin entry, returned by getMajorFontIndex; stays 0 if the
     * font scheme has none.
     */
    private int width;
    /**
     * Face index of the minor font's Latin entry, returned by getMinorFontIndex; stays 0 if
     * absent.
     */
    private int height;
    /**
     * Stream offset of the background fill style list start tag, or -1; applyExtendedStyle seeks
     * here.
     */
    private int topMargin;
    /**
     * Stream offset of the effect style list start tag, or -1; applyTextBoxStyle seeks here.
     */
    private int leftMargin;
    /**
     * Stream offset of the fill style list start tag, or -1; applyStyle(int, ...) seeks here.
     */
    private int rightMargin;
    /**
     * Stream offset of the line style list start tag, or -1; applyImageStyle seeks here.
     */
    private int bottomMargin;
    /**
     * The theme stream itself, kept after the first pass so the apply methods can seek back into
     * it; close closes it.
     */
    private ReopenableStream reader;
    /**
     * Colours from the colour scheme; an entry the theme lacks keeps the value ThemeColors starts
     * with.
     */
    private ThemeColors style;
    /**
     * Non-null only while an apply method is parsing; defaultColor resolves colour index 14
     * through its color.
     */
    private StyledColor listener;
    /**
     * Created only when initialize receives a second stream; otherwise applyStyle(String, ...)
     * does nothing.
     */
    private StyleSheetParser stream;

    public DocumentParser()
    {
        // -1 means the part was not found; the apply*Style methods then do nothing
        topMargin = -1;
        leftMargin = -1;
        rightMargin = -1;
        bottomMargin = -1;
        style = new ThemeColors();
        listener = null;
        stream = null;
    }

    /**
     * The first loop looks for the theme start tag or the override start tag. The second loop runs
     * until the matching end tag and descends into theme elements, where the font, format and
     * colour schemes are handled. Any other group token (type 2) is skipped whole. The done-flags
     * are never reset, so each inner loop runs at most once in a pass.
     */
    private void parseStream( InputStream inputstream )
    {
        // flag, flag4, flag5, flag6 and flag7 mark the font scheme, major font, minor font, format
        // scheme and colour scheme as finished; flag1 closes theme elements.
        boolean flag = false;
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        boolean flag4 = false;
        boolean flag5 = false;
        boolean flag6 = false;
        boolean flag7 = false;
        // Set once a start tag is found; stays false if the stream ends first.
        boolean flag11 = false;
        tokenStream.setInput(inputstream);
        while(!flag11 && tokenStream.next(tokens))
        {
            flag11 = tokens.isStart(A_THEME);
            if(!flag11)
            {
                flag11 = tokens.isStart(A_THEME_OVERRIDE);
                if(flag11)
                {
                    // the alternate start tag opens the section right away
                    flag3 = true;
                    flag2 = true;
                }
            }
        }

        if(!flag11)
            throw new DocsToGoException(-11);
        boolean flag12 = false;
        while(!flag12 && tokenStream.next(tokens))
        {
            if(tokens.isEnd(A_THEME) || tokens.isEnd(A_THEME_OVERRIDE))
            {
                flag12 = true;
            } else
            if(tokens.isStart(A_THEME_ELEMENTS) || flag3)
            {
                while(!flag1)
                {
                    // In the override case, the outer loop has already read the first child token.
                    // flag2 makes this first turn process that token instead of reading past it.
                    if(flag2)
                        flag2 = false;
                    else
                    if(!tokenStream.next(tokens))
                        throw new DocsToGoException(-26);
                    // Override content has no theme elements wrapper, so its end tag also closes
                    // this section.
                    if(tokens.isEnd(A_THEME_ELEMENTS) || tokens.isEnd(A_THEME_OVERRIDE))
                    {
                        flag1 = true;
                    } else
                    if(tokens.isStart(A_FONT_SCHEME))
                    {
                        while(!flag && tokenStream.next(tokens))
                        {
                            if(tokens.isEnd(A_FONT_SCHEME))
                                flag = true;
                            else
                            if(tokens.isStart(A_MAJOR_FONT))
                            {
                                // Only the Latin entry is used; findOrAddFace returns the face
                                // index kept for it, and other groups are skipped.
                                while(!flag4 && tokenStream.next(tokens))
                                {
                                    if(tokens.isEnd(A_MAJOR_FONT))
                                        flag4 = true;
                                    else
                                    if(tokens.isWord(A_LATIN))
                                        width = super.findOrAddFace(tokens);
                                    else if(tokens.type == 2)
                                        tokenStream.skipGroup();
                                }
                            }
                            else
                            if(tokens.isStart(A_MINOR_FONT))
                            {
                                // Same as the major font loop, but the index goes to height.
                                while(!flag5 && tokenStream.next(tokens))
                                {
                                    if(tokens.isEnd(A_MINOR_FONT))
                                        flag5 = true;
                                    else
                                    if(tokens.isWord(A_LATIN))
                                        height = super.findOrAddFace(tokens);
                                    else if(tokens.type == 2)
                                        tokenStream.skipGroup();
                                }
                            }
                        }
                    } else
                    if(tokens.isStart(A_FMT_SCHEME))
                    {
                        // remember where each part starts so it can be re-read later
                        while(!flag6 && tokenStream.next(tokens))
                        {
                            if(tokens.isEnd(A_FMT_SCHEME))
                                flag6 = true;
                            else
                            if(tokens.isStart(A_LN_STYLE_LST))
                            {
                                // only the offset is kept and the body is skipped;
                                // applyImageStyle later seeks back here
                                bottomMargin = tokens.start;
                                tokenStream.skipGroup();
                            } else
                            if(tokens.isStart(A_FILL_STYLE_LST))
                            {
                                // applyStyle seeks back to this offset
                                rightMargin = tokens.start;
                                tokenStream.skipGroup();
                            } else
                            if(tokens.isStart(A_BG_FILL_STYLE_LST))
                            {
                                // applyExtendedStyle seeks back to this offset
                                topMargin = tokens.start;
                                tokenStream.skipGroup();
                            } else
                            if(tokens.isStart(A_EFFECT_STYLE_LST))
                            {
                                // applyTextBoxStyle seeks back to this offset
                                leftMargin = tokens.start;
                                tokenStream.skipGroup();
                            } else if(tokens.type == 2)
                                tokenStream.skipGroup();
                        }
                    } else
                    if(tokens.isStart(A_CLR_SCHEME))
                    {
                        while(!flag7 && tokenStream.next(tokens))
                        {
                            if(tokens.isEnd(A_CLR_SCHEME))
                                flag7 = true;
                            else
                            if(tokens.isStart(A_DK1))
                            {
                                // Each colour element is read by readIntValue, bounded by its own
                                // tag; dk1, lt1, dk2 and lt2 fill base1 to base4 in that order.
                                style.base1 = readIntValue(A_DK1);
                            } else
                            if(tokens.isStart(A_LT1))
                            {
                                style.base2 = readIntValue(A_LT1);
                            } else
                            if(tokens.isStart(A_DK2))
                            {
                                style.base3 = readIntValue(A_DK2);
                            } else
                            if(tokens.isStart(A_LT2))
                            {
                                style.base4 = readIntValue(A_LT2);
                            } else
                            if(tokens.isStart(A_ACCENT1))
                            {
                                style.accent1 = readIntValue(A_ACCENT1);
                            } else
                            if(tokens.isStart(A_ACCENT2))
                            {
                                style.accent2 = readIntValue(A_ACCENT2);
                            } else
                            if(tokens.isStart(A_ACCENT3))
                            {
                                style.accent3 = readIntValue(A_ACCENT3);
                            } else
                            if(tokens.isStart(A_ACCENT4))
                            {
                                style.accent4 = readIntValue(A_ACCENT4);
                            } else
                            if(tokens.isStart(A_ACCENT5))
                            {
                                style.accent5 = readIntValue(A_ACCENT5);
                            } else
                            if(tokens.isStart(A_ACCENT6))
                            {
                                style.accent6 = readIntValue(A_ACCENT6);
                            } else
                            if(tokens.isStart(A_HLINK))
                            {
                                style.hyperlink = readIntValue(A_HLINK);
                            } else
                            if(tokens.isStart(A_FOL_HLINK))
                            {
                                style.followedHyperlink = readIntValue(A_FOL_HLINK);
                            } else if(tokens.type == 2)
                                tokenStream.skipGroup();
                        }
                    }
                    else if(tokens.type == 2)
                        tokenStream.skipGroup();
                }
            } else
            if(tokens.type == 2)
                tokenStream.skipGroup();
        }
    }

    /**
     * With no apply call in progress this gives 0xcccccc; during one, it resolves the listener's
     * own colour index through getColor.
     */
    private int defaultColor()
    {
        int i = 0xcccccc;
        if(listener != null)
            i = getColor(listener.color);
        return i;
    }

    /**
     * Maps colour index i as follows: 0 to 5 give accent1 to accent6; 6 and 12 give base2; 7 and
     * 13 give base4; 8 gives the followed hyperlink and 9 the hyperlink; 10 and 15 give base1; 11
     * and 16 give base3; 14 gives defaultColor. Any other index, negative included, gives
     * 0xcccccc. For example, getColor(12) and getColor(6) both return style.base2.
     */
    public int getColor( int i )
    {
        int j = 0xcccccc;
        switch(i)
        {
        case 0:
            j = style.accent1;
            break;

        case 1:
            j = style.accent2;
            break;

        case 2:
            j = style.accent3;
            break;

        case 3:
            j = style.accent4;
            break;

        case 4:
            j = style.accent5;
            break;

        case 5:
            j = style.accent6;
            break;

        case 6:
            j = style.base2;
            break;

        case 7:
            j = style.base4;
            break;

        case 8:
            j = style.followedHyperlink;
            break;

        case 9:
            j = style.hyperlink;
            break;

        case 10:
            j = style.base1;
            break;

        case 11:
            j = style.base3;
            break;
        case 12:
            j = style.base2;
            break;

        case 13:
            j = style.base4;
            break;

        case 14:
            j = defaultColor();
            break;

        case 15:
            j = style.base1;
            break;

        case 16:
            j = style.base3;
            break;
        }
        return j;
    }

    /**
     * Closes the stream given to initialize, the one the apply methods seek within.
     */
    public void close()
        throws IOException
    {
        reader.close();
    }

    /**
     * the first next() steps past the current token; A_EFFECT_STYLE tokens are counted from 1 and only
     * the i-th run with a group is parsed, the others are skipped whole
     */
    public void parseRuns( int i, BitTable tablestyle )
    {
        // Counts effect style entries seen; an entry with no group body (type not 2) is still
        // counted but nothing is read for it.
        int j = 0;
        // stops at the effect style list end tag or when the stream runs out
        for(tokenStream.next(tokens); tokenStream.next(tokens) && !tokens.isEnd(A_EFFECT_STYLE_LST);)
            if(tokens.isWord(A_EFFECT_STYLE))
            {
                j++;
                if(tokens.type == 2)
                {
                    if(j == i)
                    {
                        // Inside the chosen entry, effect DAG children go through readParagraph
                        // and effect lists through writeGroupOps into tablestyle. Other groups are
                        // skipped, and the entry's end tag breaks out, after which the outer loop
                        // runs on to the list end. For example, with i of 2 the first entry is
                        // skipped by skipGroup and the second is read.
                        while(tokenStream.next(tokens)) 
                            if(tokens.isStart(A_EFFECT_DAG))
                                readParagraph(A_EFFECT_DAG, tablestyle, null);
                            else
                            if(tokens.isStart(A_EFFECT_LST))
                                writeGroupOps(tablestyle);
                            else
                            if(tokens.type == 2)
                                tokenStream.skipGroup();
                            else
                            if(tokens.isEnd(A_EFFECT_STYLE))
                                break;
                    } else
                    {
                        tokenStream.skipGroup();
                    }
                }
            }
    }

    /**
     * does nothing when i is 0, no effect style list offset was recorded or bit 101 is already set
     */
    public void applyTextBoxStyle( int i, BitTable tablestyle, StyledColor ssstyledlistener1, IntVector voffilename )
    {
        if(i != 0)
            if(leftMargin != -1 && !tablestyle.isSet(101))
            {
                // A failed seek is ignored, and parsing goes on from the stream's current
                // position.
                try
                {
                    reader.seek(leftMargin);
                    tokenStream.setInput(reader);
                }
                catch(Throwable throwable) { }
                // These base-parser fields are set only for the length of parseRuns and cleared
                // after, so hasListener and defaultColor see the caller's listener only during the
                // call.
                resourceContext = voffilename;
                listener = ssstyledlistener1;
                themeFonts = this;
                // Unlike the other apply methods, this one parses straight into tablestyle instead
                // of into a fresh table merged afterwards.
                parseRuns(i, tablestyle);
                listener = null;
                resourceContext = null;
            }
    }

    /**
     * Counts fill entries of any kind (blip, gradient, none, pattern, solid) from 1 until the end
     * tag abyte0; only the i-th is read and the groups of the others are skipped. For example,
     * with i of 3 and entries solid, gradient, solid, the first two are skipped and the third goes
     * to writeFieldOps. A chosen no-fill entry sets value 27 to 0.
     */
    public void parseMarked( int i, byte abyte0[], BitTable tablestyle )
    {
        int j = 0;
        for(tokenStream.next(tokens); !tokens.isEnd(abyte0);)
        {
            tokenStream.next(tokens);
            if(tokens.isWord(A_BLIP_FILL))
            {
                if(++j == i)
                {
                    writeRoundedOps(true, A_BLIP_FILL, tablestyle);
                } else
                if(tokens.type == 2)
                    tokenStream.skipGroup();
            } else
            if(tokens.isWord(A_GRAD_FILL))
            {
                if(++j == i)
                {
                    readTableOps(tablestyle);
                } else
                if(tokens.type == 2)
                    tokenStream.skipGroup();
            } else
            if(tokens.isWord(A_GRAD_FILL))
            {
                if(++j == i)
                {
                    readTableOps(tablestyle);
                } else
                if(tokens.type == 2)
                    tokenStream.skipGroup();
            } else
            if(tokens.isWord(A_NO_FILL))
            {
                if(++j == i)
                {
                    tablestyle.setIntValue(27, 0, 0);
                } else
                if(tokens.type == 2)
                    tokenStream.skipGroup();
            } else
            if(tokens.isWord(A_PATT_FILL))
            {
                if(++j == i)
                {
                    readFooterOps(tablestyle);
                } else
                if(tokens.type == 2)
                    tokenStream.skipGroup();
            } else
            if(tokens.isWord(A_SOLID_FILL))
            {
                if(++j == i)
                {
                    writeFieldOps(A_SOLID_FILL, tablestyle);
                } else
                if(tokens.type == 2)
                    tokenStream.skipGroup();
            }
        }

    }

    /**
     * Must run before the other methods. It records the name, string table and part, then parses
     * the theme at once from sequentialstream, which is also kept as reader for later seeks. Any
     * DocsToGoException from that pass propagates. When inputstream is non-null, a
     * StyleSheetParser parses it with the second part, and this parser is passed in as well.
     */
    public void initialize( ReopenableStream sequentialstream, String s, OpcPackage opcpartdesc, StringTable strtable, InputStream inputstream, OpcPackage opcpartdesc1, Vector vector )
        throws IOException
    {
        super.setContext(vector, null, null);
        name = s;
        stringTable = strtable;
        part = opcpartdesc;
        reader = sequentialstream;
        parseStream(sequentialstream);
        if( inputstream != null )
        {
            stream = new StyleSheetParser();
            stream.parse(inputstream, vector, opcpartdesc1, this, strtable);
        }
    }

    /**
     * Forwards to the style sheet parser; does nothing if initialize had no second stream.
     */
    public void applyStyle( java.lang.String paramString, DocumentState5 paramDocumentState5)
    {
        if( this.stream != null )
            this.stream.applyStyle( paramString, paramDocumentState5);
    }

    public java.lang.String getName()
    {
        return this.name;
    }

    /**
     * FMT_LN tokens are counted from 1 and only the i-th is parsed
     */
    public void parseGroup( int i, BitTable tablestyle )
    {
        // Counts line style entries seen; the loop stops only at the line style list end tag.
        int j = 0;
        for(tokenStream.next(tokens); !tokens.isEnd(FMT_LN_STYLE_LST);)
        {
            tokenStream.next(tokens);
            if(tokens.isWord(FMT_LN))
            {
                if(++j == i)
                    readSectionOps(tablestyle);
                else
                if(tokens.type == 2)
                    tokenStream.skipGroup();
            }
        }

    }

    /**
     * parses into a fresh table and merges it in afterwards; i of 0 or no line style list offset
     * does nothing
     */
    public void applyImageStyle( int i, BitTable tablestyle, StyledColor ssstyledlistener1, IntVector voffilename )
    {
        if(i != 0 && bottomMargin != -1)
        {
            try
            {
                reader.seek(bottomMargin);
                tokenStream.setInput(reader);
            }
            catch(Throwable throwable) { }
            BitTable tablestyle1 = new BitTable();
            // While parseGroup runs, the listener is visible to defaultColor, and so to getColor
            // for index 14.
            resourceContext = voffilename;
            listener = ssstyledlistener1;
            themeFonts = this;
            parseGroup(i, tablestyle1);
            tablestyle.mergeFrom(tablestyle1);
            listener = null;
            resourceContext = null;
        }
    }

    /**
     * same pattern as applyImageStyle, but items are picked by parseMarked up to the
     * fill style list end tag
     */
    public void applyStyle( int i, BitTable tablestyle, StyledColor ssstyledlistener1, IntVector voffilename )
    {
        if(i != 0 && rightMargin != -1)
        {
            try
            {
                reader.seek(rightMargin);
                tokenStream.setInput(reader);
            }
            catch(Throwable throwable) { }
            BitTable tablestyle1 = new BitTable();
            resourceContext = voffilename;
            listener = ssstyledlistener1;
            themeFonts = this;
            parseMarked(i, A_FILL_STYLE_LST, tablestyle1);
            tablestyle.mergeFrom(tablestyle1);
            listener = null;
            resourceContext = null;
        }
    }

    /**
     * the major font face index; zero until the font scheme supplies one
     */
    public int getMajorFontIndex()
    {
        return width;
    }

    /**
     * same pattern as applyStyle, bounded by the background fill style list end tag
     */
    public void applyExtendedStyle( int i, BitTable tablestyle, StyledColor ssstyledlistener1, IntVector voffilename )
    {
        if(topMargin != -1 && i != 0)
        {
            try
            {
                reader.seek(topMargin);
                tokenStream.setInput(reader);
            }
            catch(Throwable throwable) { }
            BitTable tablestyle1 = new BitTable();
            resourceContext = voffilename;
            listener = ssstyledlistener1;
            themeFonts = this;
            parseMarked(i, A_BG_FILL_STYLE_LST, tablestyle1);
            tablestyle.mergeFrom(tablestyle1);
            listener = null;
            resourceContext = null;
        }
    }

    /**
     * True only while an apply method is parsing.
     */
    public boolean hasListener()
    {
        return listener != null;
    }

    /**
     * The listener passed to the running apply method, or null between calls.
     */
    public StyledColor getListener()
    {
        return listener;
    }

    /**
     * the minor font face index; zero until the font scheme supplies one
     */
    public int getMinorFontIndex()
    {
        return height;
    }
}
