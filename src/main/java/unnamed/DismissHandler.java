/*
 * On dismissal, tells the dialog's info callback the outcome was false; with no callback set it
 * does nothing.
 */
package unnamed;

import android.content.DialogInterface;

class DismissHandler implements DialogInterface.OnDismissListener {
	final AdInfoDialog owner;

	DismissHandler(AdInfoDialog info) {
		this.owner = info;
	}

	public void onDismiss(DialogInterface dialog) {
		if(this.owner.info != null) {
			this.owner.info.onResult(false);
		}

	}
}
