package unnamed;

/**
 * Thrown by PlaybackController: wraps any failure of the work it delegated, or carries one of its
 * own error codes, such as -2001 for a call made in the wrong state.
 */
public class PlaybackException extends DescribedException {

    public PlaybackException(int code) {
        super(code);
    }

    public PlaybackException(Throwable cause) {
        super(cause);
    }
}
