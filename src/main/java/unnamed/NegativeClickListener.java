/*
 * Dismisses the dialog, then reports false through info.onResult when info is set.
 */
package unnamed;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	final AdInfoDialog dialog;

	NegativeClickListener(AdInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.info != null) {
			dialog.info.onResult(false);
		}
	}
}
