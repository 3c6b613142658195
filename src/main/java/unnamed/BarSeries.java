package unnamed;

/** A series of a bar chart: its 3-D shape (key), invert-if-negative flag (named) and picture options. */
public class BarSeries extends ElementGroup {
    public int key = -1;
    public boolean named;
    public FormatState2 format;
}
