/*
 * Keeps static parallel tables of running CRC32 checksums, each keyed by its current inverted
 * value, so a caller continues a checksum by passing back the value last returned. Each update
 * finds or creates the slot, feeds data to its CRC32, then stores and returns the new key; reset
 * empties both tables.
 */
package unnamed;

import java.util.zip.CRC32;

public class CrcRegistry {

   private static int[] ids = new int[0];
   private static CRC32[] crcs = new CRC32[0];


   // Finds the slot whose running checksum equals the given value, or adds a new slot.
   private static int findSlot(int i) {
      int i0 = ids.length;

      int i1;
      // Linear search; when keys repeat, the first matching slot wins, and an unknown key falls
      // through to a new slot.
      for(i1 = 0; i1 < i0 && ids[i1] != i; ++i1) {
         ;
      }

      if(i1 < i0) {
         // A found slot must still agree with its CRC32 state, otherwise an exception is thrown.
         if(i != toChecksum(crcs[i1].getValue())) {
            throw new RuntimeException("Bad CRC32 Implementation!");
         }
      } else {
         // The placeholder key 0 is replaced by the caller's update right after this returns.
         ids = ArrayUtils.appendInt(ids, 0, true);
         crcs = (CRC32[])ArrayUtils.append(crcs, new CRC32(), true);
         i1 = i0;
      }

      return i1;
   }

   public static int updateCrc(int i, int i0) {
      int i1 = findSlot(i);
      CRC32 crc32_0 = crcs[i1];
      crc32_0.update(i0);
      ids[i1] = toChecksum(crc32_0.getValue());
      crcs[i1] = crc32_0;
      return ids[i1];
   }

   public static int updateCrc(int i, byte[] abyte0) {
      return updateCrc(i, abyte0, 0, abyte0.length);
   }

   public static int updateCrc(int i, byte[] abyte0, int i0, int i1) {
      int i2 = findSlot(i);
      CRC32 crc32_0 = crcs[i2];
      crc32_0.update(abyte0, i0, i1);
      ids[i2] = toChecksum(crc32_0.getValue());
      crcs[i2] = crc32_0;
      return ids[i2];
   }

   private static int toChecksum(long i) {
      // Inverts the low 32 bits, so a fresh CRC32 with value 0 maps to -1.
      return ~((int)i);
   }

   public static void reset() {
      ids = new int[0];
      crcs = new CRC32[0];
   }
}
