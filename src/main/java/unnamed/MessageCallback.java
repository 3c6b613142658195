package unnamed;

/**
 * An object that performs some action in response to a message and its result.
 */
public interface MessageCallback
{
    /**
     * Receives the reply code with the message it relates to.
     */
    public void onResult( int reply, String message );
}
