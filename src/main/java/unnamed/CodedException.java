/*
 * Exception that turns its error code or message id into display text. Codes at or below -1000 and
 * ids at or above 1000 are resolved from resource strings; other values are left to the base
 * exception.
 */
package unnamed;

public class CodedException extends DocsToGoException {

    public CodedException(int i) {
        super(i);
    }

    public CodedException(Throwable throwable) {
        super(throwable);
    }

    protected String describeErrorCode() {
        Object obj = null;
        // Example: errorCode -1234 yields string 0 of the common resources followed by " (1234)",
        // with the sign flipped for display.
        if(errorCode <= -1000) {
            if(obj == null) {
                obj = CommonResourceManager.getInstance().getString(0) + " (" + -errorCode + ")";
            }
        } else {
            obj = super.describeErrorCode();
        }
        return ((String) (obj));
    }

    protected String describeMessageId() {
        Object obj = null;
        // Ids from 1000 upward are looked up as alternate strings in the resource manager.
        if(messageId >= 1000) {
            if(obj == null) {
                obj = ResourceManager.getInstance().getAlternateString(messageId);
            }
        } else {
            obj = super.describeMessageId();
        }
        return ((String) (obj));
    }
}
