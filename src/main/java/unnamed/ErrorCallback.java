package unnamed;

/**
 * An object that receives error information.
 */
public interface ErrorCallback
{
    /**
     * Errors and warnings both arrive as a Throwable. onDone takes no argument.
     */
    public void onError(Throwable error);

    public void onWarning(Throwable error);

    public void onDone();
}
