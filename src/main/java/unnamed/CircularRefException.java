package unnamed;

/**
 * Thrown by FormulaEngine when a formula refers, directly or through others, to its own cell. The
 * cells on the cycle have been marked through the model's addComment before it is thrown.
 */
public class CircularRefException extends RuntimeException {
}
