package unnamed;

/**
 * Thrown when a workbook part cannot be read or written: carries the error code (-2022 for a
 * malformed part, -2023 for a part that cannot be written), or wraps the failure that stopped it.
 */
public class SpreadsheetException extends DescribedException {
    public SpreadsheetException(int code) {
        super(code);
    }

    public SpreadsheetException(Throwable cause) {
        super(cause);
    }
}
