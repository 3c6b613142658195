/*
 * Keeps the eight most recently used CropSpec entries, front to back. Lookups move a hit to the
 * front, and stores reuse the last slot.
 */
package unnamed;

class RecentObjectCache {
	CropSpec[] entries;

	RecentObjectCache() {
		entries = new CropSpec[8];

		for (int i = 0; i < 8; i++) {
			entries[i] = new CropSpec();
		}
	}

	/**
	 * The key is left, bottom, right and scale; top is not compared. scale must match exactly.
	 * Entries with a null source never match.
	 */
	Object find(int left, int bottom, int right, float scale) {
		Object source = null;

		for (int i = 0; i < 8; i++) {
			CropSpec entry = entries[i];

			if (entry.source != null
					&& ((entry.left == left)
							&& (entry.bottom == bottom)
							&& (entry.right == right)
							&& (entry.scale == scale))) {

				// A hit at index 3 moves entries 0 to 2 back one place and puts the hit at 0.
				for (int j = i; j > 0; j--) {
					entries[j] = entries[j - 1];
				}

				entries[0] = entry;
				source = entry.source;

				break;
			}
		}

		return source;
	}

	/**
	 * Parameters are ordered bottom, right, scale, source, left. The slot at index 7, the least
	 * recently used, is overwritten and moved to the front.
	 */
	void put(int bottom, int right, float scale, Object source, int left) {
		CropSpec entry = entries[7];

		entry.left = left;
		entry.right = right;
		entry.bottom = bottom;
		entry.source = source;
		entry.scale = scale;

		for (int i = 7; i > 0; i--) {
			entries[i] = entries[i - 1];
		}

		entries[0] = entry;
	}
}
