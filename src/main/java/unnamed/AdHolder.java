package unnamed;

/**
 * Holds an array of buffers that starts empty rather than null.
 */
class AdHolder
{
  EndianByteBuffer[] items = new EndianByteBuffer[0];
}
