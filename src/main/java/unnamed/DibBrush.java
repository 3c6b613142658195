/*
 * A WmfBrush that also carries a pixel array and a stride; toString prints only the stride.
 */
package unnamed;

class DibBrush extends WmfBrush
{
  int[] pixels;
  int stride;

  @Override
public String toString()
  {
    return "DIBBrush: stride(" + this.stride + ")";
  }
}
