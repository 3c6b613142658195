/*
 * Three counters that reset() zeroes together.
 */
package unnamed;

final class CounterState3 {

	int rowCount;
	int colCount;
	int depth;
	
	void reset() {
		rowCount = 0;
		colCount = 0;
		depth = 0;
	}
}
