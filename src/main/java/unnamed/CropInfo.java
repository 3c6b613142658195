/*
 * Holds an image with four crop edges, each -1 by default, and a scale of 1.
 */
package unnamed;

public class CropInfo {
	Object image;
	int left;
	int top;
	int right;
	int bottom;
	float scale;

	public CropInfo() {
		left = -1;
		top = -1;
		right = -1;
		bottom = -1;
		scale = 1.0F;
	}
}
