/*
 * Dismisses the dialog, then reports true through info.onResult when info is set.
 */
package unnamed;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	final AdInfoDialog dialog;
	
	PositiveClickListener(AdInfoDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.info != null) {
			dialog.info.onResult(true);
		}
	}
}
