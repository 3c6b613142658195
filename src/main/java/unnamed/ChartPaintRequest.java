/*
 * Groups the bounds, sources, sink, filter and flags for one paint call; only bounds starts
 * non-null.
 */
package unnamed;

public class ChartPaintRequest {
    public InclusiveRect bounds = new InclusiveRect();
    public Codec cursor;
    public RenderSink document;
    public boolean dirty;
    public SelectionFilter filter;
    public int mode;
    public DataSource page;
    public DrawingTextLayout view;
}
