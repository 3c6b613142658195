/*
 * BitTable subclass holding display fields: level starts at 7, mode at 0, and enabled at false.
 */
package unnamed;

public class DisplaySettings extends BitTable {
	
	public int level = 7; // todo: magic constauts
	public byte mode = 0;
	public boolean enabled = false;
}
