/*
 * Holds an error code and a Throwable; clear zeroes both, and size is always 5.
 */
package unnamed;

public final class ResultState
    implements Sized
{

    public int errorCode;
    public Throwable error;

    @Override
    public int size()
    {
        return 5;
    }

    public void clear()
    {
        errorCode = 0;
        error = null;
    }
}
