/*
 * Exception that looks up its texts by code. Error codes of -2000 or below become a common
 * resource string followed by the negated code in parentheses. Other codes use the base class
 * text.
 */
package unnamed;

public class DescribedException extends DocsToGoException
{
    public DescribedException(final int code) {
        super(code);
    }

    public DescribedException(final Throwable cause) {
        super(cause);
    }

    @Override
    protected String describeErrorCode() {
        String s = null;
        if (this.errorCode <= -2000) {
            if (0 == 0) {
                // For errorCode -2005, the text is the resource string followed by " (2005)".
                s = CommonResourceManager.getInstance().getString(0) + " (" + (-this.errorCode) + ")";
            }
        }
        else {
            s = super.describeErrorCode();
        }
        return s;
    }

    @Override
    protected String describeMessageId() {
        String s;
        // IDs of 2000 and up come from SheetResourceManager. Lower IDs use the base class.
        if (this.messageId >= 2000) {
            s = SheetResourceManager.getInstance().getLabel(this.messageId);
        }
        else {
            s = super.describeMessageId();
        }
        return s;
    }
}
