/*
 * Callback whose invoke method does nothing; it only keeps a reference to its DocListLoadCallback
 * owner.
 */
package unnamed;

class NoOpCallback implements Callback2 {
	final DocListLoadCallback owner;

	NoOpCallback(DocListLoadCallback loadCallback) {
		owner = loadCallback;
	}

	@Override
	public void invoke() {
	}
}
