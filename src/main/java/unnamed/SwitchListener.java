/*
 * Reports a switch id and its new checked state.
 */
package unnamed;

public interface SwitchListener {
	public void onSwitchChanged(int switchId, boolean checked);
}
