package unnamed;

/**
 * Both arrays hold 100 entries, and every cell is created up front.
 */
class TextBuffer
{
    int length;
    int capacity;
    int count;
    char[] chars;
    LayoutState2[] cells;

    TextBuffer()
    {
        this.chars = new char[100];
        this.cells = new LayoutState2[100];
        for (int i = 0; i < 100; ++i) {
            this.cells[i] = new LayoutState2();
        }
    }
}
