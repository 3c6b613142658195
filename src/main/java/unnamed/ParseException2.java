package unnamed;

/**
 * A parse or format failure with a small error code (for example -11 for malformed or truncated
 * markup), or one that wraps the I/O error behind it.
 */
public class ParseException2 extends DocsToGoException {

    public ParseException2(int code) {
        super(code);
    }

    public ParseException2(Throwable cause) {
        super(cause);
    }
}
