package unnamed;

/**
 * Plain mutable holder; only bounds is non-null from construction.
 */
public class ChartPaintRequest {
    public Rect2 bounds = new Rect2();
    public Codec cursor;
    public RenderSink document;
    public boolean dirty;
    public SelectionFilter filter;
    public int mode;
    public DataSource page;
    public TextLayout2 view;
}
