package unnamed;

/**
 * Listens for indexed values.
 */
public interface ValueListener {

    /**
     * Notifies of a value.
     * @param index - the index.
     * @param value - The value of the object.
     */
    public void onValue(int index, Sized value);
}
