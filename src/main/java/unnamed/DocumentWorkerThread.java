/*
 * Background thread that polls every 500 ms for one queued job and runs it under its own lock,
 * reporting progress and outcome through abstract hooks that subclasses supply. Each queue method
 * records the job kind in mode and sets pending: 0 is a lookup by index or key, 1 opens text and 2
 * saves. run then calls runWithIndex or runWithKey, or the host's open or save callback. The
 * thread itself is the progress predicate passed to those calls: accept raises the stored
 * fraction, and it returns true once cancel has been called.
 */
package unnamed;

public abstract class DocumentWorkerThread
	extends Thread
	implements FloatPredicate
{

	public DocumentWorkerThread() {
	}

	
	/**
	 * Reached when run leaves its loop after a cancel; it notifies the host through onStart, but
	 * only if a host exists.
	 */
	public void finish() {
		DocumentCallbacks f = getHost();
		if (f != null) {
			f.onStart();
		}
	}

	protected abstract void onProgress();

	public void openFile(String s) {
		if (getHost() != null) {
			getHost().onOpenFile(s);
		}
	}

	/**
	 * Only sets the flag. A running job sees it through accept's return value, and run exits at
	 * its next check, calling finish.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * getHost() must not be null here or in close.
	 */
	public void pause() {
		getHost().onStop();
	}

	public void close() {
		getHost().onClose();
	}

	/**
	 * Queues a lookup by index. The index must not be -1, because run treats -1 as the signal to
	 * take the key path.
	 */
	public void queueIndex(String t, int i) {
		progress = 0;
		source = t;
		index = i;
		mode = 0;
		pending = true;
	}

	/**
	 * index -1 is the marker that makes run call runWithKey instead of runWithIndex.
	 */
	public void queueKey(String r, String k) {
		progress = 0;
		source = r;
		index = -1;
		secondaryKey = k;
		mode = 0;
		pending = true;
	}

	/**
	 * Mode 1 hands text to the host's onOpenDocument; source is left as it was.
	 */
	public void queueText(String path) {
		progress = 0;
		text = path;
		mode = 1;
		pending = true;
	}

	/**
	 * Mode 2 hands path as source and cmd as text to the host's onSaveDocument.
	 */
	public void queueCommand(String path,String cmd) {
		progress = 0;
		text = cmd;
		source = path;
		mode = 2;
		pending = true;
	}

	/**
	 * Clamps prog to 1 and ignores any value that is not above the current progress, so progress
	 * only rises. For example, 0.4 arriving after 0.5 neither reports nor yields.
	 */
	public boolean accept(float prog) {
		if (prog > 1) {
			prog = 1;
		}

		if (prog > progress) {
			progress = prog;
			onProgress();
			this.yield();
		}

		if (cancelled) {
			return true;
		} else {
			return false;
		}
	}

	public void run() {
		while (true) {
			// A cancel takes precedence over a pending job.
			if (pending || cancelled) {
				if (cancelled) {
					finish();
					break;
				}
	
				synchronized (this) {
					try {
						if (mode == 0) {
							Object o;
							if (index == -1) {
								o = runWithKey(source, secondaryKey, this);
							} else {
								o = runWithIndex(source, index, this);
							}
							// A cancelled job's result is dropped: neither the final progress nor
							// onResult is reported.
							if (!cancelled) {
								accept(1);
								onResult(o, null);
							}
						} else if (mode == 1 || mode == 2) {
							if(mode==1)
								getHost().onOpenDocument(text, this);
							else if(mode==2)
								getHost().onSaveDocument(source,text, this);
							if (!cancelled) {
								accept(1);
								// For modes 1 and 2, onError(null) is the success signal.
								onError(null);
							}
						}
					} catch (FlagException f) {
						// Failures reach onResult with a null value in mode 0 and reach onError in
						// modes 1 and 2. pending is cleared afterwards either way, so a failed job
						// is not retried.
						if (mode == 0) {
							onResult(null, f);
						} else if (mode == 1 || mode == 2) {
							onError(f);
						}
					} catch (Throwable t) {
						if (mode == 0) {
							onResult(null, t);
						} else if (mode == 1 || mode == 2) {
							onError(t);
						}
					}	
					pending = false;
				}
			} else {
				try {
					sleep(500);
				} catch (InterruptedException t) {
					System.err.println(t.toString());
				}
			}

		}
	}

	/**
	 * Example: progress 0.427 gives 42. The min caps the result at 100.
	 */
	public int getPercent() {
		return Math.min(100, (int) (progress * 100));
	}

	public String getStatus() {
		if (getHost() == null) {
			return null;
		} else {
			return getHost().getTitle();
		}
	}

	protected abstract DocumentCallbacks getHost();

	protected abstract Object runWithIndex(String file, int pageIndex,
			FloatPredicate listener);

	protected abstract Object runWithKey(String file, String key, FloatPredicate listener);

	protected abstract void onResult(Object data, Throwable error);

	protected abstract void onError(Throwable error);

	private volatile float progress;
	private volatile boolean cancelled;

	private int mode;
	private volatile boolean pending;
	private String source;
	private String text;
	private int index = -1;
	private String secondaryKey = null;


	/**
	 * Sends the same host notification as finish, but with no null check, and any Throwable is
	 * swallowed.
	 */
	public void finishQuietly() {
		try {
			getHost().onStart();

		} catch (Throwable t) {
		}
	}

}
