package unnamed;

/**
 * Callback receiving one string together with its numeric index.
 */
public interface IndexedStringListener {
    /**
     * Receives a string for an index.
     * 
     * @param index the numerical index of the object.
     * @param text the string.
     */
     public void onEntry(int index, String text);
}
