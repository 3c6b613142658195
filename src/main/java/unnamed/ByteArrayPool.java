/*
 * Process-wide pool of byte arrays behind static synchronized methods: release stores an array,
 * and acquire hands out a pooled array that fits or allocates a new one.
 */
package unnamed;

import java.util.Vector;

public class ByteArrayPool
{
  private static Vector pool = new Vector();

  public static synchronized void release(byte[] buffer)
  {
    // contains compares arrays by identity, so one array is pooled at most once; null and empty
    // arrays are ignored.
    if ((buffer != null) && (buffer.length > 0) && (!pool.contains(buffer)))
    {
      pool.addElement(buffer);
    }
  }

  public static byte[] acquire(int minSize)
  {
    return acquireInRange(minSize, -1);
  }

  // A negative bound means no bound; new buffers default to 64 KB within the bounds
  public static synchronized byte[] acquireInRange(int minSize, int maxSize)
  {
    // Searching from the end hands out the most recently released match first.
    for (int i = pool.size() - 1; i >= 0; i--) {
      byte[] candidate = (byte [])(byte [])pool.elementAt(i);
      if (((minSize < 0) || (candidate.length >= minSize)) && ((maxSize < 0) || (candidate.length <= maxSize)))
      {
        pool.removeElementAt(i);
        return candidate;
      }
    }

    int size = 65536;
    if ((minSize >= 0) || (maxSize >= 0)) {
      if (maxSize < 0) {
        size = size > minSize ? size : minSize;
      } else if (minSize < 0) {
        size = size < maxSize ? size : maxSize;
      } else {
        // Example: bounds 100 and 1000 give 1000, and bounds 100000 and 200000 give 100000.
        size = minSize > size ? minSize : size > maxSize ? maxSize : maxSize < size ? maxSize : size;
      }
    }
    return new byte[size];
  }
}
