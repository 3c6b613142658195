package unnamed;

/**
 * Thrown when a drawing's record tree is not laid out as the format requires: carries the error
 * code (-2025 for a damaged drawing record).
 */
public class RecordFormatException extends DescribedException {
    public RecordFormatException(int code) {
        super(code);
    }
}
