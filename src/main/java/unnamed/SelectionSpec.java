package unnamed;

/**
 * Length is end minus start: start 3 and end 7 give 4.
 */
class SelectionSpec {
	int start;
	int end;
	int index;
	int value;
	boolean hasStart = false;
	boolean hasEnd = false;
	boolean hasFlag = false;
	boolean hasValue = false;

	int length() {
		return this.end - this.start;
	}
}
