package unnamed;

/**
 * Thrown when the workbook data a formula names is missing: carries the error code (-2013 for an unknown formula index), or wraps the failure that stopped it.
 */
public class DataException extends DescribedException {

    public DataException(int code) {
        super(code);
    }

    public DataException(Throwable cause) {
        super(cause);
    }
}
