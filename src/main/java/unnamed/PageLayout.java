package unnamed;

import java.util.Vector;

public class PageLayout extends BitTable {
	public boolean visible = false;
	public byte kind = -1;
	public RunStyle attributes = new RunStyle();
	public RunStyle parent4 = null;
	public ChartManualLayout document = null;
	public MarkedParagraphProps layout = new MarkedParagraphProps();
	public Vector children = null;

	/**
	 * Returns the first child with that selectedIndex, or null if children is null or none match.
	 * Every child must be a LegendEntry.
	 */
	public LegendEntry isSpecialAt(int index) {
		LegendEntry localLayoutState;
		if (children != null) {
			for (int k = 0; k < children.size(); k++) {
				localLayoutState = (LegendEntry) children.elementAt(k);
				if (localLayoutState.selectedIndex == index) {
					return localLayoutState;
				}
			}
		}
		return null;
	}
}
