/*
 * Completes a document load. On success it saves the path to settings, adds it to the recent list
 * unless it is an internal or attachment path, runs onPostLoad unless the intent sets EXTRA_TRP,
 * then onStartDocument. A FlagException goes to handleLicense, an EmptyOfficeFileException reopens
 * the path, and other errors go to showError.
 */
package unnamed;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.ToGoActivity;

public class LoadCompletionTask implements Runnable {
	final ToGoActivity activity;
	final Throwable error;
	public LoadCompletionTask(ToGoActivity activity_, Throwable e) {
		activity = activity_;
		error = e;
	}
	public void run() {
		if (error == null) {
			try {
				// A failure while recording the path is only logged, so loading still completes.
				try {
				DocsToGoApp.getSettings().setDocPath(activity.documentPath, activity.getDocumentType());
				
				if(!AppStorageDirs.isInternalPath(activity.documentPath) && !AppStorageDirs.isAttachmentPath(activity.documentPath)) {
			        activity.lastWord.addRecentItem(activity.documentPath);
				}
				} catch (Throwable recordError) {
					android.util.Log.w("LoadCompletionTask", "Could not record document path", recordError);
				}
				
				if (activity.getIntent() != null ? !activity.getIntent().getBooleanExtra(ToGoActivity.EXTRA_TRP, false) : true) {
					activity.onPostLoad();
				}
				
				activity.onStartDocument();
			} 
			catch (Throwable acte) {
				// The second argument is true when no document has been loaded yet.
				activity.showError(acte, ToGoActivity.isDocumentLoaded(activity) ? false : true);
			}
       	} 
		else if (error instanceof FlagException) {
			activity.handleLicense((FlagException)error);        		
       	}
		else if (error instanceof EmptyOfficeFileException) {
			activity.openFromPath(activity.documentPath);        		
       	} 
		else if (error != null) {
			activity.showError(error, ToGoActivity.isDocumentLoaded(activity) ? false : true);
       	}
	}
}
