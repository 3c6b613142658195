package unnamed;

/**
 * Told which entry of a colour dialog's palette the user picked.
 */
public interface ColorChangeListener {
    void onColorChanged(int index);
}
