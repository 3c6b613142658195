package unnamed;

/**
 * Interface for error handling callback.
 */
public interface ErrorHandler2 {
    /**
     * Handles an error.
     * @param t the error
     * @param s the message
     */
    void onError(Throwable t, String s);
}
