/*
 * Caches decoded bitmaps by int key in most-recently-used order, with a byte budget that counts
 * four bytes per pixel. The Vector of bitmaps and the IntVector of keys stay index-aligned: index
 * 0 is the newest entry and the tail is the oldest. getBitmap moves a hit to the front, putBitmap
 * evicts and recycles from the tail, and clear recycles everything. Each public method is
 * synchronized on the cache.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.Vector;

class BitmapCache
{
	private int defaultMaxBytes = 4000000;
	private int maxBytes = 0;
	private int currentBytes = 0;
	private Vector bitmaps = new Vector();
	private IntVector keyOrder = new IntVector();

	public BitmapCache(Resources res)
	{
		maxBytes = defaultMaxBytes;

		// Leave room for two full-screen bitmaps at 4 bytes per pixel.
		int minBytes = res.getDisplayMetrics().heightPixels * res.getDisplayMetrics().widthPixels * 4 * 2;
		// Example: a 1080x1920 screen gives 1080 * 1920 * 4 * 2 = 16,588,800 bytes, so the
		// 4,000,000 default is raised to that.
		if (minBytes > maxBytes)
		{
			maxBytes = minBytes;
		}
	}

	public synchronized Bitmap getBitmap(int key)
	{
		Bitmap result = null;
		// On a hit, the entry is removed and reinserted at index 0 in both lists, so it becomes
		// the last to be evicted.
		int index = keyOrder.indexOf(key);
		if (index >= 0)
		{
			result = (Bitmap)bitmaps.elementAt(index);
			bitmaps.removeElementAt(index);
			keyOrder.removeElementAt(index);

			bitmaps.insertElementAt(result, 0);
			keyOrder.insertAt(key, 0);
		}
		return result;
	}
	public synchronized void clear()
	{
		while (bitmaps.size() > 0)
		{
			Bitmap b = (Bitmap)bitmaps.elementAt(0);
			bitmaps.removeElementAt(0);
			// Recycling frees the pixel memory, so a Bitmap a caller still holds from getBitmap
			// can no longer be drawn.
			b.recycle();
		}
		keyOrder.clear();
		currentBytes = 0;
	}

	public synchronized void putBitmap(Bitmap bitmap, int key)
	{
		int neededBytes = bitmap.getHeight() * bitmap.getWidth() * 4;
		// At most one tail entry is evicted per call, so the total can stay above maxBytes. The
		// check is skipped on an empty cache, so a bitmap larger than the whole budget is still
		// stored. No existing entry with the same key is looked for.
		if (currentBytes + neededBytes >= maxBytes && bitmaps.size() > 0)
		{
			Bitmap b = (Bitmap)bitmaps.elementAt(bitmaps.size() - 1);
			bitmaps.removeElementAt(bitmaps.size() - 1);
			keyOrder.removeElementAt(keyOrder.size() - 1);
			int savedBytes = b.getHeight() * b.getWidth() * 4;
			currentBytes -= savedBytes;
			b.recycle();
		}
		bitmaps.insertElementAt(bitmap, 0);
		keyOrder.insertAt(key, 0);
		currentBytes += neededBytes;
	}
}
