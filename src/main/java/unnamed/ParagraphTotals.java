package unnamed;

/**
 * A copy of what ScriptEditor keeps beside its paragraph rows: one value for each row (-1 while
 * unset) and, for each of the first five stories (0 main text, 1 footnotes, 2 headers, 3 comments,
 * 4 endnotes), the sum of the values of its top-level rows. ScriptEditor.copyState makes one and
 * restore puts it back.
 */
public class ParagraphTotals {
    public int mainTotal;
    public int footnoteTotal;
    public int headerTotal;
    public int commentTotal;
    public int endnoteTotal;
    public IntVector rowValues;
}
