/*
 * A mutable integer point that can be reset to the origin, copied from another point, and compared
 * on both coordinates.
 */
package unnamed;

public class Coordinate {
    public int x, y;

    public void reset() {
        x = y = 0;
    }

    public void copyFrom(Coordinate other) {
        x = other.x;
        y = other.y;
    }

    public boolean isSameAs(Coordinate other) {
        return (this.x == other.x && this.y == other.y);
    }
}
