package unnamed;

public class CellAddress {
	public int start;
	public int end;
	public int line;
	public int access;

	/**
	 * Bit 1 set hides the span and bit 2 set makes it read-only, so 0 means visible and writable.
	 */
	public boolean isVisible() {
		return (access & 1) == 0;
	}

	public boolean isWritable() {
		return (access & 2) == 0;
	}
}
