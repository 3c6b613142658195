package unnamed;

/**
 * A rectangle by its corner and size. right() and bottom() lie just past it, so a rectangle at x 10
 * with width 5 covers 10 to 14 and its right() is 15.
 */
public class SizedRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public SizedRect() {
    }

    public SizedRect(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setBounds(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public void setRect(int x, int y, int width, int height) {
        set(x, y, width, height);
    }

    public void set(SizedRect other) {
        set(other.x, other.y, other.width, other.height);
    }

    public void copyFrom(SizedRect other) {
        set(other);
    }

    public int right() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }

    public int getRight() {
        return right();
    }

    public int getBottom() {
        return bottom();
    }

    public boolean contains(int px, int py) {
        return px >= x && px < right() && py >= y && py < bottom();
    }

    /** Shrinks this rectangle to its overlap with other; with none, width and height are 0. */
    public void intersect(SizedRect other) {
        int left = Math.max(x, other.x);
        int top = Math.max(y, other.y);
        int r = Math.min(right(), other.right());
        int b = Math.min(bottom(), other.bottom());
        set(left, top, Math.max(0, r - left), Math.max(0, b - top));
    }

    /** Grows this rectangle to cover other too. */
    public void unionWith(SizedRect other) {
        int left = Math.min(x, other.x);
        int top = Math.min(y, other.y);
        set(left, top, Math.max(right(), other.right()) - left, Math.max(bottom(), other.bottom()) - top);
    }
}
