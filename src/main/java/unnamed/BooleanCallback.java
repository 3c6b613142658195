package unnamed;

/**
 * A Callback that a confirm dialog or a toggle answers: onResult(true) for yes or on.
 */
public interface BooleanCallback extends Callback {
}
