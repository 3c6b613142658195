package unnamed;

/**
 * Where TextLayout lays out a line: the model (document), the position the line starts at and
 * the end of the paragraph or cell it belongs to, the width available, the table depth (level),
 * where a continued layout must stop (stopPosition, Integer.MAX_VALUE for nowhere), whether selection and colours
 * are drawn, and the line within its block (line). Pooled by TypedObjectFactory (slot 10).
 */
final class Anchor
{
    WordDocumentModel document;
    int start;
    int end;
    int width;
    int level;
    int stopPosition;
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
        stopPosition = Integer.MAX_VALUE;
        line = 0;
        selectionEnabled = false;
        colorEnabled = true;
    }
}
