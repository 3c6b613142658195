/*
 * Holds crop edges for a source object, each -1 until set, with a scale of 1.
 */
package unnamed;

class CropSpec {
    Object source;
    int left = -1;
    int top = -1;
    int right = -1;
    int bottom = -1;
    float scale = 1f;
}
