/*
 * Runtime exception that carries a positive resource message id, a non-positive error code, or a
 * wrapped throwable, and turns whichever is set into text. getMessage and toString check the error
 * code first, then the message id, then the cause. They fall back to a fixed malformed text if
 * none is set or a lookup throws.
 */
package unnamed;

public class DocsToGoException extends RuntimeException {

    protected int messageId;

    protected int errorCode;

    protected Throwable cause;

    /**
     * Positive values are message ids and zero or negative values go to errorCode, so 0 leaves
     * both unset and the exception reads as malformed.
     */
    public DocsToGoException(int messageId) {
        if (messageId > 0) {
            this.messageId = messageId;
        }
        else {
            errorCode = messageId;
        }
    }

    /**
     * Copies only the first of error code, message id or cause that the wrapped exception holds,
     * so nesting does not stack wrappers.
     */
    public DocsToGoException(Throwable t) {
        // delegate
        if (t instanceof DocsToGoException) {
            DocsToGoException dte = (DocsToGoException)t;
            if (dte.hasErrorCode()) {
                errorCode = dte.getErrorCode();
            }
            else if (dte.hasMessageId()) {
                messageId = dte.getMessageId();
            }
            else {
                cause = dte.getWrappedThrowable();
            }
        }
        else {
            cause = t;
        }
    }

    /**
     * Appends the error code negated in brackets after the string looked up for id 0, e.g.
     * errorCode -5 gives " (5)".
     */
    protected String describeErrorCode() {
        int err = 0;
        return err == 0 ? CommonResourceManager.getInstance().getString(err) + " (" + (-errorCode) + ")" : null;
    }

    protected String describeMessageId() {
        return CommonResourceManager.getInstance().getString(messageId);
    }

    public boolean hasErrorCode() {
        return errorCode != 0;
    }

    public boolean hasMessageId() {
        return messageId != 0;
    }

    public boolean hasCause() {
        return this.cause != null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessageId() {
        return messageId;
    }

    @Override
    public String getMessage() {
        try {
            if (hasErrorCode()) {
                return describeErrorCode();
            }
            else if (hasMessageId()) {
                return describeMessageId();
            }
            else if (hasCause()) {
                return getCauseMessage();
            }
        } catch (Throwable t) {
            // do nothing - if one of the above fail, the code down the line *should*
            // be able to handle no message.
        }
        return "Malformed DocsToGo Exception!";
    }

    public Throwable getWrappedThrowable() {
        return this.cause;
    }

    protected String getCauseMessage() {
        return this.cause.getMessage();
    }

    /**
     * Unlike getMessage, a cause is shown through its own toString rather than its message.
     */
    @Override
    public String toString() {
        try {
            if (hasErrorCode()) {
                return getClass().toString() + ": " + describeErrorCode();
            }
            else if (hasMessageId()) {
                return getClass().toString() + ": " + describeMessageId();
            }
            else if (hasCause()) {
                return cause.toString();
            }
        } catch (Throwable t) {
            // do nothing - if one of the above fail, the code down the line *should*
            // be able to handle no string.
        }
        return getClass().toString() + ": Malformed DocsToGo Exception!";
    }
}
