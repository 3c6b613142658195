/*
 * Scan progress record reused across scans; reset zeroes positions and clears both CachedData
 * holders without replacing them.
 */
package unnamed;

final class ScanState {
	int index;
	int start;
	int end;
	boolean found;
	CachedData primaryData;
	CachedData secondaryData;

	ScanState() {
		this.index = 0;
		this.found = false;
		this.primaryData = new CachedData();
		this.secondaryData = new CachedData();
	}

	void reset() {
		this.index = 0;
		this.start = 0;
		this.end = 0;
		this.found = false;
		this.primaryData.clear();
		this.secondaryData.clear();
	}
}
