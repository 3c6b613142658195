package unnamed;

/**
 * A parse or format failure with a small error code (for example -11 for malformed or truncated
 * markup), or one that wraps the I/O error behind it.
 */
public class XmlParseException extends DocsToGoException {

    public XmlParseException(int code) {
        super(code);
    }

    public XmlParseException(Throwable cause) {
        super(cause);
    }
}
