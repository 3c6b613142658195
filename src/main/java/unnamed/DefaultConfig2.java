package unnamed;

public class DefaultConfig2 extends ZeroMetricItem
{
  /**
   * Starts at 50 unless changed.
   */
  public int defaultValue = 50;
}
