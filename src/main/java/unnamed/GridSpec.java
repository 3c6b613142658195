package unnamed;

/** A pie chart; groupIndex is the angle of its first slice in degrees. */
public class GridSpec extends ExpressionRecord {
    public int groupIndex;
}
