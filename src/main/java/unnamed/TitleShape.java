package unnamed;

/**
 * A bar chart: enabled for vertical columns (false for horizontal bars), gap width (level),
 * overlap (display) and the series lines' properties (map).
 */
public class TitleShape extends ExpressionRecord {
    public boolean enabled = true;
    public int level = 150;
    public int display;
    public BitTable map;

    @Override
    public int getCount() {
        return 1;
    }
}
