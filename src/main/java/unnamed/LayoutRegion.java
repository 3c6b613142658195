package unnamed;

/**
 * The part of a chart's area that one element (a title, the legend, an axis title: kind) takes at
 * an edge (dock). An overlay region lies over the plot and takes no room from it.
 */
public class LayoutRegion extends InclusiveRect {
	public int kind;
	public int dock;
	public boolean overlay;

	public void set(InclusiveRect other) {
		copyFrom(other);
	}
}
