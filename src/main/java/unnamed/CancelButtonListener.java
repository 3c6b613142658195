/*
 * On click, reports result 4 with flag false to the owner before dismissing the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class CancelButtonListener implements android.view.View.OnClickListener {
	final ActionListener4 owner;
	final Dialog dialog;
	CancelButtonListener(ActionListener4 ao, Dialog d) { owner = ao; dialog = d; }
	@Override
	public void onClick(View view) { owner.onResult(4, false); dialog.dismiss(); }
}
