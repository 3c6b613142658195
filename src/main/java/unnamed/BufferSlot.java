/*
 * Plain holder for a length, a compression flag, and input and output buffers with their offsets.
 */
package unnamed;

final class BufferSlot
{
  int length;
  boolean compressed;
  byte[] inputBuffer;
  byte[] outputBuffer;
  int inputOffset;
  int outputOffset;
}
