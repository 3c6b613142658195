/*
 * Two independent boolean flags, enabled and visible, both starting false.
 */
package unnamed;

public final class FlagPair {

	public boolean enabled = false;
	public boolean visible = false;

	public FlagPair() {
	}

}
