/*
 * Click handler that closes the dialog, then runs the shared CallbackHolder.callback if one is
 * set.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

// generic dismiss handler
final class DismissAndNotifyListener implements View.OnClickListener {
	final Dialog dialog;
	DismissAndNotifyListener(Dialog dialog) {
		this.dialog = dialog;
	}
	public void onClick(View arg0) {
		dialog.dismiss();
		if( CallbackHolder.callback != null )
		{
			CallbackHolder.callback.run();
		}
	}
}
