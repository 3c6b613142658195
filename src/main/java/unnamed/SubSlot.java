/*
 * Copies only the two flags from another SubSlot, leaving inherited FormatState fields untouched.
 */
package unnamed;

public class SubSlot extends FormatState {
	public boolean enabled, selected;
	public void copyFrom(SubSlot another) {
		enabled = another.enabled;
		selected = another.selected;
	}
}
