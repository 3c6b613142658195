/*
 * Callback that receives an int and a String through onEntry.
 */
package unnamed;

public interface EntryListener
{

	public abstract void onEntry(int i, String s);
}
