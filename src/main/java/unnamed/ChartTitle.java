/*
 * Chart title state kept in public fields; the constructor starts with no sheet, unmodified, a
 * fresh RunStyle and MarkedParagraphProps, and selectedIndex -1.
 */
package unnamed;

public class ChartTitle extends BitTable {
	public ChartManualLayout sheet;
	public boolean modified;
	public Object cachedValue;
	public RunStyle undoStack;
	public MarkedParagraphProps options;
	public int selectedIndex;

	public ChartTitle() {
		this.sheet = null;
		this.modified = false;
		this.cachedValue = null;
		this.undoStack = new RunStyle();
		this.options = new MarkedParagraphProps();
		this.selectedIndex = -1;
	}
}
