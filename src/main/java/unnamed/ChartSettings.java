package unnamed;

/** A doughnut chart: first slice angle (groupIndex) and hole size in percent (settingValue). */
public class ChartSettings extends ExpressionRecord {
    public int groupIndex;
    public int settingValue = 50;
}
