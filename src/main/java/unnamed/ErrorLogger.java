package unnamed;

/**
 * Receives errors together with the throwable that caused them.
 */
public interface ErrorLogger extends FloatPredicate {

    /**
     * Logs an error along with the original exception, or more generally any
     * "Throwable".
     *
     * @param errorStr  the error string
     * @param throwable the "Throwable"
     */
	public void logError(String errorStr, Throwable throwable);
    
}
