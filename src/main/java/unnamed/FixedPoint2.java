package unnamed;

/**
 * Conversion of floats to 16.16 fixed point numbers.
 */
public class FixedPoint2 {
  private FixedPoint2() {
  }

  /**
   * return a fixed point number corresponding to the given floating point number,
   * e.g. toFixed(2.0) = 2 << 16
   */
  public static int toFixed(float value) {
    int f = (int) value;
    return (f << 16) + (int) ((value - f) * 65536.0f);
  }
}
