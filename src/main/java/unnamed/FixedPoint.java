/*
 * Converts between int, double and 16.16 values, and multiplies or divides through long
 * intermediates so that 32-bit values do not overflow midway.
 */
package unnamed;

/**
 * 16.16 fixed-point arithmetic helpers.
 */
public class FixedPoint
{
  public FixedPoint()
  {
  }

  public static int fromDouble(double value)
  {
    return (int)(value * 65536.0D);
  }

  public static int toInt(int value)
  {
    return value >> 16;
  }

  public static int multiply(int value, int factor)
  {
    long lhs = (long)value;
    long rhs = (long)factor;
    return (int)(lhs * rhs >> 16);
  }

  public static int fromInt(int value)
  {
    return value << 16;
  }

  public static int divide(int numerator, int denominator)
  {
    long wide = (long)numerator;
    // Shifts left by 32 and then right by 16 after the division; e.g. 1.0/2.0 gives
    // (65536<<32)/131072 = 2^31, then >>16 = 32768, which is 0.5. A zero denominator throws
    // ArithmeticException.
    long shifted = (long)(wide << 32);
    long quotient = shifted / (long)denominator;
    return (int)(quotient >> 16);
  }

  public static double toDouble(int value)
  {
    return (double)(value & '\uffff') == 0.0D ? (double)(value >> 16) : (double)value / 65536.0D;
  }
}
