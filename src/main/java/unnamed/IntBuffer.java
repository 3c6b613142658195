/*
 * Bare holder for an int array plus fields that callers set directly; offset alone starts at 0.
 */
package unnamed;

class IntBuffer
{
  public int[] values;
  public int start;
  public int end;
  public int count;
  public int offset = 0;
}
