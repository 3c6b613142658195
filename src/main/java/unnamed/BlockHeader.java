/*
 * Holds a block's type code, two sizes, two offsets and its own DataBuffer.
 */
package unnamed;

class BlockHeader
{
  int typeCode;
  int sizeA;
  int sizeB;
  int offsetA;
  int offsetB;
  DataBuffer buffer = new DataBuffer(false);

  BlockHeader()
  {
  }
}
