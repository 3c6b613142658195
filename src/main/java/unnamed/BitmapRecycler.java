/*
 * Recycles a bitmap and keeps a running estimate of freed bytes at four per pixel, then requests
 * garbage collection once that total passes one megabyte.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapRecycler {
    private static int allocatedBytes = 0;

    public static Bitmap recycle(Bitmap bitmap) {
        int size = bitmap.getHeight() * bitmap.getWidth() * 4;
        bitmap.recycle();

        allocatedBytes += size;
        // For example, a 512 by 512 bitmap adds 1,048,576 bytes, which equals the limit but does
        // not pass it.
        if (BitmapRecycler.allocatedBytes > 1024 * 1024) {
            System.gc();
            BitmapRecycler.allocatedBytes = 0;
        }
        return null;
    }
}
