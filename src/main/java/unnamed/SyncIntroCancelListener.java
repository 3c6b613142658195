/*
 * Click handler that only dismisses the given dialog, with no follow-up callback.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

// generic dismiss handler
final class SyncIntroCancelListener implements View.OnClickListener {
	final Dialog dialog;
	SyncIntroCancelListener(Dialog dialog) {
		this.dialog = dialog;
	}
	public void onClick(View arg0) {
		dialog.dismiss();
	}
}
