/*
 * Runs MD5 block compression over the bytes fed through update. Input collects in a 64-byte
 * buffer. Each full block becomes sixteen little-endian 32-bit words, which transform runs through
 * four rounds of sixteen steps and adds into the four-word state. getDigest writes that state out
 * as 16 bytes. Every value sits in a long and is masked to its low 32 bits after each addition or
 * rotation, so longs carry unsigned 32-bit values.
 */
package unnamed;

public class Md5Digest {
   /**
    * Count of bits processed so far: the low word is in [0] and the high word in [1]. Its low bits
    * also tell how full the buffer is.
    */
   int bitCount[] = new int[2];
   /**
    * Chaining words A, B, C and D, each held as an unsigned 32-bit value in a long.
    */
   long state[] = new long[4];
   /**
    * Keeps the bytes of an unfinished block between update calls.
    */
   byte[] buffer = new byte[64];
   /**
    * getDigest returns this same array, so a later call overwrites bytes a caller still holds.
    */
   byte[] digest = new byte[16];

   public Md5Digest() {
      bitCount[0] = bitCount[1] = 0;

      // Load magic initialization constants.
      state[0] = 0x67452301L;
      state[1] = 0xefcdab89L;
      state[2] = 0x98badcfeL;
      state[3] = 0x10325476L;
   }

   /**
    * The left shift moves bits past bit 31, and callers mask those off. The right shift brings the
    * top n bits down. x must already be masked to 32 bits, or stray high bits land in the result.
    * Example: x = 0x80000001, n = 1 gives 0x100000002 | 0x1 = 0x100000003, masked to 0x3.
    */
   private long rotateLeft(long x, long n) {
      return (x << (int)n) | (x >> (int)(32 - n));
   }

   /**
    * Round-1 function: each bit comes from C where B is 1 and from D where B is 0. ~B sets bits
    * above 31, hence the mask.
    */
   private long funcF(long B, long C, long D) {
      long t = (B & C) | ((~B) & D);
      return t & 0xFFFFFFFFL;
   }

   /**
    * One step of round 1: A plus F, the message word X and the constant T, rotated left by S, plus
    * B. The sum is masked before rotating because rotateLeft needs a 32-bit input.
    */
   private long roundF(long A, long B, long C, long D, long X, long S, long T) {
      A += funcF(B, C, D) + X + T;
      A &= 0xFFFFFFFFL;
      A = rotateLeft(A, S);
      A &= 0xFFFFFFFFL;
      A += B;
      return A & 0xFFFFFFFFL;
   }

   // transform
   private void transform(long[] state, long[] block) {
      /* Round 1 */
      long a = state[0];
      // a to d are working copies, and state changes only at the end, when the results are added
      // back.
      long b = state[1];
      long c = state[2];
      long d = state[3];
      
      // The roles rotate a, d, c, b in every round. Round 1 uses the words in order 0..15 with
      // shifts 7, 12, 17, 22. Round 2 uses word (1+5k) mod 16, round 3 uses (5+3k) mod 16 and
      // round 4 uses 7k mod 16. Example: step k = 3 of round 2 uses word 16 mod 16 = 0.
      a = roundF(a, b, c, d, block[ 0],  7, 0xD76AA478L); /* 1 */
      
      d = roundF(d, a, b, c, block[ 1], 12, 0xE8C7B756L); /* 2 */
      c = roundF(c, d, a, b, block[ 2], 17, 0x242070DBL); /* 3 */
      b = roundF(b, c, d, a, block[ 3], 22, 0xC1BDCEEEL); /* 4 */
      a = roundF(a, b, c, d, block[ 4],  7, 0xF57C0FAFL); /* 5 */
      d = roundF(d, a, b, c, block[ 5], 12, 0x4787C62AL); /* 6 */
      c = roundF(c, d, a, b, block[ 6], 17, 0xA8304613L); /* 7 */
      b = roundF(b, c, d, a, block[ 7], 22, 0xFD469501L); /* 8 */
      a = roundF(a, b, c, d, block[ 8],  7, 0x698098D8L); /* 9 */
      d = roundF(d, a, b, c, block[ 9], 12, 0x8B44F7AFL); /* 10 */
      c = roundF(c, d, a, b, block[10], 17, 0xFFFF5BB1L); /* 11 */
      b = roundF(b, c, d, a, block[11], 22, 0x895CD7BEL); /* 12 */
      a = roundF(a, b, c, d, block[12],  7, 0x6B901122L); /* 13 */
      d = roundF(d, a, b, c, block[13], 12, 0xFD987193L); /* 14 */
      c = roundF(c, d, a, b, block[14], 17, 0xA679438EL); /* 15 */
      b = roundF(b, c, d, a, block[15], 22, 0x49B40821L); /* 16 */

      /* Round 2 */
      long S11 = 5;
      long S12 = 9;
      long S13 = 14;
      long S14 = 20;
      
      a = roundG(a, b, c, d, block[ 1], S11, 0xf61e2562L); /* 17 */
      d = roundG(d, a, b, c, block[ 6], S12, 0xc040b340L); /* 18 */
      c = roundG(c, d, a, b, block[11], S13, 0x265e5a51L); /* 19 */
      b = roundG(b, c, d, a, block[ 0], S14, 0xe9b6c7aaL); /* 20 */
      a = roundG(a, b, c, d, block[ 5], S11, 0xd62f105dL); /* 21 */
      d = roundG(d, a, b, c, block[10], S12, 0x02441453L); /* 22 */
      c = roundG(c, d, a, b, block[15], S13, 0xd8a1e681L); /* 23 */
      b = roundG(b, c, d, a, block[ 4], S14, 0xe7d3fbc8L); /* 24 */
      a = roundG(a, b, c, d, block[ 9], S11, 0x21e1cde6L); /* 25 */
      d = roundG(d, a, b, c, block[14], S12, 0xc33707d6L); /* 26 */
      c = roundG(c, d, a, b, block[ 3], S13, 0xf4d50d87L); /* 27 */
      b = roundG(b, c, d, a, block[ 8], S14, 0x455a14edL); /* 28 */
      a = roundG(a, b, c, d, block[13], S11, 0xa9e3e905L); /* 29 */
      d = roundG(d, a, b, c, block[ 2], S12, 0xfcefa3f8L); /* 30 */
      c = roundG(c, d, a, b, block[ 7], S13, 0x676f02d9L); /* 31 */
      b = roundG(b, c, d, a, block[12], S14, 0x8d2a4c8aL); /* 32 */

      /* Round 3 */
      long S21 = 4;
      long S22 = 11;
      long S23 = 16;
      long S24 = 23;
      
      a = roundH(a, b, c, d, block[ 5], S21, 0xfffa3942L); /* 33 */
      d = roundH(d, a, b, c, block[ 8], S22, 0x8771f681L); /* 34 */
      c = roundH(c, d, a, b, block[11], S23, 0x6d9d6122L); /* 35 */
      b = roundH(b, c, d, a, block[14], S24, 0xfde5380cL); /* 36 */
      a = roundH(a, b, c, d, block[ 1], S21, 0xa4beea44L); /* 37 */
      d = roundH(d, a, b, c, block[ 4], S22, 0x4bdecfa9L); /* 38 */
      c = roundH(c, d, a, b, block[ 7], S23, 0xf6bb4b60L); /* 39 */
      b = roundH(b, c, d, a, block[10], S24, 0xbebfbc70L); /* 40 */
      a = roundH(a, b, c, d, block[13], S21, 0x289b7ec6L); /* 41 */
      d = roundH(d, a, b, c, block[ 0], S22, 0xeaa127faL); /* 42 */
      c = roundH(c, d, a, b, block[ 3], S23, 0xd4ef3085L); /* 43 */
      b = roundH(b, c, d, a, block[ 6], S24, 0x04881d05L); /* 44 */
      a = roundH(a, b, c, d, block[ 9], S21, 0xd9d4d039L); /* 45 */
      d = roundH(d, a, b, c, block[12], S22, 0xe6db99e5L); /* 46 */
      c = roundH(c, d, a, b, block[15], S23, 0x1fa27cf8L); /* 47 */
      b = roundH(b, c, d, a, block[ 2], S24, 0xc4ac5665L); /* 48 */

      /* Round 4 */
      long S31 = 6;
      long S32 = 10;
      long S33 = 15;
      long S34 = 21;
      
      a = roundI(a, b, c, d, block[ 0], S31, 0xf4292244L); /* 49 */
      d = roundI(d, a, b, c, block[ 7], S32, 0x432aff97L); /* 50 */
      c = roundI(c, d, a, b, block[14], S33, 0xab9423a7L); /* 51 */
      b = roundI(b, c, d, a, block[ 5], S34, 0xfc93a039L); /* 52 */
      a = roundI(a, b, c, d, block[12], S31, 0x655b59c3L); /* 53 */
      d = roundI(d, a, b, c, block[ 3], S32, 0x8f0ccc92L); /* 54 */
      c = roundI(c, d, a, b, block[10], S33, 0xffeff47dL); /* 55 */
      b = roundI(b, c, d, a, block[ 1], S34, 0x85845dd1L); /* 56 */
      a = roundI(a, b, c, d, block[ 8], S31, 0x6fa87e4fL); /* 57 */
      d = roundI(d, a, b, c, block[15], S32, 0xfe2ce6e0L); /* 58 */
      c = roundI(c, d, a, b, block[ 6], S33, 0xa3014314L); /* 59 */
      b = roundI(b, c, d, a, block[13], S34, 0x4e0811a1L); /* 60 */
      a = roundI(a, b, c, d, block[ 4], S31, 0xf7537e82L); /* 61 */
      d = roundI(d, a, b, c, block[11], S32, 0xbd3af235L); /* 62 */
      c = roundI(c, d, a, b, block[ 2], S33, 0x2ad7d2bbL); /* 63 */
      b = roundI(b, c, d, a, block[ 9], S34, 0xeb86d391L); /* 64 */

      // Each word is added back mod 2^32, so every block's result feeds the next block.
      state[0]  += a;
      state[0] &= 0xFFFFFFFFL;
      
      state[1] += b;
      state[1] &= 0xFFFFFFFFL;
      
      state[2] += c;
      state[2] &= 0xFFFFFFFFL;
      
      state[3] += d;
      state[3] &= 0xFFFFFFFFL;
   }
   
    /**
     * Round-2 function: bits of B where D is 1 and bits of C where D is 0.
     */
    private long funcG(long B, long C, long D) {
      long t = ((B & D) | (C & (~D)));
      return (0xFFFFFFFFL & t);
    }
    
    /**
     * Same step shape as roundF, but with funcG. roundH and roundI below differ only in the
     * function they call.
     */
    private long roundG(long A, long B, long C, long D, long X, long S, long T) {
      A += funcG(B, C, D) + X + T;
      A &= 0xFFFFFFFFL;
      A = rotateLeft(A, S);
      A &= 0xFFFFFFFFL;
      A += B;
      return A & 0xFFFFFFFFL;
    }
    
    /**
     * Round-3 function: bitwise parity of B, C and D.
     */
    private long funcH(long B, long C, long D) {
      long t = (B ^ C ^ D);
      return (0xFFFFFFFFL & t);
    }
    
    private long roundH(long A, long B, long C, long D, long X, long S, long T) {
      A += funcH(B, C, D) + X + T;
      A &= 0xFFFFFFFFL;
      A = rotateLeft(A, S);
      A &= 0xFFFFFFFFL;
      A += B;
      return A & 0xFFFFFFFFL;
    }
    
    /**
     * Round-4 function: C XOR (B OR NOT D). The NOT sets bits above 31, hence the mask.
     */
    private long funcI(long B, long C, long D) {
      long t = (C ^ (B | (~D)));
      return (0xFFFFFFFFL & t);
    }
    
    private long roundI(long A, long B, long C, long D, long X, long S, long T) {
      A += funcI(B, C, D) + X + T;
      A &= 0xFFFFFFFFL;
      A = rotateLeft(A, S);
      A &= 0xFFFFFFFFL;
      A += B;
      return A & 0xFFFFFFFFL;
    }
      
   /**
    * Adds the first len bytes of input one at a time. Each time the buffer fills, its 64 bytes
    * become 16 words and are compressed. Leftover bytes wait in buffer for the next call. With len
    * 0 only the counts are touched, and by zero. len past input.length throws
    * ArrayIndexOutOfBoundsException.
    */
   public void update(byte[] input, int len) {
      int ndx;
      int indx = 0;
      long[] x = new long[16];

      // Buffer fill level from the total before this call: bits >> 3 gives bytes, then mod 64.
      // Example: after 70 bytes, bitCount[0] is 560, 560 >> 3 = 70 and 70 & 63 = 6, so the next
      // byte lands at buffer[6].
      ndx = (bitCount[0] >> 3) & 0x3F;

      // Update number of bits
      if ((bitCount[0] + (len << 3)) < bitCount[0]) {
         // Carry into the high word when the low-word sum comes out below its old value.
         bitCount[1] += 1;
      }
      bitCount[0] += (len << 3);
      // len >> 29 adds the top bits of len that len << 3 dropped from the low word.
      bitCount[1] += (len >> 29);

      while (len-- > 0)
      {
          /* buffer input and process each complete 64-byte block */
          buffer[ndx++] = input[indx++];
          if (ndx == 64)
          {
              int j = 0;
              for(int i = 0; i < 16; i++)
              {
                  // Packs four bytes little-endian: byte j is lowest and byte j+3 highest. & 0xFF
                  // undoes Java's sign extension of bytes. Example: bytes 01 02 03 04 give
                  // 0x04030201.
                  x[i] = ((((long)buffer[j + 3]) & 0xFF) << 24 |
                          (((long)buffer[j + 2]) & 0xFF) << 16 |
                          (((long)buffer[j + 1]) & 0xFF) << 8  |
                          (((long)buffer[j]) & 0xFF));
                  j += 4;

                  x[i] &= 0xFFFFFFFFL;
              }
              transform(state,x);
              // The next block fills the buffer again from index 0.
              ndx = 0;
          }
      }
   }
   
   /**
    * Gives the state after the full blocks compressed so far. Bytes still waiting in buffer are
    * not part of it.
    */
   public byte[] getDigest() {
       encodeDigest();
       return digest;
   }
   
   /**
    * Low byte first: state[0] fills digest[0..3], state[1] fills digest[4..7], and so on.
    */
   public void encodeDigest() {
      int indx = 0;
      for (int i = 0; i < 4; i++) {
         digest[indx]     = (byte)(state[i] & 0xFFL);
         digest[indx + 1] = (byte)((state[i] >> 8)  & 0xFFL);
         digest[indx + 2] = (byte)((state[i] >> 16) & 0xFFL);
         digest[indx + 3] = (byte)((state[i] >> 24) & 0xFFL);
         indx += 4;
      }
   }
   
}
