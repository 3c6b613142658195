package unnamed;

/**
 * What a view of the word document was laid out for: its view size (x by y), the width it wraps
 * at, whether it was locked to that width and the review display options. A view kept in the
 * session's history is brought back only for an equal key.
 */
class HistoryKey {
    final int x;
    final int y;
    final int width;
    final boolean locked;
    final CellStyle style;

    HistoryKey(int x, int y, int width, boolean locked, CellStyle style) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.locked = locked;
        this.style = style;
    }

    public boolean equals(Object other) {
        if (!(other instanceof HistoryKey)) {
            return false;
        }
        HistoryKey that = (HistoryKey) other;
        return x == that.x && y == that.y && width == that.width && locked == that.locked
                && (style == null ? that.style == null : style.equals(that.style));
    }

    public int hashCode() {
        return ((x * 31 + y) * 31 + width) * 2 + (locked ? 1 : 0);
    }
}
