/*
 * Background layout pass over a text document. It idles in 500 ms sleeps until begin sets running,
 * then, under its own lock, lays out the text before the story range with id 4 and then that story
 * range paragraph by paragraph, handing each run to the owner view's layout methods. Progress goes
 * to listener event 5 through reportError roughly every tenth of the document, and finally as 100
 * with any caught error. Scratch ranges and state objects come from the owner's pool and are
 * released after use.
 */
package unnamed;

public final class RenderThread extends Thread {

	public RenderThread(TextDocumentView t, ListenerRegistry l) {
		owner = t;
		painter = new TextLayout(owner.buffer);
		listener = l;
	}

	/**
	 * Must be called before each pass. It loads fonts for the document, resets the cursor to
	 * position 0 and zeroes progress; setting running is what wakes run.
	 */
	public void begin() {
		running = true;
		painter.loadFonts(owner.document);
		owner.initCursor(cursor, 0);
		progress = 0;
	}

	public void run() {
		while (true) {
			// Idle until begin. A cancel made while idle still ends the thread at the next check.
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
					CharRange range = (CharRange) owner.pool.acquire(0);
					CharRange bounds = (CharRange) owner.pool.acquire(0);
					CharRange paragraph = (CharRange) owner.pool.acquire(0);

					int size = owner.document.getLength();
					// Step between progress reports. For example, length 5000 gives 500, so
					// reports fire at cursor 500, 1000 and so on. Below length 10 the step is 0,
					// and a report can fire after every run.
					int at = size / 10;

					owner.document.getStoryRange(4, paragraph);
					bounds.start = 0;
					// The first loop covers positions from 0 up to where story range 4 begins.
					bounds.end = paragraph.start;

					owner.initCursor(cursor, bounds.start);

					int i = 0;
					while (cursor.start < bounds.end && !cancelled) {
						// The single position is recorded as an empty run and its height is reset
						// to 0, so it is no longer treated as marked on a later pass.
						if (owner.document.getRowHeight(cursor.start) == -2) {
							// entries marked -2 are cleared and skipped
							range.start = cursor.start;
							range.end = range.start + 1;
							owner.recordRun(range, 0, 0, 0);
							owner.cache.insertRange(cursor.start, cursor.start + 1, 0);
							owner.document.setRowHeight(cursor.start, 0);
							cursor.start++;
							continue;
						}

						range.start = cursor.start;
						range.end = -1;

						// change layout based on attribute
						if (owner.document.getLevelRange(cursor.start, 0, range) == 0) {
							// render layout
							owner.layoutTail(painter, cursor, range);
						} else {
							// A non-zero level result sends this run to layoutSegment. The loop
							// relies on both layout calls advancing cursor.start.
							owner.layoutSegment(painter, cursor, range);
						}

						// notify listener
						if (cursor.start >= i + at) {
							// i holds the last threshold that was reported. Percentages are capped
							// at 99, so 100 is sent only when the whole pass ends.
							i += at;
							reportError(Math.min(cursor.start * 100 / size, 99), null);
						}
					}

					// The second loop walks story range 4 including its end position, one
					// paragraph at a time, carrying the same report threshold forward.
					owner.document.getStoryRange(4, bounds);
					bounds.end++;
					paragraph.start = bounds.start;

					while (paragraph.start < bounds.end) {
						if (owner.document.getRowHeight(paragraph.start) == -2) {
							// entries marked -2 are cleared and skipped
							range.start = paragraph.start;
							range.end = range.start + 1;
							owner.recordRun(range, 0, 0, 0);
							owner.cache.insertRange(paragraph.start, paragraph.start + 1, 0);
							owner.document.setRowHeight(paragraph.start, 0);
							paragraph.start++;
							continue;
						}

						// When getParagraph returns false, runs with a non-zero level go to
						// layoutSegment; otherwise every run goes to layoutTail.
						boolean ok = owner.document.getParagraph(paragraph.start, paragraph);
						owner.initCursor(cursor, paragraph.start);

						while (cursor.start < paragraph.end && !cancelled) {
							range.start = cursor.start;
							range.end = paragraph.end;
							int att = owner.document.getLevelRange(cursor.start, 0, range);

							// change layout based on attribute
							if (!ok && att != 0) {
								owner.layoutSegment(painter, cursor, range);
							} else {
								// render layout
								owner.layoutTail(painter, cursor, range);
							}

							// notify listener
							if (cursor.start >= i + at) {
								i += at;
								reportError(Math.min(cursor.start * 100 / size, 99), null);
							}
						}
						// Continues from the end of the paragraph just laid out.
						paragraph.start = paragraph.end;
					}

					owner.pool.release(range);
					owner.pool.release(bounds);
					owner.pool.release(paragraph);
					error = null;
				} catch (Throwable t) {
					error = t;
				}

				// A cancelled pass sends no final report. Otherwise 100 goes out with null on
				// success or with the caught Throwable.
				if (!cancelled) {
					reportError(100, error);
				}
				// Clearing running sends the thread back to idle until the next begin.
				running = false;
			}
		}
	}

	/**
	 * progress keeps 100 if the last pass finished and otherwise drops to 0, so getProgress reads
	 * 100 only for a completed pass.
	 */
	public void cancel() {
		cancelled = true;
		if (progress != 100) {
			progress = 0;
		}
	}

	/**
	 * Carries both progress and failures: the percentage travels in the state's errorCode field
	 * and the Throwable in error, which is null for ordinary updates.
	 */
	public void reportError(int prog, Throwable t) {
		ResultState state = (ResultState) owner.pool.acquire(6);

		if (prog > 100) {
			prog = 100;
		}

		progress = prog;
		state.errorCode = prog;
		state.error = t;

		// The pooled state returns to the pool right after notifying, so listeners must not keep
		// the object past the call.
		listener.notifyListeners(5, state);
		yield();

		owner.pool.release(state);
	}

	public void setQuality(int i) {
		painter.setResolution(i);
	}

	public int getProgress() {
		return progress;
	}

	public void setAntialias(boolean sub) {
		painter.clearCaches(sub);
	}

	final TextDocumentView owner;
	private Anchor cursor = new Anchor();
	private volatile boolean running;
	private TextLayout painter = null;
	private volatile boolean cancelled;
	private volatile int progress;

	private ListenerRegistry listener = null;
};
