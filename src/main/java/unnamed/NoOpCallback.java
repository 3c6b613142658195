package unnamed;

/**
 * Completion callback that does nothing when done; the owner is stored but not used here.
 */
class NoOpCallback implements Callback2 {
	final LoadCallback2 owner;

	NoOpCallback(LoadCallback2 loadCallback) {
		owner = loadCallback;
	}

	@Override
	public void invoke() {
	}
}
