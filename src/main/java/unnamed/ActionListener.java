package unnamed;

/**
 * Receives the number of the button chosen in a three-button dialog.
 */
public interface ActionListener {
    void onAction(int action);
}
