package unnamed;

/** Invalidates the overlay view of its owner. */
class InvalidateRunnable implements Runnable {
	/** The owner of this instance. */
	final FadeOutTask owner;

	/**
	 * Constructor.
	 * @param owner the owner of this instance
	 */
	InvalidateRunnable(FadeOutTask owner) {
		this.owner = owner;
	}

	/** Invalidates the owner's overlay view. */
	@Override
	public void run() {
		this.owner.overlay.invalidate();
	}
}
