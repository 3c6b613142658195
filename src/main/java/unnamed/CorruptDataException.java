package unnamed;

/**
 * Thrown when the drawing group's id table does not fit its record: carries the error code (-2025
 * for a damaged drawing record).
 */
public class CorruptDataException extends DescribedException {
    public CorruptDataException(int code) {
        super(code);
    }
}
