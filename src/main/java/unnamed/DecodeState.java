/*
 * Mutable record of decoding progress that a caller resets and reuses; marker and lastIndex use -1
 * for not set.
 */
package unnamed;

final class DecodeState {
	int offset;
	int marker;
	int count;
	int start;
	int width;
	int height;
	int left;
	int top;
	int flags;
	byte[] buffer;
	int lastIndex;
	char[] chars;

	DecodeState() {
		this.offset = 0;
		this.marker = -1;
		// The 22-byte buffer is allocated once; reset leaves both it and its contents in place.
		this.buffer = new byte[22];
		this.lastIndex = -1;
	}

	void reset() {
		this.offset = 0;
		this.marker = -1;
		this.count = 0;
		this.start = 0;
		this.width = 0;
		this.height = 0;
		this.left = 0;
		this.top = 0;
		this.flags = 0;
		this.chars = null;
		this.lastIndex = -1;
	}

	/**
	 * True when either dimension is positive, e.g. width 0 and height 5.
	 */
	boolean hasSize() {
		return this.width > 0 || this.height > 0;
	}
}
