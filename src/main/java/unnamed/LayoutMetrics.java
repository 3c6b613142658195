package unnamed;

/**
 * The state of one root search: the bounds it may not leave, the tolerance, the result, and the
 * best points found so far on the positive and the negative side with their function values.
 */
class LayoutMetrics {

    double lowerBound;
    double upperBound;
    double result;
    double tolerance;
    double posX;
    double negX;
    boolean hasPos;
    boolean hasNeg;
    double posF;
    double negF;

}
