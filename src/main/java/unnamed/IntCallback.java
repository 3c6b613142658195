/*
 * Abstract listener bound to a SettingsDialog that takes an int through accept.
 */
package unnamed;

abstract class IntCallback implements IndexedStringListener
{
  final SettingsDialog target;

  IntCallback(SettingsDialog target)
  {
    this.target = target;
  }

  public abstract void accept(int value);
}
