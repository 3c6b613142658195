/*
 * Exception that looks up text by number: error codes at or below -3000 and message ids at or
 * above 3000 get their own resource strings, and all other values defer to the parent.
 */
package unnamed;

public class LocalizedException extends DocsToGoException {

   public LocalizedException(int i) {
      super(i);
   }

   public LocalizedException(Throwable throwable0) {
      super(throwable0);
   }

   @Override
   protected String describeErrorCode() {
      String string0 = null;
      // E.g. code -3005 yields resource string 0 followed by the positive code 3005 in
      // parentheses.
      if(this.errorCode <= -3000) {
         if(string0 == null) {
            CommonResourceManager resourcemanager20 = CommonResourceManager.getInstance();
            String string1 = resourcemanager20.getString(0);
            string0 = string1 + " (" + -this.errorCode + ")";
         }
      } else {
         string0 = super.describeErrorCode();
      }

      return string0;
   }

   @Override
   protected String describeMessageId() {
      // Message ids of 3000 and up come from SlideResourceManager, and lower ones fall back to the
      // parent.
      return this.messageId >= 3000?SlideResourceManager.getInstance().getString(this.messageId):super.describeMessageId();
   }
}
