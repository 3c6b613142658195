package unnamed;

/**
 * A failure of the document container (opening, reading or rewriting its archive), with a small
 * error code such as -7 for a missing entry, or the error behind it.
 */
public class AppException extends DocsToGoException {

    public AppException(int code) {
        super(code);
    }

    public AppException(Throwable cause) {
        super(cause);
    }
}
