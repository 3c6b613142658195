/*
 * Retry button for a missing document. On click it checks whether the activity's document path now
 * exists. If it does, it clears the controller's cache, closes the dialog and restarts the
 * activity with the saved intent.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quanetro.dxtg.common.android.ToGoActivity;

public class MissingFileRetryListener implements View.OnClickListener
{
    final ToGoActivity activity;
    final DocumentController task;
    final Dialog dialog;
    final Intent intent;
    
    public MissingFileRetryListener(ToGoActivity t, DocumentController controller, Dialog confirmDialog, Intent launchIntent)
    {
        activity = t;
        task = controller;
        dialog = confirmDialog;
        intent = launchIntent;
    }
    
    @Override
    public void onClick(View v)
    {
		try
		{
			// While the file is still missing nothing happens and the dialog stays open; an
			// exception cancels the dialog instead.
			if (FileUtils.fileExists(activity.documentPath))
			{
				task.clearCache();
				dialog.dismiss();
				ToGoActivity.restartWithIntent(activity, intent);
			}
		}
		catch (Throwable e)
		{
			dialog.cancel();
		}
    }
}
