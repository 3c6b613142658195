/*
 * Holds a span from start to end with a marker, the text as a char array, and flag bits to which
 * the constructor adds according to the span's shape.
 */
package unnamed;

public class TextToken {
	public int start;
	public int end;
	public char marker;
	public int length;
	public char[] chars;
	public int flags;
	public FunctionHandler handler;

	public TextToken(FunctionHandler handler, int start, int end, char marker, String text, int flags) {
		this.handler = handler;
		this.start = start;
		this.end = end;
		this.marker = marker;
		// Null text gives length 0 and a null char array.
		this.length = (text == null) ? 0 : text.length();
		this.chars = (text == null) ? null : text.toCharArray();
		this.flags = flags;
		// A start of -1 adds 16 unless bit 1 or bit 32 is already set (33 = 1 | 32). An empty span
		// adds 2 and any other span adds 4. For example, start 5, end 5 and flags 0 give 2.
		if (start == -1) {
			if (((flags & 33) == 0)) {
				this.flags = this.flags | 16;
			}
		} else if (start == end) {
			this.flags = this.flags | 2;
		} else {
			this.flags = this.flags | 4;
		}
	}
}
