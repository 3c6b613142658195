/*
 * Mutable bundle of four edge values, an anchor point and flags; reset zeroes all seven fields and
 * copyFrom copies all seven from another instance.
 */
package unnamed;

final class RangeState {
	int left, top, right, bottom;
	int anchorX, anchorY, flags;

	void reset() {
		this.left = 0;
		this.top = 0;
		this.right = 0;
		this.bottom = 0;
		this.anchorX = 0;
		this.anchorY = 0;
		this.flags = 0;
	}

	void copyFrom(RangeState other) {
		this.left = other.left;
		this.top = other.top;
		this.right = other.right;
		this.bottom = other.bottom;
		this.anchorX = other.anchorX;
		this.anchorY = other.anchorY;
		this.flags = other.flags;
	}
}
