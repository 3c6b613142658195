package unnamed;

/**
 * The characters of the line TextLayout is laying out: chars holds length characters taken from
 * the document between start and end, and cells one GlyphCell for each (plus one past the end).
 * Both arrays start with 100 entries, every cell created up front.
 */
class TextBuffer
{
    int length;
    int start;
    int end;
    char[] chars;
    GlyphCell[] cells;

    TextBuffer()
    {
        this.chars = new char[100];
        this.cells = new GlyphCell[100];
        for (int i = 0; i < 100; ++i) {
            this.cells[i] = new GlyphCell();
        }
    }
}
