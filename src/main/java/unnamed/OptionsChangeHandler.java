package unnamed;

/**
 * Told when the word options dialog has saved: changed is true when the layout must be redone.
 */
public interface OptionsChangeHandler {
    public void onChanged(boolean changed);
}
