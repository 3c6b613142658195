package unnamed;

/**
 * One chart axis as ChartPainter lays it out: the value range from min to max with its major step
 * and minor step, the pixels per unit, and where the other axis crosses it (origin in pixels,
 * originValue in this axis's values).
 */
public class AxisScale {
	public double min;
	public double max;
	public double step;
	public double minorStep;
	public double perUnit;
	public double origin;
	public double originValue;
}
