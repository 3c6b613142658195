/*
 * Orders IntTriple values by first, then on a tie by third when first is 4 and by second
 * otherwise, giving -1, 0 or 1; for example (4,9,1) sorts before (4,0,2).
 */
package unnamed;

class CellComparator implements ValueComparator {
	@Override
	public int compare(Object a, Object b) {
		IntTriple A = (IntTriple) a;
		IntTriple B = (IntTriple) b;
		int compare = -1;

		if (A.first < B.first) {
			compare = -1;
		} else if (A.first > B.first) {
			compare = 1;
		} else if (A.first == 4) {
			if (A.third < B.third) {
				compare = -1;
			} else if (A.third > B.third) {
				compare = 1;
			} else {
				compare = 0;
			}
		} else if (A.second < B.second) {
			compare = -1;
		} else if (A.second > B.second) {
			compare = 1;
		} else {
			compare = 0;
		}
		return compare;
	}
}
