/*
 * InclusiveRect with a checked flag and two counters; only same-package or subclass code can
 * construct it.
 */
package unnamed;

public class SelectionRect extends InclusiveRect {
	public boolean checked = false;
	public int selection = 0;
	public int pending = 0;

	protected SelectionRect() {
	}
}
