/*
 * A text fragment with start and end positions; reset clears them to null and zeros.
 */
package unnamed;

public final class TextToken2 {

	public String text;
	public int start;
	public int end;

	public TextToken2() {
	}

	public void reset() {
		text = null;
		start = 0;
		end = 0;
	}

}
