package unnamed;

/**
 * Thrown when formula or chart text cannot be read: carries the error code (-11 for bad syntax,
 * -26 for an unknown function or a wrong number of arguments).
 */
public class ParserException extends DescribedException {

    public ParserException(int code) {
        super(code);
    }

    public ParserException(Throwable cause) {
        super(cause);
    }
}
