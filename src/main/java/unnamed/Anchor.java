package unnamed;

/**
 * Where TextLayout lays out a line: the model (document), the position the line starts at and
 * the end of the paragraph or cell it belongs to, the width available, the table depth (level),
 * where a continued layout must stop (stopPosition, -1 for none), whether selection and colours
 * are drawn, and after a hit test the position found (column) and the line within its block
 * (line). Pooled by TypedObjectFactory (slot 10).
 */
final class Anchor
{
    Document2 document;
    int start;
    int end;
    int width;
    int level;
    int stopPosition;
    int column;
    int line;
    boolean selectionEnabled;
    boolean colorEnabled;

    Anchor()
    {
        reset();
    }

    /**
     * Back to the state a new anchor has: no model, positions at -1, nothing drawn.
     */
    void reset()
    {
        document = null;
        start = -1;
        end = -1;
        width = 0;
        level = 0;
        stopPosition = -1;
        column = -1;
        line = 0;
        selectionEnabled = false;
        colorEnabled = true;
    }
}
