/*
 * Holds a start point, line width and colour; reset restores their initial values.
 */
package unnamed;

final class StrokeState {
    int startX;
    int startY;
    int lineWidth = 1;
    int color = 0xFFFFFF;
    
    void reset() {
        startX = 0;
        startY = 0;
        lineWidth = 1;
        color = 0xFFFFFF;
    }
}
