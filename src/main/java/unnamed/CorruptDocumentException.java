package unnamed;

/**
 * A document whose records are damaged. Negative codes are error codes and positive ones message ids, as in DocsToGoException.
 */
public class CorruptDocumentException extends CodedException {
    public CorruptDocumentException(int code) {
        super(code);
    }

    public CorruptDocumentException(Throwable cause) {
        super(cause);
    }
}
