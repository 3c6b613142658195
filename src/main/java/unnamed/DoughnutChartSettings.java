/*
 * A ZeroMetricItem with one extra public field, defaultValue, which starts at 50.
 */
package unnamed;

public class DoughnutChartSettings extends ZeroMetricItem
{
  public int defaultValue = 50;
}
