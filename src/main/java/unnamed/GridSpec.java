package unnamed;

/** A pie chart; index is the angle of its first slice in degrees. */
public class GridSpec extends ZeroMetricItem {
}
