/*
 * Holds of-pie chart settings: style 1, label mode 0, no series or axis, scale 0 and a 100 by 100
 * size.
 */
package unnamed;

public class OfPieChartOptions extends ZeroMetricItem {
	public byte style;
	public byte labelMode;
	public IntVector series;
	public double scale;
	public int width;
	public int height;
	public BitTable axis;

	public OfPieChartOptions() {
		this.style = 1;
		this.labelMode = 0;
		this.series = null;
		this.scale = 0.0D;
		this.width = 100;
		this.height = 100;
		this.axis = null;
	}
}
