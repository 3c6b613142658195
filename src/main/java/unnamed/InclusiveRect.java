package unnamed;

public class InclusiveRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	/**
	 * Swaps edges so that left <= right and top <= bottom, which width and height assume.
	 */
	public void normalize() {
		int temp;
		if (this.left > right) {
			temp = left;
			left = right;
			right = temp;
		}
		if (this.top > bottom) {
			temp = top;
			top = bottom;
			bottom = temp;
		}
	}

	public void set(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public void copyFrom(InclusiveRect other) {
		left = other.left;
		top = other.top;
		right = other.right;
		bottom = other.bottom;
	}


	public void clear() {
		bottom = top = right = left = 0;
	}

   /**
    * Returns the center x position of the rectangle.
    */
    public int centerX() {
		// The shift floors rather than truncates, so (-3) >> 1 is -2.
		return (left + right) >> 1;
   	}

   /**
    * Returns the center y position of the rectangle.
    */
   	public int centerY() {
		return (top + bottom) >> 1;
   	}	

	/**
	 * Returns the width of the rectangle.
	 */
	public int width() {
		// Edges are inclusive: left 2 and right 5 give width 4.
		return right - left + 1;
	}

	/**
	 * Returns the height of the rectangle.
	 */
	public int height() {
		return bottom - top + 1;
	}
}
