/*
 * Plain holder that pairs a start and end position with a SizedRect filled by copyFrom and an
 * enabled flag.
 */
package unnamed;

class PendingRange {

	PendingRange(int sPos, int ePos, SizedRect rect, boolean go) {
		this.startPos = sPos;
		this.endPos = ePos;
		this.props.copyFrom(rect);
		this.enabled = go;
	}

	int startPos = -1;
	int endPos = -1;
	SizedRect props = new SizedRect();
	boolean enabled = false;

}
