/*
 * Runtime exception carrying two markers a catcher can set: flagged, set by flag or
 * setPasswordError, and cancelled, set by cancel.
 */
package unnamed;

public class FlagException
    extends RuntimeException
{
    /**
     * Both setters write this same field, so isFlagged cannot tell a password error from any other
     * flag.
     */
    boolean flagged = false;
    boolean cancelled = false;

    public void flag()
    {
        flagged = true;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    /** Marks the exception as a rejected password. */
    public void setPasswordError()
    {
        flagged = true;
    }

    public void cancel()
    {
        cancelled = true;
    }
}
