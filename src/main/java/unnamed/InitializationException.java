package unnamed;

/**
 * Thrown when the platform's resource manager cannot be created; carries the failure of the last
 * attempt.
 */
public class InitializationException extends RuntimeException {

    public InitializationException(Throwable cause) {
        super(cause);
    }
}
