package unnamed;

/**
 * A .doc file whose streams do not hold what the format requires. Negative codes are error codes and positive ones message ids, as in DocsToGoException.
 */
public class DocumentFormatException extends CodedException {
    public DocumentFormatException(int code) {
        super(code);
    }

    public DocumentFormatException(Throwable cause) {
        super(cause);
    }
}
