/*
 * Worker thread that hands every document operation to one private DocumentHandler and reports
 * outcomes to the owning SpreadsheetController. runWithIndex opens a path and runWithKey creates
 * from a source to a destination, each passing the progress predicate through; finished work
 * returns through onResult or onError, and onProgress makes the controller signal a change. Text,
 * offset and selection calls go straight to the same handler, so they see whatever state the last
 * open or create left.
 */
package unnamed;

final class DelegatingSession extends DocumentWorkerThread {
	final SpreadsheetController outer;
	private DocumentHandler session;

	DelegatingSession(SpreadsheetController outer) {
		this.outer = outer;
		this.session = new DocumentHandler();
	}

	int lookup(int from, String to)
    {
		return this.session.translateOffset(from, to);
	}

	protected Object runWithIndex(String path, int mode, FloatPredicate progress) {
		return this.session.open(path, mode, progress);
	}

	protected Object runWithKey(String source, String dest, FloatPredicate progress) {
		return this.session.create(source, dest, progress);
	}

	public void setRange(int start, int end) {
		this.session.setSelection(start, end);
	}

	/**
	 * The result is cast to WorkbookModel, so a non-null result of another type throws
	 * ClassCastException here.
	 */
	protected void onResult(Object result, Throwable error) {
		SpreadsheetController.access$5500(this.outer, (WorkbookModel)result, error);
	}

	protected void onError(Throwable error) {
		SpreadsheetController.access$5700(this.outer, error);
	}

	public void captureTo(int[] indices) {
		this.session.setLineOffsets(indices);
	}

	void setChars(char[][] chars) {
		this.session.setCharGrid(chars);
	}

	String readString(int offset, int length) {
		return this.session.textAt(offset, length);
	}

	int indexOf(String key) {
		return this.session.lookupIndex(key);
	}

	int indexOfPair(String first, String second) {
		return this.session.searchIndex(first, second);
	}

	protected DocumentCallbacks getHost() {
		return this.session;
	}

	protected void onProgress() {
		this.outer.notifyChanged();
	}

	/**
	 * Reports the handler's length as the pending count.
	 */
	public int getPendingCount() {
		return this.session.getLength();
	}
}
