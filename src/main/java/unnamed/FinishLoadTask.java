/*
 * Runs after a load step with its outcome. On success, any pending path becomes the document path
 * and is saved to settings, added to the recent list and shown in the title. Then the first
 * matching follow-up runs: internal open for paths isInGDocsDir accepts, remote open for desktop
 * accounts, the finish action when waiting, the launch intent, or a save confirmation when the
 * visible flag is set. A passed-in or thrown error goes to handleThrowable. Afterwards the pending
 * state is cleared and onStartDocument runs.
 */
package unnamed;

import android.content.Intent;

import com.quanetro.dxtg.common.android.DocsToGoApp;
import com.quanetro.dxtg.common.android.ToGoActivity;

public class FinishLoadTask implements Runnable {
	final ToGoActivity activity;
	final Throwable error;
	public FinishLoadTask(ToGoActivity activity_, Throwable e) {
		activity = activity_;
		error = e;
	}
	public void run() {
		if (error == null) {
			try {
				if (ToGoActivity.getPendingPath(activity) != null) {
					activity.documentPath = ToGoActivity.getPendingPath(activity);
					DocsToGoApp.getSettings().setDocPath(activity.documentPath, activity.getDocumentType());
					activity.lastWord.addRecentItem(activity.documentPath);
					activity.setTitle(activity.getTitleString());
				}
				
				if(AppStorageDirs.isInGDocsDir(activity.documentPath)) {
		        	ToGoActivity.openDocumentInternal(activity, activity.documentPath, ToGoActivity.getWaitingState(activity), ToGoActivity.isVisibleFlag(activity), ToGoActivity.getLaunchIntent(activity));				
				} 
				else if (DesktopSyncManager.isDesktopAccount(activity.documentPath)) {
					ToGoActivity.openRemoteDocument(activity, activity.documentPath, ToGoActivity.getPendingPath(activity) != null, ToGoActivity.getWaitingState(activity), ToGoActivity.isVisibleFlag(activity), ToGoActivity.getLaunchIntent(activity));				
                }
                else if (ToGoActivity.getWaitingState(activity)) {
                    activity.performAction(PostActionType.eFinish, null);
                }
                else if (ToGoActivity.getLaunchIntent(activity) != null) {
                	activity.handleIntent(ToGoActivity.getLaunchIntent(activity));
                } 
                else if( ToGoActivity.isVisibleFlag(activity) ) {
                	ToGoActivity.confirmSaveStatic(activity);
                }
			} 
			catch (Throwable acte) {
				activity.handleThrowable(acte);
			}
       	} 
		else {
			activity.handleThrowable(error);
		}
		
		// Cleared only after the branches above have read them, so these values drive just this
		// one run.
		ToGoActivity.setPendingPath(activity, (String) null);
		ToGoActivity.setLaunchIntent(activity, (Intent) null);
		ToGoActivity.setWaitingState(activity, false);
		ToGoActivity.setVisibleFlag(activity, false);
		activity.onStartDocument();
	}
}
