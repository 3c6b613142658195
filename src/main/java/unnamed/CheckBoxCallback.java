package unnamed;

/**
 * Receives the state of a dialog's check box when the dialog closes.
 */
public interface CheckBoxCallback {
    void onChecked(boolean checked);
}
