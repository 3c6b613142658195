/*
 * Adds bullet and numbering options to BitTable; lineOffset and start begin at -1 and the settings
 * objects at null.
 */
package unnamed;

public class DocumentOptions extends BitTable {
	public boolean hasBullets = false;
	public boolean hasNumbering = false;
	public int lineOffset = -1;
	public int start = -1;
	public boolean restart = false;
	public DisplaySettings bulletSettings = null;
	public NumericFlags numericFlags = null;
	
	public DocumentOptions() {}
}
