package unnamed;

/**
 * An OLE or encrypted document could not be read or written. Negative codes are error codes and positive ones message ids, as in DocsToGoException.
 */
public class DocumentException extends CodedException {
    public DocumentException(int code) {
        super(code);
    }

    public DocumentException(Throwable cause) {
        super(cause);
    }
}
