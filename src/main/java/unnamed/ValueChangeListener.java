/*
 * Callback interface with a single method that receives a SearchMode.
 */
package unnamed;

public abstract interface ValueChangeListener
{
  public abstract void onValueChanged(SearchMode mode);
}
