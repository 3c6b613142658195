/*
 * Clearing also resets the held SettingsState before the base data clears.
 */
package unnamed;

class ResettableHolder extends CachedData {
	SettingsState state = new SettingsState();
	@Override
	public void clear() {
		state.reset();
		super.clear();
	}
}
