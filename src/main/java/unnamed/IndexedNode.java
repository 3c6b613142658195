/*
 * BitTable subclass adding a NumericFlags field, initially null, and an int initially -1.
 */
package unnamed;

public class IndexedNode extends BitTable
{
  public NumericFlags node = null;
  public int int32_t = -1;

  public IndexedNode()
  {
    super();
  }
}//class IndexedNode
