package unnamed;

/**
 * The stretch of text a position belongs to as the model reports it to the view: where it
 * starts and ends and its flags (2: the result of a hyperlink field). Pooled by
 * TypedObjectFactory (slot 14).
 */
public final class FieldSpan {
	public int start;
	public int end;
	public int flags;

	public void reset() {
		start = 0;
		end = 0;
		flags = 0;
	}
}
