/*
 * Holds a tab's id, label, TabButton and selected flag, all set once in the constructor. Only the
 * button and the flag are read back.
 */
package unnamed;

import com.quanetro.dxtg.stg.control.android.TabButton;

public class TabItem {
	private int tabId;
	private String label;
	private TabButton button;
	private boolean selected;

	public TabItem(int id, String label, TabButton tabButton, boolean selected) {
		tabId = id;
		this.label = label;
		button = tabButton;
		this.selected = selected;
	}

	public TabButton getButton() {
		return button;
	}

	public boolean isSelected() {
		return selected;
	}
}
