package unnamed;

/**
 * A plain holder for corner coordinates, scale factors, fit flags and margins.
 */
class LayoutMetrics {

    double x0;
    double y0;
    double x1;
    double y1;
    double scaleX;
    double scaleY;
    boolean fitWidth;
    boolean fitHeight;
    double marginLeft;
    double marginTop;

}
