package unnamed;

/**
 * A failure of a DataBuffer: a read past its limit (-37), or the I/O error of the buffer below.
 */
public class BufferException extends DocsToGoException {

    public BufferException(int code) {
        super(code);
    }

    public BufferException(Throwable cause) {
        super(cause);
    }
}
