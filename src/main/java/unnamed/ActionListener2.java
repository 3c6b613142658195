package unnamed;

/**
 * Subclasses supply onAction; the owning dialog is kept for them.
 */
abstract class ActionListener2
  implements IndexedStringListener
{
  final PreferencesDialog owner;

  ActionListener2(PreferencesDialog owner)
  {
    this.owner = owner;
  }

  public abstract void onAction(int index);
}
