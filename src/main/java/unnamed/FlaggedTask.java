/*
 * A PageMargins whose reset also clears the done flag.
 */
package unnamed;

public class FlaggedTask extends PageMargins
{
  public boolean done;

  @Override
  public void reset()
  {
    super.reset();
    this.done = false;
  }
}
