/*
 * Carries out the action chosen for the file at the stored path, given an action code and a target
 * path.
 */
package unnamed;

import android.content.Context;

import com.quanetro.dxtg.ptg.android.JARCallbackActivity;

public class FileActionListener implements EntryListener {

   final JARCallbackActivity activity;
   final String path;

   public FileActionListener(JARCallbackActivity activity0, String string) {
      this.activity = activity0;
      this.path = string;
   }

   @Override
   public void onEntry(int i, String string) {
      // Code 1 copies the file to the target unless the paths match, then opens it directly when
      // it is in the new directory or in the PDF viewer otherwise, and any failure shows a message
      // dialog. Code 3 records the target and starts the data store chooser; other codes do
      // nothing.
      switch(i) {
      case 1:
         try {
            if(!this.path.equals(string)) {
               FileUtils.copyFile(this.path, string, null);
            }

            if(AppStorageDirs.isInNewDir(string)) {
               JARCallbackActivity.openFile(this.activity, string);
            } else {
               JARCallbackActivity.openPdfViewerFor(this.activity, string);
            }
         } catch (Throwable e) {
            DialogHelper.showSimpleMessage((Context)this.activity, this.activity.getErrorMessage(e), (Callback2)null);
         }
         break;
      case 3:
         JARCallbackActivity.setPendingPath(this.activity, string);
         JARCallbackActivity.startDataStoreChooser(this.activity, true);
         break;
      default:
         break;
      }

   }
}
