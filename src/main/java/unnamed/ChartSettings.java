package unnamed;

/** A doughnut chart: first slice angle (index) and hole size in percent (settingValue). */
public class ChartSettings extends ZeroMetricItem {
    public int settingValue = 50;
}
