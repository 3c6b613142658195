/*
 * Click listener that dismisses the name dialog without applying anything.
 */
package unnamed;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final NameInputDialog dialog;

	DismissClickListener(NameInputDialog pref) {
		this.dialog = pref;
	}

	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
