package unnamed;

/**
 * Worker that idles until begin(), makes one pass over the document, reports progress to the
 * listener, and repeats until cancel().
 */
public final class RenderThread extends Thread {

	public RenderThread(TextEditor3 t, ListenerRegistry l) {
		owner = t;
		painter = new TextLayout(owner.buffer);
		listener = l;
	}

	/**
	 * Sets running first so the idle loop starts the pass; the cursor and progress restart at 0.
	 */
	public void begin() {
		running = true;
		painter.setDocument(owner.document);
		TextEditor3.access$4400(owner, cursor, 0);
		progress = 0;
	}

	public void run() {
		while (true) {
			// Polls every 500 ms while idle, so a begin or cancel can take up to half a second to
			// be seen.
			if (!running && !cancelled) {
				try {
					sleep(500L);
				} catch (InterruptedException e) {
				}
				continue;
			}

			if (cancelled) {
				return;
			}

			synchronized (this) {
				Throwable error;
				try {
					IntRange4 range = (IntRange4) owner.pool.obtain(0);
					IntRange4 bounds = (IntRange4) owner.pool.obtain(0);
					IntRange4 paragraph = (IntRange4) owner.pool.obtain(0);

					int size = owner.document.getLength();
					// Progress is reported about every tenth of the length; for example, size 1000
					// reports at offsets 100, 200 and so on.
					int at = size / 10;

					owner.document.findRange(4, paragraph);
					bounds.start = 0;
					// The first pass covers offsets 0 up to the start of the range found by
					// findRange(4).
					bounds.end = paragraph.start;

					TextEditor3.access$4400(owner, cursor, bounds.start);

					int i = 0;
					while (cursor.offset < bounds.end && !cancelled) {
						// A -2 entry gets a single-position update, its cache entry and attribute
						// are reset to 0, and the pass moves one step on.
						if (owner.document.getAttribute(cursor.offset) == -2) {
							// entries marked -2 are cleared and skipped
							range.start = cursor.offset;
							range.end = range.start + 1;
							TextEditor3.access$4200(owner, range, 0, 0, 0);
							owner.cache.fill(cursor.offset, cursor.offset + 1, 0);
							owner.document.setAttribute(cursor.offset, 0);
							cursor.offset++;
							continue;
						}

						range.start = cursor.offset;
						range.end = -1;

						// change layout based on attribute
						if (owner.document.getRunAttribute(cursor.offset, 0, range) == 0) {
							// render layout
							TextEditor3.access$4300(owner, painter, cursor, range);
						} else {
							TextEditor3.access$4600(owner, painter, cursor, range);
						}

						// notify listener
						if (cursor.offset >= i + at) {
							i += at;
							// Capped at 99 so that 100 is only sent once the whole pass ends.
							reportError(Math.min(cursor.offset * 100 / size, 99), null);
						}
					}

					owner.document.findRange(4, bounds);
					// Incremented so the < test in the loop below also includes the last position.
					bounds.end++;
					paragraph.start = bounds.start;

					while (paragraph.start < bounds.end) {
						if (owner.document.getAttribute(paragraph.start) == -2) {
							// entries marked -2 are cleared and skipped
							range.start = cursor.offset;
							range.end = range.start + 1;
							TextEditor3.access$4200(owner, range, 0, 0, 0);
							owner.cache.fill(paragraph.start, paragraph.start + 1, 0);
							owner.document.setAttribute(paragraph.start, 0);
							paragraph.start++;
							continue;
						}

						boolean ok = owner.document.getParagraph(paragraph.start, paragraph);
						TextEditor3.access$4400(owner, cursor, paragraph.start);

						while (cursor.offset < paragraph.end && !cancelled) {
							range.start = cursor.offset;
							range.end = paragraph.end;
							int att = owner.document.getRunAttribute(cursor.offset, 0, range);

							// change layout based on attribute
							if (!ok && att != 0) {
								TextEditor3.access$4600(owner, painter, cursor, range);
							} else {
								// render layout
								TextEditor3.access$4300(owner, painter, cursor, range);
							}

							// notify listener
							if (cursor.offset >= i + at) {
								i += at;
								reportError(Math.min(cursor.offset * 100 / size, 99), null);
							}
						}
						// Continues from the end of the paragraph just handled.
						paragraph.start = paragraph.end;
					}

					owner.pool.recycle(range);
					owner.pool.recycle(bounds);
					owner.pool.recycle(paragraph);
					error = null;
				} catch (Throwable t) {
					error = t;
				}

				// A pass that ends or fails without cancellation reports 100 with its error, or
				// null on success.
				if (!cancelled) {
					reportError(100, error);
				}
				running = false;
			}
		}
	}

	public void cancel() {
		cancelled = true;
		// A completed pass keeps 100; anything else goes back to 0.
		if (progress != 100) {
			progress = 0;
		}
	}

	public void reportError(int prog, Throwable t) {
		// The state comes from the pool and is recycled after notification, so listeners must not
		// keep it.
		ResultState state = (ResultState) owner.pool.obtain(6);

		if (prog > 100) {
			prog = 100;
		}

		progress = prog;
		state.errorCode = prog;
		state.error = t;

		listener.notifyListeners(5, state);
		// Lets other threads, including listeners, run between progress updates.
		yield();

		owner.pool.recycle(state);
	}

	public void setQuality(int i) {
		painter.release(i);
	}

	public int getProgress() {
		return progress;
	}

	public void setAntialias(boolean sub) {
		painter.reset(sub);
	}

	final TextEditor3 owner;
	private Anchor cursor = new Anchor();
	private volatile boolean running;
	private TextLayout painter = null;
	private volatile boolean cancelled;
	private volatile int progress;

	private ListenerRegistry listener = null;
};
