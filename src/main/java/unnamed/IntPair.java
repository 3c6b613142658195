package unnamed;

import java.util.Comparator;

/**
 * A cell position (major = row, minor = column) with the index of what sits there; nothing
 * enforces major not exceeding minor. As a Comparator it orders pairs by row, then by column.
 */
class IntPair implements Comparator {
   int major;
   int minor;
   int leftIndex;
   /** The note's shape among the drawing ranges, -1 while it has none. */
   int rightIndex = -1;

   public int compare(Object a, Object b) {
      IntPair p = (IntPair) a;
      IntPair q = (IntPair) b;
      return p.major != q.major ? (p.major < q.major ? -1 : 1) : (p.minor < q.minor ? -1 : (p.minor == q.minor ? 0 : 1));
   }
}
