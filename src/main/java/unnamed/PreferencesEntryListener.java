/*
 * Base for listeners that hold a PreferencesDialog and handle an action given by index.
 */
package unnamed;

abstract class PreferencesEntryListener
  implements IndexedStringListener
{
  final PreferencesDialog owner;

  PreferencesEntryListener(PreferencesDialog owner)
  {
    this.owner = owner;
  }

  public abstract void onAction(int index);
}
