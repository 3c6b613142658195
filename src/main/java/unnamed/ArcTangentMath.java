package unnamed;

/**
 * Arctangent, arcsine and arccosine computed with a rational polynomial
 * approximation.
 */
public class ArcTangentMath {

    /**
     * Rational polynomial approximation of atan for small arguments.
     *
     * @param x  Value to take the arctan of.
     * @return   atan(x).
     */
    private static double atanPoly(double x) {
        double x2 = x * x;

        // The constant 896.785... ends both the numerator and the denominator, so a / b tends to 1
        // and atanPoly(x) is about x for small x.
        double a = 16.15364129822302e0;
        a = a * x2 + 268.42548195503974e0;
        a = a * x2 + 1153.029351540485e0;
        a = a * x2 + 1780.406316433197e0;
        a = a * x2 + 896.7859740366387e0;
        double b = x2 + 58.95697050844462e0;
        b = b * x2 + 536.2653740312153e0;
        b = b * x2 + 1666.7838148816338e0;
        b = b * x2 + 2079.33497444541e0;
        b = b * x2 + 896.7859740366387e0;
        return a / b * x;
    }

    /**
     * Splits the non-negative range into three segments for accuracy.
     *
     * @param x  Value to take the arctan of.
     * @return   atan(x).
     */
    private static double atanCore(double x) {
        // Below tan(pi/8)
        if (x < 0.41421356237309503) {

            // Each branch keeps the polynomial's argument within plus or minus tan(pi/8), about
            // 0.4142.
            return atanPoly(x) ;

        // Above tan(3*pi/8)
        } else if (x > 2.414213562373095) {

                // For x > 0, atan(x) = pi/2 - atan(1/x).
                return Math.PI / 2.0 - atanPoly(1.0 / x);

        }

        // Between the two, reduce around pi/4
        return Math.PI / 4.0 + atanPoly((x - 1.0) / (x + 1.0));
    }

    /**
     * Calculates the arctangent, honouring the sign of the input.
     *
     * @param x  Value to take the arctan of.
     * @return Double value in the range -PI/2 to +PI/2.
     */
    public static double atan(double x) {
        // Negative input uses the odd symmetry atan(-x) = -atan(x); zero takes that branch and
        // still yields 0.
        return (x > 0.0) ? atanCore(x) : -atanCore(-x);
    }

    /**
     * Calculates the angle of the point (x, y).
     *
     * @param y  The y value.
     * @param x  The x value.
     * @return   The range of the returned angle is -PI to +PI.
     */
    public static double atan2(double y, double x) {
        double result;

        // This is true when x is zero or too small to change y, and the point is then treated as
        // straight up or down. For example, (1e20, 1) gives pi/2, and (0, 0) also gives pi/2.
        if (y + x == y) {
            if (y >= 0.0) {
                result = Math.PI / 2;
            } else {
                result = - Math.PI / 2;
            }
        } else {
            result = atan(y / x);
            // For x < 0 the result is moved by pi into the left half plane. For y = 1 and x = -1,
            // atan gives -pi/4, which becomes 3pi/4; y = 0 and x = -1 gives pi.
            if (x < 0) {
                if (result <= 0.0) {
                    result = Math.PI + result;
                } else {
                    result = result - Math.PI;
                }
            }
        }

        return result;
    }

    /**
     * Arc sine computed through the arctangent.
     *
     * @param x  Sin value between -1 and +1.
     * @return   The angle to which that sine value corresponds, or NaN if
     *           out of range.
     */
    public static double asin(double x) {
        double atan;

        boolean negative = false;
        if (x < 0.0) {
            negative = true;
            x = -x;
        }
        if (x > 1.0) {

            return Double.NaN;

        } else {

            double y = Math.sqrt(1.0 - x * x);
            // Above 0.7 the form pi/2 - atan(y / x) avoids dividing by a y near zero; x = 1 gives
            // y = 0 and pi/2 - atan(0) = pi/2.
            if (x > 0.7) {

                atan = Math.PI / 2.0 - atan(y / x);

            } else {

                atan = atan(x / y);
            }
        }
        if (negative) {
            atan = -atan;
        }

        return atan;
    }

    /**
     * Arc cosine computed from the arc sine.
     *
     * @param x Value between -1 and 1.
     * @return  The arc cosine in the range of 0 to PI, or NaN if out of range.
     */
    public static double acos(double x) {
        // Input outside -1 to 1 returns NaN; otherwise acos(x) = pi/2 - asin(x), so acos(0) =
        // pi/2.
        if ((x > 1.0) || (x < -1.0)) {
            return Double.NaN;
        }

        return Math.PI / 2.0 - asin(x);
    }

}
