/*
 * Adds an error report with text and cause.
 */
package unnamed;

public interface DeleteResultListener extends FloatPredicate {
	public void onError(String errorText, Throwable error);
}
