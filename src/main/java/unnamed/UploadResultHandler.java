package unnamed;

/**
 * Interface for error handling callback.
 */
public interface UploadResultHandler {
    /**
     * Handles an error.
     * @param t the error
     * @param s the message
     */
    void onError(Throwable t, String s);
}
