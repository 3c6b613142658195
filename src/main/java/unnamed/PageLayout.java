package unnamed;

import java.util.Vector;

public class PageLayout extends BitTable {
	public boolean visible = false;
	public byte kind = -1;
	public StyleRecord4 attributes = new StyleRecord4();
	public StyleRecord4 parent4 = null;
	public ChartManualLayout document = null;
	public MarkedParagraphProps layout = new MarkedParagraphProps();
	public Vector children = null;

	/**
	 * Returns the first child with that selectedIndex, or null if children is null or none match.
	 * Every child must be a ViewState3.
	 */
	public ViewState3 isSpecialAt(int index) {
		ViewState3 localLayoutState;
		if (children != null) {
			for (int k = 0; k < children.size(); k++) {
				localLayoutState = (ViewState3) children.elementAt(k);
				if (localLayoutState.selectedIndex == index) {
					return localLayoutState;
				}
			}
		}
		return null;
	}
}
