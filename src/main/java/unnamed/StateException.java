package unnamed;

/**
 * A stored document state that cannot be read or continued. Negative codes are error codes and positive ones message ids, as in DocsToGoException.
 */
public class StateException extends CodedException {
    public StateException(int code) {
        super(code);
    }

    public StateException(Throwable cause) {
        super(cause);
    }
}
