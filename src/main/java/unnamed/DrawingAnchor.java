/*
 * Holds a drawing anchor's cells, spans, offsets and four rectangle sets as mutable public fields.
 */
package unnamed;

class DrawingAnchor {
    public int type = 0;
    public String label = null;
    public SizedRect fillSet = new SizedRect();
    public SizedRect lineSet = new SizedRect();
    public int startRow = -1;
    public int startCol = -1;
    public SizedRect textSet = new SizedRect();
    public SizedRect markSet = new SizedRect();
    public int endRow = 0;
    public int endCol = 0;
    public int rowSpan = 0;
    public int colSpan = 0;
    public int anchorRow = -1;
    public int anchorCol = -1;
    public int offsetX = 0;
    public int offsetY = 0;
    public boolean visible = false;

    public DrawingAnchor() {
    }

    /**
     * A hit counts in the line, text or mark rectangles; fillSet is not checked.
     */
    public boolean intersects(int x, int y) {
        return lineSet.contains(x, y) || textSet.contains(x, y) || markSet.contains(x, y);
    }
}
