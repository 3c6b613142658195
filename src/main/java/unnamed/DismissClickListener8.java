package unnamed;

import android.app.Dialog;
import android.view.View;

// generic dismiss handler
final class DismissClickListener8 implements View.OnClickListener {
	final Dialog dialog;
	DismissClickListener8(Dialog dialog) {
		this.dialog = dialog;
	}
	/**
	 * Only dismisses the dialog; no callback runs, unlike DismissAndNotifyListener.
	 */
	public void onClick(View arg0) {
		dialog.dismiss();
	}
}
