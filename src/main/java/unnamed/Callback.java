package unnamed;

/** Told the answer of a dialog: true when the user accepted. */
public interface Callback {
    void onResult(boolean result);
}
