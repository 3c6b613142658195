/*
 * Keeps up to eight cropped images, each keyed by three ints and a scale, with the most recently
 * used entry in slot 0. A put overwrites slot 7, the least recently used, and rotates it to the
 * front. It does not look for an existing entry with the same key, so lookup returns the frontmost
 * match.
 */
package unnamed;

/**
 * Eight-slot most-recently-used cache.  A hit moves its entry to the
 * front; a put reuses the last slot and moves it to the front.
 */
public class LruCache {

    private static final int MAX_ENTRIES = 8;

    // Properties
    public CropInfo[] slots;

    public LruCache() {
        this.slots = new CropInfo[MAX_ENTRIES];

        for (int i = 0; i < MAX_ENTRIES; i++) {
            this.slots[i] = new CropInfo();
        }
    }

    public Object lookup(int id, int left, int top, float scale) {
        Object result = null;

        for (int i = 0; i < MAX_ENTRIES; i++) {
            final CropInfo slot = this.slots[i];

            // A slot matches when its left equals id, its bottom equals left, its right equals top
            // and its scale equals scale. A slot with a null image never matches, which is how
            // clear empties the cache.
            if ((slot.image != null)
                    && slot.left == id
                    && slot.bottom == left
                    && slot.right == top
                    && slot.scale == scale) {

                // Move to front
                for (int j = i; j > 0; --j) {
                    // On a hit at index 3, slots 0, 1 and 2 shift to 1, 2 and 3, and the hit goes
                    // to 0.
                    this.slots[j] = this.slots[j - 1];
                }

                this.slots[0] = slot;
                result = slot.image;
                break;
            }
        }

        return result;
    }

    public void put(int bottom, int right, float scale, Object image, int id) {
        // Stores id in left and the bottom and right arguments in their own fields, so a later
        // lookup(id, bottom, right, scale) finds this entry.
        final CropInfo slot = this.slots[MAX_ENTRIES - 1];
        slot.left = id;
        slot.right = right;
        slot.bottom = bottom;
        slot.image = image;
        slot.scale = scale;

        for (int i = MAX_ENTRIES - 1; i > 0; --i) {

            this.slots[i] = this.slots[i - 1];
        }

        slots[0] = slot;
    }

    public void clear() {
        for (int i = 0; i < MAX_ENTRIES; i++) {

            final CropInfo slot = this.slots[i];

            slot.left = -1;
            slot.image = null;
        }
    }

}
