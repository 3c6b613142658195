package unnamed;

/**
 * The path being built for one shape outline: the sink's path object, the first, second, previous
 * and current points (16.16 fixed point) and the kind of the first and last segment (0 line, 1
 * curve, 2 move), so the outline ends can be moved back for line end decorations.
 */
class PathState {
    public Object path;
    public boolean started;
    public boolean hasSecond;
    public boolean closed;
    public boolean noStroke;
    public int fillMode;
    public int startIndex;
    public int endIndex;
    public int startX;
    public int startY;
    public int secondX;
    public int secondY;
    public int secondType;
    public int previousX;
    public int previousY;
    public int currentX;
    public int currentY;
    public int lastType;

    public void reset() {
        path = null;
        started = false;
        hasSecond = false;
        closed = false;
        noStroke = false;
        fillMode = 0;
        startIndex = -1;
        endIndex = -1;
        startX = startY = secondX = secondY = previousX = previousY = currentX = currentY = 0;
        secondType = -1;
        lastType = -1;
    }
}
