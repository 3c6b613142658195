package unnamed;

/**
 * Thrown by the formula engine: carries its error code (-2020 for an unknown token), or wraps the failure that stopped it.
 */
public class CalcException extends DescribedException {

    public CalcException(int code) {
        super(code);
    }

    public CalcException(Throwable cause) {
        super(cause);
    }
}
