package unnamed;

final class LayoutMetrics2 {
    int left;
    int top;

    int right;
    int bottom;

    int width;
    int height;

    int baseline;
}
