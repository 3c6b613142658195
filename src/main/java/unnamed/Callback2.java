package unnamed;

/**
 * What a dialog runs when the user closes it.
 */
public interface Callback2 {
    void invoke();
}
