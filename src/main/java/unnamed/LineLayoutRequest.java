package unnamed;

/**
 * Holds per-session view state; -1 in the int fields marks "not set".
 */
public class LineLayoutRequest {
	public Interval history;

	public int undoIndex;

	public boolean visible;

	public BitTable selection;

	public boolean locked;

	public int flags;

	public boolean dirty;

	public int lastPage;

	public int zoomLevel;

	public int pageIndex;

	public EditTarget document;

	public LineLayoutRequest() {
		// history must exist before reset(), which calls history.reset().
		history = new Interval();
		reset();
	}

	/**
	 * Leaves selection and flags untouched; only the fields below are restored.
	 */
	public void reset() {
		document = null;
		pageIndex = -1;
		lastPage = -1;
		dirty = false;
		zoomLevel = -1;
		visible = true;
		locked = false;
		undoIndex = -1;
		history.reset();
	}
}
