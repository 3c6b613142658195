/*
 * Static wrappers that pass each argument straight to the matching java.lang.Math function, so
 * results are exactly Math's.
 */
package unnamed;

public class MathUtils
{
    public static double log(final double a) {
        return Math.log(a);
    }
    
    public static double atan2(final double a, final double b) {
        return Math.atan2(a, b);
    }
    
    public static double exp(final double a) {
        return Math.exp(a);
    }
    
    /**
     * Gives NaN when a lies outside -1 to 1, and asin does the same.
     */
    public static double acos(final double a) {
        return Math.acos(a);
    }
    
    public static double asin(final double a) {
        return Math.asin(a);
    }
    
    public static double atan(final double a) {
        return Math.atan(a);
    }
}
