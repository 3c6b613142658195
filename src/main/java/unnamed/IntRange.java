/*
 * Mutable start and end pair that reset sets back to zero.
 */
package unnamed;

public class IntRange {
    public int start;
    public int end;

    public void reset() {
        this.start = 0;
        this.end = 0;
    }
}
