/*
 * A mutable pair of int coordinates, assigned together by set.
 */
package unnamed;

public class IntPoint {
    public int x;
    public int y;

    public void set(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
